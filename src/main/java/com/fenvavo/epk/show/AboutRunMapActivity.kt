/*
 * Shows a map with a run meeting point, read from intent extras, and the user's live position.
 * onCreate calls setIntent, and only when that yields marklatLng does configBitmap run.
 * configBitmap builds an avatar location icon off the main thread, then on the UI thread calls
 * MapSetting (location style, location source and info window adapter) and then getData (meeting
 * marker, range circle, camera). Enabling my-location makes the map call activate, which starts a
 * location client whose fixes arrive in onLocationChanged and drive the info window text through
 * state.
 */
package com.fenvavo.epk.show

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.LocationSource.OnLocationChangedListener
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.DateUtils
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.StatusBarUtils
import com.fenvavo.epk.view.InfoWinAdapter
import toast.ToastUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import com.alibaba.android.arouter.facade.annotation.Route
import java.net.URL

/**
 * 约跑地图
 */
@Route(path = "/show/AboutRunMapActivity")
class AboutRunMapActivity : BaseActivity2(), LocationSource, AMapLocationListener {

    /**
     * Created in configBitmap before the background work starts, so getData can rely on it.
     */
    var markerOptions: MarkerOptions?= null
    var markerOptions1: MarkerOptions?= null
    var marker:Marker? = null
    var usermarker:Marker? = null
    var aMap: AMap? = null
    /**
     * Meeting start time in epoch milliseconds, parsed from "str3"; state compares the current
     * clock with it.
     */
    var time: Long = 0L
    var isEnd: Boolean = false
    var mListener: OnLocationChangedListener? = null
    var mlocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null
    var latLng: LatLng? = null  // 用户当前位置
    var marklatLng: LatLng? = null // 约跑地点标记位置
    /**
     * Set on each successful fix: true when the user is under 1900 m from marklatLng.
     */
    var distance: Boolean = false
    var mInfoWinAdapter: InfoWinAdapter? = null
    /**
     * These defaults are replaced by setIntent, possibly with empty strings when the extras are
     * missing.
     */
    var lat: String = ("39.906901")
    var lng: String = ("116.397972")
    /**
     * "1" or "3" keeps the location icon visible and refreshes the info window on each fix; any
     * other value, including "2" or the text "null" from a missing "str5", hides it.
     */
    var isvisitilib: String = "2"

    override fun getContentView(): Int = R.layout.a_map
    /**
     * Written on the background thread in configBitmap and read by MapSetting only after uiThread
     * posts back.
     */
    var userbitmapDescriptor: BitmapDescriptor? = null

    /**
     * 后台加载用户头像，合成定位图标后在主线程初始化地图
     */
    fun configBitmap() {
        markerOptions = MarkerOptions()
        doAsync {
            // Any download or decode failure yields null, and the marker is then drawn with the
            // background alone.
            val  bitmap = try { URL(EpkApp.get().userInfo.avatar).openStream().use { BitmapFactory.decodeStream(it) } } catch (e: Exception) { null }
            val bitmapClip = bitmap?.let { ImageUtils.toRoundBitmap(it) }
            val bmp = BitmapFactory.decodeResource(resources, R.drawable.run_mark_bg)
            // Same size as the background; the round avatar is centred horizontally and 16 px from
            // the top, e.g. a 120 px background and 80 px avatar give x = 20.
            val combineBitmap = Bitmap.createBitmap(bmp.width, bmp.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(combineBitmap)
            canvas.drawBitmap(bmp, 0f, 0f, null)
            if (bitmapClip != null) canvas.drawBitmap(bitmapClip, (bmp.width - bitmapClip.width) / 2f, 16f, null)
            canvas.save()
            canvas.restore()
            userbitmapDescriptor = BitmapDescriptorFactory.fromBitmap(combineBitmap)
            // Map calls run on the main thread, and MapSetting must come first because getData
            // uses mInfoWinAdapter, which MapSetting creates.
            uiThread {
                MapSetting()
                getData()
            }

        }
    }

    fun MapSetting() {
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.interval(500)
        // Transparent stroke and fill hide the accuracy circle, and anchor (0.5, 1.0) puts the
        // icon's bottom centre on the position.
        myLocationStyle.myLocationType(6)
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))
        myLocationStyle.showMyLocation(true)
        myLocationStyle.myLocationIcon(userbitmapDescriptor)
        myLocationStyle.anchor(0.5f,1.0f)

        aMap?.apply {
            setMyLocationStyle(myLocationStyle)//设置定位蓝点的Style
            // With this activity as the location source, turning on my-location makes the map call
            // activate, and turning it off calls deactivate.
            setLocationSource(this@AboutRunMapActivity)//设置定位监听
            isMyLocationEnabled = true//启动显示定位蓝点
        }

