// Stand-in for the AMap 3D map SDK (com.amap.api.maps; the served jar needs its native renderer,
// which cannot load on the JVM): what a new line looks like.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    float width = 10f;
    int color = 0xff000000;
    List<Integer> colorValues;
    boolean useGradient;
    boolean dottedLine;
    boolean geodesic;
    boolean visible = true;
    float zIndex;
    BitmapDescriptor customTexture;

    public PolylineOptions add(LatLng point) { points.add(point); return this; }
    public PolylineOptions add(LatLng... points) { for (LatLng p : points) this.points.add(p); return this; }
    public PolylineOptions addAll(Iterable<LatLng> points) { for (LatLng p : points) this.points.add(p); return this; }
    public PolylineOptions width(float width) { this.width = width; return this; }
    public PolylineOptions color(int color) { this.color = color; return this; }
    public PolylineOptions colorValues(List<Integer> colors) { this.colorValues = colors; return this; }
    public PolylineOptions useGradient(boolean useGradient) { this.useGradient = useGradient; return this; }
    public PolylineOptions setDottedLine(boolean dottedLine) { this.dottedLine = dottedLine; return this; }
    public PolylineOptions geodesic(boolean geodesic) { this.geodesic = geodesic; return this; }
    public PolylineOptions visible(boolean visible) { this.visible = visible; return this; }
    public PolylineOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public PolylineOptions setCustomTexture(BitmapDescriptor texture) { this.customTexture = texture; return this; }

    public List<LatLng> getPoints() { return points; }
}
