/*
 * Runs the phone registration and phone-binding screen: the intent's "type" extra picks bind mode,
 * which hides the password row and relabels the submit button, and the "json" extra may carry a
 * third-party login request to complete. The user requests an SMS code through the presenter, and
 * typing a 4-character code triggers a server check whose is_new flag decides whether the password
 * row is shown. Sending a code and submitting both require the agreement checkbox; if it is
 * unchecked, a non-cancelable dialog asks for consent and then resumes the interrupted action.
 * Submitting posts either a fresh phone registration or the rewritten third-party request, then
 * opens the info page or the main screen depending on the response.
 */
package com.fenvavo.epk.login

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import mvp.BaseView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SpanUtils
import com.google.gson.JsonObject
import com.igexin.sdk.PushManager
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.BindBean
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
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.EncryptUtils
import com.fenvavo.epk.utils.RegisterFormHelper
import com.mob.MobSDK

import kotlinx.android.synthetic.main.b_sign_up.*
import kotlinx.android.synthetic.main.dialog_login_agreement.view.*

import presenter.PresenterBinding

import app.chat.ImSocketManager

import kotlin.jvm.internal.Ref

import toast.ToastUtils

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Registered under this router path, so other screens can open it by path instead of by class.
 */
@Route(path = "/login/BSignUpActivity")
@PresenterBinding(SignUpPresenter::class)
class BindActivity : MvpActivity<BaseView, SignUpPresenter>() {

    /**
     * Wired to the password, SMS and phone fields and both buttons in onCreate, started by
     * getSMSSucc and torn down in onDestroy.
     */
    private var formHelper = RegisterFormHelper()
    /**
     * Serialized third-party login request from the "json" extra; empty means a plain phone
     * registration, non-empty sends submitSignUp down the binding branch.
     */
    private var jsonData: String = ""
    override fun getContentView(): Int {
        return R.layout.b_sign_up
    }

