/*
 * Builds per-kilometre milestone records for a run by interpolating between recorded track points,
 * and formats a quotient to two decimals. generate reads the rid from RunningLiveInfo and sums
 * earlier milestones into cumulative baselines. It then finds the point pair around the next
 * whole-kilometre distance and fills the milestone with interpolated time, step deltas, position
 * and derived rates. Finally it moves the altitude extremes out of RecordManagerImp's shared
 * runningInfo and zeroes them, so calls must come in milestone order.
 */
package com.fenvavo.epk.pk.utils

import com.amap.api.maps.model.LatLng
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.entity.MileStonePoint
import com.fenvavo.epk.pk.entity.Point
import com.fenvavo.epk.pk.run.RecordManagerImp
import com.fenvavo.epk.pk.run.newrun.RunningLiveInfo
import java.math.BigDecimal
import java.text.DecimalFormat

object MileStoneHelper {
    var std = 130f
    var pac = 210f

    /**
     * Blends the two fixes linearly by rate. If any coordinate of either point is exactly 0.0,
     * both outputs are 0.0, so an unset fix yields (0,0) instead of a midway point.
     */
    private fun interpolatePoint(prePoint: Point, point: Point, rate: Double): LatLng {
        val lat =
            if (prePoint.lat == 0.0 || prePoint.lng == 0.0 || point.lat == 0.0 || point.lng == 0.0) 0.0 else prePoint.lat + (point.lat - prePoint.lat) * rate
        val lng =
            if (prePoint.lat == 0.0 || prePoint.lng == 0.0 || point.lat == 0.0 || point.lng == 0.0) 0.0 else prePoint.lng + (point.lng - prePoint.lng) * rate
        return LatLng(lat, lng)
    }

    /**
     * Divides at 10-digit HALF_UP precision before two-decimal formatting; e.g. div(10.0, 3.0)
     * gives "3.33". A zero v2 makes BigDecimal.divide throw ArithmeticException.
     */
    fun div(v1: Double, v2: Double): String {
        val b1 = BigDecimal(v1.toString())
        val b2 = BigDecimal(v2.toString())
        val edf = DecimalFormat("######0.00")
        return edf.format(
            b1.divide(
                b2,
                10,
                BigDecimal.ROUND_HALF_UP
            ).toDouble()
        ) //保留2位小数点
    }

    // 生成里程点
    fun generate(
        points: List<Point>,
        mps: List<MileStonePoint>,
        personWeight: String,
        point: Point,
        sensorSteps: Int,
        systemSteps: Int,
        pacesteps: Int
    ): MileStonePoint {
        val uploadRid = RunningLiveInfo.sIntance.runningInfoBean.rid
        // Targets the kilometre after the last milestone. With no milestones it uses the whole
        // kilometres of the last point, which throws if points is also empty.
        val targetKm = if (mps.isNotEmpty()) mps.last().km + 1 else (points.last().dist / 1000).toInt()
        val targetDist = targetKm * 1000.0

        var totalSteps = 0
        var totalSysSteps = 0
        var totalSensorSteps = 0
        var totalPaceSteps = 0
        // Counts from earlier milestones are cumulative baselines subtracted below; lastTime is
        // the end time of the latest one.
        var lastTime = 0

        for (milestone in mps) {
            totalSteps += milestone.steps
            totalSysSteps += milestone.sysSteps
            totalSensorSteps += milestone.sensorSteps
            totalPaceSteps += milestone.pacesteps
            lastTime = milestone.time
        }

        val mp = MileStonePoint(targetKm)
        mp.rid = uploadRid

        val weight = personWeight
        mp.energy = CalorieUtils.calculateCalories(weight, 1f).toDouble()

        var found = false
        for (i in 0 until points.size - 1) {
            val a = points[i]
            val b = points[i + 1]

            if (b.dist < targetDist) continue // 未进入
            // Points must be ordered by dist. The first pair with a.dist <= targetDist <= b.dist
            // is used, and zero-length spans are skipped.
            if (a.dist > targetDist) break // 已越过
            val span = b.dist - a.dist
            if (span <= 0.0) continue

            val rate = ((targetDist - a.dist) / span).coerceIn(0.0, 1.0)

            // E.g. a.dist 950, b.dist 1050 and target 1000 give rate 0.5. Times 300 and 340 then
            // give 320, so with lastTime 0 dur is 320.
            val time = (a.time + (b.time - a.time) * rate).toInt()
            val dur = (time - lastTime).coerceAtLeast(0)
            val step = (a.steps + (b.steps - a.steps) * rate).toInt()
            val sysSteps = (a.sysSteps + (b.sysSteps - a.sysSteps) * rate).toInt()
            val sensorSteps = (a.sensorSteps + (b.sensorSteps - a.sensorSteps) * rate).toInt()
            val pacesteps = (a.pacesteps + (b.pacesteps - a.pacesteps) * rate).toInt()

            mp.steps = (step - totalSteps).coerceAtLeast(0)
            mp.sysSteps = (sysSteps - totalSysSteps).coerceAtLeast(0)
            mp.sensorSteps = (sensorSteps - totalSensorSteps).coerceAtLeast(0)
            mp.pacesteps = (pacesteps - totalPaceSteps).coerceAtLeast(0)
            mp.time = time
            mp.dur = dur
            val p = interpolatePoint(a, b, rate)
            mp.lat = p.latitude
            mp.lng = p.longitude
            mp.pace = if (mp.dur <= 0) 0.0 else mp.dur.toDouble()
            mp.sp = if (mp.dur <= 0) 0.0 else 3600.0 / mp.dur
            // With dur 320 and 480 steps, sp is 3600/320 = 11.25 and stepf is 480*60/320 = 90.
            mp.stepf = if (mp.dur > 0 && mp.steps > 0) (mp.steps * 60.0 / mp.dur).toInt() else 0
            found = true
            // 日志仅单次，便于排错
            AppLogger.logger("mps_generate_single km=${targetKm} ratio=${rate} dur=${mp.dur} steps\u0394=${mp.steps} sys\u0394=${mp.sysSteps} sen\u0394=${mp.sensorSteps} pace\u0394=${mp.pacesteps}")
            break
        }

        // On a miss, everything but km, rid, energy and the altitude fields keeps its default
        // value.
        if (!found) {
            AppLogger.logger("mps_generate_single miss targetKm=${targetKm}")
        }

        val manager = object { val instance2 = RecordManagerImp.instance2 }
        mp.maxAlt = manager.instance2.runningInfo.maxAlt
        mp.maxAltTime = manager.instance2.runningInfo.maxAltTime
        mp.miniAlt = manager.instance2.runningInfo.miniAlt
        mp.miniAltTime = manager.instance2.runningInfo.miniAltTime
        // Zeroed only after copying, so the next milestone starts a fresh altitude range; this
        // runs even when no segment was found.
        manager.instance2.runningInfo.maxAlt = 0.0;
        manager.instance2.runningInfo.miniAlt = 0.0;
        manager.instance2.runningInfo.maxAltTime = 0;
        manager.instance2.runningInfo.miniAltTime = 0;
        return mp
    }

}
