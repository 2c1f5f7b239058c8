/*
 * Feeds a list of name/value rows into an AdapterView, reusing recycled rows through a view holder
 * stored in each row's tag, so findViewById runs only when a row is first inflated. Each row shows
 * the item's name and value, and the value gets its typeface once, when the holder is built.
 */
package com.fenvavo.epk.pk.result

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.entity.ResultDataItem
import com.fenvavo.epk.utils.FontUtils

class ResultDataAdapter(val context: Context, val mutableList: List<ResultDataItem>) : BaseAdapter() {

    var listHeight: Int = 0

    override fun getCount(): Int = mutableList.size
    override fun getItem(item: Int): Any = mutableList[item]
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(index: Int, convertView: View?, parent: ViewGroup?): View? {
        var view = convertView
        if (view == null) {
            view = View.inflate(context, R.layout.item_result_data, null)
            view.tag = ResultDataViewHolder(view)
        }
        // A recycled view already carries its holder in the tag, so this cast holds only while
        // every row passed in came from the inflate branch above.
        val holder = view!!.tag as ResultDataViewHolder
        holder.name.text = mutableList[index].name
        holder.value.text = mutableList[index].value

        return view
    }

    inner class ResultDataViewHolder(row: View) {
        val name: TextView = row.findViewById<TextView>(R.id.name)
        val value: TextView = row.findViewById<TextView>(R.id.value)
        val divider: View = row.findViewById<View>(R.id.divider)

        init {
            // Set once per holder; recycled rows keep this typeface, so getView never has to set
            // it again.
            value.typeface = FontUtils.getDINCond(context)
        }
    }

}