        mInfoWinAdapter = InfoWinAdapter(this)
        aMap?.setInfoWindowAdapter(mInfoWinAdapter)
    }

    /**
     * 激活定位
     */
    override fun activate(listener: OnLocationChangedListener?) {
        // The client is built only once; a repeat activate with a live client just swaps the
        // listener.
        this.mListener = listener!!
        if (mlocationClient == null) {
            mlocationClient = AMapLocationClient(this)
            mLocationOption = AMapLocationClientOption()
            mlocationClient?.setLocationListener(this)
            //设置定位模式为高精度模式
            mLocationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //设置定位参数
            mlocationClient?.setLocationOption(mLocationOption)
            mlocationClient?.startLocation()
        }
    }

    /**
     * 停止定位
     */
    override fun deactivate() {
        // The client is destroyed and nulled so the next activate creates a fresh one.
        mListener = null
        if (mlocationClient != null) {
            mlocationClient?.stopLocation()
            mlocationClient?.onDestroy()
        }
        mlocationClient = null

    }

    /**
     * 添加约跑地点标记和约跑范围
     */
    fun getData() {
        /*****************************约跑地点*************************************/
        markerOptions!!.position(marklatLng)
        // The info window text and status start from isEnd; later fixes may replace them through
        // state.
        if (!isEnd) {
            mInfoWinAdapter!!.setContext("约跑地点", "1")
        } else {
            mInfoWinAdapter!!.setContext("约跑已结束", "2")
        }
        markerOptions!!.visible(true)
        val myLocationIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.run_tanzhen))
        markerOptions!!.icon(myLocationIcon)
        marker = aMap?.addMarker(markerOptions)

        // Radius in metres from "str6"; a missing extra gives 0 and a zero-radius circle.
        val range = intent.getDoubleExtra("str6", 0.00) // 获取的是约跑范围

        aMap?.addCircle(CircleOptions()
                .center(marklatLng)
                .radius(range)
                .fillColor(Color.argb(200, 224, 233, 255))
                .strokeColor(Color.argb(200, 224, 233, 255))
                .strokeWidth(1f))

        // Centres on the meeting point at zoom 14 rather than on the user.
        aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(marklatLng, 14f))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The MapView must get onCreate forwarded before the map is used.
        aMap = findViewById<MapView>(R.id.mapView2)?.map
        findViewById<MapView>(R.id.mapView2).onCreate(savedInstanceState)// 必须要写
        // Must run before the check below, since it sets marklatLng.
        setIntent()

        // Without coordinates there is no meeting point to draw or measure against.
        if (marklatLng != null) configBitmap()
        findViewById<RelativeLayout>(R.id.rv_black).setOnClickListener { AppManager.getAppManager().finishActivity() }

    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mapView2)?.onDestroy()

        // deactivate may already have nulled the client, so the check avoids a repeated destroy.
        if (null != mlocationClient) {
            mlocationClient?.onDestroy()
        }

        if (null != marker) {
            marker?.remove()
        }
    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (null != mListener && amapLocation != null) {
            // Only fixes with error code 0 are used; failed fixes leave the previous state.
            if (amapLocation.errorCode == 0) {
                //定位成功回调信息，设置相关消息
                mListener?.onLocationChanged(amapLocation)// 显示系统小蓝点
                // Example: a fix 1500 m from the meeting point sets distance true, one 2000 m away
                // sets it false.
                latLng = LatLng(amapLocation.latitude, amapLocation.longitude)
                //计算两点的距离(米)
                if (AMapUtils.calculateLineDistance(latLng, marklatLng) < 1900) {
                    distance = true
                } else {
                    distance = false
                }

                // In these modes the status text is refreshed on every fix; otherwise the icon and
                // the meeting marker's info window are hidden.
                if (isvisitilib == "1" || isvisitilib == "3") {
                    state()
                    val myLocationStyle = aMap?.myLocationStyle
                    myLocationStyle!!.showMyLocation(true)
                } else {
                    //设置SDK 自带定位消失
                    val myLocationStyle = aMap?.myLocationStyle
                    myLocationStyle!!.showMyLocation(false)
                    marker?.hideInfoWindow()
                }

            }
        }
    }

    /**
     * 地图生命周期函数
     */
    override fun onPause() {
        findViewById<MapView>(R.id.mapView2)?.onPause()
        super.onPause()
    }

    override fun onResume() {
        findViewById<MapView>(R.id.mapView2)?.onResume()
        findViewById<MapView>(R.id.mapView2).visibility = View.VISIBLE
        super.onResume()
    }

    fun setIntent() {
        // orEmpty turns a missing extra into an empty string, which triggers the early return
        // below and leaves marklatLng null and isvisitilib at "2".
        lat = intent.extras?.getString("str").orEmpty()
        lng = intent.extras?.getString("str2").orEmpty()
        time = DateUtils.dateToLongMonth(intent.extras?.getString("str3"))
        isEnd = intent.extras?.getBoolean("str4", false) ?: false

        if (lat == "" || lng == "") {
            ToastUtils.show("暂无具体坐标，请稍后再试")
            return
        }
        // Non-numeric, non-empty text throws here.
        marklatLng = LatLng(lat.toDouble(), lng.toDouble())
        isvisitilib = intent.extras?.getString("str5").toString()
    }

    /**
     * isEnd wins first, then a start time still in the future, else running is allowed; e.g. time
     * = now + 60000 gives "约跑时间未到" with status "2".
     */
    fun state() {
        val time1: String
        val status: String
        if (isEnd) {
            time1 = "活动已结束"
            status = "2"
        } else if (System.currentTimeMillis() < time) {
            time1 = "约跑时间未到"
            status = "2"
        } else {
            time1 = "可以开始跑步"
            status = "1"

        }
        mInfoWinAdapter!!.setContext(time1, status)
    }

    /**
     * Makes the status bar translucent over rv_root so the map shows beneath it.
     */
    override fun updateStatusBar() {
        StatusBarUtils.setTranslucentForImageView(this, findViewById<RelativeLayout>(R.id.rv_root))
    }
}
