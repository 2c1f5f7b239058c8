/*
 * Sorts the active network into the codes 0, 1 and 2 using the legacy ConnectivityManager API. The
 * other two methods only compare against these codes.
 */
package app.updater.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型：0 无网络，1 WiFi 等非移动网络，2 移动网络。
 */
public class NetworkUtil {

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and having no active network both give 0.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Only TYPE_MOBILE gives 2. Any other connected type, such as Wi-Fi or ethernet, gives 1.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 1;
    }

    public static boolean isMobileNetwork(int networkType) {
        return networkType == 2;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != 0;
    }
}
