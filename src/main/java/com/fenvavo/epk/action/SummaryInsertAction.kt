/*
 * Runs against the database to store one HuMiSportsBean as a SummaryTable row. The new row id goes
 * into the caller's LongRef. A successful insert then registers the id in the fragment's idList
 * and uploadingIds and asks the fragment for that workout's detail.
 */
package com.fenvavo.epk.action

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.bean.HuMiSportsBean
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.utils.AppInfoUtils
import com.fenvavo.epk.utils.GeoHash
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.db.insert

class SummaryInsertAction(
    val rid: Ref.LongRef,
    val sports: HuMiSportsBean,
    private val actionFragment: ActionFramgent,
    val geoHash: GeoHash
) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        // STEPS is averageStepFrequency times sportTime/60, truncated. For example, frequency 150
        // and sportTime 1800 give 150 × 30.0 = 4500. MODE and TYPE get the same judgeMiDongType
        // value. LAT and LNG take elements 0 and 1 of geoHash.decode(location).
        db.insert(SummaryTable.TABLE_NAME,
            SummaryTable.DATE to DateTimeUtils.stampToDate(sports.startTime),
            SummaryTable.AVGBPM to sports.averageHeartRate,
            SummaryTable.DIST to sports.distance,
            SummaryTable.PACE to sports.averagePace,
            SummaryTable.STEPS to (sports.averageStepFrequency * (sports.sportTime.toDouble() / 60)).toInt(),
            SummaryTable.STEPF to sports.averageStepFrequency,
            SummaryTable.SP to 0.0,
            SummaryTable.POS to "",
            SummaryTable.ENERGY to sports.calories,
            SummaryTable.HM to 0,
            SummaryTable.TIME to sports.sportTime,
            SummaryTable.MODE to actionFragment.judgeMiDongType(sports.type, sports.device),//运动类型
            SummaryTable.TYPE to actionFragment.judgeMiDongType(sports.type, sports.device),//运动类型
            SummaryTable.KSID to EpkApp.get().userInfo.ksid,
            SummaryTable.CLIMB to 0.0,
            SummaryTable.MAXSP to 0.0,
            SummaryTable.MINSP to 0.0,
            SummaryTable.POINTS to 0,
            SummaryTable.VER to "3.0",
            SummaryTable.APPVER to AppInfoUtils.getAppVer(actionFragment.context!!),
            SummaryTable.LAT to geoHash.decode(sports.location)[0],
            SummaryTable.LNG to geoHash.decode(sports.location)[1],
            SummaryTable.FM to 0,
            SummaryTable.TUUID to sports.device,
            SummaryTable.CACHE to 1,
            SummaryTable.MODEL to "",
            SummaryTable.EXTRA to "{\"action\":\"\",\"dev\":\"${AppInfoUtils.getAppDevInfo(actionFragment.context!!)}\",\"problem\":\"0\"}").let {
            // insert returns the new row id, or -1 if the insert fails. A valid id is recorded in
            // both lists before the detail fetch for that row.
            rid.element = it
            if (it != -1L) {
                // The id is recorded before getmidongSportDetail is called, so both lists already
                // hold it when the detail request starts.
                actionFragment.idList.add(rid.element!!)
                actionFragment.uploadingIds.add(rid.element!!)
                // startTime and device are passed along with the row id for the detail request.
                actionFragment.getmidongSportDetail(rid.element!!, sports.startTime,sports.device)
            }

        }
    }
}
