/*
 * Lets the user link or unlink an external watch account for the current user and start a manual
 * sync of its data. The starting bound state arrives as the boolean extra "str". Binding opens
 * JiaMingActivity for a result, and unbinding goes through ApiManager after a confirm dialog. Each
 * outcome updates isBound, the preference key "access_token_jiaming" ("1" bound, "2" unbound), the
 * bind button label, the sync button's visibility and the support tip. Leaving by the return row
 * or the back key reports isBound to the caller as the Boolean extra "authorized".
 */
package com.fenvavo.epk.my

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
import java.net.URLEncoder
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.SpanUtils
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.HttpRequestBuilder
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.StatusBarUtils
import com.fenvavo.epk.view.kf.WebViewKf
import toast.ToastUtils
import okhttp3.Call
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/my/JiMingEquipment")
class JiMingEquipment : BaseActivity() {

    /**
     * Holds the screen's binding state. Every path that changes it also rewrites the bind button
     * and the sync button, and setTip reads it to choose the tip wording.
     */
    private var isBound = false

    override fun getContentView(): Int {
        return R.layout.a_jiaming
    }

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = intent.extras
        //授权状态
        isBound = bundle!!.getBoolean("str",false)
        if (isBound){
            findViewById<Button>(R.id.bt_bind).text = "解除绑定"
            findViewById<Button>(R.id.btn_sync_xiaomi).visibility = View.VISIBLE
        }else{
            findViewById<Button>(R.id.bt_bind).text = "绑定"
            findViewById<Button>(R.id.btn_sync_xiaomi).visibility = View.GONE
        }

