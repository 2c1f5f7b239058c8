// Stand-in for the AMap 3D map SDK (com.amap.api.maps; the served jar needs its native renderer,
// which cannot load on the JVM): turns map positions into view pixels and back, for the current camera.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

/**
 * Points map through a flat Web Mercator plane centred on the camera target and scaled by zoom
 * alone; camera tilt and bearing are ignored, while the SDK projects through the tilted, rotated
 * view it draws.
 */
public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng point) {
        double size = Mercator.worldSize(camera.zoom);
        double dx = Mercator.x(point.longitude) - Mercator.x(camera.target.longitude);
        if (dx > 0.5) dx -= 1.0;
        if (dx < -0.5) dx += 1.0;
        double dy = Mercator.y(point.latitude) - Mercator.y(camera.target.latitude);
        return new Point((int) Math.round(width / 2.0 + dx * size), (int) Math.round(height / 2.0 + dy * size));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = Mercator.worldSize(camera.zoom);
        double x = Mercator.x(camera.target.longitude) + (point.x - width / 2.0) / size;
        double y = Mercator.y(camera.target.latitude) + (point.y - height / 2.0) / size;
        x = ((x % 1.0) + 1.0) % 1.0;
        return Mercator.fromWorld(x, Math.max(0.0, Math.min(1.0, y)));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLngBounds bounds = LatLngBounds.builder().include(farLeft).include(farRight)
                .include(nearLeft).include(nearRight).build();
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
