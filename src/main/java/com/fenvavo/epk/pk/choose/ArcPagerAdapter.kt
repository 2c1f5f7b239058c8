/*
 * Supplies a ViewPager with one page for each entry of a fixed three-string array, inflating the
 * given layout for each page and writing that entry into its itemTextView.
 */
package com.fenvavo.epk.pk.choose

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.fenvavo.epk.R

class ArcPagerAdapter(private val layoutId: Int) : PagerAdapter() {

    private val items = arrayOf("1", "2", "3")

    override fun getCount(): Int =  items.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean =  view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(layoutId, container, false)

        val itemTextView = view.findViewById<TextView>(R.id.itemTextView)
        itemTextView.text = items[position]

        container.addView(view)
        // The page view itself is returned as the page key, so isViewFromObject matches it
        // directly and destroyItem can cast it back to a View to remove it.
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
