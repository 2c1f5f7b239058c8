/*
 * Shows one group run, identified by the "run_id" intent extra, on a map with a bottom-sheet
 * ranking list. A single-thread scheduler polls the server every 5 seconds for the participant
 * list and the caller's own entry. Each poll refreshes the list, moves one avatar marker per other
 * participant and updates the unread-message badge. The caller's run record is loaded once and
 * drawn as a route. RxBus IntStatusHolder events redraw the live route from RecordManagerImp. The
 * screen also sends voice messages through MessageSender, opens the group chat and can build a
 * summary image to share to a WeChat mini program.
 */
package com.fenvavo.epk.pk.running

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.sharesdk.framework.Platform
import cn.sharesdk.wechat.friends.Wechat
import com.alibaba.fastjson.JSONObject
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AboutRunInfoBean
import com.fenvavo.epk.bean.KSOldRecord
import com.fenvavo.epk.bean.YuepaoUserItemBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.newchat.db.MessageItem
import com.fenvavo.epk.newchat.db.RunDataManager
import com.fenvavo.epk.newchat.ui.NewChatActivity
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.entity.ResultLatLng
import com.fenvavo.epk.pk.entity.ResultMileLatLng
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.pk.run.RecordManagerImp
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.pk.utils.RouteOverlayManager
import com.fenvavo.epk.pk.utils.RunRecordDao
import com.fenvavo.epk.utils.BitmapUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.IntStatusHolder
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.ShareSDKUtils
import com.fenvavo.epk.view.RecordButton
import chat.message.MessageSender
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import q.rorbin.badgeview.QBadgeView
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Map lifecycle calls are forwarded to the MapView, and the polling executor and the RxBus and
 * EventBus subscriptions are released in onDestroy.
 */
class RunningMapsActivity : BaseActivity2() {
    /**
     * The caller's own avatar marker. It is created once, from the first own entry the poll
     * returns, and is later moved to the newest recorded point by upUI.
     */
    var myMarker: Marker? = null
    private var runInfo: AboutRunInfoBean? = null
    /**
     * Last known position used for centring the camera. The poll sets it from the own entry, or
     * from the first participant when there is no own entry. upUI sets it from the newest recorded
     * point, and the reset button recentres on it.
     */
    var myLocation: LatLng? = null
    lateinit var badGeView: QBadgeView
    /**
     * Assigned only by saveShareImage, which buildShareParams calls just before reading it.
     */
    private lateinit var cacheFile: File
    /**
     * The caller's run record for this run, read from the local database or downloaded. doUi turns
     * it into the drawn route.
     */
    var record2: KSOldRecord? = null
    /**
     * Set before loading starts, so the 5-second polls that keep calling downloadRunnerRecord load
     * the record at most once, even if that load fails.
     */
    var hasDown = false
    var run_id: String? = null
    lateinit var aMap: AMap
    lateinit var aMapHelper: RouteOverlayManager
    /**
     * Becomes true in the map-loaded callback; until then upUI only logs and draws nothing.
     */
    var mapLoaded = false
    private lateinit var disposable: Disposable
    lateinit var sendUtils: MessageSender
    var title: String? = null
    var isopen: Boolean = false
    /**
     * Markers of the other participants, keyed by ks_id as a string. checkMarker reads and changes
     * this map only while holding markerLock.
     */
    var markers: MutableMap<String, Marker> = mutableMapOf()
    private val markerLock = Any()
    /**
     * Starts from the intent extra, then is replaced in getData by whether the run starts today.
     * When false, the voice and chat controls are hidden and the badge is kept at 0.
     */
    var showRecord = true
    /**
     * Stays empty until an own entry supplies detail_id; downloadRunnerRecord does nothing while
     * it is empty.
     */
    var datailsID: String? = ""
    var team_id = ""
    /**
     * Runs both the 5-second poll and the jobs upUI submits, one at a time in submission order.
     */
    var siThread: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * Rows of the ranking list. Its data is also the source checkMarker uses to decide which
     * markers exist.
     */
    var adapter: BaseQuickAdapter<YuepaoUserItemBean.List, BaseViewHolder> = object : BaseQuickAdapter<YuepaoUserItemBean.List, BaseViewHolder>(R.layout.item_layout_yuepao) {
        override fun convert(holder: BaseViewHolder,
                             item: YuepaoUserItemBean.List) {
            // The row distance goes through FormatUtils.numberFormat1 with 2 as the second
            // argument, while the caller's own row in onInnit shows item.dist as it is.
            val dist = FormatUtils.numberFormat1(item.dist, 2)
            holder.setText(R.id.tvRank, item.rank.toString())
                    .setText(R.id.tvName, item.nickname)
                    .setText(R.id.tvTime, item.total_time_str)
                    .setText(R.id.tvDist, dist)
                    .setText(R.id.tvPeisu, item.pace_str)
            val avatar = holder.getView<ImageView>(R.id.ivAvatar)
            GlideUtils.get().avatar(this@RunningMapsActivity, item.avatar, avatar)
        }
    }

