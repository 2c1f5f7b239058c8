/*
 * Shows a bottom popup that lists SelectBean items in a RecyclerView, where a tap makes that item
 * the only selected one and calls option. Confirm calls option again and then dismisses. The
 * adapter shares the list passed in as data, and each row's background follows that item's
 * isSelect flag. getIds and getSelectString read the current flags, so option can call them to get
 * the choice.
 */
package com.fenvavo.epk.view.popup

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.SelectBean
import com.lxj.xpopup.core.BottomPopupView

class RunTypeSelect(
    context: Context,
    var data: MutableList<SelectBean>,
    var option: () -> Unit
) : BottomPopupView(context) {

    /**
     * Row backgrounds are set only in convert, so a change to isSelect shows only after the
     * adapter is notified.
     */
    var adapter: BaseQuickAdapter<SelectBean, BaseViewHolder> = object : BaseQuickAdapter<SelectBean, BaseViewHolder>(
        R.layout.item_type_selelct, data
    ) {
        override fun convert(holder: BaseViewHolder, item: SelectBean) {
            if (item.isSelect) {
                holder.setBackgroundResource(
                    R.id.cl_item, R.drawable.add_pk_type_select
                )
            } else {
                holder.setBackgroundResource(
                    R.id.cl_item, R.drawable.add_pk_type_unselect
                )
            }
            holder.setText(R.id.name, item.title)
        }
    }

    fun getIds():String{
        var ids = ""
        for (item in adapter.data) {
            if (item.isSelect) {
                ids += item.ids + ","
            }
        }
        // Drops the trailing comma: with ids "3" and "7" selected, "3,7," becomes "3,7". With
        // nothing selected the string has no comma, so it stays empty.
        ids = ids.substringBeforeLast(",")
        return ids
    }

    fun getSelectString():String{
        var result = ""
        for (item in adapter.data) {
            if (item.isSelect) {
                result += item.title + ","
            }
        }
        // Titles are joined the same way, in list order.
        result = result.substringBeforeLast(",")
        return result
    }
    override fun getImplLayoutId(): Int {
        return R.layout.select_type_dialog
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<RecyclerView>(R.id.type_rv).adapter = adapter
        // Single selection: clear all items, then mark the tapped one
        adapter.setOnItemClickListener { _, view, position ->
            adapter.data.forEach {
                it.isSelect = false
            }
            adapter.getItem(position).isSelect = true
            adapter.notifyDataSetChanged()
            // option runs on every tap, not only on confirm, so the caller sees each change.
            option()
        }
        adapter.setList(data)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            option()
            dismiss()
        }
    }
}
