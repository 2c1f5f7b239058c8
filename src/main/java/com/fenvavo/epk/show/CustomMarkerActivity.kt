/*
 * Lets the user type a tag and, when the toolbar's add item is tapped, returns it to the caller as
 * the "mark" extra with RESULT_OK. The input is checked in order for being longer than six
 * characters, then empty, then containing a disallowed character. Any failure shows a toast and
 * keeps the screen open.
 */
package com.fenvavo.epk.show

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.utils.AppManager

import kotlinx.android.synthetic.main.a_custommarker.*

import java.util.regex.Pattern

import toast.ToastUtils

import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/team/CustomMarkerActivity")
class CustomMarkerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "标签"
    }

    override fun getContentView(): Int {
        return R.layout.a_custommarker
    }

    //toolbar 菜单文字
    override fun getSingleMenuTitle(): String {
        return "添加"
    }

    //toolbar 菜单点击回调
    override fun singleOptionMenuSelected() {
        val mark = et_mark.text.toString()
        if (mark.length > 6) {
            ToastUtils.show("标签最多添加6个字")
            return
        }

        if (mark.isEmpty()) {
            ToastUtils.show("无法添加空标签")
            return
        }

        val p = Pattern.compile("[0-9a-zA-Z\\u4E00-\\u9FA5]+")

        val m = p.matcher(mark)


        AppLogger.e("-----------------" + m.matches())

        if (!m.matches()) {
            ToastUtils.show("不符合标签添加规则")
            return
        }

        val intent = Intent()
        intent.putExtra("mark", mark)
        setResult(Activity.RESULT_OK, intent)
        // Closes the screen after the result is set, so the caller receives it.
        AppManager.getAppManager().finishActivity(this)
    }
}
