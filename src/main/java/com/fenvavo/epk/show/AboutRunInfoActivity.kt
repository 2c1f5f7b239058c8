/*
 * Shows the detail screen of one run event, identified by the "str" extra, and lets the user sign
 * up, leave, chat, share or start running. getData fetches the event, parses it into runInfo and
 * fills the header, the participant list and the map. It then branches: online events go through
 * online(), and other events go through offline() and then state(). Together these decide
 * joinState, whether start_run is enabled and which text the map info window shows. For offline
 * and face-to-face events the map's LocationSource passes each fix to onLocationChanged, which
 * measures the distance to the event marker and re-runs state(), so the button follows the user's
 * position. The map itself is configured only after configBitmap has built the avatar icon on a
 * background thread.
 */
package com.fenvavo.epk.show

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sharesdk.framework.Platform
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AboutRunInfoBean
import com.fenvavo.epk.bean.YuepaoInfo2
import com.fenvavo.epk.bean.ifNotNull
import com.fenvavo.epk.dialog.Pop
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.pk.run.RecordManagerImp
import com.fenvavo.epk.pk.running.BeforOutRunningActivity
import com.fenvavo.epk.pk.running.RunningActivity
import com.fenvavo.epk.pk.running.RunningMapsActivity
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.newchat.ui.NewChatActivity
import com.fenvavo.epk.run.teamup.CreatTeamUpActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.CalendarUtils
import com.fenvavo.epk.utils.ChildPositionHolder
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.DateUtils
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.IdHolder
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.ShareSDKUtils
import com.fenvavo.epk.utils.PopupUtils.showCustom
import com.fenvavo.epk.utils.toRoundBitmap
import com.fenvavo.epk.view.InfoWinAdapter
import com.fenvavo.epk.viewCustom.dialog.TagerDialog
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import com.luck.picture.lib.permissions.RequstPermissDialog
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.a_aboutrun1.*
import toast.ToastUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Registered as an ARouter route at this path. The activity is its own map-click, view-click,
 * LocationSource and location listener, so one instance owns the map, the popups and the location
 * client.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/show/AboutRunInfoActivity")
