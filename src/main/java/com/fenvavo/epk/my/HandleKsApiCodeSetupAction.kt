/*
 * This UI-thread callback rebuilds the activity's record list view after a reload.
 */
package com.fenvavo.epk.my

class HandleKsApiCodeSetupAction(private val activity: RecordActivity) : (PullEzonInSubscriber) -> Unit {
    override fun invoke(it: PullEzonInSubscriber) {
        activity.setupRecyclerView()
    }
}
