/*
 * Shows tips in a centred popup from the pop_tips layout; q, after the base class's q, fills in
 * the text and makes the confirm view dismiss the popup.
 */
package com.fenvavo.epk.dialog

import android.content.Context
import android.widget.TextView
import com.fenvavo.epk.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * A tip popup showing one text; its button closes it.
 */
class Pop(context: Context, var tips: String) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.pop_tips
    }

    override fun q() {
        super.q()
        findViewById<TextView>(R.id.tvTips).text = tips
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener { dismiss() }
    }
}
