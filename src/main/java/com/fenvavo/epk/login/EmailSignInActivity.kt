/*
 * Signs in with an email and password. A login needs the consent checkbox: if the box is
 * unchecked, a dialog that cannot be dismissed from outside asks for agreement first, and agreeing
 * ticks the box and logs in. doLogin puts together the email, the password run through getMD5, the
 * push client id and the device model, then signIn2 sends them. Server error codes "15" and "137"
 * get their own handling. On success, a guide value of "0" stores the reply and routes to the info
 * screen. Any other value saves the account and user beans, remembers the email, opens
 * MainActivity and closes this screen along with SignInActivity.
 */
package com.fenvavo.epk.login

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.igexin.sdk.PushManager
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.my.WatchWebViewActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.EncryptUtils
import com.fenvavo.epk.utils.InputFormHelper
import com.fenvavo.epk.utils.PrefsToastUtils
import com.mob.MobSDK
import app.chat.ImSocketManager
import kotlinx.android.synthetic.main.activity_email_sign_in.*
import toast.ToastUtils

/**
 * 邮箱登录
 */
class EmailSignInActivity : BaseActivity2() {
    /**
     * Wires the password field's show/hide toggle and clear icon, and the login button.
     */
    private val loginFormHelper: InputFormHelper = InputFormHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reports the policy grant to MobSDK before initMob runs. doLogin calls the same SDK
        // initializers again.
        MobSDK.submitPolicyGrantResult(true)
        EpkApp.get().initBugly()
        EpkApp.get().initMob()
        login.setOnClickListener { v: View -> onLoginClicked(v) }
        tv_sign_up_agreement.setOnClickListener { v: View -> openAgreement(v) }
        tv_sign_up_protocol.setOnClickListener { v: View -> openPrivacy(v) }

        edit_pwd.tag = 3
        // Prefills the email that goToMainActivity saved after the last successful login. On the
        // first run the field is empty.
        edit_phone.setText(PrefsToastUtils.getNoClearString("lastPhoneEmail", ""))
        rl_pwd.visibility = View.VISIBLE
        loginFormHelper.setVisible(edit_pwd, pwd_visible)
        loginFormHelper.setClear(edit_pwd, pwd_clear)
        loginFormHelper.setBtn(login)

