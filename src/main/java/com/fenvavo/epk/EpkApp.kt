/*
 * Builds one app-wide singleton. The companion onCreate stores the Application and then constructs
 * EpkApp, whose init block sets up storage, logging, networking, toasts, crash handling,
 * refresh-layout defaults, the chat database and the chat cache folder. After that, the instance
 * serves as a cache in front of PrefsToastUtils for the signed-in account, user info, binding and
 * privacy. Each getter reads its key once and keeps the object in memory until a save replaces it
 * or a logout resets every cache to null. Push, crash reporting and MobSDK start only when their
 * init methods are called from outside.
 */
package com.fenvavo.epk

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Process
import android.text.TextUtils

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.danikula.videocache.HttpProxyCacheServer
import com.igexin.sdk.PushManager
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.Bind
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.PrefsHelper
import com.fenvavo.epk.bean.Privacy
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.newchat.db.AbstractDaoManager
import com.fenvavo.epk.newchat.db.DaysDao
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.utils.Logger
import com.fenvavo.epk.utils.APushService
import com.fenvavo.epk.utils.AppInfoUtils
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.EncryptUtils
import com.fenvavo.epk.utils.FileUtils2
import com.fenvavo.epk.utils.IntentService
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.TeamGroupHelper
import com.mob.MobSDK
import com.polidea.rxandroidble.RxBleClient
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.footer.BallPulseFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV

import com.lzx.starrysky.StarrySky

import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout

import java.io.File

import app.chat.ImSocketManager

import toast.ToastUtils

import databinder.MDataBinder

import iov.Iov

import router.ARouter

/**
 * 单例类
 */
open class EpkApp private constructor() {

    private val tag: String = EpkApp::class.java.getSimpleName()
    /**
     * Filled by resolveProcessName, so the running-process list is scanned only while no name is
     * cached.
     */
    private var processName: String? = null
    /**
     * Created on the first read of proxy and reused on every later read.
     */
    private var proxyServer: HttpProxyCacheServer? = null
    /**
     * The default handler that was installed before initApp replaced it; handleUncaughtException
     * passes each crash on to it.
     */
    private lateinit var exceptionHandler: Thread.UncaughtExceptionHandler
    /**
     * Assigned in initLogger; the companion rxBleClient getter reads it, so reading that getter
     * before initLogger has run throws UninitializedPropertyAccessException.
     */
    private lateinit var rxBleClient: RxBleClient

    /**
     * Set to true by initLogger once the file logger is configured.
     */
    var initLoger = false
    var isCalling = false
    /**
     * In-memory copy of the stored auth_account entry; null means it is not yet loaded or has been
     * cleared by a logout.
     */
    private var cachedAccount: AuthAccount? = null
    /**
     * The getter falls back to the stored account whenever the field is null or empty. For
     * example, after accountLogout sets it to an empty string, the next read calls getAuthAccount,
     * which reloads from preferences, so the token stays null only if no account is stored.
     */
    var accountToken: String? = null
        get() {
            if (TextUtils.isEmpty(field)) {
                field = getAuthAccount()?.token
            }
            return field
        }
        private set

    private var cachedUserInfo: KSUserInfo? = null
    private var cachedBind: Bind? = null
    private var cachedPrivacy:Privacy? = null

    /** Kotlin callers read the account, user info, binding and privacy as properties. */
    val authAccount: AuthAccount?
        @JvmName("authAccount") get() = getAuthAccount()
    /**
     * Reads through getUserInfo, so it throws when no user info has been saved.
     */
    val userInfo: KSUserInfo
        @JvmName("userInfo") get() = getUserInfo()
    /**
     * Assigning null throws through !! because setBind takes a non-null Bind; the privacy setter
     * below behaves the same way.
     */
    var bind: Bind?
        @JvmName("bind") get() = getBind()
        @JvmName("bind") set(value) = setBind(value!!)
    var privacy: Privacy?
        @JvmName("privacy") get() = getPrivacy()
        @JvmName("privacy") set(value) = setPrivacy(value!!)
    var yearsList: MutableList<String> = mutableListOf()
        set

    var teamManager: TeamGroupHelper = TeamGroupHelper()

    private val pushServiceClass = APushService::class.java

    /**
     * The whole setup runs during construction, so ctx must already be set; the companion onCreate
     * assigns it before calling the constructor.
     */
    init {
        initApp()
    }

