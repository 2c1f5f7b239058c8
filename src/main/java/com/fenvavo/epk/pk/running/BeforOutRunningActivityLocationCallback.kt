/*
 * Handles the two buttons of a LoctionDialog: ok opens the system location settings screen from
 * the given activity with request code 6, and both ok and cancle dismiss the dialog.
 */
package com.fenvavo.epk.pk.running

import android.content.Intent
import android.provider.Settings
import com.fenvavo.epk.viewCustom.dialog.LoctionDialog
import kotlin.jvm.internal.Ref

class BeforOutRunningActivityLocationCallback(
        private val dialog: Ref.ObjectRef<LoctionDialog>,
        private val activity: BeforOutRunningActivity
) : LoctionDialog.LocationOkCancelListener {
    override fun ok() {
        var intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        activity.startActivityForResult(intent,6)
        dialog.element.dismiss()
    }

    override fun cancle() {
        dialog.element.dismiss()
    }

}
