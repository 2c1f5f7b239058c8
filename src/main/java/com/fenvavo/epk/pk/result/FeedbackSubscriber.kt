/*
 * Closes the upload flow of ResultDataFragment's feedback request. Whichever of error, value or
 * completion arrives, the fragment's loading indicator is hidden. A received JSON object also
 * opens ProblemsuccessfulDialog and shows a thank-you toast.
 */
package com.fenvavo.epk.pk.result

import android.app.Activity
import com.google.gson.JsonObject
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.view.ProblemsuccessfulDialog
import toast.ToastUtils

internal class FeedbackSubscriber(
    private val owner: ResultDataFragment,
    activity: Activity
):BaseNetSubscriber<JsonObject>(activity) {

    override fun onError(e: Throwable) {
        super.onError(e)
        owner.hideLoading()
    }

    override fun onNext(t: JsonObject) {
        super.onNext(t)
        owner.hideLoading()
        ProblemsuccessfulDialog(owner.activity as Activity).show()
        ToastUtils.show("感谢您的反馈")

    }

    override fun onCompleted() {
        super.onCompleted()
        owner.hideLoading()
    }
}
