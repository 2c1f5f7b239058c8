/*
 * Rebuilds the mark point list of a resumed run from a cursor over MarkPointTable. Invoked as a
 * (Cursor) -> Unit, it turns each row into a MarkPoint, stamps it with the rid held by
 * RunningLiveInfo and appends it to recordManager.runningInfo.lmps, then closes the cursor.
 */
package com.fenvavo.epk.pk.run

import android.database.Cursor
import com.fenvavo.epk.pk.entity.MarkPoint
import com.fenvavo.epk.pk.entity.MarkPointTable
import com.fenvavo.epk.pk.run.newrun.RunningLiveInfo

internal class ResumeMarkPointReader(private val recordManager: RecordManagerImp) : (Cursor) -> Unit {
    override fun invoke(cursor: Cursor) {
        // moveToFirst is false on an empty cursor, so with no rows nothing is added, but the
        // cursor is still closed below.
        if (cursor.moveToFirst()) {
            do {
                val mps = MarkPoint()
                mps.km = cursor.getDouble(cursor.getColumnIndex(MarkPointTable.KM))
                mps.lat = cursor.getDouble(cursor.getColumnIndex(MarkPointTable.LAT))
                mps.lng = cursor.getDouble(cursor.getColumnIndex(MarkPointTable.LNG))
                mps.time = cursor.getInt(cursor.getColumnIndex(MarkPointTable.TIME))
                mps.sp = cursor.getDouble(cursor.getColumnIndex(MarkPointTable.SP))
                mps.dur = cursor.getInt(cursor.getColumnIndex(MarkPointTable.DUR))
                mps.steps = cursor.getInt(cursor.getColumnIndex(MarkPointTable.STEPS))
                mps.stepf = cursor.getInt(cursor.getColumnIndex(MarkPointTable.STEPF))
                mps.avgbpm = cursor.getInt(cursor.getColumnIndex(MarkPointTable.AVGBPM))
                mps.climb = cursor.getDouble(cursor.getColumnIndex(MarkPointTable.CLIMB))
                mps.energy = cursor.getDouble(cursor.getColumnIndex(MarkPointTable.ENERGY))
                mps.type = cursor.getInt(cursor.getColumnIndex(MarkPointTable.TYPE))
                mps.pace = cursor.getDouble(cursor.getColumnIndex(MarkPointTable.PACE))
                // rid comes from the live run bean, not from the row, so RunningLiveInfo must
                // already hold the resumed run's bean before this reader runs.
                mps.rid = RunningLiveInfo.sIntance.runningInfoBean.rid
                // Rows are appended in cursor order onto whatever lmps already holds; nothing is
                // cleared first.
                recordManager.runningInfo.lmps.add(mps)
            } while (cursor.moveToNext())
        }
        // The reader owns the cursor once invoked, so callers must not touch it afterwards.
        cursor.close()
    }
}
