/*
 * Holds one sample of step frequency, time, speed and step count.
 */
package com.fenvavo.epk.pk.entity

data class ResultDetailSpeedItem(
    val stepf: Int,
    val time: Int,
    val speed: Double,
    val steps: Int
)
