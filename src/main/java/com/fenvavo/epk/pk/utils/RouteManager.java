/*
 * Draws a recorded track on an AMap through a MapOverlayManager, splitting the point list by each
 * point's state and by zero coordinates into solid, state-1 and gap lists that it hands to the
 * drawer. loadRouteLine2 draws a whole track in one pass with start and end markers and
 * milestones, then passes the located points to drawer.moveToCenter5. loadRouteLine5 draws a
 * growing live track: when cachedPoints is empty or the new list is shorter it does a full draw
 * through drawSegments, otherwise it draws only the points from the last cached index onward.
 * cachedPoints and filteredPoints carry state between loadRouteLine5 calls, and reset empties the
 * cache so the next call starts from scratch.
 */
package com.fenvavo.epk.pk.utils;

import android.content.Context;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.fenvavo.epk.bean.MileStonePoint;
import com.fenvavo.epk.pk.entity.ResultLatLng;
import com.fenvavo.epk.pk.entity.ResultMileLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 地图轨迹管理 对外的接口
 */
public class RouteManager {

    /**
     * 当前地图
     */
    private AMap map;
    /**
     * 路径覆盖物工具类
     */
    public MapOverlayManager drawer;
    private static final String TAG = "a";
    private AtomicBoolean isFirst = new AtomicBoolean(true);
    /**
     * 轨迹点
     */
    private List<ResultLatLng> routePoints;
    private boolean paused = false;
    /**
     * 缓存数据，用于实时记录数据
     */
    public List<ResultLatLng> cachedPoints = new ArrayList<>();
    /**
     * 经过过滤的数据
     */
    private List<ResultLatLng> filteredPoints = new ArrayList<>();
    /**
     * 里程碑显示间隔，初始化为1
     */
    private int mileStoneInterval = 1;
    /**
     * 轨迹中心点
     */
    private LatLng center;
    /**
     * 终点位置
     */
    private LatLng endLatLng;
    private int counter = 0;
    private Context context;
    public boolean enabled = true;
    /**
     * 默认里程碑间隔，-1 表示未设置
     */
    private int defaultInterval = -1;
    /**
     * 里程碑总数量
     */
    private int mileStoneCount = 0;

    /**
     * 构造函数
     */
    public RouteManager(Context context, AMap map) {
        this.context = context;
        this.map = map;
        // Every overlay and coordinate conversion in this class goes through this drawer, which
        // works on the same map.
        this.drawer = new MapOverlayManager(context, map);
    }

