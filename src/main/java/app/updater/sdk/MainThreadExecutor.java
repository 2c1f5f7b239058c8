/*
 * Runs tasks on the main thread through one Handler on the main Looper. execute runs the task
 * inline when the caller is already on the main thread. post always queues it, even when called
 * from the main thread.
 */
package app.updater.sdk;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor {
    /**
     * Created at class load with the main Looper, so the first use may come from any thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 已在主线程时立即执行，否则投递到主线程
     */
    public static void execute(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    public static void post(Runnable task) {
        handler.post(task);
    }
}
