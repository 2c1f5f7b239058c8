/*
 * Shows a team's routes as a paged list fetched from the server, filtered by sort order, length,
 * location type and road condition, and measured from the device's position. onViewCreated reads
 * team_id and calls initView, which wires the adapter, the pull-to-refresh and load-more
 * listeners, the RxBus refresh subscription, and the filter popups, whose option lists each arrive
 * through their own request. On first visibility the location permission flow runs; the one-shot
 * location callback fills lat and lng and triggers the first getData. Every filter choice, pin
 * toggle and refresh event goes through RefreshData, which resets to page 1 and clears the list
 * before fetching. The page counter is advanced before a load-more request and stepped back when
 * that request fails.
 */
package com.fenvavo.epk.run.fragment

import android.Manifest.permission
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PermissionUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.RefreshFragment
import com.fenvavo.epk.bean.ItemRouteBean
import com.fenvavo.epk.bean.RouteItemBean
import com.fenvavo.epk.bean.RouteKmItem
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.dialog.RouteSelectPop
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.show.RouteDetailsActivity
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.IdHolder
import com.fenvavo.epk.utils.RefreshRouteEvent
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.PopupUtils.showCustom
import com.luck.picture.lib.permissions.RequstPermissDialog
import com.lxj.xpopup.XPopup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.route_fragment.*
import toast.ToastUtils

/**
 * Holds the list's paging and filter state in mutable fields, and every request reads them when it
 * is sent.
 */
class RouteFragment : RefreshFragment() {

