/*
 * Handles the response of the article release request started by WatermarkresultActivity. With
 * mode 1 it hides the activity's loading indicator on completion, error or result, and on a result
 * also shows a success toast and closes the activity. Any other mode only runs the base subscriber
 * behaviour.
 */
package com.fenvavo.epk.show

import com.google.gson.JsonObject
import com.fenvavo.epk.net.BaseNetSubscriber

import toast.ToastUtils

class PublishResultSubscriber(private val activity: WatermarkresultActivity, private val mode: Int) : BaseNetSubscriber<JsonObject>(activity) {

    override fun onCompleted() {
        super.onCompleted()
        if (mode == 1) {
            activity.hideLoading()
        }
    }

    override fun onError(e: Throwable?) {
        super.onError(e)
        if (mode == 1) {
            activity.hideLoading()
        }
    }

    override fun onNext(dataBean: JsonObject?) {
        super.onNext(dataBean)
        if (mode == 1) {
            activity.hideLoading()
            ToastUtils.show("发布成功")
            activity.finish()
        }
    }
}
