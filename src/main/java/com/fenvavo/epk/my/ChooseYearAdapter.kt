/*
 * Lists year strings and colors the selected row with text_color_1 and all others with
 * text_color_3. A tap stores the new selectedPosition and reports it to onClickListener but does
 * not redraw anything. The colors change only when setCheckItem or another notify call rebinds the
 * rows.
 */
package com.fenvavo.epk.my

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ui.TextColorHelper
import com.fenvavo.epk.R
import logging.Logger2

class ChooseYearAdapter(private val context: Context,var dataList: List<String>,yearText: String) :RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts at 0, so the first year is highlighted until a row is tapped.
     */
    private var selectedPosition = 0
    private var yearText = yearText
    var temText: String = yearText
    var onClickListener: OnItemClickListener? = null



    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_choose_year,parent,false)
        return YearViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val yearHolder = holder as YearViewHolder
        yearHolder.yearValue.text = dataList[position]
        // position is captured at bind time; the log shows the previous selection before it is
        // replaced.
        yearHolder.rootItem.setOnClickListener {
            Logger2.i(selectedPosition)
            selectedPosition = position
            onClickListener?.onClick(position)
        }

        if (position == selectedPosition){
            TextColorHelper.setTextColor(yearHolder.yearValue, context.resources.getColor(R.color.text_color_1))
        }else{
            TextColorHelper.setTextColor(yearHolder.yearValue, context.resources.getColor(R.color.text_color_3))
        }
    }

    /**
     * Rebinds every row so each one recolors against the selectedPosition already set by the click
     * handler.
     */
    fun setCheckItem(position: Int) {
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    private inner class YearViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        internal var yearValue: TextView = itemView.findViewById(R.id.yearValue)
        internal var rootItem: RelativeLayout = itemView.findViewById(R.id.rootItem)
    }

}
