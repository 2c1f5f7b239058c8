/*
 * Typed getters over org.json's JSONObject that never throw. Each checks has(key) first and
 * catches any Throwable from the lookup, including one from a null obj or a value JSONObject can't
 * convert, then logs a warning and returns a fallback. The opt methods only delegate to the get
 * ones, so they share the same fallbacks.
 */
package app.updater.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonKit {
    /**
     * A missing key and a failed read both give false, so false can't be told apart from absence.
     */
    public static boolean getBoolean(JSONObject obj, String key) {
            try {
                if (obj.has(key)) {
                    return obj.getBoolean(key);
                }
            } catch (Throwable e) {
                Logger2.warn("JsonKit", "get json boolean error" + e);
            }
            return false;
        }

    	public static int getInt(JSONObject obj, String key, int defv) {
            try {
                if (obj.has(key)) {
                    return obj.getInt(key);
                }
            } catch (Throwable e) {
                Logger2.warn("JsonKit", "get json int error" + e);
            }
            return defv;
        }


    public static long getLong(JSONObject obj, String key, long defv) {
        try {
            if (obj.has(key)) {
                return obj.getLong(key);
            }
        } catch (Throwable e) {
            Logger2.warn("JsonKit", "get json long error" + e);
        }
        return defv;
    }

    /**
     * Gives null, not an empty array, when the key is missing or the read fails, so callers must
     * check for null.
     */
    public static JSONArray getJSONArray(JSONObject obj, String key) {
        try {
            if (obj.has(key)) {
                return obj.getJSONArray(key);
            }
        } catch (Throwable e) {
            Logger2.warn("JsonKit", "get json array error" + e);
        }
        return null;
    }

    public static JSONObject getJSONObject(JSONObject obj, String key) {
        try {
            if (obj.has(key)) {
                return obj.getJSONObject(key);
            }
        } catch (Throwable e) {
            Logger2.warn("JsonKit", "get json object error" + e);
        }
        return null;
    }

    public static long getLongValue(JSONObject obj, String key) {
        return getLong(obj, key, 0);
    }

    /**
     * The fallback is the empty string, never null.
     */
    public static String getString(JSONObject obj, String key) {
        try {
            if (obj.has(key)) {
                return obj.getString(key);
            }
        } catch (Throwable t) {
            Logger2.warn("JsonKit", "get json string error" + t);
        }
        return "";
    }

    /**
     * Unlike JSONObject.optString, this goes through getString, so a missing key gives "" and a
     * failed read also logs a warning.
     */
    public static String optString(JSONObject obj, String key) {
        return getString(obj, key);
    }

    /**
     * Fallback is 0, through getLongValue.
     */
    public static long optLong(JSONObject obj, String key) {
        return getLongValue(obj, key);
    }

    public static JSONObject optJSONObject(JSONObject obj, String key) {
        return getJSONObject(obj, key);
    }
}
