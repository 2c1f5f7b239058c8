/*
 * Runs a single-field email screen in one of two modes, picked from the "type" intent extra: 1
 * sends a password-reset email, and any other value binds an email to the account. The one submit
 * button calls sendResetEmail or bindEmail. Each of these hides the keyboard, checks the address
 * with RegexUtils, posts a JSON request through ApiManager, converts the reply into EmailBean and
 * shows its msg. When the reply has code 0, reset mode closes the screen after 500 ms, while bind
 * mode starts the 60-second countdown that setSmsBtn built during onCreate. A text watcher
 * recolors the button and toggles the clear icon, and onDestroy cancels the timer.
 */
package com.fenvavo.epk.login

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.EmailBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.InputFormHelper
import kotlinx.android.synthetic.main.activity_email_rest_pass.*
import toast.ToastUtils

/**
 * 重置密码
 */
class EmailRestPassActivity : BaseActivity2() {
    /**
     * Used here only to grey out or highlight the submit button depending on whether the input is
     * a valid email.
     */
    private val buttonHelper: InputFormHelper = InputFormHelper()
    /**
     * Assigned by setSmsBtn from onCreate and cancelled in onDestroy, so no tick touches the
     * button after the activity is gone.
     */
    private var smsTimer: CountDownTimer? = null

    //1是重置密码，其他是绑定邮箱
    var type: Int = 1

    /**
     * Bind mode builds its request through ApiManager.getJsonObj with the service name, where the
     * reset path below fills a plain JSONObject itself.
     */
    private fun bindEmail() {
        KeyboardUtils.hideSoftInput(this)
        if (!RegexUtils.isEmail(edit_phone.text.toString())) {
            ToastUtils.show("邮箱格式不正确")
            return
        }
        val jsonObj = ApiManager.getJsonObj("user.emailBind")
        jsonObj.put("email", edit_phone.text.toString())
        jsonObj["barend"] = DeviceUtils.getModel()
        jsonObj["lng"] = "0"
        jsonObj["lat"] = "1"
        ApiManager.getInstance().getDataJson(jsonObj)
            .subscribe(object : ProgressNetSubscriber<Any>(context) {
                // The untyped result is turned into JSON text with Gson and parsed back as
                // EmailBean. The msg is shown for every code, and only code 0 goes on.
                override fun onNext(o: Any) {
                    super.onCompleted()
                    LogUtils.e("邮箱注册" + o)
                    val jsonStr = GsonUtils.toJson(o)
                    val emailBean = GsonUtils.fromJson(jsonStr, EmailBean::class.java)
                    ToastUtils.show(emailBean.msg)
                    if (emailBean.code == 0) {
                        // Starting the countdown disables the button for 60 seconds, so a second
                        // bind email cannot be requested straight away.
                        if (smsTimer != null) {
                            smsTimer!!.start()
                        }
                    }
                }
            })
    }

    /**
     * Reset mode sends the same fields as bindEmail but under the "user.emailFindPwd" service. On
     * success it closes the screen instead of starting the timer.
     */
    private fun sendResetEmail() {
        KeyboardUtils.hideSoftInput(this)
        if (!RegexUtils.isEmail(edit_phone.text.toString())) {
            ToastUtils.show("邮箱格式不正确")
            return
        }
        val jsonObject = JSONObject()
        jsonObject["service"] = "user.emailFindPwd"
        jsonObject["email"] = edit_phone.text.toString()
        jsonObject["barend"] = DeviceUtils.getModel()
        jsonObject["lng"] = "0"
        jsonObject["lat"] = "1"
        ApiManager.getInstance().getDataJson(jsonObject)
            .subscribe(object : ProgressNetSubscriber<Any>(context) {
                override fun onNext(o: Any) {
                    super.onCompleted()
                    LogUtils.e("邮箱注册" + o)
                    val jsonStr = GsonUtils.toJson(o)
                    val emailBean = GsonUtils.fromJson(jsonStr, EmailBean::class.java)
                    ToastUtils.show(emailBean.msg)
                    if (emailBean.code == 0) {
                        // finish is delayed 500 ms through the input view's queue, so the server
                        // message is shown while this screen is still visible.
                        edit_phone.postDelayed({
                            finish()
                        }, 500)
                    }
                }
            })
    }

    private fun closeActivity(view: View) {
        AppManager.appManager.finishActivity(this)
    }

    /**
     * The mode read in onCreate decides which request the button sends.
     */
    private fun onSubmitClicked(view: View) {
        if (type == 1) {
            sendResetEmail()
        } else {
            bindEmail()
        }
    }

    private fun clearPhoneInput(v: View?) {
        edit_phone.setText("")
    }

    override fun getContentView(): Int =
        R.layout.activity_email_rest_pass

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing, the default is 1, so the screen opens in reset mode.
        type = intent.getIntExtra("type", 1)
        if (type == 1) {
            title1.text = getString(R.string.forget_pass)
        } else {
            title1.text = "绑定邮箱"
        }
        iv_return.setOnClickListener { v: View -> closeActivity(v) }
        bindPhone.setOnClickListener { v: View -> onSubmitClicked(v) }
        edit_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            // This runs after every edit, including setText("") from the clear icon, so clearing
            // also greys the button and hides the icon. INVISIBLE keeps the icon's space in the
            // layout.
            override fun afterTextChanged(editable: Editable?) {
                if (RegexUtils.isEmail(edit_phone.text.toString())) {
                    buttonHelper.setButtonColor(bindPhone, true)
                } else {
                    buttonHelper.setButtonColor(bindPhone, false)
                }
                //是否显示叉叉号
                if (edit_phone.text.isNotEmpty()) {
                    phone_clear.visibility = View.VISIBLE
                } else {
                    phone_clear.visibility = View.INVISIBLE
                }
            }
        })
        setSmsBtn()
        phone_clear.setOnClickListener { v: View? ->
            clearPhoneInput(v)
        }
    }

    override fun onDestroy() {
        smsTimer?.cancel()
        super.onDestroy()
    }

    fun setSmsBtn() {
        // The timer runs 60000 ms with 1000 ms ticks, and the label uses integer seconds. For
        // example, with 42,300 ms left, 42300 / 1000 = 42, so it reads "42秒之后重新发送".
        smsTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                bindPhone.setEnabled(false)
                bindPhone.setBackgroundResource(R.drawable.round_color6_radius18)
                bindPhone.setTextColor(
                    Color.parseColor("#99212121")
                )
                bindPhone.setText((millisUntilFinished / 1000).toString() + "秒之后重新发送")
            }

            // When the countdown ends, the button is enabled again with its active colors and send
            // label, whatever the current input is.
            override fun onFinish() {
                bindPhone.setEnabled(true)
                bindPhone.setBackgroundResource(R.drawable.round_color1_radius18)
                bindPhone.setTextColor(
                    Color.parseColor("#f7f7f7")
                )
                bindPhone.setText("立即发送验证邮件")
            }
        }
    }
}
