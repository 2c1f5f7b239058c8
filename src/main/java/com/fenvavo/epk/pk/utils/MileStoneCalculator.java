/*
 * Turns a recorded track of Points into per-kilometre marks by summing each point's per-segment
 * increments (predist, pretime, presteps, prealt, preenergy). Whenever the running distance passes
 * another multiple of 1000, the generators work out what fraction of the current segment lay
 * before that kilometre and interpolate position through interpolateLatLng and arrival time with
 * it. generateMileStonePoints additionally splits steps, climb, energy and heart rate per
 * kilometre. Both MileStonePoint generators resume numbering after a list of kilometres already
 * produced, while generateMileStoneLatLng is a standalone interpolation over raw coordinates.
 */
package com.fenvavo.epk.pk.utils;

import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.fenvavo.epk.pk.entity.MileStonePoint;
import com.fenvavo.epk.pk.entity.Point;
import com.fenvavo.epk.pk.run.newrun.RunningLiveInfo;
import com.tencent.bugly.crashreport.CrashReport;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 1.把线段等分
 * 2.均分线段的经纬度是(c经度－a经度)÷n×等分点数+a经度，(c纬度－a纬度)÷n×等分点数+a纬度
 */

public class MileStoneCalculator {

    private static final String TAG = "s";

    /**
     * 对要计算点的经纬度等分
     *
     * @param startPoint
     * @param mileStonePoint
     * @param parts
     * @return
     */
    private static LatLng interpolateLatLng(Point startPoint, Point mileStonePoint, float parts) {
        double mileLat = 0;
        double mileLon = 0;
        // If any coordinate of either end is exactly 0 the result is (0, 0) rather than an
        // interpolated point.
        if (startPoint.getLat() != 0 && startPoint.getLng() != 0 && mileStonePoint.getLat() != 0 && mileStonePoint.getLng() != 0) {
            // Linear interpolation by fraction parts: from latitude 30.0 to 30.4 with parts 0.25
            // gives 30.1.
            mileLat = startPoint.getLat() + parts * (mileStonePoint.getLat() - startPoint.getLat());
            mileLon = startPoint.getLng() + parts * (mileStonePoint.getLng() - startPoint.getLng());
        }
        return new LatLng(mileLat, mileLon);
    }

    /**
     * Returns only the positions of each whole kilometre crossed, numbered from zero over
     * pointList.
     */
    public static List<LatLng> calculateMileStoneLatLng(List<Point> pointList, Point lastPoint) {
        List<LatLng> latLngs = new ArrayList<>();
        double dist_total = 0.0d;
        int mara_km = 0;
        int mile_level = 1000; //普通用户每公里
        double mile_level_d = mile_level; //普通用户每公里
        Integer first_show = 1;
        for (int i = 0; i < pointList.size(); i++) {
            Point point;
            if (i == pointList.size()) {
                point = lastPoint;
            } else {
                point = pointList.get(i);
            }
            if (point == null) continue;
            if ((point.getState() == 1) && (first_show != null)) {
                first_show = null;
            }
            dist_total += point.getPredist();
            // Whole kilometres covered so far; dist_total 2350 gives 2, so with mara_km at 1 one
            // new mark is due.
            int mile_level_new = ((int) dist_total) / mile_level;
            int dur_get_mile_level = mile_level_new - mara_km;
            // mara_km only advances when i > 0, so a kilometre already reached by the first
            // point's predist is emitted while handling the second point.
            if (i > 0) {
                for (int k = 0; k < dur_get_mile_level; k++) {
                    mara_km++;
                    //计算每公里的经纬度
                    float parts = (float) (1.0d - (dist_total - mara_km * mile_level_d) / point.getPredist());
                    LatLng mileLatLon = interpolateLatLng(pointList.get(i - 1), point, parts);
                    latLngs.add(mileLatLon);
                }
            }
        }
        return latLngs;
    }

    /**
     * Only logs the running predist total per point; nothing is returned and the list is not
     * changed.
     */
    public static void generateMaraPoint(List<Point> list) {
        Log.e(TAG, "generateMaraPoint()");
        double dist_total = 0.0d;
        Integer first_show = 1;
        for (int i = 0; i < list.size(); i++) {
            Point point = list.get(i);
            if (point == null) {
                continue;
            }
            if (point.getState() == 1 && first_show != null) {
                first_show = null;
            }
            dist_total += point.getPredist(); //提取该分点的距离
            Log.e(TAG, " : " + dist_total);
        }
    }

