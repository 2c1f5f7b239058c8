/*
 * Reports whether the device's active network is connected and is of mobile or Wi-Fi type. Both
 * checks go through isConnected on the one shared instance.
 */
package locatehelper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

    private static final NetworkUtil INSTANCE = new NetworkUtil();

    private NetworkUtil() {
    }

    public static NetworkUtil getInstance() {
        return INSTANCE;
    }

    public boolean isMobileAva(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    public boolean isWifiCon(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    private boolean isConnected(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only the active network counts. With Wi-Fi active and mobile data also up, isMobileAva
        // returns false. A missing service or no active network gives false.
        return info != null && info.isConnected() && info.getType() == type;
    }
}
