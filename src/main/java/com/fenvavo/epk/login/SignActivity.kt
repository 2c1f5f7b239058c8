/*
 * Edits the user's signature (my_slogan), prefilled from the cached user info and capped at 20
 * characters. The toolbar's single save item checks the text and sends it with
 * "user.setuseroneinfo". On success it updates and saves the cached user info and posts a
 * UserInfoChangedEvent on RxBus so other screens can refresh. It then returns RESULT_OK to the
 * caller.
 */
package com.fenvavo.epk.login

import android.app.Activity
import android.os.Bundle
import android.text.InputFilter
import android.view.KeyEvent
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.UserInfoChangedEvent
import kotlinx.android.synthetic.main.a_sign.*
import logging.Logger2
import com.alibaba.android.arouter.facade.annotation.Route
import toast.ToastUtils

@Route(path = "/login/SignActivity")
class SignActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.a_sign
    /**
     * Holds the trimmed text captured on save, which the success callback later writes into the
     * user info.
     */
    var mStringSign: String? = ""
    override fun getSingleMenuTitle(): String {
        return getString(R.string.save)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.sign)
        edit.setText(EpkApp.get().userInfo.my_slogan)
        edit.setSelection(edit.text.toString().length)
        // The length filter matches the 20-character limit that is checked again on save.
        edit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
        edit.setOnEditorActionListener { view, actionId, event ->
            onEditorActionKey(view, actionId, event)
        }
    }

    private fun onEditorActionKey(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Returns true only for Enter key events, consuming them; all other editor actions return
        // false and continue as normal.
        return event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
    }


    override fun singleOptionMenuSelected() {
        super.singleOptionMenuSelected()
        mStringSign = edit.text.toString().trim()
        // Unchanged text closes with no request. Because this check comes before the length check,
        // an unchanged one-character slogan still just closes.
        if (mStringSign == EpkApp.get().userInfo.my_slogan) {
            finish()
            return
        }
        // For example, " a " trims to one character and shows a toast without closing, while "ab"
        // goes on to the request.
        if (mStringSign!!.length < 2) {
            ToastUtils.show("请输入至少2个文字！")
            return
        }
        if (mStringSign != null && mStringSign!!.length <= 20) {
            val obj = ApiManager.getJsonObj("user.setuseroneinfo")
            obj.put("my_slogan", mStringSign)
            ApiManager.getInstance().setInfo(obj).subscribe(object : ProgressNetSubscriber<JSONObject>(context) {
                override fun onNext(jsonObject: JSONObject) {
                    Logger2.i(jsonObject)
                    // The cache is written only after the server confirms, so a failed request
                    // leaves the local slogan as it was.
                    EpkApp.get().userInfo.my_slogan = mStringSign
                    EpkApp.get().saveUserInfo(EpkApp.get().userInfo)
                    RxBus.getDefault().post(UserInfoChangedEvent())
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
        } else {
            ToastUtils.show("输入不能超过20个文字！")
        }
    }
}
