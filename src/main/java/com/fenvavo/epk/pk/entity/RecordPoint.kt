/*
 * Holds one recorded track point as a string-keyed map, with each typed property reading and
 * writing the map entry of the same name. The primary constructor wraps the caller's map, so
 * property writes land in that same map. The secondary constructor starts from an empty hash map
 * and fills every key.
 */
package com.fenvavo.epk.pk.entity

/**
 * Equality, hashCode, copy and toString come only from map, so two points with equal entries are
 * equal.
 */
data class RecordPoint(var map: MutableMap<String, Any?>) {

    /**
     * Reading a property whose key is absent throws NoSuchElementException, and a stored value of
     * another type fails when it is read.
     */
    var lat: Double by map
    var lng: Double by map
    var state: Int by map
    var alt: Double by map
    var prealt: Double by map
    var pretime: Int by map
    var bpm: Int by map
    var predist: Double by map
    var preenergy: Double by map
    /**
     * Only this property is nullable, so a key stored as null reads back as null, while a missing
     * key still throws.
     */
    var presp: Double? by map
    var time: Int by map
    var dist: Double by map
    var steps: Int by map
    var presteps: Int by map
    var prestepf: Int by map
    var rid: Long by map
    var pressure: Double by map
    var height: Double by map
    var preheight: Double by map
    var photo: String by map
    var sysSteps: Int by map
    var sensorSteps: Int by map
    var presyssteps: Int by map
    var prepacesteps: Int by map
    var presensorsteps: Int by map
    var pacesteps: Int by map

    constructor(lat: Double, lng: Double, state: Int, alt: Double,
                prealt: Double, pretime: Int, bpm: Int, predist: Double, preenergy: Double,
                presp: Double, time: Int, dist: Double, steps: Int, presteps: Int, prestepf: Int,
                rid: Long, pressure: Double, height: Double, preheight: Double, photo: String,
                sysSteps: Int, sensorSteps: Int,
                presyssteps: Int, prepacesteps: Int, pacesteps: Int, presensorsteps: Int) : this(
            hashMapOf()) {
        // Each assignment puts its key into the new map, so after this constructor every property
        // reads without error.
        this.lat = lat
        this.lng = lng
        this.state = state
        this.alt = alt
        this.prealt = prealt
        this.pretime = pretime
        this.bpm = bpm
        this.predist = predist
        this.preenergy = preenergy
        this.presp = presp
        this.time = time
        this.dist = dist
        this.steps = steps
        this.presteps = presteps
        this.prestepf = prestepf
        this.rid = rid
        this.pressure = pressure
        this.height = height
        this.preheight = preheight
        this.photo = photo
        this.sysSteps = sysSteps
        this.sensorSteps = sensorSteps
        this.presyssteps = presyssteps
        this.prepacesteps = prepacesteps
        this.pacesteps = pacesteps
        this.presensorsteps = presensorsteps
    }
}
