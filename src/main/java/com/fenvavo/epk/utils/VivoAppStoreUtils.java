/*
 * Queries an app store's developer gateway for the version of this app that is online, and opens
 * the store's detail page for the app. checkVersion posts account, timestamp, method, bizParam and
 * a sign. getSign rebuilds the same fields without sign, flattens them with getUrlParamsFromMap
 * into a key-sorted string and signs that string with HmacSHA256. toHex renders the signature
 * bytes as lowercase hex. The same timestamp string must reach both the request and getSign, or
 * the signature covers different data.
 */
package com.fenvavo.epk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.common.collect.Maps;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class VivoAppStoreUtils {
    /**
     * HmacSHA256加密，加密结果转换HEX 字符串
     */
    public static String HmacSHA256(String data, String key) {
        // Key and data are both encoded as UTF-8. Any failure is logged and returns null, which
        // checkVersion then stores as the sign.
        try {
            byte[] keyBytes = key.getBytes(Charset.forName("UTF-8"));
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            byte[] hmacSha256 = mac.doFinal(data.getBytes(Charset.forName("UTF-8")));
            LogUtils.e("\u6d4b\u8bd5\u52a0\u5bc6", toHex(hmacSha256));
            return toHex(hmacSha256);
        } catch (Exception e) {
            Log.e("HmacSHA256\u5f02\u5e38\uff0cdata={}", data, e);
            return null;
        }
    }

    /**
     * Each byte becomes exactly two hex digits, so a 32-byte HMAC yields 64 characters.
     */
    private static String toHex(byte[] arr) {
        int len = arr.length;
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            // Java bytes are signed, so adding 256 maps -1 to 255 ("ff"). Values below 16 get a
            // leading zero, e.g. 10 becomes "0a".
            while (value < 0) {
                value += 256;
            }
            if (value < 16) {
                sb.append("0");
            }
            sb.append(Integer.toString(value, 16));
        }
        return sb.toString();
    }

    public static String checkVersion() {

        Map<String, Object> params = Maps.newHashMap();
        // The timestamp is created once here and handed to getSign, so the signed string and the
        // posted field match.
        String timestamp = System.currentTimeMillis() + "";
        params.put("account", "YOUR_VIVO_ACCOUNT");
        params.put("timestamp", timestamp);
        params.put("method", "get-online-version");
        params.put("sign", getSign(timestamp));
        params.put("bizParam", getBizParam());
        String result = HttpRequestBuilder.builder().url("https://developer-api.vivo.com.cn/gateway/developer/app/publish/v1/get-online-version").addAllParam(params).post(true).async();
        LogUtils.e("vivo result==" + result);
        return result;
    }

    public static Map<String, String> getBizParam() {
        // Fields come from the running app and device. checkVersion and getSign each build their
        // own copy, and both copies hold the same values.
        Map<String, String> bizParam = new LinkedHashMap<>();
        //应用包名
        bizParam.put("packageName", AppUtils.getAppPackageName());
        //机型
        bizParam.put("model", DeviceUtils.getModel());
        //安卓版本号
        bizParam.put("androidVersion", DeviceUtils.getSDKVersionName());
        return bizParam;
    }

    public static String getSign(String timestamp) {
        // Mirrors the fields checkVersion posts, except sign, because the signature must cover
        // those exact values.
        Map<String, Object> params = Maps.newHashMap();
        params.put("account", "YOUR_VIVO_ACCOUNT");
        params.put("timestamp", timestamp);
        params.put("method", "get-online-version");
        params.put("bizParam", getBizParam());
        String searchUri = getUrlParamsFromMap(params);
        String secret = "YOUR_VIVO_ACCESS_SECRET";
        String sign = HmacSHA256(searchUri, secret);
        LogUtils.e("vivo result==");
        return sign;
    }

    /**
     * Builds the string to sign. Keys are sorted ascending, "sign" and null values are skipped,
     * pairs are joined by "&", and bizParam is written as JSON. Example:
     * account=A&bizParam={...}&method=get-online-version&timestamp=123.
     */
    public static String getUrlParamsFromMap(Map<String, Object> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Sorting makes the output independent of HashMap iteration order, so repeated calls give
        // the same string for the same values.
        Collections.sort(keys);
        StringBuilder prestr = new StringBuilder();

        for (String key : keys) {
            if ("sign".equals(key)) {
                continue;
            }
            Object value = params.get(key);
            if (value == null) {
                continue;
            }
            prestr.append(key).append("=");
            if ("bizParam".equals(key)) {
                // bizParam is written as a JSON string rather than through the map's toString.
                prestr.append(JSON.toJSONString(value)).append("&");
            } else {
                prestr.append(value).append("&");
            }
        }
        // Drops the trailing "&". An empty map, or one whose values are all null, yields an empty
        // string.
        if (prestr.length() > 0) {
            prestr.deleteCharAt(prestr.length() - 1);
        }

        return prestr.toString();
    }

    public static void jumpToAppStoreDetailUpdate(Context context) {
        //跳转到vivo应用商店的应用详情
        if (!AppUtils.isAppInstalled("com.bbk.appstore")) {
            ToastUtils.showShort("\u5c1a\u672a\u5b89\u88c5\u5e94\u7528\u5e02\u573a");
            return;
        }
        Intent intent = new Intent();
        // The deep link carries this app's package name as its id.
        intent.setData(Uri.parse("vivomarket://details?id=" + context.getPackageName() + "&th_name=self_update"));
        intent.setPackage("com.bbk.appstore");
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
