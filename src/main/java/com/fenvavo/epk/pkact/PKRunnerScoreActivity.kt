/*
 * Shows one runner's score log for a match as a list. The first row is a header with the user's
 * profile and a score summary, and each later row is one score record. onCreate reads the
 * supplement flag, then initView builds the toolbar, list, scroll effects and bus subscription
 * before initData starts the request, so the adapter already exists when the response arrives.
 * loadScoreLog fills the shared items list, headerData, summary and the team, group and
 * time-window fields, which later become extras for both supplement screens. Tapping a score
 * checks that record's status with the server, may ask for confirmation, and then opens the
 * supplement screen; a ScoreSupplementedEvent on the bus reloads the page.
 */
package com.fenvavo.epk.pkact

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.PkRunnerSummery
import com.fenvavo.epk.bean.RunnerScore
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.team.dialog.TipDialog
import com.fenvavo.epk.utils.ScoreSupplementedEvent
import com.fenvavo.epk.utils.EncryptUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import com.lxj.xpopup.XPopup
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import kotlin.math.min
import toast.ToastUtils
import com.alibaba.android.arouter.facade.annotation.Route
import logging.Logger2
import io.reactivex.android.schedulers.AndroidSchedulers

@Route(path = "/pkact/PKRunnerScoreActivity")
class PKRunnerScoreActivity : BaseActivity() {
    /**
     * Backing list shared by reference with the adapter; loadScoreLog clears and refills this same
     * instance, so notifyDataSetChanged picks up the new rows.
     */
    var items = arrayListOf<RunnerScore>()
    var match_id: String = ""
    var user_id: String = ""
    /**
     * Parsed from the response's user_info; while it is null the header row binds nothing at all,
     * not even the summary numbers.
     */
    var headerData: KSUserInfo? = null
    /**
     * Parsed from the response's summary; the header reads its eight score fields, and
     * loadScoreLog copies four more into the fields below.
     */
    var summary: PkRunnerSummery? = null
    private var eventSubscription: Disposable? = null
    //是否允许补分
    private var canRetroactive = false
    /**
     * These four are copied from the summary on each load and sent as extras str3 to str6 to both
     * supplement screens; they stay empty until a load succeeds.
     */
    var team_id = ""
    var group_id = ""
    var add_starttime = ""
    var add_endtime = ""

    private fun initData() {
        // Extras str and str2 carry the match and user ids; because of toString, a missing extra
        // becomes the text "null" rather than a null reference.
        match_id = intent.extras?.getString("str").toString()
        user_id = intent.extras?.getString("str2").toString()
        loadScoreLog(user_id, match_id)
    }
    override fun getContentView(): Int {
        return R.layout.a_pk_runner_score
    }

