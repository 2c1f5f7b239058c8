/*
 * Shows one team's matches as a paged list, loaded from the "team.getMatchList" endpoint.
 * newInstance puts team_id and in_team into the arguments, and onViewCreated runs initView, which
 * reads them, starts the first request and attaches the adapter over the shared items list. It
 * then subscribes to IdHolder events on RxBus, and each event reloads page 1. getData's subscriber
 * clears items on page 1 and appends to them on later pages, switches the empty view rv_null and
 * stops whichever refresh indicator page selects. Load-more raises page, and a failed later page
 * lowers it again unless the error code is "15".
 */
package com.fenvavo.epk.show

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.Match
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.utils.AnalyticsUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.IdHolder
import com.fenvavo.epk.utils.RxBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.f_pk.*

@SensorsDataFragmentTitle(title = "PK列表")
class TeamPkFragment1 : BaseFragment() {

    companion object {
        /**
         * Both values go under the keys that initView reads with !!, so a fragment built without
         * these arguments throws when its view is created.
         */
        fun newInstance(team_id: String, in_team: String): TeamPkFragment1 {
            val fragment = TeamPkFragment1()
            val args = Bundle()
            args.putString("team_id", team_id)
            args.putString("in_team", in_team)
            fragment.arguments = args
            return fragment
        }

    }


    @JvmField var mContext: Context? = null
    // Assigned in onViewCreated and disposed in onDestroyView, so it holds one subscription per
    // created view.
    private lateinit var disposable1: Disposable

    // The adapter keeps this same list reference, so onNext only has to change the list and call
    // notifyDataSetChanged.
    var items: ArrayList<Match> = ArrayList()
    // A 1-based page sent to the server as a string; it also decides whether a response replaces
    // or appends items and which indicator updateRefreshState stops.
    var page: Int = 1
    // Used only as the prefix of the analytics label built in onItemClick.
    var name = ""
    var team_id = ""
    var in_team = ""

    private fun initView() {
        team_id = arguments?.getString("team_id")!!
        in_team = arguments?.getString("in_team")!!
        // The first request starts before the adapter is attached; onNext installs an adapter
        // if none is set yet, so this order does not lose results.
        getData()
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.setHasFixedSize(true)

        mRecyclerView.adapter = Adapter(mRecyclerView.context, items)
        // The pull-to-refresh gesture is turned off, so page 1 is reloaded only through
        // RefreshData.
        mRefreshLayout.setEnableRefresh(false)
        mRefreshLayout.setOnLoadmoreListener { onLoadMore() }
    }

    // Page 1 is loaded by the initial or event-driven request, and any higher page by load-more,
    // so the page number picks the indicator to finish.
    private fun updateRefreshState() {
        if (page == 1) {
            mRefreshLayout.finishRefresh()
        } else {
            mRefreshLayout.finishLoadmore()
        }
    }


    private fun onLoadMore() {
        // The page advances only when a request follows; getData only runs once a first page has
        // filled items.
        if (items.size != 0) {
            page++
            getData()
        } else {
            mRefreshLayout.finishLoadmore()
        }
    }

    // The event payload is ignored, and each event reloads page 1 for the current team_id.
    private fun onRefreshEvent(o: Any) {
        RefreshData(team_id)
    }

    inner class Adapter(private val context: Context, private val items: ArrayList<Match>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return items.count()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val holderItem = holder as ItemViewHolder
            val match = items[position]
            // For example, start "2020-01-01" and end "2020-01-31" are shown as "2020-01-01 至
            // 2020-01-31".
            holderItem.date.text = match.start + " 至 " + match.end
            var type = ""
            // Only the codes "1" to "5" have a label; any other type leaves the text empty.
            when (match.type) {
                "1" -> type = context.resources.getString(R.string.pk_type_1)
                "2" -> type = context.resources.getString(R.string.pk_type_2)
                "3" -> {
                    type = context.resources.getString(R.string.pk_type_3)
                }
                "4" -> {
                    type = context.resources.getString(R.string.pk_type_4)
                }
                "5" -> type = context.resources.getString(R.string.pk_type_5)
            }
            holderItem.type.text = type
            holderItem.name.text = match.title
            holderItem.size.text =
                context.resources.getString(R.string.team_pk_size, match.group_nums)
            // The group count is shown only for types "3" and "4".
            holderItem.size.visibility = if ((match.type == "3" || match.type == "4")) View.VISIBLE else View.GONE
            holderItem.countMember.text =
                context.resources.getString(R.string.team_pk_member, match.member_nums)
            GlideUtils.get().pkBg(context, match.avatar, holderItem.pkBg)
            // The team name view in item_pk is always hidden in this list.
            holderItem.teamName.visibility = View.GONE
            //点击事件
            holderItem.cv.setOnClickListener { onItemClick(match, this) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_pk, parent, false)
            return ItemViewHolder(view)
        }

