/*
 * Requests an SMS verification code by sending a "sms.getSms" body with phone and handle to
 * ApiManager, the same request LoginPresenter.smsGet builds.
 */
package com.fenvavo.epk.login

import android.os.Bundle
import mvp.BaseView
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.net.ApiManager
import presenter.BasePresenter
import rx.Subscriber

/**
 * @describe 获取验证码 presenter
 */
class SmsPresenter : BasePresenter<BaseView>() {

    override fun onCreatePresenter(savedState: Bundle?) {
        super.onCreatePresenter(savedState)
    }

    /**
     * The caller's subscriber receives the response, and a log line is written before each request
     * goes out.
     */
    fun smsGet(phoneNum: String, handle: String, subscriber: Subscriber<JSONObject>) {
        val params: JSONObject = JSONObject()
        params["service"] = "sms.getSms"
        params["phone"] = phoneNum
        params["handle"] = handle
        AppLogger.e("-------------------SmsGet--")
        ApiManager.getInstance().smsGet(params).subscribe(subscriber)

    }
}
