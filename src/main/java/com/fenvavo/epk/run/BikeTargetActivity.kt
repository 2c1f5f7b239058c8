/*
 * Hosts a two-page target picker for rides, with a BikedistanceFragment on page 0 and a
 * RunTimeFragment on page 1. The ViewPager and the TabLayout are wired to follow each other both
 * ways. Confirm removes both stored targets and then lets only the visible page's fragment save
 * its own, so just one target kind is kept at a time. Clear removes the keys and resets the
 * visible fragment. On start, the page shown follows whichever target is stored in preferences.
 */
package com.fenvavo.epk.run

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.StatusBarUtils
import kotlinx.android.synthetic.main.a_run_target.*
import toast.ToastUtils

@Route(path = "/run/BikeTargetActivity")
class BikeTargetActivity : BaseActivity() {
    /**
     * Set by the ARouter injector from the "bundle" extra; because it is lateinit, reading it
     * before that throws.
     */
    lateinit var bundle: Bundle

    override fun getContentView(): Int {
        return R.layout.a_run_target
    }

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(
            this,
            false,
            false
        )
    }

    /**
     * Both fragment fields are created in initViewPager and can be replaced in instantiateItem;
     * the click handlers dereference them with !!.
     */
    var runTimeFragment: RunTimeFragment? = null

    var rundistanceFragment: BikedistanceFragment? = null

    private fun initViewPager() {
        runTimeFragment = RunTimeFragment()
        rundistanceFragment = BikedistanceFragment()
        val adapter = PagerAdapter(supportFragmentManager)
        viewpager1.adapter = adapter
        viewpager1.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(toolbar_tab1))
        toolbar_tab1.setOnTabSelectedListener(
            TabLayout.ViewPagerOnTabSelectedListener(
                viewpager1
            )
        )
    }

    private fun onReturnClick(view: View) {
        finish()
    }

    private fun onConfirmClick(view: View) {
        PrefsToastUtils.remove(this, "BikedistanceTager")
        PrefsToastUtils.remove(this, "RunTimeTager")

        // Page indexes match getItem: 0 is distance and 1 is time.
        if (viewpager1.currentItem == 0) {
            rundistanceFragment!!.saveTime()
        } else {
            runTimeFragment!!.saveTime()
        }
        finish()
    }

    private fun onClearClick(view: View) {
        PrefsToastUtils.remove(this, "BikedistanceTager")
        PrefsToastUtils.remove(this, "RunTimeTager")
        // Clear also drops the distance on/off flag; confirm leaves that flag alone because
        // saveTime writes it again.
        PrefsToastUtils.remove(this, "isBikedistanceTager")
        if (viewpager1.currentItem == 0) {
            rundistanceFragment!!.remove()
        } else {
            runTimeFragment!!.remove()
        }
        ToastUtils.show("清除成功")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreate sets viewpager1's current item below.
        initViewPager()
        iv_return.setOnClickListener { onReturnClick(it) }
        determine.setOnClickListener { onConfirmClick(it) }
        tv_remove.setOnClickListener { onClearClick(it) }

        val BikedistanceTager = PrefsToastUtils.get("BikedistanceTager", 0)
        val RunTimeTager = PrefsToastUtils.get("RunTimeTager", 0L)

        // A stored distance target takes priority when both keys are set; with neither set, the
        // pager stays on its first page.
        if (BikedistanceTager != 0) {
            viewpager1.currentItem = 0
        } else if (RunTimeTager != 0L) {
            viewpager1.currentItem = 1
        }
    }

    inner class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return 2
        }

        override fun getItem(which: Int): Fragment {
            return when (which) {
                0 -> rundistanceFragment!!
                1 -> runTimeFragment!!
                else -> runTimeFragment!!
            }
        }

        /**
         * After recreation, FragmentPagerAdapter can return a fragment restored by the
         * FragmentManager instead of calling getItem, so the fields are pointed at the instance
         * actually on screen.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = super.instantiateItem(container, position)
            when (position) {
                0 -> rundistanceFragment = item as BikedistanceFragment
                1 -> runTimeFragment = item as RunTimeFragment
            }
            return item
        }

    }


}
