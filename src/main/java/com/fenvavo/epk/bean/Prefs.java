/*
 * Keeps one private SharedPreferences in a static field, so init must run before set or getString.
 * set writes asynchronously through apply, and a missing key reads as an empty string rather than
 * null.
 */
package com.fenvavo.epk.bean;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in one SharedPreferences file, opened once by init.
 */
public class Prefs {
    private static SharedPreferences preferences;

    public static void init(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void set(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return preferences.getString(key, "");
    }
}
