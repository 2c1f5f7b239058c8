/*
 * Builds the personal-centre tab. When the view is created, it fills the header from the logged-in
 * user held by EpkApp, wires the menu rows to router paths, activities or web pages, and
 * subscribes to two RxBus events. Whenever the fragment becomes visible, getData first paints
 * counters from DataCache, then requests the same endpoints and repaints and re-caches on reply.
 * It also shows the newest notice from the local message store, and handleNoticeClick turns that
 * notice's type and JSON params into a navigation. The two subscriptions made in onViewCreated are
 * disposed in onDestroyView, so those two callbacks pair up.
 */
package com.fenvavo.epk.setting

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.JsonUtils
import com.gongwen.marqueen.SimpleMarqueeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.action.ThousandGroupWebViewActivity
import com.fenvavo.epk.adapter.MineMF
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.MineListBean
import com.fenvavo.epk.bean.UserCenterBean
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.my.AboutEPKActivity
import com.fenvavo.epk.my.Record1Activity
import com.fenvavo.epk.my.banpao.MyBanpaoActivity
import com.fenvavo.epk.my.calendar.EPKCActivity
import com.fenvavo.epk.my.weightpc.GuanliActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.newchat.db.MessageItem
import com.fenvavo.epk.newchat.db.MessageItemRepository
import com.fenvavo.epk.newchat.db.SendUserDao
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.utils.AnalyticsUtils
import com.fenvavo.epk.utils.ChildPositionHolder
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.DynamicMsgEvent
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.UserInfoChangedEvent
import com.fenvavo.epk.view.kf.WebViewKf
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.math.abs

/**
 * The Sensors analytics annotation gives this fragment the page title "我的" in its tracking data.
 */
@SensorsDataFragmentTitle(title = "我的")
class MyFragment : BaseFragment() {
    /**
     * Disk cache assigned in onViewCreated. getData reaches it only through ?., so while it is
     * null the cached paint and every put are simply skipped.
     */
    var mCache: DataCache? = null
    /**
     * Subscription to UserInfoChangedEvent. It is lateinit, assigned in onViewCreated and disposed
     * in onDestroyView, so onDestroyView depends on onViewCreated having run first.
     */
    private lateinit var disposable: Disposable
    /**
     * Subscription to DynamicMsgEvent, with the same lifetime and the same dependence on
     * onViewCreated as disposable.
     */
    private lateinit var busSubscription: Disposable

    /**
     * Local message store that getData reads to find the newest notice.
     */
    var messItemMg = MessageItemRepository()
    var userDbMg = SendUserDao()

    /**
     * True only when the scheme is https and the host is the app's own web host, both compared
     * ignoring case. For example, an HTTPS link on that host passes, while an http link or any
     * other host fails. Only links that pass get the account token appended in handleNoticeClick.
     */
    private fun isAppLink(link: String): Boolean {
        val uri = Uri.parse(link)
        return "https".equals(uri.scheme, ignoreCase = true) &&
            "www.runapp.example".equals(uri.host, ignoreCase = true)
    }

