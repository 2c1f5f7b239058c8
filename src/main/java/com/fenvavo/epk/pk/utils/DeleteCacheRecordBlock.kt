/*
 * Removes every row tied to one run id from the summary, point, milestone and mark tables, then
 * closes the database it was given.
 */
package com.fenvavo.epk.pk.utils

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.entity.MarkPointTable
import com.fenvavo.epk.pk.entity.MileStonePointTable
import com.fenvavo.epk.pk.entity.PointTable
import com.fenvavo.epk.pk.entity.SummaryTable

class DeleteCacheRecordBlock(private val rid: Long) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        db.delete(SummaryTable.TABLE_NAME, "rid = ?", arrayOf(rid.toString()))
        db.delete(PointTable.TABLE_NAME, "rid = ?", arrayOf(rid.toString()))
        db.delete(MileStonePointTable.TABLE_NAME, "rid = ?", arrayOf(rid.toString()))
        db.delete(MarkPointTable.TABLE_NAME, "rid = ?", arrayOf(rid.toString()))
        // Closing comes after all four deletes, since each of them needs the open handle.
        db.close()
    }
}
