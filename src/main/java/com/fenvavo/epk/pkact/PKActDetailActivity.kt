/*
 * Shows one match as a list: row 0 is the match card and the remaining rows are its groups, filled
 * from the team.getMatchInfo call. Every refresh goes through loadMatch: pull to refresh, a posted
 * MatchIdHolder, GroupChangedEvent and PkEditEvent all call it. Its result replaces match, the
 * title, the adapter's rows and the toolbar menu. The toolbar's edit item shows only when the
 * loaded match has isHandle set, and it opens a popup of handler screens rather than editing
 * directly. Row clicks call back into the activity through the adapter's context.
 */
package com.fenvavo.epk.pkact

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Group
import com.fenvavo.epk.bean.Match
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.EPKApi
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.GroupChangedEvent
import com.fenvavo.epk.utils.MatchIdHolder
import com.fenvavo.epk.utils.PkEditEvent
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.WeakDataHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * A PK match: its card (cover, name, dates, members, groups, introduction) with the way to its
 * rules, log, personal ranking and weekly report, then its groups in ranking order. A group opens
 * the group screen, where one joins it. The match's handlers get the edit, leader-rights, group and
 * member screens from the toolbar. Opened with the match id under "str"; a MatchIdHolder posted
 * while it is on top (a shared link) loads that match instead.
 */
@Route(path = "/team/PKActDetailActivity")
class PKActDetailActivity : BaseActivity() {

    /**
     * Empty when the intent has no "str" extra; the request is still sent with that empty id.
     */
    var matchId = ""
    /**
     * Null until the first load succeeds; the edit item stays hidden and group clicks do nothing
     * until then.
     */
    var match: Match? = null
    lateinit var adapter: Adapter
    /**
     * Bus registrations, disposed in onDestroy so no event reloads a closed screen.
     */
    private val disposables = ArrayList<Disposable>()

    override fun getContentView(): Int = R.layout.a_pk_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        matchId = intent.getStringExtra("str") ?: ""
        adapter = Adapter(this)
        val list = findViewById<RecyclerView>(R.id.pk_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // The list has no paging, only pull to refresh.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { loadMatch() }
        disposables.add(RxBus.getDefault().register(MatchIdHolder::class.java, {
            // The posted id replaces matchId, so later pulls and events reload that match rather
            // than the one from the intent.
            matchId = (it as MatchIdHolder).matchId
            loadMatch()
        }, AndroidSchedulers.mainThread()))
        disposables.add(RxBus.getDefault().register(GroupChangedEvent::class.java, { loadMatch() }, AndroidSchedulers.mainThread()))
        disposables.add(RxBus.getDefault().register(PkEditEvent::class.java, { loadMatch() }, AndroidSchedulers.mainThread()))
        loadMatch()
    }

    override fun onDestroy() {
        disposables.forEach { it.dispose() }
        super.onDestroy()
    }