    /**
     * Dispatches on the absolute value of the notice type, so a type of -6 behaves like 6. Params
     * are read from the JSON string paramsStr, and the router calls require context to be a
     * BaseActivity. Types other than 5, 6, 7 and 12 do nothing, and the view argument is never
     * read.
     */
    private fun handleNoticeClick(messageItem: MessageItem, view: View) {
        when (abs(messageItem.type)) {
            5 -> {
                // Type 5 routes straight to the run-info page with run_id. Unlike type 6, the id
                // is not checked before routing.
                val runId = JsonUtils.getString(messageItem.paramsStr, "run_id")
                (context as BaseActivity).startRouterWithObj("/show/AboutRunInfoActivity", runId, "")
                return
            }
            6 -> {
                val pkId = JsonUtils.getString(messageItem.paramsStr, "pk_id")
                // Type 6 navigates only when pk_id is present; a null or empty id ends the click
                // with no effect.
                if (!pkId.isNullOrEmpty()) {
                    (context as BaseActivity).startRouterWithObj("/team/PKActDetailActivity", pkId)
                } else {
                    return
                }
            }
            // Types 7 and 12 open a web page in ThousandGroupWebViewActivity, with the Web bean
            // serialized to JSON under the "str" extra.
            7, 12 -> {
                val activityId = JsonUtils.getString(messageItem.paramsStr, "activity_id")
                val teamId = JsonUtils.getString(messageItem.paramsStr, "team_id")
                val activityType = JsonUtils.getString(messageItem.paramsStr, "activity_type")
                val link = JsonUtils.getString(messageItem.paramsStr, "link_path")
                val web = Web()
                web.title = ""
                // Chooses the URL in three cases. With no link_path, it builds the ranking page
                // from the four params plus token and ks_id. A link on the app host gets token,
                // ks_id and team_id joined with '&', so it is expected to already carry a '?'
                // query: ".../a?x=1" becomes ".../a?x=1&token=T&ks_id=K&team_id=9". Any other link
                // is used unchanged. authAccount must be non-null in the first two cases, or !!
                // throws.
                web.url = if (link.isNullOrEmpty()) {
                    "https://www.runapp.example/uniapp/#/rank/personal/index?token=${EpkApp.get().authAccount!!.token}&ks_id=${EpkApp.get().authAccount!!.ksid}&team_id=$teamId&activity_type=$activityType&activity_id=$activityId"
                } else if (isAppLink(link)) {
                    "$link&token=${EpkApp.get().authAccount!!.token}&ks_id=${EpkApp.get().authAccount!!.ksid}&team_id=$teamId"
                } else {
                    link
                }
                startActivity(
                    Intent(context, ThousandGroupWebViewActivity::class.java).putExtra(
                        "str",
                        JSON.toJSONString(web)
                    )
                )
            }
            else -> {
                return
            }
        }
    }

