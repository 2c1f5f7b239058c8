/*
 * Shows a paged, pull-to-refresh list of nearby running teams. onViewCreated sets up the list and,
 * if GPS is on, asks for location permissions; once CoordinatesHelper reports a location, getData
 * requests the current page using coordinates cached in DataCache, and its subscriber merges the
 * parsed teams into the items list that the inner Adapter renders. If GPS is off, a dialog sends
 * the user to the location settings, and onActivityResult repeats the permission step on return.
 * The page field is shared by the refresh, load-more and error paths, and finishRefreshOrLoadMore
 * reads it, so the order in which it is changed matters.
 */
package com.fenvavo.epk.show

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.RecommendTeamBean
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.team.TeamCreateActivity
import com.fenvavo.epk.utils.CoordinatesHelper
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.GpsUtils
import com.fenvavo.epk.utils.acp.PermissionRequester
import com.tencent.bugly.crashreport.BuglyLog
import kotlinx.android.synthetic.main.f_fabulous.*
import com.fenvavo.epk.utils.acp.PermissionCallback
import com.fenvavo.epk.utils.acp.PermissionRequest

/**
 * 附近的跑团
 */
class NearTeamFragment : BaseFragment() {

    /**
     * Backing list shared with the adapter; it is changed in place and not reassigned here, so the
     * adapter's reference stays current.
     */
    var items = ArrayList<Team>()
    /**
     * One-based page of the latest request: refresh resets it to 1, load-more increments it before
     * requesting, and a failure rolls it back.
     */
    var page = 1
    /**
     * Coordinates from the last getData call; the adapter treats the default "0.0" as an unknown
     * position.
     */
    private var lat = "0.0"
    private var lng = "0.0"
    override fun getLayoutId(): Int {
        return R.layout.f_fabulous
    }

    private fun initView() {
        recycleview.layoutManager = LinearLayoutManager(getActivity())
        recycleview.adapter = Adapter(getActivity() as Context, items)
        // Refresh restarts from page 1; onNext clears the old rows only when the response arrives.
        mRefreshLayout.setOnRefreshListener {
            page = 1
            getData()
        }
        // Load-more advances page before requesting; if loading page 3 fails, isErrorHandled sets
        // page back to 2 so the next load-more retries it.
        mRefreshLayout.setOnLoadmoreListener {
            page++
            getData()
        }
        oncreat_team.setOnClickListener {
            startActivity(Intent(getActivity(), TeamCreateActivity::class.java))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Picks the indicator to stop from page, so it must be called before page is rolled back; page
     * 1 means the request came from a refresh or the first load.
     */
    private fun finishRefreshOrLoadMore() {
        if (page == 1) {
            mRefreshLayout.finishRefresh()
        } else {
            mRefreshLayout.finishLoadmore()
        }
    }

    fun getData() {
        try {
            // Re-read on every call, so each request uses the latest cached position; absent keys
            // fall back to "0.0".
            lat = DataCache.getNoClearString("lat", "0.0")
            lng = DataCache.getNoClearString("lng", "0.0")
            ApiManager.getInstance().getNearTeam(page.toString(), lat, lng)
                    .subscribe(object : BaseNetSubscriber<JsonObject>(context) {
                        override fun isErrorHandled(e: Throwable?): Boolean {
                            // Called while page still names the failed request, so the matching
                            // indicator stops before the rollback below.
                            finishRefreshOrLoadMore()
                            if (page > 1) page--
                            return false
                        }

                        override fun handleKsApiException(e: KsApiException?) {
                            // Error code "15" only stops the indicator; every other error,
                            // including a null one, goes to the base subscriber's handling.
                            if (e != null && "15" == e.code) {
                                finishRefreshOrLoadMore()
                            } else {
                                super.handleKsApiException(e)
                            }
                        }

                        override fun onNext(t: JsonObject) {
                            super.onNext(t)

                            finishRefreshOrLoadMore()
                            // A first page replaces the list instead of appending to it.
                            if (page == 1 && items.size > 0) {
                                items.clear()
                            }
                            // Parses the JsonObject's string form into RecommendTeamBean using the
                            // RecommendTeamTypeToken type.
                            val recommendTeamBean = Gson().fromJson<RecommendTeamBean>(t.toString(), RecommendTeamTypeToken().type)

                            // The placeholder shows only for an empty first page; an empty later
                            // page adds nothing and hides it.
                            if (page == 1 && recommendTeamBean.team.size == 0) {
                                rv_null.visibility = View.VISIBLE
                            } else {
                                rv_null.visibility = View.GONE
                            }
                            items.addAll(recommendTeamBean.team)
                            // A full notify covers both the clear-and-replace and the append case.
                            recycleview.adapter?.notifyDataSetChanged()
                        }
                    })
        } catch (e: Exception) {
            BuglyLog.e("TeamPkFragment", "getData", e)
        }
    }

    /**
     * An inner class, so it can read the fragment's lat and lng and start activities from the
     * fragment; it renders the same list that getData fills.
     */
    inner class Adapter(private val context: Context, private val items: ArrayList<Team>) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only creates TeamViewHolder instances.
            holder as TeamViewHolder
            val data: Team = items[position]
            holder.tvTitle.text = data.name
            holder.tvCount.text = "人数： ${data.nums}"
            holder.tvTeamId.text = "团号： ${data.teamid}"
            GlideUtils.get().pkcrl(requireActivity(), data.avatar, holder.ivBg)

            // Privacy "1" marks a closed team: it gets the closed header image, and a tap asks for
            // confirmation before routing to the join screen with the team id, while other teams
            // open TeamInActivity directly.
            if (data.privacy == "1") {
                holder.tvTapy.background = context.resources.getDrawable(R.mipmap.team_header_close)
            } else {
                holder.tvTapy.background = context.resources.getDrawable(R.mipmap.team_header_open)
            }
            holder.itemView.setOnClickListener {
                if ("1" == data.privacy) {
                    AlertDialog.Builder(context).setMessage("私密跑团，不可浏览？")
                            .setNegativeButton(R.string.cancel, null).setPositiveButton("申请") { _, _ ->
                                (context as BaseActivity).startRouterWithObj("/team/TeamJoinActivity", data.teamid)
                            }.show()
                } else {
                    startActivity(Intent(getActivity(), TeamInActivity::class.java).putExtra("team_id", data.teamid))
                }
            }
            // Rows use the coordinates of the latest request; if either is still the default
            // "0.0", the distance is shown as unknown.
            if (lat == "0.0" || lng == "0.0") {
                holder.tvDist.text = "距离：未知"
            } else {
                // dist is shown in metres below 1000: 850 shows "850m", while 2345 becomes
                // 2345/1000 = 2.345, passed to FormatUtils.numberFormat with 2 and labelled in
                // kilometres.
                val d = data.dist.toFloat()
                if (d < 1000) {
                    holder.tvDist.text = "距离：${d.toInt()}m"
                } else if (d >= 1000) {
                    val dis = FormatUtils.numberFormat(d / 1000, 2)
                    holder.tvDist.text = "距离：${dis}公里"
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_team_near, parent, false)
            return TeamViewHolder(view)
        }
    }

    /**
     * Looks up each row's views once per holder so binding does not repeat findViewById.
     */
    private class TeamViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        internal var tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        internal var tvCount: TextView = itemView.findViewById(R.id.tv_count)
        internal var tvTeamId: TextView = itemView.findViewById(R.id.tv_team_id)
        internal var tvDist: TextView = itemView.findViewById(R.id.tv_dist)
        internal var ivBg: ImageView = itemView.findViewById(R.id.iv_bg)
        internal var tvTapy: ImageView = itemView.findViewById(R.id.tv_tapy)
    }

