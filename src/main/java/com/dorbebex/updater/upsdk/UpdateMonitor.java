/*
 * Singleton that relays download and install reports to one DownloadCallback per package.
 * registerCallback stores the callback under the package name and puts a CommandCallback binder
 * into the request Bundle. Calls on that binder go to dispatch. dispatch looks up the callback
 * under the lock, drops it on a final code, parses the JSON into a DownloadInfo, and posts the
 * matching callback method to the main thread.
 */
package com.dorbebex.updater.upsdk;

import android.content.Context;
import android.os.Bundle;

import app.update.DownloadCallback;
import app.update.DownloadInfo;
import app.updater.api.CommandCallback;
import app.updater.sdk.Logger2;
import app.updater.sdk.MainThreadExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * 登记下载回调：请求 Bundle 里带上 KEY_DOWNLOAD_CALLBACK，系统升级应用以 (状态码, DownloadInfo 的 json)
 * 回报进度，在主线程转给该包名的 DownloadCallback。安装结束、失败或取消后不再转发。
 */
public class UpdateMonitor {
    private static final UpdateMonitor INSTANCE = new UpdateMonitor();
    /**
     * Guarded by the instance lock. It holds at most one callback per package name.
     */
    private final Map<String, DownloadCallback> callbacks = new HashMap<>();

    public static UpdateMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void registerCallback(final String packageName, DownloadCallback callback, Bundle bundle) {
        // With a null callback, neither the map nor the Bundle changes, so no binder is sent.
        if (callback == null) {
            return;
        }
        // A second registration for the same package replaces the first. Reports from the older
        // binder then reach the new callback, because lookup is by name.
        callbacks.put(packageName, callback);
        bundle.putBinder("KEY_DOWNLOAD_CALLBACK", new CommandCallback() {
            @Override
            public void doCommand(int code, String data) {
                dispatch(packageName, code, data);
            }
        });
    }

    public synchronized void onUpdateFinished(Context context) {
        Logger2.info("UpdateMonitor", "update started, monitoring " + callbacks.keySet());
    }

    private void dispatch(String packageName, int code, String data) {
        final DownloadCallback callback;
        synchronized (this) {
            callback = callbacks.get(packageName);
            // 2006, 2008, 2012 and 2013 map below to download failure, install cancel, install
            // success and install failure. The callback is removed so that later reports for the
            // package are dropped, but this final report is still delivered.
            if (callback != null && (code == 2006 || code == 2008 || code == 2012 || code == 2013)) {
                callbacks.remove(packageName);
            }
        }
        // A report for a package with no callback is ignored before any parsing.
        if (callback == null) {
            return;
        }
        final DownloadInfo info = new DownloadInfo();
        // A parse failure is only logged, and the callback is still called with this info object.
        try {
            info.readFromJSON(data);
        } catch (Throwable e) {
            Logger2.warn("UpdateMonitor", "parse download info error " + e);
        }
        // Posting through the main Handler runs each callback on the main thread, in the order the
        // reports were posted.
        MainThreadExecutor.post(() -> {
            switch (code) {
                case 2003: callback.onDownloadStart(info); break;
                case 2004: callback.onDownloadProgress(info); break;
                case 2005: callback.onDownloadSuccess(info); break;
                case 2006: callback.onDownloadFail(info); break;
                case 2007: callback.onDownloadPause(info); break;
                case 2008: callback.onDownloadInstallCancel(info); break;
                case 2009: callback.onDownloadWaiting(info); break;
                case 2011: callback.onInstallStart(info); break;
                case 2012: callback.onInstallSuccess(info); break;
                case 2013: callback.onInstallFail(info); break;
                // Any other code, such as 2010, is only logged and reaches no callback. The
                // callback stays registered.
                default: Logger2.info("UpdateMonitor", "unknown code " + code);
            }
        });
    }
}
