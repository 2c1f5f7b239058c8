/*
 * Sends event codes to the server through the app's API layer. upLoadEvent builds a request
 * object, adds the code and a fixed type of "1", and subscribes to the call so that the request is
 * actually issued.
 */
package com.fenvavo.epk.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.fenvavo.epk.net.ApiManager;
import com.fenvavo.epk.pk.AppLogger;

import rx.Subscriber;

public class AnalyticsUtils {
    public static void onEvent(Context context,String id,String lable){
    }
    public static void onEvent(Context context,String id){
    }
    public static void upLoadEvent(String code){
        JSONObject param = ApiManager.getJsonObj("user.recordBulyPoint");
        param.put("code", code);
        param.put("type", "1");
        // Errors and completion are ignored. Only a successful response writes a log line.
        ApiManager.getInstance().getNoData(param).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(JSONObject object) {
                AppLogger.e("记录成功");
            }
        });
    }
}
