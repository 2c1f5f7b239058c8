package com.fenvavo.epk.pk.entity

/**
 *
 *地图上显示图标点的信息
 */
data class RecordMarkPoint(var map: MutableMap<String, Any?>) {
    /**
     * Stores all fourteen values, so every property below can be read.
     */
    constructor(
        km: Double,     //千米
        lat: Double,    //纬度
        lng: Double,    //经度
        time: Int,      //时间

        sp: Double,      //速度
        dur: Int,        //用时
        steps: Int,      //步数
        stepf: Int,      //步频
        avgbpm: Int,     //平均心率
        climb: Double,    //爬升
        energy: Double,   //消耗能量
        type: Int,        //记录类型
        rid: Long,         //记录表Id
        pace: Double     //配速

    ) : this(HashMap()) {
        this.km = km
        this.lat = lat
        this.lng = lng
        this.time = time

        this.sp = sp
        this.dur = dur
        this.steps = steps
        this.stepf = stepf
        this.avgbpm = avgbpm
        this.climb = climb
        this.energy = energy
        this.type = type
        this.rid = rid
        this.pace = pace
    }


    /**
     * Each property reads and writes the map entry of its own name; reading a key the map lacks
     * throws NoSuchElementException.
     */
    var km: Double by map
    var time: Int by map
    var lat: Double by map  //纬度
    var lng: Double by map  //经度
    var sp: Double by map   //速度
    var dur: Int by map     //用时
    var steps: Int by map   //总步数
    var stepf: Int by map   //步频
    var avgbpm: Int by map  //平均心率
    var climb: Double by map //爬升
    var energy: Double by map //消耗能量
    var type: Int by map     //记录类型
    var rid: Long by map     //记录表Id
    /**
     * A "pace" key holding null reads as null.
     */
    var pace: Double? by map   //配速
}
