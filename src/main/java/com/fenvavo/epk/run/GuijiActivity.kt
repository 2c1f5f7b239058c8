/*
 * Replays a stored run track on a satellite AMap and can screen-record the replay as a video.
 * downloadRunnerRecord loads the record from the local database, or downloads it if it is not
 * there. doUi then fills pointList and points, draws the whole route and registers photo nodes in
 * PickMapHolder by progress. Play either opens a cached video or starts ScreenRecordManager. Its
 * onStart callback hides the controls and calls mapStart, which hands off to the background loop
 * in startNewOver. moveStop and initStopAnima replay the summary and stop recording, and
 * onCompleted passes the file to videSAVE. The volatile isMapRunning flag and mapRunningIndex are
 * the shared state that starts, pauses and ends the loop.
 */
package com.fenvavo.epk.run

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.media.RecordCallback
import cn.sharesdk.framework.Platform
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.animation.Animation
import com.amap.api.maps.model.animation.ScaleAnimation
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AddPickBean
import com.fenvavo.epk.bean.KSOldRecord
import com.fenvavo.epk.bean.Point
import com.fenvavo.epk.bean.RunInfo
import com.fenvavo.epk.bean.Summary
import com.fenvavo.epk.my.weightpc.views.WeightChartHelper
import com.fenvavo.epk.newchat.db.RunDataManager
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.entity.RecordMini
import com.fenvavo.epk.pk.entity.ResultLatLng
import com.fenvavo.epk.pk.entity.ResultMileLatLng
import com.fenvavo.epk.pk.result.EpkTypeConfig
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.pk.utils.AngleUtils
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.pk.utils.RouteManager
import com.fenvavo.epk.pk.utils.RunRecordDao
import com.fenvavo.epk.run.screen.RecordConfig
import com.fenvavo.epk.run.screen.ScreenRecordManager
import com.fenvavo.epk.utils.AnalyticsUtils
import com.fenvavo.epk.utils.DecimalMath
import com.fenvavo.epk.utils.EventUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.MediaUtils
import com.fenvavo.epk.utils.ScreenshotHelper
import com.fenvavo.epk.utils.ShareSDKUtils
import com.fenvavo.epk.view.ViewAnimatorBuilder
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import com.lihang.ShadowLayout
import com.luck.picture.lib.PictureVideoPlayActivity
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import com.zhpan.indicator.IndicatorView
import ffmpeg.FFmpegCommands
import io.microshow.rxffmpeg.AudioVideoUtils
import io.microshow.rxffmpeg.RxFFmpegInvoke
import java.io.File
import java.io.FileOutputStream
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import screenrecord.MovieCacheDirs
import screenrecord.ScreenCaptureHelper
import toast.ToastUtils

//轨迹
@Suppress("IMPLICIT_CAST_TO_ANY", "UNREACHABLE_CODE")
class GuijiActivity : BaseActivity2() {
    /**
     * Read from the intent in onCreate; its deitalid and rid choose the database lookup and the
     * names of the cached video files.
     */
    var recordMini: RecordMini? = null

    /**
     * Inflated run_bitmap layout showing the runner's avatar; addTouMarker turns it into the
     * moving marker's icon through fromView, so it must be inflated before the replay starts.
     */
    var view: View? = null
    var runner: RunInfo.UserBean? = null
    /**
     * Filled on a background thread by downloadRunnerRecord, either from RunDataManager or from
     * RunRecordDao, and then read by doUi and addpicMarker.
     */
    var record: KSOldRecord? = null
    /**
     * Set by videSAVE to the finished recording; getShareParams attaches it only when sharing to
     * Weibo.
     */
    var videoFile: File? = null
    /**
     * Total distance from the summary, set in updateSummary. It picks the zoom tier in mapStart
     * and the frame delay in sleepTime, and scales the running distance text in startNewOver.
     */
    var distDouble: Double = 0.0
    lateinit var map: AMap
    lateinit var aMapHelper: RouteManager
    /**
     * startZoom and startLatLng are captured in mapStart before the camera zooms in, and moveStop
     * flies back to them; startLatLng is lateinit, so it is only valid after mapStart has run.
     */
    var startZoom: Float = 0f
    lateinit var startLatLng: LatLng
    var bitmap: Bitmap? = null
    /**
     * Avatar marker that startNewOver moves along the track; mapStart removes the previous one
     * before a new replay.
     */
    var touMarker: Marker? = null

    /**
     * Main-looper handler used to delay mapStart after recording starts and to defer
     * initStopAnima.
     */
    var mHandler: Handler = Handler(Looper.getMainLooper())

