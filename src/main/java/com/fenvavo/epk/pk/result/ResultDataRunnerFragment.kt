/*
 * Shows the result screen for one finished workout: it takes the record and user from the fragment
 * arguments and the summary from the host RunResultActivity, then fills a metric grid, a header
 * and, for route types, a map. onViewCreated sets the order of steps: it builds the loading dialog
 * and adapter, fills the user header, prepares the share popup, then binds the record view and the
 * summary. Track points load on a background thread, either from the host's record or from the
 * local database by rid. They gather in latLngs, which later feeds screen projection for the photo
 * screen and the thumbnail upload. Share, feedback upload and map lifecycle forwarding hang off
 * click handlers and fragment callbacks.
 */
package com.fenvavo.epk.pk.result

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.sharesdk.framework.Platform
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.blankj.utilcode.util.FileUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.PixelBean
import com.fenvavo.epk.bean.ResultDataDb1
import com.fenvavo.epk.camera.PhotogrephActivity1
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.entity.MileStonePointTable
import com.fenvavo.epk.pk.entity.PointTable
import com.fenvavo.epk.pk.entity.RecordMini
import com.fenvavo.epk.pk.entity.ResultDataDb
import com.fenvavo.epk.pk.entity.ResultDataItem
import com.fenvavo.epk.pk.entity.ResultLatLng
import com.fenvavo.epk.pk.entity.ResultMileLatLng
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.pk.utils.RouteOverlayManager
import com.fenvavo.epk.pk.utils.ZipUtils
import com.fenvavo.epk.pk.view.NoTopBottomSpaceTextView
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.show.VideoDetailActivity
import com.fenvavo.epk.utils.BitmapUtils
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.utils.ErrorHandler
import com.fenvavo.epk.utils.FontUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.ImageLocation
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.ShareSDKUtils
import com.fenvavo.epk.utils.acp.PermissionRequester
import com.fenvavo.epk.view.ProblemDialog
import com.fenvavo.epk.view.ProblemsuccessfulDialog
import com.fenvavo.epk.viewCustom.dialog.QMUITipDialog
import com.fenvavo.epk.viewCustom.glide.CircleImageView

import java.io.File

import com.fenvavo.epk.utils.acp.PermissionCallback
import com.fenvavo.epk.utils.acp.PermissionRequest

import toast.ToastUtils

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select

class ResultDataRunnerFragment : BaseFragment(), View.OnClickListener {

    /**
     * Created fresh on each startPhotograph call; carries the projected screen points that go to
     * the photo screen as JSON.
     */
    private var pixelBean: PixelBean? = null

    /**
     * Summary copy built in onViewCreated with a trailing "3" field and serialized into resultJson
     * for the photo screen; it stays null when the host record has no summary.
     */
    private var resultDataDb1: ResultDataDb1? = null

    /**
     * Packs the record, user, thumbnail flag and list positions into arguments. The keys must
     * match the ones read back in onViewCreated, bindRecordView and onThumberUploaded. A
     * needThumber of 1 makes the route loader upload a thumbnail.
     */
    companion object factory {
        fun newInstance(recordMini: RecordMini, userInfo: KSUserInfo, needThumber: Int, groupPosition: Int, child: Int): ResultDataRunnerFragment {
            val runnerFragment = ResultDataRunnerFragment()
            val bundle = Bundle()
            bundle.putSerializable("recordMini", recordMini)
            bundle.putSerializable("userInfo", userInfo)
            bundle.putInt("needThumber", needThumber)
            bundle.putInt("groupPosition", groupPosition)
            bundle.putInt("childPosition", child)
            runnerFragment.arguments = bundle
            return runnerFragment
        }
    }

