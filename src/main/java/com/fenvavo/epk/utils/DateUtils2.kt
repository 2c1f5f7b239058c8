/*
 * Every public method builds a new Calendar at the current time in the default zone. It moves that
 * Calendar to the start of the period offset periods away, through weekStart, monthStart or
 * yearStart. End dates then move to the period's last day and to 23:59:59.999 through dayEnd, and
 * the text getters only format those dates. No state is kept, so results change once the clock
 * passes midnight.
 */
package com.fenvavo.epk.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The week (Monday to Sunday), month and year around today, counted in periods from the current
 * one (0 this week, -1 last week, …), as dates and as "yyyy.MM.dd" text; and day counts.
 */
object DateUtils2 {

    private const val DAY_FORMAT = "yyyy.MM.dd"

    /**
     * Clears the time of day in place and returns the same Calendar, so the period helpers can
     * build on it.
     */
    private fun dayStart(calendar: Calendar): Calendar {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar
    }

    /**
     * The day's last millisecond, so an end date covers every moment of that day.
     */
    private fun dayEnd(calendar: Calendar): Date {
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)
        return calendar.time
    }

    private fun weekStart(offset: Int): Calendar {
        val calendar = dayStart(Calendar.getInstance())
        // Calendar numbers Sunday 1 to Saturday 7, and adding 5 mod 7 gives days since Monday:
        // Monday 2 gives 0, Wednesday 4 gives 2, Sunday 1 gives 6.
        val daysFromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7
        // On a Wednesday with offset -1 this moves back 2 + 7 = 9 days, to last week's Monday.
        calendar.add(Calendar.DAY_OF_MONTH, -daysFromMonday + offset * 7)
        return calendar
    }

    private fun monthStart(offset: Int): Calendar {
        val calendar = dayStart(Calendar.getInstance())
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.add(Calendar.MONTH, offset)
        return calendar
    }

    private fun yearStart(offset: Int): Calendar {
        val calendar = dayStart(Calendar.getInstance())
        calendar.set(Calendar.DAY_OF_YEAR, 1)
        calendar.add(Calendar.YEAR, offset)
        return calendar
    }

    /**
     * A new SimpleDateFormat per call, since one instance must not be shared between threads.
     */
    private fun format(date: Date): String = SimpleDateFormat(DAY_FORMAT, Locale.getDefault()).format(date)

    @JvmStatic
    fun getWeekStartDate(offset: Int): Date = weekStart(offset).time

    @JvmStatic
    fun getWeekEndDate(offset: Int): Date = weekStart(offset).apply { add(Calendar.DAY_OF_MONTH, 6) }.let { dayEnd(it) }

    @JvmStatic
    fun getMonthStartDate(offset: Int): Date = monthStart(offset).time

    /**
     * The month's length is read after moving to it, so February 2024 ends on the 29th.
     */
    @JvmStatic
    fun getMonthEndDate(offset: Int): Date =
        monthStart(offset).apply { set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH)) }.let { dayEnd(it) }

    @JvmStatic
    fun getYearStartDate(offset: Int): Date = yearStart(offset).time

    /**
     * Read after the move as well, so a leap year ends on day 366.
     */
    @JvmStatic
    fun getYearEndDate(offset: Int): Date =
        yearStart(offset).apply { set(Calendar.DAY_OF_YEAR, getActualMaximum(Calendar.DAY_OF_YEAR)) }.let { dayEnd(it) }

    @JvmStatic
    fun getWeekStart(offset: Int): String = format(getWeekStartDate(offset))

    @JvmStatic
    fun getWeekEnd(offset: Int): String = format(getWeekEndDate(offset))

    @JvmStatic
    fun getMonthStart(offset: Int): String = format(getMonthStartDate(offset))

    @JvmStatic
    fun getMonthEnd(offset: Int): String = format(getMonthEndDate(offset))

    @JvmStatic
    fun getYearStart(offset: Int): String = format(getYearStartDate(offset))

    @JvmStatic
    fun getYearEnd(offset: Int): String = format(getYearEndDate(offset))

    /** Whole calendar days from start to end: 2024-01-01 to 2024-01-03 is 2. */
    @JvmStatic
    fun getDaysBetween(start: Date, end: Date): Int {
        val from = dayStart(Calendar.getInstance().apply { time = start }).timeInMillis
        val to = dayStart(Calendar.getInstance().apply { time = end }).timeInMillis
        // Rounding absorbs 23- or 25-hour days at daylight-saving changes: 23 h gives 0.958,
        // counted as 1. An end before the start gives a negative count.
        return Math.round((to - from) / (24 * 60 * 60 * 1000.0)).toInt()
    }

    /** Whether the day "yyyy-MM-dd" date1 is later than date2; false when either can't be read. */
    @JvmStatic
    fun isDateOneBigger(date1: String?, date2: String?): Boolean {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return try {
            // The parser is lenient by default, so "2024-02-30" rolls over into March instead of
            // failing. Equal days give false.
            format.parse(date1 ?: return false)!!.time > format.parse(date2 ?: return false)!!.time
        } catch (e: ParseException) {
            false
        }
    }
}
