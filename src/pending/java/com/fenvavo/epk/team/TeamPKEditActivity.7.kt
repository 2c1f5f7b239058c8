package com.fenvavo.epk.team

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.TimeUtils
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Match
import com.fenvavo.epk.dialog.CalendarDialog
import com.fenvavo.epk.utils.showCustom
import com.fenvavo.epk.utils.wheel.WheelTimePicker
import java.text.SimpleDateFormat
import java.util.Calendar

@Route(path = "/team/TeamPKEditActivity")
class TeamPKEditActivity : BaseActivity() {

    private var pvTime: TimePickerView? = null

    private var selectTimeTv: TextView? = null

    private var minSecond = 0
    private var maxSecond = 0
    private var minsupercarSecond = 0
    private var maxsupercarSecond = 0
    private var minfirstSecond = 0
    private lateinit var match: Match

    lateinit var mTimerPicker: WheelTimePicker

    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    private lateinit var startCalendar: Calendar
    /**
     * Holds the end date of the PK; startCalendar holds the start.
     */
    private lateinit var calendar: Calendar
    private lateinit var deadlineCalendar: Calendar
    lateinit var groupListJson: String

    //用来计算选先的多少天
    private lateinit var selectDays: String

    private var weekCreditLimitCurrent = 0
    private var weekIndoorLimitCurrent = 0
    private var dailyCreditLimitCurrent = 0
    private var dailyIndoorLimitCurrent = 0
    private var halfHorseRewardCurrent = 0
    private var wholeHorseRewardCurrent = 0
    private var scoringLimitCurrent = 0

    private var minMinute = 0
    private var maxMinute = 0
    private var minsupercarMinute = 0
    private var maxsupercarMinute = 0
    private var minfirstMinute = 0
    private var maxfirstMinute = 0
    private var maxfirstSecond = 0
    private var minsecondMinute = 0
    private var minsecondSecond = 0
    private var maxsecondMinute = 0
    private var maxsecondSecond = 0

    private var superCount = 0

    private lateinit var about2Count: String
    private lateinit var about3Count: String
    private lateinit var about1Times: String
    private lateinit var about2Times: String
    private lateinit var about3Times: String
    private lateinit var sexMenTimes: String
    private lateinit var sexWomenTimes: String
    private lateinit var pace1Times: String
    private lateinit var pace2Times: String

    private var projectType = 0
    private var promoteType = 0

    private fun initTimerPicker() {
        val onTimeSelectedListener =
                WheelTimePicker.OnTimeSelectedListener { millis ->
                    if (selectDateType == 1) {
                        // Selection type 1 writes the start date into startCalendar.
                        startCalendar.timeInMillis = millis
                        findViewById<TextView>(R.id.startTime).text = getString(R.string.pk_start_time, TimeUtils.millis2String(millis, "yyyy-MM-dd"))
                    } else if (selectDateType == 2) {
                        // Selection type 2 writes the end date into calendar, the same field
                        // setDate shows as the end time.
                        calendar.timeInMillis = millis
                        findViewById<TextView>(R.id.endTime).text = getString(R.string.pk_end_time, TimeUtils.millis2String(millis, "yyyy-MM-dd"))
                    }
                    // Runs after either date changes, and for any other selectDateType too.
                    checkSelectDays()
                }
        // Adding a day rolls over month and year ends, so the last day of a month gives the first
        // of the next.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        // The earliest date the wheel offers is tomorrow at midnight, so today and earlier cannot
        // be picked.
        val tomorrowString = "${TimeUtils.millis2String(tomorrow.timeInMillis, "yyyy-MM-dd")} 00:00"
        mTimerPicker =
                WheelTimePicker(
                        this, onTimeSelectedListener, tomorrowString,  "2099-12-31 59:59")
        mTimerPicker.setCancelable(true)
        mTimerPicker.setDataName("")
        mTimerPicker.setCanShowPreciseTime(false)
        // 设置是否循环滚动
        mTimerPicker.setScrollLoop(true)
        mTimerPicker.setCanShowAnim(true)
    }

    interface WheelCallback {
        fun getWheel(minSecond: String)
    }

    interface SpeedCallback {
        fun getSpeed(minSecond: String, minSec: String, maxSecond: String, maxSec: String)
    }

    /**
     * The dialog stays open until validateName accepts the entered name.
     */
    private fun validateAndDismiss(activity: TeamPKEditActivity, groupName: EditText, dialog: AlertDialog, v: View) {
        if (activity.validateName(groupName.text.toString())) {
            dialog.dismiss()
        }
    }

