/*
 * Shows a paged list of banner entries in a RecyclerView inside a SmartRefreshLayout. At start it
 * fills the list from a DataCache copy of the first page, then fetches from ApiManager.
 * Pull-to-refresh and load-more share one page counter. getData reads that counter to decide which
 * loading indicator to close and whether to replace or append items. First-page responses are
 * written back under the same cache key read at startup. Tapping an entry logs it and, by its
 * type, opens a web activity with a URL built from the current auth account.
 */
package com.fenvavo.epk.action

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.BannerBean
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.pkact.ActionBannerReportActivity
import com.fenvavo.epk.utils.ActionLogUtils
import com.fenvavo.epk.utils.CryptoUtils
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.viewCustom.ViewPagerForScrollView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * viewpager1 is used only in onCreateView, where the fragment hands its root view to the pager.
 */
class AdvertisingFramgent(var viewpager1: ViewPagerForScrollView) : BaseFragment() {

    /**
     * Assigned in initView and null before then, so every read checks it first.
     */
    var mCache: DataCache? = null

    /**
     * 1-based number of the most recently requested page; load-more raises it before the request
     * and a failed request lowers it again.
     */
    var page = 1

    /**
     * The same list instance is passed to Adapter, so changing it here and calling
     * notifyDataSetChanged updates what the list shows.
     */
    var items = ArrayList<BannerBean>()
    var team_id = "-1"

    /**
     * Runs from onViewCreated, which is why the many view!! lookups here cannot hit a null view.
     */
    private fun initView() {
        view!!.findViewById<RecyclerView>(R.id.recycle).layoutManager = LinearLayoutManager(getActivity())
        view!!.findViewById<RecyclerView>(R.id.recycle).adapter = Adapter(getActivity() as Context, items)
        view!!.findViewById<RecyclerView>(R.id.recycle).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.recycle).isNestedScrollingEnabled = false;
        view!!.findViewById<RecyclerView>(R.id.recycle).itemAnimator = null



