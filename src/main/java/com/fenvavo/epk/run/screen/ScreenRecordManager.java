package com.fenvavo.epk.run.screen;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.media.RecordCallback;
import screenrecord.ScreenCaptureHelper;

/**
 * Records the screen with the config given to init: start asks the user for screen capture (the
 * answer comes back to the activity's onActivityResult, which hands it to
 * ScreenCaptureHelper.createVirtualDisplay to begin); stop, or reaching the longest length, ends
 * the file and hands it to the callbacks.
 */
public final class ScreenRecordManager {
    private static final List<RecordCallback> callbacks = new CopyOnWriteArrayList<>();
    private static Context appContext;
    private static RecordConfig config;

    private ScreenRecordManager() {
    }

    public static void addCallback(RecordCallback callback) {
        callbacks.add(callback);
    }

    public static void init(Context context, RecordConfig recordConfig) {
        appContext = context.getApplicationContext();
        config = recordConfig;
    }

    public static void start(Activity activity) {
        ScreenCaptureHelper.getInstance().requestCapture(activity, config);
    }

    public static void stop() {
        ScreenCaptureHelper helper = ScreenCaptureHelper.getInstance();
        long duration = helper.getDurationMillis();
        File file = helper.stopRecording();
        if (appContext != null) {
            helper.stopService(appContext);
        }
        if (file != null) {
            for (RecordCallback callback : callbacks) {
                callback.onDurationChanged(duration);
                callback.onCompleted(file);
            }
        }
    }

    /** Tells the callbacks that the recording could not be made. */
    public static void dispatchError(int what, String reason) {
        for (RecordCallback callback : callbacks) {
            callback.onError(what, reason);
        }
    }
}
