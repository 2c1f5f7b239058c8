/*
 * Shows a paged list of recommended teams in a RecyclerView with pull-to-refresh and load-more.
 * Both gestures set `page` and call `getData`, whose subscriber fills `items` from the server
 * response. `items` is the same list the adapter reads, so changing it and calling
 * `notifyDataSetChanged` redraws the rows. `onViewCreated` must run `initView` before the first
 * fetch, because the callbacks use the list and the refresh layout. Tapping a row opens the team
 * page, or for a private team the user isn't in, a dialog offering to apply.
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
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.RecommendTeamBean
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.utils.GlideUtils
import com.tencent.bugly.crashreport.BuglyLog

import java.util.ArrayList

import kotlinx.android.synthetic.main.f_fabulous.*

class RecommendTeamFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.f_fabulous
    }

    // One-based page number sent to the server: refresh resets it to 1, load-more raises it before
    // the request, and a failed later page lowers it again, so page 3 failing leaves 2 and the
    // next load-more asks for 3 again.
    var page = 1
    // The adapter holds this same list object, so `onNext` changes it in place rather than
    // replacing it.
    var items: ArrayList<Team> = ArrayList()

    private fun initView() {

        recycleview.layoutManager = LinearLayoutManager(activity)
        // `activity!!` throws if the fragment is detached; it is attached here because this runs
        // from `onViewCreated`.
        recycleview.adapter = Adapter(activity!!, items)

        mRefreshLayout.setOnRefreshListener {
            page = 1
            getData()
        }

        mRefreshLayout.setOnLoadmoreListener {
            page++
            getData()
        }
    }

    // Picks which indicator to stop from the current page, so it must run before `page` is
    // changed.
    private fun finishLoading() {
        if (page == 1) {
            mRefreshLayout.finishRefresh()
        } else {
            mRefreshLayout.finishLoadmore()
        }
    }

    @SuppressLint("CheckResult")
    fun getData() {
        try {
            ApiManager.getInstance().getRecommendTeam(page.toString())
                    .subscribe(object : BaseNetSubscriber<JsonObject>(context) {

                        override fun isErrorHandled(e: Throwable?): Boolean {
                            // Called before the decrement: if page 2 failed and `page` dropped to
                            // 1 first, `finishRefresh` would run instead of `finishLoadmore`.
                            finishLoading()
                            // Keeps `page` from going below 1.
                            if (page > 1) page--
                            return false
                        }

                        override fun handleKsApiException(e: KsApiException?) {
                            // Code "15" only stops the loading indicator and skips the base class
                            // handling; every other code goes to `super`.
                            when (e?.getCode()) {
                                "15" -> finishLoading()
                                else -> super.handleKsApiException(e)
                            }
                        }

                        override fun onNext(t: JsonObject) {
                            super.onNext(t)
                            finishLoading()
                            // On the first page the old rows are dropped, so a refresh replaces
                            // the list instead of appending to it.
                            if (page == 1 && items.size > 0) {
                                items.clear()
                            }

                            val bean = Gson().fromJson<RecommendTeamBean>(t.toString(), object : TypeToken<RecommendTeamBean>() {}.type)
                            // The empty placeholder shows only when the first page is empty; an
                            // empty later page keeps the existing rows and hides the placeholder.
                            if (page == 1 && bean.team.size == 0) {
                                rv_null.visibility = View.VISIBLE
                            } else {
                                rv_null.visibility = View.GONE
                            }
                            items.addAll(bean.team)
                            recycleview.adapter?.notifyDataSetChanged()

                        }
                    })
        } catch (ec: Exception) {
            // Logs only exceptions thrown while building or subscribing to the request; errors
            // delivered later reach the subscriber's callbacks.
            BuglyLog.e("TeamPkFragment", "getData", ec)
        }

    }

    // Looks up its row views once, when the row is inflated, so binding only sets values.
    private class TeamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        lateinit var titleView: TextView
        lateinit var teamIdView: TextView
        lateinit var countView: TextView
        lateinit var bgImage: ImageView
        lateinit var timeView: TextView
        lateinit var tapyIcon: ImageView

        init {
            titleView = itemView.findViewById(R.id.tv_title)
            teamIdView = itemView.findViewById(R.id.tv_team_id)
            countView = itemView.findViewById(R.id.tv_count)
            bgImage = itemView.findViewById(R.id.iv_bg)
            tapyIcon = itemView.findViewById(R.id.tv_tapy)
            timeView = itemView.findViewById(R.id.tv_time)
        }

    }

    internal inner class Adapter(private val context: Context, private val items: ArrayList<Team>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_team_info, parent, false)
            return TeamViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because `onCreateViewHolder` only creates `TeamViewHolder`.
            val holder_ = holder as TeamViewHolder
            val item = items[position]
            holder_.titleView.text = item.name
            holder_.countView.text = "人数： ${item.nums}"
            holder_.teamIdView.text = "团号： ${item.teamid}"
            holder_.timeView.text = item.introduction
            GlideUtils.get().pkcrl(requireActivity(), item.avatar, holder_.bgImage)
            // A `privacy` of "1" picks the closed icon; any other value picks the open one.
            if (item.privacy.equals("1")) {
                //1私密
                holder_.tapyIcon.background = context.resources.getDrawable(R.mipmap.team_header_close)
            } else {
                holder_.tapyIcon.background = context.resources.getDrawable(R.mipmap.team_header_open)
            }
            holder.itemView.setOnClickListener {
                // Members (`in_team` "1") go straight to the team page, even for private teams;
                // for non-members of a private team, the dialog's positive button routes to the
                // join screen with the team id; all other teams open directly.
                if (item.in_team.equals("1")) {
                    (context as BaseActivity).startActivity(Intent(context, TeamInActivity::class.java)
                            .putExtra("team_id", item.teamid))
                } else if (item.privacy.equals("1")) {
                    //1私密
                    AlertDialog.Builder(context).setMessage("私密跑团，不可浏览？")
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton("申请") { dialog, which ->
                                (context as BaseActivity).startRouterWithObj("/team/TeamJoinActivity", item.teamid)
                            }
                            .show()
                } else {
                    (context as BaseActivity).startActivity(Intent(context, TeamInActivity::class.java)
                            .putExtra("team_id", item.teamid))
                }
            }
        }


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        getData()
    }
}
