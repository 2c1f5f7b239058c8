/*
 * Loads the point rows for one run id, copying each row's column map into a new HashMap to build a
 * RecordPoint.
 */
package com.fenvavo.epk.pk.utils

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.entity.PointTable
import com.fenvavo.epk.pk.entity.RecordPoint
import org.jetbrains.anko.db.select

class SelectPointListBlock(private val rid: Long) : (SQLiteDatabase) -> List<RecordPoint> {
    override fun invoke(db: SQLiteDatabase): List<RecordPoint> {
        return db.select(PointTable.TABLE_NAME).byId(rid).parseList { RecordPoint(HashMap(it)) }
    }
}
