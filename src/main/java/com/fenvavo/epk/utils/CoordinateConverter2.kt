/*
 * toGCJ02Point is the only entry point. It tests the point against a latitude/longitude box, then
 * computes raw offsets with transformLat and transformLng from how far the point lies from
 * latitude 35, longitude 105. It scales those offsets to degrees with A and EE at the point's
 * latitude and adds them. Nothing is stored between calls.
 */
package com.fenvavo.epk.utils

import com.amap.api.maps.model.LatLng

/**
 * GPS coordinates (WGS-84) of watch records to the map's GCJ-02, by the published offset formula;
 * points outside China are kept as they are.
 */
object CoordinateConverter2 {

    private const val A = 6378245.0
    private const val EE = 0.00669342162296594323

    @JvmStatic
    fun toGCJ02Point(lat: Double, lng: Double): LatLng {
        // A point outside the box, e.g. latitude 60.0 (above 55.8271), comes back unchanged.
        if (outOfChina(lat, lng)) return LatLng(lat, lng)
        var dLat = transformLat(lng - 105.0, lat - 35.0)
        var dLng = transformLng(lng - 105.0, lat - 35.0)
        val radLat = lat / 180.0 * Math.PI
        var magic = Math.sin(radLat)
        magic = 1 - EE * magic * magic
        val sqrtMagic = Math.sqrt(magic)
        // The scaling depends on latitude through magic and sqrtMagic. The longitude offset is
        // also divided by cos(radLat), so the same raw offset means more degrees farther north.
        dLat = dLat * 180.0 / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI)
        dLng = dLng * 180.0 / (A / sqrtMagic * Math.cos(radLat) * Math.PI)
        return LatLng(lat + dLat, lng + dLng)
    }

    private fun outOfChina(lat: Double, lng: Double) = lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271

    private fun transformLat(x: Double, y: Double): Double {
        // Math.abs keeps the square root defined west of longitude 105, where x is negative.
        var ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0
        return ret
    }

    private fun transformLng(x: Double, y: Double): Double {
        var ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0
        return ret
    }
}