    /**
     * Fills three areas: user counters, the monthly run summary and the newest notice. For each
     * endpoint it paints the cached JSON at once, then fires the request, and the reply repaints
     * the same views and replaces the cache. Every step goes through requireView, so the
     * fragment's view must exist when this runs.
     */
    private fun getData() {
        //用户信息
        val jsonObject = ApiManager.getJsonObj("user.getMyInfo")
        // ks_id is null when no account is logged in, and it is put into the request as is.
        jsonObject["ks_id"] = EpkApp.get().authAccount?.ksid
        // The cache key is the API method name, the same key the onNext below writes to.
        var result = mCache?.getAsString("user.getMyInfo")
        if (!result.isNullOrEmpty()) {
            // The string in this cache slot is stored only after a successful parse in onNext, so
            // it is expected to parse again here, outside any try.
            val userCenterBean: UserCenterBean =
                Gson().fromJson<UserCenterBean>(result, object : TypeToken<UserCenterBean>() {}.type)
            requireView().findViewById<TextView>(R.id.tvXiuchang).text = userCenterBean.article_cnt
            requireView().findViewById<TextView>(R.id.tvKuazan).text =
                userCenterBean.praise_cnt
            requireView().findViewById<TextView>(R.id.dianzan_count).text =
                userCenterBean.like_cnt
            requireView().findViewById<TextView>(R.id.tv_pinglun_context).text =
                userCenterBean.comment_cnt
            requireView().findViewById<TextView>(R.id.tvBeikua).text =
                userCenterBean.others_praise_cnt
            requireView().findViewById<TextView>(R.id.undianzan_count).text =
                userCenterBean.others_like_cnt
            requireView().findViewById<TextView>(R.id.tvBeiping).text =
                userCenterBean.others_comment_cnt
            requireView().findViewById<TextView>(R.id.tvBeifen).text =
                userCenterBean.others_share_cnt
            // The male drawable is used only when gender equals the localized male string exactly.
            // Any other value, including an empty one, shows the female icon.
            requireView().findViewById<ImageView>(R.id.iv_sex)
                .setBackgroundResource(
                    if (userCenterBean.user_info.gender == getString(R.string.male)) R.drawable.ic_gender_male else R.drawable.ic_gender_female
                )
        }
        // The request runs asynchronously, and onNext delivers the reply after the cached values
        // have already been painted.
        ApiManager.getInstance()
            .getInfo(jsonObject)
            .subscribe(object : BaseNetSubscriber<JSONObject?>(context) {
                override fun onNext(result: JSONObject?) {
                    super.onNext(result)
                    if (result != null) {
                        try {
                            // An empty JSON object is ignored, which leaves the cached values on
                            // screen.
                            if (!result!!.isEmpty()) {
                                // The raw response is cached only after it parses, so a response
                                // that fails to parse is not read back on the next visit.
                                val myInfoBeanCache: UserCenterBean = Gson().fromJson(
                                    result!!.toString(),
                                    object : TypeToken<UserCenterBean>() {}.type
                                )
                                mCache?.put("user.getMyInfo", result!!.toString())
                                // Any exception in parsing or painting is caught by the empty
                                // catch below, for example requireView throwing after the view is
                                // destroyed. The screen then stays as it was.
                                requireView().findViewById<TextView>(R.id.tvXiuchang).text =
                                    myInfoBeanCache.article_cnt
                                requireView().findViewById<TextView>(R.id.tvKuazan).text =
                                    myInfoBeanCache.praise_cnt
                                requireView().findViewById<TextView>(R.id.dianzan_count).text =
                                    myInfoBeanCache.like_cnt
                                requireView().findViewById<TextView>(R.id.tv_pinglun_context).text =
                                    myInfoBeanCache.comment_cnt
                                requireView().findViewById<TextView>(R.id.tvBeikua).text =
                                    myInfoBeanCache.others_praise_cnt
                                requireView().findViewById<TextView>(R.id.undianzan_count).text =
                                    myInfoBeanCache.others_like_cnt
                                requireView().findViewById<TextView>(R.id.tvBeiping).text =
                                    myInfoBeanCache.others_comment_cnt
                                requireView().findViewById<TextView>(R.id.tvBeifen).text =
                                    myInfoBeanCache.others_share_cnt
                                requireView().findViewById<ImageView>(R.id.iv_sex).setBackgroundResource(
                                    if (myInfoBeanCache.user_info.gender == getString(R.string.male)) R.drawable.ic_gender_male else R.drawable.ic_gender_female
                                )
                            }
                        } catch (ex: java.lang.Exception) {

                        }
                    }
                }
            })
        //月跑信息
        val jsonNum = ApiManager.getJsonObj("user.getMyMonthRecord")
        // The monthly record follows the same cache-then-network pattern, but reads raw JSON
        // fields instead of parsing a bean.
        jsonNum["ks_id"] = EpkApp.get().authAccount?.ksid
        val myInfo = mCache?.getAsString("user.getMyMonthRecord")
        if (!myInfo.isNullOrEmpty()) {
            // month_cnt and last_dist are read as strings. The distance goes into the kilometre
            // label, so last_dist "5.2" shows 最近运动5.2公里.
            val monthCnt = JsonUtils.getString(myInfo, "month_cnt")
            val lastDist = JsonUtils.getString(myInfo, "last_dist")
            requireView().findViewById<TextView>(R.id.tvNum).text = monthCnt
            requireView().findViewById<TextView>(R.id.tvDis).text =
                "最近运动${lastDist}公里"
        }
        ApiManager.getInstance()
            .getInfo(jsonNum)
            .subscribe(object : BaseNetSubscriber<JSONObject?>(context) {
                override fun onNext(result: JSONObject?) {
                    super.onNext(result)
                    if (result != null) {
                        // The reply is cached before the view check, so a reply that arrives after
                        // the view is gone still refreshes the cache for the next visit.
                        mCache?.put("user.getMyMonthRecord", result.toString())
                        val monthCnt = result.getString("month_cnt")
                        val lastDist = result.getString("last_dist")
                        // view is null once onDestroyView has run, and returning here keeps
                        // requireView from throwing.
                        if (this@MyFragment.view == null) return
                        requireView().findViewById<TextView>(R.id.tvNum).text = monthCnt
                        requireView().findViewById<TextView>(R.id.tvDis).text =
                            "最近运动${lastDist}公里"
                    }
                }
            })
        // The newest notice is read synchronously from the local store. A null result hides the
        // banner.
        val messItem = messItemMg.getNewNotice()
        if (messItem != null) {
            AppLogger.e(messItem)
            requireView().findViewById<LinearLayout>(R.id.layoutMessage).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvMessage).text = messItem.message
            // The listener is replaced on every getData call, so a click always handles the notice
            // shown most recently.
            requireView().findViewById<LinearLayout>(R.id.layoutMessage).setOnClickListener {
                handleNoticeClick(messItem, it)
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.layoutMessage).visibility = View.GONE
        }
    }

    /**
     * Layout resource id handed to BaseFragment for this screen.
     */
    override fun getLayoutId(): Int {
        return R.layout.f_my_hasnav2
    }

    /**
     * Lint's SetTextI18n check is suppressed for the string templates set on TextViews below. The
     * header fields use !!, so EpkApp.get().userInfo must be non-null by the time the view is
     * created.
     */
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getData paints from this cache, so it has to be set before the fragment's first visible
        // refresh reads it.
        mCache = DataCache.get(context);
        // The avatar ImageView is looked up in the activity's view hierarchy, not in this
        // fragment's view.
        GlideUtils.get().avatar(requireActivity(), EpkApp.get().userInfo!!.avatar, requireActivity().findViewById(R.id.myAvatar))
        view.findViewById<View>(R.id.setting).setOnClickListener {
            // The tracked view can differ from the clicked one. Several handlers below pass a
            // different id to DeviceAppUtils than the one they listen on.
            DeviceAppUtils.recordClick(activity, requireView().findViewById(R.id.setting), "MyMainSettingClick", "设置")
            (activity as BaseActivity).startRouter("/setting/SettingActivity")
        }
        // The rows below either start an activity directly or use BaseActivity router paths. Each
        // router call casts the host activity to BaseActivity, and that cast throws for any other
        // host.
        view.findViewById<View>(R.id.rv_run_about).setOnClickListener {
            val intent = Intent(mContext, Record1Activity::class.java)
            startActivity(intent)
        }
        view.findViewById<View>(R.id.rv_run_history).setOnClickListener {
            // This row sends both an AnalyticsUtils event and a DeviceAppUtils click record, and
            // the record uses record_best rather than the clicked row.
            AnalyticsUtils.onEvent(activity, "my-best")
            DeviceAppUtils.recordClick(
                activity, requireView().findViewById(R.id.record_best), "MyMainDataDetail", "数据统计"
            )
            (activity as BaseActivity).startRouter("/my/RecordBestActivity")
        }
        view.findViewById<View>(R.id.rv_medal).setOnClickListener {
            (activity as BaseActivity).startRouter("/my/MyMedal")
        }
        view.findViewById<View>(R.id.layoutEPK).setOnClickListener {
            var intent = Intent(mContext, EPKCActivity::class.java)
            // The "type" extra is 0, which EPKCActivity reads on start.
            intent.putExtra("type", 0) //type = 0
            startActivity(intent)
        }
        view.findViewById<TextView>(R.id.tvMyte).text = "我的奖品&拍品"
        view.findViewById<View>(R.id.llyMycalendar).setOnClickListener {
            // The click is recorded against pkAct while the listener sits on llyMycalendar.
            DeviceAppUtils.recordClick(activity, requireView().findViewById(R.id.pkAct), "MyMainPKDetail", "PK活动")
            (activity as BaseActivity).startRouter("/my/AllGroupActActivity")
        }
        view.findViewById<View>(R.id.rv_changetuijian)
            .setOnClickListener {
                // The click is recorded against rv_dongtai, and the ksid is passed to the dynamic
                // page through startRouterWithObj.
                DeviceAppUtils.recordClick(
                    activity, requireView().findViewById(R.id.rv_dongtai), "MyMainNoticeClick", "动态通知"
                )
                (activity as BaseActivity).startRouterWithObj(
                    "/my/DynamicActivity1",
                    EpkApp.get().authAccount!!.ksid
                )
            }
        // The click is recorded against rv_show, and the page opens with the current ksid.
        view.findViewById<View>(R.id.rv_xiuchang).setOnClickListener {
            DeviceAppUtils.recordClick(
                activity, requireView().findViewById(R.id.rv_show), "MyMainShowClick", "我的秀场"
            )
            (activity as BaseActivity).startRouterWithObj(
                "/my/MyShowActivity",
                EpkApp.get().authAccount!!.ksid
            )
        }
        view.findViewById<View>(R.id.rv_about_run).setOnClickListener {
            DeviceAppUtils.recordClick(
                activity, requireView().findViewById(R.id.rv_about_run), "MyMainAboutDetail", "我的约跑"
            )
            (activity as BaseActivity).startRouterWithObj(
                "/my/MyAboutRunActivity",
                EpkApp.get().authAccount!!.ksid
            )
        }
        view.findViewById<View>(R.id.rv_banpao_run).setOnClickListener {
            startActivity(Intent(requireContext(), MyBanpaoActivity::class.java))
        }
        view.findViewById<View>(R.id.layoutYundong).setOnClickListener {
            (activity as BaseActivity).startRouter("/my/RecordBestActivity")
        }
        view.findViewById<View>(R.id.rv_equipment).setOnClickListener {
            DeviceAppUtils.recordClick(
                activity, requireView().findViewById(R.id.rv_equipment), "MyMainEquipmentDetail", "我的设备"
            )
            (activity as BaseActivity).startRouter("/my/MyEquipment")
        }
        // Weight management opens GuanliActivity directly, with no tracking call.
        view.findViewById<View>(R.id.rv_weight).setOnClickListener {
            startActivity(Intent(mContext, GuanliActivity::class.java))
        }
        view.findViewById<View>(R.id.rv_head).setOnClickListener {
            DeviceAppUtils.recordClick(
                activity, requireView().findViewById(R.id.rv_head), "MyMainView", "我的主页面"
            )
            (activity as BaseActivity).startRouter("/setting/SettingInfoActivity")
        }
        view.findViewById<View>(R.id.lv_medal).setOnClickListener {
            (activity as BaseActivity).startRouter("/my/MyMedal")
        }
        // Instead of navigating, this posts ChildPositionHolder(1) on the default RxBus for
        // another subscriber to act on.
        view.findViewById<View>(R.id.myPaotuan).setOnClickListener {
            RxBus.getDefault()
                .post(ChildPositionHolder(1))
        }

        // requireView() returns the same root as view at this point, because onViewCreated has
        // been called with it.
        requireView().findViewById<LinearLayout>(R.id.rl_about_epk).setOnClickListener {
            val intent = Intent(mContext, AboutEPKActivity::class.java)
            mContext.startActivity(intent)
        }

        view.findViewById<View>(R.id.kefu)
            .setOnClickListener {
                // Customer-service page. The ksid and nickname go into the URL, with the nickname
                // URL-encoded and joined to the ksid by '_'. For example, nickname "A B" and ksid
                // 7 give u_cust_name=A%20B_7.
                val intent = Intent(activity, WebViewKf::class.java)
                val web = Web()
                val ksId = EpkApp.get().authAccount!!.ksid
                val name = EpkApp.get().userInfo!!.nickname
                web.url =
                    "https://tb.53kf.com/code/app/YOUR_53KF_APP_ID/1?u_cust_id=$ksId&u_cust_name=${Uri.encode(name)}_$ksId&u_custom_info="
                web.title = "客服"
                intent.putExtra("str", JSON.toJSONString(web));
                (activity as BaseActivity).startActivity(intent)
            }

        view.findViewById<View>(R.id.rv_gift)
            .setOnClickListener {
                // Mall record page opened in the shared web activity, with token and ks_id in its
                // query. authAccount must be non-null here.
                val web = Web()
                web.title = ""
                web.url =
                    "https://www.runapp.example/h5_mall/#/mall/app/record?token=${EpkApp.get().authAccount!!.token}&ks_id=${EpkApp.get().authAccount!!.ksid}"
                startActivity(
                    Intent(activity, ThousandGroupWebViewActivity::class.java).putExtra(
                        "str",
                        JSON.toJSONString(web)
                    )
                )
            }
        // Each DynamicMsgEvent is delivered on the main thread and asks the host MainActivity to
        // refresh its dynamic-message state.
        busSubscription = RxBus.getDefault().register(
            DynamicMsgEvent::class.java,
            { onMainActivityMessage(it) },
            AndroidSchedulers.mainThread()
        )
        // This click only records analytics in two systems and opens nothing.
        view.findViewById<View>(R.id.record_char)
            .setOnClickListener {
                DeviceAppUtils.recordClick(
                    activity,
                    requireView().findViewById(R.id.record_char),
                    "MyMainEPKSecretary",
                    "EPK小秘书"
                )
                AnalyticsUtils.onEvent(activity, "my_epk_service")
            }

        // The header is filled once here from userInfo, and the UserInfoChangedEvent handler below
        // rewrites the same four fields.
        view.findViewById<TextView>(R.id.tvName).text = EpkApp.get().userInfo!!.nickname
        view.findViewById<TextView>(R.id.tvAddress).text =
            "${EpkApp.get().userInfo!!.province} ${EpkApp.get().userInfo!!.city}"
        // An empty slogan shows the "not set" string instead of blank text.
        view.findViewById<TextView>(R.id.tvSloan).text = if (EpkApp.get().userInfo!!.my_slogan.isEmpty()) getString(R.string.setting_no_setting) else EpkApp.get().userInfo!!.my_slogan
        // Refreshes the avatar, slogan, address and name on the main thread whenever user info
        // changes. It captures the view passed to onViewCreated, so it must be disposed in
        // onDestroyView before that view is gone.
        disposable = RxBus.getDefault()
            .register(
                UserInfoChangedEvent::class.java,
                Consumer { event: UserInfoChangedEvent? ->
                    GlideUtils.get().avatar(requireActivity(), EpkApp.get().userInfo!!.avatar, requireActivity().findViewById(R.id.myAvatar))
                    view.findViewById<TextView>(R.id.tvSloan).text = if (EpkApp.get().userInfo!!.my_slogan.isEmpty()) getString(R.string.setting_no_setting) else EpkApp.get().userInfo!!.my_slogan
                    view.findViewById<TextView>(R.id.tvAddress).text =
                        "${EpkApp.get().userInfo!!.province} ${EpkApp.get().userInfo!!.city}"
                    view.findViewById<TextView>(R.id.tvName).text = EpkApp.get().userInfo!!.nickname
                },
                AndroidSchedulers.mainThread()
            )
    }

    /**
     * The message content is not read. Any exception is caught and ignored, such as a host that is
     * not a MainActivity or a fragment with no attached activity.
     */
    private fun onMainActivityMessage(message: Any) {
        try {
            (requireActivity() as MainActivity).getdynamicMsg(true)
        } catch (ex: Exception) {
        }
    }

    /**
     * Fills the marquee with six fixed MineListBean entries through MineMF, sets that as the
     * marquee factory, then starts flipping. The data must be set before startFlipping.
     */
    fun initMarquee() {
        val marqueeView: SimpleMarqueeView = requireView().findViewById(R.id.simpleMarquee)
        val datas: MutableList<MineListBean> = mutableListOf<MineListBean>(
            MineListBean("@示例用户", "参加了新征程..."),
            MineListBean("@示例用户", "参加了新征程..."),
            MineListBean("@示例用户", "参加了新征程..."),
            MineListBean("@示例用户", "参加了新征程..."),
            MineListBean("@示例用户", "参加了新征程..."),
            MineListBean("@示例用户", "参加了新征程...")
        )
        // 设置数据
        val mineMF = MineMF<MineListBean>(context)
        mineMF.setData(
            datas
        )
        // 设置翻转效果控件
        marqueeView.marqueeFactory = mineMF
        // 开始滚动
        marqueeView.startFlipping()
    }

    /**
     * This fragment uses the visibility hint set by its container. Each switch to visible reloads
     * counters, the month record and the notice, and a switch to hidden does nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            getData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The user-info and message-bus subscriptions are disposed here.
        disposable.dispose()
        // Without this, a DynamicMsgEvent arriving after the view is gone would still call into
        // the host activity.
        busSubscription.dispose()
    }

    /**
     * Updates the index badge on every resume from the index_num preference, which defaults to
     * "0". A value of "0" hides lv_index_me, and any other value, such as "3", shows it.
     * tv_index_2 gets the value written in both cases.
     */
    override fun onResume() {
        super.onResume()
        var index_num = PrefsToastUtils.get("index_num", "0")
        if (index_num == "0") {
            requireView().findViewById<LinearLayout>(R.id.lv_index_me).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.lv_index_me).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.tv_index_2).text = index_num.toString()
    }
}
