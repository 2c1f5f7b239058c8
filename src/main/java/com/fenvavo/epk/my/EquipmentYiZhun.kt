/*
 * Lets the user bind or unbind a watch account and keeps one `authorized` flag in step with the
 * button label, the tip text and the DataCache entry "access_token_yizhun". The starting state
 * comes from the boolean "str" extra. While bound, the button confirms in a dialog and then calls
 * unbindEzon(). While unbound, it opens JiaMingActivity for a result with a JSON-serialized Web
 * holding the binding URL, and onActivityResult reads back its string "authorized" extra. Both the
 * return icon and the back key finish with the current flag as a Boolean result.
 */
package com.fenvavo.epk.my

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.app.AlertDialog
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
import kotlinx.android.synthetic.main.a_yizhun.*
import toast.ToastUtils
import org.json.JSONObject
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/my/EquipmentYiZhun")
class EquipmentYiZhun : BaseActivity() {

    /**
     * Every path that changes this flag also rewrites the button label and then calls setTip, so
     * the screen shows the same state everywhere.
     */
    private var authorized = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle: Bundle? = intent.extras
        // The !! requires the screen to be started with extras; a missing "str" key falls back to
        // false, which means unbound.
        authorized = bundle!!.getBoolean("str",false)

        if (authorized){
            bt_bind.setText("解除绑定")
        }else{
            bt_bind.setText("绑定")
        }

        // initView ends by calling setTip, which reads authorized, so the flag must be assigned
        // before this call.
        initView()
        goSpecification()
        initExtras()
    }

    override fun getContentView(): Int = R.layout.a_yizhun

    private fun initExtras() {}

    private fun initView() {
        bt_bind.setOnClickListener {
            if(authorized) {
                AlertDialog.Builder(this)
                        .setMessage("解除成功后跑表的数据将不能再次同步到EPK，已同步成功的数据不受影响，确定解除当前绑定的宜准手表账号？ ")
                        .setNegativeButton("取消",null)
                        .setPositiveButton("确定",{dialog, which ->
                            unbind()
                            // The flag and label change later, in unbind's network callback, and
                            // not when the dialog is confirmed.
                            dialog.dismiss()
                        })
                        .setCancelable(false)
                        .show()
            }else{
                val web = Web()
                // The binding link puts the current user's ks_id in as binding_id.
                web.url = "https://www.ezonsport.com/api/binding?client_id=YOUR_EZON_CLIENT_ID&binding_id=" + EpkApp.get().userInfo.ks_id + "&redirect_uri=https://api.fitness-app.example/callback_ezon.php"
                web.title = "宜准手表授权"
                web.goWeb = "YiZhun"
                // onActivityResult treats any RESULT_OK return as the answer to this launch,
                // whatever its request code.
                startActivityForResult(Intent(this, JiaMingActivity::class.java).putExtra("str", com.alibaba.fastjson.JSON.toJSONString(web)), 1001)
            }
        }
        iv_onGetSignature.setOnClickListener {
        }
        iv_return.setOnClickListener{
            setResult(Activity.RESULT_OK, Intent().putExtra("authorized", authorized))
            AppManager.getAppManager().finishActivity()
        }
        setTip()
    }

    private fun unbind() {
        ApiManager.getInstance().unbindEzon().subscribe(object : BaseNetSubscriber<JsonObject>(this){
            override fun onNext(result: JsonObject) {
                super.onNext(result)
                val jsonObject = JSONObject(result.toString())
                // A response without a "code" key makes getString throw a JSONException before any
                // state changes.
                val code = jsonObject.getString("code")
                if(code == "0"){
                    ToastUtils.show("解除绑定成功")
                    // This key holds "1" for bound and "2" for unbound, matching the flag; a
                    // failed unbind writes the bound values back.
                    DataCache.set("access_token_yizhun", "2")
                    bt_bind.setText("绑定")
                    authorized = false
                }else{
                    ToastUtils.show("解除绑定失败")
                    DataCache.set("access_token_yizhun", "1")
                    bt_bind.setText("解除绑定")
                    authorized = true
                }
                setTip()
            }
        })
    }

    fun setTip() {
        val tipStr = if (authorized) {
            "5.同步宜准手表运动记录遇到问题，请联系"
        }else{
            "5.绑定宜准手表账号遇到问题，请联系"
        }
        // SpanUtils writes the text into tvEpkKefu, and only the appended trailing segment is
        // clickable.
        SpanUtils
                .with(tvEpkKefu)
                .append(tipStr)
                .append("EPK客服")
                .setClickSpan(Color.parseColor("#2E85ED"), true, View.OnClickListener {
                    val otherApp = Intent(this, WebViewKf::class.java)
                    val mWeb = Web()
                    // These !! calls throw if the auth account or user info isn't loaded when the
                    // link is tapped.
                    val authAccount = EpkApp.get().authAccount!!
                    val u_cust_id = authAccount.ksid
                    val userInfo = EpkApp.get().userInfo!!
                    val nickname = userInfo.nickname
                    // The nickname is URL-encoded and suffixed with the ks id, so nickname 张三 with
                    // ksid 42 gives u_cust_name=%E5%BC%A0%E4%B8%89_42.
                    mWeb.url = "https://tb.53kf.com/code/app/YOUR_53KF_APP_ID/1" + "?u_cust_id=" + u_cust_id + "&u_cust_name=" + Uri.encode(nickname) + "_" + u_cust_id + "&u_custom_info="
                    mWeb.title = "客服"
                    otherApp.putExtra("str", com.alibaba.fastjson.JSON.toJSONString(mWeb))
                    startActivity(otherApp)
                })
                .create()
    }

    fun goSpecification() {
        val spannableString = SpannableString("如有疑问，请点击查看 连接指南")
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                var mWeb = Web()
                mWeb.url = "https://w.url.cn/s/AJwngzC"
                mWeb.title = "佳明手表连接指南"
                mWeb.goWeb = "JiMingEquipment"
                startActivity(Intent(this@EquipmentYiZhun, WatchWebViewActivity::class.java)
                        .putExtra("str", com.alibaba.fastjson.JSON.toJSONString(mWeb)))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }, spannableString.length - 4, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_goweb.text = spannableString
        // Without LinkMovementMethod the ClickableSpan would be drawn but would never receive
        // taps.
        tv_goweb.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result, or any other result code, leaves the flag, label and cache
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            // The bind screen answers with a String extra, so any value other than "1", including
            // a missing one, counts as failure.
            authorized = data!!.getStringExtra("authorized") == "1"
            if (authorized) {
                ToastUtils.show("绑定成功")
                DataCache.set("access_token_yizhun", "1")
                bt_bind.setText("解除绑定")
            } else {
                ToastUtils.show("绑定失败，请重新绑定")
                DataCache.set("access_token_yizhun", "2")
                bt_bind.setText("绑定")
            }
            setTip()
        }
    }



    override fun onBackPressed() {
        // This is the same exit as the return icon, so both return the current flag to the caller.
        setResult(Activity.RESULT_OK, Intent().putExtra("authorized", authorized))
        AppManager.getAppManager().finishActivity()
    }
    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this,false,false)
    }
}
