/*
 * Shows a running team's submitted certification details as read-only fields and offers the next
 * step that fits the review status. onCreate reads the required team_id extra and calls getData,
 * which sends a "team.getTeamAuthCert" request. The JSON response is mapped to RenzhengBean and
 * passed to setData. setData fills the text fields, loads two document images and sets up the
 * status banner and action button. For status 1 and 2 the button opens AddRenzhengActivity in edit
 * mode with the entity id and closes this screen.
 */
package com.fenvavo.epk.team.top

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.RenzhengBean
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.view.ClipboardHelper
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.util.SmartGlideImageLoader
import kotlinx.android.synthetic.main.activity_renzheng_info.*
import toast.ToastUtils

class RenzhengInfoActivity : BaseActivity2() {


    /**
     * Empty until onCreate sets it from the intent; getData and both edit buttons pass it on.
     */
    var team_id = ""

    fun getData() {
        val params = ApiManager.getJsonObj("team.getTeamAuthCert")
        params["team_id"] = team_id
        // Only onNext is overridden here, so failures are handled entirely by
        // ProgressNetSubscriber, which is bound to this activity.
        ApiManager.getInstance().getInfoJson(params).subscribe(object : ProgressNetSubscriber<JSONObject?>(this) {
            override fun onNext(result: JSONObject?) {
                super.onNext(result)
                // The fastjson object is turned back into a string so that Gson can map it onto
                // RenzhengBean.
                setData(GsonUtils.fromJson(result.toString(), RenzhengBean::class.java))

            }
        })
    }

    override fun getContentView(): Int {
        return R.layout.activity_renzheng_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar_title.text = "跑团认证"
        // The !! throws if the launching intent has no "team_id", so every caller must supply it;
        // getData relies on it being set first.
        team_id = intent.getStringExtra("team_id")!!
        getData()
    }

    fun setData(bean: RenzhengBean) {
        etNname.text = bean.ent_name
        etYingwen.text = bean.ent_english
        etYingye.text = bean.enterprise_id
        // Joined with no separator, so province "A" and city "B" display as "AB".
        tvShengshi.text = bean.province + bean.city
        detail_address.text = bean.detail_address
        contact.text = bean.contact
        etEmail.text = bean.email
        etPhone.text = bean.phone
        weixin.text = bean.weixin
        etRemark.text = bean.remark
        Glide.with(this).load(bean.license).into(ivyingye)
        Glide.with(this).load(bean.authorization).into(ivGonghang)
        // A tap opens a full-screen viewer of the same URL and uses the thumbnail as the source
        // view; ivGonghang below works the same way.
        ivyingye.setOnClickListener {
            XPopup.Builder(this)
                    .asImageViewer(ivyingye, bean.license, SmartGlideImageLoader())
                    .show()
        }
        ivGonghang.setOnClickListener {
            XPopup.Builder(this)
                    .asImageViewer(ivGonghang, bean.authorization, SmartGlideImageLoader())
                    .show()
        }
        // Any other status value leaves tvShenhe, tvStart1 and layoutStart as the layout defines
        // them.
        when (bean.status) {
            // under review: details are locked
            0 -> {
                tvShenhe.visibility = View.VISIBLE
                // The trailing clickable span copies the WeChat ID named in the message and
                // confirms with a toast.
                SpanUtils.with(tvShenhe)
                        .append("认证资料审核中，信息不可更改，平台将会在1一3个工作日内完成审核，请注意查收平台短信，催审请联系微信:wechat-support-example")
                        .append("复制")
                        .setClickSpan(Color.parseColor("#2E85ED"), true) {
                            ClipboardHelper.copyText(this, "wechat-support-example")
                            ToastUtils.show("微信号已复制")
                        }
                        .create()
                // While review is pending, no edit action is offered.
                tvStart1.visibility = View.GONE
                layoutStart.visibility = View.GONE
            }
            // certified: the subject may be changed
            1 -> {
                tvStart1.visibility = View.VISIBLE
                layoutStart.visibility = View.VISIBLE
                tvStart1.text = "变更认证主体"
                tvStart1.setOnClickListener { v: View? ->
                    val intent = Intent(this@RenzhengInfoActivity, AddRenzhengActivity::class.java)
                    intent.putExtra("team_id", team_id)
                    intent.putExtra("isEdit", true)
                    // bean.id lets the edit screen find the existing entity; finish() keeps back
                    // navigation from returning to these outdated details.
                    intent.putExtra("ent_id", bean.id)
                    startActivity(intent)
                    finish()
                }
            }
            // rejected: show the audit message and allow a new submission
            2 -> {
                tvShenhe.visibility = View.VISIBLE
                // The audit message is coloured red through a click span whose handler does
                // nothing and draws no underline.
                SpanUtils.with(tvShenhe)
                        .append(bean.audit_msg)
                        .setClickSpan(Color.parseColor("#FC0101"), false) {}
                        .append("复制")
                        .setClickSpan(Color.parseColor("#2E85ED"), true) {
                            ClipboardHelper.copyText(this, "wechat-support-example")
                            ToastUtils.show("微信号已复制")
                        }
                        .create()
                tvStart1.visibility = View.VISIBLE
                layoutStart.visibility = View.VISIBLE
                tvStart1.text = "重新认证"
                // Launches exactly as in status 1; only the button label differs.
                tvStart1.setOnClickListener { v: View? ->
                    val intent = Intent(this@RenzhengInfoActivity, AddRenzhengActivity::class.java)
                    intent.putExtra("team_id", team_id)
                    intent.putExtra("isEdit", true)
                    intent.putExtra("ent_id", bean.id)
                    startActivity(intent)
                    finish()
                }
            }
        }

    }
}
