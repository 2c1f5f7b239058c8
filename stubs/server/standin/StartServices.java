/*
 * Stand-in for the app's servers: the services the start and the main screen call (J01) — the
 * run records' delta sync (record.GetAllRecordsV3), the splash ads (find.getScrollImg type 4),
 * the medal pop-up list (medal.getPublicMedal) and the unread dynamic-message count
 * (message.dynamicMsg). Records and ads are held per server: what addRecord/addSplash store, the
 * next call reads.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class StartServices {

    /** One stored run day-row, stamped with the sync counter when it was added. */
    private static class Row {
        final long stamp;
        final JSONObject day;

        Row(long stamp, JSONObject day) {
            this.stamp = stamp;
            this.day = day;
        }
    }

    private final Map<String, List<Row>> records = new ConcurrentHashMap<>();
    private final List<JSONObject> splashAds = new ArrayList<>();
    private final AtomicLong clock = new AtomicLong(1);

    /** Registers the services on server; returns this state, for a test to add records or ads. */
    public static StartServices register(EpkServer server) {
        StartServices state = new StartServices();
        server.serve("record.GetAllRecordsV3", state::allRecords);
        server.serve("find.getScrollImg", call -> state.scrollImages(call.str("type")));
        server.serve("medal.getPublicMedal", call -> new EpkServer.Result(new JSONObject()).put("data", new JSONArray()));
        server.serve("message.dynamicMsg", call -> {
            JSONObject info = new JSONObject(true);
            info.put("num", "0");
            return info;
        });
        return state;
    }

    /**
     * Stores a run of ksid as the record list shows it (a DaysBean: detailid, distance, time,
     * starttime, pace, type, year, month, day, …).
     */
    public void addRecord(String ksid, JSONObject day) {
        records.computeIfAbsent(ksid, k -> new ArrayList<>()).add(new Row(clock.getAndIncrement(), day));
    }

    /** Adds a splash ad (SplashBean fields: id, path, title, start_time, end_time, path_uri, type). */
    public synchronized void addSplash(JSONObject ad) {
        splashAds.add(ad);
    }

    private synchronized Object scrollImages(String type) {
        JSONArray list = new JSONArray();
        if ("4".equals(type)) {
            list.addAll(splashAds);
        }
        return list;
    }

    /**
     * Without a timestamp: every run as "days" and the month sums as "months"; with the timestamp
     * of a former answer: the runs added since as "insert". Each answer carries the new timestamp.
     */
    private Object allRecords(EpkServer.Call call) {
        List<Row> rows = records.getOrDefault(call.account.ksid, new ArrayList<>());
        String since = call.str("timestamp");
        JSONObject info = new JSONObject(true);
        JSONArray days = new JSONArray();
        synchronized (rows) {
            long from = since == null || since.isEmpty() ? 0 : Long.parseLong(since);
            for (Row row : rows) {
                if (row.stamp >= from) {
                    days.add(row.day);
                }
            }
        }
        if (since == null || since.isEmpty()) {
            info.put("months", months(days));
            info.put("days", days);
        } else {
            info.put("insert", days);
        }
        info.put("timestamp", String.valueOf(clock.get()));
        return info;
    }

    /** One row per year and month: the month's distance (km, two decimals), time and run count. */
    private static JSONArray months(JSONArray days) {
        Map<String, JSONObject> byMonth = new TreeMap<>();
        for (int i = 0; i < days.size(); i++) {
            JSONObject day = days.getJSONObject(i);
            String key = day.getString("year") + "-" + day.getString("month");
            JSONObject month = byMonth.computeIfAbsent(key, k -> {
                JSONObject m = new JSONObject(true);
                m.put("recordid", k);
                m.put("year", day.getString("year"));
                m.put("month", day.getString("month"));
                m.put("distance", "0");
                m.put("time", 0L);
                m.put("number", 0);
                return m;
            });
            double distance = Double.parseDouble(month.getString("distance")) + day.getDoubleValue("distance");
            month.put("distance", String.format(java.util.Locale.US, "%.2f", distance));
            month.put("time", month.getLongValue("time") + day.getLongValue("time"));
            month.put("number", month.getIntValue("number") + 1);
        }
        JSONArray list = new JSONArray();
        list.addAll(byMonth.values());
        return list;
    }
}
