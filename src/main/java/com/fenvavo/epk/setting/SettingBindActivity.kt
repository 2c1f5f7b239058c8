/*
 * Shows the current user's account bindings (phone, email, WeChat, QQ, Weibo, e-student) and lets
 * the user bind or unbind each one. On every resume, refreshData loads a Bind from the server,
 * stores it as the shared EpkApp bind, attaches the row click listeners and fills the labels. A
 * click reads that row's status from the shared Bind: status "1" starts ShareSDK authorization,
 * and PlatformAuthListener then hands the platform to bindPlatform; status "4" unbinds. After a
 * successful request the code either patches the shared Bind and sets the affected labels
 * directly, or reloads everything through refreshData. Two RxBus subscriptions, opened in onCreate
 * and disposed in onDestroy, redraw the labels on phone events and bind an e-student account when
 * its info arrives.
 */
package com.fenvavo.epk.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformDb
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.igexin.sdk.PushManager
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Bind
import com.fenvavo.epk.bean.EmailBean
import com.fenvavo.epk.entity.EStudentInfo
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.login.EmailRestPassActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.EStudentInfoHolder
import com.fenvavo.epk.utils.PhoneBoundEvent
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.ShareSDKUtils
import com.lxj.xpopup.XPopup

import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable

import io.reactivex.android.schedulers.AndroidSchedulers
import toast.ToastUtils
import logging.Logger2
import com.alibaba.android.arouter.facade.annotation.Route

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import com.tencent.bugly.crashreport.BuglyLog

import java.io.IOException
import java.util.HashMap

/**
 * Registered under this path so the screen can be opened through ARouter by a path string instead
 * of a class reference.
 */
@Route(path = "/setting/SettingBindActivity")
class SettingBindActivity : BaseActivity(){

    /**
     * Subscription to PhoneBoundEvent. It is lateinit, so onDestroy relies on onCreate having
     * assigned it.
     */
    private lateinit var disposable: Disposable
    /**
     * Subscription to EStudentInfoHolder events, which are the only route into bindEStudent; it
     * has the same lifecycle as disposable.
     */
    private lateinit var disposableE: Disposable
    /**
     * Platform from the latest authorizePlatform call, read by PlatformAuthListener when user info
     * arrives; a newer click replaces it before a pending callback can use it.
     */
    private var platform: Platform? = null
    /**
     * When the email status is "4", which bindStatusText labels as unbind, this asks to confirm
     * unbinding. Any other status opens EmailRestPassActivity with type 2. Nothing happens until
     * refreshData has stored a Bind.
     */
    private fun onEmailClick(view:View){
        var bind1= EpkApp.Companion.get().bind
        if (bind1!=null) {
            if (bind1!!.email.equals("4")) {
                jiechuEmail()
            }else {
                startActivity(Intent(this@SettingBindActivity, EmailRestPassActivity::class.java).putExtra("type",2))
            }
        }
    }


