/*
 * Reloads the activity's records for its current year off the UI thread, then on the UI thread
 * closes the loading dialog and rebuilds the list.
 */
package com.fenvavo.epk.my

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class MiDongReloadAsync(val activity: RecordActivity): Function1<AnkoAsyncContext<AnkoAsyncContext<MiDongSportsSubscriber>>, Unit>{
    override fun invoke(p1: AnkoAsyncContext<AnkoAsyncContext<MiDongSportsSubscriber>>) {
        activity.loadRecords(activity.year)
        p1.uiThread {
            activity.loadingDialog!!.cancel()
            activity.setupRecyclerView()
        }
    }

}
