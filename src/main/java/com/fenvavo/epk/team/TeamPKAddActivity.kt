/*
 * Builds the form for creating a team PK. Switches reveal sections, and NumberPicker dialogs,
 * calendar pickers and text fields write their choices into the activity's mutable fields.
 * onActivityResult brings back the cover image, the introduction text and group lists from other
 * screens. onCreate reads the Team extra and the isQixing flag, calls initView (which runs
 * setDate, initDefaults and initPickTime and so attaches every listener, including submit),
 * adjusts sections for isQixing, and only then builds mTimerPicker, which the start and end rows
 * use when tapped. On submit, checkLegal validates the form and copies edit-text values and the
 * pace tiers into fields; the "team.createMatch" request is then filled from those fields and the
 * switch states and sent through ApiManager, with AddPkSubscriber handling the reply.
 */
package com.fenvavo.epk.team

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.TimeUtils
import com.facebook.stetho.common.LogUtil
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.AddPkPaceBean
import com.fenvavo.epk.bean.GroupBean
import com.fenvavo.epk.bean.NoDoubleClickListener
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.dialog.CalendarDialog
import com.fenvavo.epk.login.CropPhotoActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.utils.DeviceAppUtils.recordClick
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.AvatarPicker
import com.fenvavo.epk.utils.EncryptUtils
import com.fenvavo.epk.utils.FileUtils2
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.HashUtils
import com.fenvavo.epk.utils.JsonUtils
import com.fenvavo.epk.utils.StringUtils
import com.fenvavo.epk.utils.PopupUtils.showCustom
import com.fenvavo.epk.utils.wheel.WheelTimePicker
import com.fenvavo.epk.viewCustom.calendar.CalendarViewFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.TimePickerBuilder
import toast.ToastUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Registered under this ARouter path, so other screens can open it by route as well as by class.
 */
@Route(path = "/team/TeamPKAddActivity")
class TeamPKAddActivity : BaseActivity() {
    /**
     * Set in onCreate when the "str1" extra is non-empty. It then shows lv_6, hides the
     * layoutPeisu, layoutChaopao, layoutXingbie, layoutYuepao and indoor rows, leaves the indoor
     * limits out of the request and forces motion_type "5".
     */
    var isQixing = false
    /**
     * Single hour-and-minute picker built by initPickTime and shared by the six time-slot rows;
     * its result goes to whichever TextView selectTimeTv points at when it is confirmed.
     */
    var pvTime: TimePickerView? = null
    /**
     * Target of the next pvTime result; each layoutStart and layoutEnd row sets it just before
     * showing the picker.
     */
    var selectTimeTv: TextView? = null
    /**
     * Score limits in points, shown with unit_per and sent as day_score, indoor_day_score,
     * week_score, indoor_week_score, hm_score, fm_score and super_limit. The pickers keep each
     * indoor limit at or below its matching overall limit.
     */
    var dailyCreditLimitCurrent = 10
    var dailyIndoorLimitCurrent = 10
    var weekCreditLimitCurrent = 40
    var weekIndoorLimitCurrent = 40
    var halfHorseRewardCurrent = 20
    var wholeHorseRewardCurrent = 40
    var scoringLimitCurrent = 200
    /**
     * Main pace range as minute and second pairs, 3:00 to 20:00 by default; checkLegal and the
     * request use total seconds, here 180 and 1200.
     */
    var minMinute = 3
    var minSecond = 0
    var maxMinute = 20
    var maxSecond = 0
    /**
     * Pace range for the supercar setting; it is reset to the main range whenever the main range
     * is picked.
     */
    var minsupercarMinute = 3
    var minsupercarSecond = 0
    var maxsupercarMinute = 20
    var maxsupercarSecond = 0
    /**
     * First pace tier, by default 3:00 to 11:30, that is 180 to 690 seconds.
     */
    var minfirstMinute = 3
    var minfirstSecond = 0
    var maxfirstMinute = 11
    var maxfirstSecond = 30
    /**
     * Second pace tier; it starts one second after the first tier ends (690 + 1 = 691, shown as
     * 11:31) and ends at the main maximum.
     */
    var minsecondMinute = 11
    var minsecondSecond = 31
    var maxsecondMinute = 20
    var maxsecondSecond = 0
    /**
     * Read from the intent extras in onCreate; its teamid goes into the request and into the
     * inherit-group editor.
     */
    lateinit var team: Team
    /**
     * Created fresh on each tap of the deadline row.
     */
    private lateinit var calendarFragment: CalendarViewFragment
    /**
     * Back-confirmation dialog, kept so onDestroy can dismiss it if it is still showing.
     */
    var dialog: AlertDialog? = null
    /**
     * Date picker for start and end, created by initTimePicker at the end of onCreate;
     * selectDateType says which of the two dates it edits.
     */
    lateinit var mTimerPicker: WheelTimePicker
    /**
     * Day-only format. Besides printing dates, a format-then-parse round trip through it drops the
     * time of day and leaves local midnight.
     */
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Encoded cover image taken from CropPhotoActivity.encodedImage after cropping. checkLegal
     * stops while it is empty, and submit sends it as avatar.
     */
    var path_photo: String = ""
    /**
     * Handles the cover permission check, the popup, the crop result and cleanup; its results
     * arrive through onActivityResult.
     */
    private val avatarPicker = AvatarPicker(this, CropPhotoActivity.typeSquare)
    /**
     * Introduction text returned by EditActivity on request 1006; checkLegal needs it non-empty
     * and at most 1024 characters.
     */
    private var introduction: String = ""
    /**
     * Start, end and sign-up deadline dates; setDate seeds them and the pickers overwrite them.
     */
    private val startCalendar = Calendar.getInstance()
    private val endCalendar = Calendar.getInstance()
    private val deadlineCalendar = Calendar.getInstance()
    /**
     * JSON array of GroupBean returned by either group editor on request 1009. It is passed back
     * to the editors so they open with the current groups, and at submit it is reshaped into
     * group_data.
     */
    private var groupData: String = ""
    private var inheritData: String = ""
    /**
     * Chosen grouping mode, passed to CalendarViewFragment; initView and the radio group overwrite
     * this start value. At submit, "1" means the deadline picker's date is sent as sign_up_end.
     */
    internal var groupType: String = CalendarViewFragment.groupTypeOne
    /**
     * Holds the two pace tiers; checkLegal rebuilds it while pace_calculate is on, and submit
     * turns it into pace_interval.
     */
    private var paceList = ArrayList<AddPkPaceBean>()
    private var stringList = ArrayList<String>()
    /**
     * JSON array of "yyyy-MM-dd" strings chosen in CalendarDialog, trimmed by checkSelectDays to
     * the current start–end range and sent as date_period.
     */
    var selectDays = ""
    /**
     * Set by checkLegal from et_time and et_number while their switches are on; otherwise they
     * keep their last value.
     */
    var limit_time = 0
    var limit_number = 0
    /**
     * Sent as score_type only while sw_type is on.
     */
    var scoring_type = "0"
    var motion_type = "1,2,3,4,5"
    var scoring_super_type = "0"
    /**
     * Sent as limit; checkLegal replaces the 99 with a value from 1 to 10 while super_limitnumber
     * is on.
     */
    var super_count = 99
    /**
     * About-run counts and coefficients; checkLegal restores these defaults when a field is left
     * empty.
     */
    var about_1_count = "3"
    var about_2_count = "3"
    var about_3_count = "3"
    var about_1_times = "0.1"
    var about_2_times = "0.2"
    var about_3_times = "0.3"
    /**
     * Multipliers read by checkLegal. Unlike the about-run values they have no default, so an
     * empty field stays empty and skips its range check.
     */
    var sex_men_times = "1"
    var sex_wemen_times = "1"
    var pace_1_times = ""
    var pace_2_times = ""
    var default = "0"
    /**
     * Selected motion types as the values 1 to 4, toggled by the lv_ rows and sent joined as
     * motion_type unless isQixing. superMotion_type does the same for the rv_ rows.
     */
    var selectMotion_type = mutableListOf(1, 2, 3, 4)
    var superMotion_type = mutableListOf(1, 2, 3, 4)
    
    /**
     * Receives the displayed text of the row chosen in showIntervalPicker or showRangePicker, not
     * its index.
     */
    interface WheelCallback {
        fun getWheel(wheel: String)
    }
    
    /**
     * Receives displayed minute and second texts, which callers turn back into numbers with toInt,
     * so "05" becomes 5.
     */
    interface SpeedCallback {
        fun getSpeed(minMin: String, minSec: String, maxMin: String, maxSec: String)
    }
    
    override fun getContentView(): Int {
        return R.layout.a_team_pk_add
    }
    
    
    var selectDateType = 1
    /**
     * Keeps only the selected days that fall on or between the start and end dates, then rewrites
     * selectDays and the day count. The range runs from start's 00:00:00 to end's 23:59:59, so
     * both end days count in full even if the calendars carry a time of day. For example, if start
     * moves two days later, the selected days before the new start are dropped and the count falls
     * by that many. If selectDays parses to null, the result is an empty array and a count of 0.
     */
    fun checkSelectDays() {
        val selectList: List<String>? = GsonUtils.fromJson<List<String>>(selectDays, GsonUtils.getListType(String::class.java))
        val start = TimeUtils.string2Date(TimeUtils.date2String(startCalendar.time, "yyyy-MM-dd") + " 00:00:00")
        val end = TimeUtils.string2Date(TimeUtils.date2String(endCalendar.time, "yyyy-MM-dd") + " 23:59:59")
        val newData = ArrayList<String>()
        if (selectList != null) {
            for (it in selectList) {
                val select = TimeUtils.string2Date(it, "yyyy-MM-dd")
                // Each selected day parses to midnight, so equals(start) keeps the start day
                // itself.
                if ((select.after(start) || select.equals(start)) && (select.before(end) || select.equals(end))) {
                    newData.add(it)
                }
            }
        }
        selectDays = GsonUtils.toJson(newData)
        findViewById<TextView>(R.id.tvDayNum).text = newData.size.toString() + "天"
    }
    