    override fun getContentView(): Int {
        return R.layout.activity_guiji
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The navigation bar is hidden and the screen kept on while this screen is shown, which
        // covers the whole replay and recording.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val runRecordInfo = intent.getSerializableExtra("recordMini")
        // The safe cast leaves recordMini null when the extra is missing or has another type.
        recordMini = runRecordInfo as? RecordMini
        val runStartTime = intent.getStringExtra("runStartTime")
        val tyRuntype = intent.getStringExtra("tyRuntype")
        // A hard cast, so the screen needs a runner extra; the avatar and nickname below
        // dereference it.
        runner = intent.getSerializableExtra("runner") as RunInfo.UserBean
        GlideUtils.get().pkBg(this, runner!!.avatar, findViewById<CircleImageView>(R.id.userAvatar))
        findViewById<TextView>(R.id.tvName).text = runner!!.nickname
        findViewById<TextView>(R.id.tvTime).text = runStartTime.toString() + " " + tyRuntype.toString()
        findViewById<TextView>(R.id.tvGexinghu).setOnClickListener { view ->
            AnalyticsUtils.upLoadEvent("0005")
            // Opens the personalisation screen with the same extras; onActivityResult reacts to
            // its resultCode 2024, whatever the request code.
            val intent = Intent(this, GexinghuaActivity::class.java)
            intent.putExtra("recordMini", recordMini)
            intent.putExtra("runStartTime", runStartTime)
            intent.putExtra("tyRuntype", tyRuntype)
            intent.putExtra("runner", runner)
            startActivityForResult(intent, 2022)
        }
        // The MapView has to get onCreate with the saved state; its other lifecycle calls are
        // forwarded in onResume, onPause, onSaveInstanceState and onDestroy.
        val mapView = findViewById<MapView>(R.id.mapView).apply {
            onCreate(savedInstanceState)
        }
        map = mapView.map
        map.isTrafficEnabled = true
        // Satellite imagery with traffic on; the map text labels are switched off once the map has
        // loaded.
        map.mapType = AMap.MAP_TYPE_SATELLITE
        aMapHelper = RouteManager(this, map)
        map.setOnMapLoadedListener(AMap.OnMapLoadedListener {
            map.showMapText(false)
        })
        findViewById<ImageView>(R.id.layoutBack).setOnClickListener {
            finish()
        }
        downloadRunnerRecord(false)

        // All gestures are disabled because the camera is driven only by mapStart, startNewOver
        // and moveStop.
        findViewById<MapView>(R.id.mapView).map.uiSettings.let {
            it.setAllGesturesEnabled(false)
            //是否显示缩放控件
            it.isZoomControlsEnabled = false
            it.isCompassEnabled = false
        }

        //按钮
        findViewById<View>(R.id.btnPlay).setOnClickListener {
            AnalyticsUtils.upLoadEvent("0004")
            // Taps are ignored while a replay is running, and a record with no track points shows
            // a toast and does not start.
            if (isMapRunning) return@setOnClickListener
            if (pointList.isEmpty()) {
                ToastUtils.show("没有轨迹数据")
                return@setOnClickListener
            }
            // Storage permission is requested before touching the video cache directories.
            PermissionUtils.permission("STORAGE").callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    try {
                        val deitalid = recordMini?.deitalid
                        val cacheMovieDir = MovieCacheDirs.getCacheMovieDir(this@GuijiActivity)
                        var file: File

                        // The cached video name depends on the record id. A null deitalid, or one
                        // that prints as "0", gives rid_<rid>.mp4; deitalid 57 gives
                        // details_57.mp4.
                        if (deitalid == null || deitalid.toString().equals("0")) {
                            file = File(cacheMovieDir, "rid_${recordMini?.rid}.mp4")
                        } else {
                            file = File(cacheMovieDir, "details_${deitalid}.mp4")
                        }
                        // If that video already exists, it is played with PictureVideoPlayActivity
                        // through the video_path extra; otherwise a new screen recording and
                        // replay start.
                        if (FileUtils.isFileExists(file)) {
                            val intent = Intent()
                            val bundle = Bundle()
                            bundle.putString("video_path", file.path)
                            intent.putExtras(bundle)
                            startActivity(intent.setClass(this@GuijiActivity, PictureVideoPlayActivity::class.java))
                            LogUtils.e("vie==" + file.path)
                        } else {
                            startScreenRecord()
                        }
                    } catch (e: Exception) {
                        ToastUtils.show("错误:${e.message}")
                    }
                }

                override fun onDenied() {
                    ToastUtils.show("缺少存储权限！")
                }
            }).request()

        }

        // Glide loads the circular avatar into this view asynchronously. The marker icon built
        // later by fromView shows whatever has loaded by that time.
        view = LayoutInflater.from(this).inflate(R.layout.run_bitmap, null)
        Glide.with(Utils.getApp()).asBitmap()
                .load(runner!!.avatar) // 也可以是任意的图片 URL、Uri、文件、资源id
                .circleCrop()
                .into(view!!.findViewById<ImageView>(R.id.image))

        // 500 ms after onCreate, ttfVoice.mp4 is built on a background thread from a snapshot of
        // ivSave; the delay gives the view time to be laid out before the snapshot.
        findViewById<ImageView>(R.id.ivSave).apply {
            postDelayed(
                    {
                        doAsync {
                            resvidewo()
                        }
                    }, 500L
            )
        }


        // onStart hides the controls and starts the map animation 200 ms later; onCompleted passes
        // the recorded file and the second cache directory to videSAVE.
        ScreenRecordManager.addCallback(object : RecordCallback {
            override fun onStart() {
                initPlayView()

                mHandler.postDelayed({ mapStart() }, 200)

            }

            override fun onError(code: Int, error: String) {
            }

            override fun onCompleted(file: File) {
                var cacheMovieDir2 = MovieCacheDirs.getCacheMovieDir2(this@GuijiActivity)
                var deitalid = recordMini?.deitalid
                AnalyticsUtils.upLoadEvent("0006")
                videSAVE(file, cacheMovieDir2, deitalid)
            }

            override fun onDurationChanged(duration: Long) {
            }

        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ResultCode 2024 from the personalisation screen re-segments the track by photo nodes
        // before recording, because startScreenRecord names its output from fuhe. Any other result
        // goes to ScreenCaptureHelper, and the replay starts only if a virtual display is created.
        if (resultCode == 2024) {
            checkPointList()
            startScreenRecord()
        } else if (ScreenCaptureHelper.getInstance().createVirtualDisplay(requestCode, resultCode, data, false, true)) {
            initPlayView()
            mHandler.postDelayed({ mapStart() }, 200L)
        }
    }

    override fun onBackPressed() {
        // Back is swallowed while the replay runs, so the recording cannot be cut off by leaving
        // the screen.
        if (!isMapRunning) {
            super.onBackPressed()
        }
    }

    /**
     * Switches to replay layout: hides back, play, personalise and share controls, shows the speed
     * chart, and re-inflates the avatar view for the marker icon.
     */
    fun initPlayView() {
        findViewById<ImageView>(R.id.layoutBack).visibility = View.GONE
        findViewById<ShadowLayout>(R.id.buttong).visibility = View.GONE
        findViewById<TextView>(R.id.tvGexinghu).visibility = View.GONE
        findViewById<LinearLayout>(R.id.lv_share).visibility = View.GONE
        findViewById<SpeedLineChart>(R.id.linchart).visibility = View.VISIBLE
        view = LayoutInflater.from(this).inflate(R.layout.run_bitmap, null)
        Glide.with(Utils.getApp()).asBitmap()
                .load(runner!!.avatar) // 也可以是任意的图片 URL、Uri、文件、资源id
                .circleCrop()
                .into(view!!.findViewById<ImageView>(R.id.image))
    }

    /**
     * Time of the last camera bearing change; startNewOver allows at most one change every 3000
     * ms.
     */
    var lastBearingChangeTime = System.currentTimeMillis()

    override fun onDestroy() {
        super.onDestroy()
        // PickMapHolder is reached statically, so its progress-to-photos map is cleared here so
        // that the nodes do not carry over to the next record shown.
        PickMapHolder.getPickMap().clear()
        findViewById<MapView>(R.id.mapView).onDestroy()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        // If the screen is paused mid-replay, the full route and km markers are redrawn and screen
        // capture is stopped. resetEnd then clears isMapRunning, which ends the startNewOver loop.
        if (isMapRunning) {
            aMapHelper.reset()

            aMapHelper.loadRouteLine2(pointList, markerList)
            ScreenCaptureHelper.getInstance().stopService(this)
            ScreenCaptureHelper.getInstance().stopOther()

            resetEnd()
        }
        findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mapView).onSaveInstanceState(outState)
    }

    /**
     * Track points with state, speed and cumulative dist. After doUi filters them, pointList and
     * points share the same indices.
     */
    var pointList: MutableList<ResultLatLng> = ArrayList()
    /**
     * Plain LatLng copies of pointList, used by the replay loop and for progress calculations.
     */
    var points = arrayListOf<LatLng>()
    var dbManager: RunDataManager = RunDataManager()
    /**
     * markerList holds every kilometre node of the record; lineMarkerList is the prefix already
     * revealed during the replay.
     */
    var markerList = arrayListOf<ResultMileLatLng>()
    var lineMarkerList = arrayListOf<ResultMileLatLng>()
    /**
     * fuhe holds the track segments split at photo progress keys by checkPointList; newlist only
     * tracks how many points have been assigned so far.
     */
    var fuhe: MutableList<List<LatLng>> = ArrayList()
    var newlist: MutableList<LatLng> = ArrayList()
    /**
     * Progress key of the photo node shown last, so the same node is not shown twice while
     * consecutive indices round to the same key.
     */
    var progressPic: Float = 0f

    /**
     * No position is set here; startNewOver assigns it on the first step. The centre anchor keeps
     * the avatar centred on the track point.
     */
    private fun addTouMarker(): Marker {
        val options = MarkerOptions()
                .icon(BitmapDescriptorFactory.fromView(view)) //设置图标
                .anchor(0.5F, 0.5F)
        val marker = findViewById<MapView>(R.id.mapView).map.addMarker(options)
        touMarker = marker
        return marker
    }

    private fun stopScreenRecord() {
        ScreenRecordManager.stop()
    }

    /**
     * 刷新速度图表和运动汇总信息
     */
    fun updateSummary(summary: Summary?) {
        // The speed chart is built from the whole pointList even when summary is null.
        WeightChartHelper.setSpeedChart(findViewById<SpeedLineChart>(R.id.linchart), pointList)
        summary?.let {
            val si = summary.steps
            FormatUtils.numberFormat1(if (si > 0) ((summary.dist * 1000).div(si) as Number).toString() else 0.toString(), 2)
            // Stored for sleepTime, the zoom tier in mapStart, the proportional distance text and
            // resetEnd.
            distDouble = summary.dist
            val tvRunTime = DateTimeUtils.formatTime(summary.time)
            val tvPeisu = FormatUtils.paceFormatByTime(summary!!.pace.toDouble())
            val tvDistance = FormatUtils.numberFormat1(summary!!.dist.toString(), 2)
            val tvXiaohao = FormatUtils.numberFormat(summary!!.energy, 1)

            findViewById<TextView>(R.id.tvDistance).text = tvDistance
            findViewById<TextView>(R.id.tvRunTime).text = tvRunTime.toString()
            findViewById<TextView>(R.id.tvPeisu).text = tvPeisu
            findViewById<TextView>(R.id.tvXiaohao).text = tvXiaohao

            // The run-type icon comes from the first EpkTypeConfig group that contains the type; a
            // type in none of them leaves the image unchanged.
            if (EpkTypeConfig.huwai.contains(it.type))
                findViewById<ImageView>(R.id.ivRuntype).setImageResource(R.mipmap.ic_running)
            else if (EpkTypeConfig.shinei.contains(it.type))
                findViewById<ImageView>(R.id.ivRuntype).setImageResource(R.mipmap.ic_running_indoor)
            else if (EpkTypeConfig.yueYe.contains(it.type))
                findViewById<ImageView>(R.id.ivRuntype).setImageResource(R.mipmap.ic_running_crosscountry)
            else if (EpkTypeConfig.tubu.contains(it.type))
                findViewById<ImageView>(R.id.ivRuntype).setImageResource(R.mipmap.ic_running_onfoot)
            else if (EpkTypeConfig.qixing.contains(it.type))
                findViewById<ImageView>(R.id.ivRuntype).setImageResource(R.mipmap.ic_running_riding)
        }
    }

    /**
     * Volatile because the main thread writes it (resetEnd, moveStop, the photo banner) and the
     * background loop in startNewOver reads it on every step.
     */
    @Volatile
    var isMapRunning = false
    /**
     * Index into points of the next replay step; mapStart resets it to 0.
     */
    var mapRunningIndex = 0
    var lastCameraMoveTime = System.currentTimeMillis()
    fun mapStart() {
        isMapRunning = true
        mapRunningIndex = 0
        lineMarkerList.clear()
        aMapHelper.reset()
        touMarker?.run {
            this.remove()
        }
        // Needs at least one point; the play button checks this before recording. The first point
        // goes through drawer.gpsPointRevertLatLng, while later steps use points as they are.
        var latLngStart = aMapHelper.drawer.gpsPointRevertLatLng(pointList[0].lat, pointList[0].lng)
        var marker = aMapHelper.drawer.setStartPoint2(latLngStart)
        startZoom = map.cameraPosition.zoom
        startLatLng = map.cameraPosition.target
        // The initial heading aims at the 21st point, or at the last point for tracks with 20 or
        // fewer points.
        var target = if (pointList.size > 20) pointList[20] else pointList.last()
        var shiAngle = AngleUtils.getAngle(latLngStart.latitude, latLngStart.longitude, target.lat, target.lng)


        // Extra zoom levels by distance: under 20 adds 1, under 50 adds 2, otherwise 3. For
        // example, 35.2 at zoom 14 flies to zoom 16.
        var goujibie = if (distDouble < 20) {
            1
        } else if (distDouble < 50) {
            2
        } else {
            3
        }
        // After the start marker pops in, the camera flies for 800 ms to the start with tilt 30
        // and the initial heading. Both finish and cancel call startLoadMoving, so the replay
        // still begins if the fly-in is interrupted.
        markeAnima(marker) {

            map.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(latLngStart, startZoom + goujibie, 30f, shiAngle.toFloat())), 800, object : AMap.CancelableCallback {
                override fun onFinish() {
                    startLoadMoving()
                }

                override fun onCancel() {
                    startLoadMoving()
                }
            })
        }
        // The bottom summary panel stays hidden until initStopAnima reveals it again at the end.
        findViewById<FrameLayout>(R.id.layoutBottom).visibility = View.INVISIBLE;

    }

    /**
     * 标记动画
     */
    fun markeAnima(marker: Marker, end: () -> Unit) {
        // Scales the marker from 0 to 1 linearly over 500 ms and runs end only from
        // onAnimationEnd.
        val scalcAnimation = ScaleAnimation(
                0F, 1F, 0F, 1F)
        //动画持续时长
        scalcAnimation.setDuration(500)

        scalcAnimation.setInterpolator(LinearInterpolator())
        scalcAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart() {
            }

            override fun onAnimationEnd() {
                end()
            }
        })

        marker.setAnimation(scalcAnimation)
        marker.startAnimation()
    }

    fun addimageMarker(latLng: LatLng, i: Int, lisent: Animation.AnimationListener) {
        // A type of 1 picks the piczuobiao icon and anything else picks the other one; the
        // bottom-centre anchor puts the icon's tip on the point.
        val options = MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(if (i == 1) R.mipmap.piczuobiao else R.mipmap.zidingyixiaoxi))
                .anchor(0.5F, 1.0F)
        findViewById<MapView>(R.id.mapView).map.addMarker(options)
    }

    fun addpicMarker(i: Int, point: Point) {
        // Progress is the point's index divided by the record's point count, kept to two decimals;
        // for example, index 50 of 200 gives 0.25 and becomes the PickMapHolder key.
        val progress = DecimalMath.div(i * 1.0, record?.points?.size!!, 2).toFloat()
        val markerPicView = LayoutInflater.from(this).inflate(R.layout.marker_pic_view, null)
        // 图片数量
        val countText = markerPicView.findViewById<TextView>(2131364502)
        // point.photo is a comma-separated list of file paths; spaces are removed before
        // splitting.
        val photos = point.photo.replace(" ", "").split(",")
        val list = ArrayList<String>()
        var pickCount = 0
        // pickCount holds the whole map's picture total.
        for (entry in PickMapHolder.getPickMap().entries) {
            pickCount += entry.value.pickList.size
        }
        // Only paths to existing files are kept, at most 3 per point, and none once the map-wide
        // total counted before this point reaches 20; missing paths are logged.
        for (photo in photos) {
            if (FileUtils.isFileExists(photo.trim())) {
                if (list.size < 3 && pickCount < 20) {
                    list.add(photo.trim())
                }
                continue
            }
            AppLogger.e("文件路径==" + photo)
        }
        // A point whose photos are all missing gets no marker and no PickMapHolder entry.
        if (list.isEmpty()) {
            return
        }
        countText.text = list.size.toString()
        val options = MarkerOptions()
                .position(LatLng(point.lat, point.lng))
                .icon(BitmapDescriptorFactory.fromView(markerPicView))
                .anchor(0.5F, 1.0F)
        findViewById<MapView>(R.id.mapView).map.addMarker(options)
        // Points that round to the same progress key share one entry, and their photo lists are
        // appended; a new entry gets type 1.
        if (PickMapHolder.getPickMap().containsKey(progress)) {
            val bean = PickMapHolder.getPickMap()[progress]
            if (bean != null) {
                bean.pickList.addAll(list)
            }
        } else {
            PickMapHolder.getPickMap()[progress] = AddPickBean().apply {
                this.progress = progress
                pickList.clear()
                pickList.addAll(list)
                type = 1
            }
        }
    }

    /**
     * 走到带图片或文字的节点时展示对应内容
     */
    fun checkPicAnima(i: Int) {
        // Progress is computed against points.size with the same two-decimal rounding as
        // addpicMarker, so a step finds a photo node by matching the key.
        val progress = DecimalMath.div(i * 1.0, points.size, 2).toFloat()
        val bean = PickMapHolder.getPickMap()[progress]
        val pics = ArrayList<String>()
        bean?.pickList?.forEach {
            pics.add(it)
        }
        val lng = points[i]
        if (pics.isEmpty()) {
            return
        }
        // With 1000 points, indices 250 and 251 both give 0.25, so only the first of them opens
        // the photos.
        if (progress == progressPic) {
            return
        }
        progressPic = progress
        addimageMarker(lng, bean!!.type, object : Animation.AnimationListener {
            override fun onAnimationStart() {
            }

            override fun onAnimationEnd() {
            }
        })
        // Clearing the flag makes the running loop exit. After 3000 ms on the last banner page,
        // the callback sets it again and calls startNewOver, which starts a new loop from the
        // current mapRunningIndex.
        isMapRunning = false
        LogUtils.e("pic size", pics.toString())
        if (pics.size > 0) {
            val banner = findViewById<BannerViewPager<String>>(R.id.banner)
            banner.setIndicatorVisibility(View.GONE)
                    .setIndicatorSlideMode(2)
                    .setIndicatorView(findViewById<IndicatorView>(R.id.indicator_view))
                    .setCanLoop(false)
                    .setUserInputEnabled(false)
                    .setInterval(3000)
                    .setScrollDuration(400)
                    .setAutoPlay(false)
                    .setLifecycleRegistry(lifecycle)
                    .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                        override fun onPageSelected(position: Int) {
                            super.onPageSelected(position)
                            // The banner does not loop, so reaching the last page is what ends the
                            // photo pause and resumes the replay.
                            if (position == pics.size - 1) {
                                banner.postDelayed({
                                    banner.stopLoop()
                                    findViewById<FrameLayout>(R.id.layoutPick).visibility = View.INVISIBLE
                                    if (!bean.textContent.isNullOrEmpty()) {
                                        findViewById<TextView>(R.id.tvTEXT).visibility = View.INVISIBLE
                                    }
                                    isMapRunning = true
                                    startNewOver()
                                }, 3000L)
                            }
                        }
                    })
                    .setAdapter(object : BaseBannerAdapter<String>() {
                        override fun bindData(holder: BaseViewHolder<String>, data: String, position: Int, pageSize: Int) {
                            Glide.with(holder.itemView).load(data).into(holder.findViewById<ImageView>(R.id.image))
                        }

                        override fun getLayoutId(viewType: Int): Int {
                            return R.layout.item_guiji_pic
                        }
                    })
                    .create()
            banner.setAutoPlay(false)
            banner.refreshData(pics)
            banner.setCurrentItem(0)
            // The photo panel is reset to scale 0, zoomed in over 500 ms, and only then does
            // banner autoplay start.
            ViewAnimatorBuilder.animate(findViewById<FrameLayout>(R.id.layoutPick)).startDelay(200).onStart {
                val layoutPick = findViewById<FrameLayout>(R.id.layoutPick)
                layoutPick.visibility = View.VISIBLE
                layoutPick.alpha = 1F
                layoutPick.scaleX = 0F
                layoutPick.scaleY = 0F
            }.zoomIn().duration(500).onStop {
                banner.setAutoPlay(true)
                banner.startLoop()
            }.start()
        }
        // Text attached to the node slides in above the photos and is hidden again when the banner
        // finishes.
        if (!bean.textContent.isNullOrEmpty()) {
            val tvText = findViewById<TextView>(R.id.tvTEXT)
            tvText.text = bean.textContent
            ViewAnimatorBuilder.animate(tvText).startDelay(200).onStart {
                tvText.visibility = View.VISIBLE
            }.alpha(0F, 1F).slideTopIn().duration(300).onStop {
                if (pics.isEmpty()) {
                    ViewAnimatorBuilder.animate(tvText).startDelay(1500).fadeOut().duration(500).onStop {
                        tvText.visibility = View.INVISIBLE
                        isMapRunning = true
                        startNewOver()
                    }.start()
                }
            }.start()
        }
    }

    /**
     * 按图片节点的进度把轨迹点分段
     */
    fun checkPointList() {
        // Splits points into fuhe segments at the sorted progress keys. With 100 points and keys
        // [0.0, 0.3, 1.0], this gives [points[0]], points 0 to 29, points 30 to 99, then
        // [points[99]], because key 1.0 reaches the end.
        fuhe.clear()
        newlist.clear()
        // Keys are sorted so that the segments follow the track order.
        pickKeys = PickMapHolder.getPickMap().keys.toMutableList()
        pickKeys.sort()
        LogUtils.e("keys", pickKeys.toString())
        pickKeys.forEachIndexed { index, key ->
            val fl = points.size * key
            if (fl <= 0F && index == 0) {
                fuhe.add(mutableListOf(points[0]))
            } else {
                if (newlist.size < fl.toInt()) {
                    // subList returns views backed by points rather than copies.
                    val list = points.subList(newlist.size, fl.toInt())
                    fuhe.add(list)
                    newlist.addAll(list)
                    LogUtils.e("代销" + key, newlist.size)
                }
                if (fl >= points.size) {
                    fuhe.add(mutableListOf(points[points.size - 1]))
                }
            }
        }
        // Points after the last key form a final segment, so together the segments cover every
        // point.
        if (newlist.size < points.size) {
            val list = points.subList(newlist.size, points.size)
            fuhe.add(list)
            newlist.addAll(list)
            LogUtils.e("新的", newlist.size)
            LogUtils.e("points", points.size)
        }
    }

    /**
     * Ends the replay: every remaining km marker is revealed, the chart index is set to the end,
     * and the camera returns to the starting zoom and target with tilt and bearing 0.
     */
    fun moveStop() {
        isMapRunning = false
        // Adds markerList from the count already shown up to the end, so lineMarkerList never
        // holds more entries than markerList.
        lineMarkerList.addAll(markerList.subList(lineMarkerList.size, markerList.size))
        findViewById<SpeedLineChart>(R.id.linchart).setIndex(pointList.size)
        map.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(startLatLng, startZoom, 0F, 0F)), 800, object : AMap.CancelableCallback {
            override fun onCancel() {
                // Both cancel and finish lead to initStopAnima, so the closing sequence and the
                // end of recording run even if the camera move is interrupted.
                mHandler.postDelayed({
                    initStopAnima()
                }, 5L)
            }

            override fun onFinish() {
                mHandler.postDelayed({
                    initStopAnima()
                }, 5L)
            }
        })
    }

    /**
     * Reveals the summary in a chain: run time, then pace, then energy, each sliding in for 500 ms
     * from the previous one's onStop. The last one stops the screen recording, which triggers
     * onCompleted and videSAVE.
     */
    fun initStopAnima() {
        findViewById<FrameLayout>(R.id.layoutBottom).visibility = View.VISIBLE;
        var tvRunTime = findViewById<TextView>(R.id.tvRunTime)
        tvRunTime.visibility = View.INVISIBLE
        var layoutPeisu = findViewById<LinearLayout>(R.id.layoutPeisu)
        layoutPeisu.visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layoutXiaohao).visibility = View.INVISIBLE
        findViewById<SpeedLineChart>(R.id.linchart).visibility = View.INVISIBLE
        tvRunTime.visibility = View.VISIBLE
        // Each view is made visible at alpha 0 and animated inside post, so it is laid out before
        // it slides in.
        tvRunTime.alpha = 0F
        tvRunTime.post {
            tvRunTime.alpha = 1F
            ViewAnimatorBuilder.animate(tvRunTime).alpha(0F, 1F).slideRightIn().duration(500).onStop {
                layoutPeisu.visibility = View.VISIBLE
                layoutPeisu.alpha = 0F
                layoutPeisu.post {
                    layoutPeisu.alpha = 1F
                    ViewAnimatorBuilder.animate(layoutPeisu).alpha(0F, 1F).slideRightIn().slideRightIn().duration(500).onStop {
                        findViewById<LinearLayout>(R.id.layoutXiaohao).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.layoutXiaohao).alpha = 0F
                        findViewById<LinearLayout>(R.id.layoutXiaohao).post {
                            findViewById<LinearLayout>(R.id.layoutXiaohao).alpha = 1F
                            ViewAnimatorBuilder.animate(findViewById<LinearLayout>(R.id.layoutXiaohao)).alpha(0F, 1F).slideRightIn().duration(500).onStop {
                                stopScreenRecord()
                            }.start()
                        }

                    }.start()
                }

            }.start()
        }

    }

    /**
     * Restores the idle layout and the full distance text after an interrupted replay; clearing
     * isMapRunning stops the background loop.
     */
    fun resetEnd() {
        isMapRunning = false
        findViewById<TextView>(R.id.tvDistance).text = FormatUtils.numberFormat1(distDouble.toString(), 2)
        findViewById<ImageView>(R.id.layoutBack).visibility = View.VISIBLE
        findViewById<ShadowLayout>(R.id.buttong).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvGexinghu).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.layoutBottom).visibility = View.VISIBLE;
    }

    fun downloadRunnerRecord(isRun: Boolean = false) {
        showLoading()
        doAsync {
            val deitalid = recordMini?.deitalid
            // A non-null, non-zero deitalid looks the record up by detail id; otherwise the rid is
            // used.
            record = if (deitalid != null && deitalid != 0L) {
                dbManager.getKOoldRecord(deitalid.toString())
            } else {
                dbManager.getKOoldRecordWithRid(recordMini?.rid.toString())
            }

            // The record is downloaded only when the local lookup returns null; on success it goes
            // to doUi, just like a local hit.
            if (record == null) {
                // recordMini must be non-null here; a missing deitalid is sent as 0. On error only the
                // loading indicator is hidden; pointList stays empty and play shows the no-track toast.
                RunRecordDao.downloadRecord(recordMini!!.rid, recordMini?.deitalid ?: 0L, recordMini!!.userId).subscribe({ downloaded ->
                    record = downloaded
                    doUi()
                }, {
                    hideLoading()
                })
            } else {
                doUi()
            }
        }
    }

    /**
     * Runs on a background thread. It copies record points into pointList and drops null
     * coordinates through removeNullLatLng, then builds points from the filtered list so both
     * share indices.
     */
    fun doUi() {
        doAsync {
            //处理足迹
            record?.points?.let { list ->
                list.forEach { pointList.add(ResultLatLng(it.lat, it.lng, it.state, it.presp.toDouble(), it.dist)) }
            }

            pointList = aMapHelper.removeNullLatLng(pointList)
            pointList.forEach { points.add(LatLng(it.lat, it.lng)) }


            //处理里程节点
            record?.mps?.let { mps ->
                mps.forEach { markerList.add(ResultMileLatLng(it.lat, it.lng, it.km)) }
            }
            // Draws the complete route and all km markers as the idle view before any replay.
            aMapHelper.loadRouteLine2(pointList, markerList)

            // Photo nodes use the point's index in record.points, and their progress is that index
            // over record.points.size.
            record?.points?.forEachIndexed { index, point ->
                val photo = point.photo
                if (photo != null && photo.isNotEmpty()) {
                    addpicMarker(index, point)
                }
            }
            // The summary and chart are applied on the UI thread once the lists are built.
            uiThread {
                updateSummary(record?.summary)
                hideLoading()
            }
        }
    }

    /**
     * 每帧移动的间隔毫秒数，按距离分档，限制在10到80之间
     */
    val sleepTime: Int
        get() {
            // Each distance tier sets a target replay length in milliseconds, which is spread over
            // the points and clamped to 10 to 80 ms. For example, 5 km over 200 points gives 10000
            // / 200 = 50 ms, and 15 km over 3000 points gives 5, raised to 10.
            val km = distDouble
            var km2 = (if (km <= 10) {
                10
            } else if (km <= 20) {
                15
            } else if (km <= 40) {
                30
            } else if (km <= 70) {
                40
            } else {
                50
            }) * 1000.0
            var res = (km2 / points.size)
            if (res < 10) {
                res = 10.00
            }
            if (res > 80) {
                res = 80.0
            }
            return res.toInt()
        }


    fun onClick(v: View) {
        when (v.id) {
            // The four share icons all go to shareToPlatform; other view ids do nothing.
            R.id.iv_wx_timeline, R.id.iv_wx, R.id.iv_weibo, R.id.iv_qq -> {
                shareToPlatform(v)
            }
        }
    }

    private fun shareToPlatform(view: View) {
        // Any id other than QQ, WeChat or Weibo, which here is the timeline icon, maps to WeChat
        // Moments.
        val platformName = when (view.id) {
            R.id.iv_qq -> QQ.NAME
            R.id.iv_wx -> Wechat.NAME
            R.id.iv_weibo -> SinaWeibo.NAME
            else -> WechatMoments.NAME
        }
        if (TextUtils.isEmpty(platformName)) {
            return
        }
        showLoading()
        ShareSDKUtils.getSharePlatform(this, platformName, object : ShareSDKUtils.SNSPlatformActionListener(this) {
            override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                super.onError(platform, i, throwable)
                // The loading indicator is hidden here only on error; other outcomes are left to
                // SNSPlatformActionListener.
                hideLoading()
            }
        }).share(getShareParams(platformName))
    }

    private fun getShareParams(platformName: String): Platform.ShareParams {
        EventUtils.Substring("水印相机分享")
        val params = Platform.ShareParams()
        // Only Weibo gets the recorded video; for other platforms, this method returns params with
        // nothing set.
        if (platformName == SinaWeibo.NAME) {
            params.setFileVideo(videoFile)
        }
        return params
    }

    /**
     * Sorted progress keys from PickMapHolder, refreshed by checkPointList.
     */
    private var pickKeys = mutableListOf<Float>()

    /**
     * Signed difference between two bearings in degrees, folded into [-180, 180]. For example,
     * a=10 and b=350 give -340, which becomes 20; a=350 and b=10 give 340, which becomes -20.
     */
    private fun angleDiff(a: Double, b: Double): Double {
        var d = (a - b) % 360.0
        if (d > 180.0) d -= 360.0
        if (d < -180.0) d += 360.0
        return d
    }

    fun startLoadMoving() {
        // The distance readout restarts from zero, the avatar marker is created at the current
        // view's rendering, and the stepping loop begins.
        findViewById<TextView>(R.id.tvDistance).text = "0.00"
        touMarker = addTouMarker()
        startNewOver()
    }

    /**
     * 沿轨迹逐点移动头像标记并让镜头跟随
     */
    fun startNewOver() {
        doAsync {
            // The delay is computed once per loop start from distDouble and points.size.
            val delay = sleepTime
            while (isMapRunning) {
                // This loop runs on a background thread until isMapRunning turns false. Once the
                // index passes the end, the flag is cleared, moveStop runs on the main thread and
                // the loop exits after one more sleep.
                if (mapRunningIndex > -1 && mapRunningIndex < points.size) {
                    val current = points[mapRunningIndex]
                    val latLng = LatLng(current.latitude, current.longitude)
                    // The shown distance is proportional to progress, not taken from the point's
                    // own dist; for example, 10.0 at index 150 of 300 shows 5.00.
                    val distText = FormatUtils.numberFormat1((distDouble * mapRunningIndex / points.size).toString(), 2)
                    System.currentTimeMillis()
                    val now = System.currentTimeMillis()
                    touMarker?.position = latLng
                    uiThread {
                        findViewById<TextView>(R.id.tvDistance).text = distText
                    }
                    // The marker moves every step, but the camera moves at most once every 280 ms.
                    if (now - lastCameraMoveTime >= 280L) {
                        val bearing: Double
                        // Heading logic needs 20 points of look-ahead; within the last 21 points,
                        // the bearing is set to 0, which is north.
                        if (mapRunningIndex + 20 < pointList.size - 1) {
                            val next = points[mapRunningIndex + 1]
                            val ahead = points[mapRunningIndex + 20]
                            var angle = AngleUtils.getAngle(current.latitude, current.longitude, next.latitude, next.longitude)
                            var angle1 = AngleUtils.getAngle(current.latitude, current.longitude, ahead.latitude, ahead.longitude)
                            // Headings from getAngle are shifted into 0 to 360 before being
                            // compared with the camera bearing.
                            if (angle < 0.0) {
                                angle += 360
                            }
                            if (angle1 < 0.0) {
                                angle1 += 360
                            }
                            val cameraBearing = map.cameraPosition.bearing
                            // The bearing turns only if at least 3000 ms have passed since the
                            // last turn and both the next-point and the 20-ahead headings differ
                            // from the camera by more than 45 degrees. Turns beyond 60 degrees are
                            // limited to 45; for example, camera 0 and heading 100 give 45, while
                            // heading 50 is used as it is.
                            if (now - lastBearingChangeTime > 3000L) {
                                val d2 = cameraBearing.toDouble()
                                if (Math.abs(angleDiff(angle, d2)) > 45.0
                                        && Math.abs(angleDiff(angle1, d2)) > 45.0) {
                                    val diff = angleDiff(angle1, d2)
                                    if (diff > 60.0) {
                                        angle1 = d2 + 45.0
                                    }
                                    if (diff < -60.0) {
                                        angle1 = d2 - 45.0
                                    }
                                    LogUtils.e("${map.cameraPosition.bearing}夹角单个$angle1")
                                    lastBearingChangeTime = now
                                } else {
                                    angle1 = 0.0
                                }
                            } else {
                                angle1 = 0.0
                            }
                            // An angle1 of 0 means the current camera bearing is kept, which also
                            // happens when the chosen heading is exactly 0.
                            bearing = if (Math.abs(angle1) <= 0.0) map.cameraPosition.bearing.toDouble() else angle1
                        } else {
                            bearing = 0.0
                        }
                        // Each camera move lasts 300 ms and keeps the current zoom and tilt, so it
                        // ends before the next move is allowed 280 ms later at the earliest.
                        map.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(latLng,
                                map.cameraPosition.zoom, map.cameraPosition.tilt, bearing.toFloat())), 300L,
                                object : AMap.CancelableCallback {
                                    override fun onFinish() {
                                    }

                                    override fun onCancel() {
                                    }
                                })
                        lastCameraMoveTime = now
                    }
                    // Parses the distance text currently shown; this value sets how many km
                    // markers are revealed.
                    val shownDistance = findViewById<TextView>(R.id.tvDistance).text.toString().toDouble()
                    // The drawn route covers points before the current index, so the first step
                    // draws an empty list.
                    val list = pointList.subList(0, mapRunningIndex)
                    aMapHelper.loadRouteLine5(list, lineMarkerList, false, true, true)
                    // When the last drawn point's dist in km reaches the number of revealed
                    // markers, markers are revealed up to the whole km shown. For example, with 2
                    // revealed and 3.02 shown, markerList[2] is added.
                    if (list.isNotEmpty() && list.last().dist / 1000 >= lineMarkerList.size) {
                        val km = shownDistance.toInt()
                        LogUtils.e("KM==$km")
                        lineMarkerList.addAll(markerList.subList(lineMarkerList.size, km))
                    }
                    mapRunningIndex++
                } else {
                    // Past the last point, the flag is cleared and the closing sequence runs on
                    // the main thread.
                    isMapRunning = false
                    uiThread { moveStop() }
                }
                SystemClock.sleep(delay.toLong())
            }
        }
    }

    private fun startScreenRecord() {
        val cacheMovieDir2 = MovieCacheDirs.getCacheMovieDir2(this)
        val deitalid = recordMini?.deitalid
        // The recording name depends on the id and on whether checkPointList produced segments;
        // for example, deitalid 57 with segments gives temppic_details_57.mp4, and no deitalid
        // without segments gives temprid_<rid>.mp4.
        val file = if (deitalid != null && deitalid != 0L) {
            if (fuhe.size > 0) {
                File(cacheMovieDir2, "temppic_details_$deitalid.mp4")
            } else {
                File(cacheMovieDir2, "tempdetails_$deitalid.mp4")
            }
        } else {
            if (fuhe.size > 0) {
                File(cacheMovieDir2, "temppic_rid_${recordMini?.rid}.mp4")
            } else {
                File(cacheMovieDir2, "temprid_${recordMini?.rid}.mp4")
            }
        }
        FileUtils.isFileExists(file)
        cacheMovieDir2.mkdirs()
        val config = RecordConfig()
        config.setNotificationIcon(R.mipmap.ic_launcher_round)
        config.setNotificationContent("运行中")
        // Records at full screen size, with a bitrate of width times height times 2, at 30 fps,
        // for at most 3200 seconds.
        config.setMaxWidth(ScreenUtils.getScreenWidth())
        config.setMaxHeight(ScreenUtils.getScreenHeight())
        config.setMaxDurationSec(3200)
        config.setBitrate(config.maxWidth * config.maxHeight * 2)
        config.setFps(30)
        // Working files go under external cache when it is available, otherwise the internal
        // cache, while the output file is in the second movie cache directory.
        val cacheRoot = externalCacheDir ?: cacheDir
        config.setOutputDir(File(cacheRoot, "screen_record"))
        config.setOutFile(file)
        ScreenRecordManager.init(this, config)
        ScreenRecordManager.start(this)
    }

    /**
     * Builds ttfVoice.mp4 once per cache directory. It needs test.aac, copied in through
     * MediaUtils, and cache.jpg, a JPEG snapshot of ivSave at quality 40; it then runs FFmpeg to
     * make tttemp.mp4 from these and formats that into ttfVoice.mp4.
     */
    fun resvidewo() {
        var cacheMovieDir2 = MovieCacheDirs.getCacheMovieDir2(this)
        if (!cacheMovieDir2.exists()) {
            cacheMovieDir2.mkdirs()
        }
        val file = File(cacheMovieDir2, "ttfVoice.mp4")

        // An existing ttfVoice.mp4 ends the method, so the snapshot and FFmpeg steps run at most
        // once while that file is kept.
        if (file.exists()) {
            return
        }
        val file1 = File(cacheMovieDir2, "test.aac")
        if (!file1.exists()) {
            MediaUtils.copey(cacheMovieDir2.path, "test.aac")
        }
        val file2 = File(cacheMovieDir2, "cache.jpg")
        if (!file2.exists()) {
            try {
                val view = findViewById<ImageView>(R.id.ivSave)
                val bitmap = ScreenshotHelper.takeScreenShotOfView(view)
                val fileOutputStream = FileOutputStream(file2)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fileOutputStream)
                fileOutputStream.flush()
                fileOutputStream.close()
                bitmap.recycle()
            } catch (e: Exception) {
                // A failed snapshot deletes the partly written JPEG, so the next call retries
                // instead of reusing a corrupt image.
                file2.delete()
                return
            }

        }
        val file3 = File(cacheMovieDir2, "tttemp.mp4")
        // The intermediate video is removed first so that FFmpeg writes a new one.
        if (file3.exists()) {
            file3.delete()
        }
        RxFFmpegInvoke.getInstance().runCommand(FFmpegCommands.image2Video2(file2.path, file1.path, file3.path), null)

        RxFFmpegInvoke.getInstance().runCommand(FFmpegCommands.formatVideo(file3.path, file.path), null)

    }

    /**
     * Keeps the recording for Weibo sharing, then builds the audio track on a background thread
     * while the loading indicator shows.
     */
    fun videSAVE(file: File, dirFile: File, detailid: Long?) {
        videoFile = file
        mHandler.post {
            showLoading()
            doAsync {
                aacCOM(file, dirFile, detailid)
                uiThread {
                    hideLoading()
                }
            }
        }
    }

    fun aacCOM(file: File, dirFile: File, detailid: Long?): File {
        // The audio file is named after detailid; a null id gives null.aac. Any previous file of
        // that name is deleted first.
        val file2: File = File(dirFile, detailid.toString() + ".aac")
        if (file2.exists()) {
            file2.delete()
        }
        // A mute AAC track is made to match the recorded video's duration, and the file is
        // returned.
        val videoDuration: Int = AudioVideoUtils.getVideoDuration(file.path)
        RxFFmpegInvoke.getInstance().runCommand(FFmpegCommands.makeMuteAudio(file2.path, videoDuration.toString()), null)
        return file2
    }
}
