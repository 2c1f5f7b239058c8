/*
 * Mutable holder of extra summary fields; the two split killed times default to zero.
 */
package com.fenvavo.epk.pk.entity

data class SummaryExtra(
    var action: String,
    var dev: String,
    var pauseTime: Int,
    var killedTime: Int,
    var pauseKilledTime: Int = 0,
    var runningKilledTime: Int = 0,
    var problem: String = "0",
    var sensorPercentage: String,
 )
