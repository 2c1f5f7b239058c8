/*
 * Holds the running totals and sensor readings of one workout as a single mutable record. Every
 * constructor field defaults to zero, false, empty or null, except screenOn and runStart, which
 * start true, and startTimeMillis, which takes the clock time at construction. Callers update
 * fields in place, and the record computes nothing itself.
 */
package com.fenvavo.epk.pk.entity

import com.amap.api.maps.model.LatLng
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.pk.utils.PreferenceFactory

/**
 * Defaults are evaluated on each construction, so every new instance gets fresh lists and its own
 * start time. copy() passes the same list objects, so adding a point to a copy also changes the
 * source. The runTagerStart getter is seen from Java as isRunTagerStart.
 */
data class RunningInfo(
        var second: Int = 0, //运动秒数
        var meter: Double = 0.0,//米
        var calorie: Int = 0, //卡路里
        var steps: Int = 0, //步数
        var miSteps: Int = 0, //机器计算出的步频
        var hm: Int = 0, //心率
        var fm: Int = 0, //心率信号强度
        var locationSignal: Int = 0, //定位信号强度
        var openSensor: Boolean = false, //传感器是否通不通
        var deviceStatus: Int = 0,
        var screenOn: Boolean = true, //当前屏幕是否亮着
        var pauseSecond: Int = 0, //暂停时间
        var pauseKilledSecond: Int = 0, //暂停离开时间
        var runningKilledSecond: Int = 0, //运动离开时间
        var startTimeMillis: Long = System.currentTimeMillis(), //运动开始时间
        var pointList: MutableList<Point> = mutableListOf(),
        var mps: MutableList<MileStonePoint> = mutableListOf(),
        var lmps: MutableList<MarkPoint> = mutableListOf(),
        var problem: String = "",

        var cachemeter: Double = 0.0,
        var sensorPercentage: Double = 0.0,
        var Bluetooth: Boolean = false,
        var runStart: Boolean = true,
        var autoPause: Boolean = false,
        @get:JvmName("isRunTagerStart") var runTagerStart: Int = 0,
        //步频
        var systemSteps: Int = 0,
        var sysDetector: Int = 0, var sensorSteps: Int = 0,
        //爬升
        var nowClimb: Double = 0.0,//当前海拔
        var mostClimb: Double = 0.0,//最高海拔
        var lastClimb: Double = 0.0,//最低海拔
        var subclimb: Double = 0.0,
        var climb: Double = 0.0,//爬升
        var sensorHclimb: Double = 0.0,//高度差 气压计
        var sensorLclimb: Double = 0.0,//气压计海拔
        var sensorNclimb: Double = 0.0,//气压计颗粒数

        //gps海拔
        var mpa: Double = 0.0,//海拔
        var sportsType: Int = 0,

        var infoPresp: Double = 0.0,

        var startAlt: Double = 0.0,
        var endAlt: Double = 0.0,

        //系统时间
        var gpstime: String? = null,
        //获取最大海拔信息
        var maxAlt:Double = 0.0,
        var maxAltTime:Int = 0,
        //获取最小海拔信息
        var miniAlt:Double = 0.0,
        var miniAltTime:Int = 0,

) {

    // Because it is declared in the body, it is left out of equals, hashCode, toString and copy,
    // so a copied record starts with netLatLng null.
    var netLatLng: LatLng? = null

    // 运动类型，保存在偏好设置中
    var type: String by PreferenceFactory.preference(EpkApp.ctx, "running_type", "1")

}
