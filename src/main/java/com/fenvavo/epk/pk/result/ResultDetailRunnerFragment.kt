/*
 * Fills the run result detail screen from the host RunResultActivity's ksOldRecord and the
 * RecordMini passed in the arguments. The record's per-kilometre entries (mps) become
 * ResultDetailMileItem rows for the recycler. The summary fills the distance, time, climb and
 * step-frequency labels, showing speed or pace depending on whether the record type is in qixing.
 * A background pass over the record's points then builds the pace, step-frequency and altitude
 * series, and the charts are drawn back on the UI thread. The fragment must be created through
 * newInstance, because onViewCreated reads the RecordMini from the arguments that newInstance
 * sets.
 */
package com.fenvavo.epk.pk.result

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.Point
import com.fenvavo.epk.my.ChartBuilder
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.entity.DetailMarathon
import com.fenvavo.epk.pk.entity.RecordMini
import com.fenvavo.epk.pk.entity.ResultDetailMileItem
import com.fenvavo.epk.pk.entity.ResultDetailSpeedItem
import com.fenvavo.epk.pk.entity.TongjiItem
import com.fenvavo.epk.pk.utils.numberFormat
import com.fenvavo.epk.pk.utils.numberFormat1
import com.fenvavo.epk.pk.utils.paceFormatByTime
import com.fenvavo.epk.pk.utils.paceFormatByTime2
import kotlinx.android.synthetic.main.f_result_detail.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ResultDetailRunnerFragment : BaseFragment() {
    var recordMini: RecordMini? = null

    //显示时速的类型
    var qixing = arrayOf("910", "905", "505", "805", "604","5")

    override fun getLayoutId(): Int = R.layout.f_result_detail
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads back the argument stored under "recordMini" by newInstance, and showMileDetails
        // and the chart step depend on its type.
        recordMini = arguments?.getSerializable("recordMini") as RecordMini
        detailRecycler.layoutManager = LinearLayoutManager(activity)
        //公里配速集合
        val detailList = ArrayList<ResultDetailMileItem>()
        //步频步幅集合
        val detailSpeedList = ArrayList<ResultDetailSpeedItem>()
        (activity as RunResultActivity).ksOldRecord?.let { old ->
            old.mps?.let {
                it.forEach {
                    detailList.add(
                        ResultDetailMileItem(
                            it.km,
                            it.dur.toInt(),
                            it.time.toInt(),
                            it.climb.toDouble()
                        )
                    )
                }
            }
        }
        // Set only when the summary exists, and passed to showMileDetails; it stays null
        // otherwise.
        var marathon: DetailMarathon? = null
        (activity as RunResultActivity).ksOldRecord?.summary?.let {
            tvAllDistance.text = it.dist.toDouble().numberFormat(2)
            if (qixing.contains(recordMini?.type)) {
                tvPaceTitle.text = "平均时速"
                detailPace.text = "时速"
                tvPeisu.text = "时速"
                // Average speed is dist·1000·3.6/time, which gives km/h when dist is in kilometres
                // and time in seconds, e.g. 10 and 3600 give 10.00.
                tvAveragePace.text = (it.dist.toDouble() * 1000 * 3.6 / it.time.toDouble()).numberFormat(2)
                tv_result_Detail_avarageSpeed.text = (it.dist.toDouble() * 1000 * 3.6 / it.time.toDouble()).numberFormat(2)

            } else {
                tvPaceTitle.text = "平均配速"
                tvClim.visibility = View.GONE
                detailPace.text = "配速"
                tvPeisu.text = "配速"
                // Non-speed types show the summary's stored pace instead of deriving it from dist
                // and time.
                tv_result_Detail_avarageSpeed.text = it.pace.toDouble().paceFormatByTime()
                tvAllClimb.visibility = View.GONE
                tvCLIMBtITLE.visibility = View.GONE
                tvAveragePace.text = it.pace.toDouble().paceFormatByTime()

            }
            tvAllTime.text = it.time.paceFormatByTime2().toString()
            val halfMar = it.hm.toInt()
            val farMar = it.fm.toInt()
            val type = it.type
            marathon = DetailMarathon(halfMar, farMar, type)

            tvAllClimb.text = it.climb.toString().numberFormat1(2)
        }
        (activity as RunResultActivity).ksOldRecord?.let { old ->
            old.points?.let {
                it.forEach {
                    detailSpeedList.add(
                        ResultDetailSpeedItem(
                            it.prestepf,
                            it.time.toInt(),
                            it.presteps.toDouble(),
                            it.steps
                        )
                    )
                }
            }
        }
        // Runs after detailList is filled from mps, so the mile rows, fastest/slowest labels and
        // adapter all see the complete list.
        showMileDetails(detailList, marathon)
        //步频步幅统计
        (activity as RunResultActivity).ksOldRecord?.let { old ->
            old.summary?.let {
                tv_result_Detail_avarageStepf.text = "${it.stepf}"
                tvClimb.text = it.climb.toString().numberFormat1(2)
                tvMostClimb.text = it.mostClimb.toString().numberFormat1(2)
            }
        }


        // The per-point pass runs off the main thread, and its results reach views only inside
        // uiThread below.
        doAsync {

            // 获取数据
            val old = (activity as RunResultActivity).ksOldRecord
            val mPointList = old?.points

            //最近5个点
            val mPointlist = arrayOfNulls<Point>(5)
            //每5个点的统计
            val point = ArrayList<TongjiItem>()
            //步频
            val pointStep = ArrayList<TongjiItem>()
            //海拔点集合
            val clibm = ArrayList<Double>()
            var lastIndex = 0
            if (mPointList != null) {
                mPointList.forEachIndexed { index, point1 ->

                    if (point1.presteps > 0) {

                        // Each point with presteps > 0 is compared with the previous such point
                        // (lastIndex), which starts at point 0.
                        if (lastIndex >= 0) {
                            //计算步频浮率
                            val time = point1.time - mPointList[lastIndex].time
                            // Steps per minute for the interval, e.g. presteps 30 over time 10
                            // gives 30·60/10 = 180.
                            val steps = point1.presteps * 60 / time
                            val distance = point1.dist - mPointList[lastIndex].dist
                            // Time per 1000 distance units, so 200 over 50 time units gives
                            // 1000·50/200 = 250 before pace formatting.
                            val paceDuration = 1000 * time / distance
                            /**
                             * pace 配速
                             * dist 距离
                             * time 时间
                             * steps 步频
                             */
                            if (steps <= 240f) {
                                // Only intervals at or below 240 steps per minute reach the step
                                // chart.
                                pointStep.add(TongjiItem(distance, time, steps.toInt(), paceDuration.toDouble().paceFormatByTime()))
                            }
                        }
                        lastIndex = index
                    }
                    // mPointlist works as a ring buffer of five slots, so after index 9 slots 0..4
                    // hold points 5..9.
                    mPointlist[index % 5] = point1
                    //每5个点计算一次平均值
                    if (index % 5 == 4 && index != 0) {
                        //计算平均配速
                        val distance = mPointlist[4]!!.dist - mPointlist[0]!!.dist
                        // When a group of five closes, slot 4 is the newest point and slot 0 the
                        // oldest, so distance and time span that group, e.g. points 5 to 9.
                        val time = mPointlist[4]!!.time - mPointlist[0]!!.time
                        // The group's step frequency is the mean of the five points' prestepf
                        // values.
                        var stepFloat = 0f
                        for (a in 0 until 5) {
                            stepFloat += mPointlist[a]!!.prestepf.toFloat()
                        }
                        /**
                         * pace 配速
                         * dist 距离
                         * time 时间
                         * steps 步频
                         */

                        point.add(TongjiItem(distance, time, (stepFloat / 5).toInt(), (1000 * time / distance).toDouble().paceFormatByTime()))
                    } else {
                        if (index == mPointList.size - 1) {
                            val remainder = mPointList.size % 5
                            if (remainder >= 0) {

                                for (a in 0 until remainder) {


                                }
                            }

                        }
                        // Only nonzero altitudes are collected, and only in this branch, reached
                        // when the point does not close a group of five.
                        if (point1.alt > 0 || point1.alt < 0) {
                            clibm.add(point1.alt.toDouble())
                        }
                    }

                }
            }

            //统计步频最大值
            var max = 0f
            point.forEach {
                val mMax = it.steps * 60 / it.time
                if (mMax > max) {
                    max = mMax
                }
            }
            AppLogger.e("ma==" + max.toString())

            // Chart views are touched only here, on the main thread; qixing types get the speed
            // chart and the others the pace chart from the same five-point groups.
            uiThread {
                if (qixing.contains(recordMini?.type)) {
                    ChartBuilder.setSpeed(lineChart_result_speed, point)
                } else {
                    ChartBuilder.setData(lineChart_result_speed, point)
                }
                ChartBuilder.setSteps(lineChart_result_stepf, pointStep)
                ChartBuilder.setClimb(lineChart_climb, clibm)
            }

        }
        //步频步幅统计
        tv_result_Detail_maxStepf.text = if (detailSpeedList.isEmpty()) "0" else detailSpeedList.maxBy { it.stepf }?.stepf.toString()


    }

    private fun showMileDetails(list: List<ResultDetailMileItem>, rund: DetailMarathon?) {
        // Types 910, 905 and 5 hide the step-frequency layout; the other types show it.
        when (recordMini!!.type) {
            "910", "905", "5" -> {
                //这几种类型隐藏步频布局
                layoutBupin.visibility = View.GONE

            }
            else -> {
                layoutBupin.visibility = View.VISIBLE
            }
        }
        // With two or more rows, the fastest and slowest kilometres are found by duration, where a
        // smaller dur is faster.
        if (list.size > 1) {//有数据
            var mini = -1
            var max = -1
            list.forEach {
                if (mini == -1 || mini > it.dur) {
                    mini = it.dur
                }
                if (max == -1 || max < it.dur) {
                    max = it.dur
                }
            }
            // Only the first row with the minimum duration gets level 1, so ties mark just one
            // row.
            for (item in list) {
                if (item.dur == mini) {
                    item.level = 1
                    break
                }
            }
            // Likewise, only the first row with the maximum duration gets level 2.
            for (item in list) {
                if (item.dur == max) {
                    item.level = 2
                    break
                }
            }
            list.forEach {
                // Bar length is relative to the slowest kilometre, e.g. dur 300 against max 400
                // gives progress 75.
                it.progress = (it.dur * 100.0 / max).toInt()
            }
            detailSlowestValue.text = max.toDouble().paceFormatByTime()
            detailFastestValue.text = mini.toDouble().paceFormatByTime()

            tv_result_Detail_maxSpeed.text = mini.toDouble().paceFormatByTime()
            // The marathon's type and the marathon itself go to the adapter only in this multi-row
            // case.
            detailRecycler.adapter = ResultDetailAdapter(rund?.let { it.type }, list, rund)

        } else if (list.size == 1) {
            // A single row is drawn as a full bar and gets no marathon data.
            list[0].progress = 100
            detailRecycler.adapter = ResultDetailAdapter(rund?.let { it.type }, list, null)
        } else {
            // With no rows, the empty-state views replace the recycler.
            noDataView.visibility = View.VISIBLE
            noDataMsg.visibility = View.VISIBLE
            detailRecycler.visibility = View.INVISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object factory {
        /**
         * Stores the RecordMini under the key "recordMini", which onViewCreated reads back.
         */
        fun newInstance(recordMini: RecordMini): ResultDetailRunnerFragment {
            val fragment = ResultDetailRunnerFragment()
            val bundle = Bundle()
            bundle.putSerializable("recordMini", recordMini)
            fragment.arguments = bundle
            return fragment
        }
    }
}
