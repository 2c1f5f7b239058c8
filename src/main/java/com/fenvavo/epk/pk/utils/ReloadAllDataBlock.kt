/*
 * Reads every summary row with the given rid and appends each one as a DaysBean to the list held
 * in the shared ObjectRef, which the caller reads after the block runs. The block itself returns
 * nothing, and every bean gets the caller's detailid rather than a value from the row.
 */
package com.fenvavo.epk.pk.utils

import android.database.sqlite.SQLiteDatabase
import com.blankj.utilcode.util.TimeUtils
import com.fenvavo.epk.bean.DaysBean
import com.fenvavo.epk.pk.entity.SummaryTable
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.db.select

class ReloadAllDataBlock(private val rids: Long, private val checheList: Ref.ObjectRef<MutableList<DaysBean>>, private val detailid: String) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        db.select(SummaryTable.TABLE_NAME).whereArgs("rid = {rid}",
                "rid" to rids).exec {
            while (this.moveToNext()) {
                val daysBean = DaysBean()
                with(SummaryTable) {
                    daysBean.rid = getLong(getColumnIndex(ID))
                    daysBean.distance = numberFormat(getDouble(getColumnIndex(DIST)), 2)
                    daysBean.detailid = detailid
                    daysBean.time = getInt(getColumnIndex(TIME)).toString()
                    daysBean.starttime = getString(getColumnIndex(DATE)).toString()
                    daysBean.pace = getString(getColumnIndex(PACE))
                    daysBean.type = getString(getColumnIndex(TYPE))
                    // The stored date text is turned into millis once, then formatted three times
                    // to fill the separate year, month and day fields.
                    val time = TimeUtils.string2Millis(daysBean.starttime)
                    daysBean.year = TimeUtils.millis2String(time, "yyyy")
                    daysBean.month = TimeUtils.millis2String(time, "MM")
                    daysBean.day = TimeUtils.millis2String(time, "dd")
                    daysBean.image = ""
                    // The list is changed in place, so beans pile up across calls that share the
                    // same ObjectRef.
                    checheList.element.add(daysBean)
                }
            }
        }
    }
}
