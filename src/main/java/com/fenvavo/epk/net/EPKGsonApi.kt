/*
 * Declares a second Retrofit service on the same path scheme as EPKApi, with every request body
 * POSTed to "V0.6/" except one GET. Many methods share names with EPKApi but declare different
 * payload types, often Gson JsonObject or JsonArray in place of fastjson or bean types. For
 * example, createGroup yields Any here, messageHome and teamGetPopUp yield JsonObject, and
 * getRecordDetail yields RunRecord rather than KSOldRecord. Most results are wrapped in
 * ResponseResult or ResponseResultList. getJSONStringGet, getJSONString, getPkAgain and teamCheck
 * return a bare JsonObject instead. userAbnormal sends a prebuilt MultipartBody as the whole body,
 * with no @Multipart annotation, so no Part splitting happens here. All calls are cold Rx
 * Observables that run on subscription.
 */
package com.fenvavo.epk.net

import com.alibaba.fastjson.JSONObject
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.fenvavo.epk.bean.Badge
import com.fenvavo.epk.bean.BestListNewBean
import com.fenvavo.epk.bean.Bind
import com.fenvavo.epk.bean.DepartListBean
import com.fenvavo.epk.bean.DptMemberAddRemoveBean
import com.fenvavo.epk.bean.DptMemberBean
import com.fenvavo.epk.bean.GatherMemberBean
import com.fenvavo.epk.bean.GroupNoticeListBean
import com.fenvavo.epk.bean.HomeMatchInfo
import com.fenvavo.epk.bean.MemberDepartDetailBean
import com.fenvavo.epk.bean.MemberGatherBean
import com.fenvavo.epk.bean.MemberGatherDetailBean
import com.fenvavo.epk.bean.MyMatchListInfo
import com.fenvavo.epk.bean.PageAddMember
import com.fenvavo.epk.bean.Privacy
import com.fenvavo.epk.bean.RecordDataStatisticsBean
import com.fenvavo.epk.bean.RecordTopBean
import com.fenvavo.epk.bean.RunnerBestA
import com.fenvavo.epk.bean.ShowArticleDetail
import com.fenvavo.epk.bean.TeamInfo
import com.fenvavo.epk.bean.TeamInfoV3Bean
import com.fenvavo.epk.bean.TeamNews
import com.fenvavo.epk.bean.TimeStamp
import com.fenvavo.epk.pk.entity.RecordResponse
import com.fenvavo.epk.pk.entity.RunRecord
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

/**
 *  Epk网络接口
 */
interface EPKGsonApi {

    /**
     * As in EPKApi, only smsGet carries these JSON Content-Type and Accept headers from an
     * annotation. The other methods rely on whatever the converter or client adds.
     */
    @Headers("Content-Type: application/json;charset=utf-8", "Accept: application/json")
    @POST("V0.6/")
    fun smsGet(@Body jsonObject: JSONObject): Observable<ResponseResult<JSONObject>>

    /**注册*/
    @POST("V0.6/")
    fun signUp(@Body jsonObject: JSONObject): Observable<ResponseResult<Any>>

    /**登录*/
    @POST("V0.6/")
    fun signIn(@Body jsonObject: JSONObject): Observable<ResponseResult<JSONObject>>

    /**获取信息*/
    @POST("V0.6/")
    fun getInfo(@Body jsonObject: JSONObject): Observable<ResponseResult<JSONObject>>

    /**获取信息-gson */
    @POST("V0.6/")
    fun getInfoJson(@Body jsonObject: JSONObject): Observable<ResponseResult<JSONObject>>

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


    /**设置显示自己跑步历史记录柱状图开关**/
    @POST("V0.6/")
    fun setfilter(@Body jsonObject: JSONObject): Observable<ResponseResult<String>>


    /***获取第一个bind信息**/
    @POST("V0.6/")
    fun getBind(@Body jsonObject: JSONObject): Observable<ResponseResult<Bind>>

    /**
     * The payload is declared as String, as with setfilter, so a non-string data value would have
     * to be converted by the response converter or fail there.
     */
    @POST("V0.6/")
    fun uploadThember(@Body jsonObject: JSONObject): Observable<ResponseResult<String>>


    /**设置目标跑量**/
    @POST("V0.6/")
    fun setTargetRecord(@Body jsonObject: JSONObject): Observable<ResponseResult<TimeStamp>>

    /**创建团队**/
    @POST("V0.6/")
    fun createGroup(@Body jsonObject: JSONObject): Observable<ResponseResult<Any>>


