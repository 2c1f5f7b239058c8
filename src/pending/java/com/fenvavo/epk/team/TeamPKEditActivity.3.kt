package com.fenvavo.epk.team

import android.annotation.SuppressLint
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.AddPkPaceBean
import com.fenvavo.epk.bean.Match
import com.fenvavo.epk.bean.TeamPKTimeFrameBean
import com.fenvavo.epk.bean.ifNotNull
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.JsonUtils
import com.fenvavo.epk.utils.StringUtils
import com.alibaba.android.arouter.facade.annotation.Route
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.math.ceil

@Route(path = "/team/TeamPKEditActivity")
class TeamPKEditActivity : BaseActivity() {

    /**
     * Receives the chosen minimum and maximum pace, each as a minute string and a second string.
     */
    interface SpeedListener {
        fun getSpeed(minMinute: String, minSecond: String, maxMinute: String, maxSecond: String)
    }

    private var limitTime = 0
    private var limitNumber = 0

    /**
     * This must be assigned before bindMatchData runs, or the lateinit access throws.
     */
    private lateinit var match: Match

    /**
     * Dates from the match are plain days in yyyy-MM-dd, parsed with the default locale.
     */
    @SuppressLint("SimpleDateFormat")
    private val format = SimpleDateFormat("yyyy-MM-dd")
    private var introText: String? = null
    private var startCalendar: Calendar = Calendar.getInstance()
    private var calendar: Calendar = Calendar.getInstance()
    private var endCalendar: Calendar = Calendar.getInstance()
    private var deadlineCalendar: Calendar = Calendar.getInstance()

    private var groupIndexes = mutableListOf<Int>()
    private var superMotionTypes = mutableListOf<Int>()

    private var selectDays: String? = null

    private var weekCreditLimitCurrent = 0
    private var weekIndoorLimitCurrent = 0

    private var halfHorseRewardCurrent = 0
    private var wholeHorseRewardCurrent = 0
    private var scoringLimitCurrent = 0

    private var scoringSuperType = "0"
    /**
     * 99 is the no-cap value, matching the check on super_pace's limit.
     */
    private var superCount = 99

    private var scoringType = ""

    private var about1Count: String? = null
    private var about2Count: String? = null
    private var about3Count: String? = null

    /**
     * These hold the displayed multiplier minus one, as strings. They stay empty when run_buff is
     * empty.
     */
    private var about1Times = ""
    private var about2Times = ""
    private var about3Times = ""


