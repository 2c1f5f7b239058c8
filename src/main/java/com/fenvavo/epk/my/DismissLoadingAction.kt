/*
 * Runs on the UI thread: cancels the loading dialog, which must already exist, then rebuilds the
 * record list.
 */
package com.fenvavo.epk.my

import org.jetbrains.anko.AnkoAsyncContext

internal class DismissLoadingAction(private val activity: RecordActivity) : Function1<AnkoAsyncContext<HuMiSportsSubscriber>, Unit> {
    override fun invoke(asyncContext: AnkoAsyncContext<HuMiSportsSubscriber>) {
        activity.loadingDialog!!.cancel()
        activity.setupRecyclerView()
    }
}
