package locatehelper;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * When a fix fails for want of network while the screen is off and Wi-Fi is not connected (the
 * system may have switched Wi-Fi off to save power), Wi-Fi is switched back on; the next fix that
 * succeeds clears that state.
 */
public class DefaultLocateDelegate implements LocateDelegate {

    /** AMapLocation.ERROR_CODE_FAILURE_CONNECTION: the location request had no network. */
    private static final int ERROR_CODE_NETWORK = 4;

    private boolean wifiReopened;

    @Override
    public boolean isUseful(Context context) {
        return context.getApplicationContext().getSystemService(Context.WIFI_SERVICE) != null;
    }

    @Override
    public void initOnServiceStarted(Context context) {
        wifiReopened = false;
    }

    @Override
    public void onLocateSuccess(Context context, boolean isScreenOn, boolean isMobileAvailable) {
        wifiReopened = false;
    }

    @Override
    public void onLocateFail(Context context, int errorCode, boolean isScreenOn, boolean isWifiConnected) {
        if (errorCode != ERROR_CODE_NETWORK || isScreenOn || isWifiConnected || wifiReopened) {
            return;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null && !wifi.isWifiEnabled()) {
            wifiReopened = wifi.setWifiEnabled(true);
        }
    }
}
