/*
 * Shows one paged team leaderboard whose content is chosen by two string keys from the arguments:
 * menuType picks the metric family and listType picks the sub-list within it. onViewCreated maps
 * menuType to a server service name, empty-state text and search hint, then calls getData, which
 * posts that service with the team id, search text, page and list type. Replies are parsed into
 * LichengBean and handed to the inner adapter, whose convert uses the same two keys to choose
 * avatar, name, unit and value fields and styles ranks 1 to 3. The search box, pull-to-refresh and
 * load-more all go through getData; the page field holds the last page that loaded successfully,
 * and replies whose search text no longer matches the box are dropped.
 */
package com.fenvavo.epk.team.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.module.LoadMoreModule
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.LichengBean
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.team.top.PersionActActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ChildPositionHolder
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.IdHolder
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.VipUtils
import com.fenvavo.epk.view.kf.WebViewKf
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import java.net.URLEncoder
import toast.ToastUtils

/**
 * The fragment keeps no list state of its own besides the adapter contents and page, so every
 * reload rebuilds from the server reply.
 */
class LichengBangFragment : Fragment() {
    /**
     * Sub-list key read from "param1", sent as list_type, and used by convert and onItemClick; for
     * menuType "2" onCreate swaps "2" and "3" before anything reads it.
     */
    private var listType: String? = null
    /**
     * Read from "param2" and sent as team_id on every request and passed to PersionActActivity on
     * item tap.
     */
    private var teamId: String? = null
    /**
     * Metric family key from "param3"; it selects the service in onViewCreated, the row layout
     * branch in convert and the target in onJoinClick.
     */
    private var menuType: String = "1"
    /**
     * The default matches menuType "1"; onViewCreated overwrites it for every other listed
     * menuType before the first getData call, and an unlisted menuType keeps this value.
     */
    var service = "teamList.getTeamUserSumList"
    /**
     * Last page number that came back with code 0; loadNextPage asks for page + 1, so a failed
     * load-more leaves it unchanged and a retry requests the same next page.
     */
    var page = 1
    /**
     * Created with the fragment, so it outlives the view; onViewCreated attaches it to the
     * RecyclerView each time a view is built.
     */
    private val adapter = LichengAdapter()

