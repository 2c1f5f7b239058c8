/*
 * Reads one route's track points and milestone points and appends the track points with non-zero
 * coordinates to the fragment's routePoints. It then has the map helper draw the route from both
 * lists and finally schedules the thumbnail step on the UI thread.
 */
package com.fenvavo.epk.pk.result

import android.database.sqlite.SQLiteDatabase
import com.amap.api.maps.CameraUpdateFactory
import com.fenvavo.epk.pk.entity.MileStonePointTable
import com.fenvavo.epk.pk.entity.PointTable
import com.fenvavo.epk.pk.entity.ResultLatLng
import com.fenvavo.epk.pk.entity.ResultMileLatLng
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select
import org.jetbrains.anko.uiThread

internal class LoadRouteDataAction(
    private val rid: Long?,
    private val fragment: ResultDataFragment,
    private val context: AnkoAsyncContext<ResultDataFragment>
) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        db.run {
        val list = select(PointTable.TABLE_NAME, PointTable.LAT, PointTable.LNG, PointTable.STATE, PointTable.PRESP, PointTable.DIST)
            .whereArgs("rid = {rid}", "rid" to rid!!)
            .exec {
                parseList(classParser<ResultLatLng>())
            }
        val mlist = select(MileStonePointTable.TABLE_NAME, MileStonePointTable.LAT, MileStonePointTable.LNG, MileStonePointTable.KM)
            .whereArgs("rid = {rid}", "rid" to rid)
            .exec {
                parseList(classParser<ResultMileLatLng>())
            }
        list.forEach {
            if (it.lat != 0.0 && it.lng != 0.0) {
                fragment.routePoints.add(it)
            }
        }
        // Receives the unfiltered list, so points with zero coordinates still reach the map helper
        // even though routePoints skips them.
        fragment.aMapHelper.loadRouteLine2(list, mlist)

        // 轨迹点数据加载后, 若没有轨迹点再缩放到1.0
        if (fragment.routePoints.size == 0) {
            fragment.aMap?.moveCamera(CameraUpdateFactory.zoomTo(1.0f))
        }

        context.uiThread(ShowThumberDelayedAction(fragment, rid))
        }
    }
}
