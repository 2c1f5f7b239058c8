package com.fenvavo.epk.view

import android.app.Activity

/**
 * Screen size checks for layouts.
 */
object ViewUtils {

    /** Height of a short screen, in dp. */
    private const val SHORT_SCREEN_DP = 640

    /** Whether the screen is short (under 640 dp high); false without an activity. */
    @JvmStatic
    fun checkHight(activity: Activity?): Boolean {
        val metrics = activity?.resources?.displayMetrics ?: return false
        return metrics.heightPixels / metrics.density < SHORT_SCREEN_DP
    }
}
