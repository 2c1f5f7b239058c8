/*
 * Holds a sample's distance, energy, speed and coordinates, tagged by where it came from.
 */
package com.fenvavo.epk.pk.entity

data class PointSource(
    var predist: Double,
    var preenergy: Double,
    var sp: Double = 0.0,
    var source:Int,
    var lat: Double = 0.0,
    var lng: Double = 0.0,
){
    /**
     * Code values for the source field.
     */
    companion object{
        val SOURCE_LOCATION = 0
        val SOURCE_SENSOR = 1//传感器定位
        val SOURCE_DEVICE = 2
    }
}
