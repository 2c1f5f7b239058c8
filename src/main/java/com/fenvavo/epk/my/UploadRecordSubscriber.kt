/*
 * Handles the outcome of uploading one record whose id sits in activity.recordUploadIds, mirroring
 * UploadMiDongRecordSubscriber for the other pending set. Both subscribers share RecordActivity's
 * recordUploadIds and miDongUploadIds. Whichever finishes while both sets are empty reloads
 * records for activity.year in the background, then cancels the loading dialog and rebuilds the
 * recycler view on the UI thread. Errors are reported as handled in every branch.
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
 * recordId is removed from activity.recordUploadIds when the upload ends and is the rid matched
 * when a detail id is saved.
 */
class UploadRecordSubscriber(private val activity : RecordActivity, private val recordId : Long) : BaseNetSubscriber<RecordResponse>(activity) {

    /**
     * The id is removed and the reload check runs before the error is examined; the KsApiException
     * and fallback branches then repeat that check.
     */
    override fun isErrorHandled(e: Throwable): Boolean {
        activity.recordUploadIds.remove(recordId)
        if (activity.recordUploadIds.size == 0 && activity.miDongUploadIds.size == 0) {
            doAsync {
                activity.loadRecords(activity.year)
                uiThread {
                    activity.loadingDialog!!.cancel()
                    activity.setupRecyclerView()
                }
            }
        }

        if (e is HttpApiException) {
            // HTTP errors get only the base class code handling after the reload check above.
            handleHttpApiCode(e)
        } else if (e is KsApiException) {
            // Codes 17 and 852 save the detail id carried in the message and return early; other
            // codes continue to the generic toast.
            when(e.code) {
                "17", "852" -> {
                    // The message carries the detail id before the first "_"; store it for this record
                    val msg = e.msg
                    val split = msg.split("_")

                    DatabaseOpenHelper.getInstance().use {
                        // For example, "5521_x" yields 5521 as DETAILID for the row with rid equal
                        // to recordId; toLong throws NumberFormatException if that part is not
                        // numeric.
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
            // Other KsApiException codes skip the database write but show the same toast.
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
            // Any other Throwable gets the same reload check and toast and is still reported as
            // handled.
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
     * The id is not removed here, so the list reloads only if both pending sets were already empty
     * before the base class handles the error.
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
     * On success the id leaves recordUploadIds and loading is hidden; the list refreshes only when
     * no upload of either kind remains.
     */
    override fun onNext(t: RecordResponse) {
        activity.recordUploadIds.remove(recordId)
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
