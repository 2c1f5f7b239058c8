/*
 * Shows a paged list of articles from the server in a RecyclerView, with pull-to-refresh and
 * load-more. initView first shows the page-1 JSON saved in DataCache, then calls getData to fetch
 * the current page. When a fetch succeeds, page 1 replaces the list and is saved again, while
 * later pages are added to the end. When a fetch fails, the page number is stepped back so the
 * next load-more asks for the same page. The adapter shares the fragment's items list, and tapping
 * a row opens HtmlContentWebViewActivity with that article's fields.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import kotlinx.android.synthetic.main.f_saishi.*
import kotlinx.android.synthetic.main.item_newinfo.view.*
import java.util.ArrayList
import java.util.HashSet

class NewInformationFramgent : BaseFragment() {
    /**
     * Page numbers start at 1. Refresh sets this to 1 and load-more raises it before the request
     * is sent, so during a request it holds the page being fetched.
     */
    var page = 1
    var items = ArrayList<ActionmatchBean>()
    var mCache: DataCache? = null
    var team_id = "-1"

    private fun initView() {
        mCache = DataCache.get(context)
        recycle.layoutManager = LinearLayoutManager(getActivity())
        // The adapter is given this same items list, so the clear and addAll calls in getData show
        // up once notifyDataSetChanged is called.
        recycle.adapter = Adapter(getActivity() as Context, items)
        mRefreshaLayout.setOnRefreshListener {
            page = 1
            getData()
        }
        mRefreshaLayout.setOnLoadmoreListener {
            page++
            getData()
        }
        // This is the raw JSON of the last successful page-1 response. It is shown before the
        // network call returns.
        val gson = mCache?.getAsString("article.getGameAle3")
        gson?.let {
            if (it.isNotEmpty()) {
                val list =
                    Gson().fromJson<Any>(it,
                        object : TypeToken<ArrayList<ActionmatchBean>>() {}.type) as ArrayList<ActionmatchBean>
                items.addAll(list)
                recycle.adapter?.notifyDataSetChanged()
            }
        }
        // This fetch runs with page 1, so its onNext clears the cached rows before adding the
        // fresh ones.
        getData()
    }

    /**
     * Load-more has already raised page, so any page above 1 means a load-more is running. For
     * example, after two load-mores page is 3 and finishLoadmore is called.
     */
    private fun finishRefreshOrLoadmore() {
        if (page == 1) {
            mRefreshaLayout.finishRefresh()
        } else {
            mRefreshaLayout.finishLoadmore()
        }
    }

    fun getData() {
        addSubscription(
            ApiManager.getInstance()
                .getGameAle("3", "", page.toString() + "", "article.getGameAle")
                .subscribe(object : BaseNetSubscriber<JsonArray>(context) {
                    // This stops the spinner and undoes the load-more increment. If page 3 fails,
                    // page goes back to 2, so the next load-more asks for 3 again.
                    override fun isErrorHandled(e: Throwable?): Boolean {
                        finishRefreshOrLoadmore()
                        if (page > 1) {
                            page--
                        }
                        return false
                    }

                    // For code "15", this handler only stops the spinner. Every other code goes to
                    // the base handler.
                    override fun handleKsApiException(e: KsApiException?) {
                        when (e?.code) {
                            "15" -> {
                                finishRefreshOrLoadmore()
                            }
                            else -> {
                                super.handleKsApiException(e)
                            }
                        }
                    }

                    override fun onNext(t: JsonArray) {
                        super.onNext(t)
                        finishRefreshOrLoadmore()
                        // Only page 1 is cached, which matches what initView reads back.
                        if (page == 1) {
                            mCache?.put("article.getGameAle3", t.toString())
                        }
                        // Clearing only on page 1 means a refresh replaces the list, while a
                        // load-more adds to it.
                        if (page == 1 && items.size > 0) {
                            items.clear()
                        }
                        val list = Gson().fromJson<Any>(t.toString(),
                            object : TypeToken<ArrayList<ActionmatchBean>>() {}.type
                        ) as ArrayList<ActionmatchBean>
                        items.addAll(list)
                        recycle.adapter?.notifyDataSetChanged()
                        SensorsDataAPI.sharedInstance()
                            .ignoreAutoTrackActivity(NewInformationFramgent::class.java)
                        // This collects the ids of every loaded item, across all pages, not just
                        // this response. The set removes duplicate ids before they are recorded.
                        val aims = HashSet<String>()
                        for (item in items) {
                            aims.add(item.id)
                        }
                        DeviceAppUtils.recordListFragment("FindInformationList", "浏览list",
                            aims,"com.fenvavo.epk.action.NewInformationFramgent","资讯")
                    }
                })
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.f_saishi
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Holds the views of one item_newinfo row so they are looked up once per holder.
     */
    private class NewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var tv_name: TextView = itemView.tv_name
        internal var tv_content: TextView = itemView.tv_content
        internal var teamAvatar: ImageView = itemView.teamAvatar
        internal var tv_time: TextView = itemView.tv_time
    }

    inner class Adapter(
        private val context: Context,
        private val items: ArrayList<ActionmatchBean>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Each bind sets a new click listener, replacing the old one, so a reused holder opens the
         * item now at this position.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val newsViewHolder = holder as NewsViewHolder
            val item = items[position]
            newsViewHolder.tv_name.text = item.title
            newsViewHolder.tv_content.text = item.summary
            // activity!! throws if this runs while the fragment is not attached.
            GlideUtils.get().pkBg(activity!!, item.avatar, newsViewHolder.teamAvatar)
            holder.itemView.setOnClickListener {
                DeviceAppUtils.recordClick(activity, holder.itemView, "FindInformationTitleClick", "资讯点击")
                // The article's content, title, summary, id and avatar are passed as extras for
                // the web view screen to show.
                startActivity(
                    Intent(getActivity(), HtmlContentWebViewActivity::class.java)
                        .putExtra("html", item.content)
                        .putExtra("title", item.title)
                        .putExtra("summary", item.summary).putExtra("id", item.id)
                        .putExtra("isvisibilty", "资讯").putExtra("image", item.avatar)
                )

                AnalyticsUtils.onEvent(getActivity(), "info_list", "资讯" + item.title)
            }
            newsViewHolder.tv_time.text = item.pub_time
        }

        /**
         * Passing false means the inflated row is not added to parent here, and RecyclerView
         * attaches it itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return NewsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_newinfo, parent, false))
        }
    }
}
