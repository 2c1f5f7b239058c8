/*
 * Runs the sign-in screen. It supports phone plus password or SMS code, a student-info event
 * received over RxBus, and QQ, WeChat or Weibo authorization through ShareSDK. Each path builds a
 * fastjson request whose "service" field names the server operation, adds device and sometimes
 * location fields, and hands it to doSignIn. doSignIn turns server error codes into dialogs or
 * other screens and, on success, stores the account and moves on. Login, SMS and platform taps
 * made while the agreement box is unchecked first go through showAgreementDialog, which ticks the
 * box and replays the action by its integer code. getAllRecords syncs run summaries and monthly
 * targets into local storage, in full on first run and incrementally after that.
 */
package com.fenvavo.epk.login

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ui.TextColorHelper
import mvp.BaseView
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.igexin.sdk.PushManager
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.Bind
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.MonthNet
import com.fenvavo.epk.bean.RecordNet
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.entity.EStudentInfo
import com.fenvavo.epk.login.dialog.LoginDeviceDialog
import com.fenvavo.epk.mvp.mvpCommon.MvpActivity
import com.fenvavo.epk.my.WatchWebViewActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.pk.utils.PreferenceFactory
import com.fenvavo.epk.pk.utils.RunRecordDao
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.CoordinatesHelper
import com.fenvavo.epk.utils.DeviceUuidFactory
import com.fenvavo.epk.utils.EncryptUtils
import com.fenvavo.epk.utils.InputFormHelper
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.RxEvent
import com.fenvavo.epk.utils.ShareSDKUtils
import com.lxj.xpopup.XPopup
import com.mob.MobSDK
import com.tencent.bugly.crashreport.BuglyLog
import com.tencent.bugly.crashreport.CrashReport
import app.chat.ImSocketManager
import app.net.convert.RxHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import presenter.PresenterBinding
import com.alibaba.android.arouter.facade.annotation.Route
import toast.ToastUtils
import io.reactivex.disposables.Disposable
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.jetbrains.anko.db.insert
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.HashMap

/**
 * Login screen bound to SmsPresenter, which sendSM uses to request verification codes; all other
 * requests go through ApiManager directly.
 */
@PresenterBinding(SmsPresenter::class)
@Route(path = "/login/SignInActivity")
class SignInActivity : MvpActivity<BaseView, SmsPresenter>() {
    /**
     * Only ever null in this class; onDestroy deactivates and drops it if something has set it.
     */
    private var mCoordinatesHelper: CoordinatesHelper? = null
    /**
     * RxBus subscription for student-info events, assigned in onCreate and disposed in onDestroy,
     * so onCreate must have run before onDestroy can succeed.
     */
    private lateinit var disposable: Disposable
    /**
     * Chooses which request attemptLogin builds; it is switched by the two mode tabs and starts as
     * password mode.
     */
    private var loginMode = LOGIN_MODE_PSW // or LOGIN_MODE_SMS
    /**
     * Platform picked by the last startPlatformAuth call; PlatformListener.onComplete reads it
     * back to build the server request.
     */
    private var shareWay: Platform? = null
    /**
     * Set to true when a platform authorization starts and back to false when authorization fails
     * or is cancelled.
     */
    private var shareWording = false
    var weLoginTime = 0

    override fun getContentView(): Int = R.layout.a_sign_in

    /**
     * Click handler for the forgot-password view; it opens the reset screen by router path.
     */
    @Suppress("UNUSED_PARAMETER")
    fun forgotPass(v: View) {
        startRouter("/login/ResetPassActivity")
    }

    /**
     * Opens the sign-up screen with empty "type" and "json" extras, unlike the bind case in
     * doSignIn, which passes "bind" and the request JSON.
     */
    @Suppress("UNUSED_PARAMETER")
    fun register(v: View) {
        aRouterInstance()
            .build("/login/SignUpActivity")
            .withString("type", "")
            .withString("json", "")
            .navigation()
    }

