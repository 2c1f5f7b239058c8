/*
 * Hosts the main screen: a five-page ViewPager driven by a bottom tab bar, plus startup routing,
 * store update checks, push and notification deep links, and background upload of unsent run
 * records. onCreate sets the AMap privacy flags and starts checkUpdate before super.onCreate.
 * checkLoginAndRoute then either sends the user to the sign-in route, or, when a cached account
 * and user info exist, may resume a run and calls initViews to build the tabs. Tab changes come
 * from onClick and from ChildPositionHolder events on RxBus, which onRefreshEvent handles on the
 * main thread. A connectivity receiver triggers autoUploadRecords, which queries the local summary
 * table off the main thread, uploads the rows and shows a dialog when done. netChangedInRunning
 * defers that upload to onResume while a run result screen is in front.
 */
package com.fenvavo.epk

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.MapsInitializer
import com.amap.api.services.core.ServiceSettings
import com.blankj.utilcode.util.AppUtils
import com.fenvavo.epk.utils.JsonUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.huawei.hms.jos.JosApps
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack
import com.igexin.sdk.PushManager
import com.fenvavo.epk.action.ActionFramgent
import com.fenvavo.epk.action.Run1Fragment
import com.fenvavo.epk.action.SplashSecondActivity
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.BlackInfo
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Pushbean
import com.fenvavo.epk.bean.RunMedalBean
import com.fenvavo.epk.bean.SplashBean
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.dialog.Updailog
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.newchat.ui.MessageListFragment
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.entity.RecordMini2
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.pk.result.NewRunResultActivity
import com.fenvavo.epk.pk.result.RunResultEndActivity
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.pk.run.RecordManagerImp
import com.fenvavo.epk.pk.run.newrun.RunningLiveInfo
import com.fenvavo.epk.pk.running.RunningActivity
import com.fenvavo.epk.pk.utils.BuriedPointUtil
import com.fenvavo.epk.pk.utils.Logger
import com.fenvavo.epk.pk.utils.RunRecordDao
import com.fenvavo.epk.pkact.ActionBannerReportActivity
import com.fenvavo.epk.pkact.PKActDetailActivity
import com.fenvavo.epk.setting.MyFragment
import com.fenvavo.epk.show.AboutRunInfoActivity
import com.fenvavo.epk.show.OutTeam1Fragment
import com.fenvavo.epk.show.ShowInfoActivity
import com.fenvavo.epk.show.ShowPraiseInfoActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ChildPositionHolder
import com.fenvavo.epk.utils.CoordinatesHelper
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.DeviceUtils
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.JsonParseUtils
import com.fenvavo.epk.utils.OppoUpdateUtils
import com.fenvavo.epk.utils.RomCheckUtils
import com.fenvavo.epk.utils.RunningKeeper
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.SearchHistoryStore
import com.fenvavo.epk.utils.StatusBarUtils
import com.fenvavo.epk.utils.StatusHolder
import com.fenvavo.epk.utils.TeamTabEvent
import com.fenvavo.epk.utils.VivoAppStoreUtils
import com.fenvavo.epk.view.HtmlContentWebViewActivity
import com.fenvavo.epk.viewCustom.ViewPagerAdapter
import com.lxj.xpopup.XPopup
import com.xiaomi.market.sdk.XiaomiUpdateAgent

import io.reactivex.disposables.Disposable

import java.lang.ref.WeakReference
import java.net.URL

import kotlinx.android.synthetic.main.activity_main.*

import app.net.convert.RxHelper

import app.chat.ImSocketManager

import logging.Logger2

import toast.ToastUtils

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.select
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import app.update.AppResponseInfo
import app.update.AppUpdater
import app.update.UpdateCallback
import app.update.UpdateListenerAdapter

import com.alibaba.android.arouter.facade.annotation.Route

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Registered under an ARouter path, so other modules can open it by route string instead of by
 * class reference.
 */
@Route(path = "/epk/MainActivity")
class MainActivity : BaseActivity2(), View.OnClickListener {
    /**
     * Kept so getdynamicMsg can reach into this fragment's view and update its unread badge.
     */
    private var myFragment: MyFragment? = null
    /**
     * Subscription to ChildPositionHolder events; disposed in onDestroy.
     */
    private var busSubscription: Disposable? = null
    /**
     * Set by RecordUploadReceiver when connectivity changes while NewRunResultActivity is the
     * current activity; onResume consumes it once and runs the deferred upload.
     */
    private var netChangedInRunning = false
    /**
     * Guards unregisterReceiver in onDestroy. registerNetworkReceiver is only reached through
     * initViews, so on the sign-in path it stays false.
     */
    private var receiverRegistered = false
    /**
     * Used by onRefreshEvent to switch the inner pager of the run tab.
     */
    private var run1Fragment: Run1Fragment? = null
    /**
     * Assigned only in setupViewPager, so reading it before initViews has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var outFramgent: OutTeam1Fragment
    /**
     * Time in millis of the last back press that showed the exit toast; 0 until the first press.
     */
    private var lastBackPressTime: Long = 0

    /**
     * Compared in onRequestPermissionsResult. checkStepPermission requests with code 1101, so that
     * result does not match here and takes the else branch.
     */
    val REQUEST_CODE_PERMISSIONS = 101

    /**
     * Holds the wall-clock millis of the last dynamicMsg response; getdynamicMsg compares against
     * it for its five-second throttle.
     */
    var requestCode: Long = 0
    /**
     * Intent extra key read in onCreate to derive showSplash.
     */
    var SHOW_SPLASH_EXTRA: String = "str"
    /**
     * True on a fresh launch unless the launching intent passes false under SHOW_SPLASH_EXTRA;
     * false whenever onCreate receives a saved state Bundle.
     */
    private var showSplash = true

    /**
     * Inner receiver, so it holds a reference to this activity and can write netChangedInRunning
     * and call autoUploadRecords.
     */
    private val recordUploadReceiver = RecordUploadReceiver()

