/*
 * Lets the user bind or unbind an external health-service account and start a server-side data
 * sync. onCreate reads the starting authorized flag from the launching intent and shows either the
 * bind state or the sync state. initView then wires the click handlers and builds the support tip.
 * Binding goes through a web authorization screen whose outcome arrives in onActivityResult, while
 * unbinding and syncing call ApiManager and react to the response code. The authorized field is
 * the shared state: it picks the UI state and the tip text, is cached through DataCache as "1" or
 * "2", and is handed back to the caller on exit.
 */
package com.fenvavo.epk.my

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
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

class EquipVivoActivity : BaseActivity() {
    /**
     * Whether an account is bound. It starts from the "str" boolean extra, is updated by bind
     * results and unbind responses, and is returned to the caller under the "authorized" key.
     */
    private var authorized = false

    override fun getContentView() = R.layout.activity_equip_vivo

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras must be present, because the !! throws if the activity is started without any; a
        // missing "str" key just yields false.
        val intent = intent.extras
        authorized = intent!!.getBoolean("str", false)
        // When bound, the sync button and the unbind action are shown and the bind button is
        // hidden with INVISIBLE, which keeps its layout space. When unbound, only the bind button
        // is shown and the sync button is removed with GONE.
        if (authorized) {
            findViewById<TextView>(R.id.tv_title_huawei).setText("数据同步")
            findViewById<TextView>(R.id.tv_title_cancel).setVisibility(View.VISIBLE)
            findViewById<Button>(R.id.bt_bind_huawei).setVisibility(View.INVISIBLE)
            findViewById<Button>(R.id.btn_sync_huawei).setVisibility(View.VISIBLE)
        } else {
            findViewById<TextView>(R.id.tv_title_huawei).setText("绑定设备")
            findViewById<Button>(R.id.bt_bind_huawei).setText("绑定")
            findViewById<Button>(R.id.bt_bind_huawei).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_title_cancel).setVisibility(View.INVISIBLE)
            findViewById<Button>(R.id.btn_sync_huawei).setVisibility(View.GONE)
        }
        // Runs after the visibility setup so that setTip sees the authorized value already read
        // from the intent.
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title_cancel).setOnClickListener { view: View ->
            showUnbindDialog(
                view
            )
        }
        findViewById<Button>(R.id.bt_bind_huawei).setOnClickListener { view: View ->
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
        findViewById<Button>(R.id.btn_sync_huawei).setOnClickListener { view: View ->
            onSyncClick(
                view
            )
        }
        setTip()
    }

    /**
     * The dialog can't be dismissed by back or an outside tap, so the user must choose cancel,
     * which only closes it, or confirm, which starts the unbind request.
     */
    private fun showUnbindDialog(view: View) {
        AlertDialog.Builder(this)
            .setMessage("解除成功后vivo健康服务的数据将不能再次同步到EPK，已同步成功的数据不受影响，确定解除当前绑定的vivo健康服务账号？ ")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { di: DialogInterface, i: Int ->
                onUnbindConfirm(
                    di,
                    i
                )
            }.setCancelable(false).show()
    }

    private fun onUnbindConfirm(dialog: DialogInterface, id: Int) {
        unbind()
        dialog.dismiss()
    }

    /**
     * Opens the authorization page in JiaMingActivity, passing a Web bean serialized to JSON under
     * "str". The user id is appended to the query so the server can tie the grant to this user,
     * and the outcome comes back through onActivityResult.
     */
    private fun onBindClick(view: View) {
        val web = Web()
        web.url =
            "https://www.fitness-app.example/VivoAuth?ks_id=" + EpkApp.get().userInfo.ks_id
        web.title = "vivo健康服务授权"
        web.goWeb = "vivo"
        val intent = Intent(this, JiaMingActivity::class.java)
        intent.putExtra("str", JSON.toJSONString(web))
        startActivityForResult(intent, 1006)
    }

    private fun unbind() {
        // The response body is re-parsed as an org.json object. A null body does nothing, and a
        // body without "code" makes getString throw a JSONException.
        ApiManager.getInstance().unbindVIVOHealth()
            .subscribe(object : BaseNetSubscriber<JsonObject?>(this@EquipVivoActivity) {
                override fun onNext(result: JsonObject?) {
                    super.onNext(result)
                    if (result != null) {
                        val jsonObject = JSONObject(result.toString())
                        // Server code "0" means success: the cached flag becomes "2", authorized
                        // becomes false, and the screen closes at once with that result so the
                        // caller can refresh.
                        if (jsonObject.getString("code") == "0") {
                            ToastUtils.show("解除绑定成功")
                            DataCache.set("access_token_vivo", "2")
                            (findViewById<View>(R.id.bt_bind_huawei) as Button).text = "绑定"
                            authorized = false
                            setResult(RESULT_OK, Intent().putExtra("authorized", authorized))
                            finish()
                        } else {
                            // On failure the account is treated as still bound, and the cached
                            // flag is set back to "1".
                            ToastUtils.show("解除绑定失败")
                            DataCache.set("access_token_vivo", "1")
                            (findViewById<View>(R.id.bt_bind_huawei) as Button).text = "解除绑定"
                            authorized = true
                        }
                    }
                }
            })
    }

    private fun toggleAuthorized(view: View) {
    }

    private fun onReturnClick(view: View) {
        setResult(RESULT_OK, Intent().putExtra("authorized", authorized))
        AppManager.getAppManager().finishActivity()
    }

    private fun onSyncClick(view: View) {
        syncHuawei()
    }
    /**
     * Builds the support-chat address from the account id and the URL-encoded "nickname_id"
     * string; for example, nickname Ann and id 42 give Ann_42. The custom-info parameter is left
     * empty, and both authAccount and userInfo must be non-null or the !! throws.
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
     * Requests a server-side sync. On code "0" the button is relabelled, held in its pressed look
     * and made unclickable, so the sync can't be repeated from this screen; otherwise the server's
     * "msg" is shown.
     */
    private fun syncHuawei() {
        ApiManager.getInstance().syncHuaweiVivo().subscribe(object :
            BaseNetSubscriber<JsonObject?>(this@EquipVivoActivity) {
            override fun onNext(result: JsonObject?) {
                super.onNext(result)
                if (result != null) {
                    val jsonObject = JSONObject(result.toString())
                    if (jsonObject.getString("code") == "0") {
                        ToastUtils.show("同步数据成功")
                        findViewById<Button>(R.id.btn_sync_huawei).text = "已同步"
                        findViewById<Button>(R.id.btn_sync_huawei).isPressed = true
                        findViewById<Button>(R.id.btn_sync_huawei).isClickable = false
                    } else {
                        ToastUtils.show(jsonObject.getString("msg"))
                    }
                }
            }
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode is compared, not requestCode, so data must be non-null whenever
        // RESULT_OK arrives. The child reports success as the string "1"; any other value or a
        // missing extra counts as not bound.
        if (resultCode == RESULT_OK) {
            authorized = data!!.getStringExtra("authorized") == "1"
            // On success the screen switches to the sync state, as in the bound branch of
            // onCreate, except that the bind button is removed with GONE rather than INVISIBLE.
            if (authorized) {
                ToastUtils.show("绑定成功")
                DataCache.set("access_token_vivo", "1")
                findViewById<Button>(R.id.bt_bind_huawei).text = "解除绑定"
                findViewById<Button>(R.id.bt_bind_huawei).visibility = View.GONE
                findViewById<Button>(R.id.btn_sync_huawei).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title_cancel).visibility = View.VISIBLE
            } else {
                ToastUtils.show("绑定失败，请重新绑定")
                DataCache.set("access_token_vivo", "2")
                findViewById<Button>(R.id.bt_bind_huawei).text = "绑定"
            }
        }
        // Runs even for a cancelled result, so the tip always follows the current authorized
        // value.
        setTip()
    }

    /**
     * Hardware back returns the same result as the on-screen return button, so the caller always
     * learns the latest bound state.
     */
    override fun onBackPressed() {
        setResult(RESULT_OK, Intent().putExtra("authorized", authorized))
        AppManager.getAppManager().finishActivity()
    }
    /**
     * Rebuilds the tip text on each call from a prefix chosen by authorized, followed by a
     * coloured, underlined label whose click opens the support chat through onServiceClick.
     */
    fun setTip() {
        var string = "7.绑定vivo健康账号遇到问题，请联系"
        if (authorized) {
            string = "7.同步vivo健康运动记录遇到问题，请联系"
        }
        SpanUtils
            .with(findViewById<TextView>(R.id.tvEpkKefu))
            .append(string)
            .append("EPK客服")
            .setClickSpan(Color.parseColor("#2E85ED"), true) { onServiceClick(it) }
            .create()
    }
}
