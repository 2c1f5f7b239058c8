package com.fenvavo.epk.bean

import android.view.MenuItem
import java.util.Calendar

abstract class NoDoubleMenuClickListener : MenuItem.OnMenuItemClickListener {
    //两次点击间隔不能少于1000ms
    companion object {
        const val MIN_CLICK_DELAY_TIME = 1000
    }
    private var lastClickTime: Long = 0

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val currentTime = Calendar.getInstance().timeInMillis
        // Same rule as NoDoubleClickListener: a dropped tap does not restart the 1000 ms window.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime
            return onNoDoubleClick(item)
        }
        // A tap inside the delay window is reported as consumed so it is not handled again.
        return true
    }

    protected abstract fun onNoDoubleClick(item: MenuItem):Boolean
}
