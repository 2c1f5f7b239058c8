/*
 * Helper methods for the updater flow, all static and sharing no state except the click-time map.
 * Each install check is true whenever PackageUtils.getPackageInfo finds the package, and no
 * version is compared. The feature checks only forward to the updater check or the market check.
 * isFastClick keeps one map of last-call times, shared by every id. Errors from closing a client,
 * reading a setting or opening the market are caught and logged through Logger2, not thrown.
 */
package app.updater.sdk;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Outline;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * 升级流程的杂项：系统升级应用/应用市场是否可用、防连点、尺寸与大小格式、跳转应用市场。
 */
public class DisplayUtil {
    /**
     * Package of the system updater app. Whether it is installed decides every updater feature
     * check below.
     */
    private static final String UPDATER_PACKAGE = "com.hihonor.systemappsupdater";
    private static final String APP_MARKET_PACKAGE = "com.hihonor.appmarket";
    /**
     * Window in milliseconds. It is compared against elapsedRealtime, so changing the wall clock
     * has no effect.
     */
    private static final long FAST_CLICK_INTERVAL = 1000;
    /**
     * Keyed by the caller's id, with one entry per distinct id and none ever removed. Access is
     * serialized because isFastClick is static synchronized.
     */
    private static final SparseArray<Long> lastClickTimes = new SparseArray<>();

    /**
     * 同一 id 距上次调用不足 1 秒时返回 true
     */
    public static synchronized boolean isFastClick(int id) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClickTimes.get(id);
        // The time is stored even when the click is rejected. So taps 600 ms apart keep being
        // rejected: at 0 the tap is accepted, at 600 the gap is 600 so it is rejected, and at 1200
        // the gap from the last stored time is again 600.
        lastClickTimes.put(id, now);
        // The first call for an id has no stored time and returns false.
        return last != null && now - last < FAST_CLICK_INTERVAL;
    }

    /**
     * Behaves exactly like closeQuietly.
     */
    public static void closeClient(ContentProviderClient client) {
        closeQuietly(client);
    }

    public static void closeQuietly(ContentProviderClient client) {
        if (client == null) {
            return;
        }
        // Catching Throwable means a failing close only logs a warning.
        try {
            client.close();
        } catch (Throwable e) {
            Logger2.warn("DisplayUtil", "close client error " + e);
        }
    }

    public static boolean isAppMarketInstalled(Context context) {
        return PackageUtils.getPackageInfo(context, APP_MARKET_PACKAGE) != null;
    }

    public static boolean isUpdaterVersionSupported(Context context) {
        return PackageUtils.getPackageInfo(context, UPDATER_PACKAGE) != null;
    }

    /**
     * This check, like the four after it, reduces to whether the updater package is installed.
     */
    public static boolean isUpdateRemindSupported(Context context) {
        return isUpdaterVersionSupported(context);
    }

    public static boolean isDirectedVersionSupported(Context context) {
        return isUpdaterVersionSupported(context);
    }

    public static boolean isUpdateAndMonitorSupported(Context context) {
        return isUpdaterVersionSupported(context);
    }

    public static boolean isUpdateOtherAppSupported(Context context) {
        return isUpdaterVersionSupported(context);
    }

    public static boolean isQueryStatusSupported(Context context) {
        return isUpdaterVersionSupported(context);
    }

    /**
     * Unlike the checks above, this one depends on the market app, not the updater.
     */
    public static boolean isQueryUpdateSupported(Context context) {
        return isAppMarketInstalled(context);
    }

    /**
     * 系统升级应用已安装但被停用
     */
    public static boolean isUpdaterStopped(Context context) {
        PackageInfo info = PackageUtils.getPackageInfo(context, UPDATER_PACKAGE);
        // A package that isn't installed counts as not stopped.
        if (info == null) {
            return false;
        }
        ApplicationInfo appInfo = info.applicationInfo;
        // A missing applicationInfo also gives false. Only an installed package that is disabled
        // gives true.
        return appInfo != null && !appInfo.enabled;
    }

    /**
     * 读系统全局设置 key(值 "1"/"true" 为真)；未设置时为 defaultValue
     */
    public static boolean getBooleanSetting(Context context, String packageName, String key, boolean defaultValue) {
        try {
            // packageName is used only in the warning message. The key is read from the device's
            // Settings.Global table.
            String value = Settings.Global.getString(context.getContentResolver(), key);
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            }
            // Only "1" or "true" in any case gives true. Any other non-empty text, such as "0",
            // gives false rather than defaultValue.
            return "1".equals(value) || "true".equalsIgnoreCase(value);
        } catch (Throwable e) {
            Logger2.warn("DisplayUtil", "get setting of " + packageName + " error " + e);
            return defaultValue;
        }
    }

    public static float dpToPx(Context context, float dp) {
        // The result is not rounded. For example, 16 dp at density 2.75 gives 44.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static CharSequence formatLabel(Context context, String label) {
        return label;
    }

    public static String formatSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    public static void setRoundCorner(ImageView imageView, final int radius) {
        imageView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is computed from the view's size each time the platform asks for it,
                // so it follows later resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipping, the outline only shapes the shadow. With it, the image itself is drawn
        // with rounded corners.
        imageView.setClipToOutline(true);
    }

    /**
     * 打开应用市场的详情页：有 marketLink 用它，否则 market://details?id=包名
     */
    public static boolean jumpToAppMarket(Context context, String packageName, String appName, String marketLink) {
        try {
            String link = TextUtils.isEmpty(marketLink) ? "market://details?id=" + packageName : marketLink;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // When the market app is installed, the intent goes only to it. Otherwise any app that
            // handles the link may open it.
            if (isAppMarketInstalled(context)) {
                intent.setPackage(APP_MARKET_PACKAGE);
            }
            // The context may not be an Activity, and starting an activity from such a context
            // without a new task throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no app handles the link, startActivity throws, and the method logs and returns
            // false.
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            Logger2.warn("DisplayUtil", "jump to app market for " + appName + " error " + e);
            return false;
        }
    }
}
