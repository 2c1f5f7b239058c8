/*
 * Fetches the summary-table row for one rid, selecting sixteen columns and building a ResultDataDb
 * with Anko's classParser. The column order has to match the constructor parameters of
 * ResultDataDb.
 */
package com.fenvavo.epk.pk.result

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.entity.ResultDataDb
import com.fenvavo.epk.pk.entity.SummaryTable
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select

class ResultQuery(private val rid: Long?) : (SQLiteDatabase) -> ResultDataDb? {
    override fun invoke(db: SQLiteDatabase): ResultDataDb? {
        // rid must be non-null, or !! throws before the query runs. parseOpt returns null when no
        // row matches and throws when more than one does.
        return db.select(SummaryTable.TABLE_NAME, SummaryTable.DATE, SummaryTable.TIME, SummaryTable.DIST,
            SummaryTable.SP, SummaryTable.PACE, SummaryTable.STEPS, SummaryTable.STEPF, SummaryTable.ENERGY,
            SummaryTable.TYPE, SummaryTable.EXTRA, SummaryTable.DETAILID, SummaryTable.CLIMB,
            SummaryTable.NOWCLIMB, SummaryTable.MOSTCLIMB, SummaryTable.SUBCLIMB, SummaryTable.MAXSP)
            .whereArgs("rid = {rid}", "rid" to rid!!)
            .exec { parseOpt(classParser<ResultDataDb>()) }
    }
}
