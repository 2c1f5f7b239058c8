/*
 * Shows a lock-screen view of the current workout, reading distance or count, elapsed time and
 * pace or speed from RecordManagerImp. Window flags let it appear over the keyguard and keep the
 * screen on. An Rx one-second interval refreshes the figures through updateRunData, but only while
 * the resumed flag, set in onResume and cleared in onPause, is true. AMap location updates drive
 * the GPS strength label and start only when fine location permission is granted. A rightward
 * swipe closes the screen and, unless RunningMapsActivity is on top, opens RunningActivity;
 * onDestroy disposes the timer and tears down the location client.
 */
package com.fenvavo.epk.pk.run

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.ActivityUtils
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.running.RunningActivity
import com.fenvavo.epk.pk.running.RunningMapsActivity
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.run.RunSettingActivity
import com.fenvavo.epk.run.SkipTargetActivity
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.FontUtils
import com.fenvavo.epk.utils.RunningKeeper
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.a_lock.*
import io.reactivex.Observable
import com.alibaba.android.arouter.facade.annotation.Route
import io.reactivex.android.schedulers.AndroidSchedulers
import ui.TextColorHelper
import java.util.concurrent.TimeUnit

@Route(path = "/pk/run/LockActivity")
class LockActivity : BaseActivity2() {

    /**
     * X position of the last ACTION_DOWN; the swipe test in onTouchEvent measures from here, and
     * it is reset to 0 after a touch that did not count as a swipe.
     */
    private var touchDownX = 0F
    /**
     * Recomputed on every ACTION_MOVE, so only the last move before ACTION_UP decides whether the
     * gesture unlocks.
     */
    private var swipeFinish = false

    private var resumed = false//Activity是否处于resumed状态

    /**
     * Wall-clock milliseconds stamped in onResume and onPause respectively.
     */
    private var resumeTime = 0L
    private var pauseTime = 0L
    /**
     * Assigned by startTimer during onCreate and disposed in onDestroy, so onDestroy relies on
     * onCreate having reached startTimer.
     */
    private lateinit var disposable: Disposable

    companion object {
        /**
         * Process-wide flag, set to true in onCreate even when location permission is missing, and
         * set back to false in onDestroy.
         */
        var created = false
    }

    override fun getContentView() = R.layout.a_lock

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These flags let the activity show above the keyguard, dismiss a non-secure keyguard and
        // hold the screen on while it is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The GPS strength row is hidden for running types "2" and "6" and shown for every other
        // type.
        if (RecordManagerImp.getInstance(this).runningInfo.type == "2"
            || RecordManagerImp.getInstance(this).runningInfo.type == "6"
        ) {
            ll_running_gps.visibility = View.GONE
        } else {
            ll_running_gps.visibility = View.VISIBLE
        }

        // Read once here; the click listener below maps this captured value, so a later change to
        // runningInfo.type does not reach it.
        val type = RecordManagerImp.getInstance(this).runningInfo.type

        // A non-empty cached label replaces the layout's default text, and that displayed text
        // later chooses both the click target below and the count-versus-distance branch in
        // updateRunData.
        val typeRun = DataCache.get("typeRun","")

        if (!typeRun.isNullOrEmpty()){
            tv_running_type.text = DataCache.get("typeRun","")
        }


        lv_setting2.setOnClickListener {
            // Routing compares the displayed label text, not the type code.
            if (tv_running_type.text == "骑行进行中"){
                openActivity(SkipTargetActivity::class.java)
            }else{
                // Converts the type code to a choicePos for RunSettingActivity: for example "8"
                // gives 5, "2" and "6" both give 1, and any unlisted code gives 0.
                val type1 = when (type) {
                    "2" -> 1
                    "4" -> 3
                    "5" -> 4
                    "6" -> 1
                    "8" -> 5
                    else -> 0
                }
                startActivityForResult(
                    Intent(
                        this@LockActivity,
                        RunSettingActivity::class.java
                    ).putExtra(
                        "choicePos",
                        type1
                    ), 8
                )
            }
        }

