/*
 * Inserts one MarkPoint into the mark point table as a function over an open SQLiteDatabase. It
 * writes the same fourteen columns as FullMarkPointInsert.
 */
package com.fenvavo.epk.pk.run

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.entity.MarkPoint
import com.fenvavo.epk.pk.entity.MarkPointTable
import org.jetbrains.anko.db.insert

class SegmentMarkPointInsert(private val markPoint: MarkPoint) : (SQLiteDatabase) -> Long {
    override fun invoke(db: SQLiteDatabase): Long {
        // Both mark point inserts target one table, so only the values carried in markPoint, such
        // as type, tell these rows apart. The call returns the new row ID, or -1 on failure.
        return db.insert(
            MarkPointTable.TABLE_NAME,
            MarkPointTable.KM to markPoint.km,
            MarkPointTable.LAT to markPoint.lat,
            MarkPointTable.LNG to markPoint.lng,
            MarkPointTable.TIME to markPoint.time,
            MarkPointTable.SP to markPoint.sp,
            MarkPointTable.DUR to markPoint.dur,
            MarkPointTable.STEPS to markPoint.steps,
            MarkPointTable.STEPF to markPoint.stepf,
            MarkPointTable.AVGBPM to markPoint.avgbpm,
            MarkPointTable.CLIMB to markPoint.climb,
            MarkPointTable.ENERGY to markPoint.energy,
            MarkPointTable.RID to markPoint.rid,
            MarkPointTable.TYPE to markPoint.type,
            MarkPointTable.PACE to markPoint.pace
        )
    }
}
