/*
 * Shows the outer running-team home screen as a two-column staggered list, with its header data
 * loaded by getTeamHeaderData1 from "team.userTeamMatchRun" using the stored lat and lng. Each
 * successful response is saved as a JSON string under the "outTeam" preference, and when the
 * network is unavailable that saved string is parsed instead. Header reloads come from view
 * creation, pull-to-refresh (which resets page to 1) and MyTeamsChangedEvent posts on RxBus.
 * openTeamShowList loads the show list for the current page and merges shop entries into it. The
 * news button opens TeamNewsActivity with request code 7, and an OK result swaps the news icon.
 */
package com.fenvavo.epk.show

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.net.convert.NetworkUtils
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.OutTeamBean
import com.fenvavo.epk.bean.ShowBean
import com.fenvavo.epk.bean.TeamShowInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.team.TeamNewsActivity
import com.fenvavo.epk.team.TeamSearchActivity
import com.fenvavo.epk.utils.CoordinatesHelper
import com.fenvavo.epk.utils.MyTeamsChangedEvent
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.RxBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.f_outfragment.*
import io.reactivex.android.schedulers.AndroidSchedulers
import rx.Observable

@SensorsDataFragmentTitle(title = "外部跑团首页")
class OutTeamFragment :BaseFragment(){
    /**
     * 1-based page number read by finishRefreshOrLoadmore and openTeamShowList; pull-to-refresh
     * sets it back to 1.
     */
    private var page = 1
    /**
     * List handed to the adapter by openTeamShowList, either appended to or rebuilt depending on
     * whether the response has shop entries.
     */
    var items: java.util.ArrayList<TeamShowInfo> = ArrayList()
    /**
     * Last header data parsed, either from the network response or from the cached "outTeam"
     * string.
     */
    var bean: OutTeamBean? = null
    /**
     * Set in subscribeRefreshEvent and disposed in onDestroyView, so onDestroyView needs
     * onViewCreated to have run first or the lateinit access throws.
     */
    private lateinit var disposable: Disposable
    private var adapter: OutTeamAdapter? = null

