/*
 * Stand-in for the watch platform's open API (the host of the app's HuMiInterface, GET
 * users/-/sports?startDate&endDate&sportCategory and users/-/sportDetail?trackId&device, header
 * Authorization "Bearer <token>"), served over HTTP on a free port of this machine of its own, and
 * for the main API's services the watch import reads: chat.getCheatParam (MyServices' answer, with
 * the watch accounts bound here) and chat.checkDiffRecord (which of the pulled runs
 * overlap a run the account already has in Records). Tracks are what a test puts on a watch
 * account; a wrong token gets HTTP 401. Everything is in memory: what one call stores, the next reads.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class Watches {

    /** System property the app reads for the watch platform's host (ApiManager). */
    public static final String WATCH_URL = "epk.watch.url";

    private final HttpServer http;
    private final EpkServer server;
    private EpkServer.Service priorCheatParam;
    /** Tracks by watch token, each a sports item plus its latitudeLongitude. */
    private final Map<String, List<JSONObject>> tracks = new ConcurrentHashMap<>();
    /** Watch bindings by ksid: "mi_dong" / "hua_mi" -> {access_token, user_id, trackId}. */
    private final Map<String, JSONObject> bindings = new ConcurrentHashMap<>();
    /** Paths of the watch-host requests received so far, oldest first. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private Watches(EpkServer server) throws IOException {
        this.server = server;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/users/-/", this::handle);
    }

    /** Serves the services on server, starts the watch host and points the app at it; stop() when done. */
    public static Watches register(EpkServer server) throws IOException {
        Watches state = new Watches(server);
        state.http.start();
        System.setProperty(WATCH_URL, "http://127.0.0.1:" + state.http.getAddress().getPort() + "/");
        state.priorCheatParam = server.served("chat.getCheatParam");
        server.serve("chat.getCheatParam", state::cheatParam);
        server.serve("chat.checkDiffRecord", state::checkDiffRecord);
        return state;
    }

    public void stop() {
        http.stop(0);
        System.clearProperty(WATCH_URL);
    }

    /**
     * Binds a watch account (platform "mi_dong" or "hua_mi") to ksid, as its OAuth bind leaves it:
     * runs from since (ms) on are the ones still to import.
     */
    public void bind(String ksid, String platform, String token, long since) {
        JSONObject binding = new JSONObject(true);
        binding.put("ks_id", ksid);
        binding.put("access_token", token);
        binding.put("user_id", "watch-" + token);
        binding.put("user_name", "");
        binding.put("user_avatar", "");
        binding.put("trackId", String.valueOf(since / 1000));
        bindings.computeIfAbsent(ksid, k -> new JSONObject(true)).put(platform, binding);
        tracks.computeIfAbsent(token, k -> new ArrayList<>());
    }

    /**
     * Puts a run on the watch account of token (served as the platform gives it: start and end in
     * seconds, pace in seconds a metre): start in ms, seconds, metres, type (OUTDOOR_RUN …),
     * device, a geohash, and the track as ";"-joined "lat,lng" steps in 1e-8 degrees.
     */
    public void addTrack(String token, long startTime, int seconds, int metres, String type, String device,
                         String geohash, String latitudeLongitude) {
        JSONObject track = new JSONObject(true);
        track.put("trackId", String.valueOf(startTime / 1000));
        track.put("startTime", startTime / 1000);
        track.put("endTime", startTime / 1000 + seconds);
        track.put("timestamp", startTime);
        track.put("sportTime", seconds);
        track.put("distance", metres);
        track.put("type", type);
        track.put("averagePace", (double) seconds / Math.max(metres, 1));
        track.put("averageHeartRate", 150);
        track.put("averageStepFrequency", 170);
        track.put("calories", metres / 16.0);
        track.put("device", device);
        track.put("deviceName", device);
        track.put("location", geohash);
        track.put("latitudeLongitude", latitudeLongitude);
        tracks.computeIfAbsent(token, k -> new ArrayList<>()).add(track);
    }

    /** MyServices' answer, with the watch accounts bound here in place of its own. */
    private Object cheatParam(EpkServer.Call call) {
        EpkServer.Result answer = (EpkServer.Result) priorCheatParam.call(call);
        JSONObject own = bindings.get(call.account.ksid);
        if (own != null) answer.json.getJSONObject("info").putAll(own);
        return answer;
    }

    /** Each pulled run {start, end, dist} comes back with repeat: whether it overlaps a run the account has. */
    private Object checkDiffRecord(EpkServer.Call call) {
        JSONArray answer = new JSONArray();
        for (Object o : call.body.getJSONArray("data")) {
            JSONObject pulled = (JSONObject) o;
            long start = stamp(pulled.getString("start"));
            long end = stamp(pulled.getString("end"));
            boolean repeat = false;
            for (Records.Run run : server.records.runs(call.account.ksid)) {
                long runStart = stamp(run.summary().getString("date"));
                long runEnd = runStart + run.summary().getIntValue("time") * 1000L;
                if (runStart < end && start < runEnd) repeat = true;
            }
            JSONObject row = new JSONObject(true);
            row.put("start", pulled.getString("start"));
            row.put("end", pulled.getString("end"));
            row.put("dist", pulled.getString("dist"));
            row.put("repeat", repeat);
            answer.add(row);
        }
        return answer;
    }

    private static long stamp(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            throw new EpkServer.Reject("1", "时间有误");
        }
    }

    private static String day(long stamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(stamp);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject query = new JSONObject();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        List<JSONObject> own = auth == null || !auth.startsWith("Bearer ") ? null : tracks.get(auth.substring(7));
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        Object answer = null;
        int status = 200;
        if (own == null) {
            status = 401;
        } else if (path.endsWith("/sports")) {
            JSONArray items = new JSONArray();
            for (JSONObject track : own) {
                String day = day(track.getLongValue("startTime") * 1000);
                if (day.compareTo(query.getString("startDate")) >= 0 && day.compareTo(query.getString("endDate")) <= 0) {
                    JSONObject item = new JSONObject(true);
                    item.putAll(track);
                    item.remove("latitudeLongitude");
                    items.add(item);
                }
            }
            JSONObject sports = new JSONObject(true);
            sports.put("items", items);
            answer = sports;
        } else if (path.endsWith("/sportDetail")) {
            for (JSONObject track : own) {
                if (track.getString("trackId").equals(query.getString("trackId"))
                        && track.getString("device").equals(query.getString("device"))) {
                    JSONObject detail = new JSONObject(true);
                    detail.put("trackId", track.getString("trackId"));
                    detail.put("startTime", track.getLongValue("startTime"));
                    detail.put("latitudeLongitude", track.getString("latitudeLongitude"));
                    answer = detail;
                }
            }
            if (answer == null) status = 404;
        } else {
            status = 404;
        }
        byte[] bytes = answer == null ? new byte[0] : JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
