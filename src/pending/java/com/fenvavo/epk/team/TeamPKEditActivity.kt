package com.fenvavo.epk.team

import android.annotation.SuppressLint
import android.net.Uri
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.blankj.utilcode.util.TimeUtils
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.AddPkPaceBean
import com.fenvavo.epk.bean.Match
import com.fenvavo.epk.login.CropPhotoActivity
import com.fenvavo.epk.utils.AvatarPicker
import com.fenvavo.epk.utils.TimeFormatUtils
import com.fenvavo.epk.utils.wheel.WheelTimePicker
import com.fenvavo.epk.viewCustom.calendar.CalendarViewFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.jvm.internal.Ref

@com.alibaba.android.arouter.facade.annotation.Route(path = "/team/TeamPKEditActivity")
class TeamPKEditActivity : BaseActivity() {
    /**
     * Date only, without time; used for the deadline label.
     */
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    private lateinit var match: Match
    private lateinit var calendarFragment: CalendarViewFragment
    /**
     * Built at field initialisation with this activity as its owner.
     */
    private var avatarPicker = AvatarPicker(this, CropPhotoActivity.TYPE_PK)
    private var introText : String = ""
    private var startCalendar: Calendar = Calendar.getInstance()
    private var originalStartTime: Calendar = Calendar.getInstance()
    private var calendar: Calendar = Calendar.getInstance()
    private var deadlineCalendar: Calendar = Calendar.getInstance()
    private var imageUrl: String = ""
    private var imageUri: Uri? = null

    private var pickerView: com.bigkoo.pickerview.view.BasePickerView? = null
    private var currentTextView: TextView? = null
    private var firstPosition = 0
    private var secondPosition = 0

    private var paceIntervals= ArrayList<AddPkPaceBean>()
    /**
     * All five entries are selected by default, which makes the first "all" tap clear them.
     */
    private var groupIndexes = mutableListOf(1, 2, 3, 4, 5)
    private var superMotionTypes = mutableListOf(1, 2, 3, 4)
    private var selectDays: String =""
    var weekCreditLimitCurrent = 40
    var weekIndoorLimitCurrent = 40

    var dailyCreditLimitCurrent = 10
    var dailyIndoorLimitCurrent = 10

    var halfHorseRewardCurrent = 20

    var wholeHorseRewardCurrent = 40

    var scoringLimitCurrent = 200

    private var minMinute = 3
    private var minSecond = 0
    /**
     * Exclusive upper bound of the pace range; the picker offers one second less.
     */
    var maxMinute = 20
    var maxSecond = 0

    private var minsupercarMinute = 3
    private var minsupercarSecond = 0
    private var maxsupercarMinute = 20
    private var maxsupercarSecond = 0

    /**
     * Defaults split the pace range into two bands: 3:00–11:30 and 11:31 up to the overall max.
     * These agree with what showSpeedPicker derives.
     */
    var minfirstMinute = 3
    var minfirstSecond = 0
    var maxfirstMinute = 11
    var maxfirstSecond = 30
    var minsecondMinute = 11
    var minsecondSecond = 30 + 1
    var maxsecondMinute = 20
    /**
     * Copied from maxSecond once, when the object is built. Later changes to maxSecond reach this
     * field only through showSpeedPicker.
     */
    var maxsecondSecond = maxSecond
    private var scoringSuperType = "0"
    private var superCount = 99
    private var scoringType = "0"
    private var about1Count = "3"
    private var about2Count = "3"
    private var about3Count = "3"
    private var about1Times = "0.1"
    private var about2Times = "0.2"
    private var about3Times = "0.3"
    private var sexMenTimes = "1"
    private var sexWomenTimes = "1"
    private var pace1Times = ""
    private var pace2Times = ""
    private var currentPosition = 0
    var mTimerPicker: WheelTimePicker? = null
    private var selectDateType: Int = 1


