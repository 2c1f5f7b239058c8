/*
 * Shows the result of one finished run, walk or ride, and offers ways to share it. The record
 * comes in through the intent. initIntent then either downloads it by detail id, or uploads the
 * local record and reads it back. setData then fills ksOldRecord into the summary grid, the map
 * route, the per-km split list and the run-with comparison. Fields hold the shared state:
 * pointList and pixepointlist feed the thumbnail, the pixel-route share and the camera screen,
 * while changtu and topicResult steer which share parameters are built. onCreate must create
 * aMapHelper and the grid adapter before initIntent, because the download path calls setData,
 * which uses both. onDestroy clears the static pixel string and the topic callback.
 */
package com.fenvavo.epk.pk.result

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import cn.sharesdk.framework.Platform
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.amap.api.maps.AMap
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.mikephil.charting.charts.BarChart
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.WbKeyHolder
import com.fenvavo.epk.bean.BanInfoDataBean
import com.fenvavo.epk.bean.KSOldRecord
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.PixelBean
import com.fenvavo.epk.bean.ResultDataDb1
import com.fenvavo.epk.bean.RunInfo
import com.fenvavo.epk.bean.RunMedalBean
import com.fenvavo.epk.bean.RunPBbEAN
import com.fenvavo.epk.bean.Summary
import com.fenvavo.epk.bean.TopicItemBean
import com.fenvavo.epk.bean.UpBanUserBean
import com.fenvavo.epk.camera.PhotogrephActivity1
import com.fenvavo.epk.dialog.NewShareDialog
import com.fenvavo.epk.my.BarChartHelper
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.newchat.db.RunDataManager
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.dialog.UpErroDialog
import com.fenvavo.epk.pk.entity.DetailMarathon
import com.fenvavo.epk.pk.entity.RecordMini
import com.fenvavo.epk.pk.entity.RecordResponse
import com.fenvavo.epk.pk.entity.ResultDataItem
import com.fenvavo.epk.pk.entity.ResultDetailMileItem
import com.fenvavo.epk.pk.entity.ResultLatLng
import com.fenvavo.epk.pk.entity.ResultMileLatLng
import com.fenvavo.epk.pk.entity.SummaryExtra
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.pk.utils.RouteOverlayManager
import com.fenvavo.epk.pk.utils.RunRecordDao
import com.fenvavo.epk.pk.view.NoTopBottomSpaceTextView
import com.fenvavo.epk.run.GuijiActivity
import com.fenvavo.epk.show.CreateRouteActivity
import com.fenvavo.epk.show.OnCreatShowActivity
import com.fenvavo.epk.show.SharedRunResultDataActivity
import com.fenvavo.epk.utils.AnalyticsUtils
import com.fenvavo.epk.utils.ArithUtils
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.utils.EncryptUtils
import com.fenvavo.epk.utils.FontUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.PopupUtils
import com.fenvavo.epk.utils.ScreenShotWatcher
import com.fenvavo.epk.utils.ScreenshotHelper
import com.fenvavo.epk.utils.ShareSDKUtils
import com.fenvavo.epk.utils.ShareTextUtils
import com.fenvavo.epk.utils.TopicResultCallback
import com.fenvavo.epk.utils.TopicUtils
import com.fenvavo.epk.utils.acp.PermissionRequester
import com.fenvavo.epk.view.MyGridView
import com.fenvavo.epk.view.ProblemDialog
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import com.lihang.ShadowLayout
import com.luck.picture.lib.permissions.RequstPermissDialog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.util.SmartGlideImageLoader

import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap

import logging.Logger2

import com.fenvavo.epk.utils.acp.PermissionCallback
import com.fenvavo.epk.utils.acp.PermissionRequest

import toast.ToastUtils

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import kotlin.jvm.internal.Ref

class NewRunResultActivity : BaseActivity2() {
    /**
     * Created in initMap. setData, the toolbar toggles and the recenter button all go through it,
     * so initMap must run before any of them.
     */
    lateinit var aMapHelper: RouteOverlayManager
    /**
     * Read from the intent. When it is true and TopicUtils already holds a topic, the share paths
     * reuse that topic instead of fetching a new one. goWork copies it into
     * TopicUtils.isTaskShare.
     */
    var isShareTopic = false
    private lateinit var adapter: ResultDataAdapter
    /**
     * Mirrors the value last passed to aMapHelper.setBgLineOverLayVisible. While it is true, the
     * recenter button only shows a toast. setData forces it to true for another user's record and
     * to false for the user's own.
     */
    var resultVisibility = false
    var topicResult: TopicItemBean? = null

    /**
     * Built in setData from the summary's hm and fm values. It is handed to the split adapter only
     * when there is more than one split.
     */
    var detailMarathon: DetailMarathon? = null
    var pendingFlag = false
    var miPac = 0
    /**
     * Pixel width of each run-with column. It stays 0 until tab 1 is selected and the width is
     * measured from layoutCeliang.
     */
    var banpaoItemWith = 0
    /**
     * Snapshot of the summary that goWork serializes with fastjson as the "resultStr" extra for
     * the camera screen.
     */
    var resultDataDb1: ResultDataDb1? = null
    /**
     * Built once in showSharePopupMenu during onCreate. onShare shows it and every sheet button
     * dismisses it, so onShare must not run before onCreate has finished.
     */
    private lateinit var popupWindow: PopupWindow
    private lateinit var popshare: LinearLayout
    private lateinit var popupView: View
    /**
     * Slide-up animation for the share sheet, started by onShare.
     */
    private lateinit var upAnim: TranslateAnimation
    /**
     * True when the current share is the long image. It makes onSharePlatformClicked send the
     * image at changtuPath instead of a web-page card, and shareTongji report record_type "2"
     * instead of "4".
     */
    var changtu = false
    /**
     * Set by initIntent, either from the serialized extra or from the JSON extra. Its rid keys the
     * local database, and its deitalid must be above 0 before a thumbnail or a custom route can be
     * made.
     */
    var recordMini: RecordMini? = null
    private var source = 0
    /**
     * The full record (summary, points, mps) that setData renders. The download path and the
     * upload path each set it before calling setData.
     */
    var ksOldRecord: KSOldRecord? = null
    var userInfo: KSUserInfo? = null
    var unusedFlag = false
    var needThumber = 0
    var groupPosition = 0
    var childPosition = 0
    /**
     * Placeholder until setData formats the summary time. It is also sent along when a screenshot
     * opens SharedRunResultDataActivity.
     */
    var time = "00小时00分00秒"
    var pausetime = "00小时00分00秒"
    var pace = "0分00秒"
    /**
     * Distance as a string through FormatUtils.numberFormat1 with 2. It is shown in tvDist and
     * used in the share title.
     */
    var dist = "0"
    /**
     * The summary's type code. It is matched against the EpkTypeConfig groups to pick the grid
     * items, the header picture and the map controls.
     */
    var type = ""
    /**
     * Backing list of the grid adapter. populateResultItems clears and refills it, then notifies
     * the adapter.
     */
    private var resultItems: MutableList<ResultDataItem> = ArrayList()
    var kmVisibility = true
    var picVisibility = true
    /**
     * Every route point, including zero coordinates and pause markers. setData clears it and
     * rebuilds it off the main thread.
     */
    var pointList: ArrayList<ResultLatLng> = ArrayList()

    /**
     * Route points with both coordinates non-zero. goWork and sharePic project them to screen
     * pixels, splitting them into segments at state-1 points.
     */
    var pixepointlist: MutableList<ResultLatLng> = ArrayList()
    var runTypeStr = ""
    /**
     * Maps each photo marker to its list of local file paths. onMarkerClicked looks a tapped
     * marker up here to open the image viewer.
     */
    var picList: MutableMap<Marker, MutableList<String>> = LinkedHashMap()
    /**
     * Every photo marker added, so that the picture toggle can hide or show them all at once.
     */
    var picMarkerList: MutableList<Marker> = ArrayList()
    /**
     * Name and avatar of the record's owner, filled by setUserData and passed to GuijiActivity.
     */
    var runner: RunInfo.UserBean = RunInfo.UserBean()
    var dbManager: RunDataManager = RunDataManager()
    /**
     * Fills one run-with column per UpBanUserBean. Its data size is also used to divide the
     * measured width into columns.
     */
    var banpaoAdapter: BaseQuickAdapter<UpBanUserBean, BaseViewHolder> = object :
        BaseQuickAdapter<UpBanUserBean, BaseViewHolder>(R.layout.item_banpao_zz, null) {
        @SuppressLint("SetTextI18n")
        override fun convert(
            holder: BaseViewHolder,
            item: UpBanUserBean,
        ) {
            // Each item gets the same width, so the columns split layoutCeliang evenly. Before tab
            // 1 has been selected the width is still 0.
            holder.itemView.layoutParams.width = banpaoItemWith
            holder.setText(R.id.textName, item.nickname)
                .setVisible(R.id.textName, true)
                .setText(R.id.tv2, item.dist.toString() + "")
                .setText(R.id.tv3, DateTimeUtils.formatTime(item.time) + "")
                .setText(R.id.tv4, FormatUtils.paceFormatByTime(item.avg_pace.toDouble()) + "")
                .setText(R.id.tv5, FormatUtils.paceFormatByTime(item.min_pace.toDouble()) + "")
                .setText(R.id.tv6, item.steps.toString() + "")
                .setText(R.id.tv7, item.stride.toString() + "")
                .setText(R.id.tv8, item.stepf.toString() + "")
        }
    }
    /**
     * Problem code read from the summary extra by checkWhite. Any value other than "0" or empty
     * brings up the problem dialog, and fankui sends the current value with its feedback.
     */
    var problem = "0"

    /** The server's tip on the user's last three runs, shown by showInviteTips once an upload is through. */
    var threeStatistical = ""

    /**
     * Gallery path of the last long image. buildImageShareParams and onCreateShowClicked read it.
     */
    var changtuPath = ""

    /**
     * Runs after the user accepts the storage explanation. Only once storage is granted does it
     * explain and request the camera. A denial stops the chain with no message.
     */
    private fun requestStorageThenCamera(activity: NewRunResultActivity) {
        PermissionRequester.getInstance(activity)
            .request(
                PermissionRequest.Builder()
                    .setPermissions("android.permission.WRITE_EXTERNAL_STORAGE")
                    .build(),
                object : PermissionCallback {
                    override fun onGranted() {
                         PopupUtils.showCustom(
                             RequstPermissDialog(
                                 activity,
                                 "开启相机权限",
                                 "使用拍摄照片、录制视频或扫描二维码等功能，需要获取相机权限",
                                 "开启权限"
                             ) {
                                 requestCameraThenWork(activity)
                             }
                         )
                    }

                    override fun onDenied(permissions: List<String>) {
                        // 存储权限被拒绝
                    }
                },
            )
    }

    /**
     * Last step of the permission chain: goWork opens the camera screen only when the camera
     * permission is granted.
     */
    private fun requestCameraThenWork(activity: NewRunResultActivity) {
        PermissionRequester.getInstance(activity)
            .request(
                PermissionRequest.Builder()
                    .setPermissions("android.permission.CAMERA")
                    .build(),
                object : PermissionCallback {
                    override fun onGranted() {
                        activity.goWork()
                    }

                    override fun onDenied(permissions: List<String>) {
                        // 相机权限被拒绝
                    }
                },
            )
    }

