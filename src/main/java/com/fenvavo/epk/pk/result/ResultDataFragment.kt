/*
 * Shows the result of one recorded run. onViewCreated reads the record for the "rid" argument from
 * the local database on a background thread, converts it with JsonUtil.jsonDb1 and passes it to
 * bindResultData, which fills a grid of stat items chosen by exercise type. showRunDetail, called
 * separately, sets the type label, the feedback dialogs and, for route types only, the map with a
 * RouteOverlayManager that draws speed and height layers. A share popup built once in
 * onViewCreated routes to share platforms or a show-creation screen, and a screenshot watcher and
 * an RxBus subscription also start sharing and route drawing. timeText, paceText, distText,
 * detailId and resultType are written by bindResultData and read by the sharing paths, so those
 * paths carry defaults until binding is done.
 */
package com.fenvavo.epk.pk.result

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import cn.sharesdk.framework.Platform
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.blankj.utilcode.util.FileUtils
import com.alibaba.fastjson.JSON
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.PolylineOptions
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.PixelBean
import com.fenvavo.epk.bean.ResultDataDb1
import com.fenvavo.epk.camera.PhotogrephActivity1
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.entity.RecordMini
import com.fenvavo.epk.pk.entity.ResultDataDb
import com.fenvavo.epk.pk.entity.ResultDataItem
import com.fenvavo.epk.pk.entity.ResultLatLng
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.pk.utils.RouteOverlayManager
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.show.OnCreatShowActivity
import com.fenvavo.epk.show.SharedRunResultDataActivity
import com.fenvavo.epk.show.VideoDetailActivity
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.utils.DetailsRidRef
import com.fenvavo.epk.utils.EncryptUtils
import com.fenvavo.epk.utils.FontUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.ScreenShotWatcher
import com.fenvavo.epk.utils.ScreenShotWatcher.ScreenShotListener
import com.fenvavo.epk.utils.ShareSDKUtils
import com.fenvavo.epk.utils.acp.PermissionRequester
import com.fenvavo.epk.view.ProblemDialog
import com.fenvavo.epk.viewCustom.dialog.QMUITipDialog

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.io.File
import java.util.Arrays

import kotlinx.android.synthetic.main.f_result_data.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import com.fenvavo.epk.utils.acp.PermissionCallback
import com.fenvavo.epk.utils.acp.PermissionRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import toast.ToastUtils

/**
 * One onClick serves both the map buttons and the views inside the share popup. newInstance builds
 * the argument bundle that onViewCreated reads, and a fragment made without "recordMini" fails the
 * non-null cast there.
 */
class ResultDataFragment : BaseFragment(), View.OnClickListener {
    /** 是否开启分享功能 */
    var is_share: Boolean = true

    /**
     * Built in onViewCreated over the same items list that bindResultData appends to, so new rows
     * appear once notifyDataSetChanged runs.
     */
    private lateinit var adapter: ResultDataAdapter
    var aMap: AMap? = null
    /**
     * Flipped by the resultVisible button; while it is true, the resultReset button shows a toast
     * instead of recentering the map.
     */
    private var bgLineVisible = false
    protected lateinit var dialogTip: QMUITipDialog

    var disposable: Disposable? = null
    /**
     * Stored by showRunDetail; when source is 1, a true value suppresses the automatic problem
     * dialog.
     */
    private var whiteNet = false
    private lateinit var popupWindow: PopupWindow
    private lateinit var popshare: LinearLayout
    private lateinit var popupView: View
    private lateinit var upAnim: TranslateAnimation
    /**
     * Read from the "recordMini" argument with a non-null cast, so a missing argument throws in
     * onViewCreated.
     */
    lateinit var recordMini: RecordMini

    /**  记录的ID值 */
    var detailId: Long = 0

    /** 截屏监听 */
    private lateinit var mScreenShot: ScreenShotWatcher
    /**
     * Set only in the route-map branch of showRunDetail. The resultReset and resultVisible
     * listeners that use it are attached only in that branch.
     */
    lateinit var aMapHelper: RouteOverlayManager
    /**
     * Loaded on a background thread in onViewCreated and again in showRunDetail. The photo path
     * writes pixellist into it and then serializes it.
     */
    var pixelBean: PixelBean? = null
    /**
     * Raw database row from onViewCreated, serialized as resultStr for the photo screen.
     */
    var resultDataDb1: ResultDataDb1? = null