    /**
     * Shows a one-column NumberPicker in which row 0 displays minS and row i displays
     * (i+1)*interval, giving max/interval rows. For the daily limit (200, step 1) that is rows "1"
     * to "200"; for the weekly limit (200, step 5) it is 40 rows, "5" to "200". The starting row
     * is selectRawIntVal/interval, so callers pass the current value minus one step: a weekly
     * value of 40 gives 35/5 = 7, the row showing 8*5 = 40.
     */
    private fun showIntervalPicker(minS: String, min: Int, max: Int, interval: Int, selectRawIntVal: Int, selectNameRes: Int, unit: String, callback: WheelCallback) {
        val unitCount = max / interval
        var mSelect: String = ""
        val range = Array<String>(unitCount, { if (it == 0) minS else ((it + 1) * interval).toString() })
        val view = View.inflate(this, R.layout.dialog_numberpiker, null)
        var label = view.findViewById<TextView>(R.id.label)
        label.text = unit
        var numberPicker = view.findViewById<NumberPicker>(R.id.number_piker)
        numberPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        numberPicker.setOnValueChangedListener(NumberPicker.OnValueChangeListener { picker, oldVal, newVal ->
            mSelect = newVal.toString()
        })
        numberPicker.displayedValues = range
        numberPicker.minValue = 0
        numberPicker.maxValue = unitCount - 1
        numberPicker.value = selectRawIntVal / interval
        numberPicker.wrapSelectorWheel = false
        AlertDialog.Builder(this)
                .setTitle(selectNameRes)
                .setView(view)
                .setPositiveButton(R.string.confirm) { dialog, which ->
                    dialog.dismiss()
                    // mSelect is set only by a scroll, so confirming without moving the wheel
                    // skips the callback and leaves the value as it was.
                    if (mSelect.isEmpty()) return@setPositiveButton
                    // mSelect holds the row index; the callback gets the row's text.
                    val neededValue = range[mSelect.toInt()]
                    callback.getWheel(neededValue)
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }
    
    /**
     * Works like showIntervalPicker, but row i shows i*interval, so there are max/interval + 1
     * rows from minS (row 0) up to max, and callers pass the current value as is. For the scoring
     * limit (3000, step 20) that is 151 rows; a current 200 starts on row 200/20 = 10, which shows
     * "200".
     */
    private fun showRangePicker(minS: String, min: Int, max: Int, interval: Int, selectRawIntVal: Int, selectNameRes: Int, unit: String, callback: WheelCallback) {
        val unitCount = (max / interval) + 1
        var mSelect: String = ""
        val range = Array<String>(unitCount, { if (it == 0) minS else (it * interval).toString() })
        val view = View.inflate(this, R.layout.dialog_numberpiker, null)
        var label = view.findViewById<TextView>(R.id.label)
        label.text = unit
        var numberPicker = view.findViewById<NumberPicker>(R.id.number_piker)
        numberPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        numberPicker.setOnValueChangedListener(NumberPicker.OnValueChangeListener { picker, oldVal, newVal ->
            mSelect = newVal.toString()
        })
        numberPicker.displayedValues = range
        numberPicker.minValue = 0
        numberPicker.maxValue = unitCount - 1
        numberPicker.value = selectRawIntVal / interval
        numberPicker.wrapSelectorWheel = false
        AlertDialog.Builder(this)
                .setTitle(selectNameRes)
                .setView(view)
                .setPositiveButton(R.string.confirm) { dialog, which ->
                    dialog.dismiss()
                    if (mSelect.isEmpty()) return@setPositiveButton
                    val neededValue = range[mSelect.toInt()]
                    callback.getWheel(neededValue)
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }
    
    /**
     * Shows four wheels for a pace range. The minute wheels display "2" to "99", so row = minute −
     * 2; the second wheels display "00" to "59", so row = second. The mSelect values start at the
     * current rows, so confirming without scrolling returns the same range: for minMin 3 the wheel
     * starts on row 1, and range[1] = "3". No ordering is checked here; checkLegal rejects a
     * minimum that is not below the maximum.
     */
    private fun showSpeedPicker(minMin: Int, minSec: Int, maxMin: Int, maxSec: Int, selectNameRes: Int, callback: SpeedCallback) {
        var mSelectMinMinute: String = ""
        var mSelectMinSecond: String = ""
        var mSelectMaxMiute: String = ""
        var mSelectMaxSecond: String = ""
        val range = Array<String>(98, { (it + 2).toString() })
        val minuteRange = Array<String>(60, { if (it <= 9) "0$it" else it.toString() })
        val secondRange = Array<String>(60, { if (it <= 9) "0$it" else it.toString() })
        mSelectMinMinute = (minMin - 2).toString()
        mSelectMinSecond = minSec.toString()
        mSelectMaxMiute = (maxMin - 2).toString()
        mSelectMaxSecond = maxSec.toString()
        var mSelectMinMinuteVal = minMin - 2
        var mSelectMaxMiuteVal = maxMin - 2
        val view = View.inflate(this, R.layout.dialog_speed_piker, null)
        var minMinuteP = view.findViewById<NumberPicker>(R.id.min_minute_piker)
        var minSecondP = view.findViewById<NumberPicker>(R.id.min_second_piker)
        var maxMinuteP = view.findViewById<NumberPicker>(R.id.max_minute_piker)
        var maxSecondP = view.findViewById<NumberPicker>(R.id.max_second_piker)
        
        minMinuteP.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        minMinuteP.setOnValueChangedListener(NumberPicker.OnValueChangeListener { picker, oldVal, newVal ->
            mSelectMinMinute = newVal.toString()
        })
        minMinuteP.displayedValues = range
        minMinuteP.minValue = 0
        minMinuteP.maxValue = range.size - 1
        minMinuteP.value = mSelectMinMinuteVal
        minMinuteP.wrapSelectorWheel = false
        
        minSecondP.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        minSecondP.setOnValueChangedListener(NumberPicker.OnValueChangeListener { picker, oldVal, newVal ->
            mSelectMinSecond = newVal.toString()
        })
        // The minuteRange labels are the same "00" to "59" list as secondRange, so either array
        // maps a row to the same text.
        minSecondP.displayedValues = minuteRange
        minSecondP.minValue = 0
        minSecondP.maxValue = minuteRange.size - 1
        minSecondP.value = minSec
        minSecondP.wrapSelectorWheel = false
        
        maxMinuteP.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        maxMinuteP.setOnValueChangedListener(NumberPicker.OnValueChangeListener { picker, oldVal, newVal ->
            mSelectMaxMiute = newVal.toString()
        })
        maxMinuteP.displayedValues = range
        maxMinuteP.minValue = 0
        maxMinuteP.maxValue = range.size - 1
        maxMinuteP.value = mSelectMaxMiuteVal
        maxMinuteP.wrapSelectorWheel = false
        
        maxSecondP.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        maxSecondP.setOnValueChangedListener(NumberPicker.OnValueChangeListener { picker, oldVal, newVal ->
            mSelectMaxSecond = newVal.toString()
        })
        maxSecondP.displayedValues = secondRange
        maxSecondP.minValue = 0
        maxSecondP.maxValue = secondRange.size - 1
        maxSecondP.value = maxSec
        maxSecondP.wrapSelectorWheel = false
        
        AlertDialog.Builder(this)
                .setTitle(selectNameRes)
                .setView(view)
                .setPositiveButton(R.string.confirm) { dialog, which ->
                    dialog.dismiss()
                    // Turns each stored row index back into its label.
                    callback.getSpeed(range[mSelectMinMinute.toInt()],
                            minuteRange[mSelectMinSecond.toInt()],
                            range[mSelectMaxMiute.toInt()],
                            secondRange[mSelectMaxSecond.toInt()])
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }
    
    /**
     * Validates the form in order and stops at the first failure with a toast and false. It also
     * writes fields that submit reads afterwards: super_count, limit_number, limit_time, the
     * multiplier and about-run strings, and paceList, so it must run before the request is built.
     * The three limit checks run on every call. Everything else runs only when a cover image is
     * set; without one, the cover placeholder is highlighted instead.
     */
    private fun checkLegal(): Boolean {
        if (findViewById<SwitchCompat>(R.id.super_limitnumber).isChecked) {
            // An empty field counts as 1, which lies inside the allowed 1 to 10.
            super_count = (if (findViewById<EditText>(R.id.et_super).text.toString().isEmpty()) 1 else findViewById<EditText>(R.id.et_super).text.toString().toInt()).toInt()
            if (super_count > 10 || super_count < 1) {
                ToastUtils.show("每周超跑次数设置区间为1~10")
                return false
            }
        }
        if (findViewById<SwitchCompat>(R.id.limitnumber).isChecked) {
            // An empty field counts as 0; values from 0 to 9999 pass.
            limit_number = (if (findViewById<EditText>(R.id.et_number).text.toString().isEmpty()) 0 else findViewById<EditText>(R.id.et_number).text.toString().toInt()).toInt()
            if (limit_number > 9999 || limit_number < 0) {
                ToastUtils.show("设置小组人数上限（1-9999）")
                return false
            }
    
        }
        if (findViewById<SwitchCompat>(R.id.sw_time).isChecked) {
            // An empty field counts as 0; only values above 99 are rejected here.
            limit_time = (if (findViewById<EditText>(R.id.et_time).text.toString().isEmpty()) 0 else findViewById<EditText>(R.id.et_time).text.toString().toInt()).toInt()
            if (limit_time > 99) {
                ToastUtils.show("设置延迟上传上限（0-99）")
                return false
            }
        }
        if (path_photo.isNotEmpty()) {
            // Same name rules as validateName, applied to the label's current text.
            val mName = findViewById<TextView>(R.id.name).text.toString()
            if (mName.isEmpty()) {
                ToastUtils.show("名称不能为空")
                findViewById<TextView>(R.id.name).setHintTextColor(resources.getColor(R.color.red_delete))
                return false
            }
            if (mName.length < 2) {
                ToastUtils.show("请输入至少2个文字！")
                findViewById<TextView>(R.id.name).setTextColor(resources.getColor(R.color.red_delete))
                return false
            }
            if (mName.length > 20) {
                ToastUtils.show("输入不能超过20个文字！")
                return false
            }
            if (mName != mName.trim()) {
                ToastUtils.show("格式错误，前后不能包含空格")
                return false
            }
            if (introduction.isEmpty()) {
                ToastUtils.show("活动介绍不能为空")
                findViewById<TextView>(R.id.intro).setHintTextColor(resources.getColor(R.color.red_delete))
                return false
            }
            // The upper bound counts String.length (UTF-16 units); the lower bound uses
            // EncryptUtils' own measure.
            if (EncryptUtils.getInstance().getStrLength(introduction) < 1 || introduction.length > 1024) {
                ToastUtils.show("活动介绍过短，或介绍超过最大字数限制，请重新输入")
                findViewById<TextView>(R.id.intro).setTextColor(resources.getColor(R.color.red_delete))
                return false
            }
            // Compares calendar dates only, so start equal to end is a one-day event and passes.
            if (TimeUtils.date2String(endCalendar.time, "yyyy-MM-dd") < TimeUtils.date2String(startCalendar.time, "yyyy-MM-dd")) {
                ToastUtils.show("开始时间不能晚于结束时间")
                return false
            }
            // When the radio group's first child is checked, the sign-up deadline must come before
            // the start and at least two whole days earlier. With setDate's defaults the deadline
            // is today+1 and the start today+3, both at midnight: 2 × 86,400,000 ms / 86,400,000 =
            // 2, which passes. A deadline one day before the start gives 1 and is rejected, and a
            // deadline on or after the start takes the else branch.
            if (findViewById<RadioGroup>(R.id.mRadioGroup).checkedRadioButtonId == findViewById<RadioGroup>(R.id.mRadioGroup).getChildAt(0).id) {
                if (deadlineCalendar.compareTo(startCalendar) == -1) {
                    if ((startCalendar.time.time - deadlineCalendar.time.time) / (1000 * 60 * 60 * 24) < 2) {
                        ToastUtils.show("报名截止时间和开始时间需间隔一天")
                        return false
                    }
                } else {
                    ToastUtils.show("报名截止时间不能晚于开始时间")
                    return false
                }
            }
            // Length in whole days by integer division of the millisecond difference; setDate's
            // defaults give 6, and anything over 100 fails.
            if ((endCalendar.time.time - startCalendar.time.time) / (1000 * 60 * 60 * 24) > 100) {
                ToastUtils.show("活动周期最长不能超过100天")
                return false
            }
            // With the second child checked, one of the group editors must have returned data
            // first.
            if (findViewById<RadioGroup>(R.id.mRadioGroup).checkedRadioButtonId == findViewById<RadioGroup>(R.id.mRadioGroup).getChildAt(1).id && groupData.isEmpty()) {
                ToastUtils.show("请先编辑参赛分组")
                return false
            }
            // Each range is compared in seconds, and the minimum must be strictly smaller; 3:00
            // against 20:00 is 180 < 1200.
            if (minMinute * 60 + minSecond >= maxMinute * 60 + maxSecond) {
                ToastUtils.show("配速区间最小配速应该小于最大配速")
                return false
            }
            if (minfirstMinute * 60 + minfirstSecond >= maxfirstMinute * 60 + maxfirstSecond) {
                ToastUtils.show("配速区间最小配速应该小于最大配速")
                return false
            }
            if (minsupercarMinute * 60 + minsupercarSecond >= maxsupercarMinute * 60 + maxsupercarSecond) {
                ToastUtils.show("配速区间最小配速应该小于最大配速")
                return false
            }
            // Edit-text values pass through HashUtils.removeString2 before they are parsed.
            sex_men_times = removeString(findViewById<EditText>(R.id.et_sex_male).text.toString())
            sex_wemen_times = removeString(findViewById<EditText>(R.id.et_sex_female).text.toString())
            // Empty coefficient fields fall back to 0.1, 0.2 and 0.3, and empty count fields to 3.
            about_1_times = if (findViewById<EditText>(R.id.et_about_number_1).text.toString().isEmpty()) "0.1" else removeString(findViewById<EditText>(R.id.et_about_number_1).text.toString())
            about_2_times = if (findViewById<EditText>(R.id.et_about_number_2).text.toString().isEmpty()) "0.2" else removeString(findViewById<EditText>(R.id.et_about_number_2).text.toString())
            about_3_times = if (findViewById<EditText>(R.id.et_about_number_3).text.toString().isEmpty()) "0.3" else removeString(findViewById<EditText>(R.id.et_about_number_3).text.toString())
            
            about_1_count = if (findViewById<EditText>(R.id.et_about_number_count1).text.toString().isEmpty()) "3" else findViewById<EditText>(R.id.et_about_number_count1).text.toString()
            about_2_count = if (findViewById<EditText>(R.id.et_about_number_count2).text.toString().isEmpty()) "3" else findViewById<EditText>(R.id.et_about_number_count2).text.toString()
            about_3_count = if (findViewById<EditText>(R.id.et_about_number_count3).text.toString().isEmpty()) "3" else findViewById<EditText>(R.id.et_about_number_count3).text.toString()
            pace_1_times = removeString(findViewById<EditText>(R.id.et_scoring_1).text.toString())
            pace_2_times = removeString(findViewById<EditText>(R.id.et_scoring_2).text.toString())
            if (sex_men_times.isNotEmpty()) {
                if (sex_men_times.toDouble() < 1) {
                    ToastUtils.show("男生加分倍数设置必须大于1倍")
                    return false
                }
                if (sex_men_times.toDouble() > 10) {
                    ToastUtils.show("男生加分倍数设置必须小于10")
                    return false
                }
            }
            if (sex_wemen_times.isNotEmpty()) {
                if (sex_wemen_times.toDouble() < 1) {
                    ToastUtils.show("女生加分倍数设置必须大于1倍")
                    return false
                }
                if (sex_wemen_times.toDouble() > 10) {
                    ToastUtils.show("女生加分倍数设置必须小于10倍")
                    return false
                }
            }
            // Coefficients must be above 0 and at most 1; submit adds 1 to each before sending.
            if (about_1_times.isNotEmpty()) {
                if (about_1_times.toDouble() <= 0) {
                    ToastUtils.show("线上约跑系数必须大于0")
                    return false
                }
                if (about_1_times.toDouble() > 1) {
                    ToastUtils.show("线上约跑系数不能超过1")
                    return false
                }
            }
            if (about_2_times.isNotEmpty()) {
                if (about_2_times.toDouble() <= 0) {
                    ToastUtils.show("线下约跑系数必须大于0")
                    return false
                }
                if (about_2_times.toDouble() > 1) {
                    ToastUtils.show("线下约跑系数不能超过1")
                    return false
                }
            }
            if (about_3_times.isNotEmpty()) {
                if (about_3_times.toDouble() <= 0) {
                    ToastUtils.show("面对面约跑系数必须大于0")
                    return false
                }
                if (about_3_times.toDouble() > 1) {
                    ToastUtils.show("面对面约跑系数不能超过1")
                    return false
                }
            }
            // Counts below 3 are rejected, so 3 itself passes.
            if (about_1_count.isNotEmpty()) {
                if (about_1_count.toDouble() < 3) {
                    ToastUtils.show("线上约跑设置打卡人数必须大于3人")
                    return false
                }
            }
            if (about_2_count.isNotEmpty()) {
                if (about_2_count.toDouble() < 3) {
                    ToastUtils.show("线下约跑设置打卡人数必须大于3人")
                    return false
                }
            }
    
            if (about_3_count.isNotEmpty()) {
                if (about_3_count.toDouble() < 3) {
                    ToastUtils.show("面对面约跑设置打卡人数必须大于3人")
                    return false
                }
            }
            
            
            // Tier multipliers must be above 0 and at most 10.
            if (pace_1_times.isNotEmpty()) {
                if (pace_1_times.toDouble() <= 0) {
                    ToastUtils.show("配速一档加分倍数设置必须大于0倍")
                    return false
                }
                if (pace_1_times.toDouble() > 10) {
                    ToastUtils.show("配速一档加分倍数设置必须小于10倍")
                    return false
                }
            }
            if (pace_2_times.isNotEmpty()) {
                if (pace_2_times.toDouble() <= 0) {
                    ToastUtils.show("配速二挡加分倍数设置必须大于0倍")
                    return false
                }
                if (pace_2_times.toDouble() > 10) {
                    ToastUtils.show("配速二挡加分倍数设置必须小于10倍")
                    return false
                }
            }
            
            // Rebuilds both tiers from the current fields so pace_interval reflects the last
            // edits. Each bean holds the range in total seconds plus the raw minute and second
            // parts; with the defaults the first tier is "180"–"690" and the second "691"–"1200".
            if (findViewById<SwitchCompat>(R.id.pace_calculate).isChecked) {
                paceList.clear()
                paceList.add(AddPkPaceBean((minfirstMinute * 60 + minfirstSecond).toString(), (maxfirstMinute * 60 + maxfirstSecond).toString(), pace_1_times,minfirstMinute,minfirstSecond,maxfirstMinute,maxfirstSecond))
                paceList.add(AddPkPaceBean((minsecondMinute * 60 + minsecondSecond).toString(), (maxsecondMinute * 60 + maxsecondSecond).toString(), pace_2_times,minsecondMinute,minsecondSecond,maxsecondMinute,maxsecondSecond))
            }
            return true
        }
        // Reached only when no cover has been chosen.
        findViewById<ImageView>(R.id.iv_pohoto).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_pohoto).setBackgroundResource(R.drawable.bg_publish_pk_false)
        ToastUtils.show("请设置活动封面")
        return false
    }
    
    /**
     * Thin wrapper over HashUtils.removeString2, used for the numeric fields in checkLegal.
     */
    private fun removeString(string: String): String {
        return HashUtils.removeString2(string)
    }
    
    /**
     * Sets up the form: the starting grouping section, the cover callback, the dates,
     * switch-to-section visibility, the decimal filters, and the day and time-slot pickers.
     * Through initDefaults it also attaches the remaining pickers and the submit handler.
     */
    private fun initView() {
        setTitle(getString(R.string.pk_initiate))
        findViewById<RadioButton>(R.id.customGrouping).setBackgroundResource(R.drawable.s_bg_white_color1_radius9)
        // Starts in the inherit-grouping state; the deadline row is hidden because only the
        // customGrouping case of the radio group shows it.
        groupType = CalendarViewFragment.groupTypeThree
        findViewById<ConstraintLayout>(R.id.groupingCustomRoot).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.groupingDirectedRoot).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.groupingInheritRoot).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.deadLineTimeLl).visibility = View.GONE
        findViewById<View>(R.id.deadLineTimeLlLine).visibility = View.GONE
        //设置封面
        avatarPicker.setAvatarCallback(object : AvatarPicker.AvatarCallback {
            // Shows the cropped file in place of the placeholder and keeps the encoded image for
            // checkLegal and the avatar field.
            override fun setAvatar(uri: Uri) {
                findViewById<ImageView>(R.id.iv_pohoto).visibility = View.GONE
                GlideUtils.get().displayFromSDCard(this@TeamPKAddActivity, FileUtils2.getInstance().getFilePath(this@TeamPKAddActivity, uri), findViewById(R.id.avatar), true)
                path_photo = CropPhotoActivity.encodedImage
            }
        })
        //时间
        setDate()
        // Each of these switches only shows or hides its section; submit reads the switch states
        // directly when it decides what to send.
        findViewById<SwitchCompat>(R.id.creditCompat).setOnCheckedChangeListener { _, isChecked ->
            findViewById<LinearLayout>(R.id.privacyRecordLl).visibility = if(isChecked) View.VISIBLE else View.GONE
             }
        findViewById<SwitchCompat>(R.id.week_integral).setOnCheckedChangeListener { _, isChecked ->
            findViewById<LinearLayout>(R.id.layoutZhou).visibility = if(isChecked) View.VISIBLE else View.GONE
             }
        findViewById<SwitchCompat>(R.id.speedCompat).setOnCheckedChangeListener { _, isChecked ->
            findViewById<LinearLayout>(R.id.lv_privacyBestLl).visibility = if(isChecked) View.VISIBLE else View.GONE
             }
        findViewById<SwitchCompat>(R.id.superRunCompat).setOnCheckedChangeListener { _, isChecked ->
            findViewById<LinearLayout>(R.id.privacyMedalLl).visibility = if(isChecked) View.VISIBLE else View.GONE
             }
        findViewById<SwitchCompat>(R.id.limitnumber).setOnCheckedChangeListener { _, isChecked ->
            findViewById<RelativeLayout>(R.id.limitnumber1).visibility = if(isChecked) View.VISIBLE else View.GONE
             }
        findViewById<SwitchCompat>(R.id.sw_time).setOnCheckedChangeListener { _, isChecked ->
            findViewById<RelativeLayout>(R.id.limittime1).visibility = if(isChecked) View.VISIBLE else View.GONE
             }
        findViewById<SwitchCompat>(R.id.sex_switch).setOnCheckedChangeListener { _, isChecked ->
            findViewById<LinearLayout>(R.id.lv_sex).visibility = if(isChecked) View.VISIBLE else View.GONE
             }
        findViewById<SwitchCompat>(R.id.about_run_switch).setOnCheckedChangeListener { _, isChecked ->
            findViewById<LinearLayout>(R.id.lv_about_run  ).visibility = if(isChecked) View.VISIBLE else View.GONE
             }
        findViewById<SwitchCompat>(R.id.pace_calculate).setOnCheckedChangeListener { _, isChecked ->
            findViewById<LinearLayout>(R.id.lv_pace  ).visibility = if(isChecked) View.VISIBLE else View.GONE
             }
        findViewById<SwitchCompat>(R.id.super_limitnumber).setOnCheckedChangeListener { _, isChecked ->
            findViewById<RelativeLayout>(R.id.rv_super_count).visibility = if(isChecked) View.VISIBLE else View.GONE
        }
        // Checked before the listener is attached, so setting it does not fire the listener;
        // onCreate then sets lv_type's visibility.
        findViewById<SwitchCompat>(R.id.sw_type).isChecked = true
        findViewById<SwitchCompat>(R.id.sw_type).setOnCheckedChangeListener { _, isChecked ->
            findViewById<LinearLayout>(R.id.lv_type).visibility = if(isChecked) View.VISIBLE else View.GONE
        }
        initDefaults()
        // Allows at most two decimal places in each coefficient and multiplier field.
        setInputDecimals(findViewById<EditText>(R.id.et_about_number_1),2)
        setInputDecimals(findViewById<EditText>(R.id.et_about_number_2),2)
        setInputDecimals(findViewById<EditText>(R.id.et_about_number_3),2)

