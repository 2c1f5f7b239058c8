/*
 * One track point with editable coordinates, state, presp and dist defaulting to zero.
 */
package com.fenvavo.epk.pk.entity

data class ResultLatLng(
    var lat: Double,
    var lng: Double,
    val state: Int,
    val presp: Double,
    var dist: Float = 0f
)
