/*
 * Shows a month calendar in a centred popup where the user marks several days, and reports them to
 * block as "yyyy-MM-dd" strings. Setup preselects the days listed in the selectDays JSON and tags
 * the start and end days with schemes. It also installs CalendarInterceptor, so only days inside
 * the range and after today can be picked. Each selection change and the confirm button read the
 * calendar's whole current multi-selection and pass it to block, so the caller sees every
 * intermediate state. Callback adapts block for callers that want Date objects.
 */
package com.fenvavo.epk.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.haibin.calendarview.CalendarView
import com.fenvavo.epk.R
import com.lxj.xpopup.core.CenterPopupView
import com.ruffian.library.widget.RTextView
import java.util.Calendar
import java.util.Date

@SuppressLint("ViewConstructor")
class CalendarDialog(
    context: Context, var startDay: Calendar,
    var endDay: Calendar, var selectDays: String?,var block: (List<String>) -> Unit
) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_calendar
    }

    /**
     * Sets the header to the current month, using the same year-and-month pattern that the month
     * change listener writes later.
     */
    override fun t() {
        super.t()
        val nowMills = TimeUtils.getNowMills()
        val date = TimeUtils.millis2String(nowMills, "yyyy年MM月")
        findViewById<TextView>(R.id.tv_dataStat_date).setText(date)
        findViewById<TextView>(R.id.tv_dataStat_date).setText(date)
    }

    override fun q() {
        super.q()
        findViewById<ImageView>(R.id.tv_dataStat_date_l).setOnClickListener {
            findViewById<CalendarView>(R.id.calendarView).scrollToPre()
        }
        findViewById<ImageView>(R.id.tv_dataStat_date_r).setOnClickListener {
            findViewById<CalendarView>(R.id.calendarView).scrollToNext()
        }
        // Keeps the header in step with paging; months below 10 get a leading zero, so month 3
        // shows as 03.
        findViewById<CalendarView>(R.id.calendarView).setOnMonthChangeListener { year,
                                                                                 month ->
            var monthStr = month.toString()
            if (month < 10){
                monthStr = "0$month"
            }
            findViewById<TextView>(R.id.tv_dataStat_date).setText("${year}年${monthStr}月")
        }
        // selectDays is a JSON array of "yyyy-MM-dd" strings, and each entry is split on the dash
        // into year, month and day. Any failure is swallowed, including a null or malformed list
        // or an entry with too few parts: entries handled before it stay selected and the rest are
        // skipped.
        try {
            val list = GsonUtils.fromJson<List<String>>(
                selectDays,
                GsonUtils.getListType(String::class.java)
            )
            list.forEach {
                val calendar = com.haibin.calendarview.Calendar()
                val split = it.split("-")
                calendar.year = split[0].toInt()
                calendar.month = split[1].toInt()
                calendar.day = split[2].toInt()
                findViewById<CalendarView>(R.id.calendarView).putMultiSelect(calendar)
            }
        }catch (e: Exception){

        }
        // The start and end days are rebuilt as library Calendar objects by formatting them to
        // "yyyy-MM-dd" and splitting, then tagged with distinct scheme strings so the two days can
        // be drawn differently.
        val StartDayStr = TimeUtils.millis2String(startDay.timeInMillis, "yyyy-MM-dd")
        val sSplit = StartDayStr.split("-")
        val startDayTemp = com.haibin.calendarview.Calendar()
        startDayTemp.year =  sSplit[0].toInt()
        startDayTemp.month = sSplit[1].toInt()
        startDayTemp.day = sSplit[2].toInt()
        startDayTemp.schemeColor = Color.BLACK//如果单独标记颜色、则会使用这个颜色
        startDayTemp.scheme = "0"
        val endDayTempStr = TimeUtils.millis2String(endDay.timeInMillis, "yyyy-MM-dd")
        val eSplit = endDayTempStr.split("-")
        val endDayTemp = com.haibin.calendarview.Calendar()
        endDayTemp.year =  eSplit[0].toInt()
        endDayTemp.month = eSplit[1].toInt()
        endDayTemp.day = eSplit[2].toInt()
        endDayTemp.schemeColor = Color.BLACK//如果单独标记颜色、则会使用这个颜色
        endDayTemp.scheme = "2"

        findViewById<CalendarView>(R.id.calendarView).addSchemeDate(startDayTemp)
        findViewById<CalendarView>(R.id.calendarView).addSchemeDate(endDayTemp)

        // Bounds for the interceptor: the start covers its whole first day from 00:00:00, and the
        // end and today run to 23:59:59. They are computed once here, so a popup left open past
        // midnight keeps the earlier today.
        val startTimeStamp =TimeUtils.string2Date(TimeUtils.date2String(startDay.time,"yyyy-MM-dd")+" 00:00:00")
        val endTimeStamp = TimeUtils.string2Date(TimeUtils.date2String(endDay.time,"yyyy-MM-dd")+" 23:59:59")
        val nowTimeStamp = TimeUtils.string2Date(TimeUtils.date2String(Date(),"yyyy-MM-dd")+" 23:59:59")
        findViewById<CalendarView>(R.id.calendarView)
            .setOnCalendarInterceptListener(CalendarInterceptor(startTimeStamp,endTimeStamp,nowTimeStamp))
        findViewById<CalendarView>(R.id.calendarView)
            .setOnCalendarMultiSelectListener(object : CalendarView.OnCalendarMultiSelectListener {
                override fun onCalendarMultiSelect(
                    calendar: com.haibin.calendarview.Calendar?,
                    curSize: Int,
                    maxSize: Int
                ) {
                    // For a day at or before the end of today, the selection is forced to match
                    // selectDays. The day is kept if the raw JSON text contains its "yyyy-MM-dd"
                    // string and removed otherwise, so such days cannot be toggled.
                    val time = calendar!!.timeInMillis
                    val timeStamp = TimeUtils.millis2Date(time)
                    val nowTimeStamp = TimeUtils.string2Date(TimeUtils.date2String(Date(),"yyyy-MM-dd")+" 23:59:59")
                    if (timeStamp.before(nowTimeStamp) || timeStamp.equals(nowTimeStamp)){
                        val b = selectDays?.contains(TimeUtils.millis2String(calendar.timeInMillis,"yyyy-MM-dd")) ?: false
                        if (b){
                            findViewById<CalendarView>(R.id.calendarView).putMultiSelect(calendar)
                        }else{
                            findViewById<CalendarView>(R.id.calendarView).removeMultiSelect(calendar)
                        }
                    }
                    // Whatever the branch above did, the full current selection is reported, so
                    // block runs on every tap.
                    val calendars = findViewById<CalendarView>(R.id.calendarView).multiSelectCalendars
                    val list = arrayListOf<String>()
                    calendars.forEach {
                        val s = TimeUtils.millis2String(it.timeInMillis,"yyyy-MM-dd")
                        list.add(s)
                    }
                    block.invoke(list)
                }

                override fun onCalendarMultiSelectOutOfRange(calendar: com.haibin.calendarview.Calendar?) {}
                override fun onMultiSelectOutOfSize(calendar: com.haibin.calendarview.Calendar?, maxSize: Int) {}
            })
        // Reports the same list again without closing the popup.
        findViewById<RTextView>(R.id.tvConfirm).setOnClickListener {
            val calendars = findViewById<CalendarView>(R.id.calendarView).multiSelectCalendars
            val list = arrayListOf<String>()
            calendars.forEach {
                list.add(TimeUtils.millis2String(it.timeInMillis,"yyyy-MM-dd"))
            }
            block.invoke(list)
        }
    }

    // Leaves only days inside [startBound, endBound] that lie after todayEnd clickable
    class CalendarInterceptor(val startBound:Date?,val endBound:Date?,val todayEnd: Date?):CalendarView.OnCalendarInterceptListener{

        /**
         * Returning true blocks the day. With todayEnd at 23:59:59 today, any day whose time is
         * not later than that stays blocked even inside the range. startBound, endBound and
         * todayEnd must be non-null, since Date.after and Date.before throw on null.
         */
        override fun onCalendarIntercept(calendar: com.haibin.calendarview.Calendar?): Boolean {
            val time = calendar!!.timeInMillis
            val timeStamp = TimeUtils.millis2Date(time)
            if ((timeStamp.after(startBound) || timeStamp.equals(startBound)) &&
                (timeStamp.before(endBound) || timeStamp.equals(endBound)) &&
                timeStamp.after(todayEnd)){
                return false
            }
            return true
        }

        /**
         * Taps on blocked days are ignored.
         */
        override fun onCalendarInterceptClick(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {
        }

    }

    /** For callers that take the picked days as dates: each "yyyy-MM-dd" day the popup reports, parsed. */
    abstract class Callback : (List<String>) -> Unit {
        abstract fun onDateSelect(cale: ArrayList<Date>)

        /**
         * Parses each string with the same "yyyy-MM-dd" pattern the popup formats with, keeping
         * list order.
         */
        override fun invoke(days: List<String>) {
            onDateSelect(days.mapTo(ArrayList()) { TimeUtils.string2Date(it, "yyyy-MM-dd") })
        }
    }
}
