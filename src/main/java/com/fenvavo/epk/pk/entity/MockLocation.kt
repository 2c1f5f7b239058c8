/*
 * Subclass of AMapLocation that carries its own latitude and longitude.
 */
package com.fenvavo.epk.pk.entity

import com.amap.api.location.AMapLocation

/**
 * str goes to the AMapLocation constructor as the provider; lat and lng are separate properties.
 */
data class MockLocation(
    val str: String,
    var lat: Double = 0.0,
    var lng: Double = 0.0
) : AMapLocation(str)