        // The password field always starts empty, even when the email is prefilled.
        edit_pwd.setText("")
        phone_clear.setOnClickListener { v: View ->
            clearPhoneInput(v)
        }
        edit_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            // Unlike the reset screen, an empty input hides the clear icon with GONE, so it takes
            // no layout space.
            override fun afterTextChanged(editable: Editable?) {
                val phone = edit_phone.text.toString()
                if (phone.isEmpty()) {
                    phone_clear.visibility = View.GONE
                } else {
                    phone_clear.visibility = View.VISIBLE
                }
            }
        })
        tvForget.setOnClickListener { v: View -> openForgetPassword(v) }
    }

    private fun clearPhoneInput(view: View) {
        edit_phone.setText("")
    }

    /**
     * Passes type 1 so EmailRestPassActivity opens in reset mode rather than bind mode.
     */
    private fun openForgetPassword(view: View) {
        startActivity(
            Intent(
                this,
                EmailRestPassActivity::class.java
            ).putExtra("type", 1)
        )
    }

    private fun signIn2(jsonObject: JSONObject) {
        ApiManager.getInstance().signIn(jsonObject)
            .subscribe(object : ProgressNetSubscriber<JSONObject>(context) {
                // Code "15" only shows the server message. Code "137" routes to BSignUpActivity
                // with type "bind" and the whole request, including the hashed password,
                // serialized as "json". Every other code goes to the base handler.
                override fun handleKsApiException(apiException: KsApiException) {
                    val codeStr = apiException.code
                    if (codeStr == "15") {
                        ToastUtils.show(apiException.msg)
                        return
                    } else if (codeStr == "137") {  //跳转绑定页面
                        aRouterInstance().build("/login/BSignUpActivity").withString("type", "bind")
                            .withString(
                                "json",
                                com.alibaba.fastjson.JSON.toJSONString(jsonObject)
                            ).navigation()
                    } else {
                        super.handleKsApiException(apiException)
                    }
                }

                override fun onNext(jsonObject: JSONObject) {
                    LogUtils.e("登录成功")
                    // The check compares against the string "0", so a numeric 0 in the reply would
                    // not match and would take the account-saving branch.
                    if (jsonObject["guide"] == "0") {
                        // Saves the full reply under "guide" before routing, then removes this
                        // screen through AppManager.
                        PrefsToastUtils.set("guide", jsonObject.toJSONString())
                        startRouter("/login/InfoActivity")
                        AppManager.appManager.finishActivity(this@EmailSignInActivity)
                    } else {
                        // The same reply is serialized once and parsed into each bean type, so
                        // AuthAccount and KSUserInfo are filled from the same fields.
                        val authAccount =
                            com.alibaba.fastjson.JSON.parseObject(
                                com.alibaba.fastjson.JSON.toJSONString(jsonObject),
                                AuthAccount::class.java
                            )
                        EpkApp.get().saveAuthAccount(authAccount)
                        val user =
                            com.alibaba.fastjson.JSON.parseObject(
                                com.alibaba.fastjson.JSON.toJSONString(jsonObject),
                                KSUserInfo::class.java
                            )
                        EpkApp.get().saveUserInfo(user)
                        // Asks the IM socket manager to fetch messages only after both beans are
                        // saved.
                        ImSocketManager.getInstance().get7Message()
                        goToMainActivity()
                    }
                }
            })
    }

    /**
     * The dialog cannot be cancelled by tapping outside, so only its agree or disagree button
     * closes it.
     */
    private fun showAgreementDialog(type: Int) {
        val builder = AlertDialog.Builder(this)
        val v = layoutInflater.inflate(R.layout.dialog_login_agreement, null)
        builder.setView(v)
        builder.setCancelable(false) //点击外部不可取消
        val dialog = builder.show()
        val tvXieyi = v.findViewById<TextView>(R.id.tvXieyi)
        // With SpanUtils, each setClickSpan applies to the segment appended just before it, so
        // only the two bracketed titles are clickable.
        SpanUtils.with(tvXieyi)
            .append("为保障您的个人信息安全，使用登录功能需要您先阅读并同意")
            .append("《用户服务协议》")
            .setClickSpan(Color.parseColor("#9966cc"), false) { openAgreementFromDialog(it) }
            .append("和")
            .append("《隐私政策》")
            .setClickSpan(Color.parseColor("#9966cc"), false) { openPrivacyFromDialog(it) }
            .create()
        v.findViewById<View?>(R.id.dialogLogin_ok).setOnClickListener { view: View ->
            onAgreeClicked(
                dialog,
                view
            )
        }
        v.findViewById<View?>(R.id.dialogLogin_cancel).setOnClickListener { view: View ->
            onDisagreeClicked(
                dialog,
                view
            )
        }
    }

    private fun openAgreementFromDialog(view: View) {
        val web = Web()
        web.url = "https://www.company.example/agreement.html"
        web.title = "用户服务协议"
        startActivity(
            Intent(
                this,
                WatchWebViewActivity::class.java
            ).putExtra("str", com.alibaba.fastjson.JSON.toJSONString(web))
        )
    }

    private fun openPrivacyFromDialog(view: View) {
        val web = Web()
        web.url = "https://www.company.example/privacy.html"
        web.title = "隐私政策"
        startActivity(
            Intent(
                this,
                WatchWebViewActivity::class.java
            ).putExtra("str", com.alibaba.fastjson.JSON.toJSONString(web))
        )
    }

    /**
     * Ticking the checkbox means later login clicks skip the dialog. The login then runs at once,
     * without a second tap.
     */
    private fun onAgreeClicked(dialog: AlertDialog, view: View) {
        dialog.dismiss()
        cb_sign_ip.isChecked = true
        EpkApp.get().pushInit()
        doLogin()
    }

    /**
     * Declining leaves the box unchecked and does not attempt a login.
     */
    private fun onDisagreeClicked(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Every login re-runs the push, Bugly and Mob initializers before it builds the request.
     */
    private fun doLogin() {
        EpkApp.get().pushInit()
        EpkApp.get().initBugly()
        EpkApp.get().initMob()
        val jsonObject = JSONObject()
        jsonObject["service"] = "user.emailLogin"
        jsonObject["email"] = edit_phone.text.toString()
        jsonObject["pwd"] = EncryptUtils.getInstance().getMD5(edit_pwd.getText().toString())
        jsonObject["lat"] = "0.0"
        jsonObject["lng"] = "0.0"
        // The client id comes from PushManager, which pushInit just set up.
        jsonObject["cid"] = PushManager.getInstance().getClientid(this)
        jsonObject["brand"] = "android " + Build.MODEL
        signIn2(jsonObject)
    }

    /**
     * The email is remembered only on this path, a full login without the guide step, and it feeds
     * the prefill in onCreate.
     */
    private fun goToMainActivity() {
        PrefsToastUtils.setNoClearString("lastPhoneEmail", edit_phone.text.toString())
        navigateToMain()
    }

    /**
     * Closes this screen and SignInActivity through AppManager, so pressing back from the main
     * screen does not return to the login screens.
     */
    private fun navigateToMain() {
        startActivity(Intent(this, MainActivity::class.java).putExtra("str", false))
        AppManager.appManager.finishActivity(this)
        AppManager.appManager.finishActivity(SignInActivity::class.java)
    }

    /**
     * An unchecked consent box sends the click to the agreement dialog instead of logging in.
     */
    private fun onLoginClicked(view: View) {
        if (!cb_sign_ip.isChecked) {
            showAgreementDialog(0)
        } else {
            doLogin()
        }
    }

    /**
     * Opens the agreement page in WatchWebViewActivity, passing the Web bean as JSON in the "str"
     * extra, the same way as the dialog link.
     */
    private fun openAgreement(view: View) {
        val web = Web()
        web.url = "https://www.company.example/agreement.html"
        web.title = "用户服务协议"
        startActivity(
            Intent(
                this,
                WatchWebViewActivity::class.java
            ).putExtra("str", com.alibaba.fastjson.JSON.toJSONString(web))
        )
    }

    /**
     * Opens the privacy page in the same way as openAgreement, under the "str" extra.
     */
    private fun openPrivacy(view: View) {
        val web = Web()
        web.url = "https://www.company.example/privacy.html"
        web.title = "隐私政策"
        startActivity(
            Intent(
                this,
                WatchWebViewActivity::class.java
            ).putExtra("str", com.alibaba.fastjson.JSON.toJSONString(web))
        )
    }

    override fun getContentView(): Int =
        R.layout.activity_email_sign_in
}
