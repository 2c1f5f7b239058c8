/*
 * Hosts two target pages, RunSkipCountFragment at position 0 and RunTimeFragment at 1, in a
 * ViewPager kept in sync with a tab bar. Confirm removes the three stored targets and then lets
 * only the visible page save its own, so a single target type is kept. Clear removes them plus the
 * distance flag and resets the visible page. On start it opens whichever page has a saved value,
 * with skip count checked first.
 */
package com.fenvavo.epk.run

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.StatusBarUtils
import com.fenvavo.epk.utils.TabLayoutUtils
import kotlinx.android.synthetic.main.a_skip_target.*
import toast.ToastUtils
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/run/RunTargetActivity")
class SkipTargetActivity : BaseActivity() {
    private var pagePos: Int = 0
    /**
     * Created in setupViewPager, then replaced in instantiateItem by the instances the
     * FragmentManager actually attaches, so the button handlers reach the fragments on screen.
     */
    var runTimeFragment: RunTimeFragment? = null
    var runSkipCountFragment: RunSkipCountFragment? = null
    /**
     * Set by the ARouter syringe from the "bundle" extra; reading it when that extra was absent
     * throws.
     */
    lateinit var bundle: Bundle

    private fun setupViewPager() {
        runSkipCountFragment = RunSkipCountFragment()
        runTimeFragment = RunTimeFragment()
        val adapter = PagerAdapter(supportFragmentManager)
        viewpager1.adapter = adapter
        // Paired listeners keep tab selection and page selection following each other in both
        // directions.
        viewpager1.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(toolbar_tab1))
        toolbar_tab1.setOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewpager1))
    }

    inner class PagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {


        /**
         * FragmentPagerAdapter calls this only when no fragment for the position is already
         * attached; any position other than 0 falls back to the time fragment.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    if (pagePos == 0) {
                        return runSkipCountFragment!!
                    } else {
                        return runSkipCountFragment!!
                    }
                }
                1 -> {
                    return runTimeFragment!!
                }
            }
            return runTimeFragment!!
        }


        override fun getCount(): Int {
            return 2
        }

        /**
         * After recreation the FragmentManager may return existing fragments instead of getItem's,
         * so the fields are refreshed here to point at them.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            when (position) {
                0 -> runSkipCountFragment = fragment as RunSkipCountFragment
                1 -> runTimeFragment = fragment as RunTimeFragment
            }
            return fragment
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setupViewPager()
        TabLayoutUtils.setTabLayoutIndicator(toolbar_tab1)
        iv_return.setOnClickListener {
            finish()
        }
        // Removal must come first: saveTime on the visible page then writes its own key, leaving
        // only that target stored.
        determine.setOnClickListener{
            PrefsToastUtils.remove(this,"RundistanceTager")
            PrefsToastUtils.remove(this,"RunTimeTager")
            PrefsToastUtils.remove(this,"RunSkipTager")
            if(viewpager1.currentItem == 0){
                runSkipCountFragment!!.saveTime()
            }else{
                runTimeFragment!!.saveTime()
            }

            finish()
        }
        tv_remove.setOnClickListener{
            PrefsToastUtils.remove(this,"RundistanceTager")
            PrefsToastUtils.remove(this,"RunTimeTager")
            // Unlike confirm, clearing also drops the distance-enabled flag.
            PrefsToastUtils.remove(this,"isRundistanceTager")
            PrefsToastUtils.remove(this,"RunSkipTager")
            if(viewpager1.currentItem == 0){
                runSkipCountFragment!!.remove()
            }else{
                runTimeFragment!!.remove()
            }
            ToastUtils.show("清除成功")
        }
        // Skip count wins when both are stored; with neither, the pager stays on page 0.
        val dis = PrefsToastUtils.get("RunSkipTager", 0)
        val time = PrefsToastUtils.get("RunTimeTager", 0L)

        if(dis != 0){
            viewpager1.currentItem = 0
        }else if(time != 0L){
            viewpager1.currentItem = 1
        }
    }

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }

    override fun getContentView(): Int = R.layout.a_skip_target


}
