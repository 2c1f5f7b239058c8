/*
 * Lists the user's teams from the "team.home" API call in a pull-to-refresh RecyclerView, and
 * tapping a row opens TeamInActivity for that team. The activity owns one mutable list, items,
 * which the adapter reads by reference. getTeamHeaderData clears that list, refills it from the
 * parsed TeamHeader and then notifies the adapter. The fetch runs on every onResume and on each
 * pull-to-refresh, and each of its outcomes stops the refresh animation.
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
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.bean.TeamHeader
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ClickUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.StatusBarUtils
import kotlinx.android.synthetic.main.a_all_group.*

class MyTeamActivity: BaseActivity() {
    // The adapter holds this same list object, so it must be changed in place with clear and
    // addAll; assigning a new list would leave the adapter showing the old rows.
    var items: ArrayList<Team> = ArrayList()

    // Declared inner so that binding can use the activity itself for Glide loading and for
    // startActivity.
    inner class Adapter(private val context: Context, private var items: List<Team>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int { return this.items.size }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // This cast relies on onCreateViewHolder only ever creating TeamViewHolder, since
            // there is a single view type.
            holder as TeamViewHolder
            val obj = items[position]
            holder.tv_title.text = obj.name
            holder.tv_count.text = "人数： " + obj.nums
            holder.tv_team_id.text = "团号： " + obj.teamid
            holder.tv_time.text = obj.introduction
            GlideUtils.get().pkcrl(this@MyTeamActivity, obj.avatar, holder.iv_bg)
            // A privacy value of "1" selects the closed badge, and every other value selects the
            // open one.
            if(obj.privacy.equals("1")){
                holder.tv_tapy.background = context.resources.getDrawable(R.mipmap.team_header_close)
            }else{
                holder.tv_tapy.background = context.resources.getDrawable(R.mipmap.team_header_open)
            }
            // The listener captures this row's team, so a tap sends its teamid under the "team_id"
            // extra.
            holder.itemView.setOnClickListener {
                startActivity(Intent(this@MyTeamActivity, TeamInActivity::class.java).putExtra("team_id", obj.teamid))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            return TeamViewHolder(LayoutInflater.from(context).inflate(R.layout.item_team_info, parent, false))
        }
    }

    private class TeamViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var tv_title: TextView = itemView.findViewById<View>(R.id.tv_title) as TextView
        internal var tv_team_id: TextView = itemView.findViewById<View>(R.id.tv_team_id) as TextView
        internal var tv_count: TextView = itemView.findViewById<View>(R.id.tv_count) as TextView
        internal var iv_bg: ImageView = itemView.findViewById<View>(R.id.iv_bg) as ImageView
        internal var tv_tapy: ImageView = itemView.findViewById<View>(R.id.tv_tapy) as ImageView
        internal var tv_time: TextView = itemView.findViewById<View>(R.id.tv_time) as TextView
    }

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }

    override fun getContentView(): Int {
        return R.layout.a_all_group
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tv_title.text = "我的跑团"
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = Adapter(this, items)
        val defaultItemAnimator = DefaultItemAnimator()
        // Move animations last 1000 ms.
        defaultItemAnimator.moveDuration = 1000
        recyclerView.itemAnimator = defaultItemAnimator
        // Load-more is switched off, so pull-to-refresh is the only gesture that reloads the list.
        refreshLayout.setEnableLoadmore(false)
        ClickUtils.setOnClickListeners(
                View.OnClickListener {
                    AppManager.getAppManager().finishActivity()

                }, iv_return)
        refreshLayout.setOnRefreshListener { refreshLayout ->
            getTeamHeaderData()
        }

    }

    fun getTeamHeaderData(){
        var object1 = ApiManager.getJsonObj("team.home")
        ApiManager.getInstance().getInfoJson(object1).subscribe(object : BaseNetSubscriber<JSONObject>(this) {
            override fun onNext(jsonObject: JSONObject) {
                super.onNext(jsonObject)
                // The spinner is stopped as soon as a response arrives, before it is parsed.
                refreshLayout.finishRefresh()
                items.clear()
                // The JSON object is turned back into a string and parsed with Gson, and its team
                // field supplies the rows.
                var value: TeamHeader = Gson().fromJson<TeamHeader>(jsonObject.toString(), object : TypeToken<TeamHeader>() {}.type)
                items.addAll(value.team)
                // A full notify is used because the whole list was replaced.
                recyclerView.adapter?.notifyDataSetChanged()
            }

            // Both failure paths only stop the spinner and leave the rows from the previous load
            // on screen.
            override fun handleKsApiException(e: KsApiException) {
                refreshLayout.finishRefresh()
            }

            override fun onError(e: Throwable) {
                refreshLayout.finishRefresh()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate on first start and again whenever the screen comes back, such as
        // after returning from TeamInActivity.
        getTeamHeaderData()
    }
}
