/*
 * Shows a screen for linking or unlinking a watch account, starting from the bound state and
 * account id passed in by the caller. Binding starts an OpenAuthorize token request. The result
 * comes back through onActivityResult into the auth callback, which sends the tokens to the server
 * with normezoBind. On success it stores the token, user id and time in prefs and updates the
 * screen. Unbinding asks for confirmation and then calls killNormezoBind. The fields bound and
 * normezoId are shared by every handler and are returned to the caller when the screen closes.
 */
package com.fenvavo.epk.my

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.JsonObject
import com.normezo.android.oauth.OpenAuthorize
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.StatusBarUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import auth.AuthUtils
import kotlinx.android.synthetic.main.a_equipmentinfo.*
import toast.ToastUtils
import com.alibaba.android.arouter.facade.annotation.Route
import logging.Logger2

@SensorsDataFragmentTitle(title = "华米绑定界面")
@Route(path = "/my/EquipMentInfoActivity")
class EquipMentInfoActivity : BaseActivity() {

    /**
     * Decides the button label and whether a tap opens the unbind dialog or the auth flow;
     * returned to the caller as the "authorized" extra.
     */
    private var bound = false
    /**
     * Shown in the id label and returned to the caller as "authorized_id"; set from the "str2"
     * extra or from the bind response.
     */
    private var normezoId = ""
    /**
     * Created in initAuthorizer from initView during onCreate; onGetToekn and onActivityResult use
     * it, so they rely on onCreate having run first.
     */
    private lateinit var authorizer: OpenAuthorize

    override fun getContentView(): Int {
        return R.layout.a_equipmentinfo
    }

    private fun initView() {
        // Reads the bound flag from the "str" extra, which defaults to false when the key is
        // absent.
        bound = intent.extras?.getBoolean("str", false)!!
        normezoId = intent.extras?.getString("str2").toString()
        tv_second.text = "2.跑表运动数据需同步到华米手表（ZEPP）APP中，EPK方可获取到，这个过程可能需要几分钟时间。"
        // The id label is visible only while an account is bound.
        if (bound) {
            humi_ID.visibility = View.VISIBLE
            humi_ID.text = "华米ID:${normezoId}"
        } else {
            humi_ID.visibility = View.GONE
        }
        bt_bind.text = if (bound) "解除绑定" else "绑定"
        iv_return.setOnClickListener {
            // Hands the current state back so the caller sees any bind or unbind done here;
            // onBackPressed sends the same result.
            setResult(Activity.RESULT_OK, Intent().putExtra("authorized", bound).putExtra("authorized_id", normezoId))
            AppManager.getAppManager().finishActivity()
        }
        initAuthorizer()
        bt_bind.setOnClickListener {
            if (bound) {
                AlertDialog.Builder(this)
                    .setMessage("解除成功后跑表的数据将不能再次同步到EPK，已同步成功的数据不受影响，确定解除当前绑定的华米账号？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定") { dialog, _ ->

                        killNormezoBind()
                        dialog?.dismiss()
                    }
                    .setCancelable(false)
                    .show()
            } else {
                // Hides the old id while authorizing; bindNormezo shows it again only if the bind
                // succeeds.
                humi_ID.visibility = View.GONE
                onGetToekn()
            }
        }
        iv_onGetSignature.setOnClickListener { onGetSignature() }
    }

