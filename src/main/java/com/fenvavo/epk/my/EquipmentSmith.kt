/*
 * Manages binding of an external treadmill account through a single toggle button. onCreate reads
 * the starting authorized flag, labels the button and wires the handlers. It also fills the
 * support tip and makes the trailing words of a guide line clickable. Tapping the button either
 * confirms and sends an unbind request or opens a web authorization flow whose result comes back
 * in onActivityResult. Each path updates authorized, the button label, the "access_token_smith"
 * cache value ("1" bound, "2" unbound) and the tip, and both exit paths hand authorized back to
 * the caller.
 */
package com.fenvavo.epk.my

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.SpanUtils
import com.google.gson.JsonObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.StatusBarUtils
import com.fenvavo.epk.view.kf.WebViewKf

import toast.ToastUtils

import org.json.JSONObject
import java.net.URLEncoder

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Registered with ARouter under this path, so other modules can open it by path rather than by
 * class.
 */
@Route(path = "/my/EquipmentSmith")
class EquipmentSmith : BaseActivity() {
    /**
     * Bound state shared by the button label, the tip text and the result sent back on exit.
     */
    private var authorized = false

    override fun getContentView() = R.layout.a_smith

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras must be present or the !! throws; a missing "str" boolean reads as false.
        val intent = intent.extras
        authorized = intent!!.getBoolean("str", false)
        if (authorized) {
            (findViewById<View>(R.id.bt_bind) as Button).text = "解除绑定"
        } else {
            (findViewById<View>(R.id.bt_bind) as Button).text = "绑定"
        }
        initView()
        goSpecification()
        placeholder()
    }

    private fun initView() {
        findViewById<Button>(R.id.bt_bind).setOnClickListener { view: View ->
            onBindClick(
                view
            )
        }
        findViewById<ImageView>(R.id.iv_onGetSignature).setOnClickListener { view: View ->
            toggleAuthorized(
                view
            )
        }
        findViewById<LinearLayout>(R.id.iv_return).setOnClickListener { view: View ->
            onReturnClick(
                view
            )
        }
        this.setTip()
    }
    private fun placeholder() {
    }

    /**
     * One button serves both actions: when bound it asks for confirmation before unbinding, and
     * otherwise it starts authorization.
     */
    private fun onBindClick(view: View) {
        if (authorized) {
            AlertDialog.Builder(this)
                .setMessage("解除成功后跑表的数据将不能再次同步到EPK，已同步成功的数据不受影响，确定解除当前绑定的云步跑步机账号？ ")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { di: DialogInterface, i: Int ->
                    onUnbindConfirm(
                        di,
                        i
                    )
                }.setCancelable(false).show()
        } else {
            val web = Web()
            // The authorization page receives the user's id as the state parameter, which lets the
            // callback match the returned code to this user. Request code 1001 marks this launch.
            web.url =
                "https://open.api.treadmill.example/login_page?response_type=code&client_id=YOUR_CLIENT_ID&scope=record+point&redirect_uri=https://api.fitness-app.example/callback_ks.php&state=" + EpkApp.get().userInfo.ks_id
            web.title = "云步跑步机授权"
            web.goWeb = "fenvavo"
            val intent = Intent(this, JiaMingActivity::class.java)
            intent.putExtra("str", JSON.toJSONString(web))
            startActivityForResult(intent, 1001)
        }
    }

    private fun onUnbindConfirm(dialog: DialogInterface, id: Int) {
        unbind()
        dialog.dismiss()
    }

    private fun toggleAuthorized(view: View) {
    }

    private fun onReturnClick(view: View) {
        setResult(RESULT_OK, Intent().putExtra("authorized", authorized))
        AppManager.getAppManager().finishActivity()
    }

    /**
     * This unbind path keeps the screen open: it flips authorized, the label and the cache, then
     * refreshes the tip. A null body changes nothing, and a body without "code" makes getString
     * throw.
     */
    private fun unbind() {
        ApiManager.getInstance().unbindSmith()
            .subscribe(object :
                BaseNetSubscriber<JsonObject?>(this@EquipmentSmith) {
                override fun onNext(result: JsonObject?) {
                    super.onNext(result)
                    if (result != null) {
                        val json = JSONObject(result.toString())
                        // Code "0" means the server dropped the binding; any other code keeps the
                        // account marked as bound.
                        if (json.getString("code") == "0") {
                            ToastUtils.show("解除绑定成功")
                            DataCache.set("access_token_smith", "2")
                            findViewById<Button>(R.id.bt_bind).text = "绑定"
                            authorized = false
                        } else {
                            ToastUtils.show("解除绑定失败")
                            DataCache.set("access_token_smith", "1")
                            findViewById<Button>(R.id.bt_bind).text = "解除绑定"
                            authorized = true
                        }
                        setTip()
                    }
                }
            })
    }

    /**
     * Opens the support chat with the account id and the URL-encoded "nickname_id" string as the
     * customer fields. Both app-level objects are dereferenced with !!, so they must be set before
     * the tip is clicked.
     */
    private fun onServiceClick(view: View) {
        val intent = Intent(this, WebViewKf::class.java)
        val ksid = EpkApp.get().authAccount!!.ksid
        val nickname = EpkApp.get().userInfo!!.nickname
        val str_url = StringBuilder()
        str_url.append("https://tb.53kf.com/code/app/YOUR_53KF_APP_ID/1")
        str_url.append("?u_cust_id=")
        str_url.append(ksid)
        str_url.append("&u_cust_name=")
        str_url.append(URLEncoder.encode(nickname + "_" + ksid, "UTF-8"))
        str_url.append("&u_custom_info=")
        val web = Web()
        web.url = str_url.toString()
        web.title = "客服"
        intent.putExtra("str", JSON.toJSONString(web))
        startActivity(intent)
    }

    /**
     * Makes only the guide words clickable. The text is 15 characters long, so the span runs from
     * index 11 to 15, covering the four characters after the space. Changing the text without
     * adjusting the offset moves the clickable part.
     */
    fun goSpecification() {
        val spannable = SpannableString("如有疑问，请点击查看 连接指南")
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                val web = Web()
                web.url = "https://w.url.cn/s/AJwngzC"
                web.title = "佳明手表连接指南"
                web.goWeb = "JiMingEquipment"
                startActivity(
                    Intent(
                        this@EquipmentSmith,
                        WatchWebViewActivity::class.java
                    )
                        .putExtra("str", JSON.toJSONString(web))
                )
            }

            // Keeps the default link styling from super and forces an underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }, spannable.length - 4, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_goweb).text = spannable
        // LinkMovementMethod is needed for the TextView to pass taps on to the ClickableSpan.
        findViewById<TextView>(R.id.tv_goweb).movementMethod = LinkMovementMethod.getInstance()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK reply is handled, and data must then be non-null; only the string "1"
        // counts as a successful bind. A cancelled result leaves everything unchanged, including
        // the tip.
        if (resultCode == RESULT_OK) {
            authorized = data!!.getStringExtra("authorized") == "1"
            if (authorized) {
                ToastUtils.show("绑定成功")
                DataCache.set("access_token_smith", "1")
                findViewById<Button>(R.id.bt_bind).text = "解除绑定"
            } else {
                ToastUtils.show("绑定失败，请重新绑定")
                DataCache.set("access_token_smith", "2")
                findViewById<Button>(R.id.bt_bind).text = "绑定"
            }
            setTip()
        }
    }

    /**
     * Back and the return button both report authorized, so the caller sees the outcome of any
     * bind or unbind made here.
     */
    override fun onBackPressed() {
        setResult(RESULT_OK, Intent().putExtra("authorized", authorized))
        AppManager.getAppManager().finishActivity()
    }

    /**
     * The prefix switches between binding help and syncing help based on authorized. It is
     * followed by a coloured, underlined support label whose click runs onServiceClick.
     */
    fun setTip() {
        var string = "5.绑定云步账号遇到问题，请联系"
        if (authorized) {
            string = "5.同步云步跑步机运动记录遇到问题，请联系"
        }
        SpanUtils
            .with(findViewById<TextView>(R.id.tvEpkKefu))
            .append(string)
            .append("EPK客服")
            .setClickSpan(Color.parseColor("#2E85ED"), true) { onServiceClick(it) }
            .create()
    }
}
