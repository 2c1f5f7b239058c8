/*
 * Shows a team's check-in matches in a paged list that loads page by page from
 * "theme.getThemeMatchList" and fills a quick adapter. The page counter is shared by the load-more
 * listener, pull-to-refresh, the RxBus IdHolder event and the response callbacks. Load-more raises
 * it before the request, and failure paths lower it again. Pinning or unpinning a row calls its
 * own endpoint and on success reloads through RefreshData. setIsVip stores the team used by item
 * clicks and toggles one layout by team type and theme_vip.
 */
package com.fenvavo.epk.run.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import com.chad.library.adapter.base.module.LoadMoreModule
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.RefreshFragment
import com.fenvavo.epk.bean.DakaItemBean
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.run.DakaDetailsActivity
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.IdHolder
import com.fenvavo.epk.utils.RxBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.disposables.Disposable
import toast.ToastUtils

class DakaFragment : RefreshFragment() {
    /**
     * Created in init, before any view exists; convert calls requireContext, so binding works only
     * while the fragment is attached.
     */
    var mAdapter: BaseQuickAdapter<DakaItemBean, BaseViewHolder>

    /**
     * One-based page index; page 1 replaces the list and later pages append to it.
     */
    var page = 1
    /**
     * Stays "-1" until onViewCreated reads the arguments or RefreshData passes a new id.
     */
    var team_id = "-1" // 团队ID
    /**
     * Set only by setIsVip, so item clicks before that put null type and team extras.
     */
    var team: Team? = null