    /**
     * Wires every control, restores the last bound phone number, starts in password mode and
     * subscribes to student-info events. Bugly and Mob are initialised after the privacy grant is
     * submitted, and attemptLogin initialises them again before each attempt.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        MobSDK.submitPolicyGrantResult(true)
        EpkApp.get().initBugly()
        EpkApp.get().initMob()

        // With the agreement unchecked, the dialog is opened with the password code (0). Its
        // confirm button calls attemptLogin, which follows the current loginMode, so the SMS
        // request is still the one sent when the SMS tab is active.
        findViewById<Button>(R.id.login).setOnClickListener { v ->
            if (!findViewById<CheckBox>(R.id.cb_sign_ip).isChecked) {
                showAgreementDialog(LOGIN_MODE_PSW)
            } else {
                attemptLogin()
            }
            Unit
        }
        // Both legal links open WatchWebViewActivity with a Web object serialized to JSON under
        // the "str" extra; showAgreementDialog builds the same pair of intents.
        findViewById<TextView>(R.id.tv_sign_up_agreement).setOnClickListener { v ->
            val web = Web()
            web.url = "https://www.service.example/agreement.html"
            web.title = "用户服务协议"
            val intent = Intent(this, WatchWebViewActivity::class.java)
            intent.putExtra("str", JSON.toJSONString(web))
            startActivity(intent)
            Unit
        }
        findViewById<TextView>(R.id.tv_sign_up_protocol).setOnClickListener { v ->
            val web = Web()
            web.url = "https://www.service.example/privacy.html"
            web.title = "隐私政策"
            val intent = Intent(this, WatchWebViewActivity::class.java)
            intent.putExtra("str", JSON.toJSONString(web))
            startActivity(intent)
            Unit
        }
        // Distinct numeric tags are put on the phone, password and SMS inputs before
        // loginFormHelper is attached to them.
        findViewById<EditText>(R.id.edit_phone).tag = 1
        findViewById<EditText>(R.id.edit_pwd).tag = 3
        findViewById<EditText>(R.id.edit_sms1).tag = 2
        // Prefills the phone field from a preference that goToMainActivity writes after a
        // successful sign-in that has a bound phone number.
        findViewById<EditText>(R.id.edit_phone).setText(PrefsToastUtils.getNoClearString("lastPhoneNum", ""))
        // The helper gets the password visibility toggle, the clear buttons and the SMS and login
        // buttons here; its inputLegal checks in attemptLogin work on these fields.
        loginFormHelper.setVisible(findViewById(R.id.edit_pwd), findViewById(R.id.pwd_visible))
        loginFormHelper.setClear(findViewById(R.id.edit_pwd), findViewById(R.id.pwd_clear))
        loginFormHelper.setClear(findViewById(R.id.edit_phone), findViewById(R.id.phone_clear))
        loginFormHelper.setClear(findViewById(R.id.edit_sms1), findViewById(R.id.sms_clear1))

        loginFormHelper.setSmsBtn(findViewById(R.id.btn_sms_timer1))
        loginFormHelper.setBtn(findViewById(R.id.login))
        findViewById<EditText>(R.id.edit_pwd).setText("123456")
        // Each platform button passes its own auth code (QQ 3, Weibo 4, WeChat 1) to the dialog,
        // so confirming it resumes the same platform's authorization.
        findViewById<Button>(R.id.qq).setOnClickListener { v ->
            if (!findViewById<CheckBox>(R.id.cb_sign_ip).isChecked) {
                showAgreementDialog(AUTH_QQ)
            } else {
                startPlatformAuth(QQ.NAME)
            }
            Unit
        }
        findViewById<Button>(R.id.weibologin).setOnClickListener { v ->
            if (!findViewById<CheckBox>(R.id.cb_sign_ip).isChecked) {
                showAgreementDialog(AUTH_WEIBO)
            } else {
                startPlatformAuth(SinaWeibo.NAME)
            }
            Unit
        }
        findViewById<Button>(R.id.wechat).setOnClickListener { v ->
            if (!findViewById<CheckBox>(R.id.cb_sign_ip).isChecked) {
                showAgreementDialog(AUTH_WETCHAT)
            } else {
                startPlatformAuth(Wechat.NAME)
            }
            Unit
        }
        // Puts the screen into the same state as a tap on the password tab: the password pane and
        // its underline are shown, the tab is enlarged and bold, and loginMode is set to password.
        findViewById<RelativeLayout>(R.id.rl_sms).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_pwd).visibility = View.VISIBLE

        TextColorHelper.setTextColor(findViewById<TextView>(R.id.tv_way_psd), resources.getColor(R.color.white))
        findViewById<TextView>(R.id.tv_way_psd).setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        findViewById<TextView>(R.id.tv_way_psd).typeface = Typeface.defaultFromStyle(Typeface.BOLD)

        TextColorHelper.setTextColor(findViewById<TextView>(R.id.tv_way_sms), resources.getColor(R.color.E2E0E0))
        findViewById<TextView>(R.id.tv_way_sms).setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
        findViewById<TextView>(R.id.tv_way_sms).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        findViewById<View>(R.id.v_way_sms).visibility = View.GONE
        findViewById<View>(R.id.v_way_psd).visibility = View.VISIBLE
        loginMode = LOGIN_MODE_PSW
        findViewById<EditText>(R.id.edit_pwd).setText("")
        findViewById<EditText>(R.id.edit_sms1).setText("1234")
        // The phone number is validated before anything else, so an invalid number neither opens
        // the agreement dialog nor sends a code.
        findViewById<Button>(R.id.btn_sms_timer1).setOnClickListener { v ->
            if (!loginFormHelper.phoneInputCheck(findViewById(R.id.edit_phone))) {
                return@setOnClickListener
            }
            // The SMS button is re-enabled before the dialog opens, and the dialog is given code
            // 2, which its confirm handler maps to sendSM.
            if (!findViewById<CheckBox>(R.id.cb_sign_ip).isChecked) {
                findViewById<Button>(R.id.btn_sms_timer1).setEnabled(true)
                showAgreementDialog(2)
            } else {
                sendSM()
            }
            Unit
        }
        // Switches to SMS mode by swapping the visible pane, tab styling and underline. It sets
        // loginMode to SMS, puts fixed text into the password field and clears the code field.
        findViewById<LinearLayout>(R.id.lv_way_sms).setOnClickListener { v ->
            findViewById<RelativeLayout>(R.id.rl_sms).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_pwd).visibility = View.GONE

            TextColorHelper.setTextColor(findViewById<TextView>(R.id.tv_way_psd), resources.getColor(R.color.E2E0E0))
            findViewById<TextView>(R.id.tv_way_psd).setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
            findViewById<TextView>(R.id.tv_way_psd).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

            TextColorHelper.setTextColor(findViewById<TextView>(R.id.tv_way_sms), resources.getColor(R.color.white))
            findViewById<TextView>(R.id.tv_way_sms).setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            findViewById<TextView>(R.id.tv_way_sms).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            findViewById<View>(R.id.v_way_psd).visibility = View.GONE
            findViewById<View>(R.id.v_way_sms).visibility = View.VISIBLE
            loginMode = LOGIN_MODE_SMS
            findViewById<EditText>(R.id.edit_pwd).setText("123456")
            findViewById<EditText>(R.id.edit_sms1).setText("")
            Unit
        }
        // Mirror of the SMS tab: it restores the password pane and styling, sets loginMode to
        // password, clears the password field and puts fixed text into the code field.
        findViewById<LinearLayout>(R.id.lv_way_psd).setOnClickListener { v ->
            findViewById<RelativeLayout>(R.id.rl_sms).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_pwd).visibility = View.VISIBLE

            TextColorHelper.setTextColor(findViewById<TextView>(R.id.tv_way_psd), resources.getColor(R.color.white))
            findViewById<TextView>(R.id.tv_way_psd).setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            findViewById<TextView>(R.id.tv_way_psd).typeface = Typeface.defaultFromStyle(Typeface.BOLD)

            TextColorHelper.setTextColor(findViewById<TextView>(R.id.tv_way_sms), resources.getColor(R.color.E2E0E0))
            findViewById<TextView>(R.id.tv_way_sms).setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
            findViewById<TextView>(R.id.tv_way_sms).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            findViewById<View>(R.id.v_way_sms).visibility = View.GONE
            findViewById<View>(R.id.v_way_psd).visibility = View.VISIBLE
            loginMode = LOGIN_MODE_PSW
            findViewById<EditText>(R.id.edit_pwd).setText("")
            findViewById<EditText>(R.id.edit_sms1).setText("1234")
            Unit
        }
        // Student-info events are delivered on the main thread and go straight to
        // signInWithStudent; this subscription lives until onDestroy.
        disposable = RxBus.getDefault().register(
            RxEvent.EStudent::class.java,
            { event -> signInWithStudent((event as RxEvent.EStudent).eStudentInfo) }, AndroidSchedulers.mainThread())

        // Email sign-in opens its own activity without the agreement check.
        findViewById<Button>(R.id.emaillogin).setOnClickListener { v ->
            startActivity(Intent(this, EmailSignInActivity::class.java))
        }
    }

    /**
     * Starts MainActivity with a false "str" extra and closes this screen through AppManager, so
     * back navigation does not return to login.
     */
    private fun openMainActivity() {
        val intentHome = Intent(this@SignInActivity, MainActivity::class.java)
        intentHome.putExtra("str", false)
        startActivity(intentHome)
        AppManager.getAppManager().finishActivity(this@SignInActivity)
    }