        private fun onItemClick(match: Match, adapter: Adapter) {
            AnalyticsUtils.onEvent(activity, "pk", name + "_" + match.title)
            DeviceAppUtils.recordClick(
                activity,
                fv_root as View?,
                "TeamPKListTitleClick",
                "PK点击"
            )
            // Both branches open the same detail route with matchid, and a null matchid records
            // the analytics but opens nothing. The cast needs the RecyclerView's context to be a
            // BaseActivity.
            when (match.type) {
                "3", "4" -> {
                    match.matchid?.let {
                        (adapter?.context as BaseActivity).startRouterWithObj(
                            "/team/PKActDetailActivity", it
                        )
                    }

                }
                else -> {
                    match.matchid?.let {
                        (adapter?.context as BaseActivity).startRouterWithObj(
                            "/team/PKActDetailActivity", it
                        )
                    }

                }
            }
        }
    }

    // Setting page to 1 first makes onNext replace the list instead of appending to it.
    fun RefreshData(team_id: String) {
        page = 1
        this.team_id = team_id
        getData()
    }

    /**
     * 获取数据
     */
    fun getData() {
        val map = ApiManager.getJsonObj("team.getMatchList")
        map.put("teamid", team_id)
        map.put("page", page.toString())
        val observable = ApiManager.getInstance().getInfoJson(map)
        observable.subscribe(object : BaseNetSubscriber<JSONObject>(activity) {
            // On page 1 a failure shows the empty view. On a later page, when the error is not
            // code "15", page is stepped back: if loading page 3 fails, page returns to 2, so the
            // next load-more asks for page 3 again.
            override fun isErrorHandled(e: Throwable?): Boolean {
                if (page == 1) {
                    rv_null.visibility = View.VISIBLE
                    mRecyclerView.adapter?.notifyDataSetChanged()
                } else {
                    rv_null.visibility = View.GONE
                }
                updateRefreshState()
                if (page > 1 && (e as? KsApiException)?.code != "15") page--
                return false
            }

            // Code "15" is handled here without calling the base handler: the indicator stops, the
            // empty view shows only on page 1, and the list is redrawn. Every other code goes to
            // the base class.
            override fun handleKsApiException(e: KsApiException?) {
                if (e?.getCode().equals("15")) {
                    updateRefreshState()
                    if (page == 1) {
                        rv_null.visibility = View.VISIBLE
                    } else {
                        rv_null.visibility = View.GONE
                    }
                    mRecyclerView.adapter?.notifyDataSetChanged()
                } else {
                    super.handleKsApiException(e)
                }
            }

            // Page 1 replaces the list and later pages append. If 20 items are loaded and page 2
            // brings 10, items holds 30. The empty view appears only when page 1 comes back with
            // nothing.
            override fun onNext(result: JSONObject) {
                super.onNext(result)
                updateRefreshState()
                if (page == 1) {
                    items.clear()
                }
                items.addAll(JSON.parseArray(result.getString("list"), Match::class.java))
                if (page == 1 && items.size == 0) {
                    rv_null.visibility = View.VISIBLE
                } else {
                    rv_null.visibility = View.GONE
                }

                // This covers a response that arrives before initView has attached its adapter.
                if (mRecyclerView.adapter == null) {
                    mRecyclerView.adapter = Adapter(mRecyclerView.context, items)
                }
                (mRecyclerView.adapter as Adapter).notifyDataSetChanged()

                // Collects the matchid of every item loaded so far, not just this page, and the
                // set drops duplicates.
                val matchList = HashSet<String>()
                for (match in items) {
                    matchList.add(match.matchid)
                }
                DeviceAppUtils.recordListFragment(
                    "TeamPKListView",
                    "PKlist",
                    matchList,
                    "com.fenvavo.epk.show.TeamPkFragment1", "PK"
                )
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the RxBus subscription so that later events do not call getData against a destroyed
        // view.
        disposable1.dispose()
    }

    private class ItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById(R.id.name)
        var date: TextView = itemView.findViewById(R.id.date)
        var type: TextView = itemView.findViewById(R.id.type)
        var size: TextView = itemView.findViewById(R.id.count)
        var countMember: TextView = itemView.findViewById(R.id.countMember)
        var pkBg: ImageView = itemView.findViewById(R.id.pkBg)
        var teamName: TextView = itemView.findViewById(R.id.teamName)
        var cv: CardView = itemView.findViewById(R.id.cv)
        var lvRoot: LinearLayout = itemView.findViewById(R.id.lv_root)
    }

    // f_pk supplies mRecyclerView, mRefreshLayout, rv_null and fv_root through the synthetic view
    // imports.
    override fun getLayoutId(): Int {
        return R.layout.f_pk

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Registered after initView, so the first page comes from initView and events only trigger
        // reloads.
        disposable1 = RxBus.getDefault()
            .register(IdHolder::class.java, { o -> onRefreshEvent(o) }, AndroidSchedulers.mainThread())
    }
}
