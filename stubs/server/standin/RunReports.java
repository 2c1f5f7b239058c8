/*
 * Stand-in for the app's servers: the main API's services a run's path calls around its record.
 * user.getUserCapacity (the running engine at a run's start): the runner's stride
 * by pace band, worked out from the runs the account has uploaded (Records): for each band of one
 * minute of pace (start, end, in seconds per km) the mean pace and the stride (metres per step).
 * record.getThreeLastStatistical (the result screen after an upload): a tip on the account's last
 * three uploaded runs, in the answer's contentD ("" before the first run). user.abnormal (a bad
 * record reported from the result screen, multipart: descs, contact_type, detailID, problem and
 * the zipped run log as file): each report is kept per account with its fields and the log's bytes.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class RunReports {

    /** One bad-record report as user.abnormal received it. */
    public static class Report {
        public final String ksid;
        public final JSONObject fields;
        /** The zipped log sent as the "file" part. */
        public final byte[] log;

        Report(String ksid, JSONObject fields, byte[] log) {
            this.ksid = ksid;
            this.fields = fields;
            this.log = log;
        }
    }

    private final EpkServer server;
    private final List<Report> reports = Collections.synchronizedList(new ArrayList<Report>());

    private RunReports(EpkServer server) {
        this.server = server;
    }

    public static RunReports register(EpkServer server) {
        RunReports state = new RunReports(server);
        server.serve("user.getUserCapacity", state::capacity);
        server.serve("record.getThreeLastStatistical", state::lastThree);
        server.serve("user.abnormal", state::abnormal);
        return state;
    }

    /** The reports of ksid, oldest first. */
    public List<Report> reports(String ksid) {
        List<Report> list = new ArrayList<>();
        synchronized (reports) {
            for (Report report : reports) {
                if (report.ksid.equals(ksid)) list.add(report);
            }
        }
        return list;
    }

    private Object abnormal(EpkServer.Call call) {
        byte[] log = call.files.get("file");
        if (log == null || log.length == 0) {
            throw new EpkServer.Reject("1", "请上传运动日志");
        }
        JSONObject fields = new JSONObject(true);
        for (String key : new String[]{"descs", "contact_type", "detailID", "problem"}) {
            fields.put(key, call.str(key));
        }
        reports.add(new Report(call.account.ksid, fields, log));
        return new JSONObject();
    }

    /** Stride by pace band over the account's runs that have steps; code "0" and info the bands. */
    private Object capacity(EpkServer.Call call) {
        Map<Integer, double[]> bands = new TreeMap<>();
        for (Records.Run run : server.records.runs(call.account.ksid)) {
            JSONObject summary = run.summary();
            double dist = summary.getDoubleValue("dist");
            int steps = summary.getIntValue("steps");
            int pace = summary.getIntValue("pace");
            if (dist <= 0 || steps <= 0 || pace <= 0) continue;
            double[] sum = bands.computeIfAbsent(pace / 60 * 60, k -> new double[3]);
            sum[0] += pace;
            sum[1] += dist * 1000 / steps;
            sum[2]++;
        }
        JSONArray info = new JSONArray();
        for (Map.Entry<Integer, double[]> band : bands.entrySet()) {
            double[] sum = band.getValue();
            JSONObject row = new JSONObject(true);
            row.put("pace", String.valueOf(Math.round(sum[0] / sum[2])));
            row.put("stride", String.format(Locale.US, "%.2f", sum[1] / sum[2]));
            row.put("start", String.valueOf(band.getKey()));
            row.put("end", String.valueOf(band.getKey() + 59));
            info.add(row);
        }
        return new EpkServer.Result(info);
    }

    /** contentD: distance and mean pace of the last three runs the account uploaded. */
    private Object lastThree(EpkServer.Call call) {
        List<Records.Run> runs = server.records.runs(call.account.ksid);
        List<Records.Run> last = runs.subList(Math.max(0, runs.size() - 3), runs.size());
        double dist = 0;
        int time = 0;
        for (Records.Run run : last) {
            dist += run.summary().getDoubleValue("dist");
            time += run.summary().getIntValue("time");
        }
        String text = "";
        if (!last.isEmpty() && dist > 0) {
            int pace = (int) Math.round(time / dist);
            text = String.format(Locale.US, "你最近%d次运动共%.2f公里，平均配速%d'%02d\"", last.size(), dist, pace / 60, pace % 60);
        }
        return new EpkServer.Result(new JSONObject()).put("contentD", text);
    }
}