    /**
     * 全量绘制轨迹，没有有效点时返回 true
     */
    private boolean drawSegments(final List<ResultLatLng> points,
                              List<ResultMileLatLng> mileStonesLatLng,
                              boolean canOp, boolean isNeedScrollToCenter, boolean showMilestone,
                              boolean isMPack) {
        // The cache keeps the raw list, zero-coordinate points included, because loadRouteLine5
        // uses cachedPoints.size() as an index into the next full list.
        cachedPoints.clear();
        cachedPoints.addAll(points);
        // results keeps only points whose latitude and longitude are both nonzero; it supplies the
        // centre, the end point and the new filteredPoints.
        List<ResultLatLng> results = removeNullPoint(points);
        // With no located point the cache is emptied again, so the next loadRouteLine5 call comes
        // back here for another full draw; neither caller reads the true result.
        if (results.size() == 0) {
            cachedPoints.clear();
            return true;
        }
        center = drawer.gpsPointRevertLatLng(results.get(0).getLat(), results.get(0).getLng());
        List<ResultLatLng> routeArray = new ArrayList<>();
        List<LatLng> preRouteArray = new ArrayList<>();
        List<LatLng> dashLatLng = new ArrayList<>();
        // Walk rule: located state-0 points build routeArray, located state-1 points build
        // preRouteArray, and a zero-coordinate state-0 point is bridged in dashLatLng from the
        // last located point before it to the first located point after it. Example A(loc),
        // B(zero), C(loc), D(loc), all state 0: A goes into routeArray and dash=[A]; at B the lone
        // A is dropped and dash=[A,C] goes to addFuckLine, leaving [C]; C and D then form
        // routeArray, and it is drawn after the loop.
        for (int i = 0; i < points.size(); i++) {
            ResultLatLng point = points.get(i);
            if (point.getState() == 0) {
                if (point.getLat() != 0 && point.getLng() != 0) {
                    routeArray.add(drawer.gpsPointRevertResultLatLng(point.getLat(),
                            point.getLng(), point.getState(), point.getPresp()));
                    // Once the new solid run has two points the gap before it is finished, so the
                    // pending bridge point is dropped.
                    if (routeArray.size() > 1) {
                        dashLatLng.clear();
                    }
                    if (preRouteArray.size() == 1) {
                        preRouteArray.add(drawer.gpsPointRevertLatLng(point.getLat(), point.getLng()));
                        preRouteArray.clear();
                    }
                    // A located state-1 point next is appended, so the solid segment ends exactly
                    // where the state-1 run starts; then the run is drawn and restarted.
                    if (i + 1 < points.size() && points.get(i + 1).getState() == 1 &&
                            points.get(i + 1).getLat() != 0 && points.get(i + 1).getLng() != 0) {
                        routeArray.add(drawer.gpsPointRevertResultLatLng(points.get(i + 1).getLat(),
                                points.get(i + 1).getLng(), points.get(i + 1).getState(), points.get(i + 1).getPresp()));
                        drawer.addLine(routeArray);
                        routeArray.clear();
                    }
                    // The next point has no coordinates, so this point becomes the start of the
                    // bridge; only the latest candidate is kept.
                    if (i + 1 < points.size() && points.get(i + 1).getLat() == 0 && points.get(i + 1).getLng() == 0) {
                        dashLatLng.add(drawer.gpsPointRevertLatLng(points.get(i).getLat(), points.get(i).getLng()));
                        if (dashLatLng.size() > 1) {
                            dashLatLng.remove(0);
                        }
                    }
                } else {
                    // A zero-coordinate point ends the solid run; a run of two or more points is
                    // drawn, but a single point is discarded because it cannot form a line.
                    if (routeArray.size() > 1) {
                        drawer.addLine(routeArray);
                    }
                    routeArray.clear();
                    // The first located point after the gap closes the bridge; remove(0) leaves
                    // that point in the list so a second gap right after can chain from it.
                    if (i + 1 < points.size() && points.get(i + 1).getLat() != 0 && points.get(i + 1).getLng() != 0) {
                        dashLatLng.add(drawer.gpsPointRevertLatLng(points.get(i + 1).getLat(), points.get(i + 1).getLng()));
                        if (dashLatLng.size() > 1) {
                            drawer.addFuckLine(dashLatLng);
                            dashLatLng.remove(0);
                        }
                    }
                }
            } else if (point.getState() == 1) {
                if (point.getLat() != 0 && point.getLng() != 0) {
                    preRouteArray.add(drawer.gpsPointRevertLatLng(point.getLat(), point.getLng()));
                    // When the state-1 run is followed by a located state-0 point, that point is
                    // appended so the two kinds of segment meet, then the list goes to
                    // addDotLine2.
                    if (i + 1 < points.size() && points.get(i + 1).getState() == 0 &&
                            points.get(i + 1).getLat() != 0 && points.get(i + 1).getLng() != 0) {
                        Log.e(TAG, "暂停后一个点");
                        preRouteArray.add(drawer.gpsPointRevertLatLng(points.get(i + 1).getLat(),
                                points.get(i + 1).getLng()));
                        drawer.addDotLine2(preRouteArray);
                        preRouteArray.clear();
                    }
                }
            }
        }

        // The end position is the last located point of the whole list, whatever its state.
        endLatLng = drawer.gpsPointRevertLatLng(results.get(results.size() - 1).getLat(),
                results.get(results.size() - 1).getLng());
        // Whatever each list still holds after the walk is drawn, each only if it has at least two
        // points.
        if (dashLatLng.size() > 1) {
            drawer.addFuckLine(dashLatLng);
        }
        if (routeArray.size() > 1) {
            drawer.addLine(routeArray);
        }
        if (preRouteArray.size() > 1) {
            drawer.addDotLine2(preRouteArray);
        }
        // Milestones are placed through drawMileMarker, which skips entries below the drawer's
        // current tracker count.
        if (showMilestone) {
            drawMileMarker(mileStonesLatLng);
        }
        // loadRouteLine5 reads the last element of this list as the last located point drawn.
        filteredPoints = results;
        return false;
    }


