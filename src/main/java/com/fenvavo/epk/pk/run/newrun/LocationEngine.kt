/*
 * Runs continuous high-accuracy AMap location for a workout and filters the fixes before handing
 * them to a LocationCallback. Each fix reaches locationListener. The listener first updates the
 * GPS accuracy status in RecordManagerImp. It then reports network fixes as state 0, and sends GPS
 * fixes through a speed and distance filter built on listPoint, previousLocation and flag,
 * reporting the accepted ones as state 1. The constructor sets up the client, its options and the
 * listener. onStart resets the filter, registers a provider-change receiver and starts locating,
 * and onStop unregisters everything and destroys the client.
 */
package com.fenvavo.epk.pk.run.newrun

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.Utils
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.run.NotificationController
import com.fenvavo.epk.pk.run.RecordManagerImp
import locatehelper.DefaultLocateDelegate
import locatehelper.LocateDelegate
import locatehelper.NetworkUtil
import locatehelper.PowerManagerUtil

class LocationEngine : RunEngine() {
    lateinit var locationClient: AMapLocationClient
    lateinit var locationOption: AMapLocationClientOption
    var notification: NotificationController

    /**
     * Helper is only consulted when helperReady is set, so an unusable helper is never called from
     * the listener.
     */
    private val locateHelper: LocateDelegate = DefaultLocateDelegate()
    /**
     * Set once in init when isUseful returns true; it gates every onLocateSuccess and onLocateFail
     * call.
     */
    private var helperReady = false

    /**
     * Last GPS fix that differed from the one before it, whether or not it was stored in
     * listPoint; isLocationChanged compares against it, and it is the speed origin once listPoint
     * holds three or more points.
     */
    var previousLocation: AMapLocation? = null
    /**
     * Stored GPS fixes for the current stretch of GPS readings; its size picks the filter branch
     * in the listener, and it is emptied on every network fix, on resets and on restart.
     */
    var listPoint: MutableList<AMapLocation> = mutableListOf()
    var locationCallback: LocationCallback? = null
    /**
     * Both bounds are compared against speed, computed as distance divided by elapsed seconds; in
     * the one- and two-point branches a speed must lie strictly between them.
     */
    val minDistance = 0
    var maxDistance = 10
    /**
     * Set when the second stored point gave an out-of-range speed; the third point then decides
     * which of the first two is dropped.
     */
    var flag = false
    /**
     * -1 means no fix has been handled since start or restart, so the first fix never counts as a
     * type change.
     */
    private var lastLocationType = -1
    private var receiverRegistered = false
    private val recordManager: RecordManagerImp
        get() = RecordManagerImp.getInstance2()

