/*
 * Picks one of three time patterns by comparing the timestamp with the current day and year in the
 * device's default time zone.
 */
package chat.message

import com.blankj.utilcode.util.TimeUtils
import java.util.Calendar

/**
 * 聊天时间：当天 "HH:mm"，当年 "MM-dd HH:mm"，更早 "yyyy-MM-dd HH:mm"。
 */
object TimeFormatUtils {
    @JvmStatic
    fun LongFormatTime(millis: Long): String {
        if (TimeUtils.isToday(millis)) {
            return TimeUtils.millis2String(millis, "HH:mm")
        }
        val then = Calendar.getInstance()
        then.timeInMillis = millis
        // The comparison is by calendar year. So 31 Dec at 23:00, viewed on 1 Jan, shows the full
        // "yyyy-MM-dd HH:mm" form.
        return if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            TimeUtils.millis2String(millis, "MM-dd HH:mm")
        } else {
            TimeUtils.millis2String(millis, "yyyy-MM-dd HH:mm")
        }
    }
}
