/*
 * Zips the log file, then uploads the archive together with the feedback text, problem and detail
 * id. The response is handled by FeedbackSubscriber. The detail id goes through a Ref that is
 * shared with the caller, so the value it ends up with is also visible outside.
 */
package com.fenvavo.epk.my

import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.utils.ZipUtils
import java.io.File
import kotlin.jvm.internal.Ref

internal class RecordFeedbackAction(
        private val logFile: File,
        private val zipFile: File,
        private val rid: Long?,
        private val detailId: Long?,
        private val detaId: Ref.ObjectRef<String>,
        private val text: String,
        private val problem: String,
        private val activity: RecordActivity
) : Function1<RecordActivity, Unit> {

    override fun invoke(it: RecordActivity) {
        // Only upload the feedback when the log could be zipped
        if (ZipUtils.zipFiles(mutableListOf(logFile), zipFile, rid.toString())) {
            // A non-null detailId replaces the shared value. When detailId is null, the value the
            // caller put in detaId is sent unchanged.
            detailId?.let { lng -> detaId.element = lng.toString() }
            ApiManager.getInstance().userAbnormal(zipFile, text, detaId.element, problem, "2")
                    .subscribe(FeedbackSubscriber(activity))
        }
    }
}
