/*
 * Draws recorded runs on an AMap map from lists of GPS points, sending every overlay and camera
 * move through a single MapOverlayManager built in the constructor. Each point carries a state,
 * where 0 is treated as running and 1 as paused; a point whose latitude or longitude is 0 is
 * treated as a break in the route, not as a place. Running stretches become solid lines, pauses
 * become dashed lines, and breaks are bridged by a separate gap line, with start, end and
 * kilometre markers added around them. The loadRouteLine variants take different point types.
 * loadRouteLine5 draws incrementally: it remembers the previously passed list in pendingPoints and
 * draws only the appended tail, and reset clears that memory. One-shot AtomicBoolean flags let the
 * first draw centre the camera, and the marker spacing is chosen from the current zoom level.
 */
package com.fenvavo.epk.pk.utils;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.fenvavo.epk.bean.Point;
import com.fenvavo.epk.pk.entity.MileStonePoint;
import com.fenvavo.epk.pk.entity.ResultLatLng;
import com.fenvavo.epk.pk.entity.ResultMileLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/*
  *封装路线操作的类
 */
public class RouteOverlayManager {
    /**
     * Every drawing, marker and camera call in this class goes through this object. It is created
     * over the same AMap, so reset clearing aMap and mapDrawer acts on one map.
     */
    private MapOverlayManager mapDrawer;
    /**
     * Read for the camera zoom that decides recentring, and cleared in reset; the gradient layers
     * draw on it directly rather than through mapDrawer.
     */
    private AMap aMap;
    /**
     * Set to the first valid point by most route loads. setCenter fills it only while it is still
     * null.
     */
    private LatLng firstLatLng;
    private LatLng locationLatLng; //初次定位点
    /**
     * Holds the last valid point of the most recent route drawing. moveToCenter and
     * moveToCenterOnFocus centre on it in preference to the location fix.
     */
    private LatLng endLatLng; //上一次定位的最后一个点
    private Context context;
    private static final String logTag = "b";
    /**
     * The four bounds are updated only by extendBounds and are never reset here, so they keep
     * growing across successive route loads.
     */
    private double minLat;
    private double minLng;
    private double maxLat;
    private double maxLng;
    /**
     * Holds the zero-filtered, path-optimised list from the ResultLatLng overloads of
     * loadRouteLine and loadRouteLine2. moveToCenter2 and moveToCenter3 frame the camera on it.
     */
    private List<ResultLatLng> routeLatLngs; //转换后的RouteLatLng对象

    /**
     * Set by loadRouteLine4 to its zero-filtered input; moveToCenter4 frames the camera on it.
     */
    private List<Point> validPoints;/*经过过滤后的有效点*/
    /**
     * Starts true, so the first animated initLocation centres the map; compareAndSet then turns it
     * false for good.
     */
    private AtomicBoolean initialCenterPending = new AtomicBoolean(true);
    /**
     * One-shot centring permission shared by loadRouteLine3, loadRouteLine5, drawRoute and the
     * seven-argument loadRouteLine. The first of them to evaluate it consumes it. Evaluation is
     * skipped when the zoom is already exactly 18.
     */
    private AtomicBoolean zoomCenterPending = new AtomicBoolean(true);
    /**
     * Becomes true after the first selfAdaptionMapView. Nothing in this class sets it back to
     * false.
     */
    private boolean centerFinished = false;

    /**
     * The full raw list, zero points included, from the last incremental draw. Its size is the
     * index where loadRouteLine5 starts the next slice. An empty list sends the next call through
     * drawRoute.
     */
    private List<com.fenvavo.epk.pk.entity.Point> pendingPoints = new ArrayList<>();/*上一次绘制时传入的全部坐标点*/
    /**
     * The zero-filtered points from the last incremental draw. When the previous raw list ended on
     * a zero point, loadRouteLine5 bridges the break from the last element here. This list is
     * non-empty whenever pendingPoints is non-empty, because drawRoute empties pendingPoints when
     * it finds no valid point.
     */
    private List<com.fenvavo.epk.pk.entity.Point> lastPoints = new ArrayList<>();
    /**
     * Marker spacing in kilometres, passed to setMileStoneVisible. It takes the values 1, 2, 5, 10
     * or 15, or the remembered default.
     */
    private int mileStoneInterval = 1;

    //上一个里程牌间隔
    private int lastMileStoneInterval = 0;
    /*管理地图是否该进去自适应，即在跑步姿态下自动变化地图与路径比例*/
    public boolean adaptiveMapVersion = true;

    //默认里程碑显示的间隔
    private int defaultMileStoneInterval = -1;

    //用于计算默认里程碑数量值的地图缩放级别
    private float defaultZoomLevel = -1f;

    //路径全程里程碑的数量
    private int mileStoneCount = 0;

    /**
     * The context and map are kept, and a drawer bound to the same map is created, so the class is
     * usable as soon as it is constructed.
     */
    public RouteOverlayManager(Context context, AMap aMap) {
        this.context = context;
        this.aMap = aMap;
        mapDrawer = new MapOverlayManager(context, aMap);
    }


    public void addWhiteOverlay(LatLng latLng) {
        mapDrawer.addWhiteOverLay(latLng);
    }

    /*清空当前路径上所有定位坐标*/
    public void clearLocation() {
        mapDrawer.clearLocation();
    }

    /*从已绘制的里程碑数量之后开始，补画里程碑*/
    public void drawMileMarker(List<MileStonePoint> mileStonePoints) {

        // An empty list leaves mileStoneCount and the drawn markers as they are.
        if (mileStonePoints.size() > 0) {
            mileStoneCount = mileStonePoints.size();

            // Starts at the number of markers the drawer already tracks, so only markers past
            // those are added. For example, 3 tracked markers and a 5-element list add elements 3
            // and 4.
            for (int i = mapDrawer.getRouteTrackerSize(); i < mileStonePoints.size(); i++) {
                // A marker with a zero latitude or longitude is skipped but still counts toward
                // mileStoneCount.
                if (mileStonePoints.get(i).getLat() == 0 || mileStonePoints.get(i).getLng() == 0) {
                    continue;
                }
                LatLng mileLatlng = mapDrawer.gpsPointRevertLatLng(mileStonePoints.get(i).getLat(), mileStonePoints.get(i).getLng());
                mapDrawer.addOneMileOverLay(mileLatlng, mileStonePoints.get(i).getKm());
            }
        }
    }


    public void getMarkerState() {
        mapDrawer.getMarkerState();
    }

    /**
     * Records a location fix as the end point without a mile mark and stores it for later
     * centring. It also switches back to location-based adaptive display.
     */
    public void initLocation(LatLng location, boolean animation) {
        mapDrawer.setEndPoint(location, false);
        locationLatLng = location;
        if (animation) {
            // The first animated call always centres, because compareAndSet succeeds once. Later
            // calls centre only when the zoom is exactly 15, an exact float comparison, so a zoom
            // of 15.01 does not recentre.
            if (initialCenterPending.compareAndSet(true, false) || aMap.getCameraPosition().zoom == 15) {
                mapDrawer.moveToCenter(locationLatLng);

            }
        }
        // Makes selfAdaptionMapView centre on this location rather than on a route, until a route
        // load sets the flag false again.
        adaptiveMapVersion = true;
    }

    /*十字居中操作之后的标志位*/
    public boolean isMoveToCenter() {
        return mapDrawer.cameraCentered;
    }

    public boolean isfinishCenter() {
        return centerFinished;
    }


