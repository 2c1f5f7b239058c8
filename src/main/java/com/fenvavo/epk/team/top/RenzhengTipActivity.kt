/*
 * Introduction screen shown before a team applies for certification. It lets the user copy a
 * template download link and opens AddRenzhengActivity with the team_id. Registration with the
 * default EventBus happens in onCreate and is undone in onDestroy. While registered, any posted
 * RenzhengEvent closes this screen.
 */
package com.fenvavo.epk.team.top

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.SpanUtils
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.RenzhengEvent
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.view.ClipboardHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlinx.android.synthetic.main.activity_renzheng_tip.*
import toast.ToastUtils

class RenzhengTipActivity : BaseActivity2() {

    var team_id = ""
    override fun getContentView(): Int {
        return R.layout.activity_renzheng_tip
    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread.
     */
    @Subscribe
    fun addSucc(ev: RenzhengEvent) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        toolbar_title.text = "跑团认证"
        // Required extra; a missing one throws.
        team_id = intent.getStringExtra("team_id")!!
        SpanUtils.with(gognhan)
                .append("2、")
                .append("企业认证申请公函")
                .setClickSpan(Color.parseColor("#2E85ED"), true) {
                    // The link is copied, not opened, and the toast tells the user so.
                    ClipboardHelper.copyText(this, "https://download.example/custom/ent/downloadfile")
                    ToastUtils.show("下载地址已复制")
                }
                .append("(点击下载模板)扫描件或照片,文件大小不超过10M,格式为png、jepg、jpg")
                .create()
        // This screen stays open under the form and closes only through addSucc.
        tvStart.setOnClickListener { v: View? ->
            val intent = Intent(this, AddRenzhengActivity::class.java)
            intent.putExtra("team_id", team_id)
            startActivity(intent)
        }


    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with register in onCreate, so a destroyed activity no longer receives events.
        EventBus.getDefault().unregister(this)
    }


}
