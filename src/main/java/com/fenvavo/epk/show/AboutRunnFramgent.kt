/*
 * Shows a paged, pull-to-refresh list of a team's group runs and lets the user pin or unpin each
 * run. onFirstVisible, pull-to-refresh and load-more all lead to getData, which requests the
 * current page. On page 1 the response replaces the items list, which the adapter renders by
 * reference; later pages are appended. The adapter binds each RunInfo and sends taps on the sticky
 * button to zhiding or quxiao, and on success those reload from page 1 through RefreshData.
 * finishLoading reads page when the response arrives to decide which spinner to close.
 */
package com.fenvavo.epk.show

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.RefreshFragment
import com.fenvavo.epk.bean.RunInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.utils.GlideUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import toast.ToastUtils

class AboutRunnFramgent : RefreshFragment() {
    /**
     * 1-based page number sent with each request; page 1 replaces items, any higher page appends
     * to them.
     */
    var page = 1


    /**
     * Passed by reference to the Adapter, so changing this list and calling notifyDataSetChanged
     * is how the rows update.
     */
    var items: ArrayList<RunInfo> = arrayListOf()

    /**
     * These defaults stand until initView reads the real values from the arguments; RefreshData
     * can also overwrite team_id.
     */
    var team_id = "-1"
    var in_team = "-1"
    private var text = ""

    companion object {
        /**
         * Both ids go into the arguments Bundle, and initView reads them back with !!, so neither
         * may be null.
         */
        fun newInstance(team_id: String, in_team: String): AboutRunnFramgent {
            val fragment = AboutRunnFramgent()
            val args = Bundle()
            args.putString("team_id", team_id)
            args.putString("in_team", in_team)
            fragment.arguments = args
            return fragment
        }
    }

    private fun initView() {
        team_id = arguments?.getString("team_id")!!
        in_team = arguments?.getString("in_team")!!
        val aboutRecycle: RecyclerView = requireView().findViewById(R.id.about_recycle)
        aboutRecycle.layoutManager = LinearLayoutManager(getActivity())
        val adapter = Adapter(getActivity() as Context, items)
        aboutRecycle.adapter = adapter
        val mRefreshaboutLayout: SmartRefreshLayout = requireView().findViewById(R.id.mRefreshaboutLayout)
        // Load-more moves page forward before fetching, while refresh resets it to 1 through
        // RefreshData.
        mRefreshaboutLayout.setOnLoadmoreListener {
            onLoadMore()
        }
        mRefreshaboutLayout.setOnRefreshListener {
            onRefresh()
        }

    }

    private fun onRefresh() {
        RefreshData(team_id)
    }

    private fun onLoadMore() {
        // If the request fails, isErrorHandled steps page back, so the next load-more asks for the
        // same page again.
        page += 1
        getData()
    }

    override fun getLayoutId(): Int {
        return R.layout.f_about
    }


    /**
     * Resetting page to 1 makes the next response clear items before adding, so the list is
     * rebuilt rather than extended.
     */
    override fun RefreshData(team_id: String) {
        page = 1
        this.team_id = team_id
        getData()
    }

    /**
     * The first load waits until the fragment first becomes visible, not until its view is
     * created.
     */
    override fun onFirstVisible() {
        super.onFirstVisible()
        getData()

    }


