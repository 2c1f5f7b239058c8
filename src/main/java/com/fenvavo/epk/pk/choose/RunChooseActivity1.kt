/*
 * Lets the user start a run and pick a mode on two swipeable pagers. onCreate wires the run button
 * to launch RunningActivity and fills viewPager with the two status pages built by
 * ViewPagerAdapter. It gives arcViewPager an ArcPagerAdapter with a zoom-out page transformer and
 * opens it on its second item. Both pagers report page changes back to this activity through its
 * ViewPager.OnPageChangeListener callbacks.
 */
package com.fenvavo.epk.pk.choose

import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.pk.running.RunningActivity
import kotlinx.android.synthetic.main.a_run_choose1.*

class RunChooseActivity1 : BaseActivity2(), ViewPager.OnPageChangeListener {
    // Layout resource handed to BaseActivity2; runBtn, viewPager and arcViewPager used in onCreate
    // are the synthetic views of this layout.
    override fun getContentView(): Int {
        return R.layout.a_run_choose1
    }

    private lateinit var pagerAdapter: ViewPagerAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //开始跑步
        runBtn.setClickListener { openRunningActivity() }

        //模式选择
        viewPager.apply {
            offscreenPageLimit = 2
            addOnPageChangeListener(this@RunChooseActivity1)
        }
        pagerAdapter = ViewPagerAdapter(R.layout.pager_run_choose)
        viewPager.adapter = pagerAdapter
        arcViewPager.apply {
            adapter = ArcPagerAdapter(R.layout.item_choose_arc)
            offscreenPageLimit = 2
            setPageTransformer(true, ZoomOutPageTransformer())
            // Starts the arc pager on index 1, its second item, instead of the first.
            currentItem = 1
            addOnPageChangeListener(this@RunChooseActivity1)
        }
    }

    private fun openRunningActivity() {
        startActivity(Intent(this, RunningActivity::class.java))
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    override fun onPageSelected(position: Int) {
    }


}
