/*
 * Collects summary rows with a dist of at least 0.1 and no detailid, turning each into a DaysBean
 * appended to the caller's shared list. The row mapping matches ReloadAllDataBlock, except that
 * detailid is left unset.
 */
package com.fenvavo.epk.pk.utils

import android.database.sqlite.SQLiteDatabase
import com.blankj.utilcode.util.TimeUtils
import com.fenvavo.epk.bean.DaysBean
import com.fenvavo.epk.pk.entity.SummaryTable
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.db.select

class UnUpRecordBlock(private val checheList: Ref.ObjectRef<MutableList<DaysBean>>) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        // A null detailid marks a row not yet given one; a row with dist 0.05 is left out, while
        // one with 0.1 is kept.
        db.select(SummaryTable.TABLE_NAME).whereArgs("dist >= 0.1 and detailid is null").exec {
            while (this.moveToNext()) {
                val daysBean = DaysBean()
                with(SummaryTable) {
                    daysBean.rid = getLong(getColumnIndex(ID))
                    daysBean.distance = numberFormat(getDouble(getColumnIndex(DIST)), 2)
                    daysBean.time = getInt(getColumnIndex(TIME)).toString()
                    daysBean.starttime = getString(getColumnIndex(DATE)).toString()
                    daysBean.pace = getString(getColumnIndex(PACE))
                    daysBean.type = getString(getColumnIndex(TYPE))
                    val time = TimeUtils.string2Millis(daysBean.starttime)
                    daysBean.year = TimeUtils.millis2String(time, "yyyy")
                    daysBean.month = TimeUtils.millis2String(time, "MM")
                    daysBean.day = TimeUtils.millis2String(time, "dd")
                    daysBean.image = ""
                    // Beans are added in cursor order, and the list is not cleared first.
                    checheList.element.add(daysBean)
                }
            }
        }
    }
}