        setInputDecimals(findViewById<EditText>(R.id.et_scoring_1),2)
        setInputDecimals(findViewById<EditText>(R.id.et_scoring_2),2)

        setInputDecimals(findViewById<EditText>(R.id.et_sex_male),2)
        setInputDecimals(findViewById<EditText>(R.id.et_sex_female),2)
        
        findViewById<LinearLayout>(R.id.selectScalDate).setOnClickListener {
            // CalendarDialog gets the current start, end and selection; its result replaces
            // selectDays with "yyyy-MM-dd" strings and updates the day count.
            showCustom(CalendarDialog(this@TeamPKAddActivity, startCalendar, endCalendar, selectDays, object : CalendarDialog.Callback() {
                override fun onDateSelect(cale: ArrayList<Date>) {
                    val selectList = ArrayList<String>()
                    for (date in cale) {
                        selectList.add(TimeUtils.date2String(date, "yyyy-MM-dd"))
                    }
                    selectDays = GsonUtils.toJson(selectList)
                    findViewById<TextView>(R.id.tvDayNum).text = selectList.size.toString() + "天"
            
                }
        
              }))
        }
        
        findViewById<SwitchCompat>(R.id.switchDate).setOnCheckedChangeListener { p, c->
            findViewById<LinearLayout>(R.id.layoutDateScal).visibility = if(c) View.VISIBLE else View.GONE
        }
        findViewById<SwitchCompat>(R.id.swduring1).setOnCheckedChangeListener { p, c->
            findViewById<LinearLayout>(R.id.layoutTime1).visibility = if(c) View.VISIBLE else View.GONE
        }
        findViewById<SwitchCompat>(R.id.swduring2).setOnCheckedChangeListener { p, c->
            findViewById<LinearLayout>(R.id.layoutTime2).visibility = if(c) View.VISIBLE else View.GONE
        }
        findViewById<SwitchCompat>(R.id.swduring3).setOnCheckedChangeListener { p, c->
            findViewById<LinearLayout>(R.id.layoutTime3).visibility = if(c) View.VISIBLE else View.GONE
        }
        
