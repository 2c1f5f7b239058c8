/*
 * A read-only source of configuration values by key. It offers string, int and boolean getters,
 * each with an overload that takes a default, plus the context, package name, identifier and route
 * policy.
 */
package app.configapi;

import android.content.Context;

/**
 * 按键读取的应用配置。
 */
public interface ConfigSource {
    boolean getBoolean(String key);

    boolean getBoolean(String key, boolean defaultValue);

    Context getContext();

    String getIdentifier();

    int getInt(String key);

    int getInt(String key, int defaultValue);

    String getPackageName();

    RoutePolicy getRoutePolicy();

    String getString(String key);

    String getString(String key, String defaultValue);
}
