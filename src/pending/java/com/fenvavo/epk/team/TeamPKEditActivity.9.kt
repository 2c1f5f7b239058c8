package com.fenvavo.epk.team

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.TimeUtils
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Group
import com.fenvavo.epk.utils.AvatarPicker
import com.fenvavo.epk.utils.wheel.WheelTimePicker
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.TimePickerBuilder
import java.util.Calendar

//编辑PK 包括新建
@Route(path = "/team/TeamPKEditActivity")
class TeamPKEditActivity : BaseActivity() {

    //选择time
    var pvTime: TimePickerView? = null
    var selectTimeTv: TextView? = null
    private var groupListJson: String = ""
    var selectMotion_type: MutableList<Int> = mutableListOf()

    private var avatarPicker: AvatarPicker = AvatarPicker(this, false, 200, 200)
    var halfHorseRewardCurrent: Int = 0
    var wholeHorseRewardCurrent: Int = 0
    var scoringLimitCurrent: Int = 0

    interface SpeedCallback {
        /**
         * Picker values arrive as strings, and every receiver parses them with toInt, so each one
         * must be a plain integer or the callback throws.
         */
        fun getSpeed(minMinutePikerSelect: String, minSecondPikerSelect: String, maxMinutePikerSelect: String, maxSecondPikerSelect: String): Unit
    }

    interface WheelCallback {
        fun getWheel(wheel: String): Unit
    }

    /**
     * Sets the base pace range, then derives the super-speed range and both scoring bands from it.
     * The labels are refreshed in that order, because the later values read the earlier ones.
     */
    private fun onPaceSpeedClick(activity: TeamPKEditActivity, view: View) {
        activity.showSpeedDialog(activity.minMinute, activity.minSecond, activity.maxMinute, activity.maxSecond, R.string.pk_restrict_speed, object : SpeedCallback {
            override fun getSpeed(minMinutePikerSelect: String, minSecondPikerSelect: String, maxMinutePikerSelect: String, maxSecondPikerSelect: String) {
                activity.minMinute = minMinutePikerSelect.toInt()
                activity.minSecond = minSecondPikerSelect.toInt()
                activity.maxMinute = maxMinutePikerSelect.toInt()
                activity.maxSecond = maxSecondPikerSelect.toInt()
                val tv = activity.findViewById<TextView>(R.id.paceSpeedRange)
                // A seconds value below 10 gets a leading zero so every label shows two-digit
                // seconds, e.g. 5 min 5 s shows as 5 and "05".
                tv.text = resources.getString(R.string.unit_speed,
                        activity.minMinute.toString(),
                        if (activity.minSecond < 10) "0${activity.minSecond}" else activity.minSecond.toString(),
                        activity.maxMinute.toString(),
                        if (activity.maxSecond < 10) "0${activity.maxSecond}" else activity.maxSecond.toString())
                // Picking a new pace range overwrites any earlier super-speed choice with the same
                // range, and the super-speed label is redrawn to match.
                activity.minsupercarMinute = activity.minMinute
                activity.minsupercarSecond = activity.minSecond
                activity.maxsupercarMinute = activity.maxMinute
                activity.maxsupercarSecond = activity.maxSecond
                val tvSuperCarSpeed = activity.findViewById<TextView>(R.id.supercar_interval)
                tvSuperCarSpeed.text = resources.getString(R.string.unit_speed,
                        activity.minMinute.toString(),
                        if (activity.minSecond < 10) "0${activity.minSecond}" else activity.minSecond.toString(),
                        activity.maxMinute.toString(),
                        if (activity.maxSecond < 10) "0${activity.maxSecond}" else activity.maxSecond.toString())
                activity.minfirstMinute = activity.minMinute
                activity.minfirstSecond = activity.minSecond
                // The first scoring band runs from the pace minimum to the midpoint of the pace
                // range, rounded up to a whole second. For 5'00–6'00 that is (300 + 360) / 2 = 330
                // s, so the band ends at 5'30. For 5'00–6'01 the sum is 661, 661 / 2 = 330.5,
                // which rounds up to 331 s (5'31).
                var maxtime = Math.ceil(((60 * activity.maxMinute + activity.maxSecond + 60 * activity.minMinute + activity.minSecond) / 2f).toDouble()).toFloat()
                activity.maxfirstMinute = (maxtime / 60).toInt()
                activity.maxfirstSecond = (maxtime % 60).toInt()
                val secondPrompty = activity.findViewById<TextView>(R.id.tv_scoring_1)
                secondPrompty.text = resources.getString(R.string.unit_speed,
                        activity.minfirstMinute.toString(),
                        if (activity.minfirstSecond < 10) "0${activity.minfirstSecond}" else activity.minfirstSecond.toString(),
                        activity.maxfirstMinute.toString(),
                        if (activity.maxfirstSecond < 10) "0${activity.maxfirstSecond}" else activity.maxfirstSecond.toString())
                // The second band starts one second after the first band ends, so the two never
                // share a second. With the 330 s midpoint it starts at 331 s (5'31).
                maxtime += 1
                activity.minsecondMinute = (maxtime / 60).toInt()
                activity.minsecondSecond = (maxtime % 60).toInt()
                // The second band ends where the super-speed range ends. That was just set equal
                // to the pace maximum above, so together the two bands cover the whole pace range.
                activity.maxsecondMinute = activity.maxsupercarMinute
                activity.maxsecondSecond = activity.maxsupercarSecond
                val tv_scoring_2 = activity.findViewById<TextView>(R.id.tv_scoring_2)
                tv_scoring_2.text = resources.getString(R.string.unit_speed,
                        activity.minsecondMinute.toString(),
                        if (activity.minsecondSecond < 10) "0${activity.minsecondSecond}" else activity.minsecondSecond.toString(),
                        activity.maxsecondMinute.toString(),
                        if (activity.maxsecondSecond < 10) "0${activity.maxsecondSecond}" else activity.maxsecondSecond.toString())
            }
        })
    }

