package com.fenvavo.epk.pk.run;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.Utils;
import com.fenvavo.epk.EpkApp;
import com.fenvavo.epk.action.ProblemInfoHolder;
import com.fenvavo.epk.bean.UserCapacityBean;
import com.fenvavo.epk.bean.ProblemInfo;
import com.fenvavo.epk.pk.AppLogger;
import com.fenvavo.epk.pk.db.DatabaseOpenHelper;
import com.fenvavo.epk.pk.entity.LiveInfo;
import com.fenvavo.epk.pk.entity.MarkPoint;
import com.fenvavo.epk.pk.entity.MarkPointTable;
import com.fenvavo.epk.pk.entity.MileStonePoint;
import com.fenvavo.epk.pk.entity.MileStonePointTable;
import com.fenvavo.epk.pk.entity.Point;
import com.fenvavo.epk.pk.entity.PointTable;
import com.fenvavo.epk.pk.entity.RunningInfo;
import com.fenvavo.epk.pk.entity.SummaryExtra;
import com.fenvavo.epk.pk.entity.SummaryTable;
import com.fenvavo.epk.pk.run.newrun.RunningEngine;
import com.fenvavo.epk.pk.run.newrun.RunningLiveInfo;
import com.fenvavo.epk.pk.utils.CalorieUtils;
import com.fenvavo.epk.pk.utils.DateTimeUtils;
import com.fenvavo.epk.pk.utils.FormatUtils;
import com.fenvavo.epk.pk.utils.MileStoneHelper;
import com.fenvavo.epk.utils.AppInfoUtils;
import com.fenvavo.epk.utils.StepDistanceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.jetbrains.anko.db.DatabaseKt;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.internal.Ref;

/**
 * Records the run in progress into the user's run database (pk.db.DatabaseOpenHelper): one Summary
 * row per run (its rid is the run's id in RunningLiveInfo), a Point row per fix, a MileStonePoint
 * row per kilometre and two MarkPoint rows per 5 km. An unfinished run is read back from those
 * rows when recording starts again. One instance serves the process: getInstance(ctx),
 * getInstance2() and instance2 are the same.
 */
public class RecordManagerImp implements RecordManager {

    public static final RecordManagerImp instance2 = new RecordManagerImp();

    private RunningInfo runningInfo = new RunningInfo();

    private RecordManagerImp() {
    }

    public static RecordManagerImp getInstance(android.content.Context ctx) {
        return instance2;
    }

    public static RecordManagerImp getInstance2() {
        return instance2;
    }

    public RunningInfo getRunningInfo() {
        return runningInfo;
    }

    private static LiveInfo liveInfo() {
        return RunningLiveInfo.getSIntance().getRunningInfoBean();
    }

    private static DatabaseOpenHelper helper() {
        return DatabaseOpenHelper.Companion.getInstance(Utils.getApp());
    }

