/*
 * Second step of phone login: it takes the phone number passed in the intent, masks it in the tip
 * text, asks SmsPresenter for an SMS code, and signs in with the phone, a device id and the code.
 * A successful sign-in either starts the InfoActivity guide flow or saves the account and user
 * info, fetches the bind record and opens MainActivity. Server error codes from sign-in lead to a
 * device dialog, the sign-up screen, a toast or the default handling. InputFormHelper holds the
 * clear buttons, the SMS countdown and the input checks.
 */
package com.fenvavo.epk.login

import android.content.Intent
import android.os.Bundle

import mvp.BaseView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.login.dialog.LoginDeviceDialog
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.mvp.mvpCommon.MvpActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.InputFormHelper
import com.fenvavo.epk.utils.PrefsToastUtils
import com.lxj.xpopup.XPopup

import kotlinx.android.synthetic.main.activity_phone_login_by.*

import presenter.PresenterBinding

import app.chat.ImSocketManager

import toast.ToastUtils

@PresenterBinding(SmsPresenter::class)
class PhoneLoginByActivity : MvpActivity<BaseView, SmsPresenter>() {

    var phone: String = ""
    private var inputHelper = InputFormHelper()

    private fun goToMainActivity() {
        // The bind request is only subscribed here; startMainActivity runs right away without
        // waiting, and BindSubscriber stores the result on EpkApp whenever it arrives.
        ApiManager.getInstance().getBind(ApiManager.getJsonObj("user.userbind")).subscribe(BindSubscriber(this))
        startMainActivity()
    }

    private fun startMainActivity() {
        val intent = Intent(this@PhoneLoginByActivity, MainActivity::class.java)
        intent.putExtra("str", false)
        startActivity(intent)
        // Closes every other activity, including this login screen, so going back from
        // MainActivity does not return into the login flow.
        AppManager.getAppManager().finishAllActivityExcept(MainActivity::class.java)
    }

    override fun getContentView(): Int {
        return R.layout.activity_phone_login_by
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        phone = intent.getStringExtra("phone").toString()
        toolbar_title.text = "短信验证"
        // ReBindPhoneActivity uses the same tag numbers for its phone and SMS fields, and 3 for
        // its password field.
        edit_phone.tag = 1
        edit_sms1.tag = 2
        inputHelper.setClear(edit_phone, phone_clear)
        inputHelper.setClear(edit_sms1, sms_clear1)
        inputHelper.setSmsBtn(btn_sms_timer1)
        inputHelper.setBtn(tvConfirm)
        edit_phone.setText(phone)
        // Masks the middle four digits of an eleven-digit run, e.g. 12345678901 becomes
        // 123****8901; a phone without eleven consecutive digits is shown unchanged.
        tvTips.text = "请使用手机(+86 ${phone.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")})进行以下操作"
        btn_sms_timer1.setOnClickListener {
            // The code is only requested once phoneInputCheck accepts the phone field.
            if (inputHelper.phoneInputCheck(edit_phone))
                sendSM()
        }
        tvConfirm.setOnClickListener {
            if (inputHelper.inputLegal1()) {

                val json = JSONObject()
                json["service"] = "user.loginByCaptcha"
                json["phone"] = edit_phone.text.toString()
                // Fall back to a generated device id when no Android ID is available
                val androidID = DeviceUtils.getAndroidID()
                json.put("IMEI", if (androidID.isNullOrEmpty()) DeviceUtils.getUniqueDeviceId() else androidID)
                json["verifyCode"] = edit_sms1.text.toString()
                requestSignIn(json)
            }
        }
    }

    private fun requestSignIn(json: JSONObject) {
        ApiManager.getInstance().signIn(json)
            .subscribe(object : ProgressNetSubscriber<JSONObject>(context) {
                override fun handleKsApiException(apiException: KsApiException) {
                    // Only codes 999999, 137 and 15 get their own handling; every other code goes
                    // to the base subscriber's handling.
                    when (apiException.code) {
                        "999999"
                        -> {
                            XPopup.Builder(this@PhoneLoginByActivity).asCustom(
                                LoginDeviceDialog(this@PhoneLoginByActivity) {
                                    var intent = Intent(this@PhoneLoginByActivity, PhoneLoginByActivity::class.java);
                                    intent.putExtra("phone", json.getString("phone"))
                                    startActivity(intent);
                                }
                            ).show()
                        }
                        "137"
                        -> {
                            // The whole request, including phone, IMEI and verifyCode, is
                            // serialized and handed to the sign-up screen along with type bind.
                            aRouterInstance().build("/login/BSignUpActivity")
                                .withString("type", "bind")
                                .withString("json", JSON.toJSONString(json)).navigation()
                        }
                        "15"
                        -> ToastUtils.show(apiException.msg)
                        else
                        -> super.handleKsApiException(apiException)
                    }
                }

                override fun onNext(result: JSONObject) {
                    LogUtils.e("登录成功$result")
                    AppLogger.logger("登录成功")
                    // Kotlin == uses equals here, so this branch is taken only when guide holds
                    // the string "0"; in that branch the raw result is stored under the guide
                    // preference and no account is saved.
                    if (result.get("guide") == "0") {
                        PrefsToastUtils.set("guide", result.toJSONString())
                        startRouter("/login/InfoActivity")
                        AppManager.getAppManager().finishActivity(this@PhoneLoginByActivity)
                    } else {
                        // The result is turned into JSON text and parsed twice, so AuthAccount and
                        // KSUserInfo are both filled from the same response fields.
                        val jo = JSON.toJSONString(result)
                        EpkApp.get().saveAuthAccount(JSON.parseObject(jo, AuthAccount::class.java))
                        EpkApp.get().saveUserInfo(JSON.parseObject(jo, KSUserInfo::class.java))
                        ImSocketManager.getInstance().get7Message()
                        goToMainActivity()
                    }

                }
            })
    }


    fun sendSM() {
        // Push setup runs before each code request, so it is repeated on every tap of the SMS
        // button.
        EpkApp.get().pushInit()
        presenter.smsGet(edit_phone.text.toString(), "5",
            object : ProgressNetSubscriber<JSONObject>(context) {
                override fun isErrorHandled(e: Throwable?): Boolean {
                    // Re-enables the SMS button on failure so the user can ask again; returning
                    // false leaves the error to the base class.
                    btn_sms_timer1.isEnabled = true
                    return false
                }

                override fun onNext(jsonObject: JSONObject?) {
                    super.onNext(jsonObject)
                    btn_sms_timer1.isEnabled = true
                    // The countdown starts only after the server has accepted the request.
                    getSMSSucc()
                }
            })
    }

    fun getSMSSucc() {
        inputHelper.getSmsTimer.start()
    }

}