    /**
     * removeAccount(true) drops any cached authorization for the platform, so showUser(null) asks
     * the user to authorize again and reports through PlatformListener. The loading indicator
     * stays until one of the listener's callbacks hides it.
     */
    private fun startPlatformAuth(platformName: String) {
        EpkApp.get().pushInit()
        shareWording = true
        val platformActionAdapter = PlatformListener()
        shareWay = ShareSDK.getPlatform(platformName)
        shareWay!!.setPlatformActionListener(platformActionAdapter)
        shareWay!!.removeAccount(true)
        shareWay!!.showUser(null)
        showLoading()
    }

    /**
     * Builds an "user.eStudyLogin" request from every field of the event's student info. Longitude
     * and latitude are added only when the stored preference differs from the "0.0" default, so a
     * device with no saved location sends neither key.
     */
    private fun signInWithStudent(studentInfo: EStudentInfo) {
        val jsonobject = JSONObject()
        jsonobject.put("service", "user.eStudyLogin")// 接口名* service
        jsonobject.put("brithDate", studentInfo.brithDate)//生日
        jsonobject.put("chCompany", studentInfo.chCompany)/*办公地点*/
        jsonobject.put("chIdentity", studentInfo.chIdentity)/*职务*/
        jsonobject.put("chIndustry", studentInfo.chIndustry)/*所属行业*/
        jsonobject.put("chPosition", studentInfo.chPosition)/*部门*/
        jsonobject.put("chRegion", studentInfo.chRegion)/*区域*/
        jsonobject.put("className", studentInfo.className)/*班级名称*/
        jsonobject.put("classNum", studentInfo.classNum)/*课号*/
        jsonobject.put("postalAddress", studentInfo.postalAddress)/*联系地址*/
        jsonobject.put("postcode", studentInfo.postcode)/*邮编*/
        jsonobject.put("userAccount", studentInfo.userAccount)/*用户账号*/
        jsonobject.put("userAvatar", studentInfo.userAvatar)/*头像*/
        jsonobject.put("userEmail", studentInfo.userEmail)/*用户邮箱*/
        jsonobject.put("userName", studentInfo.userName)/*用户姓名*/
        jsonobject.put("userPhone", studentInfo.userPhone)/*用户电话*/
        jsonobject.put("userTypeId", studentInfo.userTypeId)/*用户类别ID*/
        jsonobject.put("brand", "android " + android.os.Build.MODEL)/*手机型号*/
        if (PrefsToastUtils.getNoClearString("lng", "0.0") != "0.0") {
            jsonobject.put("longitude", PrefsToastUtils.getNoClearString("lng", "0.0")/*经度*/)
        }
        if (PrefsToastUtils.getNoClearString("lat", "0.0") != "0.0") {
            jsonobject.put("latitude", PrefsToastUtils.getNoClearString("lat", "0.0")/*纬度*/)
        }
        // The device UUID from DeviceUuidFactory is sent under the "IMEI" key.
        jsonobject.put("IMEI", DeviceUuidFactory(this).deviceUuid.toString())/*imei号*/
        doSignIn(jsonobject)
    }