    private fun initApp() {
        //初始化 mmkv
        MMKV.initialize(ctx)

        // Replaces the resource configuration with defaults, so values such as fontScale go back
        // to 1 instead of the device settings.
        resetResources()

        initModules()
        initLogger()
        initAfterLogger()

        ApiManager.init()

        ToastUtils.init(ctx)

        PrefsHelper.init(ctx)

        // The current default handler must be read before setDefaultUncaughtExceptionHandler below
        // installs the new one. In the reverse order, exceptionHandler would point at the new
        // lambda and handleUncaughtException would call itself.
        val handler: Thread.UncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        this.exceptionHandler = handler

        // StarrySky is set up through ThreadUtils.runOnUiThread, which targets the main thread.
        ThreadUtils.runOnUiThread {
            initMusicCache()
        }

        Thread.setDefaultUncaughtExceptionHandler { t: Thread, e: Throwable ->
            handleUncaughtException(this, t, e)
        }
        initRefreshLayouts()
        initStartup()
        //创建聊天的数据库
        AbstractDaoManager.initOpenHelper(ctx, "epk.db")

        Iov.getInstance()
            .init(MDataBinder())

        // Creates the chat cache folder if it is absent; mkdir creates only the last path element,
        // so the parent folder must already exist.
        val file = File(FileUtils2.chatCacheDir)

        if (!file.exists()){
            file.mkdir()
        }
    }

    private fun resetResources() {
        val res: Resources = context().getResources()
        val config = Configuration()
        config.setToDefaults()
        res.updateConfiguration(config, res.getDisplayMetrics())
    }

    private fun initAfterLogger() {

    }

    private fun initStartup() {
    }

    private fun initRefreshLayouts() {
        // Every SmartRefreshLayout that sets no header or footer of its own gets one built by
        // createHeader and createFooter.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater { context, layout -> createHeader(context, layout) }
        SmartRefreshLayout.setDefaultRefreshFooterCreater { context, layout -> createFooter(context, layout) }

    }

    private fun createFooter(context: Context?, layout: RefreshLayout): RefreshFooter {
        // context!! throws if the library passes a null context.
        val footer = BallPulseFooter(context!!)
        footer.setSpinnerStyle(SpinnerStyle.Scale)
        footer.setPrimaryColors(ctx.resources.getColor(R.color.colorPrimary), ctx.resources.getColor(android.R.color.white))
        return footer
    }

    private fun initModules() {
        ARouter.init(ctx)
    }

    /**
     * Returns the cached name when one is present; otherwise it scans the running processes for
     * the entry whose pid matches this process and caches that name.
     */
    private fun resolveProcessName(): String {
        if (processName.isNullOrEmpty().not()) {
            return processName!!
        }
        val manager = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = manager.runningAppProcesses
        val pid = Process.myPid()
        for (process in processes) {
            if (process.pid == pid) {
                processName = process.processName
            }
        }
        return processName!!
    }

    private fun createProxyServer(): HttpProxyCacheServer {
        return HttpProxyCacheServer(ctx)
    }

    val proxy: HttpProxyCacheServer
        get() {
            // Builds one HttpProxyCacheServer lazily on the singleton app and returns that same
            // instance on later reads.
            if (app.proxyServer == null) {
                val server = app.createProxyServer()
                app.proxyServer = server
                return server
            }
            return app.proxyServer!!
        }

    fun context(): Application {
        return ctx
    }

    /**
     * Registration runs on the main thread through ThreadUtils.runOnUiThread.
     */
    fun pushInit() {
        ThreadUtils.runOnUiThread {
            registerPush()
        }
    }

    private fun registerPush() {
        // The intent service is registered before initialize. A failure in checkManifest is only
        // logged under PUSH_LOG, so it does not abort registration.
        PushManager.getInstance().registerPushIntentService(ctx, IntentService::class.java)
        PushManager.getInstance().initialize(ctx)
        try {
            PushManager.getInstance().checkManifest(ctx)
        } catch (e: Exception) {
            AppLogger.e("PUSH_LOG", e.message)
        }
    }

    fun isAccountLogin(): Boolean {
        return getAuthAccount() != null
    }

    /**
     * True when a stored account exists or the guest flag is set.
     */
    val isAppEntered: Boolean
        get() = isAccountLogin() || isGuestLogin

    val isGuestLogin: Boolean
        get() = PrefsToastUtils.get("account_guest", false)

    fun setGuestLogin(b: Boolean) {
        PrefsToastUtils.set("account_guest", b)
    }

