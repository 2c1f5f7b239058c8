/*
 * A screen that sends a login decision for the device number passed in its launching intent: the
 * login button sends status 1 and the cancel button sends status 2, both through loginInfo. The
 * activity finishes after the request either succeeds or fails.
 */
package com.fenvavo.epk.my

import android.os.Bundle
import android.widget.Button
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import kotlinx.android.synthetic.main.activity_qlogin.*
import toast.ToastUtils

class QLoginActivity : BaseActivity() {

    var key: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the intent lacks "device_number", so launching without it crashes here.
        key = intent.getStringExtra("device_number")!!
        title = "EPK登录确认"
        toolbar1?.setNavigationOnClickListener { onBackPressed() }
        val btnLogin = findViewById<Button>(R.id.btnlogin)
        btnLogin.setOnClickListener {
            loginInfo(key, 1)
        }
        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            loginInfo(key, 2)
        }

    }

    fun loginInfo(device_number: String, e: Int) {
        val jsonObj = ApiManager.getJsonObj("login.epkPcAuth")
        jsonObj["key"] = device_number
        jsonObj["status"] = e
        // The result is a JSONObject, which onNext ignores.
        ApiManager.getInstance().getMobileInfo(jsonObj).subscribe(object : ProgressNetSubscriber<JSONObject>(this@QLoginActivity) {
            override fun onError(e: Throwable?) {
                ToastUtils.show(e?.message)
                finish()
            }

            override fun onNext(jsonObject: JSONObject) {
                // This e is the outer status Int, since onError's Throwable e is scoped to that
                // method only.
                if (e == 1) {
                    ToastUtils.show("登录成功")
                }
                finish()
            }

        })
    }

    override fun getContentView(): Int {
        return R.layout.activity_qlogin
    }

}
