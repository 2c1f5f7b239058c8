/*
 * Queries the updater service's app detail list for one installed package and turns the reply into
 * an AppInfoResponse. requestAppInfo posts the body from buildParams to the host from
 * HostRequest.getUpdaterHost with the updater headers and passes any non-empty body to
 * parseAppInfoList. parseAppInfoList builds one AppInfo per entry of the data array, with optional
 * patch details, and hands each to AppInfoStore as it goes. Errors end as a response with code
 * "-1", or with whatever was parsed before the failure.
 */
package app.update.request;

import android.content.Context;
import android.text.TextUtils;

import app.update.http.HttpClientHolder;
import app.update.http.RequestHeaders;
import app.update.model.AppInfo;
import app.update.model.AppInfoResponse;
import app.update.model.PatchInfo;
import app.updater.sdk.AppInfoStore;
import app.updater.sdk.DeviceInfo;
import app.updater.sdk.JsonKit;
import app.updater.sdk.Logger2;
import app.updater.sdk.PackageUtils;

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

public class UpdaterAppDetailRequest {
    /**
     * Device and package values are read before the try, so an exception from any of them escapes
     * here and becomes code "-1" in requestAppInfo. Only the JSON puts are guarded; a failure
     * there still sends the fields added so far. hasAppMarket is always false, and paramList holds
     * exactly one entry, for the given package.
     */
    private static String buildParams(Context context, String packageName) {
        String country = DeviceInfo.getCountryCode(context);
        long current = System.currentTimeMillis();
        String language = DeviceInfo.getLanguageTag();
        String model = DeviceInfo.getModel();
        String versionCode = PackageUtils.getVersionInfo(PackageUtils.getPackageInfo(context, packageName));
        String sysVersion = DeviceInfo.getSystemVersion();
        String vendor = DeviceInfo.getVendor();

        JSONObject params = new JSONObject();
        try {
            params.put("country", country);
            params.put("current", current);
            params.put("hasAppMarket", false);
            params.put("language", language);
            params.put("model", model);

            JSONArray paramList = new JSONArray();
            JSONObject param = new JSONObject();
            param.put("packageName", packageName);
            param.put("versionCode", versionCode);
            paramList.put(param);

            params.put("paramList", paramList);
            params.put("sysVersion", sysVersion);
            params.put("vendor", vendor);
        } catch (Throwable th) {
            Logger2.warn("UpdaterAppDetailRequest", "create params error");
        }

        String data = params.toString();
        return data;
    }