    /**
     * The text-concatenation lint is suppressed for the day count label built with the "天" suffix.
     */
    @SuppressLint("SetTextI18n")
    private fun bindMatchData() {
        setTitle(getString(R.string.pk_initiate))
        GlideUtils.get().team(this, match.avatar, findViewById<ImageView>(R.id.avatar))
        match.introduction?.let {
            introText = it
        }
        findViewById<TextView>(R.id.name).text = match.title
        findViewById<TextView>(R.id.intro).text = introText

        // format.parse throws for strings not in yyyy-MM-dd, and nothing here catches it.
        match.sign_up_end?.let {
            deadlineCalendar.time = format.parse(it)
        }
        match.start?.let {
            startCalendar.time = format.parse(it)
        }
        // calendar starts from the same date as startCalendar but is a separate instance, so
        // changing one leaves the other alone.
        match.start?.let {
            calendar.time = format.parse(it)
        }

        match.end?.let {
            endCalendar.time = format.parse(it)
        }

        // Both switch_1 and day_score must be present. The indoor daily limit is restored only if
        // it is also present.
        ifNotNull(match.switch_1, match.day_score) { it1, it2 ->
            if (match.switch_1 == "1") {
                findViewById<SwitchCompat>(R.id.creditCompat).isChecked = true
                findViewById<LinearLayout>(R.id.privacyRecordLl).visibility = View.VISIBLE
                setDailyCreditLimitCurrent(it2.toInt())
                match.indoor_day_score?.let {
                    setDailyIndoorLimitCurrent(it.toInt())
                }
            }
        }
        findViewById<TextView>(R.id.editinheritGroupingState).text =
            getString(R.string.unit_group, match.group_list?.size.toString())
        if (match.switch_2 != null) {
            if (match.switch_2 == "1")
                ifNotNull(match.pace_min, match.pace_max) { it1, it2 ->
                    findViewById<SwitchCompat>(R.id.speedCompat).isChecked = true
                    findViewById<LinearLayout>(R.id.privacyBestLl).visibility = View.VISIBLE
                    // Paces are whole seconds, split into minutes and seconds, e.g. 330 becomes 5
                    // and 30.
                    setMinMinute(it1.toInt() / 60)
                    setMinSecond(it1.toInt() % 60)
                    setMaxMinute(it2.toInt() / 60)
                    setMaxSecond(it2.toInt() % 60)
                    match.pace_interval

                    // Default bands derived from the pace range: the first starts at the minimum,
                    // the second ends at the maximum, and the super band covers the whole range.
                    // Stored pace_interval and super_pace values parsed further down replace
                    // these.
                    setMinfirstMinute(getMinMinute())
                    setMinfirstSecond(getMinSecond())
                    // Midpoint of the pace range in seconds, rounded up
                    val average = ceil(
                        (getMaxMinute() * 60 + getMaxSecond() + getMinMinute() * 60 + getMinSecond()) / 2.0f
                    ).toInt()
                    // Worked example of the midpoint split: a 300 s minimum and 361 s maximum give
                    // ceil(661 / 2.0) = 331, so the first band ends at 5:31 and the second starts
                    // at 5:32.
                    setMaxfirstMinute(average / 60)
                    setMaxfirstSecond(average % 60)
                    // The second band starts one second after the first ends, so the two bands
                    // never share a second.
                    setMinsecondMinute((average + 1) / 60)
                    setMinsecondSecond((average + 1) % 60)
                    setMaxsecondMinute(getMaxMinute())
                    setMaxsecondSecond(getMaxSecond())
                    setMinsupercarMinute(getMinMinute())
                    setMinsupercarSecond(getMinSecond())

                    setMaxsupercarMinute(getMaxMinute())
                    setMaxsupercarSecond(getMaxSecond())
                }
            else findViewById<SwitchCompat>(R.id.pace_calculate).isChecked = false
        }

        if (match.switch_3 != null)
            if (match.switch_3 == "1") {
                // Reward and limit values keep their defaults of zero when absent.
                findViewById<SwitchCompat>(R.id.superRunCompat).isChecked = true
                findViewById<LinearLayout>(R.id.privacyMedalLl).visibility = View.VISIBLE
                match.hm_score?.let { halfHorseRewardCurrent = it.toInt() }
                match.fm_score?.let { wholeHorseRewardCurrent = it.toInt() }
                match.super_limit?.let { scoringLimitCurrent = it.toInt() }
            }
        //每周积分
        if (match.switch_4 != null)
            if (match.switch_4 == "1") {
                // Week limits are restored only when switch_4 is "1". Missing scores leave the
                // current values at zero.
                findViewById<SwitchCompat>(R.id.week_integral).isChecked = true
                findViewById<LinearLayout>(R.id.lv_week_integral).visibility = View.VISIBLE
                match.week_score?.let { weekCreditLimitCurrent = it.toInt() }
                match.indoor_week_score?.let { weekIndoorLimitCurrent = it.toInt() }
            }
        if (match.later_upload != null)
            if (match.switch_6 == "1") {
                findViewById<SwitchCompat>(R.id.sw_time).isChecked = true
                findViewById<RelativeLayout>(R.id.limittime1).visibility = View.VISIBLE
                match.week_score?.let { limitTime = it.toInt() }
            }
        if (match.group_user_max != null) {
            if (match.group_user_max != "0") {
                findViewById<SwitchCompat>(R.id.limitnumber).isChecked = true
                findViewById<RelativeLayout>(R.id.limitnumber1).visibility = View.VISIBLE
                match.week_score?.let { limitNumber = it.toInt() }
            }
        }

        if (match.pace_interval != null) {
            if (match.pace_interval == "")
                findViewById<SwitchCompat>(R.id.pace_calculate).isChecked = false
            else {
                val addPkResultBeanList = Gson().fromJson<Any>(
                    match.pace_interval,
                    object : TypeToken<List<AddPkPaceBean>>() {}.type
                ) as List<AddPkPaceBean>
                // Only a two-band list is restored. Any other size keeps the defaults derived from
                // pace_min and pace_max.
                when (addPkResultBeanList.size) {
                    2 -> {
                        findViewById<EditText>(R.id.et_scoring_1).setText(addPkResultBeanList[0].multiple)
                        findViewById<EditText>(R.id.et_scoring_2).setText(addPkResultBeanList[1].multiple)
                        ifNotNull(addPkResultBeanList[0].start, addPkResultBeanList[0].end) { it, it1 ->
                            findViewById<SwitchCompat>(R.id.pace_calculate).isChecked = true
                            findViewById<LinearLayout>(R.id.lv_pace).visibility = View.VISIBLE
                            setMinfirstMinute(it.toInt() / 60)
                            setMinfirstSecond(it.toInt() % 60)
                            setMaxfirstMinute(it1.toInt() / 60)
                            setMaxfirstSecond(it1.toInt() % 60)
                        }
                        ifNotNull(addPkResultBeanList[1].start, addPkResultBeanList[1].end) { it, it1 ->
                            findViewById<SwitchCompat>(R.id.pace_calculate).isChecked = true
                            findViewById<LinearLayout>(R.id.lv_pace).visibility = View.VISIBLE
                            setMinsecondMinute(it.toInt() / 60)
                            setMinsecondSecond(it.toInt() % 60)
                            setMaxsecondMinute(it1.toInt() / 60)
                            setMaxsecondSecond(it1.toInt() % 60)
                        }
                    }
                }
            }
        } else {
            findViewById<SwitchCompat>(R.id.pace_calculate).isChecked = false
        }


        // motion_type is a list string whose items must parse as integers. It replaces any earlier
        // selection before the views are refreshed.
        if (!match.motion_type.isNullOrEmpty()) {
            val motionTypes = StringUtils.string2List(match.motion_type)
            groupIndexes.clear()
            motionTypes.forEach { groupIndexes.add(it.toInt()) }
            notifymotion()
        }
        if (match.super_pace != null) {
            if (match.super_pace != "") {

                val addPkResultBeanList = JsonUtils.parse(
                    match.super_pace,
                    AddPkPaceBean::class.java
                ) as AddPkPaceBean
                ifNotNull(addPkResultBeanList.start, addPkResultBeanList.end) { it, it1 ->
                    setMinsupercarMinute(it.toInt() / 60)
                    setMinsupercarSecond(it.toInt() % 60)
                    setMaxsupercarMinute(it1.toInt() / 60)
                    setMaxsupercarSecond(it1.toInt() % 60)
                }

                if (addPkResultBeanList.limit != "99") {
                    superCount = addPkResultBeanList.limit.toInt()
                }

                // Super motion types are kept apart from the team's motion types and refreshed
                // separately.
                if (!addPkResultBeanList.motion_type.isNullOrEmpty()) {
                    val motionTypes = StringUtils.string2List(addPkResultBeanList.motion_type)
                    superMotionTypes.clear()
                    motionTypes.forEach { superMotionTypes.add(it.toInt()) }
                    notifysuer()
                }
                scoringSuperType = addPkResultBeanList.type
                superCount = addPkResultBeanList.limit.toInt()
                // A limit of 99 means no cap, so the cap switch is turned off and its input
                // hidden.
                if (superCount == 99) {
                    findViewById<SwitchCompat>(R.id.super_limitnumber).isChecked = false
                    findViewById<RelativeLayout>(R.id.rv_super_count).visibility = View.GONE

                } else {
                    findViewById<SwitchCompat>(R.id.super_limitnumber).isChecked = true
                    findViewById<RelativeLayout>(R.id.rv_super_count).visibility = View.VISIBLE
                    findViewById<EditText>(R.id.et_super).setText(superCount.toString())
                }


            }

        }

        // Sex multipliers are shown only when both values are non-empty.
        if (match.women_multiple != "" && match.men_multiple != "") {
            findViewById<SwitchCompat>(R.id.sex_switch).isChecked = true
            findViewById<LinearLayout>(R.id.lv_sex).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et_sex_male).setText(match.men_multiple)
            findViewById<EditText>(R.id.et_sex_female).setText(match.women_multiple)
        }

