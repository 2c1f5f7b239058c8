package com.fenvavo.epk.pk.utils

import com.fenvavo.epk.utils.CoordinateConverter2

/**
 * The map's GCJ-02 back to GPS (WGS-84): the offset of the point, taken once more from the point
 * itself, is subtracted (the usual one-step inverse, within a few metres).
 */
object CoordinateConverter {

    @JvmStatic
    fun WGSLat(lat: Double, lng: Double): Double = 2 * lat - CoordinateConverter2.toGCJ02Point(lat, lng).latitude

    @JvmStatic
    fun WGSLon(lat: Double, lng: Double): Double = 2 * lng - CoordinateConverter2.toGCJ02Point(lat, lng).longitude
}