    companion object {
        private fun showSpeedPicker(activity: TeamPKEditActivity, v: View?) {
            // In total seconds, so 20:00 becomes 1199 and the picker's upper end is 19:59.
            var maxTime = activity.maxMinute*60+activity.maxSecond-1//开区间，4显示到3。5显示到4

            activity.showSpeedDialogWithLimits(
                activity.minMinute, activity.minSecond,

                maxTime/60,maxTime%60,

                R.string.pk_restrict_speed,
                object : SpeedCallback {
                    override fun getSpeed(mMinMinutePikerSelect: String, mMinSecondPikerSelect: String, mMaxMinutePikerSelect: String, mMaxSecondPikerSelect: String) {
                        activity.minfirstMinute = mMinMinutePikerSelect.toInt()
                        activity.minfirstSecond = mMinSecondPikerSelect.toInt()
                        activity.maxfirstMinute = mMaxMinutePikerSelect.toInt()
                        activity.maxfirstSecond = mMaxSecondPikerSelect.toInt()
                        // Seconds below 10 get a leading zero, so 5 shows as "05".
                        activity.findViewById<TextView>(R.id.tv_scoring_1).setText(
                            activity.getString(
                                R.string.unit_speed,
                                activity.minfirstMinute.toString(),
                                if (activity.minfirstSecond < 10) "0" + activity.minfirstSecond else activity.minfirstSecond.toString(),
                                activity.maxfirstMinute.toString(),
                                if (activity.maxfirstSecond < 10) "0" + activity.maxfirstSecond else activity.maxfirstSecond.toString()
                            )
                        )

                        // The second band starts one second after the first band ends, so the
                        // bands never overlap. For example, a first-band max of 11:30 gives 690 +
                        // 1 = 691 seconds, which is 11:31.
                        var maxTime1 = activity.maxfirstMinute*60+activity.maxfirstSecond+1
                        var maxTime2 = activity.maxMinute*60+activity.maxSecond
                        activity.minsecondMinute = maxTime1/60
                        activity.minsecondSecond = maxTime1%60
                        // The second band always runs up to the overall maximum pace, whatever the
                        // first band was set to.
                        activity.maxsecondMinute = activity.maxMinute
                        activity.maxsecondSecond = activity.maxSecond
                        activity.findViewById<TextView>(R.id.tv_scoring_2).setText(
                            activity.getString(
                                R.string.unit_speed,
                                activity.minsecondMinute.toString(),
                                if (activity.minsecondSecond < 10) "0" + activity.minsecondSecond else activity.minsecondSecond.toString(),
                                activity.maxsecondMinute.toString(),
                                if (activity.maxsecondSecond < 10) "0" + activity.maxsecondSecond else activity.maxsecondSecond.toString()
                            )
                        )
                    }
                })

        }



        /**
         * A positive index toggles that one entry, and the contains check keeps the list free of
         * duplicates. Zero or less acts as "all": if all five are selected it clears them,
         * otherwise it refills 1..5.
         */
        private fun toggleMotionDay(index: Ref.IntRef, activity: TeamPKEditActivity, it: View?) {
            if(index.element>0){
                if (activity.groupIndexes.contains(index.element)) {
                    activity.groupIndexes.remove(index.element)
                } else {
                    activity.groupIndexes.add(index.element)
                }
            }else{
                if (activity.groupIndexes.size >= 5) {
                    activity.groupIndexes.clear()
                } else {
                    activity.groupIndexes.clear()
                    // Index 0 is skipped, so only 1..5 are added.
                    for (index in 0..5){
                        if(index>0){
                            activity.groupIndexes.add(index)
                        }
                    }

                }
            }
            activity.notifymotion()

        }
        /**
         * Same toggle rules as toggleMotionDay, but over 1..4.
         */
        private fun toggleSuerDay(index: Ref.IntRef, activity: TeamPKEditActivity, it: View?) {
            if(index.element>0){
                if (activity.superMotionTypes.contains(index.element)) {
                    activity.superMotionTypes.remove(index.element)
                } else {
                    activity.superMotionTypes.add(index.element)
                }
            }else{
                if (activity.superMotionTypes.size >= 4) {
                    activity.superMotionTypes.clear()
                } else {
                    activity.superMotionTypes.clear()
                    for (index in 0..4){
                        if(index>0){
                            activity.superMotionTypes.add(index)
                        }
                    }
                }
            }

            activity.notifysuer()
        }

        private fun showDailyCreditLimitPicker(activity: TeamPKEditActivity, it: View?) {
            activity.showSingleWheelDialog("1", 1, 200,1, activity.dailyCreditLimitCurrent-1, R.string.pk_restrict_daily_credit_limit, "分",
                object : TeamPKAddActivity.WheelCallback {
                    override fun getWheel(str: String) {
                        // The string comes from the wheel; toInt throws if it is not numeric.
                        activity.dailyCreditLimitCurrent = str.toInt()
                        activity.findViewById<TextView>(R.id.dailyCreditLimit).setText(
                            activity.getString(
                                R.string.unit_per,
                                activity.dailyCreditLimitCurrent.toString()
                            )
                        )

                        // The indoor limit may not exceed the overall daily limit. Lowering the
                        // overall limit clamps it, e.g. overall set to 8 while indoor was 10 makes
                        // indoor 8, and its label is refreshed too.
                        if(activity.dailyIndoorLimitCurrent>activity.dailyCreditLimitCurrent){
                            activity.dailyIndoorLimitCurrent = activity.dailyCreditLimitCurrent
                            activity.findViewById<TextView>(R.id.dailyIndoorLimit).setText(
                                activity.getString(
                                    R.string.unit_per,
                                    activity.dailyIndoorLimitCurrent.toString()
                                )
                            )
                        }

                    }
                })

        }
        private fun showDailyIndoorLimitPicker(activity: TeamPKEditActivity, it: View?) {
            // The upper bound is the current overall daily limit, so the indoor value can never be
            // picked above it.
            activity.showSingleWheelDialog("1", 1,  activity.dailyCreditLimitCurrent,1,
                activity.dailyIndoorLimitCurrent-1, R.string.pk_restrict_daily_credit_limit_shinei, "分",
                object : TeamPKAddActivity.WheelCallback {
                    override fun getWheel(str: String) {
                        activity.dailyIndoorLimitCurrent = str.toInt()
                        activity.findViewById<TextView>(R.id.dailyIndoorLimit).setText(
                            activity.getString(
                                R.string.unit_per,
                                activity.dailyIndoorLimitCurrent.toString()
                            )
                        )

                    }
                })

        }

        private fun showWeekCreditLimitPicker(activity: TeamPKEditActivity, it: View?) {
            activity.showSingleWheelDialog("5", 5, 200,5, activity.weekCreditLimitCurrent-5, R.string.pk_restrict_week_credit_limit, "分",
                object : TeamPKAddActivity.WheelCallback {
                    override fun getWheel(str: String) {
                        activity.weekCreditLimitCurrent = str.toInt()
                        activity.findViewById<TextView>(R.id.tv_week_integral).setText(
                            activity.getString(
                                R.string.unit_per,
                                activity.weekCreditLimitCurrent.toString()
                            )
                        )
                        // Same clamp as the daily limits: the weekly indoor value follows the
                        // weekly limit down.
                        if(activity.weekIndoorLimitCurrent>activity.weekCreditLimitCurrent){
                            activity.weekIndoorLimitCurrent = activity.weekCreditLimitCurrent
                            activity.findViewById<TextView>(R.id.tv_indoorweek_integral).setText(
                                activity.getString(
                                    R.string.unit_per,
                                    activity.weekIndoorLimitCurrent.toString()
                                )
                            )
                        }
                    }
                })
        }

        private fun showWeekIndoorLimitPicker(activity: TeamPKEditActivity, it: View?) {
            // Bounded by the current weekly limit, for the same reason as the daily indoor picker.
            activity.showSingleWheelDialog("1", 1, activity.weekCreditLimitCurrent,1, activity.weekIndoorLimitCurrent-1, R.string.pk_restrict_week_credit_limit_shinei, "分",
                object : TeamPKAddActivity.WheelCallback {
                    override fun getWheel(str: String) {
                        activity.weekIndoorLimitCurrent = str.toInt()
                        activity.findViewById<TextView>(R.id.tv_indoorweek_integral).setText(
                            activity.getString(
                                R.string.unit_per,
                                activity.weekIndoorLimitCurrent.toString()
                            )
                        )


                    }
                })



        }

        private fun showHalfHorseRewardPicker(activity: TeamPKEditActivity, it: View?) {
            activity.showNumberPickerDialog( 0, 100,5,activity.halfHorseRewardCurrent, R.string.empty, "分",
                object : WheelCallback {
                    override fun getWheel(str: String) {
                        activity.halfHorseRewardCurrent = str.toInt()
                        activity.findViewById<TextView>(R.id.halfHorseReward).setText(
                            activity.getString(
                                R.string.unit_per,
                                activity.halfHorseRewardCurrent.toString()
                            )
                        )

                    }
                })
        }

        private fun showWholeHorseRewardPicker(activity: TeamPKEditActivity, it: View?) {
            activity.showNumberPickerDialog(    0, 100,5,activity.wholeHorseRewardCurrent, R.string.empty, "分",
                object : WheelCallback {
                    override fun getWheel(str: String) {
                        activity.wholeHorseRewardCurrent = str.toInt()
                        activity.findViewById<TextView>(R.id.wholeHorseReward).setText(
                            activity.getString(
                                R.string.unit_per,
                                activity.wholeHorseRewardCurrent.toString()
                            )
                        )

                    }
                })


        }

        private fun showScoringLimitPicker(activity: TeamPKEditActivity, it: View?) {
            activity.showNumberPickerDialog(  0, 3000,20,activity.scoringLimitCurrent, R.string.pk_restrict_scoring_limit, "分",
                object : WheelCallback {
                    override fun getWheel(str: String) {
                        activity.scoringLimitCurrent = str.toInt()
                        activity.findViewById<TextView>(R.id.scoringLimit).setText(
                            activity.getString(
                                R.string.unit_per,
                                activity.scoringLimitCurrent.toString()
                            )
                        )
                    }
                })


        }


        private fun showDeadlinePicker(activity: TeamPKEditActivity, it: View?) {
            // Once the current time is past the deadline shown on screen, editing is locked. The
            // label text is parsed with the full date-time pattern.
            if(System.currentTimeMillis()>TimeFormatUtils.getStringToDate(
                    activity.findViewById<TextView>(R.id.deadLineTime).text.toString(),
                    "yyyy-MM-dd HH:mm:ss"
                )) return
            // Selectable dates run from today to one year ahead.
            var endCalendar = Calendar.getInstance()
            endCalendar.time = Date()
            endCalendar.add(Calendar.YEAR, 1) // 加一年
            activity.calendarFragment = CalendarViewFragment.newInstance(
                CalendarViewFragment.TYPE_4,
                activity.match.grouping_method,
                Calendar.getInstance(),
                endCalendar,
                activity.deadlineCalendar,
                activity.startCalendar,activity.calendar,
            )

            activity.calendarFragment.show(activity.supportFragmentManager, "dataChoose")
            // The chosen date is written into deadlineCalendar, which is also the object passed to
            // the fragment above. The label shows only the date part.
            activity.calendarFragment.setCallback { date: Date? ->
                activity.deadlineCalendar.time = date
                activity.findViewById<TextView>(R.id.deadLineTime).setText(
                    activity.getString(
                        R.string.pk_end_time,
                        activity.dateFormat.format(date)
                    )
                )

            }


        }
        private fun showStartTimePicker(activity: TeamPKEditActivity, it: View?) {
            // Start and end times are locked after the deadline, just like the deadline itself.
            if(System.currentTimeMillis()>TimeFormatUtils.getStringToDate(
                    activity.findViewById<TextView>(R.id.deadLineTime).text.toString(),
                    "yyyy-MM-dd HH:mm:ss"
                )) return
            // One time picker is shared by start and end. This flag records which of the two is
            // being edited: 1 for start, 2 for end.
            activity.selectDateType =1
            // If mTimerPicker has not been created yet, nothing is shown.
            activity.mTimerPicker?.show(TimeUtils.millis2String(activity.startCalendar.timeInMillis))

        }
        private fun showEndTimePicker(activity: TeamPKEditActivity, it: View?) {
            if(System.currentTimeMillis()>TimeFormatUtils.getStringToDate(
                    activity.findViewById<TextView>(R.id.deadLineTime).text.toString(),
                    "yyyy-MM-dd HH:mm:ss"
                )) return
            activity.selectDateType =2
            activity.mTimerPicker?.show(TimeUtils.millis2String(activity.calendar.timeInMillis))

        }

        /**
         * GONE also removes the view from layout, so the space collapses.
         */
        private fun setControlVisibility(controlView: View, button: CompoundButton, isChecked: Boolean) {
            if (isChecked) {
                controlView.visibility = View.VISIBLE
            } else {
                controlView.visibility = View.GONE
            }
        }
    }
    /**
     * The listener runs only on later changes. The switch's current state is not applied to the
     * view here.
     */
    private fun bindVisibilityToggle(
        switchId: SwitchCompat,
        controlView: View) {
        switchId.setOnCheckedChangeListener { buttonView, isChecked ->
            setControlVisibility(controlView, buttonView, isChecked)
        }
    }
    /**
     * Values arrive as strings and are parsed with toInt by the callers.
     */
    interface SpeedCallback{
        fun getSpeed(mMinutePikerSelect: String, mSecondPikerSelect: String, mMaxMinutePikerSelect: String, mMaxSecondPikerSelect: String)
    }
    interface WheelCallback{
        fun getWheel(mSecondPikerSelect: String)
    }
}