    fun loadMatch() {
        val params = ApiManager.getJsonObj("team.getMatchInfo")
        params["matchid"] = matchId
        ApiManager.getInstance().getInfoJson(params)
            .subscribe(object : BaseNetSubscriber<JSONObject>(this) {
                // The refresh spinner stops on failure as well; the base class still decides how
                // the error is shown.
                override fun isErrorHandled(e: Throwable?): Boolean {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    return super.isErrorHandled(e)
                }

                override fun onNext(info: JSONObject) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    // Round-tripped through a JSON string to map the untyped response onto Match.
                    val loaded = JSON.parseObject(JSON.toJSONString(info), Match::class.java)
                    match = loaded
                    title = loaded.title
                    adapter.bind(loaded)
                    // Rebuilds the menu so the edit item follows the new match's isHandle.
                    invalidateOptionsMenu()
                }
            })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_pkact_detail, menu)
        menu.findItem(R.id.pkActShare).isVisible = false
        // The "== true" also hides the item while match is null or isHandle is null.
        menu.findItem(R.id.pkActEdit).isVisible = match?.isHandle == true
        menu.findItem(R.id.pkActEdit).setOnMenuItemClickListener {
            showMoreMenu()
            true
        }
        return true
    }

    /** The handler's choices: edit the match, leaders' rights, its groups, its members. */
    private fun showMoreMenu() {
        // The popup's choices use the match as it was when the popup opened, even if a reload
        // replaces match before one is picked.
        val current = match ?: return
        val popupMenu = PopupMenu(this, findViewById<View>(R.id.toolbar), Gravity.END)
        popupMenu.menuInflater.inflate(R.menu.filter_pk_more, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.pkMoreEdit -> startRouterWithObj("/team/TeamPKEditActivity", current)
                R.id.pkMoreAuthority -> startRouterWithObj("/team/TeamPKAuthorityActivity", current)
                R.id.pkMoreGroup -> startRouterWithObj("/pkact/ManageGroupActivity", JSONObject().also { obj ->
                    obj["match"] = JSON.toJSONString(current)
                    // A match with no group list is sent as an empty JSON array rather than as
                    // null.
                    obj["groupList"] = JSON.toJSONString(current.group_list ?: ArrayList<Group>())
                    obj["count1"] = current.member_nums
                    obj["count2"] = current.member_nums
                })
                R.id.pkMoreMember -> startRouterWithObj("/pkact/ManagePKMemberActivity", current)
            }
            true
        }
        popupMenu.show()
    }

    /**
     * The group screen reads the match and its groups from WeakDataHolder ("jsonObject"); the
     * extras tell it whether the viewer is in this group ("str1"), in another one ("str2") and
     * which ranking it came from ("str3", "0" the total score).
     */
    fun openGroup(group: Group) {
        val current = match ?: return
        val groups = current.group_list ?: ArrayList()
        val jsonObj = JSONObject()
        jsonObj["groupId"] = group.groupid
        jsonObj["match"] = JSON.toJSONString(current)
        jsonObj["groupList"] = JSON.toJSONString(groups)
        // Stored before the screen is started, because the group screen reads its data from
        // WeakDataHolder and not from the extras.
        WeakDataHolder.instance.saveData("jsonObject", jsonObj)
        val inThis = group.my_group == "1"
        // Take groups A (my_group "1") and B: opening A sends "1" and "0", opening B sends "0" and
        // "1", and with no group joined both are "0".
        val inOther = !inThis && groups.any { it.my_group == "1" }
        startRouterWithObj("/pkact/PKGroupDetailActivity", "" as Any, if (inThis) "1" else "0", if (inOther) "1" else "0", "0")
    }

    fun openWeekReport(current: Match) {
        val web = Web()
        web.title = current.title
        // The logged-in user's ksid and the match id go as query parameters of the report page.
        web.url = EPKApi.REPORT_BASE_URL + "/index.php?c=App&m=weekly&ksid=" + EpkApp.get().userInfo.ksid +
                "&matchid=" + current.matchid
        startRouterWithObj("/team/PKWeekReportActivity", web)
    }

    /** Row 0 is the match card; rows 1… are its groups in the order the server ranks them. */
    class Adapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var match: Match? = null
        val groups = ArrayList<Group>()
        /**
         * Lives as long as the adapter: a reload keeps the hint closed, but reopening the screen
         * shows it again.
         */
        private var hintClosed = false

        fun bind(match: Match) {
            this.match = match
            groups.clear()
            match.group_list?.let { groups.addAll(it) }
            notifyDataSetChanged()
        }

        /**
         * Nothing, not even the card, is shown until a match is bound; then there is one row per
         * group plus the card.
         */
        override fun getItemCount(): Int = if (match == null) 0 else groups.size + 1

        override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(context)
            return if (viewType == 0) {
                HeaderViewHolder(inflater.inflate(R.layout.item_pk_detail_title, parent, false))
            } else {
                GroupViewHolder(inflater.inflate(R.layout.item_pk_group, parent, false))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val current = match ?: return
            // Clicks call the activity's routing, so this cast means the adapter works only with a
            // PKActDetailActivity as its context.
            val activity = context as PKActDetailActivity
            if (holder is HeaderViewHolder) {
                GlideUtils.get().pkBg(context, current.avatar, holder.cover)
                holder.name.text = current.title
                holder.dur.text = "${current.start} - ${current.end}"
                // A missing member count shows as "0".
                holder.member.text = (current.member_nums ?: "0") + "人参加"
                // Counts the bound groups rather than a server total.
                holder.group.text = context.getString(R.string.unit_group, groups.size.toString())
                holder.intro.text = current.introduction
                // Someone in no group yet is told to pick one, until the hint is closed.
                val inGroup = groups.any { it.my_group == "1" }
                holder.hint.visibility = if (inGroup || hintClosed) View.GONE else View.VISIBLE
                holder.hintText.text = "选择一个小组加入，开始PK"
                holder.hintClose.setOnClickListener {
                    hintClosed = true
                    // Hidden directly as well, since closing does not rebind the card.
                    holder.hint.visibility = View.GONE
                }
                holder.rule.setOnClickListener { activity.startRouterWithObj("/pkact/PKRuleActivity", current) }
                holder.log.setOnClickListener { activity.startRouterWithObj("/team/PKLogActivity", current, current.matchid) }
                holder.rank.setOnClickListener { activity.startRouterWithObj("/team/PkPersonalActivity", current) }
                holder.weekReport.setOnClickListener { activity.openWeekReport(current) }
            } else if (holder is GroupViewHolder) {
                // The card takes position 0, so row 1 shows groups[0].
                val group = groups[position - 1]
                // The number shown is the row position, so the server's order is the ranking: the
                // first group shows 1.
                holder.num.text = position.toString()
                GlideUtils.get().avatar(context, group.avatar, holder.avatar)
                // Falls back to groupname when name is null or empty.
                holder.name.text = if (group.name.isNullOrEmpty()) group.groupname else group.name
                // Null score and distance both show as "0".
                holder.score.text = context.getString(R.string.unit_per, group.score ?: "0")
                holder.distance.text = context.getString(R.string.km_unit, group.distance ?: "0")
                holder.member.text = (group.numb ?: "0") + "人"
                // Marks the viewer's own group, the one whose my_group is "1".
                holder.mySign.visibility = if (group.my_group == "1") View.VISIBLE else View.GONE
                // Each bind captures its own group, so a recycled row opens the group it now
                // shows.
                holder.itemView.setOnClickListener { activity.openGroup(group) }
            }
        }
    }

    /**
     * Looked up once per holder, and not on each bind.
     */
    private class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: ImageView = itemView.findViewById(R.id.iv_image)
        val name: TextView = itemView.findViewById(R.id.pkName)
        val dur: TextView = itemView.findViewById(R.id.pkDur)
        val member: TextView = itemView.findViewById(R.id.pkMember)
        val group: TextView = itemView.findViewById(R.id.pkGroup)
        val intro: TextView = itemView.findViewById(R.id.intro)
        val hint: View = itemView.findViewById(R.id.ll_pkDetail_hint)
        val hintText: TextView = itemView.findViewById(R.id.tv_pkDetail_hint)
        val hintClose: View = itemView.findViewById(R.id.iv_pkDetail_del)
        val rule: View = itemView.findViewById(R.id.pkRule)
        val log: View = itemView.findViewById(R.id.pkLog)
        val rank: View = itemView.findViewById(R.id.pkOtherReport)
        val weekReport: View = itemView.findViewById(R.id.pkWeekReport)
    }

    private class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val num: TextView = itemView.findViewById(R.id.groupNum)
        val avatar: ImageView = itemView.findViewById(R.id.groupHeader)
        val name: TextView = itemView.findViewById(R.id.groupName)
        val score: TextView = itemView.findViewById(R.id.groupScore)
        val distance: TextView = itemView.findViewById(R.id.groupDistance)
        val member: TextView = itemView.findViewById(R.id.groupMember)
        val mySign: TextView = itemView.findViewById(R.id.groupMySign)
    }
}