    private fun showCalendarDialog(activity: TeamPKEditActivity, v: View) {
        // The dialog gets the live start and end calendars, not copies made here.
        showCustom(CalendarDialog(
                activity, activity.startCalendar, activity.calendar, activity.selectDays, CalendarSelectListener(activity)))
    }

    /**
     * Shows a picker of multiples of increase from 0 to max and passes the chosen label to
     * callBack. With max 100 and increase 10 there are 11 entries, "0", "10" … "100".
     */
    private fun showNumberPickerDialog(min: Int, max: Int, increase: Int, currentValue: Int, title: Int, desc: String, callBack: WheelCallback) {
        // Integer division drops any remainder, so a max that is not a multiple of increase is
        // never offered (max 95, increase 10 stops at "90").
        val len = max / increase + 1
        val codes = Array(len) { "" }
        for (i in 0 until len) {
            codes[i] = if (i == 0) "0" else (i * increase).toString()
        }
        var selectStr = ""
        val dialogView = View.inflate(this, R.layout.dialog_numberpiker, null)
        dialogView.findViewById<TextView>(R.id.label).text = desc
        val numberPicker = dialogView.findViewById<NumberPicker>(R.id.number_piker)
        // Blocking focus on the picker's inner text field stops the keyboard from opening, so
        // values can only be scrolled to.
        numberPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        // selectStr holds the index, not the label; it stays empty until the wheel is actually
        // moved.
        numberPicker.setOnValueChangedListener { _, _, newVal ->
            selectStr = newVal.toString()
        }
        // 将范围内的数字转换为字符串类型用来展示
        numberPicker.displayedValues = codes
        numberPicker.minValue = 0
        // maxValue must stay at codes.size - 1 so every index has a label in displayedValues.
        numberPicker.maxValue = codes.size - 1// 刻度的个数，和刻度值对应上的工作则由displayedValues来完成

        // The picker works on indexes, so currentValue is turned into one by integer division: 25
        // with increase 10 starts on index 2, shown as "20".
        numberPicker.value = currentValue / increase//设置初始值

        numberPicker.wrapSelectorWheel = false// 不循环显示

        AlertDialog.Builder(this).setTitle(title).setView(dialogView)
                .setPositiveButton(R.string.confirm) { dialog, which ->
                    dialog.dismiss()
                    // If the wheel was never moved, confirm only closes the dialog and callBack is
                    // not called, so the previous value stays.
                    if (selectStr.isEmpty()) {
                        return@setPositiveButton
                    }
                    // Maps the index back to its label, e.g. index 3 with increase 5 gives "15".
                    callBack.getWheel(codes[selectStr.toInt()])
                }
                .setNegativeButton(R.string.cancel, null).show()
    }

    private fun onDateScaleToggled(activity: TeamPKEditActivity, buttonView: CompoundButton, isChecked: Boolean) {
        activity.findViewById<LinearLayout>(R.id.layoutDateScal).visibility =
            if (isChecked) View.VISIBLE else View.GONE
    }

    private fun onTime1ToggleChanged(activity: TeamPKEditActivity, buttonView: CompoundButton, isChecked: Boolean) {
        activity.findViewById<LinearLayout>(R.id.layoutTime1).visibility = if (isChecked) View.VISIBLE else View.GONE
    }

    private fun onTime2ToggleChanged(activity: TeamPKEditActivity, buttonView: CompoundButton, isChecked: Boolean) {
        activity.findViewById<LinearLayout>(R.id.layoutTime2).visibility = if (isChecked) View.VISIBLE else View.GONE
    }

    private fun onTime3ToggleChanged(activity: TeamPKEditActivity, buttonView: CompoundButton, isChecked: Boolean) {
        activity.findViewById<LinearLayout>(R.id.layoutTime3).visibility = if (isChecked) View.VISIBLE else View.GONE
    }

    /**
     * selectTimeTv records which label the shared pvTime picker fills; if pvTime is null nothing
     * is shown and only the target changes.
     */
    private fun onTime1Clicked(activity: TeamPKEditActivity, v: View) {
        activity.selectTimeTv = activity.findViewById(R.id.tvTime1)
        activity.pvTime?.show()
    }

    private fun onTime2Clicked(activity: TeamPKEditActivity, v: View) {
        activity.selectTimeTv = activity.findViewById(R.id.tvTime2)
        activity.pvTime?.show()
    }

    private fun onTime3Clicked(activity: TeamPKEditActivity, v: View) {
        activity.selectTimeTv = activity.findViewById(R.id.tvTime3)
        activity.pvTime?.show()
    }


