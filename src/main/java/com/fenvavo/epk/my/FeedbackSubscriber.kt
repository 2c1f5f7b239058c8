/*
 * Handles the response to a feedback upload: it shows a success dialog and a thank-you toast for
 * each result, and hides the activity's loading indicator once the stream completes.
 */
package com.fenvavo.epk.my

import com.google.gson.JsonObject
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.view.ProblemsuccessfulDialog
import toast.ToastUtils

class FeedbackSubscriber(private val activity: RecordActivity) : ProgressNetSubscriber<JsonObject>(activity) {

    override fun onCompleted() {
        super.onCompleted()
        // Hiding runs after the base class finishes its own completion handling.
        activity.hideLoading()
    }

    override fun onNext(json: JsonObject) {
        super.onNext(json)
        ProblemsuccessfulDialog(activity).show()
        ToastUtils.show("感谢您的反馈")
    }
}
