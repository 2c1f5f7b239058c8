/*
 * Shows a team's daily task list and routes each task to the screen where it can be done. On every
 * resume, getData requests the task home for the team_id taken from the launching intent. loadDATA
 * then fills the header labels and builds one TaskItemBean row for each task whose switch is "1",
 * replacing the adapter's data. The adapter shows each row as finished or open and routes taps by
 * task type: to other screens, back to MainActivity, or, for type 12, to showHuati. showHuati
 * fetches topics, preloads their images and opens a topic picker whose choice is stored in
 * TopicUtils before the record screen starts.
 */
package com.fenvavo.epk.team.task

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.CloneUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.WebViewActivity
import com.fenvavo.epk.bean.TaskAllBean
import com.fenvavo.epk.bean.TaskItemBean
import com.fenvavo.epk.bean.TopicItemBean
import com.fenvavo.epk.dialog.TopicCenterDialog
import com.fenvavo.epk.my.Record1Activity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.show.TeamInActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ChildPositionHolder
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.TopicUtils
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_task_center.*

class TaskCenterActivity : BaseActivity2() {
    // Read from the launching intent in onCreate and may be null; it goes into every request and
    // every intent this screen builds.
    var team_id: String? = ""
    // Default currency name, replaced by the server's pb_name in loadDATA; screens opened from the
    // header get whatever value is current at click time.
    var pbName: String = "跑币"
    // Backing rows for the adapter; the same instance is cleared and refilled on every load rather
    // than reallocated.
    var list: MutableList<TaskItemBean> = mutableListOf()

    // Opens the rules screen with the current team_id and pbName; the values come from the most
    // recent loadDATA if one has finished.
    private fun openGuide(activity: TaskCenterActivity, view: View) {
        activity.startActivity(
            Intent(activity, TaskGuizeActivity::class.java).putExtra(
                "team_id", activity.team_id
            ).putExtra("pbName", activity.pbName)
        )
    }

    // Opened from the total-balance label; passes the same team_id and pbName pair as the rules
    // screen.
    private fun openDayTasks(activity: TaskCenterActivity, view: View) {
        activity.startActivity(
            Intent(activity, TaskDayActvity::class.java).putExtra(
                "team_id", activity.team_id
            ).putExtra("pbName", activity.pbName)
        )
    }

    // Opens the mall page in the in-app WebViewActivity; the !! on authAccount throws a
    // NullPointerException when no account is set.
    @SuppressLint("QueryPermissionsNeeded")
    private fun openMall(activity: TaskCenterActivity, view: View) {
        val intent = Intent(activity, WebViewActivity::class.java)
        // The data URI and setPackage restrict the intent to this app's own package.
        intent.data = Uri.parse("epkscheme://com.fenvavo.epk?")
        intent.setPackage(activity.packageName)
        // The url extra carries the account ks id, the team id and the token as query parameters,
        // so the page receives them from the intent alone.
        intent.putExtra(
            "url",
            "https://mall.example/h5_mall/#/mall/index/index?ks_id=" + EpkApp.get().authAccount!!.ksid + "&team_id=" + activity.team_id + "&token=" + EpkApp.get().authAccount!!.token
        )
        // With CLEAR_TOP, if a WebViewActivity is already in the task, the activities above it are
        // closed and that instance receives the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Logs the whole intent in URI form, including the url extra.
        AppLogger.e("奖品兑换", intent.toUri(Intent.URI_INTENT_SCHEME))
        activity.startActivity(intent)
    }

    override fun getContentView(): Int {
        return R.layout.activity_task_center
    }

