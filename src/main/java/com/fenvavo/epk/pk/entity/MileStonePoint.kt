/*
 * Mutable data class of numeric values that default to zero, with one row's values per instance;
 * each property has a same-named column constant in MileStonePointTable.
 */
package com.fenvavo.epk.pk.entity

/**
 * The last five properties are nullable but default to zero rather than null, so only an explicit
 * null assignment leaves them empty.
 */
data class MileStonePoint(
        var km: Int = 0,
        var lat: Double = 0.0,
        var lng: Double = 0.0,
        var time: Int = 0,
        var sp: Double = 0.0,
        var dur: Int = 0,
        var steps: Int = 0,
        var sysSteps: Int = 0,
        var sensorSteps: Int = 0,
        var pacesteps: Int = 0,
        var stepf: Int = 0,
        var avgbpm: Int = 0,
        var climb: Double = 0.0,
        var energy: Double = 0.0,
        var rid: Long = 0,
        var pace: Double? = 0.0,
        var maxAlt: Double? = 0.0,
        var maxAltTime: Int? = 0,
       var miniAlt:Double?=0.0,
       var miniAltTime:Int?=0
)
