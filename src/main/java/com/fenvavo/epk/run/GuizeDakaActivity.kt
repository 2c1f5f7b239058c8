/*
 * Shows the rules of a check-in event on a map. onCreate reads a DakaDetailsBean from the intent
 * extra "bean", passes the saved state to the MapView and calls inintMap and then setData. setData
 * puts a marker and a 1800 m circle at the event coordinates, centres the camera there and fills
 * four rule lines from theme_info. The other lifecycle overrides pass each callback on to the
 * MapView, which it needs to keep its own state in step with the activity.
 */
package com.fenvavo.epk.run

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.DakaDetailsBean
import com.fenvavo.epk.pk.run.BaseActivity2
import kotlinx.android.synthetic.main.activity_guize_daka.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class GuizeDakaActivity : BaseActivity2() {

    override fun getContentView(): Int {
        return R.layout.activity_guize_daka
    }
    var bean: DakaDetailsBean? = null
    /**
     * doAsync only hops to a background thread so that uiThread can post the block back to the
     * main thread. onCreate calls setData straight after this, without waiting, so the marker,
     * circle and camera move are normally set before these UI settings apply.
     */
    fun inintMap() {
        doAsync {
            uiThread {
                val mUiSettings = mapView.map.uiSettings
                //隐藏缩放按钮
                mUiSettings.isZoomControlsEnabled = false
                //隐藏指南针
                mUiSettings.isCompassEnabled = false

                // Location is turned on while the style is applied, and the last step in this
                // block turns it off again, so no location layer is left showing.
                mapView.map.isMyLocationEnabled = true

                val myLocationStyle = MyLocationStyle()
                // Updates the location every 2000 ms, with a transparent accuracy circle and
                // outline.
                myLocationStyle.interval(2000)
                myLocationStyle.strokeColor(Color.TRANSPARENT)
                myLocationStyle.radiusFillColor(Color.TRANSPARENT)
                myLocationStyle.showMyLocation(true)//设置默认定位按钮是否显示，非必需设置。
                myLocationStyle.anchor(0.5f, 1f)//设置自定义定位蓝点图标的锚点

                myLocationStyle.myLocationType(6)
                mapView.map.setMyLocationStyle(myLocationStyle)//设置定位蓝点的Style

                //设置是否可触发定位并显示定位层
                mapView.map.isMyLocationEnabled = false

                mapView.setOnClickListener {
                }
                mapView.map.setOnMapClickListener {
                }
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null if the extra is missing, in which case setData draws nothing.
        bean = intent.getSerializableExtra("bean") as DakaDetailsBean?
        mapView.onCreate(savedInstanceState)
        inintMap()
        setData()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    fun setData() {
        // With no bean the map keeps its defaults and the rule lines stay as the layout sets them.
        if(bean!=null){
            val custom_run = BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(resources, R.mipmap.run_tanzhen)
            )
            val markerOptions2 = MarkerOptions()
            markerOptions2.icon(custom_run)
            val free_run_marker2 = mapView.map.addMarker(markerOptions2)
            val latLng = LatLng(
                bean!!.theme_info.lat.toDouble(),
                bean!!.theme_info.lng.toDouble()
            )
            free_run_marker2.setPosition(latLng)

            val aMap = mapView.map
            // Draws a circle with a 1800 m radius around the event point, with a partly
            // see-through light blue fill and a fainter outline.
            aMap?.addCircle(
                CircleOptions()
                    .center(latLng)
                    .radius(1800.0)
                    .fillColor(Color.argb(200, 224, 233, 255))
                    .strokeColor(Color.argb(100, 224, 233, 255))
                    .strokeWidth(1f)
            )
            // Zoom level 13 keeps about the whole circle on screen.
            mapView.map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13f))
            tvAdaress.text=bean!!.theme_info.address
            tv_type_tip1.text="① 活动时间："+bean!!.theme_info.start_time+" 至 "+bean!!.theme_info.end_time+" 。"
            val pacemin = bean!!.theme_info.pace_min
            val pacemax = bean!!.theme_info.pace_max
            // The pace limits are in seconds and are shown as minutes and seconds, with the
            // seconds padded to two digits. For example, pace_min 305 gives "5" and "05", and
            // pace_max 420 gives "7" and "00". These values fill the four placeholders of
            // pk_pace_limit2.
            tv_type_tip2.text="② 活动区间配速："+getString(R.string.pk_pace_limit2,(pacemin.toInt()/60).toString(),
                if (pacemin.toInt()%60<10) "0"+pacemin.toInt()%60 else (pacemin.toInt()%60).toString(),
                (pacemax.toInt()/60).toString(),if (pacemax.toInt()%60<10) "0"+pacemax.toInt()%60
                else (pacemax.toInt()%60).toString())+" 。"
            tv_type_tip3.text="③ 活动打卡最小公里数： "+bean!!.theme_info.dist+" 公里。"
            tv_type_tip4.text="④ 活动介绍： "+bean!!.theme_info.desc+" 。"


        }



    }
}
