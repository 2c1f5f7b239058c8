/*
 * Hosts a tabbed ViewPager of team lists, plus back and search buttons. `onCreate` calls
 * `initView`, which builds both fragments and the pager adapter, links the tabs and pager, and
 * sets the click listeners. Back closes the screen through `AppManager`, and search starts
 * `TeamSearchActivity`.
 */
package com.fenvavo.epk.show

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.google.android.material.tabs.TabLayout
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.team.TeamSearchActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ClickUtils
import com.fenvavo.epk.utils.StatusBarUtils
import com.fenvavo.epk.utils.TabLayoutUtils

import kotlinx.android.synthetic.main.a_recommend.*

class RecommendedTeamActivity : BaseActivity()  {

    var page = 1
    override fun getContentView(): Int {
        return R.layout.a_recommend
    }


    // These are `lateinit` fields set in `initPagers`; reading either one before `onCreate` has
    // run throws.
    private lateinit var recommendTeamFragment: RecommendTeamFragment
    private lateinit var mNearTeam: NearTeamFragment

    private fun initView() {
        initPagers()
        ClickUtils.setOnClickListeners(    View.OnClickListener { view -> onBackClick(view) },iv_return
        )
        ClickUtils.setOnClickListeners(  View.OnClickListener { view -> onSearchClick(this@RecommendedTeamActivity,view)} ,team_search)
    }
    private fun initPagers() {
        recommendTeamFragment = RecommendTeamFragment()
        mNearTeam = NearTeamFragment()
        viewpager.adapter = PagerAdapter(supportFragmentManager)
        // Together with the next line, keeps the selected tab and the visible page in step in both
        // directions: swiping moves the tab indicator, and tapping a tab scrolls the pager.
        viewpager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(toolbar_tab))
        toolbar_tab.setOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewpager))
        TabLayoutUtils.setTabLayoutIndicator(toolbar_tab)
    }
    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }
    private fun onBackClick(v: View) {
        AppManager.getAppManager().finishActivity()
    }
    private fun onSearchClick(context: RecommendedTeamActivity, v: View) {
        context.startActivity(Intent(context, TeamSearchActivity::class.java))

    }


    // `getCount` reports a single page, so `getItem` is only asked for position 0; it returns the
    // `NearTeamFragment` instance made in `initPagers`.
    internal inner class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {

                return mNearTeam
        }

        override fun getCount(): Int {
            return 1
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

}
