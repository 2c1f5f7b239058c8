/*
 * Shows a paged, pull-to-refresh list of messages for the team whose id arrives in the "team_id"
 * extra, and lets the user act on them. loadMessages fetches one page through ApiManager into the
 * activity's items list, which the inner Adapter reads by reference, so every change is followed
 * by notifyDataSetChanged. The page field is shared state: refresh sets it to 1 so the result
 * replaces the list, load-more increments it so the result is appended, and every accept or reject
 * handler resets it to 1 before reloading. Rows of subtype "1" and "15" still at handle_status "1"
 * get agree and reject buttons, and tapping a row opens a screen chosen by its subtype.
 */
package com.fenvavo.epk.team

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.TeamNews
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.my.Person.PersonHomeActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.show.TeamInActivity
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.viewCustom.dialog.ExaminaTionDialog
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import kotlinx.android.synthetic.main.a_team_news.*

import toast.ToastUtils

import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/team/TeamNewsActivity")
class TeamNewsActivity : BaseActivity2() {
    /**
     * Read once in onCreate; while it is null no load ever runs and the list stays empty.
     */
    private var teamId: String? = null
    /**
     * Assigned in onCreate before the first load starts, so the network callbacks that call
     * notifyDataSetChanged find it initialized.
     */
    lateinit var adapter: Adapter
    /**
     * One-based page sent with each messageLists call; the value 1 also means the result replaces
     * the list and makes finishLoading stop the refresh indicator.
     */
    var page = 1
    /**
     * The same instance is handed to Adapter in onCreate, so clearing or appending here changes
     * what the adapter shows once it is notified.
     */
    var items: ArrayList<TeamNews> = arrayListOf()
    private var keyword = ""

