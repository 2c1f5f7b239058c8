/*
 * Feeds a pager one fragment per index, with the title at the same index of the second list. The
 * page count follows the fragment list, so the titles must be at least as many.
 */
package com.fenvavo.epk.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of fragments with their tab titles, paired by index.
 */
class BaseFmtAdapter(
    manager: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: List<String>
) : FragmentPagerAdapter(manager) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
