package com.fenvavo.epk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;

/**
 * The OPPO app store: the version it publishes for this package, and its detail page to update
 * from.
 */
public class OppoUpdateUtils {
    private static final String INFO_URL = "https://api.store.oppomobile.example/app/detail";
    private static final String[] MARKET_PACKAGES = {"com.heytap.market", "com.oppo.market"};

    /**
     * The store's answer for this package, {"status": 200, "result": {"fullVersionCode": …}} when
     * found; blocks, so call it off the main thread.
     */
    public static String getInfo() {
        return HttpRequestBuilder.builder().url(INFO_URL)
                .addParam("packageName", AppUtils.getAppPackageName())
                .get().async();
    }

    /** Opens this app's page in the OPPO store. */
    public static void goMarkt(Context context) {
        for (String market : MARKET_PACKAGES) {
            if (AppUtils.isAppInstalled(market)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("oppomarket://details?packagename=" + context.getPackageName()));
                intent.setPackage(market);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
        }
        ToastUtils.showShort("尚未安装应用市场");
    }
}