    /**
     * The first getData runs only from the location listener, so loading waits for GPS, permission
     * and a location fix.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        if (GpsUtils.isOPen(getActivity())) {
            PermissionRequester.getInstance(getActivity())
                    .request(PermissionRequest.Builder()
                            .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION)
                            .setDeniedMessage("您拒绝权限申请，Epk部分功能将不能正常使用，您可以去设置页面重新授权")
                            .build(), object : PermissionCallback {
                        override fun onDenied(permissions: MutableList<String>) {
                            rv_null.visibility = View.VISIBLE
                        }

                        // A new CoordinatesHelper is created for each grant, and getData runs
                        // whenever its listener fires.
                        override fun onGranted() {
                            val location = CoordinatesHelper(getActivity())
                            location.setOnLocationListener {
                                getData()
                            }
                        }
                    })
        } else {
            // The dialog cannot be cancelled, so the user can only go on to the location settings;
            // request code 6 routes the return to onActivityResult.
            val builder = AlertDialog.Builder(requireActivity())
            builder.setMessage("只有开启GPS才能给你推荐附近的跑团")
                    .setPositiveButton("确定") { dialog, _ ->
                        startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 6)
                        dialog.dismiss()
                    }.setCancelable(false)
                    .show()
        }
    }

    /**
     * Handles the return from the settings screen opened with request code 6, repeating the
     * permission and location steps of onViewCreated.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 6) {
            if (GpsUtils.isOPen(getActivity())) {
                PermissionRequester.getInstance(getActivity())
                        .request(PermissionRequest.Builder()
                                .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION)
                                .setDeniedMessage("您拒绝权限申请，Epk部分功能将不能正常使用，您可以去设置页面重新授权")
                                .build(), object : PermissionCallback {
                            override fun onDenied(permissions: MutableList<String>) {
                                rv_null.visibility = View.VISIBLE
                            }

                            override fun onGranted() {
                                val location = CoordinatesHelper(getActivity())
                                location.setOnLocationListener {
                                    getData()
                                }
                            }
                        })
            } else {
                // GPS is still off, so the placeholder is shown and no data is requested.
                rv_null.visibility = View.VISIBLE
            }
        }
    }
}
