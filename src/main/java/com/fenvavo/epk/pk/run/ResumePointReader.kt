/*
 * Rebuilds the track point list of a resumed run from a cursor over PointTable. Each row becomes a
 * Point built with the rid of the current RunningLiveInfo bean, its position, altitude, pressure,
 * heart rate, step and pre-step fields are filled from the matching columns, and it is appended to
 * recordManager.runningInfo.pointList. The columns read are those SavePointInsert writes, except
 * RID, so a point saved by that insert comes back with the same values.
 */
package com.fenvavo.epk.pk.run

import android.database.Cursor
import com.fenvavo.epk.pk.entity.Point
import com.fenvavo.epk.pk.entity.PointTable
import com.fenvavo.epk.pk.run.newrun.RunningLiveInfo

internal class ResumePointReader(private val recordManager: RecordManagerImp) : (Cursor) -> Unit {
    override fun invoke(cursor: Cursor) {
        // With no rows the list is left as it was and only the cursor is closed.
        if (cursor.moveToFirst()) {
            do {
                // The stored RID column is not read; every restored point takes the live run's rid
                // instead, so the bean must already be loaded.
                val point = Point(RunningLiveInfo.sIntance.runningInfoBean.rid)
                point.lat = cursor.getDouble(cursor.getColumnIndex(PointTable.LAT))
                point.lng = cursor.getDouble(cursor.getColumnIndex(PointTable.LNG))
                point.state = cursor.getInt(cursor.getColumnIndex(PointTable.STATE))
                point.alt = cursor.getDouble(cursor.getColumnIndex(PointTable.ALT))
                point.prealt = cursor.getDouble(cursor.getColumnIndex(PointTable.PREALT))
                point.pretime = cursor.getInt(cursor.getColumnIndex(PointTable.PRETIME))
                point.bpm = cursor.getInt(cursor.getColumnIndex(PointTable.BPM))
                point.predist = cursor.getDouble(cursor.getColumnIndex(PointTable.PREDIST))
                point.preenergy = cursor.getDouble(cursor.getColumnIndex(PointTable.PREENERGY))
                point.presp = cursor.getDouble(cursor.getColumnIndex(PointTable.PRESP))
                point.time = cursor.getInt(cursor.getColumnIndex(PointTable.TIME))
                point.dist = cursor.getDouble(cursor.getColumnIndex(PointTable.DIST))
                point.steps = cursor.getInt(cursor.getColumnIndex(PointTable.STEPS))
                point.presteps = cursor.getInt(cursor.getColumnIndex(PointTable.PRESTEPS))
                point.prestepf = cursor.getInt(cursor.getColumnIndex(PointTable.PRESTEPF))
                point.pressure= cursor.getDouble(cursor.getColumnIndex(PointTable.PRESSURE))
                point.height = cursor.getDouble(cursor.getColumnIndex(PointTable.HEIGHT))
                point.preheight = cursor.getDouble(cursor.getColumnIndex(PointTable.PREHEIGHT))
                // Cursor.getString returns null for a NULL column value, so photo is null for rows
                // stored without one.
                point.photo = cursor.getString(cursor.getColumnIndex(PointTable.PHOTO))
                point.sysSteps = cursor.getInt(cursor.getColumnIndex(PointTable.SYS_STEPS))
                point.sensorSteps = cursor.getInt(cursor.getColumnIndex(PointTable.SEN_STEPS))
                point.presyssteps = cursor.getInt(cursor.getColumnIndex(PointTable.PRESYS_STEPS))
                point.prepacesteps = cursor.getInt(cursor.getColumnIndex(PointTable.PREPACE_STEPS))
                point.pacesteps = cursor.getInt(cursor.getColumnIndex(PointTable.PACE_STEPS))
                point.presensorsteps = cursor.getInt(cursor.getColumnIndex(PointTable.PRESENSOR_STEPS))
                // Points are appended in cursor order onto any points already in the list.
                recordManager.runningInfo.pointList.add(point)
            } while (cursor.moveToNext())
        }
        // Closing here means the cursor cannot be reused by the caller.
        cursor.close()
    }
}
