/*
 * Serves fragments to a pager in the order addFragment received them. The count and position
 * lookup both read that one list.
 */
package com.fenvavo.epk.viewCustom

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.util.ArrayList

open class ViewPagerAdapter(manager: FragmentManager): FragmentPagerAdapter(manager) {

    private val fragments: MutableList<Fragment> = ArrayList()

    /**
     * Add fragments before the pager asks for its count.
     */
    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}
