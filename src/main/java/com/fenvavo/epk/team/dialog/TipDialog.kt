/*
 * Shows a centered popup that explains how one team ranking board is counted, as a numbered list
 * of text lines picked by the type code given to the constructor. The overridden q() first calls
 * the parent, then attaches the adapter, wires the close and customer-service icons, and fills the
 * shared list for the chosen type before passing it to the adapter. The customer-service icon
 * builds a chat URL from the signed-in account, wraps it in a Web object serialized with fastjson,
 * and opens WebViewKf. Both icons dismiss the popup.
 */
package com.fenvavo.epk.team.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.view.kf.WebViewKf
import com.lxj.xpopup.core.CenterPopupView

/**
 * The type is compared as a string against "1" through "14". Any other value matches no branch, so
 * the popup opens with an empty list.
 */
class TipDialog(context: Context, var type: String) : CenterPopupView(context) {
    /**
     * Holds the lines for the current type. It is only appended to, in q(), and is then handed to
     * the adapter as a whole.
     */
    var list: MutableList<String> = ArrayList()
    /**
     * Uses one row layout per tip. The row number is not stored in the data; it comes from the
     * row's position.
     */
    var ad: BaseQuickAdapter<String, BaseViewHolder> =
        object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.shuoming_item) {
            override fun convert(holder: BaseViewHolder, item: String) {
                // layoutPosition is zero-based, so adding one makes the list start at 1. For
                // example, the third tip shows "3".
                holder.setText(R.id.xuhao, (holder.layoutPosition + 1).toString())
                    .setText(R.id.tvNamrong, item)
            }
        }

    /**
     * Everything below looks up views with findViewById, so it has to run after super.q(). The
     * views come from the layout returned by getImplLayoutId.
     */
    override fun q() {
        super.q()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = ad
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { onCloseClicked(it) }
        findViewById<ImageView>(R.id.lianxikefu).setOnClickListener { onServiceClicked(it) }

        // Tip lines shown for each ranking type
        when (type) {
            "1" -> {
                list.add("全部：全部运动类型，个人参加跑团活动产生的里程。")
                list.add("户外跑：个人参加跑团活动产生的户外跑里程。")
                list.add("室内跑：个人参加跑团活动产生的室内跑里程。")
                list.add("越野跑：个人参加跑团活动产生的越野跑里程。")
                list.add("健走：个人参加跑团活动产生的健走里程。")
                list.add("若同期参与同跑团内多个活动，运动记录里程只计算一次。")
                list.add("榜单数据每日凌晨更新，数据截止到前1日23点59分。")
                list.add("如有任何问题，请联系客服。")
            }
            "2" -> {
                list.add("积分：仅参与跑团内PK活动和定制活动产生的积分进行统计。")
                list.add("里程：参与跑团内PK活动和定制活动产生的里程，参与其他活动产生的里程不在此统计范围内。")
                list.add("团队积分：小组参与跑团内所有PK活动和定制活动产生的总积分（小组名称变更，新名称小组将重新计分）。")
                list.add("个人积分：个人小组参与跑团内所有PK活动和定制活动产生的总里程（小组名称变更，里程不累计）。")
                list.add("团队里程：小组参与跑团内所有PK活动和定制活动产生的总里程（小组名称变更，里程不累计）。")
                list.add("个人里程：个人参与跑团内所有PK活动和定制活动产生的总里程。")
                list.add("若同期参与同跑团内多个PK活动和定制活动，产生的多条活动积分将累计计算。")
                list.add("若同期参与同跑团内多个PK活动和定制活动，运动记录里程只计算一次。")
                list.add("榜单数据每日凌晨更新，数据截止到前1日23点59分。")
                list.add("如有任何问题，请联系客服。")
            }
            "3" -> {
                list.add("步数：参与跑团内虚拟线路活动产生的步数，参与其他活动产生的步数不在此统计范围内。")
                list.add("团队总步数：小组参与跑团内所有虚拟线路活动产生的总步数（小组名称变更，里程不累计）。")
                list.add("个人总步数：个人参与跑团内所有虚拟线路活动产生的总步数。")
                list.add("若同期参与同跑团内多个虚拟线路活动，运动记录步数只计算一次。")
                list.add("榜单数据每日凌晨更新，数据截止到前1日23点59分。")
                list.add("如有任何问题，请联系客服。")
            }
            "4" -> {
                list.add("接力次数：个人参与跑团接力赛活动并完成接力的次数。")
                list.add("接力里程：个人参与跑团接力赛活动时完成的跑步里程。")
                list.add("若同期参与同跑团内多个接力赛活动，运动记录里程只计算一次。")
                list.add("榜单数据每日凌晨更新，数据截止到前1日23点59分。")
                list.add("如有任何问题，请联系客服。")
            }
            "5" -> {
                list.add("里程：参与跑团内运动达标赛活动产生的里程，参与其他活动产生的里程不在此统计范围内。")
                list.add("团队总里程：小组参与跑团内所有运动达标赛活动产生的总里程（小组名称变更，里程不累计）。")
                list.add("个人总里程：个人参与跑团内所有运动达标赛活动产生的总里程。")
                list.add("若同期参与同跑团内多个运动达标赛活动，运动记录里程只计算一次。")
                list.add("榜单数据每日凌晨更新，数据截止到前1日23点59分。")
                list.add("如有任何问题，请联系客服。")
            }
            "6" -> {
                list.add("里程：参与跑团内运动排位赛活动产生的里程，参与其他活动产生的里程不在此统计范围内。")
                list.add("团队总里程：小组参与跑团内所有运动排位赛活动产生的总里程（小组名称变更，里程不累计）。")
                list.add("个人总里程：个人参与跑团内所有运动排位赛活动产生的总里程。")
                list.add("若同期参与同跑团内多个运动排位赛活动，运动记录里程只计算一次。")
                list.add("榜单数据每日凌晨更新，数据截止到前1日23点59分。")
                list.add("如有任何问题，请联系客服。")
            }
            "7" -> {
                list.add("里程：参与跑团内竞速挑战赛活动产生的里程，参与其他活动产生的里程不在此统计范围内。")
                list.add("团队总里程：小组参与跑团内所有竞速挑战赛活动产生的总里程（小组名称变更，里程不累计）。")
                list.add("个人总里程：个人参与跑团内所有竞速挑战赛活动产生的总里程。")
                list.add("若同期参与同跑团内多个竞速挑战赛活动，运动记录里程只计算一次。")
                list.add("榜单数据每日凌晨更新，数据截止到前1日23点59分。")
                list.add("如有任何问题，请联系客服。")
            }
            "8" -> {
                list.add("发秀场次数：统计在跑团内发秀场和夸赞队友总次数。")
                list.add("评论次数：我评论跑团内秀场总次数。")
                list.add("点赞次数：我对跑团内秀场点赞总次数。")
                list.add("被评论次数：跑团内我发布的秀场被他人评论总次数。")
                list.add("被点赞次数：跑团内我发布的秀场被他人点赞总次数。")
                list.add("参与平台其他活动，在活动页面内发秀场、秀场评论和点赞次数不在此统计范围内。")
                list.add("榜单数据每日凌晨更新，数据截止到前1日23点59分。")
                list.add("如有任何问题，请联系客服。")
            }
            "9" -> {
                list.add("发起约跑次数：统计在跑团内发起约跑的总次数，被删除的约跑不在此统计范围内。")
                list.add("参与约跑次数：统计在跑团内参与约跑的总次数，被删除的约跑不在此统计范围内。")
                list.add("约跑总里程：统计在跑团内完成约跑打卡总里程，被删除的约跑不在此统计范围内。")
                list.add("跑团约跑若因为约跑人数不足导致约跑不成功，个人约跑数据参与统计。")
                list.add("若个人运动记录不符合约跑规则，导致个人约跑打卡无效，此约跑运动记录不参与统计。")
                list.add("榜单数据每日凌晨更新，数据截止到前1日23点59分。")
                list.add("如有任何问题，请联系客服。")
            }
            "10" -> {
                list.add("伴跑邀请次数：统计选择跑团内成员伴跑的次数。")
                list.add("伴跑被邀请次数：统计我被跑团内其他成员邀请伴跑的次数。")
                list.add("榜单数据每日凌晨更新，数据截止到前1日23点59分。")
                list.add("如有任何问题，请联系客服。")
            }
            "11" -> {
                list.add("团队徽章榜：统计跑团活动获得团队冠军、亚军和季军徽章次数。")
                list.add("男子徽章榜：统计跑团活动获得男子冠军、亚军和季军徽章次数。")
                list.add("女子徽章榜：统计跑团活动获得女子冠军、亚军和季军徽章次数。")
                list.add("榜单数据每日凌晨更新，数据截止到前1日23点59分。")
                list.add("如有任何问题，请联系客服。")
            }
            "12" -> {
                list.add("打卡人数：统计跑团每个打卡活动点总人数。")
                list.add("打卡地点：统计跑团每个打卡活动点总次数。")
                list.add("打卡里程：统计跑团每个打卡活动点总里程。")
                list.add("榜单数据每日凌晨更新，数据截止到前1日23点59分。")
                list.add("如有任何问题，请联系客服。")
            }
            "13"-> {
                list.add("话题分享次数：统计跑团内的成员将跑步活动话题分享到微信、微博、朋友圈等社交媒体上的累计次数")
                list.add("榜单数据每日凌晨更新，数据截止到前1日23点59分。")
                list.add("如有任何问题，请联系客服。")
            }
            "14"->{
                // Only type "14" renames the popup title. It is also the only branch without the
                // closing line that tells the user to contact customer service.
                findViewById<TextView>(R.id.tvtitle).text = "指标说明"
                list.add("本日基础分：个人参与跑团PK活动在今日累计产生的运动积分，不包括超跑分和约跑分")
                list.add("本日剩余基础分：本日剩余基础分=个人日积分上限-本日基础分")
                list.add("本周基础分：个人参与跑团PK活动在活动周（活动开始后每7天为一个活动周，非自然周）累计产生的运动积分，不包括超跑分和约跑分")
                list.add("本周剩余基础分：本周剩余基础分=个人周基础分上限-本周基础分")
                list.add("约跑总分：个人参与跑团PK活动累计产生的约跑积分")
                list.add("超跑总分：个人参与跑团PK活动累计产生的超跑积分")
                list.add("本周剩余超跑次数：本周剩余超跑次数=个人周超跑次数-个人本周已使用超跑次数")
                list.add("小组剩余超跑分：小组剩余超跑分=小组超跑分上限-小组所有成员超跑总分")
            }
        }
        // setList gives the adapter the filled list in one call, so the rows are drawn from
        // whatever the when block added.
        ad.setList(list)
    }

    /**
     * The view argument is unused. The lambda only passes it through so the handler matches the
     * click listener shape.
     */
    private fun onCloseClicked(view: View) {
        dismiss()
    }

    // Opens the customer service chat page for the current user
    private fun onServiceClicked(view: View) {
        // WebViewKf gets everything it needs from the single "str" extra set below.
        val intent = Intent(context, WebViewKf::class.java)
        // Both lookups use !!, so tapping the icon with no auth account or no user info throws
        // NullPointerException. The account id is used twice in the URL: once as the customer id
        // and once as a suffix on the display name.
        val ksid = EpkApp.get().authAccount!!.ksid
        val nickname = EpkApp.get().userInfo!!.nickname
        // Only the nickname goes through Uri.encode, so spaces or non-ASCII characters in it
        // cannot break the query string. ksid is inserted as is. With nickname "A B" and ksid 7,
        // the name parameter becomes A%20B_7.
        val kefuUrl =
            "https://tb.53kf.com/code/app/YOUR_53KF_APP_ID/1?u_cust_id=$ksid&u_cust_name=" + Uri.encode(nickname) + "_" + ksid +
                    "&u_custom_info="
        val web = Web()
        web.url = kefuUrl
        web.title = "客服"
        // The Web object is sent as a JSON string, not as a Parcelable, so the page's url and
        // title reach the activity as text.
        intent.putExtra("str", JSON.toJSONString(web))
        context.startActivity(intent)
        // The popup closes right after the activity is started, so it is not still open when the
        // user comes back.
        dismiss()
    }

    /**
     * XPopup inflates this layout as the popup's content. The recycler, close icon, service icon
     * and title lookups in q() all expect their ids to be in it.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_top_tips
    }
}
