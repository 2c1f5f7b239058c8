/*
 * Shifts each item whose position is not 0 left by 10dp through a negative left offset, so items
 * overlap their left neighbour while the first keeps the default offsets.
 */
package com.fenvavo.epk.pk.running

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils

class BanpaoItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if (parent.getChildPosition(view) != 0) {
            outRect.left = SizeUtils.dp2px(10f) * -1
        }
    }
}
