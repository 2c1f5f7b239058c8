/*
 * Sets the activity's laoutInfolist layout to GONE; it uses the activity passed to the constructor
 * and ignores the invoke argument.
 */
package com.fenvavo.epk.pk.running

import android.view.View
import android.widget.LinearLayout
import com.fenvavo.epk.R

internal class UpdateUiHideInfoAction(
    private val activity: RunningActivity
) : Function1<RunningActivity, Unit> {
    override fun invoke(it: RunningActivity) {
        val info = activity.findViewById<LinearLayout>(R.id.laoutInfolist)
        info.visibility = View.GONE
    }
}
