/*
 * Runs the password reset screen, where the user enters a phone number, SMS code and new password.
 * The SMS button asks LoginPresenter for a code and starts the countdown only once the request
 * succeeds. The submit button sends "user.findPwd" through the same signUp method used for
 * registration and closes the screen on success. InputFormHelper handles checks, clear and
 * visibility toggles, button enabling and the SMS timer; onDestroy hands it back its cleanup.
 */
package com.fenvavo.epk.login

import android.os.Bundle
import android.view.View
import mvp.BaseView
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.mvp.mvpCommon.MvpActivity
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.InputFormHelper
import presenter.PresenterBinding
import kotlinx.android.synthetic.main.a_find_pass.*
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * @describe 忘记密码界面
 */
@PresenterBinding(LoginPresenter::class)
@Route(path = "/login/ResetPassActivity")
class ResetPassActivity : MvpActivity<BaseView, LoginPresenter>() {

    /**
     * Every click handler uses this helper, and its views are wired in onCreate, so clicks depend
     * on that setup having run first.
     */
    private val inputHelper = InputFormHelper()

    private fun onReturnClick(view: View) {
        AppManager.getAppManager().finishActivity(this)
    }

    private fun onSmsClick(view: View) {
        if (inputHelper.phoneInputCheck(edit_phone)) {
            val phoneNum = edit_phone.text.toString()
            // The handle "2" is passed through unchanged as part of the SMS request.
            presenter.smsGet(phoneNum, "2", object : ProgressNetSubscriber<JSONObject>(context) {
                // On failure the SMS button is enabled again so the user can retry; returning
                // false reports the error as not handled here.
                override fun isErrorHandled(e: Throwable): Boolean {
                    btn_sms_timer.isEnabled = true
                    return false
                }

                override fun onNext(jsonObject: JSONObject) {
                    super.onNext(jsonObject)
                    getSMSSucc()
                }
            })
        }
    }

    private fun onSubmitClick(view: View) {
        if (inputHelper.inputLegal()) {
            val phoneNum = edit_phone.text.toString()
            val password = edit_pwd.text.toString()
            val sms = edit_sms.text.toString()
            presenter.signUp("user.findPwd", phoneNum, password, sms, object : ProgressNetSubscriber<Any>(context) {
                override fun onNext(any: Any) {
                    super.onNext(any)
                    signUpSucc()
                }
            })
        }
    }

    override fun getContentView(): Int = R.layout.a_find_pass

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title1.text = getString(R.string.forget_pass)
        iv_return.setOnClickListener { onReturnClick(it) }
        btn_sms_timer.setOnClickListener { onSmsClick(it) }
        bindPhone.setOnClickListener { onSubmitClick(it) }
        // Numeric tags mark phone (1), SMS code (2) and password (3) before the fields are passed
        // to inputHelper.
        edit_pwd.tag = 3
        edit_sms.tag = 2
        edit_phone.tag = 1
        inputHelper.setVisible(edit_pwd, pwd_visible)
        inputHelper.setClear(edit_pwd, pwd_clear)
        inputHelper.setClear(edit_sms, sms_clear)
        inputHelper.setClear(edit_phone, phone_clear)
        inputHelper.setBtn(bindPhone)
        inputHelper.setSmsBtn(btn_sms_timer)
    }

    fun getSMSSucc() {
        // Runs only from the success callback, so a failed request never starts the countdown.
        inputHelper.getSmsTimer.start()
    }

    fun signUpSucc() {
        AppManager.getAppManager().finishActivity(this)
    }

    /**
     * Lets inputHelper release what it holds before the activity itself is torn down.
     */
    override fun onDestroy() {
        inputHelper.onDestory()
        super.onDestroy()
    }
}
