// Stand-in for the AMap 3D map SDK (com.amap.api.maps; the served jar needs its native renderer,
// which cannot load on the JVM): the map controller of a map view. It holds the camera and the markers,
// lines, circles, polygons and ground images added to it, shows info windows as child views, fires
// the loaded/camera/click callbacks, takes screenshots of the view, and feeds the own-position layer
// from the LocationSource set (or, without one, from AMapLocationClient).
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap implements Marker.InfoWindowHost {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NIGHT = 3;
    public static final int LOCATION_TYPE_LOCATE = 1;
    public static final int LOCATION_TYPE_MAP_FOLLOW = 2;
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;

    private final ViewGroup view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<>();
    private final List<Circle> circles = new CopyOnWriteArrayList<>();
    private final List<Polygon> polygons = new CopyOnWriteArrayList<>();
    private final List<GroundOverlay> groundOverlays = new CopyOnWriteArrayList<>();

    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private boolean loaded;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean mapTextShown = true;
    private OnMapLoadedListener onMapLoadedListener;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindow;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private LocationSource locationSource;
    private AMapLocationClient ownLocationClient;
    private boolean myLocationEnabled;
    private boolean myLocationCentered;
    private OnMyLocationChangeListener onMyLocationChangeListener;

    AMap(ViewGroup view) {
        this.view = view;
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    /** Called by the view after its first layout: the map counts as loaded. */
    void onLaidOut() {
        if (loaded) return;
        loaded = true;
        main.post(() -> {
            if (onMapLoadedListener != null) onMapLoadedListener.onMapLoaded();
        });
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    // camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** The SDK reports the change on the main thread, whichever thread moved the camera. */
    public void moveCamera(CameraUpdate update) {
        camera = update.change.apply(camera, width(), height());
        OnCameraChangeListener listener = onCameraChangeListener;
        if (listener != null) {
            CameraPosition position = camera;
            Runnable report = () -> {
                listener.onCameraChange(position);
                listener.onCameraChangeFinish(position);
            };
            if (Looper.myLooper() == Looper.getMainLooper()) report.run();
            else main.post(report);
        }
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 250, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 250, callback);
    }

    /** Moves the camera; the callback's onFinish comes after the duration. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        // The camera jumps at once in this stub and onCancel is never called; AMap animates the
        // move over the duration and cancels it when another camera update interrupts.
        moveCamera(update);
        if (callback != null) {
            main.postDelayed(callback::onFinish, durationMs);
        }
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // overlays

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, this);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles);
        circles.add(circle);
        return circle;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons);
        polygons.add(polygon);
        return polygon;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(options, groundOverlays);
        groundOverlays.add(overlay);
        return overlay;
    }

    public void clear() {
        clear(false);
    }

    public void clear(boolean keepMyLocation) {
        // The keepMyLocation argument is ignored in this stub; in AMap, passing true keeps the
        // own-position layer while the other overlays are removed.
        for (Marker marker : markers) marker.hideInfoWindow();
        markers.clear();
        polylines.clear();
        circles.clear();
        polygons.clear();
        groundOverlays.clear();
    }

    // info windows

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    @Override
    public void showInfoWindow(Marker marker) {
        removeInfoWindow();
        if (infoWindowAdapter == null) return;
        View window = infoWindowAdapter.getInfoWindow(marker);
        if (window == null) window = infoWindowAdapter.getInfoContents(marker);
        if (window == null) return;
        infoWindow = window;
        // The window is added at the view's top-left corner in this stub; AMap places it above the
        // marker's anchor.
        view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        removeInfoWindow();
    }

    private void removeInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow);
            infoWindow = null;
        }
    }

    // listeners

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        onMapLoadedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** A tap at a view position: a marker drawn there gets it first, else the map. */
    void onTap(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (!marker.isVisible() || marker.getPosition() == null) continue;
            android.graphics.Point p = getProjection().toScreenLocation(marker.getPosition());
            // A fixed box of 40 by 60 pixels around the marker's point counts as a hit here; AMap
            // tests against the marker icon's bounds.
            if (Math.abs(p.x - x) <= 40 && Math.abs(p.y - y) <= 60) {
                if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) return;
                marker.showInfoWindow();
                return;
            }
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(getProjection().fromScreenLocation(new android.graphics.Point((int) x, (int) y)));
        }
    }

    // map look

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        // Map type, traffic and map text are only stored in this stub; nothing is drawn for them.
        mapType = type;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void showMapText(boolean show) {
        mapTextShown = show;
    }

    /** Draws the view into a bitmap and hands it over (status 1: complete). */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        main.post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            // The screenshot holds only what the Android view draws, with no rendered map tiles
            // behind it, unlike AMap's screenshot of the rendered map.
            view.draw(new Canvas(bitmap));
            listener.onMapScreenShot(bitmap);
            listener.onMapScreenShot(bitmap, 1);
        });
    }

    // own position

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationType(int type) {
        myLocationStyle.myLocationType(type);
    }

    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled) stopMyLocation();
        locationSource = source;
        if (myLocationEnabled) startMyLocation();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (enabled) startMyLocation();
        else stopMyLocation();
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    private void startMyLocation() {
        myLocationCentered = false;
        if (locationSource != null) {
            locationSource.activate(this::onMyLocation);
            return;
        }
        try {
            ownLocationClient = new AMapLocationClient(view.getContext());
        } catch (Exception e) {
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setInterval(myLocationStyle.getInterval());
        ownLocationClient.setLocationOption(option);
        ownLocationClient.setLocationListener(location -> {
            if (location.getErrorCode() == 0) onMyLocation(location);
        });
        ownLocationClient.startLocation();
    }

    private void stopMyLocation() {
        if (locationSource != null) locationSource.deactivate();
        if (ownLocationClient != null) {
            ownLocationClient.onDestroy();
            ownLocationClient = null;
        }
    }

    /**
     * No own-position dot is drawn in this stub; a fix only moves the camera and reaches the
     * listener. The rotate types only center the map here, whereas AMap also rotates the map or
     * the marker to the bearing.
     */
    private void onMyLocation(Location location) {
        if (location == null) return;
        int type = myLocationStyle.getMyLocationType();
        boolean follow = type == MyLocationStyle.LOCATION_TYPE_FOLLOW || type == MyLocationStyle.LOCATION_TYPE_MAP_ROTATE
                || type == MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE;
        if (follow || (type == MyLocationStyle.LOCATION_TYPE_LOCATE && !myLocationCentered)) {
            myLocationCentered = true;
            moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }
        if (onMyLocationChangeListener != null) onMyLocationChangeListener.onMyLocationChange(location);
    }

    void destroy() {
        if (myLocationEnabled) stopMyLocation();
        myLocationEnabled = false;
        clear();
    }
}
