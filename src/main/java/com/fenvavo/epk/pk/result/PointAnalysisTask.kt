/*
 * Walks the recorded points once on a background thread and builds the series the result charts
 * need. Photo points get a marker action posted to the UI thread. Along the way it tracks the
 * slowest per-point pace (maxPace) and the highest step frequency (maxStep, capped at 240). It
 * samples a 10-point window into the step series and groups valid points in fives for the pace
 * series. After the loop it posts ChartUiUpdate with the results.
 */
package com.fenvavo.epk.pk.result

import com.fenvavo.epk.bean.Point
import com.fenvavo.epk.pk.entity.TongjiItem
import com.fenvavo.epk.pk.utils.FormatUtils
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import org.json.JSONObject

class PointAnalysisTask(private val points:List<Point>, private val activity:NewRunResultActivity) : (AnkoAsyncContext<NewRunResultActivity>)-> Unit {
    override fun invoke(data: AnkoAsyncContext<NewRunResultActivity>) {
        var maxPace = 0F
        var maxStep = 0
        val listchar = mutableListOf<TongjiItem>()                     // 统计项
        val stepsChar = mutableListOf<TongjiItem>()                    // 步频

        var all = 0


        // Sets the sampling stride for the step series from the point count. 200 points give 2,
        // 450 give 3 and 700 give 5, so longer runs are sampled more sparsely.
        if (points.size in 301..600) {
            all = 3
        } else if (points.size >= 601) {
            all = 5
        } else {
            all = 2
        }

        val list_5_root = mutableListOf<JSONObject>()

        var minPacef = 1e13.toFloat()
        //刷新全路段速度表 和 步频表
        val altList = mutableListOf<Double>()
        val point5Arr = arrayOfNulls<Point>(5)

        for (i in points.indices) {
            val p = points[i]

            val photo = p.photo
            if (!photo.isNullOrEmpty()) {
                data.uiThread(AddPicMarkerAction(activity,p))
            }

            val point = p
            val object5 = JSONObject()
            object5.put("steps", point.steps)
            object5.put("time", point.time)
            object5.put("preSteps", point.presteps)
            list_5_root.add(object5)

            if (point.pretime > 0 && point.predist > 0) {
                // Pace is time per 1000 distance units. Example: pretime 6 and predist 20 give
                // 300. Keeping the largest value tracks the slowest point.
                if (p.pretime * 1000 / p.predist > maxPace) {
                    maxPace = p.pretime * 1000 / p.predist
                }
            }

            if (point.pretime > 0 && point.predist > 0) {
                if (p.pretime * 1000 / p.predist < minPacef) {
                    minPacef = p.pretime * 1000 / p.predist
                }
            }

            if (p.prestepf > maxStep) {
                maxStep = p.prestepf
            }

            if (maxStep > 240) maxStep = 240

            //判断是否需要统计分段配速
            if (i % all == 0 && i >= 10) {
                // Runs when i is a multiple of the stride and i >= 10. It compares this point with
                // the one 10 positions earlier.
                val pointt = points[i-10]
                var dit = point.steps - pointt.steps
                var dtt = point.time - pointt.time

                if (dtt > 0 && dit > 0) {
                    val buStat = dit / dtt
                    // Drops windows above 4 steps per time unit and above 240 after scaling by 60.
                    // Example: 40 steps over 20 gives 2, then 120, which is kept.
                    if (buStat <= 4) {
                        val temp_bubupingjun = dit / dtt * 60
                        val temp_pacepingjun = dtt * 1000 / (point.dist - pointt.dist)
                        if (temp_bubupingjun <= 240) {
                            val minPace1 = temp_pacepingjun.toDouble()
                            val tongjiItem = TongjiItem(point.dist - pointt.dist,
                                    point.time - pointt.time, temp_bubupingjun.toInt(), FormatUtils.paceFormatByTime(minPace1))
                            stepsChar.add(tongjiItem)
                        }
                    }
                }
            }

            if (i == 0 || p.predist > 0) {    //以上一段数据距离 >0 作为判断数据是否有效
                // point5Arr is a five-slot ring indexed by i % 5 and written only for valid
                // points, so a slot can still hold a point from an earlier group.
                val index5 = i % 5
                point5Arr[index5] = p
                // Each time slot 4 is filled, one item is made from slots 0 to 4. It holds the
                // distance and time spans, the mean prestepf (sum / 5) and the pace 1000 * dtt /
                // dit. Example: 50 distance over 15 time gives pace 300.
                if (index5 == 4 && i != 0) {
                    val pointlast = point5Arr[4]
                    var dit = pointlast!!.dist - point5Arr[0]!!.dist
                    val dtt = pointlast.time - point5Arr[0]!!.time
                    var stepfSum = 0F
                    for (i1 in point5Arr.indices) {
                        stepfSum += point5Arr[i1]?.prestepf ?: 0
                    }
                    val temp_stepPingjun = stepfSum / 5
                    val minPace: Double = ((1000*dtt)/dit).toDouble()
                    val tongjiItem5 = TongjiItem(dit, dtt, temp_stepPingjun.toInt(),FormatUtils.paceFormatByTime(minPace))
                    listchar.add(tongjiItem5)
                }
            }

            //判断绘制 海拔
            if (p.alt > 0 || p.alt < 0) {
                altList.add(p.alt)
            }
        }

        // Posts the UI update only after every point has been processed, so the charts get
        // complete series.
        data.uiThread(ChartUiUpdate(activity,listchar,maxPace,maxStep,stepsChar))
    }


}