        // pvTime must exist before any of these rows is tapped. Each row stores its TextView in
        // selectTimeTv and then shows the shared picker, so the chosen HH:mm goes to the row
        // tapped last.
        initPickTime()
        findViewById<LinearLayout>(R.id.layoutStart1).setOnClickListener {
            selectTimeTv = findViewById<TextView>(R.id.tvTime1)
            pvTime?.show()
        }
        
        findViewById<LinearLayout>(R.id.layoutStart2).setOnClickListener {
            selectTimeTv = findViewById<TextView>(R.id.tvTime2)
            pvTime?.show()
        }
        
        findViewById<LinearLayout>(R.id.layoutStart3).setOnClickListener {
            selectTimeTv = findViewById<TextView>(R.id.tvTime3)
            pvTime?.show()
        }
        
        findViewById<LinearLayout>(R.id.layoutEnd1).setOnClickListener {
            selectTimeTv = findViewById<TextView>(R.id.tvEndTime1)
            pvTime?.show()
        }
        
        findViewById<LinearLayout>(R.id.layoutEnd2).setOnClickListener {
            selectTimeTv = findViewById<TextView>(R.id.tvEndTime2)
            pvTime?.show()
        }
        
        findViewById<LinearLayout>(R.id.layoutEnd3).setOnClickListener {
            selectTimeTv = findViewById<TextView>(R.id.tvEndTime3)
            pvTime?.show()
        }
        
    }
    
    /**
     * Restricts editText to a positive number of at most 15 characters with at most num decimals.
     * The pattern accepts a whole number without a leading zero, or "0." or a whole number
     * followed by 1 to num digits. Text that does not match loses its last character, or is
     * cleared when only one is left, and the cursor moves to the end. With num = 2, "0.255"
     * becomes "0.25"; a lone "0" is cleared because the pattern needs digits after "0.".
     */
    fun setInputDecimals(editText: EditText, num: Int) {
    
        editText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
		val str = """^(([1-9][0-9]*)|(([0]\.\d{1,""" + num + """}|[1-9][0-9]*\.\d{1,""" + num + """})))${'$'}"""
		val p = Pattern.compile(str)
		val m: Matcher = p.matcher(s)
		// setText runs this watcher again, so the shortened text is checked in turn until it
		// matches or is empty.
		if (!m.matches()) {
		    if (s.length == 1) {
			editText.setText("")
		    } else {
			editText.setText(s.substring(0, s.length - 1))
		    }
		    editText.setSelection(editText.getText().length)
		} else if (s.length > 15) {
		    // A matching text longer than 15 characters loses its last character.
		    editText.setText(s.substring(0, s.length - 1))
		    editText.setSelection(editText.getText().length)
		}
            }
    
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
    
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    
    
    }
    
    /**
     * Seeds the dates at local midnight: the deadline is today+1, the start today+3 and the end
     * today+9. These defaults pass checkLegal's two-day deadline gap and its 100-day limit. The
     * method then attaches the three date rows.
     */
    private fun setDate() {
        val nowDate = Date()
        deadlineCalendar.time = dateFormat.parse(dateFormat.format(nowDate))
        startCalendar.time = dateFormat.parse(dateFormat.format(nowDate))
        endCalendar.time = dateFormat.parse(dateFormat.format(nowDate))
        deadlineCalendar.add(Calendar.DATE, 1)
        startCalendar.add(Calendar.DATE, 3)
        endCalendar.add(Calendar.DATE, 9)
        findViewById<TextView>(R.id.deadLineTime).text = getString(R.string.pk_end_time, dateFormat.format(deadlineCalendar.time))
        findViewById<TextView>(R.id.startTime).text = getString(R.string.pk_start_time, dateFormat.format(startCalendar.time))
        findViewById<TextView>(R.id.endTime).text = getString(R.string.pk_end_time, dateFormat.format(endCalendar.time))
        //报名截止时日期选择
        findViewById<LinearLayout>(R.id.deadLineTimeLl).setOnClickListener {
            // The deadline calendar allows today up to one year ahead and also gets start, end and
            // groupType; its callback stores the date and relabels the row.
            calendarFragment = CalendarViewFragment.newInstance(CalendarViewFragment.typeOneCode, groupType, Calendar.getInstance(), Calendar.getInstance().apply {
                this.time = Date()
                this.add(Calendar.YEAR, 1)
            }, deadlineCalendar, startCalendar, endCalendar
            )
            calendarFragment.show(this@TeamPKAddActivity.supportFragmentManager, "dataChoose")
            calendarFragment.setCallback {
                deadlineCalendar.time = it
                findViewById<TextView>(R.id.deadLineTime).text = getString(R.string.pk_end_time, dateFormat.format(it))
            }
        }
        // selectDateType tells the shared mTimerPicker listener which calendar to set.
        // mTimerPicker is created at the end of onCreate, after this listener is attached, and is
        // used only on a tap.
        findViewById<LinearLayout>(R.id.startTimeLl).setOnClickListener {
            selectDateType = 1
            mTimerPicker.show(TimeUtils.millis2String(startCalendar.timeInMillis))
        }
        findViewById<LinearLayout>(R.id.endTimeLl).setOnClickListener {
            selectDateType = 2
            mTimerPicker.show(TimeUtils.millis2String(endCalendar.timeInMillis))
        }
        
    }
    
    
    /**
     * Builds pvTime showing only hours and minutes; confirming writes "HH:mm" into selectTimeTv.
     * The wheels loop, and a tap outside does not close the picker.
     */
    fun initPickTime() {
        //时间选择器
        pvTime = TimePickerBuilder(this){ date: Date,v->
            selectTimeTv?.text = TimeUtils.date2String(date, "HH:mm")
        }
            //年月日时分秒 的显示与否
                .setType(booleanArrayOf(false, false, false, true, true, false))
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(18)
                .setTitleSize(20)
                .setTitleText("")
                .setOutSideCancelable(false)
                .isCyclic(true)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(resources.getColor(R.color.color_1))
                .setCancelColor(resources.getColor(R.color.color_1))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isDialog(false)
                .build()
    }
    
    /**
     * Creates mTimerPicker with a listener that stores the picked millis into start or end
     * according to selectDateType and relabels that row. It then runs checkSelectDays, so the
     * chosen days stay inside the new range. The earliest time on offer is tomorrow at 00:00, and
     * the stored value keeps whatever time of day the picker returns.
     */
    private fun initTimePicker() {
        val mTimerListener = object : WheelTimePicker.OnTimeSelectedListener {
            override fun onTimeSelected(timeMillis: Long) {
                if (selectDateType == 1) {
                    startCalendar.timeInMillis = timeMillis
                    findViewById<TextView>(R.id.startTime).text = getString(R.string.pk_start_time, TimeUtils.millis2String(timeMillis, "yyyy-MM-dd"))
                } else if (selectDateType == 2) {
                    endCalendar.timeInMillis = timeMillis
                    findViewById<TextView>(R.id.endTime).text = getString(R.string.pk_end_time, TimeUtils.millis2String(timeMillis, "yyyy-MM-dd"))
    
                }
                checkSelectDays()
            }
        
        }
        val cc = Calendar.getInstance()
        cc.add(Calendar.DATE, 1)
        var str = TimeUtils.millis2String(cc.timeInMillis, "yyyy-MM-dd") + " 00:00"
        mTimerPicker = WheelTimePicker(this, mTimerListener, str, "2099-12-31 23:59")
        mTimerPicker.setCancelable(true)
        mTimerPicker.setDataName("")
        mTimerPicker.setCanShowPreciseTime(false)
        mTimerPicker.setScrollLoop(true)
        mTimerPicker.setCanShowAnim(true)
    }
    
    /**
     * Fills the limit and pace labels from the current fields. It then attaches the grouping radio
     * group, the lv_0–lv_4 and rv_0–rv_4 motion-type toggles (looked up by name), the group
     * editors, every limit and pace picker and the submit handler.
     */
    private fun initDefaults() {
        findViewById<TextView>(R.id.dailyCreditLimit).text = getString(R.string.unit_per, dailyCreditLimitCurrent.toString())
    
        findViewById<TextView>(R.id.dailyIndoorLimit).text = getString(R.string.unit_per, dailyIndoorLimitCurrent.toString())
    
        findViewById<TextView>(R.id.tv_week_integral).text = getString(R.string.unit_per, weekCreditLimitCurrent.toString())
        
        findViewById<TextView>(R.id.tv_indoorweek_integral).text = getString(R.string.unit_per, weekIndoorLimitCurrent.toString())
    
        findViewById<TextView>(R.id.halfHorseReward).text = getString(R.string.unit_per, halfHorseRewardCurrent.toString())
    
        findViewById<TextView>(R.id.wholeHorseReward).text = getString(R.string.unit_per, wholeHorseRewardCurrent.toString())
        
        findViewById<TextView>(R.id.scoringLimit).text = getString(R.string.unit_per, scoringLimitCurrent.toString())
        
        // unit_speed takes min minute, min second, max minute and max second, with seconds below
        // 10 padded by a zero, so the default reads 3, 00, 20, 00.
        findViewById<TextView>(R.id.paceSpeedRange).text = getString(R.string.unit_speed, minMinute.toString(), if (minSecond < 10) ("0" + minSecond) else minSecond.toString(), maxMinute.toString(), (if (maxSecond < 10) ("0" + maxSecond) else maxSecond.toString()))
        findViewById<TextView>(R.id.tv_scoring_1).text = getString(R.string.unit_speed, minfirstMinute.toString(), if (minfirstSecond < 10) ("0" + minfirstSecond) else minfirstSecond.toString(), maxfirstMinute.toString(), (if (maxfirstSecond < 10) ("0" + maxfirstSecond) else maxfirstSecond.toString()))
        findViewById<TextView>(R.id.supercar_interval).text = getString(R.string.unit_speed, minsupercarMinute.toString(), if (minsupercarSecond < 10) ("0" + minsupercarSecond) else minsupercarSecond.toString(), maxsupercarMinute.toString(), (if (maxsupercarSecond < 10) ("0" + maxsupercarSecond) else maxsupercarSecond.toString()))

        findViewById<TextView>(R.id.tv_scoring_2).text = getString(R.string.unit_speed, minsecondMinute.toString(), if (minsecondSecond < 10) ("0" + minsecondSecond) else minsecondSecond.toString(), maxsecondMinute.toString(), (if (maxsecondSecond < 10) ("0" + maxsecondSecond) else maxsecondSecond.toString()))
    
        // Each grouping choice sets groupType and shows only its own section; only customGrouping
        // shows the sign-up deadline row.
        findViewById<RadioGroup>(R.id.mRadioGroup).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.customGrouping -> {
                    groupType = CalendarViewFragment.groupTypeOne
                    findViewById<ConstraintLayout>(R.id.groupingCustomRoot).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.groupingDirectedRoot).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.groupingInheritRoot).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.deadLineTimeLl).visibility = View.VISIBLE
                    findViewById<View>(R.id.deadLineTimeLlLine).visibility = View.VISIBLE
                    findViewById<RadioButton>(R.id.inheritGrouping).setBackgroundResource(R.drawable.s_bg_white_color1_radius9)
                }
                R.id.directedGrouping -> {
                    groupType = CalendarViewFragment.groupTypeTwo
                    findViewById<ConstraintLayout>(R.id.groupingCustomRoot).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.groupingDirectedRoot).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.groupingInheritRoot).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.deadLineTimeLl).visibility = View.GONE
                    findViewById<View>(R.id.deadLineTimeLlLine).visibility = View.GONE
                }
                R.id.inheritGrouping -> {
                    findViewById<RadioButton>(R.id.customGrouping).setBackgroundResource(R.drawable.s_bg_white_color1_radius9)
                    groupType = CalendarViewFragment.groupTypeThree
                    findViewById<ConstraintLayout>(R.id.groupingCustomRoot).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.groupingDirectedRoot).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.groupingInheritRoot).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.deadLineTimeLl).visibility = View.GONE
                    findViewById<View>(R.id.deadLineTimeLlLine).visibility = View.GONE
                }
            }
        }
        
        (0..4).forEach { index ->
            findViewById<View>(ResourceUtils.getIdByName("lv_" + index)).setOnClickListener { this@TeamPKAddActivity.onLvClick(index) }
        }
        (0..4).forEach { index ->
            findViewById<View>(ResourceUtils.getIdByName("rv_" + index)).setOnClickListener { this@TeamPKAddActivity.onRvClick(index) }
        }
        
        // Both group editors return on request 1009 with the same groupList extra;
        // onActivityResult tells them apart by the inherit extra.
        findViewById<RelativeLayout>(R.id.editGrouping).setOnClickListener {
            //参赛分组
            startRouterWithObj("/pkact/ManageGroupDirectedActivity", groupData, "2", this, 1009)
        }
        findViewById<RelativeLayout>(R.id.editinheritGrouping).setOnClickListener {
            //继承分组
            val intent = Intent(this@TeamPKAddActivity, NewEditGroupActivity::class.java)
            intent.putExtra("teamId", team.teamid)
            intent.putExtra("groupData", groupData)
            startActivityForResult(intent, 1009)
        }
        findViewById<LinearLayout>(R.id.privacyAllRecordLl).setOnClickListener {
            // Daily limit from 1 to 200. Lowering it below the indoor limit pulls the indoor limit
            // down to match: daily 10 → 5 with indoor 10 sets indoor to 5.
            showIntervalPicker("1",1,200, 1, dailyCreditLimitCurrent - 1, R.string.pk_restrict_daily_credit_limit, "分", object : WheelCallback {
                override fun getWheel(wheel: String) {
                    dailyCreditLimitCurrent = wheel.toInt()
                    findViewById<TextView>(R.id.dailyCreditLimit).text = getString(R.string.unit_per, dailyCreditLimitCurrent.toString())
                    if (dailyIndoorLimitCurrent > dailyCreditLimitCurrent) {
                            dailyIndoorLimitCurrent = dailyCreditLimitCurrent
                            findViewById<TextView>(R.id.dailyIndoorLimit).text = getString(R.string.unit_per, dailyIndoorLimitCurrent.toString())
                    }
                }
            })
        }
        findViewById<LinearLayout>(R.id.privacyIndoorLl).setOnClickListener {
            // Offers only 1 up to the current daily limit, so the indoor value cannot exceed it.
            showIntervalPicker("1",1,dailyCreditLimitCurrent, 1, dailyIndoorLimitCurrent - 1, R.string.pk_restrict_daily_credit_limit_shinei, "分", object : WheelCallback {
                override fun getWheel(wheel: String) {
                    dailyIndoorLimitCurrent = wheel.toInt()
                    findViewById<TextView>(R.id.dailyIndoorLimit).text = getString(R.string.unit_per, dailyIndoorLimitCurrent.toString())
                }
            })
        }
        findViewById<LinearLayout>(R.id.lv_week_integral).setOnClickListener {
            // Weekly limit from 5 to 200 in steps of 5, with the same pull-down of the weekly
            // indoor limit.
            showIntervalPicker("5",5,200, 5, weekCreditLimitCurrent - 5, R.string.pk_restrict_week_credit_limit, "分", object : WheelCallback {
                override fun getWheel(wheel: String) {
                    weekCreditLimitCurrent = wheel.toInt()
                    findViewById<TextView>(R.id.tv_week_integral).text = getString(R.string.unit_per, weekCreditLimitCurrent.toString())
                    if (weekIndoorLimitCurrent > weekCreditLimitCurrent) {
                            weekIndoorLimitCurrent  = weekCreditLimitCurrent
                            findViewById<TextView>(R.id.tv_indoorweek_integral).text = getString(R.string.unit_per, weekIndoorLimitCurrent .toString())
                    }
                }
            })
        }
        findViewById<LinearLayout>(R.id.lv_indoor_integral).setOnClickListener {
            // Offers 1 up to the current weekly limit.
            showIntervalPicker("1",1, weekCreditLimitCurrent, 1, weekIndoorLimitCurrent - 1, R.string.pk_restrict_week_credit_limit_shinei, "分", object : WheelCallback {
                override fun getWheel(wheel: String) {
                    weekIndoorLimitCurrent = wheel.toInt()
                    findViewById<TextView>(R.id.tv_indoorweek_integral).text = getString(R.string.unit_per, weekIndoorLimitCurrent.toString())
                }
            })
        }
        findViewById<LinearLayout>(R.id.halfHorseRewardLl).setOnClickListener {
            // Offers 0 to 100 in steps of 5, which is 21 rows; a current 20 starts on row 4.
            showRangePicker("0",0,100, 5,halfHorseRewardCurrent, R.string.empty, "分", object : WheelCallback {
                override fun getWheel(wheel: String) {
                    halfHorseRewardCurrent = wheel.toInt()
                    findViewById<TextView>(R.id.halfHorseReward).text = getString(R.string.unit_per, halfHorseRewardCurrent.toString())
                }
            })
        }
        findViewById<LinearLayout>(R.id.wholeHorseRewardLl).setOnClickListener {
            showRangePicker("0",0,100, 5, wholeHorseRewardCurrent, R.string.empty, "分", object : WheelCallback {
                override fun getWheel(wheel: String) {
                    wholeHorseRewardCurrent = wheel.toInt()
                    findViewById<TextView>(R.id.wholeHorseReward).text = getString(R.string.unit_per, wholeHorseRewardCurrent.toString())
                }
            })
        }
        findViewById<LinearLayout>(R.id.scoringLimitLl).setOnClickListener {
            // Offers 0 to 3000 in steps of 20.
            showRangePicker("0",0,3000, 20, scoringLimitCurrent, R.string.pk_restrict_scoring_limit, "分", object : WheelCallback {
                override fun getWheel(wheel: String) {
                    scoringLimitCurrent = wheel.toInt()
                    findViewById<TextView>(R.id.scoringLimit).text = getString(R.string.unit_per, scoringLimitCurrent.toString())
                }
            })
        }
        findViewById<LinearLayout>(R.id.privacyBestLl).setOnClickListener {
            // Picking the main range resets the ranges that depend on it. The supercar range
            // becomes the same range, the first tier runs from the minimum to the midpoint rounded
            // up, and the second tier runs from one second after that to the maximum.
            showSpeedPicker(minMinute, minSecond, maxMinute, maxSecond, R.string.pk_restrict_speed, object : SpeedCallback {
                override fun getSpeed(minMin: String, minSec: String, maxMin: String, maxSec: String) {
                    minMinute = minMin.toInt()
                    minSecond = minSec.toInt()
                    maxMinute = maxMin.toInt()
                    maxSecond = maxSec.toInt()
                    findViewById<TextView>(R.id.paceSpeedRange).text = getString(R.string.unit_speed, minMinute.toString(), if (minSecond < 10) ("0" + minSecond) else minSecond.toString(), maxMinute.toString(),(if (maxSecond < 10) ("0" + maxSecond) else maxSecond.toString()))
                    //超跑
                    minsupercarMinute = minMinute
                    minsupercarSecond = minSecond
                    maxsupercarMinute = maxMinute
                    maxsupercarSecond = maxSecond
                    findViewById<TextView>(R.id.supercar_interval).text = getString(R.string.unit_speed, minsupercarMinute.toString(), if (minsupercarSecond < 10) ("0" + minsupercarSecond) else minsupercarSecond.toString(), maxsupercarMinute.toString(), (if (maxsupercarSecond < 10) ("0" + maxsupercarSecond) else maxsupercarSecond.toString()))
                    //配速一档 一半
                    minfirstMinute = minMinute
                    minfirstSecond = minSecond
                    // Midpoint in seconds, rounded up. For 3:00–20:00, (1200 + 180) / 2 = 690,
                    // which is 11:30. For 4:00–7:15, 675 / 2 = 337.5 → 338, which is 5:38, so the
                    // second tier starts at 339, which is 5:39.
                    val m = Math.ceil(((maxMinute * 60 + maxSecond + minMinute * 60 + minSecond) / 2f).toDouble()).toInt()
                    maxfirstMinute = m / 60
                    maxfirstSecond = (m % 60)
                    findViewById<TextView>(R.id.tv_scoring_1).text = getString(R.string.unit_speed, minfirstMinute.toString(), if (minfirstSecond < 10) ("0" + minfirstSecond) else minfirstSecond.toString(), maxfirstMinute.toString(), (if (maxfirstSecond < 10) ("0" + maxfirstSecond) else maxfirstSecond.toString()))
            
                    //配速二档 生成方法
                    val min = m + 1
                    // Splits total seconds back into minutes and seconds: 691 gives 11 and 31.
                    minsecondMinute = min / 60
                    minsecondSecond = (min % 60)
                    maxsecondMinute = maxsupercarMinute
                    maxsecondSecond = maxsupercarSecond
                    findViewById<TextView>(R.id.tv_scoring_2).text = getString(R.string.unit_speed, minsecondMinute.toString(), if (minsecondSecond < 10) ("0" + minsecondSecond) else minsecondSecond.toString(), maxsecondMinute.toString(), (if (maxsecondSecond < 10) ("0" + maxsecondSecond) else maxsecondSecond.toString()))
                }
            })
        }
        // When speedCompat is on, the supercar range is picked with showSuperSpeedPicker, which
        // fixes the minimum at the main minimum and caps the maximum at the main maximum;
        // otherwise the free four-wheel picker is used. Both pickers start from the main range,
        // not from the current supercar values.
        findViewById<LinearLayout>(R.id.lv_supercar_interval).setOnClickListener {
            //超跑配速区间
            val superSpeedCallback = object : SpeedCallback {
                override fun getSpeed(minMin: String, minSec: String, maxMin: String, maxSec: String) {
                    minsupercarMinute = minMin.toInt()
                    minsupercarSecond = minSec.toInt()
                    maxsupercarMinute = maxMin.toInt()
                    maxsupercarSecond = maxSec.toInt()
                    findViewById<TextView>(R.id.supercar_interval).text = getString(R.string.unit_speed, minsupercarMinute.toString(), if (minsupercarSecond < 10) ("0" + minsupercarSecond) else minsupercarSecond.toString(), maxsupercarMinute.toString(), (if (maxsupercarSecond < 10) ("0" + maxsupercarSecond) else maxsupercarSecond.toString()))
                }
            }
            if (findViewById<SwitchCompat>(R.id.speedCompat).isChecked) {
                showSuperSpeedPicker(minMinute, minSecond, maxMinute, maxSecond, R.string.pk_restrict_superspeed, superSpeedCallback)
            } else {
                showSpeedPicker(minMinute, minSecond, maxMinute, maxSecond, R.string.pk_restrict_superspeed, superSpeedCallback)
            }
        }
        // The first tier's upper bound may reach one second below the main maximum, which leaves
        // the second tier at least one second: 20:00 is 1200 s, minus 1 is 1199, shown as 19:59.
        // The minimum stays fixed at the main minimum.
        findViewById<TextView>(R.id.tv_scoring_1).setOnClickListener {
    
            //计算上限 配速一档的上限
            val m = maxMinute * 60 + maxSecond - 1
            val maxM = m / 60
            val maxS = (m % 60)
            showSuperSpeedPicker(minMinute, minSecond, maxM, maxS, R.string.pk_restrict_speed, object : SpeedCallback {
                override fun getSpeed(minM: String, minS: String, maxM: String, maxS: String) {
                    minfirstMinute = minM.toInt()
                    minfirstSecond = minS.toInt()
                    maxfirstMinute = maxM.toInt()
                    maxfirstSecond = maxS.toInt()
                    findViewById<TextView>(R.id.tv_scoring_1).text = getString(R.string.unit_speed, minfirstMinute.toString(), if (minfirstSecond < 10) ("0" + minfirstSecond) else minfirstSecond.toString(), maxfirstMinute.toString(), (if (maxfirstSecond < 10) ("0" + maxfirstSecond) else maxfirstSecond.toString()))
                    //配速二档 生成方法
                    val maxsecondM = maxfirstMinute * 60 + maxfirstSecond + 1
                    // The second tier starts one second after the chosen first-tier maximum and
                    // ends at the main maximum; a maximum of 11:30 gives 691, shown as 11:31.
                    minsecondMinute = maxsecondM / 60
                    minsecondSecond = (maxsecondM % 60)
                    maxsecondMinute = maxMinute
                    maxsecondSecond = this@TeamPKAddActivity.maxSecond
                    findViewById<TextView>(R.id.tv_scoring_2).text = getString(R.string.unit_speed, minsecondMinute.toString(), if (minsecondSecond < 10) ("0" + minsecondSecond) else minsecondSecond.toString(), maxsecondMinute.toString(), (if (maxsecondSecond < 10) ("0" + maxsecondSecond) else maxsecondSecond.toString()))
            
                }
            })
        }
        // NoDoubleClickListener guards against repeat taps. Nothing is sent unless checkLegal
        // passes, and an enabled time slot that lacks a start or an end also stops the submit.
        findViewById<Button>(R.id.submit).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                if (checkLegal()) {
                    recordClick(applicationContext, findViewById<LinearLayout>(R.id.root), "TeamManagementCreatePKOK", "发起PK提交按钮")
                    // Starts the request for the "team.createMatch" call; each field below is put
                    // on it as a string, a number or a list.
                    var jsonObj = ApiManager.getJsonObj("team.createMatch")
                    
                    jsonObj["switch_7"] = if (findViewById<SwitchCompat>(R.id.free_switch).isChecked) "1" else "0"
    
                    //超跑成绩
                    val superPace = if (findViewById<SwitchCompat>(R.id.superRunCompat).isChecked) {
                        // The supercar range is sent as one JSON string. The bean is serialized
                        // with Gson, read back into a map with fastjson, and the multiple and type
                        // keys are dropped before the map is written out. The value is an empty
                        // string when superRunCompat is off.
                        var m = JSON.parseObject(GsonUtils.toJson(AddPkPaceBean((minsupercarMinute * 60 + minsupercarSecond).toString(), (maxsupercarMinute * 60 + maxsupercarSecond).toString(), "",minsupercarMinute,minsupercarSecond,maxsupercarMinute,maxsupercarSecond,scoring_super_type,super_count,"1")), object : TypeReference<MutableMap<String, Any>>() {})
                        m.remove("multiple")
                        m.remove("type")
                        JsonUtils.toJsonString(m)
                    } else ""
                    jsonObj["super_pace"] = superPace
                    //设置成绩类型
                    jsonObj["score_type"] = if (findViewById<SwitchCompat>(R.id.sw_type).isChecked) scoring_type else "0"
                    // score_type above falls back to "0" when sw_type is off. pace_interval is
                    // sent only when both speedCompat and pace_calculate are on, and each tier in
                    // paceList loses its motion_type, type and limit keys.
                    val paceInterval = if (findViewById<SwitchCompat>(R.id.speedCompat).isChecked && findViewById<SwitchCompat>(R.id.pace_calculate).isChecked) {
                        val jj = mutableListOf<Any>()
                        paceList.forEach {
                            var jt = JSON.parseObject(GsonUtils.toJson(it), object : TypeReference<MutableMap<String, Any>>() {})
                            jt.remove("motion_type")
                            jt.remove("type")
                            jt.remove("limit")
                            jj.add(jt)
                        }
                        
                        JsonUtils.toJsonString(jj)
                        
                    } else ""
                    
                    jsonObj["pace_interval"] = paceInterval
                    //线上等一堆系数
                    val aboutOne = if(findViewById<SwitchCompat>(R.id.about_run_switch).isChecked) "${about_2_times.toDouble() + 1},${about_1_times.toDouble() + 1},${about_3_times.toDouble() + 1}" else ""
                    jsonObj["run_buff"] = aboutOne
                    val aboutTwo = if(findViewById<SwitchCompat>(R.id.about_run_switch).isChecked) "$about_2_count,$about_1_count,$about_3_count" else ""
                    jsonObj["run_buff_num"] = aboutTwo
                    
                    // Empty strings when sex_switch is off; otherwise the multiplier text that
                    // checkLegal checked.
                    jsonObj["men_multiple"] = if(findViewById<SwitchCompat>(R.id.sex_switch).isChecked) sex_men_times else ""

                    jsonObj["women_multiple"] = if(findViewById<SwitchCompat>(R.id.sex_switch).isChecked) sex_wemen_times else ""
    
    
    
                    //超跑上限限制
                    jsonObj["limit"] = super_count
                    // limit and type are sent whatever the supercar switches say; limit is 99
                    // unless super_limitnumber was on during checkLegal.
                    jsonObj["type"] = scoring_super_type
                    jsonObj["teamid"] = team.teamid
                    
                    
                    // Sent as the label's CharSequence, not converted to a String.
                    jsonObj["title"] = findViewById<TextView>(R.id.name).text
                    jsonObj["introduction"] = introduction
                    jsonObj["autoComputePB"] =if ( findViewById<SwitchCompat>(R.id.switch_count_money).isChecked) "1" else "0"
                    jsonObj["before_add"] = if (findViewById<SwitchCompat>(R.id.switch_run_before).isChecked) "1" else "0"
                    jsonObj["switch_1"] = if (findViewById<SwitchCompat>(R.id.creditCompat).isChecked) "1" else "0"
                    jsonObj["switch_2"] = if (findViewById<SwitchCompat>(R.id.speedCompat).isChecked) "1" else "0"
                    jsonObj["switch_3"] = if (findViewById<SwitchCompat>(R.id.superRunCompat).isChecked) "1" else "0"
                    jsonObj["switch_4"] = if (findViewById<SwitchCompat>(R.id.week_integral).isChecked) "1" else "0"
                    // Sent as a number when the switch is on and as the string "0" otherwise.
                    jsonObj["group_user_max"] = (if (findViewById<SwitchCompat>(R.id.limitnumber).isChecked)  limit_number else "0")
                    // switch_6 is on only when sw_time is on and the limit is not 0.
                    jsonObj["switch_6"] = (if (findViewById<SwitchCompat>(R.id.sw_time).isChecked && limit_time != 0) "1" else "0")
                    
                    jsonObj["switch_8"] = if (findViewById<SwitchCompat>(R.id.switchDate).isChecked) "1" else "0"
                    // Changing start or end through the picker runs checkSelectDays, which drops
                    // selected days that fall outside the new range.
                    jsonObj["date_period"] = (if (findViewById<SwitchCompat>(R.id.switchDate).isChecked)  selectDays  else "")
                    val later_upload = ArrayList<Map<String,Any?>>()

                    // Each enabled slot adds its start and end HH:mm texts; if either is still
                    // empty, the whole submit stops here with a toast.
                    if(findViewById<SwitchCompat>(R.id.swduring1).isChecked) {
                        val tvStartTime = findViewById<TextView>(R.id.tvTime1).text.toString()
                        val tvEndTime = findViewById<TextView>(R.id.tvEndTime1).text.toString()
                        if(tvStartTime.isEmpty() || tvEndTime.isEmpty()) {
                            ToastUtils.show("积分时段不完整")
                            return
                        }
                        later_upload.add(mutableMapOf("start" to tvStartTime,"end" to tvEndTime))
                    }
    
                    if(findViewById<SwitchCompat>(R.id.swduring2).isChecked) {
                        val tvStartTime = findViewById<TextView>(R.id.tvTime2).text.toString()
                        val tvEndTime = findViewById<TextView>(R.id.tvEndTime2).text.toString()
                        if(tvStartTime.isEmpty() || tvEndTime.isEmpty()) {
                            ToastUtils.show("积分时段不完整")
                            return
                        }
                        later_upload.add(mutableMapOf("start" to tvStartTime,"end" to tvEndTime))
                    }
    
                    if(findViewById<SwitchCompat>(R.id.swduring3).isChecked) {
                        val tvStartTime = findViewById<TextView>(R.id.tvTime3).text.toString()
                        val tvEndTime = findViewById<TextView>(R.id.tvEndTime3).text.toString()
                        if(tvStartTime.isEmpty() || tvEndTime.isEmpty()) {
                            ToastUtils.show("积分时段不完整")
                            return
                        }
                        later_upload.add(mutableMapOf("start" to tvStartTime,"end" to tvEndTime))
                    }
                    // Slots are sent as a JSON array of {start, end} objects, which is empty when
                    // no slot is enabled.
                    jsonObj["time_frame"]  = GsonUtils.toJson(later_upload)
                    // Sent even when sw_time is off; switch_6 tells whether it applies.
                    jsonObj["later_upload"] = limit_time.toString()
                    
                    
                    
                    jsonObj["week_score"] = weekCreditLimitCurrent.toString()
                    jsonObj["day_score"] = dailyCreditLimitCurrent.toString()
                    // Indoor limits are left out of the isQixing form, whose indoor rows onCreate
                    // hides.
                    if(!isQixing) {
	                    jsonObj["indoor_day_score"] = dailyIndoorLimitCurrent.toString()
	                    jsonObj["indoor_week_score"] = weekIndoorLimitCurrent.toString()
                    }
                    // Pace limits in total seconds: 3:00–20:00 sends 180 and 1200.
                    jsonObj["pace_min"] = (minMinute * 60 + minSecond).toString()
                    jsonObj["pace_max"] = (maxMinute * 60 + maxSecond).toString()
                    jsonObj["hm_score"] = halfHorseRewardCurrent.toString()
                    jsonObj["fm_score"] = wholeHorseRewardCurrent.toString()
                    jsonObj["super_limit"] = scoringLimitCurrent.toString()
                    jsonObj["avatar"] = path_photo
                    jsonObj["grouping_method"] = "2"
                    jsonObj["start"] = dateFormat.format(startCalendar.time)
                    jsonObj["end"] = dateFormat.format(endCalendar.time)
                    if(isQixing) {
                        jsonObj["motion_type"] = "5"
                    }else {
	                    jsonObj["motion_type"] = StringUtils.ListToString(selectMotion_type)
                    }
                    // With groupType "1", the picked deadline is sent. Otherwise sign_up_end is
                    // the day before the start, found by cutting the start to midnight and going
                    // back one day.
                    if (groupType == "1") {
                        jsonObj["sign_up_end"] = dateFormat.format(deadlineCalendar.time)
                    } else {
                        val calendar = Calendar.getInstance()
                        calendar.time = (dateFormat.parse(dateFormat.format(startCalendar.time)))
                        LogUtil.e(dateFormat.format(calendar.time))
                        calendar.add(Calendar.DATE, -1)
                        jsonObj["sign_up_end"] = dateFormat.format(calendar.time)
                    }
                    // Reshapes each GroupBean into groupname, avatar and dept_list, where
                    // dept_list holds the id value of each dept_map entry in order. group_data is
                    // not added at all while groupData is empty.
                    if (groupData.isNotEmpty()) {
                        var ii = JSON.parseArray(groupData, GroupBean::class.java)
                        var jj = ArrayList<Any>()
                        ii?.forEach {
                            var mm = LinkedHashMap<String, Any>()
                            mm.put("groupname", it.groupname)
                            mm.put("avatar", it.avatar)
                            var mmm = ArrayList<Any?>()
                            it.dept_map?.forEach {
                                mmm.add(it["id"])
                            }
                            mm.put("dept_list", mmm)
                            jj.add(mm)
                        }
                        jsonObj["group_data"] = jj
                    }
                    // Sends the request; AddPkSubscriber receives this activity to handle the
                    // reply.
                    ApiManager.getInstance().getInfoJson(jsonObj).subscribe(AddPkSubscriber(this@TeamPKAddActivity, this@TeamPKAddActivity))
                    
                }
            }
        })
    }
    
    /**
     * Index 1 to 4 toggles that value in selectMotion_type. Index 0 works as select-all: with 4 or
     * more selected it clears the list, and otherwise it refills the list with 1 to 4. For
     * example, [1, 3] then 0 gives [1, 2, 3, 4], and 0 again gives []. notifymotion redraws the
     * toggles afterwards.
     */
    private fun onLvClick(index: Int) {
        if (index > 0) {
            if (selectMotion_type.contains(index)) {
                // remove with an Int on a MutableList<Int> removes that value, not the element at
                // that position.
                selectMotion_type.remove(index)
            } else {
                selectMotion_type.add(index)
            }
        } else if (selectMotion_type.size >= 4) {
            selectMotion_type.clear()
        } else {
            //全选
            selectMotion_type.clear()
            for (i in 1..4) {
                selectMotion_type.add(i)
            }
        }
        notifymotion()
    }
    
    /**
     * Applies the same select-all and toggle rules as onLvClick to superMotion_type, redrawn by
     * notifysuer.
     */
    private fun onRvClick(index: Int) {
        if (index > 0) {
            if (superMotion_type.contains(index)) {
                superMotion_type.remove(index)
            } else {
                superMotion_type.add(index)
            }
        } else if (superMotion_type.size >= 4) {
            superMotion_type.clear()
        } else {
            //全选
            superMotion_type.clear()
            for (i in 1..4) {
                superMotion_type.add(i)
            }
        }
        notifysuer()
    }
    
    /**
     * Marks ivs1 to ivs5 by whether their number is in selectMotion_type, and marks ivs0 when 4 or
     * more are selected. It shows the layoutrijifen and layoutZhoujifen rows only while value 2 is
     * selected.
     */
    fun notifymotion() {
        for (i in 0 until 6) {
            if (i > 0) {
                val iv = findViewById<ImageView>(ResourceUtils.getIdByName("ivs$i"))
                if (selectMotion_type.contains(i)) {
                    iv.setBackgroundResource(R.drawable.add_pk_type_select)
                } else {
                    iv.setBackgroundResource(R.drawable.add_pk_type_unselect)
                }
            }
        }
        if (selectMotion_type.size >= 4) {
            findViewById<ImageView>(R.id.ivs0).setBackgroundResource(R.drawable.add_pk_type_select)
        } else {
            findViewById<ImageView>(R.id.ivs0).setBackgroundResource(R.drawable.add_pk_type_unselect)
        }
        if (selectMotion_type.contains(2)) {
            findViewById<LinearLayout>(R.id.layoutrijifen).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutZhoujifen).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.layoutrijifen).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutZhoujifen).visibility = View.GONE
        }
    }
    
    /**
     * Marks sv1 to sv4 from superMotion_type, and marks sv0 when 4 or more are selected.
     */
    fun notifysuer() {
        for (i in 0 until 5) {
            if (i > 0) {
                val iv = findViewById<ImageView>(ResourceUtils.getIdByName("sv$i"))
                if (superMotion_type.contains(i)) {
                    iv.setBackgroundResource(R.drawable.add_pk_type_select)
                } else {
                    iv.setBackgroundResource(R.drawable.add_pk_type_unselect)
                }
            }
        }
        if (superMotion_type.size >= 4) {
            findViewById<ImageView>(R.id.sv0).setBackgroundResource(R.drawable.add_pk_type_select)
        } else {
            findViewById<ImageView>(R.id.sv0).setBackgroundResource(R.drawable.add_pk_type_unselect)
        }
    }
    
    /**
     * Only RESULT_OK results are used. Code 1009 comes from either group editor and 1006 from
     * EditActivity for the introduction; every other code goes to avatarPicker for the cover flow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1009 -> {
                    if (data != null) {
                        // groupData and inheritData are assigned before parsing, so if the parse
                        // throws they keep the new values while the group count label keeps its
                        // old text; the exception is dropped.
                        try {
                            //参赛分组
                            groupData = data.extras?.getString("groupList").toString()
                            AppLogger.e("=====" + groupData)
                            //继承分组
                            inheritData = data.extras?.getString("inherit").toString()
                            val parseArray = JSON.parseArray(groupData, GroupBean::class.java)
                            // The count goes on the row of the editor that answered; only the
                            // inherit editor sends "inherit".
                            findViewById<TextView>(if (data.hasExtra("inherit")) R.id.editinheritGroupingState else R.id.editGroupingState).text = getString(R.string.unit_group, parseArray.size.toString())
                            
                        } catch (ex: Exception) {
                        
                        }
                    }
                }
                // Request 1006 is opened by showIntro.
                1006 -> {
                    if (data != null) {
                        introduction = data.extras?.getString("input").toString()
                        findViewById<TextView>(R.id.intro).text = introduction
                    }
                }
                else -> {
                    avatarPicker.onActivityResult(requestCode, resultCode, data)
                }
            }
            
        }
    }
    
    override fun onBackPressed() {
        // Asks before leaving; only the confirm button goes on to the base back handling, and the
        // dialog is kept for onDestroy.
        dialog = AlertDialog.Builder(this)
                .setMessage(R.string.pk_create_back)
                .setPositiveButton(R.string.confirm) { dialog, which ->
                    dialog.dismiss()
                    superOnBackPressed()
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }
    
    /**
     * Calls the base onBackPressed, skipping this class's confirmation.
     */
    private fun superOnBackPressed() {
        super.onBackPressed()
    }
    
    /**
     * Reads the Team and the isQixing flag, builds the form with initView, adjusts sections for
     * isQixing and creates mTimerPicker last; the date rows attached in initView use it only when
     * tapped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // If the Team extra cannot be read, the activity is finished through AppManager and a
            // toast is shown.
            team = this.getExtraObj(Team::class.java) as Team
        } catch (ex: Exception) {
            AppManager.getAppManager().finishActivity(TeamPKAddActivity::class.java)
            ToastUtils.show("请刷新跑团首页")
        }
        // Any non-empty "str1" extra switches to the isQixing form.
        var s = intent.getStringExtra("str1")
        if (s != null  && s.isNotEmpty()) {
            isQixing = true
        }
        initView()
        // The isQixing form shows lv_6 and hides lv_type, the layoutPeisu, layoutChaopao,
        // layoutXingbie and layoutYuepao sections, and the indoor limit rows with their lines.
        if(isQixing) {
            findViewById<RelativeLayout>(R.id.lv_6).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lv_type).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutPeisu).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutChaopao).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutXingbie ).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutYuepao  ).visibility = View.GONE
	        findViewById<LinearLayout>(R.id.privacyIndoorLl).visibility = View.GONE //室内
	        findViewById<View>(R.id.privacyIndoorLlline).visibility = View.GONE
	        findViewById<LinearLayout>(R.id.lv_indoor_integral).visibility = View.GONE
	        findViewById<View>(R.id.lv_indoor_integralline).visibility = View.GONE
        }else{
            findViewById<RelativeLayout>(R.id.lv_6).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lv_type).visibility = View.VISIBLE
        }
        initTimePicker()
    }
    
    /**
     * Releases the avatar picker and closes a back-confirmation dialog that is still open.
     */
    override fun onDestroy() {
        super.onDestroy()
        avatarPicker.onDestroy()
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }
    
    /**
     * Shows the cover popup only after avatarPicker's permission check passes.
     */
    fun showAvatar(view: View) {
        if (avatarPicker.checkPermission()) {
            avatarPicker.showPopup(findViewById<LinearLayout>(R.id.root))
        }
    }
    
    /**
     * Opens the introduction editor with the current text; the edited text comes back on request
     * 1006.
     */
    fun showIntro(view: View) {
        aRouterInstance().build("/team/EditActivity")
                .withTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
                .withString("input", introduction)
                .withString("type", EditActivity.TEAM_INTRO)
                .navigation(this, 1006)
    }
    
    /**
     * Moves focus to the root so no field keeps it, then opens a name dialog limited to 20
     * characters and filled with the current name. The name is saved only when validateName
     * passes, whether from the send or Enter key or from the confirm button; otherwise the dialog
     * stays open.
     */
    fun showName(view: View) {
        findViewById<LinearLayout>(R.id.root).isFocusable = true
        findViewById<LinearLayout>(R.id.root).isFocusableInTouchMode = true
        findViewById<LinearLayout>(R.id.root).requestFocus()
        var dialog: AlertDialog? = null
        val view = View.inflate(this, R.layout.dialog_edit, null)
        val etInput = view.findViewById<EditText>(R.id.edit_view)
        etInput.inputType = InputType.TYPE_CLASS_TEXT
        etInput.hint = getString(R.string.pk_name_hint)
        etInput.filters = arrayOf(InputFilter.LengthFilter(20))
        // && binds tighter than ||, so this matches IME send, or an Enter key-down.
        etInput.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND || event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                if (validateName(etInput.text.toString())) {
                    dialog?.dismiss()
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
        etInput.setText(findViewById<TextView>(R.id.name).text.toString())
        dialog = AlertDialog.Builder(this)
                .setTitle(R.string.pk_name)
                .setView(view)
                .setPositiveButton(R.string.confirm, null)
                .setNegativeButton(R.string.cancel, null)
            .show()
        // The confirm listener is replaced after show(), so a failed check no longer closes the
        // dialog.
        dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener {
            if (validateName(etInput.text.toString())) {
                dialog?.dismiss()
            }
        }
    }
    
    /**
     * Rejects an empty name, more than 20 or fewer than 2 characters, and leading or trailing
     * whitespace, each with a toast. On success it writes the name label, which submit sends as
     * title.
     */
    private fun validateName(mName: String): Boolean {
        if (mName.isEmpty()) {
            ToastUtils.show("名称不能为空")
            return false
        } else {
            if (mName.length > 20) {
                ToastUtils.show("输入不能超过20个文字！")
                return false
            }
            if (mName.length < 2) {
                ToastUtils.show("请输入至少2个文字！")
                return false
            }
            if (mName != mName.trim()) {
                ToastUtils.show("格式错误，前后不能包含空格")
                return false
            }
            findViewById<TextView>(R.id.name).text = mName
            return true
        }
    }
    
    /**
     * A pace picker whose minimum is fixed at minMin:minSec, each shown as a single row, and whose
     * maximum runs from 2 up to maxMin minutes. The seconds wheel offers 00 to maxSec while the
     * maximum minute is chosen and 00 to 59 for any lower minute. With maxMin 19 and maxSec 59 (a
     * main maximum of 20:00 less one second), the minute wheel shows "2" to "19" and starts on
     * "19". On confirm, the fixed minimum is returned unchanged together with the chosen maximum.
     */
    private fun showSuperSpeedPicker(minMin: Int, minSec: Int, maxMin: Int, maxSec: Int, selectNameRes: Int, callback: SpeedCallback) {
        var mSelectMinMinute: String = ""
        var mSelectMinSecond: String = ""
        var mSelectMaxMiute: String = ""
        var mSelectMaxSecond: String = ""
        // maxMin − 1 rows labelled "2" to maxMin, so row = minute − 2, as in showSpeedPicker.
        val range = Array(maxMin - 1, { (it + 2).toString() })
        val minuteRange = Array(60, { if (it <= 9) "0$it" else it.toString() })
        // 取到最大分钟数时可选的秒数
        val secondRange = Array(maxSec + 1, { if (it <= 9) "0$it" else it.toString() })
        val minStartRange = Array(1, { minMin.toString() })
        val secondStartRange = Array(1, { if (minSec <= 9) "0$minSec" else minSec.toString() })
        mSelectMinMinute = 0.toString()
        mSelectMinSecond = 0.toString()
        mSelectMaxMiute = (maxMin - 2).toString()
        mSelectMaxSecond = maxSec.toString()
        // The wheels start on the maximum minute and, through maxSecondP below, on maxSec.
        var mSelectMaxMiuteVal = maxMin - 2
        val view = View.inflate(this, R.layout.dialog_speed_piker, null)
        var minMinuteP = view.findViewById<NumberPicker>(R.id.min_minute_piker)
        var minSecondP = view.findViewById<NumberPicker>(R.id.min_second_piker)
        var maxMinuteP = view.findViewById<NumberPicker>(R.id.max_minute_piker)
        var maxSecondP = view.findViewById<NumberPicker>(R.id.max_second_piker)
        
        //只选一个数字，正好范围一致
        minMinuteP.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        minMinuteP.setOnValueChangedListener(NumberPicker.OnValueChangeListener { picker, oldVal, newVal ->
            mSelectMinMinute = newVal.toString()
        })
        minMinuteP.displayedValues = minStartRange
        minMinuteP.minValue = 0
        minMinuteP.maxValue = 0
        minMinuteP.value = 0
        minMinuteP.wrapSelectorWheel = false
        
        //只选一个数字，正好范围一致
        minSecondP.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        minSecondP.setOnValueChangedListener(NumberPicker.OnValueChangeListener { picker, oldVal, newVal ->
            mSelectMinSecond = newVal.toString()
        })
        minSecondP.displayedValues = secondStartRange
        minSecondP.minValue = 0
        minSecondP.maxValue = 0
        minSecondP.value = 0
        minSecondP.wrapSelectorWheel = false
        
        //限制一下
        maxMinuteP.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        maxMinuteP.displayedValues = range
        maxMinuteP.minValue = 0
        maxMinuteP.maxValue = range.size - 1
        maxMinuteP.value = mSelectMaxMiuteVal
        maxMinuteP.wrapSelectorWheel = false
        maxMinuteP.setOnValueChangedListener(NumberPicker.OnValueChangeListener { picker, oldVal, newVal ->
            mSelectMaxMiute = newVal.toString()
            // Turns the row back into minutes.
            val m = newVal + 2 //最大分钟数
            // At the maximum minute, a previously chosen second above the cap snaps to maxSec; a
            // chosen second within the cap is kept. Any lower minute shows the full 00–59 list.
            if (m == maxMin) {
                // 取到最大的分钟数
                if (mSelectMaxSecond.toInt() > (secondRange.size - 1)) {
                    maxSecondP.displayedValues = null
                    maxSecondP.maxValue = secondRange.size - 1
                    maxSecondP.value = maxSec
                    mSelectMaxSecond = maxSec.toString()
                } else {
                    maxSecondP.maxValue = secondRange.size - 1
                    maxSecondP.displayedValues = secondRange
                    maxSecondP.value = mSelectMaxSecond.toInt()
                }
            } else {
                maxSecondP.displayedValues = minuteRange
                maxSecondP.maxValue = minuteRange.size - 1
                maxSecondP.value = mSelectMaxSecond.toInt()
            }
            maxSecondP.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            maxSecondP.minValue = 0
            // Reapplies the labels for the new minute; a row equal to maxMin − 2 is the same case
            // as m == maxMin.
            maxSecondP.displayedValues = if (mSelectMaxMiute.toInt() == maxMin - 2) secondRange else minuteRange
            maxSecondP.setOnValueChangedListener(NumberPicker.OnValueChangeListener { secondPicker, oldSecond, newSecond ->
                mSelectMaxSecond = newSecond.toString()
            })
            maxSecondP.wrapSelectorWheel = false
        })
        
        maxSecondP.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        maxSecondP.setOnValueChangedListener(NumberPicker.OnValueChangeListener { picker, oldVal, newVal ->
            mSelectMaxSecond = newVal.toString()
        })
        maxSecondP.displayedValues = secondRange
        maxSecondP.minValue = 0
        // With maxSec 0 the wheel has a single "00" row.
        maxSecondP.maxValue = if (secondRange.size == 1) 0 else secondRange.size - 1
        maxSecondP.value = maxSec
        maxSecondP.wrapSelectorWheel = false
        
        AlertDialog.Builder(this)
                .setTitle(selectNameRes)
                .setView(view)
                .setPositiveButton(R.string.confirm) { dialog, which ->
                    dialog.dismiss()
                    // Seconds are mapped through minuteRange, which has the same "00"–"59" labels
                    // as secondRange.
                    callback.getSpeed(minMin.toString(), minSec.toString(), range[mSelectMaxMiute.toInt()], minuteRange[mSelectMaxSecond.toInt()])
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }
}
