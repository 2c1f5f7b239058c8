/*
 * Holds one kilometre's km, dur, time and a climb that can be changed.
 */
package com.fenvavo.epk.pk.entity

data class ResultDetailMileItem(
    val km: Int,
    val dur: Int,
    val time: Int,
    var climb: Double
) {
    /**
     * Body properties, so equals, hashCode, copy and toString ignore level and progress.
     */
    var level = 0
    var progress = 0
}
