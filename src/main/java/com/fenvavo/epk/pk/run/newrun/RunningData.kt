package com.fenvavo.epk.pk.run.newrun

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng

/**
 * Distance between two fixes, for LocationEngine's speed checks.
 */
object RunningData {

    /** Metres along the earth's surface between (lat1, lng1) and (lat2, lng2). */
    fun distanceOfTwoPoints(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double =
        AMapUtils.calculateLineDistance(LatLng(lat1, lng1), LatLng(lat2, lng2)).toDouble()
}
