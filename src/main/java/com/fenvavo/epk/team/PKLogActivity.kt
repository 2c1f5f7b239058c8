package com.fenvavo.epk.team

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.Match
import com.fenvavo.epk.bean.PKLog
import com.fenvavo.epk.bean.PKLogItem
import com.fenvavo.epk.bean.PKlogBean
import com.fenvavo.epk.bean.TeamPKTimeFrameBean
import com.fenvavo.epk.pk.result.LayoutParamsFactory
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.DateUtils2
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.text.ParseException
import java.text.SimpleDateFormat
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Screen for a team match log that reads a Match extra and a match id, marks the match's active
 * days on a CalendarView and lists the log entries grouped by day, refreshed by pull-down.
 */
@Route(path = "/team/PKLogActivity")
class PKLogActivity : BaseActivity2() {

    /**
     * Day groups built from the log response and handed to Adapter; getData appends to this list.
     */
    private val logItems = mutableListOf<PKLogItem>()
    /**
     * Set from the intent extra in onCreate before getData runs; getData reads its date_period,
     * switch_8 and time_frame.
     */
    lateinit var match: Match
    /**
     * Taken from the "str1" extra; a missing extra becomes the string "null" through toString().
     */
    private lateinit var matchId: String

    override fun getContentView(): Int {
        return R.layout.a_pk_log
    }