    // 头图在上、基础数据图在下拼成一张，基础数据图上移 bleedPad 与头图重叠
    private fun mergeTwoImages(base: Bitmap, headbitmap: Bitmap, bleedPad: Int): Bitmap {
        // Example: a 600 px header, a 1500 px base and a bleedPad of 150 give a bitmap 1950 px
        // high. The base is drawn from y = 450, so its top 150 px cover the header's bottom edge.
        val finalBitmap = Bitmap.createBitmap(
            base.width,
            base.height + headbitmap.height - bleedPad,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(finalBitmap)
        canvas.drawBitmap(headbitmap, 0f, 0f, null)
        canvas.drawBitmap(base, 0f, (headbitmap.height - bleedPad).toFloat(), null)
        canvas.save()
        canvas.restore()
        return finalBitmap
    }

    /**
     * Captures the summary block, adds a header (the indoor header picture, or a map screenshot)
     * and saves the result to the gallery. Then it stores the path in changtuPath and opens the
     * share sheet. For run-with records, the comparison block is appended as well.
     */
    private fun buildLongPicAndShare(b: NewRunResultActivity) {
        val layout = b.findViewById<LinearLayout>(R.id.content2)
        // content2 must already be laid out. createLongPic makes it visible and posts this call,
        // which is why the capture is taken on the next frame.
        val base = ScreenshotHelper.getLinealayoutBitmap(layout)!!
        // On tab 1, content2 was only shown for the capture, so it is hidden again straight away.
        if (b.findViewById<TabLayout>(R.id.toolbar_tab).selectedTabPosition == 1) layout.visibility = View.GONE
        // Indoor types have no map route, so the static header view is captured instead of a map
        // screenshot.
        if ((b.type in EpkTypeConfig.shinei)) {
            val view = b.findViewById<ImageView>(R.id.resultTopBg)
            val headbitmap = ScreenshotHelper.takeScreenShotOfView(view)
            // The base image is moved up by 50 dp so it overlaps the bottom of the header.
            val bleedPad = SizeUtils.dp2px(50f)
            val finalBitmap = mergeTwoImages(base, headbitmap, bleedPad)
            val fileName = System.currentTimeMillis().toString()
            val filFile = ImageUtils.saveBmp2Gallery(b, finalBitmap, fileName)
            b.hideLoading()
            b.findViewById<LinearLayout>(R.id.layoutDibu).visibility = View.VISIBLE
            b.changtuPath = filFile
            b.onShare()
        } else {
            // The map screenshot arrives later through the listener, so saving and sharing happen
            // inside the callback.
            b.findViewById<TextureMapView>(R.id.mapView).map.getMapScreenShot(object : AMap.OnMapScreenShotListener {
                override fun onMapScreenShot(headbitmap: Bitmap, i: Int) {
                    val bleedPad = SizeUtils.dp2px(50f)
                    val finalHeight = base.height + headbitmap.height - bleedPad
                    // layoutBaitou is visible only after checkBanUI got run-with data, so this
                    // branch covers run-with records.
                    if(b.findViewById<LinearLayout>(R.id.layoutBaitou).visibility==View.VISIBLE){
                        // 陪跑：陪跑和跑步基本信息都显示时，把陪跑对比图一起截入
                        if(b.banpaoAdapter.data.isNotEmpty()){
                            // content3 may be hidden on tab 0. It is shown and the drawing is
                            // posted so that the comparison block is measured before it is
                            // captured.
                            b.findViewById<LinearLayout>(R.id.content3).visibility = View.VISIBLE
                            b.findViewById<LinearLayout>(R.id.content3).post {
                                drawLongPicWithCompare(b,finalHeight,base,headbitmap, bleedPad)
                            }
                        }else{
                            val finalBitmap = mergeTwoImages(base, headbitmap, bleedPad)
                            val fileName = System.currentTimeMillis().toString()
                            val filFile = ImageUtils.saveBmp2Gallery(b, finalBitmap, fileName)
                            b.hideLoading()

                            b.changtuPath = filFile
                            b.onShare()
                        }
                    }else{
                        // 个人：跑步基本信息
                        val finalBitmap = mergeTwoImages(base, headbitmap, bleedPad)

                        val fileName = System.currentTimeMillis().toString()
                        val filFile = ImageUtils.saveBmp2Gallery(b, finalBitmap, fileName)
                        b.hideLoading()

                        b.changtuPath = filFile
                        b.onShare()
                    }
                    //显示底部图标
                    b.findViewById<LinearLayout>(R.id.layoutDibu).visibility = View.VISIBLE
                }

                // Only the overload with the status value builds the picture; this one does
                // nothing.
                override fun onMapScreenShot(bitmap: Bitmap) {
                }
            })
        }
    }


    /**
     * Same layout as mergeTwoImages, with the run-with comparison block added under the base. A
     * grey fill shows wherever no bitmap covers the canvas.
     */
    private fun drawLongPicWithCompare(
        b: NewRunResultActivity,
        finalHeight: Int,
        base: Bitmap,
        headbitmap: Bitmap,
        bleedPad: Int
    ) {
        val compareLayout = b.findViewById<LinearLayout>(R.id.content3)
        val compareBitmap  = ScreenshotHelper.getLinealayoutBitmap(compareLayout)

        // On tab 0, content3 was only shown for the capture, so it is hidden again once its bitmap
        // is taken.
        if(b.findViewById<TabLayout>(R.id.toolbar_tab).selectedTabPosition==0){
            b.findViewById<LinearLayout>(R.id.content3).visibility = View.GONE
        }
        val finalBitmap = Bitmap.createBitmap(
            base.width,
            finalHeight +compareBitmap!!.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(finalBitmap)
        // 绘制背景为淡淡的灰色
        canvas.drawColor(Color.parseColor("#F4F5F7"))
        canvas.drawBitmap(headbitmap, 0f, 0f, null)
        canvas.drawBitmap(base, 0f, (headbitmap.height - bleedPad).toFloat(), null)
        // finalHeight already equals headbitmap.height minus bleedPad plus base.height, so the
        // comparison starts exactly where the base ends. For example, 600 - 150 + 1500 gives y =
        // 1950.
        canvas.drawBitmap(compareBitmap, 0f, (headbitmap.height - bleedPad).toFloat()+base.height, null)

        canvas.save()
        canvas.restore()
        val fileName = System.currentTimeMillis().toString()
        val filFile = ImageUtils.saveBmp2Gallery(b, finalBitmap, fileName)
        b.hideLoading()

        b.changtuPath = filFile
        b.onShare()
    }

    /**
     * Projects the filtered route onto screen pixels and builds the thumbnail in the background.
     * The map needs a projection for this, so the call is posted from createThumber and retried
     * when none exists yet.
     */
    private fun createThumberAfterProjection(
        activity: NewRunResultActivity,
        pixepointlist: ArrayList<ResultLatLng>,
        aMap: AMap,
        pointList: List<ResultLatLng>,
    ) {
        val projection = activity.findViewById<TextureMapView>(R.id.mapView).map.projection

        // The projection can still be null before the map is laid out. The whole createThumber
        // check chain then runs again after 500 ms, and keeps doing so while the projection stays
        // null.
        if (projection == null) {
            AppLogger.e("createThumber: map projection is null, retry after delay")
            activity.findViewById<TextureMapView>(R.id.mapView).postDelayed({ retryCreateThumber(activity, aMap, pointList) }, 500)
            return
        }

        val newpie: MutableList<Point> = ArrayList()
        var newpielist: MutableList<MutableList<Point>> = ArrayList()
        // A point with state 1 closes the current segment and is itself dropped. For example,
        // states 0,0,1,0 give the segments [p0,p1] and [p3]. A point with a zero latitude or
        // longitude is skipped without closing a segment.
        for (resultLatLng in pixepointlist) {
            if (resultLatLng.lat == 0.0 || resultLatLng.lng == 0.0) continue
            if (resultLatLng.state == 1) {
                // The segment is copied before clear, so segments already stored keep their
                // points.
                if (!newpie.isEmpty()) newpielist.add(newpie.toMutableList())
                newpie.clear()
                continue
            }
            projection.toScreenLocation(LatLng(resultLatLng.lat, resultLatLng.lng))
                ?.let { newpie.add(it) }
        }
        if (!newpie.isEmpty()) newpielist.add(newpie.toMutableList())
        // Guards the thumbnail code against empty segments. If nothing is left, no thumbnail is
        // made.
        newpielist = newpielist.filter { it.isNotEmpty() }.toMutableList()
        if (newpielist.isEmpty()) {
            AppLogger.e("createThumber: newpielist is empty after filter")
            return
        }
        // The thumbnail is built and stored off the main thread, then sent to the server
        // (CreateThumberTask). recordMini must still be non-null here; createThumber checked that
        // deitalid > 0 before posting.
        activity.doAsync {
            val result = CreateThumberUtils.createThumber(activity, newpielist, 2)
            RunDataManager().updateRunDataPic(activity.recordMini!!.rid.toInt(), result)
            CreateThumberTask(Ref.ObjectRef<List<List<Point>>>().apply { element = newpielist }, activity)(this)
        }
    }

    /**
     * Goes back through createThumber instead of straight to the projection step, so the point and
     * detail-id checks are all repeated on every retry.
     */
    private fun retryCreateThumber(
        activity: NewRunResultActivity,
        aMap: AMap,
        pointList: List<ResultLatLng>,
    ) {
        activity.createThumber(aMap, pointList)
    }

    /**
     * Requires recordMini to be non-null, because the log line uses !!. It then applies the
     * run-with UI from the locally stored data.
     */
    private fun checkBanUiOnMain(
        a: NewRunResultActivity,
        d: BanInfoDataBean?,
    ) {
        AppLogger.e("伴跑查询==2" + a.recordMini!!.rid)
        a.checkBanUI(d)
    }

    /**
     * Builds a web-page card for the platform from dist, time and pace. It requires recordMini and
     * its deitalid to be non-null, because the share path uses !! on the detail id.
     */
    private fun buildTextShareParams(platformName: String): Platform.ShareParams {
        val title = "我用EPK跑了" + dist + "公里"
        val text = "用时：$time" + "\n 配速：" + pace
        val sharePath = "http://share.runshare.example/run_share/" + recordMini?.deitalid!! * 7
        val params = Platform.ShareParams()
        params.title = title
        params.setImageData(BitmapFactory.decodeResource(resources, R.mipmap.shard_run))
        params.text = text
        when (platformName) {
            // QQ takes the link as titleUrl and keeps the default share type. Every other platform
            // gets SHARE_WEBPAGE with url.
            QQ.NAME -> {
                params.titleUrl = sharePath
            }
            else -> {
                params.shareType = Platform.SHARE_WEBPAGE
                params.url = sharePath
                // Weibo's text is replaced by the topic text when a topic has been chosen. The
                // other platforms keep the time and pace text.
                if (platformName == SinaWeibo.NAME) {
                    topicResult?.let {
                        params.text = ShareTextUtils.copyTopicText(it.content, it.topic, SinaWeibo.NAME, it.publicity_url)
                    }
                }
            }
        }
        return params
    }

    /**
     * Shares the saved long image at changtuPath. QQ gets only the path. The other platforms also
     * get SHARE_IMAGE and the topic content as text.
     */
    private fun buildImageShareParams(platformName: String): Platform.ShareParams {
        val params = Platform.ShareParams()
        if (platformName == QQ.NAME) {
            params.imagePath = changtuPath
        } else {
            params.shareType = Platform.SHARE_IMAGE
            params.imagePath = changtuPath
            params.text = topicResult?.content
            when (platformName) {
                SinaWeibo.NAME -> {
                    // With no topic content, Weibo's text falls back to WbKeyHolder.wbKey.
                    if (topicResult?.content.isNullOrEmpty()) {
                        params.text = WbKeyHolder.wbKey
                    } else {
                        topicResult?.let {
                            params.text = ShareTextUtils.copyTopicText(it.content, it.topic, SinaWeibo.NAME, it.publicity_url)
                        }
                    }
                }

            }
        }
        return params
    }

    /**
     * Handles the four platform buttons in the sheet. It closes the sheet, reports the share with
     * a platform code (5 QQ, 2 WeChat, 4 Weibo, 3 for any other id, which is Moments), and passes
     * the topic text to ShareTextUtils.copyTopicText for that platform. Then it sends either the
     * image or the web card through ShareSDK.
     */
    private fun onSharePlatformClicked(view: View) {
        popupWindow.dismiss()
        val platformName =
            when (view.id) {
                R.id.rl_share_qq -> {
                    shareTongji(5)
                    topicResult?.let {
                        ShareTextUtils.copyTopicText(it.content, it.topic, QQ.NAME, it.publicity_url)
                    }
                    QQ.NAME
                }
                R.id.rl_share_wechat -> {
                    shareTongji(2)
                    topicResult?.let {
                        ShareTextUtils.copyTopicText(it.content, it.topic, Wechat.NAME, it.publicity_url)
                    }
                    Wechat.NAME
                }
                R.id.rl_share_weibo -> {
                    shareTongji(4)
                    topicResult?.let {
                        ShareTextUtils.copyTopicText(it.content, it.topic, SinaWeibo.NAME, it.publicity_url)
                    }
                    SinaWeibo.NAME
                }
                else -> {
                    shareTongji(3)
                    topicResult?.let {
                        ShareTextUtils.copyTopicText(it.content, it.topic, WechatMoments.NAME, it.publicity_url)
                    }
                    WechatMoments.NAME
                }
            }

        if (TextUtils.isEmpty(platformName)) return
        ShareSDKUtils.getSharePlatform(this, platformName).let {
            // changtu is set by the share-type choice, so the same buttons send either the long
            // image or the link card.
            if (changtu) {
                it.share(buildImageShareParams(platformName))
            } else {
                it.share(buildTextShareParams(platformName))
            }
        }
    }

    /**
     * Flips picVisibility and applies the new state to every marker in picMarkerList, swapping the
     * icon to match.
     */
    private fun onPicVisibilityClicked(
        a: NewRunResultActivity,
        v: View,
    ) {
        if (a.picVisibility) {
            a.findViewById<ImageView>(R.id.picVisible).setImageResource(R.mipmap.icon_picclose)
            for (picMarker in a.picMarkerList) {
                picMarker.isVisible = false
            }
            a.picVisibility = false
        } else {
            a.findViewById<ImageView>(R.id.picVisible).setImageResource(R.mipmap.icon_picopen)
            for (picMarker in a.picMarkerList) {
                picMarker.isVisible = true
            }
            a.picVisibility = true
        }
    }

    /**
     * Opens the track playback screen. It passes the record, the start-time text shown on screen,
     * the type label and the owner's profile.
     */
    private fun onGuijiClicked(
        a: NewRunResultActivity,
        v: View,
    ) {
        AnalyticsUtils.upLoadEvent("0003")
        val intent = Intent(a, GuijiActivity::class.java)
        intent.putExtra("recordMini", a.recordMini)
        intent.putExtra("runStartTime", a.findViewById<TextView>(R.id.runStartTime).text.toString())
        intent.putExtra("tyRuntype", a.runTypeStr)
        intent.putExtra("runner", a.runner)
        a.startActivity(intent)
    }

    /**
     * Single debounced handler for the header buttons, matched by view identity.
     */
    private fun onToolbarClicked(a: NewRunResultActivity, v: View) {
        when {
            v == a.findViewById<TextView>(R.id.tvFankui) -> {
                a.fankui()
            }

            // Both the back item in the white run-with header and the back icon over the map close
            // the screen.
            v === a.findViewById<LinearLayout>(R.id.lv_back) || v === a.findViewById<ImageView>(R.id.layoutBack) -> {
                a.finish()
            }

            v === a.findViewById<ImageView>(R.id.kmVisibleRoute) -> {
                // A custom route needs the server detail id. Before the record is uploaded (the id
                // is null or 0), only a toast asking to upload first is shown.
                if (a.recordMini?.deitalid != null && a.recordMini?.deitalid!! > 0) {
                    val intent = Intent(a, CreateRouteActivity::class.java)
                    intent.putExtra("detailid", a.recordMini?.deitalid?.toString())
                    a.startActivity(intent)
                } else {
                    ToastUtils.show("请先上传运动记录")
                }
            }

            v === a.findViewById<ImageView>(R.id.resultReset) -> {
                // Recentering only works while the background overlay is off; otherwise a toast
                // asks the user to make the map background visible first.
                if (!a.resultVisibility) {
                    a.aMapHelper.moveToCenter3()
                } else {
                    ToastUtils.show("请先让地图背景可见")
                }
            }

            v === a.findViewById<ImageView>(R.id.kmVisible) -> {
                // The new state is passed before the field is flipped, so the helper receives the
                // value the field ends up holding.
                a.aMapHelper.setRoadSignVisible(!a.kmVisibility)
                a.kmVisibility = !a.kmVisibility
                if (a.kmVisibility) {
                    a.findViewById<ImageView>(R.id.kmVisible).setImageResource(R.drawable.show_km)
                } else {
                    a.findViewById<ImageView>(R.id.kmVisible).setImageResource(R.drawable.hide_km)
                }
            }

            v === a.findViewById<ImageView>(R.id.resultVisible) -> {
                // Same order as the km toggle. After the flip, resultVisibility true means the
                // overlay is on and the hide_map icon is showing.
                a.aMapHelper.setBgLineOverLayVisible(!a.resultVisibility)
                a.resultVisibility = !a.resultVisibility
                if (!a.resultVisibility) {
                    a.findViewById<ImageView>(R.id.resultVisible).setImageResource(R.drawable.show_map)
                } else {
                    a.findViewById<ImageView>(R.id.resultVisible).setImageResource(R.drawable.hide_map)
                }
            }

            // Both share entry points open NewShareDialog, and the chosen type goes to
            // onShareTypeSelected.
            v === a.findViewById<LinearLayout>(R.id.lv_setting) || v === a.findViewById<ImageView>(R.id.layoutShre) -> {
                XPopup
                    .Builder(a)
                    .asCustom(
                        NewShareDialog(a) {
                            onShareTypeSelected(a, it)
                        },
                    ).show()
            }
        }
    }

    /**
     * 1 shares a picture through sharePic, 2 builds the long image, 3 opens the camera after the
     * permission checks, and 4 shows the link-share sheet. Types 1, 2 and 4 first need a topic:
     * the activity reuses TopicUtils.topicItemBean when isShareTopic is set, and otherwise fetches
     * one and carries on in the callback.
     */
    private fun onShareTypeSelected(
        a: NewRunResultActivity,
        it: Int,
    ) {
        when (it) {
            1 -> {
                if (a.isShareTopic && TopicUtils.topicItemBean != null) {
                    a.topicResult = TopicUtils.topicItemBean
                    a.sharePic()
                } else {
                    // The callback is held in TopicUtils' static topicResult, which onDestroy
                    // clears so that it cannot reach this activity afterwards.
                    TopicUtils.getTopic(a)
                    TopicUtils.topicResult =
                        TopicResultCallback {
                            a.topicResult = it
                            a.sharePic()
                        }
                }
            }
            2 -> {
                if (a.isShareTopic && TopicUtils.topicItemBean != null) {
                    a.topicResult = TopicUtils.topicItemBean
                    a.changtu = true
                    a.createLongPic()
                } else {
                    TopicUtils.getTopic(a)
                    TopicUtils.topicResult =
                        TopicResultCallback {
                            a.topicResult = it
                            a.changtu = true
                            a.createLongPic()
                        }
                }
            }
            // The camera path needs no topic. It starts the storage and camera permission chain,
            // which ends in goWork.
            3 -> {
                a.checkPermissions1()
            }
            4 -> {
                if (a.isShareTopic && TopicUtils.topicItemBean != null) {
                    a.topicResult = TopicUtils.topicItemBean
                    a.changtu = false
                    a.onShare()
                } else {
                    TopicUtils.getTopic(a)
                    TopicUtils.topicResult =
                        TopicResultCallback {
                            a.topicResult = it
                            a.changtu = false
                            a.onShare()
                        }
                }
            }
        }
    }

    /**
     * Opens an image viewer over the photos stored for the tapped marker, with the save button
     * hidden. Returning true marks the click as handled.
     */
    private fun onMarkerClicked(
        a: NewRunResultActivity,
        marker: Marker,
    ): Boolean {
        AnalyticsUtils.upLoadEvent("0007")

        val popupView = XPopup.Builder(a).asImageViewer(null, 0, a.picList[marker] as List<Any>?, null, SmartGlideImageLoader())
        popupView.isShowSaveButton(false)
        popupView.show()
        return true
    }

    private fun updateSummaryUi(summary: Summary) {
        // The stride comes from dist in km over steps. For example, 5.0 km and 6250 steps give
        // 5000 / 6250 = 0.8 before formatting. With 0 steps the value is "0".
        val paceSteps = if (summary.steps > 0) (summary.dist * 1000 / summary.steps).toString() else 0.toString()
        val fmpaceSteps = FormatUtils.numberFormat1(paceSteps, 2)
        findViewById<NoTopBottomSpaceTextView>(R.id.tvDist).typeface = FontUtils.getDINCond(this)
        findViewById<NoTopBottomSpaceTextView>(R.id.tvDist).text = dist
        val a = this
        // Posted so that the grid is attached before its adapter is told the data changed.
        findViewById<MyGridView>(R.id.resultGridView).post {
            populateResultItems(a, summary, fmpaceSteps)
        }
    }

    /**
     * Refills the six grid cells according to the type group. Running, indoor running, trail
     * running or walking, and cycling each get their own labels and values. A type in no group
     * leaves the grid empty.
     */
    private fun populateResultItems(
        a: NewRunResultActivity,
        result: Summary,
        fmpaceSteps: String,
    ) {
        a.resultItems.clear()
        AppLogger.e("运动类型" + result.type)
        if (result.type in EpkTypeConfig.huwai) {
            a.resultItems.add(ResultDataItem("时长", a.time))
            a.resultItems.add(ResultDataItem("配速", FormatUtils.paceFormatByTime(result.pace.toDouble())))
            a.resultItems.add(ResultDataItem("消耗", FormatUtils.numberFormat(result.energy, 1)))
            a.resultItems.add(ResultDataItem("步数", result.steps.toString() + ""))
            a.resultItems.add(ResultDataItem("步幅(米)", fmpaceSteps))
            a.resultItems.add(ResultDataItem("步频(步/分钟)", result.stepf.toString() + ""))
        } else if (result.type in EpkTypeConfig.shinei) {
            a.resultItems.add(ResultDataItem("时长", a.time))
            a.resultItems.add(ResultDataItem("配速", FormatUtils.paceFormatByTime(result.pace.toDouble())))
            a.resultItems.add(ResultDataItem("消耗", FormatUtils.numberFormat(result.energy, 1)))
            a.resultItems.add(ResultDataItem("步数", result.steps.toString() + ""))
            a.resultItems.add(ResultDataItem("步幅(米)", fmpaceSteps))
            a.resultItems.add(ResultDataItem("步频(步/分钟)", result.stepf.toString() + ""))
        } else if (result.type in EpkTypeConfig.yueYe || result.type in EpkTypeConfig.tubu) {
            a.resultItems.add(ResultDataItem("时长", a.time))
            a.resultItems.add(ResultDataItem("配速", FormatUtils.paceFormatByTime(result.pace.toDouble())))
            a.resultItems.add(ResultDataItem("消耗", FormatUtils.numberFormat(result.energy, 1)))
            a.resultItems.add(ResultDataItem("步数", result.steps.toString() + ""))
            a.resultItems.add(ResultDataItem("最高海拔", result.mostClimb.toInt().toString() +""))
            a.resultItems.add(ResultDataItem("累计爬升", result.climb.toInt().toString() + ""))
        } else if (result.type in EpkTypeConfig.qixing) {
            a.resultItems.add(ResultDataItem("时长", a.time))
            // Cycling shows average speed as dist times 3600 over time. For example, 20 km over
            // 3600 s gives 20.00.
            a.resultItems.add(ResultDataItem("平均时速", FormatUtils.numberFormat(result.dist * 3600 / result.time, 2)))
            a.resultItems.add(ResultDataItem("最快时速", FormatUtils.numberFormat(result.maxsp, 2)))
            a.resultItems.add(ResultDataItem("消耗", FormatUtils.numberFormat(result.energy, 1)))
            a.resultItems.add(ResultDataItem("最高海拔", result.mostClimb.toInt().toString() + ""))
            a.resultItems.add(ResultDataItem("累计爬升", result.climb.toInt().toString() + ""))
        }
        a.adapter.notifyDataSetChanged()
        // The start date is written here as well as in setData, because this runs on the posted
        // frame.
        a.findViewById<TextView>(R.id.runStartTime).text = result.date
    }

    /**
     * Shows the back-to-top button once the scroll offset reaches h, which onCreate sets to half
     * the screen height, and hides it again below that.
     */
    private fun onNestedScrollChanged(
        a: NewRunResultActivity,
        h: Int,
    ) {
        if (a.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollY >= h) {
            a.findViewById<ImageView>(R.id.goTop).visibility = View.VISIBLE
        } else {
            a.findViewById<ImageView>(R.id.goTop).visibility = View.GONE
        }
    }

    private fun scrollToTop(
        a: NewRunResultActivity,
        v: View,
    ) {
        a.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(0, 0)
    }

    /**
     * Sends a feedback report for this record. The log file and an empty zip file named after the
     * user's ksid and the current time are prepared off the main thread. The upload itself is then
     * handed to FeedbackUploadTask on the main thread.
     */
    private fun submitRecordFeedback(
        rid: Long?,
        problem: String,
        detailId: Long?,
        text: String?,
        type: String,
    ) {
        showLoading()
        // The file setup runs off the main thread.
        doAsync {
            // getExternalFilesDir can return null when external storage is not available, and the
            // !! then throws inside the background block.
            val path1 = getExternalFilesDir(null)!!.path + "/epk/log.log"
            val logFile = File(path1)
            // Creates the parent folder and an empty log file when they are missing.
            FileUtils.createOrExistsFile(logFile)
            val path2 = getExternalFilesDir(null)!!.path + "/epk/" + EpkApp.get().userInfo.ksid + "_" + System.currentTimeMillis() + ".zip"
            val zipFile = File(path2)
            if (!zipFile.exists()) {
                zipFile.createNewFile()
            }
            uiThread {
                // The Ref starts at "0" and is passed in a holder so that FeedbackUploadTask can
                // change it.
                FeedbackUploadTask(logFile, zipFile, rid, detailId, Ref.ObjectRef<String>().apply { element = "0" }, text.orEmpty(), problem, type, this@NewRunResultActivity)(this@NewRunResultActivity)
            }
        }
    }

    /**
     * Forwards to onSharePlatformClicked, which works out the platform from the clicked view's id.
     */
    private fun onShareQqClicked(
        a: NewRunResultActivity,
        v: View,
    ) {
        a.onSharePlatformClicked(v)
    }

    private fun onShareWechatClicked(
        a: NewRunResultActivity,
        v: View,
    ) {
        a.onSharePlatformClicked(v)
    }

    private fun onShareWeiboClicked(
        a: NewRunResultActivity,
        v: View,
    ) {
        a.onSharePlatformClicked(v)
    }

    private fun onShareMomentsClicked(
        a: NewRunResultActivity,
        v: View,
    ) {
        a.onSharePlatformClicked(v)
    }

    /**
     * Closes the sheet without sharing.
     */
    private fun onShareCancelClicked(
        a: NewRunResultActivity,
        v: View,
    ) {
        a.popupWindow.dismiss()
    }

    /**
     * Opens the post-creation screen with the long-image path, the detail id times 7 as a string,
     * and fixed team and thanks values. For a link share it also adds the share path, either
     * appended to the topic's publicity_url or, when there is no topic, as shareUrl.
     */
    private fun onCreateShowClicked(
        a: NewRunResultActivity,
        v: View,
    ) {
        a.popupWindow.dismiss()
        a.shareTongji(1)
        val intent = Intent(a, OnCreatShowActivity::class.java)
        intent.putExtra("path", a.changtuPath)
        // When recordMini or its detail id is null, the extra is the string "null".
        intent.putExtra("detail_id", (a.recordMini?.deitalid?.times(7)).toString())
        intent.putExtra("team_id", "-1")
        intent.putExtra("team_name", "")
        intent.putExtra("uid", "")
        intent.putExtra("is_thank", "0")
        if (!a.changtu) {
            val sharePath = "http://share.runshare.example/run_share/" + a.recordMini?.deitalid!! * 7
            // This changes the shared topic object itself, so every click on a link share appends
            // the path once more.
            a.topicResult?.publicity_url = a.topicResult?.publicity_url + "\n" + sharePath
            if (a.topicResult == null) intent.putExtra("shareUrl", sharePath)
        }
        intent.putExtra("topicItem", a.topicResult)
        a.startActivity(intent)
    }

    private fun onPopupDismissClicked(
        a: NewRunResultActivity,
        v: View,
    ) {
        a.popupWindow.dismiss()
    }

    /**
     * Inflates the share sheet once and wires its buttons, for onShare to show later.
     */
    private fun showSharePopupMenu() {
        val layoutInflater = LayoutInflater.from(this)
        popupView = layoutInflater.inflate(R.layout.popupwindow_share, null, true)
        // Full-screen and focusable. A tap on the root outside the sheet
        // dismisses it.
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popshare = popupView.findViewById(R.id.popup_share)
        // The sheet starts 90 dp lower and slides up over 300 ms. fillAfter keeps it at its final
        // position.
        val animationDistance = DensityUtils.dip2px(this, 90f)
        upAnim = TranslateAnimation(0f, 0f, animationDistance.toFloat(), 0f)
        upAnim.fillAfter = true
        upAnim.duration = 300
        // The create-post and Weibo entries are made visible here, whatever the layout defaults
        // are.
        popupView.findViewById<View>(R.id.rl_share_showFiled).visibility = View.VISIBLE
        popupView.findViewById<View>(R.id.rl_share_weibo).visibility = View.VISIBLE
        val a = this
        popupView.findViewById<View>(R.id.rl_share_qq).setOnClickListener { v -> onShareQqClicked(a, v) }
        popupView.findViewById<View>(R.id.rl_share_wechat).setOnClickListener { v -> onShareWechatClicked(a, v) }
        popupView.findViewById<View>(R.id.rl_share_weibo).setOnClickListener { v -> onShareWeiboClicked(a, v) }
        popupView.findViewById<View>(R.id.rl_share_wechat_moments).setOnClickListener { v -> onShareMomentsClicked(a, v) }
        popupView.findViewById<View>(R.id.share_cancel).setOnClickListener { v -> onShareCancelClicked(a, v) }
        popupView.findViewById<View>(R.id.rl_share_showFiled).setOnClickListener { v -> onCreateShowClicked(a, v) }
        // popup_root fills the window, so a tap outside the inner sheet lands here and dismisses
        // it.
        popupView.findViewById<RelativeLayout>(R.id.popup_root).setOnClickListener { v -> onPopupDismissClicked(a, v) }
    }

    /**
     * Adds one map marker for a track point that has photos. The marker shows the photo count, and
     * only photos still on disk are listed.
     */
    fun addpicMarker(point: com.fenvavo.epk.bean.Point) {
        val contentview = LayoutInflater.from(this).inflate(R.layout.marker_pic_view, null)

        val picnums = contentview.findViewById<TextView>(R.id.picnums)
        val imgs = point.photo
        // Spaces are removed before splitting, so "a.jpg, b.jpg" gives ["a.jpg","b.jpg"].
        val picarray = imgs.replace(" ", "").split(",").toTypedArray()

        val picList: MutableList<String> = java.util.ArrayList()
        for (s in picarray) {
            if (FileUtils.isFileExists(s.trim { it <= ' ' })) {
                picList.add(s.trim { it <= ' ' })
            } else {
                AppLogger.e("文件路径==$s")
            }
        }
        // If none of the files exist, no marker is added and the picture toggle stays as it was.
        if (picList.isEmpty())
            return
        picnums.text = picList.size.toString() + ""
        // The anchor is at the bottom centre, so the pin's tip sits on the point.
        val marker = findViewById<TextureMapView>(R.id.mapView).map.addMarker(
            MarkerOptions()
                .position(LatLng(point.lat, point.lng))
                .icon(BitmapDescriptorFactory.fromView(contentview))
                .anchor(0.5f, 1f),
        )
        picMarkerList.add(marker)
        this.picList[marker] = picList
        // The picture toggle appears only for types that have a map route; indoor types keep it
        // hidden.
        if (!(type in EpkTypeConfig.shinei)) {
            findViewById<ImageView>(R.id.picVisible).visibility = View.VISIBLE
        }
    }

    /**
     * When the saved run-with entry in SP ("banpanBean") belongs to this record's rid, it builds a
     * comparison row for each group member and the user's own row, saves them locally and uploads
     * the group rows. It then reloads the run-with data through getBanpaoData. When SP holds
     * nothing, it goes straight to getBanpaoData.
     */
    fun checkAndUpBanpao(detail_id: String) {
        val jsonBanpanBean = SPStaticUtils.getString("banpanBean")
        AppLogger.e("伴跑查询" + jsonBanpanBean)
        if (jsonBanpanBean != null && !jsonBanpanBean.isEmpty()) {
            val banpanBean = GsonUtils.fromJson(jsonBanpanBean, RunPBbEAN::class.java)
            // When the stored rid belongs to another record, nothing is uploaded and getBanpaoData
            // is not called from here.
            if (banpanBean.rid == recordMini!!.rid) {
                AppLogger.e("伴跑查询rid" + recordMini!!.rid)
                val obj = ApiManager.getJsonObj("runWith.uplaodRunWithRecord")
                obj.put("detail_id", detail_id)
                obj.put("pb_id", banpanBean.id)
                val banPaoList = ArrayList<UpBanUserBean>()
                // Requires ksOldRecord and its summary; the !! throws if they are not loaded.
                val summary = ksOldRecord?.summary!!
                val banpaoGroupItem = banpanBean.banGroupItem
                // Each member row is derived from this run's time. For example, a time of 1800 and
                // an avg_pace of 360 give a dist of 5.0. A stepf of 180 gives steps = 1800 × 180 /
                // 60 = 5400, and the stride is 5000 / 5400 = 0.93.
                for (userBean in banpaoGroupItem.group_list) {
                    val upBanUserBean = UpBanUserBean()
                    upBanUserBean.user_id = userBean.user_id
                    upBanUserBean.time = summary.time
                    upBanUserBean.nickname = userBean.nickname
                    upBanUserBean.dist = ArithUtils.div(summary.time.toDouble(), userBean.avg_pace.toDouble(), 2)
                    upBanUserBean.avg_pace = userBean.avg_pace
                    upBanUserBean.min_pace = userBean.min_pace
                    upBanUserBean.steps = summary.time * userBean.stepf / 60
                    upBanUserBean.stride = ArithUtils.div(upBanUserBean.dist * 1000, upBanUserBean.steps.toDouble(), 2)
                    upBanUserBean.stepf = userBean.stepf
                    upBanUserBean.data_type = userBean.dist_type
                    banPaoList.add(upBanUserBean)
                }
                AppLogger.e("上传伴跑list$banPaoList")
                // The gzip payload is built at this point, before the user's own row is inserted.
                // The request therefore carries only the group rows, while the local save below
                // holds both.
                obj.put("data", ApiManager.compressByGzip2(banPaoList))
                val summary1 = ksOldRecord?.summary
                if (summary1 != null) {
                    val upBanUserBean = UpBanUserBean()
                    upBanUserBean.user_id = ApiManager.getInstance().ksid
                    upBanUserBean.time = summary1.time
                    upBanUserBean.nickname = userInfo?.nickname
                    upBanUserBean.dist = FormatUtils.numberFormat1(summary1.dist.toString() + "", 2).toDouble()
                    upBanUserBean.avg_pace = summary1.pace.toString()
                    // The fastest split's pace (the summary's without splits), at least 10, as 最快配速 shows it.
                    val splits = ksOldRecord?.mps.orEmpty()
                    // Example: split paces 320, 300 and 310 give 300, and maxOf then enforces the
                    // floor of 10.
                    val fastest = if (splits.isEmpty()) summary1.pace else splits.fold(0) { m, p -> if (m <= 0 || p.pace < m) p.pace else m }
                    upBanUserBean.min_pace = maxOf(fastest, 10).toString()
                    upBanUserBean.steps = summary1.steps
                    val strideKilemeter = if (summary1.steps > 0) (summary1.dist * 1000 / summary1.steps).toString() else 0.toString()
                    val stridesteps = FormatUtils.numberFormat1(strideKilemeter, 2)
                    upBanUserBean.stride = stridesteps.toDouble()
                    upBanUserBean.stepf = summary1.stepf
                    upBanUserBean.data_type = "0"
                    // The user's own row goes first, so the local list starts with the current
                    // runner.
                    banPaoList.add(0, upBanUserBean)
                }
                dbManager.saveBanUserListInfo(recordMini!!.rid, detail_id, banpanBean.id, banPaoList)

                // With no detail id, the upload is skipped and the locally saved list is shown
                // straight away.
                if (detail_id.isNotEmpty()) {
                    ApiManager.getInstance().getInfoJson(obj).subscribe(object : BaseNetSubscriber<JSONObject>(this) {
                        override fun onNext(jsonObject: JSONObject) {
                            super.onNext(jsonObject)
                            getBanpaoData()
                        }
                    })
                }else{
                    getBanpaoData()
                }
            }
        }else{
            getBanpaoData()
        }
    }

    /**
     * With run-with data, it switches to the white run-with header and hides the icons over the
     * map. It then fills the comparison columns and the five bar charts from listJson. With null,
     * the run-with block is simply hidden.
     */
    fun checkBanUI(d: BanInfoDataBean?) {
        if (d != null) {
            ImmersionBar.with(this).fitsSystemWindows(true)
                .autoDarkModeEnable(true)
                .statusBarColor(R.color.white)
                .init()
            findViewById<LinearLayout>(R.id.layoutBaitou).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.layoutBack).visibility = View.GONE
            findViewById<ImageView>(R.id.layoutShre).visibility = View.GONE

            // A null or empty parse result leaves items empty, so the adapter and the charts are
            // cleared rather than left with old data.
            val banpaoGroupList = GsonUtils.fromJson<List<UpBanUserBean>>(d.listJson, GsonUtils.getListType(UpBanUserBean::class.java))
            findViewById<RecyclerView>(R.id.recyclerViewBanpao).adapter = banpaoAdapter
            val items = ArrayList<UpBanUserBean>()
            if(banpaoGroupList!=null &&banpaoGroupList.isNotEmpty()){
                items.addAll(banpaoGroupList)
            }
            banpaoAdapter.setList(items)
            BarChartHelper.setAxiBanpao(findViewById<BarChart>(R.id.zhuLicheng), items)
            BarChartHelper.setAxiBanpao2(findViewById<BarChart>(R.id.shuBushu), items)
            BarChartHelper.setAxiPeisu(findViewById<BarChart>(R.id.zhuPeisu), items)
            BarChartHelper.setAxiBufu(findViewById<BarChart>(R.id.zhuBufu), items)
            BarChartHelper.setAxiBupin(findViewById<BarChart>(R.id.zhuBuPin), items)
        } else {
            findViewById<LinearLayout>(R.id.layoutBaitou).visibility = View.GONE
        }
    }

    /**
     * When both permissions are already granted, goWork runs at once. Otherwise an explanation
     * dialog is shown first for storage, then camera, and the request chain starts after the user
     * accepts.
     */
    fun checkPermissions1() {
        val permission = PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")
        val permissionCamera = PermissionUtils.isGranted("android.permission.CAMERA")
        if (permission && permissionCamera) {
            goWork()
            return
        }

        // 依次申请存储权限和相机权限
        if (!permission) {
            val a = this

            PopupUtils.showCustom(
                RequstPermissDialog(
                    this,
                    "开启存储权限",
                    "为了存储拍摄的照片或视频或更换头像设置，需要获取存储权限来访问你的相册",
                    "开启权限"
                ) {
                    requestStorageThenCamera(a)
                }
            )
        } else if (!permissionCamera) {
            val a = this

            PopupUtils.showCustom(
                RequstPermissDialog(
                    this,
                    "开启相机权限",
                    "使用拍摄照片、录制视频或扫描二维码等功能，需要获取相机权限",
                    "开启权限"
                ) {
                    requestCameraThenWork(a)
                }
            )
        }
    }

    /**
     * Runs only when b is false. It reads the problem code from the summary's JSON extra and, when
     * the code is set and is not "0", asks the user for feedback, which is sent with type "1".
     */
    fun checkWhite(b: Boolean) {
        if (!b) {
            val summary = ksOldRecord?.summary
            if (summary != null) {
                // problem keeps its previous value when extra is empty or has no problem key.
                if (summary.extra != null && summary.extra != "") {
                    val summaryExtra: SummaryExtra = Gson().fromJson(summary.extra, object : TypeToken<SummaryExtra?>() {}.type)
                    if (summaryExtra.problem != null) {
                        problem = Gson().fromJson<SummaryExtra>(summary.extra, object : TypeToken<SummaryExtra?>() {}.type).problem
                    }
                }
                if (!problem.isEmpty() && problem != "0") {

                    val dialog = ProblemDialog(this)
                    dialog.setOnSelectListener(object : ProblemDialog.FeedbackListener {
                        override fun feedback(text: String?) {
                            submitRecordFeedback(recordMini?.rid, problem, recordMini?.deitalid, text, "1")
                        }
                    })
                    dialog.show()
                    dialog.setContext(getString(com.fenvavo.epk.R.string.run_problem_feedback_tip), "1")
                }
            }
        }
    }

    /**
     * Shows a loading message and lays out the summary block, then posts the capture so that it
     * sees the new layout.
     */
    fun createLongPic() {
        showLoading("正在生成长图")
        // The bottom bar is hidden during the capture; buildLongPicAndShare shows it again
        // afterwards.
        findViewById<LinearLayout>(R.id.layoutDibu).visibility = View.GONE
        // The long image starts with the summary block, so it is laid out on either tab.
        findViewById<LinearLayout>(R.id.content2).visibility = View.VISIBLE
        val b = this
        val bottomLayout = findViewById<LinearLayout>(R.id.layoutDibu)
        bottomLayout.post { buildLongPicAndShare(b) }
    }

    /**
     * Checks that a thumbnail can be made: there must be points, a detail id above 0 and a map. It
     * then filters out zero coordinates and posts the projection step onto the map view.
     */
    fun createThumber(
        aMap: AMap,
        pointList: List<ResultLatLng>,
    ) {
        if (pointList.isEmpty()) {
            AppLogger.e("createThumber: pointList is empty")
            return
        }
        // The thumbnail is stored against the server record, so a record that is not uploaded yet
        // (id null or 0) gets none.
        if (recordMini?.deitalid == null || recordMini?.deitalid!! <= 0) {
            AppLogger.e("createThumber: deitalid is null or <= 0, deitalid=${recordMini?.deitalid}")
            return
        }

        val a = this
        if (findViewById<TextureMapView>(R.id.mapView)?.map == null) {
            AppLogger.e("createThumber: mapView.map is null")
            return
        }

        // Zero coordinates are dropped here, but the state-1 pause markers are kept, because the
        // projection step splits segments at them.
        val pixepointlist: ArrayList<ResultLatLng> = java.util.ArrayList()
        for (i in pointList) {
            if (i.lat == 0.0 || i.lng == 0.0) continue
            pixepointlist.add(i)
        }
        if (pixepointlist.isEmpty()) {
            AppLogger.e("createThumber: pixepointlist is empty after filter")
            return
        }

        // View.post runs the step on the main thread, which lets setData call this from its
        // background block.
        findViewById<TextureMapView>(R.id.mapView).post {
            createThumberAfterProjection(a, pixepointlist, aMap, pointList)
        }
    }

    /**
     * Fetches the record by detail id off the main thread and turns it into a KSOldRecord. On the
     * main thread it then calls setData and getBanpaoData. b shows the playback button. When the
     * fetch fails, it shows a toast and closes the screen.
     */
    fun downloadRunnerRecord(b: Boolean = false) {
        val detailid = recordMini?.deitalid
        showLoading()

        doAsync {
            val jsonRunInfo = ApiManager.getInstance().getRunData(detailid?.toString())
            if (!jsonRunInfo.isNullOrEmpty()) {
                val runinfo = GsonUtils.fromJson(jsonRunInfo, RunInfo::class.java)
                val record = KSOldRecord()
                val summary = Summary()
                summary.date = runinfo.date
                summary.steps = runinfo.steps
                summary.time = runinfo.time
                summary.dist = runinfo.dist
                summary.dur = runinfo.dur
                summary.stepf = runinfo.stepf
                summary.climb = runinfo.climb
                summary.descend = runinfo.descend
                summary.maxsp = runinfo.maxsp
                summary.minsp = runinfo.minsp
                summary.mostClimb = runinfo.mostClimb
                summary.type = runinfo.type
                summary.sp = runinfo.sp
                summary.pace = runinfo.pace
                summary.energy = runinfo.energy
                summary.time_pause = runinfo.time_pause
                val pointList = ArrayList<com.fenvavo.epk.bean.Point>()

                val stepsList = runinfo.stepList.split(",").toTypedArray()
                // One point is made per stepList entry except the last. For example, "a,b,c" gives
                // 2 points. Each takes its coordinates from mps at the same index while mps is
                // long enough, and keeps the default coordinates otherwise.
                for (k in 0 until stepsList.size - 1) {
                    val p = com.fenvavo.epk.bean.Point()
                    val mps = runinfo.mps
                    if (mps != null && mps.size > k) {
                        p.lat = mps[k].lat
                        p.lng = mps[k].lng
                    }
                    p.time = 3f
                    // Every point gets state 2, so these points never contain the state-1 break
                    // that splits thumbnail segments.
                    p.state = 2
                    pointList.add(p)
                    p.presp = runinfo.pace.toFloat() // 配速
                }
                record.summary = summary
                record.points = pointList
                record.mps = runinfo.mps

                // The record is set on the main thread before setData reads it.
                uiThread {
                    hideLoading()
                    ksOldRecord = record
                    setData()
                    getBanpaoData()
                    if (b) {
                        findViewById<TextView>(R.id.ivBofang).visibility = View.VISIBLE
                    }
                }
            } else {
                uiThread {
                    ToastUtils.show("数据加载失败，请重试")
                    hideLoading()
                    finish()
                }
            }
        }
    }

    /**
     * Shows UpErroDialog as an XPopup custom view.
     */
    fun errTips() {
        val dialog = UpErroDialog(this)
        XPopup.Builder(this).asCustom(dialog).show()
    }

    /** Shows the server's tip on the user's last three runs (threeStatistical); nothing when it is empty. */
    fun showInviteTips() {
        if (threeStatistical.isNotEmpty()) {
            androidx.appcompat.app.AlertDialog.Builder(this).setMessage(threeStatistical).setPositiveButton("知道了", null).show()
        }
    }

    /**
     * Lets the user report a problem at any time. The feedback goes out with type "2" and the
     * current problem code, which stays "0" unless checkWhite read another value.
     */
    fun fankui() {
        val dialog = ProblemDialog(this)
        dialog.setOnSelectListener(object : ProblemDialog.FeedbackListener {
            override fun feedback(text: String?) {
                submitRecordFeedback(recordMini?.rid, problem, recordMini?.deitalid, text, "2")
            }
        })
        dialog.show()
        dialog.setContext(getString(com.fenvavo.epk.R.string.run_problem_feedback_tip1), "2")
    }

    /**
     * Picks the run-with data to show. It first loads the local copy by detail id, or by rid when
     * the id is 0 or missing. When the detail id is above 0, it asks the server and prefers that
     * answer. Synchronized because both the download path and the upload path can call it.
     */
    @Synchronized
    fun getBanpaoData() {
        val e = recordMini?.deitalid
        var d: BanInfoDataBean? = if (e != null) {
            if (e != 0L) {
                dbManager.getBanInfoWithDetails(e.toString())
            } else {
                dbManager.getBanInfoWithRid(recordMini?.rid)
            }
        } else {
            dbManager.getBanInfoWithRid(recordMini?.rid)
        }
        // Only a positive detail id is sent to the server. A negative id stays with the local
        // lookup by that id.
        if (e != null && e > 0) {
            val obj = ApiManager.getJsonObj("runWith.getRunWithDetail")
            obj.put("detail_id", recordMini?.deitalid)
            ApiManager.getInstance().getInfoList(obj).subscribe(object : BaseNetSubscriber<JsonObject>(this) {
                // A network error falls back to the local copy, which may be null, in which case
                // the run-with block is hidden.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    checkBanUI(d)
                }

                override fun onNext(jsonObject: JsonObject?) {
                    super.onNext(jsonObject)
                    try {
                        val code = jsonObject?.get("code")
                        // Only code 0 replaces d. Any other code, or a parse error caught below,
                        // leaves the local copy in place.
                        if (code != null && code.asInt == 0) {
                            val banInfo = jsonObject.getAsJsonArray("info")
                            val banpaoGroupList = GsonUtils.fromJson<List<UpBanUserBean>>(banInfo.toString(), GsonUtils.getListType(UpBanUserBean::class.java))
                            val banpaoBanBean = BanInfoDataBean()
                            // The server copy is saved with rid -1 and an empty pb id, keyed only
                            // by the detail id.
                            banpaoBanBean.setRid(-1L)
                            banpaoBanBean.setDetailid(e.toString())
                            banpaoBanBean.listJson = GsonUtils.toJson(banpaoGroupList)
                            d = banpaoBanBean
                            dbManager.saveBanUserListInfo(-1L, e.toString(), "", banpaoGroupList)
                        }
                    } catch (ex: Exception) {
                        AppLogger.e("伴跑解析" + ex.message)
                    }
                    checkBanUI(d)
                }
            })
        } else {
            // The local-only path still applies the UI on the main thread, because this can be
            // called from a background callback.
            val a = this
            runOnUiThread { checkBanUiOnMain(a, d) }
        }
    }

