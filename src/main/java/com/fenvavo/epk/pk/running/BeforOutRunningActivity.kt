/*
 * Prepares a workout before it starts: it shows the user's position on an AMap view and an
 * osmdroid view, rates GPS fix quality from a continuous AMap location client, and lets the start
 * button proceed only while that rating is strong. A start tap runs a chain: activity-recognition
 * and background-location permission checks on Android 10 and later, a location-services check, an
 * optional distance/time target dialog, and then server checks that end in RunningActivity with
 * the workout type and any route, group-run id or companion data. A companion group chosen in
 * ChooseBanpaoActivity comes back through onActivityResult into bean, and a run_id extra switches
 * the screen to group-run mode. A route file named in the intent is parsed off the main thread and
 * drawn on both maps. The location client, timer and both maps follow the activity lifecycle and
 * are released in onDestroy.
 */
package com.fenvavo.epk.pk.running

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fenvavo.epk.R
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.BanGroupItem
import com.fenvavo.epk.bean.MatchAllBean
import com.fenvavo.epk.bean.PdinfoBean
import com.fenvavo.epk.bean.RunPBbEAN
import com.fenvavo.epk.bean.YuepaoInfo2
import com.fenvavo.epk.dialog.WhiteTIpDialog
import com.fenvavo.epk.my.BanTeamActivity
import com.fenvavo.epk.my.banpao.ChooseBanpaoActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.dialog.MiuiDialog
import com.fenvavo.epk.pk.music.SongActivity
import com.fenvavo.epk.pk.music.SongDetailsActivity
import com.fenvavo.epk.pk.run.RecordManagerImp
import com.fenvavo.epk.pk.utils.AnimationHelper
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.pk.utils.MapOverlayManager
import com.fenvavo.epk.pk.utils.MapRouteKt.loadRoute
import com.fenvavo.epk.pk.utils.MapRouteKt.toWgs84
import com.fenvavo.epk.utils.DeviceBrandUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.GpsUtils
import com.fenvavo.epk.utils.PrefsUtils
import com.fenvavo.epk.utils.PopupUtils.showCustom
import com.fenvavo.epk.viewCustom.dialog.LoctionDialog
import com.fenvavo.epk.viewCustom.dialog.TagerDialog
import com.luck.picture.lib.permissions.RequstPermissDialog
import com.lxj.xpopup.XPopup

import track.TrackAnalyzer

import com.lzx.starrysky.StarrySky

import java.util.Timer
import java.util.TimerTask

import toast.ToastUtils

import kotlinx.android.synthetic.main.activity_befor_out_running.*
import org.jetbrains.anko.doAsync
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController

import org.osmdroid.views.overlay.Polyline

class BeforOutRunningActivity : BaseActivity() {
    /**
     * Group-run record parsed from run.getRunUserRecord; both getYuepInfo and checkYuepaoInfo
     * overwrite it, so whichever response arrives last is kept.
     */
    var yueInfo: YuepaoInfo2? = null
    /**
     * Companion group returned from ChooseBanpaoActivity; null means a solo start, and this choice
     * decides between the checkTimes path and the runWith.* requests in startRunning.
     */
    var bean: BanGroupItem? = null
    private var locationOption: AMapLocationClientOption? = null
    private var locationClient: AMapLocationClient? = null

    /**
     * Info-window adapter for the position marker; it stays null until the first good fix in
     * updateLocationOverlay, so GPS text updates before then are skipped by the safe calls.
     */
    var mInfoWinAdapter: GpsAdapter? = null
    /**
     * Position marker and accuracy circle on the AMap view are created together on the first fix;
     * circle == null is the test for that first-time creation.
     */
    private var marker: Marker? = null
    private var circle: Circle? = null
    private val interpolator = LinearInterpolator()
    /**
     * uptimeMillis at which the current ScaleTask cycle began; ScaleTask reads it and resets it.
     */
    private var scaleStartTime: Long = 0
    /**
     * Single timer thread that runs ScaleTask; onDestroy cancels it, after which it accepts no new
     * tasks.
     */
    private val timer = Timer()
    private var scaleTask: TimerTask? = null
    /**
     * Built once by addWaveAnimation and reused on every later fix.
     */
    private var waveAnimator: ValueAnimator? = null
    /**
     * Assigned in initUI; the location listener calls moveCamera on it, so initLocationClient has
     * to run after initUI.
     */
    lateinit var mAMap: AMap
    /**
     * Set only by the location listener: true while the throttled GPS rating is strong, and it
     * decides whether the start button enters the start chain.
     */
    var canClick: Boolean = false

    /**
     * Periodic timer task that measures progress through a pulse cycle counted from
     * scaleStartTime.
     */
    inner class ScaleTask(circle: Circle, rate: Long) : TimerTask() {

        private val circle: Circle = circle
        private val initialRadius: Double
        /**
         * Cycle length in ms; it stays 1000 when the given rate is zero or negative.
         */
        private var durationMs: Long = 1000


        init {
            this.initialRadius = circle.radius
            if (rate > 0) {
                this.durationMs = rate
            }

        }

        override fun run() {
            try {
                // Fraction of the cycle elapsed; for example, 2250 ms into a 1500 ms cycle gives t
                // = 1.5.
                val t = (SystemClock.uptimeMillis() - scaleStartTime).toFloat() / durationMs
                interpolator.getInterpolation(t)

                // After two full cycles the start time is reset, so with a 1500 ms cycle the count
                // restarts about every 3000 ms.
                if (t > 2) {
                    scaleStartTime = SystemClock.uptimeMillis()
                }
            } catch (ex: Throwable) {
                // Catching here keeps an exception from escaping run(), which would end the Timer
                // thread and every task scheduled on it.
                ex.printStackTrace()
            }
        }
    }


    var autoban = false
    /**
     * Group-run id from the intent; a non-empty value switches on group-run mode in onCreate and
     * sends the start through checkYuepaoInfo.
     */
    var run_id: String? = null
    /**
     * osmdroid location overlay; onDestroy disables its updates and drops the reference.
     */
    private var myLocationOverlay: PulseLocationOverlay? = null
    /**
     * Route id and file path are read from the intent in checkRoute; a non-empty route_id also
     * stops both maps from recentring on the user.
     */
    var route_id: String? = null
    var filePath: String? = null
    lateinit var mapManager: MapOverlayManager

    override fun getContentView(): Int = R.layout.activity_befor_out_running

