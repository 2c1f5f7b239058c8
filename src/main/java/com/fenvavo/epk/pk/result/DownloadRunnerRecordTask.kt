/*
 * Finds the saved run record for the result screen on a background thread, then acts on the UI
 * thread. A local record becomes the activity's ksOldRecord and drives the companion-run step and
 * setData. Without one, the record is downloaded and handed to RunRecordDownloadSubscriber.
 */
package com.fenvavo.epk.pk.result

import com.fenvavo.epk.bean.KSOldRecord
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.utils.RunRecordDao
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class DownloadRunnerRecordTask(
    private val detailId: Ref.ObjectRef<Long?>,
    private val activity: NewRunResultActivity,
    private val isUp: Boolean
) : (AnkoAsyncContext<NewRunResultActivity>) -> Unit {
    override fun invoke(doAsync: AnkoAsyncContext<NewRunResultActivity>) {
        val ksOldRecord: KSOldRecord?
        if (detailId.element != null) {
            if (detailId.element != 0L) {
                ksOldRecord =
                    activity.dbManager.getKOoldRecord(detailId.element.toString())
            } else {
                ksOldRecord = activity.dbManager
                    .getKOoldRecordWithRid(activity.recordMini?.rid.toString())
            }
        } else {
            ksOldRecord = activity.dbManager
                .getKOoldRecordWithRid(activity.recordMini?.rid.toString())
        }

        doAsync.uiThread {
            // Loading is hidden in both branches, before any further request starts.
            activity.hideLoading()
            if (ksOldRecord != null) {
                // This is set before the calls below, so any of them that read ksOldRecord see
                // this record.
                activity.ksOldRecord = ksOldRecord
                AppLogger.e("伴跑查询==1" + activity.recordMini!!.rid)
                // isUp chooses between uploading companion-run data and fetching it. An upload that
                // answered first has set the detail id, and the record goes out with it here.
                if (!isUp) {
                    activity.getBanpaoData()
                } else {
                    activity.checkAndUpBanpao(activity.recordMini?.deitalid?.toString() ?: "")
                }
                activity.setData()
            } else {
                // recordMini must be non-null here; a missing deitalid is sent as 0.
                RunRecordDao
                    .downloadRecord(
                        activity.recordMini!!.rid,
                        activity.recordMini?.deitalid ?: 0L,
                        activity.recordMini!!.userId
                    )
                    .subscribe(
                        RunRecordDownloadSubscriber(activity)
                    )
            }
        }
    }
}
