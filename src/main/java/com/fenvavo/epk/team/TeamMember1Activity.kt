/*
 * Shows a team's members in a two-page pager: page 0 lists all members and page 1 shows
 * departments. onCreate calls initView, which reads the Team from the "team" extra, builds the
 * page fragments and links the tab bar and pager in both directions. A page listener shows the
 * toolbar filter icon only on page 0. Picking a filter-menu item re-sorts the all-members fragment
 * with rank code "1" or "2".
 */
package com.fenvavo.epk.team

import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.dialog.NormalTips
import com.fenvavo.epk.utils.SPUtils
import com.fenvavo.epk.utils.TabLayoutUtils
import com.fenvavo.epk.view.ViewPagerscrollable
import com.lxj.xpopup.XPopup

class TeamMember1Activity : BaseActivity() {
    /**
     * Set in initView from the "team" extra; the cast throws if the extra is missing or is not a
     * Team.
     */
    private lateinit var team: Team
    private var teamId: String? = null
    private var entId: String? = null

    private lateinit var departFragment: MemberDepartFragment
    private lateinit var gatherFragment: MemberGatherFragment
    private lateinit var allFragment: MemberAllFragment


    private fun initView() {

        findViewById<Toolbar>(R.id.toolbar).setBackgroundResource(R.color.color_1)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(com.boredream.bdvideoplayer.R.drawable.ic_back_white)
        findViewById<ImageView>(R.id.toolbar_image).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.toolbar_image).setImageResource(R.mipmap.ic_toolbar_right)
        team = intent.getSerializableExtra("team") as Team
        teamId = team.teamid
        entId = SPUtils.get("ent_id", "-1")
        // The fragments are built before the adapter is set, because PagerAdapter hands out these
        // same instances.
        allFragment = MemberAllFragment.newInstance(team)
        gatherFragment = MemberGatherFragment.newInstance(teamId!!)
        departFragment = MemberDepartFragment.newInstance(teamId!!)

        // With two pages, a limit of 2 keeps both pages loaded while the user swipes.
        findViewById<ViewPagerscrollable>(R.id.viewpager).offscreenPageLimit = 2

        // This screen uses the second tab bar and hides the default one.
        findViewById<TabLayout>(R.id.toolbar_tab).visibility = View.GONE
        findViewById<TabLayout>(R.id.toolbar_tab1).visibility = View.VISIBLE
        findViewById<ViewPagerscrollable>(R.id.viewpager).adapter = PagerAdapter(supportFragmentManager)
        // The pager-to-tab and tab-to-pager listeners keep the selected tab and the page in step.
        findViewById<ViewPagerscrollable>(R.id.viewpager).addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById(R.id.toolbar_tab1)))
        findViewById<TabLayout>(R.id.toolbar_tab1).addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(findViewById(R.id.viewpager)))
        TabLayoutUtils.reflex(findViewById(R.id.toolbar_tab1))
        // The filter icon is shown only on page 0, the only page the filter menu re-sorts.
        val pageListener: ViewPager.SimpleOnPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (position==0){
                    findViewById<ImageView>(R.id.toolbar_image).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.toolbar_image).setImageResource(R.mipmap.ic_toolbar_right)
                }else {
                    findViewById<ImageView>(R.id.toolbar_image).visibility = View.GONE
                }

            }
        }
        findViewById<ViewPagerscrollable>(R.id.viewpager).addOnPageChangeListener(pageListener)
        findViewById<ViewPagerscrollable>(R.id.viewpager).scheduleSetItem(0, pageListener)
        findViewById<ImageView>(R.id.toolbar_image).setOnClickListener(this::onToolbarImageClick)
        findViewById<ImageView>(R.id.tiips).setOnClickListener(this::onTipsClick)

    }


    private fun onToolbarImageClick(view: View) {
        showFilterMenu()
    }


    /**
     * Opens an info popup with one confirm button and an empty callback, so confirming only closes
     * it.
     */
    private fun onTipsClick(view: View) {
        XPopup.Builder(this)
            .asCustom(
                NormalTips(
                    this,
                    "若需进行部门或人员调整，请到团队管理平台操作。", "",
                    "确认", "", true
                ) {
                })
            .show()
    }


    private fun showFilterMenu() {
        // The menu is anchored to the whole toolbar and aligned to its end.
        val popup = PopupMenu(this, findViewById(R.id.toolbar), Gravity.END)
        popup.menuInflater.inflate(R.menu.filter_member, popup.menu)
        popup.setOnMenuItemClickListener(this::onFilterItemClick)
        popup.show()
    }

    /**
     * Rank codes passed to allFragment.refreshData: "1" for the default order, "2" for distance.
     */
    val RANK_BY_DEFAULT = "1"
    val RANK_BY_DISTANCE = "2"
    private fun onFilterItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.f0 -> {
                //默认排序
                allFragment.refreshData(RANK_BY_DEFAULT)
            }
            R.id.f1 -> {
                //最近距离
                allFragment.refreshData(RANK_BY_DISTANCE)
            }
        }
        // Returns true for every item, so the click counts as handled even for ids other than f0
        // and f1.
        return true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()

    }


    override fun getContentView(): Int
        = R.layout.activity_team_member1


    /**
     * Position 0 returns allFragment and any other position returns departFragment; both instances
     * come from initView.
     */
    inner class PagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return if (position == 0) {
                allFragment
            } else {
                departFragment
            }
        }

        override fun getCount(): Int {
            return 2
        }
    }

}