    // Binds one item_task_day row per TaskItemBean; it is created with the activity and attached
    // to the RecyclerView in onCreate.
    @SuppressLint("SetTextI18n")
    var adapter: BaseQuickAdapter<TaskItemBean, BaseViewHolder> =
        object : BaseQuickAdapter<TaskItemBean, BaseViewHolder>(R.layout.item_task_day) {
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun convert(holder: BaseViewHolder, item: TaskItemBean) {
                // A task counts as finished when jindu >= zongshu. For example, jindu 6.0 and
                // zongshu 20.0 give "去完成" on the coloured background, while 20.0 and 20.0 give
                // "已完成" on the gray one.
                holder.setImageResource(R.id.ivicon, item.icon)
                    .setText(R.id.tvTitle, item.title)
                    .setText(R.id.tvdes1, item.desc1)
                    .setText(R.id.tvdes2, item.desc2)
                    .setText(R.id.tvdes3, item.des3)
                    .setText(
                        R.id.tvHavefinish, if (item.jindu >= item.zongshu) "已完成" else "去完成"
                    )
                    .setBackgroundResource(
                        R.id.tvHavefinish,
                        if (item.jindu >= item.zongshu) R.drawable.icon_gray_bg else R.drawable.ic_bt_color
                    )
                val tvHavefinish = holder.getView<View>(R.id.tvHavefinish)
                // A finished row's button is disabled, so the click listener below only fires for
                // unfinished tasks.
                tvHavefinish.isEnabled = item.jindu < item.zongshu

                // The outer activity is captured so the intents and showHuati inside the listener
                // use it, not the adapter.
                val activity = this@TaskCenterActivity
                // The listener is set again on each bind, so a recycled holder always routes by
                // the item it currently shows. Type 1 has no branch, so tapping the sign-in task
                // does nothing.
                tvHavefinish.setOnClickListener { v ->
                    when (item.type) {
                        // Posts position 2 on the bus before closing every activity except
                        // MainActivity, so subscribers receive the event and MainActivity is left
                        // in front.
                        2 -> { //运动
                            // 关闭除MainActivity外的所有Activity
                            RxBus.getDefault().post(ChildPositionHolder(2))
                            AppManager.getAppManager().finishAllActivityExcept(MainActivity::class.java)
                        }

                        // Types 3 to 7 all open the same team screen at currentPos 2.
                        3, 4, 5, 6, 7 -> {  // 发秀场，夸赞队友，评论，点赞，分享秀场
                            val intent2 = Intent(activity, TeamInActivity::class.java)
                            intent2.putExtra("team_id", activity.team_id)
                            intent2.putExtra("currentPos", 2)
                            activity.startActivity(intent2)
                        }

                        // Same team screen, but opened at currentPos 3.
                        8 -> {  //参加约跑
                            val intent2 = Intent(activity, TeamInActivity::class.java)
                            intent2.putExtra("team_id", activity.team_id)
                            intent2.putExtra("currentPos", 3)
                            activity.startActivity(intent2)
                        }

                        // Same team screen, but opened at currentPos 5.
                        9 -> { //参与打卡
                            val intent2 = Intent(activity, TeamInActivity::class.java)
                            intent2.putExtra("team_id", activity.team_id)
                            intent2.putExtra("currentPos", 5)
                            activity.startActivity(intent2)
                        }

                        // Handled exactly like type 2: posts position 2 and returns to
                        // MainActivity.
                        10 -> { // 发起伴跑
                            RxBus.getDefault().post(ChildPositionHolder(2))
                            AppManager.getAppManager().finishAllActivityExcept(MainActivity::class.java)
                        }

                        // Types 11 and 12 share one branch and are split again inside it.
                        11,  //分享运动记录

                            12 -> {
                            if (item.type == 11) {
                                activity.startActivity(Intent(activity, Record1Activity::class.java))
                            } else {
                                // Type 12 does not navigate directly; it first loads the topic
                                // list and then shows the picker dialog.
                                activity.showHuati()
                            }
                        }
                    }
                }
            }
        }

