/*
 * Reloads the activity's records for activity.year off the main thread, then posts
 * DismissLoadingAction to hide the loading dialog and rebuild the list.
 */
package com.fenvavo.epk.my

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class LoadYearRecordsAction(private val activity: RecordActivity) : Function1<AnkoAsyncContext<AnkoAsyncContext<HuMiSportsSubscriber>>, Unit> {
    override fun invoke(asyncContext: AnkoAsyncContext<AnkoAsyncContext<HuMiSportsSubscriber>>) {
        activity.loadRecords(activity.year)
        asyncContext.uiThread(DismissLoadingAction(activity))
    }
}
