/*
 * Retrofit service with one GET call that sends an access token and a client id as query
 * parameters and emits the wrapped student info as an Observable.
 */
package com.fenvavo.epk.net;

import com.fenvavo.epk.entity.EStudentInfo;
import com.fenvavo.epk.entity.EStudentResponseResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface EStudentInterface {

    @GET("userInfo")
    Observable<EStudentResponseResult<EStudentInfo>> userInfo(@Query("access_token") String token,
                                                              @Query("client_id") String clientId);
}
