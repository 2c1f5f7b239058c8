/*
 * Writes one cached summary row from a downloaded workout summary and returns the new row id
 * through the shared rid reference, where the caller can read it after the database block. Most
 * columns are copied from the bean. The remaining columns are fixed values or derived values, or
 * come from the activity and the app.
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

class MiDongSummaryInsert(val rid: Ref.LongRef, val bean: HuMiSportsBean, val activity: RecordActivity, val geoHash: GeoHash) : Function1<SQLiteDatabase, Unit> {
    override fun invoke(it: SQLiteDatabase) {
        // The steps column is derived as step frequency times sportTime/60. For example, a
        // frequency of 170 and a sportTime of 1800 give 170 × 30 = 5100. MODE and TYPE both take
        // the same result from judgeMiDongType. LAT and LNG are elements 0 and 1 of the GeoHash
        // decode of bean.location, which is decoded once for each column. CACHE set to 1 marks the
        // row as cached, and deleteCacheRecord removes such rows when the detail download fails.
        rid.element = it.insert(SummaryTable.TABLE_NAME,
                SummaryTable.DATE to DateTimeUtils.stampToDate(bean.startTime),
                SummaryTable.AVGBPM to bean.averageHeartRate,
                SummaryTable.DIST to bean.distance,
                SummaryTable.PACE to bean.averagePace,
                SummaryTable.STEPS to (bean.averageStepFrequency * (bean.sportTime.toDouble()/60)).toInt(),
                SummaryTable.STEPF to bean.averageStepFrequency,
                SummaryTable.SP to 0.0,
                SummaryTable.POS to "",
                SummaryTable.ENERGY to bean.calories,
                SummaryTable.HM to 0,
                SummaryTable.TIME to bean.sportTime,
                SummaryTable.MODE to activity.judgeMiDongType(bean.type, bean.device),
                SummaryTable.TYPE to activity.judgeMiDongType(bean.type, bean.device),
                SummaryTable.KSID to EpkApp.get().userInfo.ksid,
                SummaryTable.CLIMB to 0.0,
                SummaryTable.MAXSP to  0.0,
                SummaryTable.MINSP to 0.0,
                SummaryTable.POINTS to 0,
                SummaryTable.VER to "3.0",
                SummaryTable.APPVER to AppInfoUtils.getAppVer(activity),
                SummaryTable.LAT to geoHash.decode(bean.location)[0],
                SummaryTable.LNG to geoHash.decode(bean.location)[1],
                SummaryTable.FM to 0,
                SummaryTable.TUUID to bean.device,
                SummaryTable.CACHE to 1,
                SummaryTable.MODEL to "",
                SummaryTable.EXTRA to "{\"action\":\"\",\"dev\":\"${AppInfoUtils.getAppDevInfo(activity)}\",\"problem\":\"0\"}"
        )
    }

}
