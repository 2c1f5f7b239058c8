/*
 * Shows one check-in activity: its map location, its ranked participant list and an owner menu
 * that opens the rules, edits the activity, deletes it, or starts or ends it early. onCreate reads
 * the activity ids from the Intent, then starts three independent loads: the map setup, the detail
 * request and the first page of the user list. The detail response places the target marker and
 * circle, and from then on each location update compares the user's position with that marker to
 * enable or disable the start button and refresh the marker's info window. The sort mode in paixu,
 * the search text in searche and the page number are shared by every list reload, and requestSeq
 * lets only the newest list response touch the UI.
 */
package com.fenvavo.epk.run

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.DakaDetailsBean
import com.fenvavo.epk.bean.DakaItemBean
import com.fenvavo.epk.bean.DakaUserBean
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.show.DakaMapInfoActvity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ChildPositionHolder
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.IdHolder
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.VipUtils
import com.fenvavo.epk.view.InfoWinAdapter
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import toast.ToastUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.net.URL

/**
 * State is filled in stages: the Intent extras in onCreate, bean and marklatLng when the detail
 * request returns, and latLng on each location update; the methods below check for null where a
 * stage may not have run yet.
 */
class DakaDetailsActivity : BaseActivity2() {
    /**
     * Target marker created by setData; checkInfoWindow opens its info window.
     */
    var marker: Marker? = null
    private var circle: Circle? = null
    /**
     * Position of the check-in target, parsed from the detail response; stays null until the first
     * detail request succeeds, and location checks are skipped while it is null.
     */
    var marklatLng: LatLng? = null
    var mListener: LocationSource.OnLocationChangedListener? = null
    var mlocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null
    /**
     * The user's most recent position, written by the my-location listener before each distance
     * check.
     */
    var latLng: LatLng? = null
    /**
     * Activity summary passed in by the caller; its match_status picks the menu entries and
     * whether the start button may be enabled.
     */
    var itemBean: DakaItemBean? = null
    var team: Team? = null


    /**
     * Marker icon built in inintMap from the user's avatar; it stays null if building it fails,
     * and the map then uses its default location icon.
     */
    var userbitmapDescriptor: BitmapDescriptor? = null
    var mInfoWinAdapter: InfoWinAdapter? = null
    private var popupMenu: PopupMenu? = null
    var bean: DakaDetailsBean? = null
    /**
     * No code in this class reads or writes time.
     */
    var time = 0
    var match_id: String = ""
    var teamtype: String = "3"
    var teamid: String = "0"
    /**
     * Ranking mode sent as rank_type, one of "1", "2" or "3"; it is set by the tabs and the three
     * cards, and the adapter reads it to decide what each row's numeric fields show.
     */
    var paixu: String = "1"
    var searche: String = ""
    /**
     * Page of the user list to request next; load-more raises it, while every new sort or search
     * resets it to 1.
     */
    var page = 1
    /**
     * Raised once per list request. Responses whose number no longer matches it are dropped in
     * isStaleResponse, so only the newest request updates the UI.
     */
    private var requestSeq = 0
    /**
     * Set in onCreate and disposed in onDestroy; being lateinit, it must be assigned before
     * onDestroy runs.
     */
    private lateinit var disposable: Disposable
    override fun getContentView(): Int {
        return R.layout.activity_daka_details
    }

