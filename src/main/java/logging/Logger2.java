package logging;

import android.util.Log;

/**
 * One-argument logger: each message is written with its String.valueOf form.
 */
public class Logger2 {
    private static final String TAG = "EPK";

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