    fun getAuthAccount(): AuthAccount? {
        // Preferences are read only while the cache is null, so a missing account is looked up
        // again on every call.
        if (cachedAccount == null) {
            cachedAccount = PrefsToastUtils.get("auth_account", AuthAccount::class.java, null)
        }
        return cachedAccount
    }

    /**
     * Remove the auth account credential.
     */
    fun removeAuthAccount() {
        if (getAuthAccount() != null) {
            PrefsToastUtils.remove(ctx, "auth_account")
        }
    }

    /**
     * Save auth account to the preference.
     */
    fun saveAuthAccount(account: AuthAccount) {
        // Updates the cache and token first so readers see the new account at once. It then
        // persists the account as JSON, records the login time for the token refresh, and opens
        // the chat web socket.
        updateAccount(account)
        PrefsToastUtils.set("auth_account", JSON.toJSONString(account))
        // 记录登录成功后的token请求时间
        PrefsToastUtils.setRefreshTime("refresh_time", System.currentTimeMillis())
        ImSocketManager.getInstance().initWebSocket()
    }

    fun getUserInfo(): KSUserInfo {
        // Loaded once from user_info; !! throws if nothing has been saved, so a user must be saved
        // before this is called.
        if (cachedUserInfo == null) {
            cachedUserInfo = PrefsToastUtils.get("user_info", KSUserInfo::class.java, null)
        }
        return cachedUserInfo!!
    }

    fun saveUserInfo(userInfo: KSUserInfo) {
        this.cachedUserInfo = userInfo
        PrefsToastUtils.set("user_info", userInfo)
    }

    fun initBugly() {
        // The channel, version name and package name are attached to crash reports.
        val strategy = CrashReport.UserStrategy(ctx)
        strategy.setAppChannel(AppInfoUtils.getChannel(ctx))
        strategy.setAppVersion(EncryptUtils.getInstance().getVerName(ctx))
        strategy.setAppPackageName(ctx.packageName)
        CrashReport.initCrashReport(ctx, "YOUR_BUGLY_APP_ID", false, strategy)
        // The user id is set only when an account is stored; the check reads preferences directly,
        // and getAuthAccount then supplies the ksid.
        if (PrefsToastUtils.get("auth_account", AuthAccount::class.java, null) != null) {
            CrashReport.setUserId(getAuthAccount()!!.ksid)
        }
    }

    fun initLogger() {
        // AppLogger is closed before Logger opens epk/log.log under the external files folder. The
        // !! throws when getExternalFilesDir returns null. The listener then forwards each
        // AppLogger print through printLog to Logger.instance.
        AppLogger.close()
        Logger.initLogger(
            "${ctx.getExternalFilesDir(null)!!.path}/epk/log.log",
            16 * 1024 * 1024
        )
        Logger.flag = true
        initLoger = true
        AppLogger.setOnPrintListener({ priority, text, classPath, throwable, stackTraceElement ->
            printLog(
                priority,
                text,
                classPath,
                throwable,
                stackTraceElement
            )
        }, 10)
        AppLogger.logger(AppInfoUtils.getAppDevInfo(ctx))

        // The BLE client is created here, so initLogger must run before the companion rxBleClient
        // is read.
        rxBleClient = RxBleClient.create(ctx)
    }

    fun initMob() {
        MobSDK.init(ctx)
    }

    fun getBind(): Bind? {
        if (cachedBind == null) {
            cachedBind = PrefsToastUtils.get("bind", Bind::class.java, null)
        }
        return cachedBind
    }

    fun updateAccount(account: AuthAccount) {
        // Keeps accountToken in step with the cached account.
        cachedAccount = account;
        accountToken = cachedAccount?.token;
    }

    fun setBind(bind: Bind) {
        this.cachedBind = bind
        PrefsToastUtils.set("bind", bind)
    }

    fun getPrivacy(): Privacy? {
        if (cachedPrivacy == null) {
            cachedPrivacy = PrefsToastUtils.get("privacy", Privacy::class.java, null)
        }
        return cachedPrivacy
    }

    fun setPrivacy(privacy: Privacy) {
        this.cachedPrivacy = privacy
        PrefsToastUtils.set("privacy", privacy)
    }

