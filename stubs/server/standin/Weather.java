/*
 * Stand-in for the two outside hosts the Run tab's outdoor pages ask for the weather where the
 * runner is (NewRunOutFragment): the weather host's GET v3/weather/now.json?key&location=lat:lng
 * (answer {"results": [{"location", "now": {"text", "code", "temperature"}, "last_update"}]}) and
 * the air-quality host's GET feed/geo:lat;lng/?token (answer {"status": "ok", "data": {"aqi",
 * "city"}}), served over HTTP on a free port of this machine of its own; the system properties
 * epk.seniverse.url and epk.waqi.url point the app at it. Conditions are what a test sets for a
 * place (set); a request is answered from the nearest place set within one degree, else as the
 * hosts answer a place they do not know (HTTP 404 with a status for the weather, status "error"
 * for the air quality).
 */
package standin;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Weather {

    /** System properties the app reads for the weather host and the air-quality host. */
    public static final String WEATHER_URL = "epk.seniverse.url";
    public static final String AQI_URL = "epk.waqi.url";

    /** The conditions at one place. */
    private static class Place {
        final double lat;
        final double lng;
        final String text;
        final String temperature;
        final int aqi;

        Place(double lat, double lng, String text, String temperature, int aqi) {
            this.lat = lat;
            this.lng = lng;
            this.text = text;
            this.temperature = temperature;
            this.aqi = aqi;
        }
    }

    private final HttpServer http;
    private final List<Place> places = Collections.synchronizedList(new ArrayList<Place>());
    /** Paths of the requests received so far, oldest first. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private Weather() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/v3/weather/now.json", this::now);
        http.createContext("/feed/", this::feed);
    }

    /** Starts both hosts on one port and points the app at them; stop() when done. */
    public static Weather register(EpkServer server) throws IOException {
        Weather state = new Weather();
        state.http.start();
        String base = "http://127.0.0.1:" + state.http.getAddress().getPort() + "/";
        System.setProperty(WEATHER_URL, base);
        System.setProperty(AQI_URL, base);
        return state;
    }

    public void stop() {
        http.stop(0);
        System.clearProperty(WEATHER_URL);
        System.clearProperty(AQI_URL);
    }

    /** Sets the weather (text such as 晴, temperature in °C) and the air-quality index at a place. */
    public void set(double lat, double lng, String text, String temperature, int aqi) {
        places.add(0, new Place(lat, lng, text, temperature, aqi));
    }

    private Place near(String lat, String lng) {
        Place best = null;
        double bestGap = 1.0;
        try {
            double la = Double.parseDouble(lat.trim());
            double ln = Double.parseDouble(lng.trim());
            synchronized (places) {
                for (Place place : places) {
                    double gap = Math.max(Math.abs(place.lat - la), Math.abs(place.lng - ln));
                    if (gap <= bestGap) {
                        best = place;
                        bestGap = gap;
                    }
                }
            }
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
        return best;
    }

    private void now(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        String location = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("location=")) location = URLDecoder.decode(pair.substring(9), "UTF-8");
            }
        }
        String[] latLng = location == null ? new String[0] : location.split(":");
        Place place = latLng.length == 2 ? near(latLng[0], latLng[1]) : null;
        JSONObject answer = new JSONObject(true);
        if (place == null) {
            answer.put("status", "The location can not be found.");
            answer.put("status_code", "AP010010");
            send(exchange, 404, answer);
            return;
        }
        JSONObject now = new JSONObject(true);
        now.put("text", place.text);
        now.put("code", "0");
        now.put("temperature", place.temperature);
        JSONObject where = new JSONObject(true);
        where.put("name", location);
        JSONObject result = new JSONObject(true);
        result.put("location", where);
        result.put("now", now);
        result.put("last_update", "");
        JSONArray results = new JSONArray();
        results.add(result);
        answer.put("results", results);
        send(exchange, 200, answer);
    }

    private void feed(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
        Place place = null;
        if (path.startsWith("/feed/geo:")) {
            String[] latLng = path.substring("/feed/geo:".length()).replace("/", "").split(";");
            if (latLng.length == 2) place = near(latLng[0], latLng[1]);
        }
        JSONObject answer = new JSONObject(true);
        if (place == null) {
            answer.put("status", "error");
            answer.put("data", "Unknown station");
        } else {
            JSONObject data = new JSONObject(true);
            data.put("aqi", place.aqi);
            data.put("city", new JSONObject());
            answer.put("status", "ok");
            answer.put("data", data);
        }
        send(exchange, 200, answer);
    }

    private static void send(HttpExchange exchange, int status, JSONObject answer) throws IOException {
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
