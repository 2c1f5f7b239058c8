/*
 * Retrofit service for two GET calls on a sports data API. The first lists sport records for a
 * date range and a category. The second fetches the detail of one track for a device. Callers pass
 * the Authorization, Content-Type and Accept header values on every call. Both return a raw Gson
 * JsonObject for the caller to read.
 */
package com.fenvavo.epk.net;

import com.google.gson.JsonObject;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import rx.Observable;

public interface HuMiInterface {

    @GET("users/-/sports?")
    Observable<JsonObject> sports(@Header("Authorization") String token,
                                  @Header("Content-Type") String contentType,
                                  @Header("Accept") String accept,
                                  @Query("startDate") String startDate,
                                  @Query("endDate") String endDate,
                                  @Query("sportCategory") String sportType);

    @GET("users/-/sportDetail?")
    Observable<JsonObject> sportDetail(@Header("Authorization") String token,
                                       @Header("Content-Type") String contentType,
                                       @Header("Accept") String accept,
                                       @Query("trackId") String trackId,
                                       @Query("device") String device);
}
