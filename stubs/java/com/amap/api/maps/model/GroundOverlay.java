// Stand-in for the AMap 3D map SDK (com.amap.api.maps; the served jar needs its native renderer,
// which cannot load on the JVM): an image laid on the ground.
package com.amap.api.maps.model;

import java.util.Collection;

public final class GroundOverlay {
    private final Collection<GroundOverlay> owner;
    private BitmapDescriptor image;
    private LatLngBounds bounds;
    private float transparency;
    private boolean visible;

    public GroundOverlay(GroundOverlayOptions options, Collection<GroundOverlay> owner) {
        this.owner = owner;
        image = options.image;
        bounds = options.bounds;
        transparency = options.transparency;
        visible = options.visible;
    }

    public LatLngBounds getBounds() { return bounds; }
    public void setPositionFromBounds(LatLngBounds bounds) { this.bounds = bounds; }
    public void setImage(BitmapDescriptor image) { this.image = image; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }

    public void remove() {
        owner.remove(this);
    }
}