    /**
     * Asks the server for newly earned medals. A non-empty list opens RunResultEndActivity with
     * the list as fastjson JSON; an empty list does nothing.
     */
    fun getOpenWindowStatus() {
        ApiManager.getInstance()
            .openWindowStatus
            .subscribe(object : ProgressNetSubscriber<JsonArray>(this) {
                override fun onNext(jsonArray: JsonArray?) {
                    super.onNext(jsonArray)
                    Logger2.e(jsonArray)
                    val newIntegrals = Gson().fromJson<ArrayList<RunMedalBean>>(jsonArray.toString(), object : TypeToken<ArrayList<RunMedalBean>>() {}.type)
                    if (newIntegrals.size != 0) {
                        val it = Intent(this@NewRunResultActivity, RunResultEndActivity::class.java)
                            .putExtra("medol", JSON.toJSONString(newIntegrals))
                        this@NewRunResultActivity.startActivity(it)
                    }
                }
            })
    }

    /**
     * Projects the route to screen pixels on the main thread, stores the result in the static
     * EpkTypeConfig.sharpixelStr and opens the camera screen with the summary JSON. pixellist2
     * holds every segment. pixellist is the working list after the loop, so it holds only the
     * points after the last state-1 break, and is empty when the route ends on one.
     */
    fun goWork() {
        val pixelBean = PixelBean()
        val newpie = ArrayList<Point>()
        newpie.clear()
        val newpielist: MutableList<MutableList<Point>> = ArrayList()
        for (resultLatLng in pixepointlist) {
            if (resultLatLng.lat == 0.0 || resultLatLng.lng == 0.0) {
                continue
            } else {
                if (resultLatLng.state == 1) {
                    if (!newpie.isEmpty()) newpielist.add(newpie.toMutableList())
                    newpie.clear()
                    continue
                }
                val lntLng = LatLng(resultLatLng.lat, resultLatLng.lng)
                // Requires a projection; the !! throws if the map is not laid out yet.
                val projection = findViewById<TextureMapView>(R.id.mapView).map.projection
                val point = projection!!.toScreenLocation(lntLng)

                newpie.add(point!!)
            }
        }
        if (!newpie.isEmpty()) newpielist.add(newpie.toMutableList())
        pixelBean.pixellist = newpie
        pixelBean.pixellist2 = newpielist
        // The camera screen reads the route from this static string. onDestroy resets it to empty.
        EpkTypeConfig.sharpixelStr = JSON.toJSONString(pixelBean)
        val resultStr = JSON.toJSONString(resultDataDb1)
        TopicUtils.isTaskShare = isShareTopic
        val intent = Intent(
            this,
            PhotogrephActivity1::class.java,
        ).putExtra("resultStr", resultStr).putExtra("index", "2").putExtra("from", 1)
        startActivity(intent)
    }

