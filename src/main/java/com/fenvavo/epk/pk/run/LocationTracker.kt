/*
 * Runs continuous AMap location updates for a run and turns each fix into a callback to the owner.
 * The constructor configures and starts the client with a 1000 interval and a background-location
 * notification, and every fix goes through onLocationUpdate in the companion. That function
 * records GPS status and reports success or failure to the locate helper when the helper was
 * usable at start. It then picks the real fix or, in mock mode, a generated fix or an error.
 * Non-GPS fixes are passed on with calType 0, GPS fixes with calType 1 only if isLocationChanged
 * accepts them, and stop tears the client down and drops the callback.
 */
package com.fenvavo.epk.pk.run

import android.content.Context
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.Utils
import com.fenvavo.epk.utils.DataCache
import locatehelper.LocateDelegate
import locatehelper.DefaultLocateDelegate
import locatehelper.NetworkUtil
import locatehelper.PowerManagerUtil

class LocationTracker internal constructor(
    context: Context,
    recordManager: RecordManager,
    locationCallback: LocationCallback?
) : BaseRunner(context, recordManager) {


    /**
     * Receives success and failure reports for each raw fix, but only when helperReady was set
     * during construction.
     */
    private val locationHelper: LocateDelegate = DefaultLocateDelegate()
    /**
     * Produces the generated fixes used when the record manager's mock source is "0".
     */
    private var mocker = MockLocationGenerator()

    /**
     * Stays uninitialized if the AMapLocationClient constructor throws, so every use is guarded by
     * isInitialized.
     */
    private lateinit var locationClient: AMapLocationClient
    private var clientOption: AMapLocationClientOption

    private var locationListener: AMapLocationListener
    /**
     * The last GPS fix that went through the change filter; null until the first GPS fix arrives.
     */
    private var lastLocation: AMapLocation? = null
    var locationCallback: LocationCallback?
    var notification: NotificationController

    /**
     * Set only in init when the helper reports itself usable, and never cleared afterwards.
     */
    private var helperReady = false

    init {
        this.locationCallback = locationCallback
        notification = NotificationController(Utils.getApp())
        if (locationHelper.isUseful(Utils.getApp())) {
            helperReady = true
            locationHelper.initOnServiceStarted(Utils.getApp())
        }
        // The listener forwards each fix, with this tracker and the constructor's context and
        // manager, to the companion's onLocationUpdate.
        locationListener =
            AMapLocationListener { aMapLocation -> onLocationUpdate(context, this, recordManager, aMapLocation) }
        // A failure here is only printed, and the guarded block below then skips all client setup,
        // so no fixes ever arrive.
        try {
            locationClient = AMapLocationClient(context.applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        clientOption = AMapLocationClientOption()
        clientOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        clientOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.Sport
        clientOption.isNeedAddress = true
        clientOption.isMockEnable = false
        clientOption.isLocationCacheEnable = false
        // Fixes arrive continuously, with system mock locations and cached fixes refused, so the
        // only mock fixes come from mocker.
        clientOption.isOnceLocation = false
        clientOption.isWifiActiveScan = true
        clientOption.isWifiScan = true
        clientOption.interval = 1000
        clientOption.httpTimeOut = 20000
        clientOption.isSensorEnable = true
        if (::locationClient.isInitialized) {
            locationClient.setLocationOption(clientOption)
            locationClient.setLocationListener(locationListener)
            // Background location is tied to the notification built by this tracker's own
            // NotificationController.
            locationClient.enableBackgroundLocation(
                123456,
                notification.buildNotification()
            )
            locationClient.startLocation()
        }
    }

    /**
     * Returns true when there is no previous fix. Otherwise it is true when both latitude and
     * longitude differ from lastLocation. If either coordinate is equal, the result falls back to
     * whether the location type differs, so a fix with the same latitude and the same type is
     * filtered.
     */
    private fun isLocationChanged(aMapLocation: AMapLocation): Boolean {
        if (lastLocation != null) {
            Log.i(tag, "previousLocation:$lastLocation")
            Log.i(tag, "currentLocation:$aMapLocation")
            return if (lastLocation!!.latitude != aMapLocation.latitude && lastLocation!!.longitude != aMapLocation.longitude) {
                true
            } else {
                lastLocation!!.locationType != aMapLocation.locationType
            }
        }
        return true
    }

    /**
     * If the client was never created, only the callback is cleared. Otherwise background mode,
     * updates and the listener are released before onDestroy, and the callback is cleared so no
     * later fix reaches the owner.
     */
    override fun stop() {
        if (!::locationClient.isInitialized) {
            locationCallback = null
            return
        }
        locationClient.disableBackgroundLocation(true)
        locationClient.stopLocation()
        locationClient.unRegisterLocationListener(locationListener)
        locationClient.onDestroy()
        locationCallback = null
    }

    /**
     * calType is 0 for a non-GPS fix and 1 for a GPS fix that passed isLocationChanged.
     */
    interface LocationCallback {
        fun onLocationChanged(calType: Int, aMapLocation: AMapLocation)
        fun onLocationError()
    }

    companion object LocationTrackerCompanion{
        private val tag: String = LocationTracker::class.java.simpleName
        private fun onLocationUpdate(
            context: Context,
            tracker: LocationTracker,
            recordManager: RecordManager,
            aMapLocation: AMapLocation
        ) {
            var aMapLocation = aMapLocation
            // gps信号值
            RecordManagerImp.getInstance(context).setGpsStatus(aMapLocation.gpsAccuracyStatus)

            // The helper only hears about the raw fix, before any mock substitution; an error code
            // of 0 counts as success.
            if (tracker.helperReady == true) {
                if (aMapLocation.errorCode == 0) {
                    (tracker.locationHelper.onLocateSuccess(Utils.getApp(), PowerManagerUtil.getInstance().isScreenOn(
                        Utils.getApp()), NetworkUtil.getInstance().isMobileAva(Utils.getApp())))
                } else {
                    tracker.locationHelper.onLocateFail(Utils.getApp(), aMapLocation.errorCode, PowerManagerUtil.getInstance()
                        .isScreenOn(Utils.getApp()), NetworkUtil.getInstance().isWifiCon(Utils.getApp()))
                }
            }
            var mLocation: AMapLocation
            //模拟数
            if (recordManager.isMockAble()) {
                // Mock source "1" acts as a failed fix: the owner gets onLocationError and
                // processing stops. Source "0" replaces the fix with a generated one, built from
                // the running info's second and marked as GPS. Any other value keeps the real fix,
                // even one with a nonzero error code.
                if (recordManager.mockSource() == "1") {
                    Log.e("RUNNING.LOCATION", "mockErrorCode:" + aMapLocation.errorCode)
                    if (tracker.locationCallback != null) {
                        tracker.locationCallback!!.onLocationError()
                    }
                    return
                } else if (recordManager.mockSource() == "0") { // 生成
                    mLocation = tracker.mocker.mock(
                        RecordManagerImp.getInstance(context).runningInfo.second
                    )
                    mLocation.locationType = AMapLocation.LOCATION_TYPE_GPS
                } else {
                    mLocation = aMapLocation
                }
            } else {
                // Without mocking, a fix with a nonzero error code is reported as an error and
                // goes no further.
                mLocation = aMapLocation
                if (mLocation.errorCode != 0) {
                    Log.e("RUNNING.LOCATION", "errorCode:" + mLocation.errorCode)
                    if (tracker.locationCallback != null) {
                        tracker.locationCallback!!.onLocationError()
                    }
                    return
                }
            }
            // The cache is written from the raw fix, so in generated-mock mode the stored city and
            // coordinates are the device's, while callbacks get the generated fix.
            if (mLocation.errorCode == 0) {
                DataCache.set("adCity", aMapLocation.city)
                DataCache.set("latitude", java.lang.String.valueOf(aMapLocation.latitude))
                DataCache.set("longitude", java.lang.String.valueOf(aMapLocation.longitude))
            }
            // Non-GPS fixes skip the change filter and do not update lastLocation, so the filter
            // only compares GPS fixes with each other.
            if (mLocation.locationType != AMapLocation.LOCATION_TYPE_GPS) {
                if (tracker.locationCallback != null) {
                    tracker.locationCallback!!.onLocationChanged(0, mLocation)
                }
                return
            }
            // A GPS fix that the filter rejects is only logged, yet it still becomes lastLocation
            // below, so the next fix is compared against it.
            if (tracker.isLocationChanged(mLocation)) {

                if (tracker.locationCallback != null) {
                    tracker.locationCallback!!.onLocationChanged(1, mLocation)
                }
            } else {
                Log.i(tag, "相同，被过滤")
            }
            tracker.lastLocation = mLocation
        }
    }




}
