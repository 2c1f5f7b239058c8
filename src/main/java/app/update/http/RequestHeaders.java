/*
 * Both public methods delegate to addCommonHeaders, so app-market and updater requests carry the
 * same four headers. Each header call replaces any earlier value with the same name.
 */
package app.update.http;

import android.content.Context;

import app.updater.info.SdkInfo;
import app.updater.sdk.PackageUtils;

import okhttp3.Request;

/**
 * 请求头：json 内容类型，以及发起应用的包名、版本号和 SDK 版本。
 */
public class RequestHeaders {

    public static void addAppMarketHeaders(Context context, Request.Builder builder) {
        addCommonHeaders(context, builder);
    }

    public static void addUpdaterHeaders(Context context, Request.Builder builder) {
        addCommonHeaders(context, builder);
    }

    private static void addCommonHeaders(Context context, Request.Builder builder) {
        builder.header("Content-Type", "application/json; charset=UTF-8");
        builder.header("x-package-name", context.getPackageName());
        builder.header("x-version-code",
            PackageUtils.getVersionInfo(PackageUtils.getPackageInfo(context, context.getPackageName())));
        // The SDK version constant is sent as a decimal string.
        builder.header("x-sdk-version", String.valueOf(SdkInfo.VERSION));
    }
}
