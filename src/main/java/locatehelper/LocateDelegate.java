package locatehelper;

import android.content.Context;

/**
 * Keeps locating alive in the background: told when the location service starts and how each fix
 * went, with the screen and network state at that moment.
 */
public interface LocateDelegate {

    boolean isUseful(Context context);

    void initOnServiceStarted(Context context);

    void onLocateSuccess(Context context, boolean isScreenOn, boolean isMobileAvailable);

    void onLocateFail(Context context, int errorCode, boolean isScreenOn, boolean isWifiConnected);
}
