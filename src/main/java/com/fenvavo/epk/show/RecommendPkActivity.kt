/*
 * Shows a paged list of recommended matches loaded through ApiManager, with pull-to-refresh and
 * load-more. The activity's page counter and items list are shared state: refresh sets page to 1,
 * load-more increments it, and getData requests that page. On success, the page-1 response
 * replaces the list and later pages are appended, then the adapter is notified. The adapter shares
 * the same list instance, so it shows the new rows after that notification. finishRefreshing reads
 * page to pick which indicator to stop, so it must run before a failed load-more rolls page back.
 */
package com.fenvavo.epk.show

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.RecommendPkBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.pkact.PKActDetailActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.StatusBarUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.bugly.crashreport.BuglyLog
import com.scwang.smartrefresh.layout.api.RefreshLayout

class RecommendPkActivity : BaseActivity2() {
    /**
     * One-based page number sent to the server; it also decides whether a response replaces or
     * extends items, and which indicator finishRefreshing stops.
     */
    var page: Int = 1
    var items: ArrayList<RecommendPkBean.ListBean> = ArrayList()


    /**
     * The adapter gets the same list instance as items, so clear and addAll in onNext change what
     * it displays; items is declared above, so it is already set when this initializer runs.
     */
    private val adapter = Adapter(this, items)