    private fun initView() {
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        val recyView = recycleview
        recyView.layoutManager = layoutManager
        adapter = OutTeamAdapter(activity)
        recyView.adapter = adapter

        // With GAP_HANDLING_NONE the layout manager does not move items between the two spans to
        // close gaps.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        //禁止item刷新的时候闪烁
        (recyView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Resetting page to 1 makes finishRefreshOrLoadmore end the refresh indicator rather than
        // load-more, which is disabled here.
        mRefreshLayout.setOnRefreshListener { page=1
            getTeamHeaderData1() }
        mRefreshLayout.setEnableLoadmore(false)

    }

    @SuppressLint("CheckResult")
    private fun subscribeRefreshEvent() {
        // Every MyTeamsChangedEvent is delivered on the main thread and reloads the header;
        // exceptions from the reload are caught and dropped inside the handler.
        disposable =  RxBus.getDefault().register<MyTeamsChangedEvent>(MyTeamsChangedEvent::class.java,
            {
                try {
                    getTeamHeaderData1()

                } catch (e: Exception) {
                }
            }, AndroidSchedulers.mainThread())
    }
    /**
     * Page 1 means a pull-to-refresh is in progress; any other page closes the load-more indicator
     * instead.
     */
    private fun finishRefreshOrLoadmore() {
        if (page == 1) {
            mRefreshLayout?.finishRefresh()
        } else {
            mRefreshLayout.finishLoadmore()
        }
    }
     fun getTeamHeaderData1() {
        if (NetworkUtils.isNetWorkAvailable(context)) {

            val mJsonObject =
                ApiManager.getJsonObj(
                    "team.userTeamMatchRun"
                )
            // Coordinates are read from preferences, and "0" is sent when none are stored.
            mJsonObject.put("lat", PrefsToastUtils.get("lat", "0"))
            mJsonObject.put("lng", PrefsToastUtils.get("lng", "0"))
            val mObservable: Observable<JSONObject> =
                ApiManager.getInstance().getInfoJson(mJsonObject)
            // Every outcome (API error, other error or data) calls finishRefreshOrLoadmore, so the
            // refresh spinner stops on the online path.
            mObservable.subscribe(object : BaseNetSubscriber<JSONObject>(mActivity) {
                override fun handleKsApiException(e: KsApiException?) {
                    finishRefreshOrLoadmore()
                }
                override fun onError(e: Throwable?) {
                    finishRefreshOrLoadmore()
                }
                override fun onNext(jsonObject: JSONObject?) {
                    super.onNext(jsonObject)
                    finishRefreshOrLoadmore()
                    // The raw response is cached before parsing, and the offline branch below
                    // reads back the same key.
                    PrefsToastUtils.set("outTeam",jsonObject.toString())
                    bean = Gson().fromJson(
                        jsonObject.toString(),
                        OutTeamBeanNetToken().type
                    ) as OutTeamBean
                    adapter?.setTopData(bean)
                }
            })
        } else {
            // If the stored string is empty, nothing is parsed and the adapter keeps what it has.
            var json = PrefsToastUtils.get("outTeam","")
            if (!TextUtils.isEmpty(json)) {
                bean = Gson().fromJson(
                    json.toString(),
                    OutTeamBeanToken().type
                ) as OutTeamBean
                adapter?.setTopData(bean)
            }
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored whatever the request code.
        if(resultCode!=Activity.RESULT_OK){
            return
        }
        // Matches the request code passed when TeamNewsActivity is started in onViewCreated.
        if(requestCode ==7){
            refreshBadgeNumbers()
        }

    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Stops RxBus events from calling into this fragment after its view is gone.
        disposable.dispose()

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first so the adapter exists when header data arrives.
        initView()
        subscribeRefreshEvent()
        getTeamHeaderData1()
        lv_news.setOnClickListener {
            DeviceAppUtils.recordClick(mActivity,
                iv_news,
                "TeamTopHornNewsClick",
                "点击"
            )
            startActivityForResult(Intent(mActivity, TeamNewsActivity::class.java),7)
        }
        team_search.setOnClickListener {
            startActivity(Intent(mActivity,TeamSearchActivity::class.java))
        }
        CoordinatesHelper(activity)

    }

    fun openTeamShowList(){
        ApiManager.getInstance().openTeamShowList(page.toString(),"team.openTeamShowList").subscribe(
            object :BaseNetSubscriber<JsonObject>(context){
                override fun handleKsApiException(e: KsApiException?) {
                    // Errors with code "15" are silently swallowed; null or any other code goes to
                    // the base handler.
                    if(e ==null || e.code !="15"){
                        super.handleKsApiException(e)
                    }
                }
                override fun onNext(t: JsonObject) {
                    super.onNext(t)
                    val bean = Gson().fromJson(t.toString(),
                        ShowBeanToken().type
                    ) as ShowBean
                    // Without shop entries the articles are appended to items. With shop entries
                    // the ad list is set only on page 1, then items is cleared and refilled from
                    // insertceshiData(articles, page). For example, page 1 with shop entries
                    // replaces the shared ad list before merging.
                    if (bean.shop.size == 0) {
                        items.addAll(bean.article)
                    } else {
                        val data = TeamShowDataManager.getIntent()
                        if (page == 1) {//广告只显示第一页
                            data.advertList = bean.shop
                        }
                        //数据里面加入广告
                        items.clear()
                        items.addAll(data.insertceshiData(bean.article, page))
                    }
                    adapter!!.setShowData(items)


                }

                override fun isErrorHandled(e: Throwable?): Boolean {
                    return false
                }
            }
        )
    }

    /**
     * The safe call on iv_news skips the change when the view is not present.
     */
    fun refreshBadgeNumbers() {
        //有新闻
        iv_news?.background = mActivity.resources.getDrawable(R.mipmap.menu_news1)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun getLayoutId(): Int = R.layout.f_outfragment

}
