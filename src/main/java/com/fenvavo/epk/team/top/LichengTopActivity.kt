/*
 * Shows a team ranking screen whose heading and tabs depend on the "type" extra, with one
 * LichengBangFragment per tab in a ViewPager linked to the tab bar. onCreate reads teamId and
 * type, picks the title list and heading for that type, then builds the fragments and the adapter.
 * Each fragment gets its 1-based tab position as a string, plus teamId and type, so a tab's
 * position rather than its label tells the fragment which sub-ranking to load. The info icon opens
 * a TipDialog built with the same type.
 */
package com.fenvavo.epk.team.top

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFmtAdapter
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.team.dialog.TipDialog
import com.fenvavo.epk.team.fragment.LichengBangFragment
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_licheng_top.*

class LichengTopActivity : BaseActivity2() {

    var teamId = ""
    // Starts as "1" and is replaced in onCreate by the intent value.
    var type = "1"
    // The default matches case "1", so a type with no matching branch keeps these five tabs and
    // whatever heading the layout sets.
    var title = listOf("全部", "户外跑", "室内跑", "越野跑", "健走")

    override fun getContentView(): Int {
        return R.layout.activity_licheng_top
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the extra is missing, so any caller must pass both "teamId" and "type"
        // as strings.
        teamId = intent.getStringExtra("teamId")!!
        type = intent.getStringExtra("type")!!
        // Tab titles and heading depend on the ranking type
        when (type) {
            "1" -> {
                title = listOf("全部", "户外跑", "室内跑", "越野跑", "健走")
                tvBiaoti.text = "跑团里程榜"
            }
            "2" -> {
                title = listOf("团队积分", "团队里程", "个人积分", "个人里程")
                tvBiaoti.text = "跑团PK活动榜"
            }
            "3" -> {
                title = listOf("团队总步数", "个人总步数")
                tvBiaoti.text = "虚拟线路活动榜"
            }
            "4" -> {
                title = listOf("接力次数", "接力里程")
                tvBiaoti.text = "接力赛活动榜"
            }
            "5" -> {
                title = listOf("团队总里程", "个人总里程")
                tvBiaoti.text = "运动达标赛活动榜"
            }
            "6" -> {
                title = listOf("团队总里程", "个人总里程")
                tvBiaoti.text = "运动排位赛活动榜"
            }
            "7" -> {
                title = listOf("团队总里程", "个人总里程")
                tvBiaoti.text = "竞速挑战赛活动榜"
            }
            "8" -> {
                title = listOf("发秀场", "评论", "点赞", "被评论", "被点赞")
                tvBiaoti.text = "跑团秀场榜"
            }
            "9" -> {
                title = listOf("发起约跑", "参加约跑", "约跑总里程")
                tvBiaoti.text = "跑团约跑榜"
            }
            "10" -> {
                title = listOf("邀请次数", "被邀请次数")
                tvBiaoti.text = "跑团伴跑榜"
            }
            "11" -> {
                title = listOf("团队徽章榜", "男子徽章榜", "女子徽章榜")
                tvBiaoti.text = "跑团荣誉徽章榜"
            }
            "12" -> {
                title = listOf("打卡人数", "打卡次数", "打卡里程")
                tvBiaoti.text = "跑团打卡活动榜"
            }
            "13" -> {
                title = listOf("话题分享次数")
                tvBiaoti.text = "跑团分享榜"
            }
        }
        ivTiop.setOnClickListener {
            showTipDialog(it)
        }
        // The limit equals the tab count, so once created every fragment stays alive while
        // swiping; type "2", for example, gives four tabs and a limit of 4.
        layoutViewPager.offscreenPageLimit = title.size
        val fragList = ArrayList<Fragment>()
        for (i in title.indices) {
            // The index passed is position plus one: the third tab (i = 2) receives "3".
            fragList.add(LichengBangFragment.newInstance((i + 1).toString(), teamId, type))
        }
        layoutViewPager.adapter = BaseFmtAdapter(supportFragmentManager, fragList, title)
        // Tab labels come from the adapter's page titles, so this must run after the adapter is
        // set.
        toolbar_tab1.setupWithViewPager(layoutViewPager)
    }


    private fun showTipDialog(view: View) {
        XPopup.Builder(this)
            .asCustom(TipDialog(this, type))
            .show()
    }
}