    inner class Adapter(private val context: Context, private var items: List<RecommendPkBean.ListBean>) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            (holder as PkViewHolder).name.text = item.title
            holder.date.text = item.start + " 至 " + item.end
            // Type codes "1" to "5" map to string resources; any other value, including null,
            // shows an empty label.
            holder.type.text = when (item.type) {
                "1" -> context.getString(R.string.pk_type_1)
                "2" -> context.getString(R.string.pk_type_2)
                "3" -> context.getString(R.string.pk_type_3)
                "4" -> context.getString(R.string.pk_type_4)
                "5" -> context.getString(R.string.pk_type_5)
                else -> ""
            }
            holder.count.text = context.getString(R.string.team_pk_size, item.group_nums)
            // A null or empty member count is shown as "0", so the format string never receives
            // null.
            holder.countMember.text = context.getString(R.string.team_pk_member, if (item.member_nums.isNullOrEmpty()) {
                "0"
            } else {
                item.member_nums
            })
            // The whole item is serialized to JSON and stored as the row's content description.
            holder.itemView.contentDescription = Gson().toJson(item)
            GlideUtils.get().pkBg(context, item.avatar, holder.pkBg)
            // Tapping the card opens PKActDetailActivity, passing matchid under the extra key
            // "str".
            holder.cv.setOnClickListener { onItemClick(this@RecommendPkActivity, item, it) }
            holder.teamName.text = item.name
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
            return PkViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pk, parent, false))
        }

        override fun getItemCount(): Int {
            return items.size
        }

        private fun onItemClick(activity: RecommendPkActivity, item: RecommendPkBean.ListBean, v: View) {
            activity.startActivity(Intent(activity, PKActDetailActivity::class.java).putExtra("str", item.matchid))
        }
    }

    private class PkViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        internal var name: TextView = itemView.findViewById(com.fenvavo.epk.R.id.name)
        internal var date: TextView = itemView.findViewById(com.fenvavo.epk.R.id.date)
        internal var type: TextView = itemView.findViewById(com.fenvavo.epk.R.id.type)
        internal var count: TextView = itemView.findViewById(com.fenvavo.epk.R.id.count)
        internal var countMember: TextView = itemView.findViewById(com.fenvavo.epk.R.id.countMember)
        internal var pkBg: ImageView = itemView.findViewById(com.fenvavo.epk.R.id.pkBg)
        internal var teamName: TextView = itemView.findViewById(com.fenvavo.epk.R.id.teamName)
        internal var lv_root: LinearLayout = itemView.findViewById(com.fenvavo.epk.R.id.lv_root)
        internal var cv: androidx.cardview.widget.CardView = itemView.findViewById(com.fenvavo.epk.R.id.cv)
    }


    override fun getContentView(): Int {
        return R.layout.a_all_group
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_title).text = "活动推荐"

        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        findViewById<androidx.recyclerview.widget.RecyclerView>(com.fenvavo.epk.R.id.recyclerView).adapter = adapter
        val mItemAnimator: androidx.recyclerview.widget.RecyclerView.ItemAnimator = DefaultItemAnimator()
        // Move animations last 1000 ms.
        mItemAnimator.moveDuration = 1000
        findViewById<androidx.recyclerview.widget.RecyclerView>(com.fenvavo.epk.R.id.recyclerView).setItemAnimator(mItemAnimator)

        // Pull-to-refresh resets page to 1 and reloads, which replaces the list.
        findViewById<SmartRefreshLayout>(com.fenvavo.epk.R.id.refreshLayout).setOnRefreshListener {
            onRefresh(this, it)
        }
        // Load-more asks for the next page, which is appended.
        findViewById<SmartRefreshLayout>(com.fenvavo.epk.R.id.refreshLayout).setOnLoadmoreListener {
            onLoadMore(this, it)
        }


        // First load uses the initial page value of 1.
        getData()

        findViewById<ImageView>(R.id.iv_return).setOnClickListener(View.OnClickListener { v -> onBackClick(v) })
    }

    /**
     * Page 1 means a refresh is in progress, so finishRefresh is called; any higher page means a
     * load-more, so finishLoadmore is called.
     */
    private fun finishRefreshing() {
        if (page == 1) {
            findViewById<SmartRefreshLayout>(com.fenvavo.epk.R.id.refreshLayout).finishRefresh()
        } else {
            findViewById<SmartRefreshLayout>(com.fenvavo.epk.R.id.refreshLayout).finishLoadmore()
        }
    }

    private fun onRefresh(activity: RecommendPkActivity, h: RefreshLayout) {
        activity.page = 1
        activity.getData()
    }

    private fun onLoadMore(activity: RecommendPkActivity, h: RefreshLayout) {
        // For example, page 2 becomes 3; if that request fails, isErrorHandled sets it back to 2,
        // so the next load-more asks for page 3 again.
        activity.page++
        activity.getData()
    }

    private fun onBackClick(view: View) {
        AppManager.getAppManager().finishActivity()
    }

    fun getData() {
        try {
            // The page number is sent as a string, for example page 3 becomes "3".
            ApiManager.getInstance().getRecommendMatch((page).toString() + "")
                    .subscribe(object : BaseNetSubscriber<JsonObject>(this) {
                        override fun isErrorHandled(e: Throwable?): Boolean {
                            this@RecommendPkActivity.finishRefreshing()
                            // The indicator is stopped first, while page still points at the
                            // failed page, and only then is page rolled back; page 1 is never
                            // lowered.
                            if (page > 1) page--
                            return false
                        }

                        override fun handleKsApiException(e: KsApiException?) {
                            // Code "15" only stops the indicator and skips the base handling; any
                            // other code, or a null exception, goes to the superclass.
                            if (e != null && e.code == "15") {
                                this@RecommendPkActivity.finishRefreshing()
                            } else {
                                super.handleKsApiException(e)
                            }
                        }

                        override fun onNext(t: JsonObject) {
                            super.onNext(t)
                            finishRefreshing()
                            // A page-1 response clears the old rows, so a refresh replaces the
                            // list instead of duplicating it.
                            if (page == 1) {
                                if (items.size > 0) {
                                    items.clear()
                                }
                            }
                            // BeanTypeToken supplies the RecommendPkBean type, so the JSON is
                            // parsed into that bean.
                            val result = Gson().fromJson<Any>(t.toString(), BeanTypeToken().type) as RecommendPkBean
                            // The empty message is shown only when the first page has no rows; an
                            // empty later page hides it and keeps the rows already shown.
                            if (page == 1 && result.list.size == 0) {
                                findViewById<TextView>(R.id.emptyText).visibility = View.VISIBLE

                            } else {
                                findViewById<TextView>(R.id.emptyText).visibility = View.GONE

                            }
                            // New rows are appended to the list the adapter shares.
                            items.addAll(result.list)
                            // This is the adapter set in onCreate; a full notify redraws every row
                            // after a replace or an append.
                            val data = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).adapter
                            if (data != null) {
                                data.notifyDataSetChanged()
                            }
                        }

                    })
        } catch (e: Exception) {
            // Exceptions thrown while starting the request are logged through BuglyLog under the
            // tag "TeamPkFragment" and are not rethrown.
            BuglyLog.e("TeamPkFragment", "getData", e)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }

}
