/*
 * Collects device and app helpers: reading the app label, detecting an on-screen navigation bar,
 * debug-flag and brand checks, testing whether a process is running, restarting through the splash
 * screen, and sending analytics through the SensorsDataAPI SDK. initSensorsDataSDK creates the
 * SDK's shared instance, which the record* methods then reach through sharedInstance(), so
 * initialization has to come first. Each record* method builds a JSONObject of properties and
 * either sends it as a screen-view event or attaches it to a View for click tracking. The
 * recordListFragment overloads pass JSONException to the caller. recordCardScreen, recordClick,
 * recordRongClick, recordView and recordScreen catch it and still send what was built.
 */
package com.fenvavo.epk.pk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Process;
import android.view.View;

import com.fenvavo.epk.action.SplashActivity;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device, Application related Utils
 */
public class DeviceAppUtils {


    /**
     * 获取APP名称
     */
    public static String getAppName(Context context) {
        // Resolves the label resource id from the package's own PackageInfo and looks it up in the
        // app's resources. It returns null when the package lookup throws NameNotFoundException.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否含有底部导航栏，虚拟按键
     *
     * @return true for has nav bar; false for not.
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // Starts from the framework's own config_showNavigationBar boolean. A missing resource (id
        // 0) leaves the result false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // SystemProperties is not public API, so it is reached by reflection. qemu.hw.mainkeys
            // overrides the resource value: "1" gives false and "0" gives true. Any other value,
            // or any reflection failure, keeps the resource result.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    /**
     * Registers the process id, the given ksid and a fixed session name as super properties, so
     * events tracked afterwards carry them. A new pid after a process restart gives a new
     * sessionID value. If a put throws, nothing is registered.
     */
    public static void recordprocess(String ksid) {
        int processID = android.os.Process.myPid();
        try {
            JSONObject objectProcess = new JSONObject();
            objectProcess.put("sessionID", processID)
                    .put("ksid", ksid)
                    .put("sessionName", "com.fenvavo.epk");
            SensorsDataAPI.sharedInstance().registerSuperProperties(objectProcess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //判断手机是-否是debug版本
    public static boolean isDebugMode(Context context) {
        try {
            // Reads the FLAG_DEBUGGABLE bit of the app's own ApplicationInfo; any exception yields
            // false.
            boolean isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            return isDebug;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void initSensorsDataSDK(Context context) {

        // Any exception during setup is printed and swallowed, so the app goes on with analytics
        // left unconfigured.
        try {
            isDebugMode(context);
            final String SA_SERVER_URL = "http://stat.analytics.example/sen_ios";
            SAConfigOptions saConfigOptions = new SAConfigOptions(SA_SERVER_URL);
            //打开自动采集, 并指定追踪哪些 AutoTrack 事件
            List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START); //$AppStart
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END); //$AppEnd
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN); //$AppViewScreen
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);
            //初始化sdk
            SensorsDataAPI.sharedInstance(context, saConfigOptions);
            //设置超级属性
            JSONObject appSuperProperties = new JSONObject();
            // getAppName may return null, and org.json's put with a null value removes the key, so
            // app_name is then left out.
            appSuperProperties.put("app_name", getAppName(context));
            SensorsDataAPI.sharedInstance().registerSuperProperties(appSuperProperties);
            // Only the four event types collected in the list above are auto-tracked; this runs
            // after the shared instance was created two steps earlier.
            SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypeList);

            //开启自动追踪
            SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();
            //开启Log打印
            SensorsDataAPI.sharedInstance().enableLog(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a screen-view event whose ks_run_record_detailID is title, $screen_name is rongCloud
     * and $title is zWaterfall, plus a fixed placeholder under extend.
     */
    public static void recordListFragment(String title, String rongCloud, String zWaterfall) throws JSONException {
        JSONObject arrObject = new JSONObject();
        arrObject.put("ks_run_record_detailID", title)
                .put("$screen_name", rongCloud)
                .put("$title", zWaterfall)
                .put("extend", "预留字段，后期扩展");
        SensorsDataAPI.sharedInstance().trackViewScreen(null, arrObject);

    }

    /**
     * Copies type into a JSONArray in the set's iteration order and stores it under the key named
     * by title; an empty set gives an empty array. clickkey repeats title, while both $title and
     * clickvalue carry party_id. If title equals one of the fixed keys such as "title", the later
     * put replaces the array.
     */
    public static void recordListFragment(String title, String rongCloud, Set<String> type, String zWaterfall, String party_id) throws JSONException {

        JSONArray arrayList = new JSONArray();
        for (String str :
                type) {
            arrayList.put(str);
        }
        JSONObject arrObject = new JSONObject();

        arrObject.put(title, arrayList);
        arrObject.put("title", rongCloud)
                .put("$title", party_id)
                .put("clickvalue", party_id)
                .put("clickkey", title)
                .put("$screen_name", zWaterfall)
                .put("extend", "预留字段，后期扩展");
        SensorsDataAPI.sharedInstance().trackViewScreen(null, arrObject);

    }

    /**
     * Works like the five-argument overload, but here clickkey is lyf rather than title, teamid
     * carries zWaterfall, and no $title is set.
     */
    public static void recordListFragment(String title, String lyf, Set<String> type, String rongCloud, String zWaterfall, String clickValue) throws JSONException {
        JSONArray arrayList = new JSONArray();
        for (String str :
                type) {
            arrayList.put(str);
        }
        JSONObject arrObject = new JSONObject();
        arrObject.put(title, arrayList);

        arrObject.put("clickkey", lyf)
                .put("clickvalue", clickValue)
                .put("$screen_name", rongCloud)
                .put("teamid", zWaterfall)
                .put("extend", "预留字段，后期扩展");
        SensorsDataAPI.sharedInstance().trackViewScreen(null, arrObject);
    }

    /**
     * Sends a screen-view event carrying only uid. If the put fails, the event still goes out with
     * an empty object.
     */
    public static void recordCardScreen(String jobFactoryResult) {
        JSONObject cardJson = new JSONObject();
        try {
            cardJson.put("uid", jobFactoryResult);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance().trackViewScreen(null, cardJson);
    }

    /**
     * Uses sharedInstance(context), unlike the screen-view methods. A failed put still lets the
     * click go out with whatever keys were already set.
     */
    public static void recordClick(Context context, View view, String clickkey, String clickvalue) {
        JSONObject properties = null;
        // The key and value are attached to the view before the click event is sent.
        properties = new JSONObject();
        try {
            properties.put("clickkey", clickkey);
            properties.put("clickvalue", clickvalue);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).setViewProperties(view, properties);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Both property names come from the caller, so equal names leave only the second value. The
     * click is tracked before setViewProperties runs, the reverse of recordClick's order.
     */
    public static void recordRongClick(Context context, View view, String clickkey, String clickvalue, String ceshi222, String ceshi333) {
        JSONObject properties = null;
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        properties = new JSONObject();
        try {
            properties.put(clickkey, clickvalue);
            properties.put(ceshi222, ceshi333);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).setViewProperties(view, properties);
    }

    /**
     * Same flow as the four-argument recordClick, with a single share property.
     */
    public static void recordClick(Context context, View view, String share) {
        JSONObject properties = null;
        properties = new JSONObject();
        try {
            properties.put("share", share);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).setViewProperties(view, properties);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Sends value under the caller's key and again as clickkey/clickvalue. For example, ("tab",
     * "run") gives {"tab":"run","clickkey":"tab","clickvalue":"run"}.
     */
    public static void recordView(String key, String value) {
        JSONObject properties = null;
        properties = new JSONObject();
        try {
            properties.put(key, value)
                    .put("clickkey", key)
                    .put("clickvalue",value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance().trackViewScreen(null,properties);
    }

    /**
     * Sends a screen-view event whose only property is extend.
     */
    public static void recordScreen(String extend) {
        JSONObject properties = null;
        properties = new JSONObject();
        try {
            properties.put("extend", extend);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance().trackViewScreen(null, properties);
    }


    /**
     * 判断系统是否为魅族系统
     */
    public static boolean isMeizu() {
        // The exact-match brand checks below return false for a null Build.BRAND and otherwise
        // compare its lowercased text with a fixed brand string. isHuawei accepts either of two
        // strings.
        if (Build.BRAND == null) {
            return false;
        } else {
            return "meizu".equals(Build.BRAND.toLowerCase());
        }
    }

    /**
     * 判断系统是否为HTC系统
     */
    public static boolean isHtc() {
        if (Build.BRAND == null) {
            return false;
        } else {
            return "htc".contains(Build.BRAND.toLowerCase());
        }
    }

    /**
     * 判断系统是否为Huawei系统
     */
    public static boolean isHuawei() {
        if (Build.BRAND == null) {
            return false;
        } else {
            return "huawei".equals(Build.BRAND.toLowerCase()) || "honor".equals(Build.BRAND.toLowerCase());
        }
    }

    /**
     * 判断系统是否为Vivo系统
     */
    public static boolean isVivo() {
        if (Build.BRAND == null) {
            return false;
        } else {
            return "vivo".equals(Build.BRAND.toLowerCase());
        }
    }

    /**
     * 判断系统是否为Oppo系统
     */
    public static boolean isOppo() {
        if (Build.BRAND == null) {
            return false;
        } else {
            return "oppo".equals(Build.BRAND.toLowerCase());
        }
    }

    /**
     * 判断系统是否为samsung系统
     */
    public static boolean isSamSung() {
        if (Build.BRAND == null) {
            return false;
        } else {
            return "samsung".equals(Build.BRAND.toLowerCase());
        }
    }

    /**
     * 判断系统是否为xiaomi系统
     */
    public static boolean isXiaoMi() {
        if (Build.BRAND == null) {
            return false;
        } else {
            return "xiaomi".equals(Build.BRAND.toLowerCase());
        }
    }

    //sony
    public static boolean isSony() {
        if (Build.BRAND == null) {
            return false;
        } else {
            return "sony".contains(Build.BRAND.toLowerCase());
        }
    }

    public static boolean isMoto() {
        if (Build.BRAND == null) {
            return false;
        } else {
            return "moto".contains(Build.BRAND.toLowerCase());
        }
    }

    /**
     * 本应用程序是否正在运行
     */
    public static boolean isAPPALive(Context context, String packageName) {
        boolean isAPPRunning = false;
        //获取activitoManager对象
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context
                .ACTIVITY_SERVICE);
        //获得当前运行的app
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager
                .getRunningAppProcesses();
        // Matches processName exactly, so a secondary process named packageName plus a ':' suffix
        // does not count. The loop stops at the first match.
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
            if (packageName.equals(appProcessInfo.processName)) {
                isAPPRunning = true;
                break;
            }
        }
        return isAPPRunning;
    }

    /**
     * 重启软件
     */
    public static void reStartApp(Activity activity) {
        // Hands the SplashActivity start to the system in a new task, and only then kills the
        // current process. Killing first would stop the start call from being made, and no code
        // after this method runs.
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        Process.killProcess(Process.myPid());

    }



}
