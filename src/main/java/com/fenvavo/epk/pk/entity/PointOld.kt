package com.fenvavo.epk.pk.entity

/**
 * Only rid is required; other fields default to zero or an empty photo. Equality and hashCode use
 * every mutable field, so changing one changes the hash.
 */
data class PointOld(
    var rid:Long,//记录id
    var lat:Double = 0.0,
    var lng:Double = 0.0,
    var state:Int = 0,
    var alt:Double = 0.0,//海拔
    var prealt:Double = 0.0,
    var pretime:Double = 0.0,//配速
    var bpm:Int = 0,//心率
    var predist:Double = 0.0,
    var preenergy:Double = 0.0,
    var presp:Double = 0.0,//平均速度
    var time:Int = 0,
    var dist:Double = 0.0,//里程
    var steps:Int = 0,//步数
    var presteps:Int = 0,//当前公里步数
    var prestepf:Int = 0,//上一公里步频
    var pressure:Double = 0.0,//当前气压
    var height:Double = 0.0,//当前高度
    var preheight:Double = 0.0,//当前公里高度
    var photo:String = "",
    var sysSteps:Int = 0,//系统传感器步数-每一个点的实时步数
    var sensorSteps:Int = 0,//自行解析加速度传感器步数-每一个点的实时步数
    var presyssteps:Int = 0,//系统传感器上一公里步数
    var prepacesteps:Int = 0,//系统传感器上一公里步频
    var pacesteps:Int = 0,//系统传感器配速
    var presensorsteps:Int = 0,//自行解析加速度传感器步数
)
