/*
 * Reads the summary row for one record id through byId and maps it with SummaryMapper. The result
 * is nullable.
 */
package com.fenvavo.epk.my

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.entity.RecordSummary
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.pk.utils.byId
import com.fenvavo.epk.pk.utils.parseOpt
import org.jetbrains.anko.db.select

internal class SummaryQuery(private val rid: Long?) : Function1<SQLiteDatabase, RecordSummary?> {

    override fun invoke(db: SQLiteDatabase): RecordSummary? {
        return db
                .select(SummaryTable.TABLE_NAME)
                .byId(rid!!)
                .parseOpt(SummaryMapper)
    }
}
