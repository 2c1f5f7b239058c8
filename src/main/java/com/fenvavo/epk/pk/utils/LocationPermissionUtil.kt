/*
 * Asks the user to enable GPS in a dialog that ignores back and outside taps. Cancel finishes an
 * activity through AppManager, and Open launches the system location settings for a result.
 */
package com.fenvavo.epk.pk.utils

import android.content.Context
import android.content.Intent
import android.provider.Settings

import androidx.appcompat.app.AlertDialog

import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.utils.AppManager

class LocationPermissionUtil(context: Context) {
    val ctx: Context = context

    /**
     * 打开定位服务
     */
    fun openLocationService() {
        AlertDialog.Builder(ctx)
            .setTitle("GPS")
            .setMessage(ctx.getString(R.string.tip_gps_unopen))
            .setCancelable(false)
            .setNegativeButton(R.string.cancel) { di, _ ->
                di.dismiss()
                AppManager.getAppManager().finishActivity()

            }
            .setPositiveButton(R.string.open) { _, _ ->
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                (ctx as BaseActivity).startActivityForResult(intent, 4)
            }
            .show()
    }
}
