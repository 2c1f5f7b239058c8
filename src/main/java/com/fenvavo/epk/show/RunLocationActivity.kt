/*
 * Lets the user pick a place on a map and sends it back to the caller as JSON. The first
 * successful location fix centres the map, drops a pin, seeds selectedLocation from the fix and
 * reverse-geocodes centerPoint; that answer becomes firstItem, the head row of the POI list.
 * Typing in searchText fetches input tips, and picking one moves the camera and runs a keyword POI
 * search within 5000 m of the tip, whose hits fill the list after firstItem. A list row, the first
 * POI hit, or a tip returned from InputTipsActivity each overwrite selectedLocation, which the
 * confirm button serializes into the "place" extra.
 */
package com.fenvavo.epk.show

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.animation.TranslateAnimation
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.blankj.utilcode.util.PermissionUtils
import com.facebook.stetho.common.LogUtil
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.RunLatlngBean
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.PopupUtils.showCustom
import com.luck.picture.lib.permissions.RequstPermissDialog

import kotlinx.android.synthetic.main.a_runoaction.*
import kotlinx.android.synthetic.main.a_runoaction.map as mapView

import toast.ToastUtils

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import logging.Logger2

/**
 * Registered as an ARouter route so it is opened by path; the class is its own location source,
 * location listener, geocode listener and POI search listener, so every map SDK callback lands on
 * this instance.
 */
@Route(path = "/show/RunLocationActivity")
class RunLocationActivity : BaseActivity2(), LocationSource, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {

    companion object {
        /**
         * Request code passed when starting InputTipsActivity from onSearchClick.
         */
        const val REQUEST_CODE_AUTOCOMPLETE = 2023
    }

    /**
     * Set true when the user picks a row or a returned tip and false on the first fix.
     */
    internal var selectedByUser: Boolean = false

    /**
     * The place handed back on confirm; lateinit, so onConfirmClick checks isInitialized first. It
     * is written by the first fix, the first POI hit, a row click and a returned tip, and the last
     * writer wins.
     */
    internal lateinit var selectedLocation: RunLatlngBean

    override fun getContentView(): Int {
        return R.layout.a_runoaction
    }

