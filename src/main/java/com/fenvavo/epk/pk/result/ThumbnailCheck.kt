/*
 * Builds the map thumbnail once. It requires pendingFlag, a non-empty point list and a detail id
 * above 0.
 */
package com.fenvavo.epk.pk.result

import com.amap.api.maps.TextureMapView
import com.fenvavo.epk.R

class ThumbnailCheck(private val activity:NewRunResultActivity) : (NewRunResultActivity) -> Unit {
    override fun invoke(p1: NewRunResultActivity) {
        if (activity.pendingFlag) {
            if (activity.pointList.isNotEmpty() && activity.recordMini?.deitalid != null &&
                    activity.recordMini?.deitalid!! > 0L) {
                // The flag is cleared before createThumber, so any later invocation does nothing.
                activity.pendingFlag = false
                activity.createThumber(activity.findViewById<TextureMapView>(R.id.mapView).map,
                    activity.pointList)
            }
        }
    }
}
