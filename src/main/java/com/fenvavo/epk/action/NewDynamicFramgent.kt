/*
 * Shows a two-stage feed: a dynamic request yields a header item and a team id, then paged team
 * messages for that team fill the list below it. Both requests save their raw JSON in preferences
 * under "dynamic" and "teamMsg" and replay it when the network is unavailable. The shared page
 * counter decides whether stopRefreshLoading ends a pull-to-refresh or a load-more, and whether
 * new results replace or extend items. Any TargetMatchIdHolder event posted on RxBus reloads the
 * feed from the top, and that subscription is disposed in onDestroyView.
 */
package com.fenvavo.epk.action

import io.reactivex.android.schedulers.AndroidSchedulers
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.convert.NetworkUtils
import io.reactivex.functions.Consumer
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.ActionBean
import com.fenvavo.epk.bean.ActionBottomBean
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.TargetMatchIdHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.disposables.Disposable
import logging.Logger2

class NewDynamicFramgent : BaseFragment() {
    /**
     * One-based page number: refresh sets it to 1, load-more increments it before requesting, and
     * offline or failed loads decrement it so the next load-more asks for the same page again.
     */
    var page = 1
    /**
     * Accumulated list handed to the adapter, cleared when page 1 arrives and appended to for
     * later pages.
     */
    var items: ArrayList<ActionBottomBean> = arrayListOf()
    /**
     * Stays "-1" until a dynamic response supplies a non-empty team id; load-more requests always
     * use the stored value.
     */
    var team_id = "-1"
    /**
     * Assigned in initView, reached from onViewCreated, and disposed in onDestroyView, so disposal
     * depends on that call order.
     */
    private lateinit var disposable: Disposable

    lateinit var adapter: ActionAdapter

    override fun getLayoutId(): Int {
        return R.layout.f_dynamic1
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.dynamic_recycle).apply {
            layoutManager = LinearLayoutManager(activity)
            // The decoration is created but never attached to the list
            DividerItemDecoration(
                activity,
                DividerItemDecoration.VERTICAL
            )
        }
        adapter = ActionAdapter(activity as Context)
        requireView().findViewById<RecyclerView>(R.id.dynamic_recycle).adapter = adapter

        requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh_dynamic).setOnRefreshListener {
            page = 1
            getDynamic()
        }

        // For example, after page 2 has loaded, this sets page to 3 and requests page "3".
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh_dynamic).setOnLoadmoreListener {
            page++
            teamMsgList(team_id)
        }

        // The event's contents are ignored; any posted holder triggers a full reload.
        disposable = RxBus.getDefault().register(
            TargetMatchIdHolder::class.java,
            Consumer<TargetMatchIdHolder> {
                getDynamic()
            },
            AndroidSchedulers.mainThread()
        )

        getDynamic()
    }

    /**
     * Callers run this before rolling page back, so a failed load-more still has page above 1 and
     * finishes the load-more indicator rather than the refresh one.
     */
    private fun stopRefreshLoading() {
        if (page == 1){
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh_dynamic).finishRefresh()
        }else{
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh_dynamic).finishLoadmore()
        }
    }

    /**
     * A non-empty match_info.team_id sets the header, stores the team and reloads messages from
     * page 1; otherwise the list is emptied.
     */
    private fun handleDynamicJson(s: String) {
        val gson = Gson()
        val actionBean: ActionBean = gson.fromJson(s, ActionBeanTypeToken().type)

        if (!TextUtils.isEmpty(actionBean.match_info.team_id)){
            adapter.setTopData(actionBean)
            team_id = actionBean.match_info.team_id
            page = 1
            teamMsgList(team_id)
        }else{
            items.clear()
            adapter.update(items)
        }
    }

    fun getDynamic(){
        if (!NetworkUtils.isNetWorkAvailable(context)) {
            // Offline: fall back to the last cached response
            stopRefreshLoading()
            // An empty default means nothing was cached, and the view is left as it is.
            val s = PrefsToastUtils.get("dynamic", "")
            if (!TextUtils.isEmpty(s)){
                handleDynamicJson(s)
            }
        } else {
            addSubscription(ApiManager.getInstance().dynamic.subscribe(object :BaseNetSubscriber<JsonObject>(activity){
                override fun isErrorHandled(e: Throwable?): Boolean {
                    stopRefreshLoading()
                    return super.isErrorHandled(e)
                }

                override fun handleKsApiException(e: KsApiException?) {
                    // Error code "15" only ends the indicator and skips the base class handling.
                    if (e?.code == "15") {
                        stopRefreshLoading()
                    } else {
                        super.handleKsApiException(e)
                    }
                }

                override fun onNext(t: JsonObject?) {
                    super.onNext(t)
                    Logger2.e(t)
                    stopRefreshLoading()
                    // The raw JSON is stored before parsing so the offline branch can replay the
                    // latest response.
                    PrefsToastUtils.set("dynamic", t.toString())
                    handleDynamicJson(t.toString())
                }
            }))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun teamMsgList(team_id:String){
        if (!NetworkUtils.isNetWorkAvailable(context)) {
            // Offline: fall back to the last cached response
            stopRefreshLoading()
            if (page > 1) {
                page--
            }
            // onNext overwrites this key on every page, so the cache holds only the most recently
            // fetched page, which replaces the whole list here.
            val s = PrefsToastUtils.get("teamMsg", "")
            if (!TextUtils.isEmpty(s)){
                items.clear()
                val gson = Gson()
                val actionBottomBeanList = gson.fromJson<ArrayList<ActionBottomBean>>(s, ActionBottomListTypeToken().type)
                items.addAll(actionBottomBeanList)
                adapter.update(items)
            }
        } else {
            addSubscription(ApiManager.getInstance().teamMsgList(page.toString(), team_id).subscribe(object :BaseNetSubscriber<JsonArray>(activity){
                // Returns false instead of delegating to the base class, after ending the
                // indicator and undoing the page increment.
                override fun isErrorHandled(e: Throwable?): Boolean {
                    stopRefreshLoading()
                    if (page > 1) {
                        page--
                    }
                    return false
                }

                override fun handleKsApiException(e: KsApiException?) {
                    if (e?.code == "15") {
                        stopRefreshLoading()
                    } else {
                        super.handleKsApiException(e)
                    }
                }

                override fun onNext(t: JsonArray?) {
                    super.onNext(t)
                    Logger2.e(t)
                    stopRefreshLoading()
                    PrefsToastUtils.set("teamMsg", t.toString())
                    // Page 1 replaces the list; later pages append to it.
                    if (page == 1) {
                        items.clear()
                    }
                    // TeamMsgListTypeToken describes the same ArrayList type as
                    // ActionBottomListTypeToken.
                    val actionBottomBeanList = Gson().fromJson<ArrayList<ActionBottomBean>>(t.toString(), TeamMsgListTypeToken().type)
                    items.addAll(actionBottomBeanList)

                    adapter.update(items)
                    AppLogger.e("-------------adapter.update")

                    // Collects the ids of every loaded item, with duplicates collapsed by the set,
                    // and passes them to recordListFragment together with the current team id.
                    val melist2 = HashSet<String>()
                    for (i in items) {
                        melist2.add(i.id)
                    }
                    DeviceAppUtils.recordListFragment("detailIDArr", "FindNewDynamicFramgent", melist2, "com.fenvavo.epk.action.NewDynamicFramgent", team_id, "动态list浏览")
                }
            }))
        }
    }
}