    /**组织消息中的申请***/
    @POST("V0.6/")
    fun messageApplication(@Body jsonObject: JSONObject): Observable<ResponseResult<Any>>

    /**组织消息***/
    @POST("V0.6/")
    fun messageHome(@Body jsonObject: JSONObject): Observable<ResponseResult<JsonObject>>

    /**消息页面的通知***/
    @POST("V0.6/")
    fun messageLists(@Body jsonObject: JSONObject): Observable<ResponseResultList<TeamNews>>


    /**消息之消息提示***/
    @POST("V0.6/")
    fun messageHintInfo(@Body jsonObject: JSONObject): Observable<ResponseResult<Badge>>

    /**跑步机获取当前匹配接口**/
    @POST("V0.6/")
    fun getHomeMatch(@Body jsonObject: JSONObject): Observable<ResponseResult<HomeMatchInfo>>

    /**置顶列表**/
    @POST("V0.6/")
    fun setMatchTop(@Body jsonObject: JSONObject): Observable<ResponseResult<Any>>

    /**我的已结束列表**/
    @POST("V0.6/")
    fun getMyMatchList(@Body jsonObject: JSONObject): Observable<ResponseResult<MyMatchListInfo>>

    /***获取轮播图***/
    @POST("V0.6/")
    fun teamGetPopUp(@Body jsonObject: JSONObject): Observable<ResponseResult<JsonObject>>

    /**组织排行榜最近赛事**/
    @POST("V0.6/")
    fun getTopRecords(@Body jsonObject: JSONObject): Observable<ResponseResult<RecordTopBean>>

    /**组织 大数据柱状图***/
    @POST("V0.6/")
    fun getColumnarData(@Body jsonObject: JSONObject): Observable<ResponseResult<RecordDataStatisticsBean>>

    /**组织排行榜最近赛事***/
    @POST("V0.6/")
    fun bestListRecord(@Body jsonObject: JSONObject): Observable<ResponseResult<RunnerBestA>>

    /**完成全部记录***/
    @POST("V0.6/")
    fun getAllRecords(@Body jsonObject: JSONObject): Observable<ResponseResult<JsonObject>>

    /**全部跑步记录***/
    @POST("V0.6/")
    fun getAllUsersRecords(@Body jsonObject: JSONObject): Observable<ResponseResult<JsonObject>>

    /**
     * 获取跑步记录详情***/
    @POST("V0.6/")
    fun getRecordDetail(@Body jsonObject: JSONObject): Observable<ResponseResult<RunRecord>>


    /**新组织信息**/
    @POST("V0.6/")
    fun getTeamInfoV3(@Body jsonObject: JSONObject): Observable<ResponseResult<TeamInfoV3Bean>>

    /**取得白名单是否有效**/
    @POST("V0.6/")
    fun checkWhite(@Body jsonObject: JSONObject): Observable<ResponseResult<Boolean>>

    //组织排行榜
    @POST("V0.6/")
    fun bestListNew(@Body jsonObject: JSONObject): Observable<ResponseResult<BestListNewBean>>

    /**取部门名称分类**/
    @POST("V0.6/")
    fun getDeptList(@Body jsonObject: JSONObject): Observable<ResponseResult<DepartListBean>>

    /**部门人数***/
    @POST("V0.6/")
    fun getDeptMember(@Body jsonObject: JSONObject): Observable<ResponseResult<DptMemberBean>>

    /**不在部门的人数***/
    @POST("V0.6/")
    fun getNoneDeptMember(@Body jsonObject: JSONObject): Observable<ResponseResult<DptMemberAddRemoveBean>>

    /**activity 组织架构活动列表部门信息***/
    @POST("V0.6/")
    fun getTeamDeptInfo(@Body jsonObject: JSONObject): Observable<ResponseResult<MemberDepartDetailBean>>

    /**公告通知***/
    @POST("V0.6/")
    fun getTeamNoticeList(@Body jsonObject: JSONObject): Observable<ResponseResult<GroupNoticeListBean>>

    /**公告通知详情***/
    @POST("V0.6/")
    fun getshowArticleDetail(@Body jsonObject: JSONObject): Observable<ResponseResult<ShowArticleDetail>>

    /**评论列表***/
    @POST("V0.6/")
    fun getCommentList(@Body jsonObject: JSONObject): Observable<ResponseResult<ShowArticleDetail>>

