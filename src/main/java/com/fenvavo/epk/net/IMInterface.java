/*
 * Retrofit service for messaging calls that all use POST and return a fastjson JSONObject. Two
 * calls take their full URL per call through @Url, and two use fixed paths for offline and history
 * messages.
 */
package com.fenvavo.epk.net;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface IMInterface {

    /*
    * Posts the body to the given dynamic URL.
    * */
    @POST
    Observable<JSONObject> getJSONObject(@Url String name, @Body JSONObject body);

    @POST("message/offline")
    Observable<JSONObject> get30Message(@Body JSONObject body);

    @POST("message/history")
    Observable<JSONObject> get7Message(@Body JSONObject body);

    @POST
    Observable<JSONObject> pushMessage(@Url String kickoutMsg, @Body Map<String, Object> msgMap);
}
