/*
 * Shows a team's members in a paged, pull-to-refresh list with keyword search, and lets the team
 * head or a manager act on members through swipe menus. getData builds either a paged member-list
 * request or a search request from the edit box, and its response both sets myRole and fills the
 * items list, which the Adapter holds by reference. The swipe menu creator and onItemMenuClick
 * read myRole and each row's role_id ("1" head, "4" manager, "2" after a manager is demoted) to
 * pick which confirm dialog in Adapter to show. Those dialogs call the server and then patch items
 * in place. RxBus events for removed or refreshed members also edit items, and the view must exist
 * before getData runs because it reads the search box.
 */
package com.fenvavo.epk.team

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.JsonObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.bean.TeamAction
import com.fenvavo.epk.bean.ifNotNull
import com.fenvavo.epk.bean.listKSUserInfoManager
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.UglyPopupDialog
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.MaxLengthInputFilter
import com.fenvavo.epk.utils.MemberRemovedEvent
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.RxEvent
import com.fenvavo.epk.utils.VipUtils
import com.fenvavo.epk.utils.showVIPTip
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuItem
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_member_all.*
import io.reactivex.android.schedulers.AndroidSchedulers
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import toast.ToastUtils
import java.util.ArrayList
import java.util.regex.Pattern

class MemberAllFragment : BaseFragment() {
    /**
     * Copied from team in onViewCreated and read only by the invite request, which sends it as
     * team_id.
     */
    private lateinit var team_id: String
    lateinit var team: Team
    /**
     * Caller's own role in the team as last reported by the server; starting at "2" means no swipe
     * menus are offered until a response carrying role_id arrives.
     */
    var myRole = "2"
    lateinit var adapter: Adapter
    /**
     * Overwritten on every row bind, so it only refers to the action adapter of the most recently
     * bound row.
     */
    lateinit var actionadapter: Action
    /**
     * One list shared with Adapter: onViewCreated passes this same instance in, so changes made
     * here show up after a notify call.
     */
    var items: ArrayList<KSUserInfo> = arrayListOf()
    /**
     * 1-based page of the member list; 1 means a full reload, anything higher an append.
     */
    private var page = 1
    /**
     * Holds RANK_BY_DEFAULT or RANK_BY_DISTANCE; besides being sent to the server, it switches
     * rows between showing actions and showing distance.
     */
    private var sort = "1"
    private lateinit var disposable: Disposable
    private lateinit var refreshDisposable: Disposable

    /**
     * Possible values of sort, compared against it when a row is bound.
     */
    val RANK_BY_DEFAULT = "1"
    val RANK_BY_DISTANCE = "2"

