/*
 * Shows a team's per-day values for one week as a bar chart, and the records for one chosen day as
 * a list. onCreate reads team_id and pbName from the intent. getWeekData then draws the chart,
 * fills the header and loads the first day's records through getItemData. Tapping a bar turns its
 * x value into an index into beainfo's day list. That day's records are then loaded into the same
 * adapter.
 */
package com.fenvavo.epk.team.task

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.PBlist
import com.fenvavo.epk.bean.SevenTaskBean
import com.fenvavo.epk.my.BarChartHelper
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.view.photo.nine_weichat.RoundImageView

class TaskDayActvity : BaseActivity2() {
    override fun getContentView(): Int {
        return R.layout.activity_task_day_actvity
    }

    var team_id = "0"
    var pbName = "0"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are required; if either is missing, the !! throws before the screen is
        // filled.
        team_id = intent.getStringExtra("team_id")!!
        pbName = intent.getStringExtra("pbName")!!
        findViewById<TextView>(R.id.toolbar_title).text = "${pbName}明细"
        findViewById<TextView>(R.id.tvname).text = "${pbName}余额"
        // adapter is a property initialized when the activity object is constructed, so it already
        // exists here even though it is declared further down.
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        getWeekData()
        findViewById<BarChart>(R.id.barChart).setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight?) {
                // beainfo stays null until getWeekData gets a zero code, so taps before then load
                // nothing.
                if (beainfo != null) {
                    // The entry's x is truncated to an Int and used as a list index; a bar at
                    // x=3.0 loads the records for data[3].date.
                    val x = e.getX().toInt()
                    val data = beainfo!!.data[x].date
                    getItemData(data)
                }
            }

            override fun onNothingSelected() {}
        })
    }

    /**
     * Holds the last successful week response; the chart listener reads it to turn a tapped bar
     * into a date.
     */
    var beainfo: SevenTaskBean.InfoDTO? = null
    fun getItemData(date: String) {
        val obj = ApiManager.getJsonObj("teamTask.getTeamUserPbRecordList")
        obj.put("team_id", team_id)
        obj.put("date", date)
        ApiManager.getInstance().getNoData(obj).subscribe(object : ProgressNetSubscriber<JSONObject?>(
            this@TaskDayActvity
        ) {
            override fun onNext(t: JSONObject?) {
                super.onNext(t)
                LogUtils.e(t.toString())
                val bean: PBlist = GsonUtils.fromJson(t.toString(), PBlist::class.java)
                // Any nonzero code clears the list rather than keeping the previous day's records.
                if (bean.code == 0) {
                    adapter.setList(bean.info)
                } else {
                    adapter.setList(null)
                }
            }
        })
    }

    fun getWeekData() {
        val obj = ApiManager.getJsonObj("teamTask.getTeamPbWeekDetail")
        obj.put("team_id", team_id)
        ApiManager.getInstance().getNoData(obj).subscribe(object : ProgressNetSubscriber<JSONObject?>(
            this@TaskDayActvity
        ) {
            override fun onNext(t: JSONObject?) {
                super.onNext(t)
                LogUtils.e(t.toString())
                val bean: SevenTaskBean = GsonUtils.fromJson(t.toString(), SevenTaskBean::class.java)
                // On a nonzero code nothing is touched, so the chart, header and list keep
                // whatever they showed before.
                if (bean.code == 0) {
                    BarChartHelper.setAxiTask(findViewById<BarChart>(R.id.barChart), bean.info.data)
                    // Stored after the chart is drawn, so bar taps can resolve dates from this
                    // same day list.
                    beainfo = bean.info
                    val user_info = bean.info.user_info
                    // The header is filled only when user_info is present; the chart and the list
                    // still load without it.
                    if (user_info != null) {
                        GlideUtils.get()
                            .avatar(this@TaskDayActvity, user_info.avatar, findViewById<RoundImageView>(R.id.iamge))
                        findViewById<TextView>(R.id.tvName).text = user_info.nickname
                        findViewById<TextView>(R.id.tvyue).text = user_info.sum_pb
                        findViewById<TextView>(R.id.tvTime).text =
                            user_info.date + " 星期" + user_info.week
                    }
                    // Before any bar is tapped, the list shows the first day in the week's list by
                    // default.
                    getItemData(bean.info.data[0].date)
                }
            }
        })
    }

    /**
     * Each row shows one record's remark, add time and pb value. setList replaces all rows at
     * once, and null leaves the list empty.
     */
    var adapter: BaseQuickAdapter<PBlist.Info, BaseViewHolder> =
        object : BaseQuickAdapter<PBlist.Info, BaseViewHolder>(R.layout.item_task_fenshu) {
            override fun convert(holder: BaseViewHolder, item: PBlist.Info) {
                holder.setText(R.id.tvlUJING, item.remark)
                holder.setText(R.id.tvTime, item.add_time)
                holder.setText(R.id.tvbichi, item.pb)
            }
        }
}
