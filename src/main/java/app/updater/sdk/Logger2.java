/*
 * Writes every message under the one fixed TAG, with the caller's tag put in front as "tag:" or
 * left out when null. error is an alias of logError, and logException adds the throwable's
 * toString after the message.
 */
package app.updater.sdk;

import android.util.Log;

public class Logger2 {
    private static final String TAG = "systemappsupdater-sdk";

    public static void debug(String tag, String msg) {
            Log.d(TAG, (tag == null ? "" : (tag + ":")) + msg);
    }

    public static void logException(String tag, String msg, Throwable t) {
        Log.e(TAG, (tag == null ? "" : (tag + ":")) + msg + " " + t);
    }

    public static void logError(String tag, String msg) {
        Log.e(TAG, (tag == null ? "" : (tag + ":")) + msg);
    }

    public static void error(String tag, String msg) {
        logError(tag, msg);
    }

    public static void info(String tag, String msg) {
            Log.i(TAG, (tag == null ? "" : (tag + ":")) + msg);
    }

    public static void warn(String tag, String msg) {
        
            Log.w(TAG, (tag == null ? "" : (tag + ":")) + msg);
    }
}
