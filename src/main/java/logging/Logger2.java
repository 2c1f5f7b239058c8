package logging;

import android.util.Log;

/**
 * One-argument logger: each call writes its message (a Throwable with its stack trace) to
 * android.util.Log under one tag.
 */
public final class Logger2 {

    private static final String TAG = "EPK";

    private Logger2() {
    }

    public static void e(Object msg) {
        Log.e(TAG, text(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, text(msg));
    }

    public static void log(Object msg) {
        Log.d(TAG, text(msg));
    }

    public static void debug(Object msg) {
        Log.d(TAG, text(msg));
    }

    public static void error(Object msg) {
        Log.e(TAG, text(msg));
    }

    private static String text(Object msg) {
        return msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
    }
}