    /**
     * Wires the picture and playback buttons, the debounced header buttons and the tab switch
     * between the summary (tab 0) and the run-with comparison (tab 1).
     */
    fun initClick() {
        val a = this
        findViewById<ImageView>(R.id.picVisible).setOnClickListener { v -> onPicVisibilityClicked(a, v) }
        findViewById<TextView>(R.id.ivBofang).setOnClickListener { v -> onGuijiClicked(a, v) }
        // 全局统一防抖
        ClickUtils.applyGlobalDebouncing(
            arrayOf<View>(
                findViewById<ImageView>(R.id.layoutBack),
                findViewById<LinearLayout>(R.id.lv_back),
                findViewById<LinearLayout>(R.id.lv_setting),
                findViewById<TextView>(R.id.tvFankui),
                findViewById<ImageView>(R.id.resultReset),
                findViewById<ImageView>(R.id.resultVisible),
                findViewById<ImageView>(R.id.kmVisible),
                findViewById<ImageView>(R.id.layoutShre),
                findViewById<ImageView>(R.id.kmVisibleRoute)
            )
        ) {
            // Each debounced view goes through onToolbarClicked, which tells them apart by view
            // identity.
            v -> onToolbarClicked(a, v)
        }

        findViewById<TabLayout>(R.id.toolbar_tab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tab 1 swaps the summary block for content3. The column width is measured after
                // layout, so it is posted.
                if (tab.position == 1) {
                    a.findViewById<LinearLayout>(R.id.content2).visibility = View.GONE
                    a.findViewById<FrameLayout>(R.id.topview).visibility = View.VISIBLE
                    //陪跑 展示 content3布局
                    a.findViewById<LinearLayout>(R.id.content3).visibility = View.VISIBLE
                    a.findViewById<LinearLayout>(R.id.layotleft).post {
                        if (a.banpaoAdapter.data.isNotEmpty()) {
                            // Example: layoutCeliang measuring 900 px with 3 run-with users gives
                            // columns 300 px wide. With no users the width keeps its old value.
                            a.banpaoItemWith = a.findViewById<TextView>(R.id.layoutCeliang).measuredWidth / a.banpaoAdapter.data.size
                        }
                        a.banpaoAdapter.notifyDataSetChanged()
                    }
                } else {
                    // Tab 0 shows the summary again and hides the comparison and the playback
                    // frame.
                    a.findViewById<LinearLayout>(R.id.content2).visibility = View.VISIBLE
                    a.findViewById<FrameLayout>(R.id.topview).visibility = View.VISIBLE
                    a.findViewById<LinearLayout>(R.id.content3).visibility = View.GONE
                    a.findViewById<FrameLayout>(R.id.layoutBofang).visibility = View.GONE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * Reads the record and options from the intent and starts loading. Both cache -1 and cache 0
     * download the record by detail id. Any other value, including null, either uploads the record
     * (when it has no detail id yet) or only checks for medals. setUserData then fills in the
     * owner's name and avatar.
     */
    fun initIntent() {
        isShareTopic = intent.getBooleanExtra("isShareTopic", false)
        if (intent.getSerializableExtra("recordMini") is RecordMini) {
            this@NewRunResultActivity.recordMini = intent.getSerializableExtra("recordMini") as RecordMini
        } else {
            this@NewRunResultActivity.recordMini = null
        }
        // Falls back to the JSON extra when no serialized RecordMini was passed.
        if (this.recordMini == null) {
            this.recordMini = GsonUtils.fromJson(intent.getStringExtra("recordMiniJson"), RecordMini::class.java)
        }
        source = intent.getIntExtra("source", 0)
        needThumber = intent.getIntExtra("needThumber", 0)
        groupPosition = intent.getIntExtra("groupPosition", 0)
        childPosition = intent.getIntExtra("childPosition", 0)
        userInfo = EpkApp.get().getUserInfo();

        // Trace: cache -1 and cache 0 reach downloadRunnerRecord. Cache 2, or null, with no
        // deitalid goes to checkWhite and then uploadRecord; with a deitalid it only calls
        // getOpenWindowStatus.
        if (recordMini?.cache != null && recordMini?.cache == -1) {
            downloadRunnerRecord()
        } else if (recordMini?.cache == null || recordMini?.cache != 0) {

            if (recordMini?.deitalid == null) {
                // A failed server check still uploads, passing false.
                ApiManager.getInstance().checkWhite().subscribe(object : ProgressNetSubscriber<Boolean>(this) {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        uploadRecord(false)
                    }

                    public override fun onNext(b: Boolean) {
                        super.onNext(b)
                        uploadRecord(b)
                    }
                })
            } else {
                getOpenWindowStatus()
            }
        } else {
            downloadRunnerRecord()
        }
        setUserData()
    }

    /**
     * Switches off the location button, rotation, tilt, zoom and scale controls, creates the route
     * helper and sends marker taps to onMarkerClicked. Every map call is null-safe, so a layout
     * without mapView gives a helper with a null map.
     */
    fun initMap() {
        val aMap = findViewById<TextureMapView>(R.id.mapView)?.map
        aMap?.uiSettings?.isMyLocationButtonEnabled = false // 设置默认定位按钮是否显示
        aMap?.uiSettings?.isRotateGesturesEnabled = false
        aMap?.uiSettings?.isScaleControlsEnabled = false // 控制比例尺控件是否显示
        aMap?.uiSettings?.isTiltGesturesEnabled = false
        aMap?.uiSettings?.isZoomControlsEnabled = false

        aMap?.isMyLocationEnabled = false
        aMap?.uiSettings?.logoPosition = 3 // 设置logo位置
        aMapHelper = RouteOverlayManager(this, aMap)
        val a = this
        aMap?.setOnMarkerClickListener { marker -> onMarkerClicked(a, marker) }
    }

    /**
     * When a screenshot is taken while this screen is on top, it opens SharedRunResultDataActivity
     * with the screenshot path and the current time, pace, distance, detail id and type.
     */
    fun initScreenShare() {
        ScreenShotWatcher.getInstance().register(this) { sharedPath ->
            AppLogger.e("-----------------监听到截屏行为" + sharedPath)
            val activityName = EncryptUtils.getInstance().getTopActivityName(this@NewRunResultActivity)
            // The top-activity check keeps screenshots taken on other screens from opening the
            // share page.
            if (sharedPath != null && activityName == "NewRunResultActivity" && (sharedPath != "")) {
                val intent = Intent(this@NewRunResultActivity, SharedRunResultDataActivity::class.java)
                intent.putExtra("sharedPath", sharedPath)
                intent.putExtra("result_time", time)
                intent.putExtra("result_pace", pace)
                intent.putExtra("result_dist", dist)
                intent.putExtra("result_detailid", recordMini?.deitalid.toString())
                intent.putExtra("result_type", type)
                startActivity(intent)
            }
        }
    }

    /**
     * Order matters here. The map view receives onCreate before use, and aMapHelper and the grid
     * adapter must exist before initIntent, whose download path calls setData. The share sheet is
     * built last, before any share can be shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mapView = findViewById<TextureMapView>(R.id.mapView)
        mapView?.onCreate(savedInstanceState)

        // The map area is the screen height minus 320 dp. For example, a 2400 px screen at density
        // 3 gives 2400 - 960 = 1440 px.
        findViewById<FrameLayout>(R.id.topview).layoutParams.height = ScreenUtils.getScreenHeight() - SizeUtils.dp2px(320f)

        initMap()
        adapter = ResultDataAdapter(this, resultItems)
        findViewById<MyGridView>(R.id.resultGridView).adapter = adapter

        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        // Half the screen height is the scroll offset that brings up the back-to-top button.
        val h = ScreenUtils.getScreenHeight() / 2
        initIntent()
        ImmersionBar.with(this).init()
        initClick()
        initScreenShare()
        showSharePopupMenu()

        findViewById<NestedScrollView>(R.id.nestedScrollView).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _: NestedScrollView?, _: Int, _: Int, _: Int, _: Int ->
                onNestedScrollChanged(this, h)
            },
        )
        findViewById<ImageView>(R.id.goTop).setOnClickListener { v -> scrollToTop(this, v) }
    }

    /**
     * Releases the map and clears the static topic callback and pixel string, so that neither
     * keeps pointing at this activity's data.
     */
    override fun onDestroy() {
        val mapView = findViewById<TextureMapView>(R.id.mapView)
        mapView?.onDestroy()
        TopicUtils.topicResult = null
        EpkTypeConfig.sharpixelStr = ""
        super.onDestroy()
    }

    /**
     * The map view needs these lifecycle calls forwarded to manage its rendering and memory.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        val mapView = findViewById<TextureMapView>(R.id.mapView)
        mapView?.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        val mapView = findViewById<TextureMapView>(R.id.mapView)
        mapView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        val mapView = findViewById<TextureMapView>(R.id.mapView)
        mapView?.onResume()
    }

    /**
     * Forwards the map view's state into the same bundle, after the activity's own state.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val mapView = findViewById<TextureMapView>(R.id.mapView)
        mapView?.onSaveInstanceState(outState)
    }

    /**
     * Shows the prebuilt share sheet centred over the root and slides its panel up. The sheet is
     * made non-focusable before it is shown.
     */
    fun onShare() {
        popupWindow.isFocusable = false
        popupWindow.showAtLocation(findViewById<FrameLayout>(R.id.run_result_root), Gravity.CENTER, 0, 0)
        popshare.startAnimation(upAnim)
    }

    /**
     * Renders ksOldRecord. On the main thread it sets the header, the labels, the summary grid and
     * the cycling extras. A background block then rebuilds the route points, draws the route and
     * km signs, and gathers the per-km splits. That block may start the thumbnail, and ends with
     * recentering, the split list and ThumbnailCheck back on the main thread.
     */
    fun setData() {
        // A record owned by another user turns the overlay on and hides its toggle and the
        // recenter button. When userId is empty, the else branch runs and resultVisibility is
        // changed only if the ids match.
        if ((recordMini?.userId != userInfo?.ks_id) && (recordMini?.userId!!.isNotEmpty())) {
            findViewById<TextView>(R.id.tvUserId).text = "${recordMini?.userId}" + "/${recordMini?.deitalid}"
            resultVisibility = true
            findViewById<ImageView>(R.id.resultVisible).visibility = View.GONE
            findViewById<ImageView>(R.id.resultReset).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvUserId).text = "${recordMini?.userId}" + "/${recordMini?.deitalid}"

            if(recordMini?.userId == userInfo?.ks_id) {
                resultVisibility = false
            }
        }

        if (!resultVisibility) {
            findViewById<ImageView>(R.id.resultVisible).setImageResource(R.drawable.show_map)
        } else {
            findViewById<ImageView>(R.id.resultVisible).setImageResource(R.drawable.hide_map)
        }

        val summary = ksOldRecord?.summary

        if (summary != null) {
            time = DateTimeUtils.formatTime(summary.time)

            pausetime = DateTimeUtils.formatTime(summary.time_pause.toInt())
            // For app-recorded types, the pause time shown is capped at 3600. For example, a
            // time_pause of 5000 is shown as formatTime(3600).
            if (summary.time_pause > 3600 && summary.type in EpkTypeConfig.epkType) {
                pausetime = DateTimeUtils.formatTime(3600)
            }

            pace = FormatUtils.pacesharedByTime(summary.pace.toDouble())
            dist = FormatUtils.numberFormat1(summary.dist.toString() + "", 2)
            type = summary.type
            findViewById<TextView>(R.id.runStartTime).text = summary.date

            updateSummaryUi(summary)
            // Maps the type group to its label: outdoor run, indoor run, trail run, walk or ride.
            // A type in no group keeps the previous label.
            if (type in EpkTypeConfig.huwai) runTypeStr = "户外跑" else if (type in EpkTypeConfig.shinei) runTypeStr = "室内跑" else if (type in EpkTypeConfig.yueYe) runTypeStr = "越野跑" else if (type in EpkTypeConfig.tubu) runTypeStr = "健走" else if (type in EpkTypeConfig.qixing) runTypeStr = "骑行"
            // Types outside EpkTypeConfig.epkType get the "·第三方" (third-party) suffix.
            if (type in EpkTypeConfig.epkType) {
                findViewById<TextView>(R.id.tyRuntype).text = runTypeStr
            } else {
                findViewById<TextView>(R.id.tyRuntype).text = "$runTypeStr·第三方"
            }
            showMap()

            resultDataDb1 = ResultDataDb1(
                summary.date,
                summary.time,
                summary.dist,
                0.00,
                summary.pace,
                summary.steps,
                summary.stepf,
                summary.energy,
                summary.type,
                summary.extra,
                "3"
            )
            detailMarathon = DetailMarathon(summary.hm.toInt(), summary.fm.toInt(), summary.type)
            findViewById<TextView>(R.id.tvAvpace).text = FormatUtils.paceFormatByTime(summary.pace.toDouble())
            findViewById<TextView>(R.id.tvAvpace2).text = FormatUtils.paceFormatByTime(summary.pace.toDouble())

            findViewById<TextView>(R.id.tvAvSteps).text = "${summary.stepf}"
            findViewById<TextView>(R.id.tvUseTime).text = time
            findViewById<TextView>(R.id.tvPauseTime).text = pausetime
            //骑行
            if (type in EpkTypeConfig.qixing) {
                // Rides have no step card, and their pace fields show speeds: the slowest and
                // fastest speed labels, the fastest speed, and the average speed.
                findViewById<ShadowLayout>(R.id.layoutBu).visibility = View.GONE
                val maxspstr = FormatUtils.numberFormat(summary.maxsp, 2)
                val minspstr = FormatUtils.numberFormat(summary.minsp, 2)
                findViewById<TextView>(R.id.tvMinpace).text = "慢  $minspstr"
                findViewById<TextView>(R.id.tvMaxpace).text = "$maxspstr  快"

                findViewById<TextView>(R.id.tvFastPace).text = maxspstr

                // The average speed is dist times 3600 over time. For example, 30 km over 5400 s
                // gives 20.00.
                findViewById<TextView>(R.id.tvAvpace).text = FormatUtils.numberFormat(summary.dist * 3600 / summary.time, 2).toString()
                findViewById<TextView>(R.id.tvAvpace2).text = FormatUtils.numberFormat(summary.sp, 2)
            }
        }

        // pointList is cleared before the background block refills it, so a second setData does
        // not keep the old points.
        pointList.clear()
        // 带照片的轨迹点在地图上打标记
        ksOldRecord?.points?.let { points ->
            // One pass off the main thread: the photo markers, then the charts and maxima (ChartUiUpdate).
            doAsync(task = PointAnalysisTask(points, this))
        }
        doAsync {

            if (ksOldRecord?.points != null) {
                val a = this@NewRunResultActivity
                a.ksOldRecord?.points!!.forEach {
                    val resultLatLng = ResultLatLng(it.lat, it.lng, it.state, it.presp.toDouble(), 0f)
                    a.pointList.add(resultLatLng)
                }
            }

            val resultMileLatLngList = ArrayList<ResultMileLatLng>()
            if (ksOldRecord?.mps != null) {
                val a = this@NewRunResultActivity
                a.ksOldRecord?.mps!!.forEach {

                    val resultMileLatLng = ResultMileLatLng(it.lat, it.lng, it.km)
                    resultMileLatLngList.add(resultMileLatLng)
                }
            }
            // Draws the route from every point and a km sign from each mps entry.
            aMapHelper.loadRouteLine2(pointList, resultMileLatLngList)

            val detailItemList: MutableList<ResultDetailMileItem> = ArrayList()

            if (ksOldRecord?.mps != null) {
                val a = this@NewRunResultActivity
                a.ksOldRecord?.mps!!.forEach {
                    val resultDetailMileItem = ResultDetailMileItem(it.km, it.dur.toInt(), it.time.toInt(), it.climb)
                    detailItemList.add(resultDetailMileItem)
                }
            }

            // pixepointlist is filled here, so goWork and sharePic only see the route after this
            // block has run.
            for (resultLatLng in pointList) {
                if (resultLatLng.lat == 0.0 || resultLatLng.lng == 0.0) {
                    continue
                } else {
                    pixepointlist.add(resultLatLng)
                }
            }

            // A thumbnail is requested only when the intent asked for one and the record already
            // has a detail id above 0.
            if (intent.getIntExtra("needThumber", 0) == 1) {
                if (recordMini?.deitalid != null && recordMini?.deitalid!! > 0) {

                    createThumber(findViewById<TextureMapView>(R.id.mapView).map, pointList)
                }
            }

            uiThread {
                this@NewRunResultActivity.aMapHelper.moveToCenter3()
            }

            uiThread {
                this@NewRunResultActivity.setPaceList(detailItemList)
            }
            // A thumbnail the upload deferred (pendingFlag) is made now that the points are in.
            uiThread(ThumbnailCheck(this@NewRunResultActivity))
        }
    }

    /**
     * Marks the quickest and slowest split and scales each split's bar against the largest dur. A
     * single split fills its bar; with no splits the list is hidden.
     */
    fun setPaceList(detailItemList: MutableList<ResultDetailMileItem>) {
        if (detailItemList.size > 1) {
            var fastestIndex = 0
            var slowestIndex = 0
            var slowestPaceSeconds = -1
            var fastestPaceSeconds = -1

            // 遍历列表，找到配速最快和最慢的那一组
            var idex = 0
            for (detailItem in detailItemList) {
                // slowestPaceSeconds ends as the smallest dur, whose index becomes fastestIndex,
                // and fastestPaceSeconds ends as the largest dur. On ties, the first item with
                // that value wins.
                if (slowestPaceSeconds == -1 || slowestPaceSeconds > detailItem.dur) {
                    slowestPaceSeconds = detailItem.dur
                    fastestIndex = idex
                }
                if (fastestPaceSeconds == -1 || fastestPaceSeconds < detailItem.dur) {
                    fastestPaceSeconds = detailItem.dur
                    slowestIndex = idex
                }
                idex++
            }

            // Level 2 is written second, so when every dur is equal, the first item ends with
            // level 2.
            detailItemList[fastestIndex].level = 1
            detailItemList[slowestIndex].level = 2
            for (detailItem in detailItemList) {
                // Example: durs of 300, 360 and 330 give progress 83, 100 and 91. Bars are
                // relative to the slowest split, which reaches 100.
                detailItem.progress = (detailItem.dur * 100 / fastestPaceSeconds.toDouble()).toInt()
            }
            findViewById<RecyclerView>(R.id.recyclerView).adapter = ResultDetailAdapter2(type,detailItemList, detailMarathon)
        } else if (detailItemList.size == 1) {
            detailItemList[0].progress = 100
            findViewById<RecyclerView>(R.id.recyclerView).adapter = ResultDetailAdapter2(type,detailItemList, null)
        } else {
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.INVISIBLE
        }
    }

    /**
     * For another user's record, it hides feedback and sharing and loads that user's profile from
     * the server. For the user's own record, it uses the cached profile and shows both buttons.
     * Nicknames longer than 12 characters are cut to 12 for the label and for runner.
     */
    fun setUserData() {
        if ((recordMini?.userId != userInfo?.ks_id) && !recordMini?.userId.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.layoutFankui).visibility = View.GONE
            findViewById<ImageView>(R.id.layoutShre).visibility = View.GONE
            val obj = ApiManager.getJsonObj("user.info")
            obj.put("userid", recordMini?.userId)
            ApiManager.getInstance().getInfo(obj).subscribe(object : BaseNetSubscriber<JSONObject>(this) {

                override fun onNext(jsonObject: JSONObject?) {
                    super.onNext(jsonObject)
                    if (jsonObject != null && !jsonObject.isEmpty()) {
                        val info = Gson().fromJson<KSUserInfo>(jsonObject.toString(), object : TypeToken<KSUserInfo?>() {}.type)
                        // Example: a 15-character nickname is shown as its first 12 characters.
                        findViewById<TextView>(R.id.nickname).text = if (info.nickname.length > 12) info.nickname.substring(0, 12) else info.nickname
                        GlideUtils.get().pkBg(this@NewRunResultActivity, info.avatar, findViewById<CircleImageView>(R.id.userAvatar))

                        runner.avatar = info.avatar
                        runner.nickname = if (info.nickname.length > 12) info.nickname.substring(0, 12) else info.nickname
                    }
                }
            })
            // The early return keeps the final lines from showing feedback and sharing again for
            // another user's record.
            return
        } else if (userInfo != null) {
            findViewById<TextView>(R.id.nickname).text = if (userInfo!!.nickname.length > 12) userInfo!!.nickname.substring(0, 12) else userInfo!!.nickname
            GlideUtils.get().pkBg(this, userInfo?.avatar, findViewById<CircleImageView>(R.id.userAvatar))
            runner.avatar = userInfo?.avatar
            runner.nickname = if (userInfo!!.nickname.length > 12) userInfo!!.nickname.substring(0, 12) else userInfo!!.nickname
        }

        findViewById<LinearLayout>(R.id.layoutFankui).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.layoutShre).visibility = View.VISIBLE
    }

    /**
     * Same pixel projection as goWork, run off the main thread after marking the share as not a
     * long image. The pixel route is published before SharePicLaunch runs on the main thread.
     */
    fun sharePic() {
        changtu = false
        showLoading()
        doAsync {
            val pixelBean = PixelBean()
            val newpie = ArrayList<Point>()
            newpie.clear()
            val newpielist: MutableList<MutableList<Point>> = ArrayList()
            for (resultLatLng in pixepointlist) {
                if (resultLatLng.lat == 0.0 || resultLatLng.lng == 0.0) {
                    continue
                } else {
                    if (resultLatLng.state == 1) {
                        if (!newpie.isEmpty()) newpielist.add(newpie.toMutableList())
                        newpie.clear()
                        continue
                    }
                    val lntLng = LatLng(resultLatLng.lat, resultLatLng.lng)
                    val projection = findViewById<TextureMapView>(R.id.mapView).map.projection
                    // The !! throws when the map has no projection yet.
                    val point = projection!!.toScreenLocation(lntLng)

                    newpie.add(point!!)
                }
            }
            if (!newpie.isEmpty()) newpielist.add(newpie.toMutableList())
            pixelBean.pixellist = newpie
            pixelBean.pixellist2 = newpielist
            // The pixel route is ready before the share cards open.
            EpkTypeConfig.sharpixelStr = JSON.toJSONString(pixelBean)
            uiThread(SharePicLaunch(this@NewRunResultActivity))
        }
    }

    /**
     * Reports a share to the server with the platform code and the topic's type and id, which are
     * sent as null when no topic is set. The response is not used beyond the base subscriber.
     */
    fun shareTongji(type: Int) {
        val obj = ApiManager.getJsonObj("user.recordShareInfoV2")
        // The record type follows changtu: "2" for the long image, "4" otherwise.
        if (changtu) {
            obj.put("record_type", "2")
        } else {
            obj.put("record_type", "4")
        }
        obj.put("position", "1")
        obj.put("share_type", type.toString())
        obj.put("topic_type", topicResult?.topic_type)
        obj.put("topic_id", topicResult?.id)
        ApiManager.getInstance().getNoData(obj).subscribe(object : BaseNetSubscriber<JSONObject>(this@NewRunResultActivity) {
            override fun onNext(jsonObject: JSONObject) {
                super.onNext(jsonObject)
            }
        })
    }

    /**
     * For any type missing from this list, the map controls and the playback button are hidden and
     * resultTopBg is shown as a header. Type "8" gets the skipping background; other types keep
     * the view's current image.
     */
    fun showMap() {
        if (!(type in listOf("1", "4", "5", "7", "9", "501", "503", "504", "505", "601", "603", "604", "605", "701", "801", "803", "804", "805", "901", "903", "905", "906", "907", "908", "909", "910", "401", "403", "404", "405", "11", "12", "13", "1001", "1004", "1005", "1101", "1103", "1104", "1105"))) {
            findViewById<ImageView>(R.id.resultVisible).visibility = View.GONE
            findViewById<ImageView>(R.id.kmVisibleRoute).visibility = View.GONE
            findViewById<ImageView>(R.id.kmVisible).visibility = View.GONE
            findViewById<TextView>(R.id.ivBofang).visibility = View.GONE
            findViewById<ImageView>(R.id.resultReset).visibility = View.GONE
            if (type == "8") {
                findViewById<ImageView>(R.id.resultTopBg).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.resultTopBg).setImageResource(R.mipmap.ic_running_skipping_bg)
            } else {
                findViewById<ImageView>(R.id.resultTopBg).visibility = View.VISIBLE
            }
        }
    }

    fun uploadRecord(b: Boolean) {
        // The run is read back from this phone's database (it has no detail id yet to download it
        // by) while the upload goes on side by side; whichever ends second sends the run-with
        // record (both end on the main thread).
        doAsync(task = DownloadRunnerRecordTask(Ref.ObjectRef<Long?>().apply { element = recordMini?.deitalid }, this, true))
        // The !! requires recordMini to be set. When uploadRecord returns null, no subscriber is
        // attached and only the read-back task runs.
        val e = RunRecordDao.uploadRecord(recordMini!!.rid, b)
        e?.subscribe(UploadRecordSubscriber(this, b))
    }

    /**
     * Layout resource for this screen, returned to BaseActivity2.
     */
    override fun getContentView(): Int = R.layout.activity_new_run_result
}