    /**
     * Set from arguments in onViewCreated, and read by nearly every other method, so nothing may
     * use it before then. Its cache value picks the data source: -1 or 0 read the host record and
     * any other value reads the database by rid. A cache of 0 also marks the record as faulty and
     * shows the feedback tip.
     */
    lateinit var recordMini: RecordMini
    private lateinit var adapter: ResultDataAdapter
    private var items = mutableListOf<ResultDataItem>()
    /**
     * Defaults for the display strings; onViewCreated overwrites them when a summary exists.
     * Otherwise these values end up in the share text.
     */
    private var timeText = "00小时00分00秒"
    private var paceText = "0分00秒"
    private var distanceText = "0"
    /**
     * Initialized only on the route-type path of bindRecordView; the reset and visibility buttons
     * that call it get their listeners only on that same path.
     */
    lateinit var aMapHelper: RouteOverlayManager
    var aMap: AMap? = null
    /**
     * Starts false and is flipped by the visibility button; the reset button refuses to recenter
     * while it is true.
     */
    private var bgLineHidden = false
    /**
     * Built by initDialog early in onViewCreated; showLoading and hideLoading both need it to
     * exist.
     */
    protected lateinit var dialogTip: QMUITipDialog
    /**
     * Requests storage and camera permission, then projects each stored point to current map
     * screen coordinates. Only points with nonzero lat and lng and a state other than 1 are
     * projected. It then opens PhotogrephActivity1 with those pixels and the summary as JSON
     * strings plus index "2". The projection is taken at call time, so the pixels match what the
     * map shows now. aMap must be set, because the projection is force-unwrapped. A denied
     * permission does nothing.
     */
    private fun startPhotograph() {
        //生成线上图片返回
        pixelBean = PixelBean()

        PermissionRequester.getInstance(getActivity()).request(
                PermissionRequest.Builder().setPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA).build(), object : PermissionCallback {
            override fun onGranted() {
                // Cleared first so that repeated calls do not append to the last batch; pixelBean
                // below holds this same list.
                pixelPoints.clear()
                // Locked because the route loader in bindRecordView adds to latLngs from a
                // background thread.
                synchronized(latLngs) { latLngs.forEach {
                    // Zero coordinates and state 1 points are skipped, so the pixel list can be
                    // shorter than latLngs.
                    if (it.lat != 0.0 && it.lng != 0.0 && it.state != 1) {
                        val latLng = LatLng(it.lat, it.lng)
                        val projection = aMap?.projection
                        val point = projection!!.toScreenLocation(latLng)
                        pixelPoints.add(point)
                    }
                } }
                pixelBean!!.pixellist = pixelPoints
                pixelJson = JSON.toJSONString(pixelBean!!)
                resultJson = JSON.toJSONString(resultDataDb1)


                val intent = Intent(getActivity(), PhotogrephActivity1::class.java).putExtra("pixelStr", pixelJson).putExtra("resultStr", resultJson).putExtra("index", "2")
                startActivity(intent)
            }

            override fun onDenied(permissions: List<String>) {

            }
        })

    }

    private lateinit var popupWindow: PopupWindow
    private lateinit var popShare: LinearLayout
    private lateinit var upAnim: TranslateAnimation
    private lateinit var popupView: View

    /**
     * Builds the share card: the title carries the distance, the text carries time and pace, and
     * the image is a fixed resource. The link ends with deitalid multiplied by 7, so id 12 gives
     * 84. deitalid must be non-null. QQ takes the link as titleUrl; the other targets get a
     * webpage share through url.
     */
    private fun buildShareParams(snsType: String): Platform.ShareParams {
        val title = "我用RunApp跑了${distanceText}公里"
        val text = "用时：${timeText}\n 配速：$paceText"
        val url = "http://share.runapp.example/run_share/" + recordMini.deitalid!! * 7
        val sp = Platform.ShareParams()
        sp.title = title
        sp.imageData = BitmapFactory.decodeResource(resources, R.mipmap.shard_run)
        sp.text = text

        if (snsType == QQ.NAME) {
            sp.titleUrl = url
        } else {
            sp.shareType = Platform.SHARE_WEBPAGE
            sp.url = url
        }
        return sp
    }

    /**
     * Dismisses the popup, then maps the tapped row to a ShareSDK platform name. The QQ row maps
     * to QQ, the WeChat row to Wechat, and any other id to WechatMoments. It then shares with
     * params from buildShareParams.
     */
    private fun onShareItemClick(view: View) {
        popupWindow.dismiss()
        var snsType = ""
        snsType = if (view.id == R.id.rl_share_qq) {
            QQ.NAME
        } else if (view.id == R.id.rl_share_wechat) {
            Wechat.NAME
        } else {
            WechatMoments.NAME
        }
        //检测合法性
        if (TextUtils.isEmpty(snsType)) {
            return
        }

        ShareSDKUtils.getSharePlatform(getActivity(), snsType).share(buildShareParams(snsType))
    }

    /**
     * Binds the record area by type: the id line and feedback tip for faulty records, the workout
     * label, and either a configured map with background point loading or a static header image.
     * type is the summary's type string.
     */
    private fun bindRecordView(type: String, savedInstanceState: Bundle?) {
        if (EpkApp.get().authAccount != null) {
            // Replaces the ksid text set in onViewCreated with deitalid and userId joined by a
            // slash.
            val ksid = view!!.findViewById<TextView>(R.id.ksid)
            ksid.text = "${recordMini.deitalid}/${recordMini.userId}"
        }


        // A cache of 0 marks a faulty record: the tip and id line become visible, and tapping the
        // tip opens the feedback dialog.
        if (recordMini.cache == 0) {
            view!!.findViewById<TextView>(R.id.errorRecordTip).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.ksid).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.errorRecordTip).setOnClickListener {
                showFeedbackDialog(it)
            }
        } else {
            // Otherwise the result tip is pinned to the parent's bottom and horizontal edges with
            // a 10dp margin; in ConstraintLayout the value 0 is the parent id.
            val baseData = LayoutParamsFactory.getConstraintLayoutParams()
            baseData.endToEnd = 0
            baseData.startToStart = 0
            baseData.bottomToBottom = 0
            baseData.bottomMargin = DensityUtils.dip2px(activity, 10f)
            view!!.findViewById<TextView>(R.id.resultDataTip).layoutParams = baseData
            view!!.findViewById<TextView>(R.id.errorRecordTip).visibility = View.GONE
        }

        val tyRunType = view!!.findViewById<TextView>(R.id.tyRuntype)
        // Labels the type by its EpkTypeConfig group: outdoor run, indoor run, trail run, walk or
        // cycling; a type in no group keeps the layout's text.
        when (type) {
            in EpkTypeConfig.huwai -> {
                tyRunType.text = "户外跑"
            }
            in EpkTypeConfig.shinei -> {
                tyRunType.text = "室内跑"

            }
            in EpkTypeConfig.yueYe -> {
                tyRunType.text = "越野跑"

            }
            in EpkTypeConfig.tubu -> {
                tyRunType.text = "健走"
            }
            in EpkTypeConfig.qixing -> {
                tyRunType.text = "骑行"
            }
        }

        // Only these type codes get a route map. Any other code, such as "8", skips map setup, so
        // aMap stays null and aMapHelper is never initialized.
        if (type == "1" || type == "4" || type == "5" || type == "7" || type == "9" || type == "501"
                || type == "503"
                || type == "504"
                || type == "505" || type == "601"
                || type == "603"
                || type == "604" || type == "701"
                || type == "801"
                || type == "803"
                || type == "804"
                || type == "805" || type == "901"
                || type == "903"
                || type == "905"
                || type == "906"
                || type == "907" || type == "908"
                || type == "909"
                || type == "910" || type == "1101"
                || type == "1103"
                || type == "1104"
                || type == "1105") {

            val mapView = view!!.findViewById<TextureMapView>(R.id.mapView)
            // TextureMapView must receive onCreate with the saved state before use; the lifecycle
            // overrides below forward the remaining callbacks.
            mapView?.onCreate(savedInstanceState)
            mapView?.isClickable = true
            mapView?.isFocusable = false
            aMap = mapView?.map
            // Turns off the location button, rotate, tilt and zoom controls and the scale bar, so
            // the map works as a mostly fixed route view.
            aMap?.uiSettings?.isMyLocationButtonEnabled = false
            aMap?.uiSettings?.isRotateGesturesEnabled = false
            aMap?.uiSettings?.isScaleControlsEnabled = false
            aMap?.uiSettings?.isTiltGesturesEnabled = false
            aMap?.uiSettings?.isZoomControlsEnabled = false
            aMap?.isMyLocationEnabled = false
            aMap?.uiSettings?.logoPosition = 3
            aMapHelper = RouteOverlayManager(activity, aMap)

            //获取点位数据（缓存记录从数据库读取，否则使用传入的记录）
            doAsync {
                // Runs off the main thread; the helper is opened through use and closed explicitly
                // once the queries finish.
                DatabaseOpenHelper.getInstance().use {
                    var points = arrayListOf<ResultLatLng>()
                    var mileLatLngs = arrayListOf<ResultMileLatLng>()
                    // For cache -1 or 0 the points come from the host's ksOldRecord, with presp
                    // converted to Double for ResultLatLng; a null record leaves both lists empty.
                    if (recordMini.cache == -1 || recordMini.cache == 0) {
                        val intentResultData = (activity as RunResultActivity).ksOldRecord
                        intentResultData?.points?.forEach {
                            points.add(ResultLatLng(it.lat, it.lng, it.state, it.presp.toDouble()))
                        }
                        intentResultData?.mps?.forEach {
                            mileLatLngs.add(ResultMileLatLng(it.lat, it.lng, it.km))
                        }
                    } else {
                        // Stored records read their points and kilometre markers for this rid.
                        // classParser fills ResultLatLng by column position, so the selected
                        // columns must line up in count and order with one of its constructors.
                        points = select(PointTable.TABLE_NAME,
                                PointTable.LAT,
                                PointTable.LNG,
                                PointTable.STATE,
                                PointTable.PRESP,
                                PointTable.DIST)
                                .whereArgs("rid = {rid}", "rid" to recordMini.rid).exec { parseList(classParser<ResultLatLng>()) } as ArrayList<ResultLatLng>
                        mileLatLngs = select(MileStonePointTable.TABLE_NAME,
                                MileStonePointTable.LAT,
                                MileStonePointTable.LNG,
                                MileStonePointTable.KM)
                                .whereArgs("rid = {rid}", "rid" to recordMini.rid).exec { parseList(classParser<ResultMileLatLng>()) } as ArrayList<ResultMileLatLng>
                    }


                    close()
                    // Zero-coordinate points are kept out of latLngs. The full list, zeros
                    // included, still goes to loadRouteLine2 and to createThumber.
                    points?.let { record ->
                        record.forEach {
                            if (it.lat != 0.0 && it.lng != 0.0) {
                                synchronized(latLngs) { latLngs.add(it) }
                            }
                        }
                        aMapHelper.loadRouteLine2(record, mileLatLngs)
                        // View visibility, overlay and camera changes must run on the main thread,
                        // so the remaining work posts there.
                        uiThread {
                            view!!.findViewById<TextureMapView>(R.id.mapView).visibility = View.VISIBLE
                            try {
                                // Faulty records show the reset and visibility buttons; other
                                // records hide them and switch the background line overlay on.
                                if (recordMini.cache == 0) {
                                    view!!.findViewById<ImageView>(R.id.resultReset).visibility = View.VISIBLE
                                    view!!.findViewById<ImageView>(R.id.resultVisible).visibility = View.VISIBLE
                                } else {
                                    view!!.findViewById<ImageView>(R.id.resultReset).visibility =
                                            View.GONE
                                    view!!.findViewById<ImageView>(R.id.resultVisible).visibility =
                                            View.GONE
                                    aMapHelper.setBgLineOverLayVisible(true)
                                }

                            } catch (e: Exception) {
                                ErrorHandler.catchError(e)
                            }
                            // The thumbnail is built only when the caller passed needThumber 1,
                            // and only after the route points are available.
                            if (arguments!!.getInt("needThumber", 0) == 1) {
                                createThumber(aMap!!, record)
                            }
                            //没有点点时 摄像头回归默认位置
                            if (latLngs.size == 0) {
                                aMap?.moveCamera(
                                        CameraUpdateFactory.newLatLngZoom(
                                                LatLng(
                                                        30.0,
                                                        114.0
                                                ), 1f
                                        )
                                )
                            }


                        }

                    }
                }
            }

            // These listeners exist only on the route path, which keeps the onClick branches that
            // touch aMapHelper from running before it is set.
            view!!.findViewById<ImageView>(R.id.resultReset).setOnClickListener(this)
            view!!.findViewById<ImageView>(R.id.resultVisible).setOnClickListener(this)
        } else {
            // Type "8" hides the top background and shows the skip background; every other type
            // without a map does the reverse.
            when (type) {
                "8" -> {
                    view!!.findViewById<ImageView>(R.id.resultTopBg).visibility = View.INVISIBLE
                    view!!.findViewById<ImageView>(R.id.skip_bg).visibility = View.VISIBLE
                }
                else -> {
                    view!!.findViewById<ImageView>(R.id.skip_bg).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.resultTopBg).visibility = View.VISIBLE
                }
            }
        }

        // The stretch entry is wired for every type, whether or not it has a map.
        view?.findViewById<LinearLayout>(R.id.lv_lashen)!!.setOnClickListener(this)
    }

    /**
     * Opens the problem dialog; the text the user picks is passed to recordFeedback as
     * otherReason, with an empty problemStr.
     */
    private fun showFeedbackDialog(view: View) {
        val problemDialog = ProblemDialog(getActivity() as Context)
        problemDialog.setOnSelectListener(object : ProblemDialog.FeedbackListener {
            override fun feedback(problemStr: String) {
                recordFeedback(recordMini.rid, "", recordMini.deitalid, problemStr)
            }

        })
        problemDialog.show()
        problemDialog.setContext(getString(R.string.run_problem_feedback_tip1), "2")
    }

    /**
     * Recomputes paceText, derives stride from distance and steps, and sets the distance text with
     * a condensed font. Grid filling is deferred until layout. Stride is dist * 1000 / steps, so
     * dist 5 with 6250 steps gives 0.8 to two decimals. A step count of 0 or less yields 0 instead
     * of dividing.
     */
    private fun bindSummary(result: ResultDataDb) {
        paceText = FormatUtils.pacesharedByTime(result.pace.toDouble())
        val stepsDist = FormatUtils.numberFormat1(
            (if (result.steps <= 0) {
                0
            } else {
                (result.dist * 1000) / result.steps
            }).toString(), 2
        )

        val distTv = view!!.findViewById<NoTopBottomSpaceTextView>(R.id.tvDist)
        distTv.typeface = FontUtils.getDINCond(context)
        distTv.text = distanceText

        val resultGridView = view!!.findViewById<GridView>(R.id.resultGridView)
        // post delays fillItems until after layout, so the grid's measured height is available.
        resultGridView.post {
            fillItems(result, stepsDist)
        }

    }

    /**
     * Sets the adapter's row height from the grid height, using 600 when the grid has not been
     * measured yet. It then appends metric items chosen by the type group to the list the adapter
     * shares, refreshes the adapter and shows the start date.
     */
    private fun fillItems(result: ResultDataDb, stepsDist: String) {
        val resultGridView = view!!.findViewById<GridView>(R.id.resultGridView)

        if (resultGridView.height == 0) {
            Log.e("TAG", "height: " + resultGridView.height)
            adapter.listHeight = 600
        } else {
            adapter.listHeight = resultGridView.height
            Log.e("TAG", "height: " + adapter.listHeight)

        }
        AppLogger.e("运动类型" + result.type)


        // Both run types show steps, stride and cadence. Trail and walk swap stride and cadence
        // for peak altitude and total climb. Cycling shows average and top speed instead of pace
        // and steps. A type outside every group adds no items.
        when (result.type) {

            in EpkTypeConfig.huwai, in EpkTypeConfig.shinei -> {
                items.add(ResultDataItem("时间", timeText))
                items.add(ResultDataItem("配速", FormatUtils.paceFormatByTime(result.pace.toDouble())))
                items.add(
                    ResultDataItem(
                        "消耗",
                        FormatUtils.numberFormat(result.energy, 1)
                    )
                )
                items.add(ResultDataItem("步数", result.steps.toString()))
                items.add(ResultDataItem("步幅", stepsDist))
                items.add(ResultDataItem("步频", result.stepf.toString()))

            }
            in EpkTypeConfig.yueYe, in EpkTypeConfig.tubu -> {
                items.add(ResultDataItem("时间", timeText))
                items.add(
                    ResultDataItem(
                        "配速",
                        FormatUtils.paceFormatByTime(result.pace.toDouble())
                    )
                )
                items.add(
                    ResultDataItem(
                        "消耗",
                        FormatUtils.numberFormat(result.energy, 1)
                    )
                )
                items.add(ResultDataItem("步数", result.steps.toString()))
                items.add(ResultDataItem("最高海拔", result.mostClimb.toInt().toString()))
                items.add(ResultDataItem("累计爬升", result.climb.toInt().toString()))
            }
            in EpkTypeConfig.qixing -> {
                items.add(ResultDataItem("时间", timeText))
                // Average speed is dist * 3600 / time; dist 20 over time 3600 gives 20.
                val averageSpeed = result.dist * 3600 / result.time
                items.add(
                    ResultDataItem(
                        "平均时速",
                        FormatUtils.numberFormat(averageSpeed, 2)
                    )
                )
                items.add(
                    ResultDataItem(
                        "最快时速",
                        FormatUtils.numberFormat(result.maxsp, 2)
                    )
                )
                items.add(
                    ResultDataItem(
                        "消耗",
                        FormatUtils.numberFormat(result.energy, 1)
                    )
                )
                items.add(ResultDataItem("最高海拔", result.mostClimb.toInt().toString()))
                items.add(ResultDataItem("累计爬升", result.climb.toInt().toString()))
            }

        }

        adapter.notifyDataSetChanged()
        view!!.findViewById<TextView>(R.id.runStartTime).text = result.date
    }

    /**
     * Zips the local log file into an archive named from the user ksid and the current millis,
     * then uploads it with the reason, detail id and a fixed "2". File setup runs on a background
     * thread; zipping and the upload start back on the main thread. The loading dialog shown first
     * closes in onCompleted, or right away if zipping returns false.
     */
    private fun recordFeedback(rid: Long?, problemStr: String, detailId: Long?, otherReason: String) {
        showLoading()
        // Stays "0" when detailId is null.
        var detaId = "0"
        doAsync {

            // The log path lies under the app's external files folder, so context and that folder
            // must both be available.
            val file = File(context!!.getExternalFilesDir(null)!!.path + "/epk/log.log")
            // Creates the parent folder and an empty log file when they are missing.
            FileUtils.createOrExistsFile(file)
            val zipPath = context!!.getExternalFilesDir(null)!!.path + "/epk/" + EpkApp.get().userInfo.ksid + "_" + System.currentTimeMillis() + ".zip"
            val file1 = File(zipPath)
            if (!file1.exists()) {
                file1.createNewFile()
            }
            uiThread {
                // The third argument is rid as text, which Kotlin renders as "null" when rid is
                // null.
                val zipFile = ZipUtils.zipFiles(mutableListOf(file), file1, rid.toString())

                if (zipFile) {
                    detailId?.let {
                        detaId = detailId.toString()
                    }
                    val userAbnomraml = ApiManager.getInstance().userAbnormal(file1, otherReason, detaId, problemStr, "2")

                    userAbnomraml.subscribe(object : BaseNetSubscriber<JsonObject>(activity) {
                        override fun onCompleted() {
                            super.onCompleted()
                            hideLoading()
                        }

                        override fun onNext(jsonObject: JsonObject?) {
                            super.onNext(jsonObject)
                            val account = EpkApp.get().authAccount

                            // The thanks dialog and toast appear only when there is no auth
                            // account or the account is not on the white list.
                            if (account == null || !account.isIs_white) {
                                ProblemsuccessfulDialog(getActivity() as Activity).show()
                                ToastUtils.show("感谢您的反馈")
                            }
                        }


                    })

                } else {
                    hideLoading()
                }

            }
        }


    }

    private fun dismissPopup(view: View) {
        popupWindow.dismiss()
    }

    /**
     * Inflates a full-screen share popup and prepares a 300 ms slide up from 90dp below, with
     * fillAfter keeping the final position. Row clicks route through onClick, and tapping the
     * background dismisses the popup. onShare needs the popupWindow, popShare and upAnim set here.
     */
    private fun showSharePopupMenu() {
        val inflater = LayoutInflater.from(getActivity())
        popupView = inflater.inflate(R.layout.popupwindow_share, null, true)
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popShare = popupView.findViewById<View>(R.id.popup_share) as LinearLayout
        //上推动画
        val h = DensityUtils.dip2px(getActivity(), 90f).toFloat()
        upAnim = TranslateAnimation(0f, 0f, h, 0f)
        upAnim.fillAfter = true
        upAnim.duration = 300
        popupView.findViewById<View>(R.id.rl_share_qq).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_wechat).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_wechat_moments).setOnClickListener(this)
        popupView.findViewById<View>(R.id.share_cancel).setOnClickListener(this)
        val rootView = popupView.findViewById<View>(R.id.popup_root) as RelativeLayout
        rootView.setOnClickListener { v -> dismissPopup(v) }
    }

    /**
     * Filled by the background loader and read on the main thread. Additions and the loop in
     * startPhotograph lock on it. It holds only points with nonzero lat and lng.
     */
    var latLngs = mutableListOf<ResultLatLng>()
    /**
     * Reused across startPhotograph calls and cleared at the start of each one.
     */
    private var pixelPoints = mutableListOf<Point>()
    private var pixelJson = ""
    private var resultJson = ""

    //生成轨迹缩略图并上传
    fun createThumber(aMap: AMap, pointList: MutableList<ResultLatLng>) {
        // Projects the usable points to screen pixels and takes their bounding box. It draws the
        // path, shifted to the box's top-left corner, onto a transparent bitmap. The bitmap is
        // uploaded as base64 PNG for deitalid, and a successful upload goes on to
        // onThumberUploaded. Nothing is drawn or uploaded when no point qualifies.
        val pixepointlist = mutableListOf<ResultLatLng>()
        val pixellist = mutableListOf<Point>()
        doAsync {
            DatabaseOpenHelper.getInstance().use {

                pointList.forEach {
                    if (it.lat != 0.0 && it.lng != 0.0) {
                        pixepointlist.add(it)
                    }
                }
                // Zeros were dropped in the first pass; this pass also drops state 1 points, as
                // startPhotograph does.
                pixepointlist.forEach {
                    if (it.lat != 0.0 && it.lng != 0.0 && it.state != 1) {

                        val latLng = LatLng(it.lat, it.lng)
                        val projection = aMap.projection
                        val point = projection!!.toScreenLocation(latLng)
                        pixellist.add(point)
                    }
                }

                var left = 0
                var top = 0
                var right = 0
                var bottom = 0
                // The box starts at the first point and widens to the smallest and largest x and
                // y.
                if (pixellist.size > 0) {
                    left = pixellist[0].x
                    top = pixellist[0].y
                    right = pixellist[0].x
                    bottom = pixellist[0].y

                    pixellist.forEachIndexed { index, point ->
                        if (left > point.x) {
                            left = point.x
                        }
                        if (top > point.y) {
                            top = point.y
                        }
                        if (right < point.x) {
                            right = point.x
                        }
                        if (bottom < point.y) {
                            bottom = point.y
                        }
                    }

                    AppLogger.e("===canvaswidth===" + (right - left))
                    AppLogger.e("===canvasheight===" + (bottom - top))
                    // A width under 100 becomes 100, otherwise it gains 20; height does the same
                    // with 40. Example: a spread of 250 by 80 gives a 270 by 100 bitmap.
                    val canvaswidth = if ((right - left) < 100) 100 else right - left + 20
                    val canvasheight = if ((bottom - top) < 100) 100 else bottom - top + 40
                    val bitmap = Bitmap.createBitmap(canvaswidth, canvasheight, Bitmap.Config.ARGB_8888)
                    if (bitmap != null) {
                        val canvas = Canvas(bitmap)
                        canvas.drawColor(resources.getColor(R.color.transparent))
                        val paint = Paint()
                        paint.isAntiAlias = true
                        paint.strokeWidth = 5f
                        paint.color = Color.parseColor("#9966cc")
                        // Joins each point to the next, offset by left and top so the box corner
                        // lands at 0,0; the last index has no successor and draws nothing.
                        pixellist.forEachIndexed { vv, _ ->
                            if (vv < pixellist.size - 1)
                                canvas.drawLine(
                                        (pixellist[vv].x - left).toFloat(), (pixellist[vv].y - top).toFloat(),
                                        (pixellist[vv + 1].x - left).toFloat(), (pixellist[vv + 1].y - top).toFloat(),

                                        paint
                                )
                        }
                        canvas.save()
                        canvas.restore()
                        val bitmap2Base64 = BitmapUtils.bitmap2Base64(bitmap, 100, Bitmap.CompressFormat.PNG)
                        // A failed upload is only logged; success passes the returned string on as
                        // the image url.
                        ApiManager.getInstance().uploadThumber(recordMini.deitalid.toString(), bitmap2Base64).subscribe({
                            onThumberUploaded(it)
                        }, {
                            AppLogger.e("thumber " + it.message)
                        })
                    }
                }
            }
        }

    }

    /**
     * Posts an ImageLocation on the default RxBus with the group and child positions from
     * arguments, each defaulting to 0, and the uploaded url.
     */
    private fun onThumberUploaded(url: String) {
        AppLogger.e("thumber$url")
        val groupPosition = arguments!!.getInt("groupPosition", 0)
        val childPosition = arguments!!.getInt("childPosition", 0)
        RxBus.getDefault().post(ImageLocation(groupPosition, childPosition, url))
    }

    fun hideLoading() {
        Log.e("TAG", "hideLoading")
        dialogTip.cancel()
    }

    /**
     * Builds the loading dialog with the given tip text without showing it; showLoading and
     * hideLoading reuse this one instance.
     */
    fun initDialog(string: String) {
        dialogTip = QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(string)
                .create()
    }

    /**
     * One handler serves the stretch entry, the two map buttons and the share popup rows; any
     * other id is ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.lv_lashen -> {
                //进入拉伸页面
                VideoDetailActivity.start(getActivity(), "https://media.runapp.example/video/cooldown.mp4");
            }
            R.id.resultReset -> {
                // Recentering is refused with a toast while bgLineHidden is true.
                if (!bgLineHidden) {
                    aMapHelper.moveToCenter2()
                } else {
                    ToastUtils.show("请先让地图背景可见")
                }
            }
            R.id.resultVisible -> {
                aMapHelper.setBgLineOverLayVisible(!bgLineHidden)
                bgLineHidden = !bgLineHidden
            }
            // All three share rows go through onShareItemClick, which picks the platform from the
            // view id.
            R.id.rl_share_qq, R.id.rl_share_wechat, R.id.rl_share_wechat_moments -> onShareItemClick(
                        v)
            R.id.share_cancel -> popupWindow.dismiss()
        }
    }

    /**
     * Map lifecycle calls are forwarded to TextureMapView. The safe call covers a view that is
     * already gone at this point.
     */
    override fun onDestroy() {
        view?.findViewById<TextureMapView>(R.id.mapView)?.onDestroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        view?.findViewById<TextureMapView>(R.id.mapView)?.onDestroy()
        super.onDestroyView()
    }

    override fun onLowMemory() {
        view?.findViewById<TextureMapView>(R.id.mapView)?.onLowMemory()
        super.onLowMemory()
    }

    override fun onPause() {
        view?.findViewById<TextureMapView>(R.id.mapView)?.onPause()
        super.onPause()
    }

    fun onPhoto() {
        startPhotograph()
    }

    override fun onResume() {

        view?.findViewById<TextureMapView>(R.id.mapView)?.onResume()
        super.onResume()
    }

    /**
     * Lets the map store its own state into the same bundle that bindRecordView later passes to
     * mapView.onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        view?.findViewById<TextureMapView>(R.id.mapView)?.onSaveInstanceState(outState)
    }

    /**
     * Shows the popup centered over the result root and plays the slide-up on the share panel;
     * showSharePopupMenu must have run first.
     */
    fun onShare() {
        popupWindow.isFocusable = false
        popupWindow.showAtLocation(view!!.findViewById<ConstraintLayout>(R.id.run_result_root), Gravity.CENTER,
                0, 0)
        popShare.startAnimation(upAnim)
    }

    /**
     * The order matters here. The dialog and adapter exist before anything loads, recordMini is
     * read before binding, and the popup is ready before onShare can be called. The summary texts
     * are set before bindSummary reads them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This text may later be replaced by bindRecordView with the record's ids.
        if (EpkApp.get().authAccount != null) {
            val accountClub = view.findViewById<TextView>(R.id.ksid)
            accountClub.text = EpkApp.get().authAccount!!.ksid
        }

        initDialog("处理中")

        var result: ResultDataDb? = null
        recordMini = arguments?.getSerializable("recordMini") as RecordMini
        adapter = ResultDataAdapter(
                activity!!,
                items
        )
        view.findViewById<GridView>(R.id.resultGridView).adapter = adapter

        //解析用户信息
        if (recordMini.visible != "0" && recordMini.cache != -1) {
            val kSUserInfo = arguments?.getSerializable("userInfo") as KSUserInfo
            view.findViewById<TextView>(R.id.nickname).text =
                    if (kSUserInfo.nickname.length > 12) kSUserInfo.nickname.substring(
                            0,
                            12
                    ) else kSUserInfo.nickname
            GlideUtils.get().pkBg(
                    getActivity() as Context,

                    kSUserInfo.avatar,
                    view.findViewById<CircleImageView>(R.id.userAvatar)
            )
        } else {
            val j = ApiManager.getJsonObj("user.info")
            j.put("userid", recordMini.userId)

            val info = ApiManager.getInstance().getInfo(j)
            info.subscribe(object : BaseNetSubscriber<JSONObject>(context) {
                override fun onNext(jsonObject: JSONObject?) {
                    super.onNext(jsonObject)
                    // A null or empty response leaves the header as laid out.
                    if (jsonObject != null && !jsonObject.isEmpty()) {
                        val kSUserInfo = Gson().fromJson<KSUserInfo>(
                                jsonObject.toString(),
                                object : TypeToken<KSUserInfo>() {

                                }.type
                        )
                        view.findViewById<TextView>(R.id.nickname).text =
                                if (kSUserInfo.nickname.length > 12) kSUserInfo.nickname.substring(
                                        0,
                                        12
                                ) else kSUserInfo.nickname
                        GlideUtils.get().pkBg(
                                getActivity() as Context,

                                kSUserInfo.avatar,
                                view.findViewById<CircleImageView>(R.id.userAvatar)
                        )
                    }
                }
            })

        }

        showSharePopupMenu()

        //解析结果数据
        val intentResultData = (activity as RunResultActivity).ksOldRecord

        // With no summary, result stays null, so nothing below is bound and resultDataDb1 stays
        // null.
        intentResultData?.summary?.let {
            // extra is set to an empty string and the field after it to 0; the rest is copied from
            // the host summary.
            result = ResultDataDb(
                    it.date, it.time, it.dist, it.sp, it.pace, it.steps,
                    it.stepf, it.energy, it.type, "", 0, it.climb, it.nowClimb, it.mostClimb, it.subClimb, it.maxsp
            )
            resultDataDb1 = ResultDataDb1(
                    result!!.date, result!!.time, result!!.dist, result!!.speed, result!!.pace, result!!.steps,
                    result!!.stepf, result!!.energy, result!!.type, result!!.extra, "3"
            )
        }

        //绑定信息
        result?.let {
            // The type drives both the map setup and the workout label, and this call runs before
            // the text fields are formatted.
            bindRecordView(it.type, savedInstanceState)
            timeText = DateTimeUtils.formatTime(it.time)
            paceText = FormatUtils.pacesharedByTime(it.pace.toDouble())
            // Formats distance to two decimals; it feeds the distance view, the share title and
            // nothing else here.
            distanceText = FormatUtils.numberFormat1(it.dist.toString(), 2)

            bindSummary(result!!)
        }


    }

    fun showLoading() {
        Log.e("TAG", "showLoading")
        dialogTip.show()

    }

    override fun getLayoutId(): Int {
        return R.layout.f_result_data
    }
}
