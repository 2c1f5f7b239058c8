/*
 * Declares the app's HTTP endpoints as a Retrofit service interface, and holds the host addresses
 * in its companion object. Almost every method POSTs a fastjson JSONObject to the same relative
 * path "V0.6/", so the path does not tell operations apart; only the request body differs between
 * calls. Each method returns an Rx Observable, and Retrofit's Rx adapter sends the request only
 * when that Observable is subscribed. Three methods use a different path. upload sends a multipart
 * form to uploadRunGroupFile.php. getMobileInfo posts to "Services/". getInfoJsonMiniProgram uses
 * "/MiniProgram/", and its leading slash makes Retrofit resolve it from the host root instead of
 * under the base URL's path.
 */
package com.fenvavo.epk.net

import com.alibaba.fastjson.JSONObject
import com.google.gson.JsonObject
import com.fenvavo.epk.bean.Badge
import com.fenvavo.epk.bean.Bind
import com.fenvavo.epk.bean.HomeMatchInfo
import com.fenvavo.epk.bean.KSOldRecord
import com.fenvavo.epk.bean.MyMatchListInfo
import com.fenvavo.epk.bean.Privacy
import com.fenvavo.epk.bean.RunnerBest
import com.fenvavo.epk.bean.TeamNews
import com.fenvavo.epk.bean.TimeStamp
import com.fenvavo.epk.pk.entity.RecordResponse
import com.fenvavo.epk.utils.AppInfoUtils
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import rx.Observable

/**
 *  Epk网络接口
 */
interface EPKApi {

    /**
     * Named companion, reachable as EPKApi.config or EPKApi. Its plain vals are computed once,
     * when the companion is first initialized. BASE_URL is the exception, because its custom
     * getter re-reads the system property on every access. REPORT_BASE_URL, however, is fixed at
     * initialization from whatever BASE_URL returned then. Setting "epk.api.url" after the
     * companion has loaded changes BASE_URL but not REPORT_BASE_URL.
     */
    companion object config {
        /**
         * Fixed host strings. RELEASE_URL is the exact value that REPORT_BASE_URL's choice is
         * compared against.
         */
        val DEBUG_URL = "http://dev-host.example/"
        val RELEASE_URL = "http://prod-host.example/"
        /**
         * Read once through AppInfoUtils when the companion initializes, and kept for the life of
         * the process.
         */
        val channel = AppInfoUtils.getChannel()
        val BASE_URL get() = System.getProperty("epk.api.url", "http://prod-host.example/")
        /** 正式地址时使用正式报告地址，否则使用测试报告地址 */
        val REPORT_BASE_URL = if (BASE_URL == RELEASE_URL) "http://report-host.example"
        else "http://report-staging-host.example"
    }

    @Headers("Content-Type: application/json;charset=utf-8", "Accept: application/json")
    @POST("V0.6/")
    fun smsGet(@Body jsonObject: JSONObject): Observable<ResponseResult<JSONObject>>

    /**temp*/
    @POST("V0.6/")
    fun getNodata(@Body jsonObject: JSONObject): Observable<JSONObject>

    /**注册*/
    @POST("V0.6/")
    fun signUp(@Body jsonObject: JSONObject): Observable<ResponseResult<Any>>

    /**登录*/
    @POST("V0.6/")
    fun signIn(@Body jsonObject: JSONObject): Observable<ResponseResult<JSONObject>>

    /**获取信息*/
    @POST("V0.6/")
    fun getInfo(@Body jsonObject: JSONObject): Observable<ResponseResult<JSONObject>>

    /**获取token*/
    @POST("V0.6/")
    fun ksRequest(@Body jsonObject: JSONObject): Observable<ResponseResult<TimeStamp>>

    /***设置信息**/
    @POST("V0.6/")
    fun setInfo(@Body jsonObject: JSONObject): Observable<ResponseResult<JSONObject>>

    /***设置头像**/
    @POST("V0.6/")
    fun setAvatar(@Body jsonObject: JSONObject): Observable<ResponseResult<Any>>

    /***获取隐私**/
    @POST("V0.6/")
    fun getPrivacy(@Body jsonObject: JSONObject): Observable<ResponseResult<Privacy>>

