/*
 * Receives one workout detail as JSON and saves its track as point rows linked to summary row rid,
 * then hands that row on for upload. Parsing and database writes run on a background thread
 * through Anko doAsync. Any failure there goes back to onError on the UI thread, so it uses the
 * same retry path as a failed request. The activity's pendingMiDongIds set and the shared
 * retryCount reference are state held across attempts: after the retries run out, the row is
 * dropped and the dialog closes once the set is empty.
 */
package com.fenvavo.epk.my

import com.google.gson.Gson
import com.amap.api.maps.model.LatLng
import com.google.gson.JsonObject
import com.fenvavo.epk.bean.HuMiSportsDetail
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.entity.Point
import com.fenvavo.epk.utils.CoordinateConverter2
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import rx.Subscriber
import logging.Logger2

 class MiDongSportDetailSubscriber(val rid: Long, val activity: RecordActivity, val index: Int, val trackId: Ref.ObjectRef<String>, val retryCount: Ref.IntRef) : Subscriber<JsonObject>() {

    override fun onCompleted() {
        // Updates the progress text with the total number of records and the position of this
        // record.
        activity.loadingDialog!!.setContext("总计" + activity.miDongnumber + "条跑表数据，正在下载第${index}条。")
        AppLogger.e("trackId = ${trackId.element}=======================onCompleted=====================")
    }

    override fun onError(e: Throwable) {
        AppLogger.e("trackId = ${trackId.element}=======================onError=====================")
        // The check allows further attempts while the count is 0 through 3, so a record is
        // requested again up to four times before it is given up; the counter is raised after the
        // new request is made.
        if (retryCount.element <= 3) {
            activity.getMiDongSportDetail(rid, index)
            retryCount.element = retryCount.element + 1
        } else {
            // After the last retry the cached summary row is removed, so a record without a track
            // is not left behind.
            activity.pendingMiDongIds.remove(rid)
            activity.deleteCacheRecord(rid)
            // The dialog closes only when the last pending record has failed or finished.
            if (activity.pendingMiDongIds.size == 0){
                activity.loadingDialog!!.cancel()
            }
        }
    }

    override fun onNext(jsonObject: JsonObject?) {
        Logger2.e(jsonObject)
        jsonObject?.let {
            // The error handler sends parse and database exceptions back to onError on the UI
            // thread, so they count against the same retry budget.
            doAsync({ e -> activity.runOnUiThread { this@MiDongSportDetailSubscriber.onError(e) } }) {
                val gson = Gson()
                val bean = gson.fromJson<HuMiSportsDetail>(jsonObject.toString(), SportDetailTypeToken().type)
                val latitudeLongitude = bean.latitudeLongitude
                val split = latitudeLongitude.split(";")
                // Running sums: with "3000000000,11600000000;100,-50" the first point is 30.0,
                // 116.0 and the second is 30.000001, 115.9999995. Segments with fewer than two
                // fields, such as an empty piece after a trailing ";", are skipped and leave the
                // sums as they are.
                var lat = 0L
                var lng = 0L
                split.forEachIndexed { index, s ->
                    val latLng = s.toString().split(",");
                    if (latLng.size >= 2) {
                        // Coordinates are delta-encoded and scaled by 1e8
                        lat += latLng[0].toLong()
                        lng += latLng[1].toLong()
                        var gcj02Point = CoordinateConverter2.toGCJ02Point(lat / 100000000.0, lng / 100000000.0)
                        val point = Point(rid)
                        // Each point opens its own database use block, with the converted
                        // coordinate wrapped in a reference and a new Point for rid.
                        DatabaseOpenHelper.getInstance().use(InsertPointAction(Ref.ObjectRef<LatLng>().also { it.element = gcj02Point }, point))
                    }
                }
                // Runs only after every segment has been processed, so the upload sees the whole
                // track.
                uiThread(UploadAfterDetailAction(activity, rid))
            }
        }

    }
}
