package com.fenvavo.epk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts between date-time text and epoch milliseconds, and builds a label for the time of day.
 * Each parser uses a new SimpleDateFormat in the device's default time zone and throws
 * ParseException on text that does not match. The formatting methods take the timestamp as a
 * decimal string of milliseconds.
 */
public class DateUtils {

    /*
        date转long类型
     */
    public static Long dateToLong(String date) throws ParseException {
        // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = format.parse(date);
        return d.getTime();
    }
    public static Long dateToLongMonth(String date) throws ParseException {
        // The pattern stops at minutes, and DateFormat.parse ignores trailing text, so any seconds
        // present are dropped.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d = format.parse(date);
        return d.getTime();
    }
    public static Long dateToLong(String date,String format2) throws ParseException {

        SimpleDateFormat format = new SimpleDateFormat(format2);
        Date d = format.parse(date);
        return d.getTime();
    }
    /*
        date转时间戳
     */
   public static String dateToStamp(String date) throws ParseException {
       SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
       Date d = format.parse(date);
       long longTime = d.getTime();
       return String.valueOf(longTime);
   }
    /*
       时间戳转date
     */
   public static String stampToData(String time,String format){

       SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
       // new Long throws NumberFormatException when the text is not a whole number.
       long lt = new Long(time);
       Date date = new Date(lt);
       return sdf.format(date);
   }
    /*
       时间戳转date
     */
    public static String stampToDate(String time){

        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
        long lt = new Long(time);
        Date date = new Date(lt);
        return sdf.format(date);
    }
    public static String stampTomonth(String time){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        long lt = new Long(time);
        Date date = new Date(lt);
        return sdf.format(date);
    }
    /*
      间隔天数
     */
   public static String interval(String time) throws ParseException {
          // Empty input returns an empty string instead of raising a parse error.
          if(time.equals("")){
                return "";
          }
          Long long2 = new Long(dateToStamp(time));
          // Counts whole days elapsed: for a time 36 hours ago, 129600000 ms / 1000 = 129600 s,
          // and / 86400 = 1 because integer division truncates; a future time gives zero or a
          // negative count.
          Long time1 = (System.currentTimeMillis()-long2)/1000/86400;
          return time1 + "" ;
   }

    /**
     * 智能日期
     * @return 智能日期 20220214凌晨约跑
     */
    public static String smartData() {
        Long time = System.currentTimeMillis();// 当前的时间
        // "H" yields the hour 0 to 23 without padding, which Integer.parseInt reads directly.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("H", Locale.getDefault()); //H是24小时,hh是12小时
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()); //H是24小时,hh是12小时
        Date date = new Date(time);
        String curTime2 = simpleDateFormat2.format(date);

        String curTime = simpleDateFormat.format(date);//获取小时的值
        //将字符串转为整形
        int curhour = Integer.parseInt(curTime);
        String text = "";
        // The ranges cover every hour from 0 to 23, so text is never left empty; for example, hour
        // 14 takes the 13 to 17 branch, and hour 0 shares the last branch with 22 and 23.
        if (curhour >= 1 && curhour < 5) {
            text = "凌晨约跑";
        } else if (curhour >= 5 && curhour < 8) {
            text = "清晨约跑";
        } else if (curhour >= 8 && curhour < 11) {
            text = "上午约跑";
        } else if (curhour >= 11 && curhour < 13) {
            text = "中午约跑";
        } else if (curhour >= 13 && curhour < 17) {
            text = "下午约跑";
        } else if (curhour >= 17 && curhour < 19) {
            text = "傍晚约跑";
        } else if (curhour >= 19 && curhour < 22) {
            text = "夜间约跑";
        } else if (curhour >= 22 && curhour < 24 ||curhour>=0&&curhour<1 ) {
            text = "深夜约跑";
        }
        // The yyyyMMdd date is prefixed with no separator.
        text = curTime2+text;
        return text;
    }

}
