/*
 * Selects the summary row for one rid and parses it with SummaryMapper, returning a RecordSummary
 * that may be null.
 */
package com.fenvavo.epk.pk.result

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.entity.RecordSummary
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.pk.utils.byId
import com.fenvavo.epk.pk.utils.parseOpt
import org.jetbrains.anko.db.select

class SummaryQuery(private val rid: Long?) : (SQLiteDatabase) -> RecordSummary? {
    override fun invoke(db: SQLiteDatabase): RecordSummary? {
        // rid must be non-null, or the !! throws.
        val data = db.select(SummaryTable.TABLE_NAME).byId(rid!!).parseOpt(SummaryMapper)
        return data
    }
}
