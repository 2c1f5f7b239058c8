/*
 * Shows the user's teams in a swipeable list with pull-to-refresh, a right-hand swipe menu to quit
 * or disband a team, and row taps that open TeamInActivity. The list in items is shared by
 * reference with the inner Adapter. Every path that changes it (the cache fill in onResume, the
 * network reload in getTeamHeaderData, the removal after quitting) therefore changes it in place
 * and then calls notifyDataSetChanged. On resume, an empty list is first filled from the DataCache
 * copy of the last team.home reply. A fresh request then always follows and replaces both the list
 * and the cache. onViewCreated creates mCache and wires the views, so it has to run before this
 * resume logic.
 */
package com.fenvavo.epk.show

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.bean.TeamHeader
import com.fenvavo.epk.bean.ifNotNull
import com.fenvavo.epk.dialog.NormalTips
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.UglyPopupDialog
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ClickUtils
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.TeamDeletedEvent
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.recyclerview.OnItemClickListener
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import toast.ToastUtils

/**
 * 我的跑团界面
 */
class MyTeamListFragment : BaseFragment() {

    /**
     * Set in onViewCreated; while it is null, the safe calls skip both the cache read in onResume
     * and the cache write in getTeamHeaderData.
     */
    var mCache: DataCache? = null
    /**
     * Backing list for the rows, changed only in place with clear, addAll and removeAll, because
     * the adapter holds this same object.
     */
    var items: ArrayList<Team> = arrayListOf()

    /**
     * 初始化View
     */
    private fun initView() {
        requireView().findViewById<TextView>(R.id.tv_title).text = "我的跑团"

        val lRecyclerView = requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView)
        lRecyclerView.layoutManager = LinearLayoutManager(activity)// 布局管理器。
        // Menus are built per row by buildSwipeMenu and their clicks go to onSwipeMenuItemClick;
        // both index into items by adapter position.
        lRecyclerView.setSwipeMenuCreator(this::buildSwipeMenu)
        lRecyclerView.setOnItemMenuClickListener(this::onSwipeMenuItemClick)

