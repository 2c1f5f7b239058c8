/*
 * Writes one MarkPoint as a new row of the mark point table. The class is a function over an open
 * SQLiteDatabase, so the caller decides when it runs and on which connection.
 */
package com.fenvavo.epk.pk.run

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.entity.MarkPoint
import com.fenvavo.epk.pk.entity.MarkPointTable
import org.jetbrains.anko.db.insert

class FullMarkPointInsert(private val markPoint: MarkPoint) : (SQLiteDatabase) -> Long {
    override fun invoke(db: SQLiteDatabase): Long {
        // Anko turns these column-to-value pairs into ContentValues for SQLiteDatabase.insert, so
        // the result is the new row ID, or -1 if the insert fails.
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