    /**
     * Throttled GPS rating: -1 before any result, 0 weak, 1 strong.
     */
    private var gpsState: Int = -1
    /**
     * elapsedRealtime of the last accepted rating or raw-status change; the 2000 ms and 500 ms
     * hold-offs are measured from it.
     */
    private var lastGpsChangeTime = 0L
    /**
     * Last accepted raw gpsAccuracyStatus, or -1 after a failed fix; -1 while weak makes the UI
     * show the searching text instead of the plain weak text.
     */
    private var lastGpsStatus = -1
    /**
     * Workout type code from the intent; a missing or empty extra falls back to "1".
     */
    var type = "1"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor(this@BeforOutRunningActivity)
        mapView?.onCreate(savedInstanceState) // 必须在onCreate中调用

        // The osmdroid view is set up first; mapManager below wraps the AMap map, not this one.
        initosMap()

        mapManager = MapOverlayManager(this, mapView.map)

        autoban = intent.getBooleanExtra("autoban", false)

        run_id = intent.getStringExtra("run_id")
        // isNullOrEmpty covers both a missing extra and an empty string, so the !! below only runs
        // on a non-empty value.
        type = if (intent?.getStringExtra("type").isNullOrEmpty()) "1"
        else intent!!.getStringExtra("type")!!

        // initUI assigns mAMap, which the listener created later in this method depends on.
        initUI()

        //设置动画
        ClickUtils.applyPressedViewScale(rv_runBtn)

