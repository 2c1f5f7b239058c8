/*
 * Shows a month calendar of running activity and the details of one selected day. onCreate sets up
 * debounced buttons, month-change and day-select listeners, and three RecyclerView adapters. It
 * then starts three requests: check-in totals, the selected day's data (target, runs, orders,
 * medals) and the month's check-in days, which become markers on the calendar. dayBean keeps the
 * last successful day response, and the set-target and remove-target buttons read it. Removing a
 * target reloads the day and then requests calendar permissions, whose callback deletes that day's
 * reminder event.
 */
package com.fenvavo.epk.my.calendar

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.action.ThousandGroupWebViewActivity
import com.fenvavo.epk.bean.DayBean
import com.fenvavo.epk.bean.MonthBean
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.CalendarUtils
import com.fenvavo.epk.utils.GlideUtils
import kotlinx.android.synthetic.main.activity_epkcactivity.*
import toast.ToastUtils

/**
 * 千人定制运动日历
 */
class EPKCActivity : BaseActivity2() {


    /**
     * Cleared on every day response before its code is checked, so after a non-zero code both
     * target buttons see no t_id.
     */
    var dayBean: DayBean? = null
    /**
     * Builds a marker for one day; setDaka supplies a 1–12 month parsed from an "MM" string.
     */
    private fun createSchemeCalendar(
        year: Int, month: Int, day: Int,
        color: Int, text: String
    ): Calendar {
        val calendar = Calendar()
        calendar.setYear(year)
        calendar.setMonth(month)
        calendar.setDay(day)
        calendar.setSchemeColor(color)//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text)
        return calendar
    }


    /**
     * Run rows: status 1 shows not started, 2 shows not completed, and any other value shows
     * completed.
     */
    var yuepaoAd = object : BaseQuickAdapter<DayBean.InfoDTO.RunListDTO, BaseViewHolder>(
        R.layout.item_yuepao,
        null
    ) {
        override fun convert(holder: BaseViewHolder, item: DayBean.InfoDTO.RunListDTO) {
            GlideUtils.get().group2(this@EPKCActivity, item.team_avatar, holder.getView(R.id.im))
            holder.setText(R.id.tv_title, "[" + item.team_name + "]" + "-" + item.run_title)
            holder.setText(
                R.id.tv_yk_time,
                "约跑时间:" + item.start + "-" + item.end
            )
            holder.setText(
                R.id.tvMubiao3,
                "约跑状态:" + if (item.status == 1) "约跑未开始" else if (item.status == 2) "约跑未完成" else "约跑完成"
            )
        }
    }


    /**
     * Reuses the run row layout, hides the status line and puts a fixed encouragement text around
     * goods_name in the time line.
     */
    var jiangpinAd =
        object : BaseQuickAdapter<DayBean.InfoDTO.OrderListDTO, BaseViewHolder>(
            R.layout.item_yuepao,
            null
        ) {
            override fun convert(holder: BaseViewHolder, item: DayBean.InfoDTO.OrderListDTO) {
                holder.setGone(
                    R.id.tvMubiao3,
                    true
                )
                GlideUtils.get().group2(this@EPKCActivity, item.team_avatar, holder.getView(R.id.im))
                holder.setText(R.id.tv_title, "[" + item.team_name + "]")
                holder.setText(
                    R.id.tv_yk_time,
                    "你今日兑换了${item.goods_name}，这是对你这一个阶段跑步的鼓励，对自己最大的奖励是坚持跑步带来的身体健康！"
                )

            }
        }


    /**
     * Hides both the status and time lines, so a medal row shows only the image and the title.
     */
    var huizhangAd =
        object : BaseQuickAdapter<DayBean.InfoDTO.MedalListDTO, BaseViewHolder>(
            R.layout.item_yuepao,
            null
        ) {
            override fun convert(holder: BaseViewHolder, item: DayBean.InfoDTO.MedalListDTO) {
                holder.setGone(
                    R.id.tvMubiao3,
                    true
                )
                holder.setGone(
                    R.id.tv_yk_time,
                    true
                )
                GlideUtils.get().group2(this@EPKCActivity, item.img, holder.getView(R.id.im))
                holder.setText(R.id.tv_title, "今日跑步获得" + item.name + "徽章。")
            }
        }

