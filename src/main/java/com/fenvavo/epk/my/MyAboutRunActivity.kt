/*
 * Two-tab screen. A ViewPager with two fragments is kept in step with a TabLayout in both
 * directions. Selecting a page calls getData on that page's fragment. user_id comes from the "str"
 * extra and is exposed through getUser_id and setUser_id. The fragment fields are created in
 * initView, then replaced by whatever instance the FragmentPagerAdapter actually instantiates.
 */
package com.fenvavo.epk.my

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ClickUtils
import com.fenvavo.epk.utils.StatusBarUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import kotlinx.android.synthetic.main.a_my_runabout.*
import com.alibaba.android.arouter.facade.annotation.Route

@SensorsDataFragmentTitle(title = "我的约跑")
@Route(path = "/my/MyAboutRunActivity")
class MyAboutRunActivity : BaseActivity2() {

    override fun getContentView() = R.layout.a_my_runabout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        //ViewPager
        user_id = "${intent.getStringExtra("str")}"

        // Both fragments must exist before the adapter is set, because getItem returns these
        // lateinit fields.
        mAboutRunFragment1 = AboutRunFragment1()
        mAboutRunFragment2 = AboutRunFragment2()

        val mPagerAdapter = PagerAdapter(supportFragmentManager)
        viewpager.setAdapter(mPagerAdapter)
        // Pager-to-tab and tab-to-pager listeners together keep the selected tab and page in sync.
        viewpager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(toolbar_tab))
        toolbar_tab.setOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewpager))

        // onPageSelected runs only when the selected page changes, not for the page shown at
        // start.
        viewpager.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        mAboutRunFragment1.getData()
                    }
                    1 -> {
                        mAboutRunFragment2.getData()
                    }
                }
            }
        })
        ClickUtils.setOnClickListeners({
            AppManager.getAppManager().finishActivity()
        }, lv_back)

    }


    /**
     * Initialized at construction, before onCreate, so getUser_id returns "" if called before
     * initView.
     */
    private var user_id: String = ""

    fun getUser_id(): String {
        return user_id
    }


    fun setUser_id(id: String) {
        this.user_id = id
    }


    override fun updateStatusBar() {

        StatusBarUtils.setStatusBar(this, false, false)
    }

    private lateinit var mAboutRunFragment1: AboutRunFragment1
    private lateinit var mAboutRunFragment2: AboutRunFragment2

    inner class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {


        override fun getItem(position: Int): Fragment {

            // getCount is 2, so only positions 0 and 1 are requested. The else branch is a
            // fallback to the first fragment.
            return when (position) {
                0 -> mAboutRunFragment1
                1 -> mAboutRunFragment2
                else -> mAboutRunFragment1
            }
        }

        override fun getCount(): Int {
            return 2
        }

        /**
         * FragmentPagerAdapter may hand back a fragment already held by the FragmentManager
         * instead of calling getItem, for example after recreation. Reassigning the fields makes
         * getData reach the fragment actually on screen.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            when (position) {
                0 -> mAboutRunFragment1 = fragment as AboutRunFragment1
                1 -> mAboutRunFragment2 = fragment as AboutRunFragment2
            }
            return fragment
        }

    }

}
