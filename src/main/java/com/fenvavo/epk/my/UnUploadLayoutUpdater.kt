/*
 * Shows or hides the un-uploaded banner and the divider below it together, depending on the
 * pending list and whether the user has closed the banner.
 */
package com.fenvavo.epk.my

import android.view.View
import android.widget.LinearLayout
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.entity.RecordMini2

internal class UnUploadLayoutUpdater(
        private val littleList: List<RecordMini2>,
        private val activity: RecordActivity
) : Function1<RecordActivity, Unit> {

    override fun invoke(it: RecordActivity) {
        // Each branch sets both views, so every call also undoes the state left by the previous
        // call. An empty list hides the banner even when unUploadClosed is false.
        if (littleList.isEmpty() || activity.unUploadClosed) {
            activity.findViewById<LinearLayout>(R.id.unUploadLayout).visibility = View.GONE
            activity.findViewById<View>(R.id.line2).visibility = View.GONE
        } else {
            activity.findViewById<LinearLayout>(R.id.unUploadLayout).visibility = View.VISIBLE
            activity.findViewById<View>(R.id.line2).visibility = View.VISIBLE
        }
    }
}
