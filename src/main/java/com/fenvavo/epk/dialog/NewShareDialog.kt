package com.fenvavo.epk.dialog

import android.content.Context
import android.view.View
import com.fenvavo.epk.R
import com.lxj.xpopup.core.BottomPopupView

/**
 * The share choices of a run's result: 1 track image, 2 long image, 3 camera, 4 link. A tap
 * closes the sheet and hands the choice to block; cancel only closes it.
 */
class NewShareDialog(context: Context, var block: (type: Int) -> Unit) : BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.new_share_pop
    }

    override fun q() {
        super.q()
        listOf(R.id.share_track, R.id.share_long, R.id.share_camera, R.id.share_link).forEachIndexed { i, id ->
            findViewById<View>(id).setOnClickListener {
                dismiss()
                block.invoke(i + 1)
            }
        }
        findViewById<View>(R.id.share_cancel).setOnClickListener { dismiss() }
    }
}
