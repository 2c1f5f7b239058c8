/*
 * Runs once the calendar permission request finishes, and does not look at the grant lists. It
 * takes the day selected in the activity's calendar view and builds a 07:00–09:00 window on that
 * day. It then asks CalendarUtils to delete the titled reminder event within that window.
 */
package com.fenvavo.epk.my.calendar

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.TimeUtils
import com.fenvavo.epk.utils.CalendarUtils
import kotlinx.android.synthetic.main.activity_epkcactivity.*

/**
 * 日历回调
 */
class CalendarRemindCallback(context: EPKCActivity) : PermissionUtils.SingleCallback {
    // The activity is kept so that its calendar view and context can be read when the result
    // arrives.
    var context: EPKCActivity

    init {
        this.context = context
    }

    override fun callback(
        allGranted: Boolean,
        granted: MutableList<String>,
        deniedForever: MutableList<String>,
        denied: MutableList<String>
    ) {
        val str = TimeUtils.millis2String(
            context.calendarView.selectedCalendar.timeInMillis,
            "yyyy-MM-dd"
        )

        // "hh" is a 12-hour field, but 07 and 09 read the same under it, so the window stays
        // 07:00–09:00.
        val start = TimeUtils.string2Millis(str + " 07:00", "yyyy-MM-dd hh:mm")
        val end = TimeUtils.string2Millis(str + " 09:00", "yyyy-MM-dd hh:mm")

        CalendarUtils.deleteCalendarEventRemind2(
            context,
            "[EPK]你今日的跑步目标距离",
            "",
            start,
            end,
            null
        )
    }
}