    /**
     * Removes every tracked marker first and then redraws the whole list, unlike drawMileMarker,
     * which only appends.
     */
    public void loadMilesImage(List<MileStonePoint> list) {

        mapDrawer.clearRouteTracker();
        if (list.size() > 0) {
            // The count includes the entries skipped below, and
            // setDefaultMileStoneCountByZoomLevel compares it against 5.
            mileStoneCount = list.size();

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getLat() == 0 || list.get(i).getLng() == 0) {
                    continue;
                }
                LatLng mileLatlng = mapDrawer.gpsPointRevertLatLng(list.get(i).getLat(), list.get(i).getLng());
                mapDrawer.addOneMileOverLay(mileLatlng, list.get(i).getKm());
            }
        }
    }


    /**
     * Same clear-and-redraw as loadMilesImage, for the bean MileStonePoint type used by
     * loadRouteLine4.
     */
    public void loadMilesImage4(List<com.fenvavo.epk.bean.MileStonePoint> list) {

        mapDrawer.clearRouteTracker();
        if (list.size() > 0) {
            mileStoneCount = list.size();

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getLat() == 0 || list.get(i).getLng() == 0) {
                    continue;
                }
                LatLng mileLatlng = mapDrawer.gpsPointRevertLatLng(list.get(i).getLat(), list.get(i).getLng());
                mapDrawer.addOneMileOverLay(mileLatlng, list.get(i).getKm());
            }
        }
    }

    /*根据定位点draw坐标集合，画出路径,路径梅带里程*/
    public void loadRouteLine(List<ResultLatLng> locationLatLngs, List<ResultMileLatLng> milePositionList) {
        // The field keeps the filtered, optimised list for the end marker and centring, while the
        // loop below walks the raw input so that zero points can split segments.
        this.routeLatLngs = removeNullLatLng(locationLatLngs); //剔除0点数据
        List<ResultMileLatLng> resultMileLatLngs = filterValidMileLatLngs(milePositionList);  //剔除0点数据
        // The start marker uses the raw stored coordinates, while segment points are passed
        // through gpsPointRevertLatLng inside the drawer.
        if (routeLatLngs.size() > 0) {
            mapDrawer.setStartPoint(new LatLng(routeLatLngs.get(0).getLat(), routeLatLngs.get(0).getLng()), true, true);
        }

        // This local shadows the field and collects the current solid segment, so the field must
        // be reached through this.routeLatLngs.
        List<ResultLatLng> routeLatLngs = new ArrayList<>();
        List<LatLng> latLngs = new ArrayList<>();
        for (int i = 0; i < locationLatLngs.size(); i++) {
            ResultLatLng ll = locationLatLngs.get(i);
            // State 0 is a running point and state 1 a paused point. Any other state flushes both
            // pending lists in the final else branch.
            if (ll.getState() == 0) {
                // A zero running point ends the current solid segment. Whatever was collected is
                // handed to addLine and the next valid point starts a new segment.
                if (ll.getLat() == 0 || ll.getLng() == 0) {
                    mapDrawer.addLine(routeLatLngs);
                    routeLatLngs.clear();
                } else {
                    routeLatLngs.add(ll);
                    // When the next point is a pause, that pause point is added to the solid
                    // segment before it is flushed, so the line reaches where the pause began. For
                    // example, run A, run B, pause P gives a solid line A-B-P.
                    if (i + 1 < locationLatLngs.size()) {
                        if (locationLatLngs.get(i + 1).getState() == 1) { /*跑步状态的的下一个点是暂停点*/
                            routeLatLngs.add(locationLatLngs.get(i + 1));
                            mapDrawer.addLine(routeLatLngs);
                            routeLatLngs.clear();
                        }
                    }

                }

            } else if (ll.getState() == 1) { //暂停状态
                // A zero pause point is ignored entirely, so it neither extends nor closes a
                // dashed run.
                if (ll.getLat() != 0 && ll.getLng() != 0) {
                    latLngs.add(mapDrawer.gpsPointRevertLatLng(ll.getLat(), ll.getLng()));
                    if (i + 1 < locationLatLngs.size()) {
                        // A pause run ends at the first running point after it, and that point is
                        // appended so the dashed line meets the next solid segment. For example,
                        // P1, P2, run C gives a dashed line P1-P2-C.
                        if (locationLatLngs.get(i + 1).getState() == 0) { /*暂停状态的下一个点是跑步点*/
                            latLngs.add(mapDrawer.gpsPointRevertLatLng(locationLatLngs.get(i + 1).getLat(), locationLatLngs.get(i + 1).getLng()));
                            mapDrawer.addDotLine(latLngs);  //绘制虚线

                            latLngs.clear();
                        }
                    }

                }

            } else {
                // An unknown state flushes both pending lists, so it acts as a hard break between
                // drawn pieces.
                mapDrawer.addLine(routeLatLngs);
                mapDrawer.addDotLine(latLngs);
                routeLatLngs.clear();
                latLngs.clear();
            }
        }
        // Draws whatever segment and pause run were still open when the input ended.
        mapDrawer.addLine(routeLatLngs);
        mapDrawer.addDotLine(latLngs);


        // The end marker comes from the filtered list, so trailing zero points never become the
        // end.
        if (this.routeLatLngs.size() > 0) {
            mapDrawer.setEndPoint(new LatLng(this.routeLatLngs.get(this.routeLatLngs.size() - 1).getLat(), this.routeLatLngs.get(this.routeLatLngs.size() - 1).getLng()), true);
        }
        // Mile positions are used as given, with no gpsPointRevertLatLng conversion, unlike the
        // path points.
        for (ResultMileLatLng mileLatLng : resultMileLatLngs) {
            LatLng mileLatlng = new LatLng(mileLatLng.getLat(), mileLatLng.getLng());
            mapDrawer.addOneMileOverLay(mileLatlng, mileLatLng.getKm());
        }

        // The default marker spacing is restored before the camera is framed on the whole stored
        // route.
        setDefaultMileStoneInterval();
        moveToCenter2();  //定位十字居中显示

    }

    /*根据定位点draw坐标集合，画出路径,路径梅带里程*/
    public void loadRouteLine2(List<ResultLatLng> locationLatLngs, List<ResultMileLatLng> milePositionList) {
        // Same start and end handling as the ResultLatLng loadRouteLine. It differs in also
        // bridging zero-point breaks with gap lines and in framing with moveToCenter3.
        this.routeLatLngs = removeNullLatLng(locationLatLngs); //剔除0点数据
        List<ResultMileLatLng> resultMileLatLngs = filterValidMileLatLngs(milePositionList);  //剔除0点数据
        if (routeLatLngs.size() > 0) {
            mapDrawer.setStartPoint(new LatLng(routeLatLngs.get(0).getLat(), routeLatLngs.get(0).getLng()), true, true);
        }

        List<ResultLatLng> routeLatLngs = new ArrayList<>();
        // beforePauseList holds converted pause points waiting for the running point that ends
        // them. afterPauseList holds the last valid point before a zero break, so the break can be
        // bridged.
        List<LatLng> beforePauseList = new ArrayList<>();
        List<LatLng> afterPauseList = new ArrayList<>();
        for (int i = 0; i < locationLatLngs.size(); i++) {
            ResultLatLng ll = locationLatLngs.get(i);
            if (ll.getState() == 0) {
                // The break discards any open pause run and flushes the solid segment.
                if (ll.getLat() == 0 || ll.getLng() == 0) {
                    beforePauseList.clear();
                    mapDrawer.addLine(routeLatLngs);
                    routeLatLngs.clear();

                    // If the point after the break is valid, it is paired with the stored
                    // pre-break point and a two-point gap line is drawn. The older point is then
                    // dropped. For example, A, zero, B stores A, adds B, draws A-B and keeps B.
                    if (i + 1 < locationLatLngs.size()) {
                        if (locationLatLngs.get(i + 1).getLat() != 0 && locationLatLngs.get(i + 1).getLng() != 0) {
                            afterPauseList.add(mapDrawer.gpsPointRevertLatLng(locationLatLngs.get(i + 1).getLat(), locationLatLngs.get(i + 1).getLng()));
                            if (afterPauseList.size() > 1) {
                                mapDrawer.addFuckLine(afterPauseList);
                                afterPauseList.remove(0);
                            }
                        }
                    }
                } else {
                    routeLatLngs.add(ll);
                    // Once a new solid segment has two points, the route has clearly resumed, and
                    // any leftover break endpoint is discarded.
                    if (routeLatLngs.size() > 1) {
                        afterPauseList.clear();
                    }
                    // One waiting pause point means a pause run was cut short; this running point
                    // closes it with a two-point dashed line.
                    if (beforePauseList.size() == 1) {
                        beforePauseList.add(mapDrawer.gpsPointRevertLatLng(ll.getLat(), ll.getLng()));
                        mapDrawer.addDotLine(beforePauseList);
                        beforePauseList.clear();
                    }
                    if (i + 1 < locationLatLngs.size()) {
                        // The following pause point is added to the solid segment only when it has
                        // valid coordinates, so a zero pause point never ends up in a line.
                        if (locationLatLngs.get(i + 1).getState() == 1 && locationLatLngs.get(i + 1).getLat() != 0 && locationLatLngs.get(i + 1).getLng() != 0) { /*跑步状态的的下一个点是暂停点*/
                            routeLatLngs.add(locationLatLngs.get(i + 1));
                            mapDrawer.addLine(routeLatLngs);
                            routeLatLngs.clear();
                        }
                    }
                    // This requires both coordinates of the next point to be zero, while the break
                    // branch above triggers on either one. The current point is stored as the
                    // start of the bridge, replacing any earlier one.
                    if (i + 1 < locationLatLngs.size() && locationLatLngs.get(i + 1).getLat() == 0 && locationLatLngs.get(i + 1).getLng() == 0 && locationLatLngs.get(i + 1).getState() == 0) {
                        afterPauseList.add(mapDrawer.gpsPointRevertLatLng(locationLatLngs.get(i).getLat(), locationLatLngs.get(i).getLng()));
                        if (afterPauseList.size() > 1) {
                            afterPauseList.remove(0);
                        }
                    }

                }

            } else if (ll.getState() == 1) { //暂停状态
                if (ll.getLat() != 0 && ll.getLng() != 0) {
                    // Pause points are converted on entry, and only a valid running point right
                    // after them triggers the dashed line below.
                    beforePauseList.add(mapDrawer.gpsPointRevertLatLng(ll.getLat(), ll.getLng()));
                    if (i + 1 < locationLatLngs.size()) {
                        if (locationLatLngs.get(i + 1).getState() == 0 && locationLatLngs.get(i + 1).getLat() != 0 && locationLatLngs.get(i + 1).getLng() != 0) { /*暂停状态的下一个点是跑步点*/
                            Log.e(logTag, "暂停后一个点");
                            beforePauseList.add(mapDrawer.gpsPointRevertLatLng(locationLatLngs.get(i + 1).getLat(), locationLatLngs.get(i + 1).getLng()));
                            mapDrawer.addDotLine(beforePauseList);  //绘制虚线
                            beforePauseList.clear();

                        }
                    }
                }

            } else {
                // An unknown state flushes the open solid segment and pause run.
                mapDrawer.addLine(routeLatLngs);
                mapDrawer.addDotLine(beforePauseList);
                routeLatLngs.clear();
                beforePauseList.clear();
            }
        }
        // Draws any break bridge still pending when the input ends, then the last solid segment.
        mapDrawer.addFuckLine(afterPauseList);
        mapDrawer.addLine(routeLatLngs);

        if (this.routeLatLngs.size() > 0) {
            mapDrawer.setEndPoint(new LatLng(this.routeLatLngs.get(this.routeLatLngs.size() - 1).getLat(), this.routeLatLngs.get(this.routeLatLngs.size() - 1).getLng()), true);
        }
        for (ResultMileLatLng mileLatLng : resultMileLatLngs) {
            LatLng mileLatlng = new LatLng(mileLatLng.getLat(), mileLatLng.getLng());
            mapDrawer.addOneMileOverLay(mileLatlng, mileLatLng.getKm());
        }

        setDefaultMileStoneInterval();
        // Frames the camera with the moveToCenter3 strategy over the stored filtered route.
        moveToCenter3();  //定位十字居中显示

    }


    /*根据定位点draw坐标集合，画出路径,路径梅带里程*/
    public void loadRouteLine3(List<com.fenvavo.epk.pk.entity.Point> points, List<MileStonePoint> milePositionList, boolean addMileMark, boolean moveToCenter, com.fenvavo.epk.pk.entity.Point fakePoint, boolean showMileText, boolean basedOnAddMileMark) {
        // The filtered list supplies only the start and end points. The loop below walks the raw
        // list so that zero points can act as breaks.
        List<com.fenvavo.epk.pk.entity.Point> pointList = filterValidEntityPoints(points);  //剔除0点数据


        if (pointList.size() == 0) {
            return;
        }
        LatLng firstpoint = mapDrawer.gpsPointRevertLatLng(pointList.get(0).getLat(), pointList.get(0).getLng());
        firstLatLng = firstpoint;
        // addMileMark and moveToCenter are passed straight to the drawer for the start marker.
        mapDrawer.setStartPoint(firstpoint, addMileMark, moveToCenter);


        // Paired with clearPreLines at the end of this method, so new lines are added before the
        // previous route is cleared. Keep this order.
        mapDrawer.copyPreLines();

        List<ResultLatLng> resultLatLngs = new ArrayList<>();
        List<LatLng> beforePauseList = new ArrayList<>();
        List<LatLng> afterPauseList = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            com.fenvavo.epk.pk.entity.Point point = points.get(i);

            if (point.getState() == 0) {
                if (point.getLat() == 0 || point.getLng() == 0) {
                    // A segment is flushed only when it has at least two points. A single leftover
                    // point is kept and becomes the first point of the next segment.
                    if (resultLatLngs.size() > 1) {
                        mapDrawer.addLine(resultLatLngs);
                        resultLatLngs.clear();
                    }
                    if (i + 1 < points.size()) {
                        if (points.get(i + 1).getLat() != 0 && points.get(i + 1).getLng() != 0) {
                            afterPauseList.add(mapDrawer.gpsPointRevertLatLng(points.get(i + 1).getLat(), points.get(i + 1).getLng()));
                            if (afterPauseList.size() > 1) {
                                mapDrawer.addFuckLine(afterPauseList);
                                afterPauseList.remove(0);
                            }
                        }
                    }
                } else {
                    // gpsPointRevertResultLatLng keeps the state and the presp value alongside the
                    // converted position for the drawer.
                    resultLatLngs.add(mapDrawer.gpsPointRevertResultLatLng(point.getLat(), point.getLng(), point.getState(), point.getPresp()));


                    if (resultLatLngs.size() > 1) {
                        afterPauseList.clear();

                    }

                    if (beforePauseList.size() == 1) {
                        beforePauseList.add(mapDrawer.gpsPointRevertLatLng(point.getLat(), point.getLng())); //补充最后一个 跑步点
                        mapDrawer.addDotLine(beforePauseList);
                        beforePauseList.clear();
                    }
                    if (i + 1 < points.size()) {
                        if (points.get(i + 1).getState() == 1 && points.get(i + 1).getLat() != 0 && points.get(i + 1).getLng() != 0) { /*跑步状态的的下一个点是暂停点*/
                            resultLatLngs.add(mapDrawer.gpsPointRevertResultLatLng(points.get(i + 1).getLat(), points.get(i + 1).getLng(), points.get(i + 1).getState(), points.get(i + 1).getPresp()));
                            mapDrawer.addLine(resultLatLngs);
                            resultLatLngs.clear();
                        }

                    }

                    // The bridge start is stored whenever the next point has both coordinates
                    // zero, whatever that point's state.
                    if (i + 1 < points.size() && points.get(i + 1).getLat() == 0 && points.get(i + 1).getLng() == 0) {

                        afterPauseList.add(mapDrawer.gpsPointRevertLatLng(points.get(i).getLat(), points.get(i).getLng()));
                        if (afterPauseList.size() > 1) {
                            mapDrawer.addFuckLine(afterPauseList);
                            afterPauseList.remove(0);
                        }
                    }
                }

            } else if (point.getState() == 1) {
                if (point.getLat() != 0 && point.getLng() != 0) {
                    beforePauseList.add(mapDrawer.gpsPointRevertLatLng(point.getLat(), point.getLng()));
                    if (i + 1 < points.size()) {
                        if (points.get(i + 1).getState() == 0 && points.get(i + 1).getLat() != 0 && points.get(i + 1).getLng() != 0) { /*暂停状态的下一个点是跑步点*/
                            Log.e(logTag, "暂停后一个点");
                            beforePauseList.add(mapDrawer.gpsPointRevertLatLng(points.get(i + 1).getLat(), points.get(i + 1).getLng()));
                            mapDrawer.addDotLine(beforePauseList);
                            beforePauseList.clear();
                        }
                    }
                }
            }
        }
        // The end point is the last valid point of the whole input, not the last point the loop
        // handled.
        endLatLng = mapDrawer.gpsPointRevertLatLng(pointList.get(pointList.size() - 1).getLat(), pointList.get(pointList.size() - 1).getLng());

        // After the loop, leftovers are drawn only if they hold at least two points, so a lone
        // point never becomes a line.
        if (afterPauseList.size() > 1) {
            mapDrawer.addFuckLine(afterPauseList);
        }


        if (resultLatLngs.size() > 1) {
            mapDrawer.addLine(resultLatLngs);
        }
        if (beforePauseList.size() > 1) {
            mapDrawer.addDotLine(beforePauseList);  //绘制虚线
        }

        // With showMileText, all mile markers are cleared and redrawn from the given list.
        if (showMileText) {
            loadMilesImage(milePositionList);
        }

        // With moveToCenter, the end point is centred when the zoom is exactly 18, on the first
        // use of the shared one-shot flag, or whenever basedOnAddMileMark is true. So at zoom 16,
        // only the first call or a call with basedOnAddMileMark set recentres.
        mapDrawer.setEndPoint(endLatLng, addMileMark);
        if (moveToCenter) { //是否重新定位最后一个点居中显示
            if (aMap.getCameraPosition().zoom == 18 || zoomCenterPending.compareAndSet(true, false) || basedOnAddMileMark)
                mapDrawer.moveToCenter(endLatLng);  //居中显示,先缩放到18倍地图
        }
        /*系统绘制路线完毕之后，把外界传进来的路线删除*/
        mapDrawer.clearPreLines();

    }


    /*根据定位点draw坐标集合，画出路径,路径梅带里程*/
    public void loadRouteLine4(List<Point> points, List<com.fenvavo.epk.bean.MileStonePoint> milePositionList, boolean addMileMark, boolean moveToCenter, com.fenvavo.epk.pk.entity.Point fakePoint, boolean showMileText, boolean basedOnAddMileMark) {
        // The filtered points are stored in validPoints, because moveToCenter4 frames the camera
        // on them after drawing.
        validPoints = filterValidBeanPoints(points);  //剔除0点数据
        if (validPoints.size() == 0) {
            return;
        }

        LatLng firstpoint = mapDrawer.gpsPointRevertLatLng(validPoints.get(0).getLat(), validPoints.get(0).getLng());
        firstLatLng = firstpoint;
        mapDrawer.setStartPoint(firstpoint, addMileMark, moveToCenter);
        // Paired with clearPreLines at the end of the method, as in loadRouteLine3.
        mapDrawer.copyPreLines();


        List<ResultLatLng> resultLatLngs = new ArrayList<>();
        List<LatLng> beforePauseList = new ArrayList<>();
        List<LatLng> afterPauseList = new ArrayList<>();
        // The loop walks the raw list, so zero points split segments exactly as in loadRouteLine3.
        for (int i = 0; i < points.size(); i++) {

            Point point = points.get(i);

            if (point.getState() == 0) {
                if (point.getLat() == 0 || point.getLng() == 0) {  //0坐标点作为暂停点处理
                    if (resultLatLngs.size() > 1) {
                        mapDrawer.addLine(resultLatLngs);  //绘制路线
                        resultLatLngs.clear();
                    }
                    if (i + 1 < points.size()) {  //如果下一个坐标点正常，则作为起始点
                        if (points.get(i + 1).getLat() != 0 && points.get(i + 1).getLng() != 0) {
                            afterPauseList.add(mapDrawer.gpsPointRevertLatLng(points.get(i + 1).getLat(), points.get(i + 1).getLng()));
                            if (afterPauseList.size() > 1) {
                                mapDrawer.addFuckLine(afterPauseList);  //绘制暂停状态 从0坐标点到第一个有效点的路线
                                afterPauseList.remove(0);
                            }
                        }
                    }
                } else {
                    resultLatLngs.add(mapDrawer.gpsPointRevertResultLatLng(point.getLat(), point.getLng(), point.getState(), point.getPresp()));
                    if (resultLatLngs.size() > 1) {
                        afterPauseList.clear();
                    }

                    if (beforePauseList.size() == 1) {
                        beforePauseList.add(mapDrawer.gpsPointRevertLatLng(point.getLat(), point.getLng())); //补充最后一个 跑步点
                        mapDrawer.addDotLine(beforePauseList);  //绘制暂停状态 最后一个跑步点到暂停点的坐标路线
                        beforePauseList.clear();
                    }

                    if (i + 1 < points.size()) {
                        if (points.get(i + 1).getState() == 1 && points.get(i + 1).getLat() != 0 && points.get(i + 1).getLng() != 0) { /*跑步状态的的下一个点是暂停点*/
                            resultLatLngs.add(mapDrawer.gpsPointRevertResultLatLng(points.get(i + 1).getLat(), points.get(i + 1).getLng(), points.get(i + 1).getState(), points.get(i + 1).getPresp()));
                            mapDrawer.addLine(resultLatLngs);  //绘制实线路线
                            resultLatLngs.clear();
                        }
                    }

                    if (i + 1 < points.size() && points.get(i + 1).getLat() == 0 && points.get(i + 1).getLng() == 0) {
                        afterPauseList.add(mapDrawer.gpsPointRevertLatLng(points.get(i).getLat(), points.get(i).getLng()));
                        if (afterPauseList.size() > 1) {
                            mapDrawer.addFuckLine(afterPauseList);  //绘制暂停状态
                            afterPauseList.remove(0);
                        }
                    }
                }
            } else if (point.getState() == 1) {
                if (point.getLat() != 0 && point.getLng() != 0) {
                    beforePauseList.add(mapDrawer.gpsPointRevertLatLng(point.getLat(), point.getLng()));
                    if (i + 1 < points.size()) {
                        if (points.get(i + 1).getState() == 0 && points.get(i + 1).getLat() != 0 && points.get(i + 1).getLng() != 0) { /*暂停状态的下一个点是跑步点*/
                            Log.e(logTag, "暂停后一个点");
                            beforePauseList.add(mapDrawer.gpsPointRevertLatLng(points.get(i + 1).getLat(), points.get(i + 1).getLng()));
                            mapDrawer.addDotLine(beforePauseList);
                            beforePauseList.clear();
                        }
                    }
                }


            }
        }
        // The end marker uses the last valid point, so trailing zero points are ignored.
        endLatLng = mapDrawer.gpsPointRevertLatLng(validPoints.get(validPoints.size() - 1).getLat(), validPoints.get(validPoints.size() - 1).getLng());
        if (afterPauseList.size() > 1) {
            mapDrawer.addFuckLine(afterPauseList);
        }
        if (resultLatLngs.size() > 1) {

            mapDrawer.addLine(resultLatLngs);   //绘制实线路线
        }
        if (beforePauseList.size() > 1) {

            mapDrawer.addDotLine(beforePauseList);  //绘制暂停状态


        }
        if (showMileText) {
            // Mile markers come from the bean list and are fully redrawn.
            loadMilesImage4(milePositionList);
        }
        mapDrawer.setEndPoint(endLatLng, addMileMark); //绘制最后一个点
        // Unlike loadRouteLine3, the camera is always reframed on all valid points through
        // moveToCenter4, whatever the zoom flags say.
        setDefaultMileStoneInterval();
        moveToCenter4();
        /*系统绘制路线完毕之后，把外界传进来的路线删除*/
        mapDrawer.clearPreLines();
    }


    /*根据定位点draw坐标集合，画出路径,路径梅带里程*/
    public void loadRouteLine5(List<com.fenvavo.epk.pk.entity.Point> points, List<MileStonePoint> milePositionList, boolean addMileMark, boolean moveToCenter, com.fenvavo.epk.pk.entity.Point fakePoint, boolean showMileText, boolean basedOnAddMileMark) {

        // An empty pendingPoints means nothing has been drawn yet, reset ran, or the last
        // drawRoute found no valid point and cleared it. Either way the whole list is drawn from
        // scratch.
        if (pendingPoints.isEmpty()) {  //首次进来
            // drawRoute stores the full list in pendingPoints and the filtered list in lastPoints,
            // ready for the next incremental call.
            drawRoute(points, milePositionList, addMileMark, moveToCenter, showMileText, basedOnAddMileMark);  /*第一次调用直接绘制原始路线*/

        } else { //部分有效数据
            Log.e(logTag, "temp size: " + pendingPoints.size() + "\t all size: " + points.size());

            // Only the points appended since the last call are drawn. For example, 10 stored and
            // 14 passed draws indices 10 to 13. The new list must be at least as long as the
            // stored one, or subList throws IndexOutOfBoundsException.
            List<com.fenvavo.epk.pk.entity.Point> cuttedList = points.subList(pendingPoints.size(), points.size());
            // lastPendingPoint is the raw last point of the previous call and may be a zero point.
            // lastDrawPoint is the last valid one that was drawn.
            com.fenvavo.epk.pk.entity.Point lastPendingPoint = pendingPoints.get(pendingPoints.size() - 1);
            com.fenvavo.epk.pk.entity.Point lastDrawPoint = lastPoints.get(lastPoints.size() - 1);
            // The valid points of the new slice supply the bridge target and the new end point.
            List<com.fenvavo.epk.pk.entity.Point> pointList = filterValidEntityPoints(cuttedList);

            List<ResultLatLng> resultLatLngs = new ArrayList<>();
            List<LatLng> bs = new ArrayList<>();
            List<LatLng> as = new ArrayList<>();
            // Returning here leaves pendingPoints unchanged, so the next call slices from the same
            // offset and reconsiders these points. For example, 10 stored, 12 passed with both new
            // points zero: the next call with 15 points draws indices 10 to 14.
            if (pointList.size() == 0) {
                return;
            }

            // firstRellayPoint is the raw first point of the slice. firstSurfacePoint is its first
            // valid point; the two are the same whenever the raw point is valid.
            com.fenvavo.epk.pk.entity.Point firstRellayPoint = cuttedList.get(0);
            com.fenvavo.epk.pk.entity.Point firstSurfacePoint = pointList.get(0);

            /*绘制最后两个绘制点和接续后的第一个点之间的路线*/
            if (lastPendingPoint.getState() == 0) {
                if (lastPendingPoint.getLat() == 0 || lastPendingPoint.getLng() == 0) { /*前一坐标点为0坐标点*/
                    if (firstRellayPoint.getState() == 0) {
                        if (firstRellayPoint.getLat() == 0 || firstRellayPoint.getLng() == 0) {
                            as.add(mapDrawer.gpsPointRevertLatLng(lastDrawPoint.getLat(), lastDrawPoint.getLng()));
                            as.add(mapDrawer.gpsPointRevertLatLng(firstSurfacePoint.getLat(), firstSurfacePoint.getLng()));
                            mapDrawer.addFuckLine(as);  //绘制暂停状态
                            as.clear();
                        } else {
                            as.add(mapDrawer.gpsPointRevertLatLng(lastDrawPoint.getLat(), lastDrawPoint.getLng()));
                            as.add(mapDrawer.gpsPointRevertLatLng(firstRellayPoint.getLat(), firstRellayPoint.getLng()));
                            mapDrawer.addFuckLine(as);  //绘制暂停状态
                            as.clear();
                        }

                    } else { //下一组跑步点的状态为暂停点
                        if (firstRellayPoint.getLat() == 0 || firstRellayPoint.getLng() == 0) {
                            as.add(mapDrawer.gpsPointRevertLatLng(lastDrawPoint.getLat(), lastDrawPoint.getLng()));
                            as.add(mapDrawer.gpsPointRevertLatLng(firstSurfacePoint.getLat(), firstSurfacePoint.getLng()));
                            mapDrawer.addFuckLine(as);  //绘制暂停状态
                            as.clear();
                        } else {
                            as.add(mapDrawer.gpsPointRevertLatLng(lastDrawPoint.getLat(), lastDrawPoint.getLng()));
                            as.add(mapDrawer.gpsPointRevertLatLng(firstRellayPoint.getLat(), firstRellayPoint.getLng()));
                            mapDrawer.addFuckLine(as);  //绘制暂停状态
                            as.clear();
                        }
                    }
                } else { /*前一坐标点为正常点*/
                    if (firstRellayPoint.getState() == 0) {
                        if (firstRellayPoint.getLat() == 0 || firstRellayPoint.getLng() == 0) {
                            as.add(mapDrawer.gpsPointRevertLatLng(lastPendingPoint.getLat(), lastPendingPoint.getLng()));
                            as.add(mapDrawer.gpsPointRevertLatLng(firstSurfacePoint.getLat(), firstSurfacePoint.getLng()));
                            mapDrawer.addFuckLine(as);  //绘制暂停状态
                            as.clear();
                        } else {
                            // Both boundary points are valid running points, so the join is drawn
                            // as ordinary solid route.
                            resultLatLngs.add(mapDrawer.gpsPointRevertResultLatLng(lastPendingPoint.getLat(), lastPendingPoint.getLng(), lastPendingPoint.getState(), lastPendingPoint.getPresp())); //补充最后一个 跑步点
                            resultLatLngs.add(mapDrawer.gpsPointRevertResultLatLng(firstRellayPoint.getLat(), firstRellayPoint.getLng(), firstRellayPoint.getState(), firstRellayPoint.getPresp()));
                            mapDrawer.addLine(resultLatLngs);  //绘制实线
                            resultLatLngs.clear();
                        }

                    } else {
                        if (firstRellayPoint.getLat() == 0 || firstRellayPoint.getLng() == 0) {
                            as.add(mapDrawer.gpsPointRevertLatLng(lastPendingPoint.getLat(), lastPendingPoint.getLng()));
                            as.add(mapDrawer.gpsPointRevertLatLng(firstSurfacePoint.getLat(), firstSurfacePoint.getLng()));
                            mapDrawer.addFuckLine(as);  //绘制暂停状态
                            as.clear();
                        } else {
                            bs.add(mapDrawer.gpsPointRevertLatLng(lastPendingPoint.getLat(), lastPendingPoint.getLng()));
                            bs.add(mapDrawer.gpsPointRevertLatLng(firstRellayPoint.getLat(), firstRellayPoint.getLng()));
                            bs.clear();
                        }
                    }
                }
            } else { //最后一个绘制点状态为暂停点
                if (lastPendingPoint.getLat() == 0 || lastPendingPoint.getLng() == 0) {
                    if (firstRellayPoint.getState() == 0) {
                        if (firstRellayPoint.getLat() == 0 || firstRellayPoint.getLng() == 0) {
                            as.add(mapDrawer.gpsPointRevertLatLng(lastDrawPoint.getLat(), lastDrawPoint.getLng()));
                            as.add(mapDrawer.gpsPointRevertLatLng(firstSurfacePoint.getLat(), firstSurfacePoint.getLng()));
                            mapDrawer.addFuckLine(as);  //绘制暂停状态
                            as.clear();
                        } else {
                            as.add(mapDrawer.gpsPointRevertLatLng(lastDrawPoint.getLat(), lastDrawPoint.getLng()));
                            as.add(mapDrawer.gpsPointRevertLatLng(firstRellayPoint.getLat(), firstRellayPoint.getLng()));
                            mapDrawer.addFuckLine(as);  //绘制暂停状态
                            as.clear();
                        }

                    } else { //第一组新坐标状态为暂停点

                        if (firstRellayPoint.getLat() == 0 || firstRellayPoint.getLng() == 0) {
                            as.add(mapDrawer.gpsPointRevertLatLng(lastDrawPoint.getLat(), lastDrawPoint.getLng()));
                            as.add(mapDrawer.gpsPointRevertLatLng(firstSurfacePoint.getLat(), firstSurfacePoint.getLng()));
                            mapDrawer.addFuckLine(as);  //绘制暂停状态
                            as.clear();
                        } else {
                            as.add(mapDrawer.gpsPointRevertLatLng(lastDrawPoint.getLat(), lastDrawPoint.getLng()));
                            as.add(mapDrawer.gpsPointRevertLatLng(firstRellayPoint.getLat(), firstRellayPoint.getLng()));
                            mapDrawer.addFuckLine(as);  //绘制暂停状态
                            as.clear();
                        }
                    }
                } else { /*第一次绘制的最后一个点是正常坐标点*/
                    if (firstRellayPoint.getState() == 0) {
                        if (firstRellayPoint.getLat() == 0 || firstRellayPoint.getLng() == 0) {
                            as.add(mapDrawer.gpsPointRevertLatLng(lastPendingPoint.getLat(), lastPendingPoint.getLng()));
                            as.add(mapDrawer.gpsPointRevertLatLng(firstSurfacePoint.getLat(), firstSurfacePoint.getLng()));
                            mapDrawer.addFuckLine(as);  //绘制暂停状态
                            as.clear();
                        } else {
                            bs.add(mapDrawer.gpsPointRevertLatLng(lastPendingPoint.getLat(), lastPendingPoint.getLng()));
                            bs.add(mapDrawer.gpsPointRevertLatLng(firstRellayPoint.getLat(), firstRellayPoint.getLng()));
                            bs.clear();
                        }
                    } else {

                        if (firstRellayPoint.getLat() == 0 || firstRellayPoint.getLng() == 0) {
                            as.add(mapDrawer.gpsPointRevertLatLng(lastPendingPoint.getLat(), lastPendingPoint.getLng()));
                            as.add(mapDrawer.gpsPointRevertLatLng(firstSurfacePoint.getLat(), firstSurfacePoint.getLng()));
                            mapDrawer.addFuckLine(as);  //绘制暂停状态
                            as.clear();
                        } else {
                            bs.add(mapDrawer.gpsPointRevertLatLng(lastPendingPoint.getLat(), lastPendingPoint.getLng()));
                            bs.add(mapDrawer.gpsPointRevertLatLng(firstRellayPoint.getLat(), firstRellayPoint.getLng()));
                            bs.clear();
                        }
                    }

                }
            }

            /*绘制新的路线*/
            for (int i = 0; i < cuttedList.size(); i++) {
                // The slice is drawn with the same break and pause rules as drawRoute. The lists
                // start empty, because every boundary branch above clears what it built.
                com.fenvavo.epk.pk.entity.Point point = cuttedList.get(i);

                if (point.getState() == 0) {
                    if (point.getLat() == 0 || point.getLng() == 0) {
                        if (resultLatLngs.size() > 1) {
                            // As in drawRoute, a single-point segment is not flushed and carries
                            // into the next segment.
                            mapDrawer.addLine(resultLatLngs);  //绘制实线路线
                            resultLatLngs.clear();

                        }
                        if (i + 1 < cuttedList.size()) {
                            if (cuttedList.get(i + 1).getLat() != 0 && cuttedList.get(i + 1).getLng() != 0) {
                                as.add(mapDrawer.gpsPointRevertLatLng(cuttedList.get(i + 1).getLat(), cuttedList.get(i + 1).getLng()));
                                if (as.size() > 1) {
                                    mapDrawer.addFuckLine(as);  //绘制暂停状态
                                    as.remove(0);
                                }
                            }
                        }
                    } else {
                        resultLatLngs.add(mapDrawer.gpsPointRevertResultLatLng(point.getLat(), point.getLng(), point.getState(), point.getPresp()));

                        if (resultLatLngs.size() > 1) {
                            as.clear();
                        }

                        if (bs.size() == 1) {
                            bs.add(mapDrawer.gpsPointRevertLatLng(point.getLat(), point.getLng())); //补充最后一个 跑步点
                            bs.clear();
                        }

                        if (i + 1 < cuttedList.size()) {
                            if (cuttedList.get(i + 1).getState() == 1 && cuttedList.get(i + 1).getLat() != 0 && cuttedList.get(i + 1).getLng() != 0) { /*跑步状态的的下一个点是暂停点*/
                                resultLatLngs.add(mapDrawer.gpsPointRevertResultLatLng(cuttedList.get(i + 1).getLat(), cuttedList.get(i + 1).getLng(), cuttedList.get(i + 1).getState(), cuttedList.get(i + 1).getPresp()));
                                mapDrawer.addLine(resultLatLngs);  //绘制实线路线
                                resultLatLngs.clear();
                            }

                        }

                        if (i + 1 < cuttedList.size() && cuttedList.get(i + 1).getLat() == 0 && cuttedList.get(i + 1).getLng() == 0) {

                            // The stored bridge start is the current valid point, so the next
                            // break can link from it to the next valid point.
                            as.add(mapDrawer.gpsPointRevertLatLng(cuttedList.get(i).getLat(), cuttedList.get(i).getLng()));
                            if (as.size() > 1) {
                                mapDrawer.addFuckLine(as);  //绘制暂停状态
                                as.remove(0);
                            }
                        }

                    }

                } else if (point.getState() == 1) {
                    if (point.getLat() != 0 && point.getLng() != 0) {
                        bs.add(mapDrawer.gpsPointRevertLatLng(point.getLat(), point.getLng()));
                        if (i + 1 < cuttedList.size()) {
                            if (cuttedList.get(i + 1).getState() == 0 && cuttedList.get(i + 1).getLat() != 0 && cuttedList.get(i + 1).getLng() != 0) { /*暂停状态的下一个点是跑步点*/
                                Log.e(logTag, "暂停后一个点");
                                bs.add(mapDrawer.gpsPointRevertLatLng(cuttedList.get(i + 1).getLat(), cuttedList.get(i + 1).getLng()));
                                bs.clear();
                            }
                        }
                    }

                }
            }
            // The end point moves to the last valid point of the new slice.
            endLatLng = mapDrawer.gpsPointRevertLatLng(pointList.get(pointList.size() - 1).getLat(), pointList.get(pointList.size() - 1).getLng());

            if (as.size() > 1) {
                mapDrawer.addFuckLine(as);
            }
            if (resultLatLngs.size() > 1) {
                mapDrawer.addLine(resultLatLngs);
            }


            // drawMileMarker adds only markers beyond those already drawn, which suits incremental
            // updates.
            if (showMileText) {
                drawMileMarker(milePositionList);
            }

            mapDrawer.setEndPoint(endLatLng, addMileMark);
            if (moveToCenter) { //是否重新定位最后一个点居中显示
                // Uses the same recentring rule and the same one-shot flag as the full drawing
                // methods.
                if (aMap.getCameraPosition().zoom == 18 || zoomCenterPending.compareAndSet(true, false) || basedOnAddMileMark) {
                    mapDrawer.moveToCenter(endLatLng);  //居中显示,先缩放到18倍地图
                }

            }

            // Updated only after a successful draw, so the next boundary bridge starts from this
            // slice's last valid point.
            lastPoints = pointList;

            // Stores the whole raw list, not just the slice, so the next call's offset equals the
            // total number of points handled so far.
            pendingPoints.clear();
            pendingPoints.addAll(points);

        }


    }


    /*根据定位点draw坐标集合，画出路径,*/
    public void loadRouteLine(List<com.fenvavo.epk.pk.entity.Point> points, List<MileStonePoint> milePositionList, com.fenvavo.epk.pk.entity.Point fakePoint) {
        // Loads a complete route from scratch: location-based display is switched off and the
        // location overlay removed before drawing.
        adaptiveMapVersion = false;   //切换到新的路线，不再按定位点自适应
        clearLocation();  //清除之前的定位点
        List<ResultLatLng> resultLatLngs = new ArrayList<>();
        // For a non-empty route the camera centres on fakePoint, not on a route point, so
        // fakePoint must not be null here.
        if (points.size() > 0) {
            com.fenvavo.epk.pk.entity.Point point = points.get(points.size() - 1);
            LatLng latLng = mapDrawer.gpsPointRevertLatLng(fakePoint.getLat(), fakePoint.getLng());
            mapDrawer.moveToCenter(latLng);
        }
        // Paired with clearPreLines, which runs only when at least two points were converted.
        mapDrawer.copyPreLines();

        // The calculated positions are used only as a non-null check and as the marker count in
        // loadMilesImage; the markers themselves come from milePositionList.
        List<LatLng> mileStoneLatLng = MileStoneCalculator.calculateMileStoneLatLng(points, null);
        Log.e(logTag,"计算里程碑个数: "+ mileStoneLatLng.size());

        for (int i = 0; i < points.size(); i++) {
            com.fenvavo.epk.pk.entity.Point point = points.get(i);
            // Zero points are not filtered here, so they are converted and included like any other
            // point.
            if (point != null) {
                LatLng latLng = mapDrawer.gpsPointRevertLatLng(point.getLat(), point.getLng());
                extendBounds(latLng);
                // resultLatLngs is filled in step with the points, so index i in the loop below
                // refers to the same point.
                resultLatLngs.add(mapDrawer.gpsPointRevertResultLatLng(point)); //转换后的坐标点集合

                // The start marker uses the first converted point, without a mile mark, and asks
                // the drawer to centre.
                if (i == 0 && latLng != null)
                    mapDrawer.setStartPoint(latLng, false, true);
                // Both fields are overwritten on every pass, so after the loop each holds the last
                // converted point.
                endLatLng = latLng;
                firstLatLng = latLng;
            }
        }


        // With fewer than two converted points nothing more is drawn, and no end marker is set.
        if (resultLatLngs.size() > 1) {
            List<ResultLatLng> lineLatLngs = new ArrayList<>();
            List<LatLng> latLngs = new ArrayList<>();

            for (int i = 0; i < points.size(); i++) {
                com.fenvavo.epk.pk.entity.Point point = points.get(i);

                if (point != null) {

                    if (point.getState() == 0) {
                        // Running points build the solid segment, which is flushed when the next
                        // point is a pause. The pause point itself is not added here.
                        lineLatLngs.add(resultLatLngs.get(i));
                        if (i + 1 <= points.size() - 1) {
                            if (points.get(i + 1).getState() == 1) {
                                mapDrawer.addLine(lineLatLngs);
                                lineLatLngs.clear();
                            }
                        }
                    } else if (point.getState() == 1) {
                        // A pause point right after a running point first pushes that running
                        // point through addDotLine before the pause run starts collecting.
                        if (i > 0 && i < points.size()) {
                            if (points.get(i - 1).getState() == 0) {
                                Log.e(logTag, "暂停前一个点");
                                latLngs.add(mapDrawer.resultLatLngRevertLatLng(resultLatLngs.get(i - 1)));
                                mapDrawer.addDotLine(latLngs);  //绘制虚线
                                latLngs.clear();
                            }
                        }
                        latLngs.add(mapDrawer.resultLatLngRevertLatLng(resultLatLngs.get(i)));

                        if (i < points.size() - 1) {
                            // The pause run closes on the next running point, which is appended so
                            // that the dashed line reaches it.
                            if (points.get(i + 1).getState() == 0) {
                                Log.e(logTag, "暂停后一个点");
                                latLngs.add(mapDrawer.resultLatLngRevertLatLng(resultLatLngs.get(i + 1)));
                                mapDrawer.addDotLine(latLngs);  //绘制虚线
                                latLngs.clear();
                            }
                        }
                    }
                }
            }
            // Flushes the open segment and pause run, then redraws the mile markers from the
            // converted milePositionList.
            mapDrawer.addLine(lineLatLngs);
            mapDrawer.addDotLine(latLngs);
            resultLatLngs.clear();
            loadMilesImage(mileStoneLatLng, milePositionList, true);
            // The end marker is placed without a mile mark, and the route-specific old lines are
            // removed afterwards.
            mapDrawer.setEndPoint(endLatLng, false);  //绘制图标标记,关闭定位
            mapDrawer.clearPreLines(); /*一次原始路线的数据绘制完毕之后，清除外界传入的旧点坐标集合*/
        }


    }


    /**
     * The route end is preferred, then the last location fix, and nothing moves while neither is
     * known. With isTestFragment the small-map camera call is used for the route end.
     */
    public void moveToCenter(boolean isTestFragment) {
        if (endLatLng == null && locationLatLng == null) {
            return;
        } else if (endLatLng == null) {
            mapDrawer.moveToCenter(locationLatLng);
        } else {
            if (isTestFragment) {
                mapDrawer.moveCameraOnSmallMap(endLatLng);
            } else {
                mapDrawer.moveToCenter(endLatLng);
            }
        }

    }

    /*历史路径的地图十字居中显示*/
    public void moveToCenter2() {
        // Only lists set by the ResultLatLng route loads are framed, and a null or empty list is a
        // no-op.
        if ((routeLatLngs != null && routeLatLngs.size() > 0)) {
            mapDrawer.moveToCenter2(routeLatLngs);
        }
    }

    public void moveToCenter3() {
        // Same guard as moveToCenter2, but with the drawer's third framing strategy.
        if (routeLatLngs != null && routeLatLngs.size() > 0) {
            mapDrawer.moveToCenter3(routeLatLngs);
        }
    }

    public void moveToCenter4() {
        // Frames on the valid points from the last loadRouteLine4, and does nothing if none was
        // stored.
        if (validPoints != null && validPoints.size() > 0) {
            mapDrawer.moveToCenter4(validPoints);
        }
    }


    public void moveToCenterByLine(List<com.fenvavo.epk.pk.entity.Point> points) {
        mapDrawer.moveToCenter(points);
    }

    public void moveToCenterByZoomLevel(List<com.fenvavo.epk.pk.entity.Point> points) {
        mapDrawer.moveToCenterByZoomLevel(points);
    }

    /*把最后一个点居中显示*/
    public void moveToCenterOnFocus() {
        // Does nothing until a route has set endLatLng.
        if (endLatLng != null)
            mapDrawer.moveToCenter(endLatLng, true);
    }


    /**
     * 剔除经纬度为0的点，并对剩余路径进行优化
     */

    public List<ResultLatLng> removeNullLatLng(List<ResultLatLng> locationLatLngs) {
        // A point is dropped if either coordinate is exactly 0. The survivors go to PathOptimizer,
        // and whatever it returns is the result.
        List<ResultLatLng> list = new ArrayList<>();
        for (ResultLatLng ll : locationLatLngs) {
            if (!(ll.getLat() == 0 || ll.getLng() == 0)) {/*剔除经纬度为0的坐标*/
                list.add(ll);
            }
        }

        PathOptimizer pathRecorrect = new PathOptimizer();
        return pathRecorrect.pathOptimize(list);
    }


    /*清空地图并重置绘制状态*/

    public void reset() {
        // Clears every overlay on the map, resets the drawer's own state, and empties
        // pendingPoints, so the next loadRouteLine5 redraws from scratch.
        aMap.clear();
        mapDrawer.reset();
        pendingPoints.clear();
    }

    /*重置定位点*/
    public void resetLocation() {
        mapDrawer.resetLocation();
    }


    /*地图自适应显示*/
    public void selfAdaptionMapView(boolean isTestFragment) {
        // After a full route load the drawer fits the route. Otherwise the camera centres on the
        // last location fix, if there is one.
        if (!adaptiveMapVersion) { //不按定位点自适应的版本，路径的自适应，然后居中
            Log.e(logTag, "自适应地图版本");

            mapDrawer.selfAdaptionMapView(isTestFragment);
        } else { //路径没画，按上一次定位点 自适应显示
            if (locationLatLng != null) {
                mapDrawer.moveToCenter(locationLatLng);
            }
        }
        // Set even when no location is known and nothing moved.
        centerFinished = true;  //标记居中完成

    }


    public void setBgLineOverLayVisible(boolean isVisible) {
        mapDrawer.setBgLineOverLayVisible(isVisible);
    }


    public void setCenter(LatLng latLng) {
        mapDrawer.moveToCenter(latLng);
        // Keeps an earlier start point, so setCenter only fills firstLatLng when no route or
        // centre has set it yet.
        if (firstLatLng == null) {
            firstLatLng = latLng;
        }
    }


    /*根据地图缩放级别计算里程碑间隔，首次聚焦时记录为默认间隔*/
    public void setDefaultMileStoneCountByZoomLevel(boolean isFocus) {
        // Spacing is recomputed only for routes with more than five markers. Otherwise
        // mileStoneInterval keeps its previous value.
        if (mileStoneCount > 5) {
            float zoomLevel = mapDrawer.getZoomLevel();
            Log.e(logTag, "zoomLevel : " + zoomLevel);
            // The thresholds from getKiloMarkerZoomLevel are 14, 13, about 11.68 and about 10.68.
            // Zoom 13.5 gives spacing 2, zoom 12 gives 5, zoom 11 gives 10 and zoom 10 gives 15.
            if (zoomLevel >= getKiloMarkerZoomLevel(1)) {
                mileStoneInterval = 1;
            } else if (zoomLevel >= getKiloMarkerZoomLevel(2)) {
                mileStoneInterval = 2;
            } else if (zoomLevel >= getKiloMarkerZoomLevel(5)) {
                mileStoneInterval = 5;
            } else if (zoomLevel >= getKiloMarkerZoomLevel(10)) {
                mileStoneInterval = 10;
            } else {
                mileStoneInterval = 15;
            }
            Log.e(logTag, "mileStoneInterval : " + mileStoneInterval);

            // The default is recorded once, on the first focused call, together with the zoom it
            // came from. Later calls only change the current spacing.
            if (defaultMileStoneInterval == -1 && isFocus) {
                defaultMileStoneInterval = mileStoneInterval;
                defaultZoomLevel = zoomLevel;
            }
        }
    }

    /**
     * 计算地图的设置的缩放级别
     *
     * @param singalMileNum 单个里程碑间隔
     * @return 对应的缩放级别
     */
    public static float getKiloMarkerZoomLevel(int singalMileNum) {
        // The zoom is 14 minus the base-2 logarithm of the spacing. Spacing 1 gives 14, 2 gives
        // 13, 4 would give 12, and 5 gives about 11.68. Each doubling of the spacing lowers the
        // zoom by one level.
        double zoomLevel = (14 - (Math.log(singalMileNum) / Math.log(2)));
        Log.e("ZoomLevelUtil", "getZoomLevel : " + (float) zoomLevel);
        return (float) zoomLevel;
    }

    /*恢复默认的里程碑间隔*/

    public void setDefaultMileStoneInterval() {
        // Nothing changes until a focused zoom check has recorded a default.
        if (defaultMileStoneInterval != -1)
            mileStoneInterval = defaultMileStoneInterval;
    }

    public void setEndText(String text) {
        mapDrawer.setMarkerTile(text);
    }


    /*按比例设置线宽*/
    public void setLineWidthScale(float scale) {
        // The base width is 6, so a scale of 1.5 gives 9 and a scale of 0 gives 0.
        mapDrawer.setLineWidth(6 * scale);
    }

    //设置定位点
    public void setLocation(AMapLocation aMapLocation, boolean addMarker) {

        // Raw AMapLocation coordinates are used as they are, unlike setLocation for a route point,
        // which converts them.
        mapDrawer.setLocation(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), addMarker);
    }

    /*设置里程牌图片是否可见*/
    public boolean setMileVisibleByZoomLevel() {
        // Returns true only when the spacing differs from the value seen on the previous call. The
        // stored value starts at 0 and the spacing at 1, so the first call returns true.
        setDefaultMileStoneCountByZoomLevel(false);
        if (lastMileStoneInterval == mileStoneInterval) return false;
        lastMileStoneInterval = mileStoneInterval;
        return true;
    }


    public void setRoadSignVisible(boolean isvisbile) {
        // Showing uses the current spacing, while hiding turns all markers off.
        if (isvisbile) {
            setRoadSignVisible();
        } else {
            mapDrawer.setMileStoneVisible(false);
        }
    }

    public void setWhiteCanvasVisible(boolean isvisbile) {
        mapDrawer.setWhiteCanvasVisible(isvisbile);
    }



    //设置定位点
    public void setLocation(com.fenvavo.epk.pk.entity.Point point, boolean addMarker) {

        // A route point goes through gpsPointRevertLatLng before the drawer places it.
        mapDrawer.setLocation(mapDrawer.gpsPointRevertLatLng(point.getLat(), point.getLng()), addMarker);
    }

    /*设置里程碑图片可见*/
    public void setRoadSignVisible() {
        mapDrawer.setMileStoneVisible(mileStoneInterval);
    }


    /**
     * All tracked markers are cleared first. A null locationLatLngs or an empty filterMilePoints
     * then leaves the map without mile markers.
     */
    public void loadMilesImage(List<LatLng> locationLatLngs, List<MileStonePoint> filterMilePoints, boolean isLocationPoint) {

        mapDrawer.clearRouteTracker();
        if (locationLatLngs != null) {
            if (filterMilePoints.size() > 0) {
                // The count comes from the calculated positions, not from the number of markers
                // drawn, and the zoom-based spacing reads it.
                mileStoneCount = locationLatLngs.size();

                for (int i = 0; i < filterMilePoints.size(); i++) {
                    // isLocationPoint decides whether marker coordinates are converted with
                    // gpsPointRevertLatLng or used as given. Zero coordinates are not skipped
                    // here.
                    LatLng mileLatlng = isLocationPoint ? mapDrawer.gpsPointRevertLatLng(filterMilePoints.get(i).getLat(), filterMilePoints.get(i).getLng()) : new LatLng(filterMilePoints.get(i).getLat(), filterMilePoints.get(i).getLng());

                    mapDrawer.addOneMileOverLay(mileLatlng, filterMilePoints.get(i).getKm());
                }
            }
        }

    }


    /*根据定位点draw坐标集合，剔除经纬度为0的点后画出路径*/
    public void loadRouteLine(List<com.fenvavo.epk.pk.entity.Point> points, List<MileStonePoint> milePositionList, boolean addMileMark, boolean moveToCenter, com.fenvavo.epk.pk.entity.Point fakePoint, boolean showMileText, boolean basedOnAddMileMark) {

        // The camera target is fakePoint when given, otherwise the last valid route point.
        com.fenvavo.epk.pk.entity.Point centerPoint = fakePoint;
        List<com.fenvavo.epk.pk.entity.Point> temp = new ArrayList<>();
        List<MileStonePoint> remainedMileStonePoints = new ArrayList<>();

        for (int i = 0; i < points.size(); i++) {
            // Zero points are removed before drawing, so in this variant they never split
            // segments. Consecutive valid points are joined across them.
            if (!(points.get(i).getLat() == 0 || points.get(i).getLng() == 0)) {/*剔除经纬度为0的坐标*/
                temp.add(points.get(i));
            }
        }

        for (int i = 0; i < milePositionList.size(); i++) {
            if (!(milePositionList.get(i).getLat() == 0 || milePositionList.get(i).getLng() == 0)) {/*剔除经纬度为0的坐标*/
                remainedMileStonePoints.add(milePositionList.get(i));
            }
        }

        adaptiveMapVersion = false;   //切换到新的路线，不再按定位点自适应
        clearLocation();  //清除之前的定位点
        List<ResultLatLng> resultLatLngs = new ArrayList<>();

        // Centring runs when there is either a valid point or a fakePoint. It follows the same
        // zoom-18, one-shot and basedOnAddMileMark rule as the other loaders.
        if (temp.size() > 0 || fakePoint != null) {

            if (fakePoint == null) {
                centerPoint = temp.get(temp.size() - 1);
            }

            LatLng latLng = mapDrawer.gpsPointRevertLatLng(centerPoint.getLat(), centerPoint.getLng());
            if (moveToCenter) {
                if (aMap.getCameraPosition().zoom == 18 || zoomCenterPending.compareAndSet(true, false) || basedOnAddMileMark)
                    mapDrawer.moveToCenter(latLng);
            }
        }
        mapDrawer.copyPreLines();
        // The calculation still receives the unfiltered points and the fakePoint, while drawing
        // uses the filtered list.
        List<LatLng> mileStoneLatLng = MileStoneCalculator.calculateMileStoneLatLng(points, fakePoint);
        Log.e(logTag,"计算里程碑个数: "+ mileStoneLatLng.size());

        for (int i = 0; i < temp.size(); i++) {
            com.fenvavo.epk.pk.entity.Point point = temp.get(i);
            if (point != null) {
                LatLng latLng = mapDrawer.gpsPointRevertLatLng(point.getLat(), point.getLng());
                extendBounds(latLng);
                // resultLatLngs stays index-aligned with temp, which both loops below rely on.
                resultLatLngs.add(mapDrawer.gpsPointRevertResultLatLng(point)); //转换后的坐标点集合

                // The start marker is placed only for a converted first point with non-zero
                // coordinates.
                if (i == 0 && latLng != null && latLng.latitude != 0 && latLng.longitude != 0) {
                    mapDrawer.setStartPoint(latLng, addMileMark, moveToCenter);

                }
                endLatLng = latLng;
                firstLatLng = latLng;
            }
        }


        if (resultLatLngs.size() > 1) {
            List<ResultLatLng> lineLatLngs = new ArrayList<>();
            List<LatLng> latLngs = new ArrayList<>();

            for (int i = 0; i < temp.size(); i++) {
                com.fenvavo.epk.pk.entity.Point point = temp.get(i);
                if (point != null) {
                    if (point.getState() == 0) { //跑步状态
                        // When the next point is a pause, it is appended before the flush, so the
                        // solid line ends at the point where the pause began.
                        lineLatLngs.add(resultLatLngs.get(i));
                        if (i + 1 <= temp.size() - 1) {
                            if (temp.get(i + 1).getState() == 1) { //下一组坐标点状态为暂停状态
                                lineLatLngs.add(resultLatLngs.get(i + 1)); //补充最后一个 跑步点
                                mapDrawer.addLine(lineLatLngs);
                                lineLatLngs.clear();
                            }
                        }
                    } else if (point.getState() == 1) { //暂停状态
                        if (i > 0 && i < temp.size()) {
                            if (temp.get(i - 1).getState() == 0) {
                                Log.e(logTag, "暂停前一个点");
                            }
                        }

                        // Every pause point joins the dashed run, which closes on the next running
                        // point. For example, run A, pause P, run B gives a solid A-P and a dashed
                        // P-B.
                        latLngs.add(mapDrawer.resultLatLngRevertLatLng(resultLatLngs.get(i)));
                        if (i < temp.size() - 1) {
                            if (temp.get(i + 1).getState() == 0) {
                                Log.e(logTag, "暂停后一个点");
                                latLngs.add(mapDrawer.resultLatLngRevertLatLng(resultLatLngs.get(i + 1)));
                                mapDrawer.addDotLine(latLngs);  //绘制暂停状态,跑步点到跑步点中间的暂停路线
                                latLngs.clear();
                            }
                        }
                    }

                }

            }
            mapDrawer.addLine(lineLatLngs);
            mapDrawer.addDotLine(latLngs);
            /*绘制完毕之后清除之前集合点*/

            resultLatLngs.clear();
            // Mile markers are drawn only when requested, from the non-zero entries of the given
            // list.
            if (showMileText) {
                loadMilesImage(mileStoneLatLng, remainedMileStonePoints, true);
            }

            LatLng lastLatLng = endLatLng;

            // The end marker is skipped if the last converted point has a zero coordinate.
            if (!(lastLatLng.latitude == 0 || lastLatLng.longitude == 0)) {
                mapDrawer.setEndPoint(lastLatLng, addMileMark);  //绘制终点标记
            }

            /*系统绘制路线完毕之后，把外界传进来的路线删除*/

            mapDrawer.clearPreLines();
        }


    }


    /*根据定位点draw坐标集合，画出路径,路径梅带里程*/
    public void loadRouteLine2(List<com.fenvavo.epk.pk.entity.Point> points, List<MileStonePoint> milePositionList, boolean addMileMark, boolean moveToCenter, com.fenvavo.epk.pk.entity.Point fakePoint, boolean showMileText, boolean basedOnAddMileMark) {
        // A simpler sibling of loadRouteLine3: zero running points flush the segment, and no gap
        // line bridges the break.
        List<com.fenvavo.epk.pk.entity.Point> pointList = filterValidEntityPoints(points);  //剔除0点数据
        if (pointList.size() == 0) {
            return;
        }
        LatLng firstpoint = mapDrawer.gpsPointRevertLatLng(pointList.get(0).getLat(), pointList.get(0).getLng());
        firstLatLng = firstpoint;
        mapDrawer.setStartPoint(firstpoint, addMileMark, moveToCenter);
        mapDrawer.copyPreLines();

        List<ResultLatLng> resultLatLngs = new ArrayList<>();
        List<LatLng> latLngs = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            com.fenvavo.epk.pk.entity.Point point = points.get(i);

            if (point.getState() == 0) {
                // The segment is flushed whatever its size, so a single point may be handed to
                // addLine.
                if (point.getLat() == 0 || point.getLng() == 0) {
                    mapDrawer.addLine(resultLatLngs);
                    resultLatLngs.clear();
                } else {
                    resultLatLngs.add(mapDrawer.gpsPointRevertResultLatLng(point.getLat(), point.getLng(), point.getState(), point.getPresp()));
                    if (i + 1 < points.size()) {
                        // Unlike loadRouteLine3, the next point's coordinates are not checked, so
                        // a zero pause point can end up as the last point of the line.
                        if (points.get(i + 1).getState() == 1) { /*跑步状态的的下一个点是暂停点*/
                            resultLatLngs.add(mapDrawer.gpsPointRevertResultLatLng(points.get(i + 1).getLat(), points.get(i + 1).getLng(), points.get(i + 1).getState(), points.get(i + 1).getPresp()));
                            mapDrawer.addLine(resultLatLngs);
                            resultLatLngs.clear();
                        }
                    }
                }
            } else if (point.getState() == 1) {
                if (point.getLat() != 0 && point.getLng() != 0) {
                    latLngs.add(mapDrawer.gpsPointRevertLatLng(point.getLat(), point.getLng()));
                    if (i + 1 < points.size()) {
                        if (points.get(i + 1).getState() == 0) { /*暂停状态的下一个点是跑步点*/
                            Log.e(logTag, "暂停后一个点");
                            latLngs.add(mapDrawer.gpsPointRevertLatLng(points.get(i + 1).getLat(), points.get(i + 1).getLng()));
                            mapDrawer.addDotLine(latLngs);  //绘制虚线
                            latLngs.clear();
                        }
                    }
                }
            }
        }
        // The end point is the last valid point, and the segment and pause run left open are
        // flushed unconditionally.
        endLatLng = mapDrawer.gpsPointRevertLatLng(pointList.get(pointList.size() - 1).getLat(), pointList.get(pointList.size() - 1).getLng());
        mapDrawer.addLine(resultLatLngs);
        mapDrawer.addDotLine(latLngs);

        if (showMileText) {
            loadMilesImage(milePositionList);
        }

        mapDrawer.setEndPoint(endLatLng, addMileMark);
        if (moveToCenter) { //是否重新定位最后一个点居中显示
            if (aMap.getCameraPosition().zoom == 18 || zoomCenterPending.compareAndSet(true, false) || basedOnAddMileMark)
                mapDrawer.moveToCenter(endLatLng);  //居中显示,先缩放到18倍地图
        }
        /*系统绘制路线完毕之后，把外界传进来的路线删除*/
        mapDrawer.clearPreLines();
    }


    /*更新路线的经纬度边界*/
    private void extendBounds(LatLng latLng) {
        // A zero minimum is treated as unset and seeded from the first point. For example, (30.1,
        // 120.2) sets all four bounds, and a later (30.0, 120.3) lowers minLat to 30.0 and raises
        // maxLng to 120.3.
        if (minLng == 0) {
            minLng = latLng.longitude;
        }
        if (minLat == 0) {
            minLat = latLng.latitude;
        }
        minLng = latLng.longitude < minLng ? latLng.longitude : minLng;
        maxLng = latLng.longitude > maxLng ? latLng.longitude : maxLng;
        minLat = latLng.latitude < minLat ? latLng.latitude : minLat;
        maxLat = latLng.latitude > maxLat ? latLng.latitude : maxLat;
    }


    /**
     * A point is kept only when both coordinates are non-zero. The order is preserved and the
     * input list is not modified.
     */
    private List<com.fenvavo.epk.pk.entity.Point> filterValidEntityPoints(List<com.fenvavo.epk.pk.entity.Point> points) {


        List<com.fenvavo.epk.pk.entity.Point> temp = new ArrayList<>();
        for (com.fenvavo.epk.pk.entity.Point point : points) {
            if (!(point.getLat() == 0 || point.getLng() == 0)) {/*剔除经纬度为0的坐标*/
                temp.add(point);
            }
        }
        return temp;
    }


    /**
     * The same zero filter applied to ResultMileLatLng values.
     */
    private List<ResultMileLatLng> filterValidMileLatLngs(List<ResultMileLatLng> points) {
        List<ResultMileLatLng> temp = new ArrayList<>();
        for (ResultMileLatLng point : points) {
            if (!(point.getLat() == 0 || point.getLng() == 0)) {/*剔除经纬度为0的坐标*/
                temp.add(point);
            }
        }
        return temp;
    }


    /**
     * The same zero filter for the bean Point type used by loadRouteLine4.
     */
    private List<Point> filterValidBeanPoints(List<Point> points) {
        List<Point> temp = new ArrayList<>();
        for (Point point : points) {
            if (!(point.getLat() == 0 || point.getLng() == 0)) {/*剔除经纬度为0的坐标*/
                temp.add(point);
            }
        }
        return temp;
    }


    /**
     * The full first draw behind loadRouteLine5. It records the raw list first, so the next
     * incremental call knows where to slice.
     */
    private boolean drawRoute(List<com.fenvavo.epk.pk.entity.Point> points, List<MileStonePoint> milePositionList, boolean addMileMark, boolean moveToCenter, boolean showMileText, boolean basedOnAddMileMark) {
        pendingPoints.clear();
        pendingPoints.addAll(points);


        List<com.fenvavo.epk.pk.entity.Point> pointList = filterValidEntityPoints(points);  //剔除0点数据
        if (pointList.size() == 0) {
            // With no valid point the record is emptied again, so the next loadRouteLine5 call
            // retries a full draw instead of slicing.
            pendingPoints.clear();
            return true;
        }
        LatLng firstpoint = mapDrawer.gpsPointRevertLatLng(pointList.get(0).getLat(), pointList.get(0).getLng());
        firstLatLng = firstpoint;
        mapDrawer.setStartPoint(firstpoint, addMileMark, moveToCenter);

        List<ResultLatLng> resultLatLngs = new ArrayList<>();
        List<LatLng> bs = new ArrayList<>();
        List<LatLng> as = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {

            com.fenvavo.epk.pk.entity.Point point = points.get(i);

            if (point.getState() == 0) {
                if (point.getLat() == 0 || point.getLng() == 0) {  //0坐标点作为暂停点处理
                    if (resultLatLngs.size() > 1) {
                        mapDrawer.addLine(resultLatLngs);  //绘制路线
                        resultLatLngs.clear();
                    }
                    if (i + 1 < points.size()) {

                        if (points.get(i + 1).getLat() != 0 && points.get(i + 1).getLng() != 0) {

                            // The gap line joins the stored pre-break point to the first valid
                            // point after the break. The older point is then dropped, leaving the
                            // newer one as the next bridge start.
                            as.add(mapDrawer.gpsPointRevertLatLng(points.get(i + 1).getLat(), points.get(i + 1).getLng()));
                            if (as.size() > 1) {
                                mapDrawer.addFuckLine(as);  //绘制暂停状态 0坐标点到下一个有效点的路线
                                as.remove(0);
                            }
                        }
                    }

                } else {
                    resultLatLngs.add(mapDrawer.gpsPointRevertResultLatLng(point.getLat(), point.getLng(), point.getState(), point.getPresp()));

                    if (resultLatLngs.size() > 1) {
                        as.clear();
                    }
                    if (bs.size() == 1) {
                        bs.add(mapDrawer.gpsPointRevertLatLng(point.getLat(), point.getLng())); //补充最后一个 跑步点
                        bs.clear();
                    }
                    if (i + 1 < points.size()) {
                        if (points.get(i + 1).getState() == 1 && points.get(i + 1).getLat() != 0 && points.get(i + 1).getLng() != 0) { /*跑步状态的的下一个点是暂停点*/
                            resultLatLngs.add(mapDrawer.gpsPointRevertResultLatLng(points.get(i + 1).getLat(), points.get(i + 1).getLng(), points.get(i + 1).getState(), points.get(i + 1).getPresp()));
                            mapDrawer.addLine(resultLatLngs);  //绘制实线路线
                            resultLatLngs.clear();
                        }
                    }


                    if (i + 1 < points.size() && points.get(i + 1).getLat() == 0 && points.get(i + 1).getLng() == 0) {
                        as.add(mapDrawer.gpsPointRevertLatLng(points.get(i).getLat(), points.get(i).getLng()));
                        if (as.size() > 1) {
                            mapDrawer.addFuckLine(as);  //绘制暂停状态
                            as.remove(0);
                        }
                    }

                }

            } else if (point.getState() == 1) {
                if (point.getLat() != 0 && point.getLng() != 0) {
                    bs.add(mapDrawer.gpsPointRevertLatLng(point.getLat(), point.getLng()));
                    if (i + 1 < points.size()) {
                        if (points.get(i + 1).getState() == 0 && points.get(i + 1).getLat() != 0 && points.get(i + 1).getLng() != 0) { /*暂停状态的下一个点是跑步点*/
                            Log.e(logTag, "暂停后一个点");
                            bs.add(mapDrawer.gpsPointRevertLatLng(points.get(i + 1).getLat(), points.get(i + 1).getLng()));
                            bs.clear();
                        }
                    }
                }


            }
        }

        // The end point is the last valid point. Leftovers are flushed only when they hold at
        // least two points, matching loadRouteLine5's tail.
        endLatLng = mapDrawer.gpsPointRevertLatLng(pointList.get(pointList.size() - 1).getLat(), pointList.get(pointList.size() - 1).getLng());
        if (as.size() > 1) {
            mapDrawer.addFuckLine(as);
        }
        if (resultLatLngs.size() > 1) {
            mapDrawer.addLine(resultLatLngs);
        }

        if (showMileText) {
            // Markers are appended after those already tracked, so a later incremental call
            // continues numbering from here.
            drawMileMarker(milePositionList);
        }


        mapDrawer.setEndPoint(endLatLng, addMileMark);
        if (moveToCenter) { //是否重新定位最后一个点居中显示
            if (aMap.getCameraPosition().zoom == 18 || zoomCenterPending.compareAndSet(true, false) || basedOnAddMileMark)
                mapDrawer.moveToCenter(endLatLng);  //居中显示,先缩放到18倍地图
        }

        // The filtered points are what loadRouteLine5 uses to find the last drawn point. The
        // returned boolean is true only when nothing valid was found.
        lastPoints = pointList; //缓存过滤后的有效点
        return false;
    }


    /** Draws the given route points over the map, coloured from red (slowest) to green (fastest) by their speed. */
    public void showSpeedLayer(List<ResultLatLng> points) {
        // Positions and speed values are collected in the same order, so each colour lines up with
        // its point.
        List<Double> values = new ArrayList<>();
        List<LatLng> latLngs = new ArrayList<>();
        for (ResultLatLng p : points) {
            latLngs.add(mapDrawer.gpsPointRevertLatLng(p.getLat(), p.getLng()));
            values.add(p.getPresp());
        }
        // The lowest speed gets the first colour and the highest the second.
        addGradientLine(latLngs, values, android.graphics.Color.RED, android.graphics.Color.GREEN);
    }

    /** Draws the given points over the map, coloured from blue (lowest) to orange (highest) by their altitude. */
    public void showHeightLayer(List<com.fenvavo.epk.pk.entity.RecordPoint> points) {
        List<Double> values = new ArrayList<>();
        List<LatLng> latLngs = new ArrayList<>();
        for (com.fenvavo.epk.pk.entity.RecordPoint p : points) {
            latLngs.add(mapDrawer.gpsPointRevertLatLng(p.getLat(), p.getLng()));
            // The altitude of each point becomes its colour value, with the lowest altitude at the
            // first colour.
            values.add(p.getAlt());
        }
        addGradientLine(latLngs, values, android.graphics.Color.BLUE, 0xFFFF8C00);
    }

    private void addGradientLine(List<LatLng> latLngs, List<Double> values, int lowColor, int highColor) {
        // A polyline needs at least two points, so shorter input draws nothing.
        if (latLngs.size() < 2) {
            return;
        }
        // The minimum and maximum over all values set the ends of the colour scale.
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (double v : values) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        List<Integer> colors = new ArrayList<>();
        for (double v : values) {
            // Each value is scaled to a fraction between 0 and 1. For example, values 2, 4 and 6
            // give 0, 0.5 and 1. If all values are equal, every point gets the low colour.
            float f = max > min ? (float) ((v - min) / (max - min)) : 0f;
            // ArgbEvaluator blends each ARGB channel between the two colours by the fraction,
            // giving one colour per point.
            colors.add((Integer) new android.animation.ArgbEvaluator().evaluate(f, lowColor, highColor));
        }
        // The line is added straight to the map rather than through mapDrawer, 12 pixels wide,
        // with gradient blending between neighbouring point colours.
        aMap.addPolyline(new com.amap.api.maps.model.PolylineOptions().addAll(latLngs).colorValues(colors).useGradient(true).width(12f));
    }

}
