package com.fenvavo.epk.team

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Match
import com.fenvavo.epk.utils.AvatarPicker
import com.fenvavo.epk.utils.wheel.WheelTimePicker
import kotlinx.android.synthetic.main.a_team_pk_add.*
import java.text.SimpleDateFormat
import java.util.Calendar

@Route(path = "/team/TeamPKEditActivity")
class TeamPKEditActivity : BaseActivity() {
    companion object {
        private const val INTRO_TEXT = 1006
    }

    var pvTime: TimePickerView? = null
    var selectTimeTv: TextView? = null
    var limit_time = 18
    var limit_number = 49
    var minSecond = 10
    var maxSecond = 120
    var minsupercarSecond = 1
    var maxsupercarSecond = 29
    var minfirstSecond = 0
    private lateinit var match: Match
    lateinit var mTimerPicker: WheelTimePicker
    private val avatarPicker: AvatarPicker = AvatarPicker(this)
    private var introText = ""

    /**
     * 开始时间
     */
    private val startCalendar: Calendar = Calendar.getInstance()

    /**
     * 截至时间
     */
    private val calendar: Calendar = Calendar.getInstance()

    /**
     * 截至报名时间
     */
    private val deadlineCalendar: Calendar = Calendar.getInstance()

    var selectMotion_type: List<Int> = ArrayList()

    var superMotion_type: List<Int> = ArrayList()

    var selectDays: String? = null
    var weekCreditLimitCurrent = 0
    var weekIndoorLimitCurrent = 0
    var dailyCreditLimitCurrent = 0
    var dailyIndoorLimitCurrent = 0
    var halfHorseRewardCurrent = 0
    var wholeHorseRewardCurrent = 0
    var scoringLimitCurrent = 0
    var minMinute = 0
    var maxMinute = 0
    var minsupercarMinute = 0
    var maxsupercarMinute = 0
    var minfirstMinute = 0
    var maxfirstMinute = 0
    var maxfirstSecond = 0
    var minsecondMinute = 0
    var minsecondSecond = 0
    var maxsecondMinute = 0
    var maxsecondSecond = 0
    var scoring_super_type = ""
    var super_count = 0
    var scoring_type = ""
    var about_1_count = ""
    var about_2_count = ""
    var about_3_count = ""
    var about_1_times = ""
    var about_2_times = ""
    var about_3_times = ""
    var sex_men_times = ""
    var sex_wemen_times = ""
    var pace_1_times = ""
    var pace_2_times = ""
    var selectDateType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast fails at once if the extra is missing, since null cannot be cast to the
        // non-null Match type.
        match = getExtraObj(Match::class.java) as Match
        //默认起始时间是3天之后    截至时间是9天之后
        deadlineCalendar.add(Calendar.DAY_OF_MONTH, 1)
        // The registration deadline starts one day from now, before the default start of three
        // days from now.
        startCalendar.add(Calendar.DAY_OF_MONTH, 3)
        calendar.add(Calendar.DAY_OF_MONTH, 9)

        val et_about1 = findViewById<EditText>(R.id.et_about_number_1)
        val et_about2 = findViewById<EditText>(R.id.et_about_number_2)
        val et_about3 = findViewById<EditText>(R.id.et_about_number_3)
        val et_scoring_1 = findViewById<EditText>(R.id.et_scoring_1)
        val et_scoring_2 = findViewById<EditText>(R.id.et_scoring_2)
        val et_sex_male = findViewById<EditText>(R.id.et_sex_male)
        val et_sex_female = findViewById<EditText>(R.id.et_sex_female)

        setInputDecimals(et_about1, 2)
        setInputDecimals(et_about2, 2)
        setInputDecimals(et_about3, 2)
        setInputDecimals(et_scoring_1, 2)
        setInputDecimals(et_scoring_2, 2)
        setInputDecimals(et_sex_male, 2)
        setInputDecimals(et_sex_female, 2)

