package com.fenvavo.epk.pk.result

import java.io.File
import kotlin.jvm.internal.Ref

/**
 * On the UI thread, once the log and the zip file exist: zips the log and sends the feedback of
 * ResultDataFragment through FeedbackUploader. detaId is the detail id sent when detailId is null;
 * a missing text, problem or type is sent empty.
 */
internal fun recordFeedbackUi(
    logFile: File,
    zipFile: File,
    rid: Long?,
    detailId: Long?,
    detaId: String,
    text: String?,
    problem: String?,
    type: String?,
    owner: ResultDataFragment
) {
    val detailIdRef = Ref.ObjectRef<String>()
    detailIdRef.element = detaId
    FeedbackUploader(logFile, zipFile, rid, detailId, detailIdRef, text.orEmpty(), problem.orEmpty(), type.orEmpty(), owner)(owner)
}
