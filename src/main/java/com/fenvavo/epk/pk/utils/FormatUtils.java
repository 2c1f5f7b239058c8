/*
 * Turns numbers into display text: paces as minutes'seconds", durations as HH:MM:SS or with
 * Chinese hour/minute/second units, and fixed-decimal strings. Some of these are wrapped in
 * SpannableStrings with size, colour and bold spans. paceFormat builds on numberFormat,
 * formatTimeAndBold on formatChineseTime and boldTime, and formatEnglishTimeAndBold on
 * formatEnglishTime and toBold. DecimalFormat output follows the default locale, and paceFormat
 * and formatEnglishTime return a fixed 88-style string when they fail.
 */
package com.fenvavo.epk.pk.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;

import com.fenvavo.epk.utils.ErrorHandler;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatUtils {
    private static final String TAG = "g";

    /**
     * Caps input at 5999 s and folds hours back into minutes, so 754.6 gives 12'34" and 5999 gives
     * 99'59". Minutes are padded to two digits and fractional seconds are truncated.
     */
    public static String paceFormatByTime(float seconds) {
        if (seconds > 5999) {
            seconds = 5999;
        }
        int m = (int) (seconds / 60f % 60);
        int s = (int) ((seconds * 1000) % 60000 / 1000);
        int h = (int) (seconds / 3600);
        StringBuilder sb = new StringBuilder();
        m = h * 60 + m;
        if (m < 10) {
            sb.append("0" + m);
        } else {
            sb.append(m);
        }
        sb.append("'").append(s < 10 ? "0" : "").append(s).append("\"");
        return sb.toString();
    }

    /**
     * Same as the float overload, except that zero or negative input returns 0'0" and minutes are
     * not padded, so 65 gives 1'05".
     */
    public static String paceFormatByTime(double seconds) {
        if (seconds > 5999) {
            seconds = 5999;
        }
        if (seconds <= 0) {
            return "0'0\"";
        }
        int m = (int) (seconds / 60d % 60);
        int s = (int) ((seconds * 1000) % 60000 / 1000);
        int h = (int) (seconds / 3600);
        return (h * 60 + m) + "'" + (s < 10 ? "0" : "") + s + "\"";
    }

    /**
     * Splits whole seconds into zero-padded hours, minutes and seconds, so 3725 gives 01:02:05.
     * Hours of 100 or more print all their digits.
     */
    public static String paceFormatByTime2(int value) {
        int h = value / 3600;
        int m = (value % 3600) / 60;
        int s = value % 60;
        return (h < 10 ? "0" + h : h) + ":" + (m < 10 ? "0" + m : m) + ":" + (s < 10 ? "0" + s : s);
    }


    /**
     * Divides by 60 before formatting as a pace, so 330 becomes 5.5 and then 5'30". Every call
     * also writes an error-level log line.
     */
    public static String paceFormatByMills(float value) {
        float paceValue = value / 60f;
        Log.e(TAG, "paceValue : " + paceValue);
        return paceFormat(paceValue);
    }

    /**
     * Reads a pace in decimal minutes. It rounds to two decimals, takes the whole part as minutes
     * and the fraction times 60 as seconds, so 5.5 gives "5.50" and then 5'30". NaN or infinite
     * input makes numberFormat return "0", giving 0'00". A NumberFormatException gives 88'88".
     */
    public static String paceFormat(float pace) {
        String parsed = null;
        try {
            // DecimalFormat follows the default locale, which can write a decimal comma that
            // Float.valueOf would reject.
            parsed = numberFormat(pace, 2).replace(',', '.');
            int mins = pace == 0 ? 0 : Float.valueOf(parsed).intValue();
            float seconds = Float.valueOf(parsed) - mins;
            if (seconds == 0) {
                return mins + "'00\"";
            }
            // The fraction is turned into seconds by rounding to the nearest second.
            String second = String.valueOf(Math.round((Float.valueOf(parsed) - mins) * 60));
            // Only single-digit seconds need padding, so 3 becomes 03.
            if (second.length() == 1) {
                second = "0" + second;
                return mins + "'" + second + "\"";
            }
            return mins + "'" + Math.round((Float.valueOf(parsed) - mins) * 60) + "\"";
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "88'88\"";
    }

    /**
     * Same as the float overload, but the int cast truncates the seconds instead of rounding them.
     */
    public static String paceFormat(double pace) {
        String parsed = null;
        try {
            parsed = numberFormat(pace, 2).replace(',', '.');
            int mins = pace == 0 ? 0 : Float.valueOf(parsed).intValue();
            float seconds = Float.valueOf(parsed) - mins;
            if (seconds == 0) {
                return mins + "'00\"";
            }
            String second = String.valueOf((int) ((Float.valueOf(parsed) - mins) * 60));
            if (second.length() == 1) {
                second = "0" + second;
                return mins + "'" + second + "\"";
            }
            return mins + "'" + (int) ((Float.valueOf(parsed) - mins) * 60) + "\"";
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "88'88\"";
    }

    /**
     * Builds the pattern "##0." plus keep zeros, so (3.14159f, 2) uses "##0.00" and gives "3.14",
     * and 0.5f gives "0.50". NaN or infinite input returns "0", and keep below 1 returns "".
     * DecimalFormat rounds half-even, writes no grouping separators and uses the default locale's
     * decimal separator.
     */
    public static String numberFormat(float number, int keep) {
        String pattern = "##0.";
        StringBuilder sb = new StringBuilder(pattern);
        try {
            if (Double.valueOf(number).isInfinite() || Double.valueOf(number).isNaN()) {
                return "0";
            }
            if (keep < 1) {
                return "";
            }
            for (int i = 0; i < keep; i++) {
                sb.append("0");
            }

        } catch (Exception e) {
            ErrorHandler.catchError(e);
            sb = new StringBuilder(pattern).append("##");
        }
        DecimalFormat decimalFormat = new DecimalFormat(sb.toString());
        return decimalFormat.format(number);
    }

    /**
     * Applies the same rules as the float overload to double input.
     */
    public static String numberFormat(double number, int keep) {
        String pattern = "##0.";
        StringBuilder sb = new StringBuilder(pattern);
        try {
            if (Double.valueOf(number).isInfinite() || Double.valueOf(number).isNaN()) {
                return "0";
            }
            if (keep < 1) {
                return "";
            }
            for (int i = 0; i < keep; i++) {
                sb.append("0");
            }

        } catch (Exception e) {
            ErrorHandler.catchError(e);
            sb = new StringBuilder("88.88");
        }
        DecimalFormat decimalFormat = new DecimalFormat(sb.toString());
        return decimalFormat.format(number);
    }

    /**
     * Always writes two decimals and at least one integer digit, using the default locale's
     * separator, so 3.5 gives "3.50".
     */
    public static String floatKeep2DemicalPlaces(float Double) {
        String pattern = "##0.00";
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        return decimalFormat.format(Double);

    }

    /**
     * 保留两位小数
     */
    public static String keep2DecimalPlaces(double Double) {
        // Double overload of the same two-decimal format.
        String pattern = "##0.00";
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        return decimalFormat.format(Double);
    }

    /**
     * Prints start and end of each match of [0-9]* on the sample. Because * also matches empty
     * text, the output is 0 2, 2 2, 3 5, 5 5, 6 6, with empty matches between and after the digit
     * runs.
     */
    public static void main(String[] args) {
        String t = "20分50秒";
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(t);
        while (m.find()) {
            System.out.println(m.start() + " " + m.end());
        }
    }

    /**
     * 格式化数字，保留小数点后多少位
     */
    public static String numberFormat1(String number, int keep) {
        // Truncates toward zero at keep decimals instead of rounding, and pads with zeros.
        // ("3.149", 2) gives "3.14", ("-3.149", 2) gives "-3.14" and ("3", 2) gives "3.00". Text
        // that BigDecimal cannot parse throws NumberFormatException.
        BigDecimal bigDecimal = new BigDecimal(number);
        bigDecimal = bigDecimal.setScale(keep, RoundingMode.DOWN);  //设置精度
        return bigDecimal.toString();
    }

    /**
     * 按默认区域格式化到指定小数位数，结果不是数字时返回 0
     */
    public static Double format(double value, int scale) {
        // Formats with the default locale and turns a decimal comma into a '.'. "NaN" fails
        // isDouble and yields 0.0. (3.14159, 2) gives 3.14.
        String formatted = String.format(Locale.getDefault(), "%." + scale + "f", value).replace(',', '.');
        if (isDouble(formatted)) {
            return Double.valueOf(formatted);
        }
        return 0.0;
    }

    /**
     * 格式化时间 加粗
     */
    public static SpannableString formatTimeAndBold(int time, int size) {

        // Styles only the digit runs of the Chinese-unit duration. For example, 125 gives 02分05秒
        // with 02 and 05 sized, black and bold.
        return boldTime(formatChineseTime(time), size);
    }

    /**
     * 判断是否是浮点数（整数、浮点数都可以）
     *
     * @param str String
     * @return boolean
     */
    public static boolean isDouble(String str) {
        // Accepts an optional sign followed only by digits and dots, so letters and exponent forms
        // such as 1E5 fail.
        Pattern pattern = Pattern.compile("^[-+]?[.\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * With at least one whole hour, the result is padded hours, 时, padded minutes and 分, with
     * seconds dropped: 3725 gives 01时02分. Under an hour it is padded minutes, 分, padded seconds
     * and 秒: 125 gives 02分05秒. Minutes wrap at 60 because hours are counted separately.
     */
    public static String formatChineseTime(int time) {
        int m = time / 60 % 60;
        int s = (time * 1000) % 60000 / 1000;
        int h = time / 3600;
        StringBuilder sb = new StringBuilder();
        if (h > 0) {
            if (h < 10) {
                sb.append("0" + h);
            } else {
                sb.append(h);
            }
            sb.append("时");
        }
        if (!"".equals(sb.toString())) {
            if (m < 10) {
                sb.append("0" + m);
            } else {
                sb.append(m);
            }
        } else {
            if (m < 10) {
                sb.append("0" + m);
            } else {
                sb.append(m);
            }
        }
        sb.append("分");

        if (!sb.toString().contains("时")) {
            if (s < 10) {
                sb.append("0" + s);
            } else {
                sb.append(String.valueOf(s));
            }
            sb.append("秒");
        }
        // Every call writes the result to the error-level log.
        Log.e(TAG, sb.toString());

        return sb.toString();

    }

    /**
     * 英文时间格式
     */
    public static String formatEnglishTime(int time) {
        // Always produces HH:MM:SS, with hours shown as 00 when under one, so 3725 gives 01:02:05
        // and 59 gives 00:00:59. Any exception returns 88:88:88.
        try {
            int m = time / 60 % 60;
            int s = (time * 1000) % 60000 / 1000;
            int h = time / 3600;
            StringBuilder sb = new StringBuilder();
            if (h > 0) {
                if (h < 10) {
                    sb.append("0").append(h);
                } else {
                    sb.append(String.valueOf(h));
                }
                sb.append(":");
            } else {
                sb.append("00:");
            }

            if (m < 10) {
                sb.append("0").append(m);
            } else {
                sb.append(String.valueOf(m));
            }
            sb.append(":");

            if (s < 10) {
                sb.append("0").append(s);
            } else {
                sb.append(String.valueOf(s));
            }
            return sb.toString();
        } catch (Exception e) {
            ErrorHandler.catchError(e);
        }
        return "88:88:88";
    }

    /**
     * Uses the same 5999 s cap and minute and second arithmetic as paceFormatByTime, but with
     * Chinese minute and second units and unpadded minutes. For example, 754.6 gives 12分34秒
     * followed by a double-quote character.
     */
    public static String pacesharedByTime(double seconds) {
        if (seconds > 5999) {
            seconds = 5999;
        }
        int m = (int) (seconds / 60 % 60);
        int s = (int) ((seconds * 1000) % 60000 / 1000);
        int h = (int) (seconds / 3600);
        StringBuilder sb = new StringBuilder();
        m = h * 60 + m;
        sb.append(m).append("分").append(s < 10 ? "0" : "").append(s).append("秒\"");
        return sb.toString();
    }

    /**
     * 粗体标记时间,并更改字体大小
     */
    public static SpannableString formatEnglishTimeAndBold(int strReplacePre, int size) {
        // Formats as HH:MM:SS, then sizes and bolds the whole text.
        return toBold(formatEnglishTime(strReplacePre), size);
    }

    /**
     * 加粗 按需求更改字体大小
     */
    public static SpannableString toBold(String paceFormat, int size) {
        // AbsoluteSizeSpan(int) takes pixels. Both spans cover the full text with
        // SPAN_INCLUSIVE_EXCLUSIVE, so text later inserted at the start takes the style and text
        // appended at the end does not.
        SpannableString styledText = new SpannableString(paceFormat);
        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(size);//设置字号
        int speedLength = styledText.length();
        styledText.setSpan(span1, 0, speedLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new StyleSpan(Typeface.BOLD), 0, speedLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置成粗体
        return styledText;
    }

    public static SpannableString boldTime(String paceFormat, int size) {
        SpannableString styledText = new SpannableString(paceFormat);
        // Each run of digits gets the size, black colour and bold, while the unit characters
        // between runs keep their default style.
        Pattern p = Pattern.compile("[0-9]+");
        Matcher matcher = p.matcher(styledText);
        while (matcher.find()) {
            if (matcher.end() > matcher.start()) {
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(size);//设置字号
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
                styledText.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                styledText.setSpan(colorSpan, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置成粗体
            }
        }
        return styledText;
    }

    public static SpannableString filterBold(String paceFormat, int size) {
        SpannableString styledText = new SpannableString(paceFormat);
        // The ^ anchor allows at most one match, at the start: digits, then any one character,
        // then exactly two digits. So "12.34km" styles "12.34" and "12,34" matches too, while text
        // such as "12km" comes back unstyled.
        Pattern p = Pattern.compile("^[0-9]+(.[0-9]{2})"); //表达式
        Matcher matcher = p.matcher(styledText);
        while (matcher.find()) {
            if (matcher.end() > matcher.start()) {
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(size);//设置字号
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
                styledText.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                styledText.setSpan(colorSpan, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置成粗体

            }
        }
        return styledText;
    }

    /**
     * 截取double的字符串形式，保留小数点后 afterpoint + 1 位
     *
     * @param input      输入的数字
     * @param afterpoint 小数位数
     */
    public static String doubleKeepDDeimalPlacesString(double input, int afterpoint) {
        // Cuts the String.valueOf text to afterpoint + 1 digits after the point: (3.14159, 1)
        // gives "3.14". Shorter text, as with (3.5, 1), is returned whole.
        String temp = Double.isNaN(input) || Double.isInfinite(input) ? String.valueOf(input) : BigDecimal.valueOf(input).toPlainString();
        // BigDecimal.valueOf takes Double.toString's digits and toPlainString removes exponent
        // notation. So 1.0E-5 becomes "0.000010", and with afterpoint 1 it is cut to "0.00". NaN
        // and Infinity have no point and come back whole.
        int index = temp.indexOf(".");
        temp = index < 0 ? temp : temp.substring(0, Math.min(temp.length(), index + afterpoint + 2));
        return temp;

    }

    /** True when the list is null or empty. */
    public static boolean isNull(java.util.List<?> list) {
        return list == null || list.isEmpty();
    }

}
