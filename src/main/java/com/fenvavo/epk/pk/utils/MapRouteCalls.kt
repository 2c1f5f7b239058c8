package com.fenvavo.epk.pk.utils

import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds

/**
 * The route helpers of MapRouteKt.kt under the class name their callers use, with the map view and
 * the point as the first argument (MapRouteKt.loadRoute(mapView, points, bounds)).
 */
object MapRouteKt {

    @JvmStatic
    fun loadRoute(mapView: MapView, latLngList: List<LatLng>, boundsBuilder: LatLngBounds.Builder) =
        mapView.loadRoute(latLngList.toMutableList(), boundsBuilder)

    @JvmStatic
    fun toWgs84(latLng: LatLng): LatLng = latLng.toWgs84()
}
