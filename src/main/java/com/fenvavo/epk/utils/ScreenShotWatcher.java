package com.fenvavo.epk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the media store for screenshots: an image added in the last few seconds whose path or
 * name says "screenshot" is handed to the registered listener. One watcher for the process; the
 * last register wins.
 */
public class ScreenShotWatcher {

    public interface ScreenShotListener {
        void onShot(String imagePath);
    }

    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "截屏", "截图"};
    /** Only images added this recently count as the screenshot just taken. */
    private static final long MAX_AGE_SECONDS = 10;

    private static ScreenShotWatcher instance;

    private ContentResolver resolver;
    private ContentObserver observer;
    private ScreenShotListener listener;
    private String lastPath;

    public static synchronized ScreenShotWatcher getInstance() {
        if (instance == null) {
            instance = new ScreenShotWatcher();
        }
        return instance;
    }

    public void register(Context context, ScreenShotListener listener) {
        unregister();
        this.listener = listener;
        resolver = context.getApplicationContext().getContentResolver();
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkLatest(uri);
            }
        };
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void unregister() {
        if (resolver != null && observer != null) {
            resolver.unregisterContentObserver(observer);
        }
        observer = null;
        resolver = null;
        listener = null;
    }

    private void checkLatest(Uri uri) {
        if (resolver == null || listener == null) {
            return;
        }
        Uri target = uri != null ? uri : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = resolver.query(target, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            String name = cursor.getString(1);
            long added = cursor.getLong(2);
            if (path == null || path.equals(lastPath)) {
                return;
            }
            if (Math.abs(System.currentTimeMillis() / 1000 - added) > MAX_AGE_SECONDS) {
                return;
            }
            if (isScreenshot(path) || isScreenshot(name)) {
                lastPath = path;
                listener.onShot(path);
            }
        } catch (RuntimeException e) {
            // A provider that can't be read (no permission) reports nothing.
        }
    }

    private static boolean isScreenshot(String text) {
        if (text == null) {
            return false;
        }
        String lower = text.toLowerCase();
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }
}
