/*
 * Reads the detailid column from the summary row of one run and returns it as a DeleteRecord, or
 * null when no summary row has that rid.
 */
package com.fenvavo.epk.pk.utils

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.entity.DeleteRecord
import com.fenvavo.epk.pk.entity.SummaryTable
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select

class DeleteRecordQuery(private val rid: Long) : (SQLiteDatabase) -> DeleteRecord? {
    override fun invoke(db: SQLiteDatabase): DeleteRecord? {
        return db.select(SummaryTable.TABLE_NAME, SummaryTable.DETAILID)
                .whereArgs("rid = ${rid}")
                .parseOpt(classParser<DeleteRecord>())
    }

}