    /**
     * Asks for coarse and fine location; both callbacks are empty, so the outcome is not acted on
     * here and location only starts when the map calls activate.
     */
    private fun requestLocationPermission(){
        PermissionUtils.permission("android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION").callback(object :PermissionUtils.SimpleCallback{
            override fun onDenied() {
            }

            override fun onGranted() {
            }

        }).request()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The explanatory dialog only appears while a permission is missing, and its button leads
        // to the system request; initViews runs either way, so the map is built before any grant.
        if (!PermissionUtils.isGranted("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION")) {
            showCustom(RequstPermissDialog(this,
                "使用你的位置", "使用跑步路线、地区排行榜、跑团等本地相关的功能，需要授权定位信息", "同意开启") {
                requestLocationPermission()
            })
        }
        initViews(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
        // deactivate destroys and nulls the location client, so the next activate builds a fresh
        // one; isFirstLocation stays false, so later fixes no longer recentre or reseed.
        deactivate()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
        // After onPause the client is normally already null, hence the check.
        if (null != locationClient) {
            locationClient!!.stopLocation()
        }

    }

    private fun initViews(savedInstanceState: Bundle?) {
        adapter = SearchResultAdapter(this)
        listview.setAdapter(adapter)
        listview.setOnItemClickListener(itemClickListener)
        // mapView.onCreate has to run before mapView.map is read; the null check keeps setupMapUi
        // to a single call.
        mapView.onCreate(savedInstanceState)
        if (map == null) {
            map = mapView.map
            setupMapUi()
        }
        map?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition) {
            }

            // Every end of a pan or zoom clears the search text and reverse-geocodes centerPoint,
            // which is not updated from the camera here.
            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                geoAddress()
            }
        })
        layoutSearch.setOnClickListener { v -> onSearchClick(v) }
        searchText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Trimming drops every char up to a space, including control chars; empty text
                // sends no request, so the previous tips stay.
                val newText = s.toString().trim { it <= ' ' }
                if (newText.isNotEmpty()) {
                    // Falls back to the nationwide name until a reverse geocode has filled
                    // firstItem; setCityLimit(false) still lets tips come from outside that city.
                    var cityName = "全国"
                    if (firstItem != null) {
                        cityName = firstItem!!.cityName
                    }
                    val inputquery = InputtipsQuery(newText, cityName)
                    val inputTips = Inputtips(application, inputquery)
                    inputquery.setCityLimit(false)
                    inputTips.setInputtipsListener(inputtipsListener)
                    inputTips.requestInputtipsAsyn()
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Dropdown row clicks are resolved against tips by position.
        searchText.setOnItemClickListener { parent, view, position, id -> onSuggestionClick(parent, view, position, id) }
        geocodeSearch = GeocodeSearch(this)
        geocodeSearch?.setOnGeocodeSearchListener(this)
        // Shows and then at once hides the keyboard, so the net effect is a hidden keyboard.
        toggleSoftInput(searchText)
        confirm.setOnClickListener { v -> onConfirmClick(v) }
    }

    /**
     * Passes firstItem's city, or null before any reverse geocode; the chosen tip comes back
     * through onActivityResult.
     */
    private fun onSearchClick(v: View) {
        startActivityForResult(Intent(this, InputTipsActivity::class.java).apply {
            putExtra("city", firstItem?.cityName)
        },REQUEST_CODE_AUTOCOMPLETE)
    }

    private fun setupMapUi() {
        map?.uiSettings?.isZoomControlsEnabled = false
        // Making this the location source means the map drives activate and deactivate; LOCATE
        // mode centres once, and the transparent stroke and fill hide the accuracy circle.
        map?.setLocationSource(this)
        map?.uiSettings?.isMyLocationButtonEnabled = true
        map?.isMyLocationEnabled = true
        map?.setMyLocationType(AMap.LOCATION_TYPE_LOCATE)
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.strokeColor(Color.TRANSPARENT)
        myLocationStyle.radiusFillColor(Color.TRANSPARENT)
        map?.setMyLocationStyle(myLocationStyle)
    }

    internal var map: AMap? = null
    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null
    private var locationChangedListener: LocationSource.OnLocationChangedListener? = null
    private var poiSearch: PoiSearch? = null
    /**
     * Backing data of the POI list: firstItem, if any, then the search hits; rebuilt in
     * showPoiResults and cleared in selectTip.
     */
    private var poiItems: MutableList<PoiItem>? = ArrayList()

    /**
     * Only the first successful fix recentres the map and seeds selectedLocation.
     */
    private var isFirstLocation = true
    private var firstItem: PoiItem? = null
    /**
     * Only the first tip result forces the dropdown open.
     */
    private var isFirstSuggestion = true

    private var poiQuery: PoiSearch.Query? = null
    /**
     * Origin for both reverse geocoding and the POI search circle; set by the first fix and by
     * selectTip.
     */
    private var centerPoint: LatLonPoint? = null
    private var poiResults: List<PoiItem>? = null
    /**
     * Reset to 0 on each search and never advanced, so only the first page of 20 is fetched.
     */
    private var pageNum = 0
    private var geocodeSearch: GeocodeSearch? = null
    internal var adapter: SearchResultAdapter? = null

    private var centerMarker: Marker? = null

    private var poiKeyword: String? = ""


    // 监听输入提示的选择
    private fun onSuggestionClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        Log.i("MY","setOnItemClickListener")
        // The size check guards against a position from a dropdown that no longer matches tips.
        if (tips != null && tips!!.size > position) {
            val tip = tips!![position]
            selectTip(tip, position)
        }
    }

    private fun onConfirmClick(view: View) {
        // Without a selection the user gets a toast and the screen stays open; otherwise the bean
        // goes out as fastjson text under "place" with RESULT_OK.
        if(this::selectedLocation.isInitialized){
            val intent = Intent()
            intent.putExtra("place", JSON.toJSONString(selectedLocation))
            setResult(Activity.RESULT_OK, intent)
            AppManager.getAppManager().finishActivity()
        }else{
            ToastUtils.show("先选择地址")
        }
    }

    /**
     * Set by selectTip; once tipSelected is true, searchPoi uses keyword_selected as its keyword,
     * otherwise an empty keyword.
     */
    private var keyword_selected: String? = null
    private var tipSelected = false
    private var tips: ArrayList<Tip>? = ArrayList()

    private fun onInputtipsResult(tipList: List<Tip>, rCode: Int) {
        // Only tips that carry a point are kept, e.g. 5 tips of which 2 lack coordinates give 3
        // rows at positions 0 to 2, so selectTip can rely on tip.point.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            tips!!.clear()
            val listString = ArrayList<String>()
            for (i in tipList.indices) {
                if (tipList[i].point != null) {
                    AppLogger.e(tipList[i].toString())
                    tips!!.add(tipList[i])
                    listString.add(tipList[i].name)
                }
            }
            // the dropdown shows the filtered tips so positions match onSuggestionClick
            val adapter = TipSearchAdapter(tips!!, this)
            searchText.setAdapter(adapter)
            adapter.notifyDataSetChanged()
            if (isFirstSuggestion) {
                isFirstSuggestion = false
                searchText.showDropDown()
            }
        } else {
            // Any non-success code is shown raw in a toast.
            Toast.makeText(this@RunLocationActivity, "erroCode " + rCode, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Bridges the SDK callback to onInputtipsResult.
     */
    internal var inputtipsListener: Inputtips.InputtipsListener = Inputtips.InputtipsListener { tipList, rCode -> onInputtipsResult(tipList, rCode) }

    private fun onPoiItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Positions follow the list built in showPoiResults, so position 0 is the "regeo" item for
        // the map centre when one exists, and the search hits follow it.
        val poiItem = adapter?.getItem(position) as PoiItem
        // Rows built by showPoiResults always carry a latLonPoint, including firstItem, which
        // takes centerPoint.
        val latitude = poiItem.latLonPoint.latitude
        val longitude = poiItem.latLonPoint.longitude
        val latLng = LatLng(latitude, longitude)
        selectedByUser = true
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18f))
        adapter?.setSelectedPosition(position)
        adapter?.notifyDataSetChanged()
        // An empty title falls back to the snippet; address uses the same expression, so
        // locationName and address end up equal.
        val locationName = if(poiItem.title != "") poiItem.title else poiItem.snippet
        val city = poiItem.cityName
        val province = poiItem.provinceName
        val district = poiItem.adName
        val address = if(poiItem.title != "") poiItem.title else poiItem.snippet
        selectedLocation = RunLatlngBean(locationName, latitude, longitude, city, province, district, address)
        LogUtil.e("------------" + JSON.toJSONString(selectedLocation))
        Logger2.e("------------"+JSON.toJSONString(poiItem))
    }

    /**
     * Attached to listview in initViews.
     */
    internal var itemClickListener: AdapterView.OnItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id -> onPoiItemClick(parent, view, position, id) }


    private fun showPoiResults(poiResults: List<PoiItem>) {
        // The list starts with the reverse-geocoded firstItem when one exists, followed by the search hits.
        // firstItem is set by onRegeocodeSearched, and until then only the hits are shown.
        poiItems?.clear()
        // Row 0 is highlighted, while selectedLocation below is taken from the first search hit
        // rather than from firstItem.
        adapter?.setSelectedPosition(0)
        firstItem?.let { poiItems?.add(it) }
        poiItems?.addAll(poiResults)
        // An empty hit list leaves selectedLocation as it was.
        if (poiResults.size != 0) {
            val selectItem = poiResults[0]
            selectedLocation = RunLatlngBean(
                if(selectItem.title != "") selectItem.title else selectItem.snippet,
                selectItem.latLonPoint.latitude, selectItem.latLonPoint.longitude,
                selectItem.cityName, selectItem.provinceName, selectItem.adName, if(selectItem.title != "") selectItem.title else selectItem.snippet)
        }
        adapter?.setData(poiItems)
        adapter?.notifyDataSetChanged()
    }

    /**
     * The tip's address is enriched by a synchronous reverse geocode within 200 m on an Anko
     * background thread; the map and fields are only touched in uiThread, after the loading
     * indicator is hidden.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == REQUEST_CODE_AUTOCOMPLETE){
            if (data != null){
                    val tip : Tip? =  data .getParcelableExtra("tip")
                val point = tip!!.point
                val latitude = point.latitude
                val longitude = point.longitude
                val latLng = LatLng(latitude, longitude)
                showLoading()
                doAsync {
                    val geocodeSearch = GeocodeSearch(this@RunLocationActivity)
                    val query = RegeocodeQuery(LatLonPoint(latLng.latitude, latLng.longitude), 200f, GeocodeSearch.AMAP)
                    // Any failure gives null, so the city, province and district fall back to
                    // empty strings.
                    val ad = try { geocodeSearch.getFromLocation(query) } catch (e: Exception) { null }
                    uiThread {
                        hideLoading()
                        selectedByUser = true
                        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18f))
                        centerMarker?.position = latLng
                        searchText2.text = tip.name
                        adapter?.notifyDataSetChanged()
                        // An empty tip name falls back to its address; the address prefers the
                        // geocoder's formatted text, then tip.address, then an empty string.
                        selectedLocation = RunLatlngBean(
                                if(tip.name != "")  tip.name else tip.address,
                                tip.point.latitude,
                                tip.point.longitude,
                                ad?.city ?: "",
                                ad?.province ?: "",
                                ad?.district ?: "",
                                ad?.formatAddress ?: tip.address ?: ""
                            )
                    }
                }
            }
        }
    }

    /**
     * Rounds to the nearest pixel for positive values, e.g. 125 dp at density 2.75 gives 343.75 +
     * 0.5 = 344.25, truncated to 344.
     */
    private fun dpToPx(context: Context, dpValue: Float): Int {
        val density = context.resources.displayMetrics.density
        return (dpValue * density + 0.5f).toInt()
    }

    /**
     * Moves the camera to the tip at zoom 18 and searches around it with the tip's name as
     * keyword; position is not used.
     */
    private fun selectTip(tip: Tip, position: Int) {
        tipSelected = true
        keyword_selected = tip.name
        centerPoint = tip.point
        poiItems?.clear()
        adapter?.setSelectedPosition(0)
        if (null != map)
            // centerPoint is non-null here because onInputtipsResult only keeps tips with a point.
            map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(centerPoint!!.latitude, centerPoint!!.longitude), 18f))
        toggleSoftInput(searchText)
        searchPoi()
    }

    private fun toggleSoftInput(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun geoAddress() {
        // Clearing the text fires onTextChanged with empty text, which sends no tip request; the
        // answer to the 300 m query arrives in onRegeocodeSearched.
        searchText.setText("")
        if (centerPoint != null) {
            // 300表示半径
            val query = RegeocodeQuery(centerPoint!!, 300f, GeocodeSearch.AMAP)
            geocodeSearch?.getFromLocationAsyn(query)
        }
    }

    override fun onPoiItemSearched(poiItem: PoiItem?, rcode: Int) {

    }

    /**
     * POI搜索
     */
    override fun onPoiSearched(result: PoiResult?, rcode: Int) {
        // A non-success rcode is ignored without a message.
        if (rcode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.query != null) {
                // Answers for any query other than the latest poiQuery are dropped, so a slower
                // earlier search cannot overwrite the list.
                if (result.query == poiQuery) {// 是否是同一条
                    poiResults = result.pois
                    if (poiResults != null && poiResults!!.size > 0) {
                        showPoiResults(poiResults!!)
                        return
                    }
                    Toast.makeText(this, "无搜索结果", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "无搜索结果", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Builds the client only once, in high-accuracy mode, with fixes delivered to
     * onLocationChanged; a repeat call only replaces the listener.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        this.locationChangedListener = listener
        if (locationClient == null) {
            locationClient = AMapLocationClient(this)
            locationOption = AMapLocationClientOption()
            locationClient?.setLocationListener(this)
            locationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            locationClient?.setLocationOption(locationOption)
            locationClient?.startLocation()
        }
    }

    /**
     * Clearing the listener makes onLocationChanged ignore late fixes; the client is destroyed,
     * not just stopped.
     */
    override fun deactivate() {
        locationChangedListener = null
        locationClient?.stopLocation()
        locationClient?.onDestroy()
        locationClient = null
    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        // Fixes arriving after deactivate are dropped.
        if (locationChangedListener == null || amapLocation == null) return
        if (amapLocation.errorCode == 0) {
            // Forwarding the fix lets the map draw the my-location dot.
            locationChangedListener?.onLocationChanged(amapLocation)
            if (isFirstLocation) {
                val myPoint = LatLng(amapLocation.latitude, amapLocation.longitude)
                centerPoint = LatLonPoint(myPoint.latitude, myPoint.longitude)
                map?.moveCamera(CameraUpdateFactory.newLatLngZoom(myPoint, 18f))
                selectedByUser = false
                searchText.setText("")
                isFirstLocation = false
                // The fix's AOI name, city, province, district and address seed the selection so
                // confirm works before any pick.
                selectedLocation = RunLatlngBean(amapLocation.aoiName,
                    amapLocation.latitude, amapLocation.longitude, amapLocation.city,
                    amapLocation.province, amapLocation.district, amapLocation.address)
                addCenterMarker(myPoint)
                geoAddress()
            }
        } else {
            Toast.makeText(this, "定位失败，请检查权限是否开启", Toast.LENGTH_SHORT).show()
        }
    }

    private fun addCenterMarker(center: LatLng) {
        // Anchor (0.5, 1.0) puts the icon's bottom centre on the point, and z-index 1 draws it
        // above lower overlays; each call adds another marker, but it is only called on the first
        // fix.
        centerMarker = map?.addMarker(MarkerOptions()
            .anchor(0.5f, 1.0f)
            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.run_tanzhen)))
        centerMarker?.position = center
        centerMarker?.setZIndex(1.0f)
    }

    override fun onGeocodeSearched(geocodeResult: GeocodeResult?, i: Int) {

    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // name joins province, city, district and township with no separator; firstItem uses
            // the id "regeo", sits at centerPoint and has name as both title and snippet. The list
            // is not refreshed here, so the new firstItem shows on the next showPoiResults.
            if (result != null && result.regeocodeAddress != null
                && result.regeocodeAddress.formatAddress != null
            ) {
                val name = (result.regeocodeAddress.province
                        + result.regeocodeAddress.city
                        + result.regeocodeAddress.district
                        + result.regeocodeAddress.township)
                firstItem = PoiItem("regeo", centerPoint, name, name)
                firstItem?.setProvinceName(result.regeocodeAddress.province)
                firstItem?.setCityName(result.regeocodeAddress.city)
                firstItem?.setAdName(result.regeocodeAddress.district)
            }

        } else {
            Toast.makeText(this@RunLocationActivity, "error code is $rCode", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Maps animation time to a fraction that rises to 0.5 and returns to 0: input 0 gives 0, 0.25
     * gives 0.375, 0.5 gives 0.5, 0.75 gives about 0.067 and 1 gives 0.
     */
    private fun easeJump(progress: Float): Float {
        var progress = progress
        val temp: Double
        if (progress <= 1 / 2.0) {
            temp = 0.5 - progress
            progress = (0.5 - 2 * temp * temp).toFloat()
        } else {
            temp = ((progress - 0.5f) * (1.5f - progress)).toDouble()
            progress = (0.5 - Math.sqrt(temp)).toFloat()
        }
        return progress
    }


    /**
     * Lifts the pin by converting its position to screen pixels, moving 125 dp up, converting back
     * and animating towards that point for 600 ms; with easeJump the pin peaks at half the
     * distance and lands where it began.
     */
    fun startJumpAnimation() {

        if (centerMarker != null) {
            //根据屏幕距离计算需要移动的目标点
            val latLng = centerMarker?.position

            val point = map?.projection?.toScreenLocation(latLng)
            point!!.y -=  dpToPx(this, 125f)
            val target = map?.projection
                ?.fromScreenLocation(point)
            //使用TranslateAnimation,填写一个需要移动的目标点
            val animation = TranslateAnimation(target)
            animation.setInterpolator { input -> // 模拟重加速度的interpolator
                easeJump(input)
            }
            //整个移动所需要的时间
            animation.setDuration(600)
            //设置动画
            centerMarker?.setAnimation(animation)
            //开始动画
            centerMarker?.startAnimation()
        } else {
            Log.e("ama", "screenMarker is null")
        }
    }

    /**
     * Searches at most 20 POIs on page 0 within 5000 m of centerPoint, limited to the city; no
     * search is sent while centerPoint is null, and each call creates a new PoiSearch whose answer
     * goes to onPoiSearched.
     */
    protected fun searchPoi() {
        pageNum = 0
        poiKeyword = if (tipSelected) keyword_selected else ""
        poiQuery = PoiSearch.Query(poiKeyword, "", "")
        poiQuery?.cityLimit = true
        poiQuery?.pageSize = 20
        poiQuery?.pageNum = pageNum
        if (null != centerPoint) {
            poiSearch = PoiSearch(this, poiQuery)
            poiSearch?.setOnPoiSearchListener(this)
            // 设置搜索区域为以中心点为圆心，其周围5000米范围
            poiSearch?.bound = PoiSearch.SearchBound(centerPoint!!, 5000, true)
            poiSearch?.searchPOIAsyn()// 异步搜索
        }
    }

}
