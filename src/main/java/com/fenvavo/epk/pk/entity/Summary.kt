/*
 * Holds one summary record as a flat set of mutable values with defaults, so an instance can be
 * built empty and then filled one field at a time; it has no behaviour beyond what a data class
 * generates.
 */
package com.fenvavo.epk.pk.entity

/**
 * Every parameter has a default, so a no-argument constructor exists. equals, hashCode and copy
 * cover all 36 fields. climb and subclimb are nullable but default to 0.0 rather than null.
 */
data class Summary(
    var avgbpm: Int = 0,
    var lat: Double = 0.0,
    var lng: Double = 0.0,
    var date: String = "",
    var tuuid: String? = null,
    var model: String? = null,
    var type: String = "",
    var pace: Int = 0,
    var mode: Int = 0,
    var ksid: String = "",
    var points: Int = 0,
    var time: Int = 0,
    var steps: Int = 0,
    var stepf: Int = 0,
    var energy: Double = 0.0,
    var climb: Double? = 0.0,
    var dist: Double = 0.0,
    var ver: String = "",
    var maxsp: Double = 0.0,
    var minsp: Double = 0.0,
    var sp: Double = 0.0,
    var pos: String = "",
    var hm: Int = 0,
    var fm: Int = 0,
    var gpstime: String? = null,
    var extra: String? = null,
    var appver: String? = null,
    var nowClimb: Double = 0.0,
    var mostClimb: Double = 0.0,
    var subclimb: Double? = 0.0,
    var weaInfo: String = "",
    var time_pause: Int = 0,
    var endTime: String = "",
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0
)
