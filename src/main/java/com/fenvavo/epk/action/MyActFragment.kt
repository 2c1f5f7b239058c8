/*
 * Shows the user's matches as a paged list inside a pull-to-refresh layout, fetching each page
 * from ApiManager.getMyMatchList. The shared page counter decides both which page is requested and
 * which refresh indicator is stopped. Refresh, RxBus IdHolder events and pin toggles reset it to
 * 1, load-more increments it, and failed later pages step it back. Each successful response
 * replaces or appends to items, posts the first match id as a TargetMatchIdHolder on RxBus, and
 * hands the list to AllGroupAdapter. onViewCreated must run first, because it creates the lateinit
 * adapter and the bus subscription.
 */
package com.fenvavo.epk.action

import android.annotation.SuppressLint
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
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.MyMatchInfo
import com.fenvavo.epk.bean.MyMatchListInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pkact.PKActDetailActivity
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.IdHolder
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.TargetMatchIdHolder
import com.fenvavo.epk.viewCustom.ViewPagerForScrollView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import toast.ToastUtils

/**
 * The pager is kept so onCreateView can register this fragment's root view with it.
 */
class MyActFragment(viewpager1: ViewPagerForScrollView) : BaseFragment() {

    var viewpager1: ViewPagerForScrollView = viewpager1
    lateinit var recordAdapter: AllGroupAdapter
    private lateinit var disposable: Disposable
    override fun getLayoutId(): Int = R.layout.fragment_my_act
    /**
     * Page numbers start at 1. Callers change page before calling loadMatches, and the subscriber
     * reads page only when the response arrives.
     */
    var page = 1
    /**
     * This is the same list instance the adapter holds, so appending here and notifying the
     * adapter is enough to redraw.
     */
    var items = arrayListOf<MyMatchInfo>()
    var targetMatchId = ""