    /**
     * Fills the calendar and text views, then starts two requests: teamMatchLog for the log list
     * and team.matchCalendar for the status line and day schemes. Each success callback writes its
     * own views.
     */
    private fun getData() {
        try {
            // date_period is a JSON array of "year-month-day" strings. A failure while parsing or
            // splitting jumps to the empty catch, so the calendar simply gets no multi-selected
            // days.
            val datePeriod = GsonUtils.fromJson<List<String>>(
                match.date_period, GsonUtils.getListType(
                    String::class.java
                )
            )
            datePeriod.forEach {
                val calendar = Calendar()
                val list = it.split("-")

                calendar.year = list[0].toInt();
                calendar.month = list[1].toInt();
                calendar.day = list[2].toInt();

                findViewById<CalendarView>(R.id.calendarView)!!.putMultiSelect(calendar)
            }

            findViewById<CalendarView>(R.id.calendarView)!!
                .setOnCalendarMultiSelectListener(object : CalendarView.OnCalendarMultiSelectListener {
                    // Any tap on a day clears the selection and puts the date_period days back, so
                    // the user can't change which days are marked.
                    override fun onCalendarMultiSelect(calendar: Calendar?, curSize: Int, maxSize: Int) {
                        findViewById<CalendarView>(R.id.calendarView)!!.clearMultiSelect()

                        datePeriod.forEach {
                            val calendar = Calendar()
                            val list = it.split("-")

                            calendar.year = list[0].toInt();
                            calendar.month = list[1].toInt();
                            calendar.day = list[2].toInt();

                            findViewById<CalendarView>(R.id.calendarView)!!.putMultiSelect(calendar)
                        }
                    }

                    override fun onCalendarMultiSelectOutOfRange(calendar: Calendar?) {

                    }

                    override fun onMultiSelectOutOfSize(calendar: Calendar?, maxSize: Int) {

                    }

                })
        } catch (e: Exception) {
            
        }

        // Time-frame text is built only when switch_8 is "1"; the layout is otherwise left as it
        // is.
        if (match.switch_8 == "1") {// 输入了积分时段
            var frames: MutableList<TeamPKTimeFrameBean>
            findViewById<LinearLayout>(R.id.layoutShiduan)!!.visibility = View.VISIBLE

            val utils = SpanUtils.with(findViewById<TextView>(R.id.tvDaysDes))
            try {
                match.time_frame?.let {
                    frames = GsonUtils.fromJson<MutableList<TeamPKTimeFrameBean>>(
                        it, GsonUtils.getListType(
                            TeamPKTimeFrameBean::class.java
                        )
                    )
                    // Only the first three frames are written; any later ones are ignored. Each
                    // frame becomes "start:00~end:59", e.g. start 8 and end 10 give "8:00~10:59".
                    frames.forEachIndexed { index, item ->
                        if (index == 0) {
                            utils.append("1、积分时段要求1： ${item.start}:00~${item.end}:59\n")
                        }
                        if (index == 1) {
                            utils.append("2、积分时段要求2： ${item.start}:00~${item.end}:59\n")
                        }
                        if (index == 2) {
                            utils.append("3、积分时段要求3： ${item.start}:00~${item.end}:59")
                        }

                    }
                }
            } catch (e: Exception) {

            }
            // create() applies the appended text to tvDaysDes; it runs even if parsing failed,
            // leaving that view with whatever was appended before the failure.
            utils.create()
        }

        ApiManager.getInstance().teamMatchLog(matchId).subscribe(object :
            ProgressNetSubscriber<JsonObject>(this) {
            override fun onError(e: Throwable?) {
                super.onError(e)
                findViewById<SmartRefreshLayout>(R.id.log_refreshLayout)!!.finishRefresh()
                findViewById<TextView>(R.id.emptyText)!!.visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.recyclerList)!!.visibility = View.GONE
            }

            // Both callbacks stop the refresh animation; a response with no "list" key returns
            // without touching the list views.
            override fun onNext(t: JsonObject) {
                super.onNext(t)
                findViewById<SmartRefreshLayout>(R.id.log_refreshLayout)!!.finishRefresh(0)

                val gson = Gson()

                if (t.get("list") == null)
                    return

                // The array is serialized again and parsed into PKLog objects with a TypeToken, so
                // Gson keeps the generic element type.
                val logs = gson.fromJson<ArrayList<PKLog>>(
                    gson.toJson(t.get("list").asJsonArray),
                    object : TypeToken<ArrayList<PKLog>>() {}.type
                )

                if (logs.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.emptyText)!!.visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recyclerList)!!.visibility = View.GONE
                } else {
                    logs.forEach {
                        // add_time holds a date, a space and a time. A new group starts whenever
                        // an entry's add_time doesn't contain the date of the last group;
                        // otherwise the entry joins that group. Only consecutive entries with the
                        // same date share a group.
                        if (logItems.isNullOrEmpty() || !it.add_time.contains(logItems.last().month)) {
                            logItems.add(
                                PKLogItem(
                                    it.add_time.split(" ")[0],
                                    mutableListOf(buildLogSpan(it))
                                )
                            )
                        } else {
                            logItems.last().detailList.add(buildLogSpan(it))
                        }
                    }

                    findViewById<TextView>(R.id.emptyText)!!.visibility = View.INVISIBLE
                    findViewById<RecyclerView>(R.id.recyclerList)!!.visibility = View.VISIBLE
                    // A new Adapter is created over logItems on each successful load.
                    findViewById<RecyclerView>(R.id.recyclerList)!!.adapter =
                        Adapter(this@PKLogActivity, logItems)
                }
            }
        })

        // Second request, built with the "team.matchCalendar" action name plus the match id.
        val jsonObj = ApiManager.getJsonObj("team.matchCalendar").apply {
            put("matchid", matchId)
        }

        ApiManager.getInstance().getNoData(jsonObj)
            .subscribe(object : ProgressNetSubscriber<JSONObject>(this) {
                override fun onNext(t: JSONObject?) {
                    super.onNext(t)
                    val pkLogBean = GsonUtils.fromJson(t.toString(), PKlogBean::class.java)
                    if (pkLogBean.code == 0) {
                        val info = pkLogBean.info
                        // The status line is chosen by match_status. 1 shows the days between
                        // match_start and now from DateUtils2. 2 shows day/sum_day. Any other
                        // value shows the ended text and scrolls the calendar to match_end.
                        when (info.match_status) {
                            1 ->
                                findViewById<TextView>(R.id.tvDaka).text = "今天是" + info.current_date + "，" +
                                        "本期活动" + DateUtils2.getDaysBetween(
                                    TimeUtils.string2Date(
                                        info.match_start,
                                        "yyyy-MM-dd"
                                    ), TimeUtils.getNowDate()
                                ) +
                                        "天后开始。"
                            2 ->
                                findViewById<TextView>(R.id.tvDaka).text = "今天是" + info.current_date + "，" +
                                        "本期活动已进行" + info.day + "/" + info.sum_day + "天。"
                            else -> {
                                findViewById<TextView>(R.id.tvDaka).text = "今天是" + info.current_date + "，" +
                                        "本期活动已结束。"
                                val s = info.match_end
                                val strings1 = s.split("-")

                                findViewById<CalendarView>(R.id.calendarView)
                                    .scrollToCalendar(
                                        strings1[0].toInt(),
                                        strings1[1].toInt(),
                                        strings1[2].toInt()
                                    )
                            }
                        }

                        // Every day from match_start to match_end, both ends included, becomes a
                        // scheme day keyed by Calendar.toString().
                        val betweenDate = getBetweenDate(info.match_start, info.match_end)
                        LogUtils.e(betweenDate)
                        val map = mutableMapOf<String, Calendar>()
                        var i = 0

                        betweenDate.forEach {
                            val split = it.split("-")
                            val calendar = Calendar()
                            calendar.setYear(split[0].toInt())
                            calendar.setMonth(split[1].toInt())
                            calendar.setDay(split[2].toInt())
                            calendar.setSchemeColor(Color.BLACK)
                            // The first day gets scheme "0", days in between get "1" and the last
                            // gets "2". For three days that gives "0","1","2". For two days the
                            // middle range 1 until 1 is empty, so they get "0","2". A single day
                            // gets only "0".
                            when (i) {
                                0 -> calendar.setScheme("0")
                                in 1 until betweenDate.size - 1 -> calendar.setScheme("1")
                                else -> calendar.setScheme("2")
                            }
                            // Each day carries a Scheme whose obj is the shared info object.
                            val scheme = Calendar.Scheme()
                            scheme.obj = info
                            calendar.addScheme(scheme)
                            map[calendar.toString()] = calendar

                            i++
                        }

                        findViewById<CalendarView>(R.id.calendarView).setSchemeDate(
                            map
                        )
                    }
                }
            })
    }

    /**
     * Builds one log line: the time part of add_time, then text that depends on type. Names are
     * colored with fixed offsets that start at 8, so the time part is expected to be eight
     * characters, such as "HH:mm:ss".
     */
    private fun buildLogSpan(entity: PKLog): SpannableStringBuilder {
        val builder = SpannableStringBuilder("")

        builder.append(entity.add_time.split(" ")[1])

        // Types "1" to "4" read as "A 将 B" plus an action. The action is removal for "1", joining
        // to_group_name for "2", joining from_group_name in quotes for "3", and moving between
        // groups otherwise. "5" is A leaving. "6" is B becoming group leader. Any other type
        // leaves only the time.
        when (entity.type) {
            "1", "2", "3", "4" -> {
                builder.append(entity.nickname_a)
                builder.append("将")
                builder.append(entity.nickname_b)

                val str = when (entity.type) {
                    "1" -> "移出活动"
                    "2" -> "加入${entity.to_group_name}"
                    "3" -> "\"加入${entity.from_group_name}\""
                    else -> "从${entity.from_group_name}移动到${entity.to_group_name}"
                }
                builder.append(str)
                builder.setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.text_color_2)),
                    8, 8 + entity.nickname_a!!.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // B starts one character after A because of the single-character "将". With an
                // eight-character time and a 3-character A, A spans 8 to 11, "将" sits at 11 and B
                // starts at 12.
                builder.setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.text_color_2)),
                    8 + entity.nickname_a!!.length + 1, 8 + entity.nickname_a!!.length + 1 + entity.nickname_b!!.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            "5" -> {
                builder.append(entity.nickname_a)
                builder.append("退出活动")
                builder.setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.text_color_2)),
                    8, 8 + entity.nickname_a!!.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            "6" -> {
                builder.append(entity.nickname_b)
                builder.append("成为${entity.to_group_name}新组长")
                builder.setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.text_color_2)),
                    8, 8 + entity.nickname_b!!.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }

        return builder
    }

    /**
     * Returns every day from startTime to endTime inclusive as "yyyy-MM-dd" strings, stepping one
     * calendar day at a time. If the start is after the end the list is empty. A ParseException is
     * printed and whatever was collected so far is returned.
     */
    fun getBetweenDate(startTime: String, endTime: String): List<String> {
        val sdf = SimpleDateFormat("yyyy-MM-dd")

        val dateList = mutableListOf<String>()
        try {
            var tempStart = sdf.parse(startTime)
            val tempEnd = sdf.parse(endTime)

            val calendar = java.util.Calendar.getInstance()
            // A failed parse that returns null rather than throwing makes these !! casts throw
            // NullPointerException, which the ParseException catch doesn't handle.
            while (tempStart?.time!! <= tempEnd!!.time) {
                dateList.add(sdf.format(tempStart))

                calendar.time = tempStart
                calendar.add(java.util.Calendar.DATE, 1)
                tempStart = calendar.time
            }

            return dateList
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return dateList
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = resources.getString(R.string.pk_log)

        // match and matchId must be set before getData, which reads both.
        match = getExtraObj(Match::class.java) as Match
        matchId = intent.getStringExtra("str1").toString()

        // The layout manager is set once here; getData only swaps adapters.
        findViewById<RecyclerView>(R.id.recyclerList)!!.layoutManager = LinearLayoutManager(this)

        // Load-more is turned off; pull-to-refresh calls getData again.
        findViewById<SmartRefreshLayout>(R.id.log_refreshLayout)!!.setEnableLoadmore(false)
        findViewById<SmartRefreshLayout>(R.id.log_refreshLayout)!!.setOnRefreshListener {
            getData()
        }

        getData()

        // The two arrow images page the calendar back and forward. Global debouncing drops rapid
        // repeat clicks.
        ClickUtils.applyGlobalDebouncing(
            arrayOf(
                findViewById<ImageView>(R.id.tv_dataStat_date_l),
                findViewById<ImageView>(R.id.tv_dataStat_date_r)
            )
        ) { v ->
            when (v) {
                findViewById<ImageView>(R.id.tv_dataStat_date_l) -> {
                    findViewById<CalendarView>(R.id.calendarView).scrollToPre()
                }
                findViewById<ImageView>(R.id.tv_dataStat_date_r) -> {
                    findViewById<CalendarView>(R.id.calendarView).scrollToNext()
                }
            }
        }

        // The header starts at the current month, e.g. month 5 gives "yyyy年05月".
        var s = TimeUtils.millis2String(
            TimeUtils.getNowMills(),
            "yyyy年MM月"
        )

        findViewById<TextView>(R.id.tv_dataStat_date).text = s

        // The pattern is built from the listener's year and month with no ASCII letters, so
        // SimpleDateFormat outputs it as literal text. The header therefore always shows the paged
        // month, zero-padded below 10, whatever the selected day's millis are.
        findViewById<CalendarView>(R.id.calendarView).setOnMonthChangeListener { year, month ->
            s = TimeUtils.millis2String(
                findViewById<CalendarView>(R.id.calendarView).selectedCalendar.timeInMillis,
                "${year}年" + "${if (month < 10) "0$month" else month}月"
            )
            findViewById<TextView>(R.id.tv_dataStat_date)!!.text = s
        }
        findViewById<CalendarView>(R.id.calendarView).curYear
    }

    /**
     * Holds the views of one item_pk_log row, looked up once when the holder is created.
     */
    private class PKLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var month: TextView
        internal var detailLayout: LinearLayout
        internal var topVDivider: View
        internal var bottomVDivider: View
        internal var badgeLineImg: ImageView

        init {
            month = itemView.findViewById(R.id.month)
            detailLayout = itemView.findViewById(R.id.detailLayout)
            topVDivider = itemView.findViewById(R.id.topVDivider)
            bottomVDivider = itemView.findViewById(R.id.bottomVDivider)
            badgeLineImg = itemView.findViewById(R.id.badgeLineImg)
        }
    }

    /**
     * Items are typed Any but onBindViewHolder casts each one to PKLogItem, so only PKLogItem
     * values may be passed.
     */
    class Adapter(
        private val context: Context,
        private val items: List<Any>
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_pk_log, parent, false)
            return PKLogViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            val item = items[position] as PKLogItem
            holder as PKLogViewHolder

            // Drops the first five characters of the group date, e.g. a "yyyy-MM-dd" date shows as
            // "MM-dd".
            holder.month.text = item.month.substring(5, item.month.length)

            // The top connector is hidden on the first row and the bottom one on the last, so the
            // vertical line stops at both ends of the list.
            holder.topVDivider.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
            holder.bottomVDivider.visibility =
                if (position == items.lastIndex) View.INVISIBLE else View.VISIBLE

            // Recycled holders still contain the previous row's TextViews, so they are cleared
            // before one TextView per detail line is added.
            holder.detailLayout.removeAllViews()
            item.detailList.forEach {
                val tv = TextView(context)
                tv.layoutParams = LayoutParamsFactory.getLinearParams()
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                tv.setTextColor(context.resources.getColor(R.color.text_color_3_0xcc))
                tv.text = it
                holder.detailLayout.addView(tv)
            }
        }

    }
}
