/*
 * Restores the running time, paused time and start time of recordManager's runningInfo from the
 * first summary row. If the cursor is empty, these values stay unchanged.
 */
package com.fenvavo.epk.pk.run

import android.database.Cursor
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.pk.utils.DateTimeUtils

internal class TimeoutCheckCursorHandler(private val recordManager: RecordManagerImp) : (Cursor) -> Unit {
    override fun invoke(cursor: Cursor) {
        if (cursor.moveToFirst()) {
            recordManager.runningInfo.second = cursor.getInt(cursor.getColumnIndex(SummaryTable.TIME))
            recordManager.runningInfo.pauseSecond = cursor.getInt(cursor.getColumnIndex(SummaryTable.TIMEPAUSE))
            // DATE is stored as a string and converted to milliseconds by DateTimeUtils.
            recordManager.runningInfo.startTimeMillis =
                    DateTimeUtils.getTimeMillis(cursor.getString(cursor.getColumnIndex(SummaryTable.DATE)))
        }
        cursor.close()
    }
}
