/*
 * Immutable holder of one month's running figures, all as strings, including indoor and outdoor
 * distance.
 */
package com.fenvavo.epk.bean

data class MonthRunner(val year:String, val month:String,
                       val percent:String, val target:String,
                       val distance:String, val indoor_distance:String,
                       val outdoor_distance:String)
