/*
 * Shows the signed-in user's runs as a paged list that supports pull-to-refresh and load-more. The
 * list comes from getMyRunList with the fixed argument "2", arrives as a JsonArray and is parsed
 * by Gson into RunInfo objects. The page field drives each request, and the response handlers read
 * it again to decide whether to replace or append rows and which loading indicator to stop. The
 * fragment and Adapter share one items list, so each change is followed by notifyDataSetChanged.
 */
package com.fenvavo.epk.my

import android.content.Context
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
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.RunInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.utils.GlideUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import com.tencent.bugly.crashreport.BuglyLog
import kotlinx.android.synthetic.main.f_fabulous.*

@SensorsDataFragmentTitle(title = "我的约跑-发起")
class AboutRunFragment1 : BaseFragment() {

    // The 1-based page to request. Refresh resets it to 1, load-more raises it by one before the
    // call, and failed load-more calls lower it again.
    var page: Int = 1

    private fun initView() {
        recycleview.layoutManager = LinearLayoutManager(activity)
        recycleview.adapter = Adapter(activity as Context, items)

        // A refresh sets page to 1 first, so onNext clears the old rows instead of appending to
        // them.
        mRefreshLayout.setOnRefreshListener {
            page = 1
            getData()
        }

        // The next page is requested, for example page 2 after the first load.
        mRefreshLayout.setOnLoadmoreListener {
            page = page + 1
            getData()
        }

        oncreat_team.visibility = View.GONE
    }

    // Stops the refresh indicator when page is 1 and the load-more indicator otherwise, so page
    // must still match the request when this runs.
    private fun finishLoading() {
        if (page == 1) {
            mRefreshLayout.finishRefresh()
        } else {
            mRefreshLayout.finishLoadmore()
        }
    }

    // This same list instance is passed to Adapter, so adding or clearing items here changes what
    // the adapter shows.
    var items = arrayListOf<RunInfo>()
    fun getData() {
        // Records the page sent in this request, so the handlers can tell whether a later refresh
        // or load-more has changed page since.
        val requestedPage = page
        try {
            ApiManager.getInstance().getMyRunList(page.toString(), "2").subscribe(object :
                BaseNetSubscriber<JsonArray>(context) {
                override fun isErrorHandled(e: Throwable?): Boolean {
                    finishLoading()
                    // Lowers page only if it still equals the failed page. If page 3 fails, page
                    // goes back to 2 and the next load-more asks for 3 again. If a refresh has
                    // already set page to 1, it stays at 1.
                    if (page == requestedPage && requestedPage > 1) page = requestedPage - 1
                    return false
                }

                override fun handleKsApiException(e: KsApiException?) {
                    // Code "15" only stops the indicator and lowers page, with no default
                    // handling. Every other code, or a null one, goes to the base class.
                    if (e != null && e.code == "15") {
                        finishLoading()
                        if (page == requestedPage && requestedPage > 1) page = requestedPage - 1
                    } else {
                        super.handleKsApiException(e)
                    }
                }

                override fun onNext(t: JsonArray) {
                    super.onNext(t)
                    finishLoading()
                    if (page == 1 && items.size > 0) {
                        items.clear()
                    }
                    val list =
                        Gson().fromJson<ArrayList<RunInfo>>(t.toString(), object : TypeToken<ArrayList<RunInfo>>() {}.type)
                    // The empty placeholder appears only when the first page is empty. An empty
                    // later page adds nothing and hides the placeholder.
                    if (page == 1 && list.size == 0) {
                        rv_null.visibility = View.VISIBLE
                    } else {
                        rv_null.visibility = View.GONE
                    }
                    items.addAll(list)
                    recycleview.adapter?.notifyDataSetChanged()
                }
            })
        } catch (e: Exception) {
            // Exceptions thrown while starting the request are only logged. In that case no
            // loading indicator is stopped here.
            BuglyLog.e("TeamPkFragment", "getData", e)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        getData()
    }

    override fun getLayoutId(): Int {
        return R.layout.f_fabulous
    }

    inner class Adapter(private val context: Context, private val items: ArrayList<RunInfo>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var t = arrayListOf("户外跑", "室内跑", "越野", "健走")
        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as ItemViewHolder
            val item = items[position]
            viewHolder.tvTitle.text = item.title
            viewHolder.tvTime.text = item.start
            viewHolder.stickyButton.visibility = View.GONE
            viewHolder.tvCount.text = getString(R.string.run_count, item.user)
            viewHolder.tvPerson.text = "发起人：${item.nickname}"
            viewHolder.tvTime.text = "时段：${item.start}~${item.end_heure}"
            GlideUtils.get().pkBg(activity!!, item.avatar, viewHolder.ivBg)
            viewHolder.tvTeamName.text = item.team_name
            // Any online value other than "1" shows the offline label.
            val state = if (item.online.equals("1")) {
                "线上"
            } else {
                "线下"
            }
            //三种状态
            when (item.type) {
                "1" -> {
                    // Only the types "1", "2" and "3" set tvTapy. Any other type leaves the text
                    // it already had.
                    viewHolder.tvTapy.text = "正在报名中" + "  |  " + "$state"
                }
                "2" -> {
                    viewHolder.tvTapy.text = "正在进行中" + "  |  " + "$state"
                }
                "3" -> {
                    viewHolder.tvTapy.text = "已结束" + "  |  " + "$state"
                }
            }
            // Opens the detail route with the item's id, ks_id and type. This needs the host
            // activity to be a BaseActivity.
            holder.itemView.setOnClickListener {
                (activity as BaseActivity).startRouterWithObj(
                    "/show/AboutRunInfoActivity",
                    item.id,
                    item.ks_id,
                    item.type
                )
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_about, parent, false)
            return ItemViewHolder(view)
        }
    }

    // Finds each child view once when the row is created, so binding only assigns values.
    private class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        var tvCount: TextView = itemView.findViewById(R.id.tv_count)
        var tvTime: TextView = itemView.findViewById(R.id.tv_time)
        var ivBg: ImageView = itemView.findViewById(R.id.iv_bg)
        var tvTapy: TextView = itemView.findViewById(R.id.tv_tapy)
        var tvTeamName: TextView = itemView.findViewById(R.id.tv_team_name)
        var tvPerson: TextView = itemView.findViewById(R.id.tv_person)
        var stickyButton: ImageView = itemView.findViewById(R.id.stickyButton)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