    /**
     * Sends any prepared sign-in request. Known error codes are handled here, and success branches
     * on the response's "guide" field. Every login path ends here, so the request JSON also serves
     * as the payload for the bind and phone-login follow-ups.
     */
    @SuppressLint("CheckResult")
    fun doSignIn(jsonobject: JSONObject) {
        ApiManager.getInstance().signIn(jsonobject)
            .subscribe(
                object : ProgressNetSubscriber<JSONObject>(getContext()) {
                    // Codes 15 and 104 only show the server message. 137 routes to the bind
                    // sign-up screen with the original request, 1000000 and 999999 both lead to
                    // PhoneLoginByActivity, and any other code falls back to the default handling.
                    override fun handleKsApiException(apiException: KsApiException) {

                        when (apiException.code) {
                            "15" -> ToastUtils.show(apiException.msg)
                            "104" -> ToastUtils.show(apiException.msg)
                            "137" -> {
                                // Passes the whole request as the "json" extra, so the bind screen
                                // receives the platform tokens or student fields that were already
                                // collected.
                                aRouterInstance()
                                    .build("/login/BSignUpActivity")
                                    .withString("type", "bind")
                                    .withString("json", JSON.toJSONString(jsonobject))
                                    .navigation()
                            }
                            "1000000" -> {
                                // The confirm dialog is not dismissible from outside; only the
                                // confirm button starts PhoneLoginByActivity. It passes the
                                // request's "phone" value, which only the password and SMS
                                // requests include.
                                XPopup.Builder(this@SignInActivity)
                                    .asConfirm(
                                        "", "您本次更换账号操作将会发消息告知团长",
                                        "取消登录", "确认登录", {
                                            val intentPhone = Intent(this@SignInActivity, PhoneLoginByActivity::class.java)
                                            intentPhone.putExtra("phone", jsonobject.getString("phone"))
                                            this@SignInActivity.startActivity(intentPhone)
                                        }, {
                                        }, false).show()
                            }
                            "999999" -> {
                                // Code 999999 shows LoginDeviceDialog, and its callback opens the
                                // same phone-login screen with the request's phone.
                                XPopup.Builder(this@SignInActivity)
                                    .asCustom(LoginDeviceDialog(this@SignInActivity, {
                                        val intentPhone = Intent(this@SignInActivity, PhoneLoginByActivity::class.java)
                                        intentPhone.putExtra("phone", jsonobject.getString("phone"))
                                        this@SignInActivity.startActivity(intentPhone)
                                    }))
                                    .show()

                            }
                            else -> super.handleKsApiException(apiException)
                        }

                    }

                    override fun onNext(jsonObject: JSONObject) {
                        LogUtils.e("登录成功$jsonObject")

                        // A "guide" value of "0" means the server wants profile completion. The
                        // raw response is kept in the "guide" preference for InfoActivity, and
                        // this screen closes without the account being saved.
                        if (jsonObject["guide"] == "0") {
                            PrefsToastUtils.set("guide", jsonObject.toJSONString())
                            startRouter("/login/InfoActivity")
                            AppManager.getAppManager().finishActivity(this@SignInActivity)
                        } else {
                            // The response is re-serialized once and parsed twice, into
                            // AuthAccount and into KSUserInfo, so both take their fields from the
                            // same JSON. Both are stored before the message fetch and navigation
                            // that follow.
                            val jsonString = JSON.toJSONString(jsonObject)
                            EpkApp.get().saveAuthAccount(JSON.parseObject(jsonString, AuthAccount::class.java))
                            EpkApp.get()
                                .saveUserInfo(JSON.parseObject(jsonString, KSUserInfo::class.java))
                            ImSocketManager.getInstance().get7Message()

                            this@SignInActivity.goToMainActivity()
                        }
                    }
                })
    }

