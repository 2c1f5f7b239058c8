/*
 * Extension helpers for AMap views: loadRoute draws the points as a textured polyline, width 20 at
 * z-index 7, and fits the camera to the bounds with padding 60; moveBounds only refits with
 * padding 30; toWgs84 converts a point through CoordinateConverter. MapView and TextureMapView get
 * identical copies.
 */
package com.fenvavo.epk.pk.utils

import android.graphics.BitmapFactory
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.PolylineOptions
import com.fenvavo.epk.R

fun MapView.loadRoute(latLngList: MutableList<LatLng>, boundsBuilder: LatLngBounds.Builder) {
    map.addPolyline(PolylineOptions().addAll(latLngList).zIndex(7f).width(20f).setCustomTexture(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.context.resources, R.mipmap.icon_route_wenli))))
    // The camera fits only the points the caller added to boundsBuilder; latLngList is not added
    // to it here.
    map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 60))
}

fun MapView.moveBounds(boundsBuilder: LatLngBounds.Builder) {
    map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 30))
}

fun LatLng.toWgs84(): LatLng {
    return LatLng(CoordinateConverter.WGSLat(latitude, longitude), CoordinateConverter.WGSLon(latitude, longitude))
}

fun TextureMapView.moveBounds(boundsBuilder: LatLngBounds.Builder) {
    map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 30))
}

fun TextureMapView.loadRoute(latLngList: MutableList<LatLng>, boundsBuilder: LatLngBounds.Builder) {
    map.addPolyline(PolylineOptions().addAll(latLngList).zIndex(7f).width(20f).setCustomTexture(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.context.resources, R.mipmap.icon_route_wenli))))
    map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 60))
}
