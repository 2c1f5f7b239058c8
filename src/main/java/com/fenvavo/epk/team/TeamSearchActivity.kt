/*
 * Searches teams by keyword and shows the results page by page in a RecyclerView. Each text
 * change, Enter press or pull-to-refresh resets page to 1 and calls initData, while load-more
 * increments page first; initData then posts a "team.search" request with the keyword and page.
 * Replies go into the shared items list, which the Adapter reads directly, so notifyDataSetChanged
 * shows the new rows. finishRefreshing reads page to decide which indicator to stop, so page must
 * be rolled back only after it runs.
 */
package com.fenvavo.epk.team

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.CommonUtils
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.show.TeamInActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ClickUtils
import com.fenvavo.epk.utils.GlideUtils

import kotlinx.android.synthetic.main.a_team_search.*

import toast.ToastUtils

@Route(path = "/team/TeamSearchActivity")
class TeamSearchActivity : BaseActivity() {
    /**
     * Page sent to the server, starting at 1; every new search resets it and load-more increments
     * it before initData reads it.
     */
    private var page = 1
    lateinit var adapter: Adapter
    /**
     * Backing list shared with the adapter by reference; a page-1 reply replaces its contents and
     * later pages append to it.
     */
    var items = ArrayList<Team>()
    override fun getContentView(): Int {
        return R.layout.a_team_search
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.team_search))
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = Adapter(this, items)
        recyclerView.adapter = adapter

        // Starts a fresh page-1 search on every edit, so typing sends one request per keystroke;
        // onNext drops replies that a newer search has replaced.
        edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                page = 1
                initData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        edit.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                // Only the release of Enter is handled; other keys return false so the EditText
                // still processes them.
                if (event.action == KeyEvent.ACTION_UP) { //回车键
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // A blank or whitespace-only query is not consumed, so Enter falls through
                        // to default handling.
                        if (findViewById<EditText>(R.id.edit).text.toString().trim().length <= 0) {
                            return false
                        }
                        // The length counts the untrimmed text, so leading or trailing spaces
                        // count toward the 8-character cap.
                        if(edit.length()>8){
                           ToastUtils.show("搜索关键字不能超过8个")
                            return true
                        }
                        page = 1
                        initData()
                        return true
                    }
                }
                return false
            }

        })
        refreshLayout.setOnRefreshListener {
            page = 1
            initData()
        }
        // Load-more increments page before the request; if the request fails, isErrorHandled steps
        // it back so the same page is requested next time.
        refreshLayout.setOnLoadmoreListener {
            page++
            initData()
        }
        ClickUtils.setOnClickListeners(View.OnClickListener {
            CommonUtils.hideSoftInput(this, edit)
            AppManager.getAppManager().finishActivity()
        }, tv_cancel)
    }




    /**
     * Reads teams by index and casts each element to Team, so the list must hold only Team
     * objects; it is the activity's items list itself.
     */
    class Adapter(
        private val context: Context, private val teams: List<Any>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = teams.size

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val vh = holder as TeamViewHolder
            val team = teams[position] as Team
            vh.tvTitle.text = team.name
            vh.tvTime.text = team.introduction
            vh.tvCount.text = context.getString(R.string.human_unit, team.nums)
            vh.tvTeamId.text = "团号： ${team.teamid}"
            GlideUtils.get().pkcrl(context, team.avatar, vh.ivBg)
           // A privacy value of "1" marks a private team and picks the closed header image; any
           // other value shows the open one.
           if(team.privacy.equals("1")){
               vh.tvTapy.background = context.resources.getDrawable(R.mipmap.team_header_close)
           }else{
               vh.tvTapy.background = context.resources.getDrawable(R.mipmap.team_header_open)
           }



            // Members (in_team "1") and visitors to public teams go straight to TeamInActivity
            // with the team id; only for a private team the user is not in does a dialog appear,
            // whose positive button routes to the join screen with the team id.
            vh.itemView.setOnClickListener {
                if(team.in_team.equals("1")){
                    (context as BaseActivity).startActivity(
                        Intent(context, TeamInActivity::class.java).putExtra("team_id", team.teamid))
                }else{
                    //非内部
                    if(team.privacy.equals("1")){
                        //需要申请
                        AlertDialog.Builder(context).setMessage("私密跑团，不可浏览？").setNegativeButton(R.string.cancel,null).setPositiveButton("申请"){ dialog: DialogInterface?, which: Int ->

                            (context as BaseActivity).startRouterWithObj("/team/TeamJoinActivity", team.teamid)
                        }.show()
                    }else{

                                (context as BaseActivity).startActivity(
                                    Intent(context, TeamInActivity::class.java).putExtra("team_id", team.teamid))
                    }

                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(context).inflate(R.layout.item_team_info, parent, false)
            val vh: RecyclerView.ViewHolder = TeamViewHolder(v)
            // This empty listener is replaced by the one set in onBindViewHolder each time the
            // holder is bound.
            vh.itemView.setOnClickListener {
            }
            return vh
        }
    }
    /**
     * Sends one search request for the current keyword and page; with a blank keyword it only
     * stops the refresh indicators and returns, leaving the list unchanged.
     */
    private fun initData() {
        if(findViewById<EditText>(R.id.edit).text.toString().trim().length == 0){
            finishRefreshing()
            return
        }
        DeviceAppUtils.recordClick(
            applicationContext,
            lv_root,
            "TeamManagementSearchOK",
            "搜索关键词${edit.text}"
        )
        val jsonObj = ApiManager.getJsonObj("team.search")
        jsonObj["keyword"] = edit.text.toString()
        jsonObj["page"] = page.toString()
        // Page and keyword at send time, compared in onNext to detect replies that a newer search
        // has replaced, e.g. a page-2 reply for "run" arriving after the user typed "runs" and
        // page was reset to 1.
        val requestPage = page
        val requestKeyword = edit.text.toString()
        ApiManager.getInstance().getInfoJson(jsonObj).subscribe(object : BaseNetSubscriber<JSONObject>(context) {

            // finishRefreshing runs before the rollback so it still sees the failed page: a failed
            // page-3 load stops the load-more indicator, then page drops to 2 so the next
            // load-more asks for 3 again. Returning false leaves the error to the base subscriber.
            override fun isErrorHandled(e: Throwable?): Boolean {
                finishRefreshing()
                if (page > 1) page--
                return false
            }

            override fun handleUnknownException(e: Throwable?) {
                super.handleUnknownException(e)
                finishRefreshing()
            }

            override fun onNext(jsonObject: JSONObject) {
                super.onNext(jsonObject)
                // Indicators stop before the staleness check, so a dropped reply still ends the
                // spinner.
                finishRefreshing()
                // A reply for a page or keyword since replaced is dropped.
                if (requestPage != page || requestKeyword != edit.text.toString()) return
                if (page == 1) {
                    items.clear()
                }
                items.addAll(JSON.parseArray(jsonObject.getString("list"), Team::class.java))
                // The empty-state view appears only when the whole list is empty, not when a later
                // page returns no rows.
                if (items.size == 0) {
                    findViewById<RelativeLayout>(R.id.rv_null).visibility = View.VISIBLE
                }else{
                    findViewById<RelativeLayout>(R.id.rv_null).visibility = View.GONE
                }
                adapter.notifyDataSetChanged()

            }
        })
    }

    /**
     * Page 1 belongs to pull-to-refresh and higher pages to load-more, so the page value picks
     * which indicator to stop.
     */
    private fun finishRefreshing() {
        if (page == 1) {
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadmore()
        }
    }

    /**
     * Looks up the row views once per holder, so binding a recycled row does not search the layout
     * again.
     */
    private class TeamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        internal var tvTime: TextView = itemView.findViewById(R.id.tv_time)
        internal var tvCount: TextView = itemView.findViewById(R.id.tv_count)
        internal var tvTeamId: TextView = itemView.findViewById(R.id.tv_team_id)
        internal var ivBg: ImageView = itemView.findViewById(R.id.iv_bg)
        internal var tvTapy: ImageView = itemView.findViewById(R.id.tv_tapy)
    }
}
