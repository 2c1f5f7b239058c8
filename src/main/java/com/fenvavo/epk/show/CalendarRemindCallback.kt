/*
 * Reacts to a permission result: when every requested permission is granted it adds a calendar
 * reminder for the run, and in either case it then finishes the current activity.
 */
package com.fenvavo.epk.show

import com.blankj.utilcode.util.PermissionUtils
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.CalendarUtils

/**
 * 加入日程提醒，并关闭Activity回调
 */
class CalendarRemindCallback(private val activity: OnCreatRunActivity, private val startTime: Long) : PermissionUtils.SingleCallback {
    override fun callback(isAllGranted: Boolean, granted: MutableList<String>, deniedForever: MutableList<String>, denied: MutableList<String>) {
        if (isAllGranted) {
            val title = "[EPK]" + activity.extraStr3 + (if (activity.onLine == 0) "线下" else "线上") + "约跑时间即将到达，请你在约跑时间内跑步，你的跑步小伙伴们都期待着你约跑打卡成功。温馨提示：跑前记得拉伸。"
            // The event spans startTime - 3*60*1000 to startTime, so a run starting at 10:00 is
            // flagged from 9:57.
            CalendarUtils.addCalendarEventRemind(activity, title, "", startTime - 3 * 60 * 1000, startTime, 0, null)
        }
        AppManager.getAppManager().finishActivity()
    }
}
