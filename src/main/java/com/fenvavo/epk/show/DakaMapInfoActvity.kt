/*
 * Shows a check-in point on an AMap map and tells the user, through the marker's info window,
 * whether a run can start from where they stand. onCreate reads two serialized extras, starts the
 * MapView and calls inintMap. inintMap places the marker and a circle at the theme coordinates,
 * builds a round avatar location icon on a background thread, then enables the location layer on
 * the UI thread. Each location update stores latLng and calls checkInfoWindow, which picks the
 * window text from match_status, distance and GPS accuracy. The lifecycle overrides pass each
 * event on to the MapView.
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
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.bumptech.glide.Glide
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.DakaDetailsBean
import com.fenvavo.epk.bean.DakaItemBean
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.StatusBarUtils
import com.fenvavo.epk.view.InfoWinAdapter
import kotlinx.android.synthetic.main.a_map.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.net.URL

class DakaMapInfoActvity : BaseActivity2() {

    var userbitmapDescriptor: BitmapDescriptor? = null
    var markerOptions: MarkerOptions? = null
    var markerOptions1 : MarkerOptions? = null
    var marker: Marker? = null

    var aMap: AMap? = null
    var time: Long = 0
    var isEnd = false

    var itemBean : DakaItemBean? = null
    var bean : DakaDetailsBean? = null

    /**
     * 定位
     */
    var mListener: LocationSource.OnLocationChangedListener? = null
    var mlocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null

    var latLng : LatLng? = null
    var marklatLng : LatLng?= null
    var distance: Boolean = false

    var mInfoWinAdapter: InfoWinAdapter? = null
    override fun getContentView(): Int {
        return R.layout.a_map
    }

    private fun finishOnClick(view: View?) {
        AppManager.getAppManager().finishActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rl_root = findViewById<RelativeLayout>(R.id.rv_root)
        StatusBarUtils.setTranslucentForImageView(this,rl_root)
        // Both extras are read by key; bean has to be present because inintMap dereferences it
        // with !!.
        itemBean = intent.getSerializableExtra("DakaItemBean") as DakaItemBean?
        bean = intent.getSerializableExtra("bean") as DakaDetailsBean?
        val mapView = findViewById<MapView>(R.id.mapView2)
        // Must run before inintMap touches mapView2.map, since the map is not usable until the
        // view has been created.
        mapView.onCreate(savedInstanceState) // 每次必须要调用的方法
        inintMap()


        val rv_bg = findViewById<RelativeLayout>(R.id.rv_black)
        rv_bg.setOnClickListener { v -> finishOnClick(v) }
    }


    var lat: String =  "39.906901"
    var lng: String = "116.397972"
     /*自己想要地图坐标点*/
    fun inintMap() {
        val bitmapDescriptor = BitmapDescriptorFactory
            .fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.run_tanzhen))
        val markerOptions = MarkerOptions()
        markerOptions.icon(bitmapDescriptor)
         marker = mapView2.map.addMarker(markerOptions)
        marklatLng = LatLng(bean!!.theme_info.lat.toDouble(), bean?.theme_info!!.lng.toDouble())
        marker?.position = marklatLng
        // The circle shows an 1800 m radius, while checkInfoWindow accepts any distance under 1900
        // m.
        mapView2.map?.addCircle(CircleOptions().center(marklatLng)
            .radius(1800.0).fillColor(Color.argb(200,  224, 233, 255))
            .strokeColor(Color.argb(100,  224, 233, 255))
            .strokeWidth(1f))


        mapView2.map.moveCamera(CameraUpdateFactory.newLatLngZoom(marklatLng, 14f))

        doAsync {
            try {
            val url = URL(EpkApp.get().userInfo.avatar)
            // submit().get() blocks until Glide has loaded the image, which is why this runs
            // inside doAsync and not on the main thread.
            val bitmap = Glide.with(this@DakaMapInfoActvity).asBitmap().load(url).submit().get()
            val bt = ImageUtils.toRoundBitmap(bitmap) // 转换成圆形图片

            val bm1 = BitmapFactory.decodeResource(getResources(), R.drawable.run_mark_bg)
            // The output bitmap takes the pin background's size. The round avatar is centred
            // horizontally and placed 16 px from the top; for example, a 120 px background and an
            // 80 px avatar put the avatar at x = 20.
            val newbmp = Bitmap.createBitmap(bm1.getWidth(), bm1.getHeight(), Bitmap.Config.ARGB_8888)
            val cv = Canvas(newbmp)
            cv.drawBitmap(bm1, 0f, 0f, null)
            cv.drawBitmap(bt, (bm1.getWidth() - bt.width) / 2f, 16f, null)
            cv.save()
            cv.restore()
            userbitmapDescriptor = BitmapDescriptorFactory.fromBitmap(newbmp)
            } catch (e: Exception) {
                // Any failure while loading or drawing leaves userbitmapDescriptor null, so the
                // location style keeps its default icon.
                e.printStackTrace()
            }

            // The location layer is enabled after the avatar icon is built or has failed; the style
            // uses the icon when it exists.
            uiThread {
                val uiSettings = mapView2.map.uiSettings
                uiSettings.setZoomControlsEnabled(true)
                //设置是否允许显示指南针
                uiSettings.setCompassEnabled(false)
                val aMap = mapView2.map
                aMap.setMyLocationEnabled(true)
                var myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
                myLocationStyle.interval(2000);
                myLocationStyle.strokeColor(Color.TRANSPARENT)//设置定位蓝点精度圆形的边框颜色的方法。
                myLocationStyle.radiusFillColor(Color.TRANSPARENT)//设置定位蓝点精度圆形的填充颜色的方法。
                myLocationStyle.showMyLocation(true)
                userbitmapDescriptor?.let { myLocationStyle.myLocationIcon(it) }
                myLocationStyle.anchor(0.5f, 1f)
                myLocationStyle.myLocationType(6)
                aMap.setMyLocationStyle(myLocationStyle)
                aMap.setMyLocationEnabled(true)
                mapView2.setOnClickListener {
                }

                mapView2.map.setOnMapClickListener {
                }

                // The callback supplies a plain Location. When it is not already an AMapLocation
                // it is wrapped in one so that checkInfoWindow can read gpsAccuracyStatus.
                aMap.setOnMyLocationChangeListener { it ->
                    val location = it as? AMapLocation ?: AMapLocation(it)
                    // Stored in a field because checkInfoWindow measures from latLng, not from its
                    // argument.
                    latLng = LatLng(location.latitude, location.longitude)
                    checkInfoWindow(location);
                }

                // Assigned in the same UI-thread block that registers the location listener, so it
                // is set before checkInfoWindow's mInfoWinAdapter!! runs.
                mInfoWinAdapter = InfoWinAdapter(this@DakaMapInfoActvity)
                aMap.setInfoWindowAdapter(mInfoWinAdapter)
            }
        }
    }

    /**
     * Starts from the weak-GPS text with typeId "2". With match_status 2, a distance of 1500 m and
     * gpsAccuracyStatus 1, the text becomes the ready-to-run message with typeId "1". At 2000 m it
     * becomes the out-of-range text. Under 1900 m with any other accuracy, the weak-GPS text
     * stays. A null marklatLng also keeps it, and a status outside 1–3 clears the text.
     */
    fun checkInfoWindow(aMapLocation: AMapLocation) {
        var text = "gps信号弱,请移至户外开阔地带,否则打卡不成功"
        var typeId = "2"
        if (itemBean!!.match_status == 1){
            text = "打卡时间未到"
        }else if (itemBean!!.match_status == 3){
            text = "活动已结束"
        }else if (itemBean!!.match_status == 2){
            val markLatLng = marklatLng
            if (markLatLng != null) {
                if (AMapUtils.calculateLineDistance(latLng, markLatLng) < 1900) {
                    if (aMapLocation.gpsAccuracyStatus == 1) {
                        text = "可以开始跑步"
                        typeId = "1"
                    }
                } else {
                    text = "在打卡范围外"
                }
            }
        }else{
            text = ""
        }
        // The adapter receives the new text first, so that showInfoWindow renders the marker's
        // window with it.
        mInfoWinAdapter!!.setContext(text,typeId)
        marker?.showInfoWindow()
    }

    /**
     * Each lifecycle callback is passed to the MapView, which needs these calls to manage its
     * rendering and release its resources.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapView2.onDestroy() // 每次必须要掉的方法
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView2.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        mapView2.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView2.onResume()
    }

}
