// Stand-in for the AMap 3D map SDK (com.amap.api.maps; the served jar needs its native renderer,
// which cannot load on the JVM): how the user's own position is shown and followed.
package com.amap.api.maps.model;

public final class MyLocationStyle {
    public static final int LOCATION_TYPE_SHOW = 0;
    public static final int LOCATION_TYPE_LOCATE = 1;
    public static final int LOCATION_TYPE_FOLLOW = 2;
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;
    public static final int LOCATION_TYPE_LOCATION_ROTATE = 4;
    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;
    public static final int LOCATION_TYPE_FOLLOW_NO_CENTER = 6;
    public static final int LOCATION_TYPE_MAP_ROTATE_NO_CENTER = 7;

    private int myLocationType = LOCATION_TYPE_LOCATION_ROTATE;
    private long interval = 2000;
    private boolean showMyLocation = true;
    private int strokeColor;
    private int radiusFillColor;
    private float strokeWidth;
    private BitmapDescriptor myLocationIcon;
    private float anchorU = 0.5f;
    private float anchorV = 0.5f;

    public MyLocationStyle myLocationType(int type) { myLocationType = type; return this; }
    public MyLocationStyle interval(long interval) { this.interval = interval; return this; }
    public MyLocationStyle showMyLocation(boolean show) { showMyLocation = show; return this; }
    public MyLocationStyle strokeColor(int color) { strokeColor = color; return this; }
    public MyLocationStyle radiusFillColor(int color) { radiusFillColor = color; return this; }
    public MyLocationStyle strokeWidth(float width) { strokeWidth = width; return this; }
    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) { myLocationIcon = icon; return this; }
    public MyLocationStyle anchor(float u, float v) { anchorU = u; anchorV = v; return this; }

    public int getMyLocationType() { return myLocationType; }
    public long getInterval() { return interval; }
    public boolean isMyLocationShowing() { return showMyLocation; }
    public int getStrokeColor() { return strokeColor; }
    public int getRadiusFillColor() { return radiusFillColor; }
    /**
     * Stroke width and anchor can be set but not read back in this stub, while AMap's
     * MyLocationStyle also has getStrokeWidth, getAnchorU and getAnchorV.
     */
    public BitmapDescriptor getMyLocationIcon() { return myLocationIcon; }
}
