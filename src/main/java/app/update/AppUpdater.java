package app.update;

import android.app.Activity;
import android.content.Context;

import app.updater.sdk.DisplayUtil;
import com.dorbebex.updater.upsdk.CallAPIImpl;
import com.dorbebex.updater.upsdk.UpdateSdkImpl;
import app.updater.sdk.Logger2;

/**
 * 升级SDK对外调用接口。
 */
public class AppUpdater {

    /**
     * volatile makes a value stored by setAppMarketTestMode on one thread visible to readers on
     * other threads. The mode starts as false.
     */
    private static volatile boolean appMarketTestMode = false;

    /**
     * 输入项，{@link AppUpdater#checkDirectedVersion(UpdateInfoAccessor)} 接口的输入项
     */
    public static class UpdateInfoAccessor {
        /**
         * checkDirectedVersion and checkUpdateAndShowRemind read these fields directly. Only
         * checkDirectedVersion passes delay on.
         */
        private Activity activity;
        private boolean checkOnly;
        private boolean showRemind;
        private boolean silent;
        private long delay;
        private UpdateCallback callback;

        public UpdateInfoAccessor setActivity(Activity activity) { this.activity = activity; return this; }
        public UpdateInfoAccessor setCheckOnly(boolean checkOnly) { this.checkOnly = checkOnly; return this; }
        public UpdateInfoAccessor setShowRemind(boolean showRemind) { this.showRemind = showRemind; return this; }
        public UpdateInfoAccessor setSilent(boolean silent) { this.silent = silent; return this; }
        public UpdateInfoAccessor setDelay(long delay) { this.delay = delay; return this; }
        public UpdateInfoAccessor setCallback(UpdateCallback callback) { this.callback = callback; return this; }
    }

    /**
     * 查询应用升级信息。
     *
     * @param activity 上下文
     * @param callback 开放给应用层实现，用来接收升级结果的回调接口。见{@link UpdateCallback}
     */
    @Deprecated
    public static void queryAppUpdateInfo(Context activity, UpdateCallback callback) {
        // This is the same as the overload with createNew set to false.
        queryAppUpdateInfo(activity, false, callback);
    }

    /**
     * 此函数是开放给应用层调用，用来启动升级流程的函数。
     *
     * @param activity 上下文
     * @param callback 开放给应用层实现，用来接收升级结果的回调接口。见{@link UpdateCallback}
     */
    @Deprecated
    public static void startAppUpdateAndInstall(Context activity, UpdateCallback callback) {
        // This is the same as the overload with createNew set to false.
        startAppUpdateAndInstall(activity, false, callback);
    }

    /**
     * 升级并监听升级、安装进度
     *
     * @param context  上下文
     * @param silent   是否静默升级
     * @param callback 升级、安装进度的回调
     */
    @SuppressWarnings("unused")
    public static void updateAndMonitorProgress(Context context, boolean silent, DownloadCallback callback) {
        // createNew is always false here, and silent is passed through.
        updateAndMonitorProgress(context, false, silent, callback);
    }

    /**
     * 查询应用升级信息。
     *
     * @param activity  上下文
     * @param callback  开放给应用层实现，用来接收升级结果的回调接口。见{@link UpdateCallback}
     */
    @Deprecated
    public static void queryAppUpdateInfo(Context activity, boolean createNew, UpdateCallback callback) {
        // All arguments are forwarded unchanged.
        CallAPIImpl.getInstance().queryAppUpdateInfo(activity, createNew, callback);
    }

    /**
     * 此函数是开放给应用层调用，用来启动升级流程的函数。
     *
     * @param activity  上下文
     * @param callback  开放给应用层实现，用来接收升级结果的回调接口。见{@link UpdateCallback}
     */
    @Deprecated
    public static void startAppUpdateAndInstall(Context activity, boolean createNew, UpdateCallback callback) {
        CallAPIImpl.getInstance().startAppUpdateAndInstall(activity, createNew, callback);
    }

