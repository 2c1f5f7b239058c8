/*
 * Package manager lookups that return defaults instead of throwing. A missing package gives null,
 * a missing version gives "0" or "", an unparsable code gives 0, and an unreadable signature gives
 * "". DisplayUtil's install checks all rest on getPackageInfo. isServiceRunning matches on both
 * class name and this app's package. setServiceEnabled switches this app's service component on or
 * off.
 */
package app.updater.sdk;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.security.MessageDigest;
import java.util.List;

public class PackageUtils {

    /**
     * 未安装时为 null
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Flag 0 asks only for basic fields. Catching Throwable also turns a missing package
            // or a null name into null.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 版本号的文本；info 为 null 时为 "0"
     */
    public static String getVersionInfo(PackageInfo info) {
        if (info == null) {
            return "0";
        }
        // From Android P the long code is used, which includes the major part. For example, major
        // 1 with code 5 gives "4294967301". Earlier releases use the int versionCode.
        long code = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        return String.valueOf(code);
    }

    /**
     * Returns the same text as getVersionInfo.
     */
    public static String getVersionCode(PackageInfo info) {
        return getVersionInfo(info);
    }

    public static long getVersionCode(String versionCode) {
        return parseVersionCode(versionCode);
    }

    public static String getVersionName(PackageInfo info) {
        return info == null ? "" : info.versionName;
    }

    /**
     * 不是数字时为 0
     */
    public static long parseVersionCode(String versionCode) {
        try {
            // Surrounding spaces are trimmed, so " 120 " gives 120. null, "", "1.2" and values
            // beyond the long range all give 0.
            return Long.parseLong(versionCode.trim());
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * 应用签名证书的 SHA-256(十六进制大写)；取不到时为 ""
     */
    public static String getIdentifier(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed. A package with several signers is identified by
            // its first certificate alone.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two upper-case hex digits per byte, so a successful result is 64 characters
                // long.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Throwable e) {
            Logger2.warn("PackageUtils", "get identifier error " + e);
            return "";
        }
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : services) {
            // Both the class name and the package must match, so a service with the same name in
            // another app doesn't count.
            if (serviceClass.getName().equals(service.service.getClassName())
                && context.getPackageName().equals(service.service.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * disabled 为 true 时禁用该服务组件，否则启用；成功返回 true
     */
    public static boolean setServiceEnabled(Context context, Class<?> serviceClass, boolean disabled) {
        try {
            // DONT_KILL_APP keeps this app's process running while the component state changes.
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, serviceClass),
                disabled ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED : PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
            return true;
        } catch (Throwable e) {
            Logger2.warn("PackageUtils", "set service enabled error " + e);
            return false;
        }
    }
}
