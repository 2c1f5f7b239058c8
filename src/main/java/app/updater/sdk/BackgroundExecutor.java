/*
 * Wraps one cached thread pool shared by all callers. Threads are created on demand and reused
 * while idle. execute runs a task without a handle, while submit returns a Future to wait on or
 * cancel.
 */
package app.updater.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 升级流程的后台线程池。
 */
public class BackgroundExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static ExecutorService getInstance() {
        return executor;
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    public static Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
