/*
 * Turns second counts into clock-style strings and parses a date string into epoch milliseconds.
 * Hours are seconds / 3600, minutes are (seconds % 3600) / 60 and seconds are seconds % 60, padded
 * to two digits where a method pads. The variants differ in which fields they show and whether
 * hours appear below one hour. formatTimeS uses appendMinuteSecond for its minutes and seconds.
 */
package com.fenvavo.epk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import logging.Logger2;

public class TimeFormatUtils {
    /**
     * 格式化分和秒
     *
     * @param sec
     * @param minute
     * @param stringBuffer
     */
    private static void appendMinuteSecond(long sec, int minute,
                                           StringBuffer stringBuffer) {
        // minute
        stringBuffer.append(minute < 10 ? ("0" + minute + ":") : (minute + ":"));
        // second
        int second = (int) ((sec % 3600) % 60);
        // Writes mm:ss, with minutes from the caller and seconds from sec % 60. For example, sec
        // 3725 with minute 2 appends "02:05".
        stringBuffer.append(second < 10 ? ("0" + second + "") : (second + ""));
    }

    /**
     * Gives unpadded hours and minutes, each followed by a unit suffix, and drops the seconds. For
     * example, 3725 gives 1 and 2, and 59 gives 0 and 0.
     */
    public static String cal(int seconds){
        int hour = 0;
        int minute = 0;
        if (seconds >= 3600) {
            hour = seconds / 3600;
            minute = (seconds % 3600) / 60;
        } else {
            minute = seconds / 60;
        }
        return hour + "\u65f6" + minute + "\u5206";

    }



    // 01:00
    public static String formatTimeH(long sec) {
        StringBuffer stringBuffer = new StringBuffer();
        if (sec >= 3600) {
            // hour
            long hour = sec / (3600);

            // Hours of 100 or more print in full, e.g. 360000 seconds gives "100:00".
            stringBuffer.append(hour < 10 ? ("0" + (int) hour + ":")
                    : ((int) hour + ":"));
            // minute
            int minute = (int) ((sec % 3600) / 60);
            stringBuffer.append(minute < 10 ? ("0" + minute)
                    : minute);
        } else {
            // minute
            long minute = (sec % 3600) / 60;
            // Below an hour the hour field is fixed at "00", e.g. 125 gives "00:02".
            stringBuffer.append(minute < 10 ? ("00:0" + (int) minute)
                    : ("00:" + (int) minute));
        }
        Logger2.e("--------------" + stringBuffer.toString());
        return stringBuffer.toString();


    }

    // 01:00:00
    public static String formatTimeS(long sec) {
        StringBuffer stringBuffer = new StringBuffer();
        // Below 3600, only mm:ss is produced.
        if (sec >= 3600) {
            // hour
            long hour = sec / (3600);

            stringBuffer.append(hour < 10 ? ("0" + (int) hour + ":")
                    : ((int) hour + ":"));
            // minute
            int minute = (int) ((sec % 3600) / 60);

            // For example, 3725 gives "01:" followed by "02:05".
            appendMinuteSecond(sec, minute, stringBuffer);

        } else {
            // minute
            int minute = (int) ((sec % 3600) / 60);

            // For example, 125 gives "02:05" with no hour field.
            appendMinuteSecond(sec, minute, stringBuffer);

        }

        return stringBuffer.toString();
    }

    /**
     * 根据时间 获得 时间戳（Time）
     *
     * @param time          时间（12-12）
     * @param formatPattern 时间规则(MM-dd)
     * @return 时间戳
     */
    public static long getStringToDate(String time, String formatPattern) {
        // A pattern without a year, such as MM-dd, parses to a date in 1970 in the default time
        // zone, because SimpleDateFormat fills missing fields from the epoch.
        SimpleDateFormat sf = new SimpleDateFormat(formatPattern);
        Date date = new Date();
        try {
            date = sf.parse(time);
        } catch (ParseException e) {
        }
        // If parsing fails, date keeps its initial value, so the result is the time of the call.
        return date.getTime();
    }

    public static String transfom(long seconds) {
        long hours = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long mill = seconds % 60;
        // The result is HH:mm with seconds dropped, e.g. 3725 gives "01:02". Hours of 100 or more
        // print in full.
        String hourStr = hours < 10 ? "0" + hours : hours + "";
        String minuteStr = minute < 10 ? "0" + minute : minute + "";
        StringBuilder sb = new StringBuilder();
        sb.append(hourStr);
        sb.append(":");
        sb.append(minuteStr);
        return sb.toString();

    }

    /**
     * The result is HH:mm:ss with the hour field always present, e.g. 125 gives "00:02:05", unlike
     * formatTimeS.
     */
    public static String transfom1(long seconds) {
        long hours = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long mill = seconds % 60;
        String hourStr = hours < 10 ? "0" + hours : hours + "";
        String minuteStr = minute < 10 ? "0" + minute : minute + "";
        String millStr = mill < 10 ? "0" + mill : mill + "";
        StringBuilder sb = new StringBuilder();
        sb.append(hourStr);
        sb.append(":");
        sb.append(minuteStr);
        sb.append(":");
        sb.append(millStr);
        return sb.toString();
    }


}