    /**
     * Always routes to the rebind screen whatever the phone status is; onResume reloads the
     * statuses on return.
     */
    private fun onPhoneClick(view:View) {
        startRouter("/login/ReBindPhoneActivity")
    }
    /**
     * The WeChat, QQ and Weibo rows all go through handleBindClick, passing that platform's status
     * field and its ShareSDK platform name.
     */
    private fun onWechatClick(view:View) {
        var bind1= EpkApp.Companion.get().bind
        if (bind1!=null) {
            handleBindClick(bind1!!.wx, Wechat.NAME)
        }
    }
    private fun onQqClick(view:View) {
        var bind1= EpkApp.Companion.get().bind
        if (bind1!=null) {
            handleBindClick(bind1!!.qq, QQ.NAME)
        }
    }
    private fun onWeiboClick(view:View) {
        var bind1= EpkApp.Companion.get().bind
        if (bind1!=null) {
           handleBindClick(bind1!!.wb, SinaWeibo.NAME)
        }
    }
    /**
     * The status check does nothing here; in this code an e-student bind is sent only from
     * onEStudentEvent.
     */
    private fun onEStudentClick(view:View) {
        var bind1= EpkApp.Companion.get().bind
        if (bind1!=null) {
            checkEStudentState(bind1!!.estudy)
        }
    }
    /**
     * unbindEmail runs only if the user confirms the XPopup dialog; cancelling leaves everything
     * unchanged.
     */
    fun jiechuEmail(){
        XPopup.Builder(this@SettingBindActivity)
                .asConfirm("解除绑定", "确认解除绑定吗"){
                    unbindEmail()
                }.show()
    }
    /**
     * Sends user.emailUnBind. The server msg is always toasted, and only code 0 reloads all
     * statuses through refreshData.
     */
    private fun unbindEmail(){
        var jsonObj = ApiManager.getJsonObj("user.emailUnBind")
        var instance = ApiManager.getInstance()
        instance.getDataJson(jsonObj)
                .subscribe(object : ProgressNetSubscriber<Any>(context) {
                    override fun onNext(t: Any) {
                        super.onCompleted()
                        LogUtils.e("邮箱注册$t")
                        // Serialising with Gson and parsing back turns the response, whatever
                        // runtime type it arrived as, into an EmailBean.
                        var emailBean = GsonUtils.fromJson(GsonUtils.toJson(t), EmailBean::class.java)
                        ToastUtils.show(emailBean.msg)
                        if(emailBean.code==0){
                            //成功刷新
                            refreshData()
                        }
                    }
                })
    }
    /**
     * Copies each EStudentInfo field into the user.estudyBind request, under keys named after the
     * getters.
     */
    private fun bindEStudent(eStudent: EStudentInfo) {
        var jsonObj = ApiManager.getJsonObj("user.estudyBind")
        jsonObj.put("brithDate", eStudent.brithDate)
        jsonObj.put("chCompany", eStudent.chCompany)
        jsonObj.put("chIdentity", eStudent.chIdentity)
        jsonObj.put("chIndustry", eStudent.chIndustry)
        jsonObj.put("chPosition", eStudent.chPosition)
        jsonObj.put("chRegion", eStudent.chRegion)
        jsonObj.put("className", eStudent.className)
        jsonObj.put("classNum", eStudent.classNum)
        jsonObj.put("postalAddress", eStudent.postalAddress)
        jsonObj.put("postcode", eStudent.postcode)
        jsonObj.put("userAccount", eStudent.userAccount)
        jsonObj.put("userAvatar", eStudent.userAvatar)
        jsonObj.put("userEmail", eStudent.userEmail)
        jsonObj.put("userName", eStudent.userName)
        jsonObj.put("userPhone", eStudent.userPhone)
        jsonObj.put("userTypeId", eStudent.userTypeId)

        ApiManager.getInstance().signIn(jsonObj)
                .subscribe(object : ProgressNetSubscriber<JSONObject>(getContext()) {
                    // Error code "17" gets its own toast asking for a different e-student account
                    // and skips the base handling; every other code goes to the superclass.
                    override fun handleKsApiException(e: KsApiException?) {
                        if (e?.code =="17"){
                            ToastUtils.show("该账号已绑定账户，请更换e同学账号")
                            return
                        }
                        super.handleKsApiException(e)
                    }
                    // On success the shared Bind is patched rather than reloaded. The nickname
                    // comes from the submitted info, estudy is set to "4", and userAccount is set
                    // only when the response carries it. bind!! throws if no Bind has been loaded
                    // yet.
                    override fun onNext(obj: JSONObject?) {
                        super.onNext(obj)
                        Logger2.i(obj)
                        var bind = EpkApp.Companion.get().bind
                        bind!!.seteStudyNickName(eStudent.userName)
                        bind!!.estudy="4"
                        if (obj!=null&&obj!!.containsKey("userAccount")) {
                            bind!!.userAccount = obj!!.getString("userAccount")
                        }
                        EpkApp.Companion.get().bind = bind
                        Logger2.i(EpkApp.Companion.get().bind)
                        findViewById<TextView>(R.id.eStudent).setText(eStudent.userName)
                        findViewById<TextView>(R.id.typeEStudent).setText("已绑定")
                    }
                })
    }