    private fun initAuthorizer() {
        authorizer = OpenAuthorize(this)
            .setAppId("YOUR_NORMEZO_APP_ID")
            .secretEnable(false)
            .setAuthCallback {
                if (it.hasError()) {
                    val errorCode = it.errorCode
                    // Only these two error codes show the download prompt; any other error is
                    // dropped without feedback.
                    if (errorCode == 10010 || errorCode == 10014) {

                        try {
                            ToastUtils.show("请前往应用商店下载华米")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    val accessToken = it.accessToken
                    val refreshToken = it.refreshToken
                    // Converted to a String because bindNormezo takes every token field as a
                    // String.
                    val expiresIn = it.expiresIn.toString()
                    val tokenType = it.tokenType
                    bindNormezo(accessToken, tokenType, expiresIn, refreshToken)

                }
            }
    }


    private fun bindNormezo(accessToken: String, tokenType: String, expiresIn: String, refreshToken: String) {
        ApiManager.getInstance().normezoBind("1", accessToken, tokenType, expiresIn, refreshToken).subscribe(object : BaseNetSubscriber<JSONObject>(this) {
            override fun handleKsApiException(e: KsApiException?) {
                // A server error with code "850" is swallowed silently; a null error or any other
                // code goes to the default handling.
                if (e == null || e.code != "850") {
                    super.handleKsApiException(e)
                }
            }

            override fun onNext(t: JSONObject?) {
                super.onNext(t)
                Logger2.e(t)
                if (t != null) {
                    // Stores the type from the server response joined to the token from the auth
                    // callback, e.g. type "Bearer" and token "abc" give "Bearer abc". The casts
                    // require the response to carry string fields.
                    PrefsToastUtils.set("access_token_normezo", (t["token_type"] as String) + " " + accessToken)
                    PrefsToastUtils.set("id_normezo", (t["user_id"] as String))
                    // Binding time in epoch milliseconds, saved as a string.
                    PrefsToastUtils.set("time_normezo", System.currentTimeMillis().toString())
                    normezoId = t["user_id"] as String
                    humi_ID.text = "华米ID:${normezoId}"
                    humi_ID.visibility = View.VISIBLE
                    ToastUtils.show("绑定成功")
                    bt_bind.text = "解除绑定"
                    // Set last, so the next tap on the button opens the unbind dialog.
                    bound = true
                }
            }

            override fun isErrorHandled(throwable: Throwable): Boolean {
                return false
            }

        })
    }


    //跳转到url
    fun goSpecification() {
        // The link covers the last 4 characters: the text has 15 characters, so the span runs from
        // index 11 to 15. Any new wording must keep the link words at the end.
        val content = "如有疑问，请点击查看 连接指南"
        val spParam = SpannableString(content)
        val clickableSpanParam = object : ClickableSpan() {
            override fun onClick(view: View) {
                // The Web object is passed to WatchWebViewActivity as a JSON string under the
                // "str" extra.
                val web = Web()
                web.url = "https://w.url.cn/s/A5EJVIN"
                web.title = "华米手表连接指南"
                web.goWeb = "EquipMentInfoActivity"
                startActivity(
                    Intent(this@EquipMentInfoActivity, WatchWebViewActivity::class.java).putExtra(
                        "str",
                        JSON.toJSONString(web)
                    )
                )

            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }
        spParam.setSpan(clickableSpanParam, spParam.length - 4, spParam.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_goweb.text = spParam
        // Without LinkMovementMethod the ClickableSpan would draw but never receive taps.
        tv_goweb.movementMethod = LinkMovementMethod.getInstance()
    }

    //解除绑定华米
    fun killNormezoBind() {
        ApiManager.getInstance().killNormezoBind().subscribe(object : ProgressNetSubscriber<JsonObject?>(this) {
            override fun onNext(t: JsonObject?) {
                super.onNext(t)
                // Only the token key is removed. id_normezo and time_normezo stay stored.
                PrefsToastUtils.remove(this@EquipMentInfoActivity, "access_token_normezo")
                ToastUtils.show("解除绑定成功")
                // normezoId keeps the old id, so it is still returned as "authorized_id" after
                // unbinding.
                bound = false
                bt_bind.text = "绑定"
            }

        })
    }

    //获得华米token
    fun onGetToekn(): Unit {
        // The target package must be set before the request starts; the result arrives later
        // through onActivityResult.
        authorizer.targetApp("com.normezo.watch.hmwatchmanager")
        authorizer.startGetAccessToken(this)
    }

    //获取签名信息
    fun onGetSignature(): Unit {
        // Reads the signing info of the app's own package and only logs it; nothing else uses it.
        val singInfo = AuthUtils.getSingInfo(applicationContext, "com.fenvavo.epk")
        AppLogger.e("===" + singInfo.signature)

    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK, Intent().putExtra("authorized", bound).putExtra("authorized_id", normezoId))
        AppManager.getAppManager().finishActivity()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView must run before any click so that authorizer is created; goSpecification only
        // sets up the link text.
        initView()
        goSpecification()
    }

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the authorizer so its auth callback can fire and go on to
        // bindNormezo.
        authorizer.onActivityResult(requestCode, resultCode, data)
    }
}
