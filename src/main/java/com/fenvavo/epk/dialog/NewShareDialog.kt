package com.fenvavo.epk.dialog

import android.content.Context
import android.view.View
import com.fenvavo.epk.R
import com.lxj.xpopup.core.BottomPopupView

/**
 * The result screen's share sheet: 1 track picture, 2 long picture, 3 photo with the run's data,
 * 4 link share. The chosen number goes to block, then the sheet closes.
 */
class NewShareDialog(context: Context, var block: (type: Int) -> Unit) : BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.new_share_pop
    }

    override fun q() {
        super.q()
        choose(R.id.layoutTrackPic, 1)
        choose(R.id.layoutLongPic, 2)
        choose(R.id.layoutPhoto, 3)
        choose(R.id.layoutShare, 4)
        findViewById<View>(R.id.tvClose).setOnClickListener { dismiss() }
    }

    private fun choose(id: Int, type: Int) {
        findViewById<View>(id).setOnClickListener {
            block(type)
            dismiss()
        }
    }
}
