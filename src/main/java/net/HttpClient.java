/*
 * One shared instance queues every request on one worker thread. Each request opens a connection,
 * sets the method, a 10 s connect and read timeout and the headers, writes any body, reads the
 * status code and disconnects. Failures are logged, and the caller never hears of them.
 */
package net;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests one after another on its own thread, so it may be called from the main thread.
 * Nothing waits for the answer: only the status code is logged.
 */
public final class HttpClient {

    private static volatile HttpClient instance;

    /**
     * With one worker, a slow or unreachable server holds up every later request, by up to 10 s
     * per connect or blocked read.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private HttpClient() {
    }

    public static HttpClient getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public void send(HttpRequest request) {
        // send returns at once and the request's fields are read later on the worker, so the
        // request should not be changed after send.
        executor.execute(() -> execute(request));
    }

    private void execute(HttpRequest request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestMethod(request.method);
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request if it has not gone yet and blocks until the status
            // line arrives; the response body is never read.
            Log.d("HttpClient", request.method + " " + request.url + " -> " + connection.getResponseCode());
        } catch (IOException e) {
            Log.w("HttpClient", request.method + " " + request.url + " failed: " + e);
        } finally {
            // connection is still null when openConnection itself failed; otherwise disconnect
            // runs after success and failure alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
