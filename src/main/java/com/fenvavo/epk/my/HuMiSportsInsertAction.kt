/*
 * Writes one downloaded sports record as a new summary row with CACHE set to 1. Totals are copied
 * from the bean, and fields the bean lacks are filled with zero or empty values. The new row id
 * goes into the shared rid holder for the caller to read.
 */
package com.fenvavo.epk.my

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.bean.HuMiSportsBean
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.utils.AppInfoUtils
import com.fenvavo.epk.utils.GeoHash
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.db.insert

/**
 * 插入华米记录
 */
internal class HuMiSportsInsertAction(private val rid: Ref.LongRef, private val bean: HuMiSportsBean, private val activity: RecordActivity, private val geoHash: GeoHash) : Function1<SQLiteDatabase, Unit> {
    override fun invoke(db: SQLiteDatabase) {
        // SQLiteDatabase insert returns the new row id, or -1 when the row is rejected, and either
        // value becomes rid.element.
        rid.element = db.insert(SummaryTable.TABLE_NAME,
                SummaryTable.DATE to DateTimeUtils.stampToDate(bean.startTime),
                SummaryTable.AVGBPM to bean.averageHeartRate,
                SummaryTable.DIST to bean.distance,
                SummaryTable.PACE to bean.averagePace,
                SummaryTable.STEPS to (bean.averageStepFrequency * (bean.sportTime.toDouble() / 60)).toInt(),
                SummaryTable.STEPF to bean.averageStepFrequency,
                SummaryTable.SP to 0.0,
                SummaryTable.POS to "",
                SummaryTable.ENERGY to bean.calories,
                SummaryTable.HM to 0,
                SummaryTable.TIME to bean.sportTime,
                SummaryTable.MODE to activity.judgeMiDongType(bean.type, bean.device),
                SummaryTable.TYPE to activity.judgeMiDongType(bean.type, bean.device),
                SummaryTable.KSID to EpkApp.get().getUserInfo().ksid,
                SummaryTable.CLIMB to 0.0,
                SummaryTable.MAXSP to 0.0,
                SummaryTable.MINSP to 0.0,
                SummaryTable.POINTS to 0,
                SummaryTable.VER to "3.0",
                SummaryTable.APPVER to AppInfoUtils.getAppVer(activity),
                SummaryTable.LAT to geoHash.decode(bean.location).get(0),
                SummaryTable.LNG to geoHash.decode(bean.location).get(1),
                SummaryTable.FM to 0,
                SummaryTable.TUUID to bean.device,
                SummaryTable.CACHE to 1,
                SummaryTable.MODEL to "",
                SummaryTable.EXTRA to "" + "{\"action\":\"\""
                        + ",\"dev\":\"" + AppInfoUtils.getAppDevInfo(activity) + "\""
                        + ",\"problem\":\"0\"}")
    }
}
