/*
 * Inserts one MileStonePoint into the milestone table and then logs it. Besides the chosen steps
 * value, it stores the system, sensor and pace step counts in separate columns. Those stored
 * counts are what let MileStoneStepsFix later overwrite STEPS from whichever source maxType picks.
 */
package com.fenvavo.epk.pk.run

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.entity.MileStonePoint
import com.fenvavo.epk.pk.entity.MileStonePointTable
import org.jetbrains.anko.db.insert

internal class MileStonePointInsert(private val milePoint: MileStonePoint) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        // Each pair maps a column name to a value, so the order of the pairs does not matter. The
        // maximum and minimum altitudes are saved together with the time each was reached.
        db.insert(MileStonePointTable.TABLE_NAME,
                MileStonePointTable.KM to milePoint.km,
                MileStonePointTable.LAT to milePoint.lat,
                MileStonePointTable.LNG to milePoint.lng,
                MileStonePointTable.TIME to milePoint.time,
                MileStonePointTable.SP to milePoint.sp,
                MileStonePointTable.DUR to milePoint.dur,
                MileStonePointTable.STEPS to milePoint.steps,
                MileStonePointTable.STEPF to milePoint.stepf,
                MileStonePointTable.AVGBPM to milePoint.avgbpm,
                MileStonePointTable.CLIMB to milePoint.climb,
                MileStonePointTable.ENERGY to milePoint.energy,
                MileStonePointTable.RID to milePoint.rid,
                MileStonePointTable.PACE to milePoint.pace,
                MileStonePointTable.MAXALT to milePoint.maxAlt,
                MileStonePointTable.MAXALTTIME to milePoint.maxAltTime,
                MileStonePointTable.MINIALT to milePoint.miniAlt,
                MileStonePointTable.MINIALTTIME to milePoint.miniAltTime,
                MileStonePointTable.SYSSTEPS to milePoint.sysSteps,
                MileStonePointTable.SENSORSTEPS to milePoint.sensorSteps,
                MileStonePointTable.PACE_STEPS to milePoint.pacesteps)
        AppLogger.logger("公里数${milePoint}")
    }
}