    private fun onSuperSpeedClick(activity: TeamPKEditActivity, view: View) {
        // The switch state decides which dialog opens. When it is on, the dialog with limits is
        // used. Both paths store the result only in the super-speed fields.
        if (activity.findViewById<SwitchCompat>(R.id.speedCompat).isChecked) {
            activity.showSpeedDialogWithLimits(activity.minMinute, activity.minSecond, activity.maxMinute, activity.maxSecond, R.string.pk_restrict_superspeed, object : SpeedCallback {
                override fun getSpeed(minMinutePikerSelect: String, minSecondPikerSelect: String, maxMinutePikerSelect: String, maxSecondPikerSelect: String) {
                    activity.minsupercarMinute = minMinutePikerSelect.toInt()
                    activity.minsupercarSecond = minSecondPikerSelect.toInt()
                    activity.maxsupercarMinute = maxMinutePikerSelect.toInt()
                    activity.maxsupercarSecond = maxSecondPikerSelect.toInt()
                    val tv = activity.findViewById<TextView>(R.id.supercar_interval)
                    tv.text = resources.getString(R.string.unit_speed,
                            activity.minsupercarMinute.toString(),
                            if (activity.minsupercarSecond < 10) "0${activity.minsupercarSecond}" else activity.minsupercarSecond.toString(),
                            activity.maxsupercarMinute.toString(),
                            if (activity.maxsupercarSecond < 10) "0${activity.maxsupercarSecond}" else activity.maxsupercarSecond.toString())
                }
            })
        } else {
            activity.showSpeedDialog(activity.minMinute, activity.minSecond, activity.maxMinute, activity.maxSecond, R.string.pk_restrict_superspeed, object : SpeedCallback {
                override fun getSpeed(minMinutePikerSelect: String, minSecondPikerSelect: String, maxMinutePikerSelect: String, maxSecondPikerSelect: String) {
                    activity.minsupercarMinute = minMinutePikerSelect.toInt()
                    activity.minsupercarSecond = minSecondPikerSelect.toInt()
                    activity.maxsupercarMinute = maxMinutePikerSelect.toInt()
                    activity.maxsupercarSecond = maxSecondPikerSelect.toInt()
                    val tv = activity.findViewById<TextView>(R.id.supercar_interval)
                    tv.text = resources.getString(R.string.unit_speed,
                            activity.minsupercarMinute.toString(),
                            if (activity.minsupercarSecond < 10) "0${activity.minsupercarSecond}" else activity.minsupercarSecond.toString(),
                            activity.maxsupercarMinute.toString(),
                            if (activity.maxsupercarSecond < 10) "0${activity.maxsupercarSecond}" else activity.maxsupercarSecond.toString())
                }
            })
        }
    }


