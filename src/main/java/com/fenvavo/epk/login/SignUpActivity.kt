/*
 * Drives a sign-up screen with two tabs: one for registering or binding a phone number, one for
 * registering an email. onCreate reads the intent's "type" and "json" extras to choose between a
 * fresh phone registration and binding a phone to a third-party login whose request JSON arrives
 * in "json". It then wires every button, text watcher and the tab listener. Each submit path first
 * requires the agreement checkbox; when it is unchecked, showAgreementDialog asks for consent,
 * ticks the box and resumes the same action. For registration, the SMS flow runs VeriActivity,
 * then onActivityResult, getCode and sendSMRegister, while binding calls sendSM directly.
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
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import mvp.BaseView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SpanUtils
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.igexin.sdk.PushManager
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.BindBean
import com.fenvavo.epk.bean.EmailBean
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.NoDoubleClickListener
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.mvp.mvpCommon.MvpActivity
import com.fenvavo.epk.my.WatchWebViewActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.DeviceUuidFactory
import com.fenvavo.epk.utils.EncryptUtils
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.RegisterFormHelper
import com.mob.MobSDK

import presenter.PresenterBinding

import toast.ToastUtils

import app.chat.ImSocketManager

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * LoginPresenter is named in the binding, and sendSM and sendSMRegister call smsGet and
 * smsGetRegister on the presenter; the route path lets this activity be opened by path, as
 * signUpSucc does for InfoActivity.
 */
@PresenterBinding(LoginPresenter::class)
@Route(path = "/login/SignUpActivity")
class SignUpActivity : MvpActivity<BaseView, LoginPresenter>() {

    /**
     * True only when the title equals the phone-bind string, which happens when the intent's
     * "type" extra is "bind"; it selects SMS message type "3" instead of "1".
     */
    private var phoneBind: Boolean = false

    /**
     * Receives the password toggles, clear buttons, SMS button and submit buttons below;
     * getSMSSucc starts its timer and onDestroy calls its onDestory.
     */
    private val formHelper = RegisterFormHelper()
    /**
     * Third-party login request from the intent's "json" extra. Empty means a fresh phone
     * registration; non-empty means binding a phone to that login in submitPhoneSignUp.
     */
    private var jsonParams: String = ""
    /**
     * Set on each SMS button tap: "3" when binding, "1" for registration. getCode reads this field
     * rather than a parameter, so it must be set before VeriActivity returns.
     */
    var msgType: String = ""
    /**
     * Time of the last accepted phone submit; submitPhoneSignUp drops calls within 3000 ms of it.
     * Because it starts at construction time, a submit in the first 3 seconds after the activity
     * is created is also dropped.
     */
    var lastTime = System.currentTimeMillis()

    override fun getContentView(): Int = R.layout.a_sign_up

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An exception here is swallowed; jsonParams then stays empty, so submitPhoneSignUp takes
        // the new-registration path.
        try {
            val extras1 = getIntent().getExtras()
            // Bind mode hides the password row and relabels the submit button. The title set in
            // either branch then decides phoneBind.
            if (extras1?.getString("type", "") == "bind") {
                findViewById<View>(R.id.rl_pwd_regist).setVisibility(View.GONE)
                findViewById<Button>(R.id.bindPhone).setText("确定")
                title = getString(R.string.phone_bind)
            } else {
                title = getString(R.string.register)
            }
            // phoneBind comes from the title text rather than from the extra, so the title strings
            // and this comparison must stay in step.
            phoneBind = title.equals(getString(R.string.phone_bind))
            val extras = getIntent().getExtras()
            jsonParams = extras?.getString("json", "") ?: ""

        } catch (e: Exception) {
        }

        findViewById<TextView>(R.id.title1).setText(title)

        findViewById<ImageView>(R.id.iv_return).setOnClickListener { v ->
            AppManager.getAppManager().finishActivity(this)
        }

