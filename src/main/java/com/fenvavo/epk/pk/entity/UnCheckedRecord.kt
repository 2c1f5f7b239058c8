/*
 * Immutable record pairing a date string with a distance and an integer time.
 */
package com.fenvavo.epk.pk.entity

data class UnCheckedRecord(
    val date: String,
    val dist: Double,
    val time: Int,
)