    var disposable1: Disposable? = null
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The RxBus subscription is made in init, so it lives as long as the fragment instance,
        // not its view, and is released here.
        disposable1?.dispose()
        super.onDestroy()
    }
    init {
        // Any IdHolder event reloads from page 1. Exceptions thrown while the request starts are
        // swallowed.
        disposable1 = RxBus.getDefault().register(IdHolder::class.java, {
            try {
                page = 1
                getData()

            } catch (e: Exception) {
            }
        }, AndroidSchedulers.mainThread())
        mAdapter = object : BaseQuickAdapter<DakaItemBean, BaseViewHolder>(R.layout.item_team_daka), LoadMoreModule {

            override fun convert(holder: BaseViewHolder, item: DakaItemBean) {
                GlideUtils.get().pkBg(this@DakaFragment.requireContext(), item.avatar, holder.getView(R.id.iv_item_team_action))
                // A status other than 1 to 3 leaves the text the holder last showed.
                when (item.match_status) {
                    1 -> holder.setText(R.id.tv_item_team_action_status, "即将开赛")
                    2 -> holder.setText(R.id.tv_item_team_action_status, "进行中")
                    3 -> holder.setText(R.id.tv_item_team_action_status, "已经结束")
                }

                var DakaItem = item
                var pace_min = DakaItem.pace_min
                var pace_max = DakaItem.pace_max
                holder.setText(R.id.tv_item_team_action, DakaItem.name)
                        .setText(R.id.tv_item_team_action_date, "${DakaItem.start_time} - ${DakaItem.end_time}")
                        .setText(R.id.reshu, "打卡人数：${DakaItem.user_cnt}")
                        .setText(R.id.textStyle, "最小公里:${DakaItem.dist}公里")
                        .setText(R.id.tv_item_team_action_match_type,
                                "配速：" + this@DakaFragment.getString(R.string.pk_pace_limit2,
                                        (Integer.parseInt(pace_min) / 60).toString(),
                                        (if (Integer.parseInt(pace_min) % 60 < 10) "0" + (Integer.parseInt(pace_min) % 60).toString() else (Integer.parseInt(pace_min) % 60).toString()),
                                        (Integer.parseInt(pace_max) / 60).toString(),
                                        (if (Integer.parseInt(pace_max) % 60 < 10) "0" + (Integer.parseInt(pace_max) % 60).toString() else (Integer.parseInt(pace_max) % 60).toString())))
                        .setText(R.id.tv_item_team_action_type, if (DakaItem.in_clock) "已打卡" else "未打卡")
                        .setImageResource(R.id.iv_item_team_action_top, if (DakaItem.match_top == 1) R.drawable.ic_index_activities_stick_choose1 else R.drawable.ic_index_activities_stick_normal1)
            }
        }
    }

    private fun getData() {
        val jsonObj = ApiManager.getJsonObj("theme.getThemeMatchList")
        jsonObj.put("team_id", team_id)
        jsonObj.put("page", page)

        ApiManager.getInstance().getNoData(jsonObj)
                .subscribe(object : BaseNetSubscriber<JSONObject>(context) {

                    // Any failure stops the active spinner first, while page still names the page
                    // that failed. Page 1 then shows the empty layout, and a later page steps back
                    // so the next load-more asks for it again.
                    override fun isErrorHandled(e: Throwable?): Boolean {
                        finishLoading()
                        if (page == 1) showEmpty()
                        if (page > 1) page--
                        return true
                    }

                    override fun handleKsApiException(e: KsApiException?) {
                        //没有数据
                        if (e?.getCode() == "15") {
                            finishLoading()
                            if (page == 1) showEmpty() else page--
                        } else {
                            super.handleKsApiException(e)
                        }
                    }

                    override fun onNext(t: JSONObject) {
                        super.onNext(t)
                        // The response can arrive after the view is destroyed, and every
                        // requireView below would throw then.
                        if (view == null) return
                        AppLogger.e("list==" + t)
                        finishLoading()
                        requireView().findViewById<CardView>(R.id.layoutEmpty).visibility = View.GONE//隐藏
                        if (t.getIntValue("code") == 0) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.srl_team_action).visibility = View.VISIBLE//显示
                            // Parsed here only to test for an empty list; the typed beans are
                            // parsed again below.
                            val array = JSON.parseArray(t.getJSONObject("data").getString("list"))
                            if (array != null && array.size != 0) {
                                requireView().findViewById<SmartRefreshLayout>(R.id.srl_team_action).setEnableRefresh(true)

                                // When is_page is false, load-more is turned off in both the
                                // adapter module and the refresh layout, so the user cannot
                                // request a page past the last one.
                                if (!t.getJSONObject("data").getBoolean("is_page")){
                                    mAdapter.loadMoreModule.isEnableLoadMore= false
                                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_team_action).setEnableLoadmore(false)
                                }else{
                                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_team_action).setEnableLoadmore(true)
                                }
                                if (page == 1) {
                                    mAdapter.setList(JSON.parseArray(t.getJSONObject("data").getString("list"), DakaItemBean::class.java))
                                } else {
                                    mAdapter.addData(JSON.parseArray(t.getJSONObject("data").getString("list"), DakaItemBean::class.java))
                                }
                            } else {
                                // An empty later page keeps both the rows and the raised page
                                // number.
                                if (page == 1) showEmpty()
                            }
                        } else {
                            // A non-zero code empties the first page. On later pages it shows
                            // the server message and steps the page number back.
                            if (page == 1) showEmpty()
                            else {
                                page--
                                ToastUtils.show(t.getString("msg"))
                            }
                        }
                    }
                })
    }

    /**
     * Stops the indicator that the current page started: refresh for page 1, load-more otherwise.
     */
    private fun finishLoading() {
        if (page == 1)
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_team_action).finishRefresh()
        else
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_team_action).finishLoadmore()
    }

    //显示空布局
    private fun showEmpty() {
        // Both gestures are turned off, so after this the list reloads only through the RxBus
        // event, RefreshData or a pin action.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_team_action).setEnableLoadmore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_team_action).setEnableRefresh(false)
        requireView().findViewById<CardView>(R.id.layoutEmpty).visibility = View.VISIBLE
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_team_action).visibility = View.GONE
    }

    companion object {

        /**
         * The arguments are read in onViewCreated, not in the constructor.
         */
        fun newInstance(team_id: String, in_team: String): DakaFragment {
            val fragment = DakaFragment()
            val bundle = Bundle()
            bundle.putString("team_id", team_id)
            bundle.putString("in_team", in_team)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.daka_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, the null-safe call yields null and toString turns it into the text
        // "null", not "-1".
        with(arguments?.getString("team_id", "-1").toString()) {
            team_id = this
        }
        with(requireView().findViewById<RecyclerView>(R.id.rv_team_action)) {
            adapter = this@DakaFragment.mAdapter
        }

        // The adapter is attached above before the first request, so its response has a list to
        // fill.
        getData()
        //点击
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(requireContext(), DakaDetailsActivity::class.java)
            intent.putExtra("match_id", mAdapter.getItem(position).id)
            // putExtra takes the bean directly, so DakaItemBean must be Serializable or Parcelable
            // for this to compile.
            intent.putExtra("DakaItemBean", mAdapter.getItem(position))
            intent.putExtra("teamtype", team?.type)
            intent.putExtra("teamid", team_id)
            intent.putExtra("team", team)
            startActivity(intent)
        }
        //置顶
        mAdapter.addChildClickViewIds(R.id.iv_item_team_action_top)
        // Tapping the pin icon cancels the pin when the row is pinned and sets it otherwise.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (mAdapter.getItem(position).match_top == 1) {
                var id = mAdapter.getItem(position).id
                quxiao(id)
            } else {
                var id = mAdapter.getItem(position).id
                zhiding(id)
            }
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.srl_team_action).setOnLoadmoreListener {
            // Raised before the request; the error paths lower it if the page fails.
            page++
            getData()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.srl_team_action).setOnRefreshListener {
            // Pull-to-refresh reloads the team id already in use.
            RefreshData(team_id)
        }

    }

    //刷新数据
    override fun RefreshData(team_id: String) {
        // The rows are cleared before the request, so the list stays empty until the response
        // arrives or an error shows the empty layout.
        page = 1
        this.team_id = team_id
        mAdapter.loadMoreModule.isEnableLoadMore = true
        mAdapter.removeAllHeaderView()
        mAdapter.data.clear()
        mAdapter.notifyDataSetChanged()
        getData()
    }

    //置顶
    fun zhiding(match_id:String){
        val jsonObj = ApiManager.getJsonObj("theme.setThemeMatchTop")

        jsonObj.put("team_id", team_id)
        jsonObj.put("match_id", match_id)

        ApiManager.getInstance().getDataJsonData(jsonObj).subscribe(object : ProgressNetSubscriber<JsonObject>(requireContext()) {
            override fun onNext(t: JsonObject) {
                super.onNext(t)
                // Only code 0 gives the toast and the reload; any other code leaves the list as it
                // is.
                if (t.get("code").asInt == 0) {
                    ToastUtils.show(t.get("msg").asString)
                    RefreshData(team_id)
                }
            }
        })
    }
    //取消置顶
    fun quxiao(match_id :String){
        val jsonObj = ApiManager.getJsonObj("theme.cancelRunTop")

        jsonObj.put("team_id", team_id)
        jsonObj.put("match_id", match_id)

        ApiManager.getInstance().getDataJsonData(jsonObj).subscribe(object : ProgressNetSubscriber<JsonObject>(requireContext()) {
            override fun onNext(t: JsonObject) {
                super.onNext(t)
                if (t.get("code").asInt == 0) {
                    ToastUtils.show(t.get("msg").asString)
                    RefreshData(team_id)
                }
            }
        })
    }

    fun setIsVip(teamInfo: Team?) {
        // The team is stored even when there is no view, so later item clicks still carry it.
        team = teamInfo
        with(view?.findViewById<LinearLayout>(R.id.layoutGUnli)) {
            if (this == null) return
            // teamInfo must be non-null once the view exists. The layout is shown only for type
            // "4" or "5" with theme_vip 0; in every other case it is hidden.
            if (team!!.type == "4" || team!!.type == "5") {
                if (team!!.theme_vip == 0)
                    requireView().findViewById<LinearLayout>(R.id.layoutGUnli).visibility = View.VISIBLE
                else requireView().findViewById<LinearLayout>(R.id.layoutGUnli).visibility = View.GONE
            } else requireView().findViewById<LinearLayout>(R.id.layoutGUnli).visibility = View.GONE
        }
    }
}
