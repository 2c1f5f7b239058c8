package com.fenvavo.epk.team

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.view.View

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ResourceUtils
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.AddPkPaceBean
import com.fenvavo.epk.bean.Match
import com.fenvavo.epk.bean.NoDoubleClickListener
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.utils.FileUtils2
import com.fenvavo.epk.utils.JsonUtils
import com.fenvavo.epk.utils.StringUtils
import com.fenvavo.epk.viewCustom.calendar.CalendarViewFragment

import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_team_pk_edit.*

import com.alibaba.android.arouter.facade.annotation.Route

import toast.ToastUtils

@Route(path = "/team/TeamPKEditActivity")
class TeamPKEditActivity : BaseActivity() {

    private var state = 0
    /**
     * This must be assigned before submit is tapped, or reading it throws.
     */
    private lateinit var match: Match
    private var calendarFragment: CalendarViewFragment? = null
    private var avatarUri: Uri? = null
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    private var introText: String? = null
    private var startCalendar: Calendar = Calendar.getInstance()
    private var calendar: Calendar = Calendar.getInstance()
    /**
     * This is read only when the grouping method is groupTypeOne.
     */
    private var deadlineCalendar: Calendar = Calendar.getInstance()
    private var paceIntervals = ArrayList<AddPkPaceBean>()


    interface SpeedCallback {
        fun getSpeed(min: String, max: String, type: String, count: String)
    }


