/*
 * Counts down in fixed-interval ticks on the main-thread Handler and reports start, each tick and
 * the finish to a CountDownListener. start posts tickRunnable after one interval. Each run lowers
 * remainingTicks, measures the time elapsed since startTime, fires extra ticks for every whole
 * interval lost to delay, then reposts itself. While ticking, it restarts RunningService through
 * RunningKeeper when the service has stopped but RecordManagerImp still reports a run. cancel ends
 * the chain by clearing the handler.
 */
package com.fenvavo.epk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.Utils;
import com.fenvavo.epk.pk.AppLogger;
import com.fenvavo.epk.pk.run.RecordManagerImp;
import com.fenvavo.epk.pk.run.RunningService;

public class HandlerCountDownTimer {

    private final long interval;
    private Handler handler;
    private boolean running;
    /**
     * Only ticking lowers this default, so a fresh timer counts down from Integer.MAX_VALUE and in
     * practice runs until cancelled.
     */
    private int remainingTicks = Integer.MAX_VALUE;
    /**
     * Set at start as the baseline for lag: ticks done = totalTicks - remainingTicks.
     */
    private int totalTicks;
    private long startTime;
    private HandlerCountDownTimer.CountDownListener listener;

    private final Runnable tickRunnable = new Runnable() {
        public void run() {

            remainingTicks--;
            if (remainingTicks > 0) {

                //正常回调
                if (listener != null) {
                    listener.onTick(remainingTicks);
                }

                //执行延迟回调补偿
                long elapsedTime = SystemClock.elapsedRealtime() - startTime;
                // Example with an interval of 1000: if the first run lands at 3500 ms, lag is 3500
                // - 1 * 1000 = 2500. The loop then fires two extra ticks, leaving 500 ms of lag
                // and a next delay of 500 ms.
                long realDiscrepancy = elapsedTime - (totalTicks - remainingTicks) * interval;
                while (realDiscrepancy > interval) {
                    remainingTicks--;

                    if (listener != null) {
                        listener.onTick(remainingTicks);
                    }
                    realDiscrepancy -= interval;

                    if (remainingTicks <= 0) {
                        finish();
                        return;
                    }
                }

                if (handler != null && running) {

                    // This watchdog check runs once per scheduled tick.
                    if (!ServiceUtils.isServiceRunning(RunningService.class)) {
                        if (RecordManagerImp.getInstance2().isRunning()) {
                            RunningKeeper.INSTANCE.startRunningService(Utils.getApp());
                        }
                    }
                    // The next delay is shortened by the leftover lag. The base here is the
                    // configured interval.
                    handler.postDelayed(this, interval - realDiscrepancy);
                } else {
                    // Reached after cancel has cleared the handler or finish has cleared running,
                    // so the chain ends without reposting.
                    AppLogger.logger("\u7ed3\u675f\u8ba1\u65f6\u5668");
                }

            } else {
                finish();
            }
        }
    };

    public HandlerCountDownTimer(long interval) {
        this.interval = interval;
        this.handler = new Handler(Looper.getMainLooper());
    }

    private void finish() {
        if (listener != null) {
            listener.onFinish();
        }
        running = false;
    }

    public void cancel() {
        // Clearing running first makes a run already in progress skip its repost.
        running = false;
        handler.removeCallbacksAndMessages(null);
        handler.removeCallbacks(tickRunnable);
        handler = null;
    }

    public synchronized void start(HandlerCountDownTimer.CountDownListener listener) {
        this.listener = listener;
        // A second start while running only swaps the listener. A non-positive interval starts
        // nothing.
        if (!running && interval > 0) {
            running = true;
            if (listener != null) {
                listener.onStart();
            }
            startTime = SystemClock.elapsedRealtime();
            if (remainingTicks <= 0) {
                finish();
            } else {
                // After finish, start can run again and continues from the remaining tick count
                // with a fresh startTime and baseline.
                totalTicks = remainingTicks;
                handler.postDelayed(tickRunnable, interval);
            }
        }
    }

    public interface CountDownListener {
        void onStart();

        void onTick(int remainingTick);

        void onFinish();
    }

}
