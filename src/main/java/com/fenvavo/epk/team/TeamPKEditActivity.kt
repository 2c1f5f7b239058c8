/*
 * Edits an existing team PK match: it reads a Match from the launch extras, spreads its fields
 * over switches, labels and text fields, lets the user change them through wheel, calendar and
 * time dialogs, and posts the result as a team.editMatch request. onCreate fixes the order of
 * setup: decimal filters on the multiplier fields, then initView registers switch and click
 * listeners, bindMatchData copies the match into fields and views, setDate writes the labels from
 * those fields, and initTimerPicker builds the date wheel. Pace ranges are kept as minute and
 * second pairs for the overall range, two scoring tiers and a super-run range, and picking the
 * overall range re-derives the others. On submit, checkLegal validates the form and also fills
 * several fields the request is built from, so it has to run first. submitGroups separately sends
 * one team.editGroup request per group and closes the screen once as many successful answers as
 * parsed groups have arrived.
 */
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
import com.fenvavo.epk.utils.wheel.WheelTimePicker
import com.fenvavo.epk.viewCustom.calendar.CalendarViewFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.jvm.internal.Ref
import android.widget.RadioGroup
import com.alibaba.android.arouter.facade.annotation.Route
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.TeamPKTimeFrameBean
import com.fenvavo.epk.bean.ifNotNull
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.JsonUtils
import com.fenvavo.epk.utils.StringUtils
import java.math.BigDecimal
import kotlin.math.ceil
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import android.text.TextUtils
import com.fenvavo.epk.utils.EncryptUtils
import com.fenvavo.epk.utils.HashUtils
import java.util.ArrayList
import toast.ToastUtils
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.KeyEvent
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.bean.Group
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.PkEditedEvent
import com.fenvavo.epk.utils.FileUtils2
import com.fenvavo.epk.utils.RxBus
import java.io.ByteArrayOutputStream
import kotlin.jvm.internal.Ref.ObjectRef
import logging.Logger2
import com.bigkoo.pickerview.view.TimePickerView
import com.fenvavo.epk.dialog.CalendarDialog
import com.fenvavo.epk.utils.PopupUtils.showCustom
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.blankj.utilcode.util.ResourceUtils
import com.fenvavo.epk.bean.NoDoubleClickListener
import android.content.Intent
import android.graphics.Color
import com.bigkoo.pickerview.builder.TimePickerBuilder
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import kotlinx.android.synthetic.main.a_team_pk_add.*

//编辑PK 包括新建
@Route(path = "/team/TeamPKEditActivity")
class TeamPKEditActivity : BaseActivity() {
    // Formats dates as year-month-day for the three date labels and for the start, end and
    // sign_up_end values of the submit request; parsing the loaded match uses the separate format
    // field, which has the same pattern.
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    // Match being edited, read from the launch extras in onCreate; every method that touches it
    // must run after that assignment, since reading a lateinit field before it is set throws.
    private lateinit var match: Match
    // Created anew on each tap of the deadline row in showDeadlinePicker, which also sets its
    // result callback; nothing else assigns it.
    private lateinit var calendarFragment: CalendarViewFragment
    // Picks and crops a square avatar; its results reach it through the fallback branch of
    // onActivityResult, and the chosen image is reported to the callback registered in initView.
    private var avatarPicker = AvatarPicker(this, CropPhotoActivity.typeSquare)
    // Introduction text shown in the intro label and sent as introduction; filled from the match
    // and replaced by the editor's result, and it must be non-empty and at least 2 long by
    // EncryptUtils' length count to pass checkLegal.
    private var introText : String = ""
    //开始日期
    private var startCalendar: Calendar = Calendar.getInstance()
    // Start date as loaded from the match, kept apart from startCalendar so checkLegal can refuse
    // any change of the start while the match has type "3".
    private var originalStartTime: Calendar = Calendar.getInstance()
    // End date of the match; the end picker writes it, the calendar dialog and checkSelectDays
    // read it, and submit formats it as end.
    private var calendar: Calendar = Calendar.getInstance()

    /**
     * 截至报名时间
     */
    private var deadlineCalendar: Calendar = Calendar.getInstance()
    private var imageUrl: String = ""
    private var imageUri: Uri? = null

    private var pickerView: com.bigkoo.pickerview.view.BasePickerView? = null
    private var currentTextView: TextView? = null
    private var firstPosition = 0
    private var secondPosition = 0

    // Rebuilt by checkLegal with the two pace tiers, each holding start and end in seconds plus
    // the tier multiplier; the submit handler serializes it into pace_interval.
    private var paceIntervals= ArrayList<AddPkPaceBean>()
    // Selected motion types numbered 1 to 5, all five selected by default; toggleMotionDay edits
    // it, notifymotion redraws the icons from it and submit sends it as motion_type unless the
    // match has motion type "5".
    private var groupIndexes = mutableListOf(1, 2, 3, 4, 5)
    // Motion types chosen for the super run, numbered 1 to 4 and all selected by default;
    // toggleSuerDay edits it and notifysuer redraws its icons.
    private var superMotionTypes = mutableListOf(1, 2, 3, 4)

    // JSON array of selected day strings in yyyy-MM-dd form; checkSelectDays drops entries outside
    // the start-to-end range, and the calendar dialog receives the current text.
    var selectDays: String = "[]"
    // Weekly point caps; the indoor cap is clamped to the overall cap when the overall one is
    // lowered, and its own wheel never goes above the overall cap.
    var weekCreditLimitCurrent = 40
    var weekIndoorLimitCurrent = 40

    // Daily point caps with the same rule as the weekly ones: the indoor cap stays at or below the
    // overall daily cap.
    var dailyCreditLimitCurrent = 10
    var dailyIndoorLimitCurrent = 10

    // Sent as hm_score; picked from 0 to 100 in steps of 5.
    var halfHorseRewardCurrent = 20

    // Sent as fm_score; picked from 0 to 100 in steps of 5.
    var wholeHorseRewardCurrent = 40

    // Sent as super_limit; picked from 0 to 3000 in steps of 20.
    var scoringLimitCurrent = 200

    // Overall pace range as minutes and seconds, 3:00 to 20:00 by default; checkLegal requires the
    // min to be strictly below the max, and submit sends both as total seconds in pace_min and
    // pace_max.
    private var minMinute = 3
    private var minSecond = 0
    var maxMinute = 20
    var maxSecond = 0

    // Super-run pace range, reset to a copy of the overall range whenever that range is picked,
    // and sent inside super_pace.
    private var minsupercarMinute = 3
    private var minsupercarSecond = 0
    private var maxsupercarMinute = 20
    private var maxsupercarSecond = 0

    // First scoring tier; its max defaults to 11:30, the rounded-up midpoint of 3:00 and 20:00
    // (180 + 1200 = 1380 seconds, half of which is 690).
    var minfirstMinute = 3
    var minfirstSecond = 0
    var maxfirstMinute = 11
    var maxfirstSecond = 30
    // Second tier starts one second after the first tier ends, so a first-tier max of 11:30 gives
    // 11:31, and it ends at the overall max.
    var minsecondMinute = 11
    var minsecondSecond = 30 + 1
    var maxsecondMinute = 20
    // Initialized from maxSecond, which is 0 at this point since that field is declared and set
    // above.
    var maxsecondSecond = maxSecond
    // Loaded from the type of super_pace and passed into the super_pace bean again on submit.
    private var scoringSuperType = "0"
    // Weekly super-run count; 99 stands for no limit: bindMatchData turns the count switch off for
    // it, checkLegal sets it when that switch is off, and otherwise it must be 1 to 10.
    private var superCount = 99
    // Taken from match.score_type and sent back as score_type only while sw_type is checked;
    // otherwise "0" is sent.
    private var scoringType = "0"
    // Head counts for the three run bonus kinds, kept as text; checkLegal falls back to "3" for an
    // empty field and rejects values below 3.
    private var about1Count = "3"
    private var about2Count = "3"
    private var about3Count = "3"
    // Bonus coefficients stored without their leading 1: a loaded run_buff entry of 1.2 becomes
    // 0.2, and submit adds the 1 back. checkLegal requires each to be above 0 and at most 1.
    private var about1Times = "0.1"
    private var about2Times = "0.2"
    private var about3Times = "0.3"
    // Multipliers read through HashUtils.removeString2 in checkLegal; an empty value skips the
    // range check, a non-empty one must lie from 1 to 10.
    private var sexMenTimes = "1"
    private var sexWomenTimes = "1"
    // Multipliers of the two pace tiers, read from et_scoring_1 and et_scoring_2; when non-empty
    // each must be above 0 and at most 10.
    private var pace1Times = ""
    private var pace2Times = ""
    private var currentPosition = 0

    // Date wheel shared by the start and end rows; built by initTimerPicker at the end of onCreate
    // and shown by showStartTimePicker or showEndTimePicker.
    lateinit var mTimerPicker: WheelTimePicker
    // Which date the wheel writes to: 1 for startCalendar, 2 for calendar; set just before the
    // wheel is shown and read in its listener.
    private var selectDateType: Int = 1


