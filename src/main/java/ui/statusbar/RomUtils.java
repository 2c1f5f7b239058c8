/*
 * Picks a status-bar light-text type by testing MIUI first, then Flyme, then the API level, so a
 * MIUI 6+ device reports 1 even on Android 6.0 or later. The MIUI check reads a system property by
 * reflection.
 */
package ui.statusbar;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 判断可改状态栏字体颜色的系统：1 MIUI，2 Flyme，3 Android 6.0 及以上，0 都不是。
 */
public class RomUtils {

    public static int getLightStatusBarAvailableRomType() {
        if (getMIUIVersionCode() >= 6) {
            return 1;
        }
        if (isFlyme()) {
            return 2;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return 3;
        }
        return 0;
    }

    /**
     * MIUI 版本号，取自 ro.miui.ui.version.name(如 "V12" 为 12)；不是 MIUI 时为 -1。
     */
    public static int getMIUIVersionCode() {
        String name = getSystemProperty("ro.miui.ui.version.name");
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        try {
            // A name with no digits becomes an empty string, and Integer.parseInt throws on it, so
            // the result falls to -1.
            return Integer.parseInt(name.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            // get is static, so the receiver is null; any reflection failure returns null, which
            // getMIUIVersionCode treats as not MIUI.
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
