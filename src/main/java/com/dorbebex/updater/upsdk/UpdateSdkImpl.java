/*
 * Checks whether a newer version of the host app is available from two sources, an app market and
 * a system updater, and then drives the update prompt. The public check methods validate the
 * context and hand the work to BackgroundExecutor. The internal checks probe the source, fetch app
 * details, compare version codes, cache the newer AppInfo in latestMarketInfo or latestSystemInfo
 * and report an AppResponseInfo through UpdateCallback. The handleUpdateWith... methods read those
 * caches, so they need a prior successful check; handleUpdate throttles calls, rejects invalid
 * states with interaction-end codes and posts the update dialog to the main thread. All state is
 * static and shared by every caller.
 */
package com.dorbebex.updater.upsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import app.update.AppResponseInfo;
import app.update.DownloadCallback;
import app.update.UpdateCallback;
import app.update.UpdateListenerAdapter;
import app.update.request.AppMarketDetailRequest;
import app.update.request.UpdaterAppDetailRequest;
import app.updater.sdk.AppInfoStore;
import app.updater.sdk.BackgroundExecutor;
import app.updater.sdk.DialogManager;
import app.updater.sdk.DisplayUtil;
import app.updater.sdk.JsonKit;
import app.updater.sdk.Logger2;
import app.updater.sdk.MainThreadExecutor;
import app.updater.sdk.NetworkUtil;
import app.updater.sdk.PackageUtils;
import app.updater.sdk.ToastUtils;

import app.update.model.AppInfo;
import app.update.model.AppInfoResponse;
import app.update.model.PatchInfo;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import app.updater.info.SdkInfo;

public class UpdateSdkImpl
{
    /**
     * Weak reference to the last dialog shown, so showRemind can dismiss it before showing another
     * without this class keeping the dialog alive.
     */
    private static WeakReference<Dialog> dialogRef;

    /**
     * Set true by handleUpdate when it accepts a call and false by notifyInteractionEnd; together
     * with lastCheckTime it makes handleUpdate refuse calls within five seconds of a still-loading
     * one.
     */
    public static volatile boolean loading;

    /**
     * Milliseconds from SystemClock.elapsedRealtime at the last accepted handleUpdate call, so
     * wall-clock changes do not affect the throttle.
     */
    public static volatile long lastCheckTime;

    /**
     * Last value given to setUpdateStatus; the initial -1 is not one of the codes isUpdatingStatus
     * accepts, so it counts as not updating.
     */
    private static volatile int updateStatus = -1;

    /**
     * Newer AppInfo found by the last market check; cleared when that check reports no newer
     * version or a non-zero market code, and read by handleUpdateWithAppMarket.
     */
    private static AppInfo latestMarketInfo;

    /**
     * Newer AppInfo found by the last system updater check; cleared when checkVersionInvalid
     * rejects the response, and read by handleUpdateWithSystemUpdater.
     */
    private static AppInfo latestSystemInfo;

    /**
     * Version code string of an update already in progress, compared by isUpdatingVersion against
     * the version being offered.
     */
    private static volatile String updatingVersion;

    /**
     * 从应用市场检查更新
     */
    @SuppressLint("MissingPermission")
    public static void checkUpdateFromAppMarket(Context context, UpdateCallback updateCallback)
    {
        Logger2.info("UpdateSDKImpl",
            "checkUpdateFromAppMarket " + SdkInfo.VERSION + ", open");
        // A null context, or one without an application context, is rejected on the calling thread
        // with result code 2; otherwise the callback is invoked later from the task run by
        // BackgroundExecutor.
        if (context == null || context.getApplicationContext() == null)
        {
            Logger2.warn("UpdateSDKImpl", "context is invalid");
            if (updateCallback != null)
            {
                updateCallback.onCall(new AppResponseInfo(2));
            }
            return;
        }
        BackgroundExecutor.execute(() -> checkMarketUpdateInternal(context, updateCallback));
    }

