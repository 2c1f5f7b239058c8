package com.fenvavo.epk.pk.choose

import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * The arc pager's page transformer: the page in the middle is full size and opaque, its
 * neighbours shrink to 85 % and fade to half as they move one page aside.
 */
class ZoomOutPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val offset = Math.min(Math.abs(position), 1f)
        val scale = 1 - (1 - MIN_SCALE) * offset
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = 1 - (1 - MIN_ALPHA) * offset
    }

    companion object {
        private const val MIN_SCALE = 0.85f
        private const val MIN_ALPHA = 0.5f
    }
}
