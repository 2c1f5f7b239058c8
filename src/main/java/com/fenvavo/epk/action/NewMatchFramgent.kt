/*
 * Shows a paged, pull-to-refresh list of match articles fetched from the "article.getGameAle" API,
 * and fills the first screen from a cached copy of page one. initView connects the refresh and
 * load-more listeners to the shared page counter, replays the cache, then calls getData. Each
 * response either replaces the shared items list (page 1) or appends to it, and the inner Adapter
 * renders that list. Tapping a row opens a web view activity with that item's fields and records
 * analytics events.
 */
package com.fenvavo.epk.action

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.ActionmatchBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.utils.AnalyticsUtils
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.view.HtmlContentWebViewActivity
import kotlinx.android.synthetic.main.f_saishi.*
import rx.Observable

class NewMatchFramgent :BaseFragment(){
    /**
     * 1-based page number sent to the API. Load-more increments it before requesting, and an error
     * steps it back, so a failed page 3 leaves it at 2 for the next attempt.
     */
    var page = 1
    var bean : ArrayList<ActionmatchBean>? = null
    /**
     * The same list instance is handed to the Adapter, so it is only mutated in place, and each
     * change is followed by notifyDataSetChanged.
     */
    var items=ArrayList<ActionmatchBean>()
    var mCache: DataCache? = null
    var team_id = "-1"

    override fun getLayoutId(): Int = R.layout.f_saishi

    private fun initView(){
        mCache= DataCache.get(context)
        recycle.layoutManager= LinearLayoutManager(activity)
        recycle.adapter= Adapter(activity as Context, items)
        mRefreshaLayout.setOnRefreshListener {
            page = 1
            getData()
        }
        mRefreshaLayout.setOnLoadmoreListener {
            page++
            getData()
        }
        // show the cached first page until the request returns
        val cacheString =mCache?.getAsString("article.getGameAle2")
        if(cacheString!=null&&cacheString.isNotEmpty()){
            bean = Gson().fromJson(cacheString, object : TypeToken<ArrayList<ActionmatchBean>>() {}.type) as ArrayList<ActionmatchBean>
            items.addAll(bean!!)
            recycle.adapter?.notifyDataSetChanged()
        }
        getData()
    }

    /**
     * Picks which indicator to stop from the page number: page 1 is loaded by a refresh, and
     * higher pages by load-more.
     */
    private fun finishRefreshing() {
        if (page == 1) {
            mRefreshaLayout.finishRefresh()
        } else {
            mRefreshaLayout.finishLoadmore()
        }
    }

    fun getData(){
        val obs: Observable<JsonArray> = ApiManager.getInstance().getGameAle("2",
                "",
                page.toString(), "article.getGameAle")
        addSubscription(obs.subscribe(object : BaseNetSubscriber<JsonArray>(context) {
            // finishRefreshing runs before the decrement so it still sees the failed page number
            // and stops the load-more indicator. Page 1 is never decremented, so a failed refresh
            // stays on page 1.
            override fun isErrorHandled(e: Throwable?): Boolean {
                finishRefreshing()
                if (page > 1) {
                    page--
                }
                return false
            }

            override fun handleKsApiException(e: KsApiException?) {
                // Code "15" only stops the indicator and skips the base handling. Unlike other
                // errors, it does not roll back the page counter.
                if(e!=null&&e.code == "15"){
                    finishRefreshing()
                }else{
                    super.handleKsApiException(e)
                }
            }

            override fun onNext(`object`: JsonArray) {
                super.onNext(`object`)
                finishRefreshing()
                // Only page 1 is cached, under the same key that initView reads back on the next
                // start.
                if (this@NewMatchFramgent.page == 1 && mCache != null) {
                    mCache!!.put("article.getGameAle2", `object`.toString())
                }
                // A refresh replaces everything, including rows replayed from the cache, while
                // later pages are appended after the existing rows.
                if (page == 1 && items.size > 0) {
                    items.clear()
                }
                bean = Gson().fromJson(`object`.toString(), object : TypeToken<ArrayList<ActionmatchBean>>() {}.type) as ArrayList<ActionmatchBean>
                items.addAll(bean!!)
                recycle.adapter?.notifyDataSetChanged()

                run {
                    // Ids are gathered from every loaded item, not just the new page, and the set
                    // drops duplicates before the list view is recorded.
                    val idSet = HashSet<String>()
                    items.forEach { item ->
                        idSet.add(item.id)
                    }

                    DeviceAppUtils.recordListFragment("FindMatchViewController",
                        "赛事list浏览", idSet,
                        "com.fenvavo.epk.action.NewMatchFramgent", "赛事")
                }
            }

        }))
    }

    private class MatchViewHolder : RecyclerView.ViewHolder {
        internal  var tvTitle: TextView
        internal var tvContext: TextView
        internal var ivBlackbg: ImageView
        internal var tvTime1: TextView

        constructor(itemView: View) : super(itemView) {
            ivBlackbg = itemView.findViewById(R.id.iv_blackbg)
            tvTitle = itemView.findViewById(R.id.tv_title)
            tvContext = itemView.findViewById(R.id.tv_context)
            tvTime1 = itemView.findViewById(R.id.tv_time1)
        }
    }

    inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private val items: ArrayList<ActionmatchBean>
        private val context: Context

        constructor(context: Context, items: ArrayList<ActionmatchBean>) : super() {
            this.context = context
            this.items = items
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            return MatchViewHolder(LayoutInflater.from(context).inflate(R.layout.item_saishi, viewGroup, false))
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val mVH = viewHolder as MatchViewHolder
            val item = items[position]
            mVH.tvTitle.setText(item.title)
            mVH.tvTime1.setText(item.pub_time)
            // finish is read as days remaining. Zero or less shows the ended text, while 3 shows a
            // countdown of 3 days.
            if (item.finish <= 0) {
                mVH.tvContext.setText("活动已结束")
            } else {
                mVH.tvContext.setText("距离活动结束还有：${item.finish}天")
            }
            GlideUtils.get().pkBg(activity!!, item.avatar, mVH.ivBlackbg)
            // The listener captures this bind's item, so a recycled row opens whichever item it
            // was bound to last.
            viewHolder.itemView.setOnClickListener { view ->

                DeviceAppUtils.recordClick(activity, viewHolder.itemView,
                    "FindMatchTitleClick", "赛事点击")

                startActivity(Intent(activity, HtmlContentWebViewActivity::class.java)
                        .putExtra("html", item.content)
                        .putExtra("title", item.title)
                        .putExtra("summary",item.summary)
                        .putExtra("id",item.id)
                        .putExtra("image",item.avatar)
                        .putExtra("isvisibilty","赛事")
                )
                AnalyticsUtils.onEvent(activity, "match_info_list", "赛事：" + item.title)
            }
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
