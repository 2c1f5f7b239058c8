/*
 * Builds and sends the app's HTTP requests. init() creates one shared OkHttpClient and, from it, a
 * Retrofit instance per backend; each instance is turned into a static API interface that the
 * singleton's methods call. Most methods put a service name, the user id from getKsid() and the
 * token from getToken() into a fastjson JSONObject, add their own fields and pass it to an
 * interface method, several of which are shared by many services. The response is returned as it
 * is, passed through IdentityMapper, or unwrapped by one of the private Func1 classes, which turn
 * a code other than "0" into a KsApiException error. Most chains are then composed with
 * rxSchedulerHelper or rxSchedulerHelper1, and init() must run before any request method because
 * every interface field is null until then.
 */
package com.fenvavo.epk.net;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fenvavo.epk.EpkApp;
import com.fenvavo.epk.bean.AuthAccount;
import com.fenvavo.epk.bean.Badge;
import com.fenvavo.epk.bean.BestListNewBean;
import com.fenvavo.epk.bean.Bind;
import com.fenvavo.epk.bean.Conditions;
import com.fenvavo.epk.bean.DepartListBean;
import com.fenvavo.epk.bean.DptMemberAddRemoveBean;
import com.fenvavo.epk.bean.DptMemberBean;
import com.fenvavo.epk.bean.Duplicate;
import com.fenvavo.epk.bean.GatherMemberBean;
import com.fenvavo.epk.bean.GroupNoticeListBean;
import com.fenvavo.epk.bean.HomeMatchInfo;
import com.fenvavo.epk.bean.KSOldRecord;
import com.fenvavo.epk.bean.MemberDepartDetailBean;
import com.fenvavo.epk.bean.MemberGatherBean;
import com.fenvavo.epk.bean.MemberGatherDetailBean;
import com.fenvavo.epk.bean.MyMatchListInfo;
import com.fenvavo.epk.bean.PageAddMember;
import com.fenvavo.epk.bean.Privacy;
import com.fenvavo.epk.bean.RecordDataStatisticsBean;
import com.fenvavo.epk.bean.RecordTopBean;
import com.fenvavo.epk.bean.RunnerBestA;
import com.fenvavo.epk.bean.ShowArticleDetail;
import com.fenvavo.epk.bean.TeamInfo;
import com.fenvavo.epk.bean.TeamInfoV3Bean;
import com.fenvavo.epk.bean.TeamNews;
import com.fenvavo.epk.bean.TimeStamp;
import com.fenvavo.epk.bean.UpBanUserBean;
import com.fenvavo.epk.pk.AppLogger;
import com.fenvavo.epk.pk.entity.RecordResponse;
import com.fenvavo.epk.pk.entity.RunRecord;
import com.fenvavo.epk.utils.ZipUtils;
import com.fenvavo.epk.utils.PrefsToastUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import rx.functions.Func1;

import app.net.convert.GsonConverterFactory2;
import network.MobApi;
import app.net.convert.RetryInterceptor;

import static app.net.convert.RxHelper.rxSchedulerHelper;
import static app.net.convert.RxHelper.rxSchedulerHelper1;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import toast.ToastUtils;
import logging.Logger2;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;

/**
 * The six API interfaces and their Retrofit instances live in static fields set by init(). The
 * request methods are instance methods, reached through getInstance() or instance, so that one
 * object shares the static state.
 */
public class ApiManager {
    // application/zip; charset=utf-8
    public static final MediaType zipMediaType = MediaType.parse("application/zip; charset=utf-8");
    /**
     * Interface for the main backend whose responses are decoded by JsonConverterFactory; used by
     * sign-in, sign-up, SMS, privacy, avatar, upload and several info calls.
     */
    private static EPKApi epkApi = null;
    /**
     * Interface for the same base URL as epkApi, but decoded by GsonConverterFactory2; most
     * request methods in this class go through it.
     */
    private static EPKGsonApi epkGsonApi = null;
    private static MobApi mobApi = null;
    /**
     * Watch-data interface on huMiRetrofit; the sports and sportDetail calls use it with an access
     * token read from preferences.
     */
    private static HuMiInterface huMiApi = null;
    /**
     * Interface for the messaging server on imRetrofit; its calls are composed with
     * rxSchedulerHelper1 rather than rxSchedulerHelper.
     */
    private static IMInterface imApi = null;
    /**
     * Weather interface; getWeather is its only caller in this class.
     */
    private static WeatherInterface weatherApi = null;
    /**
     * Built by initEpkRetrofit together with epkPlainRetrofit. Both point at
     * EPKApi.config.getBASE_URL() but use different converters, so the same server's bodies are
     * decoded two ways.
     */
    private static Retrofit epkRetrofit = null;
    private static Retrofit epkPlainRetrofit = null;
    private static Retrofit mobRetrofit = null;
    private static Retrofit imRetrofit = null;
    private static Retrofit huMiRetrofit = null;
    private static Retrofit weatherRetrofit = null;
    /**
     * Shared by every Retrofit instance built in init(), so its timeouts, retry and SSL settings
     * apply to all backends; it is public and stays null until init() runs.
     */
    public static OkHttpClient httpClient = null;


