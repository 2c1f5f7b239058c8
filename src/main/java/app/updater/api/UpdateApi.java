/*
 * Update operations: checking, installing or querying this app's update, updating or querying
 * another package by name, switching the service on or off, and opening its screens. Most results
 * arrive through UpdateCallback or DownloadCallback. The boolean methods report their outcome
 * directly.
 */
package app.updater.api;

import android.app.Activity;
import android.content.Context;

import app.update.DownloadCallback;
import app.update.UpdateCallback;

/**
 * 系统升级应用提供的升级接口。
 */
public interface UpdateApi {
    void startAppUpdateAndInstall(Context context, boolean showAgreementWindow, UpdateCallback callback);

    boolean isUpdateServiceStopped(Context context);

    void checkUpdateAndShowRemind(Activity activity, boolean showAgreementWindow, boolean autoCheck,
        boolean showLoadingView, UpdateCallback callback);

    boolean setUpdateServiceEnabled(Context context, boolean enabled);

    /**
     * The same check as checkUpdateAndShowRemind, but with an extra requested version.
     */
    void checkDirectedVersion(Activity activity, boolean showAgreementWindow, boolean autoCheck,
        boolean showLoadingView, long requestVersion, UpdateCallback callback);

    void updateAndMonitorProgress(Context context, boolean showAgreementWindow, boolean supportMobileNet,
        DownloadCallback downloadCallback);

    /**
     * Takes the target package name, unlike updateAndMonitorProgress.
     */
    void updateOtherApp(Context context, String pkgName, boolean showAgreementWindow, boolean supportMobileNet,
        DownloadCallback downloadCallback);

    /**
     * localVersion is the installed version the query compares against.
     */
    void queryOtherAppUpdateInfo(Context context, String packageName, long localVersion,
        boolean showAgreementWindow, UpdateCallback callback);

    void queryAppUpdateInfo(Context context, boolean showAgreementWindow, UpdateCallback callback);

    boolean cancelUpdateRemind(Activity activity);

    boolean skipToUpdaterMain(Context context);

    boolean skipToUpdaterDetail(Context context);
}