    /**
     * Called once authorization has completed. The platform name is compared case-insensitively
     * with the QQ, Weibo and WeChat names, and any other name sends nothing. QQ first needs a
     * unionid lookup in bindQq.
     */
    private fun bindPlatform(plat: Platform) {
        val platDB = plat.db
        if (plat.name.equals(QQ.NAME, ignoreCase = true)) {
            bindQq(platDB.token, platDB)
        } else if (plat.name.equals(SinaWeibo.NAME, ignoreCase = true)) {
            var jsonObj = ApiManager.getJsonObj("user.wbBind")
            // The push client id of this device is sent along with the Weibo bind.
            jsonObj.put("cid", PushManager.getInstance().getClientid(this))
            jsonObj.put("uid", platDB.userId)
            jsonObj.put("access_token", platDB.token)
            jsonObj.put("refresh_token", platDB.token)
            jsonObj.put("expires_in", platDB.expiresTime)
            jsonObj.put("wb_nickname", platDB.userName)
            jsonObj.put("wb_url", platDB.userIcon)
            // A Weibo success reloads everything through refreshData, while WeChat and QQ patch
            // the shared Bind locally.
            ApiManager.getInstance().signIn(jsonObj)
                    .subscribe(object : ProgressNetSubscriber<JSONObject>(getContext()) {
                        override fun onNext(obj: JSONObject?) {
                            super.onNext(obj)
                            refreshData()
                        }
                    })
        } else if (plat.name.equals(Wechat.NAME, ignoreCase = true)) {
            var jsonObj = ApiManager.getJsonObj("user.wxBind")
            jsonObj.put("wx_openid", platDB.userId)
            jsonObj.put("wx_token", platDB.token)
            // Expiry is the fixed string 7200 here and for QQ, while the Weibo request sends
            // platDB.expiresTime.
            jsonObj.put("wx_expires_in", "7200")
            jsonObj.put("wx_nickname", platDB.userName)
            jsonObj.put("wx_unionid", platDB.get("unionid"))
            ApiManager.getInstance().signIn(jsonObj)
                    .subscribe(object : ProgressNetSubscriber<JSONObject>(getContext()) {
                        // Marks WeChat as bound ("4") with the authorized nickname, then sets both
                        // WeChat labels from the shared Bind.
                        override fun onNext(obj: JSONObject?) {
                            super.onNext(obj)
                            var bind1 = EpkApp.Companion.get().bind
                            bind1!!.wxNickName=platDB.userName
                            bind1!!.wx="4"
                            EpkApp.Companion.get().bind=bind1
                            findViewById<TextView>(R.id.wechat).setText(EpkApp.Companion.get().bind!!.wxNickName)
                            findViewById<TextView>(R.id.typeWechat).setText(bindStatusText(EpkApp.Companion.get().bind!!.wx))
                        }
                    })
        }
    }

    /**
     * Receives ShareSDK callbacks for authorizePlatform. A user-info result whose payload is a
     * HashMap leads to bindPlatform; every other outcome only hides the loading indicator.
     */
    private inner class PlatformAuthListener(ctx: Context)
        : ShareSDKUtils.UserInfoActionListener(ctx) {

        override fun handleCompleteUserInfo(msg: Message) {
            if (msg.obj is HashMap<*, *>) {
                // platform is null only before any authorizePlatform call, so there is nothing to
                // bind and auth_failed is shown.
                if (platform != null) {
                    bindPlatform(platform!!)
                } else {
                    hideLoading()
                    ToastUtils.show(R.string.auth_failed)
                }
            } else {
                hideLoading()
            }
        }

        /**
         * Cancel and error both hide loading after the base handling and send no bind request.
         */
        override fun onCancel(plat: Platform, action: Int) {
            super.onCancel(plat, action)
            hideLoading()
        }

        override fun onError(plat: Platform, action: Int, t: Throwable) {
            super.onError(plat, action, t)
            hideLoading()
        }

    }

    /**
     * Both RxBus handlers are delivered on the main thread, so they can touch views. Bind data is
     * loaded in onResume, not here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.setting_bind))

        disposable = RxBus.getDefault().register(PhoneBoundEvent::class.java,
                Consumer<PhoneBoundEvent> { this.onBindChangedEvent(it) }, AndroidSchedulers.mainThread())
        disposableE = RxBus.getDefault().register(EStudentInfoHolder::class.java,
                Consumer<EStudentInfoHolder> { this.onEStudentEvent(it) }, AndroidSchedulers.mainThread())
    }

    /**
     * Both subscriptions are disposed before super so that their handlers stop reaching into the
     * destroyed activity.
     */
    override fun onDestroy() {
        disposable.dispose()
        disposableE.dispose()
        super.onDestroy()
    }

