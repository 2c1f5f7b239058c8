/*
 * Shows a paged list of banner items fetched from the server, with pull-to-refresh and load-more.
 * On start the list is filled from a cached copy of the first page, then fresh data is requested.
 * A page-1 response replaces the list and overwrites the cache, while later pages append. The
 * shared `page` counter holds the page of the latest request, decides which refresh indicator is
 * stopped, and is rolled back on failure. Tapping an item opens a web page whose URL is built from
 * the item's type and the signed-in account.
 */
package com.fenvavo.epk.setting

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
import com.fenvavo.epk.action.ThousandGroupWebViewActivity
import com.fenvavo.epk.bean.BannerBean
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.pkact.ActionBannerReportActivity
import com.fenvavo.epk.utils.CryptoUtils
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.StatusBarUtils

import com.scwang.smartrefresh.layout.api.RefreshLayout

import kotlinx.android.synthetic.main.activity_hot_act.*

class HotActActivity : BaseActivity2() {
    // Assigned in initView; holds the first page's raw JSON under the key "find.getMatchInfo".
    var mCache: DataCache? = null

    // 1-based page of the most recent request; changed before getData runs and stepped back when a
    // load-more fails.
    var page = 1
    // The same list instance is handed to the Adapter, so adding or clearing here followed by
    // notifyDataSetChanged is what updates the screen.
    var items: ArrayList<BannerBean> = ArrayList()
    var team_id = "-1"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()
    }

    override fun getContentView() = R.layout.activity_hot_act

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }

    // The adapter is attached and mCache assigned before the cache is read, so the cached rows
    // reach the adapter through notifyDataSetChanged.
    private fun initView() {
        recycle.layoutManager = LinearLayoutManager(this)
        recycle.adapter = Adapter(this, items)
        mCache = DataCache.get(this)
        mRefreshaLayout.setOnRefreshListener(::onRefreshRequested)
        mRefreshaLayout.setOnLoadmoreListener(::onLoadMoreRequested)
        // Show the cached first page until fresh data arrives
        mCache?.getAsString("find.getMatchInfo")?.takeIf { it.isNotEmpty() }?.let {
            // A TypeToken is used because Gson cannot recover the element type of a generic
            // ArrayList from a plain class.
            val list = Gson().fromJson<ArrayList<BannerBean>>(it, object : TypeToken<ArrayList<BannerBean>>() {}.type)
            items.addAll(list)
            recycle.adapter?.notifyDataSetChanged()
        }
        getData()
    }

    // Relies on `page` still holding the page of the request that just finished, so callers must
    // stop the indicator before changing `page`.
    private fun stopRefreshing() {
        if (page == 1) {
            mRefreshaLayout.finishRefresh()
        } else {
            mRefreshaLayout.finishLoadmore()
        }
    }

    private fun onRefreshRequested(h: RefreshLayout) {
        page = 1
        getData()
    }

    // Advances before the request, e.g. page 2 becomes 3 and page 3 is fetched.
    private fun onLoadMoreRequested(h: RefreshLayout) {
        page++
        getData()
    }

    fun getData() {
        ApiManager.getInstance().getScrollImg(page, "5").subscribe(object : BaseNetSubscriber<JsonArray>(this) {
            override fun isErrorHandled(e: Throwable?): Boolean {
                // Stopping first matters: a failed page-2 load calls finishLoadmore and only then
                // drops to page 1; reversed, it would call finishRefresh and leave the load-more
                // spinner running.
                stopRefreshing()
                // Rolls a failed load-more back, e.g. 3 to 2, so the next load-more asks for page
                // 3 again; page 1 is never lowered.
                if (page > 1) page--
                return false
            }

            override fun handleKsApiException(e: KsApiException?) {
                // For code "15" only the indicator is stopped and the base handling is skipped;
                // every other code goes to the superclass.
                if (e?.code == "15") {
                    stopRefreshing()
                    return
                }
                super.handleKsApiException(e)
            }

            override fun onNext(t: JsonArray) {
                super.onNext(t)
                stopRefreshing()
                if (page == 1) {
                    // Stored as the same JSON array text that initView parses back on the next
                    // launch.
                    mCache?.put("find.getMatchInfo", t.toString())
                }
                // Only a page-1 response clears the list, so a refresh also replaces the cached
                // rows shown at start-up.
                if (page == 1 && items.size > 0) {
                    items.clear()
                }
                val list = Gson().fromJson<ArrayList<BannerBean>>(t.toString(), object : TypeToken<ArrayList<BannerBean>>() {}.type)
                items.addAll(list)
                recycle.adapter?.notifyDataSetChanged()
            }
        })
    }

    // Looks up the row's views once so rebinding a recycled row needs no further findViewById
    // calls.
    private class AdvertViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var teamAvatar: ImageView = itemView.findViewById(R.id.teamAvatar)
        internal var iv_bg: ImageView = itemView.findViewById(R.id.iv_bg)
        internal var tv_tapy: TextView = itemView.findViewById(R.id.tv_tapy)
        internal var cardView: View = itemView.findViewById<CardView>(R.id.cardView)
    }

    // Declared inner so click handlers can call the activity's startActivity and refer to
    // HotActActivity.
    inner class Adapter(private val context: Context, private val items: ArrayList<BannerBean>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_advertising, parent, false)
            val viewHolder = AdvertViewHolder(view)

            return viewHolder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            val holder = holder as AdvertViewHolder
            val item = items[i]
            GlideUtils.get().pkBg(this@HotActActivity, item.path, holder.teamAvatar)
            // Status "0", "1" or "2" picks the label, and iv_bg is shown only for "2"; a null or
            // other status sets nothing.
            item.status?.let {
                when (it) {
                    "0" -> {
                        holder.tv_tapy.text = "正在报名中"
                        holder.iv_bg.visibility = View.GONE
                    }
                    "1" -> {
                        holder.tv_tapy.text = "正在进行中"
                        holder.iv_bg.visibility = View.GONE
                    }
                    "2" -> {
                        holder.tv_tapy.text = "活动已结束"
                        holder.iv_bg.visibility = View.VISIBLE
                    }
                }
            }
            holder.itemView.setOnClickListener {
                // Each type opens a web page with a Web object passed as JSON under "str"; types
                // other than 1, 4, 5 and 6 do nothing on tap.
                when (item.type) {
                    "1" -> {

                        val web = Web()
                        web.title = item.title
                        // The ksid is appended directly to path_uri with no separator;
                        // authAccount!! throws if no account is signed in.
                        web.url = item.path_uri + EpkApp.get().authAccount!!.ksid
                        web.goWeb = "JiaMingActivity"
                        startActivity(
                            Intent(context, ActionBannerReportActivity::class.java)
                                .putExtra(
                                    "str",
                                    JSON.toJSONString(web)
                                )
                        )
                    }
                    "4" -> {
                        val web = Web()
                        web.title = item.title
                        web.url = item.path_uri
                        web.goWeb = "JiaMingActivity"
                        startActivity(
                            Intent(context, ActionBannerReportActivity::class.java)
                                .putExtra("str", JSON.toJSONString(web))
                        )

                    }
                    "5" -> {
                        val web = Web()
                        web.title = ""
                        val md5 =
                            CryptoUtils.hmacSha(this@HotActActivity, EpkApp.get().authAccount!!.token)
                        // Chooses the separator from whether path_uri already has a query, e.g.
                        // "page?a=1" gets "&isApp=…", while "page" gets "?isApp=…".
                        if (item.path_uri.contains("?")) {
                            web.url =
                                item.path_uri + "&isApp=" + EpkApp.get().authAccount!!.ksid + "&token=" + md5 + "&nickname=" + Uri.encode(EpkApp.get().userInfo.nickname) + "&version=2"
                        } else {
                            web.url =
                                item.path_uri + "?isApp=" + EpkApp.get().authAccount!!.ksid + "&token=" + md5 + "&nickname=" + Uri.encode(EpkApp.get().userInfo.nickname) + "&version=2"
                        }
                        startActivity(
                            Intent(this@HotActActivity, ThousandGroupWebViewActivity::class.java)
                                .putExtra("str", JSON.toJSONString(web))
                        )
                    }
                    "6" -> {
                        val web = Web()
                        web.title = ""
                        // Type 6 sends the raw token and names the id parameter ks_id, with no
                        // nickname.
                        val md5b = EpkApp.get().authAccount!!.token
                        if (item.path_uri.contains("?")) {
                            web.url =
                                item.path_uri + "&ks_id=" + EpkApp.get().authAccount!!.ksid + "&token=" + md5b + "&version=2"
                        } else {
                            web.url =
                                item.path_uri + "?ks_id=" + EpkApp.get().authAccount!!.ksid + "&token=" + md5b + "&version=2"
                        }
                        // Also passes "type" 6 so ThousandGroupWebViewActivity receives the item
                        // type alongside the JSON.
                        startActivity(
                            Intent(this@HotActActivity, ThousandGroupWebViewActivity::class.java).putExtra("type",6).putExtra("str", JSON.toJSONString(web))
                        )
                    }
                }
            }
        }
    }
}
