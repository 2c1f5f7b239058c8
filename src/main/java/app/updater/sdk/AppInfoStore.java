/*
 * Saves four fields of an update's info as a JSON string under its package name in private
 * SharedPreferences, replacing any earlier entry. Save failures are logged and not thrown. The
 * size helpers share getPackageSize.
 */
package app.updater.sdk;

import android.content.Context;

import app.update.model.AppInfo;

import org.json.JSONObject;

/**
 * 查到的更新信息按包名存进 SharedPreferences；包大小有增量包时取增量包大小。
 */
public class AppInfoStore {
    private static final String PREFS = "upsdk_app_info";

    public static void saveAppInfo(Context context, AppInfo appInfo) {
        try {
            JSONObject json = new JSONObject();
            json.put("versionCode", appInfo.getVersionCode());
            json.put("versionName", appInfo.getVersionName());
            json.put("packageSize", getPackageSize(appInfo));
            json.put("forced", appInfo.getForced());
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(appInfo.getPackageName(), json.toString()).apply();
        } catch (Throwable e) {
            Logger2.warn("AppInfoStore", "save app info error " + e);
        }
    }

    public static long getPackageSize(AppInfo appInfo) {
        // A patch size of 2048 beats an apk size of 10000, while a missing PatchInfo or a patch
        // size of 0 gives the apk size.
        if (appInfo.getPatchInfo() != null && appInfo.getPatchInfo().getPatchSize() > 0) {
            return appInfo.getPatchInfo().getPatchSize();
        }
        return appInfo.getApkSize();
    }

    public static CharSequence getSizeText(Context context, AppInfo appInfo) {
        return DisplayUtil.formatSize(context, getPackageSize(appInfo));
    }

    public static boolean isForceUpdate(AppInfo appInfo) {
        // Only the exact text "Y" counts, so "y" or null means not forced.
        return "Y".equals(appInfo.getForced());
    }
}
