/*
 * Shows a running team's membership tier with its dates and member limit, and sends every upgrade
 * or renewal tap to a customer-service web page. onCreate reads the team id from the intent,
 * starts one request through getData and wires five clickable text views to shengji. When the
 * response arrives, its handler fills those same views. team_id is the only state; it is set once
 * in onCreate before getData reads it.
 */
package com.fenvavo.epk.team.renzheng

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.VipInfoBean
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.view.kf.WebViewKf

class QuanyiActivity : BaseActivity2() {
    /**
     * Filled from the "team_id" intent extra and sent as the request's team_id, so it must be set
     * before getData runs.
     */
    var team_id = ""
    override fun getContentView(): Int {
        return R.layout.activity_quanyi
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.toolbar_title).text = "跑团权益"
        // Starting this screen without a "team_id" extra makes the !! throw a NullPointerException
        // here, before any request is sent.
        team_id = intent.getStringExtra("team_id")!!
        getData()
        // All five handlers ignore the clicked view and call shengji, so every link opens the same
        // page.
        findViewById<TextView>(R.id.shengji1).setOnClickListener { onUpgradeClick1(it) }
        findViewById<TextView>(R.id.shengji2).setOnClickListener { onUpgradeClick2(it) }
        findViewById<TextView>(R.id.shengji3).setOnClickListener { onUpgradeClick3(it) }
        findViewById<TextView>(R.id.shengji4).setOnClickListener { onUpgradeClick4(it) }
        findViewById<TextView>(R.id.tvSehngji).setOnClickListener { onUpgradeClick5(it) }
        // The underline is added to the existing paint flags, keeping the others as they are.
        findViewById<TextView>(R.id.shengji1).paint.let { it.flags = it.flags or Paint.UNDERLINE_TEXT_FLAG }
        findViewById<TextView>(R.id.shengji2).paint.let { it.flags = it.flags or Paint.UNDERLINE_TEXT_FLAG }
        findViewById<TextView>(R.id.shengji3).paint.let { it.flags = it.flags or Paint.UNDERLINE_TEXT_FLAG }
        findViewById<TextView>(R.id.shengji4).paint.let { it.flags = it.flags or Paint.UNDERLINE_TEXT_FLAG }
    }

    private fun onUpgradeClick1(views: View?) {
        shengji()
    }

    private fun onUpgradeClick2(views: View?) {
        shengji()
    }

    private fun onUpgradeClick3(views: View?) {
        shengji()
    }

    private fun onUpgradeClick4(views: View?) {
        shengji()
    }

    private fun onUpgradeClick5(views: View?) {
        shengji()
    }

    // Opens the customer-service chat page for the current user
    fun shengji() {
        // If EpkApp has no authAccount or no userInfo, the !! on the next two lines throws a
        // NullPointerException instead of opening the page.
        val intent = Intent(this, WebViewKf::class.java)
        val ksid = EpkApp.get().authAccount!!.ksid
        val nickname = EpkApp.get().userInfo!!.nickname
        val web = Web()
        // Only the nickname is URL-encoded. ksid goes in raw and is also appended after an
        // underscore in u_cust_name, so nickname "A B" and ksid 42 give u_cust_id=42 and
        // u_cust_name=A%20B_42.
        web.url =
            "https://tb.53kf.com/code/app/YOUR_APP_ID/1?u_cust_id=" + ksid + "&u_cust_name=" + Uri.encode(nickname) + "_" + ksid + "&u_custom_info="
        web.title = "客服"
        // WebViewKf receives the Web object as a fastjson string under the key "str".
        intent.putExtra("str", JSON.toJSONString(web))
        startActivity(intent)
    }

    fun getData() {
        // The request names the team.getTeamVipInfo call and carries the current team_id as its
        // only added parameter.
        val obj = ApiManager.getJsonObj("team.getTeamVipInfo")
        obj.put("team_id", team_id)
        ApiManager.getInstance().getInfoJson(obj).subscribe(object :
            ProgressNetSubscriber<JSONObject?>(this@QuanyiActivity) {
            override fun onNext(t: JSONObject?) {
                super.onNext(t)
                // The whole response is serialized back to text and mapped onto VipInfoBean by
                // Gson, so the JSON field names must match the bean's.
                val vipInfoBean: VipInfoBean =
                    GsonUtils.fromJson(t.toString(), VipInfoBean::class.java)
                Glide.with(this@QuanyiActivity).load(vipInfoBean.details_url)
                    .into(findViewById<ImageView>(R.id.ivQuanyi))
                val team_level = vipInfoBean.team_level
                // team_level picks the text: 1 is the standard tier, 2 the advanced tier, 3 the
                // trial tier with its rules shown in tvDest, and 4 only reveals the block. Any
                // other value leaves the views as the layout defines them.
                if (team_level == 1) {
                    findViewById<LinearLayout>(R.id.layoutTiyanguoqi).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.tvTtile).text = "您已开通跑团标准版"
                    findViewById<TextView>(R.id.tvDest).text = ""
                    findViewById<TextView>(R.id.tvStartTime).text =
                        "开始时间：" + vipInfoBean.start_time
                    findViewById<TextView>(R.id.tvEndTime).text =
                        "截止时间：" + vipInfoBean.end_time
                    findViewById<TextView>(R.id.tvUseNum).text =
                        "跑团最大人数：" + vipInfoBean.max_num
                    // Only levels 1 and 2 relabel the shengji4 link: level 1 offers renewal and
                    // upgrade, level 2 only renewal.
                    findViewById<TextView>(R.id.shengji4).text = "续费升级请点击"
                } else if (team_level == 2) {
                    findViewById<TextView>(R.id.tvTtile).text = "您已开通跑团高级版"
                    findViewById<LinearLayout>(R.id.layoutTiyanguoqi).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.tvStartTime).text =
                        "开始时间：" + vipInfoBean.start_time
                    findViewById<TextView>(R.id.tvEndTime).text =
                        "截止时间：" + vipInfoBean.end_time
                    findViewById<TextView>(R.id.tvUseNum).text =
                        "跑团最大人数：" + vipInfoBean.max_num
                    findViewById<TextView>(R.id.tvDest).text = ""
                    findViewById<TextView>(R.id.shengji4).text = "续费请点击"
                } else if (team_level == 3) {
                    findViewById<LinearLayout>(R.id.layoutTiyanguoqi).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.tvDest).text =
                        "1.新建跑团体验期15天，体验期内跑团最大人数4人。\n2.每个手机号只能创建2个跑团。\n3.若您的跑团需要帮助，请联系Acme客服"
                    findViewById<TextView>(R.id.tvTtile).text = "您已开通跑团体验版"
                    findViewById<TextView>(R.id.tvStartTime).text =
                        "开始时间：" + vipInfoBean.start_time
                    findViewById<TextView>(R.id.tvEndTime).text =
                        "截止时间：" + vipInfoBean.end_time
                    findViewById<TextView>(R.id.tvUseNum).text =
                        "跑团最大人数：" + vipInfoBean.max_num
                } else if (team_level == 4) {
                    // Level 4 makes the block visible without setting any of its texts.
                    findViewById<LinearLayout>(R.id.layoutTiyanguoqi).setVisibility(View.VISIBLE)
                }
            }
        })
    }
}