    /**
     * Defaults that the share texts and the screenshot share screen carry until bindResultData
     * replaces them.
     */
    private var timeText = "00小时00分00秒"
    private var paceText = "0分00秒"
    private var distText = "0"
    private var resultType = ""
    private var items = mutableListOf<ResultDataItem>()
    var source: Int? = 0
    /**
     * Reused buffer of screen pixel positions; it is cleared on each permission grant before being
     * refilled.
     */
    private var pixelPoints = mutableListOf<Point>()

    private var pixelStr = ""
    var resultStr = ""
    /**
     * Stays empty until showRunDetail's background load posts its result, so an earlier photo
     * request sends an empty pixel list.
     */
    var latLngs: List<ResultLatLng> = ArrayList()
    var routePoints = mutableListOf<ResultLatLng>()
    var resultJson = ""
    private var runType: String = ""
    /**
     * Set only by the screenshot listener; startSharedRunActivity returns early while it is empty.
     */
    var sharedPath: String = ""

    override fun getLayoutId(): Int {
        return R.layout.f_result_data
    }

    /**
     * Does nothing while detailId is 0, meaning bindResultData has not yet stored a detail id.
     * Otherwise it logs the click, shows the popup centered over run_result_root without focus and
     * slides the share panel up with upAnim.
     */
    fun onShare() {
        if (detailId != 0L) {
            DeviceAppUtils.recordClick(
                    context,
                    imageView9,
                    "跑步记录分享"
            )
            popupWindow.isFocusable = false
            popupWindow.showAtLocation(
                    run_result_root,
                    Gravity.CENTER,
                    0,
                    0
            )
            popshare.startAnimation(upAnim)
        }
    }

    /**
     * The photo screen opens only after both permissions are granted.
     */
    fun onPhoto() {
        requestPhotoPermission()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The map view keeps its own state, so the bundle is forwarded to it after the fragment
        // saves.
        mapView?.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val authAccount = EpkApp.get().authAccount
        if (authAccount != null) {
            ksid.text = authAccount.ksid
        }
        recordMini = arguments?.getSerializable("recordMini") as RecordMini
        // The map view must be created before its map is read later in this method.
        mapView?.onCreate(savedInstanceState)
        initDialog("处理中")
        val userinfo = EpkApp.get().userInfo
        if (userinfo != null) {
            // Names longer than 12 characters are cut to their first 12; for example, a
            // 15-character name shows only characters 1 to 12.
            nickname.text = if (userinfo.nickname.length > 12) {
                userinfo.nickname.substring(0, 12)
            } else {
                userinfo.nickname
            }
            GlideUtils.get().pkBg(getActivity() as Context, userinfo.avatar, userAvatar)
        }


        // Bundle.getLong returns 0 for a missing key, so rid is null only when arguments itself is
        // null.
        val rid = arguments?.getLong("rid")
        source = arguments?.getInt("source")

        adapter = ResultDataAdapter(activity!!, items)
        resultGridView.adapter = adapter
        // Builds the popup, popshare and upAnim once; onShare and onClick depend on these lateinit
        // fields being set here.
        showSharePopupMenu()

        mScreenShot = ScreenShotWatcher.getInstance()
        // Reacts only when the path is non-null and the top activity name equals
        // "RunResultActivity"; it then stores the path and opens the shared-result screen.
        mScreenShot.register(getActivity(), object : ScreenShotListener {
            override fun onShot(imagePath: String?) {
                AppLogger.e("-----------------监听到截屏行为" + imagePath)
                val topActivityName =
                        EncryptUtils.getInstance().getTopActivityName(context!!)
                if (imagePath != null && topActivityName == "RunResultActivity") {
                    sharedPath = imagePath
                    startSharedRunActivity()
                }
            }
        })

        // Events arrive on the main thread, so createThumber can touch the map; the subscription
        // is disposed in onDestroyView.
        disposable = RxBus.getDefault()
                .register(
                        DetailsRidRef::class.java,
                        Consumer<DetailsRidRef> { detailsRidRef: DetailsRidRef ->
                            AppLogger.e("收到信息" + detailsRidRef.detailsId)
                            createThumber(aMap, detailsRidRef.rid, detailsRidRef.detailsId)
                        },
                        AndroidSchedulers.mainThread()
                )
        aMap = mapView?.map
        // All database reads run off the main thread, and every view change is posted back with
        // uiThread. The abort flag toggles the snackbar, the summary's type selects which Db1Query
        // row is read, and the converted result is bound last.
        doAsync {
            if (rid != null) {
                if (DatabaseOpenHelper.getInstance().use { isAbortCase(rid) }) {
                    uiThread {
                        runIntoSnackBar.setVisibility(View.VISIBLE)
                    }
                } else {
                    uiThread {
                        runIntoSnackBar.setVisibility(View.GONE)
                    }
                }
                // Assigned from the background thread, unlike the later load in showRunDetail,
                // which assigns on the UI thread.
                pixelBean = DatabaseOpenHelper.getInstance().use { pixellistQuery(rid) }
                val summary1 = DatabaseOpenHelper.getInstance().use { summaryQuery(rid) }
                val db1 =
                        DatabaseOpenHelper.getInstance().use { Db1Query(rid, summary1.type) }
                resultDataDb1 = db1
                val result = JsonUtil.jsonDb1(db1)
                // Overwrites the type that showRunDetail may already have stored.
                runType = result.type.toString()
                uiThread {
                    bindResultData(result)
                }
            }
        }

    }

