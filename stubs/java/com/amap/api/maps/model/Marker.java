// Stand-in for the AMap 3D map SDK (com.amap.api.maps; the served jar needs its native renderer,
// which cannot load on the JVM): a marker on the map. Its animation runs on the main looper and a
// translate animation ends with the marker at its target.
package com.amap.api.maps.model;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> owner;
    private final InfoWindowHost host;
    private LatLng position;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private String title;
    private boolean visible;
    private float zIndex;
    private Animation animation;
    private boolean infoWindowShown;

    /** What shows a marker's info window (the map). */
    public interface InfoWindowHost {
        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);
    }

    public Marker(MarkerOptions options, Collection<Marker> owner, InfoWindowHost host) {
        this.owner = owner;
        this.host = host;
        position = options.position;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        title = options.title;
        visible = options.visible;
        zIndex = options.zIndex;
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public BitmapDescriptor getIcon() { return icon; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
    public void setAnchor(float u, float v) { anchorU = u; anchorV = v; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Runs the animation set last: start now, end after its duration. */
    public boolean startAnimation() {
        Animation running = animation;
        if (running == null) return false;
        if (running.getListener() != null) running.getListener().onAnimationStart();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (running instanceof TranslateAnimation) {
                position = ((TranslateAnimation) running).getTarget();
            }
            if (running.getListener() != null) running.getListener().onAnimationEnd();
        }, running.getDuration());
        return true;
    }

    public void showInfoWindow() {
        if (host != null) host.showInfoWindow(this);
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        if (host != null && infoWindowShown) host.hideInfoWindow(this);
        infoWindowShown = false;
    }

    public void remove() {
        hideInfoWindow();
        owner.remove(this);
    }

    public void destroy() {
        remove();
        icon = null;
    }
}