    companion object {
        /**
         * Packs the team as a serializable argument so onViewCreated can read it back, including
         * after the fragment is recreated.
         */
        fun newInstance(team: Team): MemberAllFragment {
            val fragment = MemberAllFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("team", team)
            }
            return fragment
        }
    }


    /**
     * Non-empty search text switches to the search endpoint, which sends no page or sort, yet page
     * still decides below whether the results replace or append.
     */
    private fun getData() {
        var json = ApiManager.getJsonObj("team.getmemberlist")
        if (edit.text.toString().isNotEmpty()) {
            json = ApiManager.getJsonObj("team.searchUser")
            json.apply {
                put("keyword", edit.text.toString())
                put("teamid", team.teamid)
            }
        } else {
            json.run {
                put("page", page.toString())
                put("teamid", team.teamid)
                put("sort", sort)
            }
        }
        ApiManager.getInstance().getInfoJson(json).subscribe(object : BaseNetSubscriber<JSONObject>(context) {
            // On failure the indicator is stopped and a failed load-more step is undone, so the
            // next load-more asks for the same page again; e.g. page 3 fails, page drops back to
            // 2, and the next pull requests 3 again.
            override fun isErrorHandled(e: Throwable?): Boolean {
                finishRefreshing()
                if (page > 1) page--
                return false
            }

            override fun onNext(t: JSONObject) {
                super.onNext(t)
                finishRefreshing()
                // role_id may be missing; the exception is swallowed and the previous role is
                // kept.
                try {
                    myRole = t.getString("role_id")
                } catch (e: Exception) {
                }
                // Page 1 replaces the list; later pages append to it.
                if (page == 1) {
                    items.clear()
                }
                // The parsed list is passed through listKSUserInfoManager along with the current
                // items, and that result is appended.
                items.addAll(listKSUserInfoManager(items, JSON.parseArray(t.getString("list"), KSUserInfo::class.java)))
                adapter.notifyDataSetChanged()
            }
        })
    }

    private fun initView() {

        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every edit clears the rows at once and restarts from page 1, so typing sends one
            // request per change, and emptying the box returns to the paged member list.
            override fun afterTextChanged(s: Editable?) {
                items.clear()
                adapter.notifyDataSetChanged()
                reloadFromFirstPage()
            }
        })

        refreshLayout.run {
            setOnRefreshListener {
                reloadFromFirstPage()
            }
            setOnLoadmoreListener {
                onLoadMore()
            }
        }
        // Asked for per row; a row with no items added gets no swipe menu. The checks below leave
        // ordinary members ("2") with none, managers with none on other managers, and nobody with
        // one on the head or on their own row.
        val swipeMenuCreator = SwipeMenuCreator { leftMenu: SwipeMenu?, rightMenu: SwipeMenu?, position: Int ->
            if (myRole == "2") {
                return@SwipeMenuCreator
            }
            val item = items[position]
            val deleteItem: SwipeMenuItem

            // 管理员不能操作其他管理员
            if (myRole == "4" && item.role_id == "4") {
                return@SwipeMenuCreator
            }
            // 团长和自己没有操作菜单
            if (item.role_id == "1" || item.userid == EpkApp.get().userInfo.userid) {
                return@SwipeMenuCreator
            }
            // Built here but added last in whichever branch runs, so remove is always the final
            // item of the menu.
            deleteItem = SwipeMenuItem(context)
                    .setBackgroundColor(Color.parseColor("#e3e3e3"))
                    .setText("移除")
                    .setTextSize(14)
                    .setTextColor(Color.WHITE)
                    .setWidth(SizeUtils.dp2px(70f))
                    .setHeight(-1)
            //创建者身份
            if (myRole == "1") {
                // The manager toggle is added before the remove item; onItemMenuClick maps menu
                // indexes by this order.
                if (item.role_id == "4") {
                    val cancelPermission = SwipeMenuItem(context)
                            .setBackgroundColor(Color.parseColor("#9966cc"))
                            .setText("取消管理")
                            .setTextSize(14)
                            .setTextColor(Color.WHITE)
                            .setWidth(SizeUtils.dp2px(70f))
                            .setHeight(-1)
                    rightMenu?.addMenuItem(cancelPermission)
                } else {
                    val manageMember = SwipeMenuItem(context)
                            .setBackgroundColor(Color.parseColor("#9966cc"))
                            .setText("设为管理")
                            .setTextSize(14)
                            .setTextColor(Color.WHITE)
                            .setWidth(SizeUtils.dp2px(70f))
                            .setHeight(-1)
                    rightMenu?.addMenuItem(manageMember)
                }
                rightMenu?.addMenuItem(deleteItem)
            } else {
                // Managers get only the remove item, at index 0.
                rightMenu?.addMenuItem(deleteItem)
            }
        }
        recyclerView.run {
            setSwipeMenuCreator(swipeMenuCreator)
            setOnItemMenuClickListener { menuBridge: SwipeMenuBridge, position: Int -> onItemMenuClick(menuBridge, position) }
            layoutManager = LinearLayoutManager(activity)
            // The fragment's shared Adapter, created in onViewCreated before initView runs.
            adapter = this@MemberAllFragment.adapter
        }
    }


    /**
     * Which indicator to stop depends on page: after pull-to-refresh page is 1, after a load-more
     * it is higher.
     */
    private fun finishRefreshing() {
        if (page == 1) {
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadmore()
        }
    }

    private fun registerBusEvents() {
        // Both subscriptions deliver on the main thread and are disposed in onDestroyView.
        disposable = RxBus.getDefault().register(MemberRemovedEvent::class.java, { removeMemberById(it) }, AndroidSchedulers.mainThread())
        refreshDisposable = RxBus.getDefault().register(RxEvent.RefreshTeamRefreshMember::class.java, { replaceMember(it) }, AndroidSchedulers.mainThread())
    }

    /**
     * Matches are collected first and removed afterwards, since removing from items while
     * iterating over it would throw. The !! throws if a member has a null userid.
     */
    private fun removeMemberById(it: Any) {
        val list = arrayListOf<KSUserInfo>()
        for (member in items) {
            if (member.userid!! == it) {
                list.add(member)
            }
        }
        list.forEach {
            items.remove(it)
        }
    }

    /**
     * Only the first row with the same userid is replaced and redrawn; if none matches, nothing
     * changes.
     */
    private fun replaceMember(it: Any) {
        val userInfo: RxEvent.RefreshTeamRefreshMember = it as RxEvent.RefreshTeamRefreshMember
        for (i in items.indices) {
            if (items[i].userid == userInfo.item.userid) {
                items[i] = userInfo.item
                adapter.notifyDataSetChanged()
                break
            }
        }
    }

    /**
     * Shared by pull-to-refresh, search edits and refreshData.
     */
    private fun reloadFromFirstPage() {
        page = 1
        getData()
    }

    /**
     * Incremented before the request; a failure undoes it in isErrorHandled.
     */
    private fun onLoadMore() {
        page++
        getData()
    }

    /**
     * position is the row in items; menuBridge.position is the index of the tapped item within
     * that row's menu.
     */
    private fun onItemMenuClick(menuBridge: SwipeMenuBridge, position: Int) {
        menuBridge.closeMenu()
        // 团长的菜单：0 为设置/取消管理，1 为移除
        val adapterPosition = menuBridge.position
        val item = items[position]
        // Only the head's menu has two items; for a manager the single remove item goes to the
        // else branch, whatever its index.
        if (myRole == "1") {
            if (adapterPosition == 1) {
                adapter.showQuitTeam(item)
            } else if (adapterPosition == 0) {
                // Changing manager status needs a VIP team; otherwise a tip is shown and nothing
                // is sent.
                if (!team.team_vip) {
                    showVIPTip(team, requireContext(), true)
                    return
                }
                if (item.role_id == "4") {
                    adapter.showCancelPermission(item, position)
                } else {
                    adapter.showManagePermission(item, position)
                }
            }
        } else {
            adapter.showQuitTeam(item)
        }
    }

    /**
     * items is the fragment's member list seen as ArrayList<Any>; rows are cast back to KSUserInfo
     * when bound or clicked.
     */
    inner class Adapter(private val context: Context, val items: ArrayList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = items.size

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as MemberViewHolder
            val item = items[position]
            item as KSUserInfo
            // The caller's own row is found by ks_id and offers editing its alias instead of
            // showing the actions list.
            if (item.ks_id == EpkApp.get().userInfo.ksid) {
                viewHolder.text1.visibility = View.VISIBLE
                viewHolder.addBusinessCard.visibility = View.VISIBLE
                viewHolder.lv_recycle.visibility = View.GONE
                viewHolder.action.visibility = View.GONE
                viewHolder.addBusinessCard.setOnClickListener {
                    onAddBusinessCardClick(item, position, it)
                }
            } else {
                viewHolder.text1.visibility = View.GONE
                viewHolder.addBusinessCard.visibility = View.GONE
                viewHolder.lv_recycle.visibility = View.VISIBLE
                viewHolder.action.visibility = View.VISIBLE
            }
            viewHolder.name.text = item.nickname
            //团队身份
            viewHolder.type.text = item.type
            // Runs after the own-row branch and sets lv_recycle again, so this choice wins:
            // default ranking shows it, distance ranking hides it and shows the distance instead.
            if (sort == RANK_BY_DEFAULT) {
                viewHolder.dis.visibility = View.GONE
                viewHolder.lv_recycle.visibility = View.VISIBLE
            } else {
                viewHolder.dis.visibility = View.VISIBLE
                viewHolder.lv_recycle.visibility = View.GONE
                viewHolder.dis.text = context.getString(R.string.km_unit, item.distance)
            }

            viewHolder.sign.text = item.my_slogan
            GlideUtils.get().circleAvatar(context, item.avatar, viewHolder.avatar, item.gender)
            // VIP members get their VIP icon in the gender slot; others get a male or female icon
            // by comparing gender with the localized male string.
            if (item.member_type > 0) {
                viewHolder.gender.setBackgroundResource(VipUtils.getVipIcon(item.member_type))
            } else {
                viewHolder.gender.setBackgroundResource(if (item.gender == context.getString(R.string.male)) R.drawable.ic_gender_male else R.drawable.ic_gender_female)
            }
            // A fresh layout manager and Action adapter are attached on each bind, so a recycled
            // holder shows this member's actions rather than the previous one's.
            viewHolder.action.apply {
                layoutManager = LinearLayoutManager(this@Adapter.context)
                actionadapter = Action(activity!!, item.match_list as ArrayList<TeamAction>)
                adapter = actionadapter

            }

            // Head rows show type with the head label and manager rows show type1; for everyone
            // but the head this hides the type text set from item.type above.
            if (item.role_id.equals("1")) {
                viewHolder.type.visibility = View.VISIBLE
                viewHolder.type1.visibility = View.GONE
                viewHolder.type.text = context.getString(R.string.team_head)
            } else if (item.role_id.equals("4")) {
                viewHolder.type.visibility = View.GONE
                viewHolder.type1.visibility = View.VISIBLE
                viewHolder.type1.text = context.getString(R.string.team_manager)
            } else {
                viewHolder.type.visibility = View.GONE
                viewHolder.type1.visibility = View.GONE
            }

            holder.itemView.setOnClickListener {
                onMemberClick(item, this@MemberAllFragment, it)
            }
            // The invite button appears only when isRun_with is set for the member.
            if (item.isRun_with) {
                viewHolder.typeYaoqing.visibility = View.VISIBLE
                viewHolder.typeYaoqing.setOnClickListener {
                    onInviteClick(this@MemberAllFragment, item, it)
                }
            } else {
                viewHolder.typeYaoqing.visibility = View.GONE

            }

        }

        /**
         * Sends team_id and user_id, unlike the other requests here, which use teamid and userid,
         * and toasts the server's msg when a response body arrives.
         */
        private fun onInviteClick(fragment: MemberAllFragment, any: Any, view: View) {
            val json = ApiManager.getJsonObj("team.sendRunWithInviteMsg")
            json.put("team_id", fragment.team_id)
            json.put("user_id", (any as KSUserInfo).userid)
            ApiManager.getInstance().getNoData(json).subscribe(object :ProgressNetSubscriber<JSONObject>(fragment.requireContext()){
                override fun onNext(t: JSONObject?) {
                    super.onNext(t)
                    if (t!=null){
                        ToastUtils.show(t.getString("msg"))
                    }
                }
            })
        }

        /**
         * Tapping your own row does nothing; any other row opens the runner route with the
         * member's userid and the team's in_team value.
         */
        private fun onMemberClick(item: Any, fragment: MemberAllFragment, view: View) {
            item as KSUserInfo
            if (!item.userid.equals(EpkApp.get().userInfo.userid)) {
                fragment.startRouterWithObj("/my/RunnerActivity", item.userid, fragment.team.in_team)
            }
        }

        private fun onAddBusinessCardClick(item: Any, position: Int, view: View) {
            item as KSUserInfo
            showAliasDialog(item, position)
        }

        /**
         * The positive button's listener is replaced after show(), so the dialog stays open when
         * validation fails and closes only once a valid value is submitted.
         */
        private fun showAliasDialog(item: KSUserInfo, position: Int) {
            var nickname: String = ""
            val inflate = View.inflate(context, R.layout.dialog_edit, null)
            val text = inflate.findViewById<EditText>(R.id.edit_view)
            // The watcher is attached before setText, so the existing alias also goes through the
            // character check.
            text.run {
                inputType = 192
                filters = arrayOf<InputFilter>(MaxLengthInputFilter(20))
                addTextChangedListener(AliasInputWatcher(text))
                hint = this@Adapter.context.getString(R.string.hint_add_business_card)
                setText(item.alias)
            }
            val dialog = AlertDialog.Builder(context)
                    .setTitle(R.string.add_business_card0)
                    .setView(inflate)
                    .setPositiveButton(R.string.confirm, null)
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener(View.OnClickListener {
                //添加业务卡接口
                if (text.text.toString().length < 2 && text.text.toString().isNotEmpty()) {
                    ToastUtils.show("请输入至少2个文字！")
                    return@OnClickListener
                }
                if (text.text.toString().length > 10) {
                    ToastUtils.show("输入不能超过10个文字！")
                    return@OnClickListener
                }
                nickname = text.text.toString()
                // The alias is written to the row, and that row redrawn, only after the server
                // accepts it; the dialog is dismissed at once without waiting.
                ApiManager.getInstance().teamSetAlias(team.teamid, nickname).subscribe(object : ProgressNetSubscriber<JsonObject>(context) {
                    override fun onNext(t: JsonObject?) {
                        item.alias = nickname
                        notifyItemChanged(position)
                    }
                })
                dialog.dismiss()
            })
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return MemberViewHolder(LayoutInflater.from(context).inflate(R.layout.item_member, parent, false))
        }

        //设管理
        fun showManagePermission(item: KSUserInfo, position: Int) {
            // After confirmation the member is made a manager on the server; on success the row's
            // role_id becomes "4" and the list is redrawn, so the manager badge appears. position
            // is the row captured when the menu was tapped.
            ifNotNull(context, team) { context, team ->
                val builder = AlertDialog.Builder(context).setMessage(context.getString(R.string.team_confirm_permission, item.nickname))
                builder.setPositiveButton(R.string.confirm) { dialog, i ->
                    dialog.dismiss()
                    val json = ApiManager.getJsonObj("team.setManager")
                    json.put("userid", item.userid)
                    json.put("teamid", team.teamid)
                    ApiManager.getInstance().getDataJson(json).subscribe(object : ProgressNetSubscriber<Any>(context) {
                        override fun onNext(t: Any) {
                            item.role_id = "4"
                            items[position] = item
                            adapter.notifyDataSetChanged()
                        }
                    })
                }.setNegativeButton(R.string.cancel, null).show()
            }
        }

        //取消管理
        fun showCancelPermission(item: KSUserInfo, position: Int) {
            // Mirror of showManagePermission: on success role_id goes back to "2" and the manager
            // badge disappears.
            ifNotNull(context, team) { context, team ->
                val builder = AlertDialog.Builder(context).setMessage(context.getString(R.string.team_cancel_permission, item.nickname))
                builder.setPositiveButton(R.string.confirm) { dialog, i ->
                    dialog.dismiss()
                    val json = ApiManager.getJsonObj("team.cancelManager")
                    json.put("userid", item.userid)
                    json.put("teamid", team.teamid)
                    ApiManager.getInstance().getDataJson(json).subscribe(object : ProgressNetSubscriber<Any>(context) {
                        override fun onNext(t: Any) {
                            item.role_id = "2"
                            items[position] = item
                            adapter.notifyDataSetChanged()
                        }
                    })
                }.setNegativeButton(R.string.cancel, null).show()
            }
        }

        fun showQuitTeam(item: KSUserInfo) {
            // After confirmation the member is removed on the server, then MemberRemovedEvent is
            // posted so every listener, this fragment's removeMemberById included, can drop them,
            // and the row is removed here.
            ifNotNull(context, team) { context, team ->
                val builder = AlertDialog.Builder(context).setMessage(context.getString(R.string.team_remove_tip, item.nickname))
                builder.setPositiveButton(R.string.confirm) { dialog, i ->
                    dialog.dismiss()
                    val json = ApiManager.getJsonObj("team.delete")
                    json.put("userid", item.userid)
                    json.put("teamid", team.teamid)
                    ApiManager.getInstance().getDataJson(json).subscribe(object : ProgressNetSubscriber<Any>(context) {
                        override fun handleKsApiException(e: KsApiException?) {
                            if (e != null)
                                // Error code "22" gets its own popup; every other code falls back
                                // to the default handling.
                                when (e.code) {
                                    "22" -> UglyPopupDialog.newInstance(context, "", context.getString(R.string.team_remove_manage_not_success), context.getString(R.string.confirm)).setLayoutRes(R.layout.ugly_dialog_popup_prompt).show()
                                    else -> super.handleKsApiException(e)
                                }
                        }

                        override fun onNext(t: Any) {
                            RxBus.getDefault().post(MemberRemovedEvent(item.userid))
                            items.remove(item)
                            adapter.notifyDataSetChanged()
                        }
                    })
                }.setNegativeButton(R.string.cancel, null).show()
            }
        }

        inner class AliasInputWatcher(private val text: EditText) : TextWatcher {
            /**
             * Text before the current edit, restored when the edit adds disallowed characters.
             */
            internal var beforeString = ""

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                beforeString = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Pure deletions add nothing, so they are never checked.
                if (count == 0) return
                // The whole text must be one or more ASCII letters, digits or CJK ideographs in
                // the given range; e.g. "Run9" passes, "Run 9" fails on the space.
                val isMatcher = Pattern.matches("^[a-zA-Z0-9\u4E00-\u9FA5]+\$", s.toString())
                if (!isMatcher) {
                    // Restoring the saved text fires this watcher again, but that text already
                    // passed, so it is not reverted twice; the cursor then goes to the end.
                    text.setText(beforeString)
                    text.setSelection(text.text.toString().length)
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        }
    }

    /**
     * Lists a member's team actions inside their row, each name shown in parentheses.
     */
    inner class Action(private val context: Context, private val items: ArrayList<TeamAction>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            // At most four actions are shown; a member with six actions gets four rows.
            if (items.size > 4) {
                return 4
            }
            return items.size
        }


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as ActionViewHolder
            val item = items[position]
            // A null name leaves the recycled view's previous text in place.
            if (item.name != null) {
                viewHolder.tv_action.text = "(" + item.name + ")"
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ActionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_teamaction, parent, false))
        }
    }

    /**
     * Views of one member row; dis is looked up by the count id.
     */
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
        internal var typeYaoqing: TextView = itemView.findViewById(R.id.typeYaoqing)
        internal var action: RecyclerView = itemView.findViewById(R.id.recycle_action)
        internal var lv_recycle: LinearLayout = itemView.findViewById(R.id.lv_recycle)

    }

    private class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var tv_action: TextView = itemView.findViewById(R.id.tv_action)
    }

    /**
     * Disposes both RxBus subscriptions again when the fragment itself is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable.dispose()
        refreshDisposable.dispose()
    }

    override fun getLayoutId(): Int = R.layout.fragment_member_all

    /**
     * Order matters: team is read before the adapter and the request use it, the adapter exists
     * before initView attaches it and the search watcher notifies it, and bus subscriptions come
     * last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        team = arguments?.getSerializable("team") as Team
        team_id = team.teamid
        adapter = Adapter(activity!!, items as ArrayList<Any>)
        initView()
        getData()
        registerBusEvents()
    }

    /**
     * Sets the ranking and reloads from page 1; rows then show distance or actions according to
     * the new value.
     */
    fun refreshData(sort1: String) {
        this.sort = sort1
        reloadFromFirstPage()
    }

    /**
     * Each onViewCreated registers new subscriptions, so disposing here ties them to the view's
     * lifetime.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposable.dispose()
        refreshDisposable.dispose()
    }
}
