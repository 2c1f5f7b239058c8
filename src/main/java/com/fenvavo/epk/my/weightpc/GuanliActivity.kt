/*
 * Hosts the weight-management screen. It has four chart pages for day, week, month and year in a
 * ViewPager, tied to a TabLayout, plus buttons that open the weight input and history screens.
 * onCreate fills listFm before assigning the adapter, and the adapter reads both listFm and title
 * by the same position.
 */
package com.fenvavo.epk.my.weightpc

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ClickUtils
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.fenvavo.epk.R
import com.fenvavo.epk.my.weightpc.views.WeightDayFragment
import com.fenvavo.epk.my.weightpc.views.WeightMonthFragment
import com.fenvavo.epk.my.weightpc.views.WeightWeekFragment
import com.fenvavo.epk.my.weightpc.views.WeightYearFragment
import com.fenvavo.epk.pk.run.BaseActivity2

class GuanliActivity : BaseActivity2() {

    /**
     * Page fragments in tab order; each index must line up with title.
     */
    var listFm: MutableList<Fragment> = mutableListOf()
    /**
     * Built at construction time, but its methods read listFm only after onCreate has filled it.
     */
    var adapter: FragmentPagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
        override fun getCount(): Int {
            return listFm.size
        }

        override fun getItem(position: Int): Fragment {
            return listFm[position]
        }

        // Delegates to the default FragmentPagerAdapter behaviour, which keeps existing pages in
        // place.
        override fun getItemPosition(`object`: Any): Int {
            return super.getItemPosition(`object`)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return title[position]
        }
    }
    /**
     * Tab labels, indexed by getPageTitle; four entries, matching the four fragments.
     */
    var title = mutableListOf<String>("日", "周", "月", "年")

    override fun getContentView(): Int {
        return R.layout.activity_guanli
    }

    /**
     * Only tvInputTI and tiHistory start another activity here.
     */
    private fun onViewClick(v: View) {
        if (v === findViewById<View>(R.id.tvInputTI)) {
            startActivity(Intent(context, InputWeightActivity::class.java))


        } else if (v === findViewById<View>(R.id.tiHistory)) {
            startActivity(Intent(context, HistoryActivity::class.java))

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarColor("#ffffff").fitsSystemWindows(true).autoDarkModeEnable(true).init()


        ClickUtils.applyPressedViewScale(
            findViewById(R.id.tvTizhong),
            findViewById(R.id.tiHistory),
            findViewById(R.id.tvInputTI),
        )

        ClickUtils.applyGlobalDebouncing(
            arrayOf<TextView>(
                findViewById(R.id.tvTizhong),
                findViewById(R.id.tiHistory),
                findViewById(R.id.tvInputTI),
            )
        ) { v -> onViewClick(v) }

        listFm.add(WeightDayFragment.newInstance("", ""))
        listFm.add(WeightWeekFragment.newInstance("", ""))
        listFm.add(WeightMonthFragment.newInstance("", ""))
        listFm.add(WeightYearFragment.newInstance("", ""))

        // setupWithViewPager is called before the adapter exists; TabLayout listens for the
        // adapter being set and builds its tabs from getPageTitle at that point.
        findViewById<TabLayout>(R.id.tabLayout_data_statistics).setupWithViewPager(findViewById<ViewPager>(R.id.vp))
        findViewById<ViewPager>(R.id.vp).adapter = adapter
        // A limit above the page count keeps all four fragments alive while swiping.
        findViewById<ViewPager>(R.id.vp).offscreenPageLimit = 6
    }
}
