/*
 * Watches a banner pager and, once its last page is selected, stops auto-play and schedules the
 * pick overlay to leave. The pages and the pager arrive in Ref.ObjectRef holders, so each
 * selection reads whatever list and pager the holders contain at that moment. After a 3000 ms
 * delay the overlay zooms out over 500 ms. The start hook makes it visible. The stop hook hides
 * it, sets the activity's map-running flag and then calls startNewOver.
 */
package com.fenvavo.epk.run

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AddPickBean
import com.zhpan.bannerview.BannerViewPager

import kotlin.jvm.internal.Ref

import com.fenvavo.epk.view.ViewAnimatorBuilder

class PickPageChangeCallback(
    private val pages: Ref.ObjectRef<List<String>>,
    private val bannerViewPager: Ref.ObjectRef<BannerViewPager<String>>,
    private val pickBean: AddPickBean?,
    private val activity: GuijiActivity
) : ViewPager2.OnPageChangeCallback() {
    
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        
        // 检查是否滑动到最后一页
        if (position == pages.element.size - 1) {
            // For example, with 4 pages this branch runs when position 3 is selected.
            bannerViewPager.element.setAutoPlay(false)
            bannerViewPager.element.stopLoop()
            
            // 隐藏TextView
            if(pickBean?.textContent.isNullOrEmpty() == false)
             // A null bean or null text counts as empty: the safe call gives null, isNullOrEmpty
             // returns true, and so the fade is skipped.
             ViewAnimatorBuilder.animate(activity.findViewById<TextView>(R.id.tvTEXT)).startDelay(3000).fadeOut().duration(500).start()

            // 隐藏整个布局
            ViewAnimatorBuilder.animate(activity.findViewById<FrameLayout>(R.id.layoutPick))
                .onStart {
                    showPickLayer(activity)
                }
                .startDelay(3000)
                .zoomOut()
                .duration(500)
                .onStop {
                    hidePickLayerAndStartNewOver(activity)
                }
                .start()
        }
    }

    private fun showPickLayer(activity: GuijiActivity) {
        activity.findViewById<FrameLayout>(R.id.layoutPick).visibility = View.VISIBLE
    }

    private fun hidePickLayerAndStartNewOver(activity: GuijiActivity) {
        activity.findViewById<FrameLayout>(R.id.layoutPick).visibility = View.GONE
        activity.isMapRunning = true
        activity.startNewOver()
    }
}