    private fun setDate() {
        findViewById<TextView>(R.id.deadLineTime).text = getString(R.string.pk_end_time, dateFormat.format(deadlineCalendar.time))
        findViewById<TextView>(R.id.startTime).text = getString(R.string.pk_start_time, dateFormat.format(startCalendar.time))
        findViewById<TextView>(R.id.endTime).text = getString(R.string.pk_end_time, dateFormat.format(calendar.time))


        findViewById<TextView>(R.id.dailyCreditLimit).text = getString(R.string.unit_per, dailyCreditLimitCurrent.toString())
        findViewById<TextView>(R.id.dailyIndoorLimit).text = getString(R.string.unit_per, dailyIndoorLimitCurrent.toString())

        findViewById<TextView>(R.id.dailyIndoorLimit).text = getString(R.string.unit_per, dailyIndoorLimitCurrent.toString())
        findViewById<TextView>(R.id.tv_indoorweek_integral).text = getString(R.string.unit_per, weekIndoorLimitCurrent.toString())
        findViewById<TextView>(R.id.halfHorseReward).text = getString(R.string.unit_per, halfHorseRewardCurrent.toString())
        findViewById<TextView>(R.id.wholeHorseReward).text = getString(R.string.unit_per, wholeHorseRewardCurrent.toString())
        findViewById<TextView>(R.id.scoringLimit).text = getString(R.string.unit_per, scoringLimitCurrent.toString())
        findViewById<TextView>(R.id.tv_week_integral).text = getString(R.string.unit_per, weekCreditLimitCurrent.toString())

        // An empty later_upload is shown as "0".
        findViewById<EditText>(R.id.et_time).setText(if (TextUtils.isEmpty(match.later_upload)) "0" else match.later_upload)
        // An empty group_user_max is shown as the default of 40.
        findViewById<EditText>(R.id.et_number).setText(if (TextUtils.isEmpty(match.group_user_max)) "40" else match.group_user_max)
        // Seconds below 10 are zero-padded, so 5 min 7 s is passed as "5" and "07".
        findViewById<TextView>(R.id.paceSpeedRange).text = getString(R.string.unit_speed,
                minMinute.toString(),
                if (minSecond < 10) "0$minSecond" else minSecond.toString(),
                maxMinute.toString(),
                if (maxSecond < 10) "0$maxSecond" else maxSecond.toString())
        // groupListJson is a JSON snapshot of match.group_list taken here; the label beside it
        // shows only the group count.
        groupListJson = JSON.toJSONString(match.group_list)
        findViewById<TextView>(R.id.editGroupingState).text =
            getString(R.string.unit_group, match.group_list.size.toString())
        findViewById<TextView>(R.id.tv_scoring_1).text = getString(R.string.unit_speed,
                minfirstMinute.toString(),
                if (minfirstSecond < 10) "0$minfirstSecond" else minfirstSecond.toString(),
                maxfirstMinute.toString(),
                if (maxfirstSecond < 10) "0$maxfirstSecond" else maxfirstSecond.toString())
        findViewById<TextView>(R.id.supercar_interval).text = getString(R.string.unit_speed,
                minsupercarMinute.toString(),
                if (minsupercarSecond < 10) "0$minsupercarSecond" else minsupercarSecond.toString(),
                maxsupercarMinute.toString(),
                if (maxsupercarSecond < 10) "0$maxsupercarSecond" else maxsupercarSecond.toString())
        findViewById<TextView>(R.id.tv_scoring_2).text = getString(R.string.unit_speed,
                minsecondMinute.toString(),
                if (minsecondSecond < 10) "0$minsecondSecond" else minsecondSecond.toString(),
                maxsecondMinute.toString(),
                if (maxsecondSecond < 10) "0$maxsecondSecond" else maxsecondSecond.toString())
    }


    private fun onEndTime1Clicked(activity: TeamPKEditActivity, v: View) {
        activity.selectTimeTv = activity.findViewById(R.id.tvEndTime1)
        activity.pvTime?.show()
    }

    private fun onEndTime2Clicked(activity: TeamPKEditActivity, v: View) {
        activity.selectTimeTv = activity.findViewById(R.id.tvEndTime2)
        activity.pvTime?.show()
    }

    private fun onEndTime3Clicked(activity: TeamPKEditActivity, v: View) {
        activity.selectTimeTv = activity.findViewById(R.id.tvEndTime3)
        activity.pvTime?.show()
    }


    /**
     * Closes the dialog before finishing the activity.
     */
    private fun onExitConfirmed(activity: TeamPKEditActivity, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.finish()
    }
}
