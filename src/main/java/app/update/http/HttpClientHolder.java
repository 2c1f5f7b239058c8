/*
 * Holds one OkHttpClient with 10-second connect and read timeouts, built when the class loads and
 * returned by every getClient call.
 */
package app.update.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientHolder {
    private static final OkHttpClient client = new OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build();

    public static OkHttpClient getClient() {
        return client;
    }
}