    /***设置第一次进入跑步机app*/
    @POST("V0.6/")
    fun setGuide(@Body jsonObject: JSONObject): Observable<ResponseResult<Any>>

    /**上传记录**/
    @POST("V0.6/")
    fun uploadRecord(@Body jsonObject: JSONObject): Observable<ResponseResult<RecordResponse>>

    /***设置隐私信息**/
    @POST("V0.6/")
    fun setPrivacy(@Body jsonObject: JSONObject): Observable<ResponseResult<JSONObject>>

    /***获取第一个bind信息**/
    @POST("V0.6/")
    fun getBind(@Body jsonObject: JSONObject): Observable<ResponseResult<Bind>>

    /**Files接口**/
    @Multipart
    @POST("uploadRunGroupFile.php")
    fun upload(@Part mgs: MultipartBody.Part, @Part body: RequestBody): Observable<ResponseBody>

    /**临时服务接口**/
    @POST("Services/")
    fun getMobileInfo(@Body jsonObject: JSONObject): Observable<ResponseResult<JSONObject>>

    /**设置目标跑量**/
    @POST("V0.6/")
    fun setTargetRecord(@Body jsonObject: JSONObject): Observable<ResponseResult<TimeStamp>>

    /**组织查询接口**/
    @POST("V0.6/")
    fun getInfoJson(@Body jsonObject: JSONObject): Observable<ResponseResult<JSONObject>>

    /**组织查询接口**/
    @POST("V0.6/")
    fun getInfoJsonList(@Body jsonObject: JSONObject): Observable<ResponseResult<List<JsonObject>>>

    /**创建团队**/
    @POST("V0.6/")
    fun createGroup(@Body jsonObject: JSONObject): Observable<ResponseResult<JSONObject>>

    /**获取信息--（小程序）*/
    @POST("/MiniProgram/")
    fun getInfoJsonMiniProgram(@Body jsonObject: JSONObject): Observable<ResponseResult<JSONObject>>

    /**消息主页面***/
    @POST("V0.6/")
    fun messageHome(@Body jsonObject: JSONObject): Observable<ResponseResult<JSONObject>>

    /**消息之申请***/
    @POST("V0.6/")
    fun messageApplication(@Body jsonObject: JSONObject): Observable<ResponseResult<Any>>

    /**消息之组织消息***/
    @POST("V0.6/")
    fun messageLists(@Body jsonObject: JSONObject): Observable<ResponseResultList<TeamNews>>

    /**消息之消息提示***/
    @POST("V0.6/")
    fun messageHintInfo(@Body jsonObject: JSONObject): Observable<ResponseResult<Badge>>

    /**跑步机获取当前匹配接口**/
    @POST("V0.6/")
    fun getHomeMatch(@Body jsonObject: JSONObject): Observable<ResponseResult<HomeMatchInfo>>


    /**完成全部记录***/
    @POST("V0.6/")
    fun getAllRecords(@Body jsonObject: JSONObject): Observable<ResponseResult<JsonObject>>

    /**获取跑步记录详情***/
    @POST("V0.6/")
    fun getRecordDetail(@Body jsonObject: JSONObject): Observable<ResponseResult<KSOldRecord>>

    /***获取轮播图***/
    @POST("V0.6/")
    fun teamGetPopUp(@Body jsonObject: JSONObject): Observable<ResponseResult<JSONObject>>

    /**置顶列表**/
    @POST("V0.6/")
    fun setMatchTop(@Body jsonObject: JSONObject): Observable<ResponseResult<Any>>

    /**我的已结束列表**/
    @POST("V0.6/")
    fun getMyMatchList(@Body jsonObject: JSONObject): Observable<ResponseResult<MyMatchListInfo>>


    /**
     * Deserializes into a List of RunnerBest. EPKGsonApi's method of the same name types its
     * result as RunnerBestA, so the two interfaces are not interchangeable for this call.
     */
    @POST("V0.6/")
    fun bestListRecord(@Body jsonObject: JSONObject): Observable<ResponseResult<List<RunnerBest>>>

}