    // Click handlers that take the activity as a parameter; being nested in the class they can
    // read and write its private state directly.
    companion object {
        /**
         * Request code for the introduction editor opened by showIntro; onActivityResult matches
         * it to take over the edited text.
         */
        private const val INTRO_TEXT = 1006
        /**
         * Lets the user pick the first tier with its min fixed and its max capped just below the
         * overall max, then rebuilds the second tier so it continues where the first ends.
         */
        private fun showSpeedPicker(activity: TeamPKEditActivity, v: View?) {
            // One second is taken off the overall max: with 20:00 the cap is 1199 seconds, shown
            // as 19 minutes and 59 seconds on the wheels.
            var maxTime = activity.maxMinute*60+activity.maxSecond-1//开区间，4显示到3。5显示到4

            activity.showMaxSpeedDialog(
                activity.minMinute, activity.minSecond,

                maxTime/60,maxTime%60,

                R.string.pk_restrict_speed,
                object : SpeedCallback {
                    override fun getSpeed(mMinMinutePikerSelect: String, mMinSecondPikerSelect: String, mMaxMinutePikerSelect: String, mMaxSecondPikerSelect: String) {
                        activity.minfirstMinute = mMinMinutePikerSelect.toInt()
                        activity.minfirstSecond = mMinSecondPikerSelect.toInt()
                        activity.maxfirstMinute = mMaxMinutePikerSelect.toInt()
                        activity.maxfirstSecond = mMaxSecondPikerSelect.toInt()
                        activity.findViewById<TextView>(R.id.tv_scoring_1).setText(
                            activity.getString(
                                R.string.unit_speed,
                                activity.minfirstMinute.toString(),
                                if (activity.minfirstSecond < 10) "0" + activity.minfirstSecond else activity.minfirstSecond.toString(),
                                activity.maxfirstMinute.toString(),
                                if (activity.maxfirstSecond < 10) "0" + activity.maxfirstSecond else activity.maxfirstSecond.toString()
                            )
                        )

                        // The second tier begins one second after the new first-tier max: 11:30 is
                        // 690 seconds, so 691 gives 11:31. Its end is reset to the overall max,
                        // and the label is rewritten from these fields.
                        var maxTime1 = activity.maxfirstMinute*60+activity.maxfirstSecond+1
                        activity.minsecondMinute = maxTime1/60
                        activity.minsecondSecond = maxTime1%60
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
         * Index 0 is the select-all row: with all five selected it clears the list, otherwise it
         * refills it with 1 to 5. Any other index flips that one type. notifymotion then redraws
         * the icons and the daily and weekly rows.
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
                    // The loop starts at 0 but only 1 to 5 are added, so after clearing the list
                    // ends with exactly five entries.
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
         * Same scheme as toggleMotionDay for the super-run types 1 to 4, with four as the full
         * count, followed by notifysuer to redraw the icons.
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

        /**
         * Wheel from 1 to 200 in steps of 1; the default index is the current value minus one, so
         * a current cap of 10 opens at index 9, whose label is "10".
         */
        private fun showDailyCreditLimitPicker(activity: TeamPKEditActivity, it: View?) {
            activity.showSingleWheelDialog("1", 1, 200,1, activity.dailyCreditLimitCurrent-1, R.string.pk_restrict_daily_credit_limit, "分",
                object : TeamPKAddActivity.WheelCallback {
                    override fun getWheel(str: String) {
                        activity.dailyCreditLimitCurrent = str.toInt()
                        activity.findViewById<TextView>(R.id.dailyCreditLimit).setText(
                            activity.getString(
                                R.string.unit_per,
                                activity.dailyCreditLimitCurrent.toString()
                            )
                        )

                        // Keeps the indoor cap within the new daily cap: lowering the daily cap
                        // from 10 to 6 also sets the indoor cap to 6 and rewrites its label.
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
        /**
         * The wheel ends at the current daily cap, so the indoor cap cannot be picked above it;
         * with a daily cap of 6 the choices are 1 to 6.
         */
        private fun showDailyIndoorLimitPicker(activity: TeamPKEditActivity, it: View?) {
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

        /**
         * Wheel of 40 labels from 5 to 200 in steps of 5; the default index (current − 5) / 5 maps
         * the default 40 to index 7, whose label is "40".
         */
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
                        // Clamps the weekly indoor cap to the new weekly cap, as the daily picker
                        // does, so the indoor value never ends above the overall value.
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

        /**
         * Choices run from 1 up to the weekly cap in steps of 1, opening at the current indoor
         * value.
         */
        private fun showWeekIndoorLimitPicker(activity: TeamPKEditActivity, it: View?) {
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

        /**
         * Values 0 to 100 in steps of 5; showNumberPickerDialog opens at current / 5, so the
         * default 20 starts at index 4.
         */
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

        /**
         * Same 0 to 100 step-5 wheel, written to wholeHorseRewardCurrent and its label.
         */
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

        /**
         * 151 labels from 0 to 3000 in steps of 20; the default 200 opens at index 10.
         */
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


        /**
         * Opens the calendar fragment for the sign-up deadline, selectable from today up to one
         * year ahead; the fragment also receives the grouping method and the start and end dates.
         * The chosen date replaces deadlineCalendar and its label.
         */
        private fun showDeadlinePicker(activity: TeamPKEditActivity, it: View?) {
            // Once the current time is past the deadline shown on screen, editing is locked. The
            // deadline is read from deadlineCalendar, which the label shows.
            if(System.currentTimeMillis()>activity.deadlineCalendar.timeInMillis) return
            var endCalendar = Calendar.getInstance()
            endCalendar.time = Date()
            endCalendar.add(Calendar.YEAR, 1) // 加一年
            activity.calendarFragment = CalendarViewFragment.newInstance(
                CalendarViewFragment.typeFourCode,
                activity.match.grouping_method,
                Calendar.getInstance(),
                endCalendar,
                activity.deadlineCalendar,
                activity.startCalendar,activity.calendar,
            )

            activity.calendarFragment.show(activity.supportFragmentManager, "dataChoose")
            // Only the deadline and its label change here; the request's sign_up_end reads
            // deadlineCalendar only for groupTypeOne and otherwise is derived from the start.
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
        /**
         * Marks the wheel's result for startCalendar and opens it at the current start; the same
         * deadline lock as the deadline picker applies.
         */
        private fun showStartTimePicker(activity: TeamPKEditActivity, it: View?) {
            if(System.currentTimeMillis()>activity.deadlineCalendar.timeInMillis) return
            activity.selectDateType =1
            activity.mTimerPicker?.show(TimeUtils.millis2String(activity.startCalendar.timeInMillis))

        }
        /**
         * Same as the start picker, but selectDateType 2 sends the result to calendar, the end
         * date.
         */
        private fun showEndTimePicker(activity: TeamPKEditActivity, it: View?) {
            if(System.currentTimeMillis()>activity.deadlineCalendar.timeInMillis) return
            activity.selectDateType =2
            activity.mTimerPicker?.show(TimeUtils.millis2String(activity.calendar.timeInMillis))

        }

        /**
         * Shows the panel while the switch is on and removes it from the layout with GONE while it
         * is off.
         */
        private fun setControlVisibility(controlView: View, button: CompoundButton, isChecked: Boolean) {
            if (isChecked) {
                controlView.visibility = View.VISIBLE
            } else {
                controlView.visibility = View.GONE
            }
        }
    }
    // A switch holds one change listener, so binding it again replaces the earlier binding;
    // because initView binds before bindMatchData runs, switches that bindMatchData turns on also
    // open their panels.
    private fun bindVisibilityToggle(
        switchId: SwitchCompat,
        controlView: View) {
        switchId.setOnCheckedChangeListener { buttonView, isChecked ->
            setControlVisibility(controlView, buttonView, isChecked)
        }
    }

    // Receives a picked range as four label strings, minutes and zero-padded seconds, which
    // callers parse with toInt.
    interface SpeedCallback {
        fun getSpeed(minMinutePikerSelect: String, minSecondPikerSelect: String, maxMinutePikerSelect: String, maxSecondPikerSelect: String): Unit
    }
    // Receives the label of the chosen wheel entry; used by showNumberPickerDialog, while
    // showSingleWheelDialog takes TeamPKAddActivity's callback.
    interface WheelCallback{
        fun getWheel(mSecondPikerSelect: String)
    }
    // JSON of the group list; set from match.group_list in setDate, replaced by the group editor's
    // result in onActivityResult, and parsed by submitGroups. Reading it before setDate throws
    // since it is lateinit.
    lateinit var groupListJson: String

    // Same four-string shape as SpeedCallback.
    interface SpeedListener {
        fun getSpeed(minMinute: String, minSecond: String, maxMinute: String, maxSecond: String)
    }

    // Lays out the grouping section by match.grouping_method: "2" and "3" select the inherit
    // option and hide the deadline row, "1" selects the custom option, and both lock the radio
    // buttons. Other values leave the inflated layout.
    private fun updateGroupingUi() {
        if (match.grouping_method == "2" ||
            match.grouping_method == "3"
        ) {
            //继承比赛
            mRadioGroup.isClickable = false
            // Turning off clicks on the group and on each child keeps the grouping mode from being
            // switched while editing.
            mRadioGroup.getChildAt(0).isClickable = false
            mRadioGroup.getChildAt(1).isClickable = false
            // The radio choice matters later: checkLegal runs its deadline checks only while the
            // first child is checked, so inherited grouping skips them.
            mRadioGroup.check(mRadioGroup.getChildAt(1).id)
            groupingCustomRoot.visibility = View.GONE

            groupingInheritRoot.visibility = View.VISIBLE
            deadLineTimeLl.visibility = View.GONE
            deadLineTimeLlLine.visibility = View.GONE
            // Only method "2" lets the groups be edited; the lambda reads groupListJson when
            // tapped, which is after setDate has set it.
            if (match.grouping_method == "2") {
                // 1009: request code for the group list result
                editGrouping.setOnClickListener { startRouterWithObj("/pkact/ManageGroupDirectedActivity", groupListJson, "1", this@TeamPKEditActivity, 1009) }
            } else {
                editGrouping.isClickable = false
            }
            customGrouping.setBackgroundResource(R.drawable.s_bg_white_color1_radius9)
        } else if (match.grouping_method == "1") {
            //自定义
            mRadioGroup.isClickable = false
            mRadioGroup.getChildAt(0).isClickable = false
            mRadioGroup.getChildAt(1).isClickable = false
            mRadioGroup.check(mRadioGroup.getChildAt(0).id)
            groupingCustomRoot.visibility = View.VISIBLE

            groupingInheritRoot.visibility = View.GONE
            inheritGrouping.setBackgroundResource(R.drawable.s_bg_white_color1_radius9)
        }
    }
    // Upload delay sent as later_upload; checkLegal reads it from et_time, treating an empty field
    // as 0, and accepts at most 99.
    private var limitTime: Int = 0//数字越高，上传延迟越久
    // Group size cap read by checkLegal from et_number: it must be 1 to 9999 and not below
    // match.group_max_default. It is sent as group_user_max only while the limit switch is on.
    private var limitNumber = 0

    // Parses the date strings of the loaded match; a parsed date has time 00:00, whereas the
    // onCreate defaults keep the current time of day.
    @SuppressLint("SimpleDateFormat")
    private val format = SimpleDateFormat("yyyy-MM-dd")
    // Loaded from match.end together with calendar; only bindMatchData writes it.
    private var endCalendar: Calendar = Calendar.getInstance()


    // Copies the loaded match into fields and views. Each optional block runs only when its fields
    // are present, so missing values keep the defaults declared above or set in onCreate. Pace
    // values arrive as total seconds and are split into minutes and seconds.
    @SuppressLint("SetTextI18n")
    private fun bindMatchData() {
        setTitle(getString(R.string.pk_initiate))
        GlideUtils.get().team(this, match.avatar, findViewById<ImageView>(R.id.avatar))
        match.introduction?.let {
            introText = it
        }
        findViewById<TextView>(R.id.name).text = match.title
        findViewById<TextView>(R.id.intro).text = introText

        // Dates are parsed only when present; otherwise the onCreate defaults of one, three and
        // nine days ahead stay in place.
        match.sign_up_end?.let {
            deadlineCalendar.time = format.parse(it)
        }
        match.start?.let {
            startCalendar.time = format.parse(it)
            originalStartTime.time = format.parse(it)
        }
        // calendar holds the end date, a separate instance from startCalendar.
        match.end?.let {
            calendar.time = format.parse(it)
        }

        match.end?.let {
            endCalendar.time = format.parse(it)
        }

        // ifNotNull runs the block only when switch_1 and day_score are both non-null; within it
        // the indoor daily cap is optional.
        ifNotNull(match.switch_1, match.day_score) { it1, it2 ->
            if (match.switch_1 == "1") {
                findViewById<SwitchCompat>(R.id.creditCompat).isChecked = true
                findViewById<LinearLayout>(R.id.privacyRecordLl).visibility = View.VISIBLE
                dailyCreditLimitCurrent = it2.toInt()
                match.indoor_day_score?.let {
                    dailyIndoorLimitCurrent = it.toInt()
                }
            }
        }
        // The inherited group count comes from group_list's size; with a null list the safe call
        // yields null and the label receives the text "null".
        findViewById<TextView>(R.id.editinheritGroupingState).text =
            getString(R.string.unit_group, match.group_list?.size.toString())
        // Example: pace_min 180 and pace_max 1200 give 3:00 to 20:00; the rounded-up midpoint (180
        // + 1200) / 2 = 690 makes the first tier 3:00–11:30 and the second 11:31–20:00. The
        // super-run range is reset to the overall range here, before super_pace may replace it
        // below.
        if (match.switch_2 != null) {
            if (match.switch_2 == "1")
                ifNotNull(match.pace_min, match.pace_max) { it1, it2 ->
                    findViewById<SwitchCompat>(R.id.speedCompat).isChecked = true
                    findViewById<LinearLayout>(R.id.privacyBestLl).visibility = View.VISIBLE
                    minMinute = it1.toInt() / 60
                    minSecond = it1.toInt() % 60
                    maxMinute = it2.toInt() / 60
                    maxSecond = it2.toInt() % 60
                    match.pace_interval

                    minfirstMinute = minMinute
                    minfirstSecond = minSecond
                    // Midpoint of the pace range in seconds, rounded up
                    val average = ceil(
                        (maxMinute * 60 + maxSecond + minMinute * 60 + minSecond) / 2.0f
                    ).toInt()
                    maxfirstMinute = average / 60
                    maxfirstSecond = average % 60
                    // average + 1 is split again into minute and second, so a midpoint of 719
                    // seconds gives 720, which carries into the next minute as 12:00.
                    minsecondMinute = (average + 1) / 60
                    minsecondSecond = (average + 1) % 60
                    maxsecondMinute = maxMinute
                    maxsecondSecond = maxSecond
                    minsupercarMinute = minMinute
                    minsupercarSecond = minSecond

                    maxsupercarMinute = maxMinute
                    maxsupercarSecond = maxSecond
                }
            else findViewById<SwitchCompat>(R.id.pace_calculate).isChecked = false
        }

        // Super-run rewards and the scoring limit are loaded only when switch_3 is "1"; each value
        // is optional.
        if (match.switch_3 != null)
            if (match.switch_3 == "1") {
                findViewById<SwitchCompat>(R.id.superRunCompat).isChecked = true
                findViewById<LinearLayout>(R.id.privacyMedalLl).visibility = View.VISIBLE
                match.hm_score?.let { halfHorseRewardCurrent = it.toInt() }
                match.fm_score?.let { wholeHorseRewardCurrent = it.toInt() }
                match.super_limit?.let { scoringLimitCurrent = it.toInt() }
            }
        //每周积分
        if (match.switch_4 != null)
            if (match.switch_4 == "1") {
                findViewById<SwitchCompat>(R.id.week_integral).isChecked = true
                findViewById<LinearLayout>(R.id.lv_week_integral).visibility = View.VISIBLE
                match.week_score?.let { weekCreditLimitCurrent = it.toInt() }
                match.indoor_week_score?.let { weekIndoorLimitCurrent = it.toInt() }
            }
        // The delay is loaded only when later_upload is present and switch_6 is "1"; a non-numeric
        // value leaves limitTime at 0 because toIntOrNull yields null.
        if (match.later_upload != null)
            if (match.switch_6 == "1") {
                findViewById<SwitchCompat>(R.id.sw_time).isChecked = true
                findViewById<RelativeLayout>(R.id.limittime1).visibility = View.VISIBLE
                match.later_upload?.toIntOrNull()?.let { limitTime = it }
            }
        // Any value other than "0" turns the size limit on; "0" stands for no limit, matching what
        // submit sends when the switch is off.
        if (match.group_user_max != null) {
            if (match.group_user_max != "0") {
                findViewById<SwitchCompat>(R.id.limitnumber).isChecked = true
                findViewById<RelativeLayout>(R.id.limitnumber1).visibility = View.VISIBLE
                match.week_score?.let { limitNumber = it.toInt() }
            }
        }

        // An empty string turns tier scoring off; otherwise the JSON is read as a list of pace
        // beans, and only a list of exactly two fills the tier fields, with start and end given in
        // seconds. Lists of any other size change nothing.
        if (match.pace_interval != null) {
            if (match.pace_interval == "")
                findViewById<SwitchCompat>(R.id.pace_calculate).isChecked = false
            else {
                val addPkResultBeanList = Gson().fromJson<Any>(
                    match.pace_interval,
                    object : TypeToken<List<AddPkPaceBean>>() {}.type
                ) as List<AddPkPaceBean>
                when (addPkResultBeanList.size) {
                    2 -> {
                        findViewById<EditText>(R.id.et_scoring_1).setText(addPkResultBeanList[0].multiple)
                        findViewById<EditText>(R.id.et_scoring_2).setText(addPkResultBeanList[1].multiple)
                        // Each tier turns the tier switch on only when both its start and end are
                        // present.
                        ifNotNull(addPkResultBeanList[0].start, addPkResultBeanList[0].end) { it, it1 ->
                            findViewById<SwitchCompat>(R.id.pace_calculate).isChecked = true
                            findViewById<LinearLayout>(R.id.lv_pace).visibility = View.VISIBLE
                            minfirstMinute = it.toInt() / 60
                            minfirstSecond = it.toInt() % 60
                            maxfirstMinute = it1.toInt() / 60
                            maxfirstSecond = it1.toInt() % 60
                        }
                        ifNotNull(addPkResultBeanList[1].start, addPkResultBeanList[1].end) { it, it1 ->
                            findViewById<SwitchCompat>(R.id.pace_calculate).isChecked = true
                            findViewById<LinearLayout>(R.id.lv_pace).visibility = View.VISIBLE
                            minsecondMinute = it.toInt() / 60
                            minsecondSecond = it.toInt() % 60
                            maxsecondMinute = it1.toInt() / 60
                            maxsecondSecond = it1.toInt() % 60
                        }
                    }
                }
            }
        } else {
            findViewById<SwitchCompat>(R.id.pace_calculate).isChecked = false
        }


        // motion_type is a list string converted by StringUtils.string2List; it replaces the
        // default selection of all five types, and notifymotion redraws the icons and rows.
        if (!match.motion_type.isNullOrEmpty()) {
            val motionTypes = StringUtils.string2List(match.motion_type)
            groupIndexes.clear()
            motionTypes.forEach { groupIndexes.add(it.toInt()) }
            notifymotion()
        }
        // Read as a single pace bean: its range overrides the super-run range set above, its
        // motion types replace superMotionTypes, and a limit of "99" turns the count switch off
        // while any other value turns it on and fills et_super.
        if (match.super_pace != null) {
            if (match.super_pace != "") {

                val addPkResultBeanList = JsonUtils.parse(
                    match.super_pace,
                    AddPkPaceBean::class.java
                ) as AddPkPaceBean
                ifNotNull(addPkResultBeanList.start, addPkResultBeanList.end) { it, it1 ->
                    minsupercarMinute = it.toInt() / 60
                    minsupercarSecond = it.toInt() % 60
                    maxsupercarMinute = it1.toInt() / 60
                    maxsupercarSecond = it1.toInt() % 60
                }

                if (addPkResultBeanList.limit != "99") {
                    superCount = addPkResultBeanList.limit.toInt()
                }

                if (!addPkResultBeanList.motion_type.isNullOrEmpty()) {
                    val motionTypes = StringUtils.string2List(addPkResultBeanList.motion_type)
                    superMotionTypes.clear()
                    motionTypes.forEach { superMotionTypes.add(it.toInt()) }
                    notifysuer()
                }
                scoringSuperType = addPkResultBeanList.type
                // superCount takes the parsed limit here in every case, including 99, which then
                // decides the switch state below.
                superCount = addPkResultBeanList.limit.toInt()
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

        // Both multipliers must be non-empty for the sex bonus to show as on; otherwise the switch
        // keeps its inflated state.
        if (match.women_multiple != "" && match.men_multiple != "") {
            findViewById<SwitchCompat>(R.id.sex_switch).isChecked = true
            findViewById<LinearLayout>(R.id.lv_sex).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et_sex_male).setText(match.men_multiple)
            findViewById<EditText>(R.id.et_sex_female).setText(match.women_multiple)
        }

        //免费开关开启状态
        findViewById<SwitchCompat>(R.id.free_switch).isChecked = match.switch_7 == "1"
        // These switches are set from "1" flags, so any other value, or null, leaves them off.
        findViewById<SwitchCompat>(R.id.switch_run_before).isChecked = match.before_add == "1"
        //自动计算pb开启状态
        findViewById<SwitchCompat>(R.id.switch_count_money).isChecked = match.autoComputePB == "1"

        // Entry 0 of the comma lists feeds the about2 fields, entry 1 the about1 fields and an
        // optional entry 2 the about3 fields, matching the order submit writes. Example:
        // "1.2,1.1,1.3" gives about2Times 0.2, about1Times 0.1 and about3Times 0.3; BigDecimal
        // keeps these exact where double subtraction of 1.2 − 1 prints 0.19999999999999996.
        if (match.run_buff != ""&&match.run_buff_num!="") {
            findViewById<SwitchCompat>(R.id.about_run_switch).isChecked = true
            val run_buff = match.run_buff.split(",")
            about1Times =
                BigDecimal(run_buff[1]).minus(BigDecimal.valueOf(1L)).toString()
            about2Times =
                BigDecimal(run_buff[0]).minus(BigDecimal.valueOf(1L)).toString()
            // With only two entries the third coefficient keeps the value it already holds, 0.3 by
            // default.
            if (run_buff.size >= 3)
                about3Times =
                    BigDecimal(run_buff[2]).minus(BigDecimal.valueOf(1L)).toString()

            findViewById<EditText>(R.id.et_about_number_1).setText(about1Times)
            findViewById<EditText>(R.id.et_about_number_2).setText(about2Times)
            findViewById<EditText>(R.id.et_about_number_3).setText(about3Times)


            // Counts follow the same order: "5,4,6" gives about2Count 5, about1Count 4 and
            // about3Count 6.
            val run_buff_num = match.run_buff_num.split(",")
            about1Count = run_buff_num[1]
            about2Count = run_buff_num[0]
            if (run_buff_num.size >= 3)
                about3Count = run_buff_num[2]

            findViewById<EditText>(R.id.et_about_number_count1).setText(run_buff_num[1])
            findViewById<EditText>(R.id.et_about_number_count2).setText(run_buff_num[0])
            findViewById<EditText>(R.id.et_about_number_count3).setText(about3Count)

        }else if (match.run_buff_num==""){
            // With run_buff but no counts, only the coefficients load and the counts keep their
            // "3" defaults.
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


        // The loaded score type is kept even though submit sends it only while sw_type is checked.
        scoringType = match.score_type

        findViewById<SwitchCompat>(R.id.switchDate).isChecked = match.switch_8=="1"

        // The day count label shows how many entries the JSON array holds; text that Gson cannot
        // read leaves the label unchanged.
        selectDays = match.date_period
        try {
            val parseList = GsonUtils.fromJson<List<String>>(
                selectDays,
                GsonUtils.getListType(String::class.java)
            )
            findViewById<TextView>(R.id.tvDayNum).text = "${parseList.size}天"
        }catch (e:Exception){
            /*无法解析的日期数据忽略*/
        }


        // Up to three periods are read; each turns on its switch, which also shows its row, and
        // fills its start and end labels. Entries past the third are skipped, and unreadable JSON
        // is ignored.
        match.time_frame?.let { timeFrame ->
            try {
                val list = GsonUtils.fromJson<List<TeamPKTimeFrameBean>>(
                    timeFrame,
                    GsonUtils.getListType(TeamPKTimeFrameBean::class.java)
                )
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
	
	// Builds maxValue / step labels where index i shows (i + 1) × step, except index 0 which shows
	// firstLabel; with step 5 and max 200 that is "5", "10", …, "200". defaultValue / step picks
	// the start index, so callers pass the wanted value minus one step. On confirm the callback
	// gets the label, not the index.
	private fun showSingleWheelDialog(
		firstLabel: String,
		ignored: Int,
		maxValue: Int,
		step: Int,
		defaultValue: Int,
		title: Int,
		promptText: String,
		callBack: TeamPKAddActivity.WheelCallback
	) {
		var mOutputText: String = ""
		// Integer division: a maxValue that is not a multiple of step drops the remainder, so 203
		// with step 5 gives 40 labels ending at "200".
		var choices = kotlin.arrayOfNulls<String>(maxValue / step)
		for (i in 0 until maxValue / step) {
			choices[i] = if (i == 0) firstLabel else ((i + 1) * step).toString()
		}
		var view = View.inflate(this, R.layout.dialog_numberpiker, null)
		val tv_text: TextView = view.findViewById(R.id.label)
		tv_text.text = promptText
		var mMainPicker: NumberPicker = view.findViewById(R.id.number_piker)
		mMainPicker!!.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS)
		// Only a wheel move records an index, as text; confirm turns it back into a label by
		// indexing choices.
		mMainPicker!!.setOnValueChangedListener({ picker, oldVal, newVal ->
			mOutputText = newVal.toString()
		})
		mMainPicker!!.setDisplayedValues(choices)
		mMainPicker!!.setMinValue(0)
		mMainPicker!!.setMaxValue(maxValue / step - 1)
		mMainPicker!!.setValue(defaultValue / step)
		mMainPicker!!.setWrapSelectorWheel(false)
		AlertDialog.Builder(this)
			.setTitle(title)
			.setView(view)
			.setPositiveButton(R.string.confirm, { di, which ->
				di.dismiss()
				// Nothing is reported unless the wheel was moved
				if (mOutputText.isNotEmpty())
					callBack.getWheel(choices[mOutputText.toInt()]!!)
			})
			.setNegativeButton(R.string.cancel, null)
			.show()
		
	}
	
	// Four wheels for a free min–max range: minute labels "2" to "99" sit at index minute − 2, and
	// second labels "00" to "59" at the second itself. The initial strings hold those indexes so
	// confirming without moving returns the starting values. No ordering is enforced here;
	// checkLegal later rejects a min that is not below its max.
	private fun showSpeedDialog(
		value1: Int,
		value2: Int,
		value3: Int,
		value4: Int,
		title: Int,
		callBack: SpeedCallback
	) {
		// Example: value1 = 3 starts at index 1, and minute[1] is "3", so confirming unchanged
		// reports 3.
		var mOutputText_min_minute: String = (value1 - 2).toString()
		var mOutputText_min_second: String = value2.toString()
		var mOutputText_max_minute: String = (value3 - 2).toString()
		var mOutputText_max_second: String = value4.toString()
		var minute = kotlin.arrayOfNulls<String>(98)
		var second = kotlin.arrayOfNulls<String>(60)
		// Fills 98 labels for minutes 2 through 99, which is why the minute wheels end at index
		// 97.
		for (i in 2 until 100) {
			minute[i - 2] = (i).toString()
		}
		
		// Seconds below 10 get a leading zero so the wheel reads like a clock.
		for (i in 0 until 60) {
			if (i <= 9) {
				second[i] = "0" + i.toString()
			} else {
				second[i] = i.toString()
			}
			
		}
		var view = View.inflate(this, R.layout.dialog_speed_piker, null)
		val min_minute_piker: NumberPicker = view.findViewById(R.id.min_minute_piker)
		val min_second_piker: NumberPicker = view.findViewById(R.id.min_second_piker)
		val max_minute_piker: NumberPicker = view.findViewById(R.id.max_minute_piker)
		val max_second_piker: NumberPicker = view.findViewById(R.id.max_second_piker)
		min_minute_piker!!.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS)
		min_minute_piker!!.setOnValueChangedListener({ picker, oldVal, newVal ->
			mOutputText_min_minute = newVal.toString()
		})
		min_minute_piker!!.setDisplayedValues(minute)
		min_minute_piker!!.setMinValue(0)
		min_minute_piker!!.setMaxValue(97)
		min_minute_piker!!.setValue(value1 - 2)
		min_minute_piker!!.setWrapSelectorWheel(false)
		
		min_second_piker!!.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS)
		min_second_piker!!.setOnValueChangedListener({ picker, oldVal, newVal ->
			mOutputText_min_second = newVal.toString()
		})
		min_second_piker!!.setDisplayedValues(second)
		min_second_piker!!.setMinValue(0)
		min_second_piker!!.setMaxValue(59)
		min_second_piker!!.setValue(value2)
		min_second_piker!!.setWrapSelectorWheel(false)
		
		max_minute_piker!!.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS)
		max_minute_piker!!.setOnValueChangedListener({ picker, oldVal, newVal ->
			mOutputText_max_minute = newVal.toString()
		})
		max_minute_piker!!.setDisplayedValues(minute)
		max_minute_piker!!.setMinValue(0)
		max_minute_piker!!.setMaxValue(97)
		max_minute_piker!!.setValue(value3 - 2)
		max_minute_piker!!.setWrapSelectorWheel(false)
		
		max_second_piker!!.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS)
		max_second_piker!!.setOnValueChangedListener({ picker, oldVal, newVal ->
			mOutputText_max_second = newVal.toString()
		})
		max_second_piker!!.setDisplayedValues(second)
		max_second_piker!!.setMinValue(0)
		max_second_piker!!.setMaxValue(59)
		max_second_piker!!.setValue(value4)
		max_second_piker!!.setWrapSelectorWheel(false)
		
		AlertDialog.Builder(this)
			.setTitle(title)
			.setView(view)
			.setPositiveButton(R.string.confirm, { di, which ->
				di.dismiss()
				// Indexes are mapped back to labels here; callers parse the labels with toInt, so
				// "05" becomes 5.
				callBack.getSpeed(
					minute[mOutputText_min_minute.toInt()]!!,
					second[mOutputText_min_second.toInt()]!!,
					minute[mOutputText_max_minute.toInt()]!!,
					second[mOutputText_max_second.toInt()]!!
				)
			})
			.setNegativeButton(R.string.cancel, null)
			.show()
	}
	
	// The min pickers show one fixed value each; the max seconds only go up to max_second_
	// while the highest max minute is selected.
	private fun showMaxSpeedDialog(
		min_minute: Int,
		min_second: Int,
		max_minute_: Int,
		max_second_: Int,
		title: Int,
		callBack: SpeedCallback
	) {
		// Max minutes run from 2 to max_minute_ at index minute − 2; a max_minute_ of 19 gives 18
		// labels and starts at index 17. A max_minute_ below 2 leaves this list empty.
		val minuteList = (2..max_minute_).map { it.toString() }
		val secondList = (0..59).map { it.toString() }
		val secondPrefixList = secondList.map { value ->
			if (value.length == 1) "0$value" else value
		}
		
		// While the last minute is selected, the seconds wheel offers only 0 to max_second_; for
		// 19:59 that is 60 labels, for 20:00 only "00".
		var maxSecondChoices = Array(max_second_ + 1) { if (it <= 9) "0$it" else it.toString() }
		val minMinuteValues = arrayOf(min_minute.toString())
		val minSecondValues = arrayOf(if (min_second <= 9) "0$min_second" else min_second.toString())
		var minMinuteSelect = "0"
		var minSecondSelect = "0"
		// Start at the incoming max, so confirming unchanged returns it.
		var maxOutputMinuteIndex = (max_minute_ - 2).toString()
		var maxOutputSecondIndex = (max_second_).toString()
		
		val view = View.inflate(this, R.layout.dialog_speed_piker, null)
		val min_minute_piker: NumberPicker = view.findViewById(R.id.min_minute_piker)
		val min_second_piker: NumberPicker = view.findViewById(R.id.min_second_piker)
		val max_minute_piker: NumberPicker = view.findViewById(R.id.max_minute_piker)
		val max_second_piker: NumberPicker = view.findViewById(R.id.max_second_piker)
		
		// Min minute picker - fixed value
		min_minute_piker.apply {
			descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
			setOnValueChangedListener { p, oldVal, newVal -> minMinuteSelect = newVal.toString() }
			displayedValues = minMinuteValues
			minValue = 0
			maxValue = 0
			value = 0
			wrapSelectorWheel = false
		}
		
		// Min second picker - fixed value
		min_second_piker.apply {
			descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
			setOnValueChangedListener { p, oldVal, newVal -> minSecondSelect = newVal.toString() }
			displayedValues = minSecondValues
			minValue = 0
			maxValue = 0
			value = 0
			wrapSelectorWheel = false
		}
		
		// Max minute picker
		max_minute_piker.apply {
			descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
			displayedValues = minuteList.toTypedArray()
			minValue = 0
			maxValue = minuteList.lastIndex
			value = max_minute_ - 2
			wrapSelectorWheel = false
			setOnValueChangedListener { p, oldVal, newVal ->
				maxOutputMinuteIndex = newVal.toString()
				// Moving back to the last minute restricts the seconds again; moving to any
				// earlier minute restores all 60.
				maxSecondChoices = if (newVal == max_minute_ - 2) {
					Array(max_second_ + 1) { if (it <= 9) "0$it" else it.toString() }
				} else {
					secondPrefixList.toTypedArray()
				}
				// Clear the labels first so the range can change without indexing past them
				max_second_piker.displayedValues = null
				max_second_piker.maxValue = if (maxSecondChoices.size == 1) 0 else maxSecondChoices.size - 1
				max_second_piker.displayedValues = maxSecondChoices
				// The stored second index is refreshed from the wheel, since NumberPicker clamps
				// its value when the range shrinks.
				maxOutputSecondIndex = max_second_piker.value.toString()
			}
		}
		
		// Max second picker
		max_second_piker.apply {
			descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
			setOnValueChangedListener { p, oldVal, newVal -> maxOutputSecondIndex = newVal.toString() }
			displayedValues = maxSecondChoices
			minValue = 0
			maxValue = if (maxSecondChoices.size == 1) 0 else maxSecondChoices.size - 1
			value = max_second_
			wrapSelectorWheel = false
		}
		
		AlertDialog.Builder(this)
			.setTitle(title)
			.setView(view)
			.setPositiveButton(R.string.confirm) { di, _ ->
				di.dismiss()
				
				// The min is returned exactly as passed in; only the max comes from the wheels.
				callBack.getSpeed(
					min_minute.toString(),
					if (min_second <= 9) "0$min_second" else min_second.toString(),
					minuteList[maxOutputMinuteIndex.toInt()],
					secondPrefixList[maxOutputSecondIndex.toInt()]
				)
			}
			.setNegativeButton(R.string.cancel, null)
			.show()
	}
    // Validates the form in a fixed order and returns false at the first failure after showing a
    // toast. It also writes the values submit reads: superCount, limitNumber, the bonus counts and
    // multipliers, paceIntervals and limitTime. Fields assigned before a failing check keep their
    // new values.
    private fun checkLegal(): Boolean {
        //1-10
        if (findViewById<SwitchCompat>(R.id.super_limitnumber).isChecked){
            // An empty count field counts as 1; with the switch off, 99 is stored to mean no
            // limit.
            superCount = if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_super).text.toString())) {
              1
            } else findViewById<EditText>(R.id.et_super).text.toString().toInt()
            if (superCount  > 10||superCount < 1){
                ToastUtils.show("每周超跑次数设置区间为1~10")
                return false
            }
        }else {
            superCount=99
        }
        //活动名称
        val name = findViewById<TextView>(R.id.name).text.toString()
        // The name must be at least 2 characters with no leading or trailing whitespace;
        // validateName applies the same rules plus a 20-character maximum.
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
            // Only for custom grouping: the deadline must be before the start and at least two
            // whole days earlier, since integer division truncates. Example: a deadline at 00:00
            // on the 1st and a start at 00:00 on the 3rd are 48 hours apart, 2 days, and pass; a
            // start on the 2nd gives 1 and fails.
            val diffInMillis = startCalendar.time.time - deadlineCalendar.time.time
            if (deadlineCalendar >= startCalendar) {
                ToastUtils.show("报名截止时间不能晚于开始时间")
                return false
            }
            if (diffInMillis / (24 * 60 * 60 * 1000) < 2) {
                ToastUtils.show("报名截止时间和开始时间需间隔一天")
                return false
            }
        }
        //开始日期与结束日期
        val diffInMillis = calendar.time.time - startCalendar.time.time
        // Compares calendar dates only, so a start later in the day than the end on the same date
        // still passes.
        if (TimeUtils.date2String(calendar.time, "yyyy-MM-dd") < TimeUtils.date2String(startCalendar.time, "yyyy-MM-dd")) {
            ToastUtils.show("开始时间不能晚于结束时间")
            return false
        } else if (diffInMillis / (24 * 60 * 60 * 1000) > 100) {
            ToastUtils.show("活动周期最长不能超过100天")
            return false
        }
        // Type "3" keeps the loaded start: any change from originalStartTime, even to the time of
        // day, is refused.
        if (match.type == "3" && originalStartTime.time.time != startCalendar.time.time) {
            ToastUtils.show("活动进行中开始时间不允许修改")
            return false
        }
        //速度范围
        if (minMinute * 60 + minSecond >= maxMinute * 60 + maxSecond) {
            ToastUtils.show("配速区间最小配速应该小于最大配速")
            return false
        }
        // The cap is checked only while the limit switch is on; an empty field counts as 0 and so
        // fails the 1 to 9999 range.
        if (findViewById<SwitchCompat>(R.id.limitnumber).isChecked) {
            //小组人数上限
            limitNumber =
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_number).text.toString())) 0 else findViewById<EditText>(R.id.et_number).text.toString().toInt()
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
        // Empty count fields fall back to "3", the lowest value the checks below accept.
        about1Count =
                if (findViewById<EditText>(R.id.et_about_number_count1).text.toString().isEmpty()) "3".toString() else findViewById<EditText>(R.id.et_about_number_count1).text.toString()
        about2Count =
                if (findViewById<EditText>(R.id.et_about_number_count2).text.toString().isEmpty()) "3".toString() else findViewById<EditText>(R.id.et_about_number_count2).text.toString()
        about3Count =
                if (findViewById<EditText>(R.id.et_about_number_count3).text.toString().isEmpty()) "3".toString() else findViewById<EditText>(R.id.et_about_number_count3).text.toString()
        // These may stay empty, which the range checks below treat as no sex bonus value to check.
        sexMenTimes = HashUtils.removeString2(findViewById<EditText>(R.id.et_sex_male).text.toString())
        sexWomenTimes = HashUtils.removeString2(findViewById<EditText>(R.id.et_sex_female).text.toString())
        // Empty coefficient fields fall back to 0.1, 0.2 and 0.3, so they always go through the
        // range checks.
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
        // Tier multipliers may stay empty; only non-empty ones are range-checked.
        pace1Times = HashUtils.removeString2(findViewById<EditText>(R.id.et_scoring_1).text.toString())
        pace2Times = HashUtils.removeString2(findViewById<EditText>(R.id.et_scoring_2).text.toString())
        //按照性别加分时
        if (!TextUtils.isEmpty(sexMenTimes)) {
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
        // Each head count must be at least 3, compared as a number.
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
        // Rebuilt only when tier scoring is on; otherwise paceIntervals keeps what an earlier run
        // stored, and submit reads it only while both speed switches are on.
        if (findViewById<SwitchCompat>(R.id.pace_calculate).isChecked) {
            paceIntervals.clear()
            // Each bean carries start and end as total seconds in text, the tier's multiplier and
            // the raw minute and second parts; 3:00–11:30 becomes "180" and "690".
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
            // An empty delay field counts as 0; this check comes last, so its outcome is the
            // method's result while the switch is on.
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


    // Stores the picked index as text in a shared reference, for wheel listeners that need a
    // mutable holder outside the lambda.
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

    // Keeps the max-second wheel in step with the picked max minute: at the last minute (index
    // lastMinute − 2) only lastSecondArray is allowed, falling back to defaultSecond when the
    // current pick lies past its end; at any other minute all of secondArray is shown. It then
    // reinstalls the labels and a listener that records later second picks.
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

        if (maxMinuteSelect.element.toInt() == lastMinute - 2) {
            if (maxSecondSelect.element.toInt() > lastSecondArray.element.size - 1) {
                // Labels are cleared before the range shrinks so the wheel does not index past the
                // old label array.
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

        maxSecondPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        maxSecondPicker.minValue = 0
        maxSecondPicker.displayedValues =
            if (maxMinuteSelect.element.toInt() == lastMinute - 2) lastSecondArray.element else secondArray
        maxSecondPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            selectSecond(
                maxSecondSelect,
                picker,
                oldVal,
                newVal
            )
        }
        maxSecondPicker.wrapSelectorWheel = false

    }
    // Set by the avatar picker's callback; while it is null, submit sends match.avatar unchanged.
    var avatarUri: Uri? = null
    // Count of successful group edits in submitGroups, reset to 0 at each call.
    var extraTime: Int = 0
    var numberList: List<Int>? = null
    var pace3Times: String? = null
    var maxSecondPikerSelect = ""

    // Receives the time chosen in the time picker
    private var selectTimeTv: TextView? = null


    // Sends one edit request per group; finishes once the answered count reaches the number of groups
    fun submitGroups(list: ArrayList<Group>) {
        // Group details come from groupListJson, while list decides which group ids are sent;
        // entries are matched by groupid.
        val groups = JSON.parseArray(groupListJson, Group::class.java)
        Logger2.i(JSON.toJSONString(groups))
        extraTime = 0
        for (i in 0 until list.size) {
            val jsonObj = ApiManager.getJsonObj("team.editGroup")
            jsonObj.put("groupid", list[i].groupid)
            val indexList: MutableList<Int> = ArrayList()
            for (k in groups.indices) {
                if (groups[k].groupid == list[i].groupid) {
                    indexList.add(k)
                }
            }
            val iterator = indexList.iterator()
            // If several entries share a group id, each one overwrites the fields, so the last
            // match is what gets sent.
            while (iterator.hasNext()) {
                val index = iterator.next()
                jsonObj.put("groupname", groups[index].name)
                jsonObj.put("slogan", groups[index].slogan)
                if (groups[index].avatar != null && groups[index].avatar.isNotEmpty()) {
                    // An avatar containing "http" is sent as given; otherwise it is treated as a
                    // file path, decoded, recompressed as JPEG at quality 100 and sent as Base64.
                    // A file that does not decode is sent as the raw path.
                    if (groups[index].avatar.contains("http")) {
                        jsonObj.put("avatar", groups[index].avatar)
                    } else {
                        val bitmap = BitmapFactory.decodeFile(groups[index].avatar)
                        if (bitmap != null) {
                            val outputStream = ByteArrayOutputStream()
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                            val objects = outputStream.toByteArray()
                            val base64 = Base64.encodeToString(objects, Base64.DEFAULT)
                            jsonObj.put("avatar", base64)
                            try {
                                outputStream.close()
                                bitmap.recycle()
                            } catch (e: Exception) {
                                Logger2.e(e)
                            }
                        } else {
                            jsonObj.put("avatar", groups[index].avatar)
                        }
                    }

                } else
                    jsonObj.put("avatar", "")
            }
            val dataJson = ApiManager.getInstance().getDataJson(jsonObj)
            dataJson.subscribe(object : ProgressNetSubscriber<Any>(context) {
                override fun onNext(t: Any) {
                    Logger2.e(JSON.toJSONString(t))
                    // The screen closes only when successful answers equal the size of the parsed
                    // group list, not of list; if any request fails the count stays short and the
                    // screen stays open.
                    extraTime++
                    if (extraTime == groups.size) {
                        RxBus.getDefault().post(PkEditedEvent())
                        ToastUtils.show(getString(R.string.pk_edit_success))
                        AppManager.getAppManager().finishActivity()
                    }
                }

                // Both error paths hide the loading indicator; this one returns false.
                override fun isErrorHandled(e: Throwable?): Boolean {
                    hideLoading()
                    return false
                }

                override fun handleKsApiException(e: KsApiException?) {
                    super.handleKsApiException(e)
                    hideLoading()
                }
            })
        }
    }

    // Wires views in an order the rest depends on: switch-to-panel bindings come before
    // bindMatchData so loaded switch states open their panels, setupClickListeners registers the
    // pickers and submit, and initPickTime creates pvTime before any period row can be tapped.
    private fun initView() {
        avatarPicker!!.setAvatarCallback(object : AvatarPicker.AvatarCallback {
            override fun setAvatar(uri: Uri) {
                avatarUri = uri
                GlideUtils.get().displayFromSDCard(this@TeamPKEditActivity, FileUtils2.getInstance().getFilePath(this@TeamPKEditActivity, uri),
                        findViewById(R.id.avatar), true)
            }
        })
        // Type "1" keeps the deadline and start rows enabled; "2" and "3" disable them, and other
        // values leave them as inflated.
        when (match.type) {
            "1" -> {
                findViewById<LinearLayout>(R.id.deadLineTimeLl).isEnabled = true
                findViewById<LinearLayout>(R.id.startTimeLl).isEnabled = true
            }
            "2" -> {
                findViewById<LinearLayout>(R.id.deadLineTimeLl).isEnabled = false
                findViewById<LinearLayout>(R.id.startTimeLl).isEnabled = false
            }
            "3" -> {
                findViewById<LinearLayout>(R.id.deadLineTimeLl).isEnabled = false
                findViewById<LinearLayout>(R.id.startTimeLl).isEnabled = false
            }
        }
        bindVisibilityToggle(findViewById(R.id.creditCompat), findViewById(R.id.privacyRecordLl))
        bindVisibilityToggle(findViewById(R.id.week_integral), findViewById(R.id.layoutZhou))
        bindVisibilityToggle(findViewById(R.id.speedCompat), findViewById(R.id.lv_privacyBestLl))
        bindVisibilityToggle(findViewById(R.id.superRunCompat), findViewById(R.id.privacyMedalLl))
        bindVisibilityToggle(findViewById(R.id.limitnumber), findViewById(R.id.limitnumber1))
        bindVisibilityToggle(findViewById(R.id.sw_time), findViewById(R.id.limittime1))
        bindVisibilityToggle(findViewById(R.id.sex_switch), findViewById(R.id.lv_sex))
        bindVisibilityToggle(findViewById(R.id.about_run_switch), findViewById(R.id.lv_about_run))
        bindVisibilityToggle(findViewById(R.id.pace_calculate), findViewById(R.id.lv_pace))
        bindVisibilityToggle(findViewById(R.id.super_limitnumber), findViewById(R.id.rv_super_count))
        // sw_type is checked before its listener is bound, so this assignment does not toggle
        // lv_type; the motion-type branch below sets that panel instead.
        findViewById<SwitchCompat>(R.id.sw_type).isChecked = true
        bindVisibilityToggle(findViewById(R.id.sw_type), findViewById(R.id.lv_type))
        setupClickListeners()
        updateGroupingUi()
        // Motion type "5" shows lv_6 and hides lv_type, layoutPeisu, layoutChaopao, layoutXingbie,
        // layoutYuepao and the indoor rows; submit likewise sends "5" as motion_type and leaves
        // out the indoor caps.
        if (match.motion_type == "5") {
            findViewById<RelativeLayout>(R.id.lv_6).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lv_type).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutPeisu).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutChaopao).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutXingbie).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutYuepao).visibility = View.GONE
            findViewById<LinearLayout>(R.id.privacyIndoorLl).visibility = View.GONE
            findViewById<View>(R.id.privacyIndoorLlline).visibility = View.GONE

            findViewById<LinearLayout>(R.id.lv_indoor_integral).visibility = View.GONE
            findViewById<View>(R.id.lv_indoor_integralline).visibility = View.GONE

        } else {
            findViewById<RelativeLayout>(R.id.lv_6).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lv_type).visibility = View.VISIBLE
        }
        // The period switches only show or hide their rows; the submit handler reads the switch
        // states and the time labels directly.
        findViewById<LinearLayout>(R.id.selectScalDate).setOnClickListener { showCalendarDialog(this,it) }
        findViewById<SwitchCompat>(R.id.switchDate).setOnCheckedChangeListener { compoundButton, checked -> onDateScaleToggled(this, compoundButton, checked) }
        findViewById<SwitchCompat>(R.id.swduring1).setOnCheckedChangeListener { compoundButton, checked -> onTime1ToggleChanged(this, compoundButton, checked) }
        findViewById<SwitchCompat>(R.id.swduring2).setOnCheckedChangeListener { compoundButton, checked -> onTime2ToggleChanged(this, compoundButton, checked) }
        findViewById<SwitchCompat>(R.id.swduring3).setOnCheckedChangeListener { compoundButton, checked -> onTime3ToggleChanged(this, compoundButton, checked) }
        initPickTime()
        findViewById<LinearLayout>(R.id.layoutStart1).setOnClickListener { onTime1Clicked(this, it) }
        findViewById<LinearLayout>(R.id.layoutStart2).setOnClickListener { onTime2Clicked(this, it) }
        findViewById<LinearLayout>(R.id.layoutStart3).setOnClickListener { onTime3Clicked(this, it) }
        findViewById<LinearLayout>(R.id.layoutEnd1).setOnClickListener { onEndTime1Clicked(this, it) }
        findViewById<LinearLayout>(R.id.layoutEnd2).setOnClickListener { onEndTime2Clicked(this, it) }
        findViewById<LinearLayout>(R.id.layoutEnd3).setOnClickListener { onEndTime3Clicked(this, it) }
    }

    // Writes the picked hour and minute as HH:mm into whichever label selectTimeTv holds, which is
    // the last period start or end row tapped.
    private fun onTimePicked(activity: TeamPKEditActivity, it: Date, view: View) {
        activity.selectTimeTv?.text = TimeUtils.date2String(it, "HH:mm")
    }

    // Closes the dialog and reports the fixed min as numbers and the max as labels looked up by
    // the stored indexes.
    private fun onSpeedDialogConfirmed(callBack: SpeedCallback, speedInteger: Int, speedDecimalPikerSelect: Int, arrayMinute: Array<String>, maxMinutePikerSelect: ObjectRef<String>, arraySecond: Array<String>, maxSecondPikerSelect: ObjectRef<String>, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        callBack.getSpeed(speedInteger.toString(), speedDecimalPikerSelect.toString(), arrayMinute[maxMinutePikerSelect.element.toInt()], arraySecond[maxSecondPikerSelect.element.toInt()])
    }

    // Logs the previous index and stores the new one as text in the shared holder.
    private fun logAndSelectSecond(maxSecondPikerSelect: ObjectRef<String>, picker: NumberPicker, oldVal: Int, newVal: Int) {
        AppLogger.e("==================" + oldVal);
        maxSecondPikerSelect.element = newVal.toString()
    }

    // Accepts the name on IME_ACTION_SEND or on an Enter key press (KEYCODE_ENTER, ACTION_DOWN)
    private fun onNameEditorAction(activity: TeamPKEditActivity, input: EditText, build: ObjectRef<*>, v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // When validateName accepts the text it also writes it to the name label; the dialog held
        // in build is then dismissed and the event is consumed. A rejected name leaves the dialog
        // open.
        return if (actionId == EditorInfo.IME_ACTION_SEND || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
            if (activity.validateName(input.text.toString())) {
                (build.element as AlertDialog?)?.dismiss()
                true
            } else
                false
        } else
            false


    }

    private fun selectSecond(maxSecondPikerSelect: ObjectRef<String>, picker: NumberPicker, oldVal: Int, newVal: Int) {
        maxSecondPikerSelect.element = newVal.toString()
    }

    // Checks in order: non-empty, at least 2 and at most 20 characters, no leading or trailing
    // whitespace; the first failure shows its toast. Only a name passing all four is written to
    // the name label.
    private fun validateName(mName: String): Boolean {
        return when {
            mName.isEmpty() -> {
                ToastUtils.show("名称不能为空")
                false
            }
            mName.length < 2 -> {
                ToastUtils.show("请输入至少2个文字！")
                false
            }
            mName.length > 20 -> {
                ToastUtils.show("输入不能超过20个文字！")
                false
            }
            mName != mName.trim() -> {
                ToastUtils.show("格式错误，前后不能包含空格")
                false
            }
            else -> {
                findViewById<TextView>(R.id.name).text = mName
                true
            }
        }
    }

    //选择time
    var pvTime: TimePickerView? = null

    private var projectType = 0
    private var promoteType = 0

    // Builds the date wheel; its listener routes the picked millis by selectDateType to the start
    // or end date, rewrites that label and then trims selectDays to the new range. The earliest
    // selectable moment is tomorrow at 00:00.
    private fun initTimerPicker() {
        val onTimeSelectedListener =
                WheelTimePicker.OnTimeSelectedListener { millis ->
                    if (selectDateType == 1) {
                        startCalendar.timeInMillis = millis
                        findViewById<TextView>(R.id.startTime).text = getString(R.string.pk_start_time, TimeUtils.millis2String(millis, "yyyy-MM-dd"))
                    } else if (selectDateType == 2) {
                        calendar.timeInMillis = millis
                        findViewById<TextView>(R.id.endTime).text = getString(R.string.pk_end_time, TimeUtils.millis2String(millis, "yyyy-MM-dd"))
                    }
                    // Runs after either date changes, so days now outside the range leave
                    // selectDays and the day count at once.
                    checkSelectDays()
                }
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        val tomorrowString = "${TimeUtils.millis2String(tomorrow.timeInMillis, "yyyy-MM-dd")} 00:00"
        mTimerPicker =
                WheelTimePicker(
                        this, onTimeSelectedListener, tomorrowString,  "2099-12-31 23:59")
        mTimerPicker.setCancelable(true)
        mTimerPicker.setDataName("")
        mTimerPicker.setCanShowPreciseTime(false)
        // 设置是否循环滚动
        mTimerPicker.setScrollLoop(true)
        mTimerPicker.setCanShowAnim(true)
    }

    // Dismisses the dialog only when validateName accepts the entered name, which also writes it
    // to the name label.
    private fun validateAndDismiss(activity: TeamPKEditActivity, groupName: EditText, dialog: AlertDialog, v: View) {
        if (activity.validateName(groupName.text.toString())) {
            dialog.dismiss()
        }
    }

    // Hands start, end and the current selectDays to CalendarDialog; the CalendarSelectListener
    // built from this activity receives the result.
    private fun showCalendarDialog(activity: TeamPKEditActivity, v: View) {
        showCustom(CalendarDialog(
                activity, activity.startCalendar, activity.calendar, activity.selectDays, CalendarSelectListener(activity)))
    }

    // Builds max / increase + 1 labels with index i showing i × increase: 0 to 100 by 5 gives 21
    // labels. currentValue / increase is the start index; a value that is not a multiple rounds
    // down, so 23 opens at 20.
    private fun showNumberPickerDialog(min: Int, max: Int, increase: Int, currentValue: Int, title: Int, desc: String, callBack: WheelCallback) {
        val len = max / increase + 1
        val codes = Array(len) { "" }
        for (i in 0 until len) {
            codes[i] = if (i == 0) "0" else (i * increase).toString()
        }
        var selectStr = ""
        val dialogView = View.inflate(this, R.layout.dialog_numberpiker, null)
        dialogView.findViewById<TextView>(R.id.label).text = desc
        val numberPicker = dialogView.findViewById<NumberPicker>(R.id.number_piker)
        numberPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        numberPicker.setOnValueChangedListener { _, _, newVal ->
            selectStr = newVal.toString()
        }
        // 将范围内的数字转换为字符串类型用来展示
        numberPicker.displayedValues = codes
        numberPicker.minValue = 0
        numberPicker.maxValue = codes.size - 1// 刻度的个数，和刻度值对应上的工作则由displayedValues来完成

        numberPicker.value = currentValue / increase//设置初始值

        numberPicker.wrapSelectorWheel = false// 不循环显示

        AlertDialog.Builder(this).setTitle(title).setView(dialogView)
                .setPositiveButton(R.string.confirm) { dialog, which ->
                    dialog.dismiss()
                    // Confirming without moving the wheel reports nothing, so the current value
                    // stays.
                    if (selectStr.isEmpty()) {
                        return@setPositiveButton
                    }
                    callBack.getWheel(codes[selectStr.toInt()])
                }
                .setNegativeButton(R.string.cancel, null).show()
    }

    // Shows the day selection row only while date scaling is on; the selected days are sent only
    // in that case.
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

    // Points selectTimeTv at the period's start label before showing the shared time picker, whose
    // result is written there by onTimePicked.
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


    // Writes all labels from the fields after bindMatchData has filled them, and fills the delay
    // and group-size fields with "0" and "40" when the match has no value. It also sets
    // groupListJson, which submitGroups and the group editor read.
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

        // TextUtils.isEmpty treats null and "" alike, so either gives the default text.
        findViewById<EditText>(R.id.et_time).setText(if (TextUtils.isEmpty(match.later_upload)) "0" else match.later_upload)
        findViewById<EditText>(R.id.et_number).setText(if (TextUtils.isEmpty(match.group_user_max)) "40" else match.group_user_max)
        findViewById<TextView>(R.id.paceSpeedRange).text = getString(R.string.unit_speed,
                minMinute.toString(),
                if (minSecond < 10) "0$minSecond" else minSecond.toString(),
                maxMinute.toString(),
                if (maxSecond < 10) "0$maxSecond" else maxSecond.toString())
        // fastjson turns the loaded group list into the text passed to the group editor and parsed
        // by submitGroups.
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


    // Same as the start rows, but aims the picker at the period's end label.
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


    // Leaves the screen without saving once the back-press dialog is confirmed.
    private fun onExitConfirmed(activity: TeamPKEditActivity, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.finish()
    }

    private var state = 0


    // Registers all pickers and the submit button; rows lv_0 to lv_5 and rv_0 to rv_4 are looked
    // up by name, with index 0 as the select-all row.
    private fun setupClickListeners() {
        privacyBestLl.setOnClickListener { onPaceSpeedClick(this, it) }
        lv_supercar_interval.setOnClickListener { onSuperSpeedClick(this, it) }
        tv_scoring_1.setOnClickListener { showSpeedPicker(this, it) }

        for (i in 0..5) {
            // A fresh IntRef per row captures that row's own index for its click handler.
            findViewById<View>(ResourceUtils.getIdByName("lv_$i")).setOnClickListener { toggleMotionDay(Ref.IntRef().also { r -> r.element = i }, this, it) }
        }

        for (i in 0..4) {
            findViewById<View>(ResourceUtils.getIdByName("rv_$i")).setOnClickListener { toggleSuerDay(Ref.IntRef().also { r -> r.element = i }, this, it) }
        }

        privacyAllRecordLl.setOnClickListener { showDailyCreditLimitPicker(this, it) }
        privacyIndoorLl.setOnClickListener { showDailyIndoorLimitPicker(this, it) }
        lv_week_integral.setOnClickListener { showWeekCreditLimitPicker(this, it) }
        lv_indoor_integral.setOnClickListener { showWeekIndoorLimitPicker(this, it) }
        halfHorseRewardLl.setOnClickListener { showHalfHorseRewardPicker(this, it) }
        wholeHorseRewardLl.setOnClickListener { showWholeHorseRewardPicker(this, it) }
        scoringLimitLl.setOnClickListener { showScoringLimitPicker(this, it) }
        deadLineTimeLl.setOnClickListener { showDeadlinePicker(this, it) }
        startTimeLl.setOnClickListener { showStartTimePicker(this, it) }
        endTimeLl.setOnClickListener { showEndTimePicker(this, it) }
        submit.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // checkLegal must pass first, since it fills superCount, paceIntervals, the bonus
                // values, limitNumber and limitTime that the request reads.
                if (checkLegal()) {
                    val `object` = ApiManager.getJsonObj("team.editMatch")
                    `object`["switch_7"] = if (free_switch.isChecked) "1" else "0"
                    if (match.motion_type == "5") {
                        `object`["motion_type"] = "5"
                    } else
                        `object`["motion_type"] = StringUtils.ListToString(groupIndexes)
                    var jsonSuperPace = ""
                    // Built only while the super-run switch is on: the range in seconds,
                    // scoringSuperType and superCount go through Gson into a fastjson map, which
                    // drops its multiple and type keys before being written as JSON. With the
                    // switch off an empty string is sent.
                    if (superRunCompat.isChecked) {
                        val superPaceMap: MutableMap<String, Any> = JSON.parseObject(
                                GsonUtils.toJson(AddPkPaceBean((minsupercarMinute * 60 + minsupercarSecond).toString(), (maxsupercarMinute * 60 + maxsupercarSecond).toString(), "", minsupercarMinute, minsupercarSecond, maxsupercarMinute, maxsupercarSecond,
                                        scoringSuperType, superCount, "1")), object : TypeReference<MutableMap<String, Any>>() {})
                        superPaceMap.remove("multiple")
                        superPaceMap.remove("type")
                        jsonSuperPace = JsonUtils.toJsonString(superPaceMap)
                    }
                    `object`["super_pace"] = jsonSuperPace
                    `object`["score_type"] = if (sw_type.isChecked) scoringType else "0"
                    var jsonPaceInterval = ""
                    // Both the speed switch and the tier switch must be on; each tier is sent
                    // without its motion_type, type and limit keys, or an empty string otherwise.
                    if (speedCompat.isChecked && pace_calculate.isChecked) {
                        val arrayList = ArrayList<Any>()
                        for (bean in paceIntervals) {
                            val objectMap: MutableMap<String, Any> = JSON.parseObject(GsonUtils.toJson(bean), object : TypeReference<MutableMap<String, Any>>() {})
                            objectMap.remove("motion_type")
                            objectMap.remove("type")
                            objectMap.remove("limit")
                            arrayList.add(objectMap)
                        }
                        jsonPaceInterval = JsonUtils.toJsonString(arrayList)
                    }
                    `object`["pace_interval"] = jsonPaceInterval
                    // Coefficients get their 1 back and are joined in the about2, about1, about3
                    // order that bindMatchData reads: 0.2, 0.1 and 0.3 become "1.2,1.1,1.3".
                    `object`["run_buff"] = if (about_run_switch.isChecked) (about2Times.toDouble() + 1).toString() + "," + (about1Times.toDouble() + 1) + "," + (about3Times.toDouble() + 1) else ""
                    `object`["run_buff_num"] = if (about_run_switch.isChecked) "$about2Count,$about1Count,$about3Count" else ""
                    `object`["men_multiple"] = if (sex_switch.isChecked) sexMenTimes else ""
                    `object`["women_multiple"] = if (sex_switch.isChecked) sexWomenTimes else ""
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
                    // When on, the Int limitNumber is sent; when off, the text "0".
                    `object`["group_user_max"] = if (limitnumber.isChecked) limitNumber else "0"
                    `object`["switch_6"] = if (sw_time.isChecked) "1" else "0"
                    `object`["switch_8"] = if (switchDate.isChecked) "1" else "0"
                    `object`["date_period"] = if (switchDate.isChecked) selectDays else ""
                    val array = ArrayList<Any>()
                    // An enabled period with an empty start or end stops the submit here, after
                    // checkLegal has already run, and no request is sent.
                    if (swduring1.isChecked) {
                        val startTime = tvTime1.text.toString()
                        val endTime = tvEndTime1.text.toString()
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
                    // Only enabled, complete periods are sent, in row order, as a JSON array of
                    // start and end pairs; with none enabled it is an empty array.
                    `object`["time_frame"] = GsonUtils.toJson(array)
                    `object`["later_upload"] = limitTime.toString()
                    `object`["week_score"] = weekCreditLimitCurrent.toString()
                    `object`["day_score"] = dailyCreditLimitCurrent.toString()
                    // Indoor caps are sent only for motion types other than "5", matching the rows
                    // hidden in initView.
                    if (match.motion_type != "5") {
                        `object`["indoor_day_score"] = dailyIndoorLimitCurrent.toString()
                        `object`["indoor_week_score"] = weekIndoorLimitCurrent.toString()
                    }
                    // Paces go out as total seconds: 3:00 and 20:00 become "180" and "1200".
                    `object`["pace_min"] = (minMinute * 60 + minSecond).toString()
                    `object`["pace_max"] = (maxMinute * 60 + maxSecond).toString()
                    `object`["hm_score"] = halfHorseRewardCurrent.toString()
                    `object`["fm_score"] = wholeHorseRewardCurrent.toString()
                    `object`["super_limit"] = scoringLimitCurrent.toString()
                    `object`["start"] = dateFormat.format(startCalendar.getTime())
                    `object`["end"] = dateFormat.format(calendar.getTime())
                    // For CalendarViewFragment.groupTypeOne the picked deadline is sent; otherwise
                    // the day before the start, with the time of day dropped by the
                    // format-then-parse round trip. A start on the 10th sends the 9th.
                    if (match.grouping_method == CalendarViewFragment.groupTypeOne)
                        `object`["sign_up_end"] = dateFormat.format(deadlineCalendar.getTime())
                    else {
                        val cal = Calendar.getInstance()
                        cal.time = dateFormat.parse(dateFormat.format(startCalendar.getTime()))//取时间
                        cal.add(Calendar.DATE, -1)//把日期往前移动一天
                        `object`["sign_up_end"] = dateFormat.format(cal.getTime())
                    }
                    // A new avatar is re-encoded as JPEG and sent as Base64; if it cannot be
                    // decoded, the existing avatar is sent instead.
                    if (avatarUri == null) {
                        `object`["avatar"] = match.avatar
                    } else {
                        val mImagePath = FileUtils2.getInstance().getFilePath(this@TeamPKEditActivity, avatarUri)
                        val bitmap = BitmapFactory.decodeFile(mImagePath)
                        if (bitmap == null) {
                            `object`["avatar"] = match.avatar
                        } else {
                            val output = ByteArrayOutputStream()
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
                            `object`["avatar"] = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT)
                            try {
                                output.close()
                                bitmap.recycle()
                            } catch (e: Exception) {
                            }

                        }
                    }
                    `object`["grouping_method"] = match.grouping_method
                    // The request goes through getInfoJson, and its answer to EditPkSubscriber,
                    // which receives both the payload and this activity.
                    ApiManager.getInstance().getInfoJson(`object`)
                            .subscribe(EditPkSubscriber(this@TeamPKEditActivity, `object`, this@TeamPKEditActivity))
                }
            }
        })
    }

    // Picks the overall range with free wheels and then resets the ranges derived from it: the
    // super-run range becomes a copy, tier 1 runs from the min to the rounded-up midpoint and tier
    // 2 from one second later to the max. Example: 4:00–8:01 is 240 and 481 seconds, midpoint
    // 360.5 rounds to 361, giving 4:00–6:01 and 6:02–8:01.
    private fun onPaceSpeedClick(activity: TeamPKEditActivity, view: View) {
        activity.showSpeedDialog(activity.minMinute, activity.minSecond, activity.maxMinute, activity.maxSecond, R.string.pk_restrict_speed, object : SpeedCallback {
            override fun getSpeed(minMinutePikerSelect: String, minSecondPikerSelect: String, maxMinutePikerSelect: String, maxSecondPikerSelect: String) {
                activity.minMinute = minMinutePikerSelect.toInt()
                activity.minSecond = minSecondPikerSelect.toInt()
                activity.maxMinute = maxMinutePikerSelect.toInt()
                activity.maxSecond = maxSecondPikerSelect.toInt()
                val tv = activity.findViewById<TextView>(R.id.paceSpeedRange)
                tv.text = resources.getString(R.string.unit_speed,
                        activity.minMinute.toString(),
                        if (activity.minSecond < 10) "0${activity.minSecond}" else activity.minSecond.toString(),
                        activity.maxMinute.toString(),
                        if (activity.maxSecond < 10) "0${activity.maxSecond}" else activity.maxSecond.toString())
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
                // Float division then ceil rounds an odd total up; the later % on the float still
                // yields whole seconds because maxtime holds an integral value.
                var maxtime = Math.ceil(((60 * activity.maxMinute + activity.maxSecond + 60 * activity.minMinute + activity.minSecond) / 2f).toDouble()).toFloat()
                activity.maxfirstMinute = (maxtime / 60).toInt()
                activity.maxfirstSecond = (maxtime % 60).toInt()
                val secondPrompty = activity.findViewById<TextView>(R.id.tv_scoring_1)
                secondPrompty.text = resources.getString(R.string.unit_speed,
                        activity.minfirstMinute.toString(),
                        if (activity.minfirstSecond < 10) "0${activity.minfirstSecond}" else activity.minfirstSecond.toString(),
                        activity.maxfirstMinute.toString(),
                        if (activity.maxfirstSecond < 10) "0${activity.maxfirstSecond}" else activity.maxfirstSecond.toString())
                // Adding one second makes tier 2 start right after tier 1, with no gap or overlap.
                maxtime += 1
                activity.minsecondMinute = (maxtime / 60).toInt()
                activity.minsecondSecond = (maxtime % 60).toInt()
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

    // With the speed switch on, the super-run range is picked inside the overall one: min fixed at
    // the overall min and max no later than the overall max. With it off, the free four-wheel
    // dialog is used.
    private fun onSuperSpeedClick(activity: TeamPKEditActivity, view: View) {
        if (activity.findViewById<SwitchCompat>(R.id.speedCompat).isChecked) {
            activity.showMaxSpeedDialog(activity.minMinute, activity.minSecond, activity.maxMinute, activity.maxSecond, R.string.pk_restrict_superspeed, object : SpeedCallback {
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


    // Keeps only selected days from the start date at 00:00:00 through the end date at 23:59:59,
    // both inclusive, then rewrites selectDays and the day count. Example: with start on the 5th
    // and end on the 7th, the 4th is dropped and the 7th, read as its midnight, is kept.
    fun checkSelectDays() {
        val numberTemp = GsonUtils.fromJson<List<String>>(selectDays, GsonUtils.getListType(String::class.java))
        val startTemp = TimeUtils.string2Date(TimeUtils.date2String(startCalendar.time, "yyyy-MM-dd") + " 00:00:00")
        val endTemp = TimeUtils.string2Date(TimeUtils.date2String(calendar.time, "yyyy-MM-dd") + " 23:59:59")
        val temp = mutableListOf<String>()
        numberTemp?.forEach {
            val compare = TimeUtils.string2Date(it, "yyyy-MM-dd")
            // A day is dropped when it falls before the start or after the end; equality with
            // either bound keeps it.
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
        // Only the hour and minute wheels are shown (the flags are year, month, day, hour, minute,
        // second); the chosen time goes to onTimePicked.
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

    // Redraws icons ivs1 to ivs5 from groupIndexes, then the select-all icon and the daily and
    // weekly rows.
    fun notifymotion() {
        for (i in 0..5) {
            if (i > 0) {
                val img_m = findViewById<ImageView>(ResourceUtils.getIdByName("ivs" + i))
                if (groupIndexes.contains(i)) {
                    img_m.setBackgroundResource(R.drawable.add_pk_type_select)
                } else {
                    img_m.setBackgroundResource(R.drawable.add_pk_type_unselect)
                }
            }
        }
        // The select-all icon shows as selected once four or more types are chosen.
        if (groupIndexes.size >= 4) {
            val img_m0 = findViewById<ImageView>(R.id.ivs0)
            img_m0.setBackgroundResource(R.drawable.add_pk_type_select)
        } else {
            val img_m0 = findViewById<ImageView>(R.id.ivs0)
            img_m0.setBackgroundResource(R.drawable.add_pk_type_unselect)
        }
        // The daily and weekly point rows appear only while type 2 is selected.
        if (groupIndexes.contains(2)) {
            findViewById<LinearLayout>(R.id.layoutrijifen).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutZhoujifen).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.layoutrijifen).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutZhoujifen).visibility = View.GONE
        }
    }

    // Same redraw for sv1 to sv4 from superMotionTypes, with sv0 marked once all four are
    // selected.
    fun notifysuer() {
        for (i in 0..4) {
            if (i > 0) {
                val img_s = findViewById<ImageView>(ResourceUtils.getIdByName("sv" + i))
                if (superMotionTypes.contains(i)) {
                    img_s.setBackgroundResource(R.drawable.add_pk_type_select)
                } else {
                    img_s.setBackgroundResource(R.drawable.add_pk_type_unselect)
                }
            }
        }
        if (superMotionTypes.size >= 4) {
            val img_s0 = findViewById<ImageView>(R.id.sv0)
            img_s0.setBackgroundResource(R.drawable.add_pk_type_select)
        } else {
            val img_s0 = findViewById<ImageView>(R.id.sv0)
            img_s0.setBackgroundResource(R.drawable.add_pk_type_unselect)
        }
    }

    // Only RESULT_OK results are handled, the avatar picker's included, so a cancelled pick or
    // edit changes nothing.
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                INTRO_TEXT -> {
                    if (data != null) {
                        // A result without an input extra becomes the text "null", since toString
                        // is called on the nullable value.
                        introText = data.extras?.getString("input").toString()
                        findViewById<TextView>(R.id.intro).text = introText
                    }
                }
                1009 -> {
                    try {
                        if (data != null) {
                            // groupListJson is replaced before parsing, so even when parsing fails
                            // and the exception is swallowed, the new text is what later readers
                            // use while the count label keeps its old value.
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
                    // Every request code other than INTRO_TEXT and 1009 is passed on to the avatar
                    // picker.
                    avatarPicker.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }


    // Asks for confirmation before leaving, so unsaved edits are not dropped by a single back
    // press.
    override fun onBackPressed() {
        AlertDialog.Builder(this)
                .setMessage(R.string.pk_create_back)
                .setPositiveButton(R.string.confirm, { dialog, which -> onExitConfirmed(this, dialog, which) })
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    // Default dates of one, three and nine days ahead put the start exactly two days after the
    // deadline, enough for checkLegal's gap; bindMatchData then overwrites any date the match
    // provides.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getExtraObj supplies the match from the launch extras; a null result makes the cast
        // throw.
        match = getExtraObj(Match::class.java) as Match
        //默认起始时间是3天之后    截至时间是9天之后
        deadlineCalendar.add(Calendar.DAY_OF_MONTH, 1)
        startCalendar.add(Calendar.DAY_OF_MONTH, 3)
        calendar.add(Calendar.DAY_OF_MONTH, 9)

        val et_about1 = findViewById<EditText>(R.id.et_about_number_1)
        val et_about2 = findViewById<EditText>(R.id.et_about_number_2)
        val et_about3 = findViewById<EditText>(R.id.et_about_number_3)
        val et_scoring_1 = findViewById<EditText>(R.id.et_scoring_1)
        val et_scoring_2 = findViewById<EditText>(R.id.et_scoring_2)
        val et_sex_male = findViewById<EditText>(R.id.et_sex_male)
        val et_sex_female = findViewById<EditText>(R.id.et_sex_female)

        // Each multiplier field keeps at most two decimals and ten characters.
        setInputDecimals(et_about1, 2)
        setInputDecimals(et_about2, 2)
        setInputDecimals(et_about3, 2)
        setInputDecimals(et_scoring_1, 2)
        setInputDecimals(et_scoring_2, 2)
        setInputDecimals(et_sex_male, 2)
        setInputDecimals(et_sex_female, 2)

        // initView must precede bindMatchData so listeners exist when loaded switch states are
        // set, and setDate must follow it so labels show the loaded values.
        initView()
        bindMatchData()
        setDate()
        initTimerPicker()
    }

    override fun getContentView() = R.layout.a_team_pk_add

    // Trims text as it is typed: decimals past point are cut and the total is capped at ten
    // characters. Example with point 2: "1.234" becomes "1.23". setText re-enters this listener,
    // but the trimmed text no longer needs cutting, so the recursion stops.
    fun setInputDecimals(editText: EditText, point: Int) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var contents: String? = s.toString()
                val i = contents!!.indexOf('.')
                // only cut when there are more decimals than allowed
                if (i >= 0 && contents.length - 1 - i > point) {
                    // Keeps the dot plus point digits and moves the cursor to the end, since
                    // setText would otherwise put it at the start.
                    contents = contents.substring(0, i + point + 1)
                    editText.setText(contents)
                    editText.invalidate()
                    editText.setSelection(contents.length)
                }
                // Runs on the possibly trimmed text, so both limits apply in one pass.
                if (contents.length > 10) {
                    contents = contents.substring(0, 10)
                    editText.setText(contents)
                    editText.invalidate()
                    editText.setSelection(contents.length)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the avatar picker together with the activity.
        avatarPicker.onDestroy()

    }
    /**
     * 更换头像
     */
    fun showAvatar(v: View){
        // Shows the picker popup only when avatarPicker reports the permission as granted.
        if(avatarPicker.checkPermission()){
            avatarPicker.showPopup(root)
        }
    }

    // Opens the text editor through ARouter with the current text; the result comes back under
    // INTRO_TEXT in onActivityResult.
    fun showIntro(v:View){
        aRouterInstance()
                .build("/team/EditActivity")
                .withTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
                .withString("input", introText)
                .withString("type", EditActivity.TEAM_INTRO)
                .navigation(this, INTRO_TEXT)
    }

    /**
     * PK名称
     */
    fun showName(v: View) {
        // Focus moves to root first. The dialog caps input at 20 characters; the done action and
        // the confirm button both copy the text to the name label without validation, leaving the
        // name rules to checkLegal on submit.
        root.isFocusable = true
        root.isFocusableInTouchMode = true
        root.requestFocus()
        var dialog:AlertDialog?=null
        val view = View.inflate(this, R.layout.dialog_edit, null)
        val input = view.findViewById<EditText>(R.id.edit_view)
        input.run {
            inputType = InputType.TYPE_CLASS_TEXT
            hint = getString(R.string.pk_name_hint)
            filters = arrayOf<InputFilter>(
                    InputFilter.LengthFilter(20)
            )
            // Only IME_ACTION_DONE takes the text; other actions return false and leave the dialog
            // open.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    name.text = input.text.toString()
                    dialog?.dismiss()
                    true
                } else {
                    false
                }
            }
        }

        input.setText(name.text.toString())
        dialog =  AlertDialog.Builder(this)
                .setTitle(R.string.pk_name)
                .setView(view)
                .setPositiveButton(R.string.confirm, null)
                .setNegativeButton(R.string.cancel, null)
                .show()

        // replace the default positive handler so the dialog closes only after the name is taken over
        dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener {
            // getButton returns the button only after show(), which is why this handler is
            // attached after the dialog is shown.
            name.text = input.text.toString()
            dialog?.dismiss()
        }
    }
}
