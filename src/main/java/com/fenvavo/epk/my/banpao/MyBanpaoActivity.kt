/*
 * Hosts two BanpaoFragment pages in a swipeable pager with a tab strip, a settings icon that opens
 * BansettingActivity, and a back button. Tabs and pager are linked both ways, so a swipe moves the
 * tab indicator and a tap on a tab moves the pager. A separate page listener asks the fragment at
 * the newly selected position to reload through getData. PagerAdapter keeps the two fragment
 * fields pointing at the instances that are actually on screen.
 */
package com.fenvavo.epk.my.banpao

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.fenvavo.epk.R
import com.fenvavo.epk.my.banpao.fragment.BanpaoFragment1
import com.fenvavo.epk.my.banpao.fragment.BanpaoFragment2
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.view.ViewPagerscrollable

class MyBanpaoActivity : BaseActivity2() {
    override fun getContentView(): Int {
        return R.layout.activity_my_banpao
    }

    /**
     * Each fragment is created once in initViewPager, before the adapter is attached. instantiateItem
     * replaces them with the instances the adapter actually shows, which the page listener uses.
     */
    private lateinit var mAboutRunFragment1 : BanpaoFragment1
    private lateinit var mAboutRunFragment2 : BanpaoFragment2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<ImageView>(R.id.ivSetting).setOnClickListener { v: View -> onSettingClick(v) }

        initViewPager()

        findViewById<LinearLayout>(R.id.lv_back).setOnClickListener { v: View -> onBackClick(v) }




    }


    private fun initViewPager() {
        mAboutRunFragment1 = BanpaoFragment1()
        mAboutRunFragment2 = BanpaoFragment2()
        val pagerAdapter = PagerAdapter(supportFragmentManager)
        findViewById<ViewPagerscrollable>(R.id.viewpager).adapter = pagerAdapter
        val tab = findViewById<TabLayout>(R.id.toolbar_tab)
        // A swipe moves the tab indicator; the next call links the other direction, so a tap on a
        // tab moves the pager.
        findViewById<ViewPagerscrollable>(R.id.viewpager).addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tab))
        findViewById<TabLayout>(R.id.toolbar_tab).setOnTabSelectedListener(
            TabLayout.ViewPagerOnTabSelectedListener(findViewById<ViewPagerscrollable>(R.id.viewpager))
        )

        // Position 0 refreshes the first fragment and position 1 the second; with only two pages,
        // no other position occurs.
        val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if(position == 0){
                    //刷新数据
                    mAboutRunFragment1.getData()
                }else if(position == 1){
                    //刷新数据
                    mAboutRunFragment2.getData()
                }
            }
        }

        findViewById<ViewPagerscrollable>(R.id.viewpager).setOnPageChangeListener(pageChangeListener)





    }

    inner class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(
        fm
    ) {
        /**
         * Runs for each page the pager creates or reattaches. Any position other than 1 is cast to
         * BanpaoFragment1, which holds because getCount allows only 0 and 1.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = super.instantiateItem(container, position)
            if (position == 1) mAboutRunFragment2 = item as BanpaoFragment2 else mAboutRunFragment1 = item as BanpaoFragment1
            return item
        }

        /**
         * FragmentPagerAdapter calls this only when the fragment manager has no fragment for the
         * position yet, so it returns the fields set in initViewPager.
         */
        override fun getItem(position: Int): Fragment {
            return if (position == 1) mAboutRunFragment2 else mAboutRunFragment1
        }

        override fun getCount(): Int {
            return 2
        }

    }

    private fun onSettingClick(v: View?) {
        startActivity(Intent(this, BansettingActivity::class.java))
    }

    private fun onBackClick(v: View?) {
        finish()
    }
}
