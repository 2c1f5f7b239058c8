/*
 * Static device facts read from Build constants and the default Locale. The country code tries the
 * network ISO first, then the SIM ISO, then the locale's country.
 */
package app.updater.sdk;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceInfo {

    /**
     * 网络(或 SIM)所在国家，大写；取不到时用系统地区
     */
    public static String getCountryCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String iso = tm.getNetworkCountryIso();
                // An empty network ISO, for example when there is no service, falls back to the
                // SIM.
                if (TextUtils.isEmpty(iso)) {
                    iso = tm.getSimCountryIso();
                }
                if (!TextUtils.isEmpty(iso)) {
                    // Locale.ROOT keeps uppercasing independent of the device language.
                    return iso.toUpperCase(Locale.ROOT);
                }
            }
        } catch (Throwable e) {
            Logger2.warn("DeviceInfo", "get country code error " + e);
        }
        // This fallback is also reached after an exception, and it may give an empty string.
        return getCountry(context);
    }

    public static String getCountry(Context context) {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguageTag() {
        // Gives a BCP 47 tag such as "en-US".
        return Locale.getDefault().toLanguageTag();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.DISPLAY;
    }

    public static String getAndroidApiVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getDeviceCode() {
        return Build.DEVICE;
    }

    public static String getVendor() {
        return Build.MANUFACTURER;
    }
}
