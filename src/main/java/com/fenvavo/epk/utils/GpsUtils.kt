package com.fenvavo.epk.utils

import android.content.Context
import android.location.LocationManager

/**
 * Whether the phone's location is switched on.
 */
object GpsUtils {

    /** GPS or network location enabled. */
    @JvmStatic
    fun isOPen(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
