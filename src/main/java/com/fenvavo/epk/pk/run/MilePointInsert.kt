/*
 * Stores one MileStonePoint as a row of the milestone point table. It works through a function
 * over an open SQLiteDatabase and returns whatever the insert returns.
 */
package com.fenvavo.epk.pk.run

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.entity.MileStonePoint
import com.fenvavo.epk.pk.entity.MileStonePointTable
import org.jetbrains.anko.db.insert

class MilePointInsert(private val milePoint: MileStonePoint) : (SQLiteDatabase) -> Long {
    override fun invoke(db: SQLiteDatabase): Long {
        // Unlike the two mark point inserts, no type value is written here. Each remaining field
        // goes to its matching column, and a failed insert yields -1 instead of a row ID.
        return db.insert(
            MileStonePointTable.TABLE_NAME,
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
            MileStonePointTable.PACE to milePoint.pace
        )
    }
}