    public static List<MileStonePoint> generateMarathonPoints(List<Point> pointList, List<MileStonePoint> mileStonePointList, Point lastPoint) {
        List<MileStonePoint> mileStonePoints = new ArrayList<>();
        double dist_total = 0.0d;
        // Numbering continues after the existing entries, but distance is summed from zero over
        // pointList, so kilometre k is emitted only once pointList's own predist passes k * 1000.
        int mara_km = mileStonePointList.size();
        // An empty pointList makes this index -1 and throws.
        long mid = pointList.get(pointList.size() - 1).getRid();
        MileStonePoint mileStonePoint1 = null;
        if (mileStonePointList.size() > 0) {
            mileStonePoint1 = mileStonePointList.get(mileStonePointList.size() - 1);
        }
        for (int i = 0; i < pointList.size(); i++) {
            Point point;
            if (i == pointList.size()) {
                point = lastPoint;
            } else {
                point = pointList.get(i);
            }
            if (point == null) continue;
            dist_total += point.getPredist(); //提取该分点的距离
            int mileLevelNew = ((int) dist_total) / 1000;
            int durGetMileLevel = mileLevelNew - mara_km;
            if (i > 0) {
                for (int k = 0; k < durGetMileLevel; k++) {
                    // mara_km is pre-incremented so the overshoot is measured against the
                    // kilometre being emitted.
                    float parts = (float) (1.0d - (dist_total - ++mara_km * 1000) / point.getPredist());
                    LatLng mileLatLon = interpolateLatLng(pointList.get(i - 1), point, parts);
                    if (mileStonePoints.size() > 0) {
                        // After the first new mark, the previous mark comes from this call's
                        // results instead of the passed list.
                        mileStonePoint1 = mileStonePoints.get(mileStonePoints.size() - 1);
                    }
                    MileStonePoint mileStonePoint = new MileStonePoint();
                    mileStonePoint.setRid(mid);
                    mileStonePoint.setLat(mileLatLon.latitude);
                    mileStonePoint.setLng(mileLatLon.longitude);
                    mileStonePoint.setKm(mara_km);
                    // Arrival time is the previous point's time plus that share of this segment's
                    // pretime.
                    mileStonePoint.setTime((int) (pointList.get(i - 1).getTime() + parts * point.getPretime()));   //按比例插值出到达该公里点的时间
                    // With no earlier mark the duration is the arrival time itself.
                    mileStonePoint.setDur(mileStonePoint.getTime() - (mileStonePoint1 == null ? 0 : mileStonePoint1.getTime()));
                    // Speed is 3600 / dur, e.g. dur 300 seconds gives 12 km/h; a dur of 0 gives
                    // Infinity since the division is in double.
                    mileStonePoint.setSp(1 / (mileStonePoint.getDur() / 60.0d / 60.0d));  //速度 km/h
                    mileStonePoints.add(mileStonePoint);
                }
            }
        }
        return mileStonePoints;
    }

    public static List<MileStonePoint> generateMileStonePoints(List<Point> pointList, List<MileStonePoint> mileStonePointList) {
        // Without a last point only the list itself is walked.
        return generateMileStonePoints(pointList, mileStonePointList, null);
    }

