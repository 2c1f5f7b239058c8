/*
 * Runs inside an Anko doAsync block: it reloads the activity's records for its current year on the
 * worker thread, then hands DoErrorDismiss4 to the UI thread.
 */
package com.fenvavo.epk.my

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class DoErrorRefresh4(private val activity: RecordActivity) : Function1<AnkoAsyncContext<UploadMiDongRecordTask>, Unit> {

    override fun invoke(doAsync: AnkoAsyncContext<UploadMiDongRecordTask>) {
        activity.loadRecords(activity.year)
        // Anko skips this UI step if the task it refers to has already been garbage-collected.
        doAsync.uiThread(DoErrorDismiss4(activity))
    }
}
