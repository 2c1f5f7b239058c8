/*
 * Gives the title passed at construction, and returns 0 for both icon ids, so the tab has no icon
 * resource.
 */
package com.fenvavo.epk.bean

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * A text-only tab of FlycoTabLayout.
 */
class TabEnty(private val title: String) : CustomTabEntity {
    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = 0

    override fun getTabUnselectedIcon(): Int = 0
}
