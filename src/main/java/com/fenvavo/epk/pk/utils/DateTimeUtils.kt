/*
 * Converts between epoch milliseconds and date strings, and formats second counts as clock text.
 * Each call builds its own SimpleDateFormat. Most methods use the device's default time zone,
 * while stampToDate, stampToDate2 and string2Long pin GMT+08:00. dateToStamp and getTimeMillis let
 * ParseException escape to the caller, and string2Long returns 0 instead.
 */
package com.fenvavo.epk.pk.utils

import android.annotation.SuppressLint
import com.facebook.stetho.common.LogUtil
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.TimeZone

/**
 * 时间戳转换工具类：时间格式YYYY-MM-DD
 */
object DateTimeUtils {
    private val cachedFormats: MutableList<DateFormat?> = ArrayList()
    /**
     * Prints the current time as formatted by stampToDate, in GMT+08:00.
     */
    @JvmStatic
    fun main(args: Array<String>) {
        println(stampToDate(System.currentTimeMillis()))
    }

    /**
     * 格式化日期
     *
     * @param s
     * @return long
     */
    fun dateToStamp(s: String): Long {
        // Parses in the device's default time zone, so the same text gives different milliseconds
        // on devices in different zones; text not matching the pattern throws ParseException.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val time = format.parse(s).time
        LogUtil.e("gmtTime :$time")
        return time
    }

    /**
     * Worked example: 3725 seconds gives hour 1, minute 62 % 60 = 2, second 5, so "01小时02分05秒";
     * hours are not wrapped at 24, so 360000 gives "100小时00分00秒".
     */
    fun formatCompanyTime(second: Int): String {
        val timeStr: String
        val hour: Int
        var minute: Int
        var second = second
        val stringBuilder = StringBuilder()
        // Minutes are reduced modulo 60 so the part already counted as hours is not repeated.
        minute = second / 60
        minute %= 60
        hour = second / 3600
        second = second % 60
        if (hour > 0) {
            if (hour < 10) {
                stringBuilder.append("0$hour")
            } else {
                stringBuilder.append("$hour")
            }
            stringBuilder.append("小时")
        } else {
            stringBuilder.append("00小时")
        }
        if (minute < 10) {
            stringBuilder.append("0$minute")
        } else {
            stringBuilder.append("$minute")
        }
        stringBuilder.append("分")
        if (second < 10) {
            stringBuilder.append("0$second")
        } else {
            stringBuilder.append("$second")
        }
        stringBuilder.append("秒")
        timeStr = stringBuilder.toString()
        return timeStr
    }

    /**
     * 格式化时间显示
     */
    fun formatTime(second: Int): String {
        val timeStr: String
        val hour: Int
        var minute: Int
        var second = second
        val stringBuilder = StringBuilder()
        minute = second / 60
        minute %= 60
        hour = second / 3600
        second = second % 60
        if (hour > 0) {
            if (hour < 10) {
                stringBuilder.append("0$hour")
            } else {
                stringBuilder.append("$hour")
            }
            stringBuilder.append(":")
        } else {
            stringBuilder.append("00:")
        }
        if (minute < 10) {
            stringBuilder.append("0$minute")
        } else {
            stringBuilder.append("$minute")
        }
        stringBuilder.append(":")
        if (second < 10) {
            stringBuilder.append("0$second")
        } else {
            stringBuilder.append("$second")
        }
        timeStr = stringBuilder.toString()
        return timeStr
    }

    /**
     * 格式化时间显示
     */
    fun formatTime2mmss(time: Int): String {
        val timeStr: String
        var minute: Int
        var second = time
        // Negative input is clamped to 0, giving 00'00".
        second = if (second <= 0) 0 else second
        val stringBuilder = StringBuilder()
        minute = second / 60
        // Hours are dropped by the modulo, so 3725 seconds gives 02'05".
        minute %= 60
        second = second % 60
        if (minute < 10) {
            stringBuilder.append("0$minute")
        } else {
            stringBuilder.append("$minute")
        }
        stringBuilder.append("'")
        if (second < 10) {
            stringBuilder.append("0$second")
        } else {
            stringBuilder.append("$second")
        }
        stringBuilder.append("\"")
        timeStr = stringBuilder.toString()
        return timeStr
    }

