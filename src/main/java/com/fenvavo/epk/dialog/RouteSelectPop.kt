/*
 * Shows a titled bottom sheet that lists the given strings and marks the row at selectPos with a
 * check image. The q override sets the title, the close button and the list. A tap on a row stores
 * its position, redraws the rows, passes the position to block and closes the sheet.
 */
package com.fenvavo.epk.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fenvavo.epk.R
import com.lxj.xpopup.core.BottomPopupView

class RouteSelectPop(
    context: Context,
    var title: String,
    var list: List<String>,
    var block: (pos: Int) -> Unit
) : BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bottom_select_route
    }

    /**
     * Starts at 0 and is not taken from the caller, so the first row shows as checked until a tap
     * changes it.
     */
    var selectPos = 0
    var adapter: BaseQuickAdapter<String, BaseViewHolder> =
        object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_select_route) {
            override fun convert(holder: BaseViewHolder, item: String) {
                holder.setText(R.id.tvCheck, item)
                if (selectPos == holder.adapterPosition) {
                    holder.setImageResource(R.id.check, R.drawable.ic_check_mark)
                } else {
                    holder.setImageResource(R.id.check, R.drawable.ic_check_mark_gray)
                }
            }
        }

    override fun q() {
        super.q()
        findViewById<TextView>(R.id.tvName).text = title
        findViewById<RecyclerView>(R.id.recycleView).adapter = adapter
        findViewById<ImageView>(R.id.ivCLose).setOnClickListener { dismiss() }
        adapter.setOnItemClickListener { quickAdapter, _, position ->
            selectPos = position
            // A full refresh rebinds every row, so the old row's check turns gray and the tapped
            // row's check turns highlighted.
            quickAdapter.notifyDataSetChanged()
            block.invoke(selectPos)
            dismiss()
        }
        // The list is filled only after the click listener is attached, and an empty list shows
        // just the title and close button.
        adapter.setList(list)
    }
}
