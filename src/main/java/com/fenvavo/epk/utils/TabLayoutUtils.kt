/*
 * reflex, which setTabLayoutIndicator simply calls, posts its work so that the tab views exist
 * first. For each tab it finds the first direct TextView child and sets the tab view's width to
 * that text's width, with 10dp margins on each side. Tabs with no such text, or without
 * LinearLayout params, are left unchanged.
 */
package com.fenvavo.epk.utils

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout

/**
 * Makes a TabLayout's indicator as wide as each tab's text, with 10dp between tabs.
 */
object TabLayoutUtils {

    @JvmStatic
    fun reflex(tabLayout: TabLayout?) {
        tabLayout ?: return
        tabLayout.post {
            val margin = DensityUtils.dip2px(tabLayout.context, 10f)
            for (i in 0 until tabLayout.tabCount) {
                val tabView = tabLayout.getTabAt(i)?.view ?: continue
                val text = findText(tabView) ?: continue
                var width = text.width
                // Before layout the width is 0; measuring with unspecified specs (0, 0) gives the
                // text's natural width instead.
                if (width == 0) {
                    text.measure(0, 0)
                    width = text.measuredWidth
                }
                // Padding is removed so the tab is no wider than the text width set below.
                tabView.setPadding(0, 0, 0, 0)
                val params = tabView.layoutParams as? LinearLayout.LayoutParams ?: continue
                params.width = width
                params.leftMargin = margin
                params.rightMargin = margin
                tabView.layoutParams = params
                tabView.invalidate()
            }
        }
    }

    @JvmStatic
    fun setTabLayoutIndicator(tabLayout: TabLayout?) = reflex(tabLayout)

    private fun findText(group: ViewGroup): TextView? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is TextView) return child
        }
        return null
    }
}