    override fun getContentView(): Int = R.layout.activity_main

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The map, search and location privacy consents are recorded before super.onCreate, so
        // CoordinatesHelper and any later AMap client creation in this activity run after these
        // flags are set.
        MapsInitializer.updatePrivacyShow(this, true, true)
        MapsInitializer.updatePrivacyAgree(this, true)
        ServiceSettings.updatePrivacyShow(this, true, true)
        ServiceSettings.updatePrivacyAgree(this, true)
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)
        // Started before super.onCreate and before login routing, so the store update check runs
        // even when the user is about to be sent to sign-in.
        checkUpdate()
        super.onCreate(savedInstanceState)
        // Only a logged-in user whose saved running status equals 3 can be forwarded to
        // SplashSecondActivity; the image path is passed through unchanged.
        if (EpkApp.get().isAccountLogin() && RunningLiveInfo.sIntance.runningInfoBean.runningStatus == 3) {
            val imagePath = intent.getStringExtra("image_path")
            // A missing or empty image_path skips the second splash entirely.
            if (imagePath != null && imagePath != "") {
                val splashIntent = Intent(this, SplashSecondActivity::class.java)
                splashIntent.putExtra("image_path", imagePath)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                startActivity(splashIntent)
            }
        }
        // A saved state Bundle forces false; otherwise the extra decides, defaulting to true when
        // it is absent.
        showSplash = if (savedInstanceState == null) intent.getBooleanExtra(SHOW_SPLASH_EXTRA, true) else false
        // getOpenWindowStatus is requested whichever branch checkLoginAndRoute takes, including
        // the one that finishes this activity for sign-in.
        checkLoginAndRoute()
        getOpenWindowStatus()
    }

    //打开通知权限设置
    private fun openNotificationSettings(context: MainActivity, di: DialogInterface, i: Int) {
        // The model string is matched with a case-sensitive contains against lowercase "vivo"; a
        // match hands off to DeviceUtils instead of the system settings intents.
        val system = DeviceUtils.getSystemModel()
        if (system.contains("vivo")) {
            DeviceUtils.goMainager(context)
        } else {
            val intent = Intent()
            // First tries the per-app notification settings screen. If startActivity throws, the
            // catch reuses the same Intent, which keeps the earlier extras, and retargets it to
            // the app details screen.
            try {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.applicationInfo.uid)
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                //失败时打开应用详情设置页
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // Both the "package" extra and a package: URI are set; the details screen is
                // resolved from the data URI.
                intent.putExtra("package", context.packageName)
                intent.data = Uri.fromParts("package", context.packageName, null)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Negative button handler. AlertDialog dismisses itself on any button click, so doing nothing
     * just closes the prompt.
     */
    private fun ignoreNotificationPrompt(di: DialogInterface, i: Int) {
    }

    private fun registerNetworkReceiver() {
        // The flag is set before registerReceiver so that onDestroy always unregisters whatever
        // was registered here.
        this.receiverRegistered = true
        val intentFilter = IntentFilter().also {
            it.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        }
        Log.d("mark", "网络状态已经改变")
        registerReceiver(recordUploadReceiver, intentFilter)
    }

    /**
     * 初始化 ViewPager 页面切换
     *
     * @param viewPager
     */
    private fun setupViewPager(viewPager: ViewPager?) {
        // Page order fixes the indices used everywhere else: 0 ActionFramgent, 1 OutTeam1Fragment,
        // 2 Run1Fragment, 3 MessageListFragment, 4 MyFragment. onClick and onRefreshEvent depend
        // on these positions.
        ViewPagerAdapter(supportFragmentManager).also {
            // The showDialog extra defaults to true when the launching intent lacks it.
            val showDialog = intent.getBooleanExtra("showDialog", true)
            it.addFragment(ActionFramgent(showDialog))
            outFramgent = OutTeam1Fragment()
            it.addFragment(outFramgent)
            run1Fragment = Run1Fragment()
            it.addFragment(run1Fragment!!)
            it.addFragment(MessageListFragment())
            myFragment = MyFragment()
            it.addFragment(myFragment!!)

            viewPager!!.adapter = it
        }
        //判断通知过来的pageNum，页面跳转
        val pageNum = intent.getIntExtra("pageNum", -1)
        // Any pageNum of 0 or more is posted, but onRefreshEvent acts only on 1 and 2. initViews
        // later posts the same value again from the same intent.
        if (pageNum >= 0) {
            RxBus.getDefault().post(ChildPositionHolder(pageNum))
        }
    }

    /**
     * Without isOnResume the dialog is built on AppManager's current activity, which may be
     * another screen; with isOnResume the passed context is used. When AppManager has no current
     * activity, nothing is shown in either case.
     */
    fun showUploadSuccessDialog(context: Context, num: Int, isOnResume: Boolean) {
        val activity = AppManager.getAppManager().currentActivity()
        if (activity != null) {
            AlertDialog.Builder(if (!isOnResume) activity else context).setMessage("本地记录已经上传成功")
                .setPositiveButton("我知道了", this::dismissDialog).show()
        }
    }

    /**
     * Positive button handler of the upload dialog.
     */
    private fun dismissDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    /**
     * 自动上传本地未上传的跑步记录
     */
    private fun autoUploadRecords(isOnResume: Boolean) {
        // Uploads only while the saved running status equals 3. The query and the upload call both
        // run on Anko's doAsync background thread.
        if (RunningLiveInfo.sIntance.runningInfoBean.runningStatus == 3) {
            doAsync {
                // The use block receives the SQLiteDatabase and returns the parsed list.
                val unuploadedRecordHelper = DatabaseOpenHelper.getInstance()
                val list = unuploadedRecordHelper.use {
                    UnuploadedRecordQuery.query(this)
                }
                // An empty result sends no request and shows no dialog.
                if (list.isNotEmpty()) {
                    // The AnkoAsyncContext is passed along so the subscriber can post its
                    // completion back to the UI thread.
                    RunRecordDao.uploadRecords(list)
                        .subscribe(UploadRecordsSubscriber(this@MainActivity, this, isOnResume))
                }
            }
        }
    }

    /**
     * Picks summary rows that have at least 0.1 in dist and no detailid yet. For example, a row
     * with dist 2.3 and a null detailid is selected, while dist 0.05 or any non-null detailid is
     * skipped. classParser maps the three selected columns by position onto RecordMini2's
     * constructor, so the column list and the constructor must stay in the same order.
     */
    object UnuploadedRecordQuery {
        fun query(db: SQLiteDatabase): List<RecordMini2> {
            return db.select(
                SummaryTable.TABLE_NAME, SummaryTable.ID, SummaryTable.DETAILID, SummaryTable.CACHE
            )
                .whereArgs("dist >= 0.1 and detailid is null")
                .parseList(classParser<RecordMini2>())
        }
    }

    /**
     * Subscriber for the batch upload. It clears the in-progress record and notifies listeners on
     * success, then hands the completion dialog to the UI thread.
     */
    class UploadRecordsSubscriber(
        private val context: MainActivity,
        private val doAsyncContext: AnkoAsyncContext<MainActivity>,
        private val onResume: Boolean
    ) : BaseNetSubscriber<Int>(context) {
        /**
         * On a response, the RecordManagerImp state is cleared and a StatusHolder event tells
         * listeners that the record status changed.
         */
        override fun onNext(t: Int) {
            super.onNext(t)
            RecordManagerImp.getInstance(context).clear()
            RxBus.getDefault().post(StatusHolder())
        }

        /**
         * Anko's uiThread runs the callback only if the activity it weakly references is still
         * alive; otherwise the dialog is dropped.
         */
        override fun onCompleted() {
            super.onCompleted()
            doAsyncContext.uiThread(UploadCompletedCallback(context, onResume))
        }

        /**
         * Overrides without calling super, so BaseNetSubscriber's own error handling does not run
         * for upload failures and no dialog appears.
         */
        override fun onError(e: Throwable?) {
        }
    }

    /**
     * Callback for uiThread. It ignores the activity argument it receives and uses the one
     * captured at construction, passing 0 as the count.
     */
    private class UploadCompletedCallback(
        private val activity: MainActivity,
        private val onResume: Boolean
    ) : (MainActivity) -> Unit {
        override fun invoke(activity: MainActivity) {
            this.activity.showUploadSuccessDialog(this.activity, 0, onResume)
        }
    }

    /**
     * 初始化 View
     */
    private fun initViews() {
        //初始化自定义的根布局 各个控件的点击或触摸事件
        root.visibility = View.VISIBLE

        //ViewPager
        viewPager.setNoScroll(true)
        // With the five pages added here, offscreenPageLimit 4 keeps every page alive, and the
        // starting item 2 is Run1Fragment, which matches the run tab being marked selected below.
        setupViewPager(viewPager)
        //预加载4页
        viewPager.offscreenPageLimit = 4

        //设置当前显示的页面
        viewPager.currentItem = 2

        //监听刷新页面
        registerRefreshEvent()

        //注册监听网络状态的广播
        registerNetworkReceiver()

        //检验是否开通通知
        pop_up_notification()

        // All five tabs share onClick, which switches on the view id.
        main_index_action.setOnClickListener(this)
        main_index_team.setOnClickListener(this)
        main_index_run.setOnClickListener(this)
        main_index_new.setOnClickListener(this)
        main_index_me.setOnClickListener(this)
        // Matches currentItem 2 set above, so the initial selection agrees with the visible page.
        main_index_run.isSelected = true
        // Handler() binds to the main looper here. After 5000 ms the splash images are refreshed,
        // but only if an auth account exists by then.
        Handler().postDelayed({
            loadSplashIfLoggedIn(this)
        }, 5_000)

        //接收团队id/文章id/type（点击通知跳转到对应详情）
        val teamId = intent.getStringExtra("team_id")
        // Notification routing needs both type and id; team_id may be null and is then passed on
        // as a null extra.
        val typeMsg = intent.getStringExtra("type")
        val articleId = intent.getStringExtra("id")
        // An unknown type, or a missing id or type, opens nothing and leaves the main screen
        // showing.
        if (articleId != null && typeMsg != null) {
            when (typeMsg) {
                "likes" -> {
                    // "likes" and "comment" build the same intent, each with type "1".
                    startActivity(
                        Intent(this, ShowInfoActivity::class.java).putExtra("article_id", articleId)
                            .putExtra("team_id", teamId).putExtra("type", "1")
                    )
                }
                "comment" -> {
                    startActivity(
                        Intent(this, ShowInfoActivity::class.java).putExtra("article_id", articleId)
                            .putExtra("team_id", teamId).putExtra("type", "1")
                    )
                }
                "h5" -> {
                    // For "h5" the id extra is the page address; it is wrapped in a Web bean with
                    // an empty title and serialized with fastjson under "str".
                    val values = Web().also {
                        it.title = ""
                        it.url = articleId
                    }
                    startActivity(
                        Intent(this, ActionBannerReportActivity::class.java).putExtra(
                            "str", JSON.toJSONString(values)
                        )
                    )
                }
                "kuazan" -> {
                    startActivity(
                        Intent(this, ShowPraiseInfoActivity::class.java).putExtra(
                            "article_id", articleId
                        ).putExtra("team_id", teamId)
                    )
                }
                "match" -> {
                    startActivity(
                        Intent(
                            this, PKActDetailActivity::class.java
                        ).putExtra("str", articleId)
                    )
                }
                "run" -> {
                    startActivity(
                        Intent(
                            this, AboutRunInfoActivity::class.java
                        ).putExtra("str", articleId).putExtra("str2", "")
                    )
                }
                "black" -> {        // 黑板报
                    // Fetches the detail first; the screen opens only when that request returns.
                    blackDetail(articleId, this)
                }
            }
        }

        //连接webSocket
        ImSocketManager.getInstance().initWebSocket()
        //判断是第一次打开apk
        if (DataCache.get("first7Message", 0) == 0) {
            // Requested only while the cached first7Message value is still 0.
            ImSocketManager.getInstance().get7Message()
        }

        //普通通知，通知跳转页面
        if (intent != null) {
            // Same pageNum handling as in setupViewPager and onNewIntent, applied again to the
            // launching intent.
            val pageNum = intent.getIntExtra("pageNum", -1)
            if (pageNum >= 0) {
                RxBus.getDefault().post(ChildPositionHolder(pageNum))
            }
        }
    }

    /**
     * Guard for the delayed splash refresh: a null authAccount skips the network request.
     */
    private fun loadSplashIfLoggedIn(context: MainActivity) {
        if (EpkApp.get().authAccount != null) {
            context.iswifi()
        }
    }

    //连续两次返回键时退出app
    override fun onBackPressed() {
        // Exit needs two presses within 2000 ms. Example: a press at 10,000 shows the toast and
        // records 10,000; a press at 11,500 gives 1,500 and exits; a press at 12,500 instead gives
        // 2,500, so the toast shows again and the time is reset.
        val currentTime = System.currentTimeMillis()

        if ((currentTime - lastBackPressTime) > 2000) {
            //超过2秒没有尝试退出，再次尝试退出时提示是否真的需要退出
            ToastUtils.show(R.string.exit_tips)
            lastBackPressTime = currentTime

        } else {
            //2秒内再次按返回键，直接退出app
            AppManager.getAppManager().exitApp()
            // finish is called after AppManager's exitApp so this activity also closes itself.
            finish()
        }
    }

    /**
     * 监听刷新页面 >> 点击 底部 Tab
     */
    private fun registerRefreshEvent() {
        //注册点击底部tab的事件
        busSubscription = RxBus.getDefault().register(
            ChildPositionHolder::class.java,
            { o -> onRefreshEvent(this, o) }, AndroidSchedulers.mainThread()
        )
    }

    /**
     * 检查登录，弹出不同的页面
     */
    private fun checkLoginAndRoute() {
        // Both the cached account and the cached user info must be present; either one missing
        // routes to sign-in.
        val account = DataCache.get(
            "auth_account", AuthAccount::class.java, null
        )
        val userInfo = DataCache.get("user_info", KSUserInfo::class.java, null)

        if (account != null && userInfo != null) {

            RecordsManager.loadListData(0)

            // root stays hidden until initViews makes it visible, so if isAccountLogin is false
            // below, the main layout never shows.
            root.visibility = View.GONE
            //获取当前位置信息／坐标系
            CoordinatesHelper(this)

            // Local helper that decides, in this order, between handing off to checkResume and
            // reopening RunningActivity automatically.
            fun dealJoinMap() {
                // Saved status 3 or type "2" always goes to checkResume, with no automatic resume.
                val isManualRunning = RunningLiveInfo.sIntance.runningInfoBean.runningStatus == 3 ||
                        RunningLiveInfo.sIntance.runningInfoBean.type == "2"
                if (isManualRunning) {
                    RunRecordDao.checkResume(this)
                    return
                }

                val timerFromLastRun =
                    System.currentTimeMillis() - RunningLiveInfo.sIntance.runningInfoBean.updateTime
                // 50 * 60 * 60 * 1000 = 180,000,000 ms, which is 50 hours. A run last updated 51
                // hours ago goes to checkResume.
                val isTimeout = timerFromLastRun > 50 * 60 * 60 * 1000L
                if (isTimeout) {
                    RunRecordDao.checkResume(this)
                    return
                }

                // loadBasicInfoForTimeoutCheck is called before pauseSecond and killedSecond are
                // read.
                val recordManager =
                    RecordManagerImp.getInstance(this).also { it.loadBasicInfoForTimeoutCheck() }
                val pauseSecond = recordManager.pauseSecond
                val killSecond = recordManager.killedSecond
                // Threshold is 3600 seconds combined. Example: 1800 paused plus 1800 killed equals
                // 3600, so the run is not resumed; 1800 plus 1799 is resumed.
                val pauseOrKillTimeout = pauseSecond + killSecond >= 60 * 60
                AppLogger.logger(
                    "自动恢复户外跑步界面:" + "$timerFromLastRun, 暂停时间: $pauseSecond, 被杀死时间: $killSecond, " + "是否超时: $pauseOrKillTimeout"
                )

                if (pauseOrKillTimeout) {
                    AppLogger.logger("暂停时间或被杀死时间超过1小时，不自动恢复跑步界面")
                    RunRecordDao.checkResume(this)
                } else {
                    // The running service starts before RunningActivity opens; the activity
                    // receives the saved running type and an is_auto_resume flag.
                    RunningKeeper.startRunningService(this)
                    startActivity(
                        Intent(this, RunningActivity::class.java)
                            .putExtra(
                                "running_type",
                                RunningLiveInfo.sIntance.runningInfoBean.type
                            )
                            .putExtra("is_auto_resume", true)
                    )
                }
            }
            dealJoinMap()

            // Views are built only when EpkApp also reports an account login; the cached objects
            // alone are not enough.
            if (EpkApp.get().isAccountLogin()) {
                initViews()
            }
        } else {
            // Sign-in path: the login route opens with a fade and this activity is finished
            // through AppManager. onCreate still continues afterwards to getOpenWindowStatus.
            startRouter("/login/SignInActivity")
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            AppManager.getAppManager().finishActivity(this)
        }
    }

    //发送请求获取是否是白名单用户并将信息保存到本地
    fun checkWhite() {
        // Skipped without an auth account. Otherwise the server's boolean is stored under
        // isWhiteUser in SPStaticUtils.
        if (EpkApp.get().authAccount == null) return
        ApiManager.getInstance().checkWhite().subscribe(object : BaseNetSubscriber<Boolean>(this) {
            override fun onError(e: Throwable?) {
                super.onError(e)
            }

            override fun onNext(t: Boolean) {
                super.onNext(t)
                SPStaticUtils.put("isWhiteUser", t)
            }
        })
    }

    /**
     * 重新获取动态消息
     * @param isRun 为true时强制刷新，否则5秒内不重复请求
     */
    fun getdynamicMsg(isRun: Boolean) {
        // Unforced calls within 5000 ms of the last response return early. Example: with
        // requestCode at 100,000, a call at 104,000 returns and one at 106,000 proceeds. isRun
        // true always proceeds, and requestCode moves only when a response arrives.
        if (!isRun && System.currentTimeMillis() - requestCode <= 1000 * 5) {
            return
        }
        ApiManager.getInstance().dynamicMsg().compose(RxHelper.rxSchedulerHelper())
            .subscribe(object : BaseNetSubscriber<JSONObject>(this) {
                override fun onNext(t: JSONObject?) {
                    super.onNext(t)
                    Logger2.e(t.toString())
                    requestCode = System.currentTimeMillis()
                    if (t != null) {
                        // The raw count is cached as a string under index_num before any view is
                        // touched.
                        DataCache.set("index_num", t["num"].toString())
                        // The badge is updated only when MyFragment has a view that contains
                        // lv_index_me.
                        if (myFragment != null && myFragment?.view
                                ?.findViewById<LinearLayout>(R.id.lv_index_me) != null
                        ) {
                            // The badge is hidden only when num equals the string "0".
                            myFragment?.view?.findViewById<LinearLayout>(R.id.lv_index_me)?.visibility =
                                if (t["num"] == "0") View.GONE else View.VISIBLE
                            // The casts require num to arrive as a JSON string. Example: "12"
                            // shows 12, while "99" and "150" both show 99.
                            if (Integer.parseInt(t["num"] as String) < 99) {
                                myFragment?.view?.findViewById<TextView>(R.id.tv_index_2)?.text =
                                    t["num"] as String
                            } else {
                                myFragment?.view?.findViewById<TextView>(R.id.tv_index_2)?.text =
                                    "99"
                            }
                        }
                    }
                }
            })
    }

    //检查没有读取的消息更新底部的消息栏
    fun checkMessageNum(num: Long) {
        // Returns silently when the count view is not in the layout. Example: 150 shows "99+", 42
        // shows "42", and 0 hides the icon.
        val tvHomeCountIcon = findViewById<TextView>(R.id.tv_home_countIcon) ?: return
        if (num > 99) {
            tvHomeCountIcon.text = "99+"
        } else {
            tvHomeCountIcon.text = num.toString()
        }
        // INVISIBLE rather than GONE, so the icon keeps its space in the layout when the count is
        // 0.
        findViewById<LinearLayout>(R.id.iv_home_countIcon).visibility =
            if (num > 0) View.VISIBLE else View.INVISIBLE
    }

    //底部tab点击
    override fun onClick(v: View?) {
        // Each branch logs the click through BuriedPointUtil, moves the pager to the tab's index,
        // then updates the tab selection. The run and message tabs each log two events.
        when (v!!.id) {
            R.id.main_index_action -> {
                BuriedPointUtil.recordClick(
                    applicationContext, main_index_action, "FindBottomButton", "发现"
                )
                viewPager.currentItem = 0
                setColorText("tv_action")
            }
            R.id.main_index_run -> {
                BuriedPointUtil.recordClick(
                    applicationContext, main_index_run, "RunBottomButton", "跑步"
                )
                BuriedPointUtil.recordClick(
                    applicationContext, main_index_run, "RunMainDetailView", "跑步主页面"
                )
                viewPager.currentItem = 2
                setColorText("tv_run")
            }
            R.id.main_index_team -> {
                BuriedPointUtil.recordClick(
                    applicationContext, main_index_team, "TeamBottomButton", "跑团"
                )
                viewPager.currentItem = 1
                setColorText("tv_team_main")
            }
            R.id.main_index_new -> {
                BuriedPointUtil.recordClick(
                    applicationContext, main_index_new, "NewsBottomButton", "消息"
                )
                BuriedPointUtil.recordClick(
                    applicationContext, main_index_new, "NewsListView", "消息list"
                )
                viewPager.currentItem = 3
                setColorText("tv_news")
            }
            R.id.main_index_me -> {
                BuriedPointUtil.recordClick(
                    applicationContext, main_index_me, "MyBottomButton", "我的"
                )
                viewPager.currentItem = 4
                setColorText("tv_me")
            }
        }
        // Runs after any click, including ids that matched no branch, and is subject to the
        // five-second throttle.
        getdynamicMsg(false)
    }

    //切换页面时更新底部tab的选中状态
    fun setColorText(tag: String) {
        // A known tag selects exactly one tab; an unknown tag clears all five.
        main_index_action.isSelected = tag == "tv_action"
        main_index_team.isSelected = tag == "tv_team_main"
        main_index_run.isSelected = tag == "tv_run"
        main_index_new.isSelected = tag == "tv_news"
        main_index_me.isSelected = tag == "tv_me"
    }

    /**
     * Requests ACTIVITY_RECOGNITION with code 1101 only when it is not already granted.
     */
    fun checkStepPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.ACTIVITY_RECOGNITION), 1101
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 101 leads to checkStepPermission; grantResults are not inspected, and
        // every other code just logs.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            AppLogger.logger("位置权限始终允许")
            checkStepPermission()
        } else {
            AppLogger.logger("位置权限不是始终允许")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.instance.write()
        // Event subscription and receiver are released here. The receiver is unregistered only if
        // initViews registered it.
        if (busSubscription != null) { //取消事件订阅
            busSubscription?.dispose()
        }

        if (receiverRegistered) {
            unregisterReceiver(recordUploadReceiver)
        }
    }

    /**
     * Only pageNum is read from the new intent. setIntent is not called, so later reads of intent
     * still see the original launch intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val pageNum = intent.getIntExtra("pageNum", -1)
            if (pageNum >= 0) {
                RxBus.getDefault().post(ChildPositionHolder(pageNum))
            }
        }
    }

    /**
     * Super is skipped, so after recreation the Bundle carries no saved view or fragment state.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        //不调用super，不让系统保存状态
    }

    //个推通知点击
    class GeTuiNotificationClickReceiver : BroadcastReceiver() {
        /**
         * Without a cached account, MainActivity is opened and routes to sign-in.
         * FLAG_ACTIVITY_NEW_TASK is needed on every start here because the receiver's context is
         * not an Activity.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            val authAccount = DataCache.get("auth_account", AuthAccount::class.java, null)
            if (authAccount == null) {
                context!!.startActivity(Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } else {
                BuriedPointUtil.recordView(
                    "EPKPushClick", "EPK_Push消息点击"
                )
                // The message extra must be present and must parse into a Pushbean; the non-null
                // assertions throw otherwise.
                val stringExtra = intent!!.getStringExtra("message")
                val pushbean = JsonParseUtils.parse(stringExtra!!, Pushbean::class.java)!!
                // cancelDynamic is sent for every click, even when the type below matches no
                // branch.
                ApiManager.getInstance().cancelDynamic(pushbean.message.id)
                    .subscribe(BasePushSubscriber(context))

                // Same type keys as the in-app routing in initViews, but the ids and the team id
                // come from pushbean.message.
                when (pushbean.message.type) {
                    "h5" -> {
                        // Unlike the in-app "h5" route, the title comes from the push payload.
                        val values = Web().also {
                            it.title = pushbean.title
                            it.url = pushbean.message.id
                        }
                        context!!.startActivity(
                            Intent(
                                context, ActionBannerReportActivity::class.java
                            ).putExtra("str", JSON.toJSONString(values)).apply {
                                this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            })
                    }
                    "likes" -> {
                        context!!.startActivity(
                            Intent(
                                context, ShowInfoActivity::class.java
                            ).putExtra("article_id", pushbean.message.id)
                                .putExtra("team_id", pushbean.message.team_id)
                                .putExtra("type", "1").apply {
                                    this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                })
                    }
                    "comment" -> {
                        context!!.startActivity(
                            Intent(
                                context, ShowInfoActivity::class.java
                            ).putExtra("article_id", pushbean.message.id)
                                .putExtra("team_id", pushbean.message.team_id)
                                .putExtra("type", "1").apply {
                                    this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                })
                    }
                    "match" -> {

                        context!!.startActivity(
                            Intent(
                                context, PKActDetailActivity::class.java
                            ).putExtra("str", pushbean.message.id).apply {
                                this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            })
                    }
                    "run" -> {
                        context!!.startActivity(
                            Intent(
                                context, AboutRunInfoActivity::class.java
                            ).putExtra("str", pushbean.message.id).putExtra("str2", "").apply {
                                this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            })
                    }
                    "black" -> {
                        // Uses the receiver's own blackDetail, whose subscriber adds
                        // FLAG_ACTIVITY_NEW_TASK.
                        blackDetail(pushbean.message.id, context!!)
                    }
                }
            }
        }

        /**
         * Fetches the detail and opens it from a non-Activity context.
         */
        fun blackDetail(id: String, context: Context) {
            ApiManager.getInstance().blackDetail(id)
                .subscribe(BlackDetailPushSubscriber(context))
        }

        /**
         * Converts the fastjson object to a string and parses it with Gson into BlackInfo. The
         * content goes in as html, with title, id and avatar image alongside.
         */
        private class BlackDetailPushSubscriber(private val context: Context) :
            ProgressNetSubscriber<JSONObject>(context) {
            override fun onNext(it: JSONObject?) {
                super.onNext(it)
                val blackInfo = Gson().fromJson<BlackInfo>(
                    it.toString(), object : TypeToken<BlackInfo>() {
                    }.type
                )
                context.startActivity(
                    Intent(
                        context, HtmlContentWebViewActivity::class.java
                    ).putExtra("html", blackInfo.content).putExtra("title", blackInfo.title)
                        .putExtra("summary", "").putExtra("id", blackInfo.id)
                        .putExtra("isvisibilty", "黑板报").putExtra(
                            "image", blackInfo.avatar
                        ).apply {
                            this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        })
            }
        }

        /**
         * Only delegates to BaseNetSubscriber; the cancelDynamic response is not used.
         */
        private class BasePushSubscriber(context: Context?) :
            BaseNetSubscriber<JSONObject>(context) {
            override fun onNext(t: JSONObject?) {
                super.onNext(t)
            }
        }
    }

    //下载闪屏广告图片
    fun iswifi() {
        // Requests the splash image list and hands it to SplashListSubscriber; no network type is
        // checked here.
        ApiManager.getInstance().splashImg.subscribe(SplashListSubscriber(this))
    }

    //获取开屏广告信息
    private class SplashListSubscriber(private val activity: MainActivity) :
        BaseNetSubscriber<JsonArray>(activity) {
        /**
         * Old splash files are deleted before the size check, so an empty list also leaves no
         * local splash images.
         */
        override fun onNext(t: JsonArray?) {
            super.onNext(t)
            Logger2.e(t)
            val splashBeans = Gson().fromJson<ArrayList<SplashBean>>(
                t.toString(), object : TypeToken<ArrayList<SplashBean>>() {
                }.type
            )
            //删除本地的图片（闪屏页面保存的图片）
            ImageUtils.deleteFile(activity, "splash")
            if (splashBeans.size != 0) {
                doAsync {
                    val jsonStringList = arrayListOf<String>()
                    //循环遍历每一个数据，把图片下载下来保存到本地
                    for (index in splashBeans) {
                        val splashBean = index
                        //path 即网上图片的地址
                        val filePath = splashBean.path
                        // Each image is downloaded and decoded on the doAsync thread. The cast
                        // requires the stream to decode to a Bitmap.
                        val tempBitmap =
                            URL(filePath).openStream().use { BitmapFactory.decodeStream(it) } as Bitmap
                        // The file name is the current millis at save time.
                        val fileName = System.currentTimeMillis().toString()
                        ImageUtils.saveImageToGallery(
                            activity, tempBitmap, fileName, "splash"
                        )
                        //填充数据到每个实体里面
                        splashBean.fileUrl = ImageUtils.getPhotoFile()
                        // The store is rewritten after every image, so it always holds the beans
                        // processed so far. With three beans, it is saved three times and ends
                        // with all three.
                        jsonStringList.add(JSON.toJSONString(splashBean))
                        //把这些json数据保存到本地
                        SearchHistoryStore().saveArrayList(
                            activity, jsonStringList, "Splash"
                        )
                    }
                }
            }
        }
    }

    //黑板报详情
    fun blackDetail(id: String, context: Context) {
        // The activity starts the detail screen itself, so no FLAG_ACTIVITY_NEW_TASK is needed,
        // unlike the receiver's version.
        ApiManager.getInstance().blackDetail(id)
            .subscribe(BlackDetailSubscriber(context, this))
    }

    /**
     * Reports whether this app's notifications are enabled at the system level.
     */
    fun checkPushSwitchStatus(): Boolean {
        val manager = NotificationManagerCompat.from(this)
        return manager.areNotificationsEnabled()
    }

    //弹出引导去通知设置窗口(31天弹出一次）
    fun pop_up_notification() {
        // Read from DataCache's non-clearing store with default 0, so the first run always passes
        // the interval check.
        val notification =
            DataCache.getNoClearLong("notification", 0L)
        //两次弹出窗的时间间隔是31天
        val thirtyOneDays = 86400000 * 31L
        // 86,400,000 × 31 = 2,678,400,000 ms. The 31L literal makes the product a Long; as an Int
        // it would exceed 2,147,483,647.
        if (System.currentTimeMillis() - notification > thirtyOneDays) {
            //更新记录的时间
            DataCache.setNoClearLong("notification", System.currentTimeMillis())
            val isOpen = checkPushSwitchStatus()
            if (!isOpen) {
                //用户没有开启通知功能，记录时间
                DataCache.setNoClearLong("notification", System.currentTimeMillis())
                // Not cancelable, so the prompt closes only through one of its two buttons.
                val alertDialog = AlertDialog.Builder(this)
                alertDialog.setMessage("您没有开启EPK的通知权限，会错过很多重要信息哦，推荐前往设置页面开启。")
                    .setNegativeButton("稍后设置", this::ignoreNotificationPrompt)
                    .setPositiveButton("前往设置") { di, i -> openNotificationSettings(this, di, i) }
                    .setCancelable(false)
                    .show()
            }
        }
    }

    /**
     * 检查版本更新
     */
    fun checkUpdate() {
        AppLogger.e("测试")
        //判断手机系统
        if (RomUtils.isHuawei()) {
            JosApps.getAppUpdateClient(
                this
            ).checkAppUpdate(this, Callback(this))
        } else if (RomUtils.isOppo()) {
            chenckOppo()
        } else if (RomCheckUtils.isVivoRom()) {
            checkVivo()
        } else if (RomCheckUtils.isMiuiRom()) {
            XiaomiUpdateAgent.update(this, false)
        } else if (RomCheckUtils.isHonor()) {
            checkHornor()
        } else {
            checkUp()
        }
    }

    //华为应用市场更新回调
    private class Callback(context: Context) : CheckUpdateCallBack {
        /**
         * Weak reference, so the update SDK holding this callback does not keep the activity
         * alive.
         */
        private val contextRef: WeakReference<Context>
        override fun onMarketInstallInfo(intent: Intent) {}
        /**
         * The status, failcause and failreason extras are read but their values are discarded.
         */
        override fun onUpdateInfo(intent: Intent) {
            intent.getIntExtra("status", -99)
            intent.getIntExtra("failcause", -99)
            intent.getStringExtra("failreason")
            /*如果是强制更新就会关闭应用*/
            val compulsoryUpdateCancel = intent.getBooleanExtra("compulsoryUpdateCancel", false)
            // The update dialog shows only when the extra is an ApkUpgradeInfo and the context is
            // still reachable.
            val obj = intent.getSerializableExtra("updatesdk_update_info")
            if (obj is ApkUpgradeInfo) {
                val context = contextRef.get()
                if (context != null) {
                    JosApps.getAppUpdateClient(context)
                        .showUpdateDialog(context, obj, true)
                }
            }
            // When compulsoryUpdateCancel is true, the whole process exits through System.exit(0).
            if (compulsoryUpdateCancel) {
                System.exit(0)
            }
        }

        override fun onUpdateStoreError(i: Int) {}
        override fun onMarketStoreError(i: Int) {}

        init {
            contextRef = WeakReference(context)
        }
    }

    /**其他机型更新*/
    class CheckUpPrompt(private val activity: MainActivity) : (MainActivity) -> Unit {
        /**
         * Ignores its argument and uses the captured activity; the vivo and oppo prompts below
         * follow the same pattern.
         */
        override fun invoke(mainActivity: MainActivity) {
            activity.showUpdialog(CheckUpdate.CHECK_UP)
        }

    }

    /**vivo更新*/
    private class VivoUpdatePrompt(private val activity: MainActivity) : (MainActivity) -> Unit {
        override fun invoke(mainActivity: MainActivity) {
            activity.showUpdialog(CheckUpdate.CHECK_VIVO)
        }

    }

    /**oppo更新*/
    private class OppoUpdatePrompt(private val activity: MainActivity) : (MainActivity) -> Unit {
        override fun invoke(mainActivity: MainActivity) {
            activity.showUpdialog(CheckUpdate.CHECK_OPPO)
        }

    }

    /**显示更新弹窗*/
    fun showUpdialog(type: Int) {
        // Updailog gets an UpdateDialogAction carrying the type, which picks the update target
        // when the action runs.
        val netErrorDialog = Updailog(this, UpdateDialogAction(type, this))
        XPopup.Builder(this).asCustom(netErrorDialog).show()
    }

    /**vivo更新*/
    fun checkVivo() {
        doAsync {
            try {
                // Runs on doAsync. A prompt appears only when code is 0 and data.versionCode is
                // strictly greater than the installed version: store 120 over installed 118
                // prompts, while equal codes do nothing. Exceptions are only logged.
                val checkVersion = VivoAppStoreUtils.checkVersion()
                if (JsonUtils.getInt(checkVersion, "code") == 0) {
                    if (JsonUtils.getInt(
                            JsonUtils.getString(
                                checkVersion,
                                "data"
                            ), "versionCode"
                        ) > AppUtils.getAppVersionCode()
                    ) { // 本地版本比vivo商店的版本低，跳转到商店更新
                        uiThread(VivoUpdatePrompt(this@MainActivity))
                    }
                }
            } catch (e: Exception) {
                AppLogger.e("vivo result" + e.message)
            }
        }

    }

    /**其他机型更新*/
    fun checkUp() {
        doAsync {
            try {
                // Same version source and comparison as checkVivo; only the prompt type differs,
                // which changes the target chosen in UpdateDialogAction.
                val checkVersion = VivoAppStoreUtils.checkVersion()
                if (JsonUtils.getInt(checkVersion, "code") == 0) {
                    if (JsonUtils.getInt(
                            JsonUtils.getString(
                                checkVersion,
                                "data"
                            ), "versionCode"
                        ) > AppUtils.getAppVersionCode()
                    ) { // 本地版本较低，提示下载更新
                        uiThread(CheckUpPrompt(this@MainActivity))
                    }
                }
            } catch (e: Exception) {
                AppLogger.e("vivo result" + e.message)
            }
        }
    }

    /**oppo更新*/
    fun chenckOppo() {
        doAsync {
            try {
                // Requires status 200 and compares result.fullVersionCode with the installed
                // version; any exception is swallowed without a log.
                val info = OppoUpdateUtils.getInfo()
                if (JsonUtils.getInt(info, "status") == 200) {
                    if (JsonUtils.getInt(
                            JsonUtils.getString(info, "result"), "fullVersionCode"
                        ) > AppUtils.getAppVersionCode()
                    ) { // 本地版本比oppo商店的版本低，跳转到商店更新
                        uiThread(OppoUpdatePrompt(this@MainActivity))
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**荣耀更新*/
    private class HonorUpdateHandler : UpdateListenerAdapter() {}

    /**荣耀更新*/
    fun checkHornor() {
        // The market response goes straight into handleUpdateWithAppMarket together with a fresh
        // HonorUpdateHandler that overrides nothing.
        AppUpdater.checkUpdateFromAppMarket(this, object : UpdateCallback {

            override fun onCall(response: AppResponseInfo?) {
                AppUpdater.handleUpdateWithAppMarket(
                    this@MainActivity,
                    false,
                    response,
                    HonorUpdateHandler()
                )
            }
        })
    }

    //获取勋章弹窗信息
    fun getOpenWindowStatus() {
        // A non-empty medal list opens RunResultEndActivity with the list as JSON under the key
        // "medol"; an empty list does nothing.
        ApiManager.getInstance().getOpenWindowStatus()
            .subscribe(object : ProgressNetSubscriber<JsonArray>(this) {
                override fun onNext(t: JsonArray?) {
                    super.onNext(t)
                    Logger2.e(t)
                    val medalBeans =
                        Gson().fromJson<ArrayList<RunMedalBean>>(t.toString(),
                            object : TypeToken<ArrayList<RunMedalBean>>() {}.type
                        )
                    if (medalBeans.size != 0) {
                        startActivity(
                            Intent(
                                this@MainActivity, RunResultEndActivity::class.java
                            ).putExtra("medol", JSON.toJSONString(medalBeans))
                        )
                    }
                }
            })
    }

    fun getWboKey() {
    }

    override fun onResume() {
        super.onResume()
        // Every other activity tracked by AppManager is finished whenever the main screen resumes.
        AppManager.getAppManager().finishAllActivityExcept(MainActivity::class.java)

        // A deferred upload runs once, with isOnResume true so the dialog is built on the context
        // passed in.
        if (netChangedInRunning) {
            netChangedInRunning = false
            autoUploadRecords(true)
        }

        getWboKey()

        // Push is switched on and the whitelist check is repeated on every resume.
        PushManager.getInstance().turnOnPush(this)

        checkWhite()
    }

    //监听网络状态变化的广播
    inner class RecordUploadReceiver : BroadcastReceiver() {
        /**
         * Synchronized on the receiver instance.
         */
        @Synchronized
        override fun onReceive(context: Context, intent: Intent) {
            AppLogger.e("onReceive()" + intent.action)
            //跑步中不处理网络变化
            if (RecordManagerImp.getInstance(context).isRunning) {
                AppLogger.logger("跑步状态，监听到网络变化")
                return
            }
            // With the run result screen in front, the upload is deferred to onResume instead of
            // running now.
            if (AppManager.getAppManager().currentActivity() is NewRunResultActivity) {
                netChangedInRunning = true
                Log.e("TAG", "netChangedInRunning,return")
                return
            }
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Either a connected Wi-Fi or a connected mobile network triggers the upload, which
            // still requires running status 3 inside autoUploadRecords.
            val wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.isConnected == true
            val mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)

            val cellular = mobileInfo?.isConnected == true
            // 网络已经连接（wifi或者移动网络）
            if (wifi || cellular) {
                autoUploadRecords(false)
            }
        }
    }


    //处理底部tab切换事件
    private fun onRefreshEvent(context: MainActivity, o: Any?) {
        // A non-ChildPositionHolder event throws ClassCastException, which is caught and ignored.
        // Only positions 1 and 2 switch pages; 0, 3, 4 and others do nothing here.
        try {
            var holder = o as ChildPositionHolder
            if (holder.position == 1) {//如果点击的是跑团页面
                viewPager.currentItem = holder.position
                context.setColorText("tv_team_main")
                // Posted after the pager has switched, so team tab listeners react with the team
                // page already in front.
                RxBus.getDefault().post(TeamTabEvent())
            } else if (holder.position == 2) {
                viewPager.currentItem = holder.position
                context.setColorText("tv_run")
                // A childPos of 0 or more also moves Run1Fragment's inner pager; negative values
                // leave it unchanged.
                if (holder.childPos >= 0) {
                    run1Fragment?.changeViewPager(holder.childPos)
                }
            }
        } catch (th: Exception) {
        }
    }

    /**
     * Type codes shared by the prompt classes and UpdateDialogAction.
     */
    private class CheckUpdate {
        companion object {
            val CHECK_OPPO = 1
            val CHECK_VIVO = 2
            val CHECK_UP = 3
        }
    }

    /**
     * Activity-side detail subscriber: same Gson parsing and extras as the push version, but it
     * starts the screen through the activity.
     */
    private class BlackDetailSubscriber(private val context: Context, private val activity: MainActivity) : ProgressNetSubscriber<JSONObject>(context) {
        override fun onNext(t: JSONObject?) {
            super.onNext(t)
            val blackInfo = Gson().fromJson<BlackInfo>(t.toString(), object : TypeToken<BlackInfo>() {}.type)
            activity.startActivity(
                Intent(context, HtmlContentWebViewActivity::class.java).putExtra("html", blackInfo.content).putExtra("title", blackInfo.title).putExtra("summary", "")
                    .putExtra("id", blackInfo.id).putExtra("isvisibilty", "黑板报").putExtra("image", blackInfo.avatar)
            )
        }
    }

    /**
     * Runs when Updailog invokes it. Type 1 opens the oppo market, 2 opens the vivo store detail
     * page, and 3 opens a download address with ACTION_VIEW for whichever app resolves it; any
     * other value does nothing.
     */
    class UpdateDialogAction(private val type: Int, private val activity: MainActivity) : () -> Unit {
        override fun invoke() {
            when {
                type == CheckUpdate.CHECK_OPPO -> OppoUpdateUtils.goMarkt(activity)
                type == CheckUpdate.CHECK_VIVO -> VivoAppStoreUtils.jumpToAppStoreDetailUpdate(
                    activity
                )
                type == CheckUpdate.CHECK_UP -> {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://download.example/apk/app.apk"))
                    activity.startActivity(intent)
                }
            }
        }
    }
}
