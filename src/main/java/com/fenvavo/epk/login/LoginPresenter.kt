/*
 * Builds JSON request bodies for registration, password reset and SMS code requests and hands them
 * to ApiManager. The caller's Rx subscriber is subscribed directly, so results flow straight back
 * to the calling screen. The presenter keeps no state of its own, and each call creates a fresh
 * params object.
 */
package com.fenvavo.epk.login

import android.os.Build
import android.os.Bundle
import mvp.BaseView
import com.alibaba.fastjson.JSONObject
import com.igexin.sdk.PushManager
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.utils.DeviceUuidFactory
import com.fenvavo.epk.utils.EncryptUtils
import presenter.BasePresenter
import rx.Subscriber

class LoginPresenter : BasePresenter<BaseView>() {

    override fun onCreatePresenter(savedState: Bundle?) {
        super.onCreatePresenter(savedState)
    }

    /**
     * The password goes out as the MD5 digest from EncryptUtils. Device fields are added only when
     * service is "user.phoneReg". Any other service, such as "user.findPwd" from
     * ResetPassActivity, sends just the service, phone, hashed password and code.
     */
    fun signUp(service: String, phoneNum: String, pwd: String, sms: String, subscriber: Subscriber<Any>) {
        val params: JSONObject = JSONObject()
        params["service"] = service
        params["phone"] = phoneNum
        params["pwd"] = EncryptUtils.getInstance().getMD5(pwd)
        params["verifyCode"] = sms
        if (service == "user.phoneReg") {
            params["brand"] = "android ${Build.MODEL}"
            params["longitude"] = "0.0"
            // The push client id and the device UUID are both read through the presenter's
            // context.
            params["cid"] = PushManager.getInstance().getClientid(context)
            params["latitude"] = "0.0"
            params["IMEI"] = DeviceUuidFactory(context).deviceUuid.toString()
        }

        ApiManager.getInstance().signUp(params).subscribe(subscriber)
    }

    fun smsGet(phoneNum: String, handle: String, subscriber: Subscriber<JSONObject>) {
        val params: JSONObject = JSONObject()
        params["service"] = "sms.getSms"
        params["phone"] = phoneNum
        params["handle"] = handle
        ApiManager.getInstance().smsGet(params).subscribe(subscriber)

    }

    /**
     * Sends the same "sms.getSms" request as smsGet, with an extra sms_key field.
     */
    fun smsGetRegister(phoneNum: String, handle: String, sms_key: String, subscriber: Subscriber<JSONObject>) {
        val params: JSONObject = JSONObject()
        params["service"] = "sms.getSms"
        params["phone"] = phoneNum
        params["handle"] = handle
        params["sms_key"] = sms_key
        ApiManager.getInstance().smsGet(params).subscribe(subscriber)
    }
}