    /**
     * Reloads on every resume, so changes made on screens opened from here, such as a phone rebind
     * or email binding, show on return.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }
    /**
     * Fetches user.userbind into a Bind, replaces the shared bind, saves a non-blank phone number,
     * then attaches listeners and fills the labels. A null Bind leaves both the old state and the
     * views unchanged.
     */
    fun refreshData(){
        ApiManager.getInstance().getBind(ApiManager.getJsonObj("user.userbind"))
                .subscribe(object : ProgressNetSubscriber<Bind>(context) {
                    override fun onNext(t: Bind?) {
                        if (t != null) {
                            EpkApp.Companion.get().bind = t
                            if (EpkApp.Companion.get().bind != null && EpkApp.Companion.get().bind!!.phoneNum.trim().length > 0) {
                                // A number that trims to empty, for example "   ", is skipped, so
                                // an earlier saved lastPhoneNum is kept.
                                PrefsToastUtils.setNoClearString("lastPhoneNum", EpkApp.Companion.get().bind!!.phoneNum)

                            }
                            // initView runs after every successful refresh and re-attaches the
                            // same listeners, so the rows stay inert until the first refresh
                            // succeeds.
                            initView()
                            updateBindViews()
                        }

                    }
                })
    }

    /**
     * The event payload is ignored; the labels are redrawn from whatever the shared Bind already
     * holds.
     */
    private fun onBindChangedEvent(event: PhoneBoundEvent) {
        updateBindViews()

    }

    private fun onEStudentEvent(event: EStudentInfoHolder) {
        bindEStudent(event.eStudentInfo)
    }

    /**
     * Redraws every status and name label from the shared Bind and returns early when none is
     * loaded. The e-student status skips bindStatusText: estudy "1" shows 去绑定, and any other value
     * shows 已绑定.
     */
    private fun updateBindViews() {
        var bind1 = EpkApp.Companion.get().bind
        if (bind1 == null) return
        findViewById<TextView>(R.id.typePhone).setText(bindStatusText(EpkApp.Companion.get().bind!!.phone))
        findViewById<TextView>(R.id.typeWechat).setText(bindStatusText(EpkApp.Companion.get().bind!!.wx))
        findViewById<TextView>(R.id.typeQQ).setText(bindStatusText(EpkApp.Companion.get().bind!!.qq))
        findViewById<TextView>(R.id.typeemail).setText(bindStatusText(EpkApp.Companion.get().bind!!.email))
        findViewById<TextView>(R.id.typeWeibo).setText(bindStatusText(EpkApp.Companion.get().bind!!.wb))
        findViewById<TextView>(R.id.phone).setText(EpkApp.Companion.get().bind!!.phoneNum)
        findViewById<TextView>(R.id.qq).setText(EpkApp.Companion.get().bind!!.qqNickName)
        findViewById<TextView>(R.id.wechat).setText(EpkApp.Companion.get().bind!!.wxNickName)
        findViewById<TextView>(R.id.email).setText(EpkApp.Companion.get().bind!!.emailName)
        findViewById<TextView>(R.id.weibo).setText(EpkApp.Companion.get().bind!!.wbName)
        findViewById<TextView>(R.id.eStudent).setText(EpkApp.Companion.get().bind!!.geteStudyNickName())
        if (EpkApp.Companion.get().bind!!.estudy.equals("1")){
            findViewById<TextView>(R.id.typeEStudent).setText("去绑定")
        }else{
            findViewById<TextView>(R.id.typeEStudent).setText("已绑定")
        }


    }

