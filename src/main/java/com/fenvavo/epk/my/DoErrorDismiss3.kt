/*
 * Cancels the activity's loading dialog and rebuilds its record list; loadingDialog must be
 * non-null, or the call throws.
 */
package com.fenvavo.epk.my

class DoErrorDismiss3(private val activity: RecordActivity) : Function1<UploadMiDongRecordTask, Unit> {

    override fun invoke(it: UploadMiDongRecordTask) {
        activity.loadingDialog!!.cancel()
        activity.setupRecyclerView()
    }
}