    /**
     * Shows a non-cancelable agreement dialog. Its confirm button ticks the screen's checkbox and
     * runs the action given by loginType: 0 runs attemptLogin, 2 runs sendSM, 1 starts WeChat, 3
     * starts QQ and 4 starts Weibo. Because the box is then checked, later taps skip the dialog.
     */
    private fun showAgreementDialog(loginType: Int) {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater

        val dialogView = inflater.inflate(R.layout.dialog_login_agreement, null)
        builder.setView(dialogView)
        builder.setCancelable(false)

        // show() is called before the dialog's text and buttons are filled in, so the returned
        // dialog can be dismissed from the click handlers below.
        val dialog = builder.show()

        // The message is built as one span with two clickable purple segments, each opening the
        // same legal page that the screen's own links open.
        SpanUtils.with(dialogView.findViewById<TextView>(R.id.tvXieyi))
            .append("为保障您的个人信息安全，使用登录功能需要您先阅读并同意")
            .append("《用户服务协议》").setClickSpan(Color.parseColor("#9966cc"), false) {
                val web = Web()
                web.url = "https://www.service.example/agreement.html"
                web.title = "用户服务协议"
                val agreementIntent =
                    Intent(this@SignInActivity, WatchWebViewActivity::class.java)
                agreementIntent.putExtra("str", JSON.toJSONString(web))
                this@SignInActivity.startActivity(agreementIntent)
            }
            .append("和")
            .append("《隐私政策》").setClickSpan(Color.parseColor("#9966cc"), false) {
                val web = Web()
                web.url = "https://www.service.example/privacy.html"
                web.title = "隐私政策"
                val agreementIntent =
                    Intent(this@SignInActivity, WatchWebViewActivity::class.java)
                agreementIntent.putExtra("str", JSON.toJSONString(web))
                this@SignInActivity.startActivity(agreementIntent)
            }
            .create()


        //“同意并登录”事件
        dialogView.findViewById<View>(R.id.dialogLogin_ok).setOnClickListener {
            dialog.dismiss()
            // The checkbox is ticked before the chosen action runs, which keeps the action's own
            // agreement checks from reopening this dialog.
            findViewById<CheckBox>(R.id.cb_sign_ip).isChecked = true

            EpkApp.get().pushInit()
            if (loginType == LOGIN_MODE_PSW) {
                //账号密码
                attemptLogin()
            } else if (loginType == 2) {
                //短信验证码
                sendSM()
            } else if (loginType == AUTH_WETCHAT) {
                //微信登录
                startPlatformAuth(Wechat.NAME)
            } else if (loginType == AUTH_QQ) {
                //QQ登录
                startPlatformAuth(QQ.NAME)

            } else if (loginType == AUTH_WEIBO) {
                //微博登录
                startPlatformAuth(SinaWeibo.NAME)
            }

        }
        //取消事件
        dialogView.findViewById<View>(R.id.dialogLogin_cancel).setOnClickListener {
            // Cancel only closes the dialog; the checkbox stays unticked and nothing is sent.
            dialog.dismiss()
        }
    }

    /**
     * User-info listener built on ShareSDKUtils. Complete submits shareWay when the message
     * carries a HashMap and the platform is set; otherwise it and the cancel and error callbacks
     * hide loading and clear shareWording.
     */
    private inner class ShareHandler(ctx: Context) : ShareSDKUtils.UserInfoActionListener(ctx) {

        /**
         * 获取用户信息成功
         */
        override fun handleCompleteUserInfo(msg: Message) {
            // Only a HashMap payload counts as user info. With shareWay missing it shows the
            // auth-failed toast, and with any other payload it only resets the loading and auth
            // state.
            if (msg.obj is HashMap<*, *>) {
                if (shareWay == null) {
                    hideLoading()
                    ToastUtils.show(R.string.auth_failed)
                    shareWording = false
                } else {
                    submitAuthInfo(shareWay!!, false)
                }
            } else {
                hideLoading()
                shareWording = false
            }
        }

        /**
         * 获取用户资料取消
         */
        override fun onCancel(plat: Platform, i: Int) {
            super.onCancel(plat, i)

            hideLoading()
            shareWording = false
        }

        /**
         * 获取用户资料错误
         */
        override fun onError(plat: Platform, i: Int, throwable: Throwable) {
            super.onError(plat, i, throwable)
            hideLoading()
            shareWording = false
        }
    }

    /**
     * Listener attached by startPlatformAuth. Completion posts to the UI thread before submitting,
     * while errors and cancellation hide loading and clear shareWording where they are called.
     */
    inner class PlatformListener : PlatformActionListener {
        override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
            LogUtils.e("登录完成$i$hashMap")
            // The hashMap of user info is only logged; submitAuthInfo reads the token and profile
            // from shareWay's stored platform data.
            runOnUiThread {
                hideLoading()
                submitAuthInfo(shareWay!!, false)
            }

        }

        override fun onError(platform: Platform, i: Int, throwable: Throwable?) {
            LogUtils.e("登录" + i + throwable?.message)
            hideLoading()

            shareWording = false
            ToastUtils.show(R.string.auth_failed)
        }

