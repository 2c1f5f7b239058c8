/*
 * Inserts one track point row and returns its row id, or -1 if SQLite rejects it. The coordinates
 * come from the shared latLng holder rather than from point, and they are read when invoke runs,
 * so the caller can set them after building the action. Every other column, including rid, which
 * groups the point with its record, is copied from point.
 */
package com.fenvavo.epk.my

import android.database.sqlite.SQLiteDatabase
import com.amap.api.maps.model.LatLng
import com.fenvavo.epk.pk.entity.Point
import com.fenvavo.epk.pk.entity.PointTable
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.db.insert

internal class InsertPointAction(private val latLng: Ref.ObjectRef<LatLng>, private val point: Point) : Function1<SQLiteDatabase, Long> {
    override fun invoke(db: SQLiteDatabase): Long {
        return db.insert(PointTable.TABLE_NAME,
                PointTable.LAT to latLng.element.latitude,
                PointTable.LNG to latLng.element.longitude,
                PointTable.STATE to point.state,
                PointTable.ALT to point.alt,
                PointTable.PREALT to point.prealt,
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
                PointTable.RID to point.rid)
    }
}