    /**
     * 去除里程碑中没有到经纬度的点
     */
    private List<ResultMileLatLng> removeNullMileLatLng(List<ResultMileLatLng> mileStonesLatLng) {
        // Keeps milestones in order when both coordinates are nonzero, so a milestone with one
        // coordinate exactly 0 is dropped as well.
        List<ResultMileLatLng> results = new ArrayList<>();
        for (ResultMileLatLng point : mileStonesLatLng) {
            if (point.getLat() != 0 && point.getLng() != 0) {
                results.add(point);
            }
        }
        return results;
    }


    /**
     * 1公里缩放14，公里数每翻一倍缩放级别减1
     */
    public static float getKiloMarkerZoomLevel(int kilo) {
        Log.e("ZoomLevelUtil", "getZoomLevel : " + (float) (14f - Math.log(kilo) / Math.log(2)));
        // Zoom is 14 minus log2(kilo): 1 km gives 14, 2 gives 13, 8 gives 11 and 3 gives about
        // 12.42; kilo 0 gives positive infinity and a negative kilo gives NaN.
        return (float) (14f - Math.log(kilo) / Math.log(2));
    }

    /**
     * 显示里程碑
     */
    public void drawMileMarker(List<ResultMileLatLng> mileLatLngs) {
        if (mileLatLngs.size() > 0) {
            // The count is the full list size, including entries later skipped for missing
            // coordinates.
            mileStoneCount = mileLatLngs.size();
            // The loop starts at drawer.getRouteTrackerSize() instead of 0, so repeated calls skip
            // the lower indices; for example, with 3 tracked and 5 given, only indices 3 and 4 are
            // considered.
            for (int i = drawer.getRouteTrackerSize(); i < mileLatLngs.size(); i++) {
                if (mileLatLngs.get(i).getLat() != 0 && mileLatLngs.get(i).getLng() != 0) {
                    LatLng l = drawer.gpsPointRevertLatLng(mileLatLngs.get(i).getLat(), mileLatLngs.get(i).getLng());
                    drawer.addOneMileOverLay(l, mileLatLngs.get(i).getKm());
                }
            }
        }
    }

    /**
     * 显示里程碑,并且为图片
     */
    public void loadMilesImage(List<MileStonePoint> mileLatLngs) {
        // Unlike drawMileMarker, this method clears the tracker first and then adds every located
        // entry from index 0.
        drawer.clearRouteTracker();
        if (mileLatLngs.size() > 0) {
            mileStoneCount = mileLatLngs.size();
            for (int i = 0; i < mileLatLngs.size(); i++) {
                if (mileLatLngs.get(i).getLat() != 0 && mileLatLngs.get(i).getLng() != 0) {
                    LatLng l = drawer.gpsPointRevertLatLng(mileLatLngs.get(i).getLat(), mileLatLngs.get(i).getLng());
                    drawer.addOneMileOverLay(l, mileLatLngs.get(i).getKm());
                }
            }
        }
    }

