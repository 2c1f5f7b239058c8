/*
 * Holds one record point as a mutable string-keyed map, and each typed property reads and writes
 * its own entry through Kotlin map delegation. Because the map is the only primary-constructor
 * property, the data class's equality, hashing and copy work on that map alone.
 */
package com.fenvavo.epk.pk.entity

import java.util.HashMap

data class RecordMilePoint(

        var map : MutableMap<String,Any?>
){
    /**
     * Fills a fresh HashMap by assigning every delegated property, so each key exists before any
     * getter runs; nullable values are stored as null entries.
     */
    constructor(
                km: Int, lat: Double, lng: Double, time: Int, sp: Double,
                dur: Int, steps: Int, stepf: Int, avgbpm: Int, climb: Double,
                energy: Double, rid:Long, pace: Double,maxAlt:Double?,maxAltTime:Int?,miniAlt:Double?,miniAltTime:Int?,sysSteps:Int,sensorSteps:Int,pacesteps:Int):
    this(HashMap<String,Any?>()){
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
        this.rid = rid;
        this.pace = pace;
        this.maxAlt = maxAlt;
        this.maxAltTime = maxAltTime;
        this.miniAlt = miniAlt;
        this.miniAltTime = miniAltTime;
        this.sysSteps = sysSteps;
        this.sensorSteps = sensorSteps;
        this.pacesteps = pacesteps;
    }
    /**
     * A getter throws NoSuchElementException when its key is absent, as can happen with a map
     * passed straight to the primary constructor.
     */
    var km: Int by map
    var lat: Double by map
    var lng: Double by map
    var time: Int by map
    var sp: Double by map
    var dur: Int by map
    var steps: Int by map
    var sysSteps: Int by map
    var sensorSteps: Int by map
    var stepf: Int by map
    var avgbpm: Int by map
    var climb: Double by map
    var energy: Double by map
    var rid:Long by map
    var pace:Double? by map
    var maxAlt:Double? by map
    var maxAltTime:Int? by map
    var miniAlt:Double? by map
    var miniAltTime:Int? by map
    var pacesteps: Int by map
}