    var dbManager = RunDataManager()
    /**
     * doUi appends to these lists without clearing them; hasDown limits this to one load per
     * screen.
     */
    var markerList = ArrayList<ResultMileLatLng>()
    var pointList = mutableListOf<ResultLatLng>()
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Paired with the unregister in onDestroy; every MessageItem posted on the bus refreshes
        // the unread count through receive.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
        // run_id must be present: the MessageSender below is built with run_id!!, which throws
        // when the extra is missing.
        run_id = intent.getStringExtra("run_id")
        title = intent.getStringExtra("title")
        showRecord = intent.getBooleanExtra("showRecord", true)
        val mapView = findViewById<MapView>(R.id.mapView)
        // The MapView must get onCreate before its map is used; onResume, onPause, onLowMemory,
        // onSaveInstanceState and onDestroy are forwarded the same way below.
        mapView.onCreate(bundle)
        mapView.isClickable = true
        mapView.isFocusable = false
        aMap = mapView.map
        sendUtils =
            MessageSender(this, run_id!!, title, "")
        aMap.uiSettings.isMyLocationButtonEnabled = false
        aMap.uiSettings.isRotateGesturesEnabled = false
        aMap.uiSettings.isScaleControlsEnabled = true
        aMap.uiSettings.isTiltGesturesEnabled = false
        aMap.uiSettings.isZoomControlsEnabled = false
        aMap.isMyLocationEnabled = false
        aMap.uiSettings.logoPosition = 3
        val style = MyLocationStyle()
        // Location updates come every 2000 ms. showMyLocation(false) hides the map's own location
        // dot, so only the avatar markers added by this class are drawn.
        style.interval(2000)
        aMap.isMyLocationEnabled = true
        style.myLocationType(5)
        style.showMyLocation(false)
        aMap.setMyLocationStyle(style)
        aMapHelper = RouteOverlayManager(
            this,
            aMap
        )
        // Each IntStatusHolder event runs upUI on the main thread; the returned subscription is
        // kept so onDestroy can dispose it.
        val register = RxBus.getDefault().register(
            IntStatusHolder::class.java,
            io.reactivex.functions.Consumer<IntStatusHolder> { upUI() },
            io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
        )
        disposable = register
        // Starts polling at once with no delay, so aMap, sendUtils and aMapHelper must already be
        // set, because the poll callbacks use them.
        onInnit()
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapter
        val behavior = BottomSheetBehavior.from(findViewById<View>(R.id.layoutBeanview))
        val recordButton = findViewById<RecordButton>(R.id.record)
        recordButton.setTvText(findViewById<TextView>(R.id.tvText))
        // When a recording finishes, a message of type 17 is built whose params JSON holds run_id,
        // file and file_time. It is then uploaded and sent. For a 12-second clip, file_time is
        // "12".
        recordButton.setOnFinishedRecordListener { audioPath: String, time: Int ->
            run {
                // Dragging was turned off on ACTION_DOWN by the touch listener below; it is turned
                // back on here as well.
                behavior.isDraggable = true
                val conmmonMessage =
                    sendUtils.getConmmonMessage(audioPath)
                conmmonMessage.type = 17
                val hashMap = linkedMapOf<String, String>()
                hashMap["run_id"] = this.run_id.toString()
                hashMap["file"] = audioPath
                hashMap["file_time"] = time.toString()
                conmmonMessage.paramsStr =
                    GsonUtils.toJson(hashMap)
                sendUtils.upVoiceAndSend(
                    audioPath.toString(),
                    time.toString(),
                    conmmonMessage
                )
            }
        }
        val ivChat = findViewById<ImageView>(R.id.ivChat)
        // Opens the group chat with run_id as chatId, the title currently on screen and chat type
        // 2.
        ivChat.setOnClickListener {
            run {
                val intent = Intent(this, NewChatActivity::class.java)
                intent.putExtra("chatId", run_id)
                intent.putExtra("title", findViewById<TextView>(R.id.tvTitleYuepao).text.toString())
                intent.putExtra("avatar", "")
                intent.putExtra("type", 2)
                intent.putExtra("showRecord", showRecord)
                startActivity(intent)
            }
        }
        val ivVoiceSwitch = findViewById<ImageView>(R.id.ivVoiceSwitch)
        // Flips autoplay, swaps the icon to match and saves the value under "autoplay", which is
        // read back just below on the next start.
        ivVoiceSwitch.setOnClickListener {
            isopen = !isopen
            if (isopen) {
                ivVoiceSwitch.setImageResource(R.mipmap.running_mopen)
            } else {
                ivVoiceSwitch.setImageResource(R.mipmap.running_mclose)
            }
            SPStaticUtils.put("autoplay", isopen)
        }
        isopen = SPStaticUtils.getBoolean("autoplay", false)
        if (isopen) {
            ivVoiceSwitch.setImageResource(R.mipmap.running_mopen)
        } else {
            ivVoiceSwitch.setImageResource(R.mipmap.running_mclose)
        }
        findViewById<View>(R.id.viClose).setOnClickListener { finish() }
        // Fetches the run detail again with e = true, so its onNext also draws and shares the
        // summary image.
        findViewById<View>(R.id.tv_shared).setOnClickListener {
            getData(true)
        }
        getData()
        badGeView = QBadgeView(this)
        val sheetHeight = com.blankj.utilcode.util.SizeUtils.dp2px(240.0f).toFloat()
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // f is the sheet's slide offset. For positive values the map is lifted by f times
            // 240dp; for example, f = 0.5 lifts it by the pixel size of 120dp. Zero or negative
            // offsets leave the last translation unchanged.
            override fun onSlide(bottomSheet: View, f: Float) {
                if (f > 0) {
                    findViewById<MapView>(R.id.mapView).translationY =
                        -f * sheetHeight
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {

            }
        })
        // Expands the sheet only after the map has loaded, and from then on lets upUI draw.
        aMap.setOnMapLoadedListener {
            mapLoaded = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        // Exact mode shows the real unread count on the badge, which is attached to the chat icon.
        badGeView.setShowShadow(false)
            .setExactMode(true)
            .setBadgeTextSize(11.0f, true)
            .setBadgePadding(2.0f, true)
        badGeView.bindTarget(ivChat)
        findViewById<View>(R.id.resultReset).setOnClickListener {
            run {
                // Recentres at zoom 17 only once a position is known; before the first poll result
                // the button does nothing.
                if (myLocation != null) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation!!, 17.0f))
                }
            }
        }
        // Holding the record button locks the bottom sheet. Release or cancel unlocks it, as does
        // the end of a recording.
        recordButton.setOtouchLisner {
            if (it.action == MotionEvent.ACTION_DOWN) {
                behavior.isDraggable = false
            } else if (it.action == MotionEvent.ACTION_UP || MotionEvent.ACTION_CANCEL == it.action) {
                behavior.isDraggable = true
            }
        }
    }


    override fun onDestroy() {
        // Stops the RxBus events first, so upUI is not started while the activity is torn down.
        disposable.dispose()
        super.onDestroy()

        this.let {
            findViewById<MapView>(R.id.mapView)?.onDestroy()
        }
        // shutdownNow cancels the pending 5-second polls and interrupts a poll that is running;
        // upUI jobs submitted later are rejected.
        siThread.shutdownNow()
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
    }


    override fun onLowMemory() {
        super.onLowMemory()
        findViewById<MapView>(R.id.mapView).onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }


    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the activity state first, then lets the MapView add its own state to the same
        // bundle.
        super.onSaveInstanceState(outState)
        this.let {
            findViewById<MapView>(R.id.mapView)?.onSaveInstanceState(outState)
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_running_maps
    }

    @org.greenrobot.eventbus.Subscribe
    fun receive(messageItem: MessageItem) = getUnreader()


    /**
     * Builds a marker from the participant's avatar, circle-cropped to 35dp square and centred on
     * their position. Glide's submit().get() blocks until the image loads, so callers run this
     * from doAsync.
     */
    fun addMarker(item: YuepaoUserItemBean.List): Marker {
        val dp2px = com.blankj.utilcode.util.SizeUtils.dp2px(35.0f)
        val bitmap = Glide.with(this@RunningMapsActivity).asBitmap()
                .circleCrop()
                .load(item.avatar)
                .submit(dp2px,dp2px).get()
        val ll = LatLng(item.lat, item.lng)
        val markerOptions = MarkerOptions()
            .position(ll)
            .anchor(0.5f, 0.5f)
            .icon(BitmapDescriptorFactory.fromBitmap(bitmap))

        return aMap.addMarker(markerOptions)

    }

    /**
     * Syncs markers with the current list in two passes under markerLock. First it removes markers
     * whose ks_id is no longer listed, then it adds missing markers or moves existing ones. For
     * example, with markers {A, B} and list [A, C], B is removed, A is moved and C is added,
     * unless C is the caller's own ks_id.
     */
    fun checkMarker() {
        doAsync {
            synchronized(markerLock) {
            // Iterates over a copy, because the loop removes entries from markers.
            val localMarkers = markers.toMutableMap()
            for ((id, marker) in localMarkers) {
                var hasId = false
                for (item in this@RunningMapsActivity.adapter.data) {
                    if (item.ks_id.toString() == id) hasId = true
                }
                if (!hasId) {
                    marker?.remove()
                    markers.remove(id)
                }
            }
            for (item in this@RunningMapsActivity.adapter.data) {
                var marker = markers[item.ks_id.toString()]
                // The caller's own ks_id never gets an entry here. For it, the else branch finds a
                // null marker and does nothing, since myMarker is handled separately.
                if (marker == null && item.ks_id.toString() != ApiManager.getInstance().getKsid()) {
                    marker = addMarker(item)
                    markers[item.ks_id.toString()] = marker
                } else {
                    val ll = LatLng(item.lat, item.lng)
                    marker?.position = ll
                }
            }
            }

        }


    }


    /**
     * Converts record2 into route data on a background thread. Each point becomes a ResultLatLng,
     * with presp widened to Double and 0f as the last field, and each entry of mps becomes a
     * ResultMileLatLng. It then draws the route and moves the camera, at zoom 17, to myMarker or
     * else myLocation. Finally it hides the loading indicator on the UI thread.
     */
    fun doUi() {
        doAsync {
            record2?.run {
                points?.run {
                    forEach {
                        pointList.add(ResultLatLng(it.lat, it.lng, it.state, it.presp.toDouble(), 0f))
                    }
                }
            }
            record2?.run {
                mps?.run {
                    forEach {
                        markerList.add(ResultMileLatLng(it.lat, it.lng, it.km))
                    }
                }
            }

            aMapHelper.loadRouteLine2(
                pointList,
                markerList
            )
            (myMarker?.position ?: myLocation)?.let {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 17.0f))
            }
            uiThread {
                hideLoading()
            }
        }
    }

    /**
     * Reads the record for datailsID from the local database first. Only when it is not stored
     * there is it downloaded for the current ks_id. Both paths end in doUi.
     */
    fun downloadRunnerRecord() {
        if (hasDown || datailsID.isNullOrEmpty()) return
        hasDown = true
        showLoading()
        doAsync {
            val id = datailsID!!.toLong()
            record2 = dbManager.getKOoldRecord(id.toString())
            if (record2 == null) {
                val ksID = ApiManager.getInstance().ksid
                RunRecordDao.instance.downloadRecord(
                    0,
                    id,
                    ksID
                )
                    .subscribe(object : ProgressNetSubscriber<KSOldRecord>(this@RunningMapsActivity) {
                        // On failure only the progress indicator is dismissed; hasDown stays true,
                        // so later polls do not try again.
                        override fun onError(e: Throwable?) {
                            this@doAsync.uiThread {
                                dismissProgress()
                            }
                        }

                        override fun onNext(t: KSOldRecord) {
                            super.onNext(t)
                            record2 = t
                            doUi()
                        }
                    })

            } else doUi()

        }

    }


    /**
     * e chooses whether, after the detail loads, the summary image is also built and shared.
     */
    fun getData(e: Boolean = false) {
        ApiManager.getInstance().getRunDetail(
            run_id
        )
            .subscribe(object : ProgressNetSubscriber<JsonObject>(this@RunningMapsActivity) {
                override fun onNext(t: JsonObject) {
                    super.onNext(t)
                    logging.Logger2.i(t)
                    runInfo = Gson().fromJson<Any>(t.toString(), object : TypeToken<AboutRunInfoBean>() {}.type) as AboutRunInfoBean
                    // The response must contain run_list.team_id; the !! throws inside onNext
                    // otherwise. The value is later put into the share path.
                    team_id = runInfo?.run_list?.team_id!!
                    title = runInfo?.run_list?.title
                    sendUtils.title = title
                    // Voice and chat are kept only for a run whose start is today; for any other
                    // run those controls are hidden and the badge is cleared.
                    showRecord = TimeUtils.isToday(runInfo?.run_list?.start)
                    if (!showRecord) {
                        findViewById<RecordButton>(R.id.record).visibility = View.GONE
                        findViewById<View>(R.id.tvText).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivChat).visibility = View.GONE
                        findViewById<View>(R.id.tvChat).visibility = View.GONE
                        badGeView.setBadgeNumber(0)
                    }
                    findViewById<TextView>(R.id.tvTitleYuepao).text =
                        (runInfo?.run_list?.title)

                    // The share image is an 800x640 white canvas. The run avatar, scaled by
                    // BitmapUtils.zoomImage to 800, is drawn at the top left, and the text lines
                    // follow below it.
                    if (e) {
                        val asBitmap = Glide.with(Utils.getApp())
                            .asBitmap().load(runInfo!!.run_list.avatar)
                        asBitmap.into(object : com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                                val zoomImage = BitmapUtils.zoomImage(resource, 800f)
                                val paddingImg =
                                    Bitmap.createBitmap(800, 640, Bitmap.Config.ARGB_8888)
                                val canvas = Canvas(paddingImg)
                                canvas.drawColor(this@RunningMapsActivity.resources.getColor(R.color.white))

                                val p = Paint(Paint.ANTI_ALIAS_FLAG)
                                p.isAntiAlias = true
                                canvas.drawBitmap(zoomImage, 0f, 0f, p)


                                val pp = Paint(Paint.ANTI_ALIAS_FLAG)
                                pp.textSize = 48f
                                pp.isAntiAlias = true
                                pp.color = Color.parseColor("#333333")
                                val fm = pp.fontMetrics
                                // dis is one text line's height. Each line's baseline moves down
                                // by dis + 8 from the bottom of the image. For example, with an
                                // image height of 400 and dis of 56, baselines fall at 464, 528
                                // and so on.
                                val dis = Math.abs(fm.leading + fm.ascent) + fm.descent
                                var y = zoomImage.height.toFloat() + 0

                                val s1 = TimeUtils.string2Millis(runInfo?.run_list?.start)
                                // The end time is the start plus run_time seconds. A run_time of
                                // 3600 gives an end one hour later, shown as HH:mm after the full
                                // start date and time.
                                val s2 = s1 + runInfo?.run_list!!.run_time!!.toLong() * 1000
                                // The run type label is chosen by online: "1", "0" or any other
                                // value. The sport-type line exists only when online is not "1";
                                // filterNotNull drops it otherwise.
                                val list = listOf(
                                    "约跑类型:${if (runInfo?.run_list?.online == "1") "线上约跑" else if (runInfo?.run_list?.online == "0") "线下约跑" else "面对面约跑"}",
                                    "发 起 人:${runInfo?.run_list?.user_name}",
                                    "约跑时段:${TimeUtils.millis2String(s1, "yyyy-MM-dd HH:mm")}-${TimeUtils.millis2String(s2, "HH:mm")}",
                                    "参与人数:${runInfo?.run_list?.join_num}",
                                    if (runInfo?.run_list?.online != "1") "运动类型:" + with(
                                        arrayListOf(
                                            "户外跑",
                                            "室内跑",
                                            "越野",
                                            "健走"
                                        )
                                    ) {
                                        // motion_type is a comma list of 1-based indexes into the
                                        // four names above. "1,3" yields the first and third
                                        // names, each followed by the separator, and
                                        // substringBeforeLast then removes the last separator. An
                                        // empty or missing value gives an empty string.
                                        var result = ""
                                        runInfo?.run_list?.motion_type?.split(",")?.filter { it.isNotEmpty() }?.forEach {
                                            result += get(it.toInt() - 1) + "、"
                                        }
                                        result
                                    }.substringBeforeLast("、") else null
                                ).filterNotNull()
                                list.forEach {
                                    y += dis + 8

                                    canvas.drawText(it, 8f, y, pp)
                                }
                                canvas.save()
                                shareToWechat(paddingImg)
                            }

                        })
                    }
                }

                // Only the progress indicator is dismissed; runInfo keeps its previous value, or
                // null if no load has succeeded.
                override fun onError(e: Throwable?) {
                    this@RunningMapsActivity.runOnUiThread {
                        dismissProgress()
                    }
                }
            })

    }

    /**
     * Writes the bitmap as a JPEG at quality 40 to epk/cache.jpg under the app's external files
     * directory, replacing the previous file each time. Write errors are only printed, and
     * cacheFile is still set to that path.
     */
    private fun saveShareImage(bitmap: Bitmap) {
        val path = getExternalFilesDir(null)!!.path
        val file = File(path, "epk")
        if (!file.exists()) {
            file.mkdir()
        }
        cacheFile = File(file, "cache.jpg")
        try {
            val bos = FileOutputStream(cacheFile)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos)
            bos.flush()
            bos.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * Reports a share of type 2, then shares to WeChat through ShareSDK. The listener overrides
     * only pass each callback on to the base listener.
     */
    private fun shareToWechat(bitmap: Bitmap) {
        shareTongji(2)
        val name = Wechat.NAME
        val sharePlatform = ShareSDKUtils.getSharePlatform(
            this@RunningMapsActivity,
            name,
            object : ShareSDKUtils.SNSPlatformActionListener(
                this@RunningMapsActivity
            ) {
                override fun onError(
                    platform: Platform?,
                    action: Int,
                    error: Throwable
                ) {
                    super.onError(platform, action, error)
                }

                override fun onComplete(
                    platform: Platform?,
                    action: Int,
                    res: HashMap<String, Any>?
                ) {
                    super.onComplete(platform, action, res)
                }

                override fun onCancel(
                    p0: Platform?,
                    p1: Int
                ) {
                    super.onCancel(p0, p1)
                }
            },
            false
        )
        val oks = buildShareParams(name, bitmap)
        sharePlatform.share(oks)
    }


    /**
     * runInfo must already be loaded, because the title and path use runInfo!!. The title joins
     * team name, run title and the current user's nickname. The mini-program path carries the run
     * id and team_id. A given bitmap is saved and shared as a file; with no bitmap, a fixed image
     * URL is used.
     */
    private fun buildShareParams(
        platformName: String,
        bm: Bitmap?
    ): Platform.ShareParams {
        val sp = Platform.ShareParams()
        sp.shareType = 11
        sp.wxUserName = ShareSDKUtils.WX_USER_NAME
        sp.title =
            "[${runInfo!!.run_list.team_name}] · ${runInfo!!.run_list.title} · ${EpkApp.get().userInfo.nickname}等你"
        sp.text = "EPK跑步"
        sp.wxPath = "/pages/rundetail?id=${runInfo!!.run_list.id}&isApp=1&teamid=$team_id"
        sp.url = "http://www.mob.com"
        sp.wxMiniProgramType = 0
        sp.wxWithShareTicket = false
        if (bm == null) {
            sp.imageUrl = "https://assets.example/h5/wx_mini_share.png"
        } else {
            saveShareImage(bm)
            sp.imagePath = cacheFile.absolutePath
        }
        return sp
    }

    fun onInnit() {
        // The try block keeps any exception thrown while setting up the request inside one run.
        // scheduleWithFixedDelay stops all later runs of a task that throws, so without it polling
        // would end.
        siThread.scheduleWithFixedDelay({
            try {
                val paramsBean = JSONObject()
                paramsBean.put("run_id", run_id)
                paramsBean.put("ks_id", ApiManager.getInstance().getKsid())
                ApiManager.getInstance().getIMJSONObject(
                    "run/getRunGroupRecordList",
                    paramsBean
                )
                    .subscribe(object : BaseNetSubscriber<JSONObject>(
                        this@RunningMapsActivity
                    ) {
                        override fun onError(e: Throwable?) {
                            // A failed poll replaces the list's empty view with the error layout;
                            // the rows already shown stay.
                            runOnUiThread { adapter.setEmptyView(R.layout.erroryview) }
                        }

                        override fun onNext(t: JSONObject?) {
                            super.onNext(t)
                            runOnUiThread {
                                AppLogger.e(t.toString())
                                val yuepaoBean =
                                    GsonUtils.fromJson(t.toString(), YuepaoUserItemBean::class.java)
                                // The list is replaced before checkMarker runs, because
                                // checkMarker reads adapter.data to decide which markers to keep.
                                adapter.setNewData(yuepaoBean.list)
                                checkMarker()
                                val string = t?.getString("this_data")
                                // A this_data of "[]" means the caller has no entry. In that case
                                // the camera moves to the first participant only while no position
                                // is known yet, so later polls leave it alone.
                                if (string == "[]") {
                                    if (myLocation == null && adapter.data.size > 0) {
                                        myLocation =
                                            LatLng(adapter.getItem(0)!!.lat, adapter.getItem(0)!!.lng)
                                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                                myLocation!!,
                                                17.0f
                                            )
                                        )
                                    }
                                } else {
                                    // The own entry fills the fixed row above the list, supplies
                                    // datailsID for the one-time record load and replaces
                                    // myLocation on every poll. myMarker is added once, in the
                                    // background, because addMarker blocks.
                                    val item =
                                        GsonUtils.fromJson(string, YuepaoUserItemBean.List::class.java)
                                    if (item != null) {
                                        findViewById<TextView>(R.id.tvRank).text =
                                            (item.rank.toString())
                                        findViewById<TextView>(R.id.tvName).text =
                                            (item.nickname.toString())
                                        findViewById<TextView>(R.id.tvTime).text =
                                            (item.total_time_str.toString())
                                        findViewById<TextView>(R.id.tvDist).text =
                                            (item.dist.toString())
                                        findViewById<TextView>(R.id.tvPeisu).text =
                                            (item.pace_str.toString())
                                        datailsID = item.detail_id
                                        findViewById<View>(R.id.layoutMy).visibility = View.VISIBLE
                                        downloadRunnerRecord()
                                        GlideUtils.get().circleAvatar(Utils.getApp(), item.avatar, findViewById<ImageView>(R.id.ivAvatar))
                                        myLocation = LatLng(item.lat, item.lng)
                                        item.doAsync {
                                            if (myMarker == null) myMarker = addMarker(item)
                                        }
                                    }
                                }
                            }

                        }
                    })
            } catch (e: Exception) {

            }
            // The unread count is refreshed on every poll, whether or not the list request
            // succeeds.
            getUnreader()

        }, 0, 5, TimeUnit.SECONDS)
    }

    //获取未读数量
    fun getUnreader() {
        // Sends run_id and ks_id. On failure the record button is dimmed to 0.5 alpha; on success
        // it returns to 1.0 and the badge shows msg_cnt, or 0 when showRecord is false. A response
        // without a readable msg_cnt leaves the badge unchanged.
        val paramsBean = JSONObject()
        paramsBean.put("run_id", run_id)
        paramsBean.put("ks_id", ApiManager.getInstance().getKsid())
        ApiManager.getInstance().getIMJSONObject(
            "run/getRunGroupMsgStatus",
            paramsBean
        )
            .subscribe(object : BaseNetSubscriber<JSONObject>(this@RunningMapsActivity) {
                override fun onError(e: Throwable?) {
                    (this@RunningMapsActivity).runOnUiThread {
                        findViewById<View>(R.id.record).alpha = 0.5f
                    }

                }

                override fun onNext(t: JSONObject?) {
                    this@RunningMapsActivity.runOnUiThread {
                        findViewById<View>(R.id.record).alpha = 1.0f
                        try {
                            val int = JsonUtils.getInt(t.toString(), "msg_cnt")
                            if (!showRecord) badGeView.setBadgeNumber(0)
                            else badGeView.setBadgeNumber(int)
                        } catch (e: Exception) {
                        }
                    }

                }
            })
    }

    /**
     * Reports a share with position "2" and the given share type; both the result and any error
     * are ignored.
     */
    fun shareTongji(type: Int) {

        val ksID = ApiManager.getJsonObj("user.recordShareInfoV2")
        ksID["position"] = "2"
        ksID["share_type"] = type.toString()
        ApiManager.getInstance().getNoData(ksID).subscribe(object : BaseNetSubscriber<JSONObject>(this@RunningMapsActivity) {
            override fun onNext(t: JSONObject?) {
                super.onNext(t)
            }

            override fun onError(throwable: Throwable?) {

            }
        })
    }

    /**
     * Hops from doAsync onto siThread, so the mapLoaded check waits behind any running poll. The
     * drawing then happens on another doAsync thread. It redraws the live route from
     * RecordManagerImp's pointList and mps. pointList must not be empty there, since last() throws
     * on an empty list.
     */
    fun upUI() {
        doAsync {
            siThread.submit {
                if (mapLoaded) {
                    doAsync {
                        aMapHelper.loadRouteLine5(
                            RecordManagerImp.getInstance(this@RunningMapsActivity).runningInfo.pointList,
                            RecordManagerImp.getInstance(this@RunningMapsActivity).runningInfo.mps,
                            false,
                            true,
                            null,
                            true,
                            false
                        )
                        val last =
                            RecordManagerImp.getInstance(this@RunningMapsActivity).runningInfo.pointList.last()
                        val lng = LatLng(
                            last.lat,
                            last.lng
                        )
                        // Both are moved to the newest recorded point, so the reset button and the
                        // next doUi centre on the live position.
                        myMarker?.position = lng
                        myLocation = lng
                    }

                } else AppLogger.e("map not loaded")
            }

        }

    }
}
