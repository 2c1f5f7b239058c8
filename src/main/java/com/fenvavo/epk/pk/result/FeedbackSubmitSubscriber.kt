/*
 * Network subscriber for a feedback submission. Every callback defers to the base class first and
 * then hides the loading indicator, and a delivered response also shows the success dialog and a
 * thank-you toast.
 */
package com.fenvavo.epk.pk.result

import com.google.gson.JsonObject
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.view.ProblemsuccessfulDialog
import toast.ToastUtils

class FeedbackSubmitSubscriber(private val activity: NewRunResultActivity) :
    BaseNetSubscriber<JsonObject>(activity) {
    override fun onCompleted() {
        super.onCompleted()
        activity.hideLoading()
    }

    override fun onError(e: Throwable?) {
        super.onError(e)
        activity.hideLoading()
    }

    override fun onNext(t: JsonObject?) {
        super.onNext(t)
        activity.hideLoading()
        ProblemsuccessfulDialog(activity).show()
        ToastUtils.show("感谢您的反馈")
    }
}