    /**
     * 更新里程碑点
     */
    public synchronized void loadRouteLine2(final List<ResultLatLng> points, List<ResultMileLatLng> mileStonesLatLng) {
        // routePoints holds only the located points; it sets the start and end markers here and is
        // read later by moveToCenter3.
        routePoints = removeNullLatLng(points);
        List<ResultMileLatLng> filterMiles = removeNullMileLatLng(mileStonesLatLng);
        if (routePoints.size() > 0) {
            // The start and end markers and the routeArray points use coordinates as stored, while
            // the entries in preRouteArray and dashLatLng pass through gpsPointRevertLatLng.
            drawer.setStartPoint(new LatLng(routePoints.get(0).getLat(), routePoints.get(0).getLng()), true, true);
        }
        List<ResultLatLng> routeArray = new ArrayList<>();
        List<LatLng> preRouteArray = new ArrayList<>();
        List<LatLng> dashLatLng = new ArrayList<>();

        //遍历轨迹点,分段添加点
        for (int i = 0; i < points.size(); i++) {
            ResultLatLng point = points.get(i);
            if (point.getState() == 0) {
                if (point.getLat() != 0 && point.getLng() != 0) {
                    routeArray.add(point);
                    //有数据
                    if (routeArray.size() > 1) {
                        dashLatLng.clear();
                    }
                    //暂停段只有一个点时，接上当前点画点线
                    if (preRouteArray.size() == 1) {
                        preRouteArray.add(drawer.gpsPointRevertLatLng(point.getLat(), point.getLng()));
                        drawer.addDotLine2(preRouteArray);
                        preRouteArray.clear();
                    }
                    //如果下一个点不为空，并且类型为暂停，结束当前实线段
                    if (i + 1 < points.size() && points.get(i + 1).getState() == 1
                            && points.get(i + 1).getLat() != 0 && points.get(i + 1).getLng() != 0) {
                        routeArray.add(points.get(i + 1));
                        drawer.addLine(routeArray);
                        routeArray.clear();
                    }
                    if (i + 1 < points.size() && points.get(i + 1).getLat() == 0 && points.get(i + 1).getLng() == 0
                            && points.get(i + 1).getState() == 0) {
                        //记录缺失经纬度前的最后一个点
                        dashLatLng.add(drawer.gpsPointRevertLatLng(points.get(i).getLat(), points.get(i).getLng()));
                        if (dashLatLng.size() > 1) {
                            dashLatLng.remove(0);//只保留最新的一个点
                        }
                    }
                } else {//如果点的类型为0，并且点的lat或者lng为空
                    // A gap discards any pending state-1 point and passes routeArray to addLine
                    // even when it is empty or holds a single point.
                    preRouteArray.clear();
                    drawer.addLine(routeArray);
                    routeArray.clear();
                    if (i + 1 < points.size() && points.get(i + 1).getLat() != 0 && points.get(i + 1).getLng() != 0) {
                        dashLatLng.add(drawer.gpsPointRevertLatLng(points.get(i + 1).getLat(), points.get(i + 1).getLng()));
                        if (dashLatLng.size() > 1) {
                            drawer.addFuckLine(dashLatLng);
                            dashLatLng.remove(0);
                        }
                    }

                }
            } else if (point.getState() == 1) {
                if (point.getLat() != 0 && point.getLng() != 0) {
                    preRouteArray.add(drawer.gpsPointRevertLatLng(point.getLat(), point.getLng()));
                    if (i + 1 < points.size() && (points.get(i + 1).getState() == 0) &&
                            points.get(i + 1).getLat() != 0 && points.get(i + 1).getLng() != 0) {
                        Log.e(TAG, "暂停后一个点");
                        preRouteArray.add(drawer.gpsPointRevertLatLng(points.get(i + 1).getLat(),
                                points.get(i + 1).getLng()));
                        drawer.addDotLine2(preRouteArray);
                        preRouteArray.clear();
                    }
                }
            } else {
                //其他状态，画剩下的
                drawer.addLine(routeArray);
                drawer.addDotLine2(preRouteArray);
                routeArray.clear();
                preRouteArray.clear();
            }
        }
        // After the walk all three lists are passed to the drawer without a size check.
        drawer.addFuckLine(dashLatLng);
        drawer.addLine(routeArray);
        drawer.addDotLine2(preRouteArray);

        if (routePoints.size() > 0) {
            drawer.setEndPoint(new LatLng(routePoints.get(routePoints.size() - 1).getLat(),
                    routePoints.get(routePoints.size() - 1).getLng()), true);
        }

        // Milestones come from the filtered list and use their stored coordinates without
        // conversion, unlike drawMileMarker.
        for (ResultMileLatLng item : filterMiles) {
            LatLng l = new LatLng(item.getLat(), item.getLng());
            drawer.addOneMileOverLay(l, item.getKm());
        }

        // The interval is updated first, then routePoints, which was just set, is used for the
        // move.
        setDefaultMileStoneInterval();
        moveToCenter3();
    }


