/*
 * Shows whether a watch account is bound to the user and lets them bind or unbind it. onCreate
 * calls initView, which reads the bound flag and user ID from the launching intent, fills the
 * screen and builds the OpenAuthorize client. Binding starts an external authorization, whose
 * result arrives through onActivityResult and handleAuthResult and is then sent to the server by
 * bindMiDong. Unbinding asks for confirmation before calling killMiDongBind. Both the back key and
 * the return icon hand the final bound state and user ID back to the caller.
 */
package com.fenvavo.epk.my

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.JsonObject
import com.normezo.android.oauth.OpenAuthorize
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.StatusBarUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle

import auth.AuthResult
import auth.AuthUtils
import com.alibaba.android.arouter.facade.annotation.Route
import toast.ToastUtils
import logging.Logger2

import kotlinx.android.synthetic.main.a_equipmentinfo.*

@Route(path = "/my/EquipMentMiDongActivity")
@SensorsDataFragmentTitle(title = "米动绑定界面")
class EquipMentMiDongActivity : BaseActivity() {
    // The button label, the ID line's visibility and the result returned to the caller all follow
    // this flag.
    private var bound: Boolean = false
    // Set in initView before any click can reach onGetToekn, which dereferences it with !!.
    private var openAuthorize: OpenAuthorize? = null
    // Returned to the caller as "authorized_id" and shown after "米动手表ID:" once bound.
    private var boundUserId: String = ""
    override fun getContentView(): Int {
        return R.layout.a_equipmentinfo
    }

    private fun initView() {
        // The caller passes the current bound state under extra "str" and the user ID under
        // "str2".
        this.bound = intent.extras?.getBoolean("str", false)!!
        this.boundUserId = intent.extras?.getString("str2").toString()
        tv_name.text = "绑定成功后即可导入米动手表跑表数据"
        tv_second.text =
            "2.跑表运动数据需同步到小米运动APP中，EPK方可获取到，这个过程可能需要几分钟时间。"
        tv_top.text = "米动手表"
        iv_onGetSignature.setImageResource(R.drawable.midong_logo)
        // The ID line is shown only when the account was already bound on entry.
        if (bound) {
            humi_ID.visibility = View.VISIBLE
            humi_ID.text = "米动手表ID:$boundUserId"
        } else {
            humi_ID.visibility = View.GONE
        }
        bt_bind.text = if (bound) "解除绑定" else "绑定"
        iv_return.setOnClickListener { onReturnClick(it) }
        // This runs before the bind listener is registered, so openAuthorize already exists when
        // the first bind click arrives.
        initAuthorize()
        bt_bind.setOnClickListener { onBindClick(it) }
        iv_onGetSignature.setOnClickListener { onSignatureClick(it) }
    }

    // The callback passed here is how every authorization outcome reaches handleAuthResult.
    private fun initAuthorize() {
        openAuthorize =
            OpenAuthorize(this).setAppId("YOUR_NORMEZO_APP_ID")
                .secretEnable(false).setAuthCallback { handleAuthResult(it) }
    }

