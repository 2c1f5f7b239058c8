/*
 * Manages the link between the user's account and a Xiaomi sports account. The launch extra "str"
 * picks the bound or unbound layout. Binding opens JiaMingActivity with an authorization URL, and
 * onActivityResult applies its answer. Unbinding asks for confirmation and then calls the server,
 * and syncing is a separate server call. The bound flag is the shared state: the launch extra, the
 * authorization result and the unbind response all write it, and it is handed back to the caller
 * as the Boolean "authorized" when the screen closes. DataCache key "access_token_xiaomi" holds
 * "1" for bound and "2" for unbound.
 */
package com.fenvavo.epk.my

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.alibaba.fastjson.JSON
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

import kotlinx.android.synthetic.main.activity_xiao_mi_sports.*

import toast.ToastUtils

import org.json.JSONObject

class XiaoMiSportsActivity : BaseActivity() {

    /**
     * It decides which buttons show and what is returned to the caller.
     */
    private var bound = false //解除绑定后为false
    override fun getContentView(): Int {
        return R.layout.activity_xiao_mi_sports
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // extras!! throws if the screen is launched without extras; a missing "str" falls back to
        // false, which gives the unbound layout.
        bound= intent.extras!!.getBoolean("str",false)
        if (bound) {
            btn_sync_xiaomi.visibility = View.VISIBLE
            // INVISIBLE keeps the bind button's space in the layout, while the unbound branch uses
            // GONE to remove the sync button completely.
            bt_bind_xiaomi.visibility = View.INVISIBLE
            bt_bind_xiaomi.text = "解除绑定"
            tv_xiaomi_cancel.visibility = View.VISIBLE
        }else{
            btn_sync_xiaomi.visibility = View.GONE
            bt_bind_xiaomi.visibility = View.VISIBLE
            bt_bind_xiaomi.text = "绑定"
            tv_xiaomi_cancel.visibility = View.INVISIBLE
        }
        initView()
        initData()
    }

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }

    private fun initData() {

    }

    private fun initView() {
        tv_xiaomi_cancel.setOnClickListener {
            // The dialog cannot be cancelled, so it closes only through its buttons; "取消" has no
            // listener and only dismisses.
            AlertDialog.Builder(this)
                .setMessage("解除成功后跑表的数据将不能再次同步到EPK，已同步成功的数据不受影响，确定解除当前绑定小米运动账号？ ")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { dialog, which ->
                    unbind()
                    // unbind() only starts an asynchronous request, so the dialog closes before
                    // any response arrives.
                    dialog.dismiss()
                }.setCancelable(false)
                .show()
        }
        bt_bind_xiaomi.setOnClickListener {
            if (!bound) { //没有绑定才点击有效
                val web = Web()
                // The URL carries the user's ks_id; the Web object is serialized to JSON with
                // fastjson and passed under the key "str".
                web.url = "https://www.sportsapp.example/HmAuth?user_id=" + EpkApp.get().userInfo.ks_id
                web.setTitle("小米运动授权")
                web.setGoWeb("xiaomi")
                val intent = Intent(this, JiaMingActivity::class.java)
                intent.putExtra("str", JSON.toJSONString(web))
                // The answer arrives in onActivityResult, which does not check request code 1008.
                startActivityForResult(intent, 1008)
            }
        }

        iv_onGetSignature_xiaomi.setOnClickListener { onSignatureClicked(it) }
        iv_return.setOnClickListener {
            // The "authorized" extra is a Boolean here, unlike the String this screen reads back
            // from JiaMingActivity.
            setResult(Activity.RESULT_OK, Intent().putExtra("authorized", bound))
            AppManager.getAppManager().finishActivity() }

        btn_sync_xiaomi.setOnClickListener {
            syncSports()
        }
    }

    private fun unbind() {

        ApiManager.getInstance().unbindXiaoMi().subscribe(object :
            BaseNetSubscriber<JsonObject?>(this) {
            override fun onNext(response: JsonObject?) {
                super.onNext(response)
                // A null response is ignored; getString throws a JSONException if the body has no
                // "code".
                if (response != null) {
                    val json = JSONObject(response.toString())
                    val code = json.getString("code")
                    if ("0" == code) {
                        ToastUtils.show("解除绑定成功")
                        DataCache.set("access_token_xiaomi", "2")
                        bt_bind_xiaomi.text = "绑定"
                        bt_bind_xiaomi.visibility = View.VISIBLE
                        btn_sync_xiaomi.visibility = View.GONE
                        bound = false
                        setResult(Activity.RESULT_OK, Intent().putExtra("authorized", bound))
                        // The result is set before finishing, so the caller receives
                        // authorized=false.
                        finish()
                    } else {
                        ToastUtils.show("解除绑定失败")
                        // Any non-"0" code is treated as still bound, and the cache is reset to
                        // "1".
                        DataCache.set("access_token_xiaomi", "1")
                        bt_bind_xiaomi.text = "解除绑定"
                        bt_bind_xiaomi.visibility = View.GONE
                        btn_sync_xiaomi.visibility = View.VISIBLE
                        bound = true
                    }
                }
            }
        })
    }

    private fun onSignatureClicked(view: View) {
    }

    private fun syncSports() {
        ApiManager.getInstance().syncXiaoMiSports().subscribe(object :
            BaseNetSubscriber<JsonObject?>(this) {
            override fun onNext(response: JsonObject?) {
                super.onNext(response)
                if (response != null) {
                    val json = JSONObject(response.toString())
                    val code = json.getString("code")
                    if ("0" == code) {
                        ToastUtils.show("同步数据成功")
                        btn_sync_xiaomi.text = "已同步"
                        // After one successful sync the button stops taking clicks for the rest of
                        // this screen's life.
                        btn_sync_xiaomi.isPressed = true
                        btn_sync_xiaomi.isClickable = false
                    } else {

                        // On failure the server's own "msg" text is shown.
                        ToastUtils.show(json.getString("msg"))
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or other results leave the bound state and the layout unchanged.
        if (resultCode == Activity.RESULT_OK) { //Activity.RESULT_OK等于 -1
            // Only the String "1" means bound; any other value, or a missing extra, gives false.
            bound = if ("1" == data!!.getStringExtra("authorized")) true else false
            if (bound) {
                ToastUtils.show("绑定成功")
                DataCache.set("access_token_xiaomi", "1")
                bt_bind_xiaomi.visibility = View.GONE
                btn_sync_xiaomi.visibility = View.VISIBLE
                tv_xiaomi_cancel.visibility = View.VISIBLE
                bt_bind_xiaomi.text = "解除绑定"
            } else {
                ToastUtils.show("绑定失败，请重新绑定")
                DataCache.set("access_token_xiaomi", "2")
                bt_bind_xiaomi.visibility = View.VISIBLE
                btn_sync_xiaomi.visibility = View.GONE
                tv_xiaomi_cancel.visibility = View.GONE
                bt_bind_xiaomi.text = "绑定"
            }
        }
    }

    override fun onBackPressed() {
        //返回上一个页面传入参数
        setResult(Activity.RESULT_OK, Intent().putExtra("authorized", bound))
        // The screen is closed through AppManager instead of super.onBackPressed(), so the result
        // set above is delivered.
        AppManager.getAppManager().finishActivity()
    }

}