    @SuppressLint("SimpleDateFormat")
    fun getDate(time: Long): String {
        // Formats in the device's default time zone with seconds.
        var str = ""
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        str = format.format(time)
        return str
    }

    @SuppressLint("SimpleDateFormat")
    fun getLastDate(): String {
        var str = ""
        val format = SimpleDateFormat("yyyy-MM-dd")
        // Subtracts a fixed 86,400,000 ms, which fits in Int before widening to Long, and prints
        // the calendar day in the default zone.
        str = format.format(System.currentTimeMillis() - 24 * 60 * 60 * 1000)
        return str
    }

    @SuppressLint("SimpleDateFormat")
    fun getTimeMillis(time: String): Long {
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = df.parse(time)
        return date.time
    }

    @SuppressLint("SimpleDateFormat")
    fun getLastDate(humiTime: Long): String {
        var str = ""
        val format = SimpleDateFormat("yyyy-MM-dd")
        str = format.format(humiTime - 24 * 60 * 60 * 1000)
        return str
    }

    @SuppressLint("SimpleDateFormat")
    fun getcurrent(humiTime: Long): String {
        var str = ""
        val format = SimpleDateFormat("yyyy-MM-dd")
        str = format.format(humiTime)
        return str
    }

    @SuppressLint("SimpleDateFormat")
    fun getYearcurrent(): String {
        var str = ""
        val format = SimpleDateFormat("MM-dd")
        str = format.format(System.currentTimeMillis())
        return str
    }

    @SuppressLint("SimpleDateFormat")
    fun getcurrent(): String {
        var str = ""
        val format = SimpleDateFormat("yyyy-MM-dd")
        str = format.format(System.currentTimeMillis())
        return str
    }

    @SuppressLint("SimpleDateFormat")
    fun getcurrentMonth(): String {
        var str = ""
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        str = format.format(System.currentTimeMillis())
        return str
    }

    @SuppressLint("SimpleDateFormat")
    fun getnextcurrent(): String {
        var str = ""
        val format = SimpleDateFormat("yyyy-MM-dd")
        // Adds a fixed 86,400,000 ms to now, giving the next calendar day's date in the default
        // zone.
        str = format.format(System.currentTimeMillis() + 24 * 60 * 60 * 1000)
        return str
    }

    //判断当前系统时区是否是东八区
    val isInEasternEightZones: Boolean
        get() {
            // True when the default zone equals either the GMT+08 zone or Asia/Shanghai.
            val isEastEight = (TimeZone.getDefault() == TimeZone.getTimeZone("GMT+08")
                    || TimeZone.getDefault() == TimeZone.getTimeZone("Asia/Shanghai"))
            return isEastEight
        }

    /**
     * The zone is fixed to GMT+08:00, so a given timestamp prints the same text on any device;
     * each result is also logged.
     */
    fun stampToDate(time: Long): String {
// 格式化日期
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // 设置时区为东八区
        sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
        val date = sdf.format(time)
        LogUtil.e("gmtTime :$date")
        return date
    }

    fun stampToDate2(time: Long): String {
// 格式化日期
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        // 设置时区为东八区
        sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
        val date = sdf.format(time)
        LogUtil.e("gmtTime :$date")
        return date
    }

    /**
     * Same pattern as stampToDate2, but follows the device's zone.
     */
    fun stampToDateDefault(time: Long): String {
// 格式化日期
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        sdf.timeZone = TimeZone.getDefault()
        val date = sdf.format(time)
        LogUtil.e("gmtTime :$date")
        return date
    }

    /**
     * unitS is the SimpleDateFormat pattern and the text is read as GMT+08:00. Unparseable text
     * yields 0, the same value as the epoch itself. An invalid pattern throws
     * IllegalArgumentException, which is not caught.
     */
    fun string2Long(string: String, unitS: String): Long {
        val sml = SimpleDateFormat(unitS)
        sml.timeZone = TimeZone.getTimeZone("GMT+08:00")
        var timeStamp: Long = 0
        try {
            val d = sml.parse(string)
            timeStamp = d.time
        } catch (e: ParseException) {
        }
        return timeStamp
    }
}