    /**
     * Requests storage and camera together; on denial the callback does nothing, so no screen
     * opens.
     */
    private fun requestPhotoPermission() {
        PermissionRequester.getInstance(getActivity()).request(
                PermissionRequest.Builder()
                        .setPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        )
                        .build(),
                object : PermissionCallback {
                    override fun onGranted() {
                        pixelPoints.clear()
                        // Skips points whose latitude or longitude is exactly 0.0 and points with
                        // state 1. For example, (0.0, 116.4) is dropped, and so is any point in
                        // state 1.
                        for (resultLatLng in latLngs) {
                            if (resultLatLng.lat != 0.0 && resultLatLng.lng != 0.0 && resultLatLng.state != 1) {
                                val latLng = LatLng(resultLatLng.lat, resultLatLng.lng)
                                // Uses the map's current projection, so the pixel list reflects
                                // the camera position at the moment of the grant.
                                val pixelLocal =
                                        aMap?.projection!!.toScreenLocation(latLng)!!// 经纬度转屏幕像素坐标
                                pixelPoints.add(pixelLocal)
                            }
                        }
                        // Requires pixelBean to have been loaded already; the pixel list replaces
                        // whatever pixellist it held.
                        pixelBean!!.pixellist = pixelPoints
                        pixelStr = JSON.toJSONString(pixelBean)
                        resultStr = JSON.toJSONString(resultDataDb1)
                        val intent =
                                Intent(getActivity(), PhotogrephActivity1::class.java)
                                        .putExtra(
                                                "pixelStr",
                                                pixelStr
                                        )
                                        .putExtra(
                                                "resultStr",
                                                resultStr
                                        )
                                        .putExtra("index", "2")
                        // The photo screen receives both objects as JSON strings plus the index
                        // value "2".
                        startActivity(intent)
                    }

                    override fun onDenied(permissions: List<String>) {
                    }
                }
        )
    }

    override fun onDestroyView() {
        // Disposing here stops bus events from reaching views that no longer exist; hideLoading
        // cancels any feedback dialog still showing.
        mapView?.onDestroy()
        disposable?.dispose()
        hideLoading()
        super.onDestroyView()
    }

    override fun onDestroy() {
        mapView?.onDestroy()
        // Pairs with the register call in onViewCreated.
        mScreenShot.unregister()
        super.onDestroy()
    }

    override fun onLowMemory() {
        mapView?.onLowMemory()
        super.onLowMemory()
    }

    override fun onPause() {
        mapView?.onPause()
        // The map view is hidden while paused and shown again in onResume.
        mapView.visibility = View.GONE
        super.onPause()
    }

    override fun onResume() {
        mapView?.onResume()
        mapView.visibility = View.VISIBLE
        super.onResume()
    }

    /**
     * Must run before showLoading or hideLoading, because both use the lateinit dialogTip;
     * onViewCreated calls it with the text "处理中".
     */
    fun initDialog(string: String) {
        val dialogTip =
                QMUITipDialog.Builder(activity)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord(string)
                        .create()
        this.dialogTip = dialogTip
    }

    fun showLoading() {
        Log.e("TAG", "showLoading")
        dialogTip.show()
    }

    fun hideLoading() {
        Log.e("TAG", "hideLoading")
        dialogTip.cancel()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.resultReset) {
            if (!bgLineVisible) {
                // Recentering runs only while bgLineVisible is false.
                aMapHelper.moveToCenter2()
            } else {
                ToastUtils.show("请先让地图背景可见")
            }
        } else if (v.id == R.id.resultVisible) {
            // Sends the opposite of the current flag to the helper and then stores it, so repeated
            // taps alternate between the two states.
            aMapHelper.setBgLineOverLayVisible(!bgLineVisible)
            bgLineVisible = !bgLineVisible
        } else if (v.id == R.id.rl_share_qq || v.id == R.id.rl_share_wechat || v.id == R.id.rl_share_wechat_moments) {
            shareToPlatform(v)
        } else if (v.id == R.id.rl_share_showFiled) {
            popupWindow.dismiss()
            // The detail id is multiplied by 7 and sent as text; for example, 12 becomes "84".
            // buildShareParams applies the same transform.
            val startingDetailId = detailId * 7
            val intent = Intent(activity, OnCreatShowActivity::class.java)

            //通过Intent传递参数到下一个Activity
            intent.putExtra("path", sharedPath)
            intent.putExtra("detail_id", startingDetailId.toString())
            intent.putExtra("team_id", "-1")
            intent.putExtra("team_name", "")
            intent.putExtra("uid", "")
            intent.putExtra("is_thank", "0")
            startActivity(intent)
        } else if (v.id == R.id.share_cancel) {
            popupWindow.dismiss()
        } else if (v.id == R.id.lv_lashen) {
            DeviceAppUtils.recordClick(
                    getActivity(),
                    lv_lashen,
                    "RunDetailDataStretchClick",
                    "拉伸"
            )
            // Logs the click and opens VideoDetailActivity with a fixed video address.
            VideoDetailActivity.start(getActivity(), "https://media.runshare.example/video/cooldown.mp4")
        }
    }


    /** 初始化记录详情的视图 */
    fun showRunDetail(
            rid: Long?,
            type: String,
            problem: String,
            detailId: Long?,
            savedInstanceState: Bundle?,
            source: Int?,
            whiteNet: Boolean
    ) {
        // Needs the view to exist, because it writes to synthetic view fields throughout.
        this.runType = type
        this.whiteNet = whiteNet
        // No automatic dialog when source is 0, or when source is 1 and whiteNet is true. In every
        // other case, a problem value other than "0" shows the dialog. For example, source 2 with
        // problem "3" shows it, and any feedback is submitted with type "1".
        if (source != null && source == 1 && whiteNet || source != null && source == 0) {
        } else {
            if ("0" != problem) {
                val dialog = ProblemDialog(getActivity() as Context)
                dialog.setOnSelectListener(object : ProblemDialog.FeedbackListener {
                    override fun feedback(result: String?) {
                        submitRunProblem(
                                rid,
                                problem,
                                detailId,
                                result,
                                "1"
                        )
                    }
                })
                dialog.show()
                dialog.setContext(getString(R.string.run_problem_feedback_tip), "1")
            }
        }
        // Shows the detailId field set by bindResultData, not the detailId parameter, so it reads
        // 0 until binding has run.
        resultDataTip.text = "${this.detailId}  /"

        // User-started feedback; the click is logged only once feedback is chosen, and the
        // feedback is submitted with type "2".
        errorRecordTip.setOnClickListener { view ->
            val dialog = ProblemDialog(getActivity() as Context)
            dialog.setOnSelectListener(object : ProblemDialog.FeedbackListener {
                override fun feedback(result: String?) {
                    DeviceAppUtils.recordClick(
                            getActivity(),
                            errorRecordTip,
                            "RunDetailDataProblemClick",
                            "对此数据有疑问"
                    )
                    submitRunProblem(rid, problem, detailId, result, "2")
                }
            })
            dialog.show()
            dialog.setContext(
                    getString(R.string.run_problem_feedback_tip1), "2"
            )
        }

        //运动场景
        if (EpkTypeConfig.getHuwai().contains(type)) {
            tyRuntype.text = "户外跑"
        } else if (EpkTypeConfig.getShinei().contains(type)) {
            tyRuntype.text = "室内跑"
        } else if (EpkTypeConfig.getYueYe().contains(type)) {
            tyRuntype.text = "越野跑"
        } else if (EpkTypeConfig.getTubu().contains(type)) {
            tyRuntype.text = "健走"
        } else if (EpkTypeConfig.getQixing().contains(type)) {
            tyRuntype.text = "骑行"
        }

        // Only the type codes in this list get the interactive map and overlay buttons; all other
        // types hide both buttons.
        if (!Arrays.asList(
                        "1",
                        "4",
                        "5",
                        "7",
                        "9",
                        "501",
                        "503",
                        "504",
                        "505",
                        "601",
                        "603",
                        "604",
                        "701",
                        "801",
                        "803",
                        "804",
                        "805",
                        "901",
                        "903",
                        "905",
                        "906",
                        "907",
                        "908",
                        "909",
                        "910",
                        "1101",
                        "1103",
                        "1104",
                        "1105"
                ).contains(type)
        ) {

            // Type "8" swaps the top background for skip_bg; other non-map types keep resultTopBg.
            if (type == "8") {
                resultTopBg.visibility = View.INVISIBLE
                skip_bg.visibility = View.VISIBLE
            } else {
                skip_bg.visibility = View.GONE
                resultTopBg.visibility = View.VISIBLE
            }
            resultReset.visibility = View.GONE
            resultVisible.visibility = View.GONE
            // Serializes pixelBean as it is at this moment, which is "null" text if the background
            // load has not finished.
            pixelStr = JSON.toJSONString(pixelBean)
        } else {
            // Turns off location, rotation, tilt, scale and zoom controls, so the map only shows
            // the route.
            mapView?.isClickable = true
            mapView?.isFocusable = false
            aMap = mapView?.map
            aMap?.uiSettings?.isMyLocationButtonEnabled = false
            aMap?.uiSettings?.isRotateGesturesEnabled = false
            aMap?.uiSettings?.isScaleControlsEnabled = false
            aMap?.uiSettings?.isTiltGesturesEnabled = false
            aMap?.uiSettings?.isZoomControlsEnabled = false
            aMap?.isMyLocationEnabled = false
            aMap?.uiSettings?.logoPosition = 3
            aMapHelper = RouteOverlayManager(activity, aMap)

            // Loads the summary, pixels and route points off the main thread; pixelBean and
            // latLngs are assigned on the UI thread. Speed and height layers are drawn only when
            // FormatUtils.isNull reports their lists as non-empty.
            doAsync {
                val summary2 = DatabaseOpenHelper.getInstance().use { summaryQuery(rid!!) }
                val loadedPixelBean = DatabaseOpenHelper.getInstance().use { pixellistQuery(rid!!) }
                val loadedLatLngs = DatabaseOpenHelper.getInstance().use { latlngQuery(rid!!) }
                uiThread {
                    pixelBean = loadedPixelBean
                    latLngs = loadedLatLngs
                }
                val speedList =
                        DatabaseOpenHelper.getInstance().use { SpeedList(rid!!, summary2.type) }
                val heights =
                        DatabaseOpenHelper.getInstance().use { heightList(rid!!, summary2.type) }
                if (!FormatUtils.isNull(speedList)) {
                    uiThread {
                        aMapHelper.showSpeedLayer(speedList)
                    }
                }

                if (!FormatUtils.isNull(heights)) {
                    uiThread {
                        aMapHelper.showHeightLayer(heights)
                    }
                }
            }
            resultReset.visibility = View.VISIBLE
            resultVisible.visibility = View.VISIBLE
            // These listeners exist only for route types, which keeps aMapHelper initialized
            // before onClick can use it.
            resultReset.setOnClickListener(this)
            resultVisible.setOnClickListener(this)
        }

        lv_lashen.setOnClickListener(this)
    }


    /**
     * Must run on the main thread, because it writes views directly; onViewCreated calls it
     * through uiThread.
     */
    fun bindResultData(resultDataDb: ResultDataDb) {
        this.timeText = DateTimeUtils.formatTime(resultDataDb.time)
        this.paceText = FormatUtils.pacesharedByTime(resultDataDb.pace.toDouble())
        // Stride in meters is distance in km times 1000 divided by steps; for example, 5 km over
        // 6250 steps gives 0.8. Zero or negative steps gives 0, which avoids dividing by zero.
        val stepsdist: Number =
                if (resultDataDb.steps <= 0) {
                    0
                } else {
                    (resultDataDb.dist * 1000) / resultDataDb.steps
                }
        val stepsdistText: String = FormatUtils.numberFormat1(stepsdist.toString(), 2)
        this.distText = FormatUtils.numberFormat1(resultDataDb.dist.toString(), 2)
        tvDist.typeface = FontUtils.getDINCond(context)
        tvDist.text = this.distText
        // A null detailid keeps the previous value, so onShare stays disabled while it is 0.
        if (resultDataDb.detailid != null) {
            this.detailId = resultDataDb.detailid
        }
        this.resultType = resultDataDb.type.toString()

        // Posting waits for layout so the grid height is measured; a height of 0 falls back to 600
        // for the adapter.
        resultGridView.post {
            Log.e("TAG", "height: " + resultGridView.height)
            if (resultGridView.height == 0) {
                adapter.listHeight = 600
            } else {
                adapter.listHeight = resultGridView.height
            }
            when {
                // Outdoor and indoor runs show time, pace, energy, steps, stride and cadence, six
                // rows in all.
                EpkTypeConfig.getHuwai().contains(
                        resultDataDb.type
                ) || EpkTypeConfig.getShinei().contains(resultDataDb.type) -> {
                    items.add(ResultDataItem("时间", timeText))
                    items.add(
                            ResultDataItem(
                                    "配速",
                                    FormatUtils.paceFormatByTime(resultDataDb.pace.toDouble())
                            )
                    )
                    items.add(
                            ResultDataItem(
                                    "消耗",
                                    FormatUtils.numberFormat(resultDataDb.energy, 1)
                            )
                    )
                    items.add(ResultDataItem("步数", resultDataDb.steps.toString() + ""))
                    items.add(ResultDataItem("步幅", stepsdistText))
                    items.add(ResultDataItem("步频", "" + resultDataDb.stepf))
                }
                // Trail runs and walks show steps and then whole-number altitude and climb values
                // in place of stride and cadence.
                EpkTypeConfig.getYueYe().contains(
                        resultDataDb.type
                ) || EpkTypeConfig.getTubu().contains(resultDataDb.type) -> {
                    items.add(ResultDataItem("时间", timeText))
                    items.add(
                            ResultDataItem(
                                    "配速",
                                    FormatUtils.paceFormatByTime(resultDataDb.pace.toDouble())
                            )
                    )
                    items.add(
                            ResultDataItem(
                                    "消耗",
                                    FormatUtils.numberFormat(resultDataDb.energy, 1)
                            )
                    )
                    items.add(ResultDataItem("步数", "" + resultDataDb.steps))
                    items.add(ResultDataItem("最高海拔", "" + resultDataDb.mostClimb.toInt()))
                    items.add(ResultDataItem("累计爬升", "" + resultDataDb.climb.toInt()))
                }
                // Cycling shows speeds instead of pace. Average speed is dist*3600/time; for
                // example, dist 20 with time 3600 gives 20.00.
                EpkTypeConfig.getQixing().contains(resultDataDb.type) -> {
                    items.add(ResultDataItem("时间", timeText))
                    items.add(
                            ResultDataItem(
                                    "平均时速",
                                    FormatUtils.numberFormat(
                                            resultDataDb.dist * 3600 / resultDataDb.time,
                                            2
                                    )
                            )
                    )
                    items.add(ResultDataItem("最快时速", FormatUtils.numberFormat(resultDataDb.maxsp, 2)))
                    items.add(ResultDataItem("消耗", FormatUtils.numberFormat(resultDataDb.energy, 1)))
                    items.add(ResultDataItem("最高海拔", "" + resultDataDb.mostClimb.toInt()))
                    items.add(ResultDataItem("累计爬升", "" + resultDataDb.climb.toInt()))
                }
            }
            adapter.notifyDataSetChanged()

            // The start time comes straight from the record's date field without formatting.
            runStartTime.text = resultDataDb.date
        }
    }

    /**
     * The popup fills the screen; onShare later makes it non-focusable. The panel animation starts
     * 90dp below its final place, runs 300 ms and keeps its end position because fillAfter is set.
     * Tapping popup_root outside the panel dismisses it.
     */
    private fun showSharePopupMenu() {
        val inflater =
                LayoutInflater.from(getActivity())
        popupView = inflater.inflate(R.layout.popupwindow_share, null, true)
        popupWindow =
                PopupWindow(
                        popupView,
                        WindowManager.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT,
                        true
                )
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        popshare = popupView.findViewById<View>(R.id.popup_share) as LinearLayout
        val animh = DensityUtils.dip2px(getActivity(), 90.0f).toFloat()
        upAnim = TranslateAnimation(0f, 0f, animh, 0f)
        upAnim.fillAfter = true
        upAnim.duration = 300L
        popupView.findViewById<View>(R.id.rl_share_qq).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_wechat).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_wechat_moments).setOnClickListener(this)
        popupView.findViewById<View>(R.id.share_cancel).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_showFiled).setOnClickListener(this)
        (popupView.findViewById<View>(R.id.popup_root) as RelativeLayout).setOnClickListener {
            popupWindow.dismiss()
        }
    }

    /**
     * Any view other than the QQ and WeChat rows maps to WechatMoments, so the empty-name check
     * never triggers for the three rows routed here.
     */
    private fun shareToPlatform(v: View) {
        popupWindow.dismiss()
        val platformName: String
        platformName = when {
            v.id == R.id.rl_share_qq -> {
                QQ.NAME
            }
            v.id == R.id.rl_share_wechat -> {
                Wechat.NAME
            }
            else -> {
                WechatMoments.NAME
            }
        }
        if (TextUtils.isEmpty(platformName)) {
            return
        }
        val platform = ShareSDKUtils.getSharePlatform(getActivity(), platformName)
        val shareParams = buildShareParams(platformName)
        platform.share(shareParams)
    }

    /**
     * The title carries distText, and the body holds time and pace on two lines. QQ gets the link
     * as titleUrl, while the other platforms get a webpage share with url. Both links embed
     * detailId multiplied by 7.
     */
    private fun buildShareParams(platformName: String): Platform.ShareParams {
        val titleText = "我用EPK跑了" + distText + "公里"
        val timetext = "用时：" + timeText
        val pceText = "配速：" + paceText
        val shareText = timetext + "\n " + pceText

        val startingDetailId = detailId * 7
        val startingTitleUrl = "http://share.runshare.example/run_share/$startingDetailId"
        val shareUrl = "http://share.runshare.example/run_share/$startingDetailId"
        val shareParams = Platform.ShareParams()
        shareParams.title = titleText
        val shareIcon = BitmapFactory.decodeResource(resources, R.mipmap.shard_jilu)
        shareParams.imageData = shareIcon
        shareParams.text = shareText
        if (platformName == QQ.NAME) {
            shareParams.titleUrl = startingTitleUrl
        } else {
            shareParams.shareType = Platform.SHARE_WEBPAGE
            shareParams.url = shareUrl
        }
        return shareParams
    }

    /**
     * Returns at once if the activity is finishing. Otherwise it loads the route off the main
     * thread, applies the same point filter as the photo path, adds a blue polyline 8 px wide and
     * fits the camera with 40 px padding. The empty check comes before the bounds builder, which
     * needs at least one point.
     */
    fun createThumber(map: AMap?, rid: Long, detailsId: String) {
        var linePoints: ArrayList<LatLng> = ArrayList()
        var boundPoints: ArrayList<LatLng> = ArrayList()
        if (activity!!.isFinishing) {
            return
        }
        doAsync {
            val latLngs = DatabaseOpenHelper.getInstance().use { latlngQuery(rid) }
            for (resultLatLng in latLngs) {
                if (resultLatLng.lat != 0.0 && resultLatLng.lng != 0.0 && resultLatLng.state != 1) {

                    linePoints.add(LatLng(resultLatLng.lat, resultLatLng.lng))
                }
            }
            boundPoints.addAll(linePoints)

            uiThread {
                map?.addPolyline(
                        PolylineOptions()
                                .addAll(linePoints).width(8f)
                                .color(Color.BLUE)
                )
                if (boundPoints.isEmpty()) {
                    return@uiThread
                }
                val builder = LatLngBounds.Builder()
                for (i in boundPoints.indices) {
                    builder.include(boundPoints[i])
                }
                map?.moveCamera(
                        CameraUpdateFactory.newLatLngBounds(
                                builder.build(),
                                40
                        )
                )
            }
        }
    }


    /**
     * An empty sharedPath means no screenshot has been captured, so nothing opens.
     */
    fun startSharedRunActivity() {
        if (sharedPath == "") {
            return
        }
        val intent = Intent(getActivity(), SharedRunResultDataActivity::class.java)
        //通过Intent传递参数到下一个Activity
        intent.putExtra("sharedPath", sharedPath)
        intent.putExtra("result_time", timeText)
        intent.putExtra("result_pace", paceText)
        intent.putExtra("result_dist", distText)
        // Passes the detail id unchanged, unlike the show and link paths, which multiply it by 7.
        intent.putExtra("result_detailid", detailId.toString())
        intent.putExtra("result_type", resultType)
        startActivity(intent)
    }


    /**
     * 上报运动数据问题
     *
     * @param rid      记录id
     * @param problem  问题标识
     * @param detailId 详情id
     * @param text     反馈内容
     * @param type     反馈来源
     */
    private fun submitRunProblem(
            rid: Long?,
            problem: String?,
            detailId: Long?,
            text: String?,
            type: String?
    ) {
        // Shows the loading dialog first, then prepares files off the main thread and hands
        // everything to recordFeedbackUi on the UI thread.
        showLoading()
        var detaId = "0"

        doAsync {
            val summary1 = DatabaseOpenHelper.getInstance().use { summaryQuery(rid) }

            // The log file lives under the app's external files directory in an "epk" folder.
            val logParentFile = File(context!!.getExternalFilesDir(null)!!.path + "/epk/log.log")
            // Creates the parent folder and an empty log file when they are missing.
            FileUtils.createOrExistsFile(logParentFile)

            // The zip name joins the user's ksid and the current millisecond time, so each
            // submission gets its own file.
            val saveDir =
                context!!.getExternalFilesDir(null)!!.path + "/epk/" + EpkApp.get().userInfo.ksid + "_" + System.currentTimeMillis() + ".zip"
            val zipFile = File(saveDir)
            if (!zipFile.exists()) {
                zipFile.createNewFile()
            }

            uiThread { recordFeedbackUi(logParentFile, zipFile, rid, detailId, detaId, text, problem, type, this@ResultDataFragment) }
        }
    }

    /**
     * The argument keys match the ones onViewCreated reads: "rid", "source" and "recordMini".
     */
    companion object FACTORY {
        fun newInstance(rid: Long, source: Int, recordMini: RecordMini): ResultDataFragment {
            val fragment = ResultDataFragment()
            val bundle = Bundle()
            bundle.putLong("rid", rid)
            bundle.putInt("source", source)
            bundle.putSerializable("recordMini", recordMini)
            fragment.arguments = bundle
            return fragment
        }
    }
}
