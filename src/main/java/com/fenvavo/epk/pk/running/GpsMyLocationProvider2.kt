package com.fenvavo.epk.pk.running

import android.content.Context
import android.location.Location
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider

/**
 * The osmdroid location provider of the pre-run map that also tells the screen each new fix, so
 * the map can follow the runner.
 */
class GpsMyLocationProvider2(context: Context) : GpsMyLocationProvider(context) {

    private var locationChange: ((Location) -> Unit)? = null

    fun setLocationChange(listener: (Location) -> Unit) {
        locationChange = listener
    }

    override fun onLocationChanged(location: Location) {
        super.onLocationChanged(location)
        locationChange?.invoke(location)
    }
}
