package com.fenvavo.epk.pk.result

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.bean.PixelBean
import com.fenvavo.epk.bean.ResultDataDb1
import com.fenvavo.epk.pk.entity.PointTable
import com.fenvavo.epk.pk.entity.RecordPoint
import com.fenvavo.epk.pk.entity.RecordSummary
import com.fenvavo.epk.pk.entity.ResultLatLng
import com.fenvavo.epk.pk.entity.SummaryExtra
import com.fenvavo.epk.pk.utils.SelectPointListBlock
import com.fenvavo.epk.pk.utils.byId
import com.google.gson.Gson
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.select

// The reads ResultDataFragment runs inside DatabaseOpenHelper.use { }, one run (rid) each.

/** The summary row of rid; throws when rid is null or has no row. */
fun SQLiteDatabase.summaryQuery(rid: Long?): RecordSummary = SummaryQuery(rid)(this)!!

/**
 * The run was cut off: its summary extra records time for which the app was killed (while running
 * or paused). A run without summary or extra is not.
 */
fun SQLiteDatabase.isAbortCase(rid: Long): Boolean {
    val extra = SummaryQuery(rid)(this)?.extra
    if (extra.isNullOrEmpty()) return false
    val summaryExtra = Gson().fromJson(extra, SummaryExtra::class.java) ?: return false
    return summaryExtra.killedTime > 0 || summaryExtra.pauseKilledTime > 0 || summaryExtra.runningKilledTime > 0
}

/** The result of rid as the share and photo screens take it, with the given sport type; null without a row. */
fun SQLiteDatabase.Db1Query(rid: Long, type: String): ResultDataDb1? {
    val result = ResultQuery(rid)(this) ?: return null
    val db1 = ResultDataDb1(result.date, result.time, result.dist, result.speed, result.pace, result.steps,
        result.stepf, result.energy, type, result.extra, "3")
    if (result.detailid != null) {
        db1.detailid = result.detailid
    }
    return db1
}

/** A PixelBean carrying the result of rid; its screen points are filled in once the map has them. */
fun SQLiteDatabase.pixellistQuery(rid: Long): PixelBean {
    val pixelBean = PixelBean()
    val summary = SummaryQuery(rid)(this)
    if (summary != null) {
        pixelBean.result = Db1Query(rid, summary.type)
    }
    return pixelBean
}

/** The track points of rid (position, state, speed, distance so far), in recorded order. */
fun SQLiteDatabase.latlngQuery(rid: Long): List<ResultLatLng> =
    select(PointTable.TABLE_NAME, PointTable.LAT, PointTable.LNG, PointTable.STATE, PointTable.PRESP, PointTable.DIST)
        .byId(rid).parseList(classParser<ResultLatLng>())

/** The moving points of rid with a position and their speed, for the speed layer; none for indoor types. */
fun SQLiteDatabase.SpeedList(rid: Long, type: String): List<ResultLatLng> {
    if (type in EpkTypeConfig.shinei) return emptyList()
    return latlngQuery(rid).filter { it.state == 0 && it.lat != 0.0 && it.lng != 0.0 }
}

/** The points of rid with a position and an altitude, for the height layer; none for indoor types. */
fun SQLiteDatabase.heightList(rid: Long, type: String): List<RecordPoint> {
    if (type in EpkTypeConfig.shinei) return emptyList()
    return SelectPointListBlock(rid)(this).filter { it.lat != 0.0 && it.lng != 0.0 && it.alt != 0.0 }
}
