/*
 * Shows one team route: it loads the route's details from the server, fills the text views,
 * downloads the route's track file, parses it off the main thread and draws it on the map. setData
 * is the hinge: it stores dataBean, which the more menu and the share text read, and starts the
 * download whose callback sets filePath, which the start and edit screens receive. readKml is
 * filled by jieXi on a worker thread and read on the UI thread by drawRoute and the reset button.
 * The share popup is built once in onCreate, before setData wires the share button that opens it.
 */
package com.fenvavo.epk.show

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu

import cn.sharesdk.framework.Platform
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.alibaba.fastjson.JSONObject
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.RouteDetailsBean
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.dialog.BeforRunDialog
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.pk.running.BeforOutRunningActivity
import com.fenvavo.epk.pk.running.RunningActivity
import com.fenvavo.epk.pk.utils.MapOverlayManager
import com.fenvavo.epk.pk.utils.loadRoute
import com.fenvavo.epk.pk.utils.moveBounds
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.utils.FileUtils2
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.HttpRequestBuilder
import com.fenvavo.epk.utils.RefreshRouteEvent
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.ShareSDKUtils
import com.fenvavo.epk.utils.PopupUtils.showCustom
import com.lxj.xpopup.XPopup

import kotlinx.android.synthetic.main.activity_route_details.*

import track.TrackAnalyzer

import toast.ToastUtils

import okhttp3.Call

import org.jetbrains.anko.doAsync

class RouteDetailsActivity : BaseActivity2(), View.OnClickListener {

    /**
     * Replaced with a new menu on every showMoreMenu call.
     */
    private var popupMenu: PopupMenu? = null
    /**
     * The "-1" and "" defaults are overwritten in onCreate; getStringExtra gives null for a
     * missing extra, so these can end up null and are sent that way in requests.
     */
    var team_id: String? = ("-1")
    var route_id: String? = ("-1")
    var lat: String? = ("")
    var lng: String? = ("")
    /**
     * Null when the extra is missing or is not a Team; with no team, f3 stays hidden and iv_more
     * depends only on the ks_id check in setData.
     */
    var team: Team? = null
    /**
     * Stays null until the detail response reaches setData; the menu and share code read it
     * through safe calls.
     */
    var dataBean: RouteDetailsBean? = null
    lateinit var mapManager: MapOverlayManager


    override fun getContentView(): Int {
        return R.layout.activity_route_details
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState)

        team_id = intent.getStringExtra("team_id")
        route_id = intent.getStringExtra("route_id")
        lat = intent.getStringExtra("lat")
        lng = intent.getStringExtra("lng")
        team = intent.getSerializableExtra("team") as? Team

        // Built after mapView.onCreate so it wraps the map the view has just created.
        mapManager = MapOverlayManager(this,mapView.map)

        // Must run before setData, because the share click and onClick use the lateinit
        // popupWindow and popshare set up there.
        showSharePopupMenu()
        // Asynchronous; the response fills the screen later through setData.
        getData()

        // Local flags captured by the button lambdas: kilometre markers start visible, the
        // background line overlay starts hidden.
        var km_visable = true
        var result_visable = false
        kmVisible.setOnClickListener {
            km_visable = !km_visable
            mapManager.setMileStoneVisible(km_visable)
            if (km_visable) {
                kmVisible.setImageResource(R.drawable.show_km)
            } else {
                kmVisible.setImageResource(R.drawable.hide_km)
            }
        }
        // The icon is inverted relative to the flag: hidden shows show_map, visible shows
        // hide_map.
        resultVisible.setOnClickListener {
            result_visable = !result_visable
            if (!result_visable) {
                resultVisible.setImageResource(R.drawable.show_map)
            } else {
                resultVisible.setImageResource(R.drawable.hide_map)
            }
            mapManager.setBgLineOverLayVisible(result_visable)
        }
        resultReset.setOnClickListener {
            // Recentring only runs while the background overlay is hidden; it fits the camera to
            // the bounds readKml collected while parsing.
            if (!result_visable) {
                mapView.moveBounds(readKml.boundsBuilder)
            }else{
                ToastUtils.show("请先让地图背景可见")
            }
        }
        mapView.map.uiSettings.isZoomControlsEnabled = false