        initView()
        bindMatchData()
        setDate()
        initTimerPicker()
    }

    private fun initView() {
    }

    private fun bindMatchData() {
        etLimitWeekDistanceCredit.setText("0", TextView.BufferType.EDITABLE)
        etLimitWeekDistanceIndoor.setText("0", TextView.BufferType.EDITABLE)
    }

    override fun getContentView() = R.layout.a_team_pk_add

    private fun setDate() {
        selectDateTv.text = "${SimpleDateFormat("yyyy/MM/dd").format(startCalendar.time)}  - ${SimpleDateFormat(
                "yyyy/MM/dd").format(calendar.time)}"
    }

    /**
     * 时间选择器
     */
    private fun initTimerPicker() {
        val selectedDate = Calendar.getInstance()

        calendar.add(Calendar.DAY_OF_MONTH, 9)
        val startDate = Calendar.getInstance()
        startDate.add(Calendar.DAY_OF_MONTH, 3)
        //时间选择器
        pvTime = TimePickerBuilder(this,
                OnTimeSelectListener { date, v ->
                    if (date.before(deadlineCalendar.time)) {
                        Toast.makeText(this@TeamPKEditActivity, "亲，PK开始时间要晚于报名截止时间哦~", Toast.LENGTH_SHORT).show()
                    } else {
                        if (selectDateType == 1) {
                            calendar.time = date
                            selectDate.text = SimpleDateFormat("yyyy/MM/dd").format(calendar.time)
                        } else if (selectDateType == 2) {
                            startCalendar.time = date
                            startData.text = SimpleDateFormat("yyyy/MM/dd").format(startCalendar.time)
                        } else if (selectDateType == 3) {
                            deadlineCalendar.time = date
                            deadlineData.text = SimpleDateFormat("yyyy/MM/dd HH:mm").format(deadlineCalendar.time)
                        }
                    }
                    // This runs even after a rejected pick. Whenever the end is before the start,
                    // the end becomes start plus six days. For example, a start on the 10th and an
                    // end on the 8th move the end to the 16th.
                    if (calendar.before(startCalendar)) {
                        calendar.time = startCalendar.time
                        calendar.add(Calendar.DAY_OF_MONTH, 6)
                    }

                })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setTitleText("")
                .setDividerColor(0xFFafafaf.toInt())
                .setContentTextSize(30)
                .setTitleSize(16)
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setTitleColor(0xFF000000.toInt())
                .setSubmitColor(0xFF000000.toInt())
                .setCancelColor(0xFF000000.toInt())
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setTitleBgColor(-0x1)
                .setBgColor(-0x1)
                .setDate(selectedDate)
                .setRangDate(startDate, null)
                .build()
    }

    fun setInputDecimals(editText: EditText, point: Int) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Calling setText here fires this watcher again. The second pass is already within
            // both limits, so it changes nothing and the recursion stops.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var contents: String? = s.toString()
                val i = contents!!.indexOf('.')
                // only cut when there are more decimals than allowed
                if (i >= 0 && contents.length - 1 - i > point) {
                    contents = contents.substring(0, i + point + 1)
                    editText.setText(contents)
                    editText.invalidate()
                    // This keeps the cursor at the end after the text is replaced.
                    editText.setSelection(contents.length)
                }
                // This is an overall cap of 10 characters, applied after the decimal cut.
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
        // The picker is released together with the activity.
        avatarPicker.onDestroy()

    }
    /**
     * 更换头像
     */
    fun showAvatar(v: View){
        if(avatarPicker.checkPermission()){
            avatarPicker.showPopup(root)
        }
    }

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
        // Focus moves to root so that no form field keeps it while the dialog is open.
        root.isFocusable = true
        root.isFocusableInTouchMode = true
        root.requestFocus()
        // This is declared before the builder so the editor-action listener can dismiss it. It
        // stays null until show() returns.
        var dialog:AlertDialog?=null
        val view = View.inflate(this, R.layout.dialog_edit, null)
        val input = view.findViewById<EditText>(2131362346)
        input.run {
            inputType = InputType.TYPE_CLASS_TEXT
            hint = getString(R.string.pk_name_hint)
            filters = arrayOf<InputFilter>(
                    InputFilter.LengthFilter(20)
            )
            // Pressing Done on the keyboard commits the name the same way the confirm button does.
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

        // The length filter also applies to setText, so an existing name longer than 20 characters
        // is cut here.
        input.setText(name.text.toString())
        dialog =  AlertDialog.Builder(this)
                .setTitle(R.string.pk_name)
                .setView(view)
                .setPositiveButton(R.string.confirm, null)
                .setNegativeButton(R.string.cancel, null)
                .show()

        // replace the default positive handler so the dialog closes only after the name is taken over
        dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener {
            name.text = input.text.toString()
            dialog?.dismiss()
        }
    }

    interface WheelCallback {
        fun getWheel(value: String)
    }

    interface SpeedCallback {
        fun getSpeed(minMinute: String, minSecond: String, maxMinute: String, maxSecond: String)
    }

}
