/*
 * Removes the rows for one record id from the summary, track point, milestone and mark point
 * tables, then closes the database it was given. That connection can't be used again afterwards.
 * An id with no matching rows deletes nothing and raises no error.
 */
package com.fenvavo.epk.my

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.entity.MarkPointTable
import com.fenvavo.epk.pk.entity.MileStonePointTable
import com.fenvavo.epk.pk.entity.PointTable
import com.fenvavo.epk.pk.entity.SummaryTable

internal class DeleteCacheRecordAction(private val rid: Long) : Function1<SQLiteDatabase, Unit> {
    override fun invoke(db: SQLiteDatabase) {
        // 删除总结表中的数据
        db.delete(SummaryTable.TABLE_NAME, "rid = ?", arrayOf(rid.toString()))
        // 删除轨迹点
        db.delete(PointTable.TABLE_NAME, "rid = ?", arrayOf(rid.toString()))
        // 删除里程碑
        db.delete(MileStonePointTable.TABLE_NAME, "rid = ?", arrayOf(rid.toString()))
        // 删除标记点
        db.delete(MarkPointTable.TABLE_NAME, "rid = ?", arrayOf(rid.toString()))
        db.close()
    }
}
