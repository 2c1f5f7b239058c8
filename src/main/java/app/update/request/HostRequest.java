/*
 * Resolves base URLs for the app-market and updater services. Each lookup goes through GrsClient
 * for the device's country code and caches the host together with that country in volatile static
 * fields, so later calls for the same country skip the query; a failed or empty query falls back
 * to a fixed default. getAppMarketHost can rewrite the chosen host for test mode, and
 * getUpdaterHost skips the lookup when a device setting is on. The fixed strings are produced once
 * at class load by xorDecrypt.
 */
package app.update.request;

import android.content.Context;
import android.text.TextUtils;

import app.update.grs.GrsClient;
import app.updater.sdk.DeviceInfo;
import app.updater.sdk.DisplayUtil;
import app.updater.sdk.Logger2;
import app.update.AppUpdater;

import com.dorbebex.updater.upsdk.grs.GrsConfig;

public class HostRequest {
    private static final String appMarketDefaultHost = xorDecrypt(new byte[]{});
    private static final String fallbackUpdaterHost = xorDecrypt(new byte[]{});
    private static final String defaultUpdaterHost = xorDecrypt(new byte[]{});
    private static volatile String cachedUpdaterHost;
    private static volatile String cachedUpdaterCountry;
    private static volatile String cachedAppMarketHost;
    private static volatile String cachedAppMarketCountry;
    private static final String switchKey = xorDecrypt(new byte[]{});
    private static final String prodHostPattern = xorDecrypt(new byte[]{});
    private static final String testHostReplacement = xorDecrypt(new byte[]{});

    /**
     * In test mode the production pattern is replaced by its test counterpart in whichever host
     * was chosen, cached or default alike.
     */
    public static String getAppMarketHost(Context context) {
        String host = getAppMarketGrsHost(context);
        if (isTestMode()) {
            return host.replace(prodHostPattern, testHostReplacement);
        }
        return host;
    }

    //循环异或解码
    private static String xorDecrypt(byte[] encrypted) {
        int[] key = {10, 11, 12};
        for (int i = 0, k = 0; i < encrypted.length; i++, k = (k + 1) % key.length) {
            encrypted[i] = (byte) (encrypted[i] ^ key[k]);
        }
        return new String(encrypted);
    }

    private static boolean isTestMode() {
        return AppUpdater.isAppMarketTestMode();
    }

    /**
     * With the switch setting on, the fallback host is returned and neither the cache nor the
     * lookup is touched.
     */
    public static String getUpdaterHost(Context context) {
        if (isUpdaterSwitchOn(context)) {
            return fallbackUpdaterHost;
        }
        return getUpdaterGrsHost(context);
    }

    private static String getAppMarketGrsHost(Context context) {
        String countryCode = DeviceInfo.getCountryCode(context);
        // The cache is used only when host and country are both non-empty and the country still
        // matches, so a change of country code forces a new query.
        if (!TextUtils.isEmpty(cachedAppMarketCountry) && !TextUtils.isEmpty(cachedAppMarketHost) && cachedAppMarketCountry.equals(countryCode)) {
            return cachedAppMarketHost;
        }

        String updaterHost = null;
        try {
            Logger2.info("HostRequest", "get grs host for appstore api, " + countryCode);
            GrsConfig grsConfig = new GrsConfig(context);
            grsConfig.setServiceName("systemappsupdater");
            grsConfig.setCountryCode(countryCode);
            GrsClient client = new GrsClient(context, grsConfig);
            updaterHost = client.queryUrl("com.hihonor.upsdk.appmarket.server", "ROOT");
        } catch (Throwable th) {
            Logger2.warn("HostRequest", "get grs host error " + th);
        }

        // An empty result returns the default without caching it, so the next call queries again.
        if (!TextUtils.isEmpty(updaterHost)) {
            cachedAppMarketHost = updaterHost;
            cachedAppMarketCountry = countryCode;
        } else {
            Logger2.warn("HostRequest", "grs host is empty");
            return appMarketDefaultHost;
        }
        return cachedAppMarketHost;
    }

    private static String getUpdaterGrsHost(Context context) {
        String countryCode = DeviceInfo.getCountryCode(context);
        if (!TextUtils.isEmpty(cachedUpdaterCountry) && !TextUtils.isEmpty(cachedUpdaterHost) && cachedUpdaterCountry.equals(countryCode)) {
            return cachedUpdaterHost;
        }

        String updaterHost = null;
        try {
            Logger2.info("HostRequest", "get grs host for updater api, " + countryCode);
            GrsConfig grsConfig = new GrsConfig(context);
            grsConfig.setServiceName("systemappsupdater");
            grsConfig.setCountryCode(countryCode);
            GrsClient client = new GrsClient(context, grsConfig);
            updaterHost = client.queryUrl("com.hihonor.systemappsupdater.server", "ROOT");
        } catch (Throwable th) {
            Logger2.warn("HostRequest", "get grs host error " + th);
        }

        if (!TextUtils.isEmpty(updaterHost)) {
            cachedUpdaterHost = updaterHost;
            cachedUpdaterCountry = countryCode;
        } else {
            Logger2.warn("HostRequest", "grs host is empty");
            return defaultUpdaterHost;
        }
        return cachedUpdaterHost;
    }

    private static boolean isUpdaterSwitchOn(Context context) {
        // Reads the switch from the updater package's boolean setting, off when absent.
        return DisplayUtil.getBooleanSetting(context, "com.hihonor.systemappsupdater", switchKey, false);
    }
}
