/*
 * Runs against the database to check SummaryTable for a row on the given date. It writes the
 * result into the caller's BooleanRef, which the caller reads after the block has run.
 */
package com.fenvavo.epk.action

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.entity.HuMiRid
import com.fenvavo.epk.pk.entity.SummaryTable
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select

class RidExistenceLookup(
    private val data: String,
    private val exists: Ref.BooleanRef
) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        // Only the ID column is selected and parsed into HuMiRid. parseOpt gives null when no row
        // matches the date.
        db.select(SummaryTable.TABLE_NAME, SummaryTable.ID)
            .whereArgs("date = {date}", "date" to data)
            .parseOpt(classParser<HuMiRid>()).also {
                // set to true when no summary row with a rid exists for the date
                if (it == null || it.rid == 0L) {
                    exists.element = true
                } else {
                    exists.element = false

                }
            }
    }
}
