/*
 * Shows a grid of text cells, such as a keypad, where each cell's height is an equal share of a
 * given total. The caller passes the total height and row count through setting before the grid
 * first asks for views. The ViewHolder records the icon's look as inflated, and each bind restores
 * it before the special entries override it.
 */
package com.fenvavo.epk.run

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.result.LayoutParamsFactory

class DistanceGridAdapter(val context: Context, val mutableList: MutableList<String>) : BaseAdapter() {

    /**
     * Built once per inflated cell and kept in the view's tag, so recycled cells skip the
     * findViewById lookups.
     */
    inner class ViewHolder(row: View) {
        val tv_value: TextView = row.findViewById(R.id.tv_value)
        val iv_value: ImageView = row.findViewById(R.id.iv_value)
        /**
         * These two values are taken from the freshly inflated layout, so they hold the layout's
         * default icon state, not anything set later by a bind.
         */
        val iv_visibility: Int = iv_value.visibility
        val iv_background = iv_value.background
    }

    // total height that is split between the rows
    var listHeight = 0
    // number of rows
    var line = 0

    override fun getCount(): Int {
        return mutableList.size
    }

    override fun getItem(position: Int): Any {
        return mutableList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var view = convertView
        val viewHolder: ViewHolder
        if (view == null) {
            view = View.inflate(context, R.layout.item_distance, null)
            val lp = LayoutParamsFactory.getLayoutParams()
            lp.height = listHeight / line
            view.layoutParams = lp
            viewHolder = ViewHolder(view)
            view.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolder
        }
        run {
            viewHolder.tv_value.text = mutableList[position]
            // Restoring the defaults first means a recycled cell that last showed an icon does not
            // keep it for a plain entry.
            viewHolder.iv_value.visibility = viewHolder.iv_visibility
            viewHolder.iv_value.background = viewHolder.iv_background
            // The "删除" and "." entries show an icon under their word.
            if (mutableList[position] == "删除") {
                viewHolder.iv_value.visibility = View.VISIBLE
                viewHolder.iv_value.background = context.resources.getDrawable(R.drawable.zidingyi_shanchu)
            }
            if (mutableList[position] == ".") {
                viewHolder.iv_value.visibility = View.VISIBLE
                viewHolder.iv_value.background = context.resources.getDrawable(R.drawable.zidingyi_xiaoshudian)
            }

            // The entry keeps its cell and size but shows no text.
            if (mutableList[position] == "空数据") {
                viewHolder.tv_value.text = ""
            }
        }
        return view
    }

    /**
     * Must be called with a non-zero line before the adapter's first getView.
     */
    fun setting(listHeight: Int, line: Int) {
        this.listHeight = listHeight
        this.line = line
    }
}