    /**
     * Row adapter for the ranked users. It reads the activity's paixu at bind time, so rows bound
     * after a sort change use the new mode.
     */
    var mAdapter: BaseQuickAdapter<DakaUserBean, BaseViewHolder> =
        object : BaseQuickAdapter<DakaUserBean, BaseViewHolder>(R.layout.item_dakauser, null) {
            override fun convert(helper: BaseViewHolder, item: DakaUserBean) {
                val user_icon = helper.getView<ImageView>(R.id.user_icon)

                GlideUtils.get().circleAvatar(
                    this@DakaDetailsActivity,
                    item.avatar,
                    user_icon,
                    "女"
                )
                // The rank is parsed as an integer, and ranks 1 to 3 get color_1 while all others
                // get color_3; the two count fields are filled with defaults here and then
                // overwritten below for the current sort mode.
                helper.setText(R.id.tv_pos, item.rank).setTextColor(
                    R.id.tv_pos, resources.getColor(
                        if (item.rank.toInt() <= 3) R.color.color_1 else R.color.color_3
                    )
                ).setText(R.id.userName, item.nickname)
                    .setText(R.id.cishu, item.reach_cnt.toString() + "次")
                    .setText(R.id.gonglitv, item.sum_dist.toString() + "公里")

                if (item.member_type > 0) {
                    helper.getView<View>(R.id.member_type).visibility = View.VISIBLE
                    helper.getView<ImageView>(R.id.member_type)
                        .setImageResource(VipUtils.getVipIcon(item.member_type))

                } else {
                    helper.getView<View>(R.id.member_type).visibility = View.GONE
                }

                // Sort mode "1" shows reach_cnt and "2" shows sum_dist, and both keep the unit
                // label. Mode "3" shows min_time and passes true to setGone, which hides the
                // label.
                if (paixu.equals("1")) {
                    helper.setText(R.id.gonglitv, "次")
                        .setText(R.id.cishu, item.reach_cnt)
                        .setGone(R.id.gonglitv, false)

                }else if (paixu.equals("3")){
                    helper.setText(R.id.gonglitv, "时间")
                        .setText(R.id.cishu, item.min_time)
                        .setGone(R.id.gonglitv,true)
                }else if (paixu.equals("2")){
                    helper.setText(R.id.gonglitv, "km")
                        .setText(R.id.cishu, item.sum_dist)
                        .setGone(R.id.gonglitv, false)

                }






            }
        }

    /**
     * Ends whichever spinner the current page started: the pull-to-refresh spinner for page 1, or
     * the load-more footer for later pages. It reads the field page, not the page captured by the
     * request.
     */
    private fun finishRefreshing() {
        if (page == 1) {
            findViewById<SmartRefreshLayout>(R.id.mRefreshaboutLayout).finishRefresh()
        } else {
            findViewById<SmartRefreshLayout>(R.id.mRefreshaboutLayout).finishLoadmore()
        }
    }