    /**
     * 取得目标
     * 新加按钮时
     * 打开显示界面
     * 关闭隐藏
     */
    @POST("V0.6/")
    fun getOpenWindowStatus(@Body jsonObject: JSONObject): Observable<ResponseResult<Boolean>>

    /**推送更新状态***/
    @POST("V0.6/")
    fun setboolean(@Body jsonObject: JSONObject): Observable<ResponseResult<Boolean>>

    /***活动列表***/
    @POST("V0.6/")
    fun teamMatchLog(@Body jsonObject: JSONObject): Observable<ResponseResult<JsonObject>>

    /***活动列表人数***/
    @POST("V0.6/")
    fun getGatherInfo(@Body jsonObject: JSONObject): Observable<ResponseResult<MemberGatherDetailBean>>

    /***活动列表下人员列表***/
    @POST("V0.6/")
    fun getGatherList(@Body jsonObject: JSONObject): Observable<ResponseResult<MemberGatherBean>>

    /***活动列表添加人 ---编辑默认请求用这个接口*/
    @POST("V0.6/")
    fun getGatherMember(@Body jsonObject: JSONObject): Observable<ResponseResult<GatherMemberBean>>

    /***活动列表添加人，编辑人，分页加载***/
    @POST("V0.6/")
    fun getGatherMemberList(@Body jsonObject: JSONObject): Observable<ResponseResult<PageAddMember>>

    /***FeedBack**/
    @POST("V0.6/")
    fun teamFeedback(@Body jsonObject: JSONObject): Observable<ResponseResult<JsonObject>>

    /***FeedBackPic**/
    @POST("V0.6/")
    fun teamFeedbackImg(@Body jsonObject: JSONObject): Observable<ResponseResult<JsonObject>>

    /**
     * Wrapped in ResponseResult but left as an untyped Gson JsonObject, so callers read the yearly
     * data by field name. Any renamed server field shows up only at runtime.
     */
    @POST("V0.6/")
    fun pullTopYear(@Body jsonObject: JSONObject): Observable<ResponseResult<JsonObject>>

    /**
     * The only GET in the interface. ks_id travels as a URL query parameter, encoded by Retrofit,
     * rather than in a body. For example, ks_id "a b" requests V0.6/?ks_id=a%20b against the base
     * URL. A null argument is not allowed by the Kotlin type, so the parameter is always present.
     */
    @GET("V0.6/")
    fun getJSONStringGet(@Query("ks_id") ks_id: String): Observable<JsonObject>

    /**
     * Same path and body style as the wrapped calls, but the whole response object comes back as a
     * bare JsonObject. Callers must pick out any status or data fields themselves instead of going
     * through ResponseResult.
     */
    @POST("V0.6/")
    fun getJSONString(@Body jsonObject: JSONObject): Observable<JsonObject>

    /**
     * Returns the raw response JsonObject without the ResponseResult envelope, like getJSONString.
     * Any envelope handling the wrapped methods get elsewhere does not apply to this call.
     */
    @POST("V0.6/")
    fun getPkAgain(@Body jsonObject: JSONObject): Observable<JsonObject>

    /**跑步机app配置，小程序scope **/
    @POST("V0.6/")
    fun setPrivacy2(@Body jsonObject: JSONObject): Observable<ResponseResult<JsonObject>>

    /**组织outOnePage接口**/
    @POST("V0.6/")
    fun teamInfo(@Body jsonObject: JSONObject): Observable<ResponseResult<TeamInfo>>

    /**team*/
    @POST("V0.6/")
    fun teamSetAlias(@Body jsonObject: JSONObject): Observable<ResponseResult<JsonObject>>

    /**机构推送用户异常信息**/
    @POST("V0.6/")
    fun userAbnormal(@Body picture: MultipartBody): Observable<ResponseResult<JsonObject>>

    /**机构根据上次获取时间点获取近期推送用户跑步信息**/
    @POST("V0.6/")
    fun pushTeamList(@Body jsonObject: JSONObject): Observable<ResponseResult<JsonArray>>

    /**
     * Also unwrapped. Subscribers receive the full JSON response and decide success or failure
     * from its contents themselves.
     */
    @POST("V0.6/")
    fun teamCheck(@Body jsonObject: JSONObject): Observable<JsonObject>

    /**
     * Unlike teamCheck just above, this response is wrapped in ResponseResult, with a loose
     * JsonObject payload read by key.
     */
    @POST("V0.6/")
    fun teamChatList(@Body jsonObject: JSONObject): Observable<ResponseResult<JsonObject>>
}