    private fun setupClickListeners() {
        privacyBestLl.setOnClickListener { onPaceSpeedClick(it) }
        lv_supercar_interval.setOnClickListener { onSuperSpeedClick(it) }
        tv_scoring_1.setOnClickListener { showSpeedPicker(it) }

        // The layout must define the ids lv_0 to lv_5, which are looked up by name.
        for (i in 0..5) {
            findViewById<View>(ResourceUtils.getIdByName("lv_$i")).setOnClickListener { toggleMotionDay(i, it) }
        }

        // The layout must define the ids rv_0 to rv_4.
        for (i in 0..4) {
            findViewById<View>(ResourceUtils.getIdByName("rv_$i")).setOnClickListener { toggleSuerDay(i, it) }
        }

        privacyAllRecordLl.setOnClickListener { showDailyCreditLimitPicker(it) }
        privacyIndoorLl.setOnClickListener { showDailyIndoorLimitPicker(it) }
        lv_week_integral.setOnClickListener { showWeekCreditLimitPicker(it) }
        lv_indoor_integral.setOnClickListener { showWeekIndoorLimitPicker(it) }
        halfHorseRewardLl.setOnClickListener { showHalfHorseRewardPicker(it) }
        wholeHorseRewardLl.setOnClickListener { showWholeHorseRewardPicker(it) }
        scoringLimitLl.setOnClickListener { showScoringLimitPicker(it) }
        deadLineTimeLl.setOnClickListener { showDeadlinePicker(it) }
        startTimeLl.setOnClickListener { showStartTimePicker(it) }
        endTimeLl.setOnClickListener { showEndTimePicker(it) }
        submit.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (checkLegal()) {
                    val `object` = ApiManager.getJsonObj("team.editMatch")
                    `object`["switch_7"] = if (free_switch.isChecked) "1" else "0"
                    // Motion type "5" is kept as it is, and the selection is ignored for it.
                    if (match.motion_type == "5") {
                        `object`["motion_type"] = "5"
                    } else
                        `object`["motion_type"] = StringUtils.ListToString(selectMotion_type)
                    var jsonSuperPace = ""
                    if (superRunCompat.isChecked) {
                        // Paces are sent as total seconds, so 5 min 30 s becomes "330".
                        val superPaceMap: MutableMap<String, Any> = JSON.parseObject(
                                GsonUtils.toJson(AddPkPaceBean((minsupercarMinute * 60 + minsupercarSecond).toString(), (maxsupercarMinute * 60 + maxsupercarSecond).toString(), "", minsupercarMinute, minsupercarSecond, maxsupercarMinute, maxsupercarSecond,
                                        scoring_super_type, super_count, "1")), object : TypeReference<MutableMap<String, Any>>() {})
                        // These keys of the serialized bean are not sent in super_pace.
                        superPaceMap.remove("multiple")
                        superPaceMap.remove("type")
                        jsonSuperPace = JsonUtils.toJsonString(superPaceMap)
                    }
                    `object`["super_pace"] = jsonSuperPace
                    // Score type "0" is sent whenever the switch is off.
                    `object`["score_type"] = if (sw_type.isChecked) scoring_type else "0"
                    var jsonPaceInterval = ""
                    // The intervals are sent only when both switches are on; otherwise the field
                    // is an empty string.
                    if (speedCompat.isChecked && pace_calculate.isChecked) {
                        val arrayList = ArrayList<Any>()
                        for (bean in paceIntervals) {
                            val objectMap: MutableMap<String, Any> = JSON.parseObject(GsonUtils.toJson(bean), object : TypeReference<MutableMap<String, Any>>() {})
                            // These bean fields are stripped from every interval before it is
                            // sent.
                            objectMap.remove("motion_type")
                            objectMap.remove("type")
                            objectMap.remove("limit")
                            arrayList.add(objectMap)
                        }
                        jsonPaceInterval = JsonUtils.toJsonString(arrayList)
                    }
                    `object`["pace_interval"] = jsonPaceInterval
                    // Each stored multiplier is sent plus one, in the order 2, 1, 3; for example,
                    // "0.5" is sent as "1.5". The order of run_buff_num below must stay the same
                    // so the counts line up with these values.
                    `object`["run_buff"] = if (about_run_switch.isChecked) (about_2_times.toDouble() + 1).toString() + "," + (about_1_times.toDouble() + 1) + "," + (about_3_times.toDouble() + 1) else ""
                    `object`["run_buff_num"] = if (about_run_switch.isChecked) "$about_2_count,$about_1_count,$about_3_count" else ""
                    `object`["men_multiple"] = if (sex_switch.isChecked) sex_men_times else ""
                    `object`["women_multiple"] = if (sex_switch.isChecked) sex_wemen_times else ""
                    `object`["autoComputePB"] = if (switch_count_money.isChecked()) "1" else "0"
                    `object`["before_add"] = if (switch_run_before.isChecked()) "1" else "0"
                    `object`["teamid"] = match.team_id
                    `object`["matchid"] = match.matchid
                    `object`["title"] = name.text
                    `object`["introduction"] = introText
                    `object`["switch_1"] = if (creditCompat.isChecked) "1" else "0"
                    `object`["switch_2"] = if (speedCompat.isChecked) "1" else "0"
                    `object`["switch_3"] = if (superRunCompat.isChecked) "1" else "0"
                    `object`["switch_4"] = if (week_integral.isChecked) "1" else "0"
                    // A value of "0" is sent when the limit switch is off.
                    `object`["group_user_max"] = if (limitnumber.isChecked) limit_number else "0"
                    `object`["switch_6"] = if (sw_time.isChecked) "1" else "0"
                    `object`["switch_8"] = if (switchDate.isChecked) "1" else "0"
                    // When the switch is on, the selected days are sent as they are.
                    `object`["date_period"] = if (switchDate.isChecked) selectDays else ""
                    val array = ArrayList<Any>()
                    if (swduring1.isChecked) {
                        val startTime = tvTime1.text.toString()
                        val endTime = tvEndTime1.text.toString()
                        // If an enabled slot has no start or end, the whole submit stops here and
                        // no request is made.
                        if (startTime.isEmpty() || endTime.isEmpty()) {
                            ToastUtils.show("积分时段不完整")
                            return
                        }
                        val map = mutableMapOf(Pair("start", startTime), Pair("end", endTime))
                        array.add(map)
                    }
                    if (swduring2.isChecked) {
                        val startTime = tvTime2.text.toString()
                        val endTime = tvEndTime2.text.toString()
                        if (startTime.isEmpty() || endTime.isEmpty()) {
                            ToastUtils.show("积分时段不完整")
                            return
                        }
                        val map = mutableMapOf(Pair("start", startTime), Pair("end", endTime))
                        array.add(map)
                    }
                    if (swduring3.isChecked) {
                        val startTime = tvTime3.text.toString()
                        val endTime = tvEndTime3.text.toString()
                        if (startTime.isEmpty() || endTime.isEmpty()) {
                            ToastUtils.show("积分时段不完整")
                            return
                        }
                        val map = mutableMapOf(Pair("start", startTime), Pair("end", endTime))
                        array.add(map)
                    }
                    // When no slot is enabled, this is an empty JSON array, not an empty string.
                    `object`["time_frame"] = GsonUtils.toJson(array)
                    `object`["later_upload"] = limit_time.toString()
                    `object`["week_score"] = weekCreditLimitCurrent.toString()
                    `object`["day_score"] = dailyCreditLimitCurrent.toString()
                    // Indoor limits are left out entirely for motion type "5".
                    if (match.motion_type != "5") {
                        `object`["indoor_day_score"] = dailyIndoorLimitCurrent.toString()
                        `object`["indoor_week_score"] = weekIndoorLimitCurrent.toString()
                    }
                    // These are total seconds, computed the same way as the super pace.
                    `object`["pace_min"] = (minMinute * 60 + minSecond).toString()
                    `object`["pace_max"] = (maxMinute * 60 + maxSecond).toString()
                    `object`["hm_score"] = halfHorseRewardCurrent.toString()
                    `object`["fm_score"] = wholeHorseRewardCurrent.toString()
                    `object`["super_limit"] = scoringLimitCurrent.toString()
                    // The dates are formatted day-only as yyyy-MM-dd.
                    `object`["start"] = dateFormat.format(startCalendar.getTime())
                    // The end date comes from `calendar`, not from a separately named field.
                    `object`["end"] = dateFormat.format(calendar.getTime())
                    // Only this grouping method uses the deadline picked by the user; every other
                    // method derives sign_up_end from the start date.
                    if (match.grouping_method == CalendarViewFragment.groupTypeOne)
                        `object`["sign_up_end"] = dateFormat.format(deadlineCalendar.getTime())
                    else {
                        val cal = Calendar.getInstance()
                        // Formatting and then parsing with the day-only pattern drops the time of
                        // day, so the copy starts at midnight of the start day.
                        cal.time = dateFormat.parse(dateFormat.format(startCalendar.getTime()))//取时间
                        // Without a separate deadline, sign-up closes the day before the start, so
                        // a start on day D gives a sign_up_end of D minus one.
                        cal.add(Calendar.DATE, -1)//把日期往前移动一天
                        `object`["sign_up_end"] = dateFormat.format(cal.getTime())
                    }
                    // The match keeps its current avatar when no new image was picked or when the
                    // picked file cannot be decoded.
                    if (avatarUri == null) {
                        `object`["avatar"] = match.avatar
                    } else {
                        val mImagePath = FileUtils2.getInstance().getFilePath(this@TeamPKEditActivity, avatarUri)
                        val bitmap = BitmapFactory.decodeFile(mImagePath)
                        if (bitmap == null) {
                            `object`["avatar"] = match.avatar
                        } else {
                            val output = ByteArrayOutputStream()
                            // Base64.DEFAULT inserts line breaks into the encoded string.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
                            `object`["avatar"] = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT)
                            try {
                                output.close()
                                // The bitmap is only recycled after its bytes have been encoded.
                                bitmap.recycle()
                            } catch (e: Exception) {
                            }

                        }
                    }
                    `object`["grouping_method"] = match.grouping_method
                    ApiManager.getInstance().getInfoJson(`object`)
                            .subscribe(EditPkSubscriber<JSONObject>(this@TeamPKEditActivity, `object`, context))
                }
            }
        })
    }


}