    /**
     * Because it starts at construction time, a submit within the first 3000 ms after the activity
     * is created is ignored as well.
     */
    var lastTime: Long = System.currentTimeMillis()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var textname: String? = null
        // Any exception while reading the extras is swallowed, leaving the default title,
        // isBindMode false and jsonData empty.
        try {
            // A missing extra or missing "type" key becomes "", which falls into the register
            // branch.
            textname = intent.extras?.getString("type", "") ?: ""
            if (textname == "bind") {
                rl_pwd_regist.visibility = View.GONE
                bindPhone.text = "确定"
                textname = getString(R.string.phone_bind)
            } else {
                textname = getString(R.string.register)
            }
            setTitle(textname)
            // Bind mode is derived from the title just set, so it is true only when the "bind"
            // branch ran.
            isBindMode = title.equals(getString(R.string.phone_bind))
            jsonData = intent.extras?.getString("json", "") ?: ""
        } catch (e: Exception) {
        }
        title1.text = getTitle()
        iv_return.setOnClickListener { AppManager.getAppManager().finishActivity(this) }
        btn_sms_timer.setOnClickListener {
            // The SMS type sent to the server is "3" when binding and "1" when registering.
            val mode = if (isBindMode) "3" else "1"
            // Nothing is sent unless the phone field passes the helper's check; an unchecked
            // agreement box routes through the dialog, which calls sendSM with the same mode after
            // consent.
            if (formHelper.phoneInputCheck(edit_phone)) {
                if (cb_sign_up.isChecked) {
                    sendSM(mode)
                } else {
                    btn_sms_timer.isEnabled = true
                    showAgreementDialog(2, mode)
                }
            }
        }
        // Double taps are filtered here, and submitSignUp adds its own 3-second guard on top.
        bindPhone.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (!cb_sign_up.isChecked) {
                    showAgreementDialog(1, "")
                } else {
                    submitSignUp()
                }
            }

        })

        // Same page as openAgreementPage: the Web object travels as a JSON string under the "str"
        // extra.
        tv_sign_up_agreement.setOnClickListener {

            val info = Web()
            info.url = "https://www.vendor.example/agreement.html"
            info.title = "用户服务协议"
            val intent = Intent(this, WatchWebViewActivity::class.java)
            intent.putExtra("str", JSON.toJSONString(info))
            startActivity(intent)
        }
        tv_sign_up_protocol.setOnClickListener {
            val info = Web()
            info.url = "https://www.vendor.example/privacy.html"
            info.title = "隐私政策"
            val intent = Intent(this, WatchWebViewActivity::class.java)
            intent.putExtra("str", JSON.toJSONString(info))
            startActivity(intent)
        }
        edit_pwd.tag = 3
        edit_sms.tag = 2
        edit_phone.tag = 1
        formHelper.setVisible(edit_pwd, pwd_visible)
        formHelper.setClear(edit_pwd, pwd_clear)
        formHelper.setClear(edit_sms, sms_clear)
        formHelper.setClear(edit_phone, phone_clear)
        formHelper.setBtn(bindPhone)
        formHelper.setSmsBtn(btn_sms_timer)

        // Only afterTextChanged does work; the other two callbacks are required by the interface.
        edit_sms.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Fires whenever the text becomes exactly 4 characters, so typing a 4th digit
                // verifies, and deleting a 5th character back to 4 verifies again.
                if (edit_sms.text.toString().length == 4) {
                    verifyPhone()
                }
            }
        })
    }

    private var isBindMode = false

    /**
     * Checks the phone format locally, then asks the server whether the number and code match and
     * whether the account is new; the answer controls the password row.
     */
    fun verifyPhone() {

        val phone = edit_phone.text.toString()
        val verifyCode = edit_sms.text.toString()
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.show("请输入正确的手机号")
            return
        }
        val param = JSONObject()
        param["service"] = "user.verifyPhone"
        param["phone"] = phone
        param["verifyCode"] = verifyCode
        ApiManager.getInstance()
                .getDataJsonData(param).subscribe(object : BaseNetSubscriber<JsonObject?>(this) {


                    override fun onNext(t: JsonObject?) {
                        super.onNext(t)
                        LogUtils.e("验证码" + t)
                        val bindBean = GsonUtils.fromJson<BindBean>(t.toString(), BindBean::class.java)
                        if (bindBean.code == 0) {
                            // is_new 0 shows the password row so a password must be entered; any
                            // other value hides it and sets the submit button color with true.
                            if (bindBean.is_new == 0) {
                                rl_pwd_regist.visibility = View.VISIBLE
                            } else {
                                rl_pwd_regist.visibility = View.GONE
                                formHelper.setButtonColor(true)
                            }
                        } else {
                            ToastUtils.show(bindBean.msg)
                        }
                    }
                })


    }

    /**
     * Starts the countdown only after the server accepted the SMS request.
     */
    fun getSMSSucc() {
        formHelper.getSmsTimer.start()
    }

    /**
     * The helper is released before the activity's own teardown.
     */
    override fun onDestroy() {
        formHelper.onDestory()
        super.onDestroy()
    }

    private fun openAgreementPage(activity: Activity, view: View) {

        val info = Web()
        info.url = "https://www.vendor.example/agreement.html"
        info.title = "用户服务协议"
        val intent = Intent(activity, WatchWebViewActivity::class.java)
        intent.putExtra("str", JSON.toJSONString(info))
        activity.startActivity(intent)
    }

    private fun openPrivacyPage(activity: Activity, view: View) {
        val info = Web()
        info.url = "https://www.vendor.example/privacy.html"
        info.title = "隐私政策"
        val intent = Intent(activity, WatchWebViewActivity::class.java)
        intent.putExtra("str", JSON.toJSONString(info))
        activity.startActivity(intent)
    }

    /**
     * Ticking the checkbox here means the next send or submit skips the dialog; type 1 resumes
     * submitSignUp, type 2 resumes sendSM with the saved message type, other values only dismiss.
     */
    private fun onDialogOkClick(dialog: Ref.ObjectRef<AlertDialog>, activity: Activity, type: Int, msgType: String, view: View) {

        dialog.element.dismiss()
        cb_sign_up.isChecked = true
        EpkApp.get().pushInit()
        when (type) {
            1 -> submitSignUp()
            2 -> sendSM(msgType)
        }
    }

    private fun onDialogCancelClick(dialog: Ref.ObjectRef<AlertDialog>, view: View) {
        dialog.element.dismiss()
    }

    /**
     * type selects which action resumes after consent (1 submit, 2 send code) and msgType is only
     * used for type 2.
     */
    private fun showAgreementDialog(type: Int, msgType: String) {
        val builder = AlertDialog.Builder(this)
        val view: View = layoutInflater.inflate(R.layout.dialog_login_agreement, null)
        builder.setView(view)
        // Not cancelable, so the dialog closes only through its OK or cancel button.
        builder.setCancelable(false)
        // The holder lets the click handlers reach the dialog returned by show().
        val dialog = Ref.ObjectRef<AlertDialog>()
        dialog.element = builder.show()
        val activity = this
        // Builds the consent text with two purple clickable spans that open the agreement and
        // privacy pages.
        SpanUtils.with(view.tvXieyi).append("为保障您的个人信息安全，使用登录功能需要您先阅读并同意").append("《用户服务协议》").setClickSpan(Color.parseColor("#9966cc"), false) {
            openAgreementPage(activity, it)
        }.append("和").append("《隐私政策》").setClickSpan(Color.parseColor("#9966cc"), false) {
            openPrivacyPage(activity, it)
        }.create()
        view.dialogLogin_ok.setOnClickListener { onDialogOkClick(dialog, activity, type, msgType, it) }
        view.dialogLogin_cancel.setOnClickListener { onDialogCancelClick(dialog, it) }


    }

    /**
     * Initializes push before requesting the code; the timer button is re-enabled on success and
     * on error.
     */
    fun sendSM(msgType: String){
        EpkApp.get().pushInit()
        presenter.smsGet(edit_phone.text.toString(),
            msgType,
                object : ProgressNetSubscriber<JSONObject>(getContext()) {
                    override fun onNext(t: JSONObject?) {
                        super.onNext(t)
                        btn_sms_timer.isEnabled = true
                        getSMSSucc()
                    }

                    override fun isErrorHandled(e: Throwable?): Boolean {
                        btn_sms_timer.isEnabled = true
                        // Returning false does not mark the error as handled here.
                        return false
                    }
                })
    }

    private fun submitSignUp(
    ) {

        // ignore repeated submits within 3 seconds
        if (System.currentTimeMillis() - lastTime < 3000) return
        lastTime = System.currentTimeMillis()
        // These SDK and app service initializations run on every submit that passes the time
        // guard, before the form is validated.
        MobSDK.submitPolicyGrantResult(true, null)
        EpkApp.get().initBugly()
        EpkApp.get().pushInit()
        EpkApp.get().initMob()
        // The password counts as required only while its row is visible.
        if (formHelper.inputLegal(rl_pwd_regist.visibility == View.VISIBLE)) {
            // An empty jsonData means a plain phone registration; otherwise the stored third-party
            // request is completed with the phone data.
            if (jsonData.length == 0) {
                val param = JSONObject()
                param["service"] = "user.phoneReg"
                param["phone"] = edit_phone.text.toString()
                param["cid"] = PushManager.getInstance().getClientid(this)
                param["pwd"] = EncryptUtils.getInstance().getMD5(edit_pwd.text.toString())
                param["verifyCode"] = edit_sms.text.toString()
                param["brand"] = "android " + Build.MODEL
                // Coordinates are sent only when the cache holds something other than the "0.0"
                // default.
                if (DataCache.getNoClearString("lng", "0.0") != "0.0") {
                    param["longitude"] = DataCache.getNoClearString("lng", "0.0")
                }
                if (DataCache.getNoClearString("lat", "0.0") != "0.0") {
                    param["latitude"] = DataCache.getNoClearString("lat", "0.0")
                }
                param["IMEI"] = DeviceUuidFactory(getContext()).deviceUuid.toString()

                ApiManager.getInstance()
                        .signUp(param).subscribe(object : ProgressNetSubscriber<Any>(getContext()) {
                            override fun onNext(t: Any?) {
                                super.onNext(t)
                                bindPhone.isEnabled = true
                                // The raw registration response is cached as JSON under "guide"
                                // before opening the info page.
                                DataCache.set("guide", JSON.toJSONString(t))
                                signUpSucc()
                            }
                        })
            } else {
                // Services other than the four listed below are sent with their service name
                // unchanged.
                val param = JSON.parseObject(jsonData)
                // switch the third-party login service to its phone-binding counterpart
                if (param.get("service") == "user.weixin") {

                    param.put("service", "user.phoneBindWeixin")
                } else if (param.get("service") == "user.qq") {
                    param.put("service", "user.phoneBindQq")
                } else if (param.get("service") == "user.eStudyLogin") {
                    param.put("service", "user.phoneBindEstudy")
                } else if (param.get("service") == "user.wbLogin") {
                    param.put("service", "user.phoneBindWb")
                }
                param["phone"] = edit_phone.text.toString()
                // The password is added only when the user typed one, since the row may be hidden.
                if (edit_pwd.text.toString().length > 0) {
                    param["pwd"] = EncryptUtils.getInstance().getMD5(edit_pwd.text.toString())
                }
                param["verifyCode"] = edit_sms.text.toString()
                param["cid"] = PushManager.getInstance().getClientid(this)

                ApiManager.getInstance()
                        .signUp(param).subscribe(object : ProgressNetSubscriber<Any>(getContext()) {
                            override fun onNext(t: Any) {
                                super.onCompleted()
                                bindPhone.isEnabled = true
                                val account = GsonUtils.fromJson(t.toString(), AuthAccount::class.java)
                                // A guide value of "0" caches the account and continues to the
                                // info page; any other value saves the account and user info,
                                // fetches messages and opens the main screen.
                                if (account.guide == "0") {
                                    DataCache.set("guide", GsonUtils.toJson(account))
                                    signUpSucc()
                                } else {
                                    EpkApp.get().saveAuthAccount(JSON.parseObject(t.toString(), AuthAccount::class.java))
                                    EpkApp.get().saveUserInfo(JSON.parseObject(t.toString(), KSUserInfo::class.java))
                                    // Runs after the account and user info are saved.
                                    ImSocketManager.getInstance().get7Message()
                                    goToMain()
                                }
                            }
                        })
            }
        }
    }


    /**
     * Finishes this screen, then routes to the info page.
     */
    fun signUpSucc() {
        AppManager.getAppManager().finishActivity(this)
        startRouter("/login/InfoActivity")
    }

    /**
     * Opens the main screen with "str" set to false, then finishes this screen.
     */
    private fun goToMain() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("str", false)
        startActivity(intent)
        AppManager.getAppManager().finishActivity(this)
    }
}