    public static List<MileStonePoint> generateMileStonePoints(List<Point> pointList, List<MileStonePoint> mileStonePointList, Point lastPoint) {
        List<MileStonePoint> mileStonePoints = new ArrayList<>();
        double dist_total = 0.0d;
        int mara_km = mileStonePointList.size();
        // Every mark gets the rid of the current live run, not of the points.
        long mid = RunningLiveInfo.Companion.getSIntance().getRid();
        MileStonePoint mileStonePoint1 = null;
        if (mileStonePointList.size() > 0) {
            mileStonePoint1 = mileStonePointList.get(mileStonePointList.size() - 1);
        }
        int avg_bpm = 0;
        int total_bpm = 0;
        int total_steps = 0;
        double total_alt = 0;
        double total_energy = 0;
        // Runs one step past the list so lastPoint is handled after it, interpolated from the
        // list's final element as its predecessor.
        for (int i = 0; i <= pointList.size(); i++) {
            Point point;
            if (i == pointList.size()) {
                point = lastPoint;
            } else {
                point = pointList.get(i);
            }
            if (point == null) continue;
            dist_total += point.getPredist(); //提取该分点的距离
            // Non-zero readings add to the sum and count; a zero reading clears the sum but keeps
            // the count.
            if (point.getBpm() != 0) {
                total_bpm += point.getBpm();
                avg_bpm++;
            } else {
                total_bpm = 0;
            }
            int mileLevelNew = ((int) dist_total) / 1000;
            int durGetMileLevel = mileLevelNew - mara_km;
            if (i > 0) {
                for (int k = 0; k < durGetMileLevel; k++) {
                    float parts = (float) (1.0d - (dist_total - ++mara_km * 1000) / point.getPredist());
                    LatLng mileLatLon = interpolateLatLng(pointList.get(i - 1), point, parts);
                    if (mileStonePoints.size() > 0) {
                        mileStonePoint1 = mileStonePoints.get(mileStonePoints.size() - 1);
                    }
                    MileStonePoint mileStonePoint = new MileStonePoint();
                    mileStonePoint.setRid(mid);
                    mileStonePoint.setLat(mileLatLon.latitude);
                    mileStonePoint.setLng(mileLatLon.longitude);
                    mileStonePoint.setKm(mara_km);
                    mileStonePoint.setTime((int) (pointList.get(i - 1).getTime() + parts * point.getPretime()));   //按比例插值出到达该公里点的时间
                    mileStonePoint.setDur(mileStonePoint.getTime() - (mileStonePoint1 == null ? 0 : mileStonePoint1.getTime()));
                    mileStonePoint.setSp(1 / (mileStonePoint.getDur() / 60.0d / 60.0d));  //速度 km/h
                    /**
                     * 步频= （步长占比总步长） 时长
                     * 累加值=当前值+新值×占比
                     */
                    int steps = (int) (total_steps + point.getPresteps() * parts);

                    // Because sum and count are cleared after every point from index 1 on, this is
                    // the current point's bpm, with index 0 also included at index 1.
                    mileStonePoint.setAvgbpm(avg_bpm == 0 ? 0 : total_bpm / avg_bpm);

                    //非暂停海拔大于0
                    double climb = total_alt;
                    // Climb counts only points with state other than 1, positive prealt and a rise
                    // of at most 3 per 100 of distance: 2 over 100 counts, 5 over 100 does not.
                    if (point.getState() != 1 && point.getPrealt() > 0 && point.getPredist() != 0
                            && point.getPrealt() / +point.getPredist() <= 0.03) {  //高度小于时候才算

                        climb = total_alt + parts * point.getPrealt();
                    }

                    float energy = (float) (total_energy + parts * point.getPreenergy());
                    float el = 0,ee =0;
                    int leve=0;
                    // Sums what this call's earlier marks already took, so each mark stores only
                    // its own share.
                    if (mileStonePoint1 != null){
                        for (int k1=0;k1<mileStonePoints.size();k1++){
                            el = (float) (el + mileStonePoints.get(k1).getEnergy());
                            ee = (float) (ee + mileStonePoints.get(k1).getClimb());
                            leve = leve +mileStonePoints.get(k1).getSteps();
                        }
                    }
                    //累加值=当前值+新值×占比-已用值
                    mileStonePoint.setSteps(steps - (mileStonePoint1 == null ? 0 : leve));
                    try {
                        if (mileStonePoint.getDur()!=0){
                            // Steps per minute, rounded up at two decimals then truncated by
                            // intValue: 1300 steps over 400 seconds gives 195.
                            mileStonePoint.setStepf(BigDecimal.valueOf((double) mileStonePoint.getSteps() / (double) mileStonePoint.getDur() * 60d).setScale(2, BigDecimal.ROUND_UP).intValue());
                        }
                    } catch (Exception e) {
                        // On failure the exception is reported through Bugly and cadence falls
                        // back to integer arithmetic.
                        Log.e(TAG, "主动抛出异常");
                        CrashReport.postCatchedException(e);
                        if (mileStonePoint.getDur()!=0){
                            mileStonePoint.setStepf((int) ((double) (mileStonePoint.getSteps() * 60) / (double) mileStonePoint.getDur()));
                        }

                    }
                    mileStonePoint.setClimb(climb - (mileStonePoint1 == null ? 0 : ee));
                    mileStonePoint.setEnergy(energy - (mileStonePoint1 == null ? 0 : el));
                    mileStonePoints.add(mileStonePoint);
                }
                // Cleared after every point from index 1 on, whether or not a kilometre was
                // crossed.
                avg_bpm = 0;
                total_bpm = 0;
            }
            //整点累加海拔、步数、能量
            if (point.getState() != 1 && point.getPrealt() > 0 && point.getPredist() != 0
                    && point.getPrealt() / point.getPredist() <= 0.03) {
                // Totals are updated after the emission block, so a mark only sees points before
                // the current one in full.
                total_alt = point.getPrealt() + total_alt;
            }
            total_steps = point.getPresteps() + total_steps;
            total_energy = point.getPreenergy() + total_energy;
        }
        return mileStonePoints;
    }

    public static double[] generateMileStoneLatLng(double currentLat, double currentLog, double previousLat, double previousLog, double distTotal, double lessDist) {
        // Fraction measured back from the current point: lessDist 30 of distTotal 120 lands a
        // quarter of the way toward the previous point; a distTotal of 0 gives a non-finite
        // fraction.
        double parts = lessDist / distTotal;
        double[] mileLatLon = new double[2];
        mileLatLon[0] = currentLat + parts * (previousLat - currentLat);
        mileLatLon[1] = currentLog + parts * (previousLog - currentLog);
        return mileLatLon;
    }
}