    /**
     * Clears preferences with apply, which writes asynchronously; unlike accountLogout2 it also
     * clears SPStaticUtils and calls removeAuthAccount.
     */
    fun accountLogout() {
        // The token is set to an empty string rather than null; the accountToken getter treats
        // both alike and reloads from the account store.
        accountToken = ""
        cachedAccount = null
        cachedUserInfo = null
        cachedPrivacy = null
        cachedBind = null
        teamManager.setCTeam(null)
        DatabaseOpenHelper.getInstance().clear()
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        PrefsToastUtils.getPreferences().edit().clear().apply()

        SPStaticUtils.clear()

        removeAuthAccount()

        ImSocketManager.getInstance().discountSocket()
        DataCache.get(ctx).clear()
        DaysDao().deleteAllData()
    }
    @SuppressLint("ApplySharedPref")
    fun accountLogout2() {
        accountToken = ""
        cachedAccount = null
        cachedUserInfo = null
        cachedPrivacy = null
        cachedBind = null
        teamManager.setCTeam(null)
        DatabaseOpenHelper.getInstance().clear()
        // commit writes the cleared preferences to disk before it returns.
        PrefsToastUtils.getPreferences().edit().clear().commit()

        ImSocketManager.getInstance().discountSocket()
        DataCache.get(ctx).clear()
        DaysDao().deleteAllData()
    }

    private fun printLog(priority: Int, text: String?, classPath: String?, throwable: Throwable?, stackTraceElement: StackTraceElement?) {
        // Target of the AppLogger print listener installed in initLogger.
        Logger.instance.print(priority, text, classPath, throwable, stackTraceElement)
    }

    companion object {
        /**
         * Assigned only after the constructor, and therefore initApp, has finished; calling get()
         * before onCreate throws UninitializedPropertyAccessException.
         */
        @SuppressLint("StaticFieldLeak")
        private lateinit var app: EpkApp

        /**
         * Set by onCreate before the instance is built, because initApp reads it.
         */
        lateinit var ctx: Application

        /** The application, under the name the Java helpers read. */
        lateinit var appContext: Application

        fun get(): EpkApp {
            return app
        }

        val rxBleClient: RxBleClient
            get() = get().rxBleClient

        /**
         * ctx and appContext receive the same Application, and both are set before EpkApp is
         * constructed.
         */
        fun onCreate(context: Application) {
            ctx = context
            appContext = context
            app = EpkApp()
        }


        /**
         * Music cache files go to FileUtils2.MUSIC, and audio focus is not managed automatically.
         */
        private fun initMusicCache() {
            StarrySky.init(ctx)
                .setAutoManagerFocus(false)
                .setOpenCache(true)
                .setCacheDestFileDir(FileUtils2.MUSIC)
                .apply()

            val with = StarrySky.with()

            // with may be null, so the repeat mode is applied only when an instance is returned.
            with?.setRepeatMode(100, true)

        }

        /**
         * Logs the crash together with the process name. On the debug channel it waits five
         * seconds first, then hands the crash to the previous handler and kills the process.
         */
        private fun handleUncaughtException(epkApp: EpkApp, thread: Thread, e: Throwable) {
            AppLogger.logger("闪退异常版本信息", "进程：${epkApp.resolveProcessName()}", e)

            if (AppInfoUtils.getChannel() == "debug") {
                AppLogger.e("出现异常崩溃,5秒钟重启" + e.message);
                try {
                    Thread.sleep(5000);
                } catch (e1: InterruptedException) {
                    e1.printStackTrace();
                }
            }
            // Chains to the handler saved in initApp; the process is then killed even if that
            // handler returns.
            epkApp.exceptionHandler.uncaughtException(thread, e)
            Process.killProcess(Process.myPid());

        }

        private fun createHeader(context: Context, layout: RefreshLayout): RefreshHeader {
            // Makes the layout background transparent, hides the last-refresh time and tints the
            // progress image.
            layout.layout.setBackgroundResource(android.R.color.transparent)
            val header = ClassicsHeader(context)
            header.getProgressView().setImageResource(R.drawable.ic_progress_hojder)
            header.setEnableLastTime(false)
            header.setPrimaryColors(Color.TRANSPARENT, 0xff666666.toInt())
            // From API 21 any Drawable can be tinted directly. Below that, only a
            // VectorDrawableCompat is tinted, and other drawables keep their colors.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                header.getProgressView().getDrawable().setTint(0xff666666.toInt())
            } else if (header.getProgressView().getDrawable() is VectorDrawableCompat) {
                (header.getProgressView().getDrawable() as VectorDrawableCompat).setTint(0xff666666.toInt())
            }
            return header;
        }
    }



}
