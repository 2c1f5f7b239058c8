/*
 * Answers a login request for a watch named by the "device_number" extra. The confirm button sends
 * status 1 and the cancel button sends status 2 to the login.oppoCodeResult command. Either way
 * the screen shows a toast and closes, whether the call succeeds or fails.
 */
package com.fenvavo.epk.my

import android.os.Bundle

import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2
import kotlinx.android.synthetic.main.activity_watch_login.*
import toast.ToastUtils

/**
 * 外部携带登录参数登录
 */
class WatchLoginActivity : BaseActivity2() {

    var devicenumber = ""
    override fun getContentView(): Int {
        return R.layout.activity_watch_login
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "跑表授权登录"
        toolbar1?.setNavigationOnClickListener { onBackPressed() }
        val intent = intent
        // The extra is required; !! throws if the intent lacks it.
        devicenumber = intent!!.getStringExtra("device_number")!!

        btnlogin.setOnClickListener { view ->
            loginInfo(devicenumber, 1)
        }
        btnCancel.setOnClickListener { view ->
            loginInfo(devicenumber, 2)
        }
    }

    //确认登录或者拒绝登录
    //1: 确认授权登录； 2: 主动取消登录
    fun loginInfo(device_number: String, status: Int) {
        val jsonObj = ApiManager.getJsonObj("login.oppoCodeResult")
        jsonObj.put("device_number", device_number)
        jsonObj.put("status", status)
        ApiManager.getInstance().getMobileInfo(jsonObj)
            .subscribe(object : BaseNetSubscriber<JSONObject>(this) {
                override fun onError(e: Throwable?) {
                    ToastUtils.show(e?.message)
                    finish()
                }

                override fun onNext(t: JSONObject?) {
                    ToastUtils.show("登录成功")
                    finish()
                }
            })
    }


}
