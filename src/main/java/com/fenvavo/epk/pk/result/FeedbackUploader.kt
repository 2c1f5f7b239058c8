/*
 * Zips the log file into zipFile, passing rid as text; a null rid becomes "null". Only when
 * zipping reports success does it upload the zip with the text, problem, type and detail id
 * through ApiManager.userAbnormal. FeedbackSubscriber handles the reply, and the owner fragment
 * keeps the subscription.
 */
package com.fenvavo.epk.pk.result

import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.utils.ZipUtils
import java.io.File
import kotlin.jvm.internal.Ref

internal class FeedbackUploader(
    private val logFile: File,
    private val zipFile: File,
    private val rid: Long?,
    private val detailId: Long?,
    private val detailIdRef: Ref.ObjectRef<String>,
    private val text: String,
    private val problem: String,
    private val type: String,
    private val owner: ResultDataFragment
) : (ResultDataFragment) -> Unit {
    override fun invoke(it: ResultDataFragment) {
        if (ZipUtils.zipFiles(mutableListOf(logFile), zipFile, rid.toString())) {

            // A non-null detailId overwrites the shared ref, so it is the value uploaded;
            // otherwise the ref keeps what the caller already stored.
            if (detailId != null) {
                detailIdRef.element = detailId.toString()
            }
            val subscription =
                ApiManager.getInstance().userAbnormal(zipFile, text, detailIdRef.element, problem, type).subscribe(FeedbackSubscriber(owner, owner.activity!!))
            owner.addSubscription(subscription)
        }

    }
}
