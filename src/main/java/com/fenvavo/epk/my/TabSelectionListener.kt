/*
 * Keeps tab text at 14sp, bold when the tab is selected and default when deselected. A tab whose
 * customView is not a TextView makes the cast throw.
 */
package com.fenvavo.epk.my

import android.graphics.Typeface
import android.widget.TextView
import com.google.android.material.tabs.TabLayout

class TabSelectionListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        val textView = tab?.customView as TextView
        textView.textSize = 14f
        textView.typeface = Typeface.DEFAULT_BOLD
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        val textView = tab?.customView as TextView
        textView.textSize = 14f
        textView.typeface = Typeface.DEFAULT
    }

    /**
     * Reselecting a tab leaves its style unchanged.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {

    }
}
