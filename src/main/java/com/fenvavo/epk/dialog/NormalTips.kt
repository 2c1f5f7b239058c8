/*
 * Shows a centred confirm popup with a title, a message and two buttons whose texts are passed in.
 * Setting any of the four texts to an empty string hides its view, so an empty cancel text gives a
 * one-button dialog. Confirm runs block and then closes; cancel only closes.
 */
package com.fenvavo.epk.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.fenvavo.epk.R
import com.lxj.xpopup.core.CenterPopupView

class NormalTips(
    context: Context,
    var tips: String,
    var title: String,
    var confirm: String = "确认",
    var canclt: String = "取消",
    var isCenter: Boolean = false,
    var block: () -> Unit
) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_normal_tips
    }

    /**
     * Visibility is set both ways, so an empty string hides the view and a non-empty one shows it
     * even if the layout hid it.
     */
    fun checkEmpty(tv: View, string: String) {
        if (string.isEmpty()) {
            tv.visibility = View.GONE
        } else {
            tv.visibility = View.VISIBLE
        }
    }

    override fun q() {
        super.q()
        findViewById<TextView>(R.id.tvTitls).text = title
        findViewById<TextView>(R.id.popup_dialog_message).text = tips
        findViewById<TextView>(R.id.popup_dialog_button_cancel).text = canclt
        findViewById<TextView>(R.id.popup_dialog_button_ok).text = confirm
        // Without this the message keeps the gravity set in the layout.
        if (isCenter) {
            findViewById<TextView>(R.id.popup_dialog_message).gravity =
                Gravity.CENTER
        }
        checkEmpty(findViewById<TextView>(R.id.tvTitls), title)
        checkEmpty(findViewById<TextView>(R.id.popup_dialog_message), tips)
        checkEmpty(findViewById<TextView>(R.id.popup_dialog_button_cancel), canclt)
        checkEmpty(findViewById<TextView>(R.id.popup_dialog_button_ok), confirm)
        findViewById<TextView>(R.id.popup_dialog_button_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.popup_dialog_button_ok).setOnClickListener {
            block.invoke()
            dismiss()
        }
    }
}
