/*
 * Carries the same run fields as RecordRunner, but the month is a read-only Month instead of a
 * reassignable MonthRunner.
 */
package com.fenvavo.epk.bean

data class RecordRunnerA(
                         val detailid:String,
                         val starttime:String,
                         val distance:String,
                         val pace:String,
                         val time: String,
                         val type:String,
                         val totalEnergy:String,
                         val month:Month)