    /**
     * The request carries no team id and no page; on success the local list is emptied and redrawn
     * instead of reloaded, and page keeps its value.
     */
    private fun deleteAllMessages() {
        ApiManager.getInstance().deleteMsgList().subscribe(object : BaseNetSubscriber<JsonObject>(this) {
            override fun onNext(jsonObject: JsonObject?) {
                super.onNext(jsonObject)
                ToastUtils.show("删除成功")
                items.clear()
                adapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Requests page this.page for teamId. On failure it stops the indicator and undoes a load-more
     * increment so the next attempt asks for the same page: if load-more moved page from 2 to 3
     * and fails, page goes back to 2, while page 1 never drops below 1.
     */
    private fun loadMessages(teamId: String) {
        ApiManager.getInstance().messageLists(this.page, teamId).subscribe(object :
                BaseNetSubscriber<List<TeamNews>>(this) {
            override fun isErrorHandled(e: Throwable?): Boolean {
                finishLoading()
                if (page > 1) page--
                return false
            }

            override fun onNext(t: List<TeamNews>) {
                super.onNext(t)
                // Only a first-page result replaces the list; any later page is appended, so the
                // result for page 3 lands after pages 1 and 2.
                if (page == 1) {
                    if (items.size > 0)
                        items.clear()
                }
                items.addAll(t)
                // Collects the usermsgid of every loaded item, not just this page, into a set so
                // repeated ids count once, then passes them to DeviceAppUtils.recordListFragment
                // with fixed labels.
                val strings = HashSet<String>()
                for (news in items)
                    strings.add(news.usermsgid)
                DeviceAppUtils.recordListFragment("TeamTopHornNewsView", "查看消息", strings, "com.fenvavo.epk.team.TeamNewsActivity", "跑团消息")

                finishLoading()
                adapter.notifyDataSetChanged()

            }
        })
    }

    /**
     * Page 1 means the load came from onCreate or pull-to-refresh, so the refresh indicator is
     * stopped; any other page came from load-more.
     */
    private fun finishLoading() {
        if (page == 1)
            refreshLayout.finishRefresh()
        else
            refreshLayout.finishLoadmore()
    }

    /**
     * The synthetic recyclerView and refreshLayout references used in onCreate come from this
     * layout.
     */
    override fun getContentView(): Int {
        return R.layout.a_team_news
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        teamId = intent.getStringExtra("team_id")
        setTitle("跑团消息")
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter is created before the first load so the load's callback can notify it.
        adapter = Adapter(this, items)
        recyclerView.adapter = adapter

        refreshLayout.setOnRefreshListener {
            page = 1
            teamId?.let { loadMessages(it) }
        }
        refreshLayout.setOnLoadmoreListener {
            page++
            teamId?.let { loadMessages(it) }
        }
        // The first load uses page 1 from the field initializer, so its result replaces the empty
        // list.
        teamId?.let { loadMessages(it) }
        // RESULT_OK is set at creation regardless of what the user does, so the caller receives it
        // however the screen is left unless a later call changes it.
        setResult(Activity.RESULT_OK)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_chat_im, menu)
        // Only the news_delete item of menu_chat_im gets a listener here.
        menu.findItem(R.id.news_delete)
                .setOnMenuItemClickListener { onClearMenuClick(this@TeamNewsActivity,it) }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returns true so the click counts as handled; deletion runs only from the positive button,
     * and cancel just closes the dialog.
     */
    private fun onClearMenuClick(activity: TeamNewsActivity, item: MenuItem): Boolean {
        AlertDialog.Builder(activity)
                .setMessage("确定清除所有消息吗？")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton("确定") {dialog, which-> onClearConfirmed(activity,dialog, which) }
                .show()
        return true
    }

    private fun onClearConfirmed(activity: TeamNewsActivity, dialog: DialogInterface, which: Int) {
        activity.deleteAllMessages()
    }

    /**
     * The items parameter shadows the activity field but is the same list object; context is used
     * for inflation, image loading and the network subscribers.
     */
    inner class Adapter(private val context: Context, private val items: List<TeamNews>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Nothing is sent when the dialog opens; the reason the dialog delivers through its
         * item-click callback becomes refuse in rejectApplication.
         */
        private fun showRejectDialog(activity: TeamNewsActivity, item: TeamNews, adapter: Adapter, view: View) {
            val dialog = ExaminaTionDialog(activity)
            dialog.setOnItemClickLitener {
                refuse ->
                rejectApplication(item,adapter,activity,refuse)
            }
            dialog.show()
        }

        private fun rejectApplication(
                item: TeamNews,
                adapter: Adapter,
                activity: TeamNewsActivity,
                refuse: String
        ) {
            // Status "0" with the refuse text is the reject request; acceptApplication sends "1"
            // with an empty reason for the same usermsgid.
            val obs = ApiManager.getInstance().messageApplication(item.usermsgid, "0", refuse)
            obs.subscribe(object : BaseNetSubscriber<Any>(adapter.context) {
                override fun onNext(o: Any?) {
                    super.onNext(o)
                    // Reset to page 1 so the reload replaces the list, as the invite handlers do.
                    activity.page = 1
                    activity.teamId?.let { activity.loadMessages(it) }
                }
            })
        }

        private fun acceptApplication(
                item: TeamNews,
                adapter: Adapter,
                activity: TeamNewsActivity,
                view: View
        ) {
            val obs = ApiManager.getInstance().messageApplication(item.usermsgid, "1", "")
            obs.subscribe(object : BaseNetSubscriber<Any>(adapter.context) {
                override fun onNext(o: Any?) {
                    super.onNext(o)
                    // Resetting page makes the reload replace the whole list, so the row comes
                    // back with the server's new handle_status.
                    activity.page = 1
                    activity.teamId?.let { activity.loadMessages(it) }
                }
            })
        }

        /**
         * The callback runs only when the user confirms; the dialog has an empty title.
         */
        private fun confirmRejectInvite(activity: TeamNewsActivity, item: TeamNews, view: View) {
            XPopup.Builder(activity)
                    .asConfirm("", "确定拒绝邀请吗") { rejectInvite(item,activity)}
                    .show()
        }

        private fun rejectInvite(item: TeamNews, activity: TeamNewsActivity) {
            // Invites use a separate request built from a method name, with type "2" here and "1"
            // in acceptInvite, plus the message and team ids.
            val jsonObj = ApiManager.getJsonObj("team.handleTeamRunWithMsg")
            jsonObj.put("msg_id", item.usermsgid)
            jsonObj.put("type", "2")
            jsonObj.put("team_id", activity.teamId)
            ApiManager.getInstance().getNoData(jsonObj)
                    .subscribe(object : ProgressNetSubscriber<JSONObject>(activity) {
                        override fun onNext(result: JSONObject?) {
                            super.onNext(result)
                            // The server's msg is shown for any non-null response, success or not,
                            // but the list reloads only when code is exactly 0; a missing code
                            // skips the reload.
                            if (result != null) {
                                ToastUtils.show(result.getString("msg"))
                                val code = result.getInteger("code")
                                if (code != null && code == 0) {
                                    activity.page = 1
                                    activity.teamId?.let { activity.loadMessages(it) }
                                }
                            }
                        }
                    })
        }

        /**
         * Same request and response handling as rejectInvite, differing only in type "1" and in
         * having no confirmation step.
         */
        private fun acceptInvite(item: TeamNews,activity: TeamNewsActivity, view: View) {
            val jsonObj = ApiManager.getJsonObj("team.handleTeamRunWithMsg")
            jsonObj.put("msg_id", item.usermsgid)
            jsonObj.put("type", "1")
            jsonObj.put("team_id", activity.teamId)
            ApiManager.getInstance().getNoData(jsonObj)
                    .subscribe(object : ProgressNetSubscriber<JSONObject>(activity) {
                        override fun onNext(result: JSONObject?) {
                            super.onNext(result)
                            if (result != null) {
                                ToastUtils.show(result.getString("msg"))
                                val code = result.getInteger("code")
                                if (code != null && code == 0) {
                                    activity.page = 1
                                    activity.teamId?.let { activity.loadMessages(it) }
                                }
                            }
                        }
                    })
        }

        private fun onItemClick(
                adapter: Adapter,
                item: TeamNews,
                view: View
        ) {
            adapter.openNewsTarget(item)
        }

        /**
         * Subtypes "1" to "3" open PersonHomeActivity with the sender's userid and in_team, "4",
         * "5", "7", "8" and "9" open TeamInActivity for news.teamid, and "6" routes to
         * TeamJoinActivity; any other subtype, "15" included, does nothing on tap.
         */
        private fun openNewsTarget(news: TeamNews) {
            when(news.subtype){
                "1","2","3" ->{
                    val intent = Intent(this@TeamNewsActivity,PersonHomeActivity::class.java)
                    intent.putExtra("str",news.userid)
                    intent.putExtra("str2",news.in_team)
                    startActivity(intent)
                }
                "4","5","7","8","9" -> {
                    //跳到团界面
                    val intent = Intent(this@TeamNewsActivity, TeamInActivity::class.java)
                    intent.putExtra("team_id", news.teamid)
                    startActivity(intent)
                }
                "6" ->{
                    startRouterWithObj("/team/TeamJoinActivity",news.teamid)
                }
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val newsHolder = holder as NewsViewHolder
            val news = items[position]
            // For team_name "A" and title "B" the row reads "[A]-[B]".
            newsHolder.title.text = "[" + news.team_name + "]-[" + news.title + "]"
            // A non-empty remark replaces the content; a null or empty remark falls back to
            // content.
            if(news.remark == null || news.remark == "") {
                newsHolder.content.text = news.content
            }else{
                newsHolder.content.text = news.remark
            }
            // A time string equal to DateTimeUtils.getLastDate() is swapped for a fixed label; any
            // other value is shown as received.
            if (news.time == DateTimeUtils.getLastDate())
                newsHolder.time.text = "昨天"
            else
                newsHolder.time.text = news.time


            // Rows are recycled, so every branch sets the visibility of both buttons and the
            // result view to clear what a previous item left. Status "1" shows the buttons, "2"
            // and "3" show a fixed result text, and any other status shows the result view with
            // empty text.
            when (news.subtype) {
                "1" -> {
                    if (news.handle_status == "1") {
                        newsHolder.btnDisagree.visibility = View.VISIBLE
                        newsHolder.btnAgree.visibility = View.VISIBLE
                        // INVISIBLE rather than GONE keeps the result view's space in the row
                        // while the buttons show.
                        newsHolder.result.visibility = View.INVISIBLE
                        newsHolder.btnDisagree.setOnClickListener {view-> showRejectDialog(this@TeamNewsActivity,news,this,view) }
                        newsHolder.btnAgree.setOnClickListener {view-> acceptApplication(news,this@Adapter,this@TeamNewsActivity,view) }
                    } else {
                        newsHolder.btnDisagree.visibility = View.GONE
                        newsHolder.btnAgree.visibility = View.GONE
                        newsHolder.result.visibility = View.VISIBLE
                        newsHolder.result.text = if (news.handle_status == "2") "已同意" else if (news.handle_status == "3") "已拒绝" else ""
                    }
                }
                "15" -> {
                    //邀约处理
                    if (news.handle_status == "1") {
                        newsHolder.btnDisagree.visibility = View.VISIBLE
                        newsHolder.btnAgree.visibility = View.VISIBLE
                        newsHolder.result.visibility = View.INVISIBLE
                        newsHolder.btnDisagree.setOnClickListener {view-> confirmRejectInvite(this@TeamNewsActivity,news,view) }
                        newsHolder.btnAgree.setOnClickListener {view-> acceptInvite(news,this@TeamNewsActivity,view) }
                    } else {
                        newsHolder.btnDisagree.visibility = View.GONE
                        newsHolder.btnAgree.visibility = View.GONE
                        newsHolder.result.visibility = View.VISIBLE
                        newsHolder.result.text = if (news.handle_status == "2") "已同意" else if (news.handle_status == "3") "已拒绝" else ""
                    }
                }
                else ->{
                    newsHolder.btnDisagree.visibility = View.GONE
                    newsHolder.btnAgree.visibility = View.GONE
                    newsHolder.result.visibility = View.GONE
                }
            }

            // Loads the avatar into the row's image view through GlideUtils' circleTeam call.
            GlideUtils.get().circleTeam(context, news.avatar, newsHolder.avatar)

            // The listener is set again on every bind so it captures this position's news, not the
            // item the recycled view showed before.
            newsHolder.itemView.setOnClickListener { view->onItemClick(this@Adapter,news,view)  }
        }

        /**
         * Only one view type is created, which the NewsViewHolder cast in onBindViewHolder relies
         * on.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_team_news, parent, false)
            val holder = NewsViewHolder(view)
            return holder
        }
    }

    /**
     * Looks up each row's views once at inflation so binding does not search the view tree again.
     */
    private class NewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var title: TextView = itemView.findViewById(R.id.title)
        internal var content: TextView = itemView.findViewById(R.id.content)
        internal var time: TextView = itemView.findViewById(R.id.time)
        internal var result: TextView = itemView.findViewById(R.id.result)
        internal var avatar: ImageView = itemView.findViewById(R.id.avatar)
        internal var btnDisagree: TextView = itemView.findViewById(R.id.btnDisagree)
        internal var btnAgree: TextView = itemView.findViewById(R.id.btnAgree)
    }
}
