package com.fenvavo.epk.team

import android.text.TextUtils
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.AddPkPaceBean
import com.fenvavo.epk.bean.Match
import com.fenvavo.epk.utils.EncryptUtils
import com.fenvavo.epk.utils.HashUtils
import java.util.ArrayList
import java.util.Calendar
import kotlin.jvm.internal.Ref
import toast.ToastUtils
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/team/TeamPKEditActivity")
class TeamPKEditActivity : BaseActivity() {
    private lateinit var match: Match
    private var introText: String = ""
    private var startCalendar: Calendar = Calendar.getInstance()
    private var originalStartTime: Calendar = Calendar.getInstance()
    private var calendar: Calendar = Calendar.getInstance()
    private var deadlineCalendar: Calendar = Calendar.getInstance()
    private var limitTime: Int = 0//数字越高，上传延迟越久
    private var minMinute = 0
    private var maxMinute = 0
    private var minsupercarMinute = 0
    private var maxsupercarMinute = 0
    private var minfirstMinute = 0
    private var maxfirstMinute = 0
    private var maxfirstSecond = 0
    private var minsecondMinute = 0
    private var minSecond = 0
    private var maxSecond = 0
    private var minsupercarSecond = 0
    private var maxsupercarSecond = 0
    private var minfirstSecond = 0
    private var minsecondSecond = 0
    private var maxsecondMinute = 0
    private var maxsecondSecond = 0
    private var limitNumber: Int = 0
    private var superCount: Int = 0
    private var paceIntervals: ArrayList<AddPkPaceBean> = ArrayList()
    private var about1Count: String = ""
    private var about2Count: String = ""
    private var about3Count: String = ""
    private var about1Times: String = ""
    private var about2Times: String = ""
    private var about3Times: String = ""
    private var sexMenTimes: String = ""
    private var sexWomenTimes: String = ""
    private var pace1Times: String = ""
    private var pace2Times: String = ""
    /**
     * Checks the form top to bottom and stops at the first failure with a toast. Fields such as
     * superCount, limitNumber, the coefficient strings, paceIntervals and limitTime are assigned
     * along the way, so they can be updated even when this returns false.
     */
    private fun checkLegal(): Boolean {
        //1-10
        if (findViewById<SwitchCompat>(R.id.super_limitnumber).isChecked){
            // An empty field counts as 1 run per week.
            superCount = if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_super).text.toString())) {
              1
            } else findViewById<EditText>(R.id.et_super).text.toString().toInt()
            if (superCount  > 10||superCount < 1){
                ToastUtils.show("每周超跑次数设置区间为1~10")
                return false
            }
        }else {
            // When the switch is off, 99 is sent, which is outside the 1~10 range an enabled
            // switch allows.
            superCount=99
        }
        //活动名称
        val name = findViewById<TextView>(R.id.name).text.toString()
        if (name.isEmpty()) {
            ToastUtils.show("名称不能为空")
            return false
        } else if (name.length < 2) {
            ToastUtils.show("请输入至少2个文字！")
            return false
        } else if (name != name.trim()) {
            ToastUtils.show("格式错误，前后不能包含空格")
            return false
        }
        //活动描述
        if (introText.isEmpty()) {
            ToastUtils.show("活动介绍不能为空")
            return false
        } else if (EncryptUtils.getInstance().getStrLength(introText) < 2) {
            ToastUtils.show("活动介绍过短，请重新输入")
            return false
        }
        //报名结束时间与开始时间的日期判读
        if (findViewById<RadioGroup>(R.id.mRadioGroup).checkedRadioButtonId == findViewById<RadioGroup>(R.id.mRadioGroup).getChildAt(0).id) {
            val diffInMillis = startCalendar.time.time - deadlineCalendar.time.time
            if (deadlineCalendar >= startCalendar) {
                ToastUtils.show("报名截止时间不能晚于开始时间")
                return false
            }
            // Whole days are found by integer division, which truncates, so the gap must be at
            // least 48 hours. A 47-hour gap gives 1 and fails; a 48-hour gap gives 2 and passes.
            if (diffInMillis / (24 * 60 * 60 * 1000) < 2) {
                ToastUtils.show("报名截止时间和开始时间需间隔一天")
                return false
            }
        }
        //开始日期与结束日期
        val diffInMillis = calendar.time.time - startCalendar.time.time
        // This allows one day of slack. An end time up to 24 hours before the start still passes.
        if (calendar.time.time + 24L * 60 * 60 * 1000 < startCalendar.time.time) {
            ToastUtils.show("开始时间不能晚于结束时间")
            return false
        } else if (diffInMillis / (24 * 60 * 60 * 1000) > 100) {
            ToastUtils.show("活动周期最长不能超过100天")
            return false
        }
        // For a match of type "3", the start time must match originalStartTime to the millisecond.
        if (match.type == "3" && originalStartTime.time.time != startCalendar.time.time) {
            ToastUtils.show("活动进行中开始时间不允许修改")
            return false
        }
        //速度范围
        if (minMinute * 60 + minSecond >= maxMinute * 60 + maxSecond) {
            ToastUtils.show("配速区间最小配速应该小于最大配速")
            return false
        }
        if (findViewById<SwitchCompat>(R.id.limitnumber).isChecked) {
            //小组人数上限
            limitNumber =
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_number).text.toString())) 0 else findViewById<EditText>(R.id.et_number).text.toString().toInt()
            // The allowed range is 1..9999, and the value must not be below
            // match.group_max_default.
            if (limitNumber > 9999 || limitNumber < 1) {
                ToastUtils.show("设置小组人数上限（1-9999）")
                return false
            } else if (limitNumber != 0 && limitNumber < match.group_max_default.toInt()) {
                ToastUtils.show("小组内人数上限不能小于${match.group_max_default}人")
                return false
            }
        }
        //速度范围
        if (minMinute * 60 + minSecond >= maxMinute * 60 + maxSecond) {
            ToastUtils.show("配速区间最小配速应该小于最大配速")
            return false
        }
        //配速一档速度范围
        if (minfirstMinute * 60 + minfirstSecond >= maxfirstMinute * 60 + maxfirstSecond) {
            ToastUtils.show("配速区间最小配速应该小于最大配速")
            return false
        }
        //超跑配速速度范围
        if (minsupercarMinute * 60 + minsupercarSecond >= maxsupercarMinute * 60 + maxsupercarSecond) {
            ToastUtils.show("配速区间最小配速应该小于最大配速")
            return false
        }
        // Empty counts default to "3", which passes the "at least 3" checks further down.
        about1Count =
                if (findViewById<EditText>(R.id.et_about_number_count1).text.toString().isEmpty()) "3".toString() else findViewById<EditText>(R.id.et_about_number_count1).text.toString()
        about2Count =
                if (findViewById<EditText>(R.id.et_about_number_count2).text.toString().isEmpty()) "3".toString() else findViewById<EditText>(R.id.et_about_number_count2).text.toString()
        about3Count =
                if (findViewById<EditText>(R.id.et_about_number_count3).text.toString().isEmpty()) "3".toString() else findViewById<EditText>(R.id.et_about_number_count3).text.toString()
        // Empty gender multipliers stay empty and skip their range checks.
        sexMenTimes = HashUtils.removeString2(findViewById<EditText>(R.id.et_sex_male).text.toString())
        sexWomenTimes = HashUtils.removeString2(findViewById<EditText>(R.id.et_sex_female).text.toString())
        // Empty coefficients default to 0.1, 0.2 and 0.3, all inside the (0, 1] range checked
        // below.
        about1Times =
                if (findViewById<EditText>(R.id.et_about_number_1).text.toString().isEmpty()) "0.1".toString() else HashUtils.removeString2(
                    findViewById<EditText>(R.id.et_about_number_1).text.toString()
                )
        about2Times =
                if (findViewById<EditText>(R.id.et_about_number_2).text.toString().isEmpty()) "0.2".toString() else HashUtils.removeString2(
                    findViewById<EditText>(R.id.et_about_number_2).text.toString()
                )
        about3Times =
                if (findViewById<EditText>(R.id.et_about_number_3).text.toString().isEmpty()) "0.3".toString() else HashUtils.removeString2(
                    findViewById<EditText>(R.id.et_about_number_3).text.toString()
                )
        pace1Times = HashUtils.removeString2(findViewById<EditText>(R.id.et_scoring_1).text.toString())
        pace2Times = HashUtils.removeString2(findViewById<EditText>(R.id.et_scoring_2).text.toString())
        //按照性别加分时
        if (!TextUtils.isEmpty(sexMenTimes)) {
            // Accepted multipliers lie in 1..10, with both ends included.
            if (sexMenTimes.toDouble() < 1) {
                ToastUtils.show("男生加分倍数设置必须大于1倍")
                return false
            } else if (sexMenTimes.toDouble() > 10) {
                ToastUtils.show("男生加分倍数设置必须小于10")
                return false
            }
        }
        if (!TextUtils.isEmpty(sexWomenTimes)) {
            if (sexWomenTimes.toDouble() < 1) {
                ToastUtils.show("女生加分倍数设置必须大于1倍")
                return false
            } else if (sexWomenTimes.toDouble() > 10) {
                ToastUtils.show("女生加分倍数设置必须小于10倍")
                return false
            }
        }
        //按照地点加分时
        if (!TextUtils.isEmpty(about1Times)) {
            // Coefficients must be above 0 and at most 1.
            if (about1Times.toDouble() <= 0) {
                ToastUtils.show("线上约跑系数必须大于0")
                return false
            } else if (about1Times.toDouble() > 1) {
                ToastUtils.show("线上约跑系数不能超过1")
                return false
            }
        }
        if (!TextUtils.isEmpty(about2Times)) {
            if (about2Times.toDouble() <= 0) {
                ToastUtils.show("线下约跑系数必须大于0")
                return false
            } else if (about2Times.toDouble() > 1) {
                ToastUtils.show("线下约跑系数不能超过1")
                return false
            }
        }
        if (!TextUtils.isEmpty(about3Times)) {
            if (about3Times.toDouble() <= 0) {
                ToastUtils.show("面对面约跑系数必须大于0")
                return false
            } else if (about3Times.toDouble() > 1) {
                ToastUtils.show("面对面约跑系数不能超过1")
                return false
            }
        }
        if (!TextUtils.isEmpty(about1Count)) {
            if (about1Count.toDouble() < 3) {
                ToastUtils.show("线上约跑设置打卡人数必须大于3人")
                return false
            }
        }
        if (!TextUtils.isEmpty(about2Count)) {
            if (about2Count.toDouble() < 3) {
                ToastUtils.show("线下约跑设置打卡人数必须大于3人")
                return false
            }
        }
        if (!TextUtils.isEmpty(about3Count)) {
            if (about3Count.toDouble() < 3) {
                ToastUtils.show("面对面约跑设置打卡人数必须大于3人")
                return false
            }
        }
        //按照配速加分时
        if (!TextUtils.isEmpty(pace1Times)) {
            // Pace multipliers must be above 0 and at most 10.
            if (pace1Times.toDouble() <= 0) {
                ToastUtils.show("配速一档加分倍数设置必须大于0倍")
                return false
            } else if (pace1Times.toDouble() > 10) {
                ToastUtils.show("配速一档加分倍数设置必须小于10倍")
                return false
            }
        }
        if (!TextUtils.isEmpty(pace2Times)) {
            if (pace2Times.toDouble() <= 0) {
                ToastUtils.show("配速二挡加分倍数设置必须大于0倍")
                return false
            } else if (pace2Times.toDouble() > 10) {
                ToastUtils.show("配速二挡加分倍数设置必须小于10倍")
                return false
            }
        }
        // The list is rebuilt only while the switch is on. When it is off, the list keeps whatever
        // it held before. Each entry stores its bounds as total-second strings and also as the raw
        // minute and second parts.
        if (findViewById<SwitchCompat>(R.id.pace_calculate).isChecked) {
            paceIntervals.clear()
            paceIntervals.add(
                AddPkPaceBean(
                    (minfirstMinute * 60 + minfirstSecond).toString(),
                    (maxfirstMinute * 60 + maxfirstSecond).toString(),
                    pace1Times,
                    minfirstMinute,
                    minfirstSecond,
                    maxfirstMinute,
                    maxfirstSecond
                )
            )
            paceIntervals.add(
                AddPkPaceBean(
                    (minsecondMinute * 60 + minsecondSecond).toString(),
                    (maxsecondMinute * 60 + maxsecondSecond).toString(),
                    pace2Times,
                    minsecondMinute,
                    minsecondSecond,
                    maxsecondMinute,
                    maxsecondSecond
                )
            )
        }

        //上传延迟
        if (findViewById<SwitchCompat>(R.id.sw_time).isChecked) {
            // An empty field means 0. Only the upper bound of 99 is checked.
            limitTime = if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_time).text.toString())) 0
            else
                findViewById<EditText>(R.id.et_time).text.toString().toInt()
            return if (limitTime > 99) {
                ToastUtils.show("设置延迟上传上限（0-99）")
                false
            } else true
        } else
            return true
    }


    /**
     * The picked value goes into a shared Ref so that the listener lambdas and the later readers
     * see the same string.
     */
    private fun onMinMinuteSelected(
        minuteSelect: Ref.ObjectRef<String>,
        picker: NumberPicker,
        oldVal: Int,
        newVal: Int
    ) {
        minuteSelect.element = newVal.toString()
    }

    private fun onMinSecondSelected(
        secondSelect: Ref.ObjectRef<String>,
        picker: NumberPicker,
        oldVal: Int,
        newVal: Int
    ) {
        secondSelect.element = newVal.toString()
    }

    /**
     * Rebuilds the max-second wheel after the max minute changes, so it only offers seconds that
     * are valid for that minute.
     */
    private fun updateMaxSecondPicker(
        maxMinuteSelect: Ref.ObjectRef<String>,
        lastMinute: Int,
        maxSecondSelect: Ref.ObjectRef<String>,
        lastSecondArray: Ref.ObjectRef<Array<String>>,
        maxSecondPicker: NumberPicker,
        defaultSecond: Int,
        secondArray: Array<String>,
        picker: NumberPicker,
        oldVal: Int,
        newVal: Int
    ) {
        maxMinuteSelect.element = newVal.toString()

        // The last allowed max minute (lastMinute - 2) only offers the shorter lastSecondArray.
        // Every other minute offers the full secondArray.
        if (maxMinuteSelect.element.toInt() == lastMinute - 2) {
            // If the kept second would fall past the shorter list, it is reset to defaultSecond
            // instead.
            if (maxSecondSelect.element.toInt() > lastSecondArray.element.size - 1) {
                // The displayed values are cleared before the range shrinks. NumberPicker throws
                // if its displayed array has fewer entries than the range.
                maxSecondPicker.displayedValues = null
                maxSecondPicker.maxValue = lastSecondArray.element.size - 1
                maxSecondPicker.value = defaultSecond
            } else {
                maxSecondPicker.maxValue = lastSecondArray.element.size - 1
                maxSecondPicker.displayedValues = lastSecondArray.element
                maxSecondPicker.value = maxSecondSelect.element.toInt()
            }
        } else {
            maxSecondPicker.displayedValues = secondArray
            maxSecondPicker.maxValue = secondArray.size - 1
            maxSecondPicker.value = maxSecondSelect.element.toInt()
        }

        // Blocking descendant focus keeps the wheel's inner text field from taking focus and
        // opening the keyboard.
        maxSecondPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        maxSecondPicker.minValue = 0
        // Set after minValue and maxValue are fixed. In both cases the array chosen is the one
        // maxValue was sized from, so it always covers the range.
        maxSecondPicker.displayedValues =
            if (maxMinuteSelect.element.toInt() == lastMinute - 2) lastSecondArray.element else secondArray
        maxSecondPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            onMaxSecondSelected(
                maxSecondSelect,
                picker,
                oldVal,
                newVal
            )
        }
        // Set after the range and values so the wheel stops at its ends.
        maxSecondPicker.wrapSelectorWheel = false

    }

    // Interface for callback
    interface SpeedCallback {
        fun getSpeed(
            minSpeedMinute: String,
            minSpeedSecond: String,
            maxSpeedMinute: String,
            maxSpeedSecond: String
        )
    }

}
