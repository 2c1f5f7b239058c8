/*
 * Screen for binding a phone number to the account, or replacing one already bound, with the mode
 * taken from the cached EpkApp bind record. In bind mode it also shows a password field and a
 * protocol link. It requests an SMS code directly through ApiManager, then sends phone, code and
 * MD5-hashed password to the cellphone-bind service. On success it updates the cached bind record,
 * posts PhoneBoundEvent for listeners and closes itself.
 */
package com.fenvavo.epk.login

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.PhoneBoundEvent
import com.fenvavo.epk.utils.EncryptUtils
import com.fenvavo.epk.utils.InputFormHelper
import com.fenvavo.epk.utils.RxBus

import kotlinx.android.synthetic.main.a_rebind_phone.*

import presenter.PresenterBinding

import com.alibaba.android.arouter.facade.annotation.Route

import logging.Logger2

@Route(path = "/login/ReBindPhoneActivity")
@PresenterBinding(LoginPresenter::class)
class ReBindPhoneActivity : BaseActivity() {
    private var inputHelper = InputFormHelper()
    /**
     * Defaults to rebind mode, so a missing bind record on EpkApp gives the rebind layout.
     */
    private var reBindPhone = true
    override fun getContentView(): Int {
        return R.layout.a_rebind_phone
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bind = EpkApp.get().bind
        if (bind != null) {
            Logger2.i(bind.phone)
            // Only a bind phone value of "3" selects rebind mode; onConfirmClick writes that same
            // value after a successful bind.
            reBindPhone = bind.phone == "3"
        }
        title = if (reBindPhone) getString(R.string.phone_rebind_phone) else getString(R.string.phone_bind)
        btn_sms_timer.setOnClickListener {
            onSendSmsClick()
        }

        bindPhone.setOnClickListener {
            onConfirmClick()
        }
        if (reBindPhone) {
            // INVISIBLE keeps the protocol row's space in the layout, while the password row below
            // uses GONE and leaves no gap.
            ll_protocol.visibility = View.INVISIBLE
        } else {
            ll_protocol.visibility = View.VISIBLE
            protocol.setOnClickListener {
                onProtocolClick()
            }
        }

        edit_sms.tag = 2
        edit_phone.tag = 1
        if (reBindPhone) {
            rl_pwd.visibility = View.GONE
        } else {
            rl_pwd.visibility = View.VISIBLE
            // Tag 3 and the password helpers are set up only in bind mode, when the password row
            // is visible.
            edit_pwd.tag = 3
            inputHelper.setVisible(edit_pwd, pwd_visible)
            inputHelper.setClear(edit_pwd, pwd_clear)
        }
        inputHelper.setClear(edit_sms, sms_clear)
        inputHelper.setClear(edit_phone, phone_clear)
        inputHelper.setBtn(bindPhone)
        inputHelper.setSmsBtn(btn_sms_timer)

    }

    private fun onSendSmsClick() {
        if (inputHelper.phoneInputCheck(edit_phone)) {
            val json = JSONObject()
            json["service"] = "sms.getSms"
            json["phone"] = edit_phone.text.toString()
            // Unlike PhoneLoginByActivity, which goes through its presenter, this builds the
            // sms.getSms request by hand with handle 3.
            json["handle"] = "3"
            ApiManager.getInstance().smsGet(json).subscribe(object :
                ProgressNetSubscriber<JSONObject>(context) {
                override fun isErrorHandled(e: Throwable?): Boolean {
                    btn_sms_timer.isEnabled = true
                    return false
                }

                override fun onNext(jsonObject: JSONObject?) {
                    super.onNext(jsonObject)
                    btn_sms_timer.isEnabled = true
                    getSMSSucc()
                }
            })
        }
    }

    fun getSMSSucc() {
        inputHelper.getSmsTimer.start()
    }

    private fun onConfirmClick() {
        // Uses inputLegal, not the inputLegal1 check that the login screen uses.
        if (inputHelper.inputLegal()) {
            val jsonObject = ApiManager.getJsonObj("user.cellphoneBind")
            jsonObject["phone"] = edit_phone.text.toString()
            jsonObject["verifyCode"] = edit_sms.text.toString()
            // The password field is hashed in both modes, even though its row is hidden in rebind
            // mode.
            jsonObject["pwd"] = EncryptUtils.getInstance().getMD5(edit_pwd.text.toString())
            val observable = ApiManager.getInstance().signUp(jsonObject)


            observable.subscribe(object :
                ProgressNetSubscriber<Any>(context) {

                override fun onNext(any: Any?) {
                    super.onNext(any)
                    bindPhone.isEnabled = true
                    val bind = EpkApp.get().bind
                    if (bind != null) {
                        // Changes the cached bind in place so later screens see the new number,
                        // and sets phone to "3" so the next visit opens in rebind mode.
                        bind.phoneNum = edit_phone.text.toString()
                        bind.phone = "3"
                        EpkApp.get().bind = bind
                    }
                    // The event is posted before the screen closes, so subscribers can refresh
                    // their phone display.
                    RxBus.getDefault().post(PhoneBoundEvent())
                    AppManager.getAppManager().finishActivity()
                }
            })
        }
    }

    private fun onProtocolClick() {
        val uri = Uri.parse("https://www.app-site.example/privacy.html")
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    override fun onDestroy() {
        // InputFormHelper gets its teardown call before the base class's onDestroy runs.
        inputHelper.onDestory()
        super.onDestroy()
    }

}
