/*
 * Stand-in for the app's servers: the run-record services of the main API (upload, detail,
 * history list, month targets and kilometres, delete). A record.upload body carries the run as
 * Base64(zlib(JSON {summary, mps, points, lmps})); it is decoded and kept per account with a new
 * detail id. The list services (record.GetAllRecordsV3, record.GetAllRecords) answer every run and
 * month the first time, and with the timestamp of a former answer the runs inserted and deleted and
 * the month targets changed since. A run's route thumbnail (record.uploadThumbnail) is kept and
 * served at the URL the list rows carry. Everything is in memory: what one call stores, the next reads.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class Records {

    /** One uploaded run. */
    public static class Run {
        public final long detailid;
        public final String ksid;
        /** The record as uploaded: summary, mps, points, lmps. */
        public final JSONObject record;
        public final String routeId;
        public volatile String thumbnail = "";
        /** Run-with partners sent after the upload, and the run-with group's id. */
        public volatile JSONArray runWith;
        public volatile String pbId;
        volatile long stamp;
        volatile long deletedAt;

        Run(long detailid, String ksid, JSONObject record, String routeId, long stamp) {
            this.detailid = detailid;
            this.ksid = ksid;
            this.record = record;
            this.routeId = routeId;
            this.stamp = stamp;
        }

        public JSONObject summary() {
            JSONObject summary = record.getJSONObject("summary");
            return summary == null ? new JSONObject() : summary;
        }

        public boolean deleted() {
            return deletedAt > 0;
        }
    }

    /** A month target as the last record.settarget left it. */
    private static class Target {
        final int target;
        final long stamp;

        Target(int target, long stamp) {
            this.target = target;
            this.stamp = stamp;
        }
    }

    private final AtomicLong clock = new AtomicLong(1);
    private final AtomicLong nextDetailId = new AtomicLong(8000001);
    private final Map<String, List<Run>> runs = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Target>> targets = new ConcurrentHashMap<>();
    private final Map<String, byte[]> thumbnails = new ConcurrentHashMap<>();
    private EpkServer server;

    /** Registers the record services on server; returns this state, for a test to add or read runs. */
    public static Records register(EpkServer server) {
        Records state = new Records();
        state.server = server;
        server.serve("record.upload", state::upload);
        server.serve("record.uploadThumbnail", state::uploadThumbnail);
        server.serve("record.getRecordDetail", state::recordDetail);
        server.serve("record.getRunData", state::runData);
        server.serve("record.GetAllRecordsV3", call -> state.allRecords(call, true));
        server.serve("record.GetAllRecords", call -> state.allRecords(call, false));
        server.serve("record.delete", state::delete);
        server.serve("record.settarget", state::setTarget);
        server.serve("runWith.uplaodRunWithRecord", state::uploadRunWith);
        server.serve("runWith.getRunWithDetail", state::runWithDetail);
        server.serve("record.getExerciseRecord", state::exerciseRecord);
        server.serve("record.getTheSameMonth", state::sameMonth);
        return state;
    }

    /**
     * Stores a run of ksid as an upload would (summary fields: date "yyyy-MM-dd HH:mm:ss", dist in
     * km, time and pace in seconds, type, …; mps and points may be empty); returns its detail id.
     */
    public long addRun(String ksid, JSONObject summary, JSONArray mps, JSONArray points) {
        JSONObject record = new JSONObject(true);
        record.put("summary", summary);
        record.put("mps", mps == null ? new JSONArray() : mps);
        record.put("points", points == null ? new JSONArray() : points);
        record.put("lmps", new JSONArray());
        return store(ksid, record, null).detailid;
    }

    /** The runs of ksid, deleted ones left out, oldest first. */
    public List<Run> runs(String ksid) {
        List<Run> list = new ArrayList<>();
        for (Run run : runsOf(ksid)) {
            if (!run.deleted()) list.add(run);
        }
        return list;
    }

    private List<Run> runsOf(String ksid) {
        List<Run> list = runs.computeIfAbsent(ksid, k -> new ArrayList<>());
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private Run store(String ksid, JSONObject record, String routeId) {
        Run run = new Run(nextDetailId.getAndIncrement(), ksid, record, routeId, clock.getAndIncrement());
        List<Run> list = runs.computeIfAbsent(ksid, k -> new ArrayList<>());
        synchronized (list) {
            list.add(run);
        }
        return run;
    }

    private Run find(String ksid, String detailid) {
        if (detailid == null) return null;
        for (Run run : runsOf(ksid)) {
            if (!run.deleted() && String.valueOf(run.detailid).equals(detailid)) return run;
        }
        return null;
    }

    private Run findAny(String detailid) {
        for (String ksid : runs.keySet()) {
            Run run = find(ksid, detailid);
            if (run != null) return run;
        }
        return null;
    }

    private Object upload(EpkServer.Call call) {
        JSONObject record = decode(call.str("data"));
        JSONObject summary = record.getJSONObject("summary");
        if (summary == null || summary.getString("date") == null) {
            throw new EpkServer.Reject("1", "记录数据有误");
        }
        // The same run (same start and type) sent again: code 17 with "detailid_timestamp", which
        // the app takes as the detail id of the run it already has.
        for (Run run : runs(call.account.ksid)) {
            if (summary.getString("date").equals(run.summary().getString("date"))
                    && String.valueOf(summary.getString("type")).equals(String.valueOf(run.summary().getString("type")))) {
                throw new EpkServer.Reject("17", run.detailid + "_" + clock.get());
            }
        }
        Run run = store(call.account.ksid, record, call.str("route_id"));
        JSONObject info = new JSONObject(true);
        info.put("detailid", String.valueOf(run.detailid));
        info.put("timestamp", String.valueOf(clock.get()));
        return info;
    }

    private static JSONObject decode(String data) {
        try {
            return JSON.parseObject(inflate(data));
        } catch (com.alibaba.fastjson.JSONException e) {
            throw new EpkServer.Reject("1", "记录数据有误");
        }
    }

    /** Base64(zlib(text)) back to the text. */
    private static String inflate(String data) {
        if (data == null || data.isEmpty()) {
            throw new EpkServer.Reject("1", "记录数据为空");
        }
        try {
            Inflater inflater = new Inflater();
            inflater.setInput(Base64.getMimeDecoder().decode(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                out.write(buffer, 0, n);
            }
            inflater.end();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (DataFormatException | IllegalArgumentException e) {
            throw new EpkServer.Reject("1", "记录数据有误");
        }
    }

    /**
     * The route thumbnail of a run (avatar: Base64 of the PNG), kept and served at the URL this
     * answers; the run is changed, so the list's next sync sends it again with its image.
     */
    private Object uploadThumbnail(EpkServer.Call call) {
        Run run = find(call.account.ksid, call.str("record_id"));
        if (run == null) {
            throw new EpkServer.Reject("1", "记录不存在");
        }
        byte[] picture;
        try {
            picture = Base64.getMimeDecoder().decode(call.str("avatar") == null ? "" : call.str("avatar"));
        } catch (IllegalArgumentException e) {
            throw new EpkServer.Reject("1", "图片有误");
        }
        if (picture.length == 0) {
            throw new EpkServer.Reject("1", "图片为空");
        }
        String path = "thumbnail/" + run.detailid + ".png";
        thumbnails.put(path, picture);
        run.thumbnail = System.getProperty(EpkServer.API_URL, "http://127.0.0.1/") + path;
        run.stamp = clock.getAndIncrement();
        return run.thumbnail;
    }

    /** A thumbnail kept by uploadThumbnail, by its path, or null. */
    public byte[] image(String path) {
        return thumbnails.get(path);
    }

    /** The record as KSOldRecord reads it: summary (with its detailid), mps, points, lmps, visible. */
    private Object recordDetail(EpkServer.Call call) {
        String userid = call.str("userid");
        Run run = userid == null || userid.isEmpty() ? find(call.account.ksid, call.str("detailid")) : find(userid, call.str("detailid"));
        if (run == null) {
            throw new EpkServer.Reject("1", "记录不存在");
        }
        JSONObject summary = new JSONObject(true);
        summary.putAll(run.summary());
        summary.put("detailid", String.valueOf(run.detailid));
        JSONObject info = new JSONObject(true);
        info.put("summary", summary);
        info.put("mps", array(run.record, "mps"));
        info.put("points", array(run.record, "points"));
        info.put("lmps", array(run.record, "lmps"));
        info.put("visible", "1");
        return info;
    }

    /**
     * The short form of one run that the result screen draws: the summary's figures, the steps of
     * each track point as a comma list (stepList) and the kilometre points (mps).
     */
    private Object runData(EpkServer.Call call) {
        Run run = findAny(call.str("detailid"));
        if (run == null) {
            throw new EpkServer.Reject("1", "记录不存在");
        }
        JSONObject summary = run.summary();
        JSONObject info = new JSONObject(true);
        for (String key : new String[]{"date", "steps", "time", "dist", "stepf", "climb", "maxsp", "minsp",
                "mostClimb", "type", "sp", "pace", "energy", "time_pause"}) {
            info.put(key, summary.get(key));
        }
        info.put("dur", summary.getIntValue("time") + summary.getIntValue("time_pause"));
        info.put("descend", summary.get("subclimb"));
        StringBuilder steps = new StringBuilder();
        JSONArray points = array(run.record, "points");
        for (int i = 0; i < points.size(); i++) {
            steps.append(points.getJSONObject(i).getIntValue("steps")).append(',');
        }
        info.put("stepList", steps.toString());
        info.put("mps", array(run.record, "mps"));
        return info;
    }

    /**
     * V3 (the list the app keeps in its record calendar): "days" rows as DaysBean and "months" rows
     * as MonthsBean. The older form: "days" as RecordNet and "months" as MonthNet (year, month,
     * target). With a timestamp only what changed since: "insert", "delete" (detail ids) and
     * "update" (months whose target changed).
     */
    private Object allRecords(EpkServer.Call call, boolean v3) {
        String ksid = call.account.ksid;
        String type = call.str("type");
        String since = call.str("timestamp");
        long from = since == null || since.isEmpty() ? 0 : Long.parseLong(since);
        JSONArray days = new JSONArray();
        JSONArray deleted = new JSONArray();
        for (Run run : runsOf(ksid)) {
            if (type != null && !type.isEmpty() && !"0".equals(type) && !type.equals(run.summary().getString("type"))) {
                continue;
            }
            if (run.deleted()) {
                if (from > 0 && run.deletedAt >= from) deleted.add(String.valueOf(run.detailid));
            } else if (run.stamp >= from) {
                days.add(v3 ? dayRow(run) : recordNet(run));
            }
        }
        JSONObject info = new JSONObject(true);
        if (from == 0) {
            info.put("months", months(ksid, 0, v3));
            info.put("days", days);
        } else {
            info.put("insert", days);
            info.put("delete", deleted);
            info.put("update", months(ksid, from, v3));
        }
        info.put("timestamp", String.valueOf(clock.get()));
        return info;
    }

    private JSONObject dayRow(Run run) {
        JSONObject s = run.summary();
        Calendar start = start(s);
        JSONObject day = new JSONObject(true);
        day.put("detailid", String.valueOf(run.detailid));
        day.put("distance", String.format(Locale.US, "%.2f", s.getDoubleValue("dist")));
        day.put("time", String.valueOf(s.getIntValue("time")));
        day.put("starttime", s.getString("date"));
        day.put("pace", String.valueOf(s.getIntValue("pace")));
        day.put("totalenergy", String.valueOf(s.getDoubleValue("energy")));
        day.put("type", s.getString("type"));
        day.put("year", String.valueOf(start.get(Calendar.YEAR)));
        day.put("month", String.format(Locale.US, "%02d", start.get(Calendar.MONTH) + 1));
        day.put("day", String.format(Locale.US, "%02d", start.get(Calendar.DAY_OF_MONTH)));
        day.put("climb", String.valueOf(s.getDoubleValue("climb")));
        day.put("descend", String.valueOf(s.getDoubleValue("subclimb")));
        day.put("time_pause", String.valueOf(s.getIntValue("time_pause")));
        day.put("problem", "0");
        day.put("weaInfo", s.getString("weaInfo") == null ? "" : s.getString("weaInfo"));
        day.put("image", run.thumbnail);
        day.put("extra", s.getString("extra") == null ? "0" : s.getString("extra"));
        return day;
    }

    private static JSONObject recordNet(Run run) {
        JSONObject s = run.summary();
        JSONObject row = new JSONObject(true);
        row.put("starttime", s.getString("date"));
        row.put("distance", String.valueOf(s.getDoubleValue("dist")));
        row.put("pace", String.valueOf(s.getIntValue("pace")));
        row.put("time", String.valueOf(s.getIntValue("time")));
        row.put("type", s.getString("type"));
        row.put("totalEnergy", String.valueOf(s.getDoubleValue("energy")));
        row.put("detailid", run.detailid);
        row.put("tuuid", s.getString("tuuid") == null ? "" : s.getString("tuuid"));
        return row;
    }

    /**
     * One row per month with runs or a target: distance (km, two decimals), time, run count,
     * target (-1 when none is set) and percent of it. With from > 0 only months whose target
     * changed since.
     */
    private JSONArray months(String ksid, long from, boolean v3) {
        Map<String, JSONObject> byMonth = new TreeMap<>();
        Map<String, Target> monthTargets = targets.getOrDefault(ksid, new ConcurrentHashMap<>());
        if (from == 0) {
            for (Run run : runs(ksid)) {
                Calendar start = start(run.summary());
                JSONObject month = month(byMonth, start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1);
                month.put("distance", String.format(Locale.US, "%.2f",
                        Double.parseDouble(month.getString("distance")) + run.summary().getDoubleValue("dist")));
                month.put("time", month.getLongValue("time") + run.summary().getIntValue("time"));
                month.put("number", month.getIntValue("number") + 1);
            }
        }
        for (Map.Entry<String, Target> entry : monthTargets.entrySet()) {
            if (entry.getValue().stamp >= from) {
                String[] ym = entry.getKey().split("-");
                month(byMonth, Integer.parseInt(ym[0]), Integer.parseInt(ym[1]));
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject month : byMonth.values()) {
            Target target = monthTargets.get(month.getString("year") + "-" + Integer.parseInt(month.getString("month")));
            int value = target == null ? -1 : target.target;
            if (v3) {
                month.put("target", String.valueOf(value));
                month.put("percent", value > 0 ? String.valueOf((int) (Double.parseDouble(month.getString("distance")) * 100 / value)) : "0");
                list.add(month);
            } else {
                JSONObject net = new JSONObject(true);
                net.put("year", month.getString("year"));
                net.put("month", month.getString("month"));
                net.put("target", String.valueOf(value));
                list.add(net);
            }
        }
        return list;
    }

    private static JSONObject month(Map<String, JSONObject> byMonth, int year, int month) {
        String key = String.format(Locale.US, "%04d-%02d", year, month);
        return byMonth.computeIfAbsent(key, k -> {
            JSONObject m = new JSONObject(true);
            m.put("recordid", k);
            m.put("year", String.valueOf(year));
            m.put("month", String.format(Locale.US, "%02d", month));
            m.put("distance", "0.00");
            m.put("time", 0L);
            m.put("number", 0);
            return m;
        });
    }

    private static Calendar start(JSONObject summary) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(summary.getString("date")));
        } catch (ParseException | NullPointerException e) {
            throw new EpkServer.Reject("1", "记录时间有误");
        }
        return calendar;
    }

    private Object delete(EpkServer.Call call) {
        Run run = find(call.account.ksid, call.str("detailid"));
        if (run == null) {
            throw new EpkServer.Reject("1", "记录不存在");
        }
        run.deletedAt = clock.getAndIncrement();
        return timestamp();
    }

    /**
     * The run-with partners of an uploaded run (data: Base64(zlib(JSON list of partners with
     * nickname, dist, time, avg_pace, min_pace, steps, stride, stepf))), kept with the run.
     */
    private Object uploadRunWith(EpkServer.Call call) {
        Run run = find(call.account.ksid, call.str("detail_id"));
        if (run == null) {
            throw new EpkServer.Reject("1", "记录不存在");
        }
        try {
            run.runWith = JSON.parseArray(inflate(call.str("data")));
        } catch (com.alibaba.fastjson.JSONException e) {
            throw new EpkServer.Reject("1", "伴跑数据有误");
        }
        run.pbId = call.str("pb_id");
        return new JSONObject();
    }

    /**
     * The run-with rows of a run: the owner's first (data_type "0", from the run's summary, min_pace
     * its fastest split, as the result screen keeps it on the phone), then the partners uploaded.
     */
    private Object runWithDetail(EpkServer.Call call) {
        Run run = findAny(call.str("detail_id"));
        if (run == null) {
            throw new EpkServer.Reject("1", "记录不存在");
        }
        // A run without run-with partners has no detail: the app reads code 0 as a run-with run.
        if (run.runWith == null) {
            throw new EpkServer.Reject("1", "暂无伴跑数据");
        }
        JSONObject s = run.summary();
        int fastest = 0;
        for (Object o : array(run.record, "mps")) {
            int pace = ((JSONObject) o).getIntValue("pace");
            if (pace > 0 && (fastest <= 0 || pace < fastest)) fastest = pace;
        }
        Accounts.Account owner = server.accounts.byKsid(run.ksid);
        JSONObject own = new JSONObject(true);
        own.put("user_id", run.ksid);
        own.put("time", s.getIntValue("time"));
        own.put("nickname", owner == null ? null : owner.profile.getString("nickname"));
        own.put("dist", Math.round(s.getDoubleValue("dist") * 100) / 100.0);
        own.put("avg_pace", String.valueOf(s.getIntValue("pace")));
        own.put("min_pace", String.valueOf(Math.max(fastest > 0 ? fastest : s.getIntValue("pace"), 10)));
        own.put("steps", s.getIntValue("steps"));
        own.put("stride", s.getIntValue("steps") > 0 ? Math.round(s.getDoubleValue("dist") * 1000 / s.getIntValue("steps") * 100) / 100.0 : 0);
        own.put("stepf", s.getIntValue("stepf"));
        own.put("data_type", "0");
        JSONArray rows = new JSONArray();
        rows.add(own);
        rows.addAll(run.runWith);
        return rows;
    }

    /** Sets the target (km) of the current month. */
    private Object setTarget(EpkServer.Call call) {
        int target;
        try {
            target = Integer.parseInt(call.str("target"));
        } catch (NumberFormatException e) {
            throw new EpkServer.Reject("1", "目标有误");
        }
        Calendar now = Calendar.getInstance();
        String key = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1);
        targets.computeIfAbsent(call.account.ksid, k -> new ConcurrentHashMap<>())
                .put(key, new Target(target, clock.getAndIncrement()));
        return timestamp();
    }

    private JSONObject timestamp() {
        JSONObject info = new JSONObject(true);
        info.put("timestamp", String.valueOf(clock.get()));
        return info;
    }

    private static JSONArray array(JSONObject record, String key) {
        JSONArray array = record.getJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    /** Sport codes by kind, as the app groups them (EpkTypeConfig). */
    private static final List<String> RUN = java.util.Arrays.asList("901", "401", "903", "501", "801", "701", "601", "1",
            "9", "1001", "1101", "902", "402", "904", "502", "3", "802", "702", "602", "6", "2", "10", "1002", "1102");
    private static final List<String> INDOOR = java.util.Arrays.asList("902", "402", "904", "502", "3", "802", "702", "602",
            "6", "2", "10", "1002", "1102");
    private static final List<String> TRAIL = java.util.Arrays.asList("908", "906", "503", "803", "7", "403", "605", "11", "1105");
    private static final List<String> WALK = java.util.Arrays.asList("909", "907", "504", "804", "603", "4", "404", "12", "1004", "1103");
    private static final List<String> CYCLING = java.util.Arrays.asList("910", "905", "505", "805", "604", "5", "405", "13", "1005", "1104");

    /**
     * The kilometres of this month's runs of one kind (type 1 running, 2 trail, 3 walking, 4 cycling:
     * the run tab's pages), outdoor and indoor apart and together, two decimals.
     */
    private Object sameMonth(EpkServer.Call call) {
        String kindType = call.str("type");
        List<String> kind = "2".equals(kindType) ? TRAIL : "3".equals(kindType) ? WALK : "4".equals(kindType) ? CYCLING : RUN;
        Calendar now = Calendar.getInstance();
        double outdoor = 0;
        double indoor = 0;
        for (Run run : runs(call.account.ksid)) {
            String type = run.summary().getString("type");
            Calendar start = start(run.summary());
            if (!kind.contains(type) || start.get(Calendar.YEAR) != now.get(Calendar.YEAR)
                    || start.get(Calendar.MONTH) != now.get(Calendar.MONTH)) continue;
            if (INDOOR.contains(type)) indoor += run.summary().getDoubleValue("dist");
            else outdoor += run.summary().getDoubleValue("dist");
        }
        JSONObject info = new JSONObject(true);
        info.put("outdoor_distance", String.format(Locale.US, "%.2f", outdoor));
        info.put("indoor_distance", String.format(Locale.US, "%.2f", indoor));
        info.put("all_distance", String.format(Locale.US, "%.2f", outdoor + indoor));
        return info;
    }

    /**
     * The personal bests and totals of a runner (BestBean), worked out from the runs kept here:
     * totals over all runs; the longest and fastest run, the best 3/5/10 km (the kilometre point's
     * time, else the run's pace times the distance), half and full marathon (the summary's hm/fm);
     * the longest walk and trail run and their biggest climb; the longest and fastest ride. A best
     * with no run is "" (the app shows "no record").
     */
    private Object exerciseRecord(EpkServer.Call call) {
        String ksid = call.str("user_id") == null ? call.account.ksid : call.str("user_id");
        List<Run> list = runs(ksid);
        JSONObject info = new JSONObject(true);
        java.util.Set<String> days = new java.util.TreeSet<>();
        long steps = 0;
        double energy = 0;
        double dist = 0;
        for (Run run : list) {
            JSONObject s = run.summary();
            days.add(day(s));
            steps += s.getLongValue("steps");
            energy += s.getDoubleValue("energy");
            dist += s.getDoubleValue("dist");
        }
        info.put("sum_day", list.isEmpty() ? "" : String.valueOf(days.size()));
        info.put("sum_day_date", days.isEmpty() ? "" : ((java.util.TreeSet<String>) days).first());
        info.put("sum_steps", list.isEmpty() ? "" : String.valueOf(steps));
        info.put("sum_steps_describe", list.isEmpty() ? "" : "共" + list.size() + "次运动");
        info.put("sum_consume", list.isEmpty() ? "" : String.valueOf(Math.round(energy)));
        info.put("sum_consume_describe", list.isEmpty() ? "" : "共" + list.size() + "次运动");
        info.put("sum_dist", list.isEmpty() ? "" : String.format(Locale.US, "%.2f", dist));
        info.put("sum_dist_describe", list.isEmpty() ? "" : "共" + list.size() + "次运动");

        best(info, list, RUN, "dist", true, "run_dist", "run_dist_date", "%.2f");
        Run fastest = null;
        for (Run run : list) {
            int pace = run.summary().getIntValue("pace");
            if (RUN.contains(run.summary().getString("type")) && pace > 0
                    && (fastest == null || pace < fastest.summary().getIntValue("pace"))) {
                fastest = run;
            }
        }
        info.put("run_pace", fastest == null ? "" : pace(fastest.summary().getIntValue("pace")));
        info.put("run_pace_date", fastest == null ? "" : day(fastest.summary()));
        for (int km : new int[]{3, 5, 10}) {
            Run best = null;
            int bestTime = 0;
            for (Run run : list) {
                if (!RUN.contains(run.summary().getString("type")) || run.summary().getDoubleValue("dist") < km) continue;
                int time = kmTime(run, km);
                if (time > 0 && (best == null || time < bestTime)) {
                    best = run;
                    bestTime = time;
                }
            }
            info.put(km + "KM_time", best == null ? "" : clock(bestTime));
            info.put(km + "KM_date", best == null ? "" : day(best.summary()));
        }
        for (String race : new String[]{"hm", "fm"}) {
            Run best = null;
            for (Run run : list) {
                int time = run.summary().getIntValue(race);
                if (time > 0 && (best == null || time < best.summary().getIntValue(race))) best = run;
            }
            info.put(race + "_time", best == null ? "" : clock(best.summary().getIntValue(race)));
            info.put(race + "_date", best == null ? "" : day(best.summary()));
        }
        best(info, list, WALK, "dist", true, "walk_dist", "walk_dist_date", "%.2f");
        best(info, list, TRAIL, "dist", true, "cross_dist", "cross_dist_date", "%.2f");
        best(info, list, WALK, "climb", true, "walk_climb", "walk_climb_date", "%.0f");
        best(info, list, TRAIL, "climb", true, "cross_climb", "cross_climb_date", "%.0f");
        best(info, list, CYCLING, "dist", true, "cycling_dist", "cycling_date", "%.2f");
        best(info, list, CYCLING, "maxsp", true, "cycling_speed", "cycling_speed_date", "%.2f");
        return info;
    }

    /** The largest value of a summary field among the runs of some kinds, with its day. */
    private static void best(JSONObject info, List<Run> list, List<String> types, String field, boolean max,
                             String valueKey, String dateKey, String format) {
        Run best = null;
        for (Run run : list) {
            double value = run.summary().getDoubleValue(field);
            if (!types.contains(run.summary().getString("type")) || value <= 0) continue;
            if (best == null || (max ? value > best.summary().getDoubleValue(field) : value < best.summary().getDoubleValue(field))) {
                best = run;
            }
        }
        info.put(valueKey, best == null ? "" : String.format(Locale.US, format, best.summary().getDoubleValue(field)));
        info.put(dateKey, best == null ? "" : day(best.summary()));
    }

    /** Seconds to the km-th kilometre: its kilometre point, else the run's pace times km. */
    private static int kmTime(Run run, int km) {
        JSONArray mps = array(run.record, "mps");
        for (int i = 0; i < mps.size(); i++) {
            if (mps.getJSONObject(i).getIntValue("km") == km && mps.getJSONObject(i).getIntValue("time") > 0) {
                return mps.getJSONObject(i).getIntValue("time");
            }
        }
        return run.summary().getIntValue("pace") * km;
    }

    private static String day(JSONObject summary) {
        String date = summary.getString("date");
        return date == null || date.length() < 10 ? "" : date.substring(0, 10);
    }

    private static String pace(int seconds) {
        return String.format(Locale.US, "%d'%02d\"", seconds / 60, seconds % 60);
    }

    private static String clock(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
