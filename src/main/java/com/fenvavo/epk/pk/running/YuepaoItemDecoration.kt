package com.fenvavo.epk.pk.running

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils

/**
 * The group run's avatar row before the start: every avatar after the first overlaps the one
 * before it by 10dp.
 */
class YuepaoItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.left = -SizeUtils.dp2px(10f)
        }
    }
}