        // On Lollipop and later the translucent flag added here is cleared again just below, so it
        // only stays set on KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            //全屏
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            window.statusBarColor = Color.TRANSPARENT
        }

        // 隐藏虚拟按键，并且全屏
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

        // The timer starts before the first updateRunData call, and its ticks are ignored until
        // onResume sets resumed.
        startTimer()

        FontUtils.setDINOT(runData1)
        FontUtils.setDINCond(runData2, runData3)

        updateRunData()

        RunningKeeper.startRunningService(this@LockActivity)
        created = true
        // Without fine location permission onCreate stops here, so no location client is created
        // and the GPS label keeps its layout text.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        startLocation()

    }

    private var serviceConnected = false

    private var locationOption: AMapLocationClientOption? = null
    private var locationClient: AMapLocationClient? = null


    /**
     * Builds the AMap client and options on the first call and only restarts the existing client
     * afterwards; onDestroy nulls the field, so a later call would build a fresh one.
     */
    private fun startLocation() {
        if (null == locationClient) {
            locationClient = AMapLocationClient(this@LockActivity)
            //初始化AMapLocationClientOption对象
            locationOption = AMapLocationClientOption()
            //设置定位监听
            locationClient!!.setLocationListener(object : AMapLocationListener {
                override fun onLocationChanged(amapLocation: AMapLocation?) {
                    // An error code of 0 marks a successful fix; any other code, or a null
                    // location, is only logged.
                    if (null != amapLocation && amapLocation.errorCode == 0) {
                        var srtCurrentLati = amapLocation.latitude
                        var srtCurrentLong = amapLocation.longitude

                        var mCurrentLocationLatLon = LatLng(srtCurrentLati, srtCurrentLong)

                    } else {
                        var errText =
                            "定位失败," + amapLocation?.errorCode + ": " + amapLocation?.errorInfo
                        Log.e("AmapErr", errText)
                    }

                    // gpsAccuracyStatus values -1 and 0 both show the weak label in red, and every
                    // other value shows the strong label in green.
                    if (amapLocation != null && amapLocation!!.gpsAccuracyStatus == -1) {
                        tv_running_gps.text = "弱"
                        TextColorHelper.setTextColor(
                            tv_running_gps,
                            resources.getColor(R.color.gps_icon_red)
                        )
                    } else if (amapLocation != null && amapLocation!!.gpsAccuracyStatus == 0) {
                        tv_running_gps.text = "弱"
                        TextColorHelper.setTextColor(
                            tv_running_gps,
                            resources.getColor(R.color.gps_icon_red)
                        )
                    } else {
                        tv_running_gps.text = "强"
                        TextColorHelper.setTextColor(
                            tv_running_gps,
                            resources.getColor(R.color.gps_icon_green)
                        )
                    }
                }

            })
            // Device-sensor mode with GPS preferred and a 1000 ms interval requests a fix about
            // once per second.
            locationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors)
            //设置为仅设备模式，获取GPS实时数据
            locationOption?.setGpsFirst(true)
            locationOption?.setInterval(1000)
            //设置定位参数
            locationClient!!.setLocationOption(locationOption)
            locationClient!!.startLocation()//启动定位
        } else {
            locationClient!!.startLocation()//启动定位
        }


    }

    private fun startTimer() {
        // Observable.interval ticks on a background scheduler, so each tick moves to the main
        // thread before touching views; onResume also refreshes at once so the screen does not
        // wait for the next tick.
        disposable = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (resumed) {
                    updateRunData()
                }
            }
    }

    private fun updateRunData() {
        // When the label set in onCreate equals this text, the first field shows the steps value;
        // otherwise metres divided by 1000 are formatted as distance.
        if (tv_running_type.text == "跳绳进行中"){
            runData1Unit_lock.text = "个数"
            runData1.text = RecordManagerImp.getInstance(this).steps.toString()
        }else{
            runData1Unit_lock.text = "距离"
            runData1.text =
                FormatUtils.numberFormat1(
                    (RecordManagerImp.getInstance(this).meter / 1000).toString(), 2)
        }
        runData2.text = DateTimeUtils.formatTime(RecordManagerImp.getInstance(this).second)
        // Type "5" shows current speed; every other type shows average pace, converted to Double
        // and formatted by FormatUtils.paceFormatByTime.
        if (RecordManagerImp.getInstance(this).runningInfo.type == "5") {
            runData3.text = FormatUtils.numberFormat(RecordManagerImp.getInstance(this).getCurrentSpeed(), 2)
            runData3Unit.text = "时速"
        } else {
            runData3Unit.text = "配速"
            runData3.text = RecordManagerImp.getInstance(this).getAveragePace()
                .toDouble().let { FormatUtils.paceFormatByTime(it) }
        }

    }

    override fun onDestroy() {
        created = false
        // Disposing the interval stops ticks from reaching views after destruction, and the
        // location client is then stopped, destroyed and nulled.
        disposable.dispose()
        locationClient?.stopLocation()
        locationClient?.onDestroy()
        locationClient = null
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Each new intent delivered to an existing instance sends this broadcast action with no
        // extras.
        sendBroadcast(Intent("EPK_ALARM_WAKE_LOCK_MAIN_SERVICE"))
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        pauseTime = System.currentTimeMillis()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        resumeTime = System.currentTimeMillis()
        updateRunData()
    }


    /**
     * 向右滑动超过50像素后抬起时解锁，返回运动页面
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = event.x
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: down at x=100 and a move to x=160 gives 60 > 50, so swipeFinish becomes
                // true; moving back to x=140 before lifting makes it false again.
                swipeFinish = event.x - touchDownX > 50
            }
            MotionEvent.ACTION_UP -> {
                if (swipeFinish) {
                    // RunningActivity is started with the running type and a lock extra only when
                    // RunningMapsActivity is not the top activity; in both cases the lock screen
                    // closes.
                    if (ActivityUtils.getTopActivity().javaClass != RunningMapsActivity::class.java) {
                        startActivity(
                            Intent(
                                this,
                                RunningActivity::class.java
                            ).putExtra(
                                "running_type",
                                RecordManagerImp.getInstance(this).runningInfo.type
                            ).putExtra("lock", true)
                        )
                    }

                    // ActivityUtils closes LockActivity instances by class rather than calling
                    // finish on this one.
                    ActivityUtils.finishActivity(LockActivity::class.java)

                } else {
                    // A short or leftward gesture clears the start point and leaves the activity
                    // open.
                    touchDownX = 0F
                }
            }
        }
        // The event is still passed to the base class, and its result is returned.
        return super.onTouchEvent(event)
    }


}