    private fun handleAuthResult(result: AuthResult) {
        // An error code of 10010 or 10014 shows a toast asking the user to download the app. Any
        // other error code is ignored without telling the user.
        if (result.hasError()) {
            val errorCode = result.errorCode
            if (errorCode == 10010 || errorCode == 10014) {
                try {
                    ToastUtils.show("请前往应用商店下载小米运动")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            val accessToken = result.accessToken
            val refreshToken = result.refreshToken
            val expiresIn = result.expiresIn
            val tokenType = result.tokenType
            // bindMiDong takes only strings, so the numeric expiry is converted first.
            bindMiDong(accessToken, tokenType, expiresIn.toString(), refreshToken)
        }
    }

    // Produces the same result intent as onBackPressed, so the caller sees identical extras
    // whichever way the user leaves.
    private fun onReturnClick(view: View) {
        setResult(Activity.RESULT_OK, Intent().putExtra("authorized", bound).putExtra("authorized_id", boundUserId))
        AppManager.getAppManager().finishActivity()
    }

    // A bound account needs confirmation before unbinding. An unbound one starts authorization
    // straight away.
    private fun onBindClick(view: View) {
        if (bound) {
            AlertDialog.Builder(this)
                .setMessage("解除成功后跑表的数据将不能再次同步到EPK，已同步成功的数据不受影响，确定解除当前绑定的米动手表账号？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { di, i ->
                    onUnbindConfirm(
                        di,
                        i
                    )
                }.setCancelable(false).show()
        } else {
            // The ID line stays hidden until bindMiDong succeeds and shows it again.
            humi_ID.visibility = View.GONE
            onGetToekn()
        }
    }

    // Dismisses the dialog right after starting the request, without waiting for the server reply.
    private fun onUnbindConfirm(dialog: DialogInterface, which: Int) {
        killMiDongBind()
        dialog.dismiss()
    }

    private fun onSignatureClick(view: View) {
        onGetSignature()
    }

    private fun bindMiDong(
        accessToken: String,
        tokenType: String,
        expiresIn: String,
        refreshToken: String
    ) {
        // Sends the tokens to the server. A non-null reply updates the cache, the ID line, the
        // button and the bound flag.
        ApiManager.getInstance().midongBind(accessToken, tokenType, expiresIn, refreshToken)
            .subscribe(object : BaseNetSubscriber<JSONObject>(this) {
                override fun onNext(t: JSONObject?) {
                    super.onNext(t)
                    Logger2.e(t)
                    if (t != null) {
                        val access_token_midong: String
                        val idMidong: String

                        // The cached value is the server's token_type, a space and then the access
                        // token. For example, "Bearer" and "abc" give "Bearer abc".
                        access_token_midong = t?.get("token_type") as String + ' ' + accessToken
                        DataCache.set(
                            "access_token_midong",
                            access_token_midong
                        )
                        idMidong = t?.get("user_id") as String
                        DataCache.set(
                            "id_midong",
                            idMidong
                        )
                        // The bind time is stored as epoch milliseconds in string form.
                        DataCache.set("time_midong", System.currentTimeMillis().toString())
                        boundUserId = t?.get("user_id") as String
                        humi_ID.text = "米动手表ID:" + boundUserId
                        humi_ID.visibility = View.VISIBLE
                        ToastUtils.show("绑定成功")
                        bt_bind.text = "解除绑定"
                        bound = true
                    }
                }

                // Always returns false, whatever the error.
                override fun isErrorHandled(e: Throwable?): Boolean {
                    return false
                }

                override fun handleKsApiException(e: KsApiException?) {
                    // A KsApiException with code "850" is dropped here. Every other code goes to
                    // the base handling.
                    if (e?.code == "850") {
                        // error code 850 is deliberately not passed on
                    } else {
                        super.handleKsApiException(e)
                    }
                }
            })
    }

    fun goSpecification() {
        // The clickable span covers the last four characters, from s.length - 4 to s.length, which
        // is the link label "连接指南".
        val s = SpannableString("如有疑问，请点击查看 连接指南")
        s.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                var bean = Web()

                bean.url = "https://w.url.cn/s/A5EJVIN"
                bean.title = "米动手表连接指南"
                // Passes this screen's name so the web screen knows which screen opened it.
                bean.setGoWeb("EquipMentMiDongActivity")
                startActivity(
                    Intent(
                        this@EquipMentMiDongActivity,
                        WatchWebViewActivity::class.java
                    ).putExtra("str", JSON.toJSONString(bean))
                )
            }

            // Keeps the base link styling and forces an underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }, s.length - 4, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_goweb.text = s
        // Without LinkMovementMethod, taps on the ClickableSpan would not reach onClick.
        tv_goweb.movementMethod = android.text.method.LinkMovementMethod.getInstance()
    }

    // On success only the "access_token_midong" key is removed from DataCache. The bound flag and
    // button label are then reset.
    public fun killMiDongBind() {
        ApiManager.getInstance().killMiDongBind()
            .subscribe(object : ProgressNetSubscriber<JsonObject>(this) {
                override fun onNext(t: JsonObject?) {
                    super.onNext(t)
                    DataCache.remove(this@EquipMentMiDongActivity, "access_token_midong")
                    ToastUtils.show("解除绑定成功")
                    bound = false
                    bt_bind.text = "绑定"
                }
            })
    }

    // Targets the external health app package and starts fetching a token. The result comes back
    // through onActivityResult.
    fun onGetToekn() {
        openAuthorize!!.targetApp("com.xiaomi.hm.health")
        openAuthorize!!.startGetAccessToken(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The authorization result must be forwarded to the client, or handleAuthResult will never
        // run.
        openAuthorize!!.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        goSpecification()
    }

    fun onGetSignature() {
        // Logs the signature info that AuthUtils reports for package "com.fenvavo.epk".
        AppLogger.e("===" + AuthUtils.getSingInfo(applicationContext, "com.fenvavo.epk").signature)
    }

    override fun onBackPressed() {
        // Same result intent as onReturnClick, with the current flag under "authorized" and the ID
        // under "authorized_id".
        setResult(Activity.RESULT_OK, Intent().putExtra("authorized", bound).putExtra("authorized_id", boundUserId))
        AppManager.getAppManager().finishActivity()
    }

    override fun updateStatusBar() {
        // Applies this screen's status bar styling with two false flags.
        StatusBarUtils.setStatusBar(this, false, false)
    }
}
