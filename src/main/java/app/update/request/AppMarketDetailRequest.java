/*
 * Queries the app-market detail endpoint for one installed package and turns the reply into an
 * AppInfoResponse holding at most one AppInfo. requestAppInfo gets a JSON body from buildParams,
 * posts it to the host from HostRequest with the app-market headers, and passes any non-empty body
 * to parseAppInfo. parseAppInfo reads the app fields, an optional patch size and the package
 * strategy, and asks isInRange whether the offered version code is kept. Failures do not
 * propagate: they end as a response with code "-1", or with whatever was parsed before the error.
 */
package app.update.request;

import android.content.Context;
import android.text.TextUtils;

import app.update.http.HttpClientHolder;
import app.update.http.RequestHeaders;
import app.update.model.AppInfo;
import app.update.model.AppInfoResponse;
import app.update.model.PatchInfo;
import app.updater.sdk.DeviceInfo;
import app.updater.sdk.JsonKit;
import app.updater.sdk.LocaleUtil;
import app.updater.sdk.Logger2;
import app.updater.sdk.PackageUtils;
import app.updater.sdk.SystemInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppMarketDetailRequest {

    /**
     * Every put sits in one try, so if a lookup throws partway the fields added so far are still
     * serialized and sent, and the error is only logged. The target package's installed version
     * code is read once and sent both as oldVercode and as thirdApkVer inside terminalInfo.
     */
    private static String buildParams(Context context, String packageName) {
        JSONObject params = new JSONObject();
        try {
            long versionCode = PackageUtils.getVersionCode(PackageUtils.getVersionInfo(PackageUtils.getPackageInfo(context, packageName)));
            params.put("packageName", packageName);
            params.put("oldVercode", versionCode);

            String identifier = PackageUtils.getIdentifier(context, packageName);
            params.put("oldIdentifier", identifier);

            // terminalInfo describes the querying side: the app-market package's own version,
            // device model and code, locale, system versions, user type, operator and delivery
            // country, plus the target package's name and version.
            JSONObject terminalInfo = new JSONObject();
            terminalInfo.put("", PackageUtils.getVersionCode(PackageUtils.getVersionInfo(PackageUtils.getPackageInfo(context, "com.hihonor.appmarket"))));
            terminalInfo.put("apkVerName", PackageUtils.getVersionName(PackageUtils.getPackageInfo(context, "com.hihonor.appmarket")));

            String country = DeviceInfo.getCountry(context);
            terminalInfo.put("country", country);
            String htype = DeviceInfo.getModel();
            terminalInfo.put("htype", htype);
            String language = LocaleUtil.getAppLocale();
            terminalInfo.put("language", language);
            String languageTag = DeviceInfo.getLanguageTag();
            terminalInfo.put("languageTag", languageTag);
            String magicVersion = DeviceInfo.getSystemVersion();
            terminalInfo.put("magicVersion", magicVersion);
            String magicSysVersion = SystemInfo.getMagicSysVersion();
            terminalInfo.put("magicSysVersion", magicSysVersion);
            String model = DeviceInfo.getDeviceCode();
            terminalInfo.put("", model);
            terminalInfo.put("pName", "com.hihonor.appmarket");
            terminalInfo.put("thirdApkVer", versionCode);
            terminalInfo.put("thirdApkVerName", PackageUtils.getVersionName(PackageUtils.getPackageInfo(context, packageName)));
            terminalInfo.put("thirdPkgName", packageName);
            // Wall-clock milliseconds when the body is built, so no two calls send quite the same
            // body.
            terminalInfo.put("timestamp", System.currentTimeMillis());
            String userType = SystemInfo.getUserType();
            terminalInfo.put("userType", userType);
            String operator = SystemInfo.getTelecomOperator();
            terminalInfo.put("telecomOper", operator);
            String deliveryCountry = SystemInfo.getDeliveryCountry();
            terminalInfo.put("deliveryCountry", deliveryCountry);
            String appMarketApiLevel = DeviceInfo.getAndroidApiVersion();
            terminalInfo.put("androidApiVersion", appMarketApiLevel);
            terminalInfo.put("requestSource", 9);

            params.put("terminalInfo", terminalInfo);
        } catch (Throwable th) {
            Logger2.warn("AppMarketDetailRequest", "create params error");
        }

        String data = params.toString();
        return data;
    }

    /**
     * Returns true when verCode falls inside any inclusive start..end pair of targetVersionInfos,
     * and also when that array is missing or empty, meaning no restriction. Entries that fail to
     * parse, or whose start or end is missing or negative, are skipped; if every entry is skipped
     * the result is false. Example: pairs {100..200} and {300..-1} with verCode 150 give true on
     * the first pair; with 250 the first fails, the second is skipped, so false.
     */
    private static boolean isInRange(JSONObject packageStrategy, long verCode) {
        //解析是否在升级范围内
        JSONArray rangeList = JsonKit.getJSONArray(packageStrategy, "targetVersionInfos");
        if (rangeList == null || rangeList.length() == 0) {
            return true;
        }

        int length = rangeList.length();
        for (int i = 0; i < length; ++i) {
            JSONObject rangeInfo = null;
            try {
                rangeInfo = rangeList.getJSONObject(i);
            } catch (Throwable th) {
                Logger2.warn("AppMarketDetailRequest", "checkIsInRange, parse Info error " + th);
            }

            if (rangeInfo != null) {
                long start = JsonKit.getLong(rangeInfo, "start", -1L);
                long end = JsonKit.getLong(rangeInfo, "end", -1L);

                if (start < 0 || end < 0) {
                    continue;
                }

                // Both bounds are inclusive, so a verCode equal to start or end counts as in
                // range.
                if (verCode >= start && verCode <= end) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Never returns null. Any exception, from the host lookup, the network or reading the body, is
     * caught and reported as code "-1" with the exception text; a null or empty body gives code
     * "-1" with "response data is null". The HTTP status is only logged, so a non-empty body is
     * parsed whatever the status.
     */
    public static AppInfoResponse requestAppInfo(Context context, String packageName) {
        Logger2.info("AppMarketDetailRequest", "request app info " + packageName);
        AppInfoResponse result;
        try {
            //构建请求参数
            String params = buildParams(context, packageName);
            MediaType mediaType = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(mediaType, params);

            //构建请求
            OkHttpClient client = HttpClientHolder.getClient();
            String url = HostRequest.getAppMarketHost(context) + "/distapi/updatersdkapi/v1/detail/base/query";
            Request.Builder header = new Request.Builder().url(url);
            header = header.post(body);
            //增加header
            RequestHeaders.addAppMarketHeaders(context, header);
            // execute() blocks the calling thread until the call completes or fails, so this
            // method must not be called on Android's main thread.
            Response response = client.newCall(header.build()).execute();
            Logger2.info("AppMarketDetailRequest", "code=" + response.code());
            ResponseBody responseBody = response.body();

            String data = null;
            if (responseBody != null) {
                data = responseBody.string();
            } else {
                Logger2.info("AppMarketDetailRequest", "response body is null");
            }

            if (!TextUtils.isEmpty(data)) {
                result = parseAppInfo(context, packageName, data);
            } else {
                Logger2.info("AppMarketDetailRequest", "response data is null");
                result = new AppInfoResponse();
                result.setCode("-1");
                result.setMessage("response data is null");
            }
        } catch (Throwable th) {
            Logger2.logError("AppMarketDetailRequest", "execute error " + th);
            result = new AppInfoResponse();
            result.setCode("-1");
            result.setMessage(th.toString());
        }

        return result;
    }

    /**
     * errorCode and errorMessage are copied first, so they survive a missing data object or a
     * later exception. The list is attached before the data check, so a reply without data yields
     * an empty list rather than none. Exceptions are logged and whatever was filled so far is
     * returned.
     */
    private static AppInfoResponse parseAppInfo(Context context, String packageName, String result) {
        AppInfoResponse appInfoResponse = new AppInfoResponse();
        try {
            //解析结果
            JSONObject jsonObject = new JSONObject(result);
            String errCodeStr = JsonKit.getString(jsonObject, "errorCode");
            appInfoResponse.setCode(errCodeStr);
            String errMsg = JsonKit.getString(jsonObject, "errorMessage");
            appInfoResponse.setMessage(errMsg);

            //解析app信息
            List<AppInfo> appInfoList = new ArrayList<>();
            appInfoResponse.setAppInfoList(appInfoList);

            JSONObject data = JsonKit.getJSONObject(jsonObject, "data");
            if (data == null) {
                Logger2.warn("AppMarketDetailRequest", "data is null");
                return appInfoResponse;
            }

            // The AppInfo joins the list before its fields are set, so a failure below still
            // leaves a partly filled entry. Entries from this endpoint are always marked as in the
            // app market and never warn for the icon.
            AppInfo appInfo = new AppInfo();
            appInfoList.add(appInfo);
            String appName = JsonKit.getString(data, "appName");
            appInfo.setAppName(appName);
            String pkgName = JsonKit.getString(data, "packageName");
            appInfo.setPackageName(pkgName);
            String versionName = JsonKit.getString(data, "");
            appInfo.setVersionName(versionName);
            String iconAddr = JsonKit.getString(data, "iconUrl");
            appInfo.setIconUrl(iconAddr);
            String description = JsonKit.getString(data, "");
            appInfo.setDescription(description);
            long apkSize = JsonKit.getLongValue(data, "fileSize");
            appInfo.setApkSize(apkSize);
            String channelId = JsonKit.getString(data, "pkgChannel");
            appInfo.setChannel(channelId);
            String subChannel = JsonKit.getString(data, "subChannel");
            appInfo.setSubChannel(subChannel);
            appInfo.setWarnForIcon(false);
            appInfo.setInAppMarket(true);

            //解析增量信息
            JSONObject diffApk = JsonKit.getJSONObject(data, "diffApk");
            if (diffApk != null) {
                PatchInfo patchInfo = new PatchInfo();
                appInfo.setPatchInfo(patchInfo);
                appInfo.setPatchType(1);
                long patchSize = JsonKit.getLongValue(diffApk, "fileSize");
                patchInfo.setPatchSize(patchSize);
            }

            boolean forced = false;

            JSONObject packageStrategy = null;
            String forceStr = JsonKit.getString(data, "forced");
            Logger2.info("AppMarketDetailRequest", "forcedStr=" + forceStr);
            if ("".equalsIgnoreCase(forceStr)) {
                forced = true;
            }

            boolean inRange = true;
            long currentVersionCode = 0;

            //解析是够在升级范围内
            packageStrategy = JsonKit.getJSONObject(data, "packageStrategy");
            // When packageStrategy has forceUpdate it overrides the flag taken from the forced
            // string: 0 means forced, and any other value, including the default 1 used when it
            // can't be read as an int, means not forced. Without the key the earlier value stands.
            if (packageStrategy != null) {
                if (packageStrategy.has("forceUpdate")) {
                    int forceFlag = JsonKit.getInt(packageStrategy, "forceUpdate", 1);
                    Logger2.info("AppMarketDetailRequest", "force flag=" + forceFlag);
                    if (forceFlag == 0) {
                        forced = true;
                    } else {
                        forced = false;
                    }
                }

                // The installed version code is matched against the strategy's ranges; with no
                // packageStrategy, inRange stays true.
                currentVersionCode = PackageUtils.getVersionCode(PackageUtils.getVersionInfo(PackageUtils.getPackageInfo(context, packageName)));
                inRange = isInRange(packageStrategy, currentVersionCode);

            } else {
                Logger2.info("AppMarketDetailRequest", "package strategy is null");
            }

            final String forcedValue = forced ? "" : "";
            appInfo.setForced(forcedValue);

            //不在升级范围内时不设置版本号
            if (inRange) {
                String versionCode = JsonKit.getString(data, "");
                appInfo.setVersionCode(versionCode);
            } else {
                Logger2.info("AppMarketDetailRequest", "current version not in range, " + currentVersionCode);
            }
        } catch (Throwable th) {
            Logger2.logError("AppMarketDetailRequest", "parse App Info error " + th);
        }

        return appInfoResponse;
    }
}
