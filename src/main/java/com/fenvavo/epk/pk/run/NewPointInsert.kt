/*
 * Records one Point as a new row of the point table. The class is a function over an open
 * SQLiteDatabase, and its result is the inserted row ID.
 */
package com.fenvavo.epk.pk.run

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.entity.Point
import com.fenvavo.epk.pk.entity.PointTable
import org.jetbrains.anko.db.insert

class NewPointInsert(private val point: Point) : (SQLiteDatabase) -> Long {
    override fun invoke(db: SQLiteDatabase): Long {
        // Paired fields such as time and pretime, dist and predist, alt and prealt, or height and
        // preheight land in the same row under the point's rid, so each pair stays together.
        // SQLite returns -1 if it rejects the row.
        return db.insert(
            PointTable.TABLE_NAME,
            PointTable.LAT to point.lat,
            PointTable.LNG to point.lng,
            PointTable.STATE to point.state,
            PointTable.PRETIME to point.pretime,
            PointTable.BPM to point.bpm,
            PointTable.PREDIST to point.predist,
            PointTable.PREENERGY to point.preenergy,
            PointTable.PRESP to point.presp,
            PointTable.TIME to point.time,
            PointTable.DIST to point.dist,
            PointTable.STEPS to point.steps,
            PointTable.PRESTEPS to point.presteps,
            PointTable.PRESTEPF to point.prestepf,
            PointTable.RID to point.rid,
            PointTable.PREALT to point.prealt,
            PointTable.ALT to point.alt,
            PointTable.PRESSURE to point.pressure,
            PointTable.HEIGHT to point.height,
            PointTable.PREHEIGHT to point.preheight
        )
    }
}
