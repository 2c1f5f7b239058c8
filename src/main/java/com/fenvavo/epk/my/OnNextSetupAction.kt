/*
 * This callback rebuilds the activity's record list view through setupRecyclerView.
 */
package com.fenvavo.epk.my

class OnNextSetupAction(private val activity: RecordActivity) : (PullEzonInSubscriber) -> Unit {
	override fun invoke(it: PullEzonInSubscriber) {
		activity.setupRecyclerView()
	}
}
