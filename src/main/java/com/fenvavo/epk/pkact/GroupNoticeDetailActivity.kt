/*
 * Shows one running-group notice, picked by team and notice ids from the launching intent, and
 * lets an admin edit or delete it. initView reads the ids, starts the detail request and wires the
 * delete and edit buttons. The detail response fills the views, and its is_admin flag decides
 * whether the buttons and top switch show and whether the text can be edited. Edit checks the text
 * and copies the switch into isTop before sending, and delete sends the ids as they are. Either
 * one closes the screen when the server code is "0" and otherwise only toasts the server message.
 */
package com.fenvavo.epk.pkact

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber

import kotlinx.android.synthetic.main.activity_group_notice_detail.*

import toast.ToastUtils

import org.json.JSONObject

/**
 * teamId and noticeId are set once in initView and then read by all three requests, so every call
 * targets the same notice.
 */
class GroupNoticeDetailActivity : BaseActivity() {
    private var teamId: String? = null
    private var noticeId: String? = null
    /**
     * Holds 1 or 0, copied from the switch in the edit click handler; editNotice2 reads this
     * field, so the copy has to happen before the call.
     */
    private var isTop = 0
    override fun getContentView(): Int = R.layout.activity_group_notice_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        toolbar_title.text = "跑团公告"
        // A missing extra leaves the id null, and that null is passed on unchanged to every
        // request.
        teamId = intent.getStringExtra("team_id")
        noticeId = intent.getStringExtra("notice_id")
        loadNoticeInfo(teamId, noticeId)
        tv_noticeDetail_cancel.setOnClickListener {
            deleteNotice2(teamId, noticeId)
        }
        tv_noticeDetail_edit.setOnClickListener {
            // Only zero-length text is rejected here; text made only of spaces passes.
            if (TextUtils.isEmpty(ed_noticeDetail_intro.text)) {
                ToastUtils.show("公告内容不能为空")
                return@setOnClickListener
            }
            // The limit counts characters, so 1000 characters are accepted and 1001 are rejected
            // with a toast.
            if (ed_noticeDetail_intro.text.length > 1000) {
                ToastUtils.show("公告内容不能超过1000字")
                return@setOnClickListener
            }
            if (switch_noticeDetail_isTop.isChecked) {
                isTop = 1
            } else {
                isTop = 0
            }
            editNotice2(ed_noticeDetail_intro.text.toString())
        }
    }

    //删除公告
    private fun deleteNotice2(teamId: String?, noticeId: String?) {
        // The ids come from the activity's fields, the same ones the detail load used.
        ApiManager.getInstance()
                .deleteNotice(this.teamId, this.noticeId)
                .subscribe(object : ProgressNetSubscriber<JsonObject>(this) {
                    override fun onNext(t: JsonObject) {
                        super.onNext(t)
                        // The Gson JsonObject is turned into a string and parsed again with
                        // org.json, where getString throws JSONException if code or msg is
                        // missing.
                        JSONObject(t.toString()).let {
                            val code = it.getString("code")
                            val message = it.getString("msg")
                            // The message is toasted in both branches; only code "0" also closes
                            // the activity.
                            if ("0" == code) {
                                ToastUtils.show(message)
                                finish()
                            } else {
                                ToastUtils.show(message)
                            }
                        }
                    }
                })
    }

    //编辑公告
    private fun editNotice2(content: String) {
        ApiManager.getInstance()
                .editNotice(teamId, noticeId, content, isTop)
                .subscribe(object : ProgressNetSubscriber<JsonObject>(this) {
                    override fun onNext(t: JsonObject) {
                        super.onNext(t)
                        JSONObject(t.toString()).let {
                            val code = it.getString("code")
                            val message = it.getString("msg")
                            if ("0" == code) {
                                ToastUtils.show(message)
                                finish()
                            } else {
                                ToastUtils.show(message)
                            }
                        }
                    }
                })
    }

    //跑团公告详情
    private fun loadNoticeInfo(teamId: String?, noticeId: String?) {
        ApiManager.getInstance()
                .getTeamNoticeInfo(this.teamId, this.noticeId)
                .subscribe(object : ProgressNetSubscriber<JsonObject>(this) {
                    override fun onNext(t: JsonObject) {
                        super.onNext(t)
                        JSONObject(t.toString()).let {
                            val code = it.getString("code")
                            val message = it.getString("msg")
                            // Both "0" and "13" count as success here; any other code only shows
                            // the server message and leaves the views empty. Only a success
                            // carries info.
                            if ("0" == code || "13" == code) {
                                val info = it.getString("info")
                                val result = JSONObject(info)
                                // The avatar URL is loaded into teamAvatar, and look_num gets the
                                // read suffix appended, so "12" shows as "12人已读".
                                Glide.with(this@GroupNoticeDetailActivity).load(result.getString("avatar")).into(teamAvatar)
                                tv_team_name.text = result.getString("nickname")
                                tv_team_time.text = result.getString("add_time")
                                tv_noticeAdd_count.text = result.getString("look_num") + "人已读"
                                ed_noticeDetail_intro.setText(result.getString("content"))
                                // Only the exact string "1" turns the switch on; "0" or any other
                                // value leaves it off.
                                switch_noticeDetail_isTop.isChecked = result.getString("is_top") == "1"
                                val isAdmin = result.getBoolean("is_admin")
                                // For a non-admin the text stays visible but cannot take focus, so
                                // it works as read-only, and the edit and delete buttons and the
                                // top row are hidden.
                                if (isAdmin) {
                                    ll_btn_layout.visibility = View.VISIBLE
                                    rl_groupNotice_isTop.visibility = View.VISIBLE
                                    ed_noticeDetail_intro.isFocusable = true
                                    ed_noticeDetail_intro.isFocusableInTouchMode = true
                                } else {
                                    ll_btn_layout.visibility = View.GONE
                                    rl_groupNotice_isTop.visibility = View.GONE
                                    ed_noticeDetail_intro.isFocusable = false
                                    ed_noticeDetail_intro.isFocusableInTouchMode = false
                                }
                            } else {
                                ToastUtils.show(message)
                            }
                        }
                    }
                })
    }
}
