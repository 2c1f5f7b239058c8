package com.fenvavo.epk.pk.entity

import android.provider.BaseColumns

/**
 * Column names of the Point table; renaming one stops rows saved under the old name from being
 * found.
 */
object PointTable {
    val TABLE_NAME = "Point"  //表名称
    /**
     * BaseColumns._ID is "_id", the row key Android cursor adapters expect.
     */
    val ID = BaseColumns._ID
    val LAT = "lat"  //纬度
    val LNG = "lng" //经度
    val STATE = "state" //状态
    val ALT = "alt" //高度
    val PREALT = "prealt" //预高度
    val PRETIME = "pretime" //预时间
    val BPM = "bpm" //心率
    val PREDIST = "predist" //预距离
    val PREENERGY = "preenergy" //预能量
    val PRESP = "presp" //预速度
    val TIME = "time" //时间
    val DIST = "dist" //距离
    val STEPS = "steps"//步数
    val PRESTEPS = "presteps" //预步数
    val PRESTEPF = "prestepf" //预步频
    val RID = "rid" //记录表ID
    val PRESSURE = "pressure" //压强
    val HEIGHT = "height" //距离水平面的高度
    val PREHEIGHT = "preheight" //预高度
    val DETAILID = "detailid" //明细Id
    val PHOTO = "photo"//照片（路径）
    val SYS_STEPS = "sysSteps"  //系统传感器步数
    val SEN_STEPS = "sensorSteps" //传感器步数
    val PRESYS_STEPS = "presyssteps" //上一次系统传感器步数
    val PREPACE_STEPS = "prepacesteps" //上一次配速步数
    val PRESENSOR_STEPS = "presensorsteps" //上一次传感器步数
    val PACE_STEPS = "pacesteps" //配速步数
}
