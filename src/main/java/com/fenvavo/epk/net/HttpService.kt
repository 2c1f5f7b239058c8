package com.fenvavo.epk.net

import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.bean.ThreeLastStatistical
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Blocking calls to the main API (V0.6/, the action in "service", the envelope read by
 * JsonConverterFactory) for code that already runs on a background thread.
 */
object HttpService {

    /** Built on each use, so it follows the API host's setting and client of the moment (ApiManager.init). */
    val dataApi: DataApi
        get() = DataApi(
            Retrofit.Builder()
                .baseUrl(EPKApi.BASE_URL)
                .client(ApiManager.httpClient ?: OkHttpClient())
                .addConverterFactory(JsonConverterFactory.create())
                .build()
                .create(DataCalls::class.java)
        )

    interface DataCalls {
        @POST("V0.6/")
        fun getThreeLastStatistical(@Body jsonObject: JSONObject): Call<ThreeLastStatistical>
    }

    class DataApi(private val calls: DataCalls) {
        /** The signed-in user's tip on their last three runs ("record.getThreeLastStatistical"). */
        fun getThreeLastStatistical(): Response<ThreeLastStatistical> =
            calls.getThreeLastStatistical(ApiManager.getJsonObj("record.getThreeLastStatistical")).execute()
    }
}
