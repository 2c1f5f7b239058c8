/*
 * A cursor callback that rewrites each point row's step values from the source that maxType
 * selects. It reads the current and previous counts for the system, sensor and pace sources, and
 * writes the chosen pair into STEPS and PRESTEPS. It needs every column it reads to be in the
 * select that FinalCheckProblemAction builds.
 */
package com.fenvavo.epk.pk.run

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.entity.PointTable
import org.jetbrains.anko.db.update
import kotlin.jvm.internal.Ref

/**
 * 修正选定的步数
 */
internal class PointStepsFix(private val db: SQLiteDatabase, private val maxType: Ref.IntRef) : (Cursor) -> Unit {
    override fun invoke(cursor: Cursor) {
        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getInt(cursor.getColumnIndex(PointTable.ID))
                var systeps = cursor.getInt(cursor.getColumnIndex(PointTable.SYS_STEPS))
                var sensorsteps = cursor.getInt(cursor.getColumnIndex(PointTable.SEN_STEPS))
                var pacesteps = cursor.getInt(cursor.getColumnIndex(PointTable.PACE_STEPS))
                var presystem = cursor.getInt(cursor.getColumnIndex(PointTable.PRESYS_STEPS))
                var presensor = cursor.getInt(cursor.getColumnIndex(PointTable.PRESENSOR_STEPS))
                var prepace = cursor.getInt(cursor.getColumnIndex(PointTable.PREPACE_STEPS))

                // STEPS and PRESTEPS are both chosen by the same maxType, so a row never mixes
                // step sources. For example, with maxType 1 and system counts of 3000 and 2900,
                // the row gets STEPS 3000 and PRESTEPS 2900.
                db.update(PointTable.TABLE_NAME,
                        PointTable.STEPS to when (maxType.element) {
                            1 -> {
                                systeps
                            }
                            2 -> {
                                sensorsteps
                            }
                            else -> {
                                pacesteps
                            }
                        },
                        PointTable.PRESTEPS to when (maxType.element) {
                            1 -> presystem
                            2 -> presensor
                            else -> prepace
                        }
                ).whereArgs("_id = {_id}", "_id" to id)
                        .exec()
            } while (cursor.moveToNext())
        }
        // This line is reached even when the cursor had no rows, so the log does not show that any
        // row was changed.
        AppLogger.logger("修改步数完成")
        // The cursor is closed after the loop ends, whether or not it had any rows.
        cursor.close()
    }
}
