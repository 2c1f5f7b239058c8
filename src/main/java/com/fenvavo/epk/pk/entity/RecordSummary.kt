/*
 * Holds one running record as a mutable map keyed by property name, with each typed property
 * reading and writing its own entry through Kotlin map delegation. The record can wrap an existing
 * map or be built from typed values by the secondary constructor, which fills a new HashMap.
 */
package com.fenvavo.epk.pk.entity

/**
 * The map passed in is the backing store itself, so later writes to it show through the
 * properties. The generated equals, hashCode and toString use only this map.
 */
data class RecordSummary(var map: MutableMap<String, Any?>) {
    /**
     * A read looks up the key named after the property and throws NoSuchElementException if it is
     * absent. A value of another type fails with ClassCastException when read.
     */
    var avgbpm: Int by map /*平均心率 */
    var lat: Double by map /*   纬度 	double */
    var lng: Double by map /*   经度 	double */
    var date: String by map /*   该条记录对应的跑步日期 */
    var tuuid: String? by map /*   APP自己生成的唯一值 */
    var model: String? by map /*   型号 */
    var type: String by map
    var pace: Int by map
    var mode: Int by map
    var ksid: String by map
    var points: Int by map
    var time: Int by map /*   本次跑步运行时间 */
    var steps: Int by map /*   本次跑步运行总步数 */
    var stepf: Int by map
    var energy: Double by map
    var climb: Double? by map /*   累计攀爬 */
    var dist: Double by map /*   距离 */
    var ver: String by map /*   版本号 */
    var maxsp: Double by map /*   最大速度 */
    var minsp: Double by map /*   最小速度 */
    var sp: Double by map /*   平均速度 */
    var pos: String by map
    var hm: Int by map
    var fm: Int by map
    var gpstime: String? by map /*   GPS 开始时间 */
    var extra: String? by map /*   额外数据 */
    var appver: String? by map /*   APP 软件版本 */
    var rid: Long by map
    /**
     * The secondary constructor never writes this entry or the entries down to day, so reading
     * them throws until something sets them.
     */
    var nowClimb: Double by map
    var mostClimb: Double by map
    var subClimb: Double? by map
    var weaInfo: String by map
    var time_pause: Int by map /*  本次跑步的暂停时间 */
    var endTime: String by map /*  本次跑步的结束时间 */
    var year: Int by map /*  本次跑步数据的年份 */
    var month: Int by map /*  本次跑步数据的月份 */
    var day: Int by map /*  本次跑步数据的天份 */
    var lastClimb: Double? by map
    var startAlt: Double? by map /* 起始海拔 */
    var endAlt: Double? by map /* 结束海拔 */

    /**
     * Each parameter is written under its property name, so a null nullable argument still creates
     * its key.
     */
    constructor(
        avgbpm: Int, lat: Double, lng: Double, date: String, tuuid: String?, model: String?, type: String,
        pace: Int, mode: Int, ksid: String, points: Int, time: Int, steps: Int, stepf: Int, energy: Double,
        climb: Double, dist: Double, ver: String, maxsp: Double, minsp: Double, sp: Double, pos: String,
        hm: Int, fm: Int, gpstime: String?, extra: String?, appver: String?, rid: Long, lastClimb: Double?, startAlt: Double?, endAlt: Double?
    ) : this(HashMap()) {
        this.date = date
        this.lng = lng
        this.lat = lat
        this.avgbpm = avgbpm
        this.tuuid = tuuid
        this.model = model
        this.type = type
        this.pace = pace
        this.mode = mode
        this.ksid = ksid
        this.points = points
        this.time = time
        this.steps = steps
        this.stepf = stepf
        this.energy = energy
        // The parameter is non-null here although the property accepts null.
        this.climb = climb
        this.dist = dist
        this.ver = ver
        this.maxsp = maxsp
        this.minsp = minsp
        this.sp = sp
        this.pos = pos
        this.hm = hm
        this.fm = fm
        this.gpstime = gpstime
        this.extra = extra
        this.appver = appver
        this.rid = rid
        this.lastClimb = lastClimb
        this.startAlt = startAlt
        this.endAlt = endAlt
    }
}
