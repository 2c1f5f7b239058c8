/*
 * Retrofit service with one GET call that takes Content-Type and Accept header values from the
 * caller, plus a key and a numeric city id as query parameters, and returns a raw Gson JsonObject.
 */
package com.fenvavo.epk.net;

import com.google.gson.JsonObject;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import rx.Observable;

public interface WeatherInterface {
    @GET("weatherInfo")
    Observable<JsonObject> getWeather(@Header("Content-Type") String contentType,
                                      @Header("Accept") String accept,
                                      @Query("key") String key,
                                      @Query("city") int city);
}