    /**
     * Page 1 means a pull-to-refresh is running, and any other page means a load-more is running,
     * so only the matching indicator is stopped.
     */
    private fun finishRefreshing() {
        if (page == 1) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
        }
    }

    fun loadMatches() {
        ApiManager.getInstance().getMyMatchList(page.toString()).subscribe(
            object : BaseNetSubscriber<MyMatchListInfo>(context) {
                override fun isErrorHandled(e: Throwable?): Boolean {
                    finishRefreshing()
                    // A failed later page is undone so the next load-more asks for it again, for
                    // example page 3 fails and page returns to 2. Code "15" keeps the counter, and
                    // page 1 is never decremented.
                    if (page > 1 && (e as? KsApiException)?.code != "15") page--
                    return super.isErrorHandled(e)
                }

                override fun handleKsApiException(apiException: KsApiException) {
                    // Code "15" on the first page shows a message saying the user has not joined
                    // any running-club activity and should contact the club leader. On later pages
                    // it is silent.
                    if (apiException.code == "15") {
                        if (page == 1) {
                            requireView().findViewById<TextView>(R.id.emptyText).text =
                                "您还未参加跑团活动，请联系跑团团长"
                            requireView().findViewById<TextView>(R.id.emptyText).visibility =
                                View.VISIBLE
                        }
                    } else super.handleKsApiException(apiException)
                }


                // Unknown errors also stop the indicator, after the base handling runs.
                override fun handleUnknownException(e: Throwable?) {
                    super.handleUnknownException(e)
                    finishRefreshing()
                }

                override fun onNext(t: MyMatchListInfo) {
                    // The response can arrive after the view is destroyed, and requireView would
                    // throw then.
                    if (view == null) return
                    // Page 1 replaces the old entries and later pages append to them. An empty
                    // page 1 therefore leaves the list empty.
                    if (page == 1 && items.size > 0) items.clear()
                    requireView().findViewById<TextView>(R.id.emptyText).visibility =
                        View.INVISIBLE
                    items.addAll(t.list)
                    // After a later page loads, items[0] is still the first entry of page 1, so
                    // the same id is posted again.
                    if (!items.isEmpty()) {
                        targetMatchId = items[0].matchid
                        RxBus.getDefault().post(TargetMatchIdHolder(targetMatchId))
                    }
                    finishRefreshing()
                    recordAdapter.notifyAllGroup(items)
                }

            }
        )
    }

    private fun registerBus() {
        // Any earlier subscription is disposed so a recreated view does not receive each event
        // twice.
        if (::disposable.isInitialized) disposable.dispose()
        disposable =
            RxBus.getDefault().register(
                IdHolder::class.java, ::onReloadEvent, AndroidSchedulers.mainThread()
            )
    }

    /**
     * Any IdHolder event restarts from page 1. Only exceptions thrown while starting the request
     * are swallowed here, and request errors still reach the subscriber.
     */
    private fun onReloadEvent(o: Any?) {
        try {
            page = 1
            loadMatches()
        } catch (e: Exception) {
            // reload failures are ignored
        }
    }


    private fun onRefreshRequested() {
        page = 1
        loadMatches()
    }

    /**
     * The counter moves before the request, and isErrorHandled moves it back on failure.
     */
    private fun onLoadMoreRequested() {
        page++
        loadMatches()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        viewpager1.setObjectForPosition(rootView, 1) //本页在ViewPager中的位置
        return rootView
    }

    override fun onDestroy() {
        // This relies on registerBus having run in onViewCreated, because disposable is lateinit.
        disposable.dispose()
        super.onDestroy()
    }

    /**
     * Public entry point with the same effect as a pull-to-refresh.
     */
    fun onRefresh() {
        page = 1
        loadMatches()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter shares the fragment's items list.
        recordAdapter = AllGroupAdapter(requireContext(), items)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = recordAdapter
        recyclerView.setHasFixedSize(true)
        // Nested scrolling is off, so the list does not consume nested scroll events.
        recyclerView.isNestedScrollingEnabled = false
        val itemAnimator = DefaultItemAnimator()
        // Change animations are off and moves take zero time, so full rebinds after each load do
        // not animate.
        itemAnimator.supportsChangeAnimations = false
        itemAnimator.moveDuration = 0L
        recyclerView.itemAnimator = itemAnimator
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.apply {
            setOnRefreshListener { onRefreshRequested() }
            setOnLoadmoreListener { onLoadMoreRequested() }
        }
        // The first page is requested before the bus subscription exists, so only reloads started
        // later come from IdHolder events.
        loadMatches()
        registerBus()
    }

    /**
     * Caches the views of one item_all_group row.
     */
    private class ActivityItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var teamName: TextView = itemView.findViewById(R.id.teamName)
        internal var activityName: TextView = itemView.findViewById(R.id.activityName)
        internal var activityDur: TextView = itemView.findViewById(R.id.activityDur)
        internal var activityState: TextView = itemView.findViewById(R.id.pkState)
        internal var pkBg: ImageView = itemView.findViewById(R.id.pkBg)
        internal var littleGroupSize: TextView = itemView.findViewById(R.id.littleGroupSize)
        internal var littleMemberSize: TextView = itemView.findViewById(R.id.littleMemberSize)
        internal var stickyButton: ImageView = itemView.findViewById(R.id.stickyButton)
    }

    /**
     * It is an inner class so that a pin toggle can reset the fragment's page and call
     * loadMatches.
     */
    inner class AllGroupAdapter(
        private val context: Context,
        private var items: List<MyMatchInfo>
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val topComparator =
            Comparator<MyMatchInfo> { myO, other -> compareByTop(myO, other) }
        private val typeComparator =
            Comparator<MyMatchInfo> { myO, other -> compareByType(myO, other) }

        private fun compareByType(myO: MyMatchInfo, other: MyMatchInfo): Int {
            return (myO.type.toInt().compareTo(other.type.toInt()) - 1)
        }

        private fun compareByTop(myO: MyMatchInfo, other: MyMatchInfo): Int {
            return (myO.top.toInt().compareTo(other.top.toInt()) - 1)
        }

        override fun getItemCount(): Int = items.size

        /**
         * Swaps the reference and rebinds every row, with no per-item diffing.
         */
        fun notifyAllGroup(list: ArrayList<MyMatchInfo>) {
            this.items = list
            notifyDataSetChanged()
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ActivityItemViewHolder).apply {
                val item = items[position]
                teamName.text = item.name
                activityDur.text = "${item.start} 至 ${item.end}"

                // Types "1" to "5" map to string resources, and any other value leaves the state
                // text empty.
                activityState.text = when (item.type) {
                    "1" -> context.getString(R.string.pk_type_1)
                    "2" -> context.getString(R.string.pk_type_2)
                    "3" -> context.getString(R.string.pk_type_3)
                    "4" -> context.getString(R.string.pk_type_4)
                    "5" -> context.getString(R.string.pk_type_5)
                    else -> {
                        ""
                    }
                }

                activityName.text = item.title

                littleGroupSize.text =
                    context.getString(R.string.team_pk_size, item.group_nums)

                // The group count is shown only for types "3" and "4".
                littleGroupSize.visibility =
                    if (item.type == "3" || item.type == "4") View.VISIBLE else View.GONE

                // A null or empty member count is shown as 0.
                littleMemberSize.text = context.getString(
                    R.string.team_pk_member,
                    item.member_nums.let { if (it.isNullOrEmpty()) "0" else it })

                // The whole item is serialized with Gson into the row's content description.
                holder.itemView.contentDescription = Gson().toJson(item)

                GlideUtils.get().pkBg(context, item.avatar, holder.pkBg)
                // INVISIBLE keeps the pin button's space in the layout, and the tvSticky label
                // copies whatever visibility the button has.
                if (item.type == "1" || item.type == "5") {
                    holder.stickyButton.visibility = View.INVISIBLE
                } else {
                    holder.stickyButton.visibility = View.VISIBLE
                }
                holder.itemView.findViewById<View>(R.id.tvSticky).visibility = holder.stickyButton.visibility
                // A top value of "1" marks the match as pinned. Any other value, including null,
                // shows the normal icon.
                when (item.top) {
                    "1" -> holder.stickyButton.setImageResource(R.drawable.ic_index_activities_stick_choose1)
                    else -> holder.stickyButton.setImageResource(R.drawable.ic_index_activities_stick_normal1)
                }
                // Listeners are replaced on every bind, so each one captures the item at this
                // position.
                holder.stickyButton.setOnClickListener { view -> onStickyClick(item, position, view) }
                holder.itemView.setOnClickListener { view -> onItemClick(item, view) }
            }
        }

        private fun onStickyClick(item: MyMatchInfo, position: Int, view: View) {
            toggleTop(item, position)
        }

        /**
         * The detail screen receives the match id under the extra key "str".
         */
        private fun onItemClick(item: MyMatchInfo, view: View) {
            context.startActivity(
                Intent(context, PKActDetailActivity::class.java).putExtra("str", item.matchid)
            )
        }

        private fun toggleTop(info: MyMatchInfo, i: Int) {
            // A pinned item sends an empty string to unpin it, while an unpinned item with matchid
            // "42" sends "42".
            val top = if (info.top == "1") "" else info.matchid
            ApiManager.getInstance().setMatchTop(top).subscribe(
                object : ProgressNetSubscriber<Any>(context) {
                    // info.top is the value from bind time. Both branches show a toast, "pinned
                    // successfully" or "unpinned", then reload page 1 so the server's new order is
                    // shown.
                    override fun onNext(o: Any?) {
                        if (info.top != "1") {
                            ToastUtils.show("置顶成功")
                            page = 1
                            loadMatches()
                        } else {
                            ToastUtils.show("取消置顶")
                            page = 1
                            loadMatches()
                        }
                    }
                }
            )
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Inflating against the parent without attaching it keeps the row's layout params.
            val itemView =
                LayoutInflater.from(context).inflate(R.layout.item_all_group, parent, false)
            return ActivityItemViewHolder(itemView)
        }
    }

}
