/*
 * Builds a right-side drawer menu for a running team. It fills the header from mTeam, wires each
 * row to open an activity, a web page or a router path, and overlays count or dot badges taken
 * from msgBean. Setup happens in q(), which calls setData for text, listeners, the quit label and
 * then initAdd for type- and task-dependent rows, followed by setMSG. refreshHondian later swaps
 * msgBean and redraws only the badges. Many rows check mTeam.info.team_vip and the team type first
 * and show the VIP tip instead of navigating, while quitting is handed back to the caller through
 * block(1).
 */
package com.fenvavo.epk.team.dialog

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.TimeUtils
import com.fenvavo.epk.R
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.WebViewActivity
import com.fenvavo.epk.action.ThousandGroupWebViewActivity
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.MsgBean
import com.fenvavo.epk.bean.TeanInInfo
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.my.WatchWebViewActivity
import com.fenvavo.epk.pk.UglyPopupDialog
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.music.SongActivity
import com.fenvavo.epk.pkact.GroupNoticeActivity
import com.fenvavo.epk.pkact.StudyActivity
import com.fenvavo.epk.show.OnCreatShowActivity
import com.fenvavo.epk.show.RunLocationActivity
import com.fenvavo.epk.team.PaotuanSettingActivity
import com.fenvavo.epk.team.TeamMember1Activity
import com.fenvavo.epk.team.TeamNewsActivity
import com.fenvavo.epk.team.task.TaskCenterActivity
import com.fenvavo.epk.team.top.LichengTopActivity
import com.fenvavo.epk.utils.showVIPTip
import com.lxj.xpopup.core.DrawerPopupView
import toast.ToastUtils
import q.rorbin.badgeview.QBadgeView
import java.io.Serializable

/**
 * mTeam and msgBean are mutable properties read when a row is tapped, so handlers use whatever
 * they hold at that moment; block receives an int code, and the shown code only ever sends 1.
 */
