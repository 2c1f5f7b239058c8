// Stand-in for Huawei HMS JOS (com.huawei.hms.jos, no registry serves it): the AppGallery update check.
// There is no AppGallery here, so every check reports "no update" (status 3, NO_UPGRADE_INFO) through
// the callback, on the main looper.
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    private static final int NO_UPGRADE_INFO = 3;

    public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
        Intent result = new Intent().putExtra("status", NO_UPGRADE_INFO);
        new Handler(Looper.getMainLooper()).post(() -> callback.onUpdateInfo(result));
    }

    /** Shows nothing: with no AppGallery there is never an upgrade to offer. */
    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
    }
}
