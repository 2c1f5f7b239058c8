package com.fenvavo.epk.pk.utils

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.entity.DeleteRecord
import com.fenvavo.epk.pk.entity.MarkPointTable
import com.fenvavo.epk.pk.entity.MileStonePointTable
import com.fenvavo.epk.pk.entity.PointTable
import com.fenvavo.epk.pk.entity.RecordResponse
import org.jetbrains.anko.db.RowParser
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.update

object RunRecordTransaction {
    /** Reads a selected detailid column; NULL (not uploaded) gives a DeleteRecord without id. */
    val deleteStringParser: RowParser<DeleteRecord> = classParser()
}

/**
 * Stamps the detail id the server gave an uploaded run on its track, kilometre and mark points.
 */
fun recordTransaction(response: RecordResponse, rid: Long): SQLiteDatabase.() -> Unit = {
    val detailid = response.detailid.toLong()
    update(PointTable.TABLE_NAME, PointTable.DETAILID to detailid).whereArgs("rid = {rid}", "rid" to rid).exec()
    update(MileStonePointTable.TABLE_NAME, MileStonePointTable.DETAILID to detailid).whereArgs("rid = {rid}", "rid" to rid).exec()
    update(MarkPointTable.TABLE_NAME, MarkPointTable.DETAILID to detailid).whereArgs("rid = {rid}", "rid" to rid).exec()
}