        //免费开关开启状态
        findViewById<SwitchCompat>(R.id.free_switch).isChecked = match.switch_7 == "1"
        findViewById<SwitchCompat>(R.id.switch_run_before).isChecked = match.before_add == "1"
        //自动计算pb开启状态
        findViewById<SwitchCompat>(R.id.switch_count_money).isChecked = match.autoComputePB == "1"

        if (match.run_buff != ""&&match.run_buff_num!="") {
            findViewById<SwitchCompat>(R.id.about_run_switch).isChecked = true
            val run_buff = match.run_buff.split(",")
            // Each run_buff entry is stored as a multiplier, and the field shows it minus one,
            // e.g. "1.5" becomes "0.5". BigDecimal keeps the decimal exact. Entry 1 fills the
            // first field and entry 0 the second. At least two comma-separated numbers are
            // expected.
            about1Times =
                BigDecimal(run_buff[1]).minus(BigDecimal.valueOf(1L)).toString()
            about2Times =
                BigDecimal(run_buff[0]).minus(BigDecimal.valueOf(1L)).toString()
            if (run_buff.size >= 3)
                about3Times =
                    BigDecimal(run_buff[2]).minus(BigDecimal.valueOf(1L)).toString()

            findViewById<EditText>(R.id.et_about_number_1).setText(about1Times)
            findViewById<EditText>(R.id.et_about_number_2).setText(about2Times)
            findViewById<EditText>(R.id.et_about_number_3).setText(about3Times)


            val run_buff_num = match.run_buff_num.split(",")
            // Counts follow the same order as the multipliers: entry 1 goes to the first field and
            // entry 0 to the second.
            about1Count = run_buff_num[1]
            about2Count = run_buff_num[0]
            // With fewer than three entries, about3Count stays null and the third count field is
            // set to empty text.
            if (run_buff_num.size >= 3)
                about3Count = run_buff_num[2]

            findViewById<EditText>(R.id.et_about_number_count1).setText(run_buff_num[1])
            findViewById<EditText>(R.id.et_about_number_count2).setText(run_buff_num[0])
            findViewById<EditText>(R.id.et_about_number_count3).setText(about3Count)

        }else if (match.run_buff_num==""){
            if  (match.run_buff!= "") {
                findViewById<SwitchCompat>(R.id.about_run_switch).isChecked = true
                val run_buff = match.run_buff.split(",")
                about1Times =
                    BigDecimal(run_buff[1]).minus(BigDecimal.valueOf(1L)).toString()
                about2Times =
                    BigDecimal(run_buff[0]).minus(BigDecimal.valueOf(1L)).toString()
                if (run_buff.size >= 3)
                    about3Times =
                        BigDecimal(run_buff[2]).minus(BigDecimal.valueOf(1L)).toString()

                findViewById<EditText>(R.id.et_about_number_1).setText(about1Times)
                findViewById<EditText>(R.id.et_about_number_2).setText(about2Times)
                findViewById<EditText>(R.id.et_about_number_3).setText(about3Times)
            }else {
                findViewById<SwitchCompat>(R.id.about_run_switch).isChecked=false
            }
        }else{
            findViewById<SwitchCompat>(R.id.about_run_switch).isChecked=false
        }


