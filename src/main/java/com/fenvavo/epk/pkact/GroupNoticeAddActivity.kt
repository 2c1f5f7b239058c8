/*
 * Posts a new notice for the team whose id arrives in the "team_id" extra. Tapping confirm checks
 * that the text is 2 to 1000 characters long and reads the pin switch as 1 or 0. It then sends
 * both through addTeamNotice. The reply's msg is shown either way; the screen closes only when
 * code is "0", so on failure the text stays for another try.
 */
package com.fenvavo.epk.pkact

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber

import toast.ToastUtils

import org.json.JSONObject

class GroupNoticeAddActivity : BaseActivity() {
    private var teamId: String? = null
    /**
     * Set from the switch on each confirm tap just before posting, so its initial 0 is never sent.
     */
    private var isTop = 0

    override fun getContentView(): Int = R.layout.activity_group_notice_add

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        teamId = intent.getStringExtra("team_id")

        findViewById<TextView>(R.id.toolbar_title).text = "跑团公告编辑"
        findViewById<TextView>(R.id.tv_noticeAdd_cancel).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_noticeAdd_sure).setOnClickListener {
            // Counts characters in the field: 1 is rejected, 2 and 1000 pass, 1001 is rejected. No
            // request is sent on rejection.
            if (findViewById<EditText>(R.id.ed_noticeAdd_content).text.length < 2) {
                ToastUtils.show("请输入至少2个文字！")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.ed_noticeAdd_content).text.length > 1000) {
                ToastUtils.show("公告内容不能超过1000字")
                return@setOnClickListener
            }
            if (findViewById<SwitchCompat>(R.id.switch_noticeAdd_isTop).isChecked) {
                isTop = 1
            } else {
                isTop = 0
            }
            postNotice(findViewById<EditText>(R.id.ed_noticeAdd_content).text.toString())
        }
    }

    private fun postNotice(noticeText: String) {
        ApiManager.getInstance().addTeamNotice(teamId, noticeText, isTop)
                .subscribe(object : ProgressNetSubscriber<JsonObject>(this) {
                    override fun onNext(value: JsonObject) {
                        super.onNext(value)
                        // Converts the Gson tree to org.json through its string form; getString
                        // throws if code or msg is absent.
                        val jsonObject = JSONObject(value.toString())
                        val code = jsonObject.getString("code")
                        val msg = jsonObject.getString("msg")
                        if (code == "0") {
                            ToastUtils.show(msg)
                            finish()
                        } else {
                            ToastUtils.show(msg)
                        }
                    }
                })
    }
}
