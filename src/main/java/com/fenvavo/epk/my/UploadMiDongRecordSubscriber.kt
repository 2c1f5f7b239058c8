/*
 * Tracks the end of one upload for record recordId and refreshes the record list once no uploads
 * remain. The subscriber shares two pending-id sets on RecordActivity, recordUploadIds and
 * miDongUploadIds, with UploadRecordSubscriber; each end path removes this record's id from
 * miDongUploadIds. When both sets are empty, the activity reloads its records for activity.year
 * off the main thread, then cancels the loading dialog and rebuilds the recycler view on the UI
 * thread.
 */
package com.fenvavo.epk.my

import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.HttpApiException
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.entity.RecordResponse
import com.fenvavo.epk.pk.entity.SummaryTable
import toast.ToastUtils
import org.jetbrains.anko.db.update
import org.jetbrains.anko.db.use
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * recordId is the key taken out of activity.miDongUploadIds and the rid used when a detail id is
 * written to SummaryTable.
 */
class UploadMiDongRecordSubscriber(private val activity : RecordActivity, private val recordId : Long) : BaseNetSubscriber<RecordResponse>(activity) {

    /**
     * The id is removed first, so the emptiness checks below count this upload as finished; every
     * branch reports the error as handled.
     */
    override fun isErrorHandled(e: Throwable): Boolean {
        activity.miDongUploadIds.remove(recordId)
        if (e is HttpApiException) {
            handleHttpApiCode(e)
            // Reload only if no upload of either kind is still pending, so the last one to finish
            // refreshes the list.
            if (activity.recordUploadIds.size == 0 && activity.miDongUploadIds.size == 0) {
                doAsync {
                    activity.loadRecords(activity.year)
                    uiThread {
                        activity.loadingDialog!!.cancel()
                        activity.setupRecyclerView()
                    }
                }
            }
        } else if (e is KsApiException) {

            // Codes 17 and 852 store a detail id and return early; any other code falls through to
            // the shared reload and toast below.
            when(e.code) {
                "17", "852" -> {
                    // The message carries the detail id before the first "_"; store it for this record
                    val msg = e.msg
                    val split = msg.split("_")

                    DatabaseOpenHelper.getInstance().use {
                        // For example, a message "9876_abc" splits to "9876", so DETAILID becomes
                        // 9876 on the row whose rid equals recordId; toLong throws
                        // NumberFormatException if that part is not a decimal number.
                        update(SummaryTable.TABLE_NAME, SummaryTable.DETAILID to split[0].toLong()).whereArgs("rid = {rid}", "rid" to recordId).exec()
                    }

                    if (activity.recordUploadIds.size == 0 && activity.miDongUploadIds.size == 0) {
                        doAsync {
                            activity.loadRecords(activity.year)
                            uiThread {
                                activity.loadingDialog!!.cancel()
                                activity.setupRecyclerView()
                            }
                        }
                    }

                    ToastUtils.show("记录已上传")
                    return true
                }
            }

            // Other KsApiException codes take the same reload check and toast, without a database
            // write.
            if (activity.recordUploadIds.size == 0 && activity.miDongUploadIds.size == 0) {
                doAsync {
                    activity.loadRecords(activity.year)
                    uiThread {
                        activity.loadingDialog!!.cancel()
                        activity.setupRecyclerView()
                    }
                }
            }
            ToastUtils.show("记录已上传")
        } else {
            // Any other Throwable still counts as handled, with the same reload check and toast.
            if (activity.recordUploadIds.size == 0 && activity.miDongUploadIds.size == 0) {
                doAsync {
                    activity.loadRecords(activity.year)
                    uiThread {
                        activity.loadingDialog!!.cancel()
                        activity.setupRecyclerView()
                    }
                }
            }
            ToastUtils.show("记录已上传")
        }
        return true
    }

    /**
     * The id is not removed here, so the reload runs only if both sets were already empty before
     * the base class handles the error.
     */
    override fun onError(e: Throwable) {
        if (activity.recordUploadIds.size == 0 && activity.miDongUploadIds.size == 0) {
            doAsync {
                activity.loadRecords(activity.year)
                uiThread {
                    activity.loadingDialog!!.cancel()
                    activity.setupRecyclerView()
                }
            }
        }
        super.onError(e)
    }

    /**
     * On success the id is dropped and the loading indicator hidden; the list refresh waits for
     * the last pending upload.
     */
    override fun onNext(t: RecordResponse) {
        activity.miDongUploadIds.remove(recordId)
        activity.hideLoading()
        if (activity.recordUploadIds.size == 0 && activity.miDongUploadIds.size == 0) {
            doAsync {
                activity.loadRecords(activity.year)
                uiThread {
                    activity.loadingDialog!!.cancel()
                    activity.setupRecyclerView()
                }
            }
        }
    }
}