    private lateinit var introText: String

    //开始日期
    private lateinit var startCalendar: Calendar
    //结束日期
    private lateinit var calendar: Calendar

    /**
     * Holds a JSON array of "yyyy-MM-dd" strings. checkSelectDays reads and rewrites it in that
     * form.
     */
    var selectDays: String = "[]"


    lateinit var mTimerPicker: WheelTimePicker
    /**
     * Until a speed dialog returns, both ends of the pace range are 0'30.
     */
    var minSecond: Int = 30
    var maxSecond: Int = 30
    var selectDateType: Int = 0
    var minMinute: Int = 0
    var maxMinute: Int = 0
    var minsecondMinute: Int = 0
    var minsecondSecond: Int = 0
    var maxsecondMinute: Int = 0
    var maxsecondSecond: Int = 0
    var minfirstMinute: Int = 0
    var minfirstSecond: Int = 0
    var maxfirstMinute: Int = 0
    var maxfirstSecond: Int = 0
    var minsupercarMinute: Int = 0
    var maxsupercarMinute: Int = 0
    var minsupercarSecond: Int = 0
    var maxsupercarSecond: Int = 0
    var super_count: Int = 0

    var pace_1_times: String = "05'00-06'00"
    var pace_2_times: String = "06'01-07'00"
    var about_1_times: String = "08'01-09'00"
    var about_2_times: String = "09'01-10'00"
    var about_3_times: String = "10'01-11'00"
    var about_1_count: String? = null
    var about_2_count: String? = null
    var about_3_count: String? = null
    var sex_men_times: String = "09'01-10'50"
    var sex_wemen_times: String = "08'01-09'50"

    var limit_number: Int = 0
    var limit_time: Int = 0
    var weekCreditLimitCurrent: Int = 0
    var weekIndoorLimitCurrent: Int = 0
    var dailyCreditLimitCurrent: Int = 0
    var dailyIndoorLimitCurrent: Int = 0
    var scoring_super_type: String = "[]"
    var superMotion_type = mutableListOf<Int>()
    var scoring_type: String = "[]"


    fun checkSelectDays() {
        // If the stored text parses to null, nothing is kept, so selectDays becomes an empty array
        // and the count shows 0.
        val numberTemp = GsonUtils.fromJson<List<String>>(selectDays, GsonUtils.getListType(String::class.java))
        val startTemp = TimeUtils.string2Date(TimeUtils.date2String(startCalendar.time, "yyyy-MM-dd") + " 00:00:00")
        val endTemp = TimeUtils.string2Date(TimeUtils.date2String(calendar.time, "yyyy-MM-dd") + " 23:59:59")
        val temp = mutableListOf<String>()
        numberTemp?.forEach {
            val compare = TimeUtils.string2Date(it, "yyyy-MM-dd")
            // Drops a day that falls before the start date or after the end date. Both ends are
            // inclusive, because a day parses to midnight and the end bound is 23:59:59 of the end
            // date.
            if (!compare.after(startTemp) && compare != startTemp || !compare.before(endTemp) && compare != endTemp) {
                //不在开始日期和结束日期之间
            } else {
                temp.add(it)
            }
        }
        selectDays = GsonUtils.toJson(temp)
        findViewById<TextView>(R.id.tvDayNum).text = "${temp.size}天"
    }