    /**
     * Incremental draw for a growing list: a cold cache or a shorter list leads to a full draw,
     * otherwise only the tail from the last cached index is drawn and the cache is replaced by
     * allPoints. canOp and isNeedScrollToCenter are passed to drawSegments, which does not read
     * them.
     */
    public void loadRouteLine5(List<ResultLatLng> allPoints, List<ResultMileLatLng> mileStonesLatLng, boolean canOp, boolean isNeedScrollToCenter, boolean showMilestone) {
        if (cachedPoints.isEmpty()) {
            // On a cold cache both the lines and the milestone trackers are cleared, so
            // drawSegments starts on an empty overlay set.
            drawer.clearLines();
            drawer.clearRouteTracker();
            drawSegments(allPoints, mileStonesLatLng, canOp, isNeedScrollToCenter, showMilestone, false);
            return;
        }
        List<ResultLatLng> routeArray = new ArrayList<>();
        List<LatLng> preRouteArray = new ArrayList<>();
        List<LatLng> dashLatLng = new ArrayList<>();
        //全部点重新规划,重新绘画
        if (allPoints.size() < cachedPoints.size()) {
            cachedPoints.clear();
            drawer.clearLines();
            drawSegments(allPoints, mileStonesLatLng, canOp, isNeedScrollToCenter, showMilestone, false);
            return;
        }
        Log.e(TAG, "temp size: " + cachedPoints.size() + "\t all size: " + allPoints.size());
        // The window starts one index before the end of the cache, so it overlaps the last draw by
        // one point; for example, 10 cached and 14 given gives indices 9 to 13, which is five
        // points, and equal sizes give a window of one point.
        List<ResultLatLng> latestPoints = allPoints.subList(cachedPoints.size() - 1, allPoints.size());
        ResultLatLng lastTempPoint = cachedPoints.get(cachedPoints.size() - 1);
        // Within this class filteredPoints is set from a non-empty located list whenever the cache
        // is left non-empty, so this lookup has an element.
        ResultLatLng lastFilteredPoint = filteredPoints.get(filteredPoints.size() - 1);
        List<ResultLatLng> results = removeNullPoint(latestPoints);
        //没有下一个点
        if (results.size() == 0) {
            return;
        }
        // preLatestPoint is the raw first point of the window, while latestPoint is the first
        // located one; bridges use latestPoint whenever the raw point has zero coordinates.
        ResultLatLng preLatestPoint = latestPoints.get(0);
        ResultLatLng latestPoint = results.get(0);
        //处理开始衔接的点
        if (lastTempPoint.getState() == 0) {
            if (lastTempPoint.getLat() != 0 && lastTempPoint.getLng() != 0) {
                if (preLatestPoint.getState() == 0) {
                    if (preLatestPoint.getLat() != 0 && preLatestPoint.getLng() != 0) {
                        routeArray.add(drawer.gpsPointRevertResultLatLng(lastTempPoint.getLat(), lastTempPoint.getLng(), lastTempPoint.getState(), lastTempPoint.getPresp()));
                        routeArray.add(drawer.gpsPointRevertResultLatLng(preLatestPoint.getLat(), preLatestPoint.getLng(), preLatestPoint.getState(), preLatestPoint.getPresp()));
                        drawer.addLine(routeArray);
                        routeArray.clear();
                    } else {
                        dashLatLng.add(drawer.gpsPointRevertLatLng(lastTempPoint.getLat(), lastTempPoint.getLng()));
                        dashLatLng.add(drawer.gpsPointRevertLatLng(latestPoint.getLat(), latestPoint.getLng()));
                        drawer.addFuckLine(dashLatLng);
                        dashLatLng.clear();
                    }
                } else {
                    if (preLatestPoint.getLat() != 0 && preLatestPoint.getLng() != 0) {
                        preRouteArray.add(drawer.gpsPointRevertLatLng(lastTempPoint.getLat(), lastTempPoint.getLng()));
                        preRouteArray.add(drawer.gpsPointRevertLatLng(preLatestPoint.getLat(), preLatestPoint.getLng()));
                        preRouteArray.clear();
                    } else {
                        dashLatLng.add(drawer.gpsPointRevertLatLng(lastTempPoint.getLat(), lastTempPoint.getLng()));
                        dashLatLng.add(drawer.gpsPointRevertLatLng(latestPoint.getLat(), latestPoint.getLng()));
                        drawer.addFuckLine(dashLatLng);
                        dashLatLng.clear();
                    }
                }
            } else {
                // The cached tail ended on a zero-coordinate point, so in every sub-case the
                // bridge starts from lastFilteredPoint, the last located point drawn.
                if (preLatestPoint.getState() == 0) {
                    if (preLatestPoint.getLat() != 0 && preLatestPoint.getLng() != 0) {
                        dashLatLng.add(drawer.gpsPointRevertLatLng(lastFilteredPoint.getLat(), lastFilteredPoint.getLng()));
                        dashLatLng.add(drawer.gpsPointRevertLatLng(preLatestPoint.getLat(), preLatestPoint.getLng()));
                        drawer.addFuckLine(dashLatLng);
                        dashLatLng.clear();
                    } else {
                        dashLatLng.add(drawer.gpsPointRevertLatLng(lastFilteredPoint.getLat(), lastFilteredPoint.getLng()));
                        dashLatLng.add(drawer.gpsPointRevertLatLng(latestPoint.getLat(), latestPoint.getLng()));
                        drawer.addFuckLine(dashLatLng);
                        dashLatLng.clear();
                    }
                } else {
                    if (preLatestPoint.getLat() != 0 && preLatestPoint.getLng() != 0) {
                        dashLatLng.add(drawer.gpsPointRevertLatLng(lastFilteredPoint.getLat(), lastFilteredPoint.getLng()));
                        dashLatLng.add(drawer.gpsPointRevertLatLng(preLatestPoint.getLat(), preLatestPoint.getLng()));
                        drawer.addFuckLine(dashLatLng);
                        dashLatLng.clear();
                    } else {
                        dashLatLng.add(drawer.gpsPointRevertLatLng(lastFilteredPoint.getLat(), lastFilteredPoint.getLng()));
                        dashLatLng.add(drawer.gpsPointRevertLatLng(latestPoint.getLat(), latestPoint.getLng()));
                        drawer.addFuckLine(dashLatLng);
                        dashLatLng.clear();
                    }
                }
            }
        } else {
            // The last cached point is not state 0, so no solid join is drawn; only a
            // zero-coordinate first window point produces a bridge, which starts from
            // lastTempPoint.
            if (lastTempPoint.getLat() != 0 && lastTempPoint.getLng() != 0) {
                if (preLatestPoint.getState() == 0) {
                    if (preLatestPoint.getLat() != 0 && preLatestPoint.getLng() != 0) {
                        preRouteArray.add(drawer.gpsPointRevertLatLng(lastTempPoint.getLat(), lastTempPoint.getLng()));
                        preRouteArray.add(drawer.gpsPointRevertLatLng(preLatestPoint.getLat(), preLatestPoint.getLng()));
                        preRouteArray.clear();
                    } else {
                        dashLatLng.add(drawer.gpsPointRevertLatLng(lastTempPoint.getLat(), lastTempPoint.getLng()));
                        dashLatLng.add(drawer.gpsPointRevertLatLng(latestPoint.getLat(), latestPoint.getLng()));
                        drawer.addFuckLine(dashLatLng);
                        dashLatLng.clear();
                    }
                } else {
                    if (preLatestPoint.getLat() != 0 && preLatestPoint.getLng() != 0) {
                        preRouteArray.add(drawer.gpsPointRevertLatLng(lastTempPoint.getLat(), lastTempPoint.getLng()));
                        preRouteArray.add(drawer.gpsPointRevertLatLng(preLatestPoint.getLat(), preLatestPoint.getLng()));
                        preRouteArray.clear();
                    } else {
                        dashLatLng.add(drawer.gpsPointRevertLatLng(lastTempPoint.getLat(), lastTempPoint.getLng()));
                        dashLatLng.add(drawer.gpsPointRevertLatLng(latestPoint.getLat(), latestPoint.getLng()));
                        drawer.addFuckLine(dashLatLng);
                        dashLatLng.clear();
                    }
                }
            } else {
                // The cached tail has neither state 0 nor coordinates, so, as in the state-0 case,
                // every sub-case bridges from lastFilteredPoint.
                if (preLatestPoint.getState() == 0) {
                    if (preLatestPoint.getLat() != 0 && preLatestPoint.getLng() != 0) {
                        dashLatLng.add(drawer.gpsPointRevertLatLng(lastFilteredPoint.getLat(), lastFilteredPoint.getLng()));
                        dashLatLng.add(drawer.gpsPointRevertLatLng(preLatestPoint.getLat(), preLatestPoint.getLng()));
                        drawer.addFuckLine(dashLatLng);
                        dashLatLng.clear();
                    } else {
                        dashLatLng.add(drawer.gpsPointRevertLatLng(lastFilteredPoint.getLat(), lastFilteredPoint.getLng()));
                        dashLatLng.add(drawer.gpsPointRevertLatLng(latestPoint.getLat(), latestPoint.getLng()));
                        drawer.addFuckLine(dashLatLng);
                        dashLatLng.clear();
                    }
                } else {
                    if (preLatestPoint.getLat() != 0 && preLatestPoint.getLng() != 0) {
                        dashLatLng.add(drawer.gpsPointRevertLatLng(lastFilteredPoint.getLat(), lastFilteredPoint.getLng()));
                        dashLatLng.add(drawer.gpsPointRevertLatLng(preLatestPoint.getLat(), preLatestPoint.getLng()));
                        drawer.addFuckLine(dashLatLng);
                        dashLatLng.clear();
                    } else {
                        dashLatLng.add(drawer.gpsPointRevertLatLng(lastFilteredPoint.getLat(), lastFilteredPoint.getLng()));
                        dashLatLng.add(drawer.gpsPointRevertLatLng(latestPoint.getLat(), latestPoint.getLng()));
                        drawer.addFuckLine(dashLatLng);
                        dashLatLng.clear();
                    }
                }
            }
        }


        // The main walk follows drawSegments' rules over the window. One difference is that a
        // point before a gap calls addFuckLine as soon as dashLatLng holds two points.
        for (int i = 0; i < latestPoints.size(); i++) {
            ResultLatLng point = latestPoints.get(i);
            if (point.getState() == 0) {
                if (point.getLat() != 0 && point.getLng() != 0) {
                    routeArray.add(drawer.gpsPointRevertResultLatLng(point.getLat(), point.getLng(), point.getState(), point.getPresp()));
                    //有数据
                    if (routeArray.size() > 1) {
                        dashLatLng.clear();
                    }
                    if (preRouteArray.size() == 1) {
                        preRouteArray.add(drawer.gpsPointRevertLatLng(point.getLat(), point.getLng()));
                        preRouteArray.clear();
                    }
                    if (i + 1 < latestPoints.size() && latestPoints.get(i + 1).getState() == 1 && latestPoints.get(i + 1).getLat() != 0 && latestPoints.get(i + 1).getLng() != 0) {
                        routeArray.add(drawer.gpsPointRevertResultLatLng(latestPoints.get(i + 1).getLat(), latestPoints.get(i + 1).getLng(), latestPoints.get(i + 1).getState(), latestPoints.get(i + 1).getPresp()));
                        drawer.addLine(routeArray);
                        routeArray.clear();
                    }
                    if (i + 1 < latestPoints.size() && latestPoints.get(i + 1).getLat() == 0 && latestPoints.get(i + 1).getLng() == 0) {
                        //记录缺失经纬度前的最后一个点
                        dashLatLng.add(drawer.gpsPointRevertLatLng(latestPoints.get(i).getLat(), latestPoints.get(i).getLng()));
                        if (dashLatLng.size() > 1) {
                            drawer.addFuckLine(dashLatLng);
                            dashLatLng.remove(0);//每次处理去掉第一个，然后把第一个画在图上
                        }
                    }
                } else {
                    // A run with a single point is kept rather than cleared, so it joins the next
                    // located state-0 point into one solid segment.
                    if (routeArray.size() > 1) {
                        drawer.addLine(routeArray);
                        routeArray.clear();
                    }
                    if (i + 1 < latestPoints.size() && latestPoints.get(i + 1).getLat() != 0 && latestPoints.get(i + 1).getLng() != 0) {
                        dashLatLng.add(drawer.gpsPointRevertLatLng(latestPoints.get(i + 1).getLat(), latestPoints.get(i + 1).getLng()));
                        if (dashLatLng.size() > 1) {
                            drawer.addFuckLine(dashLatLng);
                            dashLatLng.remove(0);
                        }
                    }
                }
            } else if (point.getState() == 1) {
                // Located state-1 points collect in preRouteArray; only the flush after the walk
                // hands that list to addDotLine2.
                if (point.getLat() != 0 && point.getLng() != 0) {
                    preRouteArray.add(drawer.gpsPointRevertLatLng(point.getLat(), point.getLng()));
                    if (i + 1 < latestPoints.size() && (latestPoints.get(i + 1).getState() == 0) &&
                            latestPoints.get(i + 1).getLat() != 0 && latestPoints.get(i + 1).getLng() != 0) {
                        Log.e(TAG, "暂停后一个点");
                        preRouteArray.add(drawer.gpsPointRevertLatLng(latestPoints.get(i + 1).getLat(),
                                latestPoints.get(i + 1).getLng()));
                        preRouteArray.clear();
                    }
                }
            }
        }
        // The end position moves to the last located point of the window.
        endLatLng = drawer.gpsPointRevertLatLng(results.get(results.size() - 1).getLat(),
                results.get(results.size() - 1).getLng());
        if (dashLatLng.size() > 1) {
            drawer.addFuckLine(dashLatLng);
        }
        if (routeArray.size() > 1) {
            drawer.addLine(routeArray);
        }
        if (preRouteArray.size() > 1) {
            drawer.addDotLine2(preRouteArray);
        }
        if (showMilestone) {
            drawMileMarker(mileStonesLatLng);
        }
        // Only the window's located points are kept, which is enough because the next join reads
        // only the last element.
        filteredPoints = results;
        // The cache now mirrors allPoints, so the next call's window starts at this call's last
        // index.
        cachedPoints.clear();
        cachedPoints.addAll(allPoints);
    }