    /**
     * Turns a run record into the text sent as the data field of record.upload: fastjson JSON,
     * then its UTF-8 bytes, then ZipUtils.compress, then Base64.
     */
    private static String encodeRecord(final RunRecord record) {
        String jsonRecord = JSON.toJSONString(record);

        // Fallback used only if the charset lookup throws. Every Java platform must support UTF-8,
        // so in practice getBytes replaces this empty array.
        byte[] dataBytes = new byte[0];
        try {
            dataBytes = jsonRecord.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT wraps its output with line feeds, which is why uploadRecord strips them
        // from this string before sending it.
        return Base64.encodeToString(ZipUtils.compress(dataBytes), Base64.DEFAULT);
    }

    /**
     * The base URL comes from the epk.watch.url system property when it is set, else from the
     * built-in default; Retrofit requires it to end in a slash. The shared httpClient must already
     * exist.
     */
    private static void initHuMiRetrofit() {
        huMiRetrofit = new Retrofit.Builder()
            .baseUrl(System.getProperty("epk.watch.url", "https://api-open.normezo.com/"))
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();
    }

    /**
     * Like the watch client, its base URL can be overridden, here through the epk.im.url system
     * property; Json2ConverterFactory decodes the responses.
     */
    private static void initImRetrofit() {
        imRetrofit = new Retrofit.Builder()
            .baseUrl(System.getProperty("epk.im.url", "https://im.sportsapp.example/"))
            .client(httpClient)
            .addConverterFactory(Json2ConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();
    }

    /**
     * Same pipeline as encodeRecord, applied to a list of UpBanUserBean; here the line feeds that
     * Base64.DEFAULT inserts are left in the returned string.
     */
    public static String compressByGzip2(List<UpBanUserBean> object) {
        String jsonRecord = JSON.toJSONString(object);
        byte[] dataBytes = new byte[0];
        try {
            dataBytes = jsonRecord.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(ZipUtils.compress(dataBytes), Base64.DEFAULT);
    }

    /**
     * Fixed base URL with the standard Gson converter; a null httpClient at this point would make
     * Retrofit's builder throw.
     */
    private static void initMobRetrofit() {
        mobRetrofit = new Retrofit.Builder()
            .baseUrl("http://apicloud.mob.com/")
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();
    }

    /**
     * Builds the one OkHttpClient used by all backends: retry on connection failure is on, 15 s to
     * connect, 10 s each to read and write, plus a RetryInterceptor constructed with 2.
     */
    private static void initHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(new RetryInterceptor(2));

        // The socket factory, trust manager and hostname verifier from SslUtils replace OkHttp's
        // defaults for every request made with this client.
        builder.sslSocketFactory(SslUtils.getSSLSocketFactory(), SslUtils.getTrustManager());
        builder.hostnameVerifier(SslUtils.getHostnameVerifier());
        // Assigned only after the builder is fully configured, so the Retrofit builders that
        // follow in init() see the finished client.
        httpClient = builder.build();
    }

    /**
     * epkRetrofit decodes bodies with JsonConverterFactory and backs epkApi. The base URL is read
     * once here, so a later change to EPKApi.config does not reach instances already built.
     */
    private static void initEpkRetrofit() {
        epkRetrofit = new Retrofit.Builder()
            .baseUrl(EPKApi.config.getBASE_URL())
            .client(httpClient)
            .addConverterFactory(JsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();
        // Same base URL and client, but GsonConverterFactory2 decodes the bodies; epkGsonApi gets
        // its Gson JsonObject, JsonArray and bean result types from this instance.
        epkPlainRetrofit = new Retrofit.Builder()
            .baseUrl(EPKApi.config.getBASE_URL())
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory2.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();
    }

    /**
     * The base URL carries a path segment ending in a slash, so relative endpoint paths resolve
     * below it.
     */
    private static void initWeatherRetrofit() {
        weatherRetrofit = new Retrofit.Builder()
            .baseUrl("https://restapi.amap.com/v3/weather/")
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();
    }

    /**
     * The holder class is loaded, and the instance built, on the first call; class loading
     * guarantees that creation happens once, even across threads.
     */
    public static ApiManager getInstance() {
        return ApiManager.SingletonHolder.INSTANCE;
    }

    /** The same one manager, under the name the Kotlin screens read. */
    public static final ApiManager instance = getInstance();

    /**
     * 获取service对象
     *
     * @param service
     * @return
     */
    public static JSONObject getJsonObj(String service) {
        // Static helper for callers that build their own request. It starts with the given service
        // and adds ksid and ks_id, both read from the account's getKsid, plus the token.
        JSONObject obj = new JSONObject();
        obj.put("service", service);
        try {
            // Reads the account directly rather than through getKsid(), so a missing account
            // throws here instead of yielding "0". Any exception jumps to the toast, and the
            // object is returned with only the keys put so far; with no account at all that is
            // just service.
            String ksid = EpkApp.Companion.get().getAuthAccount().getKsid();
            // A null id becomes a NullPointerException on purpose, so the user is told to sign in
            // again instead of a request going out with a null id.
            Objects.requireNonNull(ksid);
            obj.put("ksid", ksid);
            String ks_id = EpkApp.Companion.get().getAuthAccount().getKsid();
            Objects.requireNonNull(ks_id);
            obj.put("ks_id", ks_id);
            AuthAccount authAccount = EpkApp.Companion.get().getAuthAccount();
            Objects.requireNonNull(authAccount);
            // Only the account object is null-checked here; a null token is put as it is.
            obj.put("token", authAccount.getToken());
        } catch (Exception e) {
            // The toast is the only sign of failure; the caller still receives an object.
            ToastUtils.show("id失效，请重新登陆");
        }
        return obj;
    }

    /**
     * Must run before any request method, since every API field is created here; calling it again
     * replaces all clients and interfaces.
     */
    public static void init() {
        // Runs first because each init*Retrofit method passes httpClient to its builder, and
        // Retrofit's builder rejects a null client.
        initHttpClient();
        initEpkRetrofit();
        initMobRetrofit();
        initHuMiRetrofit();
        initImRetrofit();
        initWeatherRetrofit();
        // Each interface is created from its matching Retrofit instance; epkApi and epkGsonApi
        // share the URL and client and differ only in how responses are decoded.
        epkApi = epkRetrofit.create(EPKApi.class);
        mobApi = mobRetrofit.create(MobApi.class);
        epkGsonApi = epkPlainRetrofit.create(EPKGsonApi.class);
        huMiApi = huMiRetrofit.create(HuMiInterface.class);
        imApi = imRetrofit.create(IMInterface.class);
        weatherApi = weatherRetrofit.create(WeatherInterface.class);
    }

    /**
     * 以指定的key和文件名生成Content-Disposition头
     *
     * @param key
     * @param value 文件名
     * @return
     */
    public static Headers parseHeaders(String key, String value) {
        // Content-Disposition for a file part. For example, key "file" and value "log.zip" give
        // form-data; name="file"; filename="log.zip". Both values are inserted as given.
        return Headers.of("Content-Disposition", "form-data; name=\"" + key + "\"; filename=\"" + value + "\"");
    }

    /**
     * 添加提醒消息记录日志
     *
     * @param team_id
     * @param match_id
     * @return
     */
    public Observable<JsonObject> AddReminderMessageLog(String team_id, String match_id) {
        // Sends team.AddReminderMessageLog with type fixed to "pk". getJSONString returns the
        // whole response object, so the caller reads its code.
        JSONObject obj = new JSONObject();
        obj.put("service", "team.AddReminderMessageLog");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        obj.put("team_id", team_id);
        obj.put("match_id", match_id);
        obj.put("type", "pk");
        return epkGsonApi.getJSONString(obj).compose(rxSchedulerHelper());
    }

    /**
     * 添加计划
     */
    public Observable<JsonObject> CreateTarget(String dist, String date, String remind_type, String type, String hour_minute) {
        // Sends the user's own id both as ks_id and as user_id; the target fields are passed
        // through as strings.
        JSONObject obj = new JSONObject();
        obj.put("service", "calendar.CreateTarget");
        obj.put("ks_id", getKsid());
        obj.put("user_id", getKsid());
        obj.put("token", getToken());
        obj.put("dist", dist);
        obj.put("date", date);
        obj.put("remind_type", remind_type);
        obj.put("type", type);
        obj.put("hour_minute", hour_minute);
        // IdentityMapper passes the response on unchanged, so its code and message stay for the
        // caller to read.
        return epkGsonApi.getPkAgain(obj)
            .map(new IdentityMapper<JsonObject>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 勋章墙
     *
     * @return
     */
    public Observable<JsonObject> GetMyMealHome() {
        // The service name carries a V2 suffix that the method name lacks; the user's own id is
        // sent as user_id.
        JSONObject obj = new JSONObject();
        obj.put("service", "medal.GetMyMealHomeV2");
        obj.put("ksid", getKsid());
        obj.put("user_id", getKsid());
        obj.put("token", getToken());
        // On code "0", DataUnwrapper hands back the response's data field, not its info field.
        return epkGsonApi.setPrivacy2(obj)
            .map(new DataUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 发布点赞
     */
    public Observable<JSONObject> Pushmark(String article_id, String comment_id) {
        // Posts challenge.releasePraise with version "1"; after InfoUnwrapper checks the code, the
        // info object is returned.
        JSONObject obj = new JSONObject();
        obj.put("service", "challenge.releasePraise");
        obj.put("user_id", article_id);
        obj.put("ks_id", getKsid());
        obj.put("content", comment_id);
        obj.put("token", getToken());
        obj.put("version", "1");
        return epkGsonApi.setPrivacy(obj).map(new InfoUnwrapper<>()).compose(rxSchedulerHelper());
    }

    /**
     * 加入黑名单
     *
     * @param user_id
     * @return
     */
    public Observable<JSONObject> addBlackUser(String user_id) {
        // Adds user_id to the signed-in user's block list; removeBlackUser and checkBlackUser send
        // the same keys to other services.
        JSONObject obj = new JSONObject();
        obj.put("service", "user.joinBlackList");
        obj.put("user_id", user_id);
        obj.put("ks_id", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.setPrivacy(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 添加社团部门
     *
     * @param dept_name 部门名称
     * @param team_id   社团ID
     * @param parentId  父ID
     * @return
     */
    public Observable<JsonObject> addDept(String[] dept_name, String team_id, String parentId, String ent_id) {
        // Creates departments under a team; dept_name is an array, so one request can carry
        // several names.
        JSONObject params = new JSONObject();
        params.put("service", "dept.addDept");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        params.put("dept_name", dept_name);
        params.put("team_id", team_id);
        params.put("parentId", parentId);
        params.put("ent_id", ent_id);
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * 分享
     *
     * @param article_id
     * @param handle_type
     * @return
     */
    public Observable<JSONObject> addReadAndShare(String article_id, String handle_type, String team_id) {
        // Sends article.addReadAndShare with the article, handle_type and team; the unwrapped info
        // object is returned.
        JSONObject obj = new JSONObject();
        obj.put("service", "article.addReadAndShare");
        obj.put("ksid", getKsid());
        obj.put("article_id", article_id);
        obj.put("handle_type", handle_type);
        obj.put("token", getToken());
        obj.put("team_id", team_id);
        return epkGsonApi.setPrivacy(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 添加公告
     *
     * @param team_id
     * @param content
     * @param is_top
     * @return
     */
    public Observable<JsonObject> addTeamNotice(String team_id, String content, int is_top) {
        // Posts a team notice; is_top goes as an int, while most other fields in this class are
        // strings.
        JSONObject obj = new JSONObject();
        obj.put("service", "team.addTeamNotice");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        obj.put("team_id", team_id);
        obj.put("content", content);
        obj.put("is_top", is_top);
        return epkGsonApi.getJSONString(obj)
            .compose(rxSchedulerHelper());
    }


    /**
     * 添加体重信息
     *
     * @param body_weight   体重
     * @param date          时间
     * @param body_fat_rate 体脂率，可为空
     * @return
     */
    public Observable<JsonObject> addWeightInfo(String body_weight, String date, String body_fat_rate) {
        // Records a weight entry; weight and date are sent exactly as given.
        JSONObject params = new JSONObject();
        params.put("service", "health.addWeightInfo");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        params.put("body_weight", body_weight);
        params.put("date", date);
        // TextUtils.isEmpty covers both null and "", so an absent body-fat rate leaves the key out
        // instead of sending an empty value.
        if (!TextUtils.isEmpty(body_fat_rate)) {
            params.put("body_fat_rate", body_fat_rate);
        }
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * 管理员添加活动成员
     *
     * @param team_id
     * @param gather_id
     * @param str
     * @return
     */
    public Observable<JsonObject> adminAddGatherMember(String team_id, String gather_id, String[] str) {
        // Adds the listed users to a gather; the str array becomes user_data, and the raw response
        // is returned.
        JSONObject params = new JSONObject();
        params.put("service", "gather.adminAddMember");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        params.put("team_id", team_id);
        params.put("gather_id", gather_id);
        params.put("user_data", str);
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * Department form of adminAddGatherMember: it posts dept.adminAddMember, and its second
     * parameter is sent as dept_id.
     */
    public Observable<JsonObject> adminAddMember(String team_id, String gather_id, String[] str) {
        JSONObject params = new JSONObject();
        params.put("service", "dept.adminAddMember");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        params.put("team_id", team_id);
        params.put("user_data", str);
        params.put("dept_id", gather_id);
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * 管理员移除一个成员
     *
     * @param team_id
     * @param str
     * @return
     */
    public Observable<JsonObject> adminRemoveGatherMember(String team_id, String[] str, String gather_id) {
        // Removes the users in str from the gather; the response is returned raw, without a code
        // check.
        JSONObject params = new JSONObject();
        params.put("service", "gather.adminRemoveGatherMember");

        params.put("ks_id", getKsid());
        params.put("token", getToken());
        params.put("team_id", team_id);
        params.put("gather_id", gather_id);
        params.put("user_data", str);
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * Department form of the removal: dept.adminRemoveMember, with the second argument sent as
     * dept_id.
     */
    public Observable<JsonObject> adminRemoveMember(String team_id, String gather_id, String[] str) {
        JSONObject params = new JSONObject();
        params.put("service", "dept.adminRemoveMember");

        params.put("ks_id", getKsid());
        params.put("token", getToken());
        params.put("team_id", team_id);
        params.put("user_data", str);
        params.put("dept_id", gather_id);
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }


    /**
     * 文章详情
     *
     * @param article_id 文章id
     * @return
     */
    public Observable<JSONObject> aleDetail(String article_id) {
        // Posts the same service and fields as blackDetail, so both return the same unwrapped info
        // for a given article id.
        JSONObject obj = new JSONObject();
        obj.put("service", "article.blackDetail");
        obj.put("ksid", getKsid());
        obj.put("article_id", article_id);
        obj.put("token", getToken());
        return epkGsonApi.setPrivacy(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 上传文章图片
     *
     * @param avatar 图片
     * @return
     */
    public Observable<String> articleImgOss(String avatar) {
        // Uploads an article image given as the avatar string; the Observable yields the unwrapped
        // info as the String that setfilter declares.
        JSONObject object = new JSONObject();
        object.put("service", "article.articleImgOss");
        object.put("ksid", getKsid());
        // article_id is the fixed number 1 here, not a caller value.
        object.put("article_id", 1);
        object.put("token", getToken());
        object.put("avatar", avatar);
        return epkGsonApi.setfilter(object)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 文章点赞
     *
     * @param article_id 文章id
     * @param team_id    组id
     * @return
     */
    public Observable<JSONObject> article_likes(String article_id, String team_id) {
        // Likes the article itself rather than a comment: comment_id is fixed at "0".
        JSONObject object = new JSONObject();
        object.put("service", "article.likes");
        object.put("ksid", getKsid());
        object.put("article_id", article_id);
        object.put("comment_id", "0");
        object.put("team_id", team_id);
        object.put("token", getToken());
        return epkGsonApi.setPrivacy(object)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }


    /**
     * 自动修改文章状态
     *
     * @return
     */
    public Observable<JsonObject> automaticArticleStatus() {
        // Takes no arguments besides the session fields; the raw response is returned.
        JSONObject object = new JSONObject();
        object.put("service", "article.automaticArticleStatus");
        object.put("ksid", getKsid());
        object.put("token", getToken());
        return epkGsonApi.getJSONString(object)
            .compose(rxSchedulerHelper());
    }

    /**
     * 最佳成绩
     *
     * @return
     */
    public Observable<BestListNewBean> bestListNew(String type, String year) {
        // Best results filtered by type and year, unwrapped into a BestListNewBean.
        JSONObject obj = new JSONObject();
        obj.put("service", "record.bestListNew");
        obj.put("type", type);
        obj.put("ksid", getKsid());
        obj.put("year", year);
        obj.put("token", getToken());
        return epkGsonApi.bestListNew(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Best records for one user, unwrapped into RunnerBestA.
     */
    public Observable<RunnerBestA> bestListRecord(String userID) {
        JSONObject obj = new JSONObject();
        obj.put("service", "record.bestList");
        obj.put("ksid", getKsid());
        String user_id = "";
        // A null or empty userID means the signed-in user; for example "" sends userid equal to
        // getKsid().
        if (TextUtils.isEmpty(userID)) {
            user_id = getKsid();
        } else {
            user_id = userID;
        }
        obj.put("userid", user_id);
        obj.put("token", getToken());
        return epkGsonApi.bestListRecord(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 黑板详情
     *
     * @param article_id
     * @return
     */
    public Observable<JSONObject> blackDetail(String article_id) {
        // Same request as aleDetail; the info object is returned once the code is "0".
        JSONObject obj = new JSONObject();
        obj.put("service", "article.blackDetail");
        obj.put("ksid", getKsid());
        obj.put("article_id", article_id);
        obj.put("token", getToken());
        return epkGsonApi.setPrivacy(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 删除动态消息
     *
     * @param msg_id
     * @return
     */
    public Observable<JSONObject> cancelDynamic(String msg_id) {
        // Deletes one dynamic message by msg_id; delDynamicMsg instead sends its id under the key
        // id, to another service.
        JSONObject obj = new JSONObject();
        obj.put("service", "message.cancelDynamic");
        obj.put("ksid", getKsid());
        obj.put("msg_id", msg_id);
        obj.put("token", getToken());
        return epkGsonApi.setPrivacy(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 免打扰
     *
     * @return
     */
    public Observable<JSONObject> changeDisturbList(String service, String user_id) {
        // Calls a caller-chosen user.* service about another user's do-not-disturb state.
        JSONObject obj = new JSONObject();
        // service is appended to "user.", so a caller passing "x" sends "user.x"; the prefix must
        // not be passed in.
        obj.put("service", "user." + service);
        obj.put("user_id", user_id);
        obj.put("ks_id", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.setPrivacy(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }


    /**
     * 检测用户的绑定情况
     *
     * @return
     */
    public Observable<JsonObject> checkBind() {
        // Posts chat.getCheatParam, the same service pullTopYear sends with an extra version
        // field; here the raw response comes back.
        JSONObject obj = new JSONObject();
        obj.put("service", "chat.getCheatParam");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.getJSONString(obj)
            .compose(rxSchedulerHelper());
    }

    /**
     * 判断是否设置为黑名单
     *
     * @param user_id
     * @return
     */
    public Observable<JSONObject> checkBlackUser(String user_id) {
        // Asks whether user_id is on the block list; the answer is in the unwrapped info object.
        JSONObject obj = new JSONObject();
        obj.put("service", "user.showBlackList");
        obj.put("user_id", user_id);
        obj.put("ks_id", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.setPrivacy(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 检查差异
     *
     * @param lists
     * @return
     */
    public Observable<JsonArray> checkDiffRecord(List<Duplicate> lists) {
        // Sends the Duplicate list as data and receives the unwrapped info as a JsonArray.
        JSONObject obj = new JSONObject();
        obj.put("service", "chat.checkDiffRecord");
        obj.put("ksid", getKsid());
        obj.put("data", lists);
        obj.put("token", getToken());
        return epkGsonApi.pushTeamList(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 判断用户是否加入免打扰列表
     *
     * @param user_id
     * @return
     */
    public Observable<JSONObject> checkDisturbUser(String user_id) {
        // Same keys as checkBlackUser, but with user.showDisturbList.
        JSONObject obj = new JSONObject();
        obj.put("service", "user.showDisturbList");
        obj.put("user_id", user_id);
        obj.put("ks_id", getKsid());
        obj.put("token", getToken());
        // Goes through epkApi rather than epkGsonApi, so JsonConverterFactory decodes the
        // response.
        return epkApi.setPrivacy(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 检查白名单消息
     *
     * @return
     */
    public Observable<Boolean> checkWhite() {
        // The info field is decoded as a Boolean after the code check.
        JSONObject obj = new JSONObject();
        obj.put("service", "user.checkWhite");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.checkWhite(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 清空动态消息
     *
     * @return
     */
    public Observable<JSONObject> clearDynamicAll() {
        // Clears all dynamic messages for the signed-in user and returns the unwrapped info.
        JSONObject obj = new JSONObject();
        obj.put("service", "message.clearDynamicAll");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.setPrivacy(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 复制上一个PK
     *
     * @param team_id
     * @return
     */
    public Observable<JsonObject> clonePrevMatch(String team_id) {
        // Asks the server to copy the team's previous PK. pullTopYear is only the interface
        // method, reused here; the service field picks the action.
        JSONObject obj = new JSONObject();
        obj.put("service", "team.clonePrevMatch");
        obj.put("ksid", getKsid());
        obj.put("team_id", team_id);
        obj.put("token", getToken());
        return epkGsonApi.pullTopYear(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 评论
     *
     * @param article_id
     * @param parent_id
     * @param comment_id
     * @param content
     * @return
     */
    public Observable<JSONObject> commentAle(String article_id, String parent_id, String comment_id, String content, String team_id) {
        // Posts a comment on an article; parent_id, comment_id, content and team_id are passed
        // through unchanged.
        JSONObject obj = new JSONObject();
        obj.put("service", "article.commentAle");
        obj.put("ksid", getKsid());
        obj.put("article_id", article_id);
        obj.put("token", getToken());
        obj.put("parent_id", parent_id);
        obj.put("comment_id", comment_id);
        obj.put("content", content);
        obj.put("team_id", team_id);
        return epkGsonApi.setPrivacy(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 评论列表
     *
     * @param page         页
     * @param comment_type 评论类型
     * @return
     */
    public Observable<JsonArray> commentList(String page, String comment_type, String user_id) {
        // Paged comment list for user_id, filtered by comment_type; page is sent as a string.
        JSONObject obj = new JSONObject();
        obj.put("service", "article.commentList");
        obj.put("ksid", getKsid());
        obj.put("user_id", user_id);
        obj.put("page", page);
        obj.put("comment_type", comment_type);
        obj.put("token", getToken());
        return epkGsonApi.pushTeamList(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 创建活动
     *
     * @return
     */
    public Observable<JsonObject> createGather(String name, String gather_id, String lng, String[] str, String gather_name) {
        // Posts gather.createGather through getJSONString and returns the raw response.
        JSONObject obj = new JSONObject();
        obj.put("service", "gather.createGather");
        obj.put("ks_id", getKsid());
        obj.put("token", getToken());
        obj.put("team_id", name);
        obj.put("lng", gather_id);
        obj.put("lat", lng);
        obj.put("name", str);
        obj.put("address", gather_name);
        return epkGsonApi.getJSONString(obj)
            .compose(rxSchedulerHelper());
    }

    /**
     * 创建群组
     *
     * @param obj
     * @return
     */
    public Observable<JSONObject> createGroup(JSONObject obj) {
        // The caller builds the whole request object, including service and session fields; only
        // the code check and scheduling happen here.
        return epkApi.createGroup(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 删除文章
     *
     * @return
     */
    public Observable<JSONObject> delArticle(String article_id) {
        // Deletes an article by id and returns the unwrapped info.
        JSONObject obj = new JSONObject();
        obj.put("service", "article.delArticle");
        obj.put("ksid", getKsid());
        obj.put("article_id", article_id);
        obj.put("token", getToken());
        return epkGsonApi.setPrivacy(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 删除动态
     *
     * @param id
     * @return
     */
    public Observable<JSONObject> delDynamicMsg(String id) {
        // Deletes a dynamic message, sending its id under the key id.
        JSONObject obj = new JSONObject();
        obj.put("service", "message.delDynamicMsg");
        obj.put("ksid", getKsid());
        obj.put("id", id);
        obj.put("token", getToken());
        return epkGsonApi.setPrivacy(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 删除发布的内容
     *
     * @param article_id
     * @param team_id
     * @return
     */
    public Observable<JSONObject> delShowArticle(String article_id, String team_id) {
        // Deletes published content, scoped to a team.
        JSONObject obj = new JSONObject();
        obj.put("service", "article.delShowArticle");
        obj.put("ksid", getKsid());
        obj.put("article_id", article_id);
        obj.put("team_id", team_id);
        obj.put("token", getToken());
        return epkGsonApi.setPrivacy(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 删除团
     *
     * @param team_id
     * @return
     */
    public Observable<JSONObject> delTeam(String team_id) {
        // The team id goes under teamid, without an underscore, unlike most team calls here.
        JSONObject obj = new JSONObject();
        obj.put("service", "team.delTeam");
        obj.put("ksid", getKsid());
        obj.put("teamid", team_id);
        obj.put("token", getToken());
        return epkGsonApi.setPrivacy(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 删除所有消息
     *
     * @return
     */
    public Observable<JsonObject> deleteMsgList() {
        // Goes through the messageHome interface method and returns the info object as a
        // JsonObject.
        JSONObject obj = new JSONObject();
        obj.put("service", "message.deleteMsgList");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.messageHome(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 删除公告
     *
     * @param team_id
     * @param notice_id 公告ID
     * @return
     */
    public Observable<JsonObject> deleteNotice(String team_id, String notice_id) {
        // Deletes a notice within a team; the raw response is returned.
        JSONObject params = new JSONObject();
        params.put("service", "team.deleteNotice");
        params.put("ksid", getKsid());
        params.put("token", getToken());
        params.put("team_id", team_id);
        params.put("notice_id", notice_id);
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * 删除记录
     *
     * @param detailID
     * @return
     */
    public Observable<TimeStamp> deleteRecord(String detailID) {
        // Deletes a record by detail id; the unwrapped info is decoded as a TimeStamp.
        JSONObject params = new JSONObject();
        params.put("service", "record.delete");
        params.put("ksid", getKsid());
        params.put("detailid", detailID);
        params.put("token", getToken());
        return epkGsonApi.ksRequest(params)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 删除跑步
     *
     * @param run_id
     * @return
     */
    public Observable<JsonObject> deleteRun(String run_id) {
        // Deletes a run, again through the shared pullTopYear interface method.
        JSONObject params = new JSONObject();
        params.put("service", "run.deleteRun");
        params.put("ksid", getKsid());
        params.put("run_id", run_id);
        params.put("token", getToken());
        return epkGsonApi.pullTopYear(params)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 解散部门
     *
     * @param team_id
     * @param gather_id
     * @return
     */
    public Observable<JsonObject> dissolveDept(String team_id, String gather_id, String gather_name) {
        // Dissolves a department; the raw response is returned.
        JSONObject params = new JSONObject();
        params.put("service", "dept.dissolveDept");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        params.put("team_id", team_id);
        params.put("ent_id", gather_id);
        params.put("dept_id", gather_name);
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * 解散活动
     *
     * @param team_id
     * @param gather_id
     * @return
     */
    public Observable<JsonObject> dissolveGather(String team_id, String gather_id) {
        // Dissolves a gather in a team; the raw response is returned.
        JSONObject params = new JSONObject();
        params.put("service", "gather.dissolveGather");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        params.put("team_id", team_id);
        params.put("gather_id", gather_id);
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * 推送通知内容
     *
     * @return
     */
    public Observable<JSONObject> dynamicMsg() {
        // Fetches message.dynamicMsg and returns the unwrapped info.
        JSONObject obj = new JSONObject();
        obj.put("service", "message.dynamicMsg");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.setPrivacy(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取动态消息列表
     *
     * @return
     */
    public Observable<JSONObject> dynamicMsgInfo() {
        // Fetches the dynamic message details as the unwrapped info object.
        JSONObject obj = new JSONObject();
        obj.put("service", "message.dynamicMsgInfo");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.setPrivacy(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 编辑文章状态
     *
     * @return
     */
    public Observable<JsonObject> editArticleStatus() {
        // Session fields only; the raw response is returned.
        JSONObject obj = new JSONObject();
        obj.put("service", "article.editArticleStatus");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.getJSONString(obj)
            .compose(rxSchedulerHelper());
    }

    /**
     * 修改发布对象
     *
     * @param team_list
     * @return
     */
    public Observable<JsonObject> editArticleTeam(String team_list) {
        // team_list is sent as one string, not as an array.
        JSONObject obj = new JSONObject();
        obj.put("service", "article.editArticleTeam");
        obj.put("ksid", getKsid());
        obj.put("team_list", team_list);
        obj.put("token", getToken());
        return epkGsonApi.getJSONString(obj)
            .compose(rxSchedulerHelper());
    }

    /**
     * 编辑黑板
     *
     * @param team_id
     * @param content
     * @param pic
     * @param title
     * @param avatar
     * @param article_id
     * @return
     */
    public Observable<String> editBlack(String team_id, String content, List<String> pic, String title, String avatar, String article_id) {
        // Edits an existing blackboard article identified by article_id; the unwrapped info is
        // read as a String.
        JSONObject obj = new JSONObject();
        obj.put("service", "article.editBlack");
        obj.put("ksid", getKsid());
        obj.put("team_id", team_id);
        obj.put("token", getToken());
        obj.put("title", title);
        obj.put("content", content);
        // The picture list goes under water_img, as in publishBlack and publishArticle.
        obj.put("water_img", pic);
        obj.put("avatar", avatar);
        obj.put("article_id", article_id);
        return epkGsonApi.setfilter(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 编辑部门
     *
     * @param team_id
     * @param ent_id
     * @param dept_id
     * @param dept_name
     * @return
     */
    public Observable<JsonObject> editDept(String team_id, String ent_id, String dept_id, String dept_name) {
        // Renames a department within a team; the raw response is returned.
        JSONObject params = new JSONObject();
        params.put("service", "dept.editDept");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        params.put("team_id", team_id);
        params.put("ent_id", ent_id);
        params.put("dept_id", dept_id);
        params.put("dept_name", dept_name);
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * 编辑活动
     *
     * @param team_id
     * @param gather_id
     * @param name
     * @param address
     * @param lng
     * @param lat
     * @return
     */
    public Observable<JsonObject> editGather(String team_id, String gather_id, String name, String address, String lng, String lat) {
        // Edits a gather's name, address and coordinates; the raw response is returned.
        JSONObject params = new JSONObject();
        params.put("service", "gather.editGather");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        params.put("team_id", team_id);
        params.put("gather_id", gather_id);
        // The name parameter is sent as gather_name.
        params.put("gather_name", name);
        params.put("address", address);
        params.put("lng", lng);
        params.put("lat", lat);
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * 编辑公告
     *
     * @param team_id
     * @param notice_id
     * @param content
     * @param is_top
     * @return
     */
    public Observable<JsonObject> editNotice(String team_id, String notice_id, String content, int is_top) {
        // Same fields as addTeamNotice plus notice_id; is_top is an int.
        JSONObject params = new JSONObject();
        params.put("service", "team.editNotice");
        params.put("ksid", getKsid());
        params.put("token", getToken());
        params.put("team_id", team_id);
        params.put("notice_id", notice_id);
        params.put("content", content);
        params.put("is_top", is_top);
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * 修改PK/PB状态
     *
     * @param team_id
     * @param match_id
     * @param status
     * @return
     */
    public Observable<JsonObject> editPkPbStatus(String team_id, String match_id, int status) {
        // Sends the new status as an int for the given match.
        JSONObject obj = new JSONObject();
        obj.put("service", "match.editPkPbStatus");
        obj.put("ks_id", getKsid());
        obj.put("token", getToken());
        obj.put("team_id", team_id);
        obj.put("match_id", match_id);
        obj.put("status", status);
        return epkGsonApi.getJSONString(obj)
            .compose(rxSchedulerHelper());
    }

    /**
     * 编辑目标
     *
     * @return
     */
    public Observable<JsonObject> editTarget(String dist, String t_id, String date, String remind_type, String type, String hour_minute) {
        // Same fields as CreateTarget plus t_id; the response is passed through unchanged.
        JSONObject obj = new JSONObject();
        obj.put("service", "calendar.editTarget");
        obj.put("ks_id", getKsid());
        obj.put("user_id", getKsid());
        obj.put("token", getToken());
        obj.put("t_id", t_id);
        obj.put("dist", dist);
        obj.put("date", date);
        obj.put("remind_type", remind_type);
        obj.put("type", type);
        obj.put("hour_minute", hour_minute);
        return epkGsonApi.getPkAgain(obj)
            .map(new IdentityMapper<JsonObject>())
            .compose(rxSchedulerHelper());
    }


    /**
     * 离开首页跑
     *
     * @param run_id
     * @return
     */
    public Observable<JsonObject> exitRun(String run_id) {
        // Leaves a run; the unwrapped info comes back as a JsonObject.
        JSONObject obj = new JSONObject();
        obj.put("service", "run.exitRun");
        obj.put("ksid", getKsid());
        obj.put("run_id", run_id);
        obj.put("token", getToken());
        return epkGsonApi.pullTopYear(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取首页活动
     *
     * @return
     */
    public Observable<JsonArray> geHomeAct(int page, String type) {
        // Posts find.getMatchInfo with an int page and a type; the info is a JsonArray.
        JSONObject obj = new JSONObject();
        obj.put("service", "find.getMatchInfo");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        obj.put("type", type);
        obj.put("page", page);
        return epkGsonApi.pushTeamList(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取30条信息
     *
     * @return
     */
    public Observable<JSONObject> get30Message() {
        // Posts message.offline to the messaging server; the full response is passed on and
        // composed with rxSchedulerHelper1.
        JSONObject obj = new JSONObject();
        obj.put("service", "message.offline");
        obj.put("user_id", getKsid());
        obj.put("token", getToken());
        // get7Message sends the same object through a different interface method.
        return imApi.get30Message(obj)
            .map(new IdentityMapper<>())
            .compose(rxSchedulerHelper1());
    }

    /**
     * 获取7条信息
     *
     * @return
     */
    public Observable<JSONObject> get7Message() {
        // Same body as get30Message; only the imApi method differs.
        JSONObject obj = new JSONObject();
        obj.put("service", "message.offline");
        obj.put("user_id", getKsid());
        obj.put("token", getToken());
        return imApi.get7Message(obj)
            .map(new IdentityMapper<>())
            .compose(rxSchedulerHelper1());
    }

    /**
     * 关于我们
     *
     * @return
     */
    public Observable<JSONObject> getAboutUs() {
        // Fetches user.aboutUs and returns the info object once the code is "0".
        JSONObject obj = new JSONObject();
        obj.put("service", "user.aboutUs");
        obj.put("ks_id", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.getInfo(obj)
            .map(new InfoUnwrapper<JSONObject>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取pk Again
     *
     * @param team_id
     * @param match_id
     * @param next_step 下一步
     * @return
     */
    public Observable<JsonObject> getAgainPk(String team_id, String match_id, int next_step) {
        // Posts match.plusOneActivity with next_step as an int; the response is passed on
        // unchanged.
        JSONObject obj = new JSONObject();
        obj.put("service", "match.plusOneActivity");
        obj.put("ks_id", getKsid());
        obj.put("team_id", team_id);
        obj.put("match_id", match_id);
        obj.put("token", getToken());
        obj.put("next_step", next_step);
        return epkGsonApi.getPkAgain(obj)
            .map(new IdentityMapper<JsonObject>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 判断下一个Pk 是否存在
     *
     * @param team_id
     * @param match_id
     * @return
     */
    public Observable<JsonObject> getAgainPkPre(String team_id, String match_id) {
        // Posts match.getPresentMatchStatus for one match; the caller reads the whole response.
        JSONObject obj = new JSONObject();
        obj.put("service", "match.getPresentMatchStatus");
        obj.put("ks_id", getKsid());
        obj.put("team_id", team_id);
        obj.put("match_id", match_id);
        obj.put("token", getToken());
        return epkGsonApi.getPkAgain(obj)
            .map(new IdentityMapper<JsonObject>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Loads records newer than lastTimestamp; InfoUnwrapper still checks the code.
     */
    public Observable<JsonObject> getAllRecords(String lastTimestamp) {
        JSONObject params = new JSONObject();
        params.put("service", "record.GetAllRecords");
        params.put("ksid", getKsid());
        params.put("timestamp", lastTimestamp);
        params.put("token", getToken());
        // No scheduler is composed here, so with RxJavaCallAdapterFactory.create() the request
        // runs on whichever thread subscribes.
        return epkGsonApi.getAllRecords(params)
            .map(new InfoUnwrapper<>());
    }

    /**
     * V3 form of the records query, with a type filter and scheduler composition.
     */
    public Observable<JsonObject> getAllUsersRecords(String type, String lastTimestamp) {
        JSONObject params = new JSONObject();
        params.put("service", "record.GetAllRecordsV3");
        params.put("type", type);
        params.put("ksid", getKsid());
        params.put("timestamp", lastTimestamp);
        params.put("token", getToken());
        return epkGsonApi.getAllUsersRecords(params)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * The caller supplies the full request; the info is decoded as a Bind bean.
     */
    public Observable<Bind> getBind(JSONObject obj) {
        return epkApi.getBind(obj).map(new InfoUnwrapper<>()).compose(rxSchedulerHelper());
    }

    /**
     * 获取智能标签
     *
     * @return
     */
    public Observable<JsonArray> getCameraLabel(String detailid) {
        // The parameter goes under detail_id; the labels arrive as a JsonArray.
        JSONObject obj = new JSONObject();
        obj.put("service", "user.getCameraLabel");
        obj.put("ksid", getKsid());
        obj.put("detail_id", detailid);
        obj.put("token", getToken());
        return epkGsonApi.pushTeamList(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取图表数据
     *
     * @return
     */
    public Observable<RecordDataStatisticsBean> getColumnarData(String type,
                                                                String startYear,
                                                                String startMonth,
                                                                String startDay,
                                                                String endYear,
                                                                String endMonth,
                                                                String endDay) {
        // All date parts are sent as separate strings, for example startYear "2023" and startMonth
        // "1", together with the type.
        JSONObject params = new JSONObject();
        params.put("service", "record.getColumnarData");
        params.put("type", type);
        params.put("startYear", startYear);
        params.put("startMonth", startMonth);
        params.put("startDay", startDay);
        params.put("endYear", endYear);
        params.put("endMonth", endMonth);
        params.put("endDay", endDay);
        params.put("ksid", getKsid());
        params.put("token", getToken());
        return epkGsonApi.getColumnarData(params)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取文章分页数据
     *
     * @param article_id
     * @param team_id
     */
    public Observable<ShowArticleDetail> getCommentList(String article_id, String team_id, String lastTimestamp) {
        // Pages an article's comments; the lastTimestamp argument goes under last_id.
        JSONObject object = new JSONObject();
        object.put("service", "article.getArticlePage");
        object.put("ksid", getKsid());
        object.put("article_id", article_id);
        object.put("team_id", team_id);
        object.put("token", getToken());
        object.put("last_id", lastTimestamp);
        return epkGsonApi.getCommentList(object)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Unlike getInfoJson, ResponseLogger logs the response and returns the whole wrapper rather
     * than its info field.
     */
    public Observable<JSONObject> getDataJson(JSONObject obj) {
        return epkApi.getInfoJson(obj)
            .map(new ResponseLogger<JSONObject>())
            .compose(rxSchedulerHelper());
    }

    /**
     * A pass-through for requests built elsewhere, such as recordPlayMusic; no code check is made.
     */
    public Observable<JsonObject> getDataJsonData(JSONObject obj) {
        return epkGsonApi.getJSONString(obj)
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取部门列表
     *
     * @param team_id
     * @param ent_id
     * @param dept_id
     * @return
     */
    public Observable<DepartListBean> getDeptList(String team_id, String ent_id, String dept_id) {
        // Lists departments for team_id, ent_id and dept_id, unwrapped into a DepartListBean.
        JSONObject object = new JSONObject();
        object.put("service", "dept.getDeptList");
        object.put("ks_id", getKsid());
        object.put("team_id", team_id);
        object.put("token", getToken());
        object.put("ent_id", ent_id);
        object.put("dept_id", dept_id);
        return epkGsonApi.getDeptList(object)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取部门成员
     *
     * @param team_id
     * @param ent_id
     * @param gather_id
     * @param page
     * @return
     */
    public Observable<DptMemberBean> getDeptMember(String team_id, String ent_id, String gather_id, String page, String dept_id) {
        // Pages department members; the result is unwrapped into a DptMemberBean.
        JSONObject object = new JSONObject();
        object.put("service", "dept.getDeptMember");
        object.put("ks_id", getKsid());
        object.put("team_id", team_id);
        object.put("token", getToken());
        object.put("ent_id", ent_id);
        object.put("page", page);
        // sort is always the number 1, whatever the caller passes.
        object.put("sort", 1);
        object.put("dept_id", gather_id);
        object.put("nickname", dept_id);
        return epkGsonApi.getDeptMember(object)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 动态
     *
     * @return
     */
    public Observable<JsonObject> getDynamic() {
        // Fetches find.getDynamic and returns the unwrapped info.
        JSONObject params = new JSONObject();
        params.put("service", "find.getDynamic");
        params.put("ksid", getKsid());
        params.put("token", getToken());
        return epkGsonApi.pullTopYear(params)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 设置里的团管理
     *
     * @param article_type
     * @param team_id
     * @param page
     * @param service
     * @return
     */
    public Observable<JsonArray> getGameAle(String article_type, String team_id, String page, String service) {
        // The caller chooses the service; the other keys are fixed, and the info comes back as a
        // JsonArray.
        JSONObject object = new JSONObject();
        object.put("service", service);
        object.put("article_type", article_type);
        object.put("ksid", getKsid());
        object.put("team_id", team_id);
        object.put("token", getToken());
        object.put("page", page);
        return epkGsonApi.pushTeamList(object)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取活动内容
     *
     * @param ent_id
     * @param gather_id
     * @param page
     * @param sort
     * @return
     */
    public Observable<MemberGatherDetailBean> getGatherInfo(String ent_id, String gather_id, String page, String sort) {
        // Pages one gather's members; the ent_id parameter is sent as team_id.
        JSONObject params = new JSONObject();
        params.put("service", "gather.getGatherInfo");
        params.put("ks_id", getKsid());
        params.put("team_id", ent_id);
        params.put("token", getToken());
        params.put("gather_id", gather_id);
        params.put("page", page);
        params.put("nickname", sort);
        // sort is always the number 1 here.
        params.put("sort", 1);
        return epkGsonApi.getGatherInfo(params)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Lists a team's gathers, with ent_id sent as team_id.
     */
    public Observable<MemberGatherBean> getGatherList(String ent_id) {
        JSONObject params = new JSONObject();
        params.put("service", "gather.getGatherList");
        params.put("ks_id", getKsid());
        params.put("team_id", ent_id);
        params.put("token", getToken());
        return epkGsonApi.getGatherList(params)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取活动成员
     *
     * @param team_id
     * @param gather_id
     * @return
     */
    public Observable<GatherMemberBean> getGatherMember(String team_id, String gather_id) {
        // Gather members, unwrapped into a GatherMemberBean.
        JSONObject object = new JSONObject();
        object.put("service", "gather.getGatherMember");
        object.put("ks_id", getKsid());
        object.put("token", getToken());
        object.put("team_id", team_id);
        object.put("gather_id", gather_id);
        return epkGsonApi.getGatherMember(object)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 首页比赛与活动
     *
     * @return
     */
    public Observable<HomeMatchInfo> getHomeMatch() {
        // Home-screen matches, unwrapped into a HomeMatchInfo.
        JSONObject object = new JSONObject();
        object.put("service", "team.getHomeMatch");
        object.put("ksid", getKsid());
        object.put("token", getToken());
        return epkGsonApi.getHomeMatch(object)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Sends params to a caller-given path on the messaging server and passes the response on
     * unchanged.
     */
    public Observable<JSONObject> getIMJSONObject(String path, JSONObject params) {
        return imApi.getJSONObject(path, params)
            .map(new IdentityMapper<JSONObject>())
            .compose(rxSchedulerHelper1());
    }

    /**
     * 获取体重指标
     *
     * @param body_id
     * @return
     */
    public Observable<JsonObject> getIndicatorsForDetails(String body_id) {
        // Fetches indicators for one weight entry; the raw response is returned.
        JSONObject params = new JSONObject();
        params.put("service", "health.getIndicatorsForDetails");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        params.put("body_id", body_id);
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * Generic info call: the caller builds the request and receives the unwrapped info.
     */
    public Observable<JSONObject> getInfo(JSONObject obj) {
        return epkApi.getInfo(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Same as getInfo, but through the getInfoJson interface method.
     */
    public Observable<JSONObject> getInfoJson(JSONObject obj) {
        return epkApi.getInfoJson(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Same unwrapping, through the getInfoJsonMiniProgram interface method.
     */
    public Observable<JSONObject> getInfoJsonMiniProgram(JSONObject obj) {
        return epkApi.getInfoJsonMiniProgram(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取列表
     *
     * @param obj
     * @return
     */
    public Observable<JsonObject> getInfoList(JSONObject obj) {
        // Sends a caller-built request and returns the raw response.
        return epkGsonApi.getJSONString(obj)
            .compose(rxSchedulerHelper());
    }

    /**
     * Same service as getAllRecords plus a type field; it is also not composed with a scheduler,
     * so it runs on the subscribing thread.
     */
    public Observable<JsonObject> getJiaRecords(String lastTimestamp, String oldrecord) {
        JSONObject params = new JSONObject();
        params.put("service", "record.GetAllRecords");
        params.put("ksid", getKsid());
        params.put("timestamp", lastTimestamp);
        params.put("token", getToken());
        params.put("type", oldrecord);
        return epkGsonApi.getAllRecords(params)
            .map(new InfoUnwrapper<>());
    }

    /**
     * Returns "0" when no account is signed in, so requests still go out with that id; an account
     * whose ksid is null yields null.
     */
    public String getKsid() {
        return EpkApp.Companion.get().getAuthAccount() == null ? "0" : EpkApp.Companion.get().getAuthAccount().getKsid();
    }

    /**
     * 获取勋章列表
     *
     * @return
     */
    public Observable<JSONObject> getMedalList() {
        // Fetches the medal list and returns the unwrapped info.
        JSONObject obj = new JSONObject();
        obj.put("service", "medal.getMedalList");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.setPrivacy(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * The caller builds the request; the info comes back after the code check.
     */
    public Observable<JSONObject> getMobileInfo(JSONObject obj) {
        return epkApi.getMobileInfo(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取我的pk
     *
     * @param page
     * @return
     */
    public Observable<MyMatchListInfo> getMyMatchList(String page) {
        // A page of the user's matches, unwrapped into a MyMatchListInfo.
        JSONObject obj = new JSONObject();
        obj.put("service", "team.getMyMatchList");
        obj.put("ksid", getKsid());
        obj.put("page", page);
        obj.put("token", getToken());
        return epkGsonApi.getMyMatchList(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取我的跑步行程
     *
     * @param page
     * @param run_type
     * @return
     */
    public Observable<JsonArray> getMyRunList(String page, String run_type) {
        // A page of the user's runs filtered by run_type; the info is a JsonArray.
        JSONObject obj = new JSONObject();
        obj.put("service", "run.getMyRunList");
        obj.put("ksid", getKsid());
        obj.put("run_type", run_type);
        obj.put("page", page);
        obj.put("token", getToken());
        return epkGsonApi.pushTeamList(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取我的时间墙
     *
     * @return
     */
    public Observable<JSONObject> getMyTimeWall() {
        // The user's own id is sent as user_id; DataUnwrapper returns the data field.
        JSONObject obj = new JSONObject();
        obj.put("service", "medal.getMyTimeWall");
        obj.put("ksid", getKsid());
        obj.put("user_id", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.setPrivacy(obj)
            .map(new DataUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Nearby teams for a page and a position given as lat and lng strings.
     */
    public Observable<JsonObject> getNearTeam(String page, String lat, String lng) {
        JSONObject obj = new JSONObject();
        obj.put("service", "team.getNearTeam");
        obj.put("ksid", getKsid());
        obj.put("page", page);
        obj.put("lat", lat);
        obj.put("lng", lng);
        obj.put("token", getToken());
        return epkGsonApi.pullTopYear(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * No unwrapping: the interface's Observable is only composed with rxSchedulerHelper.
     */
    public Observable<JSONObject> getNoData(JSONObject obj) {
        return epkApi.getNodata(obj).compose(rxSchedulerHelper());
    }

    /**
     * 获取无部门人员列表
     *
     * @param team_id
     * @return
     */
    public Observable<DptMemberAddRemoveBean> getNoneDeptMember(String team_id, String str, String page) {
        // Pages team members who belong to no department, filtered by nickname.
        JSONObject object = new JSONObject();
        object.put("service", "dept.getNoneDeptMember");
        object.put("ks_id", getKsid());
        object.put("team_id", team_id);
        object.put("token", getToken());
        object.put("page", page);
        object.put("nickname", str);
        return epkGsonApi.getNoneDeptMember(object)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取活动未添加的部分人员
     *
     * @param team_id
     * @param str
     * @param page
     * @return
     */
    public Observable<PageAddMember> getNotGatherMember(String team_id, String str, String page) {
        // Pages team members not yet in a gather, filtered by nickname; it uses the
        // getNotGatherMemberNew service.
        JSONObject params = new JSONObject();
        params.put("service", "gather.getNotGatherMemberNew");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        params.put("team_id", team_id);
        params.put("nickname", str);
        params.put("page", page);
        return epkGsonApi.getGatherMemberList(params)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 开启跑步勋章弹窗状态
     *
     * @return
     */
    public Observable<JsonArray> getOpenWindowStatus() {
        // Posts medal.getPublicMedal; DataUnwrapper returns the data field as a JsonArray.
        JSONObject obj = new JSONObject();
        obj.put("service", "medal.getPublicMedal");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.pushTeamList(obj)
            .map(new DataUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Another user's profile; the raw response is returned.
     */
    public Observable<JsonObject> getOthersInfo(String user_id) {
        JSONObject obj = new JSONObject();
        obj.put("service", "user.getOthersInfo");
        obj.put("ks_id", getKsid());
        obj.put("token", getToken());
        obj.put("user_id", user_id);
        return epkGsonApi.getJSONString(obj)
            .compose(rxSchedulerHelper());
    }

    /**
     * The caller builds the request; the info is decoded as a Privacy bean.
     */
    public Observable<Privacy> getPrivacy(JSONObject obj) {
        return epkApi.getPrivacy(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取发布的社团
     *
     * @return
     */
    public Observable<JsonObject> getPublishTeamlist() {
        // Session fields only; the raw response is returned.
        JSONObject obj = new JSONObject();
        obj.put("service", "article.getPublishTeamlist");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.getJSONString(obj)
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取达标日
     *
     * @return
     */
    public Observable<JSONObject> getReachDay() {
        // The user's own id is sent as both ks_id and user_id; the data field is returned.
        JSONObject obj = new JSONObject();
        obj.put("service", "calendar.getReachDay");
        obj.put("ks_id", getKsid());
        obj.put("user_id", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.setPrivacy(obj)
            .map(new DataUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * A page of recommended matches; the unwrapped info is a JsonObject.
     */
    public Observable<JsonObject> getRecommendMatch(String page) {
        JSONObject obj = new JSONObject();
        obj.put("service", "team.getRecommendMatch");
        obj.put("ksid", getKsid());
        obj.put("page", page);
        obj.put("token", getToken());
        return epkGsonApi.pullTopYear(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取可加入的跑步行程
     *
     * @param page
     * @return
     */
    public Observable<JsonArray> getRecommendRun(String page, Conditions con) {
        // The Conditions object is put under conditions alongside the page.
        JSONObject obj = new JSONObject();
        obj.put("service", "team.getRecommendRun");
        obj.put("ksid", getKsid());
        obj.put("conditions", con);
        // Logs the conditions through AppLogger.e before the request is sent.
        AppLogger.e("--------------" + con);
        obj.put("page", page);
        obj.put("token", getToken());
        return epkGsonApi.pushTeamList(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * A page of recommended teams, through the shared pullTopYear method.
     */
    public Observable<JsonObject> getRecommendTeam(String page) {
        JSONObject obj = new JSONObject();
        obj.put("service", "team.getRecommendTeam");
        obj.put("ksid", getKsid());
        obj.put("page", page);
        obj.put("token", getToken());
        return epkGsonApi.pullTopYear(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Uses epkApi and rxSchedulerHelper1, unlike most record calls, and unwraps into a
     * KSOldRecord.
     */
    public Observable<KSOldRecord> getRecordDetail(String detailID, String user_min) {
        JSONObject params = new JSONObject();
        params.put("service", "record.getRecordDetail");
        params.put("ksid", getKsid());
        // userid is added only when user_min is non-empty; an empty string leaves the key out.
        if (!user_min.isEmpty())
            params.put("userid", user_min);
        params.put("detailid", detailID);
        params.put("token", getToken());
        return epkApi.getRecordDetail(params)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper1());
    }

    /**
     * 获取本月份跑步数据
     */
    public Observable<JsonObject> getRunDataOfMonth(String type) {
        // Current-month run data for a type; the raw response is returned.
        JSONObject params = new JSONObject();
        params.put("service", "record.getTheSameMonth");
        params.put("ksid", getKsid());
        params.put("token", getToken());
        params.put("type", type);
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * Blocking: the run data of one uploaded record as JSON text, or null when it can't be had.
     * Call it off the main thread.
     */
    public String getRunData(String detailid) {
        // Builds a record.getRunData request and then waits for its answer on the calling thread.
        JSONObject params = new JSONObject();
        params.put("service", "record.getRunData");
        params.put("ksid", getKsid());
        params.put("detailid", detailid);
        params.put("token", getToken());
        try {
            // toBlocking().first() subscribes without rxSchedulerHelper, so the network call runs
            // on this thread and any error is rethrown here and caught below.
            JsonObject result = epkGsonApi.getJSONString(params).toBlocking().first();
            // Only a code of exactly "0" together with an info member yields text. For example,
            // code 0 with info {"a":1} returns {"a":1}, while code 1 returns null.
            if (result.has("code") && "0".equals(result.get("code").getAsString()) && result.has("info")) {
                return result.get("info").toString();
            }
        } catch (Exception e) {
            // Exceptions are logged and end in the null return, so a network error and a non-zero
            // code look the same to the caller.
            AppLogger.e("getRunData: " + e);
        }
        return null;
    }

    /**
     * One run's detail, unwrapped into a JsonObject.
     */
    public Observable<JsonObject> getRunDetail(String run_id) {
        JSONObject obj = new JSONObject();
        obj.put("service", "run.getRunDetail");
        obj.put("ksid", getKsid());
        obj.put("run_id", run_id);
        obj.put("token", getToken());
        return epkGsonApi.pullTopYear(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取我追逐跑的用户列表
     */
    public Observable<JsonArray> getRunWithMyList(String page) {
        // A page of the chase runs the user is part of, sent with ks_id.
        JSONObject object = new JSONObject();
        object.put("service", "runWith.getRunWithMyList");
        object.put("ks_id", getKsid());
        object.put("page", page);
        object.put("token", getToken());
        return epkGsonApi.pushTeamList(object)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取轮播图原始数据
     *
     * @return
     */
    public Observable<JsonArray> getScrollImg() {
        // Posts find.getScrollImg with no type; getSplashImg and the two-argument overload add
        // one.
        JSONObject obj = new JSONObject();
        obj.put("service", "find.getScrollImg");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.pushTeamList(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * The caller picks the service; the team and page are sent with it.
     */
    public Observable<JsonArray> getShowArticle(String team_id, String page, String service) {
        JSONObject object = new JSONObject();
        object.put("service", service);
        object.put("ksid", getKsid());
        object.put("team_id", team_id);
        object.put("token", getToken());
        object.put("page", page);
        return epkGsonApi.pushTeamList(object)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取分页列表
     *
     * @param team_id  社团id
     * @param match_id page
     * @param service  服务
     * @return
     */
    public Observable<JsonObject> getShowArticle1(String team_id, String match_id, String service) {
        // The caller picks the service; the info is a JsonObject rather than an array.
        JSONObject obj = new JSONObject();
        obj.put("service", service);
        obj.put("ksid", getKsid());
        obj.put("team_id", team_id);
        // is_thank is fixed at "1", and the match_id parameter is sent as page.
        obj.put("is_thank", "1");
        obj.put("token", getToken());
        obj.put("page", match_id);
        return epkGsonApi.pullTopYear(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取文章列表
     *
     * @return
     */
    public Observable<JsonArray> getShowArticleList(String article_id) {
        // Articles listed from article_id; the info is a JsonArray.
        JSONObject obj = new JSONObject();
        obj.put("service", "article.getShowArticleList");
        obj.put("ksid", getKsid());
        obj.put("article_id", article_id);
        obj.put("token", getToken());
        return epkGsonApi.pushTeamList(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取启动页图片
     *
     * @return
     */
    public Observable<JsonArray> getSplashImg() {
        // The same service as getScrollImg, plus a fixed type.
        JSONObject obj = new JSONObject();
        obj.put("service", "find.getScrollImg");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        // type is the string "4" here, whereas the two-argument getScrollImg takes the type from
        // its caller.
        obj.put("type", "4");
        return epkGsonApi.pushTeamList(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取标签
     *
     * @return
     */
    public Observable<JsonArray> getTags() {
        // Fetches the tag list as a JsonArray.
        JSONObject obj = new JSONObject();
        obj.put("service", "find.getTags");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.pushTeamList(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取计划信息
     *
     * @return
     */
    public Observable<JsonObject> getTargetInfo(String t_id) {
        // One target's info by t_id; the response is passed on unchanged.
        JSONObject obj = new JSONObject();
        obj.put("service", "calendar.getTargetInfo");
        obj.put("ks_id", getKsid());
        obj.put("user_id", getKsid());
        obj.put("token", getToken());
        obj.put("t_id", t_id);
        return epkGsonApi.getPkAgain(obj)
            .map(new IdentityMapper<JsonObject>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 自己社团列表
     *
     * @param team_id
     * @param page
     * @return
     */
    public Observable<JsonObject> getTeamArticleList(String team_id, int page) {
        // page is an int here; the raw response is returned.
        JSONObject obj = new JSONObject();
        obj.put("service", "article.getTeamArticleList");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        obj.put("team_id", team_id);
        obj.put("page", page);
        return epkGsonApi.getJSONString(obj)
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取部门成员
     *
     * @param team_id
     * @param ent_id
     * @param dept_id
     * @param page
     * @param sort
     * @return
     */
    public Observable<MemberDepartDetailBean> getTeamDeptInfo(String team_id, String ent_id, String dept_id, String page, String sort) {
        // Department detail with members; sort is always the number 1, and the result is unwrapped
        // into a MemberDepartDetailBean.
        JSONObject object = new JSONObject();
        object.put("service", "dept.getTeamDeptInfo");
        object.put("ks_id", getKsid());
        object.put("team_id", team_id);
        object.put("token", getToken());
        object.put("ent_id", ent_id);
        object.put("page", page);
        object.put("sort", 1);
        object.put("dept_id", dept_id);
        object.put("nickname", sort);
        return epkGsonApi.getTeamDeptInfo(object)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取团信息
     *
     * @param team_id
     * @return
     */
    public Observable<TeamInfoV3Bean> getTeamInfoV3(String team_id) {
        // Team info, unwrapped into a TeamInfoV3Bean.
        JSONObject obj = new JSONObject();
        obj.put("service", "team.getTeamInfoV3");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        obj.put("team_id", team_id);
        return epkGsonApi.getTeamInfoV3(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取信息提醒状态
     *
     * @param team_id
     * @return
     */
    public Observable<JsonObject> getTeamMsgRemind(String team_id) {
        // Note the capital G in the service name team.GetTeamMsgRemind; the raw response is
        // returned.
        JSONObject object = new JSONObject();
        object.put("service", "team.GetTeamMsgRemind");
        object.put("ksid", getKsid());
        object.put("team_id", team_id);
        object.put("token", getToken());
        return epkGsonApi.getJSONString(object)
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取公告
     *
     * @param team_id
     * @param notice_id
     * @return
     */
    public Observable<JsonObject> getTeamNoticeInfo(String team_id, String notice_id) {
        // One notice by id within a team; the raw response is returned.
        JSONObject object = new JSONObject();
        object.put("service", "team.getTeamNoticeInfo");
        object.put("ksid", getKsid());
        object.put("token", getToken());
        object.put("team_id", team_id);
        object.put("notice_id", notice_id);
        return epkGsonApi.getJSONString(object)
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取公告列表
     *
     * @param team_id
     * @return
     */
    public Observable<GroupNoticeListBean> getTeamNoticeList(String team_id) {
        // A team's notices, unwrapped into a GroupNoticeListBean.
        JSONObject object = new JSONObject();
        object.put("service", "team.getTeamNoticeList");
        object.put("ksid", getKsid());
        object.put("token", getToken());
        object.put("team_id", team_id);
        return epkGsonApi.getTeamNoticeList(object)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取pk列表
     *
     * @return
     */
    public Observable<JSONObject> getTeamScrollImg(int page, String team_id) {
        // Posts match.getMatchList for a team and an int page through epkApi.
        JSONObject obj = new JSONObject();
        obj.put("service", "match.getMatchList");
        obj.put("ks_id", getKsid());
        obj.put("team_id", team_id);
        obj.put("token", getToken());
        obj.put("page", page);
        return epkApi.getInfoJson(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Empty string when no account is signed in, matching getKsid's "0".
     */
    public String getToken() {
        return EpkApp.Companion.get().getAuthAccount() == null ? "" : EpkApp.Companion.get().getAuthAccount().getToken();
    }

    /**
     * Top records for a type, unwrapped into a RecordTopBean.
     */
    public Observable<RecordTopBean> getTopRecords(String type) {
        JSONObject object = new JSONObject();
        object.put("service", "record.GetTopRecords");
        object.put("type", type);
        object.put("ksid", getKsid());
        object.put("token", getToken());
        return epkGsonApi.getTopRecords(object)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 用户记录
     *
     * @param userid
     * @param type
     * @param year
     * @return
     */
    public Observable<JsonObject> getUserRecords(String userid, String type, String year) {
        // Another user's records for a type and year, through the getAllRecords interface method.
        JSONObject params = new JSONObject();
        params.put("service", "record.GetUserRecords");
        params.put("ksid", getKsid());
        params.put("userid", userid);
        params.put("type", type);
        params.put("year", year);
        params.put("token", getToken());
        return epkGsonApi.getAllRecords(params)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * User shows for a date; the info is a JsonArray.
     */
    public Observable<JsonArray> getUserShow(String date) {
        JSONObject obj = new JSONObject();
        obj.put("service", "find.getUserShow");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        obj.put("date", date);
        return epkGsonApi.pushTeamList(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Passes two "application/json" strings with version and SDKType; the raw JsonObject comes
     * back without unwrapping.
     */
    public Observable<JsonObject> getWeather(String version, int SDKType) {
        return weatherApi.getWeather("application/json", "application/json", version, SDKType).compose(rxSchedulerHelper());
    }

    /**
     * 获取体重详情
     *
     * @param body_id
     * @return
     */
    public Observable<JsonObject> getWeightDetail(String body_id) {
        // One weight entry's details; the raw response is returned.
        JSONObject params = new JSONObject();
        params.put("service", "health.getWeightDetail");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        params.put("body_id", body_id);
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取体重列表
     *
     * @return
     */
    public Observable<JsonObject> getWeightList() {
        // The user's weight entries; the raw response is returned.
        JSONObject params = new JSONObject();
        params.put("service", "health.getWeightList");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取是否为管理员
     *
     * @return
     */
    public Observable<JsonObject> getWhetherAdmin() {
        // The raw response carries whether the user is an admin; the caller reads it.
        JSONObject params = new JSONObject();
        params.put("service", "user.getWhetherAdmin");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * 首页文章
     *
     * @return
     */
    public Observable<JsonArray> getfilterList() {
        // Fetches article.filterList as a JsonArray.
        JSONObject obj = new JSONObject();
        obj.put("service", "article.filterList");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.pushTeamList(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 详情
     */
    public Observable<ShowArticleDetail> getshowArticleDetail(String article_id, String team_id) {
        // One article's detail in a team, unwrapped into a ShowArticleDetail.
        JSONObject obj = new JSONObject();
        obj.put("service", "article.showArticleDetail");
        obj.put("ksid", getKsid());
        obj.put("article_id", article_id);
        obj.put("team_id", team_id);
        obj.put("token", getToken());
        return epkGsonApi.getshowArticleDetail(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 华米绑定接口
     *
     * @param request_type
     * @param access_token
     * @param token_type
     * @param expires_in
     * @param refresh_token
     * @return
     */
    public Observable<JSONObject> normezoBind(String request_type, String access_token, String token_type, String expires_in, String refresh_token) {
        // Forwards an access token, its type, expiry and refresh token together with request_type,
        // so the server can store the binding.
        JSONObject obj = new JSONObject();
        obj.put("service", "user.normezoBind");
        obj.put("request_type", request_type);
        obj.put("ksid", getKsid());
        obj.put("token_type", token_type);
        obj.put("expires_in", expires_in);
        obj.put("access_token", access_token);
        obj.put("refresh_token", refresh_token);
        obj.put("token", getToken());
        return epkGsonApi.getInfo(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 添加用户历史数据备注标签
     */
    public Observable<JSONObject> normezoRecordLabel() {
        // Session fields only; the unwrapped info is returned.
        JSONObject obj = new JSONObject();
        obj.put("service", "user.normezoRecordLabel");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.setPrivacy(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 聊天
     *
     * @param avatar 图片
     * @return
     */
    public Observable<String> imImgOss(String avatar) {
        // Uploads a chat image given as the avatar string, sending the id under both ksid and
        // ks_id; the info is a String.
        JSONObject obj = new JSONObject();
        obj.put("service", "message.messageImg");
        obj.put("ksid", getKsid());
        obj.put("ks_id", getKsid());
        obj.put("token", getToken());
        obj.put("avatar", avatar);
        return epkGsonApi.setfilter(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 加入部门
     *
     * @param team_id
     * @param gather_id
     * @return
     */
    public Observable<JsonObject> joinDept(String team_id, String gather_id) {
        // Joins the department given as the second argument, sent as dept_id.
        JSONObject params = new JSONObject();
        params.put("service", "dept.joinDept");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        params.put("team_id", team_id);
        params.put("dept_id", gather_id);
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * 加入活动
     *
     * @param team_id
     * @param gather_id
     * @return
     */
    public Observable<JsonObject> joinGather(String team_id, String gather_id) {
        // Joins a gather; the raw response is returned.
        JSONObject params = new JSONObject();
        params.put("service", "gather.joinGather");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        params.put("team_id", team_id);
        params.put("gather_id", gather_id);
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * 加入首页跑
     *
     * @return
     */
    public Observable<JsonObject> joinRun(String run_id, String lat, String lng) {
        // Joins a run with the caller's position and version "1".
        JSONObject obj = new JSONObject();
        obj.put("service", "run.joinRun");
        obj.put("ksid", getKsid());
        obj.put("run_id", run_id);
        obj.put("token", getToken());
        obj.put("version", "1");
        obj.put("lat", lat);
        obj.put("lng", lng);
        return epkGsonApi.pullTopYear(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 举报图片
     *
     * @param avatar 图片
     * @return
     */
    public Observable<String> jubaoImgOss(String avatar) {
        // Uploads a report image; the info is read as a String.
        JSONObject obj = new JSONObject();
        obj.put("service", "user.uploadInformInfo");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        obj.put("avatar", avatar);
        return epkGsonApi.setfilter(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Files a report on user_id with a remark and the list of uploaded image URLs.
     */
    public Observable<JSONObject> jubaouser(String user_id, String remark, List<String> url) {
        JSONObject obj = new JSONObject();
        obj.put("service", "user.addUserInformInfo");
        obj.put("ksid", getKsid());
        obj.put("ks_id", getKsid());
        obj.put("token", getToken());
        obj.put("user_id", user_id);
        obj.put("remark", remark);
        obj.put("url", url);
        return epkGsonApi.setPrivacy(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Ends a device binding through the shared pullTopYear method.
     */
    public Observable<JsonObject> killNormezoBind() {
        JSONObject obj = new JSONObject();
        obj.put("service", "user.killNormezoBind");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.pullTopYear(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Same shape as killNormezoBind, with the user.killMiDongBind service.
     */
    public Observable<JsonObject> killMiDongBind() {
        JSONObject obj = new JSONObject();
        obj.put("service", "user.killMiDongBind");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.pullTopYear(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取消息点赞列表
     *
     * @param page 页面偏移量
     * @return
     */
    public Observable<JsonArray> likeslist(String page, String familyid) {
        // The familyid parameter is sent as user_id, together with the page.
        JSONObject obj = new JSONObject();
        obj.put("service", "article.likeslist");
        obj.put("ksid", getKsid());
        obj.put("user_id", familyid);
        obj.put("page", page);
        obj.put("token", getToken());
        return epkGsonApi.pushTeamList(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 成绩排行
     *
     * @param service  PK id
     * @param user_min 用户名
     * @return
     */
    public Observable<JSONObject> matchScoreRank(String service, String user_min) {
        // Posts team.matchScoreRank; the service parameter is sent as matchid and user_min as
        // user_name.
        JSONObject obj = new JSONObject();
        obj.put("service", "team.matchScoreRank");
        obj.put("ksid", getKsid());
        obj.put("matchid", service);
        obj.put("user_name", user_min);
        obj.put("token", getToken());
        return epkGsonApi.setPrivacy(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 处理 message.application
     *
     * @param usermsgid
     * @param status
     * @param mark
     * @return
     */
    public Observable<Object> messageApplication(String usermsgid, String status, String mark) {
        // Answers a message application with a status and mark; the info is typed Object.
        JSONObject obj = new JSONObject();
        obj.put("service", "message.application");
        obj.put("ksid", getKsid());
        obj.put("usermsgid", usermsgid);
        obj.put("status", status);
        obj.put("token", getToken());
        obj.put("mark", mark);
        return epkGsonApi.messageApplication(obj).map(new InfoUnwrapper<>()).compose(rxSchedulerHelper());
    }

    /**
     * 获取消息
     */
    public Observable<Badge> messageHintInfo(String team_id) {
        // Hint counts for one team, unwrapped into a Badge; the overload without arguments uses
        // message.hintInfo.
        JSONObject obj = new JSONObject();
        obj.put("service", "message.teamHintInfo");
        obj.put("ksid", getKsid());
        obj.put("team_id", team_id);
        obj.put("token", getToken());
        return epkGsonApi.messageHintInfo(obj
        ).map(new InfoUnwrapper<>()
        ).compose(rxSchedulerHelper());
    }

    /**
     * 获取信息
     *
     * @return
     */
    public Observable<JsonObject> messageHome(String team_id) {
        // The team id goes under teamid; the info is a JsonObject.
        JSONObject obj = new JSONObject();
        obj.put("service", "message.home");
        obj.put("ksid", getKsid());
        obj.put("teamid", team_id);
        obj.put("token", getToken());
        return epkGsonApi.messageHome(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 消息列表
     *
     * @param currentPage 当前页数
     * @return
     */
    public Observable<List<TeamNews>> messageLists(int currentPage, String service) {
        // The service parameter is sent as team_id; ListResultUnwrapper turns the response into a
        // List<TeamNews>.
        JSONObject obj = new JSONObject();
        obj.put("service", "message.teamLists");
        obj.put("ksid", getKsid());
        obj.put("team_id", service);
        // The int page is sent as text, for example 2 becomes "2".
        obj.put("page", String.valueOf(currentPage));
        obj.put("token", getToken());
        return epkGsonApi.messageLists(obj).map(new ListResultUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Same token fields as normezoBind, without request_type, sent to user.miDongBind.
     */
    public Observable<JSONObject> midongBind(String access_token, String token_type, String expires_in, String refresh_token) {
        JSONObject obj = new JSONObject();
        obj.put("service", "user.miDongBind");
        obj.put("ksid", getKsid());
        obj.put("token_type", token_type);
        obj.put("expires_in", expires_in);
        obj.put("access_token", access_token);
        obj.put("refresh_token", refresh_token);
        obj.put("token", getToken());
        return epkGsonApi.getInfo(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    public Observable<JsonObject> midong_sportDetail(String start_time, String end_time) {
        // The preference defaults to "", so if no token is stored the call goes out with an empty
        // token.
        String access_token = PrefsToastUtils.get("access_token_midong", "");
        return huMiApi.sportDetail(access_token, "application/json", "application/json", start_time, end_time)
            .compose(rxSchedulerHelper());
    }

    public Observable<JsonObject> midong_sports(String start_time, String end_time) {
        String access_token = PrefsToastUtils.get("access_token_midong", "");
        // Same query as sports(), limited to "run", but with the other stored token.
        return huMiApi.sports(access_token, "application/json", "application/json", start_time, end_time, "run")
            .compose(rxSchedulerHelper());
    }

    /**
     * 我的列表
     */
    public Observable<JsonArray> myShowList(String page, String str) {
        // A page of one user's shows, with str sent as userid.
        JSONObject obj = new JSONObject();
        obj.put("service", "article.myShowList");
        obj.put("userid", str);
        obj.put("page", page);
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.pushTeamList(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取新版详情
     *
     * @param team_id
     * @return
     */
    public Observable<JsonObject> newTeamInfo(String team_id) {
        // Goes through the teamFeedback interface method; the service field selects
        // team.newTeamInfo.
        JSONObject obj = new JSONObject();
        obj.put("service", "team.newTeamInfo");
        obj.put("ksid", getKsid());
        obj.put("team_id", team_id);
        obj.put("token", getToken());
        return epkGsonApi.teamFeedback(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * The caller picks the service; only page and the session fields are added.
     */
    public Observable<JsonObject> openTeamShowList(String page, String service) {
        JSONObject obj = new JSONObject();
        obj.put("service", service);
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        obj.put("page", page);
        return epkGsonApi.pullTopYear(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 发布文章
     *
     * @param is_thank
     * @param team_id
     * @param content
     * @param avatar
     * @param water_img
     * @param detail_id
     * @param link_url
     * @return
     */
    public Observable<JSONObject> publishArticle(String is_thank, String team_id, String content, String avatar, List<String> water_img, String detail_id, String link_url) {
        // Sends the id as both ksid and ks_id together with text, images, a linked detail and
        // link_url.
        JSONObject obj = new JSONObject();
        obj.put("service", "article.publishArticleNew");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        obj.put("team_id", team_id);
        obj.put("ks_id", getKsid());
        obj.put("avatar", avatar);
        obj.put("content", content);
        obj.put("is_thank", is_thank);
        obj.put("water_img", water_img);
        obj.put("detail_id", detail_id);
        obj.put("link_url", link_url);
        // version is the number 1 here, whereas Pushmark and joinRun send the string "1".
        obj.put("version", 1);
        return epkGsonApi.setPrivacy(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 黑板发布接口
     *
     * @param team_id
     * @param content
     * @param pic
     * @param title
     * @param avatar
     * @return
     */
    public Observable<String> publishBlack(String team_id, String content, List<String> pic, String title, String avatar) {
        // Publishes a blackboard article; the info is read as a String.
        JSONObject obj = new JSONObject();
        obj.put("service", "article.publishBlack");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        obj.put("team_id", team_id);
        obj.put("title", title);
        obj.put("content", content);
        obj.put("water_img", pic);
        obj.put("avatar", avatar);
        return epkGsonApi.setfilter(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Posts chat.getCheatParam with version "1.0" and returns the unwrapped info.
     */
    public Observable<JsonObject> pullTopYear() {
        JSONObject params = new JSONObject();
        params.put("service", "chat.getCheatParam");
        params.put("version", "1.0");
        params.put("ksid", getKsid());
        params.put("token", getToken());
        return epkGsonApi.pullTopYear(params)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Sends a map to a caller-given path on the messaging server, composed with
     * rxSchedulerHelper1.
     */
    public Observable<JSONObject> pushMessage(String str, Map<String, Object> params) {
        return imApi.pushMessage(str, params)
            .map(new IdentityMapper<JSONObject>())
            .compose(rxSchedulerHelper1());
    }

    /**
     * 比赛内容推送
     *
     * @param teamid
     * @return
     */
    public Observable<JsonArray> pushTeamList(String teamid) {
        // Posts team.matchclone; the interface method shares this method's name.
        JSONObject obj = new JSONObject();
        obj.put("service", "team.matchclone");
        obj.put("ksid", getKsid());
        obj.put("teamid", teamid);
        obj.put("token", getToken());
        return epkGsonApi.pushTeamList(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 退出
     *
     * @param team_id
     * @param gather_id
     * @return
     */
    public Observable<JsonObject> quitDept(String team_id, String gather_id) {
        // Leaves the department given as the second argument.
        JSONObject params = new JSONObject();
        params.put("service", "dept.quitDept");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        params.put("team_id", team_id);
        params.put("dept_id", gather_id);
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * 活动取消
     *
     * @param team_id
     * @param gather_id
     * @return
     */
    public Observable<JsonObject> quitGather(String team_id, String gather_id) {
        // Leaves a gather; the raw response is returned.
        JSONObject object = new JSONObject();
        object.put("service", "gather.quitGather");
        object.put("ks_id", getKsid());
        object.put("token", getToken());
        object.put("team_id", team_id);
        object.put("gather_id", gather_id);
        return epkGsonApi.getJSONString(object)
            .compose(rxSchedulerHelper());
    }

    /**
     * The song list is put as given and sent through getDataJsonData.
     */
    public Observable<JsonObject> recordPlayMusic(List<JsonObject> song_info) {
        JSONObject params = new JSONObject();
        params.put("service", "SongList.recordPlayMusic");
        params.put("ks_id", getKsid());
        params.put("user_id", getKsid());
        params.put("song_info", song_info);
        params.put("token", getToken());
        // Delegating means the result is the raw response, already composed with
        // rxSchedulerHelper.
        return getDataJsonData(params);
    }

    /**
     * 发布文章
     *
     * @param water_img
     * @return
     */
    public Observable<JsonObject> releaseArticle(String water_img) {
        // A single water_img string goes through the teamSetAlias interface method.
        JSONObject obj = new JSONObject();
        obj.put("service", "article.releaseArticle");
        obj.put("ksid", getKsid());
        obj.put("water_img", water_img);
        obj.put("token", getToken());
        return epkGsonApi.teamSetAlias(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 移出黑名单
     *
     * @param user_id
     * @return
     */
    public Observable<JSONObject> removeBlackUser(String user_id) {
        // Takes user_id off the block list.
        JSONObject obj = new JSONObject();
        obj.put("service", "user.removeBlackList");
        obj.put("user_id", user_id);
        obj.put("ks_id", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.setPrivacy(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 删除计划
     *
     * @return
     */
    public Observable<JsonObject> removeTarget(String t_id) {
        // Removes a target by t_id; the response is passed on unchanged.
        JSONObject obj = new JSONObject();
        obj.put("service", "calendar.removeTarget");
        obj.put("ks_id", getKsid());
        obj.put("user_id", getKsid());
        obj.put("token", getToken());
        obj.put("t_id", t_id);
        return epkGsonApi.getPkAgain(obj)
            .map(new IdentityMapper<JsonObject>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 举报
     *
     * @param article_id 文章id
     * @return
     */
    public Observable<JSONObject> reportArticle(String article_id) {
        // Reports an article with an empty content string.
        JSONObject obj = new JSONObject();
        obj.put("service", "article.reportArticle");
        obj.put("ksid", getKsid());
        obj.put("article_id", article_id);
        obj.put("content", "");
        obj.put("token", getToken());
        return epkGsonApi.setPrivacy(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 扫码检查
     * @param user_id
     * @param team_id
     * @param matchid
     * @param groupid
     * @return
     */
    public Observable<JSONObject> scanCheck(String user_id,String team_id,String matchid,String groupid) {
        // The matchid and groupid parameters go under match_id and group_id.
        JSONObject obj = new JSONObject();
        obj.put("service", "find.scanCheck");
        obj.put("user_id", user_id);
        obj.put("team_id", team_id);
        obj.put("match_id", matchid);
        obj.put("group_id", groupid);
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.getInfo(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 名片信息
     *
     * @param o 数组
     * @return
     */
    public Observable<JSONObject> sendCardMessage(List o) {
        // Sends a card message to every id in the raw List, put under send_to_list.
        JSONObject obj = new JSONObject();
        obj.put("service", "message.sendDiyRegMsg");
        obj.put("ksid", getKsid());
        obj.put("send_to_list", o);
        obj.put("token", getToken());
        return epkGsonApi.getInfo(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 群发消息
     *
     * @param lst
     * @return
     */
    public Observable<JsonObject> sendMsgToGroup(List lst) {
        // Sends a message to a list of recipients through pullTopYear.
        JSONObject obj = new JSONObject();
        obj.put("service", "message.sendMsgToGroup");
        obj.put("ksid", getKsid());
        obj.put("send_to_list", lst);
        obj.put("token", getToken());
        obj.put("content", "");
        // This put replaces the empty content set just above. The nickname is read when the method
        // is called, so a null user info throws here rather than through the Observable.
        obj.put("content", "\u201c" + EpkApp.Companion.get().getUserInfo().getNickname() + "\u201d" + "发布了自己的PK感言，去给他点个赞吧！");
        return epkGsonApi.pullTopYear(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 发送消息给用户
     *
     * @param arr
     * @param content
     * @return
     */
    public Observable<JSONObject> sendMsgToUser(List arr, String content) {
        // Sends content to each entry of send_to_list.
        JSONObject obj = new JSONObject();
        obj.put("service", "message.sendMsgToUser");
        obj.put("ksid", getKsid());
        obj.put("send_to_list", arr);
        obj.put("token", getToken());
        obj.put("content", content);
        return epkGsonApi.getInfo(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * ResponseLogger logs the reply and returns the whole response wrapper.
     */
    public Observable<Object> setAvatar(JSONObject obj) {
        return epkApi.setAvatar(obj)
            .map(new ResponseLogger<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Same logging path as setAvatar.
     */
    public Observable<Object> setGuide(JSONObject params) {
        return epkApi.setGuide(params)
            .map(new ResponseLogger<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * The caller supplies the request; the info is returned after the code check.
     */
    public Observable<JSONObject> setInfo(JSONObject params) {
        return epkApi.setInfo(params)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 设置默认Pk
     *
     * @param matchid pk id
     * @return
     */
    public Observable<Object> setMatchTop(String matchid) {
        // Marks a match as the default PK; ResponseLogger returns the logged wrapper.
        JSONObject obj = new JSONObject();
        obj.put("service", "team.setMatchTop");
        obj.put("ksid", getKsid());
        obj.put("matchid", matchid);
        obj.put("token", getToken());
        return epkGsonApi.setMatchTop(obj)
            .map(new ResponseLogger<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * The caller supplies the request; epkApi decodes the reply.
     */
    public Observable<JSONObject> setPrivacy(JSONObject params) {
        return epkApi.setPrivacy(params)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 设置比赛目标
     *
     * @param value
     * @return
     */
    public Observable<TimeStamp> setTargetRecord(String value) {
        // Sets a record target value; the info is decoded as a TimeStamp.
        JSONObject params = new JSONObject();
        params.put("service", "record.settarget");
        params.put("ksid", getKsid());
        params.put("target", value);
        params.put("token", getToken());
        return epkGsonApi.setTargetRecord(params).map(new InfoUnwrapper<>()).compose(rxSchedulerHelper());
    }

    /**
     * 屏蔽用户
     *
     * @param user_id
     * @return
     */
    public Observable<JSONObject> setfilter(String user_id) {
        // Hides a user's articles via article.filterUser; unrelated to the setfilter interface
        // method used by the upload calls.
        JSONObject obj = new JSONObject();
        obj.put("service", "article.filterUser");
        obj.put("ksid", getKsid());
        obj.put("user_id", user_id);
        obj.put("token", getToken());
        return epkGsonApi.setPrivacy(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * The caller builds the sign-in request; the info is returned.
     */
    public Observable<JSONObject> signIn(JSONObject params) {
        return epkApi.signIn(params)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Same request as signIn, without rxSchedulerHelper, so the caller controls threading.
     */
    public Observable<JSONObject> signIn2(JSONObject params) {
        return epkApi.signIn(params)
            .map(new InfoUnwrapper<>());
    }

    /**
     * The info is typed Object.
     */
    public Observable<Object> signUp(JSONObject params) {
        return epkApi.signUp(params)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取验证码
     *
     * @param params 请求参数
     * @return
     */
    public Observable<JSONObject> smsGet(JSONObject params) {
        // Requests an SMS code with caller-built params.
        return epkApi.smsGet(params)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取歌曲信息
     *
     * @param id
     * @return
     */
    public Observable<JsonObject> songDetail(String id) {
        // One song's detail; the raw response is returned.
        JSONObject params = new JSONObject();
        params.put("service", "SongList.songDetail");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        params.put("id", id);
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取歌单列表
     *
     * @return
     */
    public Observable<JsonObject> songList() {
        // Session fields only; the raw response is returned.
        JSONObject params = new JSONObject();
        params.put("service", "SongList.songList");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * Reads the stored token with "" as its default and passes it with two "application/json"
     * strings and the time range.
     */
    public Observable<JsonObject> sportDetail(String start_time, String end_time) {
        String access_token = PrefsToastUtils.get("access_token_normezo", "");
        return huMiApi.sportDetail(access_token, "application/json", "application/json", start_time, end_time)
            .compose(rxSchedulerHelper());
    }

    /**
     * Lists sports in the time range, limited to "run".
     */
    public Observable<JsonObject> sports(String start_time, String end_time) {
        String access_token = PrefsToastUtils.get("access_token_normezo", "");
        // the token itself is not written to the log
        AppLogger.e("-----access_token" + (TextUtils.isEmpty(access_token) ? "" : "***"));
        return huMiApi.sports(access_token, "application/json", "application/json", start_time, end_time, "run")
            .compose(rxSchedulerHelper());
    }

    /**
     * 高驰数据同步
     *
     * @return
     */
    public Observable<JsonObject> syncGaoChiHealth() {
        // Asks the server to run user.syncCorsData and returns the raw response.
        JSONObject params = new JSONObject();
        params.put("service", "user.syncCorsData");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * 荣耀数据同步
     *
     * @return
     */
    public Observable<JsonObject> syncHonorHealthData() {
        // Server-side sync via user.syncHonorHealthData; the raw response is returned.
        JSONObject params = new JSONObject();
        params.put("service", "user.syncHonorHealthData");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * 华为数据同步
     *
     * @return
     */
    public Observable<JsonObject> syncHuaweiHealth() {
        // Server-side sync via user.syncHwHealthData.
        JSONObject params = new JSONObject();
        params.put("service", "user.syncHwHealthData");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * VIVO数据同步
     *
     * @return
     */
    public Observable<JsonObject> syncHuaweiVivo() {
        // Server-side sync via user.syncVivoData.
        JSONObject params = new JSONObject();
        params.put("service", "user.syncVivoData");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * 同步嘉明数据
     *
     * @return
     */
    public Observable<JsonObject> syncJiaming() {
        JSONObject params = new JSONObject();
        params.put("service", "user.manualSyncJmData");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        return epkGsonApi.getJSONStringGet(getKsid())
            .compose(rxSchedulerHelper());
    }

    /**
     * 小米运动数据同步
     *
     * @return
     */
    public Observable<JsonObject> syncXiaoMiSports() {
        // Server-side sync via user.syncHmData.
        JSONObject params = new JSONObject();
        params.put("service", "user.syncHmData");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * The team chat list; the info is a JsonObject.
     */
    public Observable<JsonObject> teamChatList() {
        JSONObject obj = new JSONObject();
        obj.put("service", "team.chatList");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.teamChatList(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * No unwrapping: the raw teamCheck response is returned, with the id under teamid.
     */
    public Observable<JsonObject> teamCheck(String team_id) {
        JSONObject obj = new JSONObject();
        obj.put("service", "team.check");
        obj.put("teamid", team_id);
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.teamCheck(obj)
            .compose(rxSchedulerHelper());
    }

    /**
     * 发布意见反馈
     *
     * @param text 文字记录
     * @param urls url
     * @return
     */
    public Observable<JsonObject> teamFeedback(String text, List<String> urls, String contact, String contact_type) {
        // Sends feedback text, image URLs and contact details; the URL list goes under img.
        JSONObject obj = new JSONObject();
        obj.put("service", "team.feedBack");
        obj.put("ksid", getKsid());
        obj.put("text", text);
        obj.put("img", urls);
        obj.put("contact", contact);
        obj.put("contact_type", contact_type);
        obj.put("token", getToken());
        return epkGsonApi.teamFeedback(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 上传意见反馈图片
     *
     * @param img
     * @return
     */
    public Observable<JsonObject> teamFeedbackImg(String img) {
        // Uploads one feedback image string and returns the info.
        JSONObject obj = new JSONObject();
        obj.put("service", "team.feedBackImg");
        obj.put("ksid", getKsid());
        obj.put("img", img);
        obj.put("token", getToken());
        return epkGsonApi.teamFeedbackImg(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Fetches team.getPopUp and returns the info.
     */
    public Observable<JsonObject> teamGetPopUp() {
        JSONObject obj = new JSONObject();
        obj.put("service", "team.getPopUp");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.teamGetPopUp(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Team info with the id under teamid, unwrapped into a TeamInfo.
     */
    public Observable<TeamInfo> teamInfo(String team_id) {
        JSONObject params = new JSONObject();
        params.put("service", "team.info");
        params.put("teamid", team_id);
        params.put("ksid", getKsid());
        params.put("token", getToken());
        return epkGsonApi.teamInfo(params)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Match log for matchid; the info is a JsonObject.
     */
    public Observable<JsonObject> teamMatchLog(String matchid) {
        JSONObject obj = new JSONObject();
        obj.put("service", "team.matchLog");
        obj.put("ksid", getKsid());
        obj.put("matchid", matchid);
        obj.put("token", getToken());
        return epkGsonApi.teamMatchLog(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取参赛者信息
     *
     * @param page
     * @param team_id
     * @return
     */
    public Observable<JsonArray> teamMsgList(String page, String team_id) {
        // A page of a team's participant messages, with version "1".
        JSONObject obj = new JSONObject();
        obj.put("service", "find.teamMsgList");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        obj.put("team_id", team_id);
        obj.put("page", page);
        obj.put("version", "1");
        return epkGsonApi.pushTeamList(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 设置别名
     *
     * @param teamid
     * @param alias
     * @return
     */
    public Observable<JsonObject> teamSetAlias(String teamid, String alias) {
        // The user's own id is sent as both ksid and userid.
        JSONObject obj = new JSONObject();
        obj.put("service", "team.setAlias");
        obj.put("ksid", getKsid());
        obj.put("userid", getKsid());
        obj.put("teamid", teamid);
        obj.put("alias", alias);
        obj.put("token", getToken());
        return epkGsonApi.teamSetAlias(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 解绑嘉明手环
     */
    public Observable<Boolean> unbind() {
        // Posts user.unBindJm; the info is decoded as a Boolean.
        JSONObject params = new JSONObject();
        params.put("service", "user.unBindJm");
        params.put("ksid", getKsid());
        params.put("token", getToken());
        return epkGsonApi.setboolean(params)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Ezon解绑
     *
     * @return
     */
    public Observable<JsonObject> unbindEzon() {
        // Each unbind method below posts its own service with ks_id and token and returns the raw
        // response.
        JSONObject params = new JSONObject();
        params.put("service", "third.EzonUnBind");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * 高驰解绑
     *
     * @return
     */
    public Observable<JsonObject> unbindGaoChi() {
        // Posts user.corosUnAuth.
        JSONObject params = new JSONObject();
        params.put("service", "user.corosUnAuth");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * 荣耀数据解绑
     *
     * @return
     */
    public Observable<JsonObject> unbindHonorHealth() {
        // Posts user.honorUnAuth.
        JSONObject params = new JSONObject();
        params.put("service", "user.honorUnAuth");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * 华为数据解绑
     *
     * @return
     */
    public Observable<JsonObject> unbindHuaweiHealth() {
        // Posts user.hwUnAuth.
        JSONObject params = new JSONObject();
        params.put("service", "user.hwUnAuth");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * 解绑运动手环账号
     *
     * @return
     */
    public Observable<JsonObject> unbindSmith() {
        // Posts third.KsFitUnBind.
        JSONObject params = new JSONObject();
        params.put("service", "third.KsFitUnBind");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * Posts user.vivoUnAuth.
     */
    public Observable<JsonObject> unbindVIVOHealth() {
        JSONObject params = new JSONObject();
        params.put("service", "user.vivoUnAuth");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * 小米解绑
     *
     * @return
     */
    public Observable<JsonObject> unbindXiaoMi() {
        // Posts user.normezoUnAuth.
        JSONObject params = new JSONObject();
        params.put("service", "user.normezoUnAuth");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * 取消订阅
     *
     * @return
     */
    public Observable<JsonObject> unsubScribe() {
        // Posts user.unsubScribe; the raw response is returned.
        JSONObject params = new JSONObject();
        params.put("service", "user.unsubScribe");
        params.put("ks_id", getKsid());
        params.put("token", getToken());
        return epkGsonApi.getJSONString(params)
            .compose(rxSchedulerHelper());
    }

    /**
     * The caller's multipart builder is built here and posted through the same userAbnormal
     * interface method that uplog uses.
     */
    public Observable<JsonObject> upRoute(MultipartBody.Builder body) {
        return epkGsonApi.userAbnormal(body.build())
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Unlike the other methods, this one subscribes at once and returns nothing.
     */
    public void upload(Subscriber<ResponseBody> subscriber, MultipartBody.Part part, RequestBody data) {
        // The call runs on the io scheduler and the subscriber receives the raw ResponseBody on
        // the Android main thread; unsubscribing is up to the passed Subscriber.
        epkApi.upload(part, data).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Uploads a run record with its route id; the info is decoded as a RecordResponse.
     */
    public Observable<RecordResponse> uploadRecord(RunRecord record, String routeId) {
        JSONObject obj = new JSONObject();
        obj.put("service", "record.upload");
        obj.put("ksid", getKsid());
        // The \x0A pattern removes every line feed that Base64.DEFAULT put into the encoded
        // record, so data is one unbroken Base64 string.
        obj.put("data", encodeRecord(record).replaceAll("\\x0A", ""));
        obj.put("token", getToken());
        obj.put("route_id", routeId);
        return epkGsonApi.uploadRecord(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Links a thumbnail URL to a record; the info is read as a String.
     */
    public Observable<String> uploadThumber(String recordId, String url) {
        JSONObject obj = new JSONObject();
        obj.put("service", "record.uploadThumbnail");
        obj.put("ksid", getKsid());
        obj.put("record_id", recordId);
        obj.put("avatar", url);
        obj.put("token", getToken());
        return epkGsonApi.uploadThember(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 日志上传
     *
     * @return
     */
    public Observable<JsonObject> uplog(File file) {
        // Builds a multipart form by hand because a file is sent alongside the text fields.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Text parts are created with a null media type, so they carry only their
        // Content-Disposition header.
        builder.addPart(parseHeaders("ks_id"), RequestBody.create(null, getKsid()));
        builder.addPart(parseHeaders("token"), RequestBody.create(null, getToken()));
        // The file part uses the zip media type and the file's own name as its filename.
        builder.addPart(parseHeaders("file", file.getName()), RequestBody.create(zipMediaType, file));
        builder.addPart(parseHeaders("service"), RequestBody.create(null, "user.uploadUserLog"));
        return epkGsonApi.userAbnormal(builder.build())
            .map(new InfoUnwrapper<JsonObject>())
            .compose(rxSchedulerHelper());
    }

    /**
     * Form values map content to descs, type to detailID and detail to problem, followed by the
     * session fields and the zip file.
     */
    public Observable<JsonObject> userAbnormal(File file, String content, String type, String detail, String contact_type) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // RequestBody.create is given each string as it is, so none of these arguments can be
        // null.
        builder.addPart(parseHeaders("descs"), RequestBody.create(null, content));
        builder.addPart(parseHeaders("contact_type"), RequestBody.create(null, contact_type));
        builder.addPart(parseHeaders("detailID"), RequestBody.create(null, type));
        builder.addPart(parseHeaders("problem"), RequestBody.create(null, detail));
        builder.addPart(parseHeaders("ksid"), RequestBody.create(null, getKsid()));
        builder.addPart(parseHeaders("token"), RequestBody.create(null, getToken()));
        builder.addPart(parseHeaders("file", file.getName()), RequestBody.create(zipMediaType, file));
        builder.addPart(parseHeaders("service"), RequestBody.create(null, "user.abnormal"));
        return epkGsonApi.userAbnormal(builder.build())
            .map(new InfoUnwrapper<JsonObject>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 验证企业
     *
     * @param team_id
     * @return
     */
    public Observable<JSONObject> verifyEnt(String team_id) {
        // Posts team.verifyEnt for a team through epkApi and returns the info.
        JSONObject obj = new JSONObject();
        obj.put("service", "team.verifyEnt");
        obj.put("team_id", team_id);
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        return epkApi.getInfoJson(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 指定KEY不需要文件名
     *
     * @param key
     * @return
     */
    public static Headers parseHeaders(String key) {
        // Content-Disposition for a text part; for example, key "token" gives form-data;
        // name="token".
        return Headers.of("Content-Disposition", "form-data; name=\"" + key + "\"");
    }

    /**
     * The team_id parameter is sent as type, together with an int page.
     */
    public Observable<JsonArray> getScrollImg(int page, String team_id) {
        JSONObject obj = new JSONObject();
        obj.put("service", "find.getScrollImg");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        obj.put("type", team_id);
        obj.put("page", page);
        return epkGsonApi.pushTeamList(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取消息
     *
     * @return
     */
    public Observable<Badge>  messageHintInfo() {
        // Overall hint counts for the user, unwrapped into a Badge.
        JSONObject obj = new JSONObject();
        obj.put("service", "message.hintInfo");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.messageHintInfo(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }

    /**
     * 获取发布的活动列表
     *
     * @return
     */
    public Observable<JsonArray> getMyRunList() {
        // Posts article.getShowTeamList; the info is a JsonArray.
        JSONObject obj = new JSONObject();
        obj.put("service", "article.getShowTeamList");
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        return epkGsonApi.pushTeamList(obj)
            .map(new InfoUnwrapper<>())
            .compose(rxSchedulerHelper());
    }


    /**
     * 我的列表
     */
    public Observable<JsonObject> myShowList(String id, int page) {
        // Sends the id under both ks_id and ksid, and page as an int; the raw response is
        // returned.
        JSONObject obj = new JSONObject();
        obj.put("service", "article.myShowListV3");
        obj.put("ks_id", getKsid());
        obj.put("ksid", getKsid());
        obj.put("token", getToken());
        obj.put("userid", id);
        obj.put("page", page);
        return epkGsonApi.getJSONString(obj)
            .compose(rxSchedulerHelper());
    }

    /**
     * Lazy holder: INSTANCE is built when this class is first touched, which happens through
     * getInstance().
     */
    private static class SingletonHolder {
        private static final ApiManager INSTANCE = new ApiManager();
    }

    /**
     * Maps a ResponseResult to its info field; being an inner class, each instance is tied to this
     * ApiManager.
     */
    private class InfoUnwrapper<T> implements Func1<ResponseResult<T>, T> {
        @Override
        public T call(ResponseResult<T> info) {
            // equals is called on the code, so a null code raises a NullPointerException, which
            // RxJava also delivers as onError.
            if (info.getCode().equals("0"))
                return info.getInfo();
            // Thrown inside map, so RxJava ends the stream with onError carrying the server's code
            // and message.
            throw new KsApiException(info.getCode(), info.getMsg());
        }
    }

    /**
     * Logs the whole response as JSON, then on code "0" returns the response wrapper itself cast
     * to T, not its info field.
     */
    private class ResponseLogger<T> implements Func1<ResponseResult<T>, T> {
        @Override
        public T call(ResponseResult<T> jsonObject) {
            Logger2.i(JSON.toJSONString(jsonObject));
            if (jsonObject.getCode().equals("0"))
                return (T) jsonObject;
            throw new KsApiException(jsonObject.getCode(), jsonObject.getMsg());
        }
    }

    /**
     * 直接返回返回值
     *
     * @param <T>
     */
    private class IdentityMapper<T> implements Func1<T, T> {
        /**
         * Passes each item through untouched; used where callers read the code and fields from the
         * full response.
         */
        @Override
        public T call(T t) {
            return t;
        }
    }

    /**
     * Unwraps list responses: code "0" gives the info list.
     */
    private class ListResultUnwrapper<T> implements Func1<ResponseResultList<T>, List<T>> {

        @Override
        public List<T> call(ResponseResultList<T> listResponseResult) {
            // The constant is compared first, so a null code goes to the exception branch instead
            // of throwing a NullPointerException.
            if ("0".equals(listResponseResult.getCode()))
                return listResponseResult.getInfo();

            throw new KsApiException(listResponseResult.getCode(), listResponseResult.getMsg());
        }
    }

    /**
     * api返回内容解包, 取出data字段
     */
    private class DataUnwrapper<T> implements Func1<ResponseResult<T>, T> {
        /**
         * Same check as InfoUnwrapper, but returns the data field; GetMyMealHome, getMyTimeWall,
         * getReachDay and getOpenWindowStatus use it.
         */
        @Override
        public T call(ResponseResult<T> tResponseResult) {
            if (tResponseResult.getCode().equals("0")) {
                return tResponseResult.getData();
            } else {
                throw new KsApiException(tResponseResult.getCode(),
                    tResponseResult.getMsg());
            }
        }
    }
}
