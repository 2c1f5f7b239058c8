/*
 * Subscriber that stores its successful string result as avatarUrl on the given
 * OnCreatRunActivity.
 */
package com.fenvavo.epk.show

import android.app.Activity
import com.fenvavo.epk.net.ProgressNetSubscriber

class RunIdSubscriber(private val runActivity: OnCreatRunActivity,activity: Activity): ProgressNetSubscriber<String>(activity) {
    override fun onNext(t: String?) {
        runActivity.avatarUrl = t!!
    }
}
