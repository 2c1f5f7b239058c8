/*
 * Shows the user's run-with settings: whether the run button is on, how many users are blocked,
 * and the current team name. Its rows open the team screen and the block-list screen. getBanInfo
 * fetches these values with the runWith.getRunWithInfo request and writes them straight into the
 * views. It runs from onResume, so the summary is fetched again each time the user returns from
 * either screen.
 */
package com.fenvavo.epk.my.banpao

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.GsonUtils
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.BaninfoJson
import com.fenvavo.epk.my.BanTeamActivity
import com.fenvavo.epk.my.BlackBanActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.view.MySwitch

class BansettingActivity : BaseActivity2() {
    override fun getContentView(): Int {
        return R.layout.activity_bansetting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        findViewById<RelativeLayout>(R.id.rlPaotuan).setOnClickListener { v: View -> onTeamClick(v) }
        findViewById<RelativeLayout>(R.id.rl_setting_step_frequency2).setOnClickListener { v: View ->
            onBlackBanClick(
                v
            )
        }
        findViewById<LinearLayout>(R.id.iv_runSetting_return).setOnClickListener { v: View -> onBackClick(v) }
    }

    override fun onResume() {
        super.onResume()
        getBanInfo()
    }

    private fun onTeamClick(v: View?) {
        startActivity(Intent(this, BanTeamActivity::class.java))
    }

    private fun onBlackBanClick(v: View?) {
        startActivity(Intent(this, BlackBanActivity::class.java))
    }

    private fun onBackClick(v: View?) {
        finish()
    }


    fun getBanInfo(){
        ApiManager.getInstance().getInfoJson(ApiManager.getJsonObj("runWith.getRunWithInfo")).subscribe(object : BaseNetSubscriber<JSONObject?>(this) {
            override fun onNext(obj: JSONObject?) {
                super.onNext(obj)
                AppLogger.e("jsonobj==" + obj)
                AppLogger.e("jsonobj==" + obj?.toJSONString())
                val json: BaninfoJson = GsonUtils.fromJson(obj.toString(), BaninfoJson::class.java)
                // The switch is checked only when show_run_button equals 1; any other value leaves
                // it off.
                findViewById<MySwitch>(R.id.switch_setting_step_frequency2).isChecked = json.show_run_button==1
                // The count is shown with the 人 suffix, so a count of 3 reads 3人.
                findViewById<TextView>(R.id.tvpingbi).text = json.black_count.toString()+"人"
                // With no team list, or an empty one, the label is cleared; otherwise only the
                // first team's table_name is shown.
                if(json.team_info == null || json.team_info.isEmpty()){
                    findViewById<TextView>(R.id.tvPaotuan).text = ""
                }else{
                    findViewById<TextView>(R.id.tvPaotuan).text = json.team_info.get(0).table_name
                }

             }
        })

    }
}
