/*
 * Deletes every character except ASCII letters, ASCII digits and ideographs U+4E00 to U+9FA5,
 * spaces included, then trims, so "a b-1中!" gives "ab1中".
 */
package com.fenvavo.epk.pk.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringFilterUtils {
    public static String stringFilter(String target) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[^a-zA-Z0-9\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(target);
        return m.replaceAll("").trim();
    }
}