    override fun getContentView(): Int {
        return R.layout.activity_epkcactivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarColor("#9966CC") //修改颜色
            .fitsSystemWindows(true)
            .autoDarkModeEnable(true)
            .init()

        // The four buttons share one debounce, so quick repeated taps are dropped before they
        // reach onViewClick.
        ClickUtils.applyGlobalDebouncing(arrayOf<View>(tvSHEZHI, tv_dataStat_date_l, tvRemove, tv_dataStat_date_r)) {
            onViewClick(it)
        }


        calendarView.setOnMonthChangeListener { year, month -> onMonthChange(year, month) }


        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {


                // Only a user's tap reloads the day, and a null calendar is ignored, so a
                // selection made from code fetches nothing here.
                if (isClick) {

                    if (calendar != null) {
                        getDayData()
                    }
                }
            }

            override fun onCalendarOutOfRange(calendar: Calendar?) {

            }

        })
        // Header text is year and month only, in the form "yyyy年MM月".
        val str = TimeUtils.millis2String(
            calendarView.selectedCalendar.timeInMillis,
            "yyyy年MM月"
        )
        tv_dataStat_date.text = str
        getReachDay()
        getDayData()
        // Pads the month to two digits for the request: 3 becomes "03", while 11 stays "11".
        getYearMonthInfo(
            calendarView.curYear.toString(),
            if (calendarView.curMonth < 10) "0${calendarView.curMonth}" else calendarView.curMonth.toString()
        )
        // The today line reuses the year-month string and adds the Chinese weekday of the selected
        // day.
        tvTody.text = "今日${str} ${
            TimeUtils.getChineseWeek(
                calendarView.selectedCalendar.timeInMillis
            )
        }"

        // The adapters start with no data; initList fills them once the day response arrives.
        rvyuepao.adapter = yuepaoAd
        rvjiangpin.adapter = jiangpinAd
        rvhuizhang.adapter = huizhangAd

        yuepaoAd.setOnItemClickListener { adapter, view, position -> onYuepaoItemClick(adapter, view, position) }

        jiangpinAd.setOnItemClickListener { adapter, view, position -> onJiangpinItemClick(adapter, view, position) }

        huizhangAd.setOnItemClickListener { adapter, view, position -> onHuizhangItemClick(adapter, view, position) }

    }

    private fun onViewClick(view: View) {
        if (view == tvSHEZHI) {
            val str = TimeUtils.millis2String(
                calendarView.selectedCalendar.timeInMillis,
                "yyyy-MM-dd"
            )
            // 跳转运动tips页面
            val intent = Intent(this@EPKCActivity, SportTipActivity::class.java)
            // t_id and dist are sent only when a target exists and the button reads "修改目标", a text
            // set in getDayData. Otherwise SportTipActivity gets only the date and opens in set
            // mode.
            dayBean?.info?.target_info?.t_id?.run {
                if (!this.isNullOrEmpty()) {
                    if (tvSHEZHI.text.toString() == "修改目标") {
                        intent.putExtra("t_id", dayBean?.info?.target_info?.t_id)
                        intent.putExtra("dist", dayBean?.info?.target_info?.dist)
                    }
                }
            }
            intent.putExtra("date", str)
            startActivity(intent)
        } else if (view == tv_dataStat_date_l) {
            calendarView.scrollToPre()
        } else if (view == tv_dataStat_date_r) {
            calendarView.scrollToNext()
        } else if (view == tvRemove) {
            // Removal only runs when the current day has a non-empty target id.
            dayBean?.info?.target_info?.t_id?.run {
                if (!this.isNullOrEmpty()) {
                    remobMubiao(this)
                }
            }

        }
    }







    @SuppressLint("SetTextI18n")
    fun getDayData() {
        // Requests the "calendar.home" data for the selected day, sending the date as yyyy-MM-dd.
        val json = ApiManager.getJsonObj("calendar.home")

        val str = TimeUtils.millis2String(
            calendarView.selectedCalendar.timeInMillis,
            "yyyy-MM-dd"
        )
        json["date"] = str
        // The set button is hidden when belongCalendarBefore reports the selected day's last
        // second as before, and shown otherwise.
        if (CalendarUtils.belongCalendarBefore(str+" 23:59:59")) {
            tvSHEZHI.visibility=View.GONE

        }else{
            tvSHEZHI.visibility=View.VISIBLE
        }
        ApiManager
            .getInstance()
            .getDataJsonData(json)
            .subscribe(object : BaseNetSubscriber<JsonObject>(this) {
                override fun onNext(t: JsonObject) {
                    super.onNext(t)
                    // The Gson JsonObject is turned back into a string and parsed into DayBean.
                    var bean = GsonUtils.fromJson(t.toString(), DayBean::class.java)
                    dayBean = null
                    if (bean.code == 0) {
                        dayBean = bean
                        initList(bean.info)
                        // An empty or null dist means no target is set: the button offers "设置目标",
                        // removal is hidden and only the day's running totals are shown.
                        if (bean.info.target_info.dist.isNullOrEmpty()) {
                            tvSHEZHI.text = "设置目标"
                            tvRemove.visibility = View.GONE
                            // In SpanUtils the color and 17 sp size apply to the span appended
                            // just before them, so only the numbers are styled.
                            SpanUtils.with(tvMubiao)
                                .append("今日累计运动")
                                .append(bean.info.running.sum_dist)
                                .setForegroundColor(Color.parseColor("#f49613"))
                                .setFontSize(17, true)
                                .append("公里，总时长")
                                .append(bean.info.running.sum_time)
                                .setForegroundColor(Color.parseColor("#f49613"))
                                .setFontSize(17, true)
                                .create()
                            tvMubiao2.text = "设置每日打卡目标，让你的身体越来越健康。"

                        } else {
                            // With a target, the rows show the target distance, the distance run
                            // so far, the achievement rate and the number of days the target was
                            // reached.
                            tvSHEZHI.text = "修改目标"
                            tvRemove.visibility = View.VISIBLE
                            SpanUtils.with(tvMubiao)
                                .append("目标里程")
                                .append(bean.info.target_info.dist)
                                .setForegroundColor(Color.parseColor("#f49613"))
                                .setFontSize(17, true)
                                .append("公里，今日累计运动")
                                .append(bean.info.target_info.sum_dist)
                                .setForegroundColor(Color.parseColor("#f49613"))
                                .setFontSize(17, true)
                                .append("公里")
                                .create()

                            SpanUtils.with(tvMubiao2)
                                .append("目标达成率：")
                                .append(bean.info.target_info.rate + "%")
                                .setForegroundColor(Color.parseColor("#333333"))
                                .append(" " + "目标达成天数：")
                                .append(bean.info.target_info.reach_day + "天")
                                .setForegroundColor(Color.parseColor("#f49613"))
                                .create()


                        }
                    }
                }
            })

    }


    /**
     * Fills the check-in summary; fastjson's getInteger gives null for a missing key, and the ?: 0
     * turns that into 0.
     */
    fun getReachDay() {

        ApiManager
            .getInstance()
            .reachDay
            .subscribe(object : BaseNetSubscriber<JSONObject>(this) {
                override fun onNext(t: JSONObject) {
                    super.onNext(t)

                    var continuous_clock = t.getInteger("continuous_clock")
                    var clock_day = t.getInteger("clock_day")

                    tvDaka.text =
                        "已打卡${clock_day ?: 0}天 连续打卡${continuous_clock ?: 0}天"

                }
            })


    }

    /**
     * dat must be a two-digit month. d is that month's first day in millis, and setDaka reads the
     * year and month back from it.
     */
    fun getYearMonthInfo(year: String, dat: String) {
        val json = ApiManager.getJsonObj("calendar.getYearMonthInfo")

        val d = TimeUtils.string2Millis(year + "-" + dat, "yyyy-MM")
        json["date"] = year + "-" + dat

        ApiManager
            .getInstance()
            .getDataJsonData(json)
            .subscribe(object : BaseNetSubscriber<JsonObject>(this) {
                override fun onNext(t: JsonObject) {
                    super.onNext(t)
                    var bean = GsonUtils.fromJson(t.toString(), MonthBean::class.java)
                    // Markers are only updated on code 0; any other code leaves the previous
                    // markers in place.
                    if (bean.code == 0) {
                        setDaka(d, bean.info)
                    }
                }
            })


    }


    /**
     * Each section is hidden when its list is null or empty, and its adapter then keeps the old
     * rows out of sight.
     */
    @SuppressLint("SetTextI18n")
    fun initList(bean: DayBean.InfoDTO) {

        if (bean?.run_list.isNullOrEmpty()) {
            layoutYuepao.visibility = View.GONE
        } else {
            layoutYuepao.visibility = View.VISIBLE
            yuepaoAd.setList(bean.run_list)
        }

        if (bean?.order_list.isNullOrEmpty()) {
            layoutJiangpin.visibility = View.GONE
        } else {
            layoutJiangpin.visibility = View.VISIBLE
            jiangpinAd.setList(bean.order_list)
        }

        if (bean?.medal_list.isNullOrEmpty()) {
            layoutHuizhang.visibility = View.GONE
        } else {
            layoutHuizhang.visibility = View.VISIBLE
            huizhangAd.setList(bean.medal_list)
        }


    }


    /**
     * Removes the target with the given t_id behind a progress subscriber.
     */
    fun remobMubiao(str: String) {
        ApiManager
            .getInstance()
            .removeTarget(
                str
            )
            .subscribe(object :
                ProgressNetSubscriber<JsonObject>(this@EPKCActivity) {
                override fun onNext(t: JsonObject) {
                    super.onNext(t)
                    // On success it shows the server msg, reloads the day so the buttons reset,
                    // and then requests both calendar permissions. CalendarRemindCallback then
                    // deletes the reminder.
                    ToastUtils.show(t.get("msg").asString)
                    getDayData()
                    PermissionUtils.permission(
                        "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"
                    ).callback(CalendarRemindCallback(this@EPKCActivity)).request()
                }
            })


    }


    /**
     * Turns the month's check-in days into calendar markers.
     */
    fun setDaka(l: Long, info: MutableList<MonthBean.InfoDTO>) {
        val year = TimeUtils.millis2String(l, "yyyy").toInt()
        val month = TimeUtils.millis2String(l, "MM").toInt()
        val map = HashMap<String?, Calendar>()
        info.forEach {
            // Comparing with true treats a null is_clock as not checked in.
            if (it.is_clock == true) {
                // Markers are keyed by their toString(), so two entries for the same day collapse
                // into one; the key and the value are two equal, separately built objects.
                map[createSchemeCalendar(year, month, it.day, -12526811, "假").toString()] =
                    createSchemeCalendar(year, month, it.day, -12526811, "假")
            }
        }

        calendarView.setSchemeDate(map)
    }

    /**
     * The pattern passed in holds only literal digits and Chinese characters, so the selected
     * millis do not change the result: month 7 gives the year followed by "年07月".
     */
    private fun onMonthChange(year: Int, month: Int) {
        var str1 =
            TimeUtils.millis2String(
                calendarView.selectedCalendar.timeInMillis,
                "${year}年" + if (month < 10) "0${month}月" else "${month}月"
            )
        tv_dataStat_date.text = str1
        getYearMonthInfo(
            year.toString(),
            if (month < 10) "0$month" else month.toString()
        )
    }


    /**
     * Opens the run detail route, passing the row's run_id.
     */
    private fun onYuepaoItemClick(adapter:BaseQuickAdapter<*,*>, view:View, position:Int) {
        // 单击跳转线上跑步详情
        var item = yuepaoAd.getItem(position)
        startRouterWithObj("/show/AboutRunInfoActivity", item.run_id, "")

    }

    /**
     * 跳转奖品的web
     */
    private fun onJiangpinItemClick(adapter:BaseQuickAdapter<*,*>, view:View, position:Int) {
        // The exchange-record URL carries the login token, ksid and the row's team_id. authAccount
        // must be non-null, or the !! throws.
        val web =  Web()
        web.setTitle("")
        var url =
            "https://shop.example/mall_test/#/mall/exchange/record?token=${EpkApp.get().authAccount!!.token}&ks_id=${
                EpkApp.get().authAccount!!.ksid
            }&team_id=${jiangpinAd.getItem(position).team_id}"

        web.setUrl(url)


        val intent = Intent(this@EPKCActivity, ThousandGroupWebViewActivity::class.java)
        // The page description goes to the web view as a fastjson string under the "str" key.
        intent.putExtra("str", JSON.toJSONString(web))
        startActivity(intent)
    }


    /**
     * 锻炼勋章
     */
    private fun onHuizhangItemClick(adapter:BaseQuickAdapter<*,*>, view:View, position:Int) {
        // Every medal row opens the same medal page, whatever its position.
        startRouter("/my/MyMedal")
    }


}
