/*
 * Holds one run record with every measurement kept as a String, linked to a reassignable
 * MonthRunner.
 */
package com.fenvavo.epk.bean

/**
 * Changing monthEntity changes equals and hashCode, since data classes include every
 * primary-constructor property.
 */
data class RecordRunner(
                         val detailid:String,
                         val starttime:String,
                         val distance:String,
                         val pace:String,
                         val time: String,
                         val type:String,
                         val totalEnergy:String,
                         val month:String,
                         var monthEntity: MonthRunner
                         )
