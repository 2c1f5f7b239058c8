/*
 * Shows the user's matches as a paged list with pull-to-refresh and load-more. Each page is
 * fetched through ApiManager.getMyMatchList and added to one list that the activity and its
 * adapter share. The page field drives the flow: refresh sets it to 1 and load-more increments it
 * before loadData runs. The response handlers then read page to decide whether to clear the list,
 * which indicator to stop and whether to roll back a failed page. After each successful load, the
 * first row's match id is posted on RxBus and returned as the result on back press, and an
 * IdHolder event forces a reload from page 1.
 */
package com.fenvavo.epk.my

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.MyMatchInfo
import com.fenvavo.epk.bean.MyMatchListInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pkact.PKActDetailActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.IdHolder
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.StatusBarUtils
import com.fenvavo.epk.utils.TargetMatchIdHolder
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.a_all_group.*
import toast.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Registered with ARouter under this path, so it can be opened by path as well as by Intent.
 */
@Route(path = "/my/AllGroupActActivity")
class AllGroupActActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.a_all_group
    }

    /**
     * Stops the indicator that matches the current page: page 1 means a refresh is running, and
     * anything higher means a load-more. It reads page at call time, so it must run before page is
     * changed again.
     */
    private fun finishRefreshOrLoadmore() {
        if (page == 1) {
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadmore()
        }
    }

    /**
     * 1-based page index sent to the server. It is changed by the refresh and load-more listeners,
     * the RxBus handler and toggleSticky before each loadData call.
     */
    var page = 1

    /**
     * Collects rows across pages. The adapter holds this same list, so clearing or appending here
     * changes what it shows once notifyAllGroup is called.
     */
    var items = arrayListOf<MyMatchInfo>()

    /**
     * Built during field initialisation, so items must be declared above it to be non-null when
     * passed in.
     */
    private val adapter = AllGroupAdapter(this, items)

    fun loadData() {
        // Copy of the page this request is for. page may change before the response arrives, for
        // example when a refresh runs during a load-more, so the error handler compares against
        // this copy.
        val requestedPage = page
        ApiManager.getInstance().getMyMatchList(page.toString())
                .subscribe(object : BaseNetSubscriber<MyMatchListInfo>(this) {
                    override fun handleKsApiException(apiException: KsApiException) {
                        // Code "15" is handled as no data: on page 1 the list is emptied and the
                        // empty hint shown, later pages get nothing extra here, and other codes go
                        // to the default handling.
                        if (apiException.code == "15") {
                            if (requestedPage == 1) {
                                items.clear()
                                adapter.notifyAllGroup(items)
                                emptyText.visibility = View.VISIBLE
                            }
                        } else {
                            super.handleKsApiException(apiException)
                        }
                    }

                    override fun isErrorHandled(e: Throwable): Boolean {
                        // Runs before the rollback below, so a failed page 2 stops the load-more
                        // indicator rather than the refresh indicator that page 1 would select.
                        finishRefreshOrLoadmore()
                        // Rolls back only a failed load-more whose page is still current, so the
                        // next swipe asks for that page again. For example, page 3 fails, page
                        // returns to 2, and the next load-more requests 3 again. Page 1 is never
                        // decremented.
                        if (requestedPage > 1 && page == requestedPage) {
                            page--
                        }
                        return super.isErrorHandled(e)
                    }

                    override fun handleUnknownException(e: Throwable) {
                        super.handleUnknownException(e)
                        finishRefreshOrLoadmore()
                    }

                    override fun onNext(t: MyMatchListInfo) {
                        // A page-1 response replaces the list, and later pages append to it.
                        if (page == 1 && items.size > 0) {
                            items.clear()
                        }
                        // Hidden on any successful response, including one whose list is empty.
                        emptyText.visibility = View.INVISIBLE

                        items.addAll(t.list)
                        // Because pages append, items[0] stays the first row of page 1, so a
                        // load-more leaves targetMatchId unchanged. The id is still posted as a
                        // TargetMatchIdHolder after every successful load.
                        if (!items.isEmpty()) {
                            targetMatchId = items[0].matchid
                            RxBus.getDefault().post(TargetMatchIdHolder(targetMatchId))
                        }
                        finishRefreshOrLoadmore()
                        adapter.notifyAllGroup(items)

                    }
                })

    }

    private lateinit var disposable: Disposable
    /**
     * Any IdHolder event reloads from page 1 on the main thread, and exceptions thrown while
     * starting the load are swallowed. The subscription is kept in disposable and released in
     * onDestroy.
     */
    private fun registerRxBus() {
        disposable = RxBus.getDefault().register(IdHolder::class.java, {
            try {
                page = 1
                loadData()
            } catch (e: Exception) {
            }
        }, AndroidSchedulers.mainThread())
    }

    /**
     * Match id of the first row from the last successful load. It stays empty until one arrives.
     */
    var targetMatchId = ""
    /**
     * Returns targetMatchId to the caller with RESULT_OK. The iv_return button finishes through
     * AppManager and does not pass through here.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("targetMatchId", targetMatchId)
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is attached before the first loadData, so the response has a view to fill.
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        val defaultItemAnimator = DefaultItemAnimator()
        defaultItemAnimator.moveDuration = 1000
        recyclerView.itemAnimator = defaultItemAnimator

        refreshLayout.setOnRefreshListener {
            page = 1
            loadData()
        }

        refreshLayout.setOnLoadmoreListener {
            page++
            loadData()
        }

        loadData()
        // Must run in onCreate, because onDestroy disposes the lateinit disposable without
        // checking it.
        registerRxBus()
        iv_return.setOnClickListener { v -> AppManager.getAppManager().finishActivity() }
    }

    override fun onDestroy() {
        // Stops IdHolder events from starting loads for a destroyed activity.
        disposable.dispose()
        super.onDestroy()
    }

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }

    /**
     * Inner class, so toggleSticky can reach the activity's page and loadData. Its items starts as
     * the activity's list and is reset to it.
     */
    inner class AllGroupAdapter(private val context: Context, private var items: List<MyMatchInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return items.size
        }

        private val topComparator: Comparator<MyMatchInfo> = Comparator { lhs, rhs -> compareByTop(lhs, rhs) }
        private val typeComparator: Comparator<MyMatchInfo> = Comparator { lhs, rhs -> compareByType(lhs, rhs) }

        // 1: 置顶
        private fun compareByTop(lhs: MyMatchInfo, rhs: MyMatchInfo): Int {
            return lhs.top.toInt().compareTo(rhs.top.toInt()) - 1
        }

        private fun compareByType(lhs: MyMatchInfo, rhs: MyMatchInfo): Int {
            return lhs.type.toInt().compareTo(rhs.type.toInt()) - 1
        }

        /**
         * Swaps the backing list and redraws every row. The activity always passes its own items,
         * so each call is a full redraw.
         */
        fun notifyAllGroup(list: ArrayList<MyMatchInfo>) {
            this.items = list
            notifyDataSetChanged()
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // onCreateViewHolder only creates AllGroupViewHolder, so the cast holds.
            val item = (holder as AllGroupViewHolder).itemView
            val itemData = items[position]

            holder.teamName.text = itemData.name
            holder.activityDur.text = "${itemData.start} 至 ${itemData.end}"

            // Types 1 to 5 map to string resources, and any other value shows an empty label.
            holder.activityState.text =
                    when (itemData.type) {
                        "1" -> context.getString(R.string.pk_type_1)
                        "2" -> context.getString(R.string.pk_type_2)
                        "3" -> context.getString(R.string.pk_type_3)
                        "4" -> context.getString(R.string.pk_type_4)
                        "5" -> context.getString(R.string.pk_type_5)
                        else -> ""
                    }

            holder.activityName.text = itemData.title
            holder.littleGroupSize.text = context.getString(R.string.team_pk_size, itemData.group_nums)
            // The group count shows only for types 3 and 4. For other types, GONE removes it from
            // the layout.
            holder.littleGroupSize.visibility = if (itemData.type == "3" || itemData.type == "4") View.VISIBLE else View.GONE
            // A null or empty member count is shown as 0.
            holder.littleMemberSize.text = context.getString(R.string.team_pk_member, if (itemData.member_nums.isNullOrEmpty()) "0" else itemData.member_nums)

            // The whole item is serialised with Gson into the row's content description.
            item.contentDescription = Gson().toJson(itemData)
            GlideUtils.get().pkBg(context, itemData.avatar, holder.pkBg)

            if (itemData.type == "1" || itemData.type == "5")
                holder.stickyButton.visibility = View.INVISIBLE
            else
                holder.stickyButton.visibility = View.VISIBLE

            // Just for hiding
            holder.stickyButton.visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.tvSticky).visibility = View.GONE

            // The icon reflects whether top is "1". The click handler is still attached, though
            // the button is set to GONE above.
            holder.stickyButton.setImageResource(if (itemData.top == "1") R.drawable.ic_index_activities_stick_choose1 else R.drawable.ic_index_activities_stick_normal1)
            holder.stickyButton.setOnClickListener { _ ->
                toggleSticky(itemData, position)
            }

            // Opens the detail screen with the match id under the "str" extra.
            holder.itemView.setOnClickListener { _ ->
                context.startActivity(Intent(context, PKActDetailActivity::class.java).putExtra("str", itemData.matchid))
            }
        }

        /**
         * Sends the match id when the item is not pinned, and an empty id when it is. On success
         * it shows a toast and reloads from page 1, so the server's new order replaces the list.
         * item.top is read from the object bound at the time, which stays unchanged until the
         * reload rebinds.
         */
        private fun toggleSticky(item: MyMatchInfo, position: Int) {
            val topId = if (item.top != "1") item.matchid else ""
            ApiManager.getInstance().setMatchTop(topId).subscribe(object : ProgressNetSubscriber<Any>(context) {
                override fun onNext(t: Any?) {
                    if (item.top != "1") {
                        ToastUtils.show("置顶成功")
                        page = 1
                        loadData()
                    } else {
                        ToastUtils.show("取消置顶")
                        page = 1
                        loadData()
                    }
                }
            })
        }


        /**
         * Inflated without attaching to parent, because RecyclerView attaches the row itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_all_group, parent, false)
            return AllGroupViewHolder(view)
        }


    }

    /**
     * Looks up each row view once per holder. activityState is bound to the pkState view.
     */
    private class AllGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var teamName: TextView = itemView.findViewById(R.id.teamName)
        internal var activityName: TextView = itemView.findViewById(R.id.activityName)
        internal var activityDur: TextView = itemView.findViewById(R.id.activityDur)
        internal var activityState: TextView = itemView.findViewById(R.id.pkState)
        internal var pkBg: ImageView = itemView.findViewById(R.id.pkBg)
        internal var littleGroupSize: TextView = itemView.findViewById(R.id.littleGroupSize)
        internal var littleMemberSize: TextView = itemView.findViewById(R.id.littleMemberSize)
        internal var stickyButton: ImageView = itemView.findViewById(R.id.stickyButton)
    }
}
