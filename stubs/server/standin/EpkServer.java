/*
 * Stand-in for the app's servers: the main API host (POST V0.6/, Services/, MiniProgram/, multipart
 * on V0.6/, GET V0.6/?ks_id=), the portal's GET manualSyncJmData?ks_id=, QQ's GET oauth2.0/me under
 * qq/ (QqConnect), the images it keeps (GET of the URLs it hands out) and the chat host's REST
 * calls (under im/), served over HTTP on a free
 * port of this machine, with the chat WebSocket beside it (ImSocketServer). Each call is dispatched
 * on its "service" field and answered in the app's envelope:
 * {"ret": 200, "msg": "", "data": {"code": "0", "msg": "", "info": ...}, "unread": {"team_hint": false}}.
 * A service that needs a session rejects a missing or wrong token with ret 401. Everything is kept
 * in memory: what one call stores, the next reads.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class EpkServer {

    /** System properties the app reads for its hosts (EPKApi, ApiManager, ImSocketManager). */
    public static final String API_URL = "epk.api.url";
    public static final String IM_URL = "epk.im.url";
    public static final String IM_WS = "epk.im.ws";

    /** Answers a service call with the inner result, or throws Reject. */
    public interface Service {
        Object call(Call call);
    }

    /** One request as the stand-in saw it. */
    public static class Call {
        public final String path;
        public final String service;
        public final JSONObject body;
        /** File parts of a multipart request, by field name. */
        public final Map<String, byte[]> files;
        /** The signed-in account, for services that need one. */
        public Accounts.Account account;

        Call(String path, String service, JSONObject body, Map<String, byte[]> files) {
            this.path = path;
            this.service = service;
            this.body = body;
            this.files = files;
        }

        public String str(String key) {
            return body.getString(key);
        }

        /** ksid the client claims (ksid, ks_id or user_id). */
        public String ksid() {
            String id = body.getString("ksid");
            if (id == null) id = body.getString("ks_id");
            if (id == null) id = body.getString("user_id");
            return id;
        }
    }

    /** A failure: an inner code other than "0" (ret 200), or an outer ret such as 401. */
    public static class Reject extends RuntimeException {
        final int ret;
        final String code;

        public Reject(String code, String msg) {
            super(msg);
            this.ret = 200;
            this.code = code;
        }

        public Reject(int ret, String msg) {
            super(msg);
            this.ret = ret;
            this.code = null;
        }
    }

    private final HttpServer http;
    private final ImSocketServer socket;
    private final Map<String, Service> services = new ConcurrentHashMap<>();
    private final Map<String, Boolean> open = new ConcurrentHashMap<>();
    private final Map<String, Service> imCalls = new ConcurrentHashMap<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    private final Map<String, Paid> paidTeams = new ConcurrentHashMap<>();
    public final Accounts accounts = new Accounts();
    public final AccountSettings accountSettings = new AccountSettings(accounts);
    public final Teams teams = new Teams();
    public final Feed feed = Feed.register(this);
    public final GroupRuns groupRuns = GroupRuns.register(this);
    public final Routes routes = Routes.register(this);
    public final Checkins checkins = Checkins.register(this);
    public final ImState im;
    public final Records records;
    public final Matches matches = Matches.register(this);
    public final MyServices my = MyServices.register(this);
    public final Songs songs = Songs.register(this);
    public final RunWith runWith = RunWith.register(this);
    public final Health health = Health.register(this);
    public final BlackLists blackLists = BlackLists.register(this);
    public final QqConnect qq = QqConnect.register(this);
    public final TeamPages teamPages = TeamPages.register(this);
    public final AppLogs appLogs = AppLogs.register(this);
    public final RunReports runReports = RunReports.register(this);
    public final Weather weather = Weather.register(this);
    public final StartServices start;
    public final DiscoverServices discover;
    public final Watches watches;

    private EpkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
        socket = new ImSocketServer();
        im = new ImState(socket);
        socket.im = im;
        accounts.register(this);
        accountSettings.register(this);
        im.register(this);
        teams.register(this);
        records = Records.register(this);
        RunServices.register(this);
        start = StartServices.register(this);
        discover = DiscoverServices.register(this);
        watches = Watches.register(this);
    }

    /**
     * Starts the stand-in on free ports and points the app's hosts at it (the system properties
     * above). Call stop() when done.
     */
    public static EpkServer start() throws IOException {
        EpkServer server = new EpkServer();
        server.http.start();
        server.socket.startAndWait();
        String base = "http://127.0.0.1:" + server.http.getAddress().getPort() + "/";
        System.setProperty(API_URL, base);
        System.setProperty(IM_URL, base + "im/");
        System.setProperty(IM_WS, "ws://127.0.0.1:" + server.socket.getPort() + "/ws");
        System.setProperty(QqConnect.QQ_URL, base + "qq/");
        return server;
    }

    public void stop() {
        http.stop(0);
        watches.stop();
        weather.stop();
        socket.shutdown();
        System.clearProperty(API_URL);
        System.clearProperty(IM_URL);
        System.clearProperty(IM_WS);
        System.clearProperty(QqConnect.QQ_URL);
    }

    /** Serves a service that needs a signed-in account (a right ksid/token pair). */
    public void serve(String service, Service handler) {
        services.put(service, handler);
        open.remove(service);
    }

    /** Serves a service that anyone may call (sign-in, registration, SMS). */
    public void serveOpen(String service, Service handler) {
        services.put(service, handler);
        open.put(service, true);
    }

    /** The handler served for a service, or null. */
    public Service served(String service) {
        return services.get(service);
    }

    /** Serves a chat-host REST path (relative to im/), answered as {code: 200, msg, data}. */
    public void serveIm(String path, Service handler) {
        imCalls.put(path, handler);
    }

    /** A paid team's service: its period (yyyy-MM-dd) and its member cap. */
    public static final class Paid {
        public final String start;
        public final String end;
        public final int maxNum;

        Paid(String start, String end, int maxNum) {
            this.start = start;
            this.end = end;
            this.maxNum = maxNum;
        }
    }

    /**
     * Team VIP / paid features: every team is unpaid unless a test sets it paid here (no call over
     * HTTP can); paid, it is for a year from today, 100 members at most.
     */
    public void setTeamPaid(String teamId, boolean paid) {
        if (!paid) {
            paidTeams.remove(teamId);
            return;
        }
        LocalDate today = LocalDate.now();
        setTeamPaid(teamId, today.toString(), today.plusYears(1).toString(), 100);
    }

    /** Sets the team paid for this period (yyyy-MM-dd) with this member cap (a test's own call). */
    public void setTeamPaid(String teamId, String start, String end, int maxNum) {
        paidTeams.put(teamId, new Paid(start, end, maxNum));
    }

    public boolean isTeamPaid(String teamId) {
        return paid(teamId) != null;
    }

    /** The team's paid service, null when unpaid. */
    public Paid paid(String teamId) {
        return teamId == null ? null : paidTeams.get(teamId);
    }

    /** Every call received so far, oldest first. */
    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The last call of a service, or null. */
    public Call last(String service) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (service.equals(calls.get(i).service)) return calls.get(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject body = new JSONObject();
        Map<String, byte[]> files = new HashMap<>();
        putPairs(exchange.getRequestURI().getRawQuery(), body);
        byte[] raw = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(raw, type, body, files);
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            // The chat host's form posts (run/sendRunGroupMsg, run/getRunGroupUserIncrementMsg).
            putPairs(new String(raw, StandardCharsets.UTF_8), body);
        } else if (raw.length > 0) {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                body.putAll(JSON.parseObject(text));
            }
        }
        String answer;
        if (path.startsWith("/im/")) {
            answer = answerIm(path.substring("/im/".length()), body, files);
        } else if (path.equals("/V0.6/") || path.equals("/Services/") || path.equals("/MiniProgram/")) {
            answer = answerApi(path, body, files);
        } else if (path.equals("/qq/oauth2.0/me")) {
            answer = qq.me(body.getString("access_token"));
        } else if (path.equals("/manualSyncJmData")) {
            answer = my.manualSyncJm(body.getString("ks_id"));
        } else if (image(path.substring(1)) != null) {
            byte[] image = image(path.substring(1));
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
            return;
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An image the stand-in keeps (an account's, a report's, a team's avatar, a run's thumbnail) by its path, or null. */
    private byte[] image(String path) {
        byte[] image = accountSettings.image(path);
        if (image == null) image = records.image(path);
        return image != null ? image : teams.image(path);
    }

    /** Puts the fields of a query string or url-encoded form body into body. */
    private static void putPairs(String pairs, JSONObject body) throws IOException {
        if (pairs == null) return;
        for (String pair : pairs.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                body.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private String answerApi(String path, JSONObject body, Map<String, byte[]> files) {
        String name = body.getString("service");
        Call call = new Call(path, name, body, files);
        calls.add(call);
        JSONObject envelope = new JSONObject(true);
        JSONObject unread = new JSONObject();
        unread.put("team_hint", false);
        try {
            Service service = name == null ? null : services.get(name);
            if (service == null) {
                throw new Reject("404", "服务不存在：" + name);
            }
            if (!open.containsKey(name)) {
                call.account = accounts.session(call.ksid(), body.getString("token"));
            }
            Object result = service.call(call);
            JSONObject inner;
            if (result instanceof Result) {
                inner = ((Result) result).json;
            } else {
                inner = new JSONObject(true);
                inner.put("code", "0");
                inner.put("msg", "");
                inner.put("info", result == null ? new JSONObject() : result);
            }
            envelope.put("ret", 200);
            envelope.put("msg", "");
            envelope.put("data", inner);
            envelope.put("unread", unread);
        } catch (Reject reject) {
            envelope.put("ret", reject.ret);
            envelope.put("msg", reject.getMessage());
            if (reject.code != null) {
                JSONObject inner = new JSONObject(true);
                inner.put("code", reject.code);
                inner.put("msg", reject.getMessage());
                envelope.put("data", inner);
            } else {
                envelope.put("data", "");
            }
            envelope.put("unread", unread);
        }
        return JSON.toJSONString(envelope, SerializerFeature.DisableCircularReferenceDetect);
    }

    private String answerIm(String path, JSONObject body, Map<String, byte[]> files) {
        Call call = new Call("/im/" + path, path, body, files);
        calls.add(call);
        JSONObject envelope = new JSONObject(true);
        Service service = imCalls.get(path);
        if (service == null) {
            envelope.put("code", 404);
            envelope.put("msg", "not found: " + path);
            return envelope.toJSONString();
        }
        try {
            Object data = service.call(call);
            if (data instanceof Raw) return ((Raw) data).json.toJSONString();
            envelope.put("code", 200);
            envelope.put("msg", "");
            envelope.put("data", data == null ? new JSONObject() : data);
        } catch (Reject reject) {
            envelope.put("code", reject.ret == 200 ? 400 : reject.ret);
            envelope.put("msg", reject.getMessage());
        }
        return JSON.toJSONString(envelope, SerializerFeature.DisableCircularReferenceDetect);
    }

    /** A chat-host answer given whole, for calls whose callers read no {code: 200, data} envelope. */
    public static class Raw {
        final JSONObject json = new JSONObject(true);

        public Raw put(String key, Object value) {
            json.put(key, value);
            return this;
        }
    }

    /** An inner result given whole, for services whose callers read more than info. */
    public static class Result {
        final JSONObject json = new JSONObject(true);

        public Result(Object info) {
            json.put("code", "0");
            json.put("msg", "");
            json.put("info", info);
        }

        public Result put(String key, Object value) {
            json.put(key, value);
            return this;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
