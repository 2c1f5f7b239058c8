/*
 * Lists the app's policy and agreement documents and opens each one in WatchWebViewActivity. Every
 * row's click handler calls a helper. The helper builds a Web object with a page address and
 * title, serializes it to JSON with fastjson, and passes it as the "str" extra. The helpers differ
 * only in address and title. The wiring in onCreate, not the row ids, decides which document each
 * row opens.
 */
package com.fenvavo.epk.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.pk.run.BaseActivity2
import kotlinx.android.synthetic.main.activity_new_xieyi.*

class NewXieyiActivity : BaseActivity2() {

    // The helper launches from the activity that is passed in; the clicked view is handed along as
    // well.
    private fun openChildrenPolicy(activity: NewXieyiActivity, v: View) {
        val web = Web()
        web.setUrl("https://www.policy-pages.example/children_agreement.html")
        web.setTitle("儿童个人信息保护政策及监护人须知")
        val intent = Intent(activity, WatchWebViewActivity::class.java)
        // Whatever reads this extra has to use the key "str" and parse Web's JSON form. Changing
        // the key here alone would leave the opened page without its data.
        intent.putExtra("str", JSON.toJSONString(web))
        activity.startActivity(intent)
    }

    // Same steps as openChildrenPolicy with a different address and title; a change to the launch
    // steps belongs in all eight helpers.
    private fun openInfringement(activity: NewXieyiActivity, v: View) {
        val web = Web()
        web.setUrl("https://www.policy-pages.example/infringement_explanation.html")
        web.setTitle("侵权投诉说明")
        val intent = Intent(activity, WatchWebViewActivity::class.java)
        intent.putExtra("str", JSON.toJSONString(web))
        activity.startActivity(intent)
    }

    // Reached only from the rl_zhuxiao row.
    private fun openAccountCancellation(activity: NewXieyiActivity, v: View) {
        val web = Web()
        web.setUrl("https://www.policy-pages.example/account_cancellation.html")
        web.setTitle("账号注销协议")
        val intent = Intent(activity, WatchWebViewActivity::class.java)
        intent.putExtra("str", JSON.toJSONString(web))
        activity.startActivity(intent)
    }

    // Bound to rl_aboutEPK_xingongneng, the first row wired in onCreate.
    private fun openUserAgreement(activity: NewXieyiActivity, v: View) {
        val web = Web()
        web.setUrl("https://www.policy-pages.example/agreement.html")
        web.setTitle("用户协议")
        val intent = Intent(activity, WatchWebViewActivity::class.java)
        intent.putExtra("str", JSON.toJSONString(web))
        activity.startActivity(intent)
    }

    private fun openCommunityConvention(activity: NewXieyiActivity, v: View) {
        val web = Web()
        web.setUrl("https://www.policy-pages.example/community_convention.html")
        web.setTitle("社区公约")
        val intent = Intent(activity, WatchWebViewActivity::class.java)
        intent.putExtra("str", JSON.toJSONString(web))
        activity.startActivity(intent)
    }

    private fun openCommunityNorms(activity: NewXieyiActivity, v: View) {
        val web = Web()
        web.setUrl("https://www.policy-pages.example/community_norms.html")
        web.setTitle("社区规范")
        val intent = Intent(activity, WatchWebViewActivity::class.java)
        intent.putExtra("str", JSON.toJSONString(web))
        activity.startActivity(intent)
    }

    private fun openYouthAgreement(activity: NewXieyiActivity, v: View) {
        val web = Web()
        web.setUrl("https://www.policy-pages.example/youth_agreement.html")
        web.setTitle("青少年守护协议及监护人须知")
        val intent = Intent(activity, WatchWebViewActivity::class.java)
        intent.putExtra("str", JSON.toJSONString(web))
        activity.startActivity(intent)
    }

    private fun openUnderageAgreement(activity: NewXieyiActivity, v: View) {
        val web = Web()
        web.setUrl("https://www.policy-pages.example/underage_agreement.html")
        web.setTitle("未成年人协议")
        val intent = Intent(activity, WatchWebViewActivity::class.java)
        intent.putExtra("str", JSON.toJSONString(web))
        activity.startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar_title.text = "政策与协议"
        // Captured once and passed to every helper as the context that starts the intent.
        val activity  = this
        // Row ids do not match the documents they open. For example, rl_aboutEPK_help opens the
        // underage agreement and rl_aboutEPK_aboutEPk opens the children's policy, so check this
        // mapping before moving a row.
        rl_aboutEPK_xingongneng.setOnClickListener { openUserAgreement(activity,it) }
        rl_aboutEPK_newxinyi.setOnClickListener { openCommunityConvention(activity,it) }
        rl_aboutEPK_fuwutiaokuan.setOnClickListener { openCommunityNorms(activity,it) }
        rl_aboutEPK_yinsizhengce.setOnClickListener { openYouthAgreement(activity,it) }
        rl_aboutEPK_help.setOnClickListener { openUnderageAgreement(activity,it) }
        rl_aboutEPK_aboutEPk.setOnClickListener { openChildrenPolicy(activity,it) }
        rl_aboutEPK_service.setOnClickListener { openInfringement(activity,it) }
        rl_zhuxiao.setOnClickListener { openAccountCancellation(activity,it) }
    }

    override fun getContentView(): Int {
        return R.layout.activity_new_xieyi
    }
}