    // Only wires views here; data is not loaded until onResume, which also runs after onCreate.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).init()
        // Read before any click handler can run, so every opener sees the intent's value.
        team_id = intent.getStringExtra("team_id")
        recyclerview.adapter = adapter
        layoutGuize.setOnClickListener { v -> openGuide(this, v) }
        tvAllPB.setOnClickListener { v -> openDayTasks(this, v) }
        layoutDUihua.setOnClickListener { v -> openMall(this, v) }
    }

    // Reloads on every return to the foreground, so progress reflects tasks completed on other
    // screens.
    override fun onResume() {
        super.onResume()
        getData()
    }

    fun getData() {
        // The request body names the server method and adds team_id, which may be null.
        val jsonObj = ApiManager.getJsonObj("teamTask.getTeamEveryDayHome")
        jsonObj["team_id"] = team_id
        ApiManager.getInstance().getNoData(jsonObj)
            .subscribe(object : ProgressNetSubscriber<JSONObject>(this) {
                // The fastjson result is turned into a string and parsed with Gson into
                // TaskAllBean. Only code 0 updates the screen; any other code leaves the previous
                // rows and labels as they were.
                override fun onNext(result: JSONObject?) {
                    super.onNext(result)
                    LogUtils.e(result.toString())
                    val allBean = GsonUtils.fromJson(result.toString(), TaskAllBean::class.java)
                    if (allBean.code == 0) {
                        loadDATA(allBean)
                    }
                }
            })
    }

    // Rebuilds all header text and the rows from one response; list is cleared first so repeated
    // loads do not duplicate rows.
    fun loadDATA(allBean: TaskAllBean) {
        list.clear()
        tvBititle.setText("我的" + allBean.info.pb_name)
        // Stored so that later header clicks pass the server's name instead of the default.
        pbName = allBean.info.pb_name
        tvGUIZZE.text = allBean.info.pb_name + "获取规则"
        tvPAOBI.text = allBean.info.pb_name
        tvAllPB.text = allBean.info.sum_pb + ">"
        // goods_status 1 shows the mall entry; any other value hides it.
        if (allBean.info.goods_status == 1) {
            layoutDUihua.visibility = View.VISIBLE
        } else {
            layoutDUihua.visibility = View.GONE
        }
        // Shows today's earned amount over the daily cap, e.g. "12/50" for reach_pb "12" and
        // day_max_pb "50".
        tvJinrihuode.text = allBean.info.reach_pb + "/" + allBean.info.day_max_pb

        val pb_name = allBean.info.pb_name
        val taskList1 = allBean.info.task_list
        if (taskList1 != null) {
            //跑团主页签到
            if ("1" == taskList1.switch_1) list.add(
                TaskItemBean(
                    1,
                    R.drawable.ic_qiandao_white,
                    "跑团主页签到",
                    taskList1.team_sign_in + pb_name + "/每日首次打开跑团主页",
                    "每日上限" + taskList1.team_sign_in + pb_name,
                    taskList1.switch_1_pb + pb_name + "/" + taskList1.team_sign_in + pb_name,
                    taskList1.switch_1_pb.toDouble(),
                    taskList1.team_sign_in.toDouble()
                )
            )

            //运动
            if ("1" == taskList1.switch_2) list.add(
                TaskItemBean(
                    2,
                    R.drawable.task2,
                    "运动",
                    taskList1.km_coin + pb_name + "/每公里有效里程",
                    "每日上限" + taskList1.km_day_max + pb_name,
                    taskList1.switch_2_pb + pb_name + "/" + taskList1.km_day_max + pb_name,
                    taskList1.switch_2_pb.toDouble(),
                    taskList1.km_day_max.toDouble()
                )
            )

            //发布秀场
            if ("1" == taskList1.switch_3) list.add(
                TaskItemBean(
                    3,
                    R.drawable.task3,
                    "发秀场",
                    taskList1.an_article + pb_name + "/每发1篇秀场",
                    "每日上限" + taskList1.article_day_max + pb_name,
                    taskList1.switch_3_pb + pb_name + "/" + taskList1.article_day_max + pb_name,
                    taskList1.switch_3_pb.toDouble(),
                    taskList1.article_day_max.toDouble()
                )
            )

            //夸赞队友
            if ("1" == taskList1.switch_4) list.add(
                TaskItemBean(
                    4,
                    R.drawable.task4,
                    "夸赞队友",
                    taskList1.an_praise + pb_name + "/每夸赞1队友",
                    "每日上限" + taskList1.praise_day_max + pb_name,
                    taskList1.switch_4_pb + pb_name + "/" + taskList1.praise_day_max + pb_name,
                    taskList1.switch_4_pb.toDouble(),
                    taskList1.praise_day_max.toDouble()
                )
            )

            //评论秀场
            if ("1" == taskList1.switch_5) list.add(
                TaskItemBean(
                    5,
                    R.drawable.task6,
                    "评论秀场",
                    taskList1.an_comment + pb_name + "/每评论1篇秀场，评论者和被评论者都将获得",
                    "每日上限" + taskList1.comment_day_max + pb_name,
                    taskList1.switch_5_pb + pb_name + "/" + taskList1.comment_day_max + pb_name,
                    taskList1.switch_5_pb.toDouble(),
                    taskList1.comment_day_max.toDouble()
                )
            )

            //点赞秀场    每点赞一篇秀场，每日上限
            if ("1" == taskList1.switch_6) list.add(
                TaskItemBean(
                    6,
                    R.drawable.task7,
                    "点赞秀场",
                    taskList1.an_like + pb_name + "/每点赞1篇秀场，点赞者和被点赞者都将获得",
                    "每日上限" + taskList1.like_day_max + pb_name,
                    taskList1.switch_6_pb + pb_name + "/" + taskList1.like_day_max + pb_name,
                    taskList1.switch_6_pb.toDouble(),
                    taskList1.like_day_max.toDouble()
                )
            )

            //分享秀场  每分享一篇秀场，每日上限
            if ("1" == taskList1.switch_7) list.add(
                TaskItemBean(
                    7,
                    R.drawable.task8,
                    "分享秀场",
                    taskList1.an_share + pb_name + "/每分享1篇秀场，分享者和被分享者都将获得",
                    "每日上限" + taskList1.share_day_max + pb_name,
                    taskList1.switch_7_pb + pb_name + "/" + taskList1.share_day_max + pb_name,
                    taskList1.switch_7_pb.toDouble(),
                    taskList1.share_day_max.toDouble()
                )
            )

            //参加约跑   参加约跑 每参与一次约跑，每日上限
            if ("1" == taskList1.switch_8) list.add(
                TaskItemBean(
                    8,
                    R.drawable.task13,
                    "参加约跑成功",
                    taskList1.run + pb_name + "/每参与1个约跑活动且约跑成功",
                    "每日上限" + taskList1.run_day_max + pb_name,
                    taskList1.switch_8_pb + pb_name + "/" + taskList1.run_day_max + pb_name,
                    taskList1.switch_8_pb.toDouble(),
                    taskList1.run_day_max.toDouble()
                )
            )

            //参与打卡
            if ("1" == taskList1.switch_9) list.add(
                TaskItemBean(
                    9,
                    R.drawable.task14,
                    "参与打卡",
                    taskList1.an_theme + pb_name + "/每成功完成1个跑团打卡活动",
                    "每日上限" + taskList1.an_theme_day_max + pb_name,
                    taskList1.switch_9_pb + pb_name + "/" + taskList1.an_theme_day_max + pb_name,
                    taskList1.switch_9_pb.toDouble(),
                    taskList1.an_theme_day_max.toDouble()
                )
            )

            //发起伴跑
            if ("1" == taskList1.switch_10) list.add(
                TaskItemBean(
                    10,
                    R.drawable.task15,
                    "发起伴跑",
                    taskList1.run_with + pb_name + "/每发起1次伴跑，伴跑发起人和陪伴人都将获得",
                    "每日上限" + taskList1.run_with_day_max + pb_name,
                    taskList1.switch_10_pb + pb_name + "/" + taskList1.run_with_day_max + pb_name,
                    taskList1.switch_10_pb.toDouble(),
                    taskList1.run_with_day_max.toDouble()
                )
            )

            //分享运动记录
            if ("1" == taskList1.switch_11) list.add(
                TaskItemBean(
                    11,
                    R.drawable.task17,
                    "分享运动记录",
                    taskList1.share_run_record + pb_name + "/每分享1条运动记录",
                    "每日上限" + taskList1.share_run_record_day_max + pb_name,
                    taskList1.switch_11_pb + pb_name + "/" + taskList1.share_run_record_day_max + pb_name,
                    taskList1.switch_11_pb.toDouble(),
                    taskList1.share_run_record_day_max.toDouble()
                )
            )

            //分享活动话题
            if ("1" == taskList1.switch_12) list.add(
                TaskItemBean(
                    12,
                    R.drawable.task18,
                    "分享活动话题",
                    taskList1.share_run_record + pb_name + "/每分享1条活动话题",
                    "每日上限" + taskList1.share_topic_day_max + pb_name,
                    taskList1.switch_12_pb + pb_name + "/" + taskList1.share_topic_day_max + pb_name,
                    taskList1.switch_12_pb.toDouble(),
                    taskList1.share_topic_day_max.toDouble()
                )
            )
        }


        // Hands the rebuilt list to the adapter, which redraws all rows.
        adapter.setList(list)
    }


    // Loads the team's topic words before the picker is shown; it is called from type 12 rows.
    fun showHuati() {
        val jsonObj = ApiManager.getJsonObj("user.getTopicListInfo")
        ApiManager.getInstance().getInfoList(jsonObj)
            .subscribe(object : ProgressNetSubscriber<JsonObject>(this) {
                // On a request error, TopicUtils.topicResult is notified with null when one is
                // registered.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    val topicResult = TopicUtils.topicResult
                    topicResult?.onResult(null)
                }

                override fun onNext(result: JsonObject?) {
                    super.onNext(result)
                    // result!! throws if the response is null. With code 0, the info array is
                    // parsed into TopicItemBean objects.
                    if (result!!["code"].asInt == 0) {
                        LogUtils.e("话题" + result)
                        val topicItemBeans = GsonUtils
                            .fromJson(
                                result.getAsJsonArray("info").toString(),
                                GsonUtils
                                    .getListType(
                                        TopicItemBean::class.java
                                    )
                            ) as List<TopicItemBean>
                        // Preloads every topic image and logo through Glide with the application
                        // context, so the loads are not tied to this activity's lifecycle and the
                        // dialog can show cached images.
                        for (topicItemBean in topicItemBeans) {
                            if (topicItemBean.img != null) {
                                for (string in topicItemBean.img!!) {
                                    Glide.with(Utils.getApp())
                                        .load(string).preload()
                                }
                            }
                            Glide.with(Utils.getApp())
                                .load(topicItemBean.logo).preload()
                        }
                        showTaskDialog(topicItemBeans)
                    } else {
                        // Any non-zero code shows a confirm popup saying the team has no topic
                        // words set; its confirm action does nothing.
                        XPopup.Builder(this@TaskCenterActivity).asConfirm(
                            "", "您的跑团未设置话题词分享活动，请联系团长设置。"
                        ) { }.show()
                    }
                }
            })
    }

    // Shows the picker; when the callback delivers null, no screen is opened.
    fun showTaskDialog(list: List<TopicItemBean>) {
        val builder = XPopup.Builder(this)
        val topicDialog = TopicCenterDialog(this, list) { bean: TopicItemBean? ->
            if (bean != null) {
                // A deep copy is stored in the shared TopicUtils holder, so later changes to the
                // dialog's list do not affect it. It is set before the record screen starts with
                // isShareTopic true.
                val topicItemBean = CloneUtils.deepClone(
                    bean,
                    TopicItemBean::class.java
                )
                TopicUtils.topicItemBean = topicItemBean
                val intent = Intent(
                    this@TaskCenterActivity,
                    Record1Activity::class.java
                )
                intent.putExtra("isShareTopic", true)
                this@TaskCenterActivity.startActivity(intent)
            }
        }
        // Hint text shown in the dialog, explaining that picking a topic copies its text and that
        // choosing none copies nothing.
        topicDialog.tip = "*注，若选择话题词，会自动复制话题文案，在分享运动记录时使用系统准备好的话题词文案；若选择”不选择话题词”，不复制话题文案"
        builder.asCustom(topicDialog).show()
    }
}
