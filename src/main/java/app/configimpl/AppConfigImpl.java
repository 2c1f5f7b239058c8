/*
 * Loads JSON configuration into a flat string map keyed by slash-joined paths. The bundled asset
 * is read first, in the constructor, and any stream passed to overlayWith is read after it, with
 * later keys replacing earlier ones. A lookup strips one leading slash from the key and checks
 * setParam values first, then loaded values, then falls back to the default. The typed getters
 * parse that string form, and getInt returns the default when the text is not a number.
 */
package app.configimpl;

import android.content.Context;
import android.util.Log;

import com.huawei.agconnect.config.LazyInputStream;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import app.config.AppConfig;
import app.configapi.RoutePolicy;

/**
 * 配置取自 json(assets/agconnect-services.json，再叠加 overlayWith 传入的)，嵌套键以 "/" 连接，
 * 如 {"client":{"app_id":"1"}} 得键 "client/app_id"；setParam 设的值优先。
 */
public class AppConfigImpl extends AppConfig {
    private static final String TAG = "AppConfigImpl";
    private final Context context;
    private final String packageName;
    /**
     * Holds the flattened JSON leaves, each stored as its String.valueOf text, so an array is kept
     * as its JSON text and is not split into keys.
     */
    private final Map<String, String> values = new HashMap<>();
    /**
     * Holds overrides that win over values even when the override was set to null.
     */
    private final Map<String, String> params = new HashMap<>();
    private RoutePolicy routePolicy = RoutePolicy.UNKNOWN;

    public AppConfigImpl(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
        try {
            // When the asset is missing, open throws, the error is logged, and the instance starts
            // with no values.
            overlayWith(context.getAssets().open("agconnect-services.json"));
        } catch (Exception e) {
            Log.w(TAG, "no agconnect-services.json");
        }
    }

    /**
     * Strips a single leading slash, so "/client/app_id" and "client/app_id" name the same entry,
     * while "//a" becomes "/a".
     */
    private static String key(String key) {
        return key.startsWith("/") ? key.substring(1) : key;
    }

    @Override
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key, null);
        // An absent key gives the default, and any present text other than "true" (ignoring case)
        // gives false.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getIdentifier() {
        return packageName;
    }

    @Override
    public int getInt(String key) {
        return getInt(key, 0);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        try {
            // An absent key makes the default go through a round trip from string to int. A
            // present value such as "abc", or a param set to null, throws NumberFormatException
            // and falls back to the default.
            return Integer.parseInt(getString(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public RoutePolicy getRoutePolicy() {
        return routePolicy;
    }

    @Override
    public String getString(String key) {
        return getString(key, null);
    }

    @Override
    public String getString(String key, String defaultValue) {
        String k = key(key);
        // The code uses containsKey rather than a null check, so a param explicitly set to null
        // returns null instead of falling through to the loaded values.
        if (params.containsKey(k)) {
            return params.get(k);
        }
        return values.containsKey(k) ? values.get(k) : defaultValue;
    }

    @Override
    public void setParam(String key, String value) {
        // The key is stored in stripped form, so it matches the lookup done in getString.
        params.put(key(key), value);
    }

    @Override
    public void setRoutePolicy(RoutePolicy policy) {
        routePolicy = policy;
    }

    @Override
    public void overlayWith(InputStream stream) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // The whole stream is buffered before parsing, because the JSONObject constructor
            // needs the complete text.
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            stream.close();
            // The bytes are decoded as UTF-8. Text that is not a JSON object throws here, the
            // error is logged, and no values are added.
            flatten("", new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            Log.e(TAG, "read config error " + e);
        }
    }

    @Override
    public void overlayWith(LazyInputStream stream) {
        InputStream in = stream.loadInputStream();
        // A lazy stream that yields null is skipped.
        if (in != null) {
            overlayWith(in);
        }
    }

    /**
     * Recurses into nested objects, extending the prefix at each level, so
     * {"a":{"b":{"c":2}},"d":[1]} gives "a/b/c"="2" and "d"="[1]".
     */
    private void flatten(String prefix, JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            Object value = json.opt(name);
            if (value instanceof JSONObject) {
                flatten(prefix + name + "/", (JSONObject) value);
            } else {
                // put overwrites a key that is already present, which is how a later overlay
                // replaces earlier values.
                values.put(prefix + name, String.valueOf(value));
            }
        }
    }
}
