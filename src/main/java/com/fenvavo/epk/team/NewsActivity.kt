/*
 * Shows a team's message entry: reads a Team from the launching Intent, asks the server for that
 * team's message summary, and shows the latest message time with a red dot. Pull-to-refresh
 * repeats the same request. Tapping the entry opens TeamNewsActivity and hides the dot. The nested
 * Adapter lists Team items and, on tap, confirms a team switch. It then fetches that team's home
 * data, posts a RefreshTeamHeader event over RxBus and closes every activity except MainActivity.
 */
package com.fenvavo.epk.team

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.News
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.RxEvent

import kotlinx.android.synthetic.main.a_news.*

import toast.ToastUtils

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * ARouter registers this activity under the path, so it can be opened by route string as well as
 * by class.
 */
@Route(path = "/team/NewsActivity")
class NewsActivity : BaseActivity2() {
    /**
     * Replaced as a whole on each successful load; only its first entry drives the view.
     */
    var newsList: ArrayList<News> = ArrayList()
    lateinit var adapter: Adapter
    override fun getContentView(): Int {
        return R.layout.a_news
    }

    /**
     * 获取消息页-用户信息
     */
    private fun loadMessages(teamid: String) {
        ApiManager.getInstance().messageHome(teamid)
                .subscribe(object : BaseNetSubscriber<JsonObject>(this) {

                    override fun handleKsApiException(apiException: KsApiException) {
                        // The refresh indicator is stopped on this error path and also in onNext,
                        // so a pull-to-refresh ends either way.
                        refreshLayout.finishRefresh()
                        // Error code "15" is treated as having no messages: the entry is hidden
                        // and a toast shown, skipping the default error handling. Any other code
                        // goes to super.
                        if (apiException.code == "15") {
                            teamNewsLayout.visibility = View.GONE
                            ToastUtils.show("暂无消息")
                            return
                        } else {
                            super.handleKsApiException(apiException)
                        }
                    }

                    override fun onNext(t: JsonObject) {
                        super.onNext(t)
                        refreshLayout.finishRefresh()
                        // 处理消息
                        newsList = Gson().fromJson(Gson().toJson(t.get("list").asJsonArray), object : TypeToken<ArrayList<News>>() {}.type)
                        if (newsList.isNotEmpty()) {
                            teamNewsLayout.visibility = View.VISIBLE
                            time.text = newsList[0].time
                            // Only the newest entry counts: a hint of "0" hides the dot, and any
                            // other value, such as "1", shows it.
                            redTipView.visibility = if (newsList[0].hint == "0") View.INVISIBLE else View.VISIBLE

                        } else {
                            teamNewsLayout.visibility = View.GONE
                        }
                    }

                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("消息")
        // The cast throws unless the launching Intent yields a Team object.
        val teamBean = getExtraObj(Team::class.java) as Team
        teamNewsLayout.setOnClickListener {
            // The team id goes to TeamNewsActivity under the key "str".
            startActivity(Intent(this, TeamNewsActivity::class.java).putExtra("str", teamBean.teamid))
            // The dot is hidden locally; the next load sets it again from the server's hint.
            redTipView.visibility = View.INVISIBLE
        }
        // 刷新事件
        refreshLayout.setOnRefreshListener {
            // Loads only when teamid is non-null; a null id sends no request.
            teamBean.teamid?.let { loadMessages(it) }
        }
        teamBean.teamid?.let { loadMessages(it) }
        // Sets RESULT_OK at creation, so the caller receives OK when this activity closes unless a
        // later call changes it.
        setResult(Activity.RESULT_OK, null) // result为常量
    }

    /**
     * Binds a list typed as Any, treating every item as a Team; tapping a row offers to switch to
     * that team.
     */
    class Adapter(private val context: Context, private val items: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return items.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Safe cast, since onCreateViewHolder creates only TeamViewHolder instances.
            holder as TeamViewHolder
            // An item that is not a Team throws ClassCastException here.
            val team = items.get(position) as Team
            holder.name.text = team.name
            holder.sign.text = team.introduction
            // The member count is formatted into the human_unit string resource.
            holder.size.text = context.getString(R.string.human_unit, team.nums)
            // Province and city are joined with one space, e.g. "Zhejiang Hangzhou".
            holder.local.text = team.province + " " + team.city
            GlideUtils.get().circleTeam(context, team.avatar, holder.avatar)
            holder.itemView.setOnClickListener {
                showChangeTeamDialog(team)
            }
        }

        private fun showChangeTeamDialog(team: Team) {
            // The confirmation text is team_change_tip formatted with the chosen team's name.
            AlertDialog.Builder(context).setMessage(context.getString(R.string.team_change_tip, team.name))
                    .setPositiveButton(R.string.confirm) { di: DialogInterface, _: Int ->
                        di.dismiss()
                        //刷新整个页面
                        val load = ApiManager.getJsonObj("team.home")
                        // Builds a "team.home" request for the chosen team, asking for page "1".
                        load["teamid"] = team.teamid
                        load["page"] = "1"
                        val getTeamHome = ApiManager.getInstance()
                                .getInfoJson(load)
                        getTeamHome
                                .subscribe(object : ProgressNetSubscriber<JSONObject>(context) {
                                    override fun onNext(`object`: JSONObject?) {
                                        if (`object` != null) {
                                            val gson = Gson()
                                            val jsonString = `object`.toString()
                                            // Re-serializes the reply and parses it as
                                            // RefreshTeamHeader to get its team list.
                                            val teamList = gson.fromJson<Any>(jsonString, object : TypeToken<RxEvent.RefreshTeamHeader>() {}.type) as RxEvent.RefreshTeamHeader
                                            val team = teamList.team
                                            // The header refresh event is posted only for a
                                            // non-empty team list. The activities are closed
                                            // whenever the reply is non-null, even when no event
                                            // was posted.
                                            if (team.size > 0) {
                                                RxBus.getDefault().post(RxEvent.RefreshTeamHeader(team))
                                            }
                                            // Returns the user to MainActivity by finishing every
                                            // other open activity.
                                            AppManager.getAppManager().finishAllActivityExcept(MainActivity::class.java)
                                        }
                                    }
                                })
                    }.setNegativeButton(R.string.cancel, null)
                    .show()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            // Inflates item_news without attaching it, so RecyclerView can add the view itself.
            val view = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false)
            return TeamViewHolder(view)
        }
    }

    /**
     * Looks up each row's views once, when the holder is created, so binding only sets their
     * content.
     */
    private class TeamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var name: TextView
        internal var sign: TextView
        internal var size: TextView
        internal var local: TextView
        internal var avatar: ImageView
        internal var redMsgTip: ImageView

        init {
            name = itemView.findViewById(R.id.name)
            sign = itemView.findViewById(R.id.sign)
            size = itemView.findViewById(R.id.count)
            local = itemView.findViewById(R.id.local)
            avatar = itemView.findViewById(R.id.avatarItem)
            redMsgTip = itemView.findViewById(R.id.redTipView)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }


}
