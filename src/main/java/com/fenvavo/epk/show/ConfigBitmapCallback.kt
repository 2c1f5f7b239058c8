/*
 * Function object that sets up the map with the saved state and then loads data on the captured
 * activity; the argument passed to invoke is ignored.
 */
package com.fenvavo.epk.show

import android.os.Bundle

class ConfigBitmapCallback(private val activity: AboutRunInfoActivity, private val savedInstanceState: Bundle?): (AboutRunInfoActivity) -> Unit {

    override fun invoke(it: AboutRunInfoActivity) {
        activity.MapSetting(savedInstanceState)
        activity.getData()
    }
}
