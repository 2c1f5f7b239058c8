/*
 * A cursor callback used by FinalCheckProblemAction. It walks the run's milestone rows and sets
 * each row's STEPS to one of its stored step counts, updating the row by its _id.
 */
package com.fenvavo.epk.pk.run

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.entity.MileStonePointTable
import org.jetbrains.anko.db.update
import kotlin.jvm.internal.Ref

internal class MileStoneStepsFix(private val db: SQLiteDatabase, private val maxType: Ref.IntRef) : (Cursor) -> Unit {
    override fun invoke(cursor: Cursor) {
        // On an empty cursor, moveToFirst returns false, so no rows are updated.
        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getInt(cursor.getColumnIndex(MileStonePointTable.ID))
                var systeps = cursor.getInt(cursor.getColumnIndex(MileStonePointTable.SYSSTEPS))
                var sensorsteps = cursor.getInt(cursor.getColumnIndex(MileStonePointTable.SENSORSTEPS))
                var pacesteps = cursor.getInt(cursor.getColumnIndex(MileStonePointTable.PACE_STEPS))
                // maxType 1 picks the system count and 2 picks the sensor count. Any other value,
                // such as 0 or 3, picks the pace count. For example, maxType 2 with a sensor count
                // of 5200 writes STEPS = 5200.
                db.update(MileStonePointTable.TABLE_NAME, MileStonePointTable.STEPS to when (maxType.element) {
                    1 -> systeps
                    2 -> sensorsteps
                    else -> {
                        pacesteps
                    }
                }).whereArgs("_id = {_id}", "_id" to id)
                        .exec()
            } while (cursor.moveToNext())
        }
    }
}
