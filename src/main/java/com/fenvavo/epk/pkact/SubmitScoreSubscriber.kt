/*
 * Handles the reply to a score supplement request. On success it shows a toast, posts
 * ScoreSupplementedEvent on RxBus and finishes an activity through AppManager. A KsApiException
 * that is not null has its own message shown.
 */
package com.fenvavo.epk.pkact

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.ScoreSupplementedEvent
import toast.ToastUtils

class SubmitScoreSubscriber(activity: Activity) : ProgressNetSubscriber<JSONObject>(activity) {

    override fun isErrorHandled(e: Throwable?): Boolean {
        return super.isErrorHandled(e)
    }

    override fun handleKsApiException(e: KsApiException?) {
        run {
            if (e != null) {
                // Any exception that is not null shows its server message, so only a null
                // exception reaches the base handling.
                ToastUtils.show(e.msg)
            } else {
                super.handleKsApiException(e)
            }
        }
    }

    override fun onNext(result: JSONObject?) {
        // super.onNext is not called, so the success steps here replace the base behaviour.
        ToastUtils.show("补分成功")
        RxBus.getDefault().post(ScoreSupplementedEvent())
        AppManager.getAppManager().finishActivity()
    }

}