    /**
     * When GPS becomes enabled the whole session restarts with a cleared filter; any other
     * provider change sets the GPS status to unknown.
     */
    private val providerReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == LocationManager.PROVIDERS_CHANGED_ACTION) {
                val lm = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
                if (lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    AppLogger.logger("GPS provider enabled, restart location")
                    restartLocation()
                } else {
                    AppLogger.logger("GPS provider disabled")
                    recordManager.setGpsStatus(AMapLocation.GPS_ACCURACY_UNKNOWN)
                }
            }
        }
    }

    private val locationListener =
        AMapLocationListener {
            val lastType = lastLocationType
            // Computed before any branch updates lastLocationType, so it compares this fix with
            // the previous handled one.
            val typeChanged = lastType != -1 && lastType != it.locationType
            if (it.errorCode == 0 && it.locationType == AMapLocation.LOCATION_TYPE_GPS) {
                recordManager.setGpsStatus(it.gpsAccuracyStatus)
            }
            // GPS关闭：errorCode=0但locationType不是GPS（如切换到网络定位），需要重置GPS状态
            else if (it.errorCode != 0 || it.locationType != AMapLocation.LOCATION_TYPE_GPS) {
                if (lastLocationType == AMapLocation.LOCATION_TYPE_GPS) {
                    // 之前是GPS定位，现在不是了（GPS关闭或定位失败），重置GPS状态
                    recordManager.setGpsStatus(AMapLocation.GPS_ACCURACY_UNKNOWN)
                    AppLogger.logger("GPS关闭或定位失败，重置GPS状态为UNKNOWN")
                } else if (it.errorCode == 0) {
                    // 不是GPS定位，但也没有错误，可能是网络定位，也更新状态
                    recordManager.setGpsStatus(it.gpsAccuracyStatus)
                }
            }
            // Any exception thrown while handling a fix is caught below and only logged, so one
            // bad fix does not stop later ones.
            try {
                if (helperReady) {
                    if (it.errorCode == 0) {
                        locateHelper.onLocateSuccess(Utils.getApp(), PowerManagerUtil.getInstance().isScreenOn(Utils.getApp()), NetworkUtil.getInstance().isMobileAva(Utils.getApp()))
                    } else {
                        locateHelper.onLocateFail(
                            Utils.getApp(),
                            it.errorCode,
                            PowerManagerUtil.getInstance().isScreenOn(Utils.getApp()),
                            NetworkUtil.getInstance().isWifiCon(Utils.getApp())
                        )
                    }
                }
                if (it.errorCode == 0) {
                    // The fix time is replaced by the arrival time, so every speed below uses
                    // arrival times in milliseconds, divided by 1000.0 into seconds.
                    it.time = System.currentTimeMillis()
                    // 坐标为0或负数时不处理
                    if (it.latitude <= 0 || it.longitude <= 0) {
                        // Returning here skips the lastLocationType update and onLocationCallback,
                        // so such a fix leaves the type tracking unchanged.
                        return@AMapLocationListener
                    }
                    if (it.locationType != AMapLocation.LOCATION_TYPE_GPS) {
                        AppLogger.logger("location success NET")

                        // GPS→网络：重置GPS打点状态
                        if (typeChanged && lastLocationType == AMapLocation.LOCATION_TYPE_GPS) {
                            resetTrack(false)
                            AppLogger.logger("GPS切换到网络定位，重置打点状态")
                        }

                        // 0：网络定位
                        locationCallback?.onLocationChanged(0, it)
                        // Clearing after every network fix means the next GPS fix starts the
                        // filter again from an empty list.
                        listPoint.clear()
                        lastLocationType = it.locationType
                        return@AMapLocationListener
                    } else {
                        AppLogger.logger("location success GPS")

                        // 网络→GPS：清空旧数据，重新开始GPS打点
                        if (typeChanged && lastLocationType != AMapLocation.LOCATION_TYPE_GPS) {
                            resetTrack(true)
                            AppLogger.logger("网络定位切换到GPS，重置打点状态，重新开始GPS打点")
                        }

                        // False only when this fix repeats the latitude, longitude and type of
                        // previousLocation; a repeat is just logged.
                        if (isLocationChanged(it)) { // 坐标有变化
                            val point = listPoint
                            // 判断坐标是否有效（1：GPS定位）
                            if (point.size <= 0) { // 首次打点成功
                                // The first point is only stored; nothing is reported until a
                                // second point gives a plausible speed.
                                point.add(it)
                            } else if (point.size == 1) {
                                point.add(it)
                                // Example: point[0] at 0 ms and this fix at 2000 ms, 12 apart,
                                // gives 12 / 2.0 = 6, inside (0, 10), so it is reported; 30 apart
                                // gives 15 and sets flag instead.
                                val speed =
                                    RunningData.distanceOfTwoPoints(point[0].latitude, point[0].longitude, it.latitude, it.longitude) /
                                            ((it.time - point[0].time) / 1000.0)
                                if (speed > minDistance && speed < maxDistance) { // 速度正常
                                    locationCallback?.onLocationChanged(1, it)
                                } else { // 速度异常
                                    flag = true
                                }
                            } else if (point.size == 2) {
                                val speed =
                                    RunningData.distanceOfTwoPoints(point[1].latitude, point[1].longitude, it.latitude, it.longitude) /
                                            ((it.time - point[1].time) / 1000.0)
                                // Without a flagged second point the new fix is stored and
                                // reported only when speed is below maxDistance; otherwise it is
                                // dropped and the list stays at two.
                                if (!flag) {
                                    if (speed < maxDistance) {
                                        point.add(it)
                                        locationCallback?.onLocationChanged(1, it)
                                    }
                                } else {
                                    // With flag set the third point is always stored and reported.
                                    // A plausible speed from point[1] drops point[0]; otherwise
                                    // point[1] is removed as the outlier. Either way two points
                                    // remain and flag is cleared.
                                    point.add(it)
                                    if (speed > minDistance && speed < maxDistance) {
                                        locationCallback?.onLocationChanged(1, point[2])
                                        point.removeAt(0)
                                        flag = false
                                    } else {
                                        locationCallback?.onLocationChanged(1, point[2])
                                        point.removeAt(1)
                                        flag = false
                                    }
                                }
                            } else {
                                // From three points on, distance is measured from the last stored
                                // point, while speed is measured from previousLocation, which may
                                // be a rejected fix, falling back to the last stored point.
                                val distance =
                                    RunningData.distanceOfTwoPoints(point[point.size - 1].latitude, point[point.size - 1].longitude, it.latitude, it.longitude)
                                val newDistance =
                                    RunningData.distanceOfTwoPoints(
                                        previousLocation?.latitude ?: point[point.size - 1].latitude,
                                        previousLocation?.longitude ?: point[point.size - 1].longitude,
                                        it.latitude,
                                        it.longitude
                                    )
                                val speed = newDistance / ((it.time - (previousLocation?.time ?: point[point.size - 1].time)) / 1000.0)
                                // A fix is stored only if it is more than 0.3 from the last stored
                                // point and below the speed bound. A speed above the bound
                                // triggers onLocationError. A speed exactly equal to maxDistance
                                // falls to the too-close log.
                                if (distance > 0.3 && speed < maxDistance) {
                                    point.add(it)
                                    locationCallback?.onLocationChanged(1, it)
                                } else if (speed > maxDistance) {
                                    locationCallback?.onLocationError()
                                    AppLogger.logger("超速：${speed}m/s距上次次打点${distance}m lat:${it.latitude} lng:${it.longitude}")
                                } else {
                                    AppLogger.logger("距离过近：${speed}m/s距上次次打点${distance}m lat:${it.latitude} lng:${it.longitude}")
                                }
                            }
                            // Updated for every changed GPS fix, accepted or rejected, so the next
                            // speed is measured from this fix.
                            previousLocation = it
                        } else {
                            AppLogger.logger("坐标相同不更新" + it.latitude + ":" + it.longitude)
                        }
                    }
                    lastLocationType = it.locationType
                } else {
                    AppLogger.logger("location err,code==" + it.errorCode)

                    // GPS定位错误时，如果之前是GPS定位，可能是GPS关闭，清空数据
                    if (lastLocationType == AMapLocation.LOCATION_TYPE_GPS) {
                        resetTrack(true)
                        AppLogger.logger("GPS定位错误，重置打点状态")
                    }

                    locationCallback?.onLocationError()
                    // 更新最后的定位类型
                    lastLocationType = it.locationType
                }
                // Reached after every handled fix, success or error, but not after the early
                // returns above.
                locationCallback?.onLocationCallback()
            } catch (e: Exception) {
                AppLogger.logger("错误信息==" + e.message)
            }
        }

    init {
        // 初始化通知管理器（前台服务）
        notification = NotificationController(Utils.getApp())

        // The helper is initialised only when usable, and helperReady records that for the
        // listener.
        if (locateHelper.isUseful(Utils.getApp())) {
            helperReady = true
            locateHelper.initOnServiceStarted(Utils.getApp())
        }

        AppLogger.logger("速度限制${maxDistance}m/s")

        // 初始化定位客户端
        locationClient = AMapLocationClient(Utils.getApp())

        // 初始化定位选项（运动场景）
        locationOption = AMapLocationClientOption().apply {
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy // 高精度
            locationPurpose = AMapLocationClientOption.AMapLocationPurpose.Sport // 运动场景
            isNeedAddress = false // 不需要地址描述
            isMockEnable = false // 禁止模拟位置
            isLocationCacheEnable = false // 禁用缓存
            isOnceLocation = false // 持续定位
            isWifiScan = true // 开启 Wi-Fi 扫描
            interval = 2000 // 定位间隔（2秒）
            httpTimeOut = 10000 // 网络超时10秒
            isSensorEnable = true // 使能设备传感器
        }

        // Options and listener are attached here, before any start; onStart and restartLocation
        // only start and stop the client.
        locationClient.setLocationOption(locationOption)
        locationClient.setLocationListener(locationListener)

        // 启动前台服务通知
        locationClient.enableBackgroundLocation(
            123456,
            notification.buildNotification()
        )
    }

    interface LocationCallback {
        fun onLocationCallback()
        fun onLocationChanged(state: Int, location: AMapLocation)
        fun onLocationError()
    }

    /**
     * Returns true when previousLocation is null, because a null-safe comparison with a number is
     * false.
     */
    private fun isLocationChanged(location: AMapLocation): Boolean {
        return !(previousLocation?.latitude == location.latitude &&
                previousLocation?.longitude == location.longitude &&
                previousLocation?.locationType == location.locationType)
    }

    /**
     * With clearPoints false listPoint is kept; that is the GPS-to-network case, where the network
     * branch clears it right afterwards anyway.
     */
    private fun resetTrack(clearPoints: Boolean) {
        if (clearPoints) listPoint.clear()
        previousLocation = null
        flag = false
    }

    /**
     * Stops and restarts the same client with every filter field cleared, like a new session;
     * exceptions are logged and swallowed.
     */
    private fun restartLocation() {
        try {
            listPoint.clear()
            resetTrack(false)
            lastLocationType = -1
            locationClient.stopLocation()
            locationClient.startLocation()
        } catch (e: Exception) {
            AppLogger.logger("restartLocationSession error: ${e.message}")
        }
    }

    override fun onStart() {
        // 启动定位
        lastLocationType = -1
        resetTrack(true)
        // Guarded by receiverRegistered so repeated onStart calls register the receiver only once.
        if (!receiverRegistered) {
            try {
                val filter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
                Utils.getApp().registerReceiver(providerReceiver, filter)
                receiverRegistered = true
            } catch (e: Exception) {
                AppLogger.logger("register provider receiver error: ${e.message}")
            }
        }
        locationClient.startLocation()
    }

    /**
     * The listener is removed before stopping, then the client is destroyed.
     */
    override fun onStop() {
        locationClient.unRegisterLocationListener(locationListener)
        // 停止定位
        locationClient.stopLocation()
        locationClient.onDestroy()
        if (receiverRegistered) {
            try {
                Utils.getApp().unregisterReceiver(providerReceiver)
            } catch (e: Exception) {
            } finally {
                // Cleared in finally even if unregistering threw, so a later onStart will register
                // again.
                receiverRegistered = false
            }
        }
    }
}