    @SuppressLint("CheckResult")
    fun getData() {
        ApiManager.getInstance().getShowArticle(
            team_id, page.toString(), "run.getRunListV2"
        ).subscribe(object : BaseNetSubscriber<JsonArray>(context) {
            override fun isErrorHandled(e: Throwable?): Boolean {
                finishLoading()
                // Undoes the increment from onLoadMore; page never drops below 1.
                if (page > 1) page--
                return false
            }

            override fun onNext(t: JsonArray) {
                super.onNext(t)
                finishLoading()

                // Clearing only when the first page arrives keeps the old rows on screen while a
                // refresh is running.
                if (page == 1 && items!!.size > 0) {
                    items!!.clear()
                }

                val g = Gson()


                // RunInfoListToken supplies the generic ArrayList<RunInfo> type, which Gson cannot
                // get from a plain class literal.
                val data =
                    g.fromJson<ArrayList<RunInfo>>(
                        t.toString(),
                        RunInfoListToken().type
                    ) as ArrayList<RunInfo>

                items!!.addAll(data)
                val aboutRecycle: RecyclerView = requireView().findViewById(R.id.about_recycle)

                aboutRecycle.adapter?.notifyDataSetChanged()
                // The empty layout shows only when page 1 returns nothing, so an empty later page
                // leaves the existing rows visible.
                if (page == 1 && items.size == 0) {
                    requireView().findViewById<RelativeLayout>(R.id.rv_null).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.rv_null).visibility = View.GONE
                }

                // 数据加载完成后记录列表中的约跑 id
                val runIdArr = HashSet<String>()
                // The set collects the ids of every loaded row, not just this page's rows, and
                // collapses duplicates.
                items.forEach {
                    runIdArr.add(it.id)
                }
                DeviceAppUtils.recordListFragment("detailIDArr", "TeamAboutListView", runIdArr, "com.fenvavo.epk.show.AboutRunnFramgent", team_id, "约跑列表");

            }

            override fun handleKsApiException(e: KsApiException?) {
                // 错误码 15 时显示空页面布局
                if (null != e && e.code == "15") {
                    requireView().findViewById<RelativeLayout>(R.id.rv_null).visibility = View.VISIBLE
                    finishLoading()
                } else {

                    super.handleKsApiException(e)
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

    }

    // 取消约跑置顶
    @SuppressLint("CheckResult")
    fun quxiao(run_id: String) {
        // The request body is built from the method name plus the team and run ids. On code 0 the
        // server message is shown and the list reloads from page 1, so the new order appears.
        val obj: JSONObject = ApiManager.getJsonObj("run.cancelRunTop")
        obj.put("team_id", team_id)
        obj.put("run_id", run_id)
        ApiManager.getInstance().getDataJsonData(obj).subscribe(object : ProgressNetSubscriber<JsonObject>(
            requireContext()
        ) {
            @SuppressLint("CheckResult")
            override fun onNext(t: JsonObject) {
                super.onNext(t)
                if (t.get("code").asInt == 0) {
                    ToastUtils.show(t.get("msg").asString)
                    RefreshData(team_id)
                }
            }
        })
    }

    // 设置约跑置顶
    @SuppressLint("CheckResult")
    fun zhiding(run_id: String) {
        // Same flow as quxiao, with the method name that pins the run.
        val obj: JSONObject = ApiManager.getJsonObj("run.setRunTop")
        obj.put("team_id", team_id)
        obj.put("run_id", run_id)
        ApiManager.getInstance().getDataJsonData(obj).subscribe(object : ProgressNetSubscriber<JsonObject>(
            requireContext()
        ) {
            @SuppressLint("CheckResult")
            override fun onNext(t: JsonObject) {
                super.onNext(t)
                if (t.get("code").asInt == 0) {
                    ToastUtils.show(t.get("msg").asString)
                    RefreshData(team_id)
                }
            }
        })
    }

    private fun finishLoading() {
        // Page 1 ends a refresh; any other page ends a load-more.
        if (page == 1) requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshaboutLayout).finishRefresh()
        else requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshaboutLayout).finishLoadmore()
    }

    inner class Adapter(private val context: Context, private val items: ArrayList<RunInfo>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Sport type labels, indexed by the motion_type code minus one, so code 1 maps to the
         * first entry.
         */
        var t = arrayListOf("户外跑", "室内跑", "越野", "健走")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_about, parent, false)
            return RunViewHolder(itemView)

        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as RunViewHolder
           var item  =items[position]

            // This local t shadows the adapter field t and holds the mode label, which is reused
            // in the title and in tv_tapy. Any online value other than 1 or 0 falls through to
            // face-to-face.
            var t = ""
            if (item.online.equals("1")) {//线上
                t = "线上"
            } else if (item.online.equals("0")) {//线下
                t = "线下"
            } else {  //面对面
                t = "面对面"
            }
            viewHolder.tv_title.setText(t + "·" + item.title)

            // In the UTC+8 zone the server strings are shown as they are; elsewhere they are
            // parsed and reformatted in the device's zone.
            if (DateTimeUtils.isInEasternEightZones) {
                viewHolder.tv_time.setText(
                    "时段：" + item.start + "~" + item.end_heure
                )
            } else {
                //这里是将时间戳转换成日期 但是时区不一样 需要考虑时区问题
                val TZstart =
                    DateTimeUtils.stampToDateDefault(
                        DateTimeUtils.string2Long(
                            item.start,
                            "yyyy.MM.dd HH:mm"
                        )
                    )

                // end_heure is parsed with an HH:mm pattern only, and only the second
                // space-separated part of the reformatted string is kept.
                viewHolder.tv_time.setText(
                    "时段：" + TZstart + "~" + DateTimeUtils.stampToDateDefault(
                        DateTimeUtils.string2Long(item.end_heure, "HH:mm")
                    ).split(" ")[1]
                )
            }
            viewHolder.tv_count.setText("人数：" + item.user)
            viewHolder.tv_person.setText("发起人：" + item.initiateur?.nickname)
            var sportTypes = ""
            // Example: motion_type "1,3" builds "户外跑、越野、", and substringBeforeLast then drops the
            // trailing separator. Empty pieces from stray commas are skipped.
            item.motion_type?.split(",")?.filter { it.isNotEmpty() }?.forEach {
                sportTypes += this.t[it.toInt() - 1] + "、"
            }

            // Online runs hide the sport type row entirely.
            if (item.online == "1") {
                viewHolder.tv_team_name.text = ""
                viewHolder.tv_team_name.visibility = View.GONE
            } else {
                viewHolder.tv_team_name.visibility = View.VISIBLE

                viewHolder.tv_team_name.text = "运动类型：" + sportTypes.substringBeforeLast("、")
            }

            // top_status 1 means pinned, and onStickyClick uses the same value to decide whether a
            // tap unpins or pins.
            if (item.top_status == 1) {
                viewHolder.stickyButton.setImageResource(R.drawable.ic_index_activities_stick_choose1)

            } else {
                viewHolder.stickyButton.setImageResource(R.drawable.ic_index_activities_stick_normal1)

            }

            GlideUtils.get().pkBg(this@AboutRunnFramgent.activity!!, item.avatar, viewHolder.iv_bg)
            // Type 1 is enrolling, 2 is in progress and 3 has ended, each followed by the mode
            // label t.
            when (item.type) {
                "3" -> {
                    viewHolder.tv_tapy.text = "已结束" + "  |  " + t
                }
                "2" -> {
                    viewHolder.tv_tapy.text = "正在进行中" + "  |  " + t
                }
                "1" -> {
                    viewHolder.tv_tapy.text = "正在报名中" + "  |  " + t
                }

            }
            // The listeners are attached again on every bind, so a recycled holder acts on its
            // current item.
            holder.itemView.setOnClickListener { onItemClick(this@AboutRunnFramgent, item, it) }
            viewHolder.stickyButton.setOnClickListener { onStickyClick(item, this@AboutRunnFramgent, it) }
        }