        // The cache must be obtained before the cached first page is read below.
        mCache = DataCache.get(context)
        view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshaLayout).setOnRefreshListener {
            handleRefresh()
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshaLayout).setOnLoadmoreListener {
            handleLoadMore()
        }
        // Show the cached first page until the request returns
        var string: String? = null
        if (mCache != null) {
            string = mCache!!.getAsString("find.getMatchInfo")
        }
        if (!string.isNullOrEmpty()) {
            // The cached value is the raw array string stored by onNext, so it parses with the
            // same TypeToken as a live response.
            items.addAll(Gson().fromJson(string, object : TypeToken<ArrayList<BannerBean>>() {}.type) as ArrayList<BannerBean>)
            view!!.findViewById<RecyclerView>(R.id.recycle).adapter?.notifyDataSetChanged()
        }
        // The request is always sent, even when cached entries are shown; a page-1 success clears
        // items, so cached entries are replaced rather than duplicated.
        getData()
    }

    /**
     * Closes the indicator matching the request: page 1 means a refresh, anything higher means
     * load-more. For example, a third-page response calls finishLoadmore.
     */
    private fun finishLoading() {
        if (page == 1) {
            view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshaLayout).finishRefresh()
        } else {
            view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshaLayout).finishLoadmore()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.f_saishi
    }

    /**
     * Looks up its child views once, so binding does not repeat findViewById.
     */
    private class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var teamAvatar: ImageView = itemView.findViewById(R.id.teamAvatar)
        internal var iv_bg: ImageView = itemView.findViewById(R.id.iv_bg)
        internal var tv_tapy: TextView = itemView.findViewById(R.id.tv_tapy)
        /**
         * Found as a CardView but held as a plain View.
         */
        internal var cardView: View = itemView.findViewById<CardView>(R.id.cardView)
    }

    inner class Adapter(private val context: Context, private val items: ArrayList<BannerBean>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(context)
            val itemView: View = inflater.inflate(R.layout.item_advertising, parent, false)
            return ItemViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemHolder = holder as ItemViewHolder
            val item = items[position]
            // The image comes from item.path, while navigation uses item.path_uri.
            GlideUtils.get().pkBg(activity!!, item.path,itemHolder.teamAvatar)

            // Only status "2" shows iv_bg; "0" and "1" hide it.
            when (item.status) {
                "0" -> {
                    itemHolder.tv_tapy.text = "正在报名中"
                    itemHolder.iv_bg.visibility = View.GONE
                }
                "1" -> {
                    itemHolder.tv_tapy.text = "正在进行中"
                    itemHolder.iv_bg.visibility = View.GONE
                }
                "2" -> {
                    itemHolder.iv_bg.visibility = View.VISIBLE
                    itemHolder.tv_tapy.text = "活动已结束"
                }
            }
            holder.itemView.setOnClickListener {
                // The tap is logged with 4 and the item id before any navigation, whatever the
                // type.
                ActionLogUtils.addData(4, item.id)
                when (item.type) {
                    "5" -> {
                        val web = Web()
                        web.title = ""
                        // The token goes into the URL only after passing through
                        // CryptoUtils.hmacSha.
                        val androidId: String = CryptoUtils.hmacSha(
                            getActivity(),
                            EpkApp.get().authAccount!!.token
                        )
                        // The separator depends on whether path_uri already has a query.
                        // "page?a=1" becomes "page?a=1&isApp=…", while "page" becomes
                        // "page?isApp=…".
                        web.url =
                            if (item.path_uri.contains("?")) item.path_uri + "&isApp=" + EpkApp.get().authAccount!!.ksid + "&token=" + androidId + "&nickname=" + Uri.encode(EpkApp.get().userInfo.nickname) + "&version=2" else item.path_uri + "?isApp=" + EpkApp.get().authAccount!!.ksid + "&token=" + androidId + "&nickname=" + Uri.encode(EpkApp.get().userInfo.nickname) + "&version=2"
                        this@AdvertisingFramgent.startActivity(
                            Intent(getActivity(), ThousandGroupWebViewActivity::class.java).putExtra(
                                "str",
                                JSON.toJSONString(web)
                            )
                        )
                    }
                    "4", "1" -> {
                        val web = Web()
                        web.title = item.title
                        web.url = item.path_uri

                        // For type "1", ksid is concatenated straight onto path_uri with no
                        // separator or parameter name added here.
                        if (item.type== "1") {
                            web.url += EpkApp.get().authAccount!!.ksid

                        }
                        web.goWeb = "JiaMingActivity"

                        this@AdvertisingFramgent.startActivity(
                            Intent(context, ActionBannerReportActivity::class.java).putExtra(
                                "str",
                                JSON.toJSONString(web)
                            )
                        )
                    }
                    "6" -> {
                        // Unlike type "5", this branch sends the raw token under ks_id and also
                        // passes the extra "type" = 6.
                        val web = Web()
                        web.title = ""
                        val value = EpkApp.get().authAccount!!.token
                        web.url =
                            if (item.path_uri.contains("?")) item.path_uri + "&ks_id=" + EpkApp.get().authAccount!!.ksid + "&token=" + value + "&version=2" else item.path_uri + "?ks_id=" + EpkApp.get().authAccount!!.ksid + "&token=" + value + "&version=2"
                        this@AdvertisingFramgent.startActivity(
                            Intent(
                                getActivity(),
                                ThousandGroupWebViewActivity::class.java
                            ).putExtra("type", 6).putExtra(
                                "str",
                                JSON.toJSONString(web)
                            )
                        )
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    /**
     * Resetting to 1 makes finishLoading close the refresh header and makes onNext replace the
     * list.
     */
    private fun handleRefresh() {
        page = 1
        getData()
    }

    /**
     * Increments before fetching; isErrorHandled undoes this if the request fails.
     */
    private fun handleLoadMore() {
        page++
        getData()
    }

    /**
     * The subscription is added to mSubscriptions from BaseFragment. The callbacks read page when
     * the response arrives, not when the request is sent.
     */
    fun getData() {
        mSubscriptions.add(
            ApiManager.getInstance().geHomeAct(
                page, "1"
            )
                .subscribe(object : BaseNetSubscriber<JsonArray>(context) {
                    // finishLoading runs before page is rolled back, so the right indicator
                    // closes. For example, if page 3 fails, finishLoadmore runs and page becomes
                    // 2, so the next load-more asks for page 3 again. Returning false does not
                    // mark the error as handled.
                    override fun isErrorHandled(e: Throwable?): Boolean {
                        finishLoading()
                        if (page > 1) {
                            page--
                        }
                        return false
                    }

                    override fun handleKsApiException(e: KsApiException?) {
                        // Code "15" only closes the indicator, skips the base handling and leaves
                        // page unchanged.
                        if (e != null && e.code == "15") {
                            finishLoading()
                        } else {
                            super.handleKsApiException(e)
                        }
                    }

                    override fun onNext(t: JsonArray) {
                        super.onNext(t)

                        finishLoading()

                        // Only the first page is cached, so the cache always holds one page of
                        // entries.
                        if (page == 1 && null != mCache) {
                            mCache!!.put("find.getMatchInfo", t.toString())
                        }

                        // A page-1 result replaces the list; later pages are appended after the
                        // existing entries.
                        if (page == 1 && items.size > 0) {
                            items.clear()
                        }

                        items.addAll(
                            Gson().fromJson(
                                t.toString(),
                                object : TypeToken<ArrayList<BannerBean>>() {}.type
                            ) as ArrayList<BannerBean>
                        )
                        view!!.findViewById<RecyclerView>(R.id.recycle).adapter?.notifyDataSetChanged()

                    }
                })
        )

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View? = super.onCreateView(inflater, container, savedInstanceState)
        // The root view is registered with the pager at position 0 before it is returned.
        this.viewpager1.setObjectForPosition(view, 0)
        return view
    }

    /**
     * Public entry that reloads from page 1 without the pull gesture; finishLoading will still
     * call finishRefresh because page is 1.
     */
    fun onRefresh() {
        page = 1
        getData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
