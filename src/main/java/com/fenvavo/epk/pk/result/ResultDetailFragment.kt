/*
 * Shows the detail page for one saved run record, identified by the `rid` argument. Per-kilometre
 * split rows and a summary row are read straight from the database, de-duplicated and ranked by
 * duration for the list adapter. A background task rebuilds cadence, pace/speed and altitude
 * series from the record's points and reloads the full summary. The UI thread then fills the
 * charts and labels, switching between pace wording and speed (km/h) wording by the record's type
 * code.
 */
package com.fenvavo.epk.pk.result

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.entity.DetailMarathon
import com.fenvavo.epk.pk.entity.MileStonePointTable
import com.fenvavo.epk.pk.entity.RecordPoint
import com.fenvavo.epk.pk.entity.RecordSummary
import com.fenvavo.epk.pk.entity.ResultDetailMileItem
import com.fenvavo.epk.pk.entity.ResultDetailSpeedItem
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.pk.entity.TongjiItem
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.pk.utils.RunRecordDao
import com.fenvavo.epk.pk.utils.byId
import com.fenvavo.epk.pk.utils.parseOpt
import com.fenvavo.epk.my.ChartBuilder
import kotlinx.android.synthetic.main.f_result_detail.*
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ResultDetailFragment : BaseFragment() {
    /**
     * Summary type codes that switch the page into speed mode: the cadence section is hidden, and
     * labels and the chart show km/h instead of pace.
     */
    var qixing = arrayOf("910", "905", "505", "805", "604", "5")
    companion object {
        // The record id travels in the arguments bundle under "rid", which onViewCreated reads
        // back with getLong.
        fun newInstance(rid: Long): ResultDetailFragment {
            val fragment = ResultDetailFragment()
            val bundle = Bundle()
            bundle.putLong("rid", rid)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.f_result_detail
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Ranks the split rows by `dur`, where the smallest value counts as fastest. The first item
     * holding the minimum gets level 1 and the first holding the maximum gets level 2; if all
     * durations are equal, that one item ends at level 2. Each progress is dur * 100 / slowest, so
     * durations 300, 360, 400 give 75, 90, 100. A single item gets progress 100 and a null
     * marathon for the adapter; an empty list shows the no-data views instead.
     */
    fun bindMileItems(items: List<ResultDetailMileItem>, detailMarathon: DetailMarathon?) {
        val size = items.size
        if (size > 1) {
            var fastest = -1
            var slowest = -1
            for (item in items) {
                // -1 marks "not yet set", so the first item seeds both extremes.
                if (fastest == -1 || fastest > item.dur) {
                    fastest = item.dur
                }
                if (slowest == -1 || slowest < item.dur) {
                    slowest = item.dur
                }
            }

            for (item in items) {
                if (item.dur == fastest) {
                    item.level = 1
                    break
                }
            }
            for (item in items) {
                if (item.dur == slowest) {
                    item.level = 2
                    break
                }
            }

            // The bar is scaled against the slowest split, which therefore always reaches 100.
            for (item in items) {
                item.progress = (item.dur.toDouble() * 100 / slowest).toInt()
            }

            detailSlowestValue.setText(FormatUtils.paceFormatByTime(slowest.toDouble()))
            detailFastestValue.setText(FormatUtils.paceFormatByTime(fastest.toDouble()))
            tv_result_Detail_maxSpeed.setText(FormatUtils.paceFormatByTime(fastest.toDouble()))
            detailRecycler.adapter = ResultDetailAdapter(detailMarathon?.type, items, detailMarathon)


        } else if (items.size == 1) {
            items[0].progress = 100
            detailRecycler.adapter = ResultDetailAdapter(detailMarathon?.type, items, null)
        } else {
            // INVISIBLE rather than GONE keeps the list's space in the layout while the no-data
            // message shows.
            noDataView.visibility = View.VISIBLE
            noDataMsg.visibility = View.VISIBLE
            detailRecycler.visibility = View.INVISIBLE
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        detailRecycler.layoutManager = LinearLayoutManager(activity)

        // Safe-call result is null without arguments; the `!!` in the queries below then throws.
        val rid = arguments?.getLong("rid")
        DatabaseOpenHelper.getInstance().use {
            // Reads the km, dur, time and climb columns of every split row for this record, mapped
            // by column name onto ResultDetailMileItem.
            val mileItems = select(MileStonePointTable.TABLE_NAME,
                    MileStonePointTable.KM, MileStonePointTable.DUR, MileStonePointTable.TIME,MileStonePointTable.CLIMB)
                    .whereArgs("rid = {rid}",
                            "rid" to rid!!).doExec().parseList(classParser<ResultDetailMileItem>())
            // parseOpt yields null when no summary row exists, and later code tolerates that
            // through `?.`.
            val detailMarathon = select(SummaryTable.TABLE_NAME,
                    SummaryTable.HM,SummaryTable.FM,SummaryTable.TYPE)
                    .whereArgs("rid = {rid}",
                            "rid" to rid!!).doExec().parseOpt(classParser<DetailMarathon>())


            // LinkedHashSet drops items that are equal under ResultDetailMileItem's equals and
            // keeps first-seen order, so the splits stay in query order.
            val uniqueItems = ArrayList(LinkedHashSet(mileItems))


            val size = uniqueItems.size
            if (size > 1) {
                var fastest = -1
                var slowest = -1

                for (item in uniqueItems) {
                    if (fastest == -1 || fastest > item.dur) {
                        fastest = item.dur
                    }
                    if (slowest == -1 || slowest < item.dur) {
                        slowest = item.dur
                    }
                }

                for (item in uniqueItems) {
                    if (item.dur == fastest) {
                        item.level = 1
                        break
                    }
                }
                for (item in uniqueItems) {
                    if (item.dur == slowest) {
                        item.level = 2
                        break
                    }
                }

                for (item in uniqueItems) {
                    item.progress = (item.dur.toDouble() * 100 / slowest).toInt()
                }

                detailSlowestValue.setText(FormatUtils.paceFormatByTime(slowest.toDouble()))
                detailFastestValue.setText(FormatUtils.paceFormatByTime(fastest.toDouble()))
                detailRecycler.adapter = ResultDetailAdapter(detailMarathon?.type, uniqueItems, detailMarathon)


            } else if (uniqueItems.size == 1) {
                uniqueItems[0].progress = 100
                detailRecycler.adapter = ResultDetailAdapter(detailMarathon?.type, uniqueItems, null)
            } else {
                noDataView.visibility = View.VISIBLE
                noDataMsg.visibility = View.VISIBLE
                detailRecycler.visibility = View.INVISIBLE
            }

            // bindMileItems repeats the same ranking over uniqueItems and sets the fastest label
            // in tv_result_Detail_maxSpeed as well.
            bindMileItems(uniqueItems,detailMarathon)

            //步频数据
            val speedList = mutableListOf<ResultDetailSpeedItem>()
            // One speed item per recorded point; only stepf is used later, for the maximum-cadence
            // label.
            RunRecordDao.selectPointList(rid)?.let {

                for (item in it) {
                    val item1 = ResultDetailSpeedItem(
                            item.prestepf,
                            item.time,
                            item.presteps.toDouble(),
                    item.steps)
                    speedList.add(item1)

                }
            }
            // Point processing and the second summary read run off the main thread; every widget
            // change waits for uiThread.
            this@use.doAsync {
                val listChar = mutableListOf<TongjiItem>()//记录配速
                val stepsChar = mutableListOf<TongjiItem>()//记录步频
                val clibm = mutableListOf<Double>()//记录爬升
                // Ring buffer of the last five points; slot index % 5 holds point index.
                val RecordPoints = arrayOfNulls<RecordPoint>(5)//一个小节的距离时间
                RunRecordDao.selectPointList(rid)?.let { points ->
                    var endFrameIndex = 0

                    for (index in points.indices) {

                        //记录步频
                        if (points[index].presteps > 0) {
                            if (endFrameIndex >= 0) {
                                // endFrameIndex is the last point that had presteps > 0 (point 0
                                // before any), so time and distance span the gap since that point.
                                val time = points[index].time - points[endFrameIndex].time
                                // Steps per minute, with a zero interval replaced by 1: 30 steps
                                // over 10 s gives 30 * 60 / 10 = 180.
                                val s1 = points[index].presteps * 60 / if (time==0)1 else time
                                val distance = points[index].dist - points[endFrameIndex].dist
                                // Time per 1000 m, with dist in metres; a zero distance is
                                // replaced by 1.0 so the division stays finite.
                                val i1 = time*1000 / if (distance == 0.0) 1.0 else distance
                                // Cadence above 240 per minute is not charted.
                                if (s1<=240){
                                    val s2 = FormatUtils.paceFormatByTime(i1)
                                    stepsChar.add(TongjiItem(distance.toFloat(), time.toFloat(), s1, s2))
                                }

                            }
                            endFrameIndex = index
                        }

                        //一个小节的
                        val jiedian = index % 5
                        RecordPoints[jiedian] = points[index]
                        //节点
                        if (jiedian == 4 && index != 0) {
                            val i = RecordPoints[4]!!.dist - RecordPoints[0]!!.dist//多少米
                            val j = RecordPoints[4]!!.time - RecordPoints[0]!!.time//多少时间-秒
                            //步频
                            var k = 0f
                            // The prestepf values of the five points are summed and averaged
                            // below.
                            for (l in 0 until 5) k += RecordPoints[l]!!.prestepf.toFloat()
                            //配速
                            val i1 = j*1000 / i
                            val s = FormatUtils.paceFormatByTime(i1)
                            listChar.add(TongjiItem(i.toFloat(), j.toFloat(), (k / 5).toInt(), s))
                            //每5个点位记录一次数据
                        } else {
                            // At the last point, the first size % 5 slots are cleared; with 13
                            // points, slots 0 to 2 become null.
                            if (index == points.size - 1) {
                                val n = points.size % 5
                                if (n >= 0) for (l in 0 until n) RecordPoints[l] = null
                            }
                        }

                        //爬升
                        if (points[index].alt > 0.0 || points[index].alt < 0.0)
                            // Any non-zero altitude is kept for the climb chart; exact zeros are
                            // skipped.
                            clibm.add(points[index].alt)
                    }
                }


                // Highest steps * 60 / time over the five-point entries; it is only logged.
                var i1 = .0f
                listChar?.let {
                    for (item in listChar) {
                        val s = item.steps * 60 / item.time
                        if (s > i1)i1=s.toFloat()
                    }
                }

                AppLogger.e("ma==" + i1)
                // Full summary row, wrapped from its column map into RecordSummary.
                val summary = DatabaseOpenHelper.getInstance().use {
                    select(SummaryTable.TABLE_NAME).byId(rid).parseOpt {
                        RecordSummary(HashMap(it))
                    }
                }

                uiThread {
                    if (view == null) return@uiThread
                    ChartBuilder.setSteps(lineChart_result_stepf, stepsChar)//步频折线图
                    ChartBuilder.setClimb(lineChart_climb, clibm)//爬升折线图
                    // A null summary gives a null type, which qixing never contains, so the
                    // cadence layout stays visible.
                    val type = summary?.type

                    if (qixing.contains(type)) {
                        layoutBupin.visibility =
                            View.GONE
                    } else {
                        layoutBupin.visibility =
                            View.VISIBLE
                    }
                    // The labels below stay unchanged when no summary row exists.
                    summary?.let {
                        tv_result_Detail_avarageStepf
                            .setText(summary.stepf.toString())
                        //全程距离
                        tvAllDistance
                            .setText(FormatUtils.numberFormat(summary.dist, 2))

                        if (qixing.contains(type)) {
                            //这里是判断：当运动方式为七星时则为特殊页面
                            tvPaceTitle
                                .setText("平均时速")
                            detailPace
                                .setText("时速")
                            tvPeisu
                                .setText("时速")
                            ChartBuilder.setSpeed(lineChart_result_speed, listChar)//折线图配速
                            // Average km/h from dist in km and time in seconds: 10 km in 1800 s
                            // gives 10 * 1000 * 3.6 / 1800 = 20.00.
                            tv_result_Detail_avarageSpeed
                                .setText(FormatUtils.numberFormat(summary.dist * 1000 * 3.6 / summary.time.toDouble(), 2))
                            tvAveragePace
                                .setText(FormatUtils.numberFormat(summary.dist * 1000 * 3.6 / summary.time.toDouble(), 2))
                        } else {
                            tvPaceTitle
                                .setText("平均配速")
                            detailPace
                                .setText("配速")
                            tvPeisu
                                .setText("配速")
                            // In pace mode the chart comes from setData instead of setSpeed, and
                            // all three climb views are hidden.
                            ChartBuilder.setData(lineChart_result_speed, listChar)//折线图配速

                            tvAllClimb
                                .visibility = View.GONE
                            tvClim
                                .visibility = View.GONE
                            tvCLIMBtITLE
                                .visibility = View.GONE

                            // Both average labels show the stored pace, formatted as time.
                            tv_result_Detail_avarageSpeed
                                .setText(FormatUtils.paceFormatByTime(summary.pace.toDouble()))
                            tvAveragePace
                                .setText(FormatUtils.paceFormatByTime(summary.pace.toDouble()))
                        }
                        tvAllTime
                            .setText(FormatUtils.paceFormatByTime2(summary.time).toString())
                        tvClimb
                            .setText(FormatUtils.numberFormat1(summary.climb.toString(), 2))
                        tvAllClimb
                            .setText(FormatUtils.numberFormat1(summary.climb.toString(), 2))
                        //最大爬升
                        tvMostClimb
                            .setText(FormatUtils.numberFormat1(summary.mostClimb.toString(), 2))

                    }

                }
            }
            //设置最大步频
            tv_result_Detail_maxStepf.setText(
                speedList.maxByOrNull {
                    it.stepf
                }?.stepf?.toString()
            )

        // Runs the ranking a third time on the same list, still inside the database `use` block.
        bindMileItems(uniqueItems, detailMarathon)
        }
    }
}
