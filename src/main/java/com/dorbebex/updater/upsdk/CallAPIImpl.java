/*
 * Forwards update requests from the hosting app to a system updater reached through a content
 * provider, and hands each result back through caller callbacks. Each public entry point first
 * runs its guards on the calling thread: null context, repeated taps, feature support and whether
 * the updater was stopped. A failed guard answers synchronously with a result code. Otherwise the
 * provider call runs on a worker thread, and `parseResult` turns the returned bundle into an
 * `AppResponseInfo` that is posted to the main thread. Check requests carry an increasing request
 * ID, and `cancelUpdateRemind` raises a cancel mark, so a pending check can be dropped at several
 * points before it shows anything.
 */
package com.dorbebex.updater.upsdk;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import app.update.AppResponseInfo;
import app.update.DownloadCallback;
import app.update.UpdateCallback;
import app.updater.api.CommandCallback;
import app.updater.api.UpdateApi;
import app.updater.info.SdkInfo;
import app.updater.sdk.BackgroundExecutor;
import app.updater.sdk.DisplayUtil;
import app.updater.sdk.Logger2;
import app.updater.sdk.PackageUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class CallAPIImpl implements UpdateApi
{
    private static final String TAG = "CallAPIImpl";

    /**
     * Incremented once per `startCheck` call under `lock`, so each check gets a unique, rising
     * request ID starting at 1.
     */
    private final AtomicInteger requestCounter = new AtomicInteger();

    /**
     * Highest request ID that has been cancelled. Any request whose ID is less than or equal to it
     * counts as cancelled, while later requests are not affected.
     */
    private final AtomicInteger cancelCounter = new AtomicInteger();

    /**
     * Guards the two counters together, and also wraps the cancel-sensitive UI actions so that a
     * cancel cannot slip in between the cancel test and showing a view.
     */
    private final Object lock = new Object();

    /**
     * Lazily created in `getExecutor`. It runs the check and query provider calls, while the
     * download and update paths use `BackgroundExecutor` instead.
     */
    private ExecutorService executor;

    /**
     * Lazily bound to the main looper in `getMainHandler`, so results from worker threads reach
     * callbacks on the UI thread.
     */
    private Handler mainHandler;

    /**
     * Private, so the only instance is the one built by `InstanceHolder`, which logs the SDK
     * version once at creation.
     */
    private CallAPIImpl()
    {
        Logger2.info(TAG, "version=" + SdkInfo.version);
    }

    /**
     * 检查应用是否可以更新，并下载安装包
     */
    @Override
    public void startAppUpdateAndInstall(Context context, boolean showAgreementWindow, UpdateCallback callback)
    {
        // Guards run in a fixed order and stop at the first failure, answering on the caller's
        // thread with a single result code: here code 2 for a null context, 9 for a repeated tap,
        // and 23 when the updater is stopped.
        if (context == null)
        {
            if (callback != null)
            {
                callback.onCall(new AppResponseInfo(2));
            }
            return;
        }
        if (DisplayUtil.isFastClick(3002))
        {
            if (callback != null)
            {
                callback.onCall(new AppResponseInfo(9));
            }
            return;
        }
        if (DisplayUtil.isUpdaterStopped(context))
        {
            Logger2.warn(TAG, "updater is stopped by user");
            if (callback != null)
            {
                callback.onCall(new AppResponseInfo(23));
            }
            return;
        }
        // Captures the caller's context in the task, and `doStartAppUpdateAndInstall` switches to
        // the application context before doing any work.
        getExecutor().execute(() -> doStartAppUpdateAndInstall(context, showAgreementWindow, callback));
    }

    @Override
    public boolean isUpdateServiceStopped(Context context)
    {
        // True when `PackageUtils` does not report `MarkAppCanUpdateService` as running.
        return !PackageUtils.isServiceRunning(context, MarkAppCanUpdateService.class);
    }

    /**
     * 检查应用是否可以更新, 并显示检查结果给用户
     */
    @Override
    public void checkUpdateAndShowRemind(Activity activity, boolean showAgreementWindow, boolean autoCheck,
        boolean showLoadingView, UpdateCallback callback)
    {
        // A finishing activity is rejected up front because later steps may start activities from
        // it.
        if (activity == null || activity.isFinishing())
        {
            Logger2.warn(TAG, "checkUpdateAndShowRemind, activity is null or is finishing");
            if (callback != null)
            {
                callback.onCall(new AppResponseInfo(2));
            }
            return;
        }
        if (DisplayUtil.isFastClick(3003))
        {
            Logger2.info(TAG, "checkUpdateAndShowRemind, fast click");
            if (callback != null)
            {
                callback.onCall(new AppResponseInfo(9));
            }
            return;
        }
        // Support is checked against the application context, so the answer does not depend on
        // which activity made the call.
        if (!DisplayUtil.isUpdateRemindSupported(activity.getApplicationContext()))
        {
            Logger2.info(TAG, "checkDirectedVersion, update remind not support");
            if (callback != null)
            {
                callback.onCall(new AppResponseInfo(10));
            }
            return;
        }
        if (DisplayUtil.isUpdaterStopped(activity.getApplicationContext()))
        {
            Logger2.warn(TAG, "updater is stopped by user");
            if (callback != null)
            {
                callback.onCall(new AppResponseInfo(23));
            }
            return;
        }
        // Update type 0 with request version -1 marks a plain update check, as opposed to the
        // directed check below, which passes type 1 and a caller-given version.
        startCheck(activity, autoCheck, showLoadingView, callback, 0, -1,
            showAgreementWindow);
    }

    @Override
    public boolean setUpdateServiceEnabled(Context context, boolean enabled)
    {
        return PackageUtils.setServiceEnabled(context, MarkAppCanUpdateService.class, !enabled);
    }

    /**
     * 检查指定版本应用是否可以更新
     */
    @Override
    public void checkDirectedVersion(Activity activity, boolean showAgreementWindow, boolean autoCheck,
        boolean showLoadingView, long requestVersion, UpdateCallback callback)
    {
        if (activity == null || activity.isFinishing())
        {
            Logger2.warn(TAG, "checkDirectedVersion, activity is null or is finishing");
            if (callback != null)
            {
                callback.onCall(new AppResponseInfo(2));
            }
            return;
        }
        if (DisplayUtil.isFastClick(3003))
        {
            Logger2.info(TAG, "checkDirectedVersion, fast click");
            if (callback != null)
            {
                callback.onCall(new AppResponseInfo(9));
            }
            return;
        }
        // Taken once and reused for both the support test and the stopped test.
        Context context = activity.getApplicationContext();
        if (!DisplayUtil.isDirectedVersionSupported(context))
        {
            Logger2.info(TAG, "checkDirectedVersion, update directed version not support");
            if (callback != null)
            {
                callback.onCall(new AppResponseInfo(10));
            }
            return;
        }
        if (DisplayUtil.isUpdaterStopped(context))
        {
            Logger2.warn(TAG, "updater is stopped by user");
            if (callback != null)
            {
                callback.onCall(new AppResponseInfo(23));
            }
            return;
        }
        // Passes type 1 and the requested version, which `handleCheckUpdate` sends to the provider
        // as `KEY_UPDATE_TYPE` and `KEY_REQ_DIRECTED_VERSION`.
        startCheck(activity, autoCheck, showLoadingView, callback, 1,
            requestVersion, showAgreementWindow);
    }

    /**
     * 更新并监测指定的任务进度
     */
    @Override
    public void updateAndMonitorProgress(Context context, boolean showAgreementWindow, boolean supportMobileNet,
        DownloadCallback downloadCallback)
    {
        if (context == null)
        {
            if (downloadCallback != null)
            {
                downloadCallback.onCall(new AppResponseInfo(2));
            }
            return;
        }
        if (DisplayUtil.isFastClick(3002))
        {
            if (downloadCallback != null)
            {
                downloadCallback.onCall(new AppResponseInfo(9));
            }
            return;
        }
        // Same guard order as the other entry points, but failures go to the `DownloadCallback`,
        // and code 10 means the monitoring feature is reported unsupported.
        if (!DisplayUtil.isUpdateAndMonitorSupported(context.getApplicationContext()))
        {
            if (downloadCallback != null)
            {
                downloadCallback.onCall(new AppResponseInfo(10));
            }
            return;
        }
        if (DisplayUtil.isUpdaterStopped(context.getApplicationContext()))
        {
            Logger2.warn(TAG, "updater is stopped by user");
            if (downloadCallback != null)
            {
                downloadCallback.onCall(new AppResponseInfo(23));
            }
            return;
        }
        // Runs on the shared `BackgroundExecutor` rather than this class's two-thread pool, so
        // long update calls do not hold up checks and queries.
        BackgroundExecutor.getInstance().execute(() -> doUpdateAndMonitorProgress(context, supportMobileNet,
            showAgreementWindow, downloadCallback));
    }

    @Override
    public void updateOtherApp(Context context, String pkgName, boolean showAgreementWindow, boolean supportMobileNet,
        DownloadCallback downloadCallback)
    {
        if (context == null)
        {
            if (downloadCallback != null)
            {
                downloadCallback.onCall(new AppResponseInfo(2));
            }
            return;
        }
        // Unlike the own-app paths, there is no repeated-tap guard here. Only the context, the
        // updater version support and the stopped state are tested.
        if (!DisplayUtil.isUpdaterVersionSupported(context.getApplicationContext()))
        {
            if (downloadCallback != null)
            {
                downloadCallback.onCall(new AppResponseInfo(10));
            }
            return;
        }
        if (DisplayUtil.isUpdaterStopped(context))
        {
            Logger2.warn(TAG, "updater is stopped by user");
            if (downloadCallback != null)
            {
                downloadCallback.onCall(new AppResponseInfo(23));
            }
            return;
        }
        BackgroundExecutor.getInstance().execute(
            () -> doUpdateOtherApp(context, pkgName, supportMobileNet, showAgreementWindow, downloadCallback));
    }

    /**
     * Asks the provider to update another package. The callback is registered with `UpdateMonitor`
     * first, and `onUpdateFinished` is triggered when the reply code is 0 or 3.
     */
    private void doUpdateOtherApp(Context context, String appPkgName, boolean supportMobileNet,
        boolean showAgreementWindow, DownloadCallback downloadCallback)
    {
        Bundle resultBundle;
        String msg = null;
        ContentProviderClient client = null;
        Context appContext = context.getApplicationContext();
        try
        {
            // The provider authority comes from a string resource, so the target provider is
            // chosen by resources rather than in code.
            String authority = appContext.getString(R.string.sys_updater_provider_uri_string);
            Uri uri = Uri.parse(authority);
            // An unstable client is used, so a crash of the provider process surfaces as an
            // exception in the catch below rather than taking this process down.
            client = appContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client != null)
            {
                Bundle bundle = new Bundle();
                bundle.putString("packageName", appPkgName);
                bundle.putString("sdkVersion", String.valueOf(SdkInfo.version));
                bundle.putBoolean("supportMobileNet", supportMobileNet);
                if (showAgreementWindow)
                {
                    // The agreement callback binder is only attached when the caller wants the
                    // agreement window, but the flag itself is always sent.
                    attachRequestCallback(bundle, context);
                }
                bundle.putBoolean("KEY_SHOW_AGREEMENT", showAgreementWindow);
                // Registration happens before the provider call, so the monitor already knows the
                // callback for this package when the provider answers.
                UpdateMonitor.getInstance().registerCallback(appPkgName, downloadCallback, bundle);
                resultBundle = client.call("updateOtherApp", "", bundle);
            }
            else
            {
                // No client means no provider answered, and `parseResult` then reports code 14.
                resultBundle = null;
            }
        }
        catch (Throwable error)
        {
            // A throw yields code 13 with the exception text, because `msg` is non-empty when
            // `parseResult` runs.
            resultBundle = null;
            msg = error.toString();
            Logger2.error(TAG, "updateAndMonitorProgress provider call error " + msg);
        }
        finally
        {
            // Runs on both success and failure, so the client acquired above is always handed to
            // `closeClient`, including when it is null.
            DisplayUtil.closeClient(client);
        }
        // The result is built on the worker thread and then delivered on the main thread through
        // the handler.
        AppResponseInfo info = parseResult(resultBundle, msg);
        if (downloadCallback != null)
        {
            getMainHandler().post(() -> postUpdateResult(downloadCallback, info));
        }
        int code = info.getResultCode();
        // Only reply codes 0 and 3 go on to `onUpdateFinished`. For example, a reply of 14 from a
        // missing provider skips it.
        if (code == 0 || 3 == code)
        {
            // Blocks this background worker for half a second before notifying the monitor.
            SystemClock.sleep(500);
            UpdateMonitor.getInstance().onUpdateFinished(context);
        }
    }

    /**
     * 更新并监测指定的任务进度
     */
    private void doUpdateAndMonitorProgress(Context context, boolean supportMobileNet, boolean showAgreementWindow,
        DownloadCallback downloadCallback)
    {
        Bundle resultBundle = null;
        String msg = null;
        ContentProviderClient client = null;
        Context appContext = context.getApplicationContext();
        String appPkgName = appContext.getPackageName();
        // Version data is read before the try, so a failure here is not caught by the catch below
        // and ends the task with no callback.
        PackageInfo info = PackageUtils.getPackageInfo(context.getApplicationContext(), appPkgName);
        String versionCode = PackageUtils.getVersionCode(info);
        String versionName = PackageUtils.getVersionName(info);
        try
        {
            String authority = appContext.getString(R.string.sys_updater_provider_uri_string);
            Uri uri = Uri.parse(authority);
            client = appContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client != null)
            {
                Bundle bundle = new Bundle();
                bundle.putString("packageName", appPkgName);
                bundle.putString("versionCode", versionCode);
                bundle.putString("versionName", versionName);
                bundle.putString("sdkVersion", String.valueOf(SdkInfo.version));
                bundle.putBoolean("supportMobileNet", supportMobileNet);
                if (showAgreementWindow)
                {
                    attachRequestCallback(bundle, context);
                }
                bundle.putBoolean("KEY_SHOW_AGREEMENT", showAgreementWindow);
                UpdateMonitor.getInstance().registerCallback(appPkgName, downloadCallback, bundle);
                // The method name "updateAndMonitorProgress" together with the bundle is what the
                // provider acts on. The empty string is the `arg` parameter of
                // `ContentProviderClient.call`.
                resultBundle = client.call("updateAndMonitorProgress", "", bundle);
            }
        }
        catch (Throwable error)
        {
            msg = error.toString();
            Logger2.error(TAG, "updateAndMonitorProgress provider call error " + msg);
        }
        finally
        {
            DisplayUtil.closeClient(client);
        }
        // Same tail as `doUpdateOtherApp`: post the parsed result, then for codes 0 and 3 sleep
        // 500 ms and call `onUpdateFinished`.
        AppResponseInfo respInfo = parseResult(resultBundle, msg);
        if (downloadCallback != null)
        {
            getMainHandler().post(() -> postMonitorResult(downloadCallback, respInfo));
        }
        int code = respInfo.getResultCode();
        if (code == 0 || 3 == code)
        {
            SystemClock.sleep(500);
            UpdateMonitor.getInstance().onUpdateFinished(context);
        }
    }

    /**
     * Decides whether `requestID` was cancelled. When it was not, it runs `cancelAction` while
     * still holding `lock`, so the action and any cancel are strictly ordered. When it was, it
     * reports code 11 to the callback on the current thread.
     */
    private boolean checkCancelled(int requestID, UpdateCallback callback, Runnable cancelAction)
    {
        boolean result = false;
        synchronized (lock)
        {
            // Example: after requests 1 and 2 start and a cancel sets the mark to 2, IDs 1 and 2
            // test as cancelled, while a later request 3 does not, since 3 > 2.
            result = (requestID <= cancelCounter.get());
            // Runs only for live requests, so a cancelled request never opens the loading view or
            // the remind view.
            if (!result && cancelAction != null)
            {
                cancelAction.run();
            }
        }
        // The callback is called outside the lock and without going through the main handler. When
        // reached from `handleCheckUpdate`, it therefore runs on the executor thread.
        if (result)
        {
            if (callback != null)
            {
                callback.onCall(new AppResponseInfo(11));
            }
        }
        return result;
    }

    private void attachRequestCallback(Bundle bundle, Context context)
    {
        // Held weakly because the binder may be invoked by the provider after this call returns.
        // If the context has been collected by then, `ref.get()` yields null, and
        // `showAgreementSignView` logs and returns.
        WeakReference<Context> ref = new WeakReference<>(context);
        // `putBinder` requires an `IBinder`, so this anonymous `CommandCallback` travels to the
        // provider as a binder the provider can call back on.
        bundle.putBinder("KEY_REQUEST_CALLBACK", new CommandCallback()
        {
            @Override
            public void doCommand(int code, String data)
            {
                Logger2.info(TAG, "doCommand code=" + code + " data=" + data);
                // Only command 6201 leads to an action, which opens the agreement sign view. Every
                // other code is only logged.
                if (6201 == code)
                {
                    showAgreementSignView(ref.get());
                }
            }
        });
    }

    /**
     * Maps a provider reply, or its absence, to an `AppResponseInfo`.
     */
    private AppResponseInfo parseResult(Bundle bundle, String errMsg)
    {
        // A null bundle gives code 14 with "result bundle is null", unless an error message was
        // captured, in which case it gives code 13 with that message. For example, a null bundle
        // with an empty message still gives 14.
        if (bundle == null)
        {
            int code = 14;
            String tmpErrMsg = "result bundle is null";
            if (!TextUtils.isEmpty(errMsg))
            {
                // 调用contentResolver.call有异常
                code = 13;
                tmpErrMsg = errMsg;
            }
            Logger2.info(TAG, "parseResult code=" + code + " msg=" + tmpErrMsg);
            return new AppResponseInfo(code, tmpErrMsg);
        }
        else
        {
            // A bundle without "resultCode" reads as -1 and falls to the plain branch.
            int resultCode = bundle.getInt("resultCode", -1);
            Logger2.info(TAG, "result code=" + resultCode);
            if (resultCode == 0)
            {
                String versionCode = bundle.getString("versionCode");
                String versionName = bundle.getString("versionName");
                long apkSize = bundle.getLong("apkSize");
                String desc = bundle.getString("desc");
                // The force flag is true only for the exact string "Y". A missing value or "y"
                // gives false.
                boolean isForce = "Y".equals(bundle.getString("force"));
                String appName = bundle.getString("appName");
                String apkUrl = bundle.getString("apkUrl");
                String iconUrl = bundle.getString("iconUrl");
                // Missing numeric keys read as 0 through the `Bundle` getter defaults, for example
                // `apkSize` and `appInfoType`.
                int infoType = bundle.getInt("appInfoType");
                return new AppResponseInfo(resultCode, "success", versionCode, versionName, apkSize, desc, isForce,
                    appName, apkUrl, iconUrl, infoType);
            }
            else
            {
                // Any non-zero code carries only the code, with no version or app details.
                return new AppResponseInfo(resultCode);
            }
        }
    }

    /**
     * Worker-thread body of a check. It tests cancellation before the provider call and again
     * after it, queries the provider, posts the result, and then, inside the lock, shows the
     * remind view unless the request is now cancelled.
     */
    private void handleCheckUpdate(int requestID, UpdateCallback callback, Activity activity, String packageName,
        boolean autoCheck, int updateType, long requestVersion, boolean showAgreementWindow)
    {
        // 第一次取消
        if (checkCancelled(requestID, callback, null))
        {
            Logger2.info(TAG, "on cancel, before request");
            return;
        }
        // Stays null when no client is available or the call throws. In both cases the remind path
        // below sees `respCode` -1.
        Bundle resultBundle = null;
        String msg = null;
        ContentProviderClient client = null;
        // The application context is used for the provider and is also handed to
        // `attachRequestCallback`, so an agreement view opened from this path takes the new-task
        // branch of `showAgreementSignView`.
        Context context = activity.getApplicationContext();
        try
        {
            String authority = context.getString(R.string.sys_updater_provider_uri_string);
            Uri uri = Uri.parse(authority);
            client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client != null)
            {
                Bundle bundle = new Bundle();
                bundle.putString("packageName", packageName);
                // 自动检查或手动检查
                bundle.putBoolean("autoCheck", autoCheck);
                bundle.putString("sdkVersion", String.valueOf(SdkInfo.version));
                bundle.putInt("KEY_UPDATE_TYPE", updateType);
                bundle.putLong("KEY_REQ_DIRECTED_VERSION", requestVersion);
                // 是否主动展示隐私授权签署界面
                bundle.putBoolean("KEY_SHOW_AGREEMENT", showAgreementWindow);
                if (showAgreementWindow)
                {
                    attachRequestCallback(bundle, context);
                }
                resultBundle = client.call("queryAppUpdateInfo", "", bundle);
            }
        }
        catch (Throwable error)
        {
            msg = error.toString();
            Logger2.error(TAG, "handleCheckUpdate error " + msg);
        }
        finally
        {
            DisplayUtil.closeClient(client);
        }
        // 第二次取消
        if (checkCancelled(requestID, callback, null))
        {
            Logger2.info(TAG, "on cancel, after request");
            return;
        }
        // The parsed result is posted only when the request survived the cancel test just above.
        if (callback != null)
        {
            AppResponseInfo respInfo = parseResult(resultBundle, msg);
            getMainHandler().post(() -> postCheckResult(callback, respInfo));
        }
        // Stays -1 when there is no reply bundle, which counts as "nothing to update" for the
        // auto-check test below.
        int respCode = -1;
        if (resultBundle != null)
        {
            respCode = resultBundle.getInt("resultCode", respCode);
            Logger2.info(TAG, "handleCheckUpdate result code=" + respCode);
        }
        else
        {
            Logger2.warn(TAG, "handleCheckUpdate result bundle is null");
        }
        // 自动检查时，没有可更新的包
        if (autoCheck && respCode != 0)
        {
            // Automatic checks show nothing unless the provider replied with 0. Manual checks go
            // on to the remind view even on failure, passing the possibly null bundle as
            // `resultData`.
            return;
        }
        // 第3次取消
        final Bundle tmpBundle = resultBundle;
        // The remind view is opened through `checkCancelled` so that the decision and the launch
        // happen under one hold of `lock`.
        if (checkCancelled(requestID, callback, () -> showUpdateRemind(activity, packageName, autoCheck, tmpBundle,
            showAgreementWindow)))
        {
            Logger2.info(TAG, "on cancel, before show remind");
        }
    }

    /**
     * Assigns the request ID, optionally shows the loading view on the caller's thread, then
     * queues `handleCheckUpdate` on the executor.
     */
    private void startCheck(Activity activity, boolean autoCheck, boolean showLoadingView, UpdateCallback callback,
        int updateType, long requestVersion, boolean showAgreementWindow)
    {
        int requestID;
        synchronized (lock)
        {
            // Incremented under `lock` so that the ID and the cancel mark are read consistently
            // with `cancelUpdateRemind`.
            requestID = requestCounter.incrementAndGet();
        }
        Logger2.info(TAG, "requestID=" + requestID);
        // The loading view is only considered for manual checks with `showLoadingView` set. It is
        // launched from inside `checkCancelled`, and when this ID is already cancelled, the method
        // answers code 11 and queues nothing.
        final String packageName = activity.getPackageName();
        // 第一次取消
        if (!autoCheck && showLoadingView && checkCancelled(requestID, callback,
            () -> showRemindLoading(activity, packageName)))
        {
            Logger2.info(TAG, "on cancel, before loading");
            return;
        }
        getExecutor().execute(() -> handleCheckUpdate(requestID, callback, activity, packageName, autoCheck, updateType,
            requestVersion, showAgreementWindow));
    }

    /**
     * Opens the agreement sign screen of the updater package.
     */
    private void showAgreementSignView(Context context)
    {
        try
        {
            // The null test makes a collected weak reference from `attachRequestCallback` end here
            // quietly.
            if (context == null || context.getApplicationContext() == null)
            {
                Logger2.error(TAG, "context is invalid");
                return;
            }
            String authority = context.getApplicationContext()
                .getString(R.string.sys_updater_agreement_sign_uri_string);
            Uri uri = Uri.parse(authority);
            Intent in = new Intent(Intent.ACTION_VIEW, uri);
            in.addCategory(Intent.CATEGORY_DEFAULT);
            // Clearing component and selector and then setting the package limits resolution of
            // the view intent to activities inside that one package.
            in.setComponent(null);
            in.setSelector(null);
            in.setPackage("com.hihonor.systemappsupdater");
            // An activity can start the intent directly unless it is finishing.
            if (context instanceof Activity)
            {
                Activity activity = (Activity)context;
                if (activity.isFinishing())
                {
                    Logger2.error(TAG, "activity is null or finishing");
                    return;
                }
                ((Activity)context).startActivity(in);
            }
            else
            {
                // Android requires `FLAG_ACTIVITY_NEW_TASK` when starting an activity from a
                // non-activity context, such as the application context passed in from
                // `handleCheckUpdate`.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(in);
            }
        }
        catch (Throwable error)
        {
            Logger2.error(TAG, "showAgreementSignView error " + error);
        }
    }

    /**
     * Sends this app's package name and version to the provider under "startAppUpdateAndInstall"
     * and posts the parsed result. Unlike the update paths, it attaches no agreement callback and
     * does not notify `UpdateMonitor`.
     */
    private void doStartAppUpdateAndInstall(Context context, boolean showAgreementWindow, UpdateCallback callback)
    {
        Bundle resultBundle = null;
        String msg = null;
        ContentProviderClient client = null;
        // Reassigning the parameter means every later step uses the application context, so the
        // task does not keep the caller's activity in use.
        context = context.getApplicationContext();
        String appPkgName = context.getPackageName();
        PackageInfo info = PackageUtils.getPackageInfo(context.getApplicationContext(), appPkgName);
        String versionCode = PackageUtils.getVersionCode(info);
        String versionName = PackageUtils.getVersionName(info);
        try
        {
            String authority = context.getString(R.string.sys_updater_provider_uri_string);
            Uri uri = Uri.parse(authority);
            client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client != null)
            {
                Bundle bundle = new Bundle();
                bundle.putString("packageName", appPkgName);
                bundle.putString("versionCode", versionCode);
                bundle.putString("versionName", versionName);
                bundle.putString("sdkVersion", String.valueOf(SdkInfo.version));
                bundle.putBoolean("KEY_SHOW_AGREEMENT", showAgreementWindow);
                resultBundle = client.call("startAppUpdateAndInstall", "", bundle);
            }
        }
        catch (Throwable error)
        {
            msg = error.toString();
            Logger2.error(TAG, "startAppUpdateAndInstall " + msg);
        }
        finally
        {
            DisplayUtil.closeClient(client);
        }
        AppResponseInfo respInfo = parseResult(resultBundle, msg);
        if (callback != null)
        {
            getMainHandler().post(() -> postStartResult(callback, respInfo));
        }
    }

    /**
     * Lazily builds the two-thread pool under the class lock, so concurrent first calls share a
     * single pool. At most two check or query tasks run at once, and further tasks wait in the
     * pool's queue.
     */
    private ExecutorService getExecutor()
    {
        synchronized (CallAPIImpl.class)
        {
            if (executor == null)
            {
                executor = Executors.newFixedThreadPool(2);
            }
            return executor;
        }
    }

    /**
     * Lazily creates one handler on the main looper, so every posted result runs on the UI thread
     * in posting order.
     */
    private Handler getMainHandler()
    {
        synchronized (CallAPIImpl.class)
        {
            if (mainHandler == null)
            {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }
    }

    /**
     * Queries update info for another package at a caller-given local version. The guards use the
     * passed context as is, and there is no repeated-tap guard.
     */
    @Override
    public void queryOtherAppUpdateInfo(Context context, String packageName, long localVersion,
        boolean showAgreementWindow, UpdateCallback callback)
    {
        if (context == null)
        {
            Logger2.warn(TAG, "context params error");
            if (callback != null)
            {
                callback.onCall(new AppResponseInfo(2));
            }
            return;
        }
        if (!DisplayUtil.isUpdaterVersionSupported(context))
        {
            Logger2.warn(TAG, "updater version not support");
            if (callback != null)
            {
                callback.onCall(new AppResponseInfo(10));
            }
            return;
        }
        if (DisplayUtil.isUpdaterStopped(context))
        {
            Logger2.warn(TAG, "updater is stopped by user");
            if (callback != null)
            {
                callback.onCall(new AppResponseInfo(23));
            }
            return;
        }
        getExecutor().execute(
            () -> queryAppInfoFromSystemUpdater(context, packageName, localVersion, showAgreementWindow, callback));
    }

    /**
     * Worker-thread body for `queryOtherAppUpdateInfo`. It sends the package name, local version,
     * SDK version and agreement flag, then posts the parsed result to the main thread.
     */
    private void queryAppInfoFromSystemUpdater(Context context, String packageName, long localVersion,
        boolean showAgreementWindow, UpdateCallback callback)
    {
        Bundle resultBundle = null;
        String msg = null;
        ContentProviderClient client = null;
        try
        {
            String authority = context.getApplicationContext().getString(R.string.sys_updater_provider_uri_string);
            Uri uri = Uri.parse(authority);
            client = context.getApplicationContext()
                .getContentResolver()
                .acquireUnstableContentProviderClient(uri);
            if (client != null)
            {
                Bundle bundle = new Bundle();
                bundle.putString("packageName", packageName);
                bundle.putLong("localVersion", localVersion);
                bundle.putString("sdkVersion", String.valueOf(SdkInfo.version));
                bundle.putBoolean("KEY_SHOW_AGREEMENT", showAgreementWindow);
                if (showAgreementWindow)
                {
                    // The caller's own context is attached here, so if it is an activity, the
                    // agreement view is started from it without the new-task flag.
                    attachRequestCallback(bundle, context);
                }
                resultBundle = client.call("queryOtherAppUpdateInfo", "", bundle);
            }
        }
        catch (Throwable error)
        {
            msg = error.toString();
            Logger2.error(TAG, "queryAppInfoFromSystemUpdater " + msg);
        }
        finally
        {
            DisplayUtil.closeClient(client);
        }
        AppResponseInfo respInfo = parseResult(resultBundle, msg);
        if (callback != null)
        {
            getMainHandler().post(() -> postQueryResult(callback, respInfo));
        }
    }

    /**
     * The holder class is loaded on the first `getInstance` call, and the JVM's class
     * initialization makes that single construction thread-safe without explicit locking.
     */
    private static class InstanceHolder
    {
        private static final CallAPIImpl INSTANCE = new CallAPIImpl();
    }

    /**
     * 获得SDK类实例
     *
     * @return SDK类实例
     */
    public static UpdateApi getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Thin wrapper that `startCheck` runs as a cancel action under `lock`.
     */
    private void showRemindLoading(Activity activity, String packageName)
    {
        showLoadingView(activity, packageName);
    }

    private void showUpdateRemind(Activity activity, String packageName, boolean autoCheck, Bundle resultData,
        boolean showAgreementWindow)
    {
        showUpdateView(activity, packageName, autoCheck, resultData, showAgreementWindow);
    }

    /**
     * Launches the updater's remind screen with event 3, the check's reply bundle as `resultData`,
     * and the agreement flag. Any failure is only logged.
     */
    private void showUpdateView(Activity activity, String packageName, boolean autoCheck, Bundle resultData,
        boolean showAgreementWindow)
    {
        try
        {
            // This runs later on the executor thread, so the activity may have started finishing
            // since the check began, hence the check here.
            if (activity == null || activity.isFinishing())
            {
                Logger2.error(TAG, "activity is null or finishing");
                return;
            }
            Context context = activity.getApplicationContext();
            String authority = context.getString(R.string.sys_updater_remind_uri_string);
            Uri uri = Uri.parse(authority);
            Intent in = new Intent(Intent.ACTION_VIEW, uri);
            in.addCategory(Intent.CATEGORY_DEFAULT);
            in.setComponent(null);
            in.setSelector(null);
            in.setPackage("com.hihonor.systemappsupdater");
            in.putExtra("packageName", packageName);
            in.putExtra("autoCheck", autoCheck);
            in.putExtra("event", 3);
            in.putExtra("sdkVersion", String.valueOf(SdkInfo.version));
            in.putExtra("resultData", resultData);
            in.putExtra("KEY_SHOW_AGREEMENT", showAgreementWindow);
            activity.startActivity(in);
        }
        catch (Throwable error)
        {
            Logger2.error(TAG, "showUpdateView error");
        }
    }

    /**
     * Launches the same remind screen with event 2 and the package name only. It is run under
     * `lock` from `startCheck`.
     */
    private void showLoadingView(Activity activity, String packageName)
    {
        try
        {
            if (activity == null || activity.isFinishing())
            {
                Logger2.error(TAG, "activity is null or finishing");
                return;
            }
            Context context = activity.getApplicationContext();
            String authority = context.getString(R.string.sys_updater_remind_uri_string);
            Uri uri = Uri.parse(authority);
            Intent in = new Intent(Intent.ACTION_VIEW, uri);
            in.addCategory(Intent.CATEGORY_DEFAULT);
            in.setComponent(null);
            in.setSelector(null);
            in.setPackage("com.hihonor.systemappsupdater");
            in.putExtra("packageName", packageName);
            in.putExtra("event", 2);
            activity.startActivity(in);
        }
        catch (Throwable error)
        {
            Logger2.error(TAG, "showLoadingView error");
        }
    }

    @Override
    public void queryAppUpdateInfo(Context context, boolean showAgreementWindow, UpdateCallback callback)
    {
        if (context == null)
        {
            Logger2.warn(TAG, "context params error");
            if (callback != null)
            {
                callback.onCall(new AppResponseInfo(2));
            }
            return;
        }
        // The repeated-tap key 3001 differs from the 3002 and 3003 used by the other entry points.
        if (DisplayUtil.isFastClick(3001))
        {
            Logger2.warn(TAG, "is fast double click");
            if (callback != null)
            {
                callback.onCall(new AppResponseInfo(9));
            }
            return;
        }
        if (DisplayUtil.isUpdaterStopped(context))
        {
            Logger2.warn(TAG, "updater is stopped by user");
            if (callback != null)
            {
                callback.onCall(new AppResponseInfo(23));
            }
            return;
        }
        getExecutor().execute(() -> doQueryAppUpdateInfo(context, showAgreementWindow, callback));
    }

    /**
     * Same shape as `doStartAppUpdateAndInstall` but calls "queryAppUpdateInfo", without the
     * autoCheck and update-type keys that `handleCheckUpdate` sends under that method name.
     */
    private void doQueryAppUpdateInfo(Context context, boolean showAgreementWindow, UpdateCallback callback)
    {
        Bundle resultBundle = null;
        String msg = null;
        ContentProviderClient client = null;
        // Unlike `doStartAppUpdateAndInstall`, this reads the package name from the passed context
        // and only switches to the application context for individual calls.
        String appPkgName = context.getPackageName();
        PackageInfo info = PackageUtils.getPackageInfo(context.getApplicationContext(), appPkgName);
        String versionCode = PackageUtils.getVersionCode(info);
        String versionName = PackageUtils.getVersionName(info);
        try
        {
            String authority = context.getApplicationContext().getString(R.string.sys_updater_provider_uri_string);
            Uri uri = Uri.parse(authority);
            client = context.getApplicationContext()
                .getContentResolver()
                .acquireUnstableContentProviderClient(uri);
            if (client != null)
            {
                Bundle bundle = new Bundle();
                bundle.putString("packageName", appPkgName);
                bundle.putString("versionCode", versionCode);
                bundle.putString("versionName", versionName);
                bundle.putString("sdkVersion", String.valueOf(SdkInfo.version));
                bundle.putBoolean("KEY_SHOW_AGREEMENT", showAgreementWindow);
                resultBundle = client.call("queryAppUpdateInfo", "", bundle);
            }
        }
        catch (Throwable error)
        {
            msg = error.toString();
            Logger2.error(TAG, "queryAppUpdateInfo " + msg);
        }
        finally
        {
            DisplayUtil.closeClient(client);
        }
        AppResponseInfo respInfo = parseResult(resultBundle, msg);
        if (callback != null)
        {
            getMainHandler().post(() -> postUpdateInfo(callback, respInfo));
        }
    }

    /**
     * Each post helper simply invokes the callback and runs on the main thread via
     * `getMainHandler`. Callers only post when the callback is non-null, so these never see null.
     */
    private static void postCheckResult(UpdateCallback callback, AppResponseInfo info)
    {
        callback.onCall(info);
    }

    private static void postStartResult(UpdateCallback callback, AppResponseInfo info)
    {
        callback.onCall(info);
    }

    private static void postMonitorResult(DownloadCallback downloadCallback, AppResponseInfo info)
    {
        downloadCallback.onCall(info);
    }

    private static void postUpdateResult(DownloadCallback downloadCallback, AppResponseInfo info)
    {
        downloadCallback.onCall(info);
    }

    private static void postUpdateInfo(UpdateCallback callback, AppResponseInfo info)
    {
        callback.onCall(info);
    }

    private static void postQueryResult(UpdateCallback callback, AppResponseInfo resultInfo)
    {
        callback.onCall(resultInfo);
    }

    /**
     * 忽略当前的更新提醒
     *
     * @param activity 依赖Activity做上下文
     */
    @Override
    public boolean cancelUpdateRemind(Activity activity)
    {
        // Holds `lock` for the whole method, so no check can test cancellation or open a view
        // while the cancel is being issued.
        synchronized (lock)
        {
            // With no request newer than the cancel mark, there is nothing to cancel, and the
            // method reports success without sending any intent. For example, after three checks
            // and one cancel, both counters are 3.
            if (cancelCounter.get() >= requestCounter.get())
            {
                Logger2.warn(TAG, "cancelUpdateRemind, no request");
                return true;
            }
            try
            {
                // A null activity returns false and leaves the cancel mark unchanged, so pending
                // checks stay live.
                if (activity == null)
                {
                    Logger2.error(TAG, "cancelUpdateRemind, activity is null");
                    return false;
                }
                Context context = activity.getApplicationContext();
                String authority = context.getString(R.string.sys_updater_remind_uri_string);
                Uri uri = Uri.parse(authority);
                Intent in = new Intent(Intent.ACTION_VIEW, uri);
                in.addCategory(Intent.CATEGORY_DEFAULT);
                in.setComponent(null);
                in.setSelector(null);
                in.setPackage("com.hihonor.systemappsupdater");
                in.putExtra("packageName", activity.getPackageName());
                in.putExtra("event", 4);
                // Added on every cancel launch, whatever kind of context the activity is.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(in);
            }
            catch (Throwable error)
            {
                Logger2.error(TAG, "cancelUpdateRemind error " + error);
                return false;
            }
            // The mark moves only after the intent was sent. Every request issued so far becomes
            // cancelled, while checks started afterwards get higher IDs and run normally.
            cancelCounter.set(requestCounter.get());
            Logger2.info(TAG, "cancelID=" + cancelCounter.get());
            return true;
        }
    }

    @Override
    public boolean skipToUpdaterMain(Context context)
    {
        return skipToUpdater(context, 0);
    }

    @Override
    public boolean skipToUpdaterDetail(Context context)
    {
        return skipToUpdater(context, 1);
    }

    /**
     * Opens the updater package's deep link for the given page: 0 from `skipToUpdaterMain`, 1 from
     * `skipToUpdaterDetail`. It returns false when the updater package is not found or any step
     * throws, including a null context.
     */
    private boolean skipToUpdater(Context context, int page)
    {
        try
        {
            String app = context.getPackageName();
            PackageInfo info = PackageUtils.getPackageInfo(context.getApplicationContext(),
                "com.hihonor.systemappsupdater");
            // A null package info from `PackageUtils` means the updater package is not available
            // here, so no intent is sent.
            if (info == null)
            {
                Logger2.info(TAG, "cant not find updater app info");
                return false;
            }
            String deepLink = context.getApplicationContext()
                .getString(R.string.sys_updater_deeplink);
            // The deep-link resource is a format string filled in order with this app's package
            // name, the page number and the SDK version.
            String uriString = String.format(deepLink, app, page, SdkInfo.version);
            Uri uri = Uri.parse(uriString);
            Intent in = new Intent(Intent.ACTION_VIEW, uri);
            in.addCategory(Intent.CATEGORY_BROWSABLE);
            in.setComponent(null);
            in.setSelector(null);
            in.setPackage("com.hihonor.systemappsupdater");
            // The new-task flag lets this work from any context, including a non-activity context
            // such as the application context.
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(in);
        }
        catch (Throwable error)
        {
            Logger2.error(TAG, "skipUpdater error");
            return false;
        }
        return true;
    }
}
