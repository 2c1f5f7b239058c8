/*
 * Reports through the shared BooleanRef whether the summary table already has a row for a given
 * detailid; the caller reads the flag after the block runs.
 */
package com.fenvavo.epk.pk.utils

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.entity.HuMiRid
import com.fenvavo.epk.pk.entity.SummaryTable
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select

class SelectDetailIdBlock(private val detailid: String, private val boolean: Ref.BooleanRef) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        // parseOpt yields null when no row matches, and a parsed rid of 0 is treated the same as
        // no match.
        val result =  db.select(SummaryTable.TABLE_NAME, SummaryTable.ID).whereArgs("detailid = {detailid}","detailid" to detailid)
                .parseOpt(classParser<HuMiRid>())
        // true when no stored summary carries this detailid yet
        if (result != null && result.rid != 0L) {
            boolean.element = false
        }else{
            boolean.element = true
        }
    }
}