        //点击置顶
        private fun onStickyClick(item: RunInfo, fragment: AboutRunnFramgent, it: View?) {
            if (item.top_status != 1) {
                fragment.zhiding(item.id)
            } else {
                fragment.quxiao(item.id)

            }
        }
        private fun onItemClick(fragment: AboutRunnFramgent, item: RunInfo, view: View?) {
            // Opens the run detail screen with the run id as str and ks_id as str2; CLEAR_TOP
            // reuses an existing instance and closes the screens above it.
            val intent = Intent(fragment.requireContext(), AboutRunInfoActivity::class.java)
            intent.setData(Uri.parse("epkscheme://com.fenvavo.epk?"))
            intent.setPackage(fragment.requireActivity().packageName)
            intent.putExtra("str", item.id)
            intent.putExtra("str2", item.ks_id)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            LogUtils.e("跑团内约跑str=item.id str2=item.ks_id", intent.toUri(Intent.URI_INTENT_SCHEME))
            fragment.startActivity(intent)
        }
    }

    /**
     * Each row's views are looked up once when the holder is created, so binding only sets their
     * contents.
     */
    private class RunViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var tv_title: TextView = itemView.findViewById(R.id.tv_title)
        internal var tv_count: TextView = itemView.findViewById(R.id.tv_count)
        internal var tv_person: TextView = itemView.findViewById(R.id.tv_person)
        internal var tv_time: TextView = itemView.findViewById(R.id.tv_time)
        internal var tv_team_name: TextView = itemView.findViewById(R.id.tv_team_name)
        internal var iv_bg: ImageView = itemView.findViewById(R.id.iv_bg)
        internal var tv_tapy: TextView = itemView.findViewById(R.id.tv_tapy)
        internal var stickyButton: ImageView = itemView.findViewById(R.id.stickyButton)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
