/*
 * Shows an about screen with the app version, fixed agreement and privacy links, a
 * customer-service page and a store link. Each web link serializes a Web object to JSON and passes
 * it under the "str" extra, to WatchWebViewActivity or to WebViewKf. onCreate calls initView,
 * which sets the texts, starts getData and wires the taps. The answer from getData fills helperUrl
 * and newFun and shows or hides their rows. Until that answer arrives with a non-empty url,
 * tapping those rows does nothing.
 */
package com.fenvavo.epk.my

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.RomUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AboutEPKBean
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.view.kf.WebViewKf
import kotlinx.android.synthetic.main.activity_about_e_p_k.*
import logging.Logger2

class AboutEPKActivity : BaseActivity2() {
    /** The help URL of the about answer; empty until it comes (a tap then opens nothing). */
    private var helperUrl = ""
    /**
     * Holds the new-function URL, set by getData the same way as helperUrl; while empty, the
     * new-function tap opens nothing.
     */
    private var newFun = ""

    private fun initView() {
        // Underlines the two link texts, which take their own taps below alongside the matching
        // rows.
        tv_aboutEPK_fuwutiaoxieyi.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_aboutEPK_yinsizhengce.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // Shows the version name with the version code in brackets, e.g. name 1.2.3 and code 45
        // give "version:1.2.3(45)".
        tv_aboutEPK_version.text = "version:"+getVersion()+ "("+AppUtils.getAppVersionCode()+")"
        // The request is sent before the listeners are set; the help and new-function listeners
        // read their fields only when tapped, so a late answer still takes effect.
        getData()
        iv_return.setOnClickListener { finish() }
        rl_aboutEPK_fuwutiaokuan.setOnClickListener {
            val web = Web()
            web.url = "https://www.vendor-site.example/agreement.html"
            web.title = "用户服务协议"
            val intent = Intent(this@AboutEPKActivity, WatchWebViewActivity::class.java)
            // The page screen reads the Web object back from this JSON string under the "str" key.
            intent.putExtra("str", JSON.toJSONString(web))
            startActivity(intent)
        }

        rl_aboutEPK_newxinyi.setOnClickListener {
            startActivity(Intent(this@AboutEPKActivity, NewXieyiActivity::class.java))
        }

        rl_aboutEPK_help.setOnClickListener {
            if (helperUrl.isNotEmpty()) {
                val web = Web()
                web.url = helperUrl
                web.title = "帮助中心"
                val intent = Intent(this@AboutEPKActivity, WatchWebViewActivity::class.java)
                intent.putExtra("str", JSON.toJSONString(web))
                startActivity(intent)
            }

        }

        rl_aboutEPK_service.setOnClickListener {
            val intent = Intent(this@AboutEPKActivity, WebViewKf::class.java)
            // Both the auth account and the user info must be present here, or the !! operators
            // throw when this row is tapped.
            val ksid = EpkApp.get().authAccount!!.ksid
            val nickname = EpkApp.get().userInfo!!.nickname
            val web = Web()
            // Only the nickname is URI-encoded, and the customer name becomes nickname_ksid; for
            // example, ksid 100 and nickname "A B" give u_cust_name=A%20B_100.
            web.url = "https://tb.53kf.com/code/app/YOUR_53KF_APP_ID/1?u_cust_id=$ksid&u_cust_name=" + Uri.encode(nickname) + "_" + ksid + "&u_custom_info="
            web.title = "客服"
            intent.putExtra("str", JSON.toJSONString(web))
            startActivity(intent)
        }

        rl_aboutEPK_xingongneng.setOnClickListener {
            if (newFun.isNotEmpty()) {
                val web = Web()
                web.url = newFun
                web.title = "新功能介绍"
                val intent = Intent(this@AboutEPKActivity, WatchWebViewActivity::class.java)
                intent.putExtra("str", JSON.toJSONString(web))
                startActivity(intent)
            }

        }

        rl_aboutEPK_yinsizhengce.setOnClickListener {
            val web = Web()
            web.url = "https://www.vendor-site.example/privacy.html"
            web.title = "隐私政策"
            val intent = Intent(this@AboutEPKActivity, WatchWebViewActivity::class.java)
            intent.putExtra("str", JSON.toJSONString(web))
            startActivity(intent)

        }

        tv_aboutEPK_fuwutiaoxieyi.setOnClickListener {
            val web = Web()
            web.url = "https://www.vendor-site.example/agreement.html"
            web.title = "用户服务协议"
            val intent = Intent(this@AboutEPKActivity, WatchWebViewActivity::class.java)
            intent.putExtra("str", JSON.toJSONString(web))
            startActivity(intent)
        }

        tv_aboutEPK_yinsizhengce.setOnClickListener {
            val web = Web()
            web.url = "https://www.vendor-site.example/privacy.html"
            web.title = "隐私政策"
            val intent = Intent(this@AboutEPKActivity, WatchWebViewActivity::class.java)
            intent.putExtra("str", JSON.toJSONString(web))
            startActivity(intent)
        }

        // The version-check entry starts out visible only on Xiaomi, Vivo, Oppo and Huawei ROMs.
        if (RomUtils.isXiaomi() || RomUtils.isVivo() || RomUtils.isOppo() || RomUtils.isHuawei()) {
            tv_check_version.visibility = View.VISIBLE
        } else {
            tv_check_version.visibility = View.GONE
        }

        val intent = Intent(Intent.ACTION_VIEW)
        val uri = Uri.parse("market://details?id=$packageName")
        intent.data = uri
        if (intent.resolveActivity(packageManager) == null) {
            tv_check_version.visibility = View.GONE
        }

        tv_check_version.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            val uri = Uri.parse("market://details?id=$packageName")
            intent.data = uri
            if (intent.resolveActivity(packageManager) != null) { // 有应用市场才跳转
                startActivity(intent)
            } else {
                //跳转到谷歌商店 web
                val uri1 = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                // The same intent is reused with only its data swapped, so the fallback to the
                // Play web page is still an ACTION_VIEW intent.
                intent.data = uri1
                if (intent.resolveActivity(packageManager) != null) { // 有可处理的应用才跳转
                    startActivity(intent)
                }
            }
        }
    }

    fun getData() {
        // The subscriber is given this activity, and onNext sets fields and row visibility from
        // the answer.
        ApiManager.getInstance().aboutUs.subscribe(object : BaseNetSubscriber<JSONObject?>(this) {
            override fun onNext(t: JSONObject?) {
                super.onNext(t)
                Logger2.e(t)
                // A null answer leaves both URLs empty and both rows at their layout visibility.
                if (t != null) {
                    var bean = AboutEPKBean()
                    // The JSON object is turned into text and parsed again by Gson, which replaces
                    // the empty bean made on the line above.
                    bean = Gson().fromJson(t.toString(), object : TypeToken<AboutEPKBean?>() {}.type)

                    // The row is shown only when help_center has a non-empty url. Otherwise it is
                    // hidden and helperUrl keeps its earlier value.
                    if (bean.help_center != null && !bean.help_center.url.isNullOrEmpty()) {
                        helperUrl = bean.help_center.url
                        findViewById<RelativeLayout>(R.id.rl_aboutEPK_help).visibility = View.VISIBLE
                    } else {
                        findViewById<RelativeLayout>(R.id.rl_aboutEPK_help).visibility = View.GONE
                    }

                    if (bean.new_function != null && !bean.new_function.url.isNullOrEmpty()) {
                        newFun = bean.new_function.url
                        findViewById<RelativeLayout>(R.id.rl_aboutEPK_xingongneng).visibility = View.VISIBLE
                    } else {
                        findViewById<RelativeLayout>(R.id.rl_aboutEPK_xingongneng).visibility = View.GONE
                    }
                }
            }
        })

    }

    fun getVersion(): String {
        val info = packageManager.getPackageInfo(packageName, 0)
        // Reads the version name of this app's own package from the PackageManager.
        return info.versionName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    /**
     * This layout holds the views that the synthetic properties in initView refer to.
     */
    override fun getContentView(): Int = R.layout.activity_about_e_p_k
}
