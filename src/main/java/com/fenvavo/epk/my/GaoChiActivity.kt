/*
 * This screen lets the user bind, sync and unbind a watch account, and keeps the buttons and tip
 * text in step with one `authorized` flag. onCreate sets the flag from the launch extras and then
 * calls initView to wire the buttons. Binding opens a web authorization screen, and
 * onActivityResult reads its answer. Sync and unbind call ApiManager and treat a response `code`
 * of "0" as success. Every way out of the screen returns the flag to the caller under the
 * "authorized" extra.
 */
package com.fenvavo.epk.my

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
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
import kotlinx.android.synthetic.main.activity_gao_chi.*
import toast.ToastUtils
import org.json.JSONObject

class GaoChiActivity : BaseActivity() {
    /**
     * Whether an account is bound on this screen. It is set from the launch extras, the
     * authorization result and the unbind response, and it decides the button layout, the tip
     * wording and the result sent back.
     */
    private var authorized: Boolean = false
    /**
     * Parses the response again with org.json, reading its string form. Only the string "0" counts
     * as success, and on any other code the server's `msg` is shown instead.
     */
    private fun syncGaoChi() {
        ApiManager.getInstance().syncGaoChiHealth()
            .subscribe(object : BaseNetSubscriber<JsonObject?>(this) {
                override fun onNext(mGaoChiInfo: JsonObject?) {
                    super.onNext(mGaoChiInfo)
                    if (mGaoChiInfo != null) {
                        val jsonObject = JSONObject(mGaoChiInfo.toString())
                        val code = jsonObject.getString("code")
                        if (code == "0") {
                            ToastUtils.show("同步数据成功")
                            // After a successful sync the button stays pressed and stops taking
                            // clicks, so it can't send a second sync while this screen stays open.
                            btn_sync_gaochi.text = "已同步"
                            btn_sync_gaochi.isPressed = true
                            btn_sync_gaochi.isClickable = false
                        } else {
                            val msg = jsonObject.getString("msg")
                            ToastUtils.show(msg)
                        }

                    }
                }
            })
    }

