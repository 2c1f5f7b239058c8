// Stand-in for the AMap 3D map SDK (com.amap.api.maps; the served jar needs its native renderer,
// which cannot load on the JVM): builds camera changes; newLatLngBounds picks the largest zoom that
// shows the bounds inside the view less the padding.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((current, w, h) -> new CameraPosition(position.target,
                Mercator.clampZoom(position.zoom), position.tilt, position.bearing));
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate((current, w, h) -> new CameraPosition(target, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((current, w, h) -> new CameraPosition(target, Mercator.clampZoom(zoom), current.tilt, current.bearing));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((current, w, h) -> new CameraPosition(current.target, Mercator.clampZoom(zoom), current.tilt, current.bearing));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((current, w, h) -> new CameraPosition(current.target, Mercator.clampZoom(current.zoom + 1), current.tilt, current.bearing));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((current, w, h) -> new CameraPosition(current.target, Mercator.clampZoom(current.zoom - 1), current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, w, h) -> fit(bounds, w - 2 * padding, h - 2 * padding));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((current, w, h) -> fit(bounds, width - 2 * padding, height - 2 * padding));
    }

    private static CameraPosition fit(LatLngBounds bounds, int width, int height) {
        double west = Mercator.x(bounds.southwest.longitude);
        double east = Mercator.x(bounds.northeast.longitude);
        if (east < west) east += 1.0;
        double north = Mercator.y(bounds.northeast.latitude);
        double south = Mercator.y(bounds.southwest.latitude);
        double spanX = east - west;
        double spanY = south - north;
        double zoomX = spanX > 0 ? Math.log(Math.max(width, 1) / (spanX * 256.0)) / Math.log(2) : Mercator.MAX_ZOOM;
        double zoomY = spanY > 0 ? Math.log(Math.max(height, 1) / (spanY * 256.0)) / Math.log(2) : Mercator.MAX_ZOOM;
        float zoom = Mercator.clampZoom((float) Math.min(zoomX, zoomY));
        double centerX = (west + east) / 2;
        if (centerX >= 1.0) centerX -= 1.0;
        LatLng center = Mercator.fromWorld(centerX, (north + south) / 2);
        return new CameraPosition(center, zoom, 0f, 0f);
    }
}
