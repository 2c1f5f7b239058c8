/*
 * Zips the log file into zipFile, passing rid as text, and submits it together with the feedback
 * text, problem and type through userAbnormal, reporting to FeedbackSubmitSubscriber.
 */
package com.fenvavo.epk.pk.result

import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.utils.ZipUtils
import java.io.File
import kotlin.jvm.internal.Ref

class FeedbackUploadTask(
    private val logFile: File,
    private val zipFile: File,
    private val rid: Long?,
    private val detailId: Long?,
    private val detailIdHolder: Ref.ObjectRef<String>,
    private val text: String,
    private val problem: String,
    private val type: String,
    private val activity: NewRunResultActivity
) : (NewRunResultActivity) -> Unit {
    override fun invoke(it: NewRunResultActivity) {
        val needUploads = mutableListOf<File>()
        needUploads.add(logFile)
        val zip = ZipUtils.zipFiles(needUploads, zipFile, rid.toString())
        // If zipping fails, nothing is sent and no subscriber runs.
        if (zip) {
            // A null detailId leaves whatever value the holder already had, and that value is
            // sent.
            if (detailId != null) {
                detailIdHolder.element = detailId.toString()
            }
            ApiManager.getInstance()
                .userAbnormal(zipFile, text, detailIdHolder.element, problem, type)
                .subscribe(FeedbackSubmitSubscriber(activity))
        }
    }
}
