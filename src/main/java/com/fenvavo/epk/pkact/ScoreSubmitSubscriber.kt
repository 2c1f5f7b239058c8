/*
 * Handles the reply to a score-supplement request. On success it shows a toast, posts
 * ScoreSupplementedEvent on RxBus for listeners and asks AppManager to finish the activity.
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

class ScoreSubmitSubscriber(activity: Activity) : ProgressNetSubscriber<JSONObject>(activity) {
    override fun isErrorHandled(e: Throwable?): Boolean {
        return super.isErrorHandled(e)
    }

    override fun handleKsApiException(e: KsApiException?) {
        // A non-null API error shows its own message; only a null one falls back to the base
        // handling.
        if (e != null) {
            ToastUtils.show(e.msg)
        } else {
            super.handleKsApiException(e)
        }
    }
    override fun onNext(t: JSONObject?) {
        ToastUtils.show("补分成功")
        RxBus.getDefault().post(ScoreSupplementedEvent())
        AppManager.getAppManager().finishActivity()
    }
}
