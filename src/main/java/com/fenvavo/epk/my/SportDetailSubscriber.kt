/*
 * Downloads one workout detail, stores its track points against summary row rid and then asks the
 * activity to upload that row. The JSON is parsed and the points are inserted on a background
 * thread. Each segment produces one insert into PointTable, using the GCJ-02 coordinate and the
 * default fields of a new Point. Failures from the request or from the background work go to
 * onError, which requests the record again or, after the retries run out, drops the cached row and
 * takes it out of the activity's pendingNormezoIds.
 */
package com.fenvavo.epk.my

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fenvavo.epk.bean.HuMiSportsDetail
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.entity.Point
import com.fenvavo.epk.pk.entity.PointTable
import com.fenvavo.epk.utils.CoordinateConverter2
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import rx.Subscriber
import logging.Logger2

 /**
  * The retryCount reference is shared by the attempts for one record, so the retry limit applies
  * across the new subscribers created by getSportDetail.
  */
 class SportDetailSubscriber(val rid: Long, val activity: RecordActivity, val index: Int, val retryCount: Ref.IntRef) : Subscriber<JsonObject>() {

    override fun onCompleted() {
        // Shows the total number of records and the position of the record now being downloaded.
        activity.loadingDialog!!.setContext("总计" + activity.huaminumber + "条跑表数据，正在下载第${index}条。")
    }

    override fun onError(e: Throwable) {
        // Counts 0 through 3 still retry, so up to four new requests are made before the record is
        // dropped.
        if (retryCount.element <= 3) {
            activity.getSportDetail(rid, index)
            retryCount.element = retryCount.element + 1
        } else {
            // Removing the id and deleting the cached summary prevents an orphan row from staying
            // without a track.
            activity.pendingNormezoIds.remove(rid)
            activity.deleteCacheRecord(rid)
            // The dialog closes only after the last outstanding record has been handled.
            if (activity.pendingNormezoIds.size == 0){
                activity.loadingDialog!!.cancel()
            }
        }
    }

    override fun onNext(jsonObject: JsonObject?) {
        Logger2.e(jsonObject)
        jsonObject?.let {
            // Exceptions raised while parsing or inserting are sent back to onError on the UI
            // thread and use up a retry.
            doAsync({ e -> activity.runOnUiThread { this@SportDetailSubscriber.onError(e) } }) {
                val gson = Gson()
                val bean = gson.fromJson<HuMiSportsDetail>(jsonObject.toString(), SportDetailTypeToken().type)
                val latitudeLongitude = bean.latitudeLongitude
                val split = latitudeLongitude.split(";")
                // The sums carry over from segment to segment, so each segment moves from the
                // previous point instead of giving an absolute position.
                var lat = 0L
                var lng = 0L
                split.forEachIndexed { index, s ->
                    val latLng = s.toString().split(",");
                    if (latLng.size >= 2) {
                        // Coordinates are delta-encoded and scaled by 1e8
                        lat += latLng[0].toLong()
                        lng += latLng[1].toLong()
                        // The sums are divided by 1e8 to give degrees before the conversion, for
                        // example 3000000000 becomes 30.0.
                        var gcj02Point = CoordinateConverter2.toGCJ02Point(lat / 100000000.0, lng / 100000000.0)
                        val point = Point(rid)
                        // Each segment opens a separate database use block and inserts one row
                        // linked to rid.
                        DatabaseOpenHelper.getInstance().use {
                            insert(PointTable.TABLE_NAME,
                                    PointTable.LAT to gcj02Point.latitude,
                                    PointTable.LNG to gcj02Point.longitude,
                                    PointTable.STATE to point.state,
                                    PointTable.ALT to point.alt,
                                    PointTable.PREALT to point.prealt,
                                    PointTable.PRETIME to point.pretime,
                                    PointTable.BPM to point.bpm,
                                    PointTable.PREDIST to point.predist,
                                    PointTable.PREENERGY to point.preenergy,
                                    PointTable.PRESP to point.presp,
                                    PointTable.TIME to point.time,
                                    PointTable.DIST to point.dist,
                                    PointTable.STEPS to point.steps,
                                    PointTable.PRESTEPS to point.presteps,
                                    PointTable.PRESTEPF to point.prestepf,
                                    PointTable.RID to point.rid)
                        }
                    }
                }
                // Runs after all segments are stored, so uploadRecord works on the complete track.
                uiThread {
                    activity.uploadRecord(rid)
                }
            }
        }

    }
}