        // One debouncer covers the three views with a 1000 ms window, so a repeat tap within a
        // second is dropped.
        ClickUtils.applyGlobalDebouncing(arrayOf<View>(iv_return, rv_runBtn, tvAddDevice), 1000L) {

            if (it == rv_runBtn) {
                if (canClick) {
                    // SPStaticUtils counter "runNumCheck": on ROMs matched by RomUtils.isXiaomi(),
                    // the first start tap shows MiuiDialog and stops there; once the count reaches
                    // 1, taps go straight to the permission chain.
                    val check = SPStaticUtils.getInt("runNumCheck", 0)
                    if (RomUtils.isXiaomi() && check < 1) {
                        SPStaticUtils.put("runNumCheck", check + 1)
                        XPopup.Builder(this@BeforOutRunningActivity)
                            .hasShadowBg(false)
                            .hasStatusBarShadow(false)
                            .asCustom(MiuiDialog(this@BeforOutRunningActivity))
                            .show()
                    } else {
                        checkMotionPermission()
                    }

                } else {
                    // With location already granted, the button is disabled only because the
                    // rating is weak, so a notice is shown; without it, the user is asked for
                    // location first.
                    if (PermissionUtils.isGranted(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                    ) {
                        // Single-button confirm: the cancel text is empty and isHideCancel is
                        // true; both actions do nothing.
                        XPopup.Builder(this@BeforOutRunningActivity).asConfirm(
                            "", "您所在的位置GPS信号弱，无法点击开始运动按钮，请到开阔地带再开始运动。", "",
                            "确认", {
                            }, {

                            }, true
                        ).show()
                    } else {
                        showCustom(
                            RequstPermissDialog(
                                this@BeforOutRunningActivity,
                                "使用你的位置",
                                "使用跑步路线、地区排行榜、跑团等本地相关的功能，需要授权定位信息",
                                "同意开启"
                            ) {
                                //两个权限一起申请
                                PermissionUtils.permission(
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                )
                                    .callback(object : PermissionUtils.SimpleCallback {
                                        // Granting location initialises the app logger once,
                                        // guarded by initLoger; the button stays disabled until
                                        // the listener reports a strong fix.
                                        override fun onGranted() {
                                            if (!EpkApp.get().initLoger) {
                                                EpkApp.get().initLogger()
                                            }
                                        }

                                        // Denial shows a notice; its confirm action opens the app
                                        // settings page when the system will no longer show a
                                        // rationale for either location permission.
                                        override fun onDenied() {
                                            XPopup.Builder(this@BeforOutRunningActivity).asConfirm("提示",
                                                "您拒绝定位权限申请，Epk部分功能将不能正常使用，您可以去设置页面重新授权",
                                                {
                                                    //任一权限不再提示时，跳转到应用设置页
                                                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                                            this@BeforOutRunningActivity,
                                                            Manifest.permission.ACCESS_COARSE_LOCATION
                                                        ) || !ActivityCompat.shouldShowRequestPermissionRationale(
                                                            this@BeforOutRunningActivity,
                                                            Manifest.permission.ACCESS_FINE_LOCATION
                                                        )
                                                    ) {
                                                        AppUtils.launchAppDetailsSettings()
                                                    }
                                                }).show()
                                        }

                                    })
                                    .request()
                            })
                    }
                }
            } else if (it == iv_return) {
                finish()
            } else if (it == tvAddDevice) {
                // The click is recorded before routing to the device page.
                DeviceAppUtils.recordClick(
                    this@BeforOutRunningActivity,
                    tvAddDevice,
                    "MyMainEquipmentDetail",
                    "我的设备"
                )
                startRouter("/my/MyEquipment")
            }
        }



        // Sets the title from the type code; any other code keeps the title from the layout.
        when (type) {
            "1" -> {
                tv_title.text = "户外跑"
            }

            "2" -> {
                tv_title.text = "室内"
            }

            "7" -> {
                tv_title.text = "越野跑"
            }

            "8" -> {
                tv_title.text = "跳绳"
            }

            "4" -> {
                tv_title.text = "健走"
            }

            "5" -> {
                tv_title.text = "骑行"
            }
        }
        // The music row opens the song list when StarrySky has no play list, and the details of
        // the queued songs otherwise.
        ClickUtils.applyGlobalDebouncing(layoutSong) {
            val playList = StarrySky.with().playList
            if (playList == null || playList.isEmpty()) {
                startActivity(
                    Intent(
                        this@BeforOutRunningActivity,
                        SongActivity::class.java
                    )
                )
            } else {
                startActivity(
                    Intent(
                        this@BeforOutRunningActivity,
                        SongDetailsActivity::class.java
                    )
                )
            }
        }

        mapView.map.setOnMapLoadedListener {

        }
        // Started only here, after initUI, so mAMap is assigned before the first location
        // callback.
        initLocationClient()

        // The companion-run entry first asks the server whether the feature is enabled; getBanInfo
        // decides what opens.
        layoutBanpao.setOnClickListener {
            getBanInfo()
        }


        // Companion member list; checkBanlist fills it.
        recyclerView.adapter = adapter
        tvChongxuan.setOnClickListener {
            // Uses request code 2020; onActivityResult checks result code 2022 rather than the
            // request code.
            startActivityForResult(
                Intent(this, ChooseBanpaoActivity::class.java),
                2020
            )
        }

        // Clearing bean brings back the entry row and makes startRunning take the solo path.
        tvQingchu.setOnClickListener {
            bean = null
            checkBanlist()
        }

        // Companion running is hidden for type "5".
        if (type == "5") layoutBanpao.visibility = View.GONE

        getSongInfo()
        // Group-run mode: the companion entry is hidden and the member avatars are loaded from the
        // server.
        if (!run_id.isNullOrEmpty()) {
            layoutBanpao.visibility = View.GONE
            getYuepInfo()
            recyclerView2.adapter = yuepaoAdapter
            recyclerView2.addItemDecoration(YuepaoItemDecoration())
        }

        // Reads the route extras last; this may start the background route parse.
        checkRoute()
    }

    /**
     * Avatar row for group-run members; attached in onCreate and filled by getYuepInfo.
     */
    var yuepaoAdapter: BaseQuickAdapter<YuepaoInfo2.Info.UserList, BaseViewHolder> =
        object : BaseQuickAdapter<YuepaoInfo2.Info.UserList, BaseViewHolder>(
            R.layout.item_yuepaobefore, null
        ) {
            override fun convert(holder: BaseViewHolder, item: YuepaoInfo2.Info.UserList) {
                val imageView = holder.getView<ImageView>(R.id.image)
                GlideUtils.get().avatar(this@BeforOutRunningActivity, item.avatar, imageView)
            }
        }

    /**
     * Creates the fade-and-grow animator only once; later calls change nothing, so the lambda
     * keeps the circle from the first call.
     */
    fun addWaveAnimation(circle: Circle) {
        if (waveAnimator == null) {
            waveAnimator =
                AnimationHelper.getValueAnimator(0, 1) { animation ->

                    val fraction = animation.animatedValue as Float

                    // Alpha falls from 90 to 0 while the radius grows from 50 to 100; at fraction
                    // 0.5 the fill has alpha 45 and the radius is 75.
                    val alpha = (90 * (1 - fraction)).toInt()

                    circle.setFillColor(Color.argb(alpha, 153, 102, 204))
                    circle.radius = (50 * (1 + fraction)).toDouble()
                }

        }
    }

    /**
     * Schedules ScaleTask on the shared timer with a 1500 ms cycle: first run at once, then every
     * 30 ms.
     */
    fun Scalecircle(circle: Circle) {
        scaleStartTime = SystemClock.uptimeMillis()
        val task = ScaleTask(circle, 1500L)
        scaleTask = task
        timer.schedule(task, 0L, 30L)
    }

    fun goStart() {
        // With location services on, the one-off target suppression is cleared and the target
        // check runs; otherwise LoctionDialog is shown, with a callback that holds the dialog in
        // an ObjectRef together with this activity.
        if (GpsUtils.isOPen(this)) {
            resetTagerAndSet()
        } else {
            val dialog = LoctionDialog(this)
            dialog.show()
            dialog.setDialogInterface(BeforOutRunningActivityLocationCallback(kotlin.jvm.internal.Ref.ObjectRef<LoctionDialog>().also { it.element = dialog }, this))
        }
    }

    /**
     * Removes the "for_the_time_being" flag that onZanshiClick sets, so each new start decides
     * again.
     */
    private fun resetTagerAndSet() {
        PrefsUtils.remove(this@BeforOutRunningActivity, "for_the_time_being")
        setTager()
    }


    /**
     * Request code for the background-location request, checked in onRequestPermissionsResult;
     * 1101 is used for activity recognition.
     */
    val REQUEST_CODE_PERMISSIONS = 101

     /**
      * SDK_INT > P is Android 10 (Q) and later, which is the level requestBackgroundLocation
      * requires.
      */
     fun requeAllLocation() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            requestBackgroundLocation(REQUEST_CODE_PERMISSIONS)
        } else {
            goStart()
        }
    }

     /**
      * Clears translucent status, lets the window draw the bar background in white, then passes
      * true to LightStatusBarHelper.
      */
     fun setStatusBarColor(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.WHITE

        }
        ui.statusbar.LightStatusBarHelper.setLightStatusBar(this, true)
    }

    /**
     * Configures the AMap view: zoom 17, built-in location and zoom buttons off, gestures and
     * scale bar on, and the built-in position dot with a transparent accuracy circle, refreshed
     * every 2000 ms.
     */
    private fun initUI() {
        mapView.isClickable = true
        mapView.isFocusable = true
        mAMap = mapView.map
        mAMap.animateCamera(CameraUpdateFactory.zoomTo(17f))

        // 去掉屏幕右下角自带的定位按钮
        mAMap.uiSettings.isMyLocationButtonEnabled = false
        mAMap.uiSettings.isRotateGesturesEnabled = true
        mAMap.uiSettings.isScaleControlsEnabled = true
        mAMap.uiSettings.isTiltGesturesEnabled = true
        mAMap.uiSettings.isZoomControlsEnabled = false
        mAMap.uiSettings.isZoomGesturesEnabled = true

        mAMap.uiSettings.setLogoPosition(3)

        // 创建一个 MyLocationStyle 对象
        val myLocationStyle = MyLocationStyle().apply {
            // 更新地图定位位置的时间间隔,单位毫秒
            interval(2000)

            // 设置定位蓝点的轮廓圆圈样式
            strokeColor(Color.TRANSPARENT)
            radiusFillColor(Color.TRANSPARENT)

            // 设置定位蓝点的展现模式
            myLocationType(5)
        }

        mAMap.setMyLocationStyle(myLocationStyle)

        // Only failed fixes are logged here; the GPS rating and marker updates come from the
        // separate AMapLocationClient in initLocationClient.
        mAMap.setOnMyLocationChangeListener { location ->
            val aMapLocation: AMapLocation = location as AMapLocation

            if (aMapLocation.errorCode == 0) {
                val latLng = LatLng(aMapLocation.latitude, aMapLocation.longitude)
            } else {
                Log.e(
                    "AmapErr",
                    "定位失败," + aMapLocation.errorCode + ": " + aMapLocation.errorInfo
                )
            }
        }
        // 显示当前位置蓝点
        mAMap.isMyLocationEnabled = true
    }

    /**
     * Sets up the osmdroid view: a fixed tile source, zoom limited to 5–18 and starting at 16,
     * zoom buttons hidden, multi-touch on, and a PulseLocationOverlay fed by
     * GpsMyLocationProvider2.
     */
    fun initosMap() {
        val view = osMap
        view.setTileSource(MapTileSources.TDTCIA_W)
        view.setMinZoomLevel(5.0)
        view.setMaxZoomLevel(18.0)
        view.setTilesScaledToDpi(true)
        val controller = view.controller
        controller.setZoom(16.0)
        controller.setCenter(MapTileSources.defaultGeoPoint)
        view.setTilesScaledToDpi(true)
        view.zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)
        view.setMultiTouchControls(true)
        view.overlayManager.tilesOverlay.setEnabled(true)
        val provider = GpsMyLocationProvider2(applicationContext)
        // 没有路线时，地图中心跟随当前位置
        provider.setLocationChange { location ->
            if (route_id.isNullOrEmpty()) {
                // Recentres only while no route is loaded, so a drawn route keeps the view that
                // zoomToBoundingBox set.
                view.controller.setCenter(GeoPoint(location.latitude, location.longitude))
            }
        }
        // Kept in myLocationOverlay so that onDestroy can disable it.
        val overlay = PulseLocationOverlay(provider, osMap)
        overlay.enableMyLocation()
        myLocationOverlay = overlay
        view.overlays.add(overlay)
    }

    /**
     * Creates and configures the client only once; on later calls, and in onResume, the existing
     * client is just restarted.
     */
    private fun initLocationClient() {
        if (locationClient == null) {
            locationClient = AMapLocationClient(this)


            locationOption = AMapLocationClientOption().also {
                // 仅使用设备 GPS 定位，GPS优先
                it.locationMode = AMapLocationClientOption.AMapLocationMode.Device_Sensors
                it.isGpsFirst = true     // 启用 GPS 优先
                // 设置定位间隔（单位：ms）
                it.interval = 1000L
                it.isOnceLocation = false
                it.isNeedAddress = false
            }
            locationClient!!.setLocationListener(object : AMapLocationListener {
                @SuppressLint("SetTextI18n")
                override fun onLocationChanged(location: AMapLocation?) {
                    // A null location or a non-zero errorCode goes to the failure branch below.
                    if (location != null && location.errorCode == 0) {
                        val point = LatLng(location.latitude, location.longitude)

                        // The camera follows each good fix at zoom 17 only while no route is
                        // shown.
                        if ((route_id.isNullOrEmpty())) {
                            mAMap.moveCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                    point,
                                    17f
                                )
                            )
                        }

                        // The marker and circle move on every good fix before throttling, so the
                        // position stays current even when the rating refresh below is skipped.
                        updateLocationOverlay(location)   // 视觉更新

                        // --- GPS 信号强弱 节流/合并 机制开始 ---
                        val newGpsStatus = location.gpsAccuracyStatus
                        val now = SystemClock.elapsedRealtime()

                        // 把 AMap gpsAccuracyStatus 转为二态（0=弱, 1=强）
                        val newState = when (newGpsStatus) {
                            // 只有 1 视为强
                            1 -> 1
                            else -> 0
                        }
                            // Strong to weak is taken at once; weak to strong is held back until
                            // 2000 ms after the last accepted change. Example: weak accepted at
                            // 10000 ms, strong at 11500 ms is dropped (1500 < 2000), strong at
                            // 12100 ms is accepted. Dropped readings do not move
                            // lastGpsChangeTime, so the wait counts from the last accepted change.
                            if (newState != gpsState && gpsState != -1) {
                                 if (gpsState == 1 && newState == 0) {

                                    gpsState = newState
                                    lastGpsStatus = newGpsStatus
                                    lastGpsChangeTime = now
                                } else {
                                    if (gpsState == 0 && newState == 1 && now - lastGpsChangeTime < 2000) {
                                        // 放弃这次态切换，继续等待确认
                                        return
                                    }
                                    gpsState = newState
                                    lastGpsStatus = newGpsStatus
                                    lastGpsChangeTime = now

                                }
                            } else if (gpsState == -1) {
                                //第一次进入
                                gpsState = newState
                                lastGpsStatus = newGpsStatus
                                lastGpsChangeTime = now
                            } else if (gpsState == 0 && (newGpsStatus != lastGpsStatus)) {

                                // Still weak, but the raw status differs, for example -1 after a
                                // failure followed by another non-strong value: the new raw value
                                // is taken only 500 ms or more after the last change, and
                                // otherwise this reading is dropped.
                                if (now - lastGpsChangeTime >= 500) {
                                    lastGpsStatus = newGpsStatus
                                    lastGpsChangeTime = now
                                } else {
                                    // Each return in this block exits onLocationChanged and skips
                                    // the UI refresh below; the marker has already been moved.
                                    return
                                }
                            }
                            else  {
                                // 状态未变化，跳过以避免噪声
                                return
                            }

                        // Refreshes the info window, GPS label, button background and canClick
                        // from the accepted rating.
                        when (gpsState) {
                            0 -> {
                                 // When lastGpsStatus is -1, whether set by the failure branch or
                                 // reported as the raw status, the searching text and the
                                 // alternate background are shown instead of the plain weak text.
                                 if (lastGpsStatus == -1) {  //gps正在搜索
                                    mInfoWinAdapter?.contentLayout?.setBackgroundResource(R.drawable.marker_pop_false)
                                    mInfoWinAdapter?.titleView?.text = "gps正在搜索，请到户外开阔处运动"

                                }else{
                                    mInfoWinAdapter?.contentLayout?.setBackgroundResource(R.drawable.marker_pop)
                                    mInfoWinAdapter?.titleView?.text = "GPS信号弱"
                                }
                                canClick = false
                                iv_run.setBackgroundResource(R.drawable.runbg)
                                tv_gps.text = "弱"
                                ui.TextColorHelper.setTextColor(tv_gps, resources.getColor(R.color.gps_icon_red))
                            }
                            1 -> {
                                mInfoWinAdapter?.contentLayout?.setBackgroundResource(R.drawable.marker_pop)
                                mInfoWinAdapter?.titleView?.text = "GPS信号强"
                                tv_gps.text = "强"
                                ui.TextColorHelper.setTextColor(tv_gps, resources.getColor(R.color.gps_icon_green))
                                canClick = true
                                iv_run.setBackgroundResource(R.drawable.shape_running_btn)
                            }

                        }

                        // --- GPS 信号强弱 节流/合并 机制结束 ---
                    } else {
                        Log.e(
                            "AmapErr",
                            "定位失败," + location?.errorCode + ": " + location?.errorInfo
                        )

                            // Only the first result or a drop from strong applies the weak,
                            // searching state; while already weak, failures change nothing. The
                            // timestamp is reset, so a later recovery still waits 2000 ms.
                            if (gpsState == -1 || gpsState == 1) { //第一次进入或此前信号强

                                val now = SystemClock.elapsedRealtime()

                                    gpsState = 0
                                    lastGpsStatus = -1
                                    lastGpsChangeTime = now
                                    mInfoWinAdapter?.contentLayout?.setBackgroundResource(R.drawable.marker_pop_false)
                                    mInfoWinAdapter?.titleView?.text = "gps正在搜索，请到户外开阔处运动"
                                    canClick = false
                                    iv_run.setBackgroundResource(R.drawable.runbg)
                                    tv_gps.text = "弱"
                                    ui.TextColorHelper.setTextColor(tv_gps, resources.getColor(R.color.gps_icon_red))
                            }

                    }
                }
            })

            // The option and listener are set before startLocation.
            locationClient!!.setLocationOption(locationOption)
            locationClient!!.startLocation()  //启动定位
        } else {
            locationClient!!.startLocation()
        }
    }

    /**
     * The first good fix creates the marker, circle and info-window adapter; later fixes move
     * them. The circle starts at the fix's accuracy radius and is set to 50 on updates.
     */
    private fun updateLocationOverlay(location: AMapLocation) {

        val latLng = LatLng(location.latitude, location.longitude)
        val accuracy = location.accuracy

        if (circle == null) {
            // 初始化 Marker
            marker = createLocationMarker(latLng)

            // 初始化 Circle
             circle = mapView.map.addCircle(
                CircleOptions()
                    .center(latLng)
                    .fillColor(Color.argb(90, 153, 102, 204))
                    .radius(accuracy.toDouble())
                    .strokeColor(Color.argb(0, 255, 228, 185)) // 颜色
                    .strokeWidth(0f) // 宽度

            )
            // The adapter is set after the marker exists, and then the marker's window is opened
            // so the GPS text has a place to show.
            mInfoWinAdapter = GpsAdapter(this)
            mAMap.setInfoWindowAdapter(mInfoWinAdapter)
            marker?.showInfoWindow()
        } else {
            // 更新位置和精度
            marker!!.position = latLng
            circle!!.center = latLng
            circle!!.radius = 50.0
        }
        // Called on every fix, but only the first call builds the animator.
        addWaveAnimation(circle!!)
    }

    /**
     * The icon is rendered from an empty 10×10 px TextView; the marker mainly anchors the info
     * window and is centred on the fix by anchor(0.5, 0.5).
     */
    private fun createLocationMarker(latLng: LatLng): Marker {
        val bitmapDescriptor = BitmapDescriptorFactory.fromView(TextView(this).apply {
            layoutParams = ViewGroup.LayoutParams(10, 10)
        })

        val markerOptions = MarkerOptions()
            .position(latLng)
            .icon(bitmapDescriptor)
            .title("df")
            .visible(true)
            .anchor(0.5f, 0.5f)

        return mapView.map.addMarker(markerOptions)
    }

    /**
     * Shows either the companion entry row (no bean) or the chosen group's member list with its
     * user count.
     */
    fun checkBanlist() {
        if (bean == null) {
            layoutBanpao.visibility = View.VISIBLE
            layoutBanlist.visibility = View.GONE
        } else {
            layoutBanpao.visibility = View.GONE
            layoutBanlist.visibility = View.VISIBLE

            adapter.setList(bean?.group_list)
            tvBanNun.text = "(已选定${bean?.user_cnt}人)"
        }
    }

    fun startRunning() {
        // On ROMs matched by these checks, WhiteTIpDialog is shown once while "conten20km" is set.
        // That tap ends here, and the user must tap start again; whitTips is then true and the
        // check is skipped.
        if (RomUtils.isHuawei() || DeviceBrandUtils.isHonor()) {//华为
            val content20km = SPStaticUtils.getBoolean("conten20km", false)
            val whitTips = SPStaticUtils.getBoolean("whitTips", false)
            if (content20km && !whitTips) {
                SPStaticUtils.put("whitTips", true)
                XPopup.Builder(this)
                    .asCustom(
                        WhiteTIpDialog(this)//运动提示框
                    )
                    .show()
                return

            }
        }

        // No companion: the local record store is cleared and the scoring-window check follows.
        // With a companion, the server first checks the group.
        if (bean == null) {
            RecordManagerImp.getInstance(this).clear()
            checkTimes()
        } else {
            val json = ApiManager.getJsonObj("runWith.getRunWithPbInfo")
            json.put("group_id", bean!!.id)
            val observable = ApiManager.getInstance().getInfoJson(json)
            observable.subscribe(object : ProgressNetSubscriber<JSONObject>(this@BeforOutRunningActivity) {
                override fun onNext(obj: JSONObject?) {
                    super.onNext(obj)
                    AppLogger.e("jsonobj==" + obj)
                    AppLogger.e("jsonobj==" + obj?.toJSONString())
                    val beans = GsonUtils.fromJson(obj.toString(), PdinfoBean::class.java)
                    // pb_status 1 blocks the start with a toast naming the shortfall; any other
                    // value registers the companion run.
                    if (beans.pb_status == 1) {
                        ToastUtils.show("您${beans.pb_name}不足，无法使用伴跑，请调整伴跑人员后再开始运动")
                    } else {
                        upPb()
                    }

                }
            })
        }
    }

    /**
     * Registers the companion run, then opens RunningActivity with the returned RunPBbEAN, which
     * also carries the chosen group, and closes this screen. bean must be non-null when this is
     * called.
     */
    fun upPb() {
        val json = ApiManager.getJsonObj("runWith.addRunWithPb")
        json.put("group_id", bean!!.id)
        val observable = ApiManager.getInstance().getInfoJson(json)
        observable.subscribe(object : ProgressNetSubscriber<JSONObject>(this@BeforOutRunningActivity) {
            override fun onNext(obj: JSONObject?) {
                super.onNext(obj)
                AppLogger.e("jsonobj==" + obj)
                AppLogger.e("jsonobj==" + obj?.toJSONString())
                val bean1 = GsonUtils.fromJson(obj.toString(), RunPBbEAN::class.java)
                bean1.banGroupItem = this@BeforOutRunningActivity.bean
                // The record store is cleared before RunningActivity starts, as on the solo path.
                RecordManagerImp.getInstance(this@BeforOutRunningActivity).clear()
                this@BeforOutRunningActivity.startActivity(
                    Intent(
                        this@BeforOutRunningActivity,
                        RunningActivity::class.java
                    )
                        .putExtra("running_type", type)
                        .putExtra("banpanBean", bean1)

                )
                this@BeforOutRunningActivity.finish()

            }
        })
    }

    /**
     * Asks for the user's team scoring window. type 1 (a window with start and end) and type 2
     * (outside the window) show a confirm dialog whose confirm action continues; any other type
     * continues directly.
     */
    fun checkTimes() {
        val json = ApiManager.getJsonObj("match.getUserMatchTimeAll")
        val observable = ApiManager.getInstance().getInfoJson(json)
        observable.subscribe(object : ProgressNetSubscriber<JSONObject>(this@BeforOutRunningActivity) {
            override fun onError(e: Throwable?) {
                super.onError(e)
                // A failed request does not block the start; it continues as if no window were
                // set.
                if (run_id.isNullOrEmpty()) {
                    goRunningPage()
                } else {
                    checkYuepaoInfo()
                }
            }

            override fun onNext(obj: JSONObject?) {
                super.onNext(obj)
                val bean = GsonUtils.fromJson(obj.toString(), MatchAllBean::class.java)
                if (bean.type == 1) {
                    XPopup.Builder(this@BeforOutRunningActivity).asConfirm(
                        "", "你所在${bean.team_name}跑团设置了积分时段${bean.start}～${bean.end}，请于${bean.end}前结束运动，超时结束不计分。", "取消运动",
                        "继续运动", {

                            if (run_id.isNullOrEmpty()) {
                                goRunningPage()
                            } else {
                                checkYuepaoInfo()
                            }

                        }, {

                        }, false
                    ).show()
                } else if (bean.type == 2) {
                    XPopup.Builder(this@BeforOutRunningActivity).asConfirm(
                        "", "你所在${bean.team_name}跑团设置了积分时段，不在积分时段运动，运动结束不计分。", "取消运动",
                        "继续运动", {

                            if (run_id.isNullOrEmpty()) {
                                goRunningPage()
                            } else {
                                checkYuepaoInfo()
                            }

                        }, {

                        }, false
                    ).show()
                } else {
                    if (run_id.isNullOrEmpty()) {
                        goRunningPage()
                    } else {
                        checkYuepaoInfo()
                    }
                }
            }
        })
    }

    /**
     * Solo start: passes the type, route id, route file and group-run id, then finishes so that
     * back does not return here.
     */
    fun goRunningPage() {
        startActivity(
            Intent(this, RunningActivity::class.java)
                .putExtra("running_type", type)
                .putExtra("route_id", route_id)
                .putExtra("filePath", filePath)
                .putExtra("run_id", run_id)
        )
        finish()
    }

    /**
     * Group-run start: code 0 with in_record true starts the run with run_id; code 24 shows the
     * server msg and, on confirm, starts without run_id; every other outcome, including a request
     * error, falls to showRunTips.
     */
    fun checkYuepaoInfo() {
        val json = ApiManager.getJsonObj("run.getRunUserRecord")
        json.put("run_id", run_id)
        val observable = ApiManager.getInstance().getNoData(json)
        observable.subscribe(object : ProgressNetSubscriber<JSONObject>(this@BeforOutRunningActivity) {
            override fun onError(e: Throwable?) {
                super.onError(e)
                showRunTips()
            }

            override fun onNext(obj: JSONObject?) {
                super.onNext(obj)
                val jsonString = obj.toString()
                yueInfo = GsonUtils.fromJson(jsonString, YuepaoInfo2::class.java)
                if (yueInfo != null && yueInfo!!.code == 0) {
                    if (yueInfo!!.info?.in_record == true) {
                        this@BeforOutRunningActivity.startActivity(

                            Intent(this@BeforOutRunningActivity, RunningActivity::class.java)
                                .putExtra("running_type", type)
                                .putExtra("run_id", run_id)
                        )
                        this@BeforOutRunningActivity.finish()
                        return
                    }
                }
                if (yueInfo != null && yueInfo!!.code == 24) {
                    XPopup.Builder(this@BeforOutRunningActivity).asConfirm(
                        "", yueInfo?.msg,
                        {
                            this@BeforOutRunningActivity.startActivity(
                                Intent(this@BeforOutRunningActivity, RunningActivity::class.java)
                                    .putExtra("running_type", type)
                            )
                            this@BeforOutRunningActivity.finish()
                        }
                    ).show()
                } else {
                    showRunTips()
                }
            }
        })
    }

    /**
     * The confirm action starts RunningActivity with only the type; the cancel action opens system
     * settings and leaves this screen open.
     */
    fun showRunTips() {
        XPopup.Builder(this).asConfirm("",
            "当前网络连接异常，您参与的“面对面约跑”活动信息将无法同步，开始运动将不会获得约跑加成分数。",
            "检查网络",
            "运动",
            {
                this@BeforOutRunningActivity.startActivity(
                    Intent(
                        this@BeforOutRunningActivity,
                        RunningActivity::class.java
                    ).putExtra("running_type", type)
                )
                this@BeforOutRunningActivity.finish()
            },
            {
                this@BeforOutRunningActivity.startActivity(Intent(Settings.ACTION_SETTINGS))
            },
            false
        ).show()
    }

    /**
     * Shows the group-run row with member avatars only for code 0 with in_record true; other
     * responses leave it hidden.
     */
    fun getYuepInfo() {
        val json = ApiManager.getJsonObj("run.getRunUserRecord")
        json.put("run_id", run_id)
        val observable = ApiManager.getInstance().getNoData(json)
        observable.subscribe(object : ProgressNetSubscriber<JSONObject>(this@BeforOutRunningActivity) {
            override fun onNext(obj: JSONObject?) {
                super.onNext(obj)
                val jsonString = obj.toString()
                yueInfo = GsonUtils.fromJson(jsonString, YuepaoInfo2::class.java)
                if (yueInfo != null && yueInfo!!.code == 0) {
                    if (yueInfo!!.info?.in_record == true) {
                        layoutYuepao.visibility = View.VISIBLE
                        val userList = yueInfo?.info?.user_list

                        yuepaoAdapter.setList(userList)
                        tvZuduiRenshu.text = "组队中"
                    }
                }
            }
        })
    }

    /**
     * The song row is shown or hidden according to show_song when code is 0; other codes and
     * errors leave it as the layout set it.
     */
    fun getSongInfo() {
        val json = ApiManager.getJsonObj("SongList.getShowSong")
        val observable = ApiManager.getInstance().getNoData(json)
        observable.subscribe(object : BaseNetSubscriber<JSONObject>(this@BeforOutRunningActivity) {
            override fun onError(e: Throwable?) {
                super.onError(e)
                LogUtils.e("json", e.toString())
            }

            override fun onNext(obj: JSONObject) {
                super.onNext(obj)
                val code = obj.getInteger("code")
                if (code != null && code == 0) {
                    val show: Boolean = obj.getJSONObject("info").getBoolean("show_song")
                    if (show) {
                        layoutSong.visibility = View.VISIBLE
                    } else {
                        layoutSong.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * code 0 opens the companion picker with request code 2020; code 15 offers BanTeamActivity;
     * other codes and a null body do nothing.
     */
    fun getBanInfo() {
        val json = ApiManager.getJsonObj("runWith.getUserRunWithInfo")
        val observable = ApiManager.getInstance().getNoData(json)
        observable.subscribe(object : ProgressNetSubscriber<JSONObject>(this@BeforOutRunningActivity) {

            override fun onNext(obj: JSONObject?) {
                super.onNext(obj)
                if (obj != null) {
                    val code = obj.getInteger("code")
                    if (code != null && code == 0) {
                        this@BeforOutRunningActivity.startActivityForResult(
                            Intent(
                                this@BeforOutRunningActivity,
                                ChooseBanpaoActivity::class.java
                            ), 2020
                        )

                    } else if (code != null && code == 15) {

                        XPopup.Builder(this@BeforOutRunningActivity).asConfirm(
                            "", "您还未开通伴跑功能，选择跑团即可开通伴跑功能。", "",
                            "去开通", {
                                this@BeforOutRunningActivity.startActivity(
                                    Intent(
                                        this@BeforOutRunningActivity,
                                        BanTeamActivity::class.java
                                    )
                                )
                            }, {

                            }, false
                        ).show()
                    }
                }
            }
        })
    }

    /**
     * Matches on result code 2022 with a non-null intent, whatever the request code; a missing
     * extra leaves bean null, which brings back the entry row.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 2022 && data != null) {
            bean = data.getSerializableExtra("BanGroupItem") as BanGroupItem?
            checkBanlist()
        }

    }

    /**
     * Member list for the chosen companion group: a circular avatar and a nickname per row.
     */
    var adapter: BaseQuickAdapter<BanGroupItem.GroupListBean, BaseViewHolder> =
        object : BaseQuickAdapter<BanGroupItem.GroupListBean, BaseViewHolder>(R.layout.item_ban_run_before, null) {
        override fun convert(holder: BaseViewHolder, item: BanGroupItem.GroupListBean) {
            val imageView = holder.getView<ImageView>(R.id.iv_avatar)
            GlideUtils.get().circleAvatar(this@BeforOutRunningActivity, item.avatar, imageView)
            holder.setText(R.id.tvTitle, item.nickname)
        }
    }


    /**
     * Reads the saved targets: distance from "BikedistanceTager" for type "5" and from
     * "RundistanceTager" otherwise, time from "RunTimeTager". With both at zero the run starts at
     * once; otherwise the target dialog decides.
     */
    fun setTager() {
        var distanceTager = PrefsUtils.get("RundistanceTager", 0)
        if (type == "5")
            distanceTager = PrefsUtils.get("BikedistanceTager", 0)
        val runTime = PrefsUtils.get("RunTimeTager", 0L)

        if (distanceTager == 0 && runTime == 0L) {
            startRunning()
        } else {
            showOutTager(distanceTager, runTime)
        }
    }

    //结束的提示
    fun showOutTager(distanceTager: Int, runTime: Long) {
        // All three choices end in startRunning: continue keeps the targets, remove deletes them,
        // and zanshi sets "for_the_time_being" to 1, which resetTagerAndSet clears on the next
        // start.
        val tagerDialog = TagerDialog(this)
        tagerDialog.setOnClickListener(object : TagerDialog.TagerListener {
            override fun onContinueClick() {
                startRunning()

            }

            override fun onRemoveClick() {
                if (type == "5") {
                    PrefsUtils.remove(this@BeforOutRunningActivity, "BikedistanceTager")

                } else {
                    // Only the distance key for the current type is removed; the time key is
                    // shared by both types.
                    PrefsUtils.remove(this@BeforOutRunningActivity, "RundistanceTager")
                }
                PrefsUtils.remove(this@BeforOutRunningActivity, "RunTimeTager")
                PrefsUtils.remove(this@BeforOutRunningActivity, "isRundistanceTager")
                startRunning()

            }

            override fun onZanshiClick() {
                PrefsUtils.set("for_the_time_being", 1)
                startRunning()

            }

        })
        tagerDialog.show()
        tagerDialog.setData(runTime.toInt(), distanceTager)
    }


    /**
     * Entry to the permission chain once the start button has passed its own checks.
     */
    private fun checkMotionPermission() {
        requestJiankang()
    }

    /**
     * On Android 10 and later, ACTIVITY_RECOGNITION is a runtime permission. If it is missing, a
     * rationale dialog leads to a request with code 1101, whose result comes back through
     * requeAllLocation; otherwise, or below Android 10, the location step runs directly.
     */
    fun requestJiankang() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACTIVITY_RECOGNITION,
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                showCustom(
                    RequstPermissDialog(
                        this,
                        "想访问您的健身运动",
                        "用于跑步功能获取跑步步数。附近跑步路线。为实现上述功能，EPK会在以下场景使用定位权限，若您拒绝，将影响上述功能的使用，但不会影响EPK其他基本功能。\n健康运动使用场景:\n1、首页-跑步-户外跑\n2、首页-跑步-室内跑",
                        "同意开启"
                    ) {
                        // The result arrives in onRequestPermissionsResult with code 1101.
                        requestActivityRecognition(this)
                    }
                )
            } else {
                requeAllLocation()
            }
        } else {
            requeAllLocation()
        }
    }

    private fun requestActivityRecognition(activity: BeforOutRunningActivity) {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
            1101
        )
    }


    /**
     * If already granted, goes straight to goStart. Otherwise, ROMs matched by RomUtils.isHuawei()
     * are sent to the app settings, and others get a rationale followed by a system request with
     * the given code.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun requestBackgroundLocation(requestCode: Int) {
        //此处判断背景的地理位置权限
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            goStart()
        } else {
            if (RomUtils.isHuawei()) {
               settingDIlaog()
            } else {
                showCustom(
                    RequstPermissDialog(
                        this@BeforOutRunningActivity,
                        "精准运动定位",
                        "始终允许访问位置，更能保证运动中精准记录轨迹。",
                        "同意开启"
                    ) { requestBackgroundPermission(this@BeforOutRunningActivity, requestCode) }
                )
            }
        }
    }

    /**
     * Reached only through requestBackgroundLocation, which is limited to API 29 and up, so the
     * platform requestPermissions is available; the result comes back through
     * onRequestPermissionsResult.
     */
    private fun requestBackgroundPermission(activity: BeforOutRunningActivity, requestCode: Int) {
        activity.requestPermissions(
            arrayOf(
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ),
            requestCode
        )
    }

    /**
     * Rationale dialog whose action opens this app's settings page; used when background location
     * has not been granted through the system prompt.
     */
    fun settingDIlaog() {
            showCustom(
                RequstPermissDialog(
                    this,
                    "精准运动定位",
                    "始终允许访问位置，更能保证运动中精准记录轨迹。",
                    "同意开启"
                ) {
                    openAppSettings()
                }
            )
    }

    private fun openAppSettings() {
        PermissionUtils.launchAppDetailsSettings()
    }

    /**
     * Releases the AMap view, stops and drops the location client, cancels the timer and turns off
     * the osmdroid overlay; onResume checks locationClient for null.
     */
    override fun onDestroy() {
        super.onDestroy()
        //销毁地图

        mapView?.onDestroy()

        //销毁定位客户端之前，调用AMapLocationClient的stopLocation()方法停止定位
        locationClient?.stopLocation()
        // 销毁定位客户端
        locationClient?.onDestroy()
        locationClient = null

        // Cancelling the timer also stops any scheduled ScaleTask.
        timer.cancel()

        myLocationOverlay?.disableMyLocation()
        myLocationOverlay = null
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()

        osMap.onPause()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The osmdroid view is detached together with the window.
        osMap.onDetach()
    }


    /**
     * Restarts location after a pause and refreshes the music row from StarrySky's play list and
     * the song now playing.
     */
    override fun onResume() {
        super.onResume()
        mapView?.onResume()


        osMap.onResume()

        if (locationClient != null)
            locationClient!!.startLocation()
        val playList = StarrySky.with().playList
        if (playList == null || playList.isEmpty()) {
            ivMusic.setImageResource(R.mipmap.yinle)
            tvAutor.visibility = View.GONE
            tvSongName.text = "跑步音乐"
        } else {
            val song = StarrySky.with().nowPlayingSongInfo
            // A non-empty play list with no current song leaves the row as it was.
            if (song != null) {
                GlideUtils.get().pkcrl3(this@BeforOutRunningActivity, song.songCover, ivMusic)
                tvAutor.visibility = View.VISIBLE
                tvAutor.text = song.artist
                tvSongName.text = song.songName
            }
        }


    }


    /**
     * Checks the grant state again rather than reading grantResults.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            AppLogger.logger("位置权限始终允许")
            // Still no background location sends the user to settings; once granted, the flow
            // continues to goStart.
            if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
               settingDIlaog()
            } else {
                goStart()
            }
        }
        // The activity-recognition result, granted or not, moves on to the location step.
        if (requestCode == 1101) {
            requeAllLocation()
        }
    }

    /**
     * Parses the route only when both route_id and filePath are non-empty.
     */
    fun checkRoute() {
        route_id = intent.getStringExtra("route_id")
        filePath = intent.getStringExtra("filePath")
        if (!route_id.isNullOrEmpty() && !filePath.isNullOrEmpty()) {
            jieXi()
        }
    }
    /**
     * Parser shared by jieXi and drawRoute; drawRoute reads its coordinateList and boundsBuilder
     * after the parse finishes.
     */
    val readKml = TrackAnalyzer()
    fun jieXi() {
        // Loading is shown after 200 ms; each ending path posts hideLoadingLater with the same
        // delay.
        mapView.postDelayed({
            showLoadingLater()
        }, 200)
        // The first lambda is doAsync's exception handler: it prints the error and hides the
        // loading state on the UI thread.
        doAsync({
            it.printStackTrace()
            this@BeforOutRunningActivity.runOnUiThread {
                mapView.postDelayed({ hideLoadingLater() }, 200)
            }
        }) {
            // Files ending in .gpx go to parseGPX, and any other name is parsed as KML;
            // addSampleSuccess then decides between drawing and the parse-error toast.
            if (filePath!!.endsWith(".gpx")) {
                readKml.parseGPX(filePath!!)
                if (readKml.addSampleSuccess) {
                    addRoute(readKml.coordinateList)
                } else {
                    this@BeforOutRunningActivity.runOnUiThread {
                        Toast.makeText(this@BeforOutRunningActivity, "解析出错", Toast.LENGTH_SHORT).show()
                        mapView.postDelayed({ hideLoadingLater() }, 200)
                    }
                }
            } else {
                readKml.parseKml(filePath!!)
                if (readKml.addSampleSuccess) {
                    addRoute(readKml.coordinateList)
                } else {
                    this@BeforOutRunningActivity.runOnUiThread {
                        Toast.makeText(this@BeforOutRunningActivity, "解析出错", Toast.LENGTH_SHORT).show()
                        mapView.postDelayed({ hideLoadingLater() }, 200)
                    }
                }
            }
            // Logs readKml.climb and subClimb after either parse path.
            LogUtils.e("海拔", readKml.climb, "下跌", readKml.subClimb)
        }
    }

    private fun showLoadingLater() {
        showLoading()
    }

    /**
     * Called from the background parse; moves drawing to the UI thread.
     */
    fun addRoute(lat_lngs: List<LatLng>) {
        runOnUiThread {
            drawRoute(lat_lngs, this)
        }
    }

    /**
     * Draws the route on both maps. On osmdroid it is a 10 px green polyline with round joins and
     * caps, each point passed through toWgs84; the AMap view gets the unconverted points through
     * loadRoute together with the parser's bounds.
     */
    private fun drawRoute(lat_lngs: List<LatLng>, context: BeforOutRunningActivity) {
        val polyline = Polyline()
        val pointList: MutableList<GeoPoint> = mutableListOf<GeoPoint>()

        lat_lngs.forEach {
            val pointF = toWgs84(it)
            pointList.add(GeoPoint(pointF.latitude, pointF.longitude))
        }

        polyline.setPoints(pointList)
        polyline.setWidth(10f)
        polyline.setColor(Color.GREEN)

        val paint = polyline.paint
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND

        context.osMap.overlays.add(polyline)

        // Bounding box of the converted points; zoomToBoundingBox fits it without animation.
        val boundingBox = BoundingBox.fromGeoPoints(pointList)
        // 设置边距，增加适当边距以确保完整显示轨迹
        context.osMap.zoomToBoundingBox(boundingBox, false, SizeUtils.dp2px(50f))

        loadRoute(context.mapView, lat_lngs, readKml.boundsBuilder)


        // Start and end markers are added only when the parse produced points; the first and last
        // coordinates become the start and end on both maps.
        if (readKml.coordinateList.size > 0) {
            //起点
            val startMarker = org.osmdroid.views.overlay.Marker(osMap)
            val geoPoint = toWgs84(readKml.coordinateList[0])
            startMarker.setPosition(GeoPoint(geoPoint.latitude, geoPoint.longitude))
            // 设置起点的图标
            startMarker.setIcon(context.resources.getDrawable(R.drawable.ic_finish_data_start))
            startMarker.setAnchor(0.5f, 0.5f)
            osMap.overlays.add(startMarker)
            //终点
            val endMarker = org.osmdroid.views.overlay.Marker(osMap)
            val geoPoint2 = toWgs84(readKml.coordinateList[readKml.coordinateList.size - 1])
            endMarker.setPosition(GeoPoint(geoPoint2.latitude, geoPoint2.longitude))
            // 设置终点的图标
            endMarker.setIcon(context.resources.getDrawable(R.drawable.ic_finish_data_end))
            endMarker.setAnchor(0.5f, 0.5f)
            osMap.overlays.add(endMarker)

            // invalidate redraws osmdroid with the new overlays.
            osMap.invalidate()


            mapManager.setStartPoint2(readKml.coordinateList[0])
            mapManager.setEndPoint2(readKml.coordinateList[readKml.coordinateList.size - 1], true)
        }



        // Ends the loading state started in jieXi.
        mapView.postDelayed({ hideLoadingLater() }, 200)
    }
    private fun hideLoadingLater() {
                hideLoading()

    }
}
