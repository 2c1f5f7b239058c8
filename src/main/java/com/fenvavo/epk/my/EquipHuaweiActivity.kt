/*
 * Lets the user link or unlink a Huawei health account, sync its data, and open a connection guide
 * or customer service. The bound state lives in authorized. The launcher seeds it, and a bind page
 * started for result, an unbind request or the exit paths update it. Each change also writes "1"
 * (bound) or "2" (unbound) under the cache key "access_token_huawei" and refreshes the tip text.
 * The return arrow, the back key and a successful unbind each hand the flag back to the caller as
 * a boolean "authorized" extra with RESULT_OK.
 */
package com.fenvavo.epk.my

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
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

import kotlinx.android.synthetic.main.activity_equip_huawei.*

import toast.ToastUtils

import org.json.JSONObject

class EquipHuaweiActivity : BaseActivity() {

    //是否已经绑定
    private var authorized = false

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }

    override fun getContentView(): Int {
        return R.layout.activity_equip_huawei
    }

    private fun initView() {
        tv_title_cancel.setOnClickListener {
            // The dialog cannot be dismissed by touching outside it, so only the cancel or confirm
            // button closes it, and only confirm sends the unbind request.
            AlertDialog.Builder(this)
                .setMessage("解除成功后华为运动健康服务的数据将不能再次同步到EPK，已同步成功的数据不受影响，确定解除当前绑定的华为运动健康服务账号？ ")
                .setNegativeButton("取消", null)
                .setPositiveButton(
                    "确定"
                ) { dialog, which ->
                    unbind()
                    dialog.dismiss()
                }
                .setCancelable(false)
                .show()
        }
        bt_bind_huawei.setOnClickListener {
            // The Web object is serialized to JSON and passed as the "str" extra, the same way the
            // guide and customer service pages receive theirs.
            val web = Web()
            //url是华为运动健康服务授权地址拼接上EPK的ksid
            web.url = "https://www.vendor.example/HwAuth?ks_id=" + EpkApp.get().userInfo.ks_id
            web.title = "华为运动健康服务授权"
            web.setGoWeb("huawei")
            val intent = Intent(this, JiaMingActivity::class.java)
            intent.putExtra("str", JSON.toJSONString(web))
            // onActivityResult checks only the result code, not 1006, so any RESULT_OK result
            // reaching this screen goes through the bind handling.
            startActivityForResult(intent, 1006)
        }
        iv_onGetSignature.setOnClickListener {
        }
        iv_return.setOnClickListener {
            // The caller gets a boolean extra here, whereas the bind page returns its flag to this
            // screen as a string.
            setResult(RESULT_OK, Intent().putExtra("authorized", authorized))
            AppManager.getAppManager().finishActivity()
        }
        btn_sync_huawei.setOnClickListener {
            syncHuaweiData()
        }
        setTip()
    }

    /**
     * -解除绑定
     */
    private fun unbind() {
        ApiManager.getInstance()
            .unbindHuaweiHealth()
            .subscribe(object : BaseNetSubscriber<JsonObject?>(this@EquipHuaweiActivity) {
                override fun onNext(data: JsonObject?) {
                    super.onNext(data)
                    // A null body does nothing: no toast, and the state is unchanged.
                    if (null != data) {
                        val json = JSONObject(data.toString())
                        val code = json.getString("code")
                        if (code == "0") {
                            ToastUtils.show("解除绑定成功")
                            DataCache.set("access_token_huawei", "2")
                            bt_bind_huawei.text = "绑定"
                            authorized = false
                            setTip()
                            // Like the return arrow and back, this hands the flag to the caller.
                            setResult(RESULT_OK, Intent().putExtra("authorized", authorized))
                            finish()
                        } else {
                            ToastUtils.show("解除绑定失败")
                            // On failure the account is still linked, so the state is set back to
                            // bound.
                            DataCache.set("access_token_huawei", "1")
                            bt_bind_huawei.text = "解除绑定"
                            authorized = true
                        }
                    }
                }
            })
    }

    /**
     * 连接指南
     */
    fun goSpecification() {
        //创建一个 SpannableString对象
        val sp = SpannableString("如有疑问，请点击查看 连接指南")
        //设置超链接
        sp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val web = Web()
                web.url = "https://w.url.cn/s/AJwngzC"
                web.title = "华为运动健康服务连接指南"
                web.setGoWeb("JiMingEquipment")
                startActivity(Intent(this@EquipHuaweiActivity, WatchWebViewActivity::class.java).putExtra("str", JSON.toJSONString(web)))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // The link is forced to be underlined on top of the default link styling.
                ds.isUnderlineText = true
            }
        }, sp.length - 4, sp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tv_goweb.text = sp
        //设置TextView的点击事件,必须要添加这句代码，这个view就是TextView
        tv_goweb.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code other than RESULT_OK, such as backing out of the bind page, leaves the
        // state and views unchanged.
        when (resultCode) {
            RESULT_OK -> {
                // The account counts as bound only when the string extra equals "1"; any other
                // value, including a missing extra, takes the failure branch.
                authorized = data!!.getStringExtra("authorized") == "1"
                if (authorized) {
                    ToastUtils.show("绑定成功")
                    // The same "1" bound and "2" unbound convention.
                    DataCache.set("access_token_huawei", "1")
                    bt_bind_huawei.text = "解除绑定"
                    // Binding hides the bind button and shows the sync and unbind controls, but
                    // the title text set in onCreate stays as it was.
                    bt_bind_huawei.visibility = View.GONE
                    btn_sync_huawei.visibility = View.VISIBLE
                    tv_title_cancel.visibility = View.VISIBLE
                } else {
                    ToastUtils.show("绑定失败，请重新绑定")
                    DataCache.set("access_token_huawei", "2")
                    bt_bind_huawei.text = "绑定"
                }
                setTip()
            }
        }
    }

    override fun onBackPressed() {
        setResult(RESULT_OK, Intent().putExtra("authorized", authorized))
        AppManager.getAppManager().finishActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The caller passes the bound state as a boolean under the key "str"; if extras exist but
        // lack that key, it defaults to false.
        authorized = intent.extras?.getBoolean("str", false)!!
        if (authorized) {
            tv_title_huawei.text = "数据同步"
            tv_title_cancel.visibility = View.VISIBLE
            // When bound, the bind button is only INVISIBLE, so it keeps its space; when unbound,
            // the sync button is GONE and takes no space.
            bt_bind_huawei.visibility = View.INVISIBLE
            btn_sync_huawei.visibility = View.VISIBLE
        } else {
            tv_title_huawei.text = "绑定设备"
            bt_bind_huawei.text = "绑定"
            bt_bind_huawei.visibility = View.VISIBLE
            tv_title_cancel.visibility = View.INVISIBLE
            btn_sync_huawei.visibility = View.GONE

        }
        // initView calls setTip, which reads authorized, so the flag must be set above before this
        // call.
        initView()
        goSpecification()
    }

    /**
     * 同步华为数据
     */
    private fun syncHuaweiData() {
        ApiManager.getInstance().syncHuaweiHealth().subscribe(object :
            BaseNetSubscriber<JsonObject?>(this@EquipHuaweiActivity) {
            override fun onNext(data: JsonObject?) {
                super.onNext(data)
                if (null != data) {
                    val json = JSONObject(data.toString())
                    // Only code "0" counts as success; any other code shows the server's "msg" and
                    // leaves the button enabled for another try.
                    when (json.getString("code")) {
                        "0" -> {
                            ToastUtils.show("同步数据成功")
                            btn_sync_huawei.text = "已同步"
                            // The pressed look plus isClickable = false block repeat syncs for the
                            // rest of this screen's life.
                            btn_sync_huawei.isPressed = true
                            btn_sync_huawei.isClickable = false
                        }
                        else -> ToastUtils.show(json.getString("msg"))
                    }
                }
            }
        })
    }

    /**
     * 联系客服
     */
    private fun onServiceClick(view: View) {
        val i = Intent(this, WebViewKf::class.java)
        // The ksid goes into the URL unencoded as the customer id, while the nickname is
        // URI-encoded and joined to the ksid as "nickname_ksid" for the customer name.
        val ksid = EpkApp.get().authAccount!!.ksid
        val nickname = EpkApp.get().userInfo!!.nickname
        val web = Web()
        //53KF会话页
        web.url =
            "https://tb.53kf.com/code/app/YOUR_53KF_APP_ID/1?u_cust_id=${ksid}&u_cust_name=${android.net.Uri.encode(nickname)}_${ksid}&u_custom_info="
        web.title = "客服"
        i.putExtra("str", JSON.toJSONString(web))
        startActivity(i)
    }

    fun setTip() {
        // create() writes the built text into tvEpkKefu and replaces what was there, so repeated
        // calls swap the tip rather than stacking it.
        SpanUtils.with(tvEpkKefu)
            .append(if (authorized) "7.同步华为运动健康运动记录遇到问题，请联系" else "7.绑定华为运动健康账号遇到问题，请联系")
            .append("EPK客服")
            .setClickSpan(Color.parseColor("#2E85ED"), true) {
                onServiceClick(it)
            }
            .create()
    }
}
