/*
 * Permission callback that adds a calendar reminder for a run starting at startMillis, but only
 * when every requested permission was granted; any denial adds nothing.
 */
package com.fenvavo.epk.show

import com.blankj.utilcode.util.PermissionUtils
import com.fenvavo.epk.utils.CalendarUtils

class CalendarReminderCallback(private val activity: AboutRunInfoActivity, private val startMillis: Long) : PermissionUtils.SingleCallback {
    override fun callback(isAllGranted: Boolean, granted: MutableList<String>, deniedForever: MutableList<String>, denied: MutableList<String>) {
        // The event text uses 线上 when run_list.online is "1" and 线下 otherwise, which includes a
        // null runInfo. The window runs from startMillis - 180000 ms to startMillis.
        if (isAllGranted) {
            // The reminder starts three minutes before the run
            CalendarUtils.addCalendarEventRemind(activity,
                    "[EPK]" + activity.runInfo?.run_list?.team_name + (if (activity.runInfo?.run_list?.online == "1") "线上" else "线下") + "约跑时间即将到达，请你在约跑时间内跑步，你的跑步小伙伴们都期待着你约跑打卡成功。温馨提示：跑前记得拉伸。", "",
                    startMillis - 3 * 60 * 1000,
                    startMillis, 0, null)
        }
    }
}
