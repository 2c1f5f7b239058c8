/*
 * Reads the milestone point rows selected by byId for one record id and maps each row through
 * MilePointMapper.
 */
package com.fenvavo.epk.my

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.entity.MileStonePointTable
import com.fenvavo.epk.pk.entity.RecordMilePoint
import com.fenvavo.epk.pk.utils.byId
import com.fenvavo.epk.pk.utils.parseList
import org.jetbrains.anko.db.select

internal class MilePointQuery(private val rid: Long?) : Function1<SQLiteDatabase, List<RecordMilePoint>> {

    override fun invoke(db: SQLiteDatabase): List<RecordMilePoint> {
        return db
                .select(MileStonePointTable.TABLE_NAME)
                .byId(rid!!)
                .parseList(MilePointMapper)
    }
}
