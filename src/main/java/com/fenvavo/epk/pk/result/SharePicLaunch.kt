/*
 * Hides the loading indicator and opens ShareActivity, passing the record, runner, topic and the
 * result and km visibility flags as extras under the keys shown.
 */
package com.fenvavo.epk.pk.result

import android.content.Intent
import com.fenvavo.epk.pkact.ShareActivity

class SharePicLaunch(private val activity:NewRunResultActivity) :(NewRunResultActivity)-> Unit {
    override fun invoke(p1: NewRunResultActivity) {
        activity.hideLoading()
        val intent = Intent(activity, ShareActivity::class.java)
        intent.putExtra("recordMini", activity.recordMini)
        intent.putExtra("runner", activity.runner)
        intent.putExtra("topicItem", activity.topicResult)
        intent.putExtra("resultVisibility", activity.resultVisibility)
        intent.putExtra("kmVisibility", activity.kmVisibility)
        activity.startActivity(intent)
    }
}
