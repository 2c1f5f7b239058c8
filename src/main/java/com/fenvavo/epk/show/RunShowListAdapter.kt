/*
 * Binds a list of run records to rows that each show a month header, the record's date, distance,
 * run-type icon and a selection mark, and reports row taps to a listener. The month header is
 * shown only on the first row and on rows whose month differs from the previous row, so the list
 * must already be grouped by month. Replacing `data` or calling `setSelection` rebinds every row,
 * and `selectedPosition` decides which row shows the checked icon.
 */
package com.fenvavo.epk.show

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.Record
import com.fenvavo.epk.pk.utils.FormatUtils

/**
 * @describe 跑步记录列表适配器，按月分组显示
 */
class RunShowListAdapter(private val context: Context, private val allItems: List<Record>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * -1 means no row is selected, because no adapter position is ever -1.
     */
    private var selectedPosition = -1
    /**
     * Starts as the constructor list, and any later assignment triggers a full rebind.
     */
    var data: List<Record> = allItems
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    interface OnItemClickListener {
        fun onItemClick(month: Record, position: Int, id: String)
    }

    private var listener: OnItemClickListener? = null

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickListener) {
        this.listener = mOnItemClickLitener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val createView = LayoutInflater.from(this.context).inflate(R.layout.item_runshow, parent, false)
        return RunShowViewHolder(createView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as RunShowViewHolder
        // This local shadows the property, so later lines use `this.data` to reach the list.
        val data = data[position]

        if (position == 0) {
            viewHolder.root_month.visibility = View.VISIBLE
            viewHolder.root_month.text = "${data.month.year}年${data.month.month}月"
        } else {
            // The header appears only when the month changes from the row above. For example,
            // months Jan, Jan, Feb give headers on rows 0 and 2 only.
            if (data.month != this.data[position - 1].month) {
                viewHolder.root_month.visibility = View.VISIBLE
                viewHolder.root_month.text = "${data.month.year}年${data.month.month}月"
            } else {

                viewHolder.root_month.visibility = View.GONE
            }
        }

        // A record whose `rid` is -1 hides the record body, leaving only its month header if one
        // is shown. `emptyLayout` stays hidden in both branches.
        if (this.data[position].rid == -1L) {
            viewHolder.emptyLayout.visibility = View.GONE
            viewHolder.root_record.visibility = View.GONE
        } else {
            viewHolder.emptyLayout.visibility = View.GONE
            viewHolder.root_record.visibility = View.VISIBLE
            viewHolder.date.text = this.data[position].date
            if ("${this.data[position].dis}" != null) {
                val dis = FormatUtils.numberFormat1("${this.data[position].dis}", 2)
                viewHolder.dis.text = dis
            }
            // Only the last character of `type` picks the icon: "1" gives `run_show1`, and any
            // other character gives `run_show2`.
            val text = this.data[position].type.substring(this.data[position].type.length - 1, this.data[position].type.length)
            viewHolder.run_type.setImageResource(if (text == "1")
                R.mipmap.run_show1
            else
                R.mipmap.run_show2)
        }

        if (selectedPosition == position) {
            viewHolder.checkBox.setImageResource(R.mipmap.run_show3)
        } else {
            viewHolder.checkBox.setImageResource(R.mipmap.run_show4)
        }

        //On click, notify the listener if one is set
        holder.itemView.setOnClickListener {
            // Passes the record's `type` as the listener's `id` argument.
            listener?.onItemClick(this.data[position], position, this.data[position].type)
        }

        //set contentDescription
        val mJsonObject = JsonObject()
        // The row's content description carries its position and its month serialized as JSON,
        // nested as a string inside the outer JSON object.
        mJsonObject.addProperty("position", position)
        mJsonObject.addProperty("month", Gson().toJson(data.month))
        holder.itemView.contentDescription = Gson().toJson(mJsonObject)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * 设置默认选中或点击后选中的位置
     */
    fun setSelection(position: Int) {
        // Rebinds every row, so both the old and the new selected rows redraw their check icons.
        selectedPosition = position
        notifyDataSetChanged()
    }

    private inner class RunShowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var root_month: TextView = itemView.findViewById(R.id.root_month)
        internal var checkBox: ImageView = itemView.findViewById(R.id.iv_select)
        internal var emptyLayout: RelativeLayout = itemView.findViewById(R.id.emptyLayout)
        internal var root_record: RelativeLayout = itemView.findViewById(R.id.root_record)
        internal var date: TextView = itemView.findViewById(R.id.data)
        internal var dis: TextView = itemView.findViewById(R.id.dis)
        internal var run_type: ImageView = itemView.findViewById(R.id.run_type)
    }
}