    /**
     * 升级并监听升级、安装进度
     *
     * @param context  上下文
     * @param silent   是否静默升级
     * @param callback 升级、安装进度的回调
     */
    public static void updateAndMonitorProgress(Context context, boolean createNew,
                                                boolean silent, DownloadCallback callback) {
        // All arguments are forwarded unchanged, including createNew and silent.
        CallAPIImpl.getInstance().updateAndMonitorProgress(context, createNew, silent, callback);
    }

    /**
     * 取消升级提示弹窗。
     *
     * @param activity 当前Activity的实例
     */
    public static boolean cancelUpdateRemind(Activity activity) {
        return CallAPIImpl.getInstance().cancelUpdateRemind(activity);
    }

    /**
     * 按指定版本检查升级。
     *
     * @param update 输入参数，参见{@link UpdateInfoAccessor}
     */
    public static void checkDirectedVersion(UpdateInfoAccessor update) {
        // A null update throws NullPointerException on the field access before anything is
        // forwarded.
        CallAPIImpl.getInstance().checkDirectedVersion(update.activity, update.checkOnly, update.showRemind, update.silent, update.delay, update.callback);
    }

    /**
     * 检查应用升级。如果有更新，则弹出对话框提示用户。
     *
     * @param update {@link UpdateInfoAccessor}
     */
    @SuppressWarnings("unused")
    @Deprecated
    public static void checkUpdateAndShowRemind(UpdateInfoAccessor update) {
        // The same fields are passed as in checkDirectedVersion except delay, which is ignored
        // here.
        CallAPIImpl.getInstance().checkUpdateAndShowRemind(update.activity, update.checkOnly, update.showRemind, update.silent, update.callback);
    }

    /**
     * 向应用市场查询App待更新信息，可使用此方法配合{@link #handleUpdateWithAppMarket(Activity,boolean,AppResponseInfo,UpdateListenerAdapter)}完成App更新
     */
    @SuppressWarnings("unused")
    public static void checkUpdateFromAppMarket(Context activity, UpdateCallback callback) {
        // The result is meant to be passed as data to handleUpdateWithAppMarket or its Context
        // variant.
        UpdateSdkImpl.checkUpdateFromAppMarket(activity, callback);
    }

    /**
     * 向系统升级app查询App待更新信息，可使用此方法配合{@link #handleUpdateWithSystemUpdater(Activity,boolean,AppResponseInfo,UpdateListenerAdapter,DownloadCallback)}完成App更新
     *
     * @param callback 升级流程回调接口，见{@link UpdateCallback}
     */
    public static void checkUpdateFromSystemUpdater(Context activity, UpdateCallback callback) {
        // The result is meant to be passed as data to handleUpdateWithSystemUpdater or its Context
        // variant.
        UpdateSdkImpl.checkUpdateFromSystemUpdater(activity, callback);
    }

    /**
     * 获取应用是否可升级标记
     *
     * @param context 上下文
     */
    @SuppressWarnings("unused")
    public static boolean getMarkCanUpdate(Context context) {
        return !CallAPIImpl.getInstance().isUpdateServiceStopped(context);
    }

    /**
     * 使用应用市场的数据展示升级提示
     *
     * @param activity 当前展示升级提示的activity
     * @param silent   是否静默升级
     * @param data     应用市场查询到的更新数据
     * @param adapter  升级提示的回调，见{@link UpdateListenerAdapter}
     */
    @SuppressWarnings("unused")
    public static void handleUpdateWithAppMarket(Activity activity, boolean silent,
                                                 AppResponseInfo data, UpdateListenerAdapter adapter) {
        // Java picks the overload from the static argument type, so this Activity call and the
        // Context variant below can reach different methods.
        UpdateSdkImpl.handleUpdateWithAppMarket(activity, silent, data, adapter);
    }

    /**
     * 使用应用市场的数据展示升级提示
     *
     * @param context 当前展示升级提示的上下文
     * @param silent  是否静默升级
     * @param data    应用市场查询到的更新数据
     * @param adapter 升级提示的回调，见{@link UpdateListenerAdapter}
     */
    @SuppressWarnings("unused")
    public static void handleUpdateWithAppMarketAdaptAppContext(Context context, boolean silent,
                                                                AppResponseInfo data, UpdateListenerAdapter adapter) {
        // A Context argument selects the Context overload even when the object is an Activity at
        // runtime.
        UpdateSdkImpl.handleUpdateWithAppMarket(context, silent, data, adapter);
    }

