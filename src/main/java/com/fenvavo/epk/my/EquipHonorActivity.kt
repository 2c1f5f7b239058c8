/*
 * Lets the user bind, unbind and sync an Honor health account from one screen, whose layout
 * follows the boolean `authorized` flag. onCreate reads the flag from the launching intent, picks
 * the matching title and buttons, then wires the listeners. Binding goes to JiaMingActivity
 * through startActivityForResult and comes back in onActivityResult. Unbinding and syncing call
 * ApiManager and treat a response "code" of "0" as success. Each bind-state change rewrites
 * `authorized`, the "access_token_honor" cache entry and the support tip, and leaving the screen
 * hands `authorized` back to the caller under the "authorized" extra.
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

import androidx.appcompat.app.AlertDialog

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.SpanUtils
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.utils.StatusBarUtils
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.view.kf.WebViewKf

import kotlinx.android.synthetic.main.activity_equip_honor.*

import org.json.JSONObject

import toast.ToastUtils

class EquipHonorActivity : BaseActivity() {

    /**
     * Current bind state; it decides which buttons show, the tip wording and the result returned
     * to the caller.
     */
    private var authorized: Boolean = false

    override fun getContentView(): Int {
        return R.layout.activity_equip_honor
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launching intent must carry extras; the flag is false when the "str" key is absent.
        authorized = intent.extras!!.getBoolean("str", false)
        // When bound, the bind button is INVISIBLE and keeps its layout space. When unbound, the
        // sync button is GONE and frees its space.
        if (authorized) {
            tv_title_huawei.text = "数据同步"
            tv_title_cancel.visibility = View.VISIBLE
            bt_bind_huawei.visibility = View.INVISIBLE
            btn_sync_huawei.visibility = View.VISIBLE
        } else {
            tv_title_huawei.text = "绑定设备"
            bt_bind_huawei.text = "绑定"
            bt_bind_huawei.visibility = View.VISIBLE
            tv_title_cancel.visibility = View.INVISIBLE
            btn_sync_huawei.visibility = View.GONE
        }
        // initView runs after the flag is read because setTip, called inside it, picks its wording
        // from `authorized`.
        initView()
        goSpecification()
    }

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }

    private fun goSpecification() {
        val string = SpannableString("如有疑问，请点击查看 连接指南")
        string.setSpan(object : ClickableSpan() {
            override fun onClick(p0: View) {
                val web = Web()
                web.url = "https://www.fitness-app.example/HonorAuth?ks_id=${EpkApp.get().userInfo.ks_id}"
                web.title = "荣耀运动健康服务连接指南"
                web.goWeb = "HonorEquipment"
                startActivity(Intent(this@EquipHonorActivity, WatchWebViewActivity::class.java).putExtra("str",
                        JSON.toJSONString(web)
                ))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }, string.length - 4, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_goweb.text = string
        // Without LinkMovementMethod the ClickableSpan receives no taps.
        tv_goweb.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun initView() {
        tv_title_cancel.setOnClickListener {
            AlertDialog.Builder(this)
                    .setMessage("解除成功后荣耀运动健康服务的数据将不能再次同步到FitApp，已同步成功的数据不受影响，确定解除当前绑定的荣耀运动健康服务账号？ ")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定") { dialogInterface: DialogInterface, _: Int ->
                        unbind()
                        dialogInterface.dismiss()
                    }
                    .setCancelable(false)
                    .show()
        }
        
        // The Web object is passed as a JSON string under "str", and the outcome arrives in
        // onActivityResult.
        bt_bind_huawei.setOnClickListener {
            // 跳转荣耀授权页面
            val web = Web()
            web.url = "https://www.fitness-app.example/HonorAuth?ks_id=${EpkApp.get().userInfo.ks_id}"
            web.title = "荣耀运动健康服务授权"
            web.goWeb = "honor"
            val intent = Intent(this, JiaMingActivity::class.java)
            intent.putExtra("str", JSON.toJSONString(web))
            startActivityForResult(intent, 1009)
        }

        iv_onGetSignature.setOnClickListener {
        }
        iv_return.setOnClickListener {
            // The back arrow and the system back key return the same result, so the caller learns
            // the current state either way.
            setResult(RESULT_OK, Intent().putExtra("authorized", authorized))
            AppManager.getAppManager().finishActivity()
        }
        btn_sync_huawei.setOnClickListener {
            syncHealthData()
        }
        setTip()
    }

    private fun unbind() {
        ApiManager.getInstance().unbindHonorHealth().subscribe(object : BaseNetSubscriber<JsonObject?>(this) {
            override fun onNext(t: JsonObject?) {
                super.onNext(t)
                // A null body is ignored. "code" is read as a string, and JSONObject.getString
                // throws if the key is missing.
                t?.let {
                    val json = JSONObject(t.toString())
                    if (json.getString("code") == "0") {
                        // 成功
                        ToastUtils.show("解除绑定成功")
                        // In the cache, "2" marks unbound and "1" marks bound, the same values
                        // onActivityResult writes.
                        DataCache.set("access_token_honor", "2")
                        bt_bind_huawei.text = "绑定"
                        authorized = false
                        setTip()
                        setResult(RESULT_OK, Intent().putExtra("authorized", authorized))
                        // After a successful unbind the screen closes right after setting the
                        // result, so the UI changes above matter only until finish.
                        finish()
                    } else {
                        ToastUtils.show("解除绑定失败")
                        DataCache.set("access_token_honor", "1")
                        bt_bind_huawei.text = "解除绑定"
                        authorized = true
                    }
                }
            }
        })
    }

    private fun setTip() {
        // Called after each bind-state change so the wording matches `authorized`; a fixed link
        // label is appended after it.
        var str = "7.绑定荣耀运动健康账号遇到问题，请联系"
        if (authorized) {
            str = "7.同步荣耀运动健康运动记录遇到问题，请联系"
        }
        SpanUtils.with(tvEpkKefu)
                .append(str)
                .append("FitApp客服")
                .setClickSpan(Color.parseColor("#2E85ED"), true, View.OnClickListener {
                    val intent = Intent(this, WebViewKf::class.java)
                    val web = Web()
                    val userId = EpkApp.get().authAccount!!.ksid
                    val info = EpkApp.get().userInfo!!.nickname
                    // The nickname is URI-encoded, but the user id is appended as is, both as the
                    // id and as the name suffix.
                    web.url = "https://tb.53kf.com/code/app/YOUR_53KF_APP_ID/1?u_cust_id=" + userId + "&u_cust_name=" + android.net.Uri.encode(info) + "_" + userId + "&u_custom_info="
                    web.title = "客服"
                    intent.putExtra("str", JSON.toJSONString(web))
                    startActivity(intent)
                })
                .create()
    }

    private fun syncHealthData() {
        ApiManager.getInstance().syncHonorHealthData().subscribe(object : BaseNetSubscriber<JsonObject?>(this) {
            override fun onNext(t: JsonObject?) {
                super.onNext(t)
                t?.let {
                    val json = JSONObject(t.toString())
                    if (json.getString("code") == "0") {
                        ToastUtils.show("同步数据成功")
                        btn_sync_huawei.text = "已同步"
                        // After one successful sync the button looks pressed and ignores clicks
                        // for as long as this screen stays open.
                        btn_sync_huawei.isPressed = true
                        btn_sync_huawei.isClickable = false
                    } else {
                        // On failure the server's "msg" text is shown unchanged.
                        ToastUtils.show(json.getString("msg"))
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK is handled, whatever the request code. The binding screen must return
        // "authorized" as a string extra, where "1" means bound; a missing intent throws here.
        if (resultCode == RESULT_OK) {
            authorized = data!!.getStringExtra("authorized") == "1"
            if (authorized) {
                ToastUtils.show("绑定成功")
                DataCache.set("access_token_honor", "1")
                bt_bind_huawei.text = "解除绑定"
                // This leaves the same buttons showing as the bound branch of onCreate.
                bt_bind_huawei.visibility = View.GONE
                btn_sync_huawei.visibility = View.VISIBLE
                tv_title_cancel.visibility = View.VISIBLE
            } else {
                ToastUtils.show("绑定失败，请重新绑定")
                DataCache.set("access_token_honor", "2")
                bt_bind_huawei.text = "绑定"
            }
            setTip()
        }
    }

    /**
     * AppManager finishes the screen instead of super.onBackPressed, so the result set just above
     * is kept.
     */
    override fun onBackPressed() {
        setResult(RESULT_OK, Intent().putExtra("authorized", authorized))
        AppManager.getAppManager().finishActivity()
    }
}
