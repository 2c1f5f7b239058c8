/*
 * Keeps an exercise summary in a mutable string-keyed map, each typed property reading and writing
 * the map entry of its own name.
 */
package com.fenvavo.epk.bean

import java.util.HashMap

/**
 * Getting a property whose key is missing throws NoSuchElementException; equals and hashCode
 * compare only the map.
 */
data class RecordSummary(var map: MutableMap<String, Any?>) {
    var date: String by map
    var dist: Double by map
    var time: Int by map
    var pace: Int by map
    var type: String by map
    var rid: Long by map
    var detailid: Long? by map
    var cache: Int by map
    var extra: String by map

    /**
     * @param date             日期
     * @param dist             距离
     * @param time             时间
     * @param pace             配速
     * @param type             锻炼类型
     * @param cache            是否修改
     *
     */
    constructor(
            date: String
            , dist: Double
            , time: Int
            , pace: Int
            , type: String
            , rid: Long
            , detailid: Long?
            , cache: Int
            , extra: String
    ) : this(HashMap()) {
        // Setting all nine keys here makes every getter readable afterwards.
        this.date = date
        this.dist = dist
        this.time = time
        this.pace = pace
        this.type = type
        this.rid = rid
        this.detailid = detailid
        this.cache = cache
        this.extra = extra
    }
}