        // The icon and the text both open the same menu.
        iv_more.setOnClickListener(this::onMoreClicked)
        tv_more.setOnClickListener(this::onMoreClicked)

        layoutStart.setOnClickListener(this::onStartClicked)

    }


    override fun onDestroy() {
        super.onDestroy()
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        //在activity执行onPause时执行mMapView.onPause()，实现地图生命周期管理
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        //在activity执行onResume时执行mMapView.onResume()，实现地图生命周期管理
        mapView.onResume()
    }

    /**
     * Shared across threads: jieXi parses into it off the main thread, then drawRoute and the
     * reset button read its coordinates and bounds on the UI thread.
     */
    val readKml: TrackAnalyzer = TrackAnalyzer()
    /**
     * Set from the download callback; until a download succeeds it stays "" and that is what the
     * start and edit screens receive.
     */
    var filePath: String? = ""
    var picPath: String = ""
    /**
     * Picks the parser by file extension: a name ending in ".gpx" goes to parseGPX, anything else,
     * for example "12.kml", goes to parseKml. On success the coordinates go to addRoute; on
     * failure a toast appears and the loader is hidden on the UI thread.
     */
    fun jieXi() {
        // The show goes out with the same 200 ms delay as every hide path, and the hides are
        // posted later, so a hide does not run before this show.
        mapView.postDelayed({
            showLoadingLater()
        }, 200)
        doAsync {
            if (filePath!!.endsWith(".gpx")) {
                readKml.parseGPX(filePath!!)
                if (readKml.addSampleSuccess) {
                    addRoute(readKml.coordinateList)
                } else {
                    runOnUiThread {
                        Toast.makeText(this@RouteDetailsActivity, "解析出错", Toast.LENGTH_SHORT).show()
                        mapView.postDelayed({ hideLoadingLater() }, 200)
                    }
                }
            } else {
                readKml.parseKml(filePath!!)
                if (readKml.addSampleSuccess) {
                    addRoute(readKml.coordinateList)
                } else {
                    runOnUiThread {
                        Toast.makeText(this@RouteDetailsActivity, "解析出错", Toast.LENGTH_SHORT).show()
                        mapView.postDelayed({ hideLoadingLater() }, 200)
                    }
                }
            }
            // Logs the climb and descent totals the parser computed.
            LogUtils.e("海拔", readKml.climb, "下跌", readKml.subClimb)
        }
    }

    private fun showLoadingLater() {
        showLoading()
    }

    /**
     * Called from the worker thread in jieXi; drawing is moved onto the UI thread.
     */
    fun addRoute(list: MutableList<LatLng>) {
        runOnUiThread {
            drawRoute(list)
        }
    }

    /**
     * Draws the line and fits the map to the parsed bounds, then adds start and end markers. The
     * size check avoids indexing an empty list when the file held no points.
     */
    private fun drawRoute(coordinates: MutableList<LatLng>) {
        mapView.loadRoute(coordinates, readKml.boundsBuilder)
        if(readKml.coordinateList.size>0){
            mapManager.setStartPoint2(readKml.coordinateList[0])
            mapManager.setEndPoint2(readKml.coordinateList.last(),true)
        }
        mapView.postDelayed({
            hideLoadingLater()
        }, 200)
    }

    private fun hideLoadingLater() {
        hideLoading()
    }


    /**
     * The dialog reports a choice index that maps to a run type: 0→"1", 1→"7", 2→"4", 3→"5", and
     * anything else keeps "1". Index 2 starts RunningActivity directly with the key
     * "running_type"; every other index opens BeforOutRunningActivity with the key "type". For
     * example, index 3 sends "5" to BeforOutRunningActivity.
     */
    private fun onStartClicked(view: View) {
        showCustom(BeforRunDialog(this) { type ->
            var rType = "1"
            when (type) {
                0 -> rType = "1"
                1 -> rType = "7"
                2 -> rType = "4"
                3 -> rType = "5"
            }
            if (type != 2) {
                val intent = Intent(this, BeforOutRunningActivity::class.java)
                intent.putExtra("type", rType)
                intent.putExtra("filePath", filePath)
                intent.putExtra("route_id", route_id)
                startActivity(intent)

            } else {
                startActivity(Intent(this, RunningActivity::class.java).putExtra("running_type", rType)
                    .putExtra("route_id", route_id).putExtra("filePath", filePath))
            }
            // The details screen closes whichever activity was started.
            finish()
        })
    }

    /**
     * These four are assigned only in showSharePopupMenu, which onCreate calls.
     */
    private lateinit var popupWindow: PopupWindow
    private lateinit var popupView: View
    private lateinit var popshare: LinearLayout
    private lateinit var upAnim: TranslateAnimation

    /**
     * 更多按钮点击事件。
     *
     * @param view
     */
    private fun onMoreClicked(view: View) {
        showMoreMenu()
    }

    @SuppressLint("RestrictedApi")
    private fun showMoreMenu() {
        // Anchored to iv_more and aligned to its end edge.
        popupMenu = PopupMenu(this, iv_more, Gravity.END).apply {
            menuInflater.inflate(R.menu.filter_route_more, menu)
            // The title follows the current is_top, which quxiao updates locally, so reopening the
            // menu shows the toggled wording.
            if (dataBean?.is_top == "1") {
                menu.findItem(R.id.f3).title = "取消置顶"
            } else {
                menu.findItem(R.id.f3).title = "置顶路线"
            }
            // Edit and delete are visible in both branches; only pin (f3) depends on the team type
            // being "4" or "5".
            if (team?.type == "4" || team?.type == "5") {
                menu.findItem(R.id.f1).isVisible =  true
                menu.findItem(R.id.f2).isVisible =  true
                menu.findItem(R.id.f3).isVisible =  true
            }else{
                menu.findItem(R.id.f1).isVisible =  true
                menu.findItem(R.id.f2).isVisible =  true
                menu.findItem(R.id.f3).isVisible =  false
            }
            setOnMenuItemClickListener(this@RouteDetailsActivity::onMoreMenuItem)
            show()
        }
    }

    /**
     * f1 opens CreateRouteActivity with the current file, team and bean. f2 deletes only after
     * confirmation. f3 sends the opposite of is_top: "1" sends "0", any other value sends "1".
     * Every item is reported as handled.
     */
    private fun onMoreMenuItem(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.f1 -> {
                val intent = Intent(this, CreateRouteActivity::class.java)
                intent.putExtra("filePath", filePath)
                intent.putExtra("team_id", team_id)
                intent.putExtra("teamName", team?.name)
                intent.putExtra("dataBean", dataBean)
                startActivity(intent)

            }
            R.id.f2 -> {
                delete()
            }
            R.id.f3 -> {
                if (dataBean?.is_top == "1") {
                    quxiao("0")
                } else {
                    quxiao("1")
                }
            }
        }
        return true
    }

    /**
     * 分享按钮点击
     *
     * @param view
     */
    private fun showSharePanel(view: View) {
        // The popup fills the screen and is centred over main; the share panel then slides up into
        // place.
        popupWindow.setFocusable(false)
        popupWindow.showAtLocation(main, Gravity.CENTER, 0, 0)
        popshare.startAnimation(upAnim)
    }

    /**
     * The three platform rows share one handler; cancel dismisses; the popup background has its
     * own listener set in showSharePopupMenu.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_share_qq, R.id.rl_share_wechat, R.id.rl_share_wechat_moments -> onShareToPlatformClicked(v)
            R.id.share_cancel -> onSharePopupDismiss(v)
        }
    }

    private fun onSharePopupDismiss(view: View) {
        popupWindow.dismiss()
    }

    private fun showSharePopupMenu() {
        val inflater: LayoutInflater = LayoutInflater.from(this)
        popupView = inflater.inflate(R.layout.popupwindow_share, null, true)
        // Both dimensions are MATCH_PARENT, so the popup's root covers the screen and catches taps
        // outside the panel.
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

        popshare = popupView.findViewById<View>(R.id.popup_share) as LinearLayout

        // The panel starts 90 dp below its resting place, converted to pixels, and slides up to
        // offset 0 over 300 ms.
        val offset = DensityUtils.dip2px(this, 90f)
        upAnim = TranslateAnimation(0f, 0f, offset.toFloat(), 0f)
        // Keeps the panel at its end position after the animation.
        upAnim.fillAfter = true
        upAnim.duration = 300

        val rlShareQQ = popupView.findViewById<View>(R.id.rl_share_qq)
        rlShareQQ.setOnClickListener(this)
        val rlShareWechat: View = popupView.findViewById(R.id.rl_share_wechat)
        rlShareWechat.setOnClickListener(this)
        val rlShareWechatMoments: View = popupView.findViewById(R.id.rl_share_wechat_moments)
        rlShareWechatMoments.setOnClickListener(this)
        popupView.findViewById<View>(R.id.share_cancel).setOnClickListener(this)
        (popupView.findViewById<View>(R.id.popup_root) as RelativeLayout).setOnClickListener(this::onSharePopupDismiss)
    }


    /**
     * 分享到平台
     *
     * @param view
     */
    private fun onShareToPlatformClicked(view: View) {
        // The popup closes before sharing starts. Any view id other than the QQ and WeChat rows
        // maps to moments.
        popupWindow.dismiss()
        val platformName: String
        platformName = if (view.id == R.id.rl_share_qq) {
            QQ.NAME
        } else if (view.id == R.id.rl_share_wechat) {
            Wechat.NAME
        } else {
            WechatMoments.NAME
        }
        if (TextUtils.isEmpty(platformName)) {
            return
        }
        val platform = ShareSDKUtils.getSharePlatform(this, platformName)
        platform.share(getShareParams(platformName))
    }

    /**
     * The title is built from dataBean's name. The text reads the distance, climb and participant
     * count from the displayed views, so it repeats what setData showed. QQ gets the link as its
     * title URL; both WeChat targets share it as a web page, and the link carries route_id and the
     * current ks_id.
     */
    private fun getShareParams(platformName: String): Platform.ShareParams {
        val title: String = dataBean?.name + "|" + "EPK跑步路线"
        val text = "全程${dist.text}公里,累计爬升${value.text}米,${tvRenshu.text}人参与"
        var loadingUrl = "https://www.routes.example/w/team_route/share?route_id=$route_id&ks_id=${ApiManager.getInstance().ksid}"//获取路线分享地址
        val shareParams = Platform.ShareParams()
        shareParams.setTitle(title)
        shareParams.imageUrl = dataBean?.img
        shareParams.text = text
        if (platformName == QQ.NAME) {
            shareParams.setTitleUrl(loadingUrl)
        } else { // 朋友圈与微信好友默认形一样
            shareParams.shareType = Platform.SHARE_WEBPAGE
            shareParams.url = loadingUrl
        }
        return shareParams
    }


    /**
     * Sends team_id, route_id, lat and lng. Only a response whose code is 0 reaches setData; any
     * other or missing code leaves the screen empty with no message.
     */
    fun getData() {
        val jsonObj = ApiManager.getJsonObj("teamRoute.getTeamRouteDetail")
        jsonObj.put("team_id", team_id)
        jsonObj.put("route_id", route_id)
        jsonObj.put("lat", lat)
        jsonObj.put("lng", lng)

        ApiManager.getInstance().getNoData(jsonObj)
            .subscribe(object : ProgressNetSubscriber<JSONObject>(this@RouteDetailsActivity) {
                override fun onNext(jsonObject: JSONObject) {
                    super.onNext(jsonObject)
                    val code = jsonObject.getInteger("code")
                    if (code != null && code == 0) {
                        val info = jsonObject.getJSONObject("info")

                        // The fastjson object is serialised back to a string so Gson can map it
                        // onto RouteDetailsBean.
                        val routeDetailsBean = GsonUtils.fromJson(info.toJSONString(), RouteDetailsBean::class.java)
                        setData(routeDetailsBean)
                    }
                }
            })

    }

    private fun showLoadingPosted() {
        showLoading()
    }

    /**
     * Fills the texts, then decides whether the more controls show: team type "4" or "5" always
     * shows them; otherwise they show only when the route's ks_id equals the current user's ksid.
     * The share button is wired only here, so sharing cannot start before the data arrives.
     */
    fun setData(bean: RouteDetailsBean) {
        dataBean = bean
        tvRouteName.text = bean.name
        tvJiedao.text = bean.location_name
        tvLumian.text = bean.road_name
        tvRenshu.text = bean.user_num
        tvCishu.text = bean.num
        dist.text = bean.dist
        value.text = bean.climb
        tvSubclib.text = bean.descend
        tvName.text = bean.nickname + "  " + bean.add_time + "  创建"

        GlideUtils.get().avatarRound(this, bean.avatar, iv_item_team_action)

        if (team?.type == "4") {
            iv_more.visibility = View.VISIBLE
        } else if (team?.type == "5") {
            iv_more.visibility = View.VISIBLE
        } else {
            if (bean.ks_id == ApiManager.getInstance().ksid) {
                iv_more.visibility = View.VISIBLE
            } else {
                iv_more.visibility = View.GONE
            }
        }
        tv_more.visibility = iv_more.visibility

        ivShare.setOnClickListener { v: View -> showSharePanel(v) }
        // The loader shown here is hidden in both download callbacks; parsing then shows its own
        // loader.
        mapView.post {
            showLoadingPosted()

        }
        // The local name is the route id plus the remote file's extension, e.g. id "12" and file
        // ".../a.gpx" give "12.gpx". With no dot in the path, substringAfterLast returns the whole
        // path. That extension decides which parser jieXi uses.
        HttpRequestBuilder.builder().download(bean.file, FileUtils2.kmlDir, bean.id +"."+bean.file!!.substringAfterLast("."), object : HttpRequestBuilder.HttpCallback {
            override fun onSuccessful(call: Call?, fileName: String?) {
                runOnUiThread {
                    hideLoading()
                }
                // The stored path feeds both parsing and the start and edit screens.
                filePath = fileName
                jieXi()
            }

            // On failure filePath keeps its previous value and no route is drawn.
            override fun onFailure(call: Call?, msg: String?) {
                runOnUiThread {
                    hideLoading()
                }
            }
        })
    }

    /**
     * The delete request is sent only when the user confirms.
     */
    fun delete() {
        XPopup.Builder(this)
            .asConfirm("", "删除路线不可恢复，路线信息无法恢复，请谨慎操作。") { deleteRouteRequest() }.show()

    }


    private fun deleteRouteRequest() {

        val jsonObj = ApiManager.getJsonObj("teamRoute.delTeamRoute")
        jsonObj.put("team_id", team_id)
        jsonObj.put("route_id", route_id)

        ApiManager.getInstance().getNoData(jsonObj)
            .subscribe(object : BaseNetSubscriber<JSONObject>(this) {
                override fun onNext(t: JSONObject) {
                    super.onNext(t)

                    // Only success closes the screen, after 200 ms; the server message is toasted
                    // either way.
                    if (t.getIntValue("code") == 0) {
                        mapView.postDelayed({
                            refreshAndFinish()
                        }, 200)
                    }
                    ToastUtils.show(t.getString("msg"))
                }
            })

    }

    private fun refreshAndFinish() {
        // A RefreshRouteEvent goes out on RxBus before this screen closes, so the team's route list
        // reloads. quxiao posts the same event.
        RxBus.getDefault().post(RefreshRouteEvent())
        finish()
    }


    /**
     * top is "1" to pin and "0" to unpin. This request parses with Gson's JsonObject, not
     * fastjson. On code 0, dataBean.is_top is updated so the menu title flips, and the route list
     * is told to refresh; any other code shows nothing.
     */
    fun quxiao(top: String) {
        val jsonObj = ApiManager.getJsonObj("teamRoute.setTeamRouteTop")
        jsonObj.put("team_id", team_id)
        jsonObj.put("route_id", route_id)
        jsonObj.put("top", top)
        ApiManager.getInstance().getDataJsonData(jsonObj)
            .subscribe(object : ProgressNetSubscriber<JsonObject>(this@RouteDetailsActivity) {
                override fun onNext(t: JsonObject) {
                    super.onNext(t)
                    if (t["code"].asInt == 0) {
                        dataBean?.is_top = top
                        ToastUtils.show(t["msg"].asString)
                        RxBus.getDefault().post(RefreshRouteEvent())
                    }
                }
            })

    }
}
