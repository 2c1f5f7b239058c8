/*
 * Adapts running records into a RecyclerView list grouped by month, where the first row of each
 * month also shows a month header with distance run, the target and a progress bar. The caller's
 * list is kept as the full record set and also split into records whose type is "1" and records
 * whose type is "2"; notifyDataChanged picks which of these three lists is bound. Binding tags
 * each row view with one of the companion constants and writes its position and month data as JSON
 * into contentDescription, so header state can be read from the views. After the caller changes
 * the shared list, notifyYearRecord must run before notifyDataChanged, because only the latter
 * refreshes the view.
 */
package com.fenvavo.epk.viewCustom.StickyHeader

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.RecordRunner
import com.fenvavo.epk.pk.utils.AccessChecker
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.utils.FontUtils
import java.util.Calendar

class StickyRunnerAdapter(private val context: Context, items: MutableList<RecordRunner>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var itemClickListener: OnItemClickListener? = null
    interface OnItemClickListener {
        fun onClick(view: View, position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        itemClickListener = onItemClickListener
    }

    private fun onItemClick(position: Int, view: View) {
        itemClickListener?.onClick(view, position)
    }

    /**
     * This is the caller's own list object, not a copy, so additions the caller makes to it appear
     * in the full view and in the next notifyYearRecord split.
     */
    private val localRecord: MutableList<RecordRunner> = items//全部记录
    private val currentMonth: Int = Calendar.getInstance()[Calendar.MONTH] + 1 //当前月
    private var displayData: MutableList<RecordRunner>//正在使用的数据集
    private val type1Data: MutableList<RecordRunner>//类型为1的记录
    private val type2Data: MutableList<RecordRunner>//类型为2的记录


    init {
        // Starts on the full list, so until notifyDataChanged is called, displayData and
        // localRecord are the same object.
        displayData = items
        type1Data = ArrayList()
        type2Data = ArrayList()
        for (item in displayData) {
            // Records with any type other than "1" or "2" stay only in the full list and drop out
            // of both filtered views.
            if (item.type == "1") {
                type1Data.add(item)
            } else if (item.type == "2") {
                type2Data.add(item)
            }
        }
    }

    //数据总大小
    override fun getItemCount(): Int {
        return displayData.size
    }

    /**
     * 切换数据集并刷新: 0全部记录, 1类型为1的记录, 其他为类型为2的记录
     */
    fun notifyDataChanged(type: Int) {
        //刷新数据集
        when (type) {
            0 -> displayData = localRecord
            1 -> displayData = type1Data
            else -> displayData = type2Data
        }
        // A full refresh is needed because the swapped list can differ entirely in size and order
        // from the previous one.
        notifyDataSetChanged()
    }

    //按类型重新拆分全部记录
    fun notifyYearRecord() {
        // Clearing first keeps records from being added twice when this runs again; the lists
        // shown are not refreshed here.
        type1Data.clear()
        type2Data.clear()
        for (item in localRecord) {
            if (item.type == "1") {
                type1Data.add(item)
            } else if (item.type == "2") {
                type2Data.add(item)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only one view type is created, so this cast holds for every bound holder.
        holder as MonthRecordViewHolder
        val item = displayData[position]
        when {
            // Position 0 always gets a header, and the branch order lets the next case read
            // position - 1 without going out of range.
            position == 0 -> {
                holder.root_month.visibility = View.VISIBLE
                holder.itemView.tag = FIRST_STICKY_VIEW //设置tag标记粘性标题类型
                holder.imageView.visibility = View.VISIBLE
                // Progress is distance over target as a truncated percentage, for example distance
                // 7.5 and target 20 give 37; a target of "0" or "-1" gives 0, which avoids
                // dividing by zero.
                holder.progressBar.progress = if (item.monthEntity!!.target != "0" && item.monthEntity!!.target != "-1") (item.monthEntity!!.distance!!.toFloat() / item.monthEntity!!.target!!.toFloat() * 100).toInt() else 0
                // A target of "-1" means no target is set and shows the "not set" text; otherwise
                // the target is followed by the kilometre unit.
                holder.target.text = context.getString(R.string.target, if (item.monthEntity!!.target != "-1") item.monthEntity!!.target + "公里" else "未设置")
                holder.run.text = context.getString(R.string.have_run, FormatUtils.numberFormat1(item.monthEntity!!.distance, 2))
                holder.month.text = item.monthEntity!!.month.toString()

            }
            // A header is shown when this record's month differs from the previous row's month,
            // which depends on displayData being ordered by month.
            item.month != displayData[position - 1].month -> {
                holder.root_month.visibility = View.VISIBLE
                holder.itemView.tag = HAS_STICKY_VIEW
                holder.progressBar.progress = if (item.monthEntity!!.target != "0" && item.monthEntity!!.target != "-1") (item.monthEntity!!.distance!!.toFloat() / item.monthEntity!!.target!!.toFloat() * 100).toInt() else 0
                holder.target.text = context.getString(R.string.target, if (item.monthEntity!!.target != "-1") item.monthEntity!!.target + "公里" else "未设置")
                holder.run.text = context.getString(R.string.have_run, FormatUtils.numberFormat(item.monthEntity!!.distance.toDouble(), 2))
                holder.month.text = item.monthEntity!!.month.toString()
                // Only the first header shows this image; later headers hide it but keep its
                // space.
                holder.imageView.visibility = View.INVISIBLE
            }
            else -> {
                // Rows inside a month hide the header, so the header fields set by an earlier bind
                // of a reused view are not seen.
                holder.root_month.visibility = View.GONE
                holder.itemView.tag = NONE_STICKY_VIEW
            }
        }
        // A detailid of "-1" marks a placeholder row, which shows the empty layout instead of
        // record details; it can still carry a month header.
        if (displayData[position].detailid == "-1") {
            holder.emptyLayout.visibility = View.VISIBLE
            holder.root_record.visibility = View.GONE

        } else {
            holder.emptyLayout.visibility = View.GONE
            holder.root_record.visibility = View.VISIBLE
            holder.date.text = displayData[position].starttime //时间
            // The context must be an Activity here, or the cast throws.
            if (AccessChecker.INSTANCE.isSuper(context as Activity)) {
                holder.detailId.text = displayData[position].detailid
            }
            val runType = displayData[position].type  //记录类型
            holder.humIcon.visibility = if (runType.equals("701") || runType.equals("702")) View.VISIBLE else View.GONE
            holder.midongIcon.visibility = if (runType.equals("801") || runType.equals("802")) View.VISIBLE else View.GONE
            if (runType.equals("901") || runType.equals("902")) {
                holder.jiamingIcon.visibility = View.VISIBLE
                holder.jiamingIcon.setImageResource(R.mipmap.ic_run_jiaming)
            } else {
                holder.jiamingIcon.visibility = View.GONE
            }


            holder.eZonIcon.visibility =
                if (runType.equals("903") || runType.equals("904")) View.VISIBLE else View.GONE
            //华为 荣耀
            holder.huaweiIcon.visibility = View.GONE
            if (runType.equals("601") || runType.equals("602")) {
                holder.huaweiIcon.setImageResource(R.mipmap.ic_run_huawei)
                holder.huaweiIcon.visibility = View.VISIBLE
            } else if (runType.equals("1101") || runType.equals("1102") || runType.equals("1103") || runType.equals("1104") || runType.equals("1105")
            ) {
                holder.huaweiIcon.setImageResource(R.mipmap.ic_honor_health) //荣耀运动健康
                holder.huaweiIcon.visibility = View.VISIBLE
            }
            // The position is captured when the row is bound and passed to the listener when the
            // row is tapped.
            holder.root_record.setOnClickListener {
                onItemClick(position, it)
            }
            //设置时间
            holder.time.text = DateTimeUtils.formatTime(displayData[position].time!!.toInt())
            //设置距离
            holder.dis.text = displayData[position].distance
            //设置配速
            holder.best.text = FormatUtils.paceFormatByTime(displayData[position].pace.toFloat())
            //判断跑量是跑步机还是户外,设置对应图片
            val isOutOrInCabin =
                runType.equals("1101") || runType.equals("1103") || runType.equals("1104") || runType.equals("1105")
            // Types 1101, 1103, 1104 and 1105 always get the outdoor icon; other types use their
            // last digit, so "701" gives outdoor and "702" or "1102" gives the treadmill.
            holder.run_type.setImageResource(if (isOutOrInCabin) R.drawable.ic_running_outside_game else if (runType.substring(runType.length - 1, runType.length).equals("1")) R.drawable.ic_running_outside_game else R.drawable.ic_treadmill_game)
            holder.syncIcon.visibility = View.GONE
        }
        //携带数据 positon,month
        val obj = JsonObject()
        obj.addProperty("position", position)
        obj.addProperty("month", Gson().toJson(item.monthEntity))
        holder.itemView.contentDescription = Gson().toJson(obj)

        FontUtils.setDINOT(holder.month)
        FontUtils.setDINCond(holder.dis, holder.time, holder.best)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_month_record, parent, false)
        return MonthRecordViewHolder(view)
    }

    /**
     * Looks up each child view once per inflated row so binding can reuse the references.
     */
    private inner class MonthRecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var root_month: ConstraintLayout = itemView.findViewById(R.id.root_month)
        internal var root_record: ConstraintLayout = itemView.findViewById(R.id.root_record)
        internal var emptyLayout : RelativeLayout = itemView.findViewById(R.id.emptyLayout)
        internal var progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
        internal var month: TextView = itemView.findViewById(R.id.month)
        internal var run: TextView = itemView.findViewById(R.id.run)
        internal var target: TextView = itemView.findViewById(R.id.target)
        internal var imageView: ImageView = itemView.findViewById(R.id.imageView)
        internal var humIcon: ImageView = itemView.findViewById(R.id.humIcon) // hum
        internal var midongIcon: ImageView = itemView.findViewById(R.id.midongIcon) // midong
        internal var jiamingIcon: ImageView = itemView.findViewById(R.id.jiamingIcon) // jiaming
        internal var eZonIcon: ImageView = itemView.findViewById(R.id.eZonIcon) // ezon
        internal var huaweiIcon: ImageView = itemView.findViewById(R.id.huaweiIcon)
        /**
         * Some fields take a different view id: date shows R.id.name, dis shows R.id.count and
         * best shows R.id.pace.
         */
        internal var date: TextView = itemView.findViewById(R.id.name)
        internal var time: TextView = itemView.findViewById(R.id.time)
        internal var dis: TextView = itemView.findViewById(R.id.count)
        internal var best: TextView = itemView.findViewById(R.id.pace)
        internal var run_type: ImageView = itemView.findViewById(R.id.run_type)
        internal var syncIcon: ImageView = itemView.findViewById(R.id.syncIcon)
        internal var detailId : TextView = itemView.findViewById(R.id.detailId)//记录id 超级用户可查看
    }



    companion object {
        /**
         * These are the values stored in each row's tag: 1 for the first row's header, 2 for a
         * later month's header row and 3 for a row without a header.
         */
        val FIRST_STICKY_VIEW = 1 //含有粘性标题的item
        val HAS_STICKY_VIEW = 2
        val NONE_STICKY_VIEW = 3 //不含有粘性标题的item

    }
}
