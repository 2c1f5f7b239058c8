/*
 * Builds the two pages of a status pager from one layout, styling each by its position.
 * instantiateItem inflates the layout, sets the background colour, message and button for that
 * position, adds the view to the container and returns the same view as the page key.
 * isViewFromObject matches on that view and destroyItem removes it. The page count comes from the
 * size of the two-entry items array, whose values are not otherwise read.
 */
package com.fenvavo.epk.pk.choose

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.device.ScanActivity

class ViewPagerAdapter(private val layoutId: Int) : PagerAdapter() {
    private val items = arrayOf("1", "2")

    @SuppressLint("SetTextI18n")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(layoutId, container, false)

        val rlRoot = view.findViewById<RelativeLayout>(R.id.rl_root1)
        val textView = view.findViewById<TextView>(R.id.textView)
        val button = view.findViewById<Button>(R.id.button)
        // Position 0 is the GPS-signal page with its button hidden. Any other position, here only
        // 1, shows the unconnected-device page, whose button opens ScanActivity.
        if (position == 0) {
            rlRoot.setBackgroundColor(container.context.resources.getColor(R.color.blue))
            textView.text = "GPS信号弱"
            button.visibility = View.INVISIBLE
        } else {
            rlRoot.setBackgroundColor(container.context.resources.getColor(R.color.colorPrimary))
            textView.text = "未连接设备"
            button.visibility = View.VISIBLE
            button.setOnClickListener {
                startScanActivity(container, it)
            }
        }
        container.addView(view)
        return view
    }

   private fun startScanActivity(container: ViewGroup, view: View) {
        container.context.startActivity(Intent(container.context, ScanActivity::class.java))
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return items.size
    }
}