    /**
     * 使用系统升级app的数据展示升级提示并下载安装应用
     *
     * @param activity 当前展示升级提示的Activity
     * @param silent   是否静默升级
     * @param data     系统升级app查询到的更新数据
     * @param adapter  升级提示的回调，见{@link UpdateListenerAdapter}
     */
    public static void handleUpdateWithSystemUpdater(Activity activity, boolean silent,
                                                     AppResponseInfo data, UpdateListenerAdapter adapter, DownloadCallback callback) {
        // The Activity is passed with its static type, so an overload different from the Context
        // variant can be chosen.
        UpdateSdkImpl.handleUpdateWithSystemUpdater(activity, silent, data, adapter, callback);
    }

    /**
     * 使用系统升级app的数据展示升级提示并下载安装应用
     *
     * @param context 上下文
     * @param silent  是否静默升级
     * @param data    系统升级app查询到的更新数据
     * @param adapter 升级提示的回调，见{@link UpdateListenerAdapter}
     */
    public static void handleUpdateWithSystemUpdaterAdaptAppContext(Context context, boolean silent,
                                                                    AppResponseInfo data, UpdateListenerAdapter adapter, DownloadCallback callback) {
        // The Context variant takes the same data, adapter and callback. Only the overload chosen
        // differs.
        UpdateSdkImpl.handleUpdateWithSystemUpdater(context, silent, data, adapter, callback);

    }

    /**
     * 查询是否处于应用市场测试模式
     *
     * @return true时为应用市场测试模式
     */
    @SuppressWarnings({"unused", "BooleanMethodIsAlwaysInverted"})
    public static boolean isAppMarketTestMode() {
        // The field is private, and only setAppMarketTestMode writes it.
        return appMarketTestMode;
    }

    /**
     * 从系统升级应用查询应用数据。
     *
     * @param activity       上下文
     * @param pkgName        要查询的应用的包名
     * @param versionCode    版本号
     * @param onlyCheckApk   是否仅查询apk
     * @param updateCallback 查询结果回调
     */
    @SuppressWarnings("unused")
    public static void queryAppInfoFromSystemUpdater(Context activity, String pkgName, long versionCode,
                                                     boolean onlyCheckApk, UpdateCallback updateCallback) {
        CallAPIImpl.getInstance().queryOtherAppUpdateInfo(activity, pkgName, versionCode, onlyCheckApk, updateCallback);
    }

    /**
     * 设置应用市场的测试模式
     *
     * @param testMode 是否打开测试模式
     */
    @SuppressWarnings("unused")
    public static void setAppMarketTestMode(boolean testMode) {
        // Each change is logged before it is stored.
        Logger2.info("UpdateCallAPI", "setAppMarketTestMode " + testMode);
        appMarketTestMode = testMode;
    }

    /**
     * 设置应用可升级标记
     *
     * @param context       context
     * @param markCanUpdate 标记值
     */
    public static boolean setMarkCanUpdate(Context context, boolean markCanUpdate) {
        // The boolean result is returned as given. getMarkCanUpdate reads it back.
        return CallAPIImpl.getInstance().setUpdateServiceEnabled(context, markCanUpdate);
    }

    /**
     * 更新其它应用（指定包名）
     *
     * @param context    任意Context上下文，Activity或者Application都可以
     * @param pkgName    其它应用的包名
     * @param silent     是否静默升级
     * @param forceCheck 是否强制检查更新
     * @param callback   升级进度回调
     */
    public static void updateOtherApp(Context context, String pkgName, boolean silent,
                                      boolean forceCheck, DownloadCallback callback) {
        // Any Context works here, unlike the Activity-only methods above.
        CallAPIImpl.getInstance().updateOtherApp(context, pkgName, silent, forceCheck, callback);
    }

    /**
     * 判断当前设备是否支持更新其它应用
     *
     * @param context context
     * @return true则表示支持更新其它应用
     */
    public static boolean updateOtherAppSupport(Context context) {
        // This is answered locally through DisplayUtil, with nothing forwarded.
        return DisplayUtil.isUpdateOtherAppSupported(context);
    }

}