    /**
     * Returns false only when seq is still the newest request. For example, if the search text
     * changes twice, requests 1 and 2 go out and requestSeq becomes 2; when response 1 arrives it
     * is reported stale and ignored. A stale load-more response still ends the footer spinner so
     * it does not keep spinning.
     */
    private fun isStaleResponse(seq: Int, requestedPage: Int): Boolean {
        if (seq == requestSeq) return false
        if (requestedPage > 1) {
            findViewById<SmartRefreshLayout>(R.id.mRefreshaboutLayout).finishLoadmore()
        }
        return true
    }
    /**
     * Requests one page of users for the current match, name filter and rank type. The page and
     * sequence number are captured before the call so that the callbacks can tell which request
     * they belong to after the fields have changed.
     */
    private fun loadUserList() {
        val requestParams = ApiManager.getJsonObj("theme.getThemeMatchUserList")
        val requestedPage = page
        val seq = ++requestSeq

        requestParams.put("match_id", match_id)
        requestParams.put("nickname", searche)
        requestParams.put("rank_type", paixu)
        requestParams.put("page", page)
        ApiManager.getInstance().getDataJsonData(requestParams)
            .subscribe(object : BaseNetSubscriber<JsonObject>(this@DakaDetailsActivity) {
                // Network or parse failure. A stale request is treated as handled and ignored. A
                // failed first page clears the list and shows the empty image. page is stepped
                // back, so a failed load-more from page 1 to 2 returns page to 1 and the next
                // load-more asks for page 2 again.
                override fun isErrorHandled(e: Throwable?): Boolean {
                    if (isStaleResponse(seq, requestedPage)) return true
                    finishRefreshing()
                    if (requestedPage == 1) {
                        mAdapter.setList(null)
                        (findViewById<View>(R.id.ivEmpty) as ImageView).visibility = View.VISIBLE
                    }
                    if (page > 1) page--
                    return true
                }

                // Error code "15" is handled like an empty result: spinners stop and a first page
                // shows the empty image. Any other code goes to the base subscriber's handling,
                // which does not reach the stale check here.
                override fun handleKsApiException(e: KsApiException?) {
                    if (e != null && e.code == "15") {
                        if (isStaleResponse(seq, requestedPage)) return
                        finishRefreshing()
                        if (requestedPage == 1) {
                            mAdapter.setList(null)
                            (findViewById<View>(R.id.ivEmpty) as ImageView).visibility =
                                View.VISIBLE
                        }
                    } else {
                        super.handleKsApiException(e)
                    }
                }

                override fun onNext(info: JsonObject) {
                    super.onNext(info)
                    if (isStaleResponse(seq, requestedPage)) return
                    // Only code 0 reveals the user card and hides the empty image; any other code
                    // ends the spinner and, on the first page, clears the list.
                    if (info["code"].asInt == 0) {
                        findViewById<CardView>(R.id.layoutUser).visibility = View.VISIBLE
                        (findViewById<View>(R.id.ivEmpty) as ImageView).visibility = View.GONE
                        val jsonObject = info.getAsJsonObject("data")
                        finishRefreshing()

                        val jsonarray = jsonObject.getAsJsonArray("list")
                        // A missing or empty list on page 1 clears the rows, shows the empty image
                        // and turns load-more off. On a later page nothing is added, and load-more
                        // stays as it was.
                        if (jsonarray == null || jsonarray.size() == 0) {
                            if (requestedPage == 1) {
                                mAdapter.setList(null)
                                (findViewById<View>(R.id.ivEmpty) as ImageView).visibility =
                                    View.VISIBLE
                                val srl: SmartRefreshLayout =
                                    findViewById<SmartRefreshLayout>(R.id.mRefreshaboutLayout)
                                srl.setEnableLoadmore(false)
                            }
                        } else {
                            // The server's is_page flag decides whether the load-more footer stays
                            // available after this page.
                            if (!jsonObject["is_page"].asBoolean) {
                                findViewById<SmartRefreshLayout>(R.id.mRefreshaboutLayout)
                                    .setEnableLoadmore(false)
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.mRefreshaboutLayout)
                                    .setEnableLoadmore(true)
                            }
                            // Page 1 replaces the rows, and later pages append to them. The list
                            // is parsed with fastjson from the Gson array's JSON text.
                            if (requestedPage == 1) {

                                mAdapter.setList(
                                    JSON.parseArray(
                                        jsonObject.getAsJsonArray("list").toString(),
                                        DakaUserBean::class.java
                                    )
                                )
                            } else {
                                mAdapter.addData(
                                    JSON.parseArray(
                                        jsonObject.getAsJsonArray("list").toString(),
                                        DakaUserBean::class.java
                                    )
                                )
                            }
                        }
                    } else {
                        finishRefreshing()
                        if (requestedPage == 1) {
                            mAdapter.setList(null)
                            (findViewById<View>(R.id.ivEmpty) as ImageView).visibility =
                                View.VISIBLE
                        }
                    }
                }
            })
    }


    /**
     * Builds a new popup anchored to the more button each time it is tapped, so the menu reflects
     * the current teamtype and match_status.
     */
    private fun showMoreMenu() {

        popupMenu = PopupMenu(this, findViewById<LinearLayout>(R.id.iv_more), Gravity.END)


        val inflater = popupMenu!!.menuInflater
        inflater.inflate(R.menu.filter_daka_more, popupMenu!!.menu)
        // Only for team types "4" and "5" are the edit, delete and start/end items shown; the
        // rules item is shown for every team type.
        if (teamtype.equals("4") || teamtype.equals("5")) {
            popupMenu!!.menu.findItem(R.id.f).isVisible = true
            popupMenu!!.menu.findItem(R.id.f1).isVisible = true
            popupMenu!!.menu.findItem(R.id.f2).isVisible = true
            popupMenu!!.menu.findItem(R.id.f3).isVisible = true
        } else {
            popupMenu!!.menu.findItem(R.id.f).isVisible = true
            popupMenu!!.menu.findItem(R.id.f1).isVisible = false
            popupMenu!!.menu.findItem(R.id.f2).isVisible = false
            popupMenu!!.menu.findItem(R.id.f3).isVisible = false
        }
        // The f3 title depends on match_status: status 1 offers start now and status 2 offers end
        // early. Any other status hides both f3 and the edit item, even for team types 4 and 5.
        // itemBean must be non-null here.
        if (itemBean!!.match_status == 1) {
            popupMenu!!.menu.findItem(R.id.f3).setTitle("立即开始")

        } else if (itemBean!!.match_status == 2) {
            popupMenu!!.menu.findItem(R.id.f3).setTitle("提前结束")

        } else {
            popupMenu!!.menu.findItem(R.id.f3).isVisible = false
            popupMenu!!.menu.findItem(R.id.f1).isVisible = false
        }


        popupMenu!!.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.f -> {
                    val intent = Intent(this, GuizeDakaActivity::class.java)
                    intent.putExtra("bean", bean)
                    startActivity(intent)
                }

                R.id.f1 -> {
                    val intent = Intent(this, CreateCarActvity::class.java)
                    intent.putExtra("bean", bean)
                    intent.putExtra("isEdit", true)
                    intent.putExtra("team", team)
                    intent.putExtra("DakaItemBean", itemBean)

                    startActivity(intent)
                }

                R.id.f2 -> delete()
                // f3 reads match_status again when tapped, so status 1 goes to startNow and any
                // other value goes to stoptNow.
                R.id.f3 -> if (itemBean!!.match_status == 1) {
                    startNow()
                } else {
                    stoptNow()
                }
                else -> {}
            }

            true
        }
        popupMenu!!.show()
    }

    /**
     * Resets the start button to disabled, then picks the info-window text and flag. The button is
     * enabled, with sign "1", only when match_status is 2, the target is known, the user is under
     * 1900 m from it and gpsAccuracyStatus is 1. For example, 1200 m with accuracy status 1
     * enables the button; 1200 m with any other accuracy keeps the default weak-signal text and
     * sign "2"; 2500 m gives the out-of-range text.
     */
    fun checkInfoWindow(aMapLocation: AMapLocation) {
        findViewById<Button>(R.id.start_run).background = resources.getDrawable(
            R.drawable.round_color6_radius18
        )
        findViewById<Button>(R.id.start_run).setTextColor(Color.parseColor("#99212121"))
        findViewById<Button>(R.id.start_run).isEnabled = false
        var sign = "2"
        var sign2 = "gps信号弱,请移至户外开阔地带,否则打卡不成功"
        if (itemBean!!.match_status == 1) {
            sign2 = "打卡时间未到"
        } else if (itemBean!!.match_status == 3) {
            sign2 = "活动已结束"

        } else if (itemBean!!.match_status == 2) {
            // With status 2 but no target position yet, sign2 keeps its weak-signal default.
            if (marklatLng != null) {
                val juli = AMapUtils.calculateLineDistance(latLng, marklatLng)
                if (juli < 1900) {
                    if (aMapLocation.gpsAccuracyStatus == 1) {
                        findViewById<Button>(R.id.start_run).setBackgroundResource(R.drawable.round_color1_radius18)
                        findViewById<Button>(R.id.start_run).setTextColor(Color.parseColor("#f7f7f7"))
                        findViewById<Button>(R.id.start_run).isEnabled = true
                        sign2 = "可以开始跑步"
                        sign = "1"
                    }
                } else {
                    sign2 = "在打卡范围外"
                }
            }
        } else {
            sign2 = ""

        }
        // The adapter must receive the text before showInfoWindow, because the window renders from
        // it. mInfoWinAdapter is created in inintMap's UI block, so this call expects that block
        // to have run.
        mInfoWinAdapter!!.setContext(sign2, sign)

        marker?.showInfoWindow()
    }

    /**
     * Asks for confirmation, then sends edit_type "3" for this team and match. The server's msg is
     * shown as a toast whether or not the call succeeds.
     */
    fun delete() {


        XPopup.Builder(this)
            .asConfirm(
                "", "删除活动不可恢复，活动信息无法恢复，请谨慎操作。"

            ) {
                val requestParams: JSONObject = ApiManager.getJsonObj("theme.editThemeMatchStatus")
                requestParams.put("team_id", teamid)
                requestParams.put("match_id", match_id)
                requestParams.put("edit_type", "3")
                ApiManager.getInstance().getNoData(requestParams)
                    .subscribe(object : BaseNetSubscriber<JSONObject>(this@DakaDetailsActivity) {
                        override fun onNext(t: JSONObject) {
                            super.onNext(t)
                            if (t.getIntValue("code") == 0) {
                                // On success, posts IdHolder("3") on RxBus and closes this screen.
                                RxBus.getDefault().post(IdHolder("3"))

                                finish()
                            }
                            ToastUtils.show(t.getString("msg"))
                        }
                    })
            }
            .show()
    }

    /**
     * Fetches the activity details and hands the parsed bean to setData. Results from the base
     * subscriber's error paths are not handled here, and in that case the marker and counts stay
     * unset.
     */
    fun getData() {
        val token = ApiManager.getJsonObj("theme.getThemeMatchDetail")
        token.put("match_id", match_id)
        ApiManager.getInstance().getInfoJson(token)
            .subscribe(object : BaseNetSubscriber<JSONObject>(this@DakaDetailsActivity) {
                override fun onNext(info: JSONObject) {
                    AppLogger.e("详情" + info)
                    bean = GsonUtils.fromJson(info.toString(), DakaDetailsBean::class.java)
                    setData(bean)
                }
            })
    }

    /**
     * Builds the custom location icon off the main thread, then sets up the map on the UI thread.
     * The avatar is downloaded synchronously through Glide's submit().get(), cropped round and
     * drawn onto the run_mark_bg drawable, centred horizontally and 16 px from the top. For
     * example, a background 120 px wide and an avatar 80 px wide give x = 20.
     */
    fun inintMap() {



        doAsync {
            try {

            val urlStr = EpkApp.get().userInfo.avatar
            val myFileUrl = URL(urlStr)
            var bitmap = Glide.with(this@DakaDetailsActivity)
                .asBitmap()
                .load(myFileUrl)
                .submit()
                .get()
            bitmap = ImageUtils.toRoundBitmap(bitmap)

            val bitmap1 = BitmapFactory.decodeResource(resources, R.drawable.run_mark_bg)
            val result = Bitmap.createBitmap(
                bitmap1.width,
                bitmap1.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(result)
            canvas.drawBitmap(bitmap1, 0f, 0f, null)
            canvas.drawBitmap(bitmap, (bitmap1.width - bitmap.width) / 2.0f, 16f, null)
            canvas.save()

            canvas.restore()
            userbitmapDescriptor = BitmapDescriptorFactory.fromBitmap(result)
            } catch (e: Exception) {
            }
            // Map settings and listeners are attached here, after the icon attempt has finished,
            // so the icon is set before the location layer starts.
            uiThread {
                val settings = findViewById<MapView>(R.id.mapView).map.uiSettings

                settings.isZoomControlsEnabled = true
                settings.isCompassEnabled = false


                findViewById<MapView>(R.id.mapView).map.apply {
                    isMyLocationEnabled = true
                    myLocationStyle = MyLocationStyle().apply {
                        // The location style requests an update every 2000 ms and hides the
                        // accuracy circle by making its stroke and fill transparent.
                        interval(2000)
                        strokeColor(Color.TRANSPARENT)
                        radiusFillColor(Color.TRANSPARENT)
                        showMyLocation(true)

                        userbitmapDescriptor?.let { myLocationIcon(it) }
                        // Anchors the icon at its bottom centre, so the tip of the background
                        // image marks the position.
                        anchor(0.5f, 1.0f)
                        myLocationType(6)
                    }
                    isMyLocationEnabled = true
                }
                findViewById<MapView>(R.id.mapView).setOnClickListener {

                }

                // Tapping the map opens the map detail screen with the item and the detail bean.
                // bean may still be null if the detail request has not returned.
                findViewById<MapView>(R.id.mapView).map.setOnMapClickListener {
                    var intent = Intent(this@DakaDetailsActivity, DakaMapInfoActvity::class.java)
                    intent.putExtra("DakaItemBean", itemBean)
                    intent.putExtra("bean", bean)

                    startActivity(intent)
                }


                // Runs on every location update. The Location is cast to AMapLocation so the GPS
                // accuracy status can be read later in checkInfoWindow.
                findViewById<MapView>(R.id.mapView).map.setOnMyLocationChangeListener { location ->
                    val aMapLocation = location as AMapLocation
                    latLng =
                        LatLng(aMapLocation.latitude, aMapLocation.longitude)
                    if (marklatLng != null) {
                        val distance =
                            AMapUtils.calculateLineDistance(latLng!!, marklatLng!!)

                        // Inside 1900 m during status 2, the button is enabled early, then
                        // checkInfoWindow re-checks GPS accuracy and may disable it again. The
                        // return skips the disabling branch below.
                        if (distance < 1900) {
                            if (itemBean != null && itemBean!!.match_status == 2) {

                                findViewById<Button>(R.id.start_run).background =
                                    resources.getDrawable(R.drawable.round_color1_radius18)
                                findViewById<Button>(R.id.start_run).setTextColor(
                                    Color.parseColor(
                                        "#f7f7f7"
                                    )
                                )
                                findViewById<Button>(R.id.start_run).isEnabled = true
                                checkInfoWindow(aMapLocation)
                                return@setOnMyLocationChangeListener

                            }
                        }
                        // Out of range, or not in status 2: the button is shown disabled before
                        // the info window is refreshed.
                        findViewById<Button>(R.id.start_run).background =
                            resources.getDrawable(R.drawable.round_color6_radius18)
                        findViewById<Button>(R.id.start_run).setTextColor(
                            Color.parseColor(
                                "#99212121"
                            )
                        )
                        findViewById<Button>(R.id.start_run).isEnabled = false

                    }


                    // Also reached while marklatLng is null, and checkInfoWindow then disables the
                    // button with the default text.
                    checkInfoWindow(aMapLocation)
                }
                mInfoWinAdapter = InfoWinAdapter(this@DakaDetailsActivity)
                findViewById<MapView>(R.id.mapView).map.setInfoWindowAdapter(mInfoWinAdapter)


            }
        }


    }

    /**
     * The match_id, teamtype and teamid extras are required; a missing one throws at the !!
     * operator.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        match_id = intent.getStringExtra("match_id")!!
        teamtype = intent.getStringExtra("teamtype")!!
        teamid = intent.getStringExtra("teamid")!!

        itemBean = intent.getSerializableExtra("DakaItemBean") as DakaItemBean?
        team = intent.getSerializableExtra("team") as Team?

        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
        // Map setup, the detail request and the first list page start independently. setData and
        // the location listener each check for the state the other provides.
        inintMap()
        getData()
        loadUserList()

        // Load-more raises page before requesting it; a failed request steps it back in
        // isErrorHandled.
        findViewById<SmartRefreshLayout>(R.id.mRefreshaboutLayout).setOnLoadmoreListener {
            page = page + 1
            loadUserList()
        }
        // Posts a ChildPositionHolder (2, child 0) on RxBus and closes every activity except
        // MainActivity.
        findViewById<Button>(R.id.start_run).setOnClickListener {
            var bean = ChildPositionHolder(2)
            bean.setChildPos(0)
            RxBus.getDefault().post(bean)
            AppManager.getAppManager().finishAllActivityExcept(MainActivity::class.java)


        }

        findViewById<LinearLayout>(R.id.iv_more).setOnClickListener { view -> showMoreMenu() }

        findViewById<RecyclerView>(R.id.run_recycle).adapter = mAdapter

        // Opens the per-user detail screen for the tapped row's ks_id in this match.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            var entity = mAdapter.getItem(position)
            var intent = Intent(this@DakaDetailsActivity, KakaMingxiActivity::class.java)
            intent.putExtra("user_id", entity.ks_id)



            intent.putExtra("match_id", match_id)
            startActivity(intent)
        }



        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every edit restarts the list at page 1 with the new name filter; older responses
            // still in flight are dropped by the sequence check.
            override fun afterTextChanged(s: Editable?) {
                searche = (findViewById<View>(R.id.etSearch) as EditText).text.toString()
                page = 1
                loadUserList()
            }


        })
        // Any IdHolder posted on RxBus reloads the details, including the ones this screen posts
        // after starting, ending or deleting the activity.
        disposable = RxBus.getDefault().register(
            IdHolder::class.java,
            { idHolder ->
                try {
                    getData()

                } catch (e: Exception) {

                }
            }, AndroidSchedulers.mainThread()
        )


        findViewById<TabLayout>(R.id.toolbar_tab)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Tab position maps to the rank type as position + 1, so the first tab sends "1"
                // and the third sends "3".
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    var pos = findViewById<TabLayout>(R.id.toolbar_tab).selectedTabPosition
                    paixu = (pos + 1).toString()
                    page = 1
                    loadUserList()
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}
                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })

        // The three cards are a second way to pick the sort mode: each resets all three labels to
        // color_3, highlights its own label with color_1, and reloads page 1 with rank type "1",
        // "2" or "3".
        findViewById<CardView>(R.id.ll1).setOnClickListener {
            findViewById<TextView>(R.id.tv1).setTextColor(resources.getColor(R.color.color_3))
            findViewById<TextView>(R.id.tv2).setTextColor(resources.getColor(R.color.color_3))
            findViewById<TextView>(R.id.tv3).setTextColor(resources.getColor(R.color.color_3))
            findViewById<TextView>(R.id.tv1).setTextColor(resources.getColor(R.color.color_1))
            paixu = "1";
            page = 1
            loadUserList()
        }
        findViewById<CardView>(R.id.ll2).setOnClickListener {
            findViewById<TextView>(R.id.tv1).setTextColor(resources.getColor(R.color.color_3))
            findViewById<TextView>(R.id.tv2).setTextColor(resources.getColor(R.color.color_3))
            findViewById<TextView>(R.id.tv3).setTextColor(resources.getColor(R.color.color_3))
            findViewById<TextView>(R.id.tv2).setTextColor(resources.getColor(R.color.color_1))
            paixu = "2"
            page = 1
            loadUserList()
        }
        findViewById<CardView>(R.id.ll3).setOnClickListener {
            findViewById<TextView>(R.id.tv1).setTextColor(resources.getColor(R.color.color_3))
            findViewById<TextView>(R.id.tv2).setTextColor(resources.getColor(R.color.color_3))
            findViewById<TextView>(R.id.tv3).setTextColor(resources.getColor(R.color.color_3))
            findViewById<TextView>(R.id.tv3).setTextColor(resources.getColor(R.color.color_1))
            paixu = "3"
            page = 1
            loadUserList()
        }



    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the MapView's lifecycle and unregisters the RxBus listener so that no further
        // IdHolder events reach this finished activity.
        findViewById<MapView>(R.id.mapView).onDestroy()
        disposable.dispose()


    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()

    }

    override fun onResume() {
        super.onResume()
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        findViewById<MapView>(R.id.mapView).onResume()
    }


    /**
     * Draws the target for the detail bean: a probe marker, a circle around it and the camera,
     * then fills the summary counts. bean must be non-null, and theme_info's lat and lng strings
     * must parse as doubles.
     */
    fun setData(bean: DakaDetailsBean?) {
        val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.run_tanzhen)
        val stopdesprictorr = BitmapDescriptorFactory.fromBitmap(bitmap)
        val options = MarkerOptions()
        options.icon(stopdesprictorr)
        // Every call replaces the previous marker and circle. marker is reassigned to the newest
        // one, and checkInfoWindow opens the info window on that one.
        marker?.remove()
        marker = findViewById<MapView>(R.id.mapView).map.addMarker(options)

        // For example, lat "30.5" and lng "114.3" give LatLng(30.5, 114.3). This sets the position
        // that every later location update measures distance to.
        marklatLng = LatLng(bean!!.theme_info.lat.toDouble(), bean.theme_info.lng.toDouble())
        marker?.position = marklatLng


        val map = findViewById<MapView>(R.id.mapView).map
        if (null != map) {

            // The previous circle is removed before a new 1800 m one is added at the same centre
            // as the marker.
            circle?.remove()
            circle = map!!.addCircle(
                CircleOptions()
                    .center(marklatLng)
                    .radius(1800.0)
                    .fillColor(Color.argb(200, 224, 233, 255))
                    .strokeColor(Color.argb(100, 224, 233, 255))
                    .strokeWidth(1f)
            )
        }
        // Centres the camera on the target at zoom 14 on each detail load, including reloads
        // triggered by RxBus.
        var cameraUpdate = CameraUpdateFactory.newLatLngZoom(marklatLng, 14f)
        findViewById<MapView>(R.id.mapView).map.moveCamera(cameraUpdate)

        findViewById<TextView>(R.id.tvRenshu).text = bean.user_cnt.toString()
        findViewById<TextView>(R.id.tvCishu).text = bean.reach_cnt.toString()
        findViewById<TextView>(R.id.tvLicheng).text = bean.sum_dist.toString()
        findViewById<TextView>(R.id.tvAdaress).text = bean.theme_info.address
        findViewById<TextView>(R.id.carName).text = bean.theme_info.name
        // The list's layout manager is set here instead of in onCreate, so the list has none until
        // the first detail response arrives.
        findViewById<RecyclerView>(R.id.run_recycle).layoutManager = LinearLayoutManager(this)

    }


    /**
     * After confirmation, sends edit_type "1". On success it sets the local match_status to 2
     * without waiting for the detail reload, so the next menu shows the end item and location
     * updates may enable the start button.
     */
    fun startNow() {


        XPopup.Builder(this)
            .asConfirm(
                "", "选择立即开始后活动将立即开始，是否继续当前操作？"

            ) {
                val requestParams: JSONObject = ApiManager.getJsonObj("theme.editThemeMatchStatus")
                requestParams.put("team_id", teamid)
                requestParams.put("match_id", match_id)
                requestParams.put("edit_type", "1")
                ApiManager.getInstance().getNoData(requestParams)
                    .subscribe(object : BaseNetSubscriber<JSONObject>(this@DakaDetailsActivity) {
                        override fun onNext(t: JSONObject) {
                            super.onNext(t)
                            if (t.getIntValue("code") == 0) {
                                RxBus.getDefault().post(IdHolder("3"))

                                itemBean?.match_status = 2
                            }
                            ToastUtils.show(t.getString("msg"))
                        }
                    })
            }
            .show()
    }

    /**
     * Same flow as startNow with edit_type "2"; on success the local status becomes 3, which hides
     * f1 and f3 in the next menu and keeps the start button disabled.
     */
    fun stoptNow() {


        XPopup.Builder(this)
            .asConfirm(
                "", "选择提前结束活动将立即结束，是否继续当前操作？"

            ) {
                val requestParams: JSONObject = ApiManager.getJsonObj("theme.editThemeMatchStatus")
                requestParams.put("team_id", teamid)
                requestParams.put("match_id", match_id)
                requestParams.put("edit_type", "2")
                ApiManager.getInstance().getNoData(requestParams)
                    .subscribe(object : BaseNetSubscriber<JSONObject>(this@DakaDetailsActivity) {
                        override fun onNext(t: JSONObject) {
                            super.onNext(t)
                            if (t.getIntValue("code") == 0) {
                                RxBus.getDefault().post(IdHolder("3"))

                                itemBean?.match_status = 3
                            }
                            ToastUtils.show(t.getString("msg"))
                        }
                    })
            }
            .show()


    }
}