        // A row tap opens TeamInActivity for that team; onBindViewHolder also sets a click
        // listener on each row's itemView that builds the same intent through openTeamDetail.
        lRecyclerView.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(itemView: View?, position: Int) {
                val team = items[position]
                val intent = Intent(requireContext(), TeamInActivity::class.java)
                // The intent names its class explicitly and is limited to this app's package; it
                // also carries the URI data and the CLEAR_TOP flag, and show_match falls back to
                // "1" when the team has none.
                intent.data = Uri.parse("epkscheme://com.fenvavo.epk/show?")
                intent.setPackage(requireActivity().packageName).putExtra("team_id", team.teamid)
                intent.putExtra("show_match", team.show_match ?: "1")
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                LogUtils.e("跑团详情", intent.toUri(Intent.URI_INTENT_SCHEME))
                startActivity(intent)
            }
        })

        // Hands over the fragment's own items list rather than a copy, which is what lets the
        // later notifyDataSetChanged calls show changes.
        lRecyclerView.adapter = Adapter(requireActivity(), items) // 设置Item增加、移除动画。
        val itemAnimator: DefaultItemAnimator = DefaultItemAnimator()
        itemAnimator.setMoveDuration(1000)
        lRecyclerView.itemAnimator = itemAnimator
        val refreshLayout: SmartRefreshLayout = requireView().findViewById(R.id.refreshLayout)
        // Only pull-down refresh is enabled, and each refresh replaces the whole list.
        refreshLayout.setEnableLoadmore(false)
        ClickUtils.setOnClickListeners(View.OnClickListener { onBackClick(it) }, requireView().findViewById<ImageView>(R.id.iv_return))

        // onRefresh ignores the layout passed in; getTeamHeaderData ends the animation on success,
        // on an API exception and on an error.
        refreshLayout.setOnRefreshListener(::onRefresh)
    }

    /**
     * Called for each row position; a team whose type is "4" gets the disband label and every
     * other type the quit label. Either way one purple item, 80 dp wide, is added on the right,
     * e.g. 240 px on a density-3 screen, and the left menu stays empty.
     */
    private fun buildSwipeMenu(leftMenu: SwipeMenu?, rightMenu: SwipeMenu?, position: Int) {
        val item2: SwipeMenuItem = SwipeMenuItem(requireContext()) // 各种文字和图标属性。
        item2.setBackgroundColor(Color.parseColor("#9966cc"))
        if (items[position].type == "4") {
            item2.text = "解散\n跑团"
        } else
            item2.text = "退出\n跑团"
        item2.textSize = 14
        item2.setTextColor(Color.WHITE)
        item2.width = SizeUtils.dp2px(80F)
        item2.height = ViewGroup.LayoutParams.MATCH_PARENT
        rightMenu?.addMenuItem(item2) // 在Item右侧添加一个菜单。
    }

    /**
     * 哪个Item的菜单被点击。
     *
     * @param menuBridge 菜单。
     * @param position   what item.
     */
    private fun onSwipeMenuItemClick(menuBridge: SwipeMenuBridge, position: Int) {
        // The menu is closed before acting, so the row is back in place when a dialog shows or the
        // list reloads.
        menuBridge.closeMenu()
        val item = items[position]
        // This "4" check must match the one in buildSwipeMenu so the label shown and the action
        // taken agree; only the confirm button of the NormalTips popup calls delTeam.
        if (item.type == "4") {
            XPopup.Builder(requireContext())
                .asCustom(
                    NormalTips(requireContext(), "1、您的账号只能创建2次跑团，解散跑团不会恢复创建跑团次数。" +
                            "\n2、跑团以及所有跑团活动信息无法恢复，请谨慎操作。",
                        "提示", "解散") {
                            delTeam(item.teamid, position)
                        }
                ).show()
        } else
            confirmQuitTeam(item, position)
    }

    private fun onBackClick(v: View) {
        AppManager.getAppManager().finishActivity()
    }

    private fun onRefresh(refreshlayout: RefreshLayout) {
        getTeamHeaderData()
    }

    /**
     * After the user confirms, sends team.logout with the team id; on success every activity
     * except MainActivity is finished and the team's row is removed.
     */
    private fun confirmQuitTeam(item: Team?, position: Int) {
        ifNotNull(this, item) { _, team ->
            UglyPopupDialog.newInstance(requireContext(), "", getString(R.string.team_quit_tip), getString(R.string.team_quit_confirm))
                .setLayoutRes(R.layout.ugly_dialog_popup_prompt)
                .setNegativeButtonText(getString(R.string.cancel))
                .setPromptButtonClickedListener {
                    val json = ApiManager.getJsonObj("team.logout")
                    json.put("teamid", team.teamid)
                    ApiManager.getInstance().getDataJson(json).subscribe(
                        object : ProgressNetSubscriber<Any>(context) {

                            override fun onNext(t: Any) {
                                AppManager.getAppManager().finishAllActivityExcept(MainActivity::class.java)
                                // Removes the row of the team that was left, found by its id, so
                                // a reload between the click and the server reply is harmless.
                                items.removeAll { it.teamid == team.teamid }
                                requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
                            }

                            override fun handleKsApiException(e: KsApiException?) {
                                // A null exception is dropped without any message, since run
                                // executes only for a non-null receiver.
                                e?.run {
                                    // Code "22" gets its own prompt with the
                                    // team_quit_manage_not_success text; any other code goes to
                                    // the ProgressNetSubscriber default handling.
                                    if (e.code == "22") {
                                        UglyPopupDialog.newInstance(
                                            requireContext(), "", getString(R.string.team_quit_manage_not_success),
                                            getString(R.string.confirm)
                                        ).setLayoutRes(R.layout.ugly_dialog_popup_prompt)
                                            .setNegativeButtonText(getString(R.string.cancel))
                                            .show()
                                    } else {
                                        super.handleKsApiException(e)
                                    }
                                }
                            }
                        })
                }
                .show()
        }
    }


    /**
     * Deletes the team on the server. On success it reloads the list from team.home instead of
     * removing the row locally, shows a toast, posts TeamDeletedEvent to RxBus subscribers and
     * finishes every activity except MainActivity.
     */
    fun delTeam(teamid: String, position: Int) {
        ApiManager.getInstance().delTeam(teamid).subscribe(
            object : BaseNetSubscriber<JSONObject?>(requireContext()) {

                override fun onNext(t: JSONObject?) {
                    super.onNext(t)
                    getTeamHeaderData()
                    ToastUtils.show("删除跑团成功")
                    RxBus.getDefault().post(TeamDeletedEvent())
                    AppManager.getAppManager().finishAllActivityExcept(MainActivity::class.java)
                }
            }
        )
    }

    /**
     * Fetches team.home, stores the raw JSON in mCache under the same key for the next onResume,
     * and replaces items with the team list that Gson parses out of the reply as a TeamHeader.
     */
    fun getTeamHeaderData() {
        val jsonObj = ApiManager.getJsonObj("team.home")
        ApiManager.getInstance().getInfoJson(jsonObj).subscribe(object : BaseNetSubscriber<JSONObject?>(activity) {
            // Failures end the pull-to-refresh animation and go through the default handling.
            override fun handleKsApiException(e: KsApiException?) {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                super.handleKsApiException(e)
            }

            override fun onError(e: Throwable?) {
                // Uses view? rather than requireView, so a reply that arrives after the view is
                // gone skips the call instead of throwing.
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                super.onError(e)
            }

            override fun onNext(t: JSONObject?) {
                super.onNext(t)
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                mCache?.put("team.home", t?.toString())
                // Clearing before addAll makes each reply replace the list, so repeated refreshes
                // do not duplicate rows.
                items.clear()
                val fromJson = Gson().fromJson<TeamHeader>(t.toString(), object : TypeToken<TeamHeader>() {}.getType())
                items.addAll(fromJson.team)
                view?.findViewById<SwipeRecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        LogUtils.e("onViewCreated")
        // The cache is read only when the list is empty, so a resume that already has rows keeps
        // them until the network reply arrives.
        if (items.isEmpty()) {
            val json = mCache?.getAsString("team.home")
            if (!json.isNullOrEmpty()) {
                val fromJson = Gson().fromJson<TeamHeader>(json, object : TypeToken<TeamHeader>() {}.getType())
                items.addAll(fromJson.team)
                requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
            }
        }
        // The reload runs on every resume after the cache fill, so cached rows show at once and
        // are then replaced.
        getTeamHeaderData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mCache has to exist before onResume reads it, which holds because onViewCreated precedes
        // onResume.
        mCache = DataCache.get(context)
        initView()
    }

    override fun getLayoutId(): Int
        = R.layout.fragment_my_team_list

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Inner so it can call requireActivity and startActivity on the fragment; its items parameter
     * holds the fragment's list under the same name.
     */
    inner class Adapter(private val context: Context, private var items: List<Team>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return items.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            holder as TeamViewHolder
            val team = items[i]
            holder.tv_title.text = team.name
            holder.tv_count.text = "人数： ${team.nums}"
            holder.tv_team_id.text = "团号： ${team.teamid}"
            holder.tv_time.text = team.introduction
            // Loads the team avatar into the row's background image through GlideUtils, with the
            // activity as context.
            GlideUtils.get().pkcrl(requireActivity(), team.avatar, holder.iv_bg)

            // Posted so it runs after layout, when rvTop has a measured width; run directly, the
            // width could still be 0 and give a height of 0.
            holder.rvTop.post {
                bindRvTopHeight(holder)
            }
            // A privacy value of "1" gets the team_header_close image and any other value gets
            // team_header_open.
            if (team.privacy.equals("1")) {
                holder.tv_tapy.background = context.resources.getDrawable(R.mipmap.team_header_close)
            } else {
                holder.tv_tapy.background = context.resources.getDrawable(R.mipmap.team_header_open)
            }
            holder.itemView.setOnClickListener { view ->
                openTeamDetail(this@MyTeamListFragment, team, view)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_team_info, parent, false)
            return TeamViewHolder(view)
        }

        private fun bindRvTopHeight(holder: RecyclerView.ViewHolder) {
            val layoutParams = (holder as TeamViewHolder).rvTop.layoutParams
            // Height is a third of the width by integer division, so a 900 px header becomes 300
            // px tall and a 1000 px one becomes 333 px.
            layoutParams.height = holder.rvTop.width / 3
            holder.rvTop.layoutParams = layoutParams
        }

        /**
         * The parameter named view is the fragment, used for its context, its package name and to
         * start the activity.
         */
        private fun openTeamDetail(view: MyTeamListFragment, teamBean: Team, view1: View) {
            val intent = Intent(view.requireContext(), TeamInActivity::class.java)
            intent.data = Uri.parse("epkscheme://com.fenvavo.epk/show?")
            intent.setPackage(view.requireActivity().packageName).putExtra("team_id", teamBean.teamid)
            intent.putExtra("show_match", teamBean.show_match ?: "1")
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            LogUtils.e("跑团详情", intent.toUri(Intent.URI_INTENT_SCHEME))
            view.startActivity(intent)
        }

    }

    /**
     * Finds the row's views once per inflated row so that each later bind reuses them; rvTop is
     * the header that bindRvTopHeight resizes.
     */
    private class TeamViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var tv_title: TextView = view.findViewById<TextView>(R.id.tv_title)
        internal var tv_team_id: TextView = view.findViewById<TextView>(R.id.tv_team_id)
        internal var tv_count: TextView = view.findViewById<TextView>(R.id.tv_count)
        internal var iv_bg: ImageView = view.findViewById<ImageView>(R.id.iv_bg)
        internal var tv_tapy: ImageView = view.findViewById<ImageView>(R.id.tv_tapy)
        internal var tv_time: TextView = view.findViewById<TextView>(R.id.tv_time)
        internal var rvTop: View = view.findViewById<RelativeLayout>(R.id.rvTop)
    }
}