class RightPopDialog(
    context: Context,
    var mTeam: TeanInInfo,
    var msgBean: MsgBean?,
    var block: (Int) -> Unit
) :
    DrawerPopupView(context) {
    /**
     * One badge object per label, created once with the dialog, so every setMSG call updates or
     * hides the same instance.
     */
    var renwubg = QBadgeView(context)
    var xiaoxibg = QBadgeView(context)
    var gonggaoBg = QBadgeView(context)

    /**
     * These two badges are drawn as dots instead of counts, as set in setMSG.
     */
    var tvRongyiBg = QBadgeView(context)
    var tvJiaopinBg = QBadgeView(context)

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_right_draw
    }

    /**
     * Calls super.q() before touching any view, then sets labels and listeners before badges are
     * drawn; this is the only place setData runs.
     */
    override fun q() {
        super.q()
        setData()
        setMSG()
    }

    /**
     * Replaces the message bean and redraws badges only; text and click listeners from setData are
     * left unchanged.
     */
    fun refreshHondian(bean: MsgBean) {
        msgBean = bean
        setMSG()
    }

    /**
     * Does nothing when msgBean or its info is null, so badges keep their previous state. For each
     * of the five sections, status 1 binds the badge to its label and any other status hides it
     * without animation. For example team_task_data with status 1 and msg_cnt 3 puts 3 on tvrenwu,
     * while status 0 hides renwubg.
     */
    fun setMSG() {
        msgBean?.info?.let {



            if (it.team_task_data.status == 1) {
                // Exact mode shows msg_cnt as given instead of a capped form; bindTarget is
                // repeated on each refresh, reusing the same badge object.
                renwubg.setShowShadow(false).setExactMode(true).setBadgeTextSize(8f, true)
                    .setBadgePadding(2f, true).bindTarget(findViewById<TextView>(R.id.tvrenwu))
                    .setBadgeNumber(it.team_task_data.msg_cnt);
            } else {
                renwubg.hide(false)
            }

            if (it.msg_data.status == 1) {
                xiaoxibg.setShowShadow(false).setExactMode(true).setBadgeTextSize(8f, true)
                    .setBadgePadding(2f, true).bindTarget(findViewById<TextView>(R.id.tvxiaoxi))
                    .setBadgeNumber(it.msg_data.msg_cnt);
            } else {
                xiaoxibg.hide(false)
            }

            if (it.team_notice_data.status == 1) {
                gonggaoBg.setShowShadow(false).setExactMode(true).setBadgeTextSize(8f, true)
                    .setBadgePadding(2f, true).bindTarget(findViewById<TextView>(R.id.gonggao))
                    .setBadgeNumber(it.team_notice_data.msg_cnt);
            } else {
                gonggaoBg.hide(false)
            }

            if (it.honor_data.status == 1) {
                // Badge number -1 draws a dot with no digits, so honor and prize entries only
                // signal that something is pending; the larger padding of 4 sets the dot size.
                tvRongyiBg.setShowShadow(false).setExactMode(true).setBadgeTextSize(8f, true)
                    .setBadgePadding(4f, true).bindTarget(findViewById<TextView>(R.id.tvRongyi))
                    .setBadgeNumber(-1);
            } else {
                tvRongyiBg.hide(false)
            }

            if (it.goods_data.status == 1) {
                tvJiaopinBg.setShowShadow(false).setExactMode(true).setBadgeTextSize(8f, true)
                    .setBadgePadding(4f, true).bindTarget(findViewById<TextView>(R.id.tvJiaopin))
                    .setBadgeNumber(-1);
            } else {
                tvJiaopinBg.hide(false)
            }

        }
    }


    /**
     * Fills team id, member count and name, then attaches one listener per row, each forwarding
     * the clicked view to its handler. initAdd runs last and handles the rows whose visibility
     * depends on the team and its task window.
     */
    fun setData() {
        findViewById<TextView>(R.id.tv_team_id).text = "团号：${mTeam.info.teamid}"
        findViewById<TextView>(R.id.tv_team_count).text = "人数：${mTeam.info.nums}"
        findViewById<TextView>(R.id.teamName).text = mTeam.info.name

        findViewById<LinearLayout>(R.id.lv_news).setOnClickListener {
            onNewsClick(it)
        }
        findViewById<LinearLayout>(R.id.tv_group_notice).setOnClickListener {
            onGroupNoticeClick(it)
        }
        findViewById<LinearLayout>(R.id.toMember).setOnClickListener {
            onMemberClick(it)
        }
        findViewById<LinearLayout>(R.id.toInvite).setOnClickListener {
            onInviteClick(it)
        }
        findViewById<LinearLayout>(R.id.toHonor).setOnClickListener {
            onHonorClick(it)
        }
        // The prize label text is set in code, and setMSG may attach a dot badge to this same
        // view.
        findViewById<TextView>(R.id.tvJiaopin).text = "奖品&拍品"
        findViewById<LinearLayout>(R.id.toPBExchange).setOnClickListener {
            onPbExchangeClick(it)
        }
        findViewById<LinearLayout>(R.id.layoutJianshen).setOnClickListener {
            onFitnessClick(it)
        }
        findViewById<LinearLayout>(R.id.layoutMusic).setOnClickListener {
            onMusicClick(it)
        }
        findViewById<LinearLayout>(R.id.layoutBangdan).setOnClickListener {
            onBangdanClick(it)
        }
        findViewById<LinearLayout>(R.id.layoutLicheng).setOnClickListener {
            onLichengClick(it)
        }

        findViewById<LinearLayout>(R.id.layoutQuitTeam).setOnClickListener {
            onQuitTeamClick(it)
        }
        findViewById<LinearLayout>(R.id.layoutpk2).setOnClickListener {
            onPk2Click(it)
        }
        findViewById<LinearLayout>(R.id.layoutXuni).setOnClickListener {
            onXuniClick(it)
        }
        findViewById<LinearLayout>(R.id.layoutjieli).setOnClickListener {
            onJieliClick(it)
        }
        findViewById<LinearLayout>(R.id.layoutdabiao).setOnClickListener {
            onDabiaoClick(it)
        }
        findViewById<LinearLayout>(R.id.laayoupaiwei).setOnClickListener {
            onPaiweiClick(it)
        }
        findViewById<LinearLayout>(R.id.layoutTiaozhan).setOnClickListener {
            onTiaozhanClick(it)
        }
        findViewById<LinearLayout>(R.id.layoutxiuchang2).setOnClickListener {
            onXiuchang2Click(it)
        }
        findViewById<LinearLayout>(R.id.layoutyuepao2).setOnClickListener {
            onYuepao2Click(it)
        }
        findViewById<LinearLayout>(R.id.layoutbanpao).setOnClickListener {
            onBanpaoClick(it)
        }
        findViewById<LinearLayout>(R.id.layoutrongyu).setOnClickListener {
            onRongyuClick(it)
        }
        findViewById<LinearLayout>(R.id.layouthuodong).setOnClickListener {
            onHuodongClick(it)
        }
        findViewById<LinearLayout>(R.id.layoutfenxing).setOnClickListener {
            onFenxingClick(it)
        }
        findViewById<LinearLayout>(R.id.layoutset).setOnClickListener {
            onSetClick(it)
        }
        // The quit row is made visible on every setData call whatever the layout declares.
        findViewById<LinearLayout>(R.id.layoutQuitTeam).visibility = View.VISIBLE

        // Type "4" gets the dissolve text and every other type the leave text; onQuitTeamClick
        // sends the same code 1 either way, so the caller decides what happens.
        if (mTeam.info?.type == "4") {
            findViewById<TextView>(R.id.tvQuitText).text = "解散跑团"
        } else {
            findViewById<TextView>(R.id.tvQuitText).text = "退出跑团"
        }

        findViewById<LinearLayout>(R.id.layouthelp).setOnClickListener {
            onHelpClick(it)
        }
        findViewById<LinearLayout>(R.id.layoutdingzhi).setOnClickListener {
            onCustomizeClick(it)
        }

        initAdd()

    }


    /**
     * Rows from here to onFenxingClick each open the same ranking screen with a distinct type
     * string, "1" through "13" with none skipped; none of these rows checks VIP.
     */
    private fun onLichengClick(view: View) {
        jump("1")
    }

    /**
     * Sends code 1 to the caller before dismissing, so the caller runs while the drawer is still
     * attached.
     */
    private fun onQuitTeamClick(view: View) {
        block(1)
        dismiss()
    }

    private fun onPk2Click(view: View) {
        jump("2")
    }

    private fun onXuniClick(view: View) {
        jump("3")

    }

    private fun onJieliClick(view: View) {
        jump("4")

    }

    private fun onDabiaoClick(view: View) {
        jump("5")

    }

    private fun onPaiweiClick(view: View) {
        jump("6")

    }

    private fun onTiaozhanClick(view: View) {
        jump("7")

    }

    private fun onXiuchang2Click(view: View) {
        jump("8")
    }

    private fun onYuepao2Click(view: View) {
        jump("9")

    }

    private fun onBanpaoClick(view: View) {
        jump("10")
    }

    private fun onRongyuClick(view: View) {
        jump("11")
    }

    private fun onHuodongClick(view: View) {
        jump("12")
    }

    private fun onFenxingClick(view: View) {
        jump("13")
    }


    /**
     * Starts LichengTopActivity with the id under teamId, unlike the team_id key used by other
     * screens here, so the receiver must read the matching key; type always travels as a String.
     */
    fun jump(type: String) {
        val intent = Intent(context, LichengTopActivity::class.java)

        intent.putExtra("teamId", mTeam.info.teamid)
        intent.putExtra("type", type)

        context.startActivity(intent)
    }


    /**
     * When team_vip is false the tip shows for any team type; otherwise the settings screen gets
     * the id and the whole info object serialized to JSON under str.
     */
    private fun onSetClick(view: View) {
        if (mTeam.info.team_vip == false) {
            showVIPTip(mTeam.info, context, true)
        } else {
            val intent = Intent(context, PaotuanSettingActivity::class.java)
            intent.putExtra("team_id", mTeam.info.teamid)
            intent.putExtra("str", JSON.toJSONString(mTeam.info))

            context.startActivity(intent)
        }
    }

    /**
     * Opens a fixed help page in WatchWebViewActivity by passing a Web object as JSON under str,
     * the same handoff onCustomizeClick uses.
     */
    private fun onHelpClick(view: View) {
        val web = Web()
        web.url = "https://www.runclub.example/help_center/index.html"

        web.title = "帮助中心"
        val intent = Intent(context, WatchWebViewActivity::class.java)
        intent.putExtra("str", JSON.toJSONString(web))

        context.startActivity(intent)

    }

    private fun onCustomizeClick(view: View) {
        val web = Web()
        web.url = "https://www.runclub.example/list_customization.html"


        web.title = "榜单定制服务"
        val intent = Intent(context, WatchWebViewActivity::class.java)
        intent.putExtra("str", JSON.toJSONString(web))

        context.startActivity(intent)
    }

    /**
     * Only type "3" teams without VIP are blocked; other types open the member list with info cast
     * to Serializable, so info's class must implement it or the cast throws.
     */
    private fun onMemberClick(view: View) {

        if (mTeam.info.type == "3" && mTeam.info.team_vip == false) {
            showVIPTip(mTeam.info, context, true)
        } else {
            val intent = Intent(context, TeamMember1Activity::class.java)
            intent.putExtra("team", mTeam.info as Serializable)

            context.startActivity(intent)
        }
    }

    /**
     * Needs the dialog's context to be a BaseActivity; the route receives the info object and the
     * string "1".
     */
    private fun onInviteClick(view: View) {

        (context as BaseActivity).startRouterWithObj(
            "/team/TeamInviteActivity",
            mTeam.info,
            "1"
        )

    }

    /**
     * Opens the honor hall directly when show_honor is 1; otherwise nums is parsed with toInt and
     * only more than 100 members gets in, so "100" shows the prompt and "101" opens the hall. A
     * non-numeric nums throws. The prompt button leads to the service contact dialog and the
     * negative one only closes.
     */
    private fun onHonorClick(view: View) {
        if (mTeam.show_honor == 1) {
            openHonorHall()
        } else {
            if (mTeam.info!!.nums.toInt() > 100) {
                openHonorHall()
            } else {
                UglyPopupDialog.newInstance(
                    context, "",
                    "跑团人数超过100人才能解锁此功能",
                    "联系客服", "确定"
                )
                    .setLayoutRes(R.layout.ugly_dialog_popup_prompt)
                    .setPromptButtonClickedListener { showServiceWechatDialog() }
                    .setNegativeButtonClickedListener { }
                    .show()
            }
        }
    }


    /**
     * A non-VIP team may still enter until end_show_time passes; TimeUtils.string2Millis parses it
     * with its default pattern and returns -1 on failure, so an unparsable time always shows the
     * tip, while a time one hour ahead still opens the mall. VIP teams skip the check.
     */
    private fun onPbExchangeClick(view: View) {

        if (mTeam.info!!.team_vip == false) {
            if (System.currentTimeMillis() > TimeUtils.string2Millis(mTeam.info!!.end_show_time)) {
                showVIPTip(mTeam.info, context, true)

                return
            }
        }

        val web = Web()
        web.title = ""
        // The mall page gets account id, team id and token in its query, so authAccount must be
        // non-null here or the !! throws.
        web.url = "https://www.runclub.example/h5_mall/#/mall/index/index?ks_id=" + EpkApp.get().authAccount!!.ksid + "&team_id=" + mTeam.info!!.teamid + "&token=" + EpkApp.get().authAccount!!.token
        context.startActivity(
            Intent(
                context, ThousandGroupWebViewActivity::class.java
            ).putExtra("str", JSON.toJSONString(web))
        )
    }


    private fun onFitnessClick(view: View) {
        context.startActivity(
            Intent(context, StudyActivity::class.java)
        )
    }


    /**
     * Builds an explicit WebViewActivity intent that also sets a data URI and this package, and
     * passes the page address with team id, token and account id in the url extra.
     */
    private fun openHonorHall() {
        val intent1 = Intent(context, WebViewActivity::class.java)

        intent1.setData(Uri.parse("epkscheme://com.fenvavo.epk?"))
        intent1.setPackage(context.getPackageName())

        val teamID = mTeam.info!!.teamid.toString()

        intent1.putExtra(
            "url",
            ("https://www.runclub.example/w/honor/index?team_id=" + teamID +
                    "&token=" + EpkApp.get().authAccount!!.token +
                    "&ks_id=" + EpkApp.get().authAccount!!.ksid)
        )
        // With CLEAR_TOP, an existing WebViewActivity in the task is brought forward and the
        // activities above it are cleared instead of another being stacked.
        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The intent URI carries the token, so only the team id is logged
        AppLogger.e("荣誉殿堂", teamID)
        context.startActivity(intent1)
    }

    /**
     * Types "4" and "5" show layoutPK, layoutXiuchang, layOutYuepao and layoutDaka; other types
     * hide layoutPK and layoutDaka but leave the other two at their layout visibility. Listeners
     * are attached to all five rows whatever their visibility.
     */
    fun initAdd() {
        mTeam?.info?.let {
            if (it.type == "4" || it.type == "5") {
                findViewById<LinearLayout>(R.id.layoutPK).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutXiuchang).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layOutYuepao).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutDaka).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.layoutPK).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutDaka).visibility = View.GONE
            }
        }

        // lv_task starts hidden and becomes visible only when task_window exists with
        // window_status 1.
        findViewById<LinearLayout>(R.id.lv_task).visibility = View.GONE
        mTeam.task_window?.let { task_window ->
            if (task_window.window_status == 1) {
                findViewById<LinearLayout>(R.id.lv_task).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.lv_task).visibility = View.GONE
            }
        }

        findViewById<LinearLayout>(R.id.lv_task).setOnClickListener {
            // Only non-VIP teams of type "4" or "5" get the tip; every other type reaches the task
            // center even without VIP.
            if ((mTeam.info.type == "4" || mTeam.info.type == "5") && mTeam.info.team_vip == false) {
                showVIPTip(mTeam.info, context, true)

            } else {
                val intent = Intent(context, TaskCenterActivity::class.java)
                intent.putExtra("team_id", mTeam.info.teamid)
                intent?.let {
                    context.startActivity(it)
                }
            }
        }


        findViewById<LinearLayout>(R.id.layoutPK).setOnClickListener {
            // Same gate as the task row; the activity list page receives token, account id and
            // team id in its query.
            if ((mTeam.info.type == "4" || mTeam.info.type == "5") && mTeam.info.team_vip == false) {
                showVIPTip(mTeam.info, context, true)

            } else {
                val web = Web()
                web.title = ""
                web.url = "https://www.runclub.example/uniapp/#/pages/activityList/index?token=" + EpkApp.get().authAccount!!.token +
                        "&ks_id=" + EpkApp.get().authAccount!!.ksid +
                        "&team_id=" + mTeam.info.teamid
                context.startActivity(
                    Intent(
                        context, ThousandGroupWebViewActivity::class.java
                    ).putExtra("str", JSON.toJSONString(web))
                )
            }
        }
        findViewById<LinearLayout>(R.id.layoutXiuchang).setOnClickListener {
            // Unlike layoutPK, this row and layOutYuepao require VIP for every team type; is_thank
            // is always sent as "0".
            if (mTeam.info.team_vip == false) {
                showVIPTip(mTeam.info, context, true)

            } else {
                val intent = Intent(context, OnCreatShowActivity::class.java)
                intent.putExtra("team_id", mTeam.info.teamid)
                intent.putExtra("team_name", mTeam.info.name)
                intent.putExtra("is_thank", "0")

                context.startActivity(intent)
            }

        }
        findViewById<LinearLayout>(R.id.layoutDaka).setOnClickListener {
            if ((mTeam.info.type == "4" || mTeam.info.type == "5") && mTeam.info.team_vip == false) {
                showVIPTip(mTeam.info, context, true)

            } else {
                // Started for result with code 1009 from the host activity, so the result arrives
                // in that activity rather than this dialog, and context must be an Activity.
                val it = Intent(context, RunLocationActivity::class.java)
                (context as Activity).startActivityForResult(it, 1009)
            }
        }
        // The route receives "1", the team id and the team name, and context must be a
        // BaseActivity.
        findViewById<LinearLayout>(R.id.layOutYuepao).setOnClickListener {
            if (mTeam.info.team_vip == false) {
                showVIPTip(mTeam.info, context, true)

            } else {
                (context as BaseActivity).startRouterWithObj(
                    "/show/OnCreatRunActivity",
                    "1",
                    mTeam.info!!.teamid, mTeam.info!!.name
                )
            }
        }
    }

    /**
     * Shows the service contact text with the negative button hidden, leaving one button, which
     * copies the id through copyWechatCode.
     */
    private fun showServiceWechatDialog() {
        UglyPopupDialog.newInstance(
            context, "",
            "客服微信号：example_wechat",
            "复制微信号"
        )
            .setLayoutRes(R.layout.ugly_dialog_popup_prompt)
            .setNegativeButtonVisible(false)
            .setPromptButtonClickedListener { copyWechatCode() }
            .show()
    }

    /**
     * The copied text is written separately from the text shown in showServiceWechatDialog, so
     * both must be changed together; the toast confirms the copy.
     */
    private fun copyWechatCode() {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("registerCode", "example_wechat")
        // 把剪切数据放到剪切板
        clipboardManager.primaryClip = clipData

        ToastUtils.show("已复制")
    }


    private fun onNewsClick(view: View) {

        // Same rule as onMemberClick: only type "3" teams without VIP are stopped.
        if (mTeam.info.type == "3" && mTeam.info.team_vip == false) {
            showVIPTip(mTeam.info, context, true)
        } else {
            val intent = Intent(context, TeamNewsActivity::class.java)
            intent.putExtra("team_id", mTeam.info.teamid)

            context.startActivity(intent)
        }
    }

    private fun onMusicClick(view: View) {
        context.startActivity(
            Intent(
                context, SongActivity::class.java
            )
        )
    }

    /**
     * Toggles the layouterji sub-list and rotates ivImage1 by 90 degrees while it is open. Only
     * opening is gated: a non-VIP team past end_show_time sees the tip and the list stays closed,
     * while closing is always allowed.
     */
    private fun onBangdanClick(view: View) {
        //榜单
        if (findViewById<LinearLayout>(R.id.layouterji).visibility == GONE) {

            if (mTeam.info.team_vip == false) {
                if (System.currentTimeMillis() > TimeUtils.string2Millis(mTeam.info!!.end_show_time)) {
                    showVIPTip(mTeam.info, context, true)

                    return
                }
            }

            findViewById<LinearLayout>(R.id.layouterji).visibility = VISIBLE
            findViewById<ImageView>(R.id.ivImage1).rotation = 90f
        } else {
            findViewById<LinearLayout>(R.id.layouterji).visibility = GONE
            findViewById<ImageView>(R.id.ivImage1).rotation = 0f
        }
    }

    private fun onGroupNoticeClick(view: View) {
        // Gated like the task row, for type "4" or "5" without VIP; info is passed as Serializable
        // under team, as in onMemberClick.
        if ((mTeam.info.type == "4" || mTeam.info.type == "5") && mTeam.info.team_vip == false) {
            showVIPTip(mTeam.info, context, true)
        } else {
            val intent = Intent(context, GroupNoticeActivity::class.java)
            intent.putExtra("team", mTeam.info as Serializable)

            context.startActivity(intent)
        }
    }

}
