/*
 * Holds one mutable record keyed by rid; every other constructor property defaults to zero, or to
 * an empty string for photo, so only rid must be given.
 */
package com.fenvavo.epk.pk.entity

data class Point(var rid: Long, var lat: Double = 0.00, var lng: Double = 0.00, var state: Int = 0, var alt: Double = 0.00, var prealt: Double = 0.00,
                 var pretime: Int = 0, var bpm: Int = 0, var predist: Double = 0.00, var preenergy: Double = 0.00, var presp: Double = 0.00, var time: Int = 0, var dist: Double = 0.00, var steps: Int = 0,
                 var presteps: Int = 0, var presensorsteps: Int = 0, var prestepf: Int = 0, var pressure: Double = 0.00, var height: Double = 0.00, var preheight: Double = 0.00, var photo: String = "", var sysSteps: Int = 0, var sensorSteps: Int = 0,
                 var presyssteps: Int = 0, var prepacesteps: Int = 0) {
    /**
     * Because this is declared in the body, the generated equals, hashCode, toString, copy and
     * componentN ignore it, and copy resets it to zero.
     */
    var pacesteps = 0
}
