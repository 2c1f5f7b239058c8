/*
 * Passes the per-mile list to the activity on the UI thread and then sets the visibility of the
 * background route line.
 */
package com.fenvavo.epk.pk.result

import android.widget.FrameLayout
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.entity.ResultDetailMileItem

class PaceListUpdate(private val activity:NewRunResultActivity, private val mileList:ArrayList<ResultDetailMileItem>) : (NewRunResultActivity) -> Unit {
    override fun invoke(p1: NewRunResultActivity) {
        activity.setPaceList(mileList)

        // With no pixel points there is no route to frame, so the camera moves to a fixed
        // coordinate at zoom 1.
        if(activity.pixepointlist.size==0) {
            val bgLoc = LatLng(30.0, 114.0)
            activity.findViewById<TextureMapView>(R.id.mapView).map.moveCamera(CameraUpdateFactory.newLatLngZoom(bgLoc, 1f))
        }
        // post defers the overlay visibility change until after the map view's pending layout
        // pass.
        activity.findViewById<FrameLayout>(R.id.mapView).post {
            drawLineTask(activity)
        }
    }

    companion object {
        @JvmStatic
        private fun drawLineTask(thisActivity:NewRunResultActivity){
            thisActivity.aMapHelper.setBgLineOverLayVisible(thisActivity.resultVisibility)
        }
    }

}
