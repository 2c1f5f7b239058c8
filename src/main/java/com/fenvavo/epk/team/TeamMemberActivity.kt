/*
 * Shows one team's members in a paged RecyclerView with pull-to-refresh, and lets the viewer
 * manage members according to their role. getData sends team.getmemberlist with page, teamid and
 * sort order, then fills the items list that the Adapter binds. The options menu changes the sort
 * order and reloads from page one. Long-pressing a row opens a role-dependent menu; each choice
 * asks for confirmation, then calls team.delete, team.setManager or team.cancelManager and updates
 * the local list when the call succeeds. The viewer's own row offers an alias dialog, and RxBus
 * subscriptions apply member removals and profile updates posted elsewhere.
 */
package com.fenvavo.epk.team

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.JsonObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.bean.TeamAction
import com.fenvavo.epk.bean.ifNotNull
import com.fenvavo.epk.bean.listKSUserInfoManager
import com.fenvavo.epk.pk.UglyPopupDialog
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.TeamMemberRemovedEvent
import com.fenvavo.epk.utils.MaxLengthInputFilter
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.UserInfoHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.regex.Pattern

@com.alibaba.android.arouter.facade.annotation.Route(path = "/team/TeamMemberActivity")
class TeamMemberActivity : BaseActivity() {
    /**
     * Read from the launch extras in onCreate. Its teamid goes into every request, and in_team is
     * passed along when a member's profile is opened.
     */
    lateinit var team: Team
    lateinit var adapter: Adapter
    /**
     * Reassigned every time a row is bound, so it holds the Action adapter of the most recently
     * bound row only.
     */
    lateinit var actionadapter: Action
    val RANK_BY_DEFAULT = "1"
    val RANK_BY_DISTANCE = "2"
    /**
     * The viewer's role in this team, taken from role_id in each member-list response. It stays
     * "2" until a response supplies the field, and "2" gets no member menu in showMemberMenu. A
     * response without the field leaves the previous value.
     */
    var myRole = "2"

    private lateinit var removeDisposable: Disposable
    private lateinit var refreshDisposable: Disposable
    /**
     * The Adapter receives this same list object, because the cast copies nothing. Clearing and
     * appending in getData, and removals in the RxBus handlers, therefore change exactly what the
     * adapter shows.
     */
    var items = ArrayList<KSUserInfo>()

