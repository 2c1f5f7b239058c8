/*
 * Rebuilds the kilometre milestone list of a resumed run from a cursor over MileStonePointTable.
 * Each row becomes a MileStonePoint stamped with the rid from RunningLiveInfo and is appended to
 * recordManager.runningInfo.mps, and the cursor is closed at the end.
 */
package com.fenvavo.epk.pk.run

import android.database.Cursor
import com.fenvavo.epk.pk.entity.MileStonePoint
import com.fenvavo.epk.pk.entity.MileStonePointTable
import com.fenvavo.epk.pk.run.newrun.RunningLiveInfo

internal class ResumeMileStonePointReader(private val recordManager: RecordManagerImp) : (Cursor) -> Unit {
    override fun invoke(cursor: Cursor) {
        // An empty cursor skips the loop entirely and adds no milestones.
        if (cursor.moveToFirst()) {
            do {
                val mps = MileStonePoint()
                // km is read as an Int here, unlike the Double km read for mark points.
                mps.km = cursor.getInt(cursor.getColumnIndex(MileStonePointTable.KM))
                mps.lat = cursor.getDouble(cursor.getColumnIndex(MileStonePointTable.LAT))
                mps.lng = cursor.getDouble(cursor.getColumnIndex(MileStonePointTable.LNG))
                // Highest and lowest altitude are restored together with the time each was
                // reached.
                mps.maxAlt = cursor.getDouble(cursor.getColumnIndex(MileStonePointTable.MAXALT))
                mps.miniAlt = cursor.getDouble(cursor.getColumnIndex(MileStonePointTable.MINIALT))
                mps.maxAltTime = cursor.getInt(cursor.getColumnIndex(MileStonePointTable.MAXALTTIME))
                mps.miniAltTime = cursor.getInt(cursor.getColumnIndex(MileStonePointTable.MINIALTTIME))
                mps.time = cursor.getInt(cursor.getColumnIndex(MileStonePointTable.TIME))
                mps.sp = cursor.getDouble(cursor.getColumnIndex(MileStonePointTable.SP))
                mps.dur = cursor.getInt(cursor.getColumnIndex(MileStonePointTable.DUR))
                mps.steps = cursor.getInt(cursor.getColumnIndex(MileStonePointTable.STEPS))
                // Total, system and sensor step counts are kept in separate fields, so each has
                // its own column and none is derived from another.
                mps.sysSteps = cursor.getInt(cursor.getColumnIndex(MileStonePointTable.SYSSTEPS))
                mps.sensorSteps = cursor.getInt(cursor.getColumnIndex(MileStonePointTable.SENSORSTEPS))
                mps.stepf = cursor.getInt(cursor.getColumnIndex(MileStonePointTable.STEPF))
                mps.avgbpm = cursor.getInt(cursor.getColumnIndex(MileStonePointTable.AVGBPM))
                mps.pacesteps = cursor.getInt(cursor.getColumnIndex(MileStonePointTable.PACE_STEPS))
                mps.climb = cursor.getDouble(cursor.getColumnIndex(MileStonePointTable.CLIMB))
                mps.energy = cursor.getDouble(cursor.getColumnIndex(MileStonePointTable.ENERGY))
                // rid is taken from the live run bean, not from the row, so the bean must be
                // loaded before this reader runs.
                mps.rid = RunningLiveInfo.sIntance.runningInfoBean.rid
                mps.pace = cursor.getDouble(cursor.getColumnIndex(MileStonePointTable.PACE))
                // Appended in cursor order, so the milestone order follows the query's ordering.
                recordManager.runningInfo.mps.add(mps)
            } while (cursor.moveToNext())
        }
        // Closed even when no row was read.
        cursor.close()
    }
}
