/*
 * Checks whether the summary for a date lacks a usable rid. The answer goes into a caller-held
 * BooleanRef, because the function itself returns Unit.
 */
package com.fenvavo.epk.my

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.entity.HuMiRid
import com.fenvavo.epk.pk.entity.SummaryTable
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select

class SelectRidQuery(
        private val date: String,
        private val booleanRef: Ref.BooleanRef
) : Function1<SQLiteDatabase, Unit> {

    override fun invoke(db: SQLiteDatabase) {
        val record: HuMiRid? = db
                .select(SummaryTable.TABLE_NAME, SummaryTable.ID)
                .whereArgs("date = {date}", "date" to date)
                .parseOpt(classParser<HuMiRid>())
        // True when no summary with a valid rid exists for this date
        booleanRef.element = record == null || record.rid == 0L
    }
}