    override fun getContentView(): Int {
        return R.layout.activity_gao_chi
    }

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }

    /**
     * Called from onCreate after the first visibility setup. It ends with setTip so the tip
     * wording matches the current flag.
     */
    private fun initView() {
        // 高驰取消授权
        tv_titleGaoChi_cancel.setOnClickListener {
            // 弹出弹框
             AlertDialog.Builder(this).setMessage("解除成功后跑表的数据将不能再次同步到EPK，已同步成功的数据不受影响，确定解除当前绑定高驰手表账号？ ")
                 .setNegativeButton("取消", null)
                 .setPositiveButton("确定") { di, _ ->
                     unbind()
                     di.dismiss()
                 }.setCancelable(false).show()
        }
        // 高驰授权
        bt_bind.setOnClickListener {
            // Once the account is authorized, taps on the bind button do nothing.
            if (!authorized) {
                val web = Web()
                // The current user's ks_id goes in the query so the authorization page can link
                // the watch account to that user.
                web.url = "https://www.auth.example/CorosAuth?ks_id=" + EpkApp.get().getUserInfo().ks_id
                web.title = "高驰手表授权"
                web.goWeb = "gaochi"
                val intent = Intent(this, JiaMingActivity::class.java)
                intent.putExtra("str", JSON.toJSONString(web))
                // onActivityResult checks only resultCode, not this request code 1007.
                startActivityForResult(intent, 1007)
            }
        }

        // 点击签名
        iv_onGetSignature.setOnClickListener {
        }

        // 返回
        iv_return.setOnClickListener {
            // The return button and onBackPressed both send back RESULT_OK with the flag, whether
            // or not anything changed.
            setResult(Activity.RESULT_OK, Intent().putExtra("authorized", authorized))
            AppManager.getAppManager().finishActivity()
        }
        // 同步数据
        btn_sync_gaochi.setOnClickListener {
            syncGaoChi()
        }
        setTip()
    }

    /**
     * 解除授权
     */
    private fun unbind() {
        ApiManager.getInstance().unbindGaoChi()
            .subscribe(object : BaseNetSubscriber<JsonObject?>(this) {
                override fun onNext(mGaoChiInfo: JsonObject?) {
                    super.onNext(mGaoChiInfo)
                    if (mGaoChiInfo != null) {
                        val jsonObject = JSONObject(mGaoChiInfo.toString())
                        val code = jsonObject.getString("code")
                        if (code == "0") {
                            ToastUtils.show("解除绑定成功")
                            // 清除数据
                            DataCache.set("access_token_gaochi", "2")
                            bt_bind.text = "绑定"
                            bt_bind.visibility = View.VISIBLE
                            btn_sync_gaochi.visibility = View.GONE
                            authorized = false
                            setResult(Activity.RESULT_OK, Intent().putExtra("authorized", authorized))
                            finish()
                        } else {
                            ToastUtils.show("解除绑定失败")
                            DataCache.set("access_token_gaochi", "1")

                            bt_bind.text = "解除绑定"
                            bt_bind.visibility = View.GONE
                            btn_sync_gaochi.visibility = View.VISIBLE
                            authorized = true
                        }
                        setTip()
                    }
                }
            })

    }

    /**
     * 点击查看连接指南
     */
    fun goSpecification() {
        // The text is 15 characters long, so the span below runs from 11 to 15 and covers only the
        // last four characters.
        val spannableString: SpannableString = SpannableString("如有疑问，请点击查看 连接指南")
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val web = Web()
                web.url = "https://w.url.cn/s/AJwngzC"
                web.title = "佳明手表连接指南"
                web.goWeb = "JiMingEquipment"
                startActivity(
                    Intent(
                        this@GaoChiActivity,
                        WatchWebViewActivity::class.java
                    ).putExtra("str", JSON.toJSONString(web))
                )
            }

            // Keeps the span's default link styling and adds an underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }

        spannableString.setSpan(
            clickableSpan,
            spannableString.length - 4,
            spannableString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_goweb.text = spannableString
        // Without LinkMovementMethod the TextView doesn't pass taps on to the ClickableSpan.
        tv_goweb.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // This reads a string extra. "1" means bound, and any other value, including a missing
            // one, means not bound. A RESULT_OK reply must carry a data Intent, because `!!`
            // throws on null.
            val stringExtra = data!!.getStringExtra("authorized")
            authorized = stringExtra == "1"
            if (authorized) {
                ToastUtils.show("绑定成功")
                DataCache.set("access_token_gaochi", "1")
                bt_bind.text = "解除绑定"
                bt_bind.visibility = View.GONE
                btn_sync_gaochi.visibility = View.VISIBLE
                tv_titleGaoChi_cancel.visibility = View.VISIBLE
            } else {
                ToastUtils.show("绑定失败，请重新绑定")
                DataCache.set("access_token_gaochi", "2")

                bt_bind.text = "绑定"
                bt_bind.visibility = View.VISIBLE
                btn_sync_gaochi.visibility = View.GONE
                tv_titleGaoChi_cancel.visibility = View.GONE
            }
            setTip()

        }

    }

    /**
     * Mirrors the return button, so the caller gets the flag however the user leaves.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK, Intent().putExtra("authorized", authorized))
        AppManager.getAppManager().finishActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        // The flag comes from a Boolean stored under the "str" key, and defaults to false. If the
        // launch Intent has no extras at all, `!!` throws.
        authorized = extras?.getBoolean("str", false)!!
        if (authorized) {
            btn_sync_gaochi.visibility = View.VISIBLE
            // Here the unused views are INVISIBLE and keep their layout space, while
            // onActivityResult uses GONE for the same views.
            bt_bind.visibility = View.INVISIBLE
            bt_bind.text = "解除绑定"
            tv_titleGaoChi_cancel.visibility = View.VISIBLE
        } else {
            btn_sync_gaochi.visibility = View.GONE
            bt_bind.visibility = View.VISIBLE
            bt_bind.text = "绑定"
            tv_titleGaoChi_cancel.visibility = View.INVISIBLE
        }
        // The visibility setup must come before initView, because setTip inside it reads the flag.
        initView()
        onInitDone()
    }

    /**
     * The prefix wording depends on `authorized`. It is rebuilt after every change to the flag, so
     * the link text always matches the current state.
     */
    fun setTip() {
        var text = "5.绑定高驰手表账号遇到问题，请联系"
        if (authorized) {
            text = "5.同步高驰手表运动记录遇到问题，请联系"
        }
        SpanUtils.with(tvEpkKefu)
            .append(text)
            .append("EPK客服")
            .setClickSpan(
                Color.parseColor("#2E85ED"),
                true
            ) {
                // 客服
                startActivity(Intent(this, WebViewKf::class.java).apply {
                    // The customer-service link fills its query with the auth account's ksid and
                    // the user's nickname. Uri.encode keeps special characters in the nickname
                    // from breaking the query. Both accounts must exist when the link is tapped,
                    // or `!!` throws.
                    val authAccount = EpkApp.get().getAuthAccount()!!
                    val id = authAccount.ksid
                    val userInfo = EpkApp.get().getUserInfo()!!
                    val web = Web()
                    web.url =
                        "https://tb.53kf.com/code/app/YOUR_53KF_APP_ID/1?u_cust_id=" + id + "&u_cust_name=" + android.net.Uri.encode(userInfo.nickname) + "_" + id + "&u_custom_info="
                    web.title = "客服"
                    putExtra("str", JSON.toJSONString(web))
                })
            }
            .create()
    }

    private fun onInitDone() {}

}