        // score_type is copied as stored, with no mapping.
        scoringType = match.score_type

        findViewById<SwitchCompat>(R.id.switchDate).isChecked = match.switch_8=="1"

        selectDays = match.date_period
        // Any failure while reading date_period is swallowed, leaving the day count text as it
        // was.
        try {
            val parseList = GsonUtils.fromJson<List<String>>(
                selectDays,
                GsonUtils.getListType(String::class.java)
            )
            findViewById<TextView>(R.id.tvDayNum).text = "${parseList.size}天"
        }catch (e:Exception){
            /*无法解析的日期数据忽略*/
        }


        match.time_frame?.let { timeFrame ->
            try {
                val list = GsonUtils.fromJson<List<TeamPKTimeFrameBean>>(
                    timeFrame,
                    GsonUtils.getListType(TeamPKTimeFrameBean::class.java)
                )
                // Only the first three time frames have views. Later entries are ignored.
                list.forEachIndexed { i, bean ->
                    if (i == 0) {
                        findViewById<SwitchCompat>(R.id.swduring1).isChecked = true
                        findViewById<TextView>(R.id.tvTime1).text = bean.start
                        findViewById<TextView>(R.id.tvEndTime1).text = bean.end
                    }
                    if (i == 1) {
                        findViewById<SwitchCompat>(R.id.swduring2).isChecked = true
                        findViewById<TextView>(R.id.tvTime2).text = bean.start
                        findViewById<TextView>(R.id.tvEndTime2).text = bean.end
                    }
                    if (i == 2) {
                        findViewById<SwitchCompat>(R.id.swduring3).isChecked = true
                        findViewById<TextView>(R.id.tvTime3).text = bean.start
                        findViewById<TextView>(R.id.tvEndTime3).text = bean.end
                    }
                }
            }catch (e:Exception){

            }
        }

    }

}
