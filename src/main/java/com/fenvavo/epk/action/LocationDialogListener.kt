/*
 * Handles the two buttons of the location dialog: cancel goes straight on to the run flow, and ok
 * opens the system location settings with request code 6 and closes the dialog.
 */
package com.fenvavo.epk.action

import android.content.Intent
import android.provider.Settings
import com.fenvavo.epk.viewCustom.dialog.LoctionDialog

class LocationDialogListener(private val fragment: RunFragment, private val dialog: LoctionDialog) : LoctionDialog.LocationOkCancelListener {
    override fun cancle() {
        fragment.startRunFlow()
    }

    override fun ok() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        fragment.startActivityForResult(intent, 6)
        dialog.dismiss()
    }
}
