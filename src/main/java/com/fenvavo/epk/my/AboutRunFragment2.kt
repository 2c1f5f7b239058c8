/*
 * Shows the runs the user has joined as a paged, pull-to-refresh list. onViewCreated wires up the
 * RecyclerView and refresh layout, then getData requests the page held in page. The refresh
 * listener resets page to 1 and the load-more listener increments it, and each then calls getData
 * again. Each response is parsed with Gson into RunInfo objects and appended to items, the same
 * list the Adapter renders, and the adapter is then notified. On failure the page counter is
 * rolled back so the next load-more asks for the same page again.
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

@SensorsDataFragmentTitle(title = "我的约跑-参与")
class AboutRunFragment2 : BaseFragment() {
    // Backing list shared by reference with the Adapter; getData changes it and then calls
    // notifyDataSetChanged.
    var items: ArrayList<RunInfo> = arrayListOf()
    // One-based page number sent with each request: 1 means a full refresh, and larger values mean
    // load-more.
    var page: Int = 1
    
    // Looks up the row's views once per inflated item_about layout, so binding does not repeat
    // findViewById.
    private class AboutRunViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.tv_title)
        var countView: TextView = itemView.findViewById(R.id.tv_count)
        var timeView: TextView = itemView.findViewById(R.id.tv_time)
        var bgImage: ImageView = itemView.findViewById(R.id.iv_bg)
        var statusView: TextView = itemView.findViewById(R.id.tv_tapy)
        var teamNameView: TextView = itemView.findViewById(R.id.tv_team_name)
        var personView: TextView = itemView.findViewById(R.id.tv_person)
        var stickyButton: ImageView = itemView.findViewById(R.id.stickyButton)
    }

    // Declared as an inner class so it can call the fragment's getString, requireActivity and
    // getActivity while binding rows.
    inner class Adapter(private val context: Context, private val items: ArrayList<RunInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var typeNames = arrayListOf("户外跑", "室内跑", "越野", "健走")

        var t: ArrayList<String>
            get() = typeNames
            set(t) {
                this.typeNames = t
            }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only creates AboutRunViewHolder.
            holder as AboutRunViewHolder
            val item = items[position]

            holder.titleView.text = item.title
            // run_count is a format string filled with the item's user field.
            holder.countView.text = getString(R.string.run_count, item.user)
            GlideUtils.get().pkBg(requireActivity(),item.avatar,holder.bgImage)
            holder.stickyButton.visibility = View.GONE
            holder.timeView.text = "时段：" + item.start + "~" + item.end_heure

            // An online value of "1" picks the online label, and any other value, null included,
            // picks offline; the label is appended to the status text below.
            val line = if (item.online == "1") "线上" else "线下"
            holder.personView.text = "发起人：" + item.nickname


            var typeStart: String = ""

            if (item.motion_type != null) {
                for (value in item.motion_type.split(",").filter { it.isNotEmpty() }) {
                    typeStart = typeStart + typeNames[value.toInt() - 1] + "、"
                }
            }

            holder.teamNameView.text = item.team_name

            // The status prefix depends on type: "1" reads as signing up, "2" as in progress and
            // "3" as ended, each followed by the online or offline label.
            when (item.type) {
                "1" -> holder.statusView.text = "正在报名中  |  " + line
                "2" -> holder.statusView.text = "正在进行中  |  " + line
                "3" -> holder.statusView.text = "已结束  |  " + line
            }


            // Tapping a row opens the detail route with the run's id, ks_id and type.
            holder.itemView.setOnClickListener { openRunInfo(item, it) }
        }

        private fun openRunInfo(item: RunInfo, view: View) {
            (getActivity() as BaseActivity).startRouterWithObj("/show/AboutRunInfoActivity",item.id,item.ks_id,item.type)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(context)
            return AboutRunViewHolder(inflater.inflate(R.layout.item_about, parent, false))
        }
    }

    private fun initView() {
        recycleview.layoutManager = LinearLayoutManager(getActivity())
        // Passes this.items itself, so later addAll calls in getData reach the adapter without
        // handing it a new list.
        recycleview.adapter = Adapter(getActivity() as Context, this.items)
        // Pull-to-refresh restarts from page 1, and scrolling to the end requests the next page.
        mRefreshLayout.setOnRefreshListener { reloadFirstPage() }
        mRefreshLayout.setOnLoadmoreListener { loadNextPage() }
        oncreat_team.visibility = View.GONE
    }

    // Picks which indicator to stop from the current page: 1 ends the refresh animation, and
    // anything higher ends load-more.
    private fun finishRefreshing() {
        if (page == 1) {
            mRefreshLayout.finishRefresh()
        } else {
            mRefreshLayout.finishLoadmore()
        }
    }


    private fun reloadFirstPage() {
        this.page = 1
        getData()
    }

    private fun loadNextPage() {
        this.page = page + 1
        getData()
    }

    // Undoes a failed load-more: if page 3 fails while page is still 3, page becomes 2 so the next
    // load-more retries 3. Page 1 and a page already reset by a newer refresh are left alone.
    private fun restorePage(requestedPage: Int) {
        if (requestedPage > 1 && page == requestedPage) {
            page = requestedPage - 1
        }
    }

    fun getData () {
        try {
            // Captured so the callbacks can tell whether page changed while the request was in
            // flight.
            val requestedPage = page
            val observable = ApiManager.getInstance().getMyRunList(page.toString(), "1")

            observable.subscribe(object : BaseNetSubscriber<JsonArray>(context) {
                override fun isErrorHandled(e: Throwable): Boolean {
                    finishRefreshing()
                    restorePage(requestedPage)
                    return false
                }

                override fun handleKsApiException(e: KsApiException?) {
                    // Code "15" only stops the indicator and skips the base class handling, while
                    // other codes go to super; in both cases the page is rolled back afterwards.
                    if(e != null && e.code == "15"){
                        finishRefreshing()
                    }else{
                        super.handleKsApiException(e)
                    }
                    restorePage(requestedPage)

                }

                override fun onNext(t: JsonArray) {
                    super.onNext(t)
                    finishRefreshing()
                    // On the first page the old rows are dropped before appending, so a refresh
                    // replaces the list instead of extending it.
                    if(page == 1 && items.size > 0 ) {
                        items.clear()
                    }

                    val gson = Gson()
                    // RunInfoListToken supplies the generic ArrayList<RunInfo> type that Gson
                    // needs to build typed elements.
                    val ksObject = gson.fromJson(t.toString(),RunInfoListToken().type) as ArrayList<RunInfo>
                    // The empty view appears only when the first page returns nothing; any
                    // non-empty page, or any later page, hides it.
                    if(page == 1 && ksObject.size == 0){
                        //显示刷新空异常页面
                        rv_null.visibility = View.VISIBLE
                    }else{
                        rv_null.visibility = View.GONE
                    }


                    items.addAll(ksObject)
                    recycleview.adapter?.notifyDataSetChanged()

                }
            })
        }catch (e:Exception){
            // Exceptions thrown while building or subscribing to the request are logged here;
            // errors delivered to the subscriber go through the callbacks above.
            BuglyLog.e("TeamPkFragment", "getData", e)
        }
    }



    // Sets up the adapter before the first request so the response has something to notify.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        getData()
    }

    override fun getLayoutId(): Int {
        return R.layout.f_fabulous
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