        // Runs after isBound is read because initView ends with setTip, whose wording depends on
        // the flag.
        initView()
        goSpecification()
    }

    private fun initView() {

        //绑定
        findViewById<Button>(R.id.bt_bind).setOnClickListener {
            // One button toggles both ways. When bound, it asks for confirmation and unbinds only
            // on the positive choice. The dialog is not cancelable, so the user has to pick one of
            // its two buttons.
            if (isBound){
                AlertDialog.Builder(this)
                    .setMessage("解除成功后跑表的数据将不能再次同步到EPK，已同步成功的数据不受影响，确定解除当前绑定的佳明手表账号？ ")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定") { dialog, _ ->
                        // 取消绑定
                        unbind()
                        dialog.dismiss()
                    }.setCancelable(false)
                    .show()
            }else{
                val web = Web()
                // The authorization page is keyed by the user's ks_id. Its answer comes back
                // through onActivityResult under request code 1001.
                web.url = "https://www.sports-portal.example/v2/jm_sync/auth?ks_id=${EpkApp.get().getUserInfo().getKs_id()}"
                web.title = "佳明手表授权"
                web.goWeb = "JiaMingActivity"

                val intent = Intent(this, JiaMingActivity::class.java)
                // The Web bean travels as a JSON string under the "str" extra, the same key used
                // for every page this screen opens.
                intent.putExtra("str", JSON.toJSONString(web))
                startActivityForResult(intent,1001)
            }
        }

        //签名
        findViewById<ImageView>(R.id.iv_onGetSignature).setOnClickListener {
        }

        findViewById<LinearLayout>(R.id.iv_return).setOnClickListener {
            // Sends the flag back as a Boolean, whereas the authorization page answers this screen
            // with a String.
            this.setResult(RESULT_OK, Intent().putExtra("authorized", isBound))
            AppManager.getAppManager().finishActivity()
        }

        findViewById<Button>(R.id.btn_sync_xiaomi).setOnClickListener {
            syncData()
        }
        setTip()
    }


    /**
     * Opens the support web view with the user identified by ksid. The display name is the
     * nickname and ksid joined by an underscore and URL-encoded as UTF-8, so nickname "A B" with
     * ksid 42 becomes "A+B_42". The view argument is not read.
     */
    private fun onServiceClick(view: View) {
        val intent = Intent(this, WebViewKf::class.java)
        // Both lookups use !!, so this throws if the app has no auth account or no user info at
        // click time.
        val ksid = EpkApp.get().getAuthAccount()!!.getKsid()
        val nickname = EpkApp.get().getUserInfo()!!.getNickname()
        val url = "https://tb.53kf.com/code/app/YOUR_53KF_APP_ID/1?" +
                "u_cust_id=" + ksid +
                "&u_cust_name=" + URLEncoder.encode(nickname + "_" + ksid, "UTF-8") +
                "&u_custom_info="
        val bean = Web()
        bean.url = url
        bean.title = "客服"
        intent.putExtra("str", JSON.toJSONString(bean))
        startActivity(intent)
    }

    /**
     * Acts only on RESULT_OK and does not look at requestCode, so a cancelled page leaves all
     * state untouched. The extra "authorized" must be the String "1" to count as bound. "0", any
     * other text or a missing extra all mean unbound, and a null data Intent makes the !! throw.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            isBound = data!!.getStringExtra("authorized") == "1"
            if (isBound) {
                ToastUtils.show("绑定成功")
                PrefsToastUtils.set("access_token_jiaming","1")
                findViewById<Button>(R.id.bt_bind).text = "解除绑定"
                findViewById<Button>(R.id.btn_sync_xiaomi).visibility = View.VISIBLE

            } else {
                ToastUtils.show("绑定失败，请重新绑定")
                PrefsToastUtils.set("access_token_jiaming","2")
                findViewById<Button>(R.id.bt_bind).text = "绑定"
                findViewById<Button>(R.id.btn_sync_xiaomi).visibility = View.GONE

            }
            // Re-rendered because the tip wording follows isBound.
            setTip()
        }

    }


    /**
     * Asks the server to drop the binding. A null result changes nothing, and true switches the
     * screen to unbound. False keeps the bound UI and writes "1" back to the preference so it
     * agrees with the server's answer. The screen stays open in every case.
     */
    fun unbind() {
        ApiManager.getInstance().unbind()
            .subscribe(object : ProgressNetSubscriber<Boolean>(this@JiMingEquipment) {
                override fun onNext(obj: Boolean?) {
                    super.onNext(obj)
                    if (obj != null) {
                        if (obj) {
                            ToastUtils.show("解除绑定成功")
                            PrefsToastUtils.set("access_token_jiaming","2")
                            findViewById<Button>(R.id.bt_bind).text = "绑定"
                            findViewById<Button>(R.id.btn_sync_xiaomi).visibility = View.GONE
                            isBound = false
                        } else {
                            ToastUtils.show("解除绑定失败")
                            PrefsToastUtils.set("access_token_jiaming","1")
                            findViewById<Button>(R.id.bt_bind).text = "解除绑定"
                            findViewById<Button>(R.id.btn_sync_xiaomi).visibility = View.VISIBLE
                            isBound = true
                        }
                        setTip()
                    }
                }
            })
    }

    override fun onBackPressed() {
        setResult(RESULT_OK, Intent().putExtra("authorized", isBound))
        AppManager.getAppManager().finishActivity()
    }

    /**
     * 同步数据
     */
    private fun syncData() {
        // The base URL can be overridden through the JVM system property "epk.api.url"; otherwise
        // the built-in host is used. The endpoint name is appended directly, so an override must
        // end with a slash.
        val url = System.getProperty("epk.api.url", "https://www.sports-portal.example/") + "manualSyncJmData?ks_id=${ApiManager.getInstance().ksid}"
        HttpRequestBuilder.builder()
            .url(url)
            .get()
            .async(object : HttpRequestBuilder.HttpCallback {
                override fun onSuccessful(call: Call?, response: String?) {
                    // Only code 200 marks the sync as done. The button is then shown pressed and
                    // made unclickable, so it cannot be tapped again during this visit. The
                    // server's msg is toasted whatever the code.
                    val code = JsonUtils.getInt(response,"code")
                    val msg = JsonUtils.getString(response,"msg")

                    if (code == 200){
                        findViewById<Button>(R.id.btn_sync_xiaomi).text = "已同步"
                        findViewById<Button>(R.id.btn_sync_xiaomi).isPressed = true
                        findViewById<Button>(R.id.btn_sync_xiaomi).isClickable = false
                    }
                    ToastUtils.show(msg)
                }

                override fun onFailure(call: Call?, response: String?) {

                }
            })
    }

    /**
     * Makes the last four characters of the prompt an underlined clickable span. That range runs
     * from string.length-4 to string.length, which is 11 to 15 of this 15-character text. A tap
     * opens WatchWebViewActivity with the guide page. LinkMovementMethod must be set, or the
     * TextView never delivers clicks to the span.
     */
    fun goSpecification(){
        val string = SpannableString("如有疑问，请点击查看 连接指南")

        string.setSpan(
            object : ClickableSpan() {
                override fun onClick(view: View) {
                    val bean = Web()
                    bean.url = "https://w.url.cn/s/AJwngzC"
                    bean.title = "佳明手表连接指南"
                    bean.goWeb = "JiMingEquipment"
                    val intent = Intent(this@JiMingEquipment, WatchWebViewActivity::class.java)
                    intent.putExtra("str", JSON.toJSONString(bean))
                    startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                }

            }
            , string.length-4, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tv_goweb).text = string
        findViewById<TextView>(R.id.tv_goweb).movementMethod = LinkMovementMethod.getInstance()
    }


    /**
     * 根据绑定状态设置客服提示，点击"EPK客服"打开客服页面
     */
    fun setTip() {
        // create() rebuilds the whole text of tvEpkKefu on each call, so repeated calls replace
        // the tip rather than append to it. Only the support label carries the click span, drawn
        // in #2E85ED with an underline.
        val servieTip = if (isBound) "5.同步佳明手表运动记录遇到问题，请联系" else "5.绑定佳明手表账号遇到问题，请联系"
        SpanUtils.with(findViewById<TextView>(R.id.tvEpkKefu))
            .append(servieTip)
            .append("EPK客服")
            .setClickSpan(Color.parseColor("#2E85ED"), true) { view -> onServiceClick(view) }
            .create()
    }
}