class AboutRunInfoActivity : BaseActivity2(), AMap.OnMapClickListener, View.OnClickListener, LocationSource,
    AMapLocationListener {

    /**
     * Accuracy status of the last location fix. It stays -1 until a fix arrives and is reset to -1
     * when a null location is delivered. state() keeps the start button disabled for -1 and for 0.
     */
    var gpsAccuracyStatus: Int = -1

    /**
     * Participants of the event. The same list instance is handed to Adapter, so getData clears
     * and refills it in place and then notifies the adapter instead of creating a new list.
     */
    var items = java.util.ArrayList<AboutRunInfoBean.RunUserBean>()
    /**
     * Creator's ksid taken from the "str2" extra. It is used only for the first visibility
     * decision of the more button; getData repeats that decision against run_list.ks_id.
     */
    private var creatorKsId: String = "-1"
    /**
     * Recomputed from items in online() and offline() by looking for the current user's ks_id.
     * onLocationChanged, state(), the sign-up button and the chat button all read it.
     */
    private var joinState = "2" // 2 未报名，1 已报名，3 已打卡

    /**
     * Event coordinates kept as strings. offline() copies them from run_list, and onMapClick
     * forwards them unchanged to AboutRunMapActivity; for online events they stay empty.
     */
    private var lat: String = ""
    private var lng: String = ""
    /**
     * Team id from run_list. It is used to build the chat ids and the share path.
     */
    var team_id = ""
    /**
     * "1" when run_list.isIn_team is true, otherwise "0". Participant rows pass it to the runner
     * profile route.
     */
    var in_team = ""
    /**
     * Text shown by the tips popup. online() or offline() fills it from string resources.
     */
    var tips = ""
    /**
     * Run id from the "str" extra. Every request in this class is keyed by it.
     */
    private lateinit var runId: String
    /**
     * The raw motion_type string of the event. goRunning compares the whole string against "1" to
     * "4", so a value such as "1,3" matches none of them and takes the else branch.
     */
    var runing = ""
    /**
     * Radius in metres of the circle drawn around the event location. setMarker lowers it to 110
     * for face-to-face events, and onMapClick passes it to AboutRunMapActivity.
     */
    var mapRadus: Double = 1800.0

    /**
     * Whether the last measured distance lies inside the allowed range. Only state() assigns it.
     */
    var distance: Boolean = false

    /**
     * Straight-line distance in metres from the last fix to marklatLng, as returned by
     * AMapUtils.calculateLineDistance.
     */
    var distancM = 0.0f
    /**
     * Event location, set in offline() before setMarker. The marker, the circle, the camera and
     * the distance check all use it.
     */
    var marklatLng: LatLng? = null
    /**
     * User's last position. upData sends its coordinates through string templates, so they are
     * sent as the text "null" while no fix has arrived yet.
     */
    var latLng: LatLng? = null
    var map: AMap? = null
    var mInfoWinAdapter: InfoWinAdapter? = null
    var userbitmapDescriptor: BitmapDescriptor? = null
    /**
     * Event start in epoch milliseconds, parsed in getData. online(), state() and the rule that
     * hides the chat button compare it with the current time.
     */
    var time: Long = 0L
    var marker: Marker? = null
    var runInfo: AboutRunInfoBean? = null
    var myLocationStyle: MyLocationStyle? = null
    var mListener: LocationSource.OnLocationChangedListener? = null
    var mlocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null

    /**
     * Copied from run_list.isEnd in getData. goRunning and getYuepInfo also set it to true locally
     * when the user confirms that the event is over.
     */
    var isEnd = false
    var popTip: Pop? = null
    /**
     * The two popups and their views are lateinit and are created in initViews. popupView and
     * upAnimation are assigned by both init methods, so afterwards they hold the share popup's
     * view and the last animation built.
     */
    private lateinit var sharePopupWindow: PopupWindow
    private lateinit var popupView: View
    private lateinit var upAnimation: TranslateAnimation
    private lateinit var toolPopupWindow: PopupWindow
    private lateinit var sharePopLayout: LinearLayout
    private lateinit var toolPopLayout: LinearLayout

    /**
     * Assigned in saveShareBitmap. buildShareParams reads it only after calling that method.
     */
    private lateinit var cacheFile: File

    override fun getContentView(): Int = R.layout.a_aboutrun1

    /**
     * The start button begins disabled; it is enabled later only by online(), offline() or state()
     * once data and location allow it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews(savedInstanceState)
        setEnableFalse()
    }

    /**
     * White status bar with dark-mode icons, and content fitted below the system bars.
     */
    override fun updateStatusBar() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).autoDarkModeEnable(true).init()
    }

    @SuppressLint("WrongConstant")
    private fun initViews(savedInstanceState: Bundle?) {
        // toString on a nullable extra yields the text "null" when the extra is missing, so runId
        // is never null but can be "null".
        runId = intent.getStringExtra("str").toString()
        creatorKsId = intent.getStringExtra("str2").toString()
        // The optional "uid" extra is recorded only when present.
        val uid = intent.getStringExtra("uid")
        uid?.apply {
            DeviceAppUtils.recordCardScreen(uid)
        }

        // This starts the asynchronous marker-icon build. Map setup follows from its callback, not
        // from this method.
        configBitmap(savedInstanceState)

        // Pull-to-refresh reloads the event; load-more is switched off because the screen shows a
        // single event.
        mRefreshaboutLayout.setOnRefreshListener {
            getData()
        }
        mRefreshaboutLayout.setEnableLoadmore(false)

        val account = EpkApp.get().authAccount!!

        // The more button and its label appear only when the logged-in account's ksid equals the
        // creator id from the intent. The !! on authAccount throws if no account is present.
        if (account.ksid == creatorKsId) {
            iv_more.visibility = View.VISIBLE
        } else {
            iv_more.visibility = View.GONE
        }
        tv_more.visibility = iv_more.visibility

        val set = hashSetOf(runId)
        DeviceAppUtils.recordListFragment(
            "TeamAboutDetailView",
            "约跑list",
            set,
            "com.fenvavo.epk.show.AboutRunInfoActivity",
            "约跑"
        )

        // Both popups are built up front because the click handlers below and onClick use their
        // lateinit fields.
        initToolPopup()
        showSharePopupMenu()

        // The adapter shares the items list, so it sees every refill done by getData.
        run_recycle.layoutManager = LinearLayoutManager(this)
        run_recycle.adapter = Adapter(this, items)

        iv_return.setOnClickListener {
            finish()
        }

        // The tool popup opens centred over action_info and slides its panel up with upAnimation.
        iv_more.setOnClickListener {
            toolPopupWindow.isFocusable = false
            toolPopupWindow.showAtLocation(findViewById<View>(R.id.action_info), Gravity.CENTER, 0, 0)
            toolPopLayout.startAnimation(upAnimation)
        }

        // Sign-up and leave share one button, driven by joinState. "2" and "0" join the event. "1"
        // and "3" ask for confirmation before exitRun, and the "3" message warns that the check-in
        // record will be cleared.
        tv_baoming.setOnClickListener {
            if (runInfo == null) {
                ToastUtils.show("无效的约跑或本次约跑已被发布者删除！")
                return@setOnClickListener
            }
            if (joinState == "2") {
                DeviceAppUtils.recordClick(this, tv_baoming, "TeamAboutDetailAddRunClick", "参与约跑")
                joinRun()
            } else if (joinState == "3") {
                val builder = AlertDialog.Builder(this).setMessage("您已经打卡成功，退出约跑将会清除本次打卡记录，确定要退出吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定") { dialogInterface, i ->
                        DeviceAppUtils.recordClick(this, tv_baoming, "TeamAboutDetailCancelRunClick", "取消约跑")
                        exitRun()
                        dialogInterface.dismiss()
                    }
                builder.setCancelable(false)
                builder.show()
            } else if (joinState == "1") {
                val builder = AlertDialog.Builder(this).setMessage("您已经报名成功，退出约跑将会清除本次报名记录，确定要退出吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定") { dialogInterface, i ->
                        DeviceAppUtils.recordClick(this, tv_baoming, "TeamAboutDetailCancelRunClick", "取消约跑")
                        exitRun()
                        dialogInterface.dismiss()
                    }
                builder.setCancelable(false)
                builder.show()
            } else if (joinState == "0") {
                joinRun()
            }
        }

        tv_shared.setOnClickListener {
            if (runInfo == null) {
                ToastUtils.show("无效的约跑或本次约跑已被发布者删除！")
                return@setOnClickListener
            }
            // Glide loads the event cover as a Bitmap and delivers it to this target. The share
            // card is built only after the image arrives.
            Glide.with(this).asBitmap().load(runInfo!!.run_list.avatar).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // 分享卡片：上方为约跑头图，下方逐行绘制约跑信息
                    val cover = ImageUtils.zoomImage(resource, 800)
                    // The card is a fixed 800 by 640 white bitmap. The scaled cover is drawn at
                    // the top-left and the text rows follow below it.
                    val shareBitmap = Bitmap.createBitmap(800, 640, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(shareBitmap)
                    canvas.drawColor(resources.getColor(R.color.white))
                    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                    paint.isAntiAlias = true
                    canvas.drawBitmap(cover, 0f, 0f, paint)
                    val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                    textPaint.textSize = 48f
                    textPaint.isAntiAlias = true
                    textPaint.color = Color.parseColor("#333333")
                    val fontMetrics = textPaint.fontMetrics
                    // Row height is taken from the font metrics. For example, with ascent -45,
                    // descent 12 and leading 0, lineHeight is 57.
                    val lineHeight = Math.abs(fontMetrics.leading + fontMetrics.ascent) + fontMetrics.descent
                    val startTime = TimeUtils.string2Millis(runInfo?.run_list?.start)
                    // run_time is in seconds. For example, a start at 10:00 with run_time "3600"
                    // gives an end 3,600,000 ms later, printed as 10:00-11:00.
                    val endTime = runInfo?.run_list!!.run_time!!.toLong() * 1000 + startTime
                    // online "1" is labelled an online run, "0" an offline run, and any other
                    // value a face-to-face run.
                    val lines = mutableListOf(
                        "约跑类型:" + (if (runInfo?.run_list?.online.equals("1")) {
                            "线上约跑"
                        } else if (runInfo?.run_list?.online.equals("0")) {
                            "线下约跑"
                        } else {
                            "面对面约跑"
                        }),
                        "发 起 人:" + runInfo?.run_list?.user_name,
                        "约跑时段:" + TimeUtils.millis2String(startTime, "yyyy-MM-dd HH:mm") + "-" +
                                TimeUtils.millis2String(endTime, "HH:mm"),
                        "参与人数:" + runInfo?.run_list?.join_num
                    )
                    // Sports types are listed only for events that are not online. Codes index
                    // runList from 1, so "1,3" becomes "户外跑、越野". Empty pieces are filtered out, so
                    // a trailing comma is harmless, and substringBeforeLast drops the final
                    // separator.
                    if (!runInfo?.run_list?.online.equals("1")) {
                        val runList = arrayListOf("户外跑", "室内跑", "越野", "健走")
                        var runStr = ""
                        runInfo?.run_list?.motion_type?.split(",")?.filter { it.isNotEmpty() }?.forEachIndexed { _, str ->
                            runStr += runList[str.toInt() - 1] + "、"
                        }
                        lines.add("运动类型:" + runStr.substringBeforeLast("、"))
                    }
                    // Each row's baseline moves down by 8 + lineHeight from the bottom of the
                    // cover. With lineHeight 57, the first row sits 65 px below the cover and the
                    // second 130 px below it.
                    var textY = cover.height.toFloat()
                    for (line in lines) {
                        textY += 8 + lineHeight
                        canvas.drawText(line, 8f, textY, textPaint)
                    }
                    canvas.save()
                    // The finished card is shared straight to WeChat; this button does not open
                    // the share popup.
                    shareToWechat(shareBitmap)
                }
            })
        }

        // Face-to-face events first ask the server, through getYuepInfo, whether the user has a
        // record; other events go straight to goRunning.
        start_run.setOnClickListener {
            if (runInfo?.run_list?.online == "2") {
                getYuepInfo()
            } else {
                goRunning()
            }
        }

        toFace.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    CreatTeamUpActivity::class.java
                )
            )
        }

        // Chat is refused while joinState is "2", the not-signed-up state.
        tv_title_chat.setOnClickListener {
            if (joinState == "2") {
                AlertDialog.Builder(this).setMessage("必须先报名才可以参与聊天").setPositiveButton("确定") { dialogInterface, i ->
                    dialogInterface.dismiss()
                }.show()
            } else {
                val intent = Intent(
                    this,
                    NewChatActivity::class.java
                )
                // Chat id and run id repeat the team id. For team "12" and run "34" both become
                // "12_12_34", and the group title is the event title followed by "交流群".
                intent.putExtra("chatId", team_id + "_" + team_id + "_" + runId)
                intent.putExtra("Runid", team_id + "_" + team_id + "_" + runId)
                intent.putExtra("title", (action_name.text.toString() + "交流群"))
                startActivity(intent)
            }
        }

        // A new Pop is built on every tap, so it always shows the current tips text.
        tiips.setOnClickListener {
            popTip = Pop(this, tips)

            XPopup.Builder(this).asCustom(popTip).show()
        }

    }

    /**
     * Builds ShareSDK parameters for the mini-program share. The title joins team name, event
     * title and the user's nickname; for team "A", title "B" and nickname "C" it reads "[A] · B ·
     * C等你". The path carries the run id, isApp=1 and team_id. Without a bitmap a fixed remote
     * image is used. With a bitmap, it is written to cacheFile first and the local path is shared.
     * runInfo must be non-null.
     */
    private fun buildShareParams(platformName: String, bitmap: Bitmap? = null): Platform.ShareParams {
        val sp = Platform.ShareParams()
        sp.shareType = 11
        sp.wxUserName = ShareSDKUtils.WX_MINI_NAME
        val share =
            "[${runInfo!!.run_list.team_name}] · ${runInfo!!.run_list.title} · ${EpkApp.get().userInfo.nickname}等你"
        sp.title = share
        sp.text = "EPK跑步"
        sp.wxPath = "/pages/rundetail?id=${runInfo!!.run_list.id}&isApp=1&teamid=${team_id}"
        sp.url = "http://www.mob.com"
        sp.wxMiniProgramType = 0
        sp.wxWithShareTicket = false

        if (bitmap == null) {
            sp.imageUrl = "https://cdn.example/share/wx_mini_share.png"
        } else {
            saveShareBitmap(bitmap)
            sp.imagePath = cacheFile.absolutePath
        }
        return sp
    }

    @SuppressLint(
        "MissingPermission",
        "RtlHardcoded", "WrongConstant"
    )
    /**
     * The MapView must receive onCreate with the saved state before its map is read.
     * setLocationSource(this) together with isMyLocationEnabled makes the map call activate, which
     * starts location updates.
     */
    fun MapSetting(savedInstanceState: Bundle?) {
        findViewById<MapView>(R.id.mapView1).onCreate(savedInstanceState)
        map = findViewById<MapView>(R.id.mapView1)?.map
        // The style asks for a fix every 1000 ms. Stroke and fill are fully transparent, so no
        // accuracy circle is drawn. The composed avatar icon is used, anchored at its bottom
        // centre.
        myLocationStyle = MyLocationStyle().apply {
            interval(1000)
            myLocationType(6)
            strokeColor(Color.argb(0, 0, 0, 0))
            radiusFillColor(Color.argb(0, 0, 0, 0))
            showMyLocation(true)
            myLocationIcon(userbitmapDescriptor)
            anchor(0.5f, 1.0f)
        }
        map?.let {
            it.myLocationStyle = myLocationStyle
            it.setLocationSource(this)
            it.isMyLocationEnabled = true
            it.setOnMapClickListener(this)
        }
        // The info-window adapter's text is changed later by setMarker and state() through
        // setContext.
        mInfoWinAdapter = InfoWinAdapter(this)
        map?.setInfoWindowAdapter(mInfoWinAdapter)
    }

    @SuppressLint("CheckResult")
    fun configBitmap(savedInstanceState: Bundle?) {
        doAsync {
            val headBitmap =
                URL(EpkApp.get().userInfo.avatar).openStream().use { BitmapFactory.decodeStream(it) } as Bitmap
            val head = headBitmap.toRoundBitmap()
            val bg = BitmapFactory.decodeResource(
                resources,
                R.drawable.run_mark_bg
            )
            val bitmap = Bitmap.createBitmap(bg.width, bg.height, Bitmap.Config.ARGB_8888)
            Canvas(bitmap).apply {
                drawBitmap(bg, 0f, 0f, null)
                // The head is centred horizontally and placed 16 px from the top. For a background
                // 120 px wide and a head 80 px wide, the head's left edge is at 40 / 2f = 20f.
                drawBitmap(head, (bg.width - head.width) / 2.toFloat(), 16f, null)
                save()
                restore()
            }

            // The descriptor is written before the UI-thread callback is posted, so MapSetting's
            // myLocationIcon sees the finished icon.
            userbitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
            uiThread(ConfigBitmapCallback(this@AboutRunInfoActivity, savedInstanceState))
        }
    }

    /**
     * Called by the map when my-location is enabled. The client is created only if none exists, is
     * set to high accuracy and reports to this activity, so every fix reaches onLocationChanged.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        mListener = listener!!
        if (mlocationClient == null) {
            mlocationClient = AMapLocationClient(this)
            mLocationOption = AMapLocationClientOption()
            //设置定位监听
            mlocationClient?.setLocationListener(this)
            //设置为高精度定位模式
            mLocationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //设置定位参数
            mlocationClient?.setLocationOption(mLocationOption)
            mlocationClient?.startLocation()
        }
    }

    /**
     * Clears the listener and destroys the client. Nulling the client lets a later activate create
     * a fresh one.
     */
    override fun deactivate() {
        mListener = null
        if (mlocationClient != null) {
            mlocationClient?.stopLocation()
            mlocationClient?.onDestroy()
        }
        mlocationClient = null
    }

    @SuppressLint("CheckResult")
    fun deleteRun() {
        ApiManager.getInstance().deleteRun(runId).subscribe(object : ProgressNetSubscriber<JsonObject>(this) {
            override fun onNext(t: JsonObject?) {
                super.onNext(t)
                ToastUtils.show("删除成功！")
                RxBus.getDefault().post(
                    IdHolder(
                        "2"
                    )
                )
                AppManager.getAppManager().finishActivity()
            }
        })
    }

    /**
     * Reads the start time back from action_time in the "yyyy-MM-dd HH:mm" format. The reminder
     * deleted here uses the same title and window as the one upData adds. The exit request is sent
     * inside the permission callback whether or not calendar access is granted, so it waits for
     * the permission flow to finish.
     */
    fun exitRun() {
        val runningTime =
            TimeUtils.string2Millis(action_time.text.toString(), "yyyy-MM-dd HH:mm")

        PermissionUtils.permission(
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR
        ).callback { isAllGranted, _, _, _ ->
            if (isAllGranted) {
                // The window runs from three minutes before the start to the start itself. For
                // example, a 10:00 start gives 09:57 to 10:00.
                CalendarUtils.deleteCalendarEventRemind(
                    this@AboutRunInfoActivity,
                    "[EPK]" + "${runInfo?.run_list?.team_name}${if (runInfo?.run_list?.online == "1") "线上" else "线下"}约跑时间即将到达",
                    "",
                    runningTime - 3 * 60 * 1000,
                    runningTime,
                    null
                )
            }

            ApiManager.getInstance().exitRun(runId)
                .subscribe(object : ProgressNetSubscriber<JsonObject>(this@AboutRunInfoActivity) {
                    override fun onNext(t: JsonObject?) {
                        super.onNext(t)
                        getData()
                    }
                })
        }.request()
    }

    /**
     * Loads the event, fills every view, then hands off to online() or offline() and state(). It
     * is called on refresh, after joining and after leaving.
     */
    fun getData() {
        ApiManager.getInstance().getRunDetail(runId).subscribe(object : ProgressNetSubscriber<JsonObject>(this) {
            override fun onNext(t: JsonObject) {
                super.onNext(t)
                logging.Logger2.i(t)
                // Stops the pull-to-refresh animation once data has arrived.
                mRefreshaboutLayout.finishRefresh()
                // The response body is parsed with Gson into AboutRunInfoBean and replaces
                // runInfo.
                runInfo = Gson().fromJson<Any>(
                    t.toString(),
                    object : TypeToken<AboutRunInfoBean>() {}.type
                ) as AboutRunInfoBean
                runInfo?.let {
                    in_team = if (runInfo!!.run_list.isIn_team) "1" else "0"
                    online_type.text = if (it?.run_list?.online == "1") {
                        "线上约跑"
                    } else {
                        if (it?.run_list?.online == "0") {
                            "线下约跑"
                        } else {
                            "面对面约跑"
                        }
                    }

                    // The tips line is shown only for face-to-face events, and is hidden again
                    // below once the event has ended.
                    if (it.run_list.online == "2") {
                        tvTips.visibility = View.VISIBLE
                    } else {
                        tvTips.visibility = View.GONE
                    }

                    // When DateTimeUtils.isInEasternEightZones is true, the start string is parsed
                    // directly. Otherwise it is first converted through
                    // DateTimeUtils.stampToDateDefault and then parsed with minute precision.
                    time = if (DateTimeUtils.isInEasternEightZones) {
                        DateUtils.dateToLong(it.run_list.start).toLong()
                    } else {
                        val stampToDate = DateTimeUtils.stampToDateDefault(
                            DateTimeUtils.string2Long(
                                it.run_list.start, "yyyy-MM-dd HH:mm:ss"
                            )
                        )
                        DateUtils.dateToLong(stampToDate, "yyyy-MM-dd HH:mm").toLong()
                    }
                    isEnd = it.run_list.isEnd

                    if (isEnd) {
                        tvTips.visibility = View.GONE
                    }

                    team_id = it.run_list.team_id

                    tv_team_name.text = "[${it.run_list.team_name}]"
                    tv_team_name2.text = it.run_list.team_name

                    tv_username2.text = it.run_list.user_name
                    action_name.text = it.run_list.title

                    // exitRun and upData parse this text back with "yyyy-MM-dd HH:mm", so it must
                    // be set here before they run.
                    if (DateTimeUtils.isInEasternEightZones) {
                        action_time.text = it.run_list.start
                    } else {
                        val stampToDate = DateTimeUtils.stampToDateDefault(
                            DateTimeUtils.string2Long(it.run_list.start, "yyyy-MM-dd HH:mm")
                        )
                        action_time.text = stampToDate
                    }
                    // Seconds become whole minutes by integer division. "3600" shows as "60分钟" and
                    // "90" as "1分钟".
                    action_long.text = (it.run_list.run_time.toInt() / 60).toString() + "分钟"

                    it.run_list.pace_min.ifNotNull(it.run_list.pace_max) { min, max ->
                        peisu.text = "$min-${max}分钟/公里"
                    }

                    // The pace row is shown only when neither bound is "0".
                    if (it.run_list.pace_min != "0" && it.run_list.pace_max != "0") {
                        layoutPeisu.visibility = View.VISIBLE
                    } else {
                        layoutPeisu.visibility = View.GONE
                    }

                    // With a non-zero minimum distance the text shows it in kilometres and zuixiao
                    // is visible. Otherwise the text reads "0公里" and zuixiao is hidden.
                    if (it.run_list.min_dist != "0") {
                        action_place.text = "${it.run_list.min_dist}公里"
                        zuixiao.visibility = View.VISIBLE
                    } else {
                        action_place.text = "0公里"
                        zuixiao.visibility = View.GONE
                    }

                    action_adress.text = it.run_list.site

                    // Codes index runList from 1. Here the pieces are not filtered, so "1,3"
                    // builds "户外跑、越野、", and the trailing separator is removed where action_type is
                    // set.
                    val runList = arrayListOf("户外跑", "室内跑", "越野", "健走")
                    var runStr = ""
                    it.run_list.motion_type?.run {
                        val runType = this.split(",")
                        runType.forEach { str ->
                            runStr += runList[str.toInt() - 1]
                            runStr += "、"
                        }
                    }

                    tvCanyu.text = "  参与人数:${it.run_list.join_num}  "
                    tvdaka.text = "约跑成功人数:${it.run_list.reach_num}"

                    // For face-to-face events, tvMianduimian opens RunningMapsActivity with run_id
                    // and FLAG_ACTIVITY_CLEAR_TOP.
                    if (it.run_list.online == "2") {
                        tvMianduimian.setOnClickListener { view ->
                            val intent = Intent(this@AboutRunInfoActivity, RunningMapsActivity::class.java)
                            intent.data = Uri.parse("epkscheme://com.fenvavo.epk/show?")
                            intent.setPackage(this@AboutRunInfoActivity.packageName)
                            intent.putExtra("run_id", runId)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            LogUtils.e("约跑地图", intent.toUri(Intent.URI_INTENT_SCHEME))
                            startActivity(intent)
                        }
                    }

                    // action_type is filled before online() or offline() runs, because offline()
                    // copies its text into tips.
                    runing = it.run_list.motion_type
                    action_type.text = runStr.substringBeforeLast("、")
                    action_context.text = it.run_list.introduction
                    // The participant list is refilled in place and the adapter is notified, since
                    // it holds the same list.
                    items.clear()
                    items.addAll(it.run_user)
                    run_recycle.adapter?.notifyDataSetChanged()

                    GlideUtils.get().pkBg(Utils.getApp(), it.run_list.avatar, run_bg)
                    // 604800000 ms is 7 days, so chat disappears once more than a week has passed
                    // since the start.
                    if (System.currentTimeMillis() > time + 604800000) {
                        tv_title_chat.visibility = View.GONE
                    }
                    tv_name.text = it.run_list.title

                    // Creator check repeated with the server's ks_id, replacing the guess made
                    // from the intent extra.
                    if (EpkApp.get().authAccount!!.ksid.equals(it.run_list.ks_id)) {
                        iv_more.visibility = View.VISIBLE
                    } else {
                        iv_more.visibility = View.GONE
                    }
                    tv_more.visibility = iv_more.visibility

                    // state() runs after offline() so its time, distance and GPS checks can
                    // override the enable decision that offline() makes.
                    if (it.run_list.online == "1") {
                        online()
                    } else {
                        offline()
                        state()
                    }

                }

            }

            // Any load failure leaves the start button disabled.
            override fun onError(e: Throwable?) {
                super.onError(e)
                setEnableFalse()
            }


        })

    }

    @SuppressLint("CheckResult")
    fun getYuepInfo() {
        var jsonObj = ApiManager.getJsonObj("run.getRunUserRecord")
        jsonObj.put("run_id", runId)
        ApiManager.getInstance().getNoData(jsonObj).subscribe(object : ProgressNetSubscriber<JSONObject>
            (this) {
            override fun onNext(t: JSONObject?) {
                super.onNext(t)
                val yuepaoInfo =
                    GsonUtils.fromJson(t.toString(), YuepaoInfo2::class.java)

                // Starting is allowed only for code 0 with info.in_record true. Any other reply,
                // including a null parse, shows the server message in a dialog.
                if (yuepaoInfo != null && yuepaoInfo.code == 0 && yuepaoInfo.info != null && yuepaoInfo.info.in_record == true) {
                    goRunning()
                } else {
                    // Confirming the dialog marks the event as ended locally and disables the
                    // start button.
                    XPopup.Builder(this@AboutRunInfoActivity).asConfirm(
                        "提示", yuepaoInfo?.msg, "",
                        "确定", {
                            isEnd = true
                            setEnableFalse()
                        }, {

                        }, true
                    ).show()
                }
            }
        })
    }

    /**
     * Computes the end as start plus run_time seconds. Once the end has passed, an ended dialog
     * appears for online "1" and "0", and nothing happens for other types. Before the end, the
     * user is routed by motion type.
     */
    fun goRunning() {

        val startTime = TimeUtils.string2Millis(runInfo?.run_list?.start)
        val endTime = startTime + runInfo?.run_list!!.run_time!!.toLong() * 1000
        if (System.currentTimeMillis() - endTime > 0) {
            if (runInfo?.run_list?.online == "1") {
                XPopup.Builder(this).asConfirm("提示", "您参与的\"线上约跑\"活动已结束", "", "确定", {
                    isEnd = true
                    setEnableFalse()
                }, {

                }, true).show()
            } else if (runInfo?.run_list?.online == "0") {
                XPopup.Builder(this).asConfirm("提示", "您参与的\"线下约跑\"活动已结束", "", "确定", {
                    isEnd = true
                    setEnableFalse()
                }, {

                }, true).show()
            }
        } else {
            if (runInfo?.run_list?.online == "2") {
                // Face-to-face routing by the whole motion_type. "1" opens BeforOutRunningActivity
                // with type "1", "3" with type "7" and "4" with type "4", each carrying run_id.
                // "2" and any other value post ChildPositionHolder(2) and close everything except
                // MainActivity; "2" also sets childPos to 1.
                when (runing) {
                    "1" ->
                        startActivity(
                            Intent(
                                this,
                                BeforOutRunningActivity::class.java
                            ).putExtra("type", "1").putExtra("run_id", runId)
                        )
                    "2" -> {
                        RxBus.getDefault().post(
                            ChildPositionHolder(2).apply { childPos = 1 }
                        )
                        AppManager.getAppManager().finishAllActivityExcept(MainActivity::class.java)
                    }
                    "3" ->
                        startActivity(
                            Intent(
                                this,
                                BeforOutRunningActivity::class.java
                            ).putExtra("type", "7").putExtra("run_id", runId)
                        )
                    "4" ->
                        startActivity(
                            Intent(
                                this,
                                BeforOutRunningActivity::class.java
                            ).putExtra("type", "4").putExtra("run_id", runId)
                        )
                    else -> {
                        RxBus.getDefault().post(
                            ChildPositionHolder(2)
                        )
                        AppManager.getAppManager().finishAllActivityExcept(MainActivity::class.java)
                    }
                }
            } else {
                // Same routing for other event types, but without the run_id extra.
                when (runing) {
                    "1" ->
                        startActivity(
                            Intent(
                                this,
                                BeforOutRunningActivity::class.java
                            ).putExtra("type", "1")
                        )
                    "2" -> {
                        RxBus.getDefault().post(
                            ChildPositionHolder(2).apply { childPos = 1 }
                        )
                        AppManager.getAppManager().finishAllActivityExcept(MainActivity::class.java)
                    }
                    "3" ->
                        startActivity(
                            Intent(
                                this,
                                BeforOutRunningActivity::class.java
                            ).putExtra("type", "7")
                        )
                    "4" ->
                        startActivity(
                            Intent(
                                this,
                                BeforOutRunningActivity::class.java
                            ).putExtra("type", "4")
                        )
                    else -> {
                        RxBus.getDefault().post(
                            ChildPositionHolder(2)
                        )
                        AppManager.getAppManager().finishAllActivityExcept(MainActivity::class.java)
                    }
                }
            }

        }


    }

    @SuppressLint("CheckResult")
    fun joinRun() {
        if (runInfo?.run_list?.online == "2") {
            if (!PermissionUtils.isGranted(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                showCustom(
                    RequstPermissDialog(
                        this,
                        "使用你的位置",
                        "使用跑步路线、地区排行榜、跑团等本地相关的功能，需要授权定位信息",
                        "同意开启"
                    ) {
                        PermissionUtils.permission(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ).callback(object : PermissionUtils.SimpleCallback {
                            override fun onGranted() {
                                // The app logger is initialised on first grant, before the join
                                // request is sent.
                                if (!EpkApp.get().initLoger) {
                                    EpkApp.get().initLogger()
                                }
                                upData()
                            }

                            override fun onDenied() {
                                XPopup.Builder(this@AboutRunInfoActivity).asConfirm(
                                    "提示",
                                    "您拒绝定位权限申请，Epk部分功能将不能正常使用，您可以去设置页面重新授权",
                                    {
                                        // On denial, confirming the dialog calls upData when both
                                        // rationales can still be shown. Otherwise it opens the
                                        // app's system settings page.
                                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                                this@AboutRunInfoActivity,
                                                Manifest.permission.ACCESS_COARSE_LOCATION
                                            ) && ActivityCompat.shouldShowRequestPermissionRationale(
                                                this@AboutRunInfoActivity,
                                                Manifest.permission.ACCESS_FINE_LOCATION
                                            )
                                        ) {
                                            upData()
                                        } else {
                                            AppUtils.launchAppDetailsSettings()
                                        }
                                    }
                                ).show()
                            }
                        })
                            .request()
                    }
                )
            } else {
                upData()
            }
        } else {
            upData()
        }

    }

    /**
     * Setup for online events: the location client is stopped and destroyed because these events
     * need no map, and the map and type rows are hidden.
     */
    fun online() {
        mListener = null
        if (mlocationClient != null) {
            mlocationClient?.stopLocation()
            mlocationClient?.onDestroy()
        }
        mlocationClient = null

        cv_map.visibility = View.GONE
        layoutTYPE.visibility = View.GONE
        lineType.visibility = View.GONE

        tips = resources.getString(R.string.create_notice_online)
        if (runInfo != null) {
            if (items.size == 0) {
                joinState = "2"
                iv_shenqing.setBackgroundResource(R.drawable.run_info_shenqing)
                tv_shenqing.text = "报名"
            }
            if (isEnd) {
                tv_baoming.visibility = View.GONE
                v_line.visibility = View.GONE
            }
            // The loop stops at the user's own entry, with "3" if is_run is true and "1"
            // otherwise. If no entry matches, the last iteration leaves "2" and the sign-up look.
            for (bean in items) {
                if (bean.ks_id.equals(EpkApp.get().userInfo.ks_id)) {
                    joinState = if (bean.is_run) {
                        "3"
                    } else {
                        "1"
                    }
                    iv_shenqing.setBackgroundResource(R.drawable.run_exit)
                    tv_shenqing.text = "退出"
                    break
                } else {
                    joinState = "2"
                    iv_shenqing.setBackgroundResource(R.drawable.run_info_shenqing)
                    tv_shenqing.text = "报名"
                }
            }
            // An ended event, a user who has not signed up, or a time before the start leaves the
            // button disabled. For example, a signed-up user at 09:59 for a 10:00 event stays
            // disabled.
            if (isEnd) {
                AppLogger.e(isEnd)
                setEnableFalse()
            } else if (joinState != "2") {
                if (System.currentTimeMillis() < time) {
                    setEnableFalse()
                } else {
                    start_run.background = resources.getDrawable(R.drawable.round_color1_radius18)
                    start_run.setTextColor(Color.parseColor("#f7f7f7"))
                    start_run.isEnabled = true
                }
            } else {
                setEnableFalse()
            }
        }
    }

    /**
     * Opens the full map with coordinates, start text, the end flag, joinState and the circle
     * radius. runInfo must already be loaded.
     */
    override fun onMapClick(pLatLng: LatLng?) {
        startActivity(
            Intent(
                this,
                AboutRunMapActivity::class.java
            ).putExtra("str", lat).putExtra("str2", lng)
                .putExtra("str3", action_time.text.toString())
                .putExtra("str4", runInfo!!.run_list.isEnd)
                .putExtra("str5", joinState).putExtra("str6", mapRadus)
        )
    }

    override fun onLocationChanged(location: AMapLocation?) {
        // A null location resets the status to -1.
        gpsAccuracyStatus = location?.gpsAccuracyStatus ?: -1
        if (mListener != null) {
            if (location != null) {
                if (location.errorCode == 0) {
                    // Fixes are used only for offline ("0") and face-to-face ("2") events. For
                    // online events the blue dot is not updated.
                    if (runInfo?.run_list?.online == "0" || runInfo?.run_list?.online == "2") {
                        mListener?.onLocationChanged(location)
                        latLng = LatLng(location.latitude, location.longitude)
                        // Distance in metres to the event marker, fed to state() through distancM.
                        distancM = AMapUtils.calculateLineDistance(latLng, marklatLng)
                        // Signed-up users get a full state() recheck and see their own location.
                        // Others get a disabled button, a hidden location dot and a closed info
                        // window.
                        if (joinState == "1" || joinState == "3") {
                            state()
                            map?.myLocationStyle!!.showMyLocation(true)
                        } else {
                            setEnableFalse()
                            map?.myLocationStyle!!.showMyLocation(false)
                            marker?.hideInfoWindow()
                        }
                    }

                } else {
                    // A failed fix disables the button only for face-to-face events.
                    if (runInfo?.run_list?.online == "2" && location.errorCode != 0) {
                        setEnableFalse()
                        map?.myLocationStyle!!.showMyLocation(false)
                        marker?.hideInfoWindow()
                    }
                }
            }
        }
    }

    /**
     * MapView needs the activity's lifecycle calls forwarded to it; pause is forwarded before the
     * activity pauses.
     */
    override fun onPause() {
        findViewById<MapView>(R.id.mapView1)?.onPause()
        super.onPause()
    }

    override fun onResume() {
        findViewById<MapView>(R.id.mapView1)?.onResume()
        findViewById<MapView>(R.id.mapView1).visibility = View.VISIBLE
        super.onResume()
    }

    /**
     * Besides the map, the location client is stopped on destroy, because activate may have left
     * it running.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mapView1)?.onDestroy()
        if (mlocationClient != null) {
            mlocationClient?.stopLocation()
            mlocationClient?.onDestroy()
        }
    }

    /**
     * Setup for offline and face-to-face events. tips comes from a resource whose fixed type
     * phrase is replaced by the event's type text; for example "户外跑、越野" replaces
     * "户外跑、越野和健走三种运动类型".
     */
    fun offline() {
        runInfo?.let {
            tips =
                resources.getString(R.string.create_notice_offline).replace(
                    "户外跑、越野和健走三种运动类型",
                    action_type.text.toString(),
                    false
                )
            if (it.run_list.online == "2") {
                tips = resources.getString(R.string.create_notice_yuepao).replace(
                    "户外跑、越野和健走三种运动类型",
                    action_type.text.toString(),
                    false
                )
            }
            // The string coordinates are converted to doubles for marklatLng, which must be set
            // before setMarker uses it.
            marklatLng = LatLng(it.run_list.lat.toDouble(), it.run_list.lng.toDouble())
            setMarker()

            lat = it.run_list.lat
            lng = it.run_list.lng

            if (items.size == 0) {
                joinState = "2"
                iv_shenqing.setBackgroundResource(R.drawable.run_info_shenqing)
                tv_shenqing.text = "报名"
                map?.myLocationStyle?.showMyLocation(false)
                marker?.hideInfoWindow()
            }
            // An ended event hides sign-up, and a face-to-face event also hides the whole bottom
            // bar.
            if (isEnd) {
                tv_baoming.visibility = View.GONE
                v_line.visibility = View.GONE

                if (it.run_list.online == "2") {
                    layoutBottom.visibility = View.GONE
                }
            }
            // Same membership scan as in online(). A match also shows the user's location and, for
            // face-to-face events, the map entry.
            for (bean in items) {
                if (bean.ks_id.equals(EpkApp.get().userInfo.ks_id)) {
                    joinState = if (bean.is_run) {
                        "3"
                    } else {
                        "1"
                    }
                    iv_shenqing.setBackgroundResource(R.drawable.run_exit)
                    tv_shenqing.text = "退出"
                    map?.myLocationStyle?.showMyLocation(true)
                    if (runInfo?.run_list?.online == "2") {
                        tvMianduimian.visibility = View.VISIBLE
                    }
                    break
                } else {
                    joinState = "2"
                    iv_shenqing.setBackgroundResource(R.drawable.run_info_shenqing)
                    tv_shenqing.text = "报名"
                    tvMianduimian.visibility = View.INVISIBLE
                    map?.myLocationStyle?.showMyLocation(false)
                    marker?.hideInfoWindow()
                }
            }
        }
        // Enables the button for any signed-up user without checking time. getData calls state()
        // right after this to apply the time, distance and GPS checks.
        if (isEnd) {
            AppLogger.e(isEnd)
            setEnableFalse()
        } else if (joinState != "2") {
            start_run.background = resources.getDrawable(R.drawable.round_color1_radius18)
            start_run.setTextColor(Color.parseColor("#f7f7f7"))
            start_run.isEnabled = true
        } else {
            setEnableFalse()
        }
    }

    /**
     * Decides the info-window text, its type ("1" positive, "2" blocking) and whether start_run is
     * enabled. The button is disabled first and only re-enabled by passing checks. For example, a
     * signed-up offline user after the start at 1500 m with status 1 is enabled and shown
     * "可以开始跑步". A face-to-face user at 150 m gets "在约跑范围外" and type "2".
     */
    fun state() {
        setEnableFalse()
        var state = "可以开始跑步"
        var type = "1"

        if (isEnd) {
            state = "活动已结束"
            type = "2"
        } else {
            val timeState: String
            val timeType: String
            if (System.currentTimeMillis() < time) {
                timeState = "约跑时间未到"
                timeType = "2"
            } else {
                if (joinState != "2") {
                    start_run.setBackgroundResource(R.drawable.round_color1_radius18)
                    start_run.setTextColor(Color.parseColor("#f7f7f7"))
                    start_run.isEnabled = true
                }
                timeState = "可以开始跑步"
                timeType = "1"
            }

            // Online events are judged by time alone.
            if (runInfo!!.run_list.online.equals("1")) {
                type = timeType
                state = timeState
            } else {
                // Allowed range is under 100 m for face-to-face and under 1900 m for offline
                // events. For other values distance keeps its previous value.
                when {
                    runInfo!!.run_list.online == "2" -> {
                        distance = distancM < 100f
                    }
                    runInfo!!.run_list.online == "0" -> {
                        distance = distancM < 1900f
                    }
                }
                if (distance) {
                    when {
                        System.currentTimeMillis() < time -> {
                            state = "约跑时间未到"
                            type = "2"
                        }
                        else -> {
                            // Within range and after the start, GPS status -1 or 0 blocks with a
                            // signal message. Any other status enables the button for a signed-up
                            // user.
                            if (gpsAccuracyStatus == -1) {
                                state = "gps信号弱,请移至户外开阔地带,否则约跑打卡不成功"
                                type = "2"
                                setEnableFalse()
                            } else if (gpsAccuracyStatus != 0) {
                                if (joinState != "2") {
                                    start_run.setBackgroundResource(R.drawable.round_color1_radius18)
                                    start_run.setTextColor(Color.parseColor("#f7f7f7"))
                                    start_run.isEnabled = true
                                }
                            } else {
                                state = "gps信号中,请移至户外开阔地带,否则约跑打卡不成功"
                                type = "2"
                                setEnableFalse()
                            }
                        }


                    }
                } else {
                    // Out of range the text reports either that the time has not arrived or that
                    // the user is outside the area.
                    state = when {
                        System.currentTimeMillis() < time -> {
                            "约跑时间未到"
                        }
                        else -> {
                            "在约跑范围外"
                        }
                    }
                    setEnableFalse()
                    type = "2"
                }
            }
        }
        // mInfoWinAdapter is created in MapSetting, which runs only after the avatar download in
        // configBitmap has finished; until then it is null and no text is set.
        mInfoWinAdapter?.setContext(state, type)
    }

    /**
     * Adds the event marker with the run_tanzhen icon and sets the info text to "约跑地点" or "约跑已结束".
     * It then draws a translucent circle of mapRadus metres (1800 by default, 110 for
     * face-to-face) and moves the camera to zoom 13 on the event.
     */
    fun setMarker() {
        val markerOption = MarkerOptions()
        markerOption.position(marklatLng)
        if (!isEnd) {
            mInfoWinAdapter?.setContext("约跑地点", "1")
        } else {
            mInfoWinAdapter?.setContext("约跑已结束", "2")
        }
        markerOption.visible(true)
        //定义 Maker 图标
        markerOption.icon(
            BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(resources, R.mipmap.run_tanzhen)
            )
        )
        marker = map?.addMarker(markerOption)
        if (runInfo?.run_list?.online.equals("2")) {
            mapRadus = 110.0
        }
        map?.addCircle(
            CircleOptions().center(marklatLng)
                .radius(mapRadus)
                .fillColor(Color.argb(200, 224, 233, 255))
                .strokeColor(Color.argb(100, 224, 233, 255))
                .strokeWidth(1f)
        )

        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(marklatLng, 13f))

        if (joinState == "1" || joinState == "3") {
        } else {
        }
    }

    /**
     * Sends the join request with the run id and the last known coordinates. On success it reloads
     * the event and shows the user's location for offline and face-to-face events.
     */
    fun upData() {
        ApiManager.getInstance().joinRun("$runId", "${latLng?.latitude}", "${latLng?.longitude}").subscribe(object :
            ProgressNetSubscriber<JsonObject>(this) {
            override fun onNext(t: JsonObject?) {
                super.onNext(t)
                ToastUtils.show("加入成功！")
                getData()
                runInfo?.let {
                    if (it.run_list.online == "0" || it.run_list.online == "2") {
                        map?.myLocationStyle?.showMyLocation(true)
                    }
                }

                val runTimeTag =
                    TimeUtils.string2Millis(action_time.text.toString(), "yyyy-MM-dd HH:mm")
                // A reminder is added only when the start is more than 5 minutes away in either
                // direction. With a 10:00 start, joining at 09:56 is 4 minutes away and adds none.
                if (Math.abs(System.currentTimeMillis() - runTimeTag) > 5 * 60 * 1000) {
                    PermissionUtils.permission(
                        Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR
                    )
                        .callback { isAllGranted, _, _, _ ->
                            // 约跑开始前三分钟提醒
                            if (isAllGranted) {
                                // The reminder covers three minutes before the start up to the
                                // start, matching the window exitRun deletes.
                                CalendarUtils.addCalendarEventRemind(
                                    this@AboutRunInfoActivity,
                                    "[EPK]" + "${runInfo?.run_list?.team_name}${if (runInfo?.run_list?.online == "1") "线上" else "线下"}约跑时间即将到达",
                                    "",
                                    runTimeTag - 3 * 60 * 1000,
                                    runTimeTag,
                                    null
                                )
                            }
                        }
                        .request()
                }
            }

            override fun handleKsApiException(apiException: KsApiException) {
                // Error code "805" means the user is not in the team; the dialog routes to the
                // team-join screen with the team id. Other codes show the server message.
                if (apiException.code == "805") {
                    AlertDialog.Builder(this@AboutRunInfoActivity).setMessage("您不在当前跑团，需先申请加入跑团后才能参加PK")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("申请") { dialogInterface, _ ->
                            startRouterWithObj("/team/TeamJoinActivity", runInfo!!.run_list.team_id)
                        }.setCancelable(false).show()
                } else {
                    ToastUtils.show(apiException.msg)
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    fun setEnableFalse() {
        start_run.setBackgroundResource(R.drawable.round_color6_radius18)
        start_run.setTextColor(Color.parseColor("#99212121"))
        start_run.isEnabled = false
    }

    override fun onClick(v: View) {

        when (v.id) {
            // Edit closes the current activity through AppManager and opens the edit route with
            // "2" and runInfo serialized by fastjson. runInfo must be loaded.
            R.id.rl_bianji -> {
                AppManager.getAppManager().finishActivity()
                val jsonStr = JSON.toJSONString(runInfo!!)
                startRouterWithObj("/show/OnCreatRunActivity", "2", jsonStr)
            }

            // Deleting asks for confirmation first and then calls deleteRun.
            R.id.rl_shanchu -> {
                AlertDialog.Builder(this)
                    .setMessage("删除约跑，无法获得此约跑加成分。确定要删除约跑吗?")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("删除") { dialogInterface, i ->
                        deleteRun()
                    }.setCancelable(false).show()
            }
            R.id.share_cancel -> {
                sharePopupWindow.dismiss()
            }
            R.id.tool_cancel1 -> {
                toolPopupWindow.dismiss()
            }
            R.id.rl_share_wechat,
            R.id.rl_share_wechat_moments,
            R.id.rl_share_qq,
            R.id.rl_share_sina_weibo -> {
                shareToPlatform(v)
            }
        }
    }

    /**
     * Maps the tapped row to a platform name, with WeChat Moments as the fallback. The check on
     * runInfo comes after the platform lookup and before buildShareParams, which needs runInfo.
     */
    private fun shareToPlatform(v: View) {
        sharePopupWindow.dismiss()
        val platformName = when (v.id) {
            R.id.rl_share_qq -> {
                QQ.NAME
            }
            R.id.rl_share_wechat -> {
                Wechat.NAME
            }
            R.id.rl_share_sina_weibo -> {
                SinaWeibo.NAME
            }
            else -> WechatMoments.NAME
        }

        if (TextUtils.isEmpty(platformName)) {
            return
        }

        val platform = ShareSDKUtils.getSharePlatform(this, platformName)
        if (runInfo == null) {
            ToastUtils.show("无效的约跑或本次约跑已被发布者删除！")
            return
        }
        val shareParams = buildShareParams(platformName)
        platform.share(shareParams)
    }

    /**
     * Records the share as type 2, then shares the card to WeChat. The listener only passes each
     * callback on to its base class.
     */
    private fun shareToWechat(bitmap: Bitmap) {
        shareTongji(2)
        val platform = ShareSDKUtils.getSharePlatform(
            this,
            Wechat.NAME,
            object : ShareSDKUtils.SNSPlatformActionListener(this) {
                override fun onCancel(platform: Platform?, i: Int) {
                    super.onCancel(platform, i)
                }

                override fun onComplete(platform: Platform?, i: Int, map: HashMap<String, Any>?) {
                    super.onComplete(platform, i, map)
                }

                override fun onError(platform: Platform?, i: Int, e: Throwable?) {
                    super.onError(platform, i, e)
                }
            },
            false
        )
        platform.share(buildShareParams(Wechat.NAME, bitmap))
    }

    /**
     * Full-screen focusable popup with a panel that slides up 90 dp over 300 ms. fillAfter keeps
     * the panel at its end position.
     */
    private fun initToolPopup() {
        popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_tool, null, true)
        // The popup covers the screen, and its root view dismisses it on
        // tap.
        toolPopupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true).apply {
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        }
        toolPopLayout = popupView.findViewById<View>(R.id.popup_share) as LinearLayout
        upAnimation = TranslateAnimation(0f, 0f, DensityUtils.dip2px(this, 90f).toFloat(), 0f).apply {
            fillAfter = true
        }
        upAnimation.duration = 300
        popupView.findViewById<View>(R.id.rl_bianji).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_shanchu).setOnClickListener(this)
        popupView.findViewById<View>(R.id.tool_cancel1).setOnClickListener(this)
        (popupView.findViewById<View>(R.id.popup_tool_root) as RelativeLayout).setOnClickListener {
            toolPopupWindow.dismiss()
        }
    }


    /**
     * 弹出分享框
     */
    private fun showSharePopupMenu() {
        // Same construction as the tool popup. The Weibo entry is forced visible, and every entry
        // routes to onClick.
        popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_share, null, true)
        sharePopupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true).apply {
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        }
        sharePopLayout = popupView.findViewById<View>(R.id.popup_share) as LinearLayout
        upAnimation = TranslateAnimation(0f, 0f, DensityUtils.dip2px(this, 90f).toFloat(), 0f).apply {
            fillAfter = true
        }
        upAnimation.duration = 300
        popupView.findViewById<View>(R.id.rl_share_sina_weibo).visibility = View.VISIBLE
        popupView.findViewById<View>(R.id.rl_share_qq).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_wechat).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_wechat_moments).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_sina_weibo).setOnClickListener(this)
        popupView.findViewById<View>(R.id.share_cancel).setOnClickListener(this)
        (popupView.findViewById<View>(R.id.popup_root) as RelativeLayout).setOnClickListener {
            sharePopupWindow.dismiss()
        }
    }

    /**
     * Writes the bitmap as a quality-40 JPEG to epk/cache.jpg in the app's external files dir,
     * overwriting the previous card. cacheFile is assigned before the write, so the path exists
     * for buildShareParams even if writing fails; failures are only printed.
     */
    private fun saveShareBitmap(bitmap: Bitmap) {
        val dir = File(getExternalFilesDir(null)!!.path, "epk")
        if (!dir.exists()) {
            dir.mkdir()
        }
        cacheFile = File(dir, "cache.jpg")
        try {
            val out = FileOutputStream(cacheFile)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out)
            out.flush()
            out.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Reads cached distance and time values. When both are zero, the run record is cleared and
     * RunningActivity starts at once; otherwise TagerDialog lets the user choose.
     */
    fun setTager() {
        val distanceTager = DataCache.get("RundistanceTager", 0)
        val timeTager = DataCache.get("RunTimeTager", 0L)
        if (distanceTager == 0 && timeTager == 0L) {
            RecordManagerImp.getInstance(this).clear()
            startActivity(Intent(this, RunningActivity::class.java).putExtra("running_type", "1"))
        } else {
            showOutTager(distanceTager, timeTager)
        }
    }

    // 分享统计
    fun shareTongji(shareType: Int) {
        val js = ApiManager.getJsonObj("user.recordShareInfoV2")
        js.put("position", "2")
        js.put("share_type", shareType.toString())
        ApiManager.getInstance().getNoData(js).subscribe(object : BaseNetSubscriber<JSONObject>(this) {
            override fun onNext(t: JSONObject?) {
                super.onNext(t)
            }
        })
    }

    /**
     * Each of the three choices clears RecordManagerImp and starts RunningActivity with
     * running_type "1". Remove also deletes the three cached keys, and the third choice sets
     * "for_the_time_being" to 1. The data is set after show, with the time truncated to Int.
     */
    fun showOutTager(distanceTager: Int, timeTager: Long) {
        val dialog = TagerDialog(this)
        dialog.setOnClickListener(object : TagerDialog.OnTagerClickListener {
            override fun onContinueClick() {
                RecordManagerImp.getInstance(this@AboutRunInfoActivity).clear()
                startActivity(
                    Intent(this@AboutRunInfoActivity, RunningActivity::class.java)
                        .putExtra("running_type", "1")
                )
            }

            override fun onRemoveClick() {
                DataCache.remove(this@AboutRunInfoActivity, "RundistanceTager")
                DataCache.remove(this@AboutRunInfoActivity, "RunTimeTager")
                DataCache.remove(this@AboutRunInfoActivity, "isRundistanceTager")
                RecordManagerImp.getInstance(this@AboutRunInfoActivity).clear()
                startActivity(
                    Intent(this@AboutRunInfoActivity, RunningActivity::class.java)
                        .putExtra("running_type", "1")
                )
            }

            override fun onZanshiClick() {
                DataCache.set("for_the_time_being", 1)
                RecordManagerImp.getInstance(this@AboutRunInfoActivity).clear()
                startActivity(
                    Intent(this@AboutRunInfoActivity, RunningActivity::class.java)
                        .putExtra("running_type", "1")
                )
            }
        })
        dialog.show()
        dialog.setData(timeTager.toInt(), distanceTager)
    }

    /**
     * Entry point that defers to setTager.
     */
    fun startRun() {
        setTager()
    }

    /**
     * An inner class so rows can read in_team and call the activity's startRouterWithObj. It holds
     * the activity's own items list.
     */
    inner class Adapter(
        private val context: Context,
        private val items: java.util.ArrayList<AboutRunInfoBean.RunUserBean>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view: View = LayoutInflater.from(context).inflate(R.layout.item_runinfo, parent, false)
            return RunUserViewHolder(view)
        }

        /**
         * The check-in mark follows is_run, and the level badge shows only for a level above 0.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val mHolder: RunUserViewHolder = holder as RunUserViewHolder
            val data = items[position]
            if (data.is_run) {
                mHolder.iv_select.visibility = View.VISIBLE
            } else {
                mHolder.iv_select.visibility = View.GONE
            }
            if (data.level > 0) {
                holder.itemView.findViewById<View>(R.id.tv_level).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<View>(R.id.tv_level).visibility = View.GONE
            }
            GlideUtils.get().pkBg(Utils.getApp(), data.user_avatar, mHolder.run_Avatar)
            mHolder.tv_name.text = data.user_name
            holder.itemView.setOnClickListener {
                // Tapping your own row does nothing. Other rows open that runner's profile with
                // in_team.
                if (data.ks_id.equals(EpkApp.get().userInfo.ks_id)) return@setOnClickListener
                startRouterWithObj("/my/RunnerActivity", data.ks_id, in_team)
            }
        }

    }

    /**
     * Caches the row's avatar, check mark and name views. The avatar is looked up as a
     * CircleImageView but stored as an ImageView.
     */
    private class RunUserViewHolder : RecyclerView.ViewHolder {

        internal var run_Avatar: ImageView
        internal var iv_select: ImageView
        internal var tv_name: TextView

        constructor(itemView: View) : super(itemView) {
            run_Avatar = itemView.findViewById<CircleImageView>(R.id.run_Avatar)
            iv_select = itemView.findViewById<ImageView>(R.id.iv_select)
            tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        }
    }

}
