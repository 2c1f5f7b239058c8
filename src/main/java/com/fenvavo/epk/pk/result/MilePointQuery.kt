/*
 * Selects the mile stone point rows for one rid and parses them with MilePointMapper into a list.
 */
package com.fenvavo.epk.pk.result

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.entity.MileStonePointTable
import com.fenvavo.epk.pk.entity.RecordMilePoint
import com.fenvavo.epk.pk.utils.byId
import com.fenvavo.epk.pk.utils.parseList
import org.jetbrains.anko.db.select

class MilePointQuery(private val rid: Long?) : (SQLiteDatabase) -> List<RecordMilePoint> {
    override fun invoke(db: SQLiteDatabase): List<RecordMilePoint> {
        // rid must be non-null, or the !! throws a NullPointerException.
        val data = db.select(MileStonePointTable.TABLE_NAME).byId(rid!!).parseList(MilePointMapper)
        return data;
    }
}
