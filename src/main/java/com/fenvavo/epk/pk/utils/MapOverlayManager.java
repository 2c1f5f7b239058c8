/*
 * Manages the overlays drawn on one AMap map for a route and moves its camera. It draws polylines
 * for track segments, start and end markers, numbered mile markers, an opaque backdrop polygon and
 * a grid ground overlay. The line-adding methods and most start-point methods add every point they
 * draw to a shared LatLngBounds.Builder. selfAdaptionMapView later builds that builder to fit the
 * camera, and reset swaps it for an empty one. Polylines sit in a current list that copyPreLines
 * moves into a previous list, so the two sets can be cleared separately. Showing the grid locks
 * map gestures, and hiding it turns scrolling and zooming back on.
 */
package com.fenvavo.epk.pk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.fenvavo.epk.R;
import com.fenvavo.epk.pk.entity.Point;
import com.fenvavo.epk.pk.entity.ResultLatLng;
import com.fenvavo.epk.utils.ErrorHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapOverlayManager {
    private static final String TAG = "q";
    /**
     * Set to true only by moveToCenter(LatLng), which initLocation and moveToCenter(List<Point>)
     * also reach. It is never set back to false here.
     */
    public boolean cameraCentered = false;
    /**
     * Written only by setStartColor, which leaves it either in the range 20 to 80 or at the
     * default of 90.
     */
    protected float startColor = 90f;
    private float defaultStartColor = 90f;
    /**
     * Holds every point that was drawn since construction or since the last reset.
     * selfAdaptionMapView fits the camera to it.
     */
    private LatLngBounds.Builder boundsBuilder;
    /**
     * Both paddings are computed once, on the first fitting call. A paddingHeight of 0 means they
     * have not been computed yet.
     */
    private int paddingWidth;
    private int paddingHeight;
    private AMap map;
    private Context context;
    private Marker endMarker;
    private Marker startMarker;
    private Marker locationMarker;
    /**
     * Polylines for the current drawing. copyPreLines moves them into preLines, and the two lists
     * are removed by clearLines and clearPreLines respectively.
     */
    private List<Polyline> lines;
    private List<Polyline> preLines;
    /**
     * Fixed zoom used by moveToCenter and setLocation. No method here changes it.
     */
    private float zoomLevel = 17f;
    private boolean locationInitialized;
    /**
     * The last non-null point passed to setLocation, which resetLocation reuses.
     */
    private LatLng lastLocation;
    private String markerTitle;
    private GroundOverlay bgGridOverlay;
    private Polygon whiteCanvas;
    private float lineWidth = 6f;
    private BitmapDescriptor locationIcon;
    /**
     * Kept in the order the markers were added, so the marker at index i stands for mile i + 1.
     * setMileStoneVisible(int) depends on this order.
     */
    private List<Marker> routeMarkers;
    private int selectedIndex = -1;
    /**
     * Screen pixel at which moveCameraOnSmallMap places its target point. While it is null, that
     * method simply centers on the point.
     */
    private int[] smallMapOffset;

    /**
     * Creates the empty lists and the bounds builder up front, so the add, clear and fit methods
     * can run without null checks.
     */
    public MapOverlayManager(Context context, AMap map) {
        this.map = map;
        this.routeMarkers = new ArrayList<Marker>();
        this.lines = new ArrayList<Polyline>();
        this.preLines = new ArrayList<Polyline>();
        this.context = context;
        boundsBuilder = new LatLngBounds.Builder();
    }

    // Draws the mile number inside a circled marker icon.
    private BitmapDescriptor createNumberMarkerIcon(int mile) {

        String numberText = String.valueOf(mile);
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(context.getResources().getColor(R.color.black));
        // The screen width is divided by 480 in integer arithmetic before scaling. A 1080 px wide
        // screen gives 1080 / 480 = 2, so the text size is 26. Any screen narrower than 480 px
        // gives a size of 0.
        textPaint.setTextSize(13f * (context.getResources().getDisplayMetrics().widthPixels / 480));
        Paint circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3.38f);
        BitmapDescriptor bitmapDescriptor;
        Bitmap tempBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.km_marker);
        // The output bitmap keeps the drawable's own width and height, so the background is copied
        // at its original size rather than resized.
        int min = tempBitmap.getWidth();
        int max = tempBitmap.getHeight();
        Bitmap backBitmap = Bitmap.createScaledBitmap(tempBitmap, min, max, false);
        Bitmap bitmap = Bitmap.createBitmap(min, max, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        // Centers the text horizontally. For example, a 60 px icon with 20 px of text starts the
        // text at x = 20.
        float textStartWidth = (backBitmap.getWidth() - textPaint.measureText(numberText)) / 2;
        float textStartHeight = (min + 13f * (context.getResources().getDisplayMetrics().widthPixels / 480)) / 2;
        // Draws the background first, so the circle and the number paint on top of it.
        canvas.drawBitmap(backBitmap, 0, 0, textPaint);
        // Half the width is taken in integer arithmetic, so a 61 px icon gives 30.0. The radius is
        // reduced by 1.69, which is half the 3.38 stroke width, so the whole stroke stays inside
        // the bitmap.
        float radio = min / 2;
        canvas.drawCircle(radio, radio, radio - 1.69f, circlePaint);
        canvas.drawText(numberText, textStartWidth, textStartHeight - 3, textPaint);

        canvas.save();
        canvas.restore();
        bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        return bitmapDescriptor;
    }

    /**
     * Covers the currently visible region, from its nearLeft to its farRight corner, with the grid
     * image. Its zIndex of 6 puts it above the backdrop polygon at 5. The overlay is tied to these
     * fixed bounds, so every map gesture is then switched off to keep the view from moving away
     * from it.
     */
    public void addBgLineOverLay() {
        LatLngBounds bounds = new LatLngBounds.Builder().include(map.getProjection().getVisibleRegion().nearLeft).include(map.getProjection().getVisibleRegion().farRight).build();
        bgGridOverlay = map.addGroundOverlay(new GroundOverlayOptions().anchor(0.5f, 0.5f).transparency(0.0f).zIndex(6)
                .image(BitmapDescriptorFactory.fromResource(R.drawable.bg_grid)).positionFromBounds(bounds));
        map.getUiSettings().setScrollGesturesEnabled(false);
        map.getUiSettings().setZoomGesturesEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setTiltGesturesEnabled(false);
        map.getUiSettings().setAllGesturesEnabled(false);
    }

    /**
     * Ignores a null list or one with fewer than two points, and leaves the bounds untouched in
     * that case. Otherwise it includes the points in the bounds before adding the dotted polyline.
     */
    public void addDotLine(List<LatLng> points) {

        if (points == null || points.size() < 2) {
            return;
        }
        for (LatLng point : points) {
            boundsBuilder.include(point);
        }
        lines.add(map.addPolyline(MapOverlayFactory.getInstance().getDotPolylineOptions(context, points)));
    }

    /**
     * Has the same guard and body as addDotLine and uses the same dotted style.
     */
    public void addDotLine2(List<LatLng> points) {

        if (points == null || points.size() < 2) {
            return;
        }
        for (LatLng point : points) {
            boundsBuilder.include(point);
        }
        lines.add(map.addPolyline(MapOverlayFactory.getInstance().getDotPolylineOptions(context, points)));
    }

    /**
     * Has no null or size guard, so a null list throws NullPointerException in the loop.
     */
    public void addFuckLine(List<LatLng> points) {
        for (LatLng point : points) {
            boundsBuilder.include(point);
        }
        lines.add(map.addPolyline(MapOverlayFactory.getInstance().getPolyFucklineOptions(context, points)));
    }

    /**
     * Draws a single two-point segment and includes both ends in the bounds.
     */
    public void addLine(LatLng from, LatLng to) {
        boundsBuilder.include(from).include(to);
        lines.add(map.addPolyline(MapOverlayFactory.getInstance().getPolylineOptions(from, to)));
    }

    /**
     * Converts each point to a LatLng only for the bounds. The factory receives the ResultLatLng
     * list unchanged.
     */
    public void addLine(List<ResultLatLng> points) {
        for (ResultLatLng point : points) {
            boundsBuilder.include(new LatLng(point.getLat(), point.getLng()));
        }
        lines.add(map.addPolyline(MapOverlayFactory.getInstance().getPolylineOptions(context, points)));
    }

    /**
     * Appends the marker, so calling this once per mile in order keeps the index-to-mile mapping
     * that setMileStoneVisible(int) uses.
     */
    public void addOneMileOverLay(LatLng latLng, int mileNumber) {
        Log.e(TAG, "add one mile overlay");
        BitmapDescriptor numberMarkerIcon = createNumberMarkerIcon(mileNumber);
        routeMarkers.add(map.addMarker(MapOverlayFactory.getInstance().getGpsMilePointMarkerOptions(latLng, numberMarkerIcon)));
    }

    /**
     * Fills a huge rectangle around the target with an opaque color at zIndex 5. This hides the
     * base map below the grid overlay.
     */
    public void addWhiteOverLay(LatLng target) {
        whiteCanvas = map.addPolygon(new PolygonOptions()
                .addAll(getBackGroundRectangle(target))
                .zIndex(5)
                .fillColor(Color.argb(255, 249, 245, 237))
                .strokeWidth(0));
    }

    /**
     * Each removal has its own try block, so one failing polyline does not stop the others from
     * being removed. The list is emptied either way.
     */
    public void clearLines() {

        for (Polyline line : lines) {
            try {
                line.remove();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        lines.clear();
    }

    /**
     * Recycles the location icon only if one was set.
     */
    public void clearLocation() {
        locationMarker = null;
        if (locationIcon != null)
            locationIcon.recycle();
    }

    public void clearPreLines() {
        for (Polyline line : preLines) {
            try {
                line.remove();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        preLines.clear();
    }

    /**
     * After this call getRouteTrackerSize returns 0, and the next mile marker added becomes index
     * 0, which is mile 1.
     */
    public void clearRouteTracker() {
        for (Marker mMarker : routeMarkers) {
            mMarker.remove();
        }
        routeMarkers.clear();
    }


    /**
     * Moves the references without removing anything from the map. After this, clearLines no
     * longer touches these polylines; only clearPreLines removes them.
     */
    public void copyPreLines() {
        for (Polyline line : lines) {
            try {
                preLines.add(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        lines.clear();
    }

    /**
     * A null center falls back to the camera target. Each corner lies 50 degrees from the center
     * in both axes. For example, (30, 120) gives (80, 170), (80, 70), (-20, 70) and (-20, 170).
     */
    public List<LatLng> getBackGroundRectangle(LatLng center) {
        if (center == null) {
            center = map.getCameraPosition().target;
        }
        return Arrays.asList(new LatLng(center.latitude + 50, center.longitude + 50)
                , new LatLng(center.latitude + 50, center.longitude - 50)
                , new LatLng(center.latitude - 50, center.longitude - 50)
                , new LatLng(center.latitude - 50, center.longitude + 50));
    }

    /**
     * Logs the visibility of each mile marker, numbered from 1 to match the mile.
     */
    public void getMarkerState() {
        for (int i = 0; i < routeMarkers.size(); i++) {
            Log.e(TAG, (i + 1) + " : " + routeMarkers.get(i).isVisible());
        }
    }

    public int getRouteTrackerSize() {

        return routeMarkers.size();
    }

    public float getZoomLevel() {
        CameraPosition position = map.getCameraPosition();
        return position.zoom;
    }

    public LatLng gpsPointRevertLatLng(double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        return latLng;
    }

    public ResultLatLng gpsPointRevertResultLatLng(double lat, double lng, int state, double dist) {
        // Passes 0 as the fifth constructor value.
        ResultLatLng resultLatLng = new ResultLatLng(lat, lng, state, dist, 0);
        return resultLatLng;
    }

    public ResultLatLng gpsPointRevertResultLatLng(Point point) {
        // Passes presp as the fourth value and dist, cast to float, as the fifth.
        ResultLatLng resultLatLng = new ResultLatLng(point.getLat(), point.getLng(), point.getState(), point.getPresp(), (float) point.getDist());
        return resultLatLng;
    }

    /**
     * Places the end marker in non-simulator mode, so the marker appears only while the map's own
     * location layer is off. It centers at zoom 17 only when state is true, and marks the location
     * as initialized in every case.
     */
    public void initLocation(double lat, double lng, boolean state) {

        LatLng center = new LatLng(lat, lng);
        setEndPoint(center, false);
        if (state)
            moveToCenter(center);
        locationInitialized = true;
    }

    /**
     * Works in screen pixels. It moves the camera target by the end point's offset from
     * smallMapOffset, so the end point comes to rest near that pixel. For example, a target at
     * (540, 960), an end point at (600, 1000) and an offset of (540, 700) put the new target at
     * (600, 1260). The view then shifts by (60, 300), and the end point lands at (540, 700).
     */
    public void moveCameraOnSmallMap(LatLng endPoint) {
        Projection projection = map.getProjection();
        android.graphics.Point center = projection.toScreenLocation(map.getCameraPosition().target);
        android.graphics.Point point = projection.toScreenLocation(endPoint);
        if (center != null && smallMapOffset != null) {
            map.moveCamera(CameraUpdateFactory.changeLatLng(map.getProjection().fromScreenLocation(new android.graphics.Point(point.x + center.x - smallMapOffset[0],
                    point.y + center.y - smallMapOffset[1]))));
        } else {
            map.moveCamera(CameraUpdateFactory.changeLatLng(endPoint));
        }
    }

    /**
     * When move_flag is true, the zoom is also set to 17. When it is false, only the center
     * changes and the current zoom stays.
     */
    public void moveToCenter(LatLng center, boolean move_flag) {
        if (move_flag) {
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(center, zoomLevel);
            map.moveCamera(update);
        } else {
            CameraUpdate update = CameraUpdateFactory.changeLatLng(center);
            map.moveCamera(update);
        }

    }

    /**
     * Centers on the midpoint of the bounding box at zoom 17, for example latitudes 30.1 and 30.3
     * give 30.2. An empty list throws at get(0).
     */
    public void moveToCenter(List<Point> points) {
        double minLat = points.get(0).getLat();
        double maxLat = points.get(0).getLat();
        double minLng = points.get(0).getLng();
        double maxLng = points.get(0).getLng();
        for (int i = 0; i < points.size(); i++) {
            if (minLat > points.get(i).getLat()) {
                minLat = points.get(i).getLat();
            }
            if (maxLat < points.get(i).getLat()) {
                maxLat = points.get(i).getLat();
            }
            if (minLng > points.get(i).getLng()) {
                minLng = points.get(i).getLng();
            }
            if (maxLng < points.get(i).getLng()) {
                maxLng = points.get(i).getLng();
            }
        }
        double centerLat = (minLat + maxLat) / 2;
        double centerLng = (minLng + maxLng) / 2;
        moveToCenter(new LatLng(centerLat, centerLng));
    }

    /**
     * Always applies the fixed zoom and sets cameraCentered.
     */
    public void moveToCenter(LatLng center) {
        CameraUpdate update;
        update = CameraUpdateFactory.newLatLngZoom(center, zoomLevel);
        map.moveCamera(update);
        cameraCentered = true;

    }

    /**
     * Fits the box spanned by the extremes, with 100 px padding. The four corners span the same
     * box as the points themselves. An empty list throws at get(0).
     */
    public void moveToCenter2(List<ResultLatLng> points) {
        double minLat = points.get(0).getLat();
        double maxLat = points.get(0).getLat();
        double minLng = points.get(0).getLng();
        double maxLng = points.get(0).getLng();
        for (int i = 0; i < points.size(); i++) {
            if (minLat > points.get(i).getLat()) {
                minLat = points.get(i).getLat();
            }
            if (maxLat < points.get(i).getLat()) {
                maxLat = points.get(i).getLat();
            }
            if (minLng > points.get(i).getLng()) {
                minLng = points.get(i).getLng();
            }
            if (maxLng < points.get(i).getLng()) {
                maxLng = points.get(i).getLng();
            }
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(new LatLng(minLat, minLng))
                .include(new LatLng(minLat, maxLng))
                .include(new LatLng(maxLat, maxLng))
                .include(new LatLng(maxLat, minLng));

        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    /**
     * Includes every point as well as the four corners, which adds no extent beyond the points
     * themselves. Padding is 150 px.
     */
    public void moveToCenter3(List<ResultLatLng> points) {
        double minLat = points.get(0).getLat();
        double maxLat = points.get(0).getLat();
        double minLng = points.get(0).getLng();
        double maxLng = points.get(0).getLng();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (int i = 0; i < points.size(); i++) {
            if (minLat > points.get(i).getLat()) {
                minLat = points.get(i).getLat();
            }
            if (maxLat < points.get(i).getLat()) {
                maxLat = points.get(i).getLat();
            }
            if (minLng > points.get(i).getLng()) {
                minLng = points.get(i).getLng();
            }
            if (maxLng < points.get(i).getLng()) {
                maxLng = points.get(i).getLng();
            }
            builder.include(new LatLng(points.get(i).getLat(), points.get(i).getLng()));
        }

        builder.include(new LatLng(minLat, minLng))
                .include(new LatLng(minLat, maxLng))
                .include(new LatLng(maxLat, maxLng))
                .include(new LatLng(maxLat, minLng));

        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 150));
    }

    /**
     * Does the same as moveToCenter2 for the bean Point type, with 100 px padding.
     */
    public void moveToCenter4(List<com.fenvavo.epk.bean.Point> points) {
        double minLat = points.get(0).getLat();
        double maxLat = points.get(0).getLat();
        double minLng = points.get(0).getLng();
        double maxLng = points.get(0).getLng();
        for (int i = 0; i < points.size(); i++) {
            if (minLat > points.get(i).getLat()) {
                minLat = points.get(i).getLat();
            }
            if (maxLat < points.get(i).getLat()) {
                maxLat = points.get(i).getLat();
            }
            if (minLng > points.get(i).getLng()) {
                minLng = points.get(i).getLng();
            }
            if (maxLng < points.get(i).getLng()) {
                maxLng = points.get(i).getLng();
            }
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(new LatLng(minLat, minLng))
                .include(new LatLng(minLat, maxLng))
                .include(new LatLng(maxLat, maxLng))
                .include(new LatLng(maxLat, minLng));

        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    /**
     * Does the same as moveToCenter3 but with 200 px padding.
     */
    public void moveToCenter5(List<ResultLatLng> points) {
        double minLat = points.get(0).getLat();
        double maxLat = points.get(0).getLat();
        double minLng = points.get(0).getLng();
        double maxLng = points.get(0).getLng();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (int i = 0; i < points.size(); i++) {
            if (minLat > points.get(i).getLat()) {
                minLat = points.get(i).getLat();
            }
            if (maxLat < points.get(i).getLat()) {
                maxLat = points.get(i).getLat();
            }
            if (minLng > points.get(i).getLng()) {
                minLng = points.get(i).getLng();
            }
            if (maxLng < points.get(i).getLng()) {
                maxLng = points.get(i).getLng();
            }
            builder.include(new LatLng(points.get(i).getLat(), points.get(i).getLng()));
        }
        builder.include(new LatLng(minLat, minLng))
                .include(new LatLng(minLat, maxLng))
                .include(new LatLng(maxLat, maxLng))
                .include(new LatLng(maxLat, minLng));

        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200));
    }

    /**
     * The zoom comes from fitting the bounds with 50 px padding, not from zoomLevel.
     */
    public void moveToCenterByZoomLevel(List<Point> points) {
        double minLat = points.get(0).getLat();
        double maxLat = points.get(0).getLat();
        double minLng = points.get(0).getLng();
        double maxLng = points.get(0).getLng();
        for (int i = 0; i < points.size(); i++) {
            if (minLat > points.get(i).getLat()) {
                minLat = points.get(i).getLat();
            }
            if (maxLat < points.get(i).getLat()) {
                maxLat = points.get(i).getLat();
            }
            if (minLng > points.get(i).getLng()) {
                minLng = points.get(i).getLng();
            }
            if (maxLng < points.get(i).getLng()) {
                maxLng = points.get(i).getLng();
            }
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(new LatLng(minLat, minLng))
                .include(new LatLng(minLat, maxLng))
                .include(new LatLng(maxLat, maxLng))
                .include(new LatLng(maxLat, minLng));

        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    /**
     * Removes and destroys both route markers, then starts a new bounds builder, so the next fit
     * covers only points added after this call. Polylines and mile markers stay on the map.
     */
    public void reset() {

        if (endMarker != null) {
            endMarker.remove();
            endMarker.destroy();
            endMarker = null;
        }
        if (startMarker != null) {
            startMarker.remove();
            startMarker.destroy();
            startMarker = null;
        }
        boundsBuilder = null;
        boundsBuilder = new LatLngBounds.Builder();
    }

    /**
     * Recenters on the last location at zoom 17. If setLocation never received a non-null point,
     * lastLocation is null and nothing happens.
     */
    public void resetLocation() {
        setLocation(lastLocation, false);
    }

    public LatLng resultLatLngRevertLatLng(ResultLatLng resultLatLng) {
        LatLng latLng = new LatLng(resultLatLng.getLat(), resultLatLng.getLng());
        return latLng;
    }

    /**
     * Does nothing when Flag is false. A 1080 x 1920 screen at density 3 gives a width of 1080 -
     * 30 = 1050 and a height of 1920 - 1200 = 720. These are passed as the fitting width and
     * height with 0 padding. Any failure while building the bounds or moving the camera is printed
     * and ignored.
     */
    public void selfAdaptionMapView(boolean Flag) {
        if (Flag) {

            if (paddingHeight == 0) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                paddingWidth = metrics.widthPixels - (int) (10 * metrics.density);
                paddingHeight = metrics.heightPixels - (int) (400 * metrics.density);
            }
            try {
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), paddingWidth, paddingHeight, 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * If the grid does not exist yet, it is created first, which also locks the gestures. On a
     * first call with Flag false, it is therefore created and then hidden. Each time the grid is
     * shown it is refitted to the current view, because the camera may have moved while it was
     * hidden. Hiding it restores scrolling and zooming but leaves rotation and tilt disabled.
     */
    public void setBgLineOverLayVisible(boolean Flag) {
        if (bgGridOverlay != null) {
            bgGridOverlay.setVisible(Flag);
        } else {
            addBgLineOverLay();
        }
        if (bgGridOverlay != null) {
            if (Flag) {
                LatLngBounds bounds = new LatLngBounds.Builder().include(map.getProjection().getVisibleRegion().nearLeft)
                        .include(map.getProjection().getVisibleRegion().farRight).build();
                bgGridOverlay.setPositionFromBounds(bounds);
                bgGridOverlay.setVisible(true);
                map.getUiSettings().setScrollGesturesEnabled(false);
                map.getUiSettings().setZoomGesturesEnabled(false);
                map.getUiSettings().setRotateGesturesEnabled(false);
                map.getUiSettings().setTiltGesturesEnabled(false);
                map.getUiSettings().setAllGesturesEnabled(false);
            } else {
                bgGridOverlay.setVisible(false);
                map.getUiSettings().setScrollGesturesEnabled(true);
                map.getUiSettings().setZoomGesturesEnabled(true);
            }
        }
    }

    /**
     * In simulator mode the end marker is always created or moved. Otherwise this happens only
     * while the map's my-location layer is disabled. An existing marker is moved rather than
     * duplicated. Unlike start points, the end point is not added to the bounds.
     */
    public void setEndPoint(LatLng endPoint, boolean simulator) {
        if (simulator) {
            if (endMarker != null) {
                endMarker.setPosition(endPoint);
            } else {
                endMarker = map.addMarker(MapOverlayFactory.getInstance().getEndPointMarkerOptions(context, endPoint, simulator));
                endMarker.setAnchor(0.5f, 0.5f);
            }
        } else if (!map.isMyLocationEnabled()) {
            if (endMarker != null) {
                endMarker.setPosition(endPoint);
            } else {
                endMarker = map.addMarker(MapOverlayFactory.getInstance().getEndPointMarkerOptions(context, endPoint, simulator));
                endMarker.setAnchor(0.5f, 0.5f);
            }
        }
    }

    /**
     * Adds a new marker on every call and points endMarker at it. An earlier marker is not removed
     * here, and the caller gets the new marker back.
     */
    public Marker setEndPoint2(LatLng endPoint, boolean simulator) {
        endMarker = map.addMarker(MapOverlayFactory.getInstance().getEndPointMarkerOptions(context, endPoint, simulator));
        endMarker.setAnchor(0.5f, 0.5f);
        return endMarker;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    /**
     * Converts the fix to a LatLng and applies the same rules as the LatLng overload.
     */
    public void setLocation(AMapLocation location, boolean simulator) {
        LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
        setLocation(latlng, simulator);
    }

    /**
     * A null point is ignored and lastLocation keeps its old value. In simulator mode the point is
     * only remembered and the camera stays where it is.
     */
    public void setLocation(LatLng center, boolean simulator) {

        if (center == null) {
            return;
        }
        this.lastLocation = center;
        if (!simulator) {
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(center, zoomLevel);
            map.moveCamera(update);
        }
    }

    /**
     * Stores the title and, if an end marker exists, sets it on that marker and opens its info
     * window.
     */
    public void setMarkerTile(String title) {
        markerTitle = title;
        if (endMarker != null) {
            endMarker.setTitle(title);
            endMarker.showInfoWindow();
        }
    }

    /**
     * Shows only the markers whose mile number is a multiple of the interval. For example, an
     * interval of 5 with 12 markers leaves miles 5 and 10 visible, and an interval of 1 shows all
     * of them. An interval of 0 throws ArithmeticException.
     */
    public void setMileStoneVisible(int mileInterval) {
        Log.e(TAG, "interval: " + mileInterval);
        for (int i = 0; i < routeMarkers.size(); i++) {
            int mile = i + 1;
            if (mile % mileInterval == 0) {
                routeMarkers.get(i).setVisible(true);
            } else {
                routeMarkers.get(i).setVisible(false);
            }

        }
    }

    /**
     * Each marker has its own try block, so one failure does not stop the rest from being updated.
     */
    public void setMileStoneVisible(boolean flag) {

        for (Marker rmk : routeMarkers) {
            try {
                rmk.setVisible(flag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Divides 90 by minArgb and keeps the result only if it lies between 20 and 80; otherwise it
     * uses 90. For example, 2 gives 45, which is kept. 1 gives 90, and 5 gives 18, which falls
     * back to 90. A value of 0 gives infinity, which also falls back to 90.
     */
    public void setStartColor(float minArgb) {
        startColor = defaultStartColor / minArgb;
        if (startColor <= 80) {
            startColor = startColor;
        } else {
            startColor = defaultStartColor;
        }
        if (startColor < 20) {
            startColor = defaultStartColor;
        }
    }

    /**
     * Moves an existing start marker instead of adding another one. The isHighlight and simulator
     * arguments are not read. Anchoring at the bottom center puts the icon's base on the point.
     */
    public void setStartPoint(LatLng startPoint, boolean isHighlight, boolean simulator) {
        boundsBuilder.include(startPoint);
        if (startMarker != null) {
            startMarker.setPosition(startPoint);
        } else {
            MarkerOptions markeropt = new MarkerOptions();

            markeropt.position(startPoint);
            markeropt.perspective(true);
            markeropt.draggable(true);
            markeropt.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_finish_data_start)));
            markeropt.setFlat(false);
            startMarker = map.addMarker(markeropt);
            startMarker.setAnchor(0.5f, 1f);
        }
    }

    /**
     * Removes the end marker as well as the old start marker, then always creates a fresh start
     * marker. Failures while removing the old start marker are passed to ErrorHandler. In
     * simulator mode the camera pans to the start point and keeps its zoom.
     */
    public void setStartPoint(LatLng startPoint, boolean simulator) {
        boundsBuilder.include(startPoint);
        if (endMarker != null) {
            endMarker.remove();
            endMarker.destroy();
            endMarker = null;
        }
        if (startMarker != null) {
            try {
                startMarker.remove();
                startMarker.destroy();
            } catch (Exception e) {
                ErrorHandler.catchError(e);
            }
            startMarker = null;
        }
        startMarker = map.addMarker(MapOverlayFactory.getInstance().getStartPointMarkerOptions(context, startPoint));
        startMarker.setAnchor(0.5f, 1f);
        if (simulator) {
            map.moveCamera(CameraUpdateFactory.changeLatLng(startPoint));
        }
    }

    /**
     * Adds a new marker on every call and overwrites the startMarker reference. Any earlier marker
     * stays on the map.
     */
    public Marker setStartPoint2(LatLng startPoint) {
        boundsBuilder.include(startPoint);
        MarkerOptions markeropt = new MarkerOptions();
        markeropt.position(startPoint);
        markeropt.perspective(true);
        markeropt.draggable(true);
        markeropt.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_finish_data_start)));
        markeropt.setFlat(false);
        startMarker = map.addMarker(markeropt);
        startMarker.setAnchor(0.5f, 1f);
        return startMarker;
    }

    /**
     * Toggles the backdrop only if it exists, then handles the grid the same way
     * setBgLineOverLayVisible does. Unlike that method, it never creates a missing grid.
     */
    public void setWhiteCanvasVisible(boolean flag) {
        if (whiteCanvas != null) {
            whiteCanvas.setVisible(flag);
        }
        if (bgGridOverlay != null) {
            if (flag) {
                LatLngBounds bounds = new LatLngBounds.Builder().include(map.getProjection().getVisibleRegion().nearLeft)
                        .include(map.getProjection().getVisibleRegion().farRight).build();
                bgGridOverlay.setPositionFromBounds(bounds);
                bgGridOverlay.setVisible(true);
                map.getUiSettings().setScrollGesturesEnabled(false);
                map.getUiSettings().setZoomGesturesEnabled(false);
                map.getUiSettings().setRotateGesturesEnabled(false);
                map.getUiSettings().setTiltGesturesEnabled(false);
                map.getUiSettings().setAllGesturesEnabled(false);
            } else {
                bgGridOverlay.setVisible(false);
                map.getUiSettings().setScrollGesturesEnabled(true);
                map.getUiSettings().setZoomGesturesEnabled(true);
            }
        }
    }
}
