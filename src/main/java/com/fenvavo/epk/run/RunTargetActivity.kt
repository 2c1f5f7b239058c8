/*
 * Hosts two target pages in a ViewPager with synced tabs, with distance at position 0 and time at
 * position 1, and opens on the page whose target is already cached. The confirm button wipes both
 * cached targets and then lets the current page's fragment save its own, so at most one of the two
 * survives. The clear button wipes the cached targets and the flag, and resets the current page's
 * display.
 */
package com.fenvavo.epk.run

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout.TabLayoutOnPageChangeListener
import com.google.android.material.tabs.TabLayout.ViewPagerOnTabSelectedListener
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.StatusBarUtils
import kotlinx.android.synthetic.main.a_run_target.*
import toast.ToastUtils
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/run/RunTargetActivity")
class RunTargetActivity : BaseActivity() {

    var rundistanceFragment : RundistanceFragment? = null
    var runTimeFragment : RunTimeFragment? = null
    var runSkipCountFragment : RunSkipCountFragment? = null

    /**
     * Set only by the ARouter injector; reading it when the intent had no "bundle" extra throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bundle: Bundle

    override fun getContentView(): Int {
        return R.layout.a_run_target
    }

    private fun setupViewPager() {
        // After recreation, FragmentPagerAdapter restores its fragments under tags of the form
        // android:switcher:<pager id>:<position>. Reusing them keeps these fields pointing at the
        // instances the pager actually shows, and remove() and saveTime() need those instances'
        // views.
        rundistanceFragment = supportFragmentManager.findFragmentByTag("android:switcher:${viewpager1.id}:0") as? RundistanceFragment ?: RundistanceFragment()
        runTimeFragment = supportFragmentManager.findFragmentByTag("android:switcher:${viewpager1.id}:1") as? RunTimeFragment ?: RunTimeFragment()
        runSkipCountFragment = RunSkipCountFragment()

        val pagerAdapter = PagerAdapter(supportFragmentManager)
        viewpager1.setAdapter(pagerAdapter);
        // The two listeners together keep page swipes and tab taps in step.
        viewpager1.addOnPageChangeListener(TabLayoutOnPageChangeListener(toolbar_tab1));   //设置ViewPager
        toolbar_tab1.setOnTabSelectedListener(ViewPagerOnTabSelectedListener(viewpager1)); //设置Tab
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViewPager()
        iv_return.setOnClickListener { handleBackClick(it) }
        determine.setOnClickListener { handleConfirmClick(it) }
        tv_remove.setOnClickListener { handleClearClick(it) }

        //判断是跳转到里程mileage（即左0）还是时间time（即右1）
        var loadDisT: Int? = DataCache.get("RundistanceTager",0)
        val loadTime: Long = DataCache.get("RunTimeTager",0L)
          // Distance is checked first, so it wins if both targets are cached; with neither cached,
          // the pager stays on page 0.
          if(loadDisT!=0){
              viewpager1.currentItem = 0
          }
        else if (loadTime!=0L){
              viewpager1.currentItem = 1
          }

    }

    private fun handleBackClick(view: View) {
        finish()
    }

    private fun handleClearClick(view: View) {
        DataCache.remove(this,"RundistanceTager")
        DataCache.remove(this,"RunTimeTager")
        DataCache.remove(this,"isRundistanceTager")
        // Only the visible page's display is reset; the other page keeps showing its value even
        // though its cache entry is gone.
        if (viewpager1.getCurrentItem() == 0){
            rundistanceFragment!!.remove()
        }else{
            runTimeFragment!!.remove()
        }
        ToastUtils.show("清除成功")
    }


    private fun handleConfirmClick(view: View) {
        // Example: a distance target was saved earlier and confirm is now pressed on the time
        // page. Only RunTimeTager remains, so the next onCreate opens page 1 if that value is
        // nonzero.
        DataCache.remove(this,"RundistanceTager")
        DataCache.remove(this,"RunTimeTager")
            if (viewpager1.getCurrentItem() == 0){
                rundistanceFragment!!.saveTime()
            }else{
                runTimeFragment!!.saveTime()
            }
        finish()
    }

    inner class PagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            when (position) {
                // Both fields are set in setupViewPager before the adapter is attached, and these
                // !! rely on that.
                0 -> return rundistanceFragment!!
                1 -> return runTimeFragment!!
                else -> return runTimeFragment!!
            }
        }

        override fun getCount(): Int {
            return 2
        }
    }

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }
}