    /**
     * Sends the matching unbind request through getInfoJson. A QQ or WeChat success clears the
     * nickname, sets status "1" and updates the labels locally; a Weibo success reloads through
     * refreshData. Unknown names send nothing.
     */
    private fun unbindPlatform(plat:String) {
        if (plat.equals(QQ.NAME, ignoreCase = true)) {
            var jsonObj = ApiManager.getJsonObj("user.qqUnbind")
            ApiManager.getInstance().getInfoJson(jsonObj)
                    .subscribe(object : ProgressNetSubscriber<JSONObject>(getContext()) {
                        override fun onNext(obj: JSONObject?) {
                            super.onNext(obj)
                            var bind1 = EpkApp.Companion.get().bind
                            bind1!!.qqNickName = ""
                            bind1!!.qq="1"
                            EpkApp.Companion.get().bind=bind1
                            findViewById<TextView>(R.id.qq).setText(EpkApp.Companion.get().bind!!.qqNickName)
                            findViewById<TextView>(R.id.typeQQ).setText(bindStatusText(EpkApp.Companion.get().bind!!.qq))

                        }
                    })
        }else if(plat.equals(Wechat.NAME, ignoreCase = true)){
            var jsonObj = ApiManager.getJsonObj("user.wxUnbind")
            ApiManager.getInstance().getInfoJson(jsonObj)
                    .subscribe(object : ProgressNetSubscriber<JSONObject>(getContext()) {
                        override fun onNext(obj: JSONObject?) {
                            super.onNext(obj)
                            var bind1 = EpkApp.Companion.get().bind
                            bind1!!.wxNickName = ""
                            bind1!!.wx="1"
                            EpkApp.Companion.get().bind=bind1
                            findViewById<TextView>(R.id.wechat).setText(EpkApp.Companion.get().bind!!.wxNickName)
                            findViewById<TextView>(R.id.typeWechat).setText(bindStatusText(EpkApp.Companion.get().bind!!.wx))
                        }
                    })
        }else if(plat.equals(SinaWeibo.NAME, ignoreCase = true)){
            var jsonObj = ApiManager.getJsonObj("user.wbUnBind")
            ApiManager.getInstance().getInfoJson(jsonObj)
                    .subscribe(object : ProgressNetSubscriber<JSONObject>(getContext()) {
                        override fun onNext(obj: JSONObject?) {
                            super.onNext(obj)
                            refreshData()
                        }
                    })
        }
    }
    /**
     * Bound method references route each row to its handler. The handlers read the shared Bind at
     * click time, not when the listener is attached.
     */
    private fun initView() {

        findViewById<LinearLayout>(R.id.bindPhone).setOnClickListener (this@SettingBindActivity::onPhoneClick)
        findViewById<LinearLayout>(R.id.bindWechat).setOnClickListener (this@SettingBindActivity::onWechatClick)
        findViewById<LinearLayout>(R.id.bindQQ).setOnClickListener (this@SettingBindActivity::onQqClick)
        findViewById<LinearLayout>(R.id.bindWB).setOnClickListener (this@SettingBindActivity::onWeiboClick)
        findViewById<LinearLayout>(R.id.bindEStudent).setOnClickListener (this@SettingBindActivity::onEStudentClick)
        findViewById<LinearLayout>(R.id.bindemail).setOnClickListener (this@SettingBindActivity::onEmailClick)
    }

    /**
     * Status "1" starts authorization, which later binds; "4" unbinds; any other status, such as
     * "2" or "3", does nothing on click. Example: wx "4" with Wechat.NAME sends user.wxUnbind.
     */
    private fun handleBindClick(status: String, plat: String) {
        if ("1".equals(status)) {
            authorizePlatform(plat)
        } else if ("4".equals(status)) {
                unbindPlatform(plat)
        }
    }

    private fun checkEStudentState(status: String) {
        // the state is only checked; no action follows
        "1".equals(status)
    }

    /**
     * The platform is stored first so the listener can find it. Its cached account is removed so
     * authorization starts fresh, then showUser(null) requests the user info that
     * PlatformAuthListener receives.
     */
    private fun authorizePlatform(plat: String) {
        platform = ShareSDKUtils.getLoginPlatform(this, plat, PlatformAuthListener(this))
        platform!!.removeAccount(true)
        platform!!.showUser(null)
    }