    public void moveToCenter3() {
        // routePoints is assigned only by loadRouteLine2, so after live drawing alone this method
        // does nothing.
        if (routePoints != null && routePoints.size() > 0) {
            drawer.moveToCenter5(routePoints);
        }
    }

    /**
     * 去掉轨迹数据中经纬度为0的点,进行绘图
     */
    public List<ResultLatLng> removeNullLatLng(List<ResultLatLng> oriDatas) {
        List<ResultLatLng> results = new ArrayList<>();
        for (ResultLatLng point : oriDatas) {
            // This is the same filter as removeNullPoint: it keeps points in order when both
            // coordinates are nonzero and leaves the input list unchanged.
            if (point.getLat() != 0 && point.getLng() != 0) {
                results.add(point);
            }
        }
        return results;
    }

    /**
     * 去掉中没有经纬度的点
     */
    public List<ResultLatLng> removeNullPoint(List<ResultLatLng> oriDatas) {
        List<ResultLatLng> results = new ArrayList<>();
        for (ResultLatLng point : oriDatas) {
            if (point.getLat() != 0 && point.getLng() != 0) {
                results.add(point);
            }
        }
        return results;
    }


    /**
     * 更新地图数据等相关操作
     */
    public void reset() {
        // map.clear removes the map's overlays; the drawer then drops its own records, and
        // emptying cachedPoints makes the next loadRouteLine5 call a full draw. routePoints,
        // filteredPoints and center are kept.
        map.clear();
        drawer.reset();
        cachedPoints.clear();
        drawer.clearLines();
        drawer.clearPreLines();
    }

    /**
     * 移动地图中心到该点，中心点未记录时记录下来
     */
    public void setCenter(LatLng location) {
        drawer.moveToCenter(location);
        // The centre is recorded only when none is set yet; drawSegments later overwrites it with
        // the first located point.
        if (center == null) {
            center = location;
        }
    }

    public void setDefaultMileStoneInterval() {
        // -1 marks "not set", in which case the current interval is kept.
        if (defaultInterval != -1) {
            mileStoneInterval = defaultInterval;
        }
    }
}