    /**
     * Implementing LoadMoreModule is what makes adapter.loadMoreModule available to onViewCreated
     * and getData for load-more callbacks and end or fail states.
     */
    private inner class LichengAdapter : BaseQuickAdapter<LichengBean.InfoBean,BaseViewHolder>(R.layout.licheng_item), LoadMoreModule {

        // Binds one row by branching first on menuType and then on listType; group lists (usually
        // listType "1") show group_avatar and group_name, personal lists show avatar and nickname,
        // and the value goes into tvJuli with its unit in tvUnit.
        override fun convert(holder: BaseViewHolder, item: LichengBean.InfoBean) {
            // Both branches set the visibility because row views are reused; without the GONE
            // branch a recycled row would keep the previous user's VIP icon.
            if (item.member_type > 0) {
                holder.getView<View>(R.id.vipIv).visibility = View.VISIBLE
                (holder.getView<View>(R.id.vipIv) as ImageView).setImageResource(VipUtils.getVipIcon(item.member_type))
            } else {
                holder.getView<View>(R.id.vipIv).visibility = View.GONE
            }
            // An unlisted menuType binds no name or value here, so such rows rely on the rank
            // styling and the "0" default below.
            when (menuType) {
                "1" -> { // 跑团里程数据，显示用户公里数
                    // A null or empty avatar is replaced with an empty string so the loader always
                    // gets a non-null argument; the same guard repeats in every branch.
                    GlideUtils.get().avatar(context, if (item.avatar.isNullOrEmpty()) "" else item.avatar, holder.getView<ImageView>(R.id.mingxi))
                    val u = "km"
                    // Each listType reads a different distance field from the same bean; for
                    // example listType "4" shows cross_dist with unit "km", and a listType outside
                    // 1 to 6 leaves name and value unset.
                    when (listType) {
                        "1" -> holder.setText(R.id.tvUnit, u)
                            .setText(R.id.tvNick, item.nickname)
                            .setText(R.id.tvJuli, item.all_dist)      // 总
                        "2" -> holder.setText(R.id.tvUnit, u)
                            .setText(R.id.tvNick, item.nickname)
                            .setText(R.id.tvJuli, item.outdoors_dist) // 户外
                        "3" -> holder.setText(R.id.tvUnit, u)
                            .setText(R.id.tvNick, item.nickname)
                            .setText(R.id.tvJuli, item.indoor_dist)  // 室内
                        "4" -> holder.setText(R.id.tvUnit, u)
                            .setText(R.id.tvNick, item.nickname)
                            .setText(R.id.tvJuli, item.cross_dist)   // 跨界
                        "5" -> holder.setText(R.id.tvUnit, u)
                            .setText(R.id.tvNick, item.nickname)
                            .setText(R.id.tvJuli, item.walking_dist) // 徒步
                        "6" -> holder.setText(R.id.tvUnit, u)
                            .setText(R.id.tvNick, item.nickname)
                            .setText(R.id.tvJuli, item.ride_dist)    // 骑行
                    }
                }

                "2" -> { // 跑团PK，显示积分和里程
                    // Because onCreate swapped "2" and "3" for this menu, incoming list "2" is
                    // shown here as group distance and incoming "3" as personal score.
                    when (listType) {
                        "1" -> { // 积分-小组：显示组积分
                            GlideUtils.get().avatar(context, if (item.group_avatar.isNullOrEmpty()) "" else item.group_avatar, holder.getView<ImageView>(R.id.mingxi))
                            holder.setText(R.id.tvUnit, "分")
                                .setText(R.id.tvNick, item.group_name)
                                .setText(R.id.tvJuli, item.sum_score)
                        }

                        "2" -> { // 积分-个人：显示个人积分
                            GlideUtils.get().avatar(context, if (item.avatar.isNullOrEmpty()) "" else item.avatar, holder.getView<ImageView>(R.id.mingxi))
                            holder.setText(R.id.tvUnit, "分")
                                .setText(R.id.tvNick, item.nickname)
                                .setText(R.id.tvJuli, item.sum_score)
                        }

                        "3" -> { // 里程-小组：显示组里程
                            GlideUtils.get().avatar(context, if (item.group_avatar.isNullOrEmpty()) "" else item.group_avatar, holder.getView<ImageView>(R.id.mingxi))
                            holder.setText(R.id.tvUnit, "km")
                                .setText(R.id.tvNick, item.group_name)
                                .setText(R.id.tvJuli, item.sum_dist)
                        }

                        else -> { // 里程-个人：显示个人里程
                            GlideUtils.get().avatar(context, if (item.avatar.isNullOrEmpty()) "" else item.avatar, holder.getView<ImageView>(R.id.mingxi))
                            holder.setText(R.id.tvUnit, "km")
                                .setText(R.id.tvNick, item.nickname)
                                .setText(R.id.tvJuli, item.sum_dist)
                        }
                    }
                }

                "3" -> { // 虚拟线路数据，显示步数
                    // Only listType "1" is treated as a group list; every other value falls to the
                    // personal branch with sum_step.
                    if (listType == "1") {
                        GlideUtils.get().avatar(context, if (item.group_avatar.isNullOrEmpty()) "" else item.group_avatar, holder.getView<ImageView>(R.id.mingxi))
                        holder.setText(R.id.tvUnit, "步")
                            .setText(R.id.tvNick, item.group_name)
                            .setText(R.id.tvJuli, item.sum_step)
                    } else {
                        GlideUtils.get().avatar(context, if (item.avatar.isNullOrEmpty()) "" else item.avatar, holder.getView<ImageView>(R.id.mingxi))
                        holder.setText(R.id.tvUnit, "步")
                            .setText(R.id.tvNick, item.nickname)
                            .setText(R.id.tvJuli, item.sum_step)
                    }
                }

                "4" -> { // 接力赛数据
                    // Same split as menu "3" but shows sum_dist in kilometres instead of steps.
                    if (listType == "1") {
                        GlideUtils.get().avatar(context, if (item.group_avatar.isNullOrEmpty()) "" else item.group_avatar, holder.getView<ImageView>(R.id.mingxi))
                        holder.setText(R.id.tvUnit, "km")
                            .setText(R.id.tvNick, item.group_name)
                            .setText(R.id.tvJuli, item.sum_dist)
                    } else {
                        GlideUtils.get().avatar(context, if (item.avatar.isNullOrEmpty()) "" else item.avatar, holder.getView<ImageView>(R.id.mingxi))
                        holder.setText(R.id.tvUnit, "km")
                            .setText(R.id.tvNick, item.nickname)
                            .setText(R.id.tvJuli, item.sum_dist)
                    }
                }
                "5","6","7"-> {//跑团-达标赛排位赛竞速赛 显示里程
                    // The three contest menus share one row format; only the service chosen in
                    // onViewCreated differs between them.
                    if (listType == "1") {
                        GlideUtils.get().avatar(context, if (item.group_avatar.isNullOrEmpty()) "" else item.group_avatar, holder.getView<ImageView>(R.id.mingxi))
                        holder.setText(R.id.tvUnit, "km")
                            .setText(R.id.tvNick, item.group_name)
                            .setText(R.id.tvJuli, item.sum_dist)
                    } else {
                        GlideUtils.get().avatar(context, if (item.avatar.isNullOrEmpty()) "" else item.avatar, holder.getView<ImageView>(R.id.mingxi))
                        holder.setText(R.id.tvUnit, "km")
                            .setText(R.id.tvNick, item.nickname)
                            .setText(R.id.tvJuli, item.sum_dist)
                    }
                }
                "8" -> { //秀场
                    GlideUtils.get().avatar(context, if (item.avatar.isNullOrEmpty()) "" else item.avatar, holder.getView<ImageView>(R.id.mingxi))
                    // Each listType picks a different integer counter converted with toString; for
                    // example listType "3" shows like_cnt with unit "次", and other values leave
                    // the value unset.
                    when (listType) {
                        "1" -> {
                            holder.setText(R.id.tvUnit, "次")
                                .setText(R.id.tvNick, item.nickname)
                                .setText(R.id.tvJuli, item.article_cnt.toString())
                        }
                        "2" -> {
                            holder.setText(R.id.tvUnit, "次")
                                .setText(R.id.tvNick, item.nickname)
                                .setText(R.id.tvJuli, item.comment_cnt.toString())
                        }
                        "3" -> {
                            holder.setText(R.id.tvUnit, "次")
                                .setText(R.id.tvNick, item.nickname)
                                .setText(R.id.tvJuli, item.like_cnt.toString())
                        }
                        "4" -> {
                            holder.setText(R.id.tvUnit, "次")
                                .setText(R.id.tvNick, item.nickname)
                                .setText(R.id.tvJuli, item.others_comment_cnt.toString())
                        }
                        "5" -> {
                            holder.setText(R.id.tvUnit, "次")
                                .setText(R.id.tvNick, item.nickname)
                                .setText(R.id.tvJuli, item.others_like_cnt.toString())
                        }
                    }
                }
                "9" -> { //约跑 显示次数和公里数
                    GlideUtils.get().avatar(context, if (item.avatar.isNullOrEmpty()) "" else item.avatar, holder.getView<ImageView>(R.id.mingxi))
                    // Lists "1" and "2" are counts with unit "次", while list "3" shows the
                    // distance string dist_sum in kilometres.
                    when (listType) {
                        "1" -> {
                            holder.setText(R.id.tvUnit, "次")
                                .setText(R.id.tvNick, item.nickname)
                                .setText(R.id.tvJuli, item.create_cnt.toString())
                        }
                        "2" -> {
                            holder.setText(R.id.tvUnit, "次")
                                .setText(R.id.tvNick, item.nickname)
                                .setText(R.id.tvJuli, item.join_cnt.toString())
                        }
                        "3" -> {
                            holder.setText(R.id.tvUnit, "km")
                                .setText(R.id.tvNick, item.nickname)
                                .setText(R.id.tvJuli, item.dist_sum)
                        }
                    }
                }
                "10" -> { //跑团-伴跑
                    GlideUtils.get().avatar(context, if (item.avatar.isNullOrEmpty()) "" else item.avatar, holder.getView<ImageView>(R.id.mingxi))
                    // Only two sub-lists exist here; any other listType binds avatar only.
                    when (listType) {
                        "1" -> {
                            holder.setText(R.id.tvUnit, "次")
                                .setText(R.id.tvNick, item.nickname)
                                .setText(R.id.tvJuli, item.invite_cnt.toString())
                        }
                        "2" -> {
                            holder.setText(R.id.tvUnit, "次")
                                .setText(R.id.tvNick, item.nickname)
                                .setText(R.id.tvJuli, item.invited_cnt.toString())
                        }
                    }
                }
                "11" -> { //跑团-荣耀
                    // Unlike the other menus, this branch never sets tvUnit or tvJuli, because the
                    // value area is replaced by the three medal counts.
                    if (listType == "1") {
                        GlideUtils.get().avatar(context, if (item.group_avatar.isNullOrEmpty()) "" else item.group_avatar, holder.getView<ImageView>(R.id.mingxi))
                        holder.setText(R.id.tvNick, item.group_name)
                    } else {
                        GlideUtils.get().avatar(context, if (item.avatar.isNullOrEmpty()) "" else item.avatar, holder.getView<ImageView>(R.id.mingxi))
                        holder.setText(R.id.tvNick, item.nickname)
                    }
                    // Menu type "11" shows three medal counts, each after its word, instead of one
                    // value, hides layoutNOrmao and shows the divider. This matches the
                    // layoutRongyao header that onViewCreated makes visible.
                    holder.setText(R.id.tvNumber1, "金牌${item.first_cnt}")
                        .setText(R.id.tvNumber2, "银牌${item.second_cnt}")
                        .setText(R.id.tvNumber3, "铜牌${item.third_cnt}")
                    holder.setGone(R.id.divider, false)
                        .setGone(R.id.layoutNOrmao, true)
                }
                "12" -> { //跑团-打卡
                    GlideUtils.get().avatar(context, if (item.avatar.isNullOrEmpty()) "" else item.avatar, holder.getView<ImageView>(R.id.mingxi))
                    // Rows here use item.name rather than nickname, and the unit changes per list:
                    // people for reach_num, times for reach_cnt, and kilometres for reach_dist in
                    // every other case.
                    when (listType) {
                        "1" -> {
                            holder.setText(R.id.tvUnit, "人")
                                .setText(R.id.tvNick, item.name)
                                .setText(R.id.tvJuli, item.reach_num.toString())
                        }
                        "2" -> {
                            holder.setText(R.id.tvUnit, "次")
                                .setText(R.id.tvNick, item.name)
                                .setText(R.id.tvJuli, item.reach_cnt.toString())
                        }
                        else -> {
                            holder.setText(R.id.tvUnit, "km")
                                .setText(R.id.tvNick, item.name)
                                .setText(R.id.tvJuli, item.reach_dist)
                        }
                    }
                }
                "13" -> { //跑团-分享
                    // Has no sub-lists, so listType is ignored and share_cnt is always shown.
                    GlideUtils.get().avatar(context, if (item.avatar.isNullOrEmpty()) "" else item.avatar, holder.getView<ImageView>(R.id.mingxi))
                    holder.setText(R.id.tvUnit, "次")
                        .setText(R.id.tvNick, item.nickname)
                        .setText(R.id.tvJuli, item.share_cnt.toString())
                }

            }
            // 特殊交互控制
            if (listType == "2" && menuType == "2") {
                // draRight is shown only for the list that onItemClick makes tappable; it is set
                // on every bind so recycled rows do not keep a stale arrow.
                holder.setGone(R.id.draRight, false)
            } else {
                holder.setGone(R.id.draRight, true)
            }
            // Top 1-3 特殊样式处理
            when (item.rank) {
                // Rank 1 also shows ivHUn, while ranks 2 and 3 hide it; each top rank replaces the
                // numeric label with its own icon and a background behind the avatar.
                1 -> {
                    holder.setGone(R.id.ivTubiao, false)
                        .setGone(R.id.tvXUHAO, true)
                        .setGone(R.id.ivHUn, false)
                        .setBackgroundResource(R.id.mingxi, R.mipmap.item_top1)
                        .setImageResource(R.id.ivTubiao, R.mipmap.lichengt1)
                }
                2 -> {
                    holder.setGone(R.id.ivTubiao, false)
                        .setGone(R.id.tvXUHAO, true)
                        .setGone(R.id.ivHUn, true)
                        .setBackgroundResource(R.id.mingxi, R.mipmap.item_top2)
                        .setImageResource(R.id.ivTubiao, R.mipmap.lichengt2)
                }
                3 -> {
                    holder.setGone(R.id.ivTubiao, false)
                        .setGone(R.id.tvXUHAO, true)
                        .setGone(R.id.ivHUn, true)
                        .setBackgroundResource(R.id.mingxi, R.mipmap.item_top3)
                        .setImageResource(R.id.ivTubiao, R.mipmap.lichengt3)
                }
                else -> {
                    // 其他排名隐藏图标
                    holder.setGone(R.id.ivTubiao, true)
                        .setGone(R.id.tvXUHAO, false)
                        .setGone(R.id.ivHUn, true)
                        .setBackgroundResource(R.id.mingxi, 0)
                }
            }
            // The rank text is always written, even when tvXUHAO is hidden for ranks 1 to 3, so it
            // is correct if the row is later reused for a lower rank.
            holder.setText(R.id.tvXUHAO, item.rank.toString())
            // 默认值处理
            val tvJuli = holder.getView<TextView>(R.id.tvJuli)
            // A null or empty value from the bean leaves the field blank, and this shows "0"
            // instead so the row never has an empty number.
            if (tvJuli.text.toString().isEmpty()) {
                tvJuli.text = "0"
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String, type: String): LichengBangFragment {
            // Arguments are stored in a Bundle so they survive fragment recreation; onCreate reads
            // them back under the same keys.
            val fragment = LichengBangFragment()
            val args = Bundle()
            args.putString("param1", param1)
            args.putString("param2", param2)
            args.putString("param3", type)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Reading the arguments here, before the view exists, guarantees listType and menuType are
     * final by the time onViewCreated and convert use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            listType = it.getString("param1")
            teamId = it.getString("param2")
            // The "!!" makes "param3" required: creating this fragment without it throws at this
            // point.
            menuType = it.getString("param3")!!
            // For menuType "2" the incoming list ids "2" and "3" are exchanged, for example "2"
            // becomes "3", and every later read (request list_type, convert, item click, search
            // hint) uses the swapped value.
            if (menuType=="2"&&listType=="2"){
                listType = "3"
            }else if (menuType=="2"&&listType=="3"){
                listType = "2"
            }
        }
    }

    @Override
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout must contain every id looked up later (searchText2, recyclerView,
        // mRefreshaboutLayout, layoutEmpty, layoutSearch, tv_join, emptyTip, layoutRongyao).
        val view = inflater.inflate(R.layout.fragment_licheng_bang, container, false)
        return view
    }
    /**
     * Configures texts for the menu, attaches the adapter, starts the first load and then wires
     * search, refresh, join and item taps; the service must be set before getData(1) runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when (menuType) {
            "1" -> {
                service = "teamList.getTeamUserSumList"
                view.findViewById<TextView>(R.id.emptyTip).text = "跑团里程榜单暂无数据，快去参加跑团活动并运动吧！"
            }
            "2" -> {
                service = "teamList.getTeamMatchGroupSumList"
                view.findViewById<TextView>(R.id.emptyTip).text = "跑团PK活动榜单暂无数据，参与跑团PK活动才能查看榜单。"
                // The group-name hint is set only for lists that bind group_name in convert, which
                // for this menu are "1" and "3" after the swap in onCreate.
                if (listType == "1" || listType == "3") {
                    val searchText = view.findViewById<EditText>(R.id.searchText2)
                    searchText.hint = "请输入小组名称进行搜索"
                }
            }
            "3" -> {
                service = "teamList.getTeamSiteSumList"
                view.findViewById<TextView>(R.id.emptyTip).text = "跑团虚拟线路活动榜单暂无数据，参与跑团虚拟线路活动才能查看榜单。"
                if (listType == "1") {
                    val searchText = view.findViewById<EditText>(R.id.searchText2)
                    searchText.hint = "请输入小组名称进行搜索"
                }
            }
            "4" -> {
                service = "teamList.getTeamRelaySumList"
                view.findViewById<TextView>(R.id.emptyTip).text = "跑团接力赛活动榜单暂无数据，参与跑团接力赛活动才能查看榜单。"
            }

            "5" -> {
                service = "teamList.getTeamReachSumList"
                view.findViewById<TextView>(R.id.emptyTip).text = "跑团达标赛活动榜单暂无数据，参与跑团达标赛活动才能查看榜单。"
                if (listType == "1") {
                    val searchText = view.findViewById<EditText>(R.id.searchText2)
                    searchText.hint = "请输入小组名称进行搜索"
                }
            }

            "6" -> {
                service = "teamList.getTeamRankingSumList"
                view.findViewById<TextView>(R.id.emptyTip).text = "跑团排位赛活动榜单暂无数据，参与跑团排位赛活动才能查看榜单。"
                if (listType == "1") {
                    val searchText = view.findViewById<EditText>(R.id.searchText2)
                    searchText.hint = "请输入小组名称进行搜索"
                }
            }
            "7" -> {
                service = "teamList.getTeamRacingSumList"
                view.findViewById<TextView>(R.id.emptyTip).text = "跑团竞速挑战赛活动榜单暂无数据，参与跑团竞速挑战赛活动才能查看榜单。"
                if (listType == "1") {
                    val searchText = view.findViewById<EditText>(R.id.searchText2)
                    searchText.hint = "请输入小组名称进行搜索"
                }
            }
            "8" -> {
                service = "teamList.getTeamArticleSumList"
                view.findViewById<TextView>(R.id.emptyTip).text = "跑团秀场榜单暂无数据，发布跑团秀场并互动才能查看榜单。"
            }
            "9" -> {
                service = "teamList.getTeamRunSumList"
                view.findViewById<TextView>(R.id.emptyTip).text = "跑团约跑榜单暂无数据，参与跑团约跑活动才能查看榜单。"
            }
            "10" -> {
                service = "teamList.getTeamRunWithSumList"
                view.findViewById<TextView>(R.id.emptyTip).text = "跑团伴跑榜单暂无数据，邀请跑友伴跑才能查看榜单。"
                view.findViewById<TextView>(R.id.tv_join).text = "去跑步"
            }
            "11" -> {
                service = "teamList.getTeamMedalSumList"
                view.findViewById<TextView>(R.id.emptyTip).text = "跑团荣誉榜单暂无数据，参与跑团活动才能查看榜单。"
                // Shows the header for the three medal columns that convert fills for this menu.
                view.findViewById<LinearLayout>(R.id.layoutRongyao).visibility = View.VISIBLE
            }
            "12" -> {
                service = "teamList.getTeamThemeSumList"
                view.findViewById<TextView>(R.id.emptyTip).text = "跑团打卡榜单暂无数据，参加跑团打卡活动才能查看榜单。"
                view.findViewById<TextView>(R.id.tv_join).text = "去打卡"
                val searchText = view.findViewById<EditText>(R.id.searchText2)
                searchText.hint = "请输入活动名称进行搜索"
            }
            "13" -> {
                service = "teamList.getTeamShareSumList"
                val tvEmpty = view.findViewById<TextView>(R.id.emptyTip)
                tvEmpty.text = "跑团分享榜单暂无数据，分享选择跑团话题词才能查看榜单。"
                view.findViewById<TextView>(R.id.tv_join).text = "去分享"
                // Rebuilds the empty text with a clickable span appended; the span's click opens
                // openCustomerService, and create applies the result to tvEmpty, replacing the
                // plain text set just above.
                SpanUtils.with(tvEmpty)
                    .append("跑团分享榜单暂无数据，分享选择跑团话题词才能查看榜单。\n")
                    .append("如有需要，请")
                    .append("联系EPK客服")
                    .setClickSpan(Color.parseColor("#2E85ED"), true)
                    {
                        openCustomerService(it)
                    }
                    .create()
                // This menu hides the join button, so its onJoinClick branch is reached only from
                // menu "10".
                view.findViewById<TextView>(R.id.tv_join).visibility = View.GONE
            }
        }
        // The adapter is attached before getData so that a reply arriving later has a list to
        // fill.
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapter
        // The first request goes out before the search listener is added, so the initial load uses
        // whatever text the field already holds.
        getData(1)
        // 设置加载更多监听器
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Requests the page after the last one that loaded; page itself is updated only when
            // that reply succeeds.
            loadNextPage()
        }
        // Every text change reloads page 1; replies for older text are discarded by the
        // search-text check in getData's callbacks.
        val searchText = view.findViewById<EditText>(R.id.searchText2)
        searchText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            // Resetting page and completing any pending load-more first keeps the load-more footer
            // from staying in its loading state while the fresh first page is fetched.
            override fun afterTextChanged(s: Editable?) {
                page = 1
                adapter.loadMoreModule.loadMoreComplete()
                getData(1)
            }
        })
        // Pull-to-refresh always reloads page 1 with the current search text; getData's callbacks
        // end the refresh animation.
        val refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.mRefreshaboutLayout)
        refreshLayout.setOnRefreshListener {
            onRefresh(it)
        }
        // The join button sits in the empty-state layout, so it is reachable only when the list is
        // empty.
        view.findViewById<TextView>(R.id.tv_join).setOnClickListener {
            onJoinClick(it)
        }
        // The library passes its own adapter reference, but onItemClick reads rows through the
        // fragment's adapter field.
        adapter.setOnItemClickListener { adapter1, itemView, position ->
            onItemClick(adapter1, itemView, position)
        }
    }

    /**
     * Opens the customer-service web page in WebViewKf; the page address and title travel as one
     * JSON string in the "str" extra.
     */
    private fun openCustomerService(view:View) {
        val intent = Intent(requireContext(),WebViewKf::class.java)
        // Both "!!" reads require a logged-in account and loaded user info; if either is null this
        // throws before the activity starts.
        val ksid = EpkApp.get().authAccount!!.ksid
        val nickname = EpkApp.get().userInfo!!.nickname
        val web = Web()
        // 客服参数需编码，避免昵称中的特殊字符破坏链接
        val custName = URLEncoder.encode("${nickname}_${ksid}", "UTF-8")
        // The customer id goes in as ksid as it is, while the name part uses the encoded
        // nickname_ksid value built above.
        web.url =
            "https://tb.53kf.com/code/app/YOUR_53KF_APP_ID/1?u_cust_id=$ksid&u_cust_name=${custName}&u_custom_info="
        web.title = "客服"
        // The Web bean is serialized with fastjson so WebViewKf receives a single string extra.
        val str = JSON.toJSONString(web)
        intent.putExtra("str",str)
        startActivity(intent)
    }

    /**
     * For example, after page 2 loaded successfully this requests page 3; after a failed page-3
     * load page is still 2, so the next attempt asks for 3 again.
     */
    private fun loadNextPage() {
        getData(page+1)
    }

    /**
     * The refresh layout argument is unused; the reload always starts from page 1.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        getData(1)
    }

    /**
     * Posts an event on RxBus and closes screens; which payload is posted depends only on
     * menuType.
     */
    private fun onJoinClick(view: View) {
        when(menuType){
            "10","13"->{
                // Menus "10" and "13" post ChildPositionHolder(2) and close every activity except
                // MainActivity, not just the host.
                RxBus.getDefault().post(ChildPositionHolder(2))
                AppManager.getAppManager().finishAllActivityExcept(MainActivity::class.java)
            }
            "12"->{
                // Menu "12" posts IdHolder("3") and every other menu posts IdHolder("0"), each
                // then finishing only the host activity.
                RxBus.getDefault().post(IdHolder("3"))
                requireActivity().finish()
            }
            else->{
                RxBus.getDefault().post(IdHolder("0"))
                requireActivity().finish()
            }
        }
    }

    /**
     * Only the personal list of menu "2" after the swap is tappable, matching the rows where
     * convert shows draRight.
     */
    private fun onItemClick(adapter1: BaseQuickAdapter<*, *>, view:View, position: Int) {
        if (menuType=="2"&&listType=="2"){
            val intent = Intent(requireContext(), PersionActActivity::class.java)
            intent.putExtra("teamId", teamId)
            // Looks up the row by position in the fragment's adapter to pass that user's ks_id
            // along with the team id.
            intent.putExtra("ks_id", adapter.getItem(position).ks_id)
            startActivity(intent)
        }
    }

    /**
     * Sends one page request and, in the callbacks, updates the list, load-more state, refresh
     * state and the empty and search layouts; it needs a view, since it reads the search box
     * through requireView.
     */
    fun getData(page: Int) {
        // The body starts from the service name set in onViewCreated, so the same fields below go
        // to a different endpoint per menuType.
        val body = ApiManager.getJsonObj(service)
        val searchText = requireView().findViewById<EditText>(R.id.searchText2).text.toString()
        body.put("team_id", teamId)
        body.put("search", searchText)
        body.put("page", page)
        body.put("list_type", listType)
        // BaseNetSubscriber's own handling runs first through the super calls, and then the
        // fragment updates its views.
        ApiManager.getInstance().getNoData(body).subscribe(object :BaseNetSubscriber<JSONObject>(requireContext()){
            override fun onError(e: Throwable) {
                super.onError(e)
                // If the view has been destroyed before the reply arrives, the reply is ignored
                // rather than touching views that no longer exist.
                val root = this@LichengBangFragment.view ?: return
                // The search text captured when the request was sent must still match the box;
                // otherwise a newer request is in flight and this stale reply is dropped before
                // finishRefresh runs.
                if (root.findViewById<EditText>(R.id.searchText2).text.toString() != searchText) return
                val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshaboutLayout)
                refreshLayout.finishRefresh(false)
                // A failed first page clears the list and shows the empty state; a failed later
                // page only marks load-more as failed so the rows already shown stay.
                if (page == 1) {
                    refreshLayout.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.layoutEmpty).visibility = View.VISIBLE
                    adapter.setList(null)
                    // With no search text the search bar is hidden too; with search text the empty
                    // layout is hidden again so the search bar stays visible and the query can be
                    // edited.
                    if (searchText.isNullOrEmpty()){
                        requireView().findViewById<LinearLayout>(R.id.layoutSearch).visibility = View.GONE
                    }else{
                        requireView().findViewById<LinearLayout>(R.id.layoutEmpty).visibility = View.GONE
                    }
                } else {
                    adapter.loadMoreModule.loadMoreFail()
                }
            }

            // Every reply from this point first completes load-more and ends the refresh as
            // successful; the code in the bean then decides how the list changes.
            override fun onNext(t: JSONObject) {
                super.onNext(t)
                val root = this@LichengBangFragment.view ?: return
                if (root.findViewById<EditText>(R.id.searchText2).text.toString() != searchText) return
                // The reply is converted back to a string and parsed with Gson into LichengBean,
                // whose code, msg and info fields drive the rest.
                val infoBean = GsonUtils.fromJson(t.toString(),LichengBean::class.java)
                adapter.loadMoreModule.loadMoreComplete()
                val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshaboutLayout)
                refreshLayout.finishRefresh(true)
                // Only code 0 advances page, so later load-more requests continue from the last
                // page the server actually returned.
                if (infoBean.code==0){
                    this@LichengBangFragment.page = page
                    // 处理为空情况
                    val items = infoBean.info
                    // An empty or null info list ends load-more; for page 1 it also shows the same
                    // empty or search-only layout as the error path.
                    if (items.isNullOrEmpty()) {
                        adapter.loadMoreModule.loadMoreEnd(false)
                        if (this@LichengBangFragment.page == 1) {
                            refreshLayout.visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.layoutEmpty).visibility = View.VISIBLE
                            adapter.setList(null)
                            // Same rule as the error path: the search bar is hidden only when the
                            // request had no search text.
                            if (searchText.isNullOrEmpty()){
                                requireView().findViewById<LinearLayout>(R.id.layoutSearch).visibility = View.GONE
                            }else{
                                requireView().findViewById<LinearLayout>(R.id.layoutEmpty).visibility = View.GONE
                            }
                        }
                    }else{
                        // 如果有数据，显示RecyclerView
                        refreshLayout.visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.layoutSearch).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.layoutEmpty).visibility = View.GONE

                        // Page 1 replaces the whole list, such as after a refresh or a new search,
                        // while later pages append; for example, loading page 3 adds its rows
                        // after those from pages 1 and 2.
                        if (this@LichengBangFragment.page == 1) {
                            adapter.setList(infoBean.info)
                        } else {
                            adapter.addData(infoBean.info)
                        }
                    }
                }else{
                    // A non-zero code is handled like a failed first page when page is 1; page
                    // itself is not updated.
                    adapter.loadMoreModule.loadMoreComplete()
                    if (page == 1) {
                        refreshLayout.visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.layoutEmpty).visibility = View.VISIBLE
                        adapter.setList(null)
                        if (searchText.isNullOrEmpty()){
                            requireView().findViewById<LinearLayout>(R.id.layoutSearch).visibility = View.GONE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.layoutEmpty).visibility = View.GONE
                        }
                    }
                    // Code 15 is treated as no more data and ends load-more without a message; any
                    // other non-zero code shows the server's msg as a toast.
                    if (infoBean.code==15){
                        adapter.loadMoreModule.loadMoreEnd(false)
                    }else{
                        ToastUtils.show(infoBean.msg)
                    }
                }
            }
        })
    }
}
