/*
 * A bottom popup for typing a comment, built from layout_editview2. onCreate looks up the body
 * text field, an emoji panel and an emoji icon; updateEditTextBodyVisible then focuses that field
 * and opens or closes the soft keyboard for it. Dismissing the popup hides the keyboard before the
 * base dismiss runs.
 */
package com.fenvavo.epk.show.Adapter

import android.app.Fragment
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.blankj.utilcode.util.KeyboardUtils
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.CommonUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView

class PinglunDialog(context: Context) : BottomPopupView(context) {
    var lv_emogi: View? = null
    var circleEt: EditText? = null
    var iv_emogi: ImageView? = null
    override fun onCreate() {
        super.onCreate()
        circleEt = findViewById<EditText>(R.id.common_et_body)
        lv_emogi = findViewById<View>(R.id.lv_emogiView)
        iv_emogi = findViewById<ImageView>(R.id.iv_emogi)
    }


    var expressionShowFragment:Fragment?=null
    override fun getImplLayoutId(): Int {
        return R.layout.layout_editview2
    }


    override   fun onDismiss() {
        KeyboardUtils.hideSoftInput(this)
        super.onDismiss()
    }

    /**
     * Shows the dialog passed in, which need not be this one, through XPopup with the shadow
     * background turned off and this popup's context.
     */
    fun showCustom(dialog:PinglunDialog) {
        XPopup.Builder(this!!.context)
            .hasShadowBg(false) // 去掉半透明背景
            .asCustom(dialog)

            .show()
    }

    /**
     * Only VISIBLE and GONE do anything; INVISIBLE or any other value is ignored. circleEt is set
     * only in onCreate, so call this after the popup has been created.
     */
    fun updateEditTextBodyVisible(visibility: Int) {
        if (View.VISIBLE == visibility) {
            findViewById<View>(R.id.common_et_body).requestFocus()
            //弹出键盘
            CommonUtils.showSoftInput(this.context, circleEt)

        } else if (View.GONE == visibility) {
            //隐藏键盘


            CommonUtils.hideSoftInput(this.context, circleEt)
        }
    }
}
