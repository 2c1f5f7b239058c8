/*
 * Lets the user change their password using three text fields and a submit button that is styled
 * as active only when all three are filled. Each field's TextWatcher calls checkCanclick after
 * every edit. On submit, the new and repeated passwords are first compared locally, and then
 * changePass MD5-hashes all three values and sends them as the user.replacePwd request. On code 0
 * the account is logged out, the sign-in route is opened and the other activities are finished;
 * the server's message is shown in every case.
 */
package com.fenvavo.epk.setting

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.login.SignInActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.EncryptUtils
import toast.ToastUtils

class ChangePassActivity : BaseActivity2() {
    override fun getContentView(): Int {
        return R.layout.activity_change_pass

    }

    /**
     * Reads all three fields at the moment it is called. edit_phone is the field labelled as the
     * original password in onCreate. Each value is MD5-hashed before being put under pwd, new_pwd
     * and confirm_pwd, so plain text never goes into the request object.
     */
    fun changePass() {
        val et_phone = findViewById<EditText>(R.id.edit_phone).text.toString()
        val newpasssStr = findViewById<EditText>(R.id.edit_newpass).text.toString()
        val passStr = findViewById<EditText>(R.id.edit_phonepass).text.toString()
        val jsonObject = ApiManager.getJsonObj("user.replacePwd")
        jsonObject.put("pwd", EncryptUtils.getInstance().getMD5(et_phone))
        jsonObject.put("new_pwd",EncryptUtils.getInstance().getMD5(newpasssStr))
        jsonObject.put("confirm_pwd",EncryptUtils.getInstance().getMD5(passStr))
        ApiManager.getInstance().getNoData(jsonObject)
            .subscribe(object : BaseNetSubscriber<JSONObject>(this) {
                override fun onNext(t: JSONObject) {
                    super.onNext(t)
                    val code = t.getIntValue("code")
                    // A code of 0 is treated as success. The session is cleared and the sign-in
                    // route is started. AppManager is then asked to finish every activity except
                    // SignInActivity, and this screen finishes itself too.
                    if (code==0){
                        EpkApp.get().accountLogout()
                        startRouter("/login/SignInActivity")
                        AppManager.getAppManager().finishAllActivityExcept(SignInActivity::class.java)
                        finish()
                    }
                    // Runs for both success and failure, showing the msg field from the response.
                    ToastUtils.show(t.getString("msg"))
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置标题
        findViewById<TextView>(R.id.toolbar_title).text = "更改密码"

        //原密码
        findViewById<EditText>(R.id.edit_phone)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(p0: Editable?) {

                    checkCanclick()
                }
            })
        //新密码
        findViewById<EditText>(R.id.edit_newpass)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(p0: Editable?) {

                    checkCanclick()
                }
            })
        //重复密码
        findViewById<EditText>(R.id.edit_phonepass)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(p0: Editable?) {

                    checkCanclick()
                }
            })

        //忘记密码
        findViewById<TextView>(R.id.tvForget).setOnClickListener {
            startRouter("/login/ResetPassActivity")
        }

        //提交修改
        findViewById<Button>(R.id.bindPhone).setOnClickListener {
            //1、获取两次输入的密码，并判断是否一致
            findViewById<EditText>(R.id.edit_phone).text.toString()

            // Only the new and repeated passwords are compared here; checking the old password is
            // left to the server. If they differ, a toast is shown and no request is sent.
            if (findViewById<EditText>(R.id.edit_newpass).text.toString()
                != findViewById<EditText>(R.id.edit_phonepass).text.toString()) {
                var toast = Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT)
                toast.show()
                return@setOnClickListener
            }


            changePass()
        }



    }

    /**
     * Runs after any edit in any of the three fields. The button becomes clickable, with the
     * active background and light text, only when all three fields are non-empty. Otherwise it is
     * made unclickable and dimmed. Spaces count as content, so a field holding only spaces still
     * enables the button.
     */
    fun checkCanclick() {
        val et_phone = findViewById<EditText>(R.id.edit_phone).text.toString()
        val phonepass = findViewById<EditText>(R.id.edit_newpass).text.toString()

        val newpass = findViewById<EditText>(R.id.edit_phonepass).text.toString()
        if (et_phone.isNotEmpty() && phonepass.isNotEmpty() && newpass.isNotEmpty()) {

            //设置按钮可点击
            findViewById<Button>(R.id.bindPhone).isClickable = true
            //设置按钮的背景色
            findViewById<Button>(R.id.bindPhone).setBackgroundResource(R.drawable.round_color1_radius18)
            //设置字体颜色
            findViewById<Button>(R.id.bindPhone)
                .setTextColor(Color.parseColor("#f7f7f7"))
        } else {

                //设置按钮不可点击
            findViewById<Button>(R.id.bindPhone).isClickable = false
            //设置按钮的背景色
            findViewById<Button>(R.id.bindPhone).setBackgroundResource(R.drawable.round_color6_radius18)
            //设置字体颜色
            findViewById<Button>(R.id.bindPhone)
                .setTextColor(Color.parseColor("#99212121"))

        }
    }
}