    private static SharedPreferences developerPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.getApp());
    }

    /** A run is in progress from its start until it ends or is cleared (live status 3). */
    public boolean isRunning() {
        return liveInfo().getRunningStatus() != 3;
    }

    @Override
    public boolean isMockAble() {
        return !TextUtils.isEmpty(mockSource());
    }

    /** The developer page's "Running debug" value (epk_running_debug); empty means real fixes. */
    @Override
    public String mockSource() {
        return developerPrefs().getString("epk_running_debug", "");
    }

    @Override
    public boolean debugLogger() {
        return developerPrefs().getBoolean("debug_log_switch", false);
    }

    public double getMeter() {
        return runningInfo.getMeter();
    }

    public int getCalorie() {
        return runningInfo.getCalorie();
    }

    public int getSteps() {
        return runningInfo.getSteps();
    }

    public double getClimb() {
        return runningInfo.getClimb();
    }

    /** km/h over the stretch to the last point; 0 before the second point and while paused. */
    public double getCurrentSpeed() {
        List<Point> points = runningInfo.getPointList();
        return points.isEmpty() ? 0.0 : points.get(points.size() - 1).getPresp();
    }

    /** Seconds per km at the current speed; 0 while standing. */
    public int getCurrentPace() {
        double speed = getCurrentSpeed();
        return speed > 0 ? (int) (3600 / speed) : 0;
    }

    public int getSecond() {
        return runningInfo.getSecond();
    }

    public int getRunningKilledSecond() {
        return runningInfo.getRunningKilledSecond();
    }

    public int getPauseKilledSecond() {
        return runningInfo.getPauseKilledSecond();
    }

    /** Seconds since the live state was last saved: how long the process was gone if it was killed. */
    public int getKilledSecond() {
        long gone = System.currentTimeMillis() - liveInfo().getUpdateTime();
        return gone > 0 ? (int) (gone / 1000) : 0;
    }

    public int getPauseSecond() {
        return runningInfo.getPauseSecond();
    }

    /** km/h over the whole run. */
    public double getAverageSpeed() {
        int second = runningInfo.getSecond();
        return second > 0 ? runningInfo.getMeter() / second * 3.6 : 0.0;
    }

    /** Seconds per km over the whole run. */
    public int getAveragePace() {
        double km = runningInfo.getMeter() / 1000;
        return km > 0 ? (int) (runningInfo.getSecond() / km) : 0;
    }

    /** Steps per minute over the whole run. */
    public int getStepf() {
        int second = runningInfo.getSecond();
        return second > 0 ? runningInfo.getSteps() * 60 / second : 0;
    }

    public synchronized void setGpsStatus(int status) {
        runningInfo.setLocationSignal(status);
    }

    /**
     * Starts recording. The live run's rows are read back when they exist (the service or the
     * process died during the run) and recording goes on from them; otherwise a new Summary row is
     * made. A run that was
     * paused stays paused, any other goes on running.
     */
    public synchronized void onStart() {
        LiveInfo live = liveInfo();
        int previousStatus = live.getRunningStatus();
        if (live.getRid() != 0 && hasSummary(live.getRid())) {
            resume(live.getRid(), previousStatus);
        } else {
            createRecord();
        }
        RunningLiveInfo.getSIntance().setRuningStatus(previousStatus == 1 ? 1 : 0);
        doDBAction();
    }

    public synchronized void onPause() {
        doDBAction();
    }

    public synchronized void onResume() {
        doDBAction();
    }

    private boolean hasSummary(long rid) {
        return helper().use(db -> DatabaseUtils.queryNumEntries(db, SummaryTable.INSTANCE.getTABLE_NAME(),
                SummaryTable.INSTANCE.getID() + " = ?", new String[]{String.valueOf(rid)}) > 0);
    }

    private void createRecord() {
        runningInfo = new RunningInfo();
        long start = runningInfo.getStartTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        SummaryTable t = SummaryTable.INSTANCE;
        ContentValues values = new ContentValues();
        values.put(t.getDATE(), DateTimeUtils.INSTANCE.stampToDate(start));
        values.put(t.getTYPE(), runningInfo.getType());
        values.put(t.getMODE(), Integer.parseInt(runningInfo.getType()));
        values.put(t.getKSID(), EpkApp.Companion.get().getUserInfo().getKsid());
        values.put(t.getTUUID(), UUID.randomUUID().toString());
        values.put(t.getMODEL(), Build.MODEL);
        values.put(t.getVER(), "3.0");
        values.put(t.getAPPVER(), AppInfoUtils.getAppVer(Utils.getApp()));
        values.put(t.getCACHE(), 1);
        values.put(t.getYEAR(), calendar.get(Calendar.YEAR));
        values.put(t.getMONTH(), calendar.get(Calendar.MONTH) + 1);
        values.put(t.getDAY(), calendar.get(Calendar.DAY_OF_MONTH));
        values.putAll(summaryValues());
        long rid = helper().use(db -> db.insert(t.getTABLE_NAME(), null, values));
        RunningLiveInfo live = RunningLiveInfo.getSIntance();
        live.setRID(rid);
        live.setRuningType(runningInfo.getType());
        live.setAction("");
        live.setKill(0);
        AppLogger.logger("新建记录 rid:" + rid + " type:" + runningInfo.getType());
    }

    /** Reads the run's Summary, Point, MileStonePoint and MarkPoint rows back into a fresh RunningInfo. */
    private void resume(long rid, int previousStatus) {
        runningInfo = new RunningInfo();
        String[] byRid = {String.valueOf(rid)};
        helper().use(db -> {
            DatabaseKt.select(db, SummaryTable.INSTANCE.getTABLE_NAME())
                    .whereSimple("rid = ?", byRid).exec(new ResumeRunningInfoReader(this, previousStatus));
            DatabaseKt.select(db, PointTable.INSTANCE.getTABLE_NAME())
                    .whereSimple("rid = ?", byRid).orderBy(PointTable.INSTANCE.getID()).exec(new ResumePointReader(this));
            DatabaseKt.select(db, MileStonePointTable.INSTANCE.getTABLE_NAME())
                    .whereSimple("rid = ?", byRid).orderBy(MileStonePointTable.INSTANCE.getKM()).exec(new ResumeMileStonePointReader(this));
            DatabaseKt.select(db, MarkPointTable.INSTANCE.getTABLE_NAME())
                    .whereSimple("rid = ?", byRid).orderBy(MarkPointTable.INSTANCE.getID()).exec(new ResumeMarkPointReader(this));
            return Unit.INSTANCE;
        });
        RunningLiveInfo.getSIntance().setKill(1);
        AppLogger.logger("恢复记录 rid:" + rid + " 点数:" + runningInfo.getPointList().size() + " 公里点:" + runningInfo.getMps().size());
    }

    /** Reads the live run's time, pause time and start from its Summary row (for the auto-resume check). */
    public synchronized void loadBasicInfoForTimeoutCheck() {
        String[] byRid = {String.valueOf(liveInfo().getRid())};
        helper().use(db -> DatabaseKt.select(db, SummaryTable.INSTANCE.getTABLE_NAME())
                .whereSimple("rid = ?", byRid).exec(new TimeoutCheckCursorHandler(this)));
    }

    /** Adds the fix as the run's next point. */
    public synchronized void addPoint(AMapLocation location) {
        if (runningInfo.getGpstime() == null && (location.getLatitude() != 0 || location.getLongitude() != 0)) {
            runningInfo.setGpstime(DateTimeUtils.INSTANCE.stampToDate(location.getTime()));
        }
        record(location.getLatitude(), location.getLongitude(), "", true);
    }

    /** A photo taken during the run: a point at the last position carrying the picture's path. */
    public synchronized void addPointWithPic(String path) {
        List<Point> points = runningInfo.getPointList();
        if (points.isEmpty()) return;
        Point last = points.get(points.size() - 1);
        record(last.getLat(), last.getLng(), path, false);
    }

    private void record(double lat, double lng, String photo, boolean moves) {
        List<Point> points = runningInfo.getPointList();
        Point last = points.isEmpty() ? null : points.get(points.size() - 1);
        boolean paused = liveInfo().getRunningStatus() == 1;
        Point point = new Point(liveInfo().getRid(), lat, lng, paused ? 1 : 0, runningInfo.getNowClimb(), 0, 0, 0, 0, 0, 0,
                runningInfo.getSecond(), 0, runningInfo.getSteps(), 0, 0, 0, runningInfo.getMpa(),
                runningInfo.getSensorNclimb(), 0, photo, runningInfo.getSystemSteps(), runningInfo.getSensorSteps(), 0, 0);
        point.setPacesteps(runningInfo.getSteps());
        if (last == null) {
            point.setPretime(point.getTime());
            point.setPresteps(point.getSteps());
            point.setPresyssteps(point.getSysSteps());
            point.setPresensorsteps(point.getSensorSteps());
            point.setPrepacesteps(point.getPacesteps());
        } else {
            point.setPretime(point.getTime() - last.getTime());
            point.setPresteps(point.getSteps() - last.getSteps());
            point.setPresyssteps(point.getSysSteps() - last.getSysSteps());
            point.setPresensorsteps(point.getSensorSteps() - last.getSensorSteps());
            point.setPrepacesteps(point.getPacesteps() - last.getPacesteps());
            point.setPrealt(last.getAlt() != 0 ? point.getAlt() - last.getAlt() : 0);
            point.setPreheight(last.getHeight() != 0 ? point.getHeight() - last.getHeight() : 0);
            // No distance while paused, across a pause, or to or from a point without a position.
            if (moves && !paused && last.getState() == 0 && (lat != 0 || lng != 0) && (last.getLat() != 0 || last.getLng() != 0)) {
                point.setPredist(AMapUtils.calculateLineDistance(new LatLng(last.getLat(), last.getLng()), new LatLng(lat, lng)));
            }
            point.setDist(last.getDist() + point.getPredist());
        }
        // Indoors (types 2, 6) the points have no position: the steps since the last point at the runner's stride.
        if (moves && !paused && ("2".equals(runningInfo.getType()) || "6".equals(runningInfo.getType()))) {
            point.setPredist(point.getPresteps() * stride(point.getPresteps(), point.getPretime()));
            point.setDist((last == null ? 0 : last.getDist()) + point.getPredist());
        }
        if (point.getPretime() > 0) {
            point.setPresp(point.getPredist() * 3.6 / point.getPretime());
            point.setPrestepf(point.getPresteps() * 60 / point.getPretime());
        }
        String weight = EpkApp.Companion.get().getUserInfo().getWeight();
        point.setPreenergy(CalorieUtils.calculateCalories(weight, (float) (point.getPredist() / 1000)));

        if (point.getPresp() > runningInfo.getInfoPresp()) runningInfo.setInfoPresp(point.getPresp());
        if (point.getPrealt() > 0) {
            runningInfo.setClimb(runningInfo.getClimb() + point.getPrealt());
        } else {
            runningInfo.setSubclimb(runningInfo.getSubclimb() - point.getPrealt());
        }
        trackAltitude(point.getAlt(), point.getTime(), last == null);
        runningInfo.setMeter(point.getDist());
        runningInfo.setCalorie((int) (CalorieUtils.calculateCalories(weight, (float) (point.getDist() / 1000)) * 1000));

        points.add(point);
        long id = helper().use(new SavePointInsert(point));
        if (id == -1L) AppLogger.logger("坐标点存储失败" + point);
        generateMilePoint(point, weight);
    }

    /**
     * Metres per step: of the runner's pace bands (user.getUserCapacity, which the engine fetches at
     * the start), the stride of the band whose pace is nearest the pace that stride gives these
     * steps in these seconds; without bands, by height (StepDistanceUtils, at most 1.77 m).
     */
    private double stride(int steps, int seconds) {
        UserCapacityBean capacity = RunningEngine.Companion.getSIntance().getUserCapacityBean();
        double stride = 0, gap = Double.MAX_VALUE;
        if (capacity != null && capacity.info != null && steps > 0) {
            for (UserCapacityBean.InfoBean band : capacity.info) {
                double s = Double.parseDouble(band.stride);
                double g = Math.abs(seconds * 1000 / (steps * s) - Double.parseDouble(band.pace));
                if (s > 0 && g < gap) {
                    stride = s;
                    gap = g;
                }
            }
        }
        if (stride > 0) return stride;
        String height = EpkApp.Companion.get().getUserInfo().getHeight();
        return StepDistanceUtils.stepToDist(1, height.isEmpty() ? 1.77 : Math.min(Double.parseDouble(height) / 100, 1.77));
    }

    /** Highest and lowest altitude of the run (mostClimb, lastClimb) and of the current kilometre. */
    private void trackAltitude(double alt, int time, boolean first) {
        if (alt == 0) return;
        if (first || runningInfo.getStartAlt() == 0) runningInfo.setStartAlt(alt);
        runningInfo.setEndAlt(alt);
        if (runningInfo.getMostClimb() == 0 || alt > runningInfo.getMostClimb()) runningInfo.setMostClimb(alt);
        if (runningInfo.getLastClimb() == 0 || alt < runningInfo.getLastClimb()) runningInfo.setLastClimb(alt);
        if (runningInfo.getMaxAlt() == 0 || alt > runningInfo.getMaxAlt()) {
            runningInfo.setMaxAlt(alt);
            runningInfo.setMaxAltTime(time);
        }
        if (runningInfo.getMiniAlt() == 0 || alt < runningInfo.getMiniAlt()) {
            runningInfo.setMiniAlt(alt);
            runningInfo.setMiniAltTime(time);
        }
    }

    /** A MileStonePoint when the point completes a kilometre, and the 5 km MarkPoints after every fifth. */
    private void generateMilePoint(Point point, String weight) {
        List<MileStonePoint> mps = runningInfo.getMps();
        if ((int) (point.getDist() / 1000) <= mps.size()) return;
        MileStonePoint mp = MileStoneHelper.INSTANCE.generate(runningInfo.getPointList(), mps, weight, point,
                runningInfo.getSensorSteps(), runningInfo.getSystemSteps(), runningInfo.getSteps());
        mp.setClimb(runningInfo.getClimb());
        mps.add(mp);
        helper().use(new MileStonePointInsert(mp));
        if (mps.size() % 5 == 0) {
            int num = mps.size() / 5 - 1;
            MarkPoint full = markPoint(num, 0, mps.size());
            full.setType(2);
            full.setDur(full.getTime());
            full.setSp(full.getDur() == 0 ? 0.0 : Double.parseDouble(FormatUtils.numberFormat(full.getKm() / full.getDur() * 3600, 2).replace(',', '.')));
            full.setStepf(full.getDur() == 0 ? 0 : full.getSteps() * 60 / full.getDur());
            full.setPace(full.getDur() / full.getKm());
            MarkPoint segment = markPoint(num, num * 5, mps.size());
            segment.setType(1);
            segment.setSp(segment.getDur() == 0 ? 0.0 : Double.parseDouble(FormatUtils.numberFormat(5.0 / segment.getDur() * 3600, 2).replace(',', '.')));
            segment.setStepf(segment.getDur() == 0 ? 0 : segment.getSteps() * 60 / segment.getDur());
            segment.setPace(segment.getDur() / 5.0);
            helper().use(new FullMarkPointInsert(full));
            helper().use(new SegmentMarkPointInsert(segment));
            runningInfo.getLmps().add(full);
            runningInfo.getLmps().add(segment);
        }
    }

    /** The (num + 1)·5 km mark summing milestones from..to-1; time and position from the last; climb from their running totals. */
    private MarkPoint markPoint(int num, int from, int to) {
        List<MileStonePoint> mps = runningInfo.getMps();
        MarkPoint mark = new MarkPoint();
        mark.setRid(liveInfo().getRid());
        mark.setKm((num + 1) * 5.0);
        int steps = 0, avgbpm = 0, dur = 0;
        double energy = 0, climb = 0;
        for (int i = from; i < to; i++) {
            steps += mps.get(i).getSteps();
            avgbpm += mps.get(i).getAvgbpm();
            dur += mps.get(i).getDur();
            climb += mps.get(i).getClimb();
            energy += mps.get(i).getEnergy();
        }
        MileStonePoint lastMile = mps.get(to - 1);
        mark.setTime(lastMile.getTime());
        mark.setLat(lastMile.getLat());
        mark.setLng(lastMile.getLng());
        mark.setDur(dur);
        mark.setSteps(steps);
        mark.setAvgbpm(avgbpm / (to - from));
        mark.setClimb(Double.parseDouble(FormatUtils.numberFormat(from == 0 ? lastMile.getClimb() : lastMile.getClimb() - mps.get(from - 1).getClimb(), 1).replace(',', '.')));
        mark.setEnergy(Double.parseDouble(FormatUtils.numberFormat(energy, 1).replace(',', '.')));
        return mark;
    }

    /**
     * At the end of a run: flags kilometres that look wrong into runningInfo.problem, comma
     * separated ("2," a pace faster than the server's pace_min, "1," a stride longer than
     * stride_max or a ride over 60 km/h), "0" when none does.
     */
    public synchronized void onGenerateMilePointProblem() {
        ProblemInfo info = ProblemInfoHolder.getProblemInfo();
        int paceMin = info != null ? info.getPace_min() : 150;
        int strideMax = info != null ? info.getStride_max() : 130;
        if (runningInfo.getSystemSteps() > runningInfo.getSensorSteps()) strideMax = 140;
        String type = runningInfo.getType();
        StringBuilder problem = new StringBuilder();
        for (MileStonePoint mp : runningInfo.getMps()) {
            if ("1".equals(type) || "7".equals(type) || "4".equals(type)) {
                if (mp.getDur() <= 0 || mp.getSteps() <= 0) continue;
                if (mp.getDur() < paceMin) problem.append("2,");
                if (100000.0 / mp.getSteps() > strideMax) problem.append("1,");
            } else if ("5".equals(type) && mp.getDur() > 0 && 3600 / mp.getDur() > 60) {
                problem.append("1,");
            }
        }
        runningInfo.setProblem(problem.length() == 0 ? "0" : problem.toString());
        AppLogger.logger("异常检测:" + runningInfo.getProblem());
    }

    /** Writes the run's totals into its Summary row and stamps the live state. */
    public synchronized void doDBAction() {
        long rid = liveInfo().getRid();
        if (rid == 0) return;
        ContentValues values = summaryValues();
        helper().use(db -> db.update(SummaryTable.INSTANCE.getTABLE_NAME(), values,
                SummaryTable.INSTANCE.getID() + " = ?", new String[]{String.valueOf(rid)}));
        RunningLiveInfo.getSIntance().saveRunning();
    }

    /**
     * doDBAction, and at the end of the run the final step count: the largest of the system,
     * sensor and shown step counts goes into the Summary, Point and MileStonePoint rows. The
     * problem flags are kept for users not on the server's white list (user.checkWhite).
     */
    public synchronized void doDBAction(boolean isWhite, boolean isEnd) {
        if (!isEnd) {
            doDBAction();
            return;
        }
        if (isWhite) runningInfo.setProblem("0");
        Ref.IntRef maxSteps = new Ref.IntRef();
        Ref.IntRef maxType = new Ref.IntRef();
        maxSteps.element = runningInfo.getSteps();
        if (runningInfo.getSystemSteps() >= maxSteps.element) {
            maxSteps.element = runningInfo.getSystemSteps();
            maxType.element = 1;
        }
        if (runningInfo.getSensorSteps() > maxSteps.element) {
            maxSteps.element = runningInfo.getSensorSteps();
            maxType.element = 2;
        }
        runningInfo.setSteps(maxSteps.element);
        doDBAction();
        helper().use(new FinalCheckProblemAction(maxSteps, maxType));
    }

    private ContentValues summaryValues() {
        SummaryTable t = SummaryTable.INSTANCE;
        RunningInfo info = runningInfo;
        ContentValues values = new ContentValues();
        values.put(t.getTIME(), info.getSecond());
        values.put(t.getTIMEPAUSE(), info.getPauseSecond());
        values.put(t.getDIST(), info.getMeter() / 1000);
        values.put(t.getSTEPS(), info.getSteps());
        values.put(t.getSTEPF(), getStepf());
        values.put(t.getENERGY(), info.getCalorie() / 1000.0);
        values.put(t.getPACE(), getAveragePace());
        values.put(t.getSP(), getAverageSpeed());
        values.put(t.getMAXSP(), info.getInfoPresp());
        values.put(t.getHM(), info.getHm());
        values.put(t.getFM(), info.getFm());
        values.put(t.getCLIMB(), info.getClimb());
        values.put(t.getSUBCLIMB(), info.getSubclimb());
        values.put(t.getNOWCLIMB(), info.getNowClimb());
        values.put(t.getMOSTCLIMB(), info.getMostClimb());
        values.put(t.getLASTCLMB(), info.getLastClimb());
        values.put(t.getSTARTALT(), info.getStartAlt());
        values.put(t.getENDALT(), info.getEndAlt());
        values.put(t.getPOINTS(), info.getPointList().size());
        values.put(t.getGPSTIME(), info.getGpstime());
        values.put(t.getENDTIME(), DateTimeUtils.INSTANCE.stampToDate(System.currentTimeMillis()));
        for (Point point : info.getPointList()) {
            if (point.getLat() != 0 || point.getLng() != 0) {
                values.put(t.getLAT(), point.getLat());
                values.put(t.getLNG(), point.getLng());
                break;
            }
        }
        String problem = TextUtils.isEmpty(info.getProblem()) ? "0" : info.getProblem();
        SummaryExtra extra = new SummaryExtra(liveInfo().getAction(), AppInfoUtils.getAppDevInfo(Utils.getApp()),
                info.getPauseSecond(), info.getPauseKilledSecond() + info.getRunningKilledSecond(),
                info.getPauseKilledSecond(), info.getRunningKilledSecond(), problem, String.valueOf(info.getSensorPercentage()));
        JsonObject json = new Gson().toJsonTree(extra).getAsJsonObject();
        json.addProperty("sysSteps", info.getSystemSteps());
        json.addProperty("sysDetector", info.getSysDetector());
        json.addProperty("sensorSteps", info.getSensorSteps());
        values.put(t.getEXTRA(), json.toString());
        return values;
    }

    /** Deletes the live run's rows when it is under 100 m (DeleteCacheAction). */
    public synchronized void deleteCache() {
        helper().use(DeleteCacheAction.INSTANCE);
    }

    /** Forgets the run: the next start makes a new record. */
    public synchronized void clear() {
        runningInfo = new RunningInfo();
        LiveInfo live = liveInfo();
        live.setRid(0);
        live.setRunningStatus(3);
        live.setAction("");
        live.setKill(0);
        RunningLiveInfo.getSIntance().saveRunning();
    }
}