    /**
     * Runs from onViewCreated after team_id is read, so the listeners and filter popups it sets up
     * use the argument's team id.
     */
    private fun initView() {


        rv_team_action.adapter = mAdapter
        // The adapter's own load-more is switched off; paging is driven only by srl_team_action's
        // load-more listener.
        mAdapter.loadMoreModule.isAutoLoadMore = false
        mAdapter.loadMoreModule.isEnableLoadMore = false
        // Passes the tapped row's team_id and id, the team given to setIsVip, and the current lat
        // and lng, which stay empty strings until a location fix arrives.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            var intent = Intent(requireContext(),RouteDetailsActivity::class.java)
            intent.putExtra("team_id",mAdapter.getItem(position).team_id)
            intent.putExtra("route_id",mAdapter.getItem(position).id)
            intent.putExtra("team",team)
            intent.putExtra("lat",lat)
            intent.putExtra("lng",lng)
            startActivity(intent)
        }
        mAdapter.addChildClickViewIds(R.id.iv_header_sticky)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            var itemBean= mAdapter.getItem(position)
            // Sends the opposite of the row's pin state: is_top 1 sends "0", and any other value
            // sends "1".
            if (itemBean.is_top==1){
                quxiao(itemBean.id.toString(),"0")
            }else{
                quxiao(itemBean.id.toString(),"1")
            }
        }
        srl_team_action.setOnLoadmoreListener {
            // The page is advanced before the request; getData steps it back when that page fails.
            page++
            getData()
        }
        srl_team_action.setOnRefreshListener {
            RefreshData(team_id)
        }
        registerRefreshEvent()
        getSelelctData()


    }
    /**
     * Registered when the fragment object is built, not with the view, so it lives until
     * onDestroy. It resets to page 1 without clearing the adapter; a non-empty first-page response
     * then replaces the list through setList. Exceptions, such as from a missing view, are
     * swallowed.
     */
    var disposable1: Disposable? = RxBus.getDefault().register(
        IdHolder::class.java, {
            //刷新数据
            try {
                page = 1
                getData()
            } catch (e: Exception) {
            }
        }, AndroidSchedulers.mainThread()
    )

    private var refreshDisposable: Disposable? = null

    private fun registerRefreshEvent() {
        // Disposes any earlier subscription first, so recreating the view does not stack several
        // handlers for the same event.
        refreshDisposable?.dispose()
        refreshDisposable = RxBus.getDefault().register(
            RefreshRouteEvent::class.java, {
                try {
                    RefreshData(team_id)
                } catch (e: Exception) {
                }
            }, AndroidSchedulers.mainThread()
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.route_fragment
    }

    var paixuPop: RouteSelectPop? = null
    var changduPop: RouteSelectPop? = null
    var didianduPop: RouteSelectPop? = null
    var luminaPop: RouteSelectPop? = null
    /**
     * Only stored here and forwarded as an extra to the detail screen.
     */
    var team: Team? = null
    fun setIsVip(team: Team?) {
        this.team = team
    }

    override fun onDestroy() {
        disposable1?.dispose()
        // The location client is released with the fragment, because Location() may run again
        // while the fragment lives.
        mlocationClient?.onDestroy()
        mlocationClient = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Disposed with the view because its handler calls RefreshData, which touches
        // srl_team_action.
        refreshDisposable?.dispose()
        refreshDisposable = null
        super.onDestroyView()


    }

    /**
     * Pages are 1-based, and page 1 replaces the list instead of appending.
     */
    var page = 1
    var team_id = "-1"//俱乐部ID
    /**
     * Sends team_id and match_id. When the code is 0 it shows the server message and reloads from
     * page 1; any other code makes onNext do nothing.
     */
    fun zhiding(match_id:String){
        val paramJson: JSONObject = ApiManager.getJsonObj("theme.setThemeMatchTop")
        paramJson.put("team_id", team_id)
        paramJson.put("match_id", match_id)
        ApiManager.getInstance().getDataJsonData(paramJson)
            .subscribe(object : ProgressNetSubscriber<JsonObject>(requireContext()) {
                override fun onNext(jsonObject: JsonObject) {
                    super.onNext(jsonObject)
                    if (jsonObject.get("code").asInt == 0) {
                        ToastUtils.show(jsonObject.get("msg").asString)
                        RefreshData(team_id)
                    }
                }
            })
    }
    /**
     * Sets the pin flag of route_id to top ("0" or "1") for the current team, then shows the
     * message and reloads from page 1 when the code is 0.
     */
    fun quxiao(route_id:String,top:String){
        val paramJson: JSONObject = ApiManager.getJsonObj("teamRoute.setTeamRouteTop")

        paramJson.put("team_id", team_id)
        paramJson.put("route_id", route_id)
        paramJson.put("top", top)
        ApiManager.getInstance().getDataJsonData(paramJson)
            .subscribe(object : ProgressNetSubscriber<JsonObject>(requireContext()) {
                override fun onNext(jsonObject: JsonObject) {
                    super.onNext(jsonObject)
                    if (jsonObject.get("code").asInt == 0) {
                        ToastUtils.show(jsonObject.get("msg").asString)
                        RefreshData(team_id)
                    }
                }
            })
    }

    var mAdapter: BaseQuickAdapter<RouteItemBean, BaseViewHolder> =
        object :
            BaseQuickAdapter<RouteItemBean, BaseViewHolder>(R.layout.item_route), LoadMoreModule {
            // Runs for each visible row and binds the avatar, cover image, name, creator line,
            // distance text, check-in count and pin icon from one RouteItemBean.
            override fun convert(holder: BaseViewHolder, item: RouteItemBean) {

                GlideUtils.get().avatarRound(requireContext(), item.avatar,
                    holder.getView(R.id.iv_item_avatar))
                GlideUtils.get().pkBg(requireContext(), item.img, holder.getView(R.id.ivRoute))
                holder.setText(R.id.routName, item.name)
                    .setText(R.id.name, "${item.nickname}  ${item.add_time}  创建")
                    .setText(R.id.tvDesc, "${item.dist}公里 ·爬升${item.climb}米·距你 ${if (item.diff_dist!! < 1000) "${item.diff_dist}米" else FormatUtils.numberFormat(
                        item.diff_dist!! / 1000, 2).toString() + "公里"}")
                    .setText(R.id.tvDesc2, "${item.user_cnt}人打卡")
                    .setImageResource(R.id.iv_header_sticky,
                        if (item.is_top == 1) R.drawable.ic_index_activities_stick_choose1 else R.drawable.ic_index_activities_stick_normal1)
                    .setGone(R.id.iv_header_sticky, true)
            }
        }

    /**
     * sort_type starts at "1", the first sort option. An empty filter id means no filter; position
     * 0 ("全部") of each popup resets its id to empty.
     */
    var sort_type = "1"
    var dist_id = ""
    var location_id = ""
    var road_id = ""
    var lat = ""
    var lng = ""
    /**
     * Sends every current filter, the page and the coordinates in one request. The reply either
     * replaces the list (page 1), appends to it, or turns load-more off.
     */
    private fun getData() {
        val paramJson: JSONObject = ApiManager.getJsonObj("teamRoute.getTeamRouteList")
        paramJson.put("team_id", team_id)
        paramJson.put("page", page)
        paramJson.put("sort_type", sort_type)
        paramJson.put("dist_id", dist_id)
        paramJson.put("location_id", location_id)
        paramJson.put("road_id", road_id)
        paramJson.put("lat", lat)
        paramJson.put("lng", lng)

        ApiManager.getInstance().getNoData(paramJson)
            .subscribe(object : BaseNetSubscriber<JSONObject>(context) {
                // Handles any transport error: it stops the spinners, disables load-more on page
                // 1, and steps a later page back so the next load-more asks for the same page
                // again. Returning true marks the error as handled.
                override fun isErrorHandled(e: Throwable): Boolean {
                    finishRefreshing()
                    if (page == 1) {
                        disableLoadMore()
                    }
                    if (page > 1) page--
                    return true
                }

                override fun handleKsApiException(e: KsApiException?) {
                    // Code "15" is treated like an empty result: the spinners stop without the
                    // base class's handling, and load-more is turned off on page 1.
                    if (e != null && e.code == "15") {
                        finishRefreshing()
                        if (page == 1) {
                            disableLoadMore()
                        }
                    } else {
                        super.handleKsApiException(e)
                    }
                }

                override fun onNext(jsonObject: JSONObject) {
                    super.onNext(jsonObject)
                    AppLogger.e("list==$jsonObject")
                    // Stops the indicators first, so every reply path below leaves no spinner
                    // running.
                    finishRefreshing()
                    layoutEmpty.visibility = View.GONE
                    if (jsonObject.getIntValue("code") == 0) {
                        srl_team_action.visibility =
                            View.VISIBLE
                        // info is parsed once untyped to check for emptiness, and again below as
                        // RouteItemBean for binding.
                        val array: JSONArray? = JSON.parseArray(jsonObject.getString("info"))
                        // An empty result returns without touching the adapter and turns load-more
                        // off. On a later page the counter is not stepped back.
                        if (array == null || array.size == 0) {
                            if (page == 1) {
                                disableLoadMore()
                            } else {
                                srl_team_action
                                    .setEnableLoadmore(false)
                            }
                            return
                        } else if (!array.isEmpty()) {
                            // A non-empty page turns load-more on, so the user can ask for the
                            // next page.
                            mAdapter.loadMoreModule.isEnableLoadMore = false
                            srl_team_action
                                .setEnableLoadmore(true)
                        } else {
                            srl_team_action
                                .setEnableLoadmore(false)
                        }
                        // Page 1 replaces the adapter's data, and later pages are appended after
                        // the rows already shown.
                        if (page == 1) {
                            mAdapter.setList(
                                JSON.parseArray(jsonObject.getString("info"),
                                    RouteItemBean::class.java)
                            )
                        } else {
                            mAdapter.addData(
                                JSON.parseArray(jsonObject.getString("info"),
                                    RouteItemBean::class.java)
                            )
                        }
                    } else {
                        // A non-zero code on page 1 only stops paging. On later pages the server
                        // message is shown and the page number steps back.
                        if (page == 1) {
                            disableLoadMore()
                        } else {
                            page--
                            ToastUtils.show(jsonObject.getString("msg"))
                        }
                    }
                }
            })
    }

    /**
     * Ends the refresh and load-more animations of the layout and also marks the adapter module's
     * load as complete.
     */
    private fun finishRefreshing() {
        srl_team_action.finishRefresh()
        srl_team_action.finishLoadmore()
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    private fun disableLoadMore() {
        srl_team_action.setEnableLoadmore(false)
    }

    companion object {
        /**
         * Packs team_id and in_team into the arguments; onViewCreated reads team_id back.
         */
        fun newInstance(team_id: String, in_team: String): RouteFragment {
            val fragment = RouteFragment()
            val bundle = Bundle()
            bundle.putString("team_id", team_id)
            bundle.putString("in_team", in_team)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to "-1" when the key is absent. When arguments itself is null the safe call
        // yields null, and toString turns it into "null".
        team_id = arguments?.getString("team_id", "-1").toString()
        initView()
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        // Location, and so the first list load, starts only when the fragment first becomes
        // visible.
        goOnLocationNext()
    }

    /**
     * On grant, the app logger is initialised if it is not yet, and then Location() runs. On
     * denial a confirm dialog offers a next step.
     */
    private fun requestLocationPermission(fragment: RouteFragment) {
        PermissionUtils.permission(permission.ACCESS_COARSE_LOCATION,
            permission.ACCESS_FINE_LOCATION).callback(object : PermissionUtils.SimpleCallback {
            override fun onGranted() {

                if (!EpkApp.get().initLoger) {
                  EpkApp.get().initLogger()
                }
                fragment.Location()
            }

            override fun onDenied() {
                XPopup.Builder(fragment.requireContext()).asConfirm("提示",
                    "您拒绝定位权限申请，Epk部分功能将不能正常使用，您可以去设置页面重新授权", {
                        // While the system would still show a rationale for both permissions, the
                        // flow restarts through goOnLocationNext. Otherwise the request can no
                        // longer be shown, so the app's settings page is opened.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(fragment.activity!!,
                                permission.ACCESS_COARSE_LOCATION) && ActivityCompat.shouldShowRequestPermissionRationale(
                                fragment.activity!!,
                                permission.ACCESS_FINE_LOCATION)) {
                            fragment.goOnLocationNext()
                        } else {
                            AppUtils.launchAppDetailsSettings()
                        }
                    }).show()
            }
        }).request()
    }

    fun goOnLocationNext() {
        // With both permissions granted, location starts at once. Otherwise an explanation dialog
        // appears first, and its button triggers the system request.
        if (PermissionUtils.isGranted(permission.ACCESS_COARSE_LOCATION,
                permission.ACCESS_FINE_LOCATION)) {
            Location()
        } else {
            showCustom(RequstPermissDialog(requireContext(), "使用你的位置",
                "使用跑步路线、地区排行榜、跑团等本地相关的功能，需要授权定位信息", "同意开启") {
                requestLocationPermission(this)
            })
        }
    }

    var mlocationClient: AMapLocationClient? = null
    /**
     * Any earlier client is destroyed before a new one is made, so repeated calls keep one client.
     * It is set up for a single high-accuracy fix.
     */
    fun Location() {

        mlocationClient?.onDestroy()
        mlocationClient = AMapLocationClient(requireContext())
        //初始化定位参数
        val mLocationOption = AMapLocationClientOption()
        //设置定位回调监听
        mlocationClient?.setLocationListener { amapLocation ->
            if (amapLocation != null && amapLocation.errorCode == 0) {
                // Coordinates are stored only on a successful fix (errorCode 0); on failure lat
                // and lng keep their earlier values.
                lat = amapLocation.latitude.toString()
                lng = amapLocation.longitude.toString()
            }
            // getData runs whether or not the fix succeeded, so the list loads even without a
            // position.
            getData()
            mlocationClient?.stopLocation()

        }
        //设置定位模式为高精度模式
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置是否只定位一次
        mLocationOption.isOnceLocation = true

        //设置定位参数
        mlocationClient?.setLocationOption(mLocationOption)

        //启动定位
        mlocationClient?.startLocation()
    }

    /**
     * Resets to page 1, stores the team id, and turns the layout's load-more back on. It then
     * empties the adapter before fetching, so an empty first page leaves an empty list.
     */
    override fun RefreshData(team_id: String) {
        page = 1
        this.team_id = team_id
        mAdapter.loadMoreModule.isEnableLoadMore = false
        srl_team_action.setEnableLoadmore(true)
        mAdapter.removeAllHeaderView()
        mAdapter.data.clear()
        mAdapter.notifyDataSetChanged()
        getData()
    }

    //筛选
    fun getSelelctData() {
        //筛选数据
        var paixulis = mutableListOf<String>()
        paixulis.add("附近路线")
        paixulis.add("热门路线")
        paixuPop =
            RouteSelectPop(requireActivity(), "排序方式", paixulis) { position ->
                sort_type = (position + 1).toString()
                tvPaixu.text = paixulis[position]
                RefreshData(team_id)
            }

        layoutLuxian.setOnClickListener {
            paixuPop?.let {
                showCustom(it)

            }
        }
        //筛选数据
        val paramJson: JSONObject = ApiManager.getJsonObj("teamRoute.getTeamRouteLocationList")
        ApiManager.getInstance().getNoData(paramJson)
            .subscribe(object : BaseNetSubscriber<JSONObject>(requireContext()) {
                override fun onNext(jsonObject: JSONObject) {
                    super.onNext(jsonObject)

                    // A missing or non-zero code skips the popup, so layoutDidian keeps no
                    // listener.
                    val code = jsonObject.getInteger("code")
                    if (code != null) {
                        if (code.toInt() == 0) {
                            val json = jsonObject.getJSONArray("info").toJSONString()
                            val list: MutableList<ItemRouteBean> = GsonUtils.fromJson(json,
                                GsonUtils.getListType(ItemRouteBean::class.java))


                            val data = mutableListOf<String>()
                            // "全部" sits at index 0, so server item i shows at position i + 1; the
                            // callback subtracts 1 to find its id.
                            data.add("全部")
                            list.forEach {
                                data.add(it.name.toString())

                            }

                            // 地点类型
                            didianduPop =
                                RouteSelectPop(requireActivity(), "地点类型", data) { position ->
                                    if (position == 0) {
                                        location_id = ""
                                        tvAdressType.text =
                                            "地点类型"
                                    } else {
                                        location_id =
                                            list.get(position - 1).id.toString()
                                        tvAdressType.text =
                                            data.get(position)
                                    }
                                    RefreshData(team_id)
                                }

                            layoutDidian
                                .setOnClickListener {
                                    didianduPop?.let {
                                        showCustom(it)

                                    }
                                }
                        }
                    }

                }


            })
        getLumian()
        getKM()
    }

    //长度筛选
    fun getKM() {
        // Requests the length ranges and builds a label for each range next to its id.
        val paramJson: JSONObject = ApiManager.getJsonObj("teamRoute.getTeamRouteDistList")

        ApiManager.getInstance().getNoData(paramJson)
            .subscribe(object : BaseNetSubscriber<JSONObject>(requireContext()) {
                override fun onNext(jsonObject: JSONObject) {
                    super.onNext(jsonObject)

                    val code = jsonObject.getInteger("code")
                    if (code != null) {
                        if (code.toInt() == 0) {
                            val json = jsonObject.getJSONArray("info").toJSONString()
                            val list: List<RouteKmItem> =
                                GsonUtils.fromJson(json, GsonUtils.getListType(RouteKmItem::class.java))

                            var data = mutableListOf<String>()
                            data.add("全部")
                            list.forEach {
                                // Labels follow the bounds: an empty min gives "<max km", an empty
                                // max gives ">min km", and both present give a range; for example
                                // min "5" and max "10" give "5km-10km".
                                if (it.min.isNullOrEmpty()){
                                    data.add("<"+it.max+"km")
                                }else if (it.max.isNullOrEmpty()){
                                    data.add(">"+it.min+"km")
                                }else{
                                    data.add(it.min + "km-" + it.max + "km")
                                }


                            }

                            changduPop =
                                RouteSelectPop(requireActivity(), "长度", data) { position ->
                                    if (position == 0) {
                                        dist_id = ""
                                        tvLenth.text =
                                            "长     度"
                                    } else {
                                        // Position 3 maps to list item 2, because index 0 is "全部".
                                        dist_id = list.get(position - 1).id.toString()
                                        tvLenth.text =
                                            data.get(position)
                                    }
                                    RefreshData(team_id)
                                }
                            layoutChangcu
                                .setOnClickListener {
                                    changduPop?.let {
                                        showCustom(it)

                                    }
                                }
                        }
                    }

                }
            })
    }

    //路况筛选器
    fun getLumian() {
        // Requests the road-condition options; they are mapped to road_id the same way the
        // location options map to location_id.
        val paramJson: JSONObject = ApiManager.getJsonObj("teamRoute.getTeamRouteRoadList")

        ApiManager.getInstance().getNoData(paramJson)
            .subscribe(object : BaseNetSubscriber<JSONObject>(requireContext()) {
                override fun onNext(jsonObject: JSONObject) {
                    super.onNext(jsonObject)

                    val code = jsonObject.getInteger("code")
                    if (code != null) {
                        if (code.toInt() == 0) {
                            val json = jsonObject.getJSONArray("info").toJSONString()
                            val list: List<ItemRouteBean> = GsonUtils.fromJson(json,
                                GsonUtils.getListType(ItemRouteBean::class.java))

                            val data = mutableListOf<String>()
                            data.add("全部")
                            list.forEach {
                                data.add(it.name.toString())

                            }

                            luminaPop =
                                RouteSelectPop(requireActivity(), "路面状况", data) { position ->
                                    if (position == 0) {
                                        road_id = ""
                                        tvLuKuang.text =
                                            "路面状况"
                                    } else {
                                        // The chosen item's id becomes road_id, and the row label
                                        // shows the chosen name until "全部" restores the default
                                        // text.
                                        road_id = list.get(position - 1).id.toString()
                                        tvLuKuang.text =
                                            data.get(position)
                                    }
                                    RefreshData(team_id)
                                }
                            layoutLukuang
                                .setOnClickListener {
                                    luminaPop?.let {
                                        showCustom(it)

                                    }
                                }

                        }
                    }

                }


            })
    }


}