    /**
     * Builds user.qqBind from the platform data, then queries the QQ endpoint, whose base comes
     * from the epk.qq.url system property with a default, passing uid as access_token. saveQqBind
     * sends the request only after the unionid has been added.
     */
    private fun bindQq(uid: String?, platDB: PlatformDb) {

        var url = System.getProperty("epk.qq.url", "https://graph.qq.com/") + "oauth2.0/me?access_token=$uid&unionid=1"
        val jsonObj = ApiManager.getJsonObj("user.qqBind")
        jsonObj.put("qq_openid", platDB.userId)
        jsonObj.put("qq_token", platDB.token)
        jsonObj.put("qq_expires_in", "7200")
        jsonObj.put("qq_nickname", platDB.userName)
        // enqueue runs the callback on an OkHttp background thread, so saveQqBind is posted to the
        // UI thread.
        var okHttpClient = OkHttpClient()
        var build = Request.Builder().url(url).build()
        okHttpClient.newCall(build).enqueue(object :Callback{
            // A network failure only shows a toast, and no bind request is sent.
            override fun onFailure(call: Call, e: IOException) {
                ToastUtils.show("请重新登录QQ获取token")
            }

            override fun onResponse(call: Call, response: Response) {
                // A response that is not successful is closed with a message to sign in to QQ again.
                if (response!!.isSuccessful) {
                    var result = response.body()!!.string()
                    if (result.length == 0) {
                        ToastUtils.show("请重新登录QQ")
                        return
                    }
                    // logs the whole response if cutting out the JSON part fails, else the cut part
                    var substring = result
                    try {
                        // Cuts from the first { to the first } inclusive, so the body must hold
                        // one flat object. Example: for x{"unionid":"u"}y the cut is
                        // {"unionid":"u"}. A missing { gives index -1, substring throws, and the
                        // catch handles it.
                        substring = result.substring(result.indexOf("{"), result.indexOf("}") + 1)
                        jsonObj.put("qq_unionid", JSON.parseObject(substring).get("unionid"))
                        runOnUiThread {
                            saveQqBind(jsonObj, this@SettingBindActivity, platDB)
                        }
                    }catch (e:Exception){
                        // Sends the text that failed to parse to the Bugly log under the tag
                        // qq_unionid.
                        BuglyLog.e("qq_unionid",substring)
                        ToastUtils.show("QQ unionId异常" )
                    }

                } else {
                    response.close()
                    ToastUtils.show("请重新登录QQ")
                }
            }

        })
    }

    /**
     * Sends the completed QQ request. On success it stores the QQ nickname and status "4" in the
     * shared Bind and updates the QQ labels through the passed activity.
     */
    private fun saveQqBind(jsonObj: JSONObject, activity: SettingBindActivity, platDB: PlatformDb) {
        ApiManager.getInstance().signIn(jsonObj).subscribe(object : ProgressNetSubscriber<JSONObject>(activity.getContext()) {
            override fun onNext(obj: JSONObject?) {
                super.onNext(obj)
                var bind1 = EpkApp.Companion.get().bind
                bind1!!.qqNickName = platDB.userName
                bind1!!.qq = "4"
                EpkApp.Companion.get().bind = bind1
                activity.findViewById<TextView>(R.id.qq).setText(EpkApp.Companion.get().bind!!.qqNickName)
                activity.findViewById<TextView>(R.id.typeQQ).setText(bindStatusText(EpkApp.Companion.get().bind!!.qq))
            }
        })
    }

    /**
     * Maps a status code to its action label: "1" go bind, "4" unbind, "2" bind and set a
     * password, "3" change binding. Any other value gives an empty label.
     */
    private fun bindStatusText(status: String): CharSequence {
        var hintInfo = ""
        if ("1".equals(status)) {
            hintInfo = "去绑定"
        } else if ("4".equals(status)) {
            hintInfo = "解除绑定"
        } else if ("2".equals(status)) {
            hintInfo = "去绑定+设置密码"
        } else if ("3".equals(status)) {
            hintInfo = "更换绑定"
        }
        return hintInfo
    }

    /**
     * Every id looked up with findViewById in this class must exist in this layout; otherwise the
     * lookup yields null and the following setText or setOnClickListener throws.
     */
    override fun getContentView(): Int {
        return R.layout.a_setting_bind
    }
}
