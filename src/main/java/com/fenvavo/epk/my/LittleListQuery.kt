/*
 * Loads the id, detail id and cache of each summary row that has no detail id yet and a dist of at
 * least 0.1.
 */
package com.fenvavo.epk.my

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.entity.RecordMini2
import com.fenvavo.epk.pk.entity.SummaryTable
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select

internal object LittleListQuery : Function1<SQLiteDatabase, List<RecordMini2>> {

    override fun invoke(db: SQLiteDatabase): List<RecordMini2> {
        return db
                .select(SummaryTable.TABLE_NAME, SummaryTable.ID, SummaryTable.DETAILID, SummaryTable.CACHE)
                .whereArgs("dist >= 0.1 and detailid is null")
                .parseList(classParser())
    }
}