    override fun getContentView() = R.layout.a_team_member

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        team = getExtraObj(Team::class.java) as Team
        // Built before initView attaches it to the RecyclerView and before any getData response
        // calls notifyDataSetChanged on it.
        adapter = Adapter(this, items as ArrayList<Any>)
        initView()
        getData()
        registerRxEvents()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_member, menu)
        menu.findItem(R.id.member).setOnMenuItemClickListener {
            showFilterMenu()
            true
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        removeDisposable?.dispose()
        // Ends both RxBus subscriptions made in registerRxEvents, so their handlers stop touching
        // items once the screen is destroyed.
        refreshDisposable.dispose()
    }

    //-------------------------------------------------------------

    private var page = 1

    /**
     * Setting page back to 1 makes the next response clear items before adding, and makes
     * finishRefreshing end the pull-to-refresh rather than a load-more.
     */
    private fun reload() {
        page = 1
        getData()
    }

    /**
     * The Adapter reads this through a cast of its context while binding, to choose between
     * showing distance and showing the action list.
     */
    private var sortOrder: String = RANK_BY_DEFAULT

    private fun showFilterMenu() {
        PopupMenu(this, findViewById(R.id.member), Gravity.END).apply {
            menuInflater.inflate(R.menu.filter_member, menu)
            // Either choice calls reload, so the list is rebuilt from page one in the new order
            // instead of appending to pages fetched under the old order.
            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.rankByDefault -> {
                        sortOrder = RANK_BY_DEFAULT
                        reload()
                    }
                    R.id.rankByDistance -> {
                        sortOrder = RANK_BY_DISTANCE
                        reload()
                    }
                }
                return@setOnMenuItemClickListener true
            }
        }.show()
    }

    //-----------------------------------------------------------

    private fun getData() {
        ApiManager.getJsonObj("team.getmemberlist").apply {
            put("page", page.toString())
            put("teamid", team.teamid)
            put("sort", sortOrder)
            // finishRefreshing, the role update and the list merge all happen in onNext; on
            // failure isErrorHandled stops the spinner and returns false.
            ApiManager.getInstance().getInfoJson(this).subscribe(object : BaseNetSubscriber<JSONObject>(context) {
                override fun onNext(jsonObject: JSONObject) {
                    super.onNext(jsonObject)
                    finishRefreshing()
                    try {
                        // An exception from a missing or unreadable role_id is swallowed, so the
                        // rest of the page still loads.
                        myRole = jsonObject.getString("role_id")
                    } catch (e: Exception) {
                    }

                    // Page 1 replaces the whole list, and later pages append to it: a load-more of
                    // page 3 adds to rows already loaded from pages 1 and 2.
                    if (page == 1) {
                        items.clear()
                    }
                    // The parsed "list" array and the current items go through
                    // listKSUserInfoManager, and whatever that returns is appended.
                    // notifyDataSetChanged then rebinds every row.
                    items.addAll(listKSUserInfoManager(items,
                        JSON.parseArray(jsonObject.getString("list"), KSUserInfo::class.java)
                    ))
                    adapter.notifyDataSetChanged()
                }

                override fun isErrorHandled(e: Throwable?): Boolean {
                    finishRefreshing()
                    // Moves the page counter back so the next load-more requests the same page
                    // again. If page 3 fails, page drops to 2 and the next load-more raises it to
                    // 3 again. A failed page 1 stays at 1.
                    if (page > 1) page--
                    return false
                }
            })
        }
    }

    private fun initView() {
        val titleName = getString(R.string.team_member_name)
        setTitle(titleName)
        findViewById<EditText>(R.id.edit).setOnClickListener {
            // Tapping the search field opens the member search screen with this team object; no
            // filtering happens on this screen.
            startRouterWithObj("/team/TeamMemberSearchActivity", team, "TeamMember")
        }
        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(this@TeamMemberActivity)
            adapter = this@TeamMemberActivity.adapter
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            setOnRefreshListener { reload() }
            setOnLoadmoreListener {
                // Load-more raises page before fetching, and isErrorHandled lowers it again if
                // that request fails.
                page++
                getData()
            }
        }
    }

    /**
     * Both getData callbacks call this before the error path lowers page, so a failed page 2 ends
     * the load-more spinner, not the refresh spinner.
     */
    private fun finishRefreshing() {
        if (page == 1) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
        }
    }

    private class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var name: TextView = itemView.findViewById(R.id.name)
        internal var sign: TextView = itemView.findViewById(R.id.sign)
        internal var type: TextView = itemView.findViewById(R.id.type)
        internal var type1: TextView = itemView.findViewById(R.id.type1)
        internal var dis: TextView = itemView.findViewById(R.id.count)
        internal var text1: TextView = itemView.findViewById(R.id.text1)
        internal var addBusinessCard: TextView = itemView.findViewById(R.id.addBusinessCard)
        internal var avatar: ImageView = itemView.findViewById(R.id.avatar)
        internal var gender: ImageView = itemView.findViewById(R.id.gender)
        internal var action: RecyclerView = itemView.findViewById(R.id.recycle_action)
        internal var lv_recycle: LinearLayout = itemView.findViewById(R.id.lv_recycle)
    }

    inner class Adapter(private val context: Context, private val items: ArrayList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = items.size

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
            (holder as MemberViewHolder).apply {
                val item = items[pos] as KSUserInfo
                // The viewer's own row, matched by ks_id, shows text1 and the business-card button
                // and hides the action list. Only this row gets the alias-dialog click.
                if (item.ks_id == EpkApp.get().userInfo.ksid) {
                    text1.visibility = View.VISIBLE
                    addBusinessCard.visibility = View.VISIBLE
                    lv_recycle.visibility = View.GONE
                    action.visibility = View.GONE
                    addBusinessCard.setOnClickListener { showAliasDialog(item, pos) }
                } else {
                    text1.visibility = View.GONE
                    addBusinessCard.visibility = View.GONE
                    lv_recycle.visibility = View.VISIBLE
                    action.visibility = View.VISIBLE
                }
                name.text = item.nickname
                // type first shows item.type. For role "1" the when block below replaces it with
                // the team_head label. For role "4" type is hidden and type1 shows the manager
                // label. Any other role hides both.
                type.text = item.type
                // This runs after the own-row block, so it sets lv_recycle again. In default order
                // lv_recycle is visible on every row, the viewer's own included. In distance order
                // it is hidden, and the distance is shown through the km_unit format.
                if ((context as TeamMemberActivity).sortOrder == RANK_BY_DEFAULT) {
                    dis.visibility = View.GONE
                    lv_recycle.visibility = View.VISIBLE
                } else {
                    dis.visibility = View.VISIBLE
                    lv_recycle.visibility = View.GONE
                    dis.text = context.getString(R.string.km_unit, item.distance)
                }
                sign.text = item.my_slogan
                GlideUtils.get().circleAvatar(context, item.avatar, avatar, item.gender)
                gender.setBackgroundResource(if (item.gender == context.getString(R.string.male)) R.drawable.ic_gender_male else R.drawable.ic_gender_female)
                action.layoutManager = LinearLayoutManager(context)
                // Each bind builds a new Action adapter from this member's match_list, so a
                // recycled holder never keeps the previous member's actions.
                actionadapter = Action(context, item.match_list as ArrayList<TeamAction>)
                action.adapter = actionadapter
                when {
                    item.role_id.equals("1") -> {
                        type.visibility = View.VISIBLE
                        type1.visibility = View.GONE
                        type.text = context.getString(R.string.team_head)
                    }
                    item.role_id.equals("4") -> {
                        type.visibility = View.GONE
                        type1.visibility = View.VISIBLE
                        type1.text = context.getString(R.string.team_manager)
                    }
                    else -> {
                        type.visibility = View.GONE
                        type1.visibility = View.GONE
                    }
                }
                holder.itemView.setOnClickListener {
                    // Tapping a row opens that member's runner profile with the team's in_team
                    // value. The viewer's own row, matched by userid, does nothing.
                    if (!item.userid.equals(EpkApp.get().userInfo.userid)) {
                        (context as BaseActivity).startRouterWithObj("/my/RunnerActivity", item.userid, context.team.in_team)
                    }
                }

                // A long press always consumes the event, even when showMemberMenu decides to show
                // nothing.
                holder.itemView.setOnLongClickListener {
                    showMemberMenu(pos)
                    true
                }

            }

        }

        /**
         * The checks run in order and return without a menu when the viewer's role is "2", when a
         * manager targets another manager, when the target is the role "1" member, or when the
         * target is the viewer.
         */
        private fun showMemberMenu(pos: Int) {
            val item = items[pos] as KSUserInfo
            val ctx = context as TeamMemberActivity
            if (ctx.myRole == "2") {
                return
            }
            // A manager gets no menu on another manager
            if (ctx.myRole == "4" && item.role_id == "4") {
                return
            }
            if (item.role_id == "1" || item.userid == EpkApp.get().userInfo.userid) {
                return
            }
            // This local array hides the adapter's items list for the rest of the method. A viewer
            // with role "1" gets remove plus one toggle: cancel manager if the target is "4",
            // otherwise set manager. A manager gets remove only, so managers can never promote or
            // demote anyone.
            val items = if (ctx.myRole == "1")
                arrayOf(context.getString(R.string.team_manage_remove),
                    if (item.role_id == "4") context.getString(R.string.team_manage_cancel_manager)
                    else context.getString(R.string.team_manage_set_manager))
            else
                arrayOf(context.getString(R.string.team_manage_remove))

            AlertDialog.Builder(context)
                .setTitle(item.nickname)
                .setItems(items) { dialog, which ->
                    dialog.dismiss()
                    logging.Logger2.i(which)
                    val action = items[which]
                    // The choice is found by comparing the label text, because the array's order
                    // and length depend on the viewer's role.
                    if (action == context.getString(R.string.team_manage_remove)) {
                        showQuitTeam(item)
                    } else if (action == context.getString(R.string.team_manage_set_manager)) {
                        showManagePermission(item, pos)
                    } else if (action == context.getString(R.string.team_manage_cancel_manager)) {
                        showCancelPermission(item, pos)
                    }
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }

        /**
         * Asks for confirmation, then calls team.cancelManager for this member in the current
         * team.
         */
        private fun showCancelPermission(item: KSUserInfo, pos: Int) {
            context.ifNotNull(this@TeamMemberActivity.team) { activity, team2 ->
                AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.team_cancel_permission, item.nickname))
                    .setPositiveButton(R.string.confirm) { dialog, which ->
                        dialog.dismiss()
                        ApiManager.getJsonObj("team.cancelManager").apply {
                            put("userid", item.userid)
                            put("teamid", (activity as TeamMemberActivity).team.teamid)
                            ApiManager.getInstance().getDataJson(this).subscribe(object : ProgressNetSubscriber<Any>(activity) {
                                override fun onNext(jsonObject: Any) {
                                    // Success only changes the local copy to role "2" and rebinds;
                                    // the list is not reloaded from the server. The same row
                                    // object is written back at pos.
                                    item.role_id = "2"
                                    items[pos] = item
                                    activity.adapter.notifyDataSetChanged()
                                }
                            })
                        }
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }

        }

        /**
         * Same flow as showCancelPermission, but calls team.setManager and marks the member as
         * role "4" locally on success.
         */
        private fun showManagePermission(item: KSUserInfo, pos: Int) {
            context.ifNotNull(this@TeamMemberActivity.team) { activity, team2 ->
                AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.team_confirm_permission, item.nickname))
                    .setPositiveButton(R.string.confirm) { dialog, which ->
                        dialog.dismiss()
                        ApiManager.getJsonObj("team.setManager").apply {
                            put("userid", item.userid)
                            put("teamid", (activity as TeamMemberActivity).team.teamid)
                            ApiManager.getInstance().getDataJson(this).subscribe(object : ProgressNetSubscriber<Any>(activity) {
                                override fun onNext(jsonObject: Any) {
                                    item.role_id = "4"
                                    items[pos] = item
                                    activity.adapter.notifyDataSetChanged()
                                }
                            })
                        }
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }

        }

        /**
         * Asks for confirmation, then calls team.delete with the member's userid and the team's
         * teamid.
         */
        private fun showQuitTeam(item: KSUserInfo) {
            context.ifNotNull(this@TeamMemberActivity.team) { activity, team2 ->
                AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.team_remove_tip, item.nickname))
                    .setPositiveButton(R.string.confirm) { dialog, which ->
                        dialog.dismiss()
                        ApiManager.getJsonObj("team.delete").apply {
                            put("userid", item.userid)
                            put("teamid", (activity as TeamMemberActivity).team.teamid)
                            ApiManager.getInstance().getDataJson(this).subscribe(object : ProgressNetSubscriber<Any>(activity) {

                                // Error code "22" shows a popup with the
                                // team_remove_manage_not_success message. Every other error goes
                                // to the default handling in the parent subscriber.
                                override fun handleKsApiException(result: KsApiException?) {
                                    result?.let {
                                        if (it.code == "22") {
                                            UglyPopupDialog.newInstance(activity, "", activity.getString(R.string.team_remove_manage_not_success), activity.getString(R.string.confirm))
                                                .setLayoutRes(R.layout.ugly_dialog_popup_prompt)
                                                .show()
                                        } else {
                                            super.handleKsApiException(result)
                                        }
                                    }
                                }

                                override fun onNext(jsonObject: Any) {
                                    // Removing an item already gone is a no-op, so this removal
                                    // and the TeamMemberRemovedEvent handler in registerRxEvents can
                                    // both run for the same member.
                                    RxBus.getDefault().post(TeamMemberRemovedEvent(item.userid))
                                    // remove matches by equality and notifyDataSetChanged redraws
                                    // all rows, so the pos captured when the menu opened is not
                                    // used here.
                                    items.remove(item)
                                    activity.adapter.notifyDataSetChanged()
                                }
                            })
                        }
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            MemberViewHolder(LayoutInflater.from(context).inflate(R.layout.item_member, parent, false))

        /**
         * Lets the viewer set their alias in this team, prefilled with the current alias.
         */
        private fun showAliasDialog(item: KSUserInfo, pos: Int) {
            val view = View.inflate(context, R.layout.dialog_edit, null)
            val editText = view.findViewById<EditText>(R.id.edit_view)

            editText.inputType = 192
            // The input filter allows up to 20 characters, while the click handler below rejects
            // anything over 10, so the click handler sets the real limit.
            editText.filters = arrayOf<InputFilter>(MaxLengthInputFilter(20))
            editText.addTextChangedListener(NicknameWatcher(editText))
            editText.hint = context.getString(R.string.hint_add_business_card)
            editText.setText(item.alias)
            var dialog: AlertDialog? = null
            dialog = AlertDialog.Builder(context)
                .setTitle(R.string.add_business_card0)
                .setView(view)
                .setPositiveButton(R.string.confirm) { dialog, which -> }
                .setNegativeButton(R.string.cancel, null)
                .show()
            // The positive button's listener is replaced after show(), so a failed check returns
            // without closing the dialog. The empty listener given to the builder only satisfies
            // the builder's signature.
            dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener {
                // Length 1 is rejected, length 0 passes and sends an empty alias, and over 10 is
                // rejected. For example, "a" is refused, "ab" is accepted and an 11-character name
                // is refused.
                if (editText.text.toString().length < 2 && editText.text.toString().length > 0) {
                    toast.ToastUtils.show("请输入至少2个文字！")
                    return@setOnClickListener
                }
                if (editText.text.toString().length > 10) {
                    toast.ToastUtils.show("输入不能超过10个文字！")
                    return@setOnClickListener
                }
                val alias = editText.text.toString()
                // The dialog closes as soon as the request is sent, without waiting for the
                // result. On success, only this row is rebound with the new alias.
                ApiManager.getInstance().teamSetAlias(team.teamid, alias).subscribe(object : ProgressNetSubscriber<JsonObject>(context) {
                    override fun onNext(t: JsonObject?) {
                        item.alias = alias
                        notifyItemChanged(pos)
                    }
                })
                dialog?.dismiss()
            }
        }

        /**
         * Rejects any insertion that would leave a character outside the allowed set by restoring
         * the text as it was before the change.
         */
        private inner class NicknameWatcher internal constructor(private val text: EditText) : TextWatcher {
            internal var beforeString = ""
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Saved before every change, so onTextChanged can restore it.
                beforeString = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { //忽略任何非英文、非数字、非汉字的字符
                // Deletions report count 0 and are never checked, so deleting down to an empty
                // field is allowed even though the pattern needs at least one character.
                if (count == 0) return
                val str = s.toString()
                if (!Pattern.matches("^[a-zA-Z0-9\u4E00-\u9FA5]+$", str)) {
                    // Typing "!" after "ab" fails the pattern, so the text returns to "ab" and the
                    // cursor moves to the end. The setText call fires this watcher again, but the
                    // restored text passes the check.
                    text.setText(beforeString)
                    text.setSelection(text.text.toString().length)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        }
    }

    private class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var tv_action: TextView = itemView.findViewById(R.id.tv_action)
    }

    inner class Action(private val context: Context, private val items: ArrayList<TeamAction>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Shows at most 4 actions per member: 6 entries give 4 rows, and 2 entries give 2 rows.
         */
        override fun getItemCount(): Int = if (items.size > 4) 4 else items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
            (holder as ActionViewHolder).apply {
                val item = items[pos]
                // Wraps the action name in parentheses. A null name leaves the text unchanged.
                if (item.name != null)
                    tv_action.text = "(" + item.name + ")"
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            ActionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_teamaction, parent, false))

    }

    private fun registerRxEvents() {
        // filter first builds a separate list, so removing from items does not change the
        // collection being looped over.
        removeDisposable = RxBus.getDefault().register(TeamMemberRemovedEvent::class.java, { event ->
            items.filter { it.userid!! == event }.forEach {
                items.remove(it)
            }
        }, AndroidSchedulers.mainThread())
        // Replaces the first row whose userid matches the posted user, rebinds, and stops at that
        // first match.
        refreshDisposable = RxBus.getDefault().register(UserInfoHolder::class.java, {
            val event = it as UserInfoHolder
            for (i in 0 until items.size) {
                if (items[i].userid == event.item.userid) {
                    items[i] = event.item
                    adapter.notifyDataSetChanged()
                    break
                }
            }
        }, AndroidSchedulers.mainThread())
    }


}
