package com.fenvavo.epk.show

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.IdHolder
import com.fenvavo.epk.utils.RxBus
import toast.ToastUtils

/**
 * A team's blackboard post, written by its admin: type "1" publishes a new post to team_id, type
 * "2" edits the post article_id after loading it. Saving posts an IdHolder on RxBus, which reloads
 * the administration list, and closes the screen.
 */
class OnCreatBlackboardActivity : BaseActivity() {

    private var teamId = ""
    private var articleId = ""
    private var pictures: List<String> = ArrayList()
    private var cover = ""

    override fun getContentView(): Int = R.layout.a_blackboard

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        teamId = intent.getStringExtra("team_id") ?: ""
        articleId = intent.getStringExtra("article_id") ?: ""
        if (isEdit()) {
            ApiManager.getInstance().blackDetail(articleId).subscribe(object : ProgressNetSubscriber<JSONObject>(this) {
                override fun onNext(t: JSONObject) {
                    super.onNext(t)
                    findViewById<EditText>(R.id.ed_title).setText(t.getString("title"))
                    findViewById<EditText>(R.id.et_content).setText(t.getString("content"))
                    // Pictures and cover are kept as they are; this screen edits the words.
                    pictures = t.getJSONArray("img")?.toJavaList(String::class.java) ?: ArrayList()
                    cover = t.getString("avatar") ?: ""
                }
            })
        }
        findViewById<TextView>(R.id.submit_oncreat).setOnClickListener { submit() }
    }

    private fun isEdit() = intent.getStringExtra("type") == "2"

    private fun submit() {
        val title = findViewById<EditText>(R.id.ed_title).text.toString().trim()
        val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
        if (title.isEmpty()) {
            ToastUtils.show("请输入标题")
            return
        }
        val saving = if (isEdit()) {
            ApiManager.getInstance().editBlack(teamId, content, pictures, title, cover, articleId)
        } else {
            ApiManager.getInstance().publishBlack(teamId, content, pictures, title, cover)
        }
        saving.subscribe(object : ProgressNetSubscriber<String>(this) {
            override fun onNext(t: String?) {
                super.onNext(t)
                RxBus.getDefault().post(IdHolder("0"))
                finish()
            }
        })
    }
}
