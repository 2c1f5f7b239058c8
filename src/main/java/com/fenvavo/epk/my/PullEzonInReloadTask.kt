/*
 * This background task reloads the current year's records and then posts
 * HandleKsApiCodeSetupAction to the UI thread, which rebuilds the list view.
 */
package com.fenvavo.epk.my

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class PullEzonInReloadTask(private val activity: RecordActivity) :
		(AnkoAsyncContext<PullEzonInSubscriber>) -> Unit {
	override fun invoke(asyncContext: AnkoAsyncContext<PullEzonInSubscriber>) {
		activity.loadRecords(activity.year)
		asyncContext.uiThread(HandleKsApiCodeSetupAction(activity))
	}
}
