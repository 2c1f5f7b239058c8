/*
 * Fills the run-result screen's pace and speed labels and charts on the UI thread, using series
 * that PointAnalysisTask has already computed. It reads and writes state on the constructor's
 * activity and ignores the invoke argument. For types in EpkTypeConfig.qixing it relabels six
 * captions and draws only the speed chart. Otherwise it finds the slowest and fastest kilometer
 * pace in ksOldRecord.mps, stores the fastest in activity.miPac and fills the labels. It then
 * draws the pace and step-frequency charts and hides a card whose series is empty.
 */
package com.fenvavo.epk.pk.result

import android.view.View
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.fenvavo.epk.R
import com.fenvavo.epk.my.ChartBuilder
import com.fenvavo.epk.pk.entity.TongjiItem
import com.fenvavo.epk.pk.utils.FormatUtils
import com.lihang.ShadowLayout

class ChartUiUpdate(private val activity:NewRunResultActivity, private val listchar:List<TongjiItem>, private val maxPace:Float, private val maxStepf:Int, private val stepsChar:List<TongjiItem>) : (NewRunResultActivity) -> Unit {
    override fun invoke(p1: NewRunResultActivity) {
        if(activity.type in EpkTypeConfig.qixing){
            activity.findViewById<TextView>(R.id.shisu1).text = "时速"
            activity.findViewById<TextView>(R.id.shisu2).text = "最快时速"
            activity.findViewById<TextView>(R.id.shisu3).text = "平均时速"

            activity.findViewById<TextView>(R.id.shisu4).text = "时速"
            activity.findViewById<TextView>(R.id.shisu5).text = "时速"
            activity.findViewById<TextView>(R.id.shisu6).text = "平均时速"

            ChartBuilder.setSpeed(activity.findViewById<LineChart>(R.id.lineChart_result_speed), listchar)
        }else{
            // slowest (minPacef) and fastest (maxPacef) kilometer pace of the record
            var minPacef = 0.0
            var maxPacef = 0.0
            // A larger pace value means slower, so minPacef keeps the largest pace and maxPacef
            // the smallest. Each is seeded while it is still <= 0. Example: paces 300, 280, 320
            // give minPacef 320 and maxPacef 280.
            activity.ksOldRecord?.mps?.forEach{
                if(minPacef<=0){
                    minPacef = it.pace.toDouble()
                }

                if(maxPacef<=0){
                    maxPacef = it.pace.toDouble()
                }

                if(it.pace > minPacef){
                    minPacef = it.pace.toDouble()
                }
                if(it.pace < maxPacef){
                    maxPacef = it.pace.toDouble()
                }
            }

            // With one segment the slow and fast values would be equal, so the slow label uses
            // maxPace instead, the largest per-point pace from PointAnalysisTask.
            if(activity.ksOldRecord?.mps!=null && activity.ksOldRecord?.mps?.size==1){
                minPacef = maxPace.toDouble()
            }

            // With no segments, ksOldRecord and its summary must be non-null here, and the summary
            // pace becomes the fast value.
            if(activity.ksOldRecord?.mps.isNullOrEmpty()){
                minPacef = maxPace.toDouble()
                maxPacef = activity.ksOldRecord!!.summary!!.pace.toDouble()
            }

            // Floors the fast pace at 10, so a record with no positive pace still yields 10 for
            // miPac and the labels.
            if(maxPacef<10){
                maxPacef=10.0
            }

            activity.miPac = maxPacef.toInt()
            val kmPaceStr = FormatUtils.paceFormatByTime(minPacef).toString()
            activity.findViewById<TextView>(R.id.tvMinpace).text = "慢  $kmPaceStr"

            activity.findViewById<TextView>(R.id.tvMaxpace).text = "${FormatUtils.paceFormatByTime(maxPacef)}  快"
            activity.findViewById<TextView>(R.id.tvFastPace).text = "${FormatUtils.paceFormatByTime(maxPacef)}"
            activity.findViewById<TextView>(R.id.tvFastSteps).text = maxStepf.toString()

            ChartBuilder.setData(activity.findViewById<LineChart>(R.id.lineChart_result_speed), listchar)
            ChartBuilder.setSteps(activity.findViewById<LineChart>(R.id.lineChart_result_stepf), stepsChar)

            // An empty series hides its whole card instead of showing an empty chart.
            if (stepsChar.isEmpty()) {
                activity.findViewById<ShadowLayout>(R.id.layoutBu).visibility = View.GONE
            }

            if (listchar.isEmpty()) {
                activity.findViewById<ShadowLayout>(R.id.slPeisu).visibility = View.GONE
            }
        }
    }
}