    /**
     * 从系统升级中检查更新
     */
    @SuppressLint("MissingPermission")
    public static void checkUpdateFromSystemUpdater(Context context,
        UpdateCallback updateCallback)
    {
        Logger2.info("UpdateSDKImpl",
            "checkUpdateFromSystemUpdater " + SdkInfo.VERSION + ", open");
        // Same guard as the market check; only the background work differs.
        if (context == null || context.getApplicationContext() == null)
        {
            Logger2.warn("UpdateSDKImpl", "context is invalid");
            if (updateCallback != null)
            {
                updateCallback.onCall(new AppResponseInfo(2));
            }
            return;
        }
        BackgroundExecutor.execute(() -> checkSystemUpdaterInternal(context, updateCallback));
    }

    /**
     * <p>设置正在更新的版本号</p>
     *
     * @param updatingVersion 版本号
     */
    public static void setUpdatingVersion(String updatingVersion)
    {
        UpdateSdkImpl.updatingVersion = updatingVersion;
    }

    /**
     * <p>查询应用升级状态</p>
     *
     * @param context Context
     * @return 升级状态
     */
    private static Bundle queryAppUpdateStatus(Context context)
    {
        Bundle bundle = null;
        ContentProviderClient client = null;
        try
        {
            // The provider URI comes from a string resource; an unstable client is used so that
            // the provider process dying does not take this process down with it.
            Uri uri = Uri.parse(
                context.getString(R.string.sys_updater_provider_uri_string));
            client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null)
            {
                // No provider for the URI; the caller treats null as no status and shows the
                // dialog with the AppInfo's own download type.
                return null;
            }
            Bundle request = new Bundle();
            request.putString("packageName", context.getPackageName());
            request.putString("sdkVersion",
                String.valueOf(SdkInfo.VERSION));
            // The returned Bundle carries resultCode and the SDK_INITIATED_UPDATE and APP_UPDATE_*
            // keys that handleAppStatusAndUpdate reads.
            bundle = client.call("queryAppUpdateStatus", "", request);
        }
        catch (Throwable t)
        {
            // Any failure, including remote or security errors, is logged and yields null; finally
            // still closes the client.
            Logger2.logError("UpdateSDKImpl", "queryAppUpdateStatus error " + t);
        }
        finally
        {
            DisplayUtil.closeQuietly(client);
        }
        return bundle;
    }

    /**
     * Shared body of both handleUpdateWith... methods. Every rejecting exit ends the interaction
     * with its own code through notifyInteractionEnd, which also clears loading. The throttle exit
     * is the exception: it reports 3018 directly and leaves loading as it is.
     */
    private static void handleUpdate(Context context, boolean isShowToast, AppResponseInfo resp,
        AppInfo appInfo, UpdateListenerAdapter callback, DownloadCallback downloadApkCallback)
    {
        // Example: lastCheckTime 10000 and now 13500 give an interval of 3500, which passes the
        // one-second rule but is still rejected while loading is true, because 3500 < 5000.
        long interval = SystemClock.elapsedRealtime() - lastCheckTime;
        boolean isLoading = isLoading();
        Logger2.info("UpdateSDKImpl", "interval=" + interval + ", loading=" + isLoading);
        // 距上次检查不足 1 秒，或仍在加载且不足 5 秒时，直接结束交互
        if (interval < 1000 || (isLoading && interval < 5000))
        {
            Logger2.info("UpdateSDKImpl",
                "onInteractionEnd code=" + 3018);
            if (callback != null)
            {
                callback.onInteractionEnd(3018);
            }
            return;
        }
        // The time and the loading flag are set before the context checks, so a call that fails
        // later still blocks another call within the next second.
        lastCheckTime = SystemClock.elapsedRealtime();
        setLoading(true);
        if (context == null || context.getApplicationContext() == null)
        {
            Logger2.logError("UpdateSDKImpl", "context is invalid");
            notifyInteractionEnd(callback, 3015);
            return;
        }
        Context app = context.getApplicationContext();
        // An Activity context must not be finishing (code 3001); any other context needs the
        // draw-overlays permission before a dialog is attempted (code 3016).
        if (context instanceof Activity ? ((Activity)context).isFinishing()
            : !Settings.canDrawOverlays(context))
        {
            Logger2.logError("UpdateSDKImpl",
                context instanceof Activity ? "activity is null or finishing"
                    : "no permission draw overlays");
            showToastMessage(app, app.getString(R.string.update_get_info_fail), isShowToast,
                callback);
            notifyInteractionEnd(callback, context instanceof Activity ? 3001 : 3016);
            return;
        }
        if (resp == null)
        {
            Logger2.warn("UpdateSDKImpl", "responseInfo is invalid");
            showToastMessage(app, app.getString(R.string.update_get_info_fail), isShowToast,
                callback);
            notifyInteractionEnd(callback, 3002);
            return;
        }
        // A non-zero code from the earlier check: 4 gives the no-network toast and code 3003, and
        // any other value is treated as no new version with code 3004.
        int resultCode = resp.getResultCode();
        if (resultCode != 0)
        {
            if (resultCode == 4)
            {
                Logger2.warn("UpdateSDKImpl", "network is not available");
                showToastMessage(app, app.getString(R.string.app_list_net_not_connect_des),
                    isShowToast, callback);
                notifyInteractionEnd(callback, 3003);
                return;
            }
            showToastMessage(app, app.getString(R.string.update_no_new_version), isShowToast,
                callback);
            notifyInteractionEnd(callback, 3004);
            return;
        }
        if (appInfo == null || TextUtils.isEmpty(appInfo.getPackageName()))
        {
            Logger2.warn("UpdateSDKImpl", "appInfo is invalid");
            showToastMessage(app, app.getString(R.string.update_no_new_version), isShowToast,
                callback);
            notifyInteractionEnd(callback, 3005);
            return;
        }
        // The installed version is read again here rather than taken from the check, so a version
        // installed in the meantime yields 3006; equal codes also count as no update.
        long currentVersionCode = PackageUtils.parseVersionCode(
            PackageUtils.getVersionCode(PackageUtils.getPackageInfo(app, app.getPackageName())));
        long newVersionCode = PackageUtils.parseVersionCode(appInfo.getVersionCode());
        if (currentVersionCode >= newVersionCode)
        {
            Logger2.warn("UpdateSDKImpl",
                "currentVerCode=" + currentVersionCode + " cacheVerCode=" + newVersionCode);
            showToastMessage(app, app.getString(R.string.update_no_new_version), isShowToast,
                callback);
            notifyInteractionEnd(callback, 3006);
            return;
        }
        // The clone, not the cached AppInfo, is what goes on to the dialog, where showRemind sets
        // its download type.
        final AppInfo finalAppInfo = appInfo.clone();
        // parseAppInfo flags its results as coming from the market; a flagged info skips the
        // updater status checks and shows the dialog with its own download type.
        if (finalAppInfo.isFromAppMarket())
        {
            showRemindDialogAsync(context, finalAppInfo, isShowToast,
                finalAppInfo.getDownloadType(), callback, downloadApkCallback);
            return;
        }
        // Both the locally recorded status and the recorded version must match, as set through
        // setUpdateStatus and setUpdatingVersion, before the in-progress message ends the
        // interaction with 3014.
        if (isUpdatingStatus(updateStatus) && isUpdatingVersion(finalAppInfo.getVersionCode()))
        {
            showToastMessage(app, app.getString(R.string.update_message_updating), isShowToast,
                callback);
            notifyInteractionEnd(callback, 3014);
            return;
        }
        // When the updater cannot report status, the dialog is shown with download type 0.
        if (!DisplayUtil.isQueryStatusSupported(app))
        {
            Logger2.info("UpdateSDKImpl", "query app status not support");
            showRemindDialogDefault(context, finalAppInfo, isShowToast, callback,
                downloadApkCallback);
            return;
        }
        // The status query is a content provider call, so it runs on the background executor; the
        // dialog is posted back to the main thread afterwards.
        BackgroundExecutor.submit(() -> handleAppStatusAndUpdate(finalAppInfo, app, isShowToast,
            callback,
            context, downloadApkCallback));
    }

    /**
     * Posted through MainThreadExecutor by showRemindDialogAsync. It dismisses a previous dialog
     * that is still showing, sets the download type on the given AppInfo and shows the new dialog,
     * keeping only a weak reference to it. A failure while dismissing is logged and ignored; a
     * failure while showing toasts the fail message and ends the interaction with 3017.
     */
    private static void showRemind(AppInfo appInfo, int downloadType, Context context,
        boolean isShowToast, UpdateListenerAdapter callback, DownloadCallback downloadApkCallback)
    {
        try
        {
            if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isShowing())
            {
                Logger2.info("UpdateSDKImpl", "dismiss last dialog");
                dialogRef.get().dismiss();
            }
        }
        catch (Throwable t)
        {
            Logger2.warn("UpdateSDKImpl", "dismiss dialog catch error," + t);
        }

        try
        {
            appInfo.setDownloadType(downloadType);
            Dialog dialog = DialogManager.showUpdateDialog(context, appInfo, isShowToast, callback,
                downloadApkCallback);
            dialogRef = new WeakReference<>(dialog);
        }
        catch (Throwable t)
        {
            Logger2.logException("UpdateSDKImpl", "showRemind error", t);
            String message = context.getApplicationContext().getString(
                R.string.update_get_info_fail);
            showToastMessage(context.getApplicationContext(), message, isShowToast, callback);
            notifyInteractionEnd(callback, 3017);
        }
    }

    /**
     * Runs on the background executor. Here context is the application context, used for the
     * provider query and toasts, and activityContext is the caller's original context, used for
     * the dialog and the download.
     */
    private static void handleAppStatusAndUpdate(AppInfo appInfo, Context context,
        boolean isShowToast, UpdateListenerAdapter callback, Context activityContext,
        DownloadCallback downloadApkCallback)
    {
        int downloadType = appInfo.getDownloadType();
        Bundle bundle = queryAppUpdateStatus(context);
        if (bundle != null)
        {
            int resultCode = bundle.getInt("resultCode", -1);
            Logger2.info("UpdateSDKImpl", "queryAppUpdateStatus result=" + resultCode);
            boolean sdkInitiatedUpdate = bundle.getBoolean("SDK_INITIATED_UPDATE", false);
            int state = bundle.getInt("APP_UPDATE_STATUS", -1);
            long updateVersion = bundle.getLong("APP_UPDATE_VERSION", -1L);
            // Status 2012 keeps the AppInfo's own download type; any other status lets the
            // provider's APP_UPDATE_DOWNLOAD_TYPE override it, and the current value is used when
            // that key is absent.
            if (state != 2012)
            {
                downloadType = bundle.getInt("APP_UPDATE_DOWNLOAD_TYPE", downloadType);
            }
            boolean supportMobileNet = bundle.getBoolean("supportMobileNet", false);
            Logger2.info("UpdateSDKImpl",
                "sdkInitiatedUpdate=" + sdkInitiatedUpdate + " state=" + state
                    + " updateVersion=" + updateVersion + " downloadType=" + downloadType
                    + " supportMobileNet=" + supportMobileNet);
            // An update started by this SDK, in an updating state and for exactly the offered
            // version, is treated as already running: the user is told, the interaction ends with
            // 3014 and startDownload is called instead of showing a dialog. Example: updateVersion
            // 120 matches the code "120" through String.valueOf, but not "0120".
            if (sdkInitiatedUpdate && isUpdatingStatus(state) && String.valueOf(updateVersion)
                .equals(appInfo.getVersionCode()))
            {
                showToastMessage(context, context.getString(R.string.update_message_updating),
                    isShowToast, callback);
                notifyInteractionEnd(callback, 3014);
                DialogManager.startDownload(activityContext, false, appInfo, supportMobileNet,
                    callback, downloadApkCallback);
                return;
            }
        }
        else
        {
            Logger2.warn("UpdateSDKImpl", "bundle is null");
        }
        // A null bundle, or any case that does not match above, ends in the reminder dialog with
        // the resolved download type.
        showRemindDialogAsync(activityContext, appInfo, isShowToast, downloadType, callback,
            downloadApkCallback);
    }

    /**
     * Builds a code 0 response and caches the AppInfo in latestMarketInfo before invoking the
     * callback, so a handleUpdateWithAppMarket call made from inside the callback already sees it.
     * Forced is true only for the exact string "Y".
     */
    private static void notifyNewVersion(AppInfo appInfo, UpdateCallback callback)
    {
        Logger2.info("UpdateSDKImpl", "find new version, " + appInfo.getVersionCode());
        AppResponseInfo resp = new AppResponseInfo(0, "", appInfo.getVersionCode(),
            appInfo.getVersionName(), AppInfoStore.getPackageSize(appInfo),
            appInfo.getDescription(), "Y".equals(appInfo.getForced()));
        latestMarketInfo = appInfo;
        if (callback != null)
        {
            callback.onCall(resp);
        }
    }

    /**
     * Callback must be non-null; showToastMessage posts this only when it is.
     */
    private static void showToast(UpdateListenerAdapter callback, String message)
    {
        callback.onToastShow(message);
    }

    /**
     * <p>没有比本地更新的版本时返回 true</p>
     */
    private static boolean checkVersionInvalid(AppInfoResponse appInfoData, long localVersion)
    {
        if (appInfoData == null)
        {
            Logger2.info("UpdateSDKImpl", "appInfoData is null");
            return true;
        }
        if (appInfoData.getData() == null)
        {
            Logger2.info("UpdateSDKImpl", "appInfoData data is null");
            return true;
        }
        if (appInfoData.getData().isEmpty())
        {
            Logger2.info("UpdateSDKImpl", "appInfoData data is empty");
            return true;
        }
        // Only the first element of the data list is considered; any further entries are ignored.
        AppInfo appInfo = appInfoData.getData().get(0);
        String verCode = appInfo.getVersionCode();
        if (TextUtils.isEmpty(verCode))
        {
            Logger2.info("UpdateSDKImpl", "appInfoData verCode is empty");
            return true;
        }
        // Example: with localVersion 100, a parsed server code of 100 returns true and 101 returns
        // false.
        long newVerCode = PackageUtils.parseVersionCode(verCode);
        if (localVersion >= newVerCode)
        {
            Logger2.info("UpdateSDKImpl",
                "newVerCode=" + newVerCode + " localVersion=" + localVersion);
            return true;
        }
        return false;
    }

    /**
     * Same provider pattern as queryAppUpdateStatus but against the market URI, also sending
     * sdkType "open". Null from here, either no provider or an error, makes
     * checkMarketUpdateInternal fall back to the network request.
     */
    private static Bundle queryAppMarketUpdateInfo(Context context)
    {
        Bundle bundle = null;
        ContentProviderClient client = null;
        try
        {
            Uri uri = Uri.parse(context.getString(R.string.app_market_provider_uri_string));
            client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null)
            {
                return null;
            }
            Bundle request = new Bundle();
            request.putString("packageName", context.getPackageName());
            request.putString("sdkVersion", String.valueOf(SdkInfo.VERSION));
            request.putString("sdkType", "open");

            bundle = client.call("queryAppUpdateInfo", "", request);
        }
        catch (Throwable e)
        {
            Logger2.logError("UpdateSDKImpl", "queryUpdateFromAppMarket error  " + e.toString());
        }
        finally
        {
            DisplayUtil.closeQuietly(client);
        }
        return bundle;
    }

    /**
     * Maps the JSON keys to AppInfo fields and marks the result as market-sourced and not silent.
     * A patchInfo object switches the download type to 1 and records only the patch size. A parse
     * failure, including a null result, is logged and returns an AppInfo holding whatever fields
     * were set before it, never null.
     */
    private static AppInfo parseAppInfo(String result)
    {
        AppInfo appInfo = new AppInfo();
        try
        {
            JSONObject data = new JSONObject(result);
            appInfo.setAppName(JsonKit.optString(data, "appName"));
            appInfo.setPackageName(JsonKit.optString(data, "pkgName"));
            appInfo.setVersionCode(JsonKit.optString(data, "versionCode"));
            appInfo.setVersionName(JsonKit.optString(data, "versionName"));
            appInfo.setIconUrl(JsonKit.optString(data, "iconAddr"));
            appInfo.setDescription(JsonKit.optString(data, "desc"));
            appInfo.setApkSize(JsonKit.optLong(data, "apkSize"));
            appInfo.setForced(JsonKit.optString(data, "forced"));
            appInfo.setPackageChannel(JsonKit.optString(data, "pkgChannel"));
            appInfo.setSubChannel(JsonKit.optString(data, "subChannel"));
            appInfo.setSilent(false);
            appInfo.setFromAppMarket(true);
            JSONObject patchObject = JsonKit.optJSONObject(data, "patchInfo");
            if (patchObject != null)
            {
                PatchInfo patchInfo = new PatchInfo();
                appInfo.setPatchInfo(patchInfo);
                appInfo.setDownloadType(1);
                patchInfo.setPatchSize(JsonKit.optLong(patchObject, "patchSize"));
            }
        }
        catch (Throwable e)
        {
            Logger2.logError("UpdateSDKImpl", "parseAppInfo error " + e);
        }
        return appInfo;
    }

    /**
     * Runs on the background executor. Order: market installed (else 10), network available (else
     * 4), then the provider query when supported; an unsupported query, a null bundle or result
     * code 6 falls back to AppMarketDetailRequest.
     */
    private static void checkMarketUpdateInternal(Context context,
        UpdateCallback callback)
    {
        Context app = context.getApplicationContext();
        if (!DisplayUtil.isAppMarketInstalled(app))
        {
            Logger2.warn("UpdateSDKImpl", "app market is not installed");
            if (callback != null)
            {
                callback.onCall(new AppResponseInfo(10));
            }
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(app))
        {
            Logger2.warn("UpdateSDKImpl", "network is not available");
            if (callback != null)
            {
                callback.onCall(new AppResponseInfo(4));
            }
            return;
        }
        if (DisplayUtil.isQueryUpdateSupported(app))
        {
            Logger2.info("UpdateSDKImpl", "queryUpdateFromAppMarket");
            Bundle bundle = queryAppMarketUpdateInfo(app);
            if (bundle != null)
            {
                int code = bundle.getInt("resultCode", -1);
                String message = bundle.getString("resultMessage");
                String result = bundle.getString("resultData");
                Logger2.info("UpdateSDKImpl", "result code=" + code + " message=" + message);
                // Code 6 is the only bundle result that reaches the network request; 0 parses
                // resultData as a new version, and any other code is passed through with its
                // message and clears the cache.
                if (code != 6)
                {
                    if (code == 0)
                    {
                        AppInfo appInfo = parseAppInfo(result);
                        notifyNewVersion(appInfo, callback);
                    }
                    else
                    {
                        latestMarketInfo = null;
                        if (callback != null)
                        {
                            callback.onCall(new AppResponseInfo(code, message));
                        }
                    }
                    return;
                }
            }
            else
            {
                Logger2.warn("UpdateSDKImpl", "query update from app market, bundle is null");
            }
        }
        // Fallback path: any rejection by checkVersionInvalid reports code 1, with either a fixed
        // message or the response's own code and message.
        long localVersion = PackageUtils.parseVersionCode(
            PackageUtils.getVersionCode(PackageUtils.getPackageInfo(context, context.getPackageName())));
        Logger2.info("UpdateSDKImpl", "request app info form app market, " + localVersion);
        AppInfoResponse appInfoData = AppMarketDetailRequest.requestAppInfo(app, app.getPackageName());
        if (checkVersionInvalid(appInfoData, localVersion))
        {
            latestMarketInfo = null;
            String message = appInfoData == null ? "appInfoData is null"
                : "respondCode:" + appInfoData.getRespondCode() + ", msg:" + appInfoData.getMessage();
            Logger2.info("UpdateSDKImpl", "code=1 " + message);
            if (callback != null)
            {
                callback.onCall(new AppResponseInfo(1, message));
            }
            return;
        }
        AppInfo appInfo = appInfoData.getData().get(0);
        notifyNewVersion(appInfo, callback);
    }

    /**
     * Reads latestMarketInfo, so without a prior successful market check handleUpdate ends with
     * 3005; no download callback is passed on this route.
     */
    public static void handleUpdateWithAppMarket(Context context, boolean isShowToast,
        AppResponseInfo resp, UpdateListenerAdapter callback)
    {
        Logger2.info("UpdateSDKImpl", "handleUpdateWithAppMarket");
        handleUpdate(context, isShowToast, resp, latestMarketInfo, callback, null);
    }

    /**
     * Feeds the isUpdatingStatus check in handleUpdate; only the four codes listed there count as
     * updating.
     */
    public static void setUpdateStatus(int status)
    {
        updateStatus = status;
    }

    /**
     * Same as the market route, but reads latestSystemInfo and passes the download callback
     * through to the dialog or startDownload.
     */
    public static void handleUpdateWithSystemUpdater(Context context, boolean isShowToast,
        AppResponseInfo resp, UpdateListenerAdapter callback, DownloadCallback downloadApkCallback)
    {
        Logger2.info("UpdateSDKImpl", "handleUpdateWithSystemUpdater");
        handleUpdate(context, isShowToast, resp, latestSystemInfo, callback, downloadApkCallback);
    }

    public static boolean isLoading()
    {
        return loading;
    }

    public static boolean isUpdatingVersion(String newVersion)
    {
        Logger2.info("UpdateSDKImpl",
            "updating version=" + updatingVersion + " newVersion=" + newVersion);
        // An unset or empty updatingVersion never matches, and the comparison is exact string
        // equality.
        return !TextUtils.isEmpty(updatingVersion) && updatingVersion.equals(newVersion);
    }

    public static boolean isUpdatingStatus(int status)
    {
        Logger2.info("UpdateSDKImpl", "current status=" + status);
        // -1, the default of updateStatus and of a missing APP_UPDATE_STATUS key, is not among
        // these codes.
        return 2009 == status
            || 2003 == status
            || 2004 == status
            || 2011 == status;
    }

    /**
     * The callback gets the message on the main thread and the system toast is shown only when
     * isShowToast is set; either, both or neither may happen.
     */
    public static void showToastMessage(Context context, String toastMessage, boolean isShowToast,
        UpdateListenerAdapter callback)
    {
        if (callback != null)
        {
            MainThreadExecutor.post(() -> showToast(callback, toastMessage));
        }
        if (isShowToast)
        {
            ToastUtils.showToast(context, toastMessage);
        }
    }

    /**
     * Each rejecting exit from handleUpdate other than the throttle goes through here, which is
     * what clears loading for the next call.
     */
    public static void notifyInteractionEnd(UpdateListenerAdapter callback, int code)
    {
        Logger2.info("UpdateSDKImpl", "onInteractionEnd code=" + code);
        if (callback != null)
        {
            callback.onInteractionEnd(code);
        }
        setLoading(false);
    }

    public static void setLoading(boolean isLoading)
    {
        loading = isLoading;
    }

    public static void showRemindDialogAsync(Context context, AppInfo appInfo, boolean isShowToast,
        int downloadType, UpdateListenerAdapter callback, DownloadCallback downloadApkCallback)
    {
        // The caller returns at once; showRemind runs later from the posted task.
        MainThreadExecutor.post(() -> showRemind(appInfo, downloadType, context, isShowToast,
            callback, downloadApkCallback));
    }

    public static void showRemindDialogDefault(Context context, AppInfo appInfo,
        boolean isShowToast, UpdateListenerAdapter callback, DownloadCallback downloadApkCallback)
    {
        // Download type 0 replaces whatever type the AppInfo carries.
        showRemindDialogAsync(context, appInfo, isShowToast, 0, callback, downloadApkCallback);
    }

    /**
     * Runs on the background executor. Order: updater version supported (else 10), updater not
     * stopped by the user (else 23), network available (else 4), then the detail request. A
     * rejection by checkVersionInvalid gives code 1 and clears latestSystemInfo; unlike the market
     * route, no provider is queried first.
     */
    private static void checkSystemUpdaterInternal(Context context,
        UpdateCallback callback)
    {
        Context app = context.getApplicationContext();
        // Logs the installed updater package's version code before the support check, for
        // diagnosis only.
        Logger2.info("UpdateSDKImpl",
            "updater version:" + PackageUtils.getVersionCode(
                PackageUtils.getPackageInfo(app, "com.hihonor.systemappsupdater")));
        if (!DisplayUtil.isUpdaterVersionSupported(app))
        {
            Logger2.warn("UpdateSDKImpl", "updater version is not support");
            if (callback != null)
            {
                callback.onCall(new AppResponseInfo(10));
            }
            return;
        }
        if (DisplayUtil.isUpdaterStopped(app))
        {
            Logger2.warn("UpdateSDKImpl", "updater is stopped by user");
            if (callback != null)
            {
                callback.onCall(new AppResponseInfo(23));
            }
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(app))
        {
            Logger2.warn("UpdateSDKImpl", "network is not available");
            if (callback != null)
            {
                callback.onCall(new AppResponseInfo(4));
            }
            return;
        }
        long localVersion = PackageUtils.parseVersionCode(
            PackageUtils.getVersionCode(PackageUtils.getPackageInfo(context, context.getPackageName())));
        Logger2.info("UpdateSDKImpl",
            "request app info form system updater, localVersion=" + localVersion);
        AppInfoResponse resp = UpdaterAppDetailRequest.requestAppInfo(app, app.getPackageName());
        if (checkVersionInvalid(resp, localVersion))
        {
            latestSystemInfo = null;
            String message = resp == null ? "appInfoData is null"
                : "respondCode:" + resp.getRespondCode() + ", msg:" + resp.getMessage();
            Logger2.info("UpdateSDKImpl", "code=1 " + message);
            if (callback != null)
            {
                callback.onCall(new AppResponseInfo(1, message));
            }
            return;
        }

        AppInfo appInfo = resp.getData().get(0);
        Logger2.info("UpdateSDKImpl", "find new version, " + appInfo.getVersionCode());
        // Same response shape as notifyNewVersion, cached in latestSystemInfo before the callback
        // runs.
        AppResponseInfo respResult = new AppResponseInfo(0, "", appInfo.getVersionCode(),
            appInfo.getVersionName(), AppInfoStore.getPackageSize(appInfo),
            appInfo.getDescription(), "Y".equals(appInfo.getForced()));
        latestSystemInfo = appInfo;
        if (callback != null)
        {
            callback.onCall(respResult);
        }
    }
}