    private fun initView() {
        // The toolbar starts with a resource background, and the scroll listener below replaces it
        // with a computed color.
        findViewById<Toolbar>(R.id.toolbar1).setBackgroundResource(R.color.translate)
        findViewById<Toolbar>(R.id.toolbar1).setNavigationOnClickListener { onBackPressed() }
        findViewById<Toolbar>(R.id.toolbar1).setNavigationIcon(R.drawable.ic_return_white)
        findViewById<Toolbar>(R.id.toolbar1).title = ""
        setupToolbar(findViewById(R.id.toolbar1))
        findViewById<TextView>(R.id.tvTitle).setText(getString(R.string.runner_score_title))
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this@PKRunnerScoreActivity)
        // The adapter receives the same items instance that loadScoreLog later refills.
        val adapter = Adapter(this@PKRunnerScoreActivity, items)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {

                // Listener state lives across scroll events; scrollDistance stays 0 until the
                // first event, when the toolbar has been measured.
                private var scrollY = 0
                private var scrollDistance = 0
                private var alpha = 0
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    scrollY = getScrollYDistance()
                    if (scrollDistance == 0) {
                        // Fade threshold is 180dp minus the toolbar height, e.g. at density 3 that
                        // is 540px, and a 168px toolbar gives 372px.
                        scrollDistance =
                            EncryptUtils.getInstance().dip2px(this@PKRunnerScoreActivity, 180f) -
                                    findViewById<Toolbar>(R.id.toolbar1).measuredHeight
                    }
                    //滑动距离没有达到阈值或数值不正常 隐藏吸顶view,并且保证刷新吸顶view只执行一次
                    when {
                        // A value of -1 means the header is no longer the first visible row, so it
                        // falls to the else branch and the sticky bar is shown.
                        scrollY < scrollDistance && scrollY != -1 -> {
                            if (findViewById<RelativeLayout>(R.id.stickyRl).visibility == View.VISIBLE) {
                                findViewById<RelativeLayout>(R.id.stickyRl).visibility =
                                    View.GONE
                            }
                        }
                        else -> {
                            // The GONE check makes the show-and-recolor step run only once per
                            // crossing of the threshold.
                            if (findViewById<RelativeLayout>(R.id.stickyRl).visibility == View.GONE) {
                                findViewById<RelativeLayout>(R.id.stickyRl).visibility =
                                    View.VISIBLE
                                // Prefixing "ff" to "9966cc" gives a fully opaque ARGB color; the
                                // return skips the fade code for this event.
                                findViewById<Toolbar>(R.id.toolbar1).setBackgroundColor(
                                    Color.parseColor(
                                        "#" + Integer.toHexString(255) + "9966cc"
                                    )
                                )
                                return
                            }
                        }
                    }
                    // Past the header there is no distance to fade by, so the toolbar keeps its
                    // opaque color.
                    if (scrollY == -1) return
                    // The alpha byte is alpha*255/scrollDistance. With a threshold of 372, scrollY
                    // 20 gives 13, whose hex "d" needs the leading 0 to make "#0d9966cc"; scrollY
                    // 186 gives 127, which is "#7f9966cc".
                    if (scrollY <= scrollDistance) {
                        alpha = min(scrollDistance, scrollY)
                        findViewById<Toolbar>(R.id.toolbar1).setBackgroundColor(
                            if (alpha * 255 / scrollDistance < 16) {
                                Color.parseColor(
                                    "#0" + Integer.toHexString(alpha * 255 / scrollDistance) + "9966cc"
                                )
                            } else {
                                Color.parseColor(
                                    "#" + Integer.toHexString(alpha * 255 / scrollDistance) + "9966cc"
                                )
                            }
                        )
                    }
                }
            })
        //收到通知后手动刷新页面
        eventSubscription =
            RxBus.getDefault().register(ScoreSupplementedEvent::class.java, { _ ->
                try {
                    // The page reloads whenever a ScoreSupplementedEvent arrives on the bus,
                    // and any exception from starting the reload is ignored.
                    loadScoreLog(user_id, match_id)
                } catch (e: Exception) {
                }
            }, AndroidSchedulers.mainThread())
        //提示文字 点击弹窗
        findViewById<ImageView>(R.id.ivTiop).setOnClickListener {
            // Tapping the tip icon opens a TipDialog popup.
            XPopup.Builder(this)
                .asCustom(TipDialog(this, "14"))
                .show()
        }
    }

    //初始化Toolbar
    private fun setupToolbar(toolbar: Toolbar) {
        // Toolbar.inflateMenu fills the same Menu object that toolbar.menu returns, so this
        // reference can find the items after inflation.
        val menu = toolbar.menu
        toolbar.inflateMenu(R.menu.filter_pk_score)
        // canRetroactive is set in onCreate before initView reaches here; when it is false, the
        // supplement item is hidden but its listener is still attached.
        if (!canRetroactive) {
            menu.findItem(R.id.chengyuanbufen).isVisible = false
        }
        menu.findItem(R.id.chengyuanbufen).setOnMenuItemClickListener {
            //跳转补分页面
            startActivity(
                Intent(this@PKRunnerScoreActivity, PKSupplementaryActivity::class.java)
                    .putExtra("str", match_id)
                    .putExtra("str2", user_id)
                    .putExtra("str3", team_id)
                    .putExtra("str4", group_id)
                    .putExtra("str5", add_starttime)
                    .putExtra("str6", add_endtime)
            )
            // Returning true tells the menu that the click was consumed.
            true
        }
    }

    private fun loadScoreLog(userId: String, matchId: String) {
        // Builds a "team.scoreLog" request keyed by match id and user id; ProgressNetSubscriber
        // receives the JSON response.
        val p = ApiManager.getJsonObj("team.scoreLog")
        p.put("matchid", matchId)
        p.put("userid", userId)
        ApiManager.getInstance()
            .getInfoJson(p)
            .subscribe(object : ProgressNetSubscriber<JSONObject>(this) {
                override fun onNext(t: JSONObject) {
                    Logger2.e(t)
                    // The response carries three parts: user_info for the header, summary for the
                    // totals, and list for the rows.
                    headerData = JSON.parseObject(t.getString("user_info"), KSUserInfo::class.java)
                    summary = JSON.parseObject(t.getString("summary"), PkRunnerSummery::class.java)
                    //取出补分所需要的值
                    team_id = summary!!.team_id
                    group_id = summary!!.group_id
                    add_starttime = summary!!.start
                    add_endtime = summary!!.end
                    // The list is refilled in place rather than replaced, because the adapter
                    // holds this exact instance.
                    items.clear()
                    items.addAll(JSON.parseArray(t.getString("list"), RunnerScore::class.java))
                    // The adapter is looked up from the RecyclerView; if none is set yet, the data
                    // is still stored and nothing is refreshed.
                    val adapter = findViewById<RecyclerView>(R.id.recyclerView).adapter
                    if (adapter != null) {
                        adapter.notifyDataSetChanged()
                    }
                }

                // Returns false for every error, leaving the base subscriber to decide what
                // happens next.
                override fun isErrorHandled(e: Throwable?): Boolean {
                    return false
                }
            })
    }
    /**
     * 返回滑动Y的距离
     */
    fun getScrollYDistance(): Int {
        // Pixels the header has scrolled, valid only while row 0 is the first visible row. A
        // header whose top is at -120 gives 0*height - (-120) = 120; any other first row gives -1,
        // and a missing view gives 0.
        val layoutManager =
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager
        val position = layoutManager.findFirstVisibleItemPosition()
        var distance = -1
        if (position == 0) {
            //如果第一个可见的view刚好是item 0
            val firstVisiableChildView = layoutManager.findViewByPosition(position)
            distance = if (firstVisiableChildView != null) {
                position * firstVisiableChildView.height - firstVisiableChildView.top
            } else {
                0
            }
        }
        return distance
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Here str3 is a boolean permission flag, unlike the outgoing intents, where str3 carries
        // team_id.
        canRetroactive = intent.extras?.getBoolean("str3", false)!!
        // The uid extra is recorded through DeviceAppUtils only when it is present.
        intent.getStringExtra("uid")?.let { DeviceAppUtils.recordCardScreen(it) }
        // initView must run before initData so the adapter and the bus subscription exist before
        // the first response.
        initView()
        initData()
    }

    override fun onDestroy() {
        // Disposing the subscription stops later bus events from reloading a destroyed activity.
        eventSubscription?.dispose()
        eventSubscription = null
        super.onDestroy()
    }

    /**
     * Caches the views of item_runner_score_header once per holder, so binding does not repeat
     * findViewById calls.
     */
    private class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameView: TextView = itemView.findViewById(R.id.name)
        var tipsLayout: View = itemView.findViewById<LinearLayout>(R.id.layouttips)
        var avatarView: CircleImageView = itemView.findViewById(R.id.avatar)
        var genderView: ImageView = itemView.findViewById(R.id.gender)
        var pointsDayView: TextView = itemView.findViewById(R.id.points_day)
        var pointsWeekView: TextView = itemView.findViewById(R.id.points_week)
        var pointsSuperView: TextView = itemView.findViewById(R.id.points_super)
        var pointsAllView: TextView = itemView.findViewById(R.id.points_all)
        var pointsDay2View: TextView = itemView.findViewById(R.id.points_day2)
        var pointsWeek2View: TextView = itemView.findViewById(R.id.points_week2)
        var pointsSuper2View: TextView = itemView.findViewById(R.id.points_super2)
        var pointsAll2View: TextView = itemView.findViewById(R.id.points_all2)
        var tvDistView: TextView = itemView.findViewById(R.id.tv_dist)
        var tvScoreView: TextView = itemView.findViewById(R.id.tv_score)
        var tvIdView: TextView = itemView.findViewById(R.id.tv_id)
        var tvTimeView: TextView = itemView.findViewById(R.id.tv_time)
        var tvDescView: TextView = itemView.findViewById(R.id.tv_miaoshu)
    }

    /**
     * Caches the views of one item_runner_score row; descAddLayout and descView are swapped
     * depending on the record kind.
     */
    private class ScoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var distanceView: TextView = itemView.findViewById(R.id.dis)
        var scoreView: TextView = itemView.findViewById(R.id.score)
        var idView: TextView = itemView.findViewById(R.id.Id)
        var dataView: TextView = itemView.findViewById(R.id.data)
        var descView: TextView = itemView.findViewById(R.id.desc)
        var descAddLayout: LinearLayout = itemView.findViewById(R.id.descAddLl)
        var descSignView: TextView = itemView.findViewById(R.id.descSign)
        var descAddView: TextView = itemView.findViewById(R.id.descAdd)
    }

    /**
     * Being inner lets the adapter read canRetroactive, match_id and the other activity fields
     * directly.
     */
    inner class Adapter(
        private val context: Context,
        private val items: ArrayList<RunnerScore>
    ) :
        RecyclerView.Adapter<ViewHolder>() {
        /**
         * Position 0 always gets TYPE_HEADER, and every other position gets TYPE_DEFAULT.
         */
        private val TYPE_DEFAULT = 1
        private val TYPE_HEADER = 0

        /**
         * Both formats belong to the adapter and are reused on every bind; the full pattern parses
         * add_time, and the short one prints it.
         */
        @SuppressLint("SimpleDateFormat")
        private val timeFormat = SimpleDateFormat("MM-dd HH:mm")

        @SuppressLint("SimpleDateFormat")
        private val fullTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        /**
         * Header binding reads activity state; row binding reads items shifted by one.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (isHeaderView(position)) {
                //当前position所代表的值是Header
                holder as HeaderViewHolder
                // The tips block appears only when supplementing is allowed.
                if (canRetroactive) {
                    holder.tipsLayout.visibility = View.VISIBLE
                } else {
                    holder.tipsLayout.visibility = View.GONE
                }
                (context as PKRunnerScoreActivity).headerData?.let {
                    holder.nameView.text = it.nickname
                    holder.genderView.setBackgroundResource(
                        when (it.gender) {
                            context.getString(R.string.male) -> {
                                R.drawable.ic_gender_male
                            }
                            else -> {
                                R.drawable.ic_gender_female
                            }
                        }
                    )
                    it.avatar?.let { avatar ->
                        GlideUtils.get().group(context, avatar, holder.avatarView)
                    }

                    // The inner it shadows the user info and refers to the summary.
                    context.summary?.let {
                        //数据已经获取完成，显示数据
                        holder.pointsDayView.text = it.base_day_score
                        holder.pointsWeekView.text = it.residue_base_today_score
                        holder.pointsSuperView.text = it.base_week_score
                        holder.pointsAllView.text = it.residue_week_score

                        holder.pointsDay2View.text = it.new_run
                        holder.pointsWeek2View.text = it.new_supers
                        holder.pointsSuper2View.text = it.residue_super_num
                        holder.pointsAll2View.text = it.residue_super_score
                    }
                }
            } else if (!isHeaderView(position)) {
                //当前position所代表的值是Item
                holder as ScoreViewHolder
                // Rows are offset by the header, so position 1 shows items[0] and position n shows
                // items[n-1].
                val item = items[position - 1]

                // Records whose detail_id is "0" are shown with supplement labels, and their score
                // cannot be tapped into editing.
                if (item.detail_id == "0") {
                    //补录
                    holder.idView.text = context.getString(R.string.runner_score_add)
                    holder.descAddLayout.visibility = View.VISIBLE
                    holder.descView.visibility = View.GONE
                    holder.descSignView.text = context.getString(R.string.runner_score_add_desc)
                    // The remark line is shown only when the remark is non-null and non-empty, so
                    // recycled rows do not keep an old remark.
                    if (item.remark != null && !item.remark.isEmpty()) {
                        holder.descAddView.visibility = View.VISIBLE
                        holder.descAddView.text = item.remark
                    } else {
                        holder.descAddView.visibility = View.GONE
                    }
                } else {
                    // Normal records show their id, and every visibility is set explicitly because
                    // the holders are recycled.
                    holder.idView.text = item.detail_id
                    holder.descAddLayout.visibility = View.GONE
                    holder.descView.visibility = View.VISIBLE
                    holder.descView.text = item.remark
                    //等布局完成后再根据行数设置对齐方式
                    holder.descView.post {
                        if (holder.descView.lineCount > 1) {
                            holder.descView.gravity =
                                (Gravity.START.toInt()
                                        or Gravity.CENTER_VERTICAL)
                        } else {
                            holder.descView.gravity = Gravity.CENTER
                        }
                    }
                }
                holder.distanceView.text = item.distance
                holder.scoreView.text = item.score
                try {
                    // add_time is reparsed into month, day, hour and minute only; if parsing
                    // fails, the raw text is shown.
                    holder.dataView.text = timeFormat.format(fullTimeFormat.parse(item.add_time))
                } catch (e: Exception) {
                    holder.dataView.text = item.add_time
                }
                (holder.scoreView.setOnClickListener {
                    if (canRetroactive) {
                        //补录数据不让改
                        if (item.detail_id == "0") {
                            // Supplement records get a toast refusing the change instead of a
                            // status check.
                            ToastUtils.show("补分记录不可更改")
                        } else {
                            //检查补分状态后跳转补分页面
                            checkTimes(item.detail_id)

                        }
                    }

                })
            }

        }


        /**
         * viewType comes from getItemViewType, so position 0 inflates the header layout and all
         * other positions inflate the row layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView: View
            var viewHolder: ViewHolder
            if (viewType == TYPE_HEADER) {
                itemView = LayoutInflater.from(context).inflate(R.layout.item_runner_score_header, parent, false)
                viewHolder = HeaderViewHolder(itemView)
            } else {
                //TYPE_DEFAULT
                itemView = LayoutInflater.from(context).inflate(R.layout.item_runner_score, parent, false)
                viewHolder = ScoreViewHolder(itemView)
            }
            return viewHolder
        }

        override fun getItemCount(): Int {
            // Adds one for the header, so an empty list still shows a single header row.
            return items.size + 1
        }

        /**
         * 判断给定的position类型是否为HeaderView
         * @param position item的position值
         * @return true:为HeaderView false:不是HeaderView
         */
        private fun isHeaderView(position: Int): Boolean {
            return position == 0
            //数据集的第一行就是header view
        }

        override fun getItemViewType(position: Int): Int {
            if (position == 0) {
                return TYPE_HEADER
            } else {
                return TYPE_DEFAULT
            }
        }

        /**
         * Asks "match.getScoreRecordStatus" about this record in the current match;
         * ScoreSupplementSubscriber decides what happens next.
         */
        fun checkTimes(detailId: String) {
            val p = ApiManager.getJsonObj("match.getScoreRecordStatus")
            p.put("detail_id", detailId)
            p.put("match_id", match_id)
            ApiManager.getInstance()
                .getNoData(p)
                .subscribe(ScoreSupplementSubscriber(this@PKRunnerScoreActivity, this, detailId))
        }

        /**
         * 校验补分状态后跳转
         */
        inner class ScoreSupplementSubscriber(
            private val activity: PKRunnerScoreActivity,
            private val adapter: Adapter,
            private val detailId: String
        ) :
            ProgressNetSubscriber<JSONObject?>(activity) {

            /**
             * A failed status request still opens the supplement screen.
             */
            override fun onError(e: Throwable?) {
                super.onError(e)
                //网络请求失败
                adapter.goBufen(detailId)
            }

            override fun onNext(result: JSONObject?) {
                super.onNext(result)
                //判断code
                var flag = false
                result?.let {
                    // flag is true only when the result exists and its code is present and equal
                    // to 0.
                    flag = it.getInteger("code") != null && it.getInteger("code") == 0
                }
                // Code 0 shows the server's msg in a confirm dialog, where confirming opens the
                // supplement screen and cancelling does nothing; any other outcome opens the
                // screen directly.
                if (flag) {
                    //弹窗提示，确认后跳转
                    XPopup.Builder(activity)
                        .asConfirm(
                            "",
                            result?.getString("msg"),
                            "取消",
                            "补分",
                            {
                                adapter.goBufen(detailId)
                            }, {
                            }, false
                        )
                        .show()
                } else {
                    //允许跳转
                    adapter.goBufen(detailId)
                }

            }
        }

        /**
         * Sends the same six extras as the toolbar menu plus str7 with the record id, but opens
         * NewSupplementaryActivity rather than PKSupplementaryActivity.
         */
        fun goBufen(detailId: String) {
            //跳转补分页面
            this@PKRunnerScoreActivity.startActivity(
                Intent(this@PKRunnerScoreActivity, NewSupplementaryActivity::class.java)
                    .putExtra("str", match_id)
                    .putExtra("str2", user_id)
                    .putExtra("str3", team_id)
                    .putExtra("str4", group_id)
                    .putExtra("str5", add_starttime)
                    .putExtra("str6", add_endtime)
                    .putExtra("str7", detailId)
            )
        }
    }
}
