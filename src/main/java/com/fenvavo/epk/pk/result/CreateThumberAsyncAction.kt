/*
 * Runs on an Anko background thread: hands CreateThumberDbAction to the shared database helper to
 * build and upload the route thumbnail, then hides the fragment's loading indicator on the UI
 * thread.
 */
package com.fenvavo.epk.pk.result

import android.graphics.Point
import com.amap.api.maps.AMap
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.entity.ResultLatLng
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class CreateThumberAsyncAction(
    private val rid: Long,
    private val latLngList: MutableList<ResultLatLng>,
    private val aMap: AMap?,
    private val pixelList: MutableList<Point>,
    private val fragment: ResultDataFragment,
    private val detailsId: String
) : (AnkoAsyncContext<ResultDataFragment>) -> Unit {
    override fun invoke(it: AnkoAsyncContext<ResultDataFragment>) {
        try {
            DatabaseOpenHelper.getInstance().use(
                    CreateThumberDbAction(rid, latLngList, aMap, pixelList, fragment, detailsId)
            )
        } catch (e: Exception) {
        }
        // Reached even after a failed query or drawing step, since every exception is caught and
        // dropped.
        it.uiThread(HideLoadingAction(fragment))
    }
}