        override fun onCancel(platform: Platform, i: Int) {
            hideLoading()
            LogUtils.e("登录取消$i")

            shareWording = false
        }
    }

    /**
     * Builds the platform-specific request from the platform's stored data. A false isAuthValid
     * adds the avatar URL, and the QQ request then waits for a unionid lookup while the others go
     * to doSignIn at once.
     */
    private fun submitAuthInfo(mPlatform: Platform, isAuthValid: Boolean?) {
        val db = mPlatform.db
        val jsonobject = JSONObject()
        // Platform names are compared ignoring case. A platform other than QQ, Weibo or WeChat
        // gets no "service" or token fields, only the shared device fields.
        if (mPlatform.name.equals(QQ.NAME, true)) {
            jsonobject.put("service", "user.qq")
            jsonobject.put("cid", PushManager.getInstance().getClientid(this@SignInActivity))
            jsonobject.put("qq_openid", db.userId)
            jsonobject.put("qq_token", db.token)
            // The expiry is always sent as the fixed string "7200", whatever the platform reports.
            jsonobject.put("qq_expires_in", "7200")
            jsonobject.put("qq_nickname", db.userName)

        } else if (mPlatform.name.equals(SinaWeibo.NAME, true)) {

            jsonobject.put("service", "user.wbLogin")
            jsonobject.put("cid", PushManager.getInstance().getClientid(this@SignInActivity))
            jsonobject.put("uid", db.userId)
            jsonobject.put("access_token", db.token)
            // Weibo sends the same stored token as both access_token and refresh_token.
            jsonobject.put("refresh_token", db.token)
            jsonobject.put("expires_in", "7200")
            jsonobject.put("wb_nickname", db.userName)
            jsonobject.put("wb_url", db.userIcon)

        } else if (mPlatform.name.equals(Wechat.NAME, true)) {
            jsonobject.put("service", "user.weixin")
            jsonobject.put("cid", PushManager.getInstance().getClientid(this@SignInActivity))
            jsonobject.put("wx_openid", db.userId)
            jsonobject.put("wx_token", db.token)
            jsonobject.put("wx_expires_in", "7200")
            jsonobject.put("wx_nickname", db.userName)
            jsonobject.put("wx_unionid", db.get("unionid"))

        }
        // The unboxing means a null argument throws here; the callers shown here pass false, which
        // adds the avatar.
        if (!isAuthValid!!) {
            jsonobject.put("avatar", db.userIcon)
        }
        jsonobject.put("brand", "android " + android.os.Build.MODEL)/*手机型号*/
        // Each known coordinate goes under two key names (longitude/lng and latitude/lat), and
        // each is skipped while its preference still holds the "0.0" default.
        if (PrefsToastUtils.getNoClearString("lng", "0.0") != "0.0") {
            jsonobject.put("longitude", PrefsToastUtils.getNoClearString("lng", "0.0")/*经度*/)
            jsonobject.put("lng", PrefsToastUtils.getNoClearString("lng", "0.0")/*经度*/)
        }
        if (PrefsToastUtils.getNoClearString("lat", "0.0") != "0.0") {
            jsonobject.put("latitude", PrefsToastUtils.getNoClearString("lat", "0.0")/*纬度*/)
            jsonobject.put("lat", PrefsToastUtils.getNoClearString("lat", "0.0")/*纬度*/)
        }
        jsonobject.put("IMEI", DeviceUuidFactory(this@SignInActivity).deviceUuid.toString())/*imei号*/

        // QQ 需要先获取 unionid
        if (mPlatform.name.equals(QQ.NAME, true)) {
            // QQ tokens need a unionid added, so the request leaves this thread of control and
            // doSignIn runs from the HTTP callback instead.
            getQQUnionID(db.token, jsonobject)
        } else {
            doSignIn(jsonobject)
        }
    }

    /**
     * Asks QQ's graph endpoint for the unionid of the token, adds it to the request as
     * "qq_unionid", and calls doSignIn on the UI thread. Failures only show a toast, so the
     * sign-in simply stops.
     */
    private fun getQQUnionID(qqToken: String, jsonobject: JSONObject) {
        // The base URL can be overridden by the "epk.qq.url" system property. The token is
        // appended to the query unencoded, together with unionid=1.
        val url = System.getProperty("epk.qq.url", "https://graph.qq.com/") + "oauth2.0/me?access_token=$qqToken&unionid=1"
        val okHttpClient = OkHttpClient()
        val build = Request.Builder().url(url).build()
        val enqueue = okHttpClient.newCall(build)
        // enqueue runs the call asynchronously, so the callbacks below arrive on OkHttp's worker
        // thread rather than the UI thread.
        enqueue.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                ToastUtils.show("请重新登录QQ获取token")
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    var qqResult = response.body()!!.string()
                    // An empty body is treated as an expired login, and doSignIn is never called.
                    if (qqResult.isEmpty()) {
                        ToastUtils.show("请重新登录QQ")
                        return
                    }

                    try {
                        // Keeps the text from the first "{" to the first "}", so a wrapped body
                        // such as cb({"unionid":"u"}); becomes {"unionid":"u"}. A body with no "{"
                        // makes substring throw, and nested braces would cut the object short;
                        // both end in the catch below.
                        qqResult = qqResult.substring(qqResult.indexOf("{"), qqResult.indexOf("}") + 1)
                        val results = JSON.parseObject(qqResult)
                        jsonobject.put("qq_unionid", results.get("unionid"))
                        // doSignIn starts a progress subscriber tied to this activity, so it is
                        // posted back to the UI thread.
                        runOnUiThread {
                            doSignIn(jsonobject)
                        }
                    } catch (e: Exception) {
                        BuglyLog.e("qq_unionid", qqResult)
                        ToastUtils.show("QQ unionId异常")
                    }

                } else {
                    // A non-2xx response is closed explicitly, since its body is never read in
                    // this branch.
                    response.close()
                    ToastUtils.show("请重新登录QQ")
                }
            }
        })
    }

    /**
     * Builds either a phone-password or a phone-captcha request, depending on loginMode, and sends
     * it only when loginFormHelper's matching check passes. A failed check sends nothing.
     */
    private fun attemptLogin() {
        EpkApp.get().pushInit()
        EpkApp.get().initBugly()
        EpkApp.get().initMob()
        // In password mode the coordinates are always sent as "0.0" and the push client id is
        // included; the captcha request carries neither.
        if (loginMode == LOGIN_MODE_PSW) {//密码
            if (loginFormHelper.inputLegal()) {
                val jsonobject = JSONObject()
                jsonobject.put("service", "user.phoneLogin")//接口名
                jsonobject.put("phone", findViewById<EditText>(R.id.edit_phone).getText().toString())//手机号
                // Only the MD5 digest from EncryptUtils is sent, never the typed password.
                jsonobject.put("pwd", EncryptUtils.getInstance().getMD5(findViewById<EditText>(R.id.edit_pwd).getText().toString()))//用户密码
                jsonobject.put("longitude", "0.0")//经度
                jsonobject.put("latitude", "0.0")//纬度
                // The Android ID is sent as "IMEI" when it is present. When it is null or empty,
                // DeviceUtils' unique device id is sent instead.
                val androidID = DeviceUtils.getAndroidID()
                jsonobject.put("IMEI",
                    if (androidID == null || androidID.length == 0) {
                        DeviceUtils.getUniqueDeviceId()
                    } else {
                        androidID
                    }
                )//imei号
                jsonobject.put("cid", PushManager.getInstance().getClientid(this))//个推
                jsonobject.put("brand", "android " + android.os.Build.MODEL)//手机型号
                doSignIn(jsonobject)
            }
        } else if (loginMode == LOGIN_MODE_SMS) {//验证码
            // The captcha request sends the typed code as "verifyCode" along with the phone and
            // device id.
            if (loginFormHelper.inputLegal1()) {
                val jsonobject = JSONObject()
                jsonobject.put("service", "user.loginByCaptcha")//接口名
                jsonobject.put("phone", findViewById<EditText>(R.id.edit_phone).getText().toString())//手机号
                val androidID1 = DeviceUtils.getAndroidID()
                jsonobject.put("IMEI",
                    if (androidID1 == null || androidID1.length == 0) {
                        DeviceUtils.getUniqueDeviceId()
                    } else {
                        androidID1
                    }
                )//imei号
                jsonobject.put("verifyCode", findViewById<EditText>(R.id.edit_sms1).getText().toString())
                doSignIn(jsonobject)
            }
        }
    }

    /**
     * Starts the bind-info request and opens MainActivity straight away without waiting for it.
     * The bind result may arrive after this screen has been finished.
     */
    fun goToMainActivity() {
        // 获取绑定信息，保存绑定的手机号
        ApiManager.getInstance().getBind(ApiManager.getJsonObj("user.userbind"))
            .subscribe(
                object : ProgressNetSubscriber<Bind>(getContext()) {
                    override fun onNext(bind: Bind?) {
                        super.onNext(bind)
                        if (bind != null) {
                            try {
                                EpkApp.get().setBind(bind)
                                // Only a non-blank bound phone overwrites "lastPhoneNum", so the
                                // number prefilled by onCreate survives a bind record with an
                                // empty phone.
                                if (EpkApp.get().getBind() != null && EpkApp.get().getBind()!!.phoneNum.trim().length > 0) {
                                    PrefsToastUtils.setNoClearString("lastPhoneNum", EpkApp.get().getBind()!!.phoneNum)
                                }

                            } catch (e: Exception) {
                                // Failures while storing the bind info are reported to Bugly
                                // instead of interrupting navigation.
                                CrashReport.postCatchedException(e)
                            }
                        }
                    }
                })


        openMainActivity()
    }

    /**
     * Downloads run records starting from the account's saved sync timestamp and writes them into
     * SummaryTable and the month-target preferences. It then saves the server's new timestamp and
     * calls goToMainActivity.
     */
    @SuppressLint("SimpleDateFormat")
    fun getAllRecords(ctx: Context) {
        // Delegated preference keyed "<ksid>timeStamp": reading it gives the last sync mark, or ""
        // on first use, and assigning it writes the preference.
        var timeStamp by PreferenceFactory.preference(
            EpkApp.ctx,
            "${EpkApp.get().getAuthAccount()?.ksid}timeStamp",
            ""
        )

        ApiManager.getInstance().getAllRecords(timeStamp).compose(RxHelper.rxSchedulerHelper())
            .subscribe(
                object : ProgressNetSubscriber<JsonObject>(getContext()) {
                    override fun onNext(it: JsonObject) {
                        super.onNext(it)
                        val gson: Gson = GsonBuilder()
                            .setDateFormat("yyyy-MM-dd HH:mm:ss")
                            .serializeSpecialFloatingPointValues()
                            .create()
                        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

                        // 第一次全量同步
                        if (TextUtils.isEmpty(timeStamp)) {
                            // The full sync reads the whole "months" and "days" arrays, and a
                            // missing key throws. Every day record is inserted without checking
                            // for existing rows.
                            var slist = gson.toJson(it.get("months").asJsonArray)

                            val list = gson.fromJson<ArrayList<MonthNet>>(
                                slist,
                                object : TypeToken<ArrayList<MonthNet>>() {
                                }.type
                            )
                            // 保存月目标
                            for (item in list) {
                                // Month targets are stored under "<ksid><year>-<month>" with the
                                // month parsed to an int, so a month of "07" gives a key ending in
                                // "-7".
                                var sp by PreferenceFactory.preference(
                                    ctx,
                                    "${EpkApp.get().getAuthAccount()?.ksid}${item.year}-${item.month.toInt()}",
                                    -1
                                )
                                sp = item.target.toInt()
                            }


                            slist = gson.toJson(it.get("days").asJsonArray)

                            val dayslist = gson.fromJson<ArrayList<RecordNet>>(
                                slist,
                                object : TypeToken<ArrayList<RecordNet>>() {
                                }.type
                            )


                            //创建数据库sql,并执行插入方法
                            for (item in dayslist) {
                                // Each row opens its own database use block. CACHE is set to 0,
                                // and the start time is formatted as "yyyy-MM-dd HH:mm:ss".
                                DatabaseOpenHelper.getInstance().use {
                                    insert(
                                        SummaryTable.TABLE_NAME,
                                        *arrayOf(
                                            SummaryTable.DATE to formatter.format(item.starttime),
                                            SummaryTable.DIST to item.distance.toDouble(),
                                            SummaryTable.TIME to item.time.toInt(),
                                            SummaryTable.PACE to item.pace.toInt(),
                                            SummaryTable.TYPE to item.type,
                                            SummaryTable.DETAILID to item.detailid,
                                            SummaryTable.CACHE to 0,
                                            SummaryTable.TUUID to item.tuuid
                                        )
                                    )
                                }
                            }

                        } else {
                            // 增量更新
                            if (it.has("delete")) {
                                // In an incremental sync the server lists removed records by
                                // detailid; each one deletes every matching SummaryTable row.
                                val slist = gson.toJson(it.get("delete").asJsonArray)
                                val delList = gson.fromJson<ArrayList<String>>(
                                    slist,
                                    object : TypeToken<ArrayList<String>>() {
                                    }.type
                                )
                                for (item in delList) {
                                    DatabaseOpenHelper.getInstance().use {
                                        delete(
                                            SummaryTable.TABLE_NAME,
                                            "detailid = ?",
                                            arrayOf(item)
                                        )
                                    }
                                }
                            }
                            // Updated month targets overwrite the same per-month keys as the full
                            // sync. The different default (0 here, -1 above) only matters when the
                            // key is read.
                            if (it.has("update")) {
                                val slist = gson.toJson(it.get("update").asJsonArray)
                                val upList = gson.fromJson<ArrayList<MonthNet>>(
                                    slist,
                                    object : TypeToken<ArrayList<MonthNet>>() {
                                    }.type
                                )
                                for (item in upList) {
                                    var sp by PreferenceFactory.preference(
                                        ctx,
                                        "${EpkApp.get().getAuthAccount()?.ksid}${item.year}-${item.month.toInt()}",
                                        0
                                    )
                                    sp = item.target.toInt()
                                }
                            }

                            // Inserted records are added only when RunRecordDao.selectDetailid
                            // returns true for their detailid.
                            if (it.has("insert")) {
                                val slist = gson.toJson(it.get("insert").asJsonArray)
                                val dayslist = gson.fromJson<ArrayList<RecordNet>>(
                                    slist,
                                    object : TypeToken<ArrayList<RecordNet>>() {
                                    }.type
                                )
                                for (item in dayslist) {
                                    if (RunRecordDao.selectDetailid("${item.detailid}")) {
                                        DatabaseOpenHelper.getInstance().use {
                                            insert(
                                                SummaryTable.TABLE_NAME,
                                                *arrayOf(
                                                    SummaryTable.DATE to formatter.format(item.starttime),
                                                    SummaryTable.DIST to item.distance.toDouble(),
                                                    SummaryTable.TIME to item.time.toInt(),
                                                    SummaryTable.PACE to item.pace.toInt(),
                                                    SummaryTable.TYPE to item.type,
                                                    SummaryTable.DETAILID to item.detailid,
                                                    SummaryTable.CACHE to 0,
                                                    SummaryTable.TUUID to item.tuuid
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        // The server timestamp is saved only after every step above has run, so
                        // any exception before this line leaves the old mark and the same data is
                        // requested again next time.
                        timeStamp = it.get("timestamp").asString
                        this@SignInActivity.goToMainActivity()

                    }
                })

    }

    /**
     * Deactivates the coordinates helper if one is set, and disposes the RxBus subscription so
     * that later student events do not reach a destroyed activity.
     */
    protected override fun onDestroy() {
        if (mCoordinatesHelper != null) {
            mCoordinatesHelper!!.deactivate()
            mCoordinatesHelper = null
        }

        disposable.dispose()
        super.onDestroy()
    }


    /**
     * Starts the helper's resend countdown; sendSM calls it only after a code request succeeds.
     */
    fun getSMSSucc() {
        loginFormHelper.getSmsTimer.start()
    }




    /**
     * The login modes and the auth codes share one number space: LOGIN_MODE_SMS and AUTH_WETCHAT
     * are both 1, and showAgreementDialog treats 1 as WeChat. That is why the SMS button passes
     * the literal 2 instead.
     */
    companion object {
        private const val LOGIN_MODE_PSW = 0 // 密码
        private const val LOGIN_MODE_SMS = 1 // 短信验证码
        private const val AUTH_WETCHAT = 1 // 微信
        private const val AUTH_QQ = 3 // qq
        private const val AUTH_WEIBO = 4 // 微博

    }

    /**
     * One helper instance holds the form's bindings from onCreate, the validation used by
     * attemptLogin and the countdown timer started by getSMSSucc.
     */
    private var loginFormHelper = InputFormHelper()


    /**
     * Requests a verification code for the typed phone through the presenter, passing the second
     * argument "5" unchanged. The button is re-enabled whether the request succeeds or fails.
     */
    fun sendSM() {
        EpkApp.get().pushInit()
        mvpPresenter.smsGet(
            findViewById<EditText>(R.id.edit_phone).getText().toString(), "5",
            object : ProgressNetSubscriber<JSONObject>(getContext()) {
                override fun onNext(jsonObject: JSONObject) {
                    super.onNext(jsonObject)
                    findViewById<Button>(R.id.btn_sms_timer1).setEnabled(true)
                    getSMSSucc()
                }

                // Returns false after re-enabling the button, which tells the subscriber that this
                // override did not handle the error.
                override fun isErrorHandled(e: Throwable): Boolean {
                    findViewById<Button>(R.id.btn_sms_timer1).setEnabled(true)
                    return false
                }
            })
    }
}
