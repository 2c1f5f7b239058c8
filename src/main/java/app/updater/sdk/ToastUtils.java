/*
 * Shows a short toast from any thread. Through MainThreadExecutor it runs inline on the main
 * thread, or is posted there from other threads.
 */
package app.updater.sdk;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, String message) {
        MainThreadExecutor.execute(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }
}
