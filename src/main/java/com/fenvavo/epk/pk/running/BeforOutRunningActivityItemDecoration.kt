/*
 * Lays out a horizontal row of overlapping items by starting from the default RecyclerView offsets
 * and giving every child except position zero a negative left inset, with dp converted to pixels
 * on each layout pass.
 */
package com.fenvavo.epk.pk.running

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils

class BeforOutRunningActivityItemDecoration:RecyclerView.ItemDecoration(){
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Every item after the first overlaps its predecessor by 10dp
        if (parent.getChildPosition(view) != 0) {
            outRect.left = SizeUtils.dp2px(10f) * -1
        }
    }
}
