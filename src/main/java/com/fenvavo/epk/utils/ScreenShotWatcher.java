/*
 * A single shared watcher, from getInstance, holds at most one content observer at a time.
 * register swaps in a new observer on the main looper, and every change under the external images
 * URI runs checkLatest. checkLatest reads only the newest row by date added, and calls the
 * listener when that row's path is fresh, not yet seen and holds a keyword. lastPath is not
 * cleared by unregister, so a path already reported is not reported again after a new register.
 */
package com.fenvavo.epk.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the media store for new pictures while registered and reports the path of one whose
 * path names a screenshot and that was added within the last 10 seconds.
 */
public class ScreenShotWatcher {
    /**
     * Matched as substrings of the lower-cased path, so a folder such as "/DCIM/Screenshots/a.png"
     * matches through "screenshot".
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap",
            "screen-cap", "screen cap", "截屏"};
    /**
     * Compared in seconds, since DATE_ADDED is stored in seconds; a picture added 11 s before the
     * check is ignored.
     */
    private static final long MAX_AGE_SECONDS = 10;

    private static ScreenShotWatcher instance;

    private Context context;
    private ScreenShotListener listener;
    private ContentObserver observer;
    private String lastPath;

    public static synchronized ScreenShotWatcher getInstance() {
        if (instance == null) {
            instance = new ScreenShotWatcher();
        }
        return instance;
    }

    /** Starts watching for the given screen; a watch already running is replaced. */
    public void register(Context context, ScreenShotListener listener) {
        // Unregistering first keeps at most one observer registered; otherwise the old observer
        // would go on running checkLatest.
        unregister();
        // The application context is kept because unregister and checkLatest use it long after the
        // calling screen may be gone.
        this.context = context.getApplicationContext();
        this.listener = listener;
        // A handler on the main looper makes onChange, and so the listener, run on the main
        // thread.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkLatest();
            }
        };
        // Passing true also delivers changes to descendant URIs, such as the row of a single new
        // image.
        this.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void unregister() {
        if (observer != null && context != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
        observer = null;
        listener = null;
    }

    private void checkLatest() {
        String[] columns = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            // Skips a missing path, the path reported last and stale rows. For example, now 1000 s
            // and added 985 s gives 15, which is more than 10, so the row is skipped.
            if (path == null || path.equals(lastPath) || System.currentTimeMillis() / 1000 - added > MAX_AGE_SECONDS) {
                return;
            }
            String lower = path.toLowerCase(Locale.ROOT);
            for (String keyword : KEYWORDS) {
                if (lower.contains(keyword)) {
                    // Recorded before the listener runs, so later change notifications for the
                    // same picture are skipped.
                    lastPath = path;
                    if (listener != null) {
                        listener.onShot(path);
                    }
                    return;
                }
            }
        }
    }

    public interface ScreenShotListener {
        void onShot(String imagePath);
    }
}
