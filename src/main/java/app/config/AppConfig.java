/*
 * Deprecated configuration source whose static factories hand out one AppConfigImpl per package
 * name, creating it on first request under a shared lock so concurrent callers receive the same
 * instance. The one-argument factory prefers the application context and uses its package name.
 * Subclasses supply typed lookups with or without defaults, a route policy, parameters, and
 * overlays read from streams.
 */
package app.config;

import android.content.Context;

import com.huawei.agconnect.config.LazyInputStream;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import app.configapi.ConfigSource;
import app.configapi.RoutePolicy;
import app.configimpl.AppConfigImpl;

@Deprecated
public abstract class AppConfig implements ConfigSource {
    // One cached instance per package name
    private static final Map<String, AppConfig> instances = new HashMap<>();
    /**
     * Guards both the lookup and the insertion, since HashMap alone is not safe for concurrent
     * use.
     */
    private static final Object lock = new Object();


    public static AppConfig fromContext(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            context = appContext;
        }
        return fromContext(context, context.getPackageName());
    }

    /**
     * Later calls with the same package name return the cached instance even when a different
     * context is passed.
     */
    public static AppConfig fromContext(Context context, String packageName) {
        synchronized (lock) {
            AppConfig config = instances.get(packageName);
            if (config == null) {
                config = new AppConfigImpl(context, packageName);
                instances.put(packageName, config);
            }
            return config;
        }
    }

    @Override
    public abstract boolean getBoolean(String key);

    @Override
    public abstract boolean getBoolean(String key, boolean defaultValue);

    @Override
    public abstract Context getContext();

    @Override
    public abstract String getIdentifier();

    @Override
    public abstract int getInt(String key);

    @Override
    public abstract int getInt(String key, int defaultValue);

    @Override
    public abstract String getPackageName();

    @Override
    public abstract RoutePolicy getRoutePolicy();

    @Override
    public abstract String getString(String key);

    @Override
    public abstract String getString(String key, String defaultValue);

    public abstract void setParam(String key, String value);

    public abstract void setRoutePolicy(RoutePolicy policy);

    public abstract void overlayWith(InputStream stream);

    public abstract void overlayWith(LazyInputStream stream);
}
