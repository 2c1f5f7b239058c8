/*
 * Centered popup in which tvNow runs block and then dismisses, while tvNo only dismisses.
 */
package com.fenvavo.epk.dialog

import android.content.Context
import android.widget.TextView
import com.fenvavo.epk.R
import com.lxj.xpopup.core.CenterPopupView

class Updailog(context: Context, var block: () -> Unit) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.update_dialog
    }

    override fun q() {
        super.q()

        findViewById<TextView>(R.id.tvNow).setOnClickListener {
            // block runs before dismiss, so it executes while the popup is still showing.
            block()
            dismiss()
        }
        findViewById<TextView>(R.id.tvNo).setOnClickListener {
            dismiss()
        }
    }
}
