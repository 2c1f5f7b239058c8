package com.fenvavo.epk.pk.utils

/**
 * Direction between two map points, for turning the track replay's marker.
 */
object AngleUtils {

    /** Degrees from north (clockwise, -180 to 180) of the line from point 1 to point 2. */
    @JvmStatic
    fun getAngle(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dy = lat2 - lat1
        val dx = (lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2))
        return Math.toDegrees(Math.atan2(dx, dy))
    }
}
