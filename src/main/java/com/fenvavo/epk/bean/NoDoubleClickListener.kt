/*
 * Click listener that drops clicks coming too soon after the last accepted one and passes the rest
 * to onNoDoubleClick.
 */
package com.fenvavo.epk.bean

import android.view.View
import java.util.Calendar

abstract class NoDoubleClickListener : View.OnClickListener {
    //两次点击间隔不能少于1000ms
    companion object {
        const val MIN_CLICK_DELAY_TIME = 1000
    }
    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val currentTime = Calendar.getInstance().timeInMillis
        // The check is strictly greater: after an accepted click at 5000 ms, a click at 6000 ms is
        // dropped but one at 6001 ms passes.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime
            onNoDoubleClick(v)
        }
    }

    protected abstract fun onNoDoubleClick(v: View)
}