    //时间选择器
    fun initPickTime() {
        // Only the hour and minute columns are shown. isCyclic lets each wheel wrap past its last
        // value.
        pvTime = TimePickerBuilder(this, { date, v -> onTimePicked(this, date, v) }).setType(booleanArrayOf(false, false, false, true, true, false))
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(18)
                .setTitleSize(20)
                .setTitleText("")
                .setOutSideCancelable(false)
                .isCyclic(true)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(getResources().getColor(R.color.color_1))
                .setCancelColor(getResources().getColor(R.color.color_1))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isDialog(false)
                .build()
    }

    fun notifymotion() {
        // Index 0 is skipped in the loop because ivs0 is handled separately below. The views ivs1
        // to ivs5 are found by resource name, so the layout must define exactly those ids.
        for (i in 0..5) {
            if (i > 0) {
                val img_m = findViewById<ImageView>(ResourceUtils.getIdByName("ivs" + i))
                if (selectMotion_type.contains(i)) {
                    img_m.setBackgroundResource(R.drawable.add_pk_type_select)
                } else {
                    img_m.setBackgroundResource(R.drawable.add_pk_type_unselect)
                }
            }
        }
        // The ivs0 marker shows as selected whenever at least four types are chosen.
        if (selectMotion_type.size >= 4) {
            val img_m0 = findViewById<ImageView>(R.id.ivs0)
            img_m0.setBackgroundResource(R.drawable.add_pk_type_select)
        } else {
            val img_m0 = findViewById<ImageView>(R.id.ivs0)
            img_m0.setBackgroundResource(R.drawable.add_pk_type_unselect)
        }
        // Only type 2 shows the daily and weekly credit limit rows. Unselecting it hides both.
        if (selectMotion_type.contains(2)) {
            findViewById<LinearLayout>(R.id.layoutrijifen).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutZhoujifen).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.layoutrijifen).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutZhoujifen).visibility = View.GONE
        }
    }

    fun notifysuer() {
        // Same pattern as notifymotion, with sv1 to sv4 found by name and sv0 marked once four
        // types are chosen.
        for (i in 0..4) {
            if (i > 0) {
                val img_s = findViewById<ImageView>(ResourceUtils.getIdByName("sv" + i))
                if (superMotion_type.contains(i)) {
                    img_s.setBackgroundResource(R.drawable.add_pk_type_select)
                } else {
                    img_s.setBackgroundResource(R.drawable.add_pk_type_unselect)
                }
            }
        }
        if (superMotion_type.size >= 4) {
            val img_s0 = findViewById<ImageView>(R.id.sv0)
            img_s0.setBackgroundResource(R.drawable.add_pk_type_select)
        } else {
            val img_s0 = findViewById<ImageView>(R.id.sv0)
            img_s0.setBackgroundResource(R.drawable.add_pk_type_unselect)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored for every request code, including those meant
        // for the avatar picker.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                1006 -> {
                    if (data != null) {
                        introText = data.extras?.getString("input").toString()
                        findViewById<TextView>(R.id.intro).text = introText
                    }
                }
                1009 -> {
                    // Any failure while reading or parsing the group list is swallowed, and the
                    // group count label keeps its previous text.
                    try {
                        if (data != null) {
                            groupListJson = data.extras?.getString("groupList").toString()
                            val groupList = JSON.parseArray(groupListJson, Group::class.java)
                            val groupSize = groupList.size
                            findViewById<TextView>(R.id.editGroupingState)
                                    .text = resources.getString(R.string.unit_group, groupSize.toString())
                        }
                    } catch (e: Exception) {
                    }
                }
                else -> {
                    // Every request code other than 1006 and 1009 is passed on to the avatar
                    // picker.
                    avatarPicker.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }


    /**
     * Back never closes the screen directly. It asks first, and cancel keeps the edit open.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(this)
                .setMessage(R.string.pk_create_back)
                .setPositiveButton(R.string.confirm, { dialog, which -> onExitConfirmed(this, dialog, which) })
                .setNegativeButton(R.string.cancel, null)
                .show()
    }
}
