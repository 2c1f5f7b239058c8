package com.fenvavo.epk.dialog

import android.content.Context
import android.widget.TextView
import com.fenvavo.epk.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * The sport tip shown once before a run (its text is in the layout); its button closes it.
 */
class WhiteTIpDialog(context: Context) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_white_tip
    }

    override fun q() {
        super.q()
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener { dismiss() }
    }
}
