/*
 * Reads Android system properties through reflection on android.os.SystemProperties.get(key,
 * default), passing "" as the default. Each public getter names one property key. Any failure in
 * the reflection or the call is logged and also gives "".
 */
package app.updater.sdk;

import java.lang.reflect.Method;

/**
 * 系统属性：未设置时为 ""。
 */
public class SystemInfo {

    public static String getDeliveryCountry() {
        return get("ro.product.locale.region");
    }

    public static String getMagicSysVersion() {
        return get("ro.build.version.magic");
    }

    public static String getTelecomOperator() {
        return get("gsm.sim.operator.numeric");
    }

    public static String getUserType() {
        return get("ro.build.type");
    }

    private static String get(String key) {
        try {
            // The method is looked up again on every call; nothing is cached.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Throwable e) {
            Logger2.warn("SystemInfo", "get " + key + " error " + e);
            return "";
        }
    }
}