    /**
     * Code and message are set first so they survive a later failure. A missing or empty data
     * array returns the response with no list set at all. The loop runs inside the single try, so
     * a bad entry stops parsing: earlier entries and the empty or partly filled current one
     * remain, later ones are dropped.
     */
    private static AppInfoResponse parseAppInfoList(Context context, String result) {
        AppInfoResponse appInfoResponse = new AppInfoResponse();
        try {
            //解析结果
            JSONObject jsonObject = new JSONObject(result);
            String code = JsonKit.getString(jsonObject, "code");
            appInfoResponse.setCode(code);
            String msgcode = JsonKit.getString(jsonObject, "message");
            appInfoResponse.setMessage(msgcode);

            //app信息列表
            JSONArray appInfoListData = JsonKit.getJSONArray(jsonObject, "data");
            if (appInfoListData == null || appInfoListData.length() <= 0) {
                return appInfoResponse;
            }

            List<AppInfo> appInfoList = new ArrayList<>();
            appInfoResponse.setAppInfoList(appInfoList);

            //解析APP信息
            int len = appInfoListData.length();
            for (int i = 0; i < len; ++i) {
                AppInfo appInfo = new AppInfo();
                appInfoList.add(appInfo);
                // getJSONObject throws when the element is not an object, which ends the loop
                // through the outer catch.
                JSONObject appInfoItem = appInfoListData.getJSONObject(i);
                String appName = JsonKit.getString(appInfoItem, "appName");
                appInfo.setAppName(appName);
                String pkgName = JsonKit.getString(appInfoItem, "pkgName");
                appInfo.setPackageName(pkgName);
                String verCode = JsonKit.getString(appInfoItem, "versionCode");
                appInfo.setVersionCode(verCode);
                String verName = JsonKit.getString(appInfoItem, "versionName");
                appInfo.setVersionName(verName);
                long apkSize = JsonKit.getLongValue(appInfoItem, "apkSize");
                appInfo.setApkSize(apkSize);
                String apkName = JsonKit.getString(appInfoItem, "apkName");
                appInfo.setApkName(apkName);
                String iconName = JsonKit.getString(appInfoItem, "iconName");
                appInfo.setIconName(iconName);
                String iconAddr = JsonKit.getString(appInfoItem, "iconAddr");
                appInfo.setIconUrl(iconAddr);
                String apkAddr = JsonKit.getString(appInfoItem, "apkAddr");
                appInfo.setApkUrl(apkAddr);
                String forced = JsonKit.getString(appInfoItem, "forced");
                appInfo.setForced(forced);
                String signature = JsonKit.getString(appInfoItem, "signature");
                appInfo.setSignature(signature);
                String needUpdate = JsonKit.getString(appInfoItem, "needUpdate");
                appInfo.setNeedUpdate(needUpdate);
                String desc = JsonKit.getString(appInfoItem, "desc");
                appInfo.setDescription(desc);
                long updateTime = JsonKit.getLongValue(appInfoItem, "updateTime");
                appInfo.setUpdateTime(updateTime);
                // Unlike the app-market reply, warnForIcon and inAppMarket come from the server
                // here.
                boolean warnForIcon = JsonKit.getBoolean(appInfoItem, "warnForIcon");
                appInfo.setWarnForIcon(warnForIcon);
                boolean inAppMarket = JsonKit.getBoolean(appInfoItem, "inAppMarket");
                appInfo.setInAppMarket(inAppMarket);
                //解析增量升级信息
                JSONObject patchInfoObj = JsonKit.getJSONObject(appInfoItem, "patchInfo");
                // Patch details are optional; without patchInfo the AppInfo gets no PatchInfo, and
                // no patch type is set in either case.
                if (patchInfoObj != null) {
                    PatchInfo patchInfo = new PatchInfo();
                    appInfo.setPatchInfo(patchInfo);
                    String patchPath = JsonKit.getString(patchInfoObj, "patchPath");
                    patchInfo.setPatchPath(patchPath);
                    long patchSize = JsonKit.getLongValue(patchInfoObj, "patchSize");
                    patchInfo.setPatchSize(patchSize);
                    String patchSign = JsonKit.getString(patchInfoObj, "signature");
                    patchInfo.setSignature(patchSign);
                    String sourceVerCode = JsonKit.getString(patchInfoObj, "sourceVersionCode");
                    patchInfo.setSourceVersionCode(sourceVerCode);
                    String targetVerCode = JsonKit.getString(patchInfoObj, "targetVersionCode");
                    patchInfo.setTargetVersionCode(targetVerCode);
                    String sourceSign = JsonKit.getString(patchInfoObj, "sourceSignature");
                    patchInfo.setSourceSignature(sourceSign);
                    String targetSign = JsonKit.getString(patchInfoObj, "targetSignature");
                    patchInfo.setTargetSignature(targetSign);
                }
                // Each AppInfo is stored as soon as its fields and patch are parsed; appType is
                // set on the object only after this call.
                AppInfoStore.saveAppInfo(context, appInfo);

                String appType = JsonKit.getString(appInfoItem, "appType");
                appInfo.setAppType(appType);
            }
        } catch (Throwable th) {
            Logger2.logError("UpdaterAppDetailRequest", "parse App Info error " + th);
        }

        return appInfoResponse;
    }

    /**
     * Same flow as the app-market request, against the updater host and headers. Never returns
     * null: exceptions give code "-1" with the exception text, and a null or empty body gives code
     * "-1" with "response data is null". The HTTP status is only logged, so any non-empty body is
     * parsed whatever the status.
     */
    public static AppInfoResponse requestAppInfo(Context context, String packageName) {
        Logger2.info("UpdaterAppDetailRequest", "request app info " + packageName);
        AppInfoResponse result;
        try {
            //构建请求参数
            String params = buildParams(context, packageName);
            MediaType mediaType = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(mediaType, params);
            //构建请求
            OkHttpClient client = HttpClientHolder.getClient();
            String url = HostRequest.getUpdaterHost(context) + "/appresource/v1/sdk/updater/appdetaillist";
            Request.Builder header = new Request.Builder().url(url);
            header = header.post(body);
            //增加header
            RequestHeaders.addUpdaterHeaders(context, header);
            //返回
            Response response = client.newCall(header.build()).execute();
            Logger2.info("UpdaterAppDetailRequest", "code=" + response.code());
            ResponseBody responseBody = response.body();

            String data = null;
            if (responseBody != null) {
                data = responseBody.string();
            } else {
                Logger2.info("UpdaterAppDetailRequest", "response body is null");
            }

            if (!TextUtils.isEmpty(data)) {
                result = parseAppInfoList(context, data);
            } else {
                Logger2.info("UpdaterAppDetailRequest", "response data is null");
                result = new AppInfoResponse();
                result.setCode("-1");
                result.setMessage("response data is null");
            }
        } catch (Throwable th) {
            Logger2.logError("UpdaterAppDetailRequest", "execute error " + th);
            result = new AppInfoResponse();
            result.setCode("-1");
            result.setMessage(th.toString());
        }

        return result;
    }
}