        // Validates the phone, then requires the agreement checkbox. Registration ("1") first
        // opens VeriActivity with request 2024 and sends the code only after it returns; binding
        // ("3") sends straight away.
        findViewById<Button>(R.id.btn_sms_timer).setOnClickListener { v ->
            if (phoneBind) {
                msgType = "3"
            } else {
                msgType = "1"
            }
            if (formHelper.phoneInputCheck(findViewById(R.id.edit_phone))) {
                if (findViewById<CheckBox>(R.id.cb_sign_up).isChecked()) {
                    if (msgType == "1") {
                        val subIntent = Intent(this, VeriActivity::class.java)
                        startActivityForResult(subIntent, 2024)
                    } else {
                        sendSM(msgType)
                    }
                } else {
                    // Enables the button before showing the agreement dialog, whose action 2
                    // resumes this same branch with the chosen msgType.
                    findViewById<Button>(R.id.btn_sms_timer).setEnabled(true)
                    showAgreementDialog(2, msgType)

                }
            }
        }

        // submitPhoneSignUp adds its own 3000 ms guard on top of this listener.
        findViewById<Button>(R.id.bindPhone).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (!findViewById<CheckBox>(R.id.cb_sign_up).isChecked()) {
                    showAgreementDialog(1, "")
                } else {
                    submitPhoneSignUp()
                }
            }
        })

        // Opens the agreement page in WatchWebViewActivity by passing a Web object, serialised
        // with fastjson, under the "str" extra. The privacy link below and the dialog spans use
        // the same pattern.
        findViewById<TextView>(R.id.tv_sign_up_agreement).setOnClickListener { v ->
            val web = Web()
            web.setUrl("https://www.vendor.example/agreement.html")
            web.setTitle("用户服务协议")

            val k = Intent(this, WatchWebViewActivity::class.java)
            k.putExtra("str", JSON.toJSONString(web))
            startActivity(k)
        }

        findViewById<TextView>(R.id.tv_sign_up_protocol).setOnClickListener {
            val web = Web()
            web.setUrl("https://www.vendor.example/privacy.html")
            web.setTitle("隐私政策")

            val k = Intent(this, WatchWebViewActivity::class.java)
            k.putExtra("str", JSON.toJSONString(web))
            startActivity(k)
        }
        // Tags 1 to 3 mark the phone, SMS and password fields; no code in this class reads these
        // tags back.
        findViewById<EditText>(R.id.edit_pwd).setTag(3)
        findViewById<EditText>(R.id.edit_pwd2).setTag(3)
        findViewById<EditText>(R.id.edit_sms).setTag(2)
        findViewById<EditText>(R.id.edit_phone).setTag(1)

        // Pairs each password field with its visibility toggle, and each field with its clear
        // button; edit_pwd2 is the email tab's password.
        formHelper.setVisible(findViewById(R.id.edit_pwd), findViewById(R.id.pwd_visible))
        formHelper.setVisible(findViewById(R.id.edit_pwd2), findViewById(R.id.pwd_email1))
        formHelper.setClear(findViewById(R.id.edit_pwd), findViewById(R.id.pwd_clear))
        formHelper.setClear(findViewById(R.id.edit_pwd2), findViewById(R.id.pwd_email))

        formHelper.setClear(findViewById(R.id.edit_sms), findViewById(R.id.sms_clear))
        formHelper.setClear(findViewById(R.id.edit_phone), findViewById(R.id.phone_clear))
        formHelper.setSmsBtn(findViewById(R.id.btn_sms_timer))
        // The phone submit button starts in the false colour state; the password watcher and
        // verifyPhone change it later.
        formHelper.setButtonColor(findViewById(R.id.bindPhone), false)

        findViewById<EditText>(R.id.edit_sms).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

            override fun afterTextChanged(s: Editable?) {
                // Verification fires only when the length is exactly 4. Typing a fifth character
                // or deleting does not trigger it, but editing back to 4 characters triggers it
                // again.
                if (findViewById<EditText>(R.id.edit_sms).getText().toString().length == 4) {
                    verifyPhone()
                }
            }
        })

        findViewById<ImageButton>(R.id.email_clear).setOnClickListener { v ->
            if (v.getVisibility() != View.VISIBLE) {
                return@setOnClickListener
            }
            findViewById<EditText>(R.id.edit_email).setText("")
        }
        findViewById<EditText>(R.id.edit_email).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

            override fun afterTextChanged(s: Editable?) {
                if (findViewById<EditText>(R.id.edit_email).getText().length != 0) {
                    findViewById<ImageButton>(R.id.email_clear).setVisibility(View.VISIBLE)

                } else {
                    // INVISIBLE rather than GONE keeps the button's layout space while the email
                    // field is empty.
                    findViewById<ImageButton>(R.id.email_clear).setVisibility(View.INVISIBLE)

                }
            }
        })
        // Switches between the phone and email layouts on tab selection.
        initTAB()

        findViewById<EditText>(R.id.edit_pwd2).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

            override fun afterTextChanged(s: Editable?) {
                // Email tab: the email button gets the true colour once its password has at least
                // 6 characters; for example, 5 characters give false and 6 give true.
                if (findViewById<EditText>(R.id.edit_pwd2).getText().toString().length >= 6) {
                    formHelper.setButtonColor(findViewById(R.id.bindemail), true)
                } else {
                    formHelper.setButtonColor(findViewById(R.id.bindemail), false)
                }
            }
        })

        findViewById<EditText>(R.id.edit_pwd).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

            override fun afterTextChanged(s: Editable?) {
                // Phone-tab counterpart for bindPhone; verifyPhone can also set it to true while
                // the password row is hidden.
                if (findViewById<EditText>(R.id.edit_pwd).getText().toString().length >= 6) {
                    formHelper.setButtonColor(findViewById(R.id.bindPhone), true)
                } else {
                    formHelper.setButtonColor(findViewById(R.id.bindPhone), false)
                }
            }
        })

        // The email submit uses the same consent gate, with dialog action 3.
        findViewById<Button>(R.id.bindemail).setOnClickListener { v ->
            if (!findViewById<CheckBox>(R.id.cb_sign_up).isChecked()) {
                showAgreementDialog(3, "")

            } else {
                registerByEmail()
            }
        }

    }

    override fun onDestroy() {
        // The helper is cleaned up before the superclass teardown.
        formHelper.onDestory()
        super.onDestroy()
    }

    /**
     * 发送"邮箱"注册请求。
     */
    private fun registerByEmail() {
        // Records policy consent and initialises Bugly, push and Mob before any request, as the
        // phone path also does.
        MobSDK.submitPolicyGrantResult(true, null)
        EpkApp.get().initBugly()
        EpkApp.get().pushInit()
        EpkApp.get().initMob()
        KeyboardUtils.hideSoftInput(this)
        // Only the email format is checked here; this method sends the password without a length
        // check.
        if (!RegexUtils.isEmail(findViewById<EditText>(R.id.edit_email).getText().toString())) {
            ToastUtils.show("邮箱格式不正确")
            return
        }
        val jsonobject = JSONObject()
        jsonobject.put("service", "user.emailReg")
        jsonobject.put("email", findViewById<EditText>(R.id.edit_email).getText().toString())
        jsonobject.put("barend", DeviceUtils.getModel())
        // The password is sent as an MD5 digest from EncryptUtils, the same as on the phone path.
        jsonobject.put("pwd", EncryptUtils.getInstance().getMD5(findViewById<EditText>(R.id.edit_pwd2).getText().toString()))
        jsonobject.put("lng", "0")
        jsonobject.put("lat", "1")
        ApiManager.getInstance().getDataJson(jsonobject).subscribe(object : ProgressNetSubscriber<Any>(getContext()) {
            override fun onNext(o: Any) {
                super.onCompleted()
                LogUtils.e("邮箱注册" + o)
                val emailBean = GsonUtils.fromJson(GsonUtils.toJson(o), EmailBean::class.java)
                ToastUtils.show(emailBean.msg)
                // Code 0 means success. The email is stored under "lastPhoneEmail", and after a
                // 500 ms delay posted on the email field, EmailSignInActivity opens and this
                // screen finishes.
                if (emailBean.code == 0) {
                    PrefsToastUtils.setNoClearString("lastPhoneEmail", findViewById<EditText>(R.id.edit_email).getText().toString())
                    findViewById<EditText>(R.id.edit_email).postDelayed({
                        startActivity(Intent(this@SignUpActivity, EmailSignInActivity::class.java))
                        finish()
                    }, 500)
                }
            }

        })
    }

    /**
     * 发送"手机号"注册/绑定请求。
     * 依据 jsonParams 是否为空分为两条执行路径：新注册 vs 绑定。
     */
    private fun submitPhoneSignUp() {
        // Throttle: with lastTime at 10 000 ms, a call at 12 500 ms returns, while one at 13 000
        // ms proceeds and moves lastTime to 13 000.
        if (System.currentTimeMillis() - lastTime < 3000) {
            return
        }
        lastTime = System.currentTimeMillis()
        //初始化 bugly、推送、mob
        MobSDK.submitPolicyGrantResult(true, null)
        EpkApp.get().initBugly()
        EpkApp.get().pushInit()
        EpkApp.get().initMob()

        // Fresh registration needs a code of at least 4 characters before the user.phoneReg
        // request is built.
        if (jsonParams.length == 0) {
            val jsonobject = JSONObject()
            if (findViewById<EditText>(R.id.edit_sms).getText().toString().length < 4) {
                ToastUtils.show("请输入4位验证码")
                return
            }
            jsonobject.put("service", "user.phoneReg")
            jsonobject.put("phone", findViewById<EditText>(R.id.edit_phone).getText().toString())
            jsonobject.put("cid", PushManager.getInstance().getClientid(this))
            jsonobject.put("pwd", EncryptUtils.getInstance().getMD5(findViewById<EditText>(R.id.edit_pwd).getText().toString()))
            jsonobject.put("verifyCode", findViewById<EditText>(R.id.edit_sms).getText().toString())
            jsonobject.put("brand", "android " + Build.MODEL)
            // Stored coordinates default to "0.0". They are sent only when some other value was
            // saved; otherwise the keys are left out.
            if (PrefsToastUtils.getNoClearString("lng", "0.0") != "0.0") {
                jsonobject.put("longitude", PrefsToastUtils.getNoClearString("lng", "0.0"))
            }
            if (PrefsToastUtils.getNoClearString("lat", "0.0") != "0.0") {
                jsonobject.put("latitude", PrefsToastUtils.getNoClearString("lat", "0.0"))
            }
            // The device UUID is sent under the "IMEI" key.
            jsonobject.put("IMEI", DeviceUuidFactory(getContext()).getDeviceUuid().toString())
            ApiManager.getInstance().signUp(jsonobject).subscribe(object : ProgressNetSubscriber<Any>(getContext()) {
                override fun onNext(t: Any?) {
                    super.onNext(t)
                    findViewById<Button>(R.id.bindPhone).setEnabled(true)
                    // The raw response is stored as "guide" before signUpSucc opens InfoActivity.
                    PrefsToastUtils.set("guide", JSON.toJSONString(t))
                    signUpSucc()

                }
            })

        } else {
            // Binding reuses the third-party login request and swaps its service for the matching
            // phone-bind service; any other service is sent unchanged.
            val jsonobject = JSON.parseObject(jsonParams)
            if (jsonobject.get("service") == "user.weixin") {
                jsonobject.put("service", "user.phoneBindWeixin")
            } else if (jsonobject.get("service") == "user.qq") {
                jsonobject.put("service", "user.phoneBindQq")
            } else if (jsonobject.get("service") == "user.eStudyLogin") {
                jsonobject.put("service", "user.phoneBindEstudy")
            }
            jsonobject.put("phone", findViewById<EditText>(R.id.edit_phone).getText().toString())
            // The password is optional when binding, because the row may be hidden; an empty field
            // means no pwd key is sent.
            if (findViewById<EditText>(R.id.edit_pwd).getText().toString().length > 0) {
                jsonobject.put("pwd", EncryptUtils.getInstance().getMD5(findViewById<EditText>(R.id.edit_pwd).getText().toString()))
            }
            jsonobject.put("verifyCode", findViewById<EditText>(R.id.edit_sms).getText().toString())
            jsonobject.put("cid", PushManager.getInstance().getClientid(this))
            val obb = ApiManager.getInstance().signUp(jsonobject)
            obb.subscribe(object : ProgressNetSubscriber<Any>(getContext()) {
                override fun onNext(t: Any) {
                    super.onCompleted()
                    findViewById<Button>(R.id.bindPhone).setEnabled(true)
                    val `as` = GsonUtils.fromJson(t.toString(), AuthAccount::class.java)
                    // A guide of "0" sends the user through InfoActivity like a new sign-up. Any
                    // other value saves the account and user info, fetches IM messages and goes to
                    // MainActivity.
                    if (`as`.getGuide() == "0") {
                        PrefsToastUtils.set("guide", GsonUtils.toJson(`as`))
                        signUpSucc()
                    } else {
                        EpkApp.get().saveAuthAccount(JSON.parseObject(t.toString(), AuthAccount::class.java))
                        EpkApp.get().saveUserInfo(JSON.parseObject(t.toString(),
                                KSUserInfo::class.java))
                        ImSocketManager.getInstance().get7Message()
                        gotoMain()
                    }
                }

            })

        }
    }

    private fun gotoMain() {
        val intent = Intent(this, MainActivity::class.java)
        // MainActivity receives false under the "str" extra.
        intent.putExtra("str", false)
        startActivity(intent)
        AppManager.getAppManager().finishActivity(this)
    }

    /**
     * 登录协议确认弹框，供三个点击入口复用。
     * @param action 1=手机注册 2=发送验证码 3=邮箱注册
     */
    private fun showAgreementDialog(action: Int, msgType: String) {
        // The dialog is not cancelable, so only its two buttons close it.
        val builder = AlertDialog.Builder(this)
        val contentView = layoutInflater.inflate(R.layout.dialog_login_agreement, null)
        builder.setView(contentView)
        builder.setCancelable(false)
        val dialog = builder.show()

        // Builds the consent text with two clickable spans that open the same pages as the
        // screen's own links.
        SpanUtils.with(contentView.findViewById<TextView>(R.id.tvXieyi))
                .append("为保障您的个人信息安全，使用登录功能需要您先阅读并同意")
                .append("《用户服务协议》")
                .setClickSpan(Color.parseColor("#9966cc"), false) { view ->
                    val web = Web()
                    web.setUrl("https://www.vendor.example/agreement.html")
                    web.setTitle("用户服务协议")

                    val k = Intent(this, WatchWebViewActivity::class.java)
                    k.putExtra("str", JSON.toJSONString(web))
                    startActivity(k)
                }
                .append("和")
                .append("《隐私政策》")
                .setClickSpan(Color.parseColor("#9966cc"), false) { view ->
                    val web = Web()
                    web.setUrl("https://www.vendor.example/privacy.html")
                    web.setTitle("隐私政策")

                    val k = Intent(this, WatchWebViewActivity::class.java)
                    k.putExtra("str", JSON.toJSONString(web))
                    startActivity(k)
                }.create()
        // Confirm ticks the checkbox, so later taps skip the dialog, then resumes the action that
        // opened it: 1 runs the phone submit; 2 runs the SMS step (VeriActivity for type "1",
        // sendSM otherwise); 3 runs the email submit.
        contentView.findViewById<View>(R.id.dialogLogin_ok).setOnClickListener { v ->
            dialog.dismiss()
            findViewById<CheckBox>(R.id.cb_sign_up).setChecked(true)
            EpkApp.get().pushInit()
            when (action) {
                1 -> submitPhoneSignUp()
                2 -> if (msgType == "1") {
                    val subIntent = Intent(this, VeriActivity::class.java)
                    startActivityForResult(subIntent, 2024)
                } else {
                    sendSM(msgType)
                }
                3 -> registerByEmail()
            }
        }
        // Cancel only closes the dialog; the checkbox stays unchecked.
        contentView.findViewById<View>(R.id.dialogLogin_cancel).setOnClickListener { v -> dialog.dismiss() }
    }

    /**
     * 先获取短信 key，再调用 sendSMRegister 发送验证码。
     */
    fun getCode() {
        // Called from onActivityResult after VeriActivity reports success; it fetches the SMS key
        // for this phone first.
        val jsonobject = JSONObject()
        jsonobject.put("phone", findViewById<EditText>(R.id.edit_phone).getText().toString())
        jsonobject.put("service", "sms.getSmsKey")
        ApiManager.getInstance().getNoData(jsonobject).subscribe(object : ProgressNetSubscriber<JSONObject>(getContext()) {
            override fun onNext(jsonObject: JSONObject?) {
                super.onNext(jsonObject)
                LogUtils.e(jsonObject.toString())
                // The response's "info" string is passed on as smsKey, together with the msgType
                // field set by the SMS button tap.
                sendSMRegister(msgType, jsonObject!!.getString("info"))
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                // On failure the SMS button is enabled again so the user can retry.
                findViewById<Button>(R.id.btn_sms_timer).setEnabled(true)
            }
        })
    }

    fun signUpSucc() {
        // Finishes this screen and routes to InfoActivity.
        AppManager.getAppManager().finishActivity(this)
        startRouter("/login/InfoActivity")
    }

    fun sendSM(msgType: String) {
        EpkApp.get().pushInit()
        // Direct SMS request used for binding. Success and error both enable the button again, and
        // only success starts the countdown.
        presenter.smsGet(findViewById<EditText>(R.id.edit_phone).getText().toString(), msgType, object : ProgressNetSubscriber<JSONObject>(getContext()) {
            override fun onNext(t: JSONObject?) {
                super.onNext(t)
                findViewById<Button>(R.id.btn_sms_timer).setEnabled(true)
                getSMSSucc()
            }

            // Returns false, so the error is not marked as handled here.
            override fun isErrorHandled(e: Throwable?): Boolean {
                findViewById<Button>(R.id.btn_sms_timer).setEnabled(true)
                return false
            }
        })
    }

    fun sendSMRegister(msgType: String, smsKey: String) {
        EpkApp.get().pushInit()
        // Registration SMS request carrying the key that getCode obtained.
        presenter.smsGetRegister(findViewById<EditText>(R.id.edit_phone).getText().toString(), msgType, smsKey, object : ProgressNetSubscriber<JSONObject>(getContext()) {
            override fun onNext(t: JSONObject?) {
                super.onNext(t)
                findViewById<Button>(R.id.btn_sms_timer).setEnabled(true)
                getSMSSucc()
            }

            override fun isErrorHandled(e: Throwable?): Boolean {
                findViewById<Button>(R.id.btn_sms_timer).setEnabled(true)
                return false
            }
        })
    }

    fun getSMSSucc() {
        // The countdown starts only after the SMS request succeeds.
        formHelper.getGetSmsTimer().start()
    }

    fun initTAB() {
        findViewById<TabLayout>(R.id.tablayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 0 is the phone tab; any other position shows the email layout.
                if (tab?.getPosition() == 0) {
                    findViewById<View>(R.id.layoutshouji).setVisibility(View.VISIBLE)
                    findViewById<View>(R.id.layoutEmail).setVisibility(View.GONE)

                } else {
                    findViewById<View>(R.id.layoutshouji).setVisibility(View.GONE)
                    findViewById<View>(R.id.layoutEmail).setVisibility(View.VISIBLE)

                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2024 is both the request code given to VeriActivity and the result code that counts as
        // success; any other result only enables the SMS button again.
        if (requestCode == 2024) {
            if (resultCode == 2024) {
                getCode()
            } else {
                findViewById<Button>(R.id.btn_sms_timer).setEnabled(true)
            }
        }
    }

    fun verifyPhone() {
        val phone = findViewById<EditText>(R.id.edit_phone).getText().toString()
        val smsCode = findViewById<EditText>(R.id.edit_sms).getText().toString()
        // Runs from the 4-character code watcher; a phone that fails the simple mobile check stops
        // here with a toast.
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.show("请输入正确的手机号")
            return
        }
        val jsonobject = JSONObject()
        jsonobject.put("service", "user.verifyPhone")
        jsonobject.put("phone", phone)
        jsonobject.put("verifyCode", smsCode)
        ApiManager.getInstance().getDataJsonData(jsonobject).subscribe(object : BaseNetSubscriber<JsonObject>(this) {
            override fun onNext(jsonObject: JsonObject?) {
                super.onNext(jsonObject)
                LogUtils.e("验证码" + jsonObject)
                val repeteBean = GsonUtils.fromJson(jsonObject.toString(),
                        BindBean::class.java)
                if (repeteBean.code == 0) {
                    // is_new 0 shows the password row. Any other value hides the row and sets the
                    // submit button to its true colour without waiting for a password.
                    if (repeteBean.is_new == 0) {
                        findViewById<View>(R.id.rl_pwd_regist).setVisibility(View.VISIBLE)
                    } else {
                        findViewById<View>(R.id.rl_pwd_regist).setVisibility(View.GONE)
                        formHelper.setButtonColor(findViewById(R.id.bindPhone), true)
                    }
                } else {
                    ToastUtils.show(repeteBean.msg)
                }
            }
        })
    }
}
