/*
 * Inserts one MarkPoint as a row of the mark point table. Each field is copied into its matching
 * column, including rid and type, and the point is then logged.
 */
package com.fenvavo.epk.pk.run

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.entity.MarkPoint
import com.fenvavo.epk.pk.entity.MarkPointTable
import org.jetbrains.anko.db.insert

internal class MarkPointInsert(private val markPoint: MarkPoint) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        // Anko's insert returns the new row id, or -1 if the insert fails. The result is not
        // checked, so the log line runs either way.
        db.insert(MarkPointTable.TABLE_NAME,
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
                MarkPointTable.PACE to markPoint.pace)
        // The log text labels the point as a 5 km statistic.
        AppLogger.logger("5公里统计$markPoint")
    }

}
