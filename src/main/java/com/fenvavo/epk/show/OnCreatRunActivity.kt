/*
 * Lets a user set up a new group run or edit an existing one and submit it to the server. The run
 * has a cover, name, introduction, start time, duration, pace and distance limits, place and sport
 * types. The launching Intent chooses the path: extra "str" equal to "1" means create, with the
 * team id in "str2" and a random built-in cover uploaded at once. Any other value makes setData
 * fill the form from the run JSON in "str2". Pickers, dialogs and results from the introduction
 * editor (1006), the place chooser (1009) and the avatar picker write into shared fields and
 * TextViews. createRun or editRun read those back once checkLegal passes.
 */
package com.fenvavo.epk.show

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.TimeUtils
import com.facebook.stetho.common.LogUtil
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.AboutRunInfoBean
import com.fenvavo.epk.bean.RunLatlngBean
import com.fenvavo.epk.bean.SelectBean
import com.fenvavo.epk.bean.ifNotNull
import com.fenvavo.epk.login.CropPhotoActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.team.EditActivity
import com.fenvavo.epk.team.TeamPKAddActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.AvatarPicker
import com.fenvavo.epk.utils.DateUtils
import com.fenvavo.epk.utils.EncryptUtils
import com.fenvavo.epk.utils.FileUtils2
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.IdHolder
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.StatusBarUtils
import com.fenvavo.epk.utils.wheel.WheelTimePicker
import com.fenvavo.epk.view.popup.RunTypeSelect
import com.fenvavo.epk.viewCustom.calendar.CalendarViewFragment
import com.lxj.xpopup.XPopup
import toast.ToastUtils
import com.alibaba.android.arouter.facade.annotation.Route
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Random
import kotlin.math.abs

/**
 * Registered with ARouter under this path.
 */
@Route(path = "/show/OnCreatRunActivity")
class OnCreatRunActivity : BaseActivity() {
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Coordinates of the chosen place, set by setData or by the 1009 result. They are sent only
     * for offline and face-to-face modes (onLine 0 or 2); online mode sends 0.0.
     */
    private var longitude: Double = 0.0

    /**
     * Start time in epoch milliseconds, set by the time picker or setData. checkLegal passes it to
     * datetime.DateUtils.judgmentDate, while the server receives the text of the start-time views
     * instead.
     */
    private var startTime: Long = 0

    var drawable: Drawable? = null


    /**
     * Created in initView. checkLegal, createRun and editRun call getIds on it, so none of them
     * may run before initView.
     */
    lateinit var popDialog: RunTypeSelect

    /**
     * Default introduction for a new run. It is replaced by setData or the 1006 result, and
     * checkLegal checks its length.
     */
    private var intro = "一个人跑可以很快，一群人跑可以很远"
    /**
     * Pace limit parts: minMinute:minSecond is the fast end and maxMinute:maxSecond the slow end.
     * Both are compared and sent as total seconds, e.g. 5:30 becomes 330.
     */
    var minSecond = 0

    var maxSecond = 0

    /**
     * True while the lv_setting panel is expanded. initView ends with the panel open, and the
     * toggle flips this flag together with the panel and its arrow icon.
     */
    var settingcofig = false

    /**
     * Last place returned by RunLocationActivity; only its place text, lat and lng are read.
     */
    private var runLatlng: RunLatlngBean? = null

    /**
     * Server id of the run being edited. It stays "-1" in create mode and only editRun sends it.
     */
    private var runId = "-1"
    /**
     * Created in initTimePicker, which initView calls before any click listener can show it.
     */
    private lateinit var timePicker: WheelTimePicker
    private var groupType = CalendarViewFragment.groupTypeOne
    /**
     * Current time, formatted when initTimePicker runs. It is the picker's lower bound and opening
     * position, and onCreate shows it as the start of a new run.
     */
    private lateinit var beginTime: String
    private var calendar: Calendar = Calendar.getInstance()
    /**
     * Upper bound passed to the time picker.
     */
    private val maxTime = "2099-12-31 23:59"
    private var latitude = 0.0
    /**
     * Built at construction with this activity and the square crop type. Its image results arrive
     * through the fallback branch of onActivityResult.
     */
    private val avatarHelper = AvatarPicker(this, CropPhotoActivity.typeSquare)


    /**
     * Team the run belongs to: taken from extra "str2" in create mode, or from the parsed run in
     * edit mode.
     */
    private var teamId = "-1"
    var extraStr3 = ""
    /**
     * Uploaded cover URL. It stays empty until an upload's onNext fires, and checkLegal refuses to
     * submit while it is empty.
     */
    var avatarUrl = ""
    var photoBase64 = ""
    var path_photo = ""

    /**
     * Twenty built-in covers. initView picks one with Random().nextInt(20), whose range 0..19
     * covers exactly these indexes.
     */
    var mMipmapi = arrayOf(
        R.mipmap.pk_2, R.mipmap.pk_1, R.mipmap.pk_3, R.mipmap.pk_4, R.mipmap.pk_5,
        R.mipmap.pk_6, R.mipmap.pk_7, R.mipmap.pk_8, R.mipmap.pk_9, R.mipmap.pk_10,
        R.mipmap.pk_11, R.mipmap.pk_12, R.mipmap.pk_13, R.mipmap.pk_14, R.mipmap.pk_15, R.mipmap.pk_16,
        R.mipmap.pk_17, R.mipmap.pk_18, R.mipmap.pk_19, R.mipmap.pk_20
    )

    /**
     * Default pace range of 3:00 to 15:00, which onCreate shows until the user or setData changes
     * it.
     */
    var minMinute = 3
    var maxMinute = 15

    /**
     * Minimum distance, picked from 1..50 with the 公里 label. It is sent only while the run_min
     * switch is on.
     */
    var run_mindistance = 1
    /**
     * Run duration in minutes, one of the timeArrays values. It is multiplied by 60 for the server
     * and divided by 60 into hours for judgmentDate, e.g. 90 gives 5400 and 1.5f.
     */
    var run_minCurrent = 30
    /**
     * Run mode, set by the three mode images, by setData or by the "type" extra. initView also
     * uses it to index a three-entry image array, so only 0, 1 and 2 are valid.
     */
    var onLine = 1
    // 0 线下 1 线上 2 面对面

    private fun checkAndSetName(mName: String): Boolean {
        if (mName.isEmpty()) {
            ToastUtils.show("名称不能为空")
            return false
        } else if (mName.length > 20) {
            ToastUtils.show("输入不能超过20个文字！")
            return false
        } else if (mName.length < 2) {
            ToastUtils.show("请输入至少2个文字！")
            return false
        } else if (mName != mName.trim()) {
            ToastUtils.show("格式错误，前后不能包含空格")
            return false
        }
        findViewById<TextView>(R.id.run_name).text = mName
        return true
    }

    /**
     * Builds the start-time wheel picker, bounded by now and maxTime. Choosing a time updates
     * startTime and both start views, and tvBeijngTime shows the same instant through
     * DateTimeUtils.stampToDate2.
     */
    private fun initTimePicker() {
        beginTime = datetime.DateUtils.long2Str(System.currentTimeMillis(), true)
        timePicker = WheelTimePicker(
            this, object : WheelTimePicker.OnTimeSelectedListener {
                override fun onTimeSelected(l: Long) {
                    startTime = l
                    findViewById<TextView>(R.id.run_startTime).text = datetime.DateUtils.long2Str(l, true)
                    findViewById<TextView>(R.id.tvBeijngTime).text =
                        DateTimeUtils.stampToDate2(l)
                }
            }, beginTime, maxTime
        )
        timePicker.setCancelable(true)
        // 显示时和分
        timePicker.setCanShowPreciseTime(true)
        // 允许循环滚动
        timePicker.setScrollLoop(true)
        // 允许滚动动画
        timePicker.setCanShowAnim(true)
    }


    /**
     * Shows four wheels for the fast and slow pace and, on confirm, passes the chosen display
     * strings to callBack. A minute value maps to index value-2 (3 gives index 1), so minute
     * values must lie in 2..26 and second values in 0..59.
     */
    private fun showSpeedPicker(
        minMinuteValue: Int,
        minSecondValue: Int,
        maxMinuteValue: Int,
        maxSecondValue: Int,
        titleId: Int,
        callBack: TeamPKAddActivity.SpeedCallback
    ) {
        // Selections start at the incoming indexes, so a wheel the user never scrolls still
        // reports its preset value.
        var mMinMinutePikerSelect = (minMinuteValue - 2).toString()
        var mMinSecondPikerSelect = minSecondValue.toString()
        var mMaxMinutePikerSelect = (maxMinuteValue - 2).toString()
        var mMaxSecondPikerSelect = maxSecondValue.toString()
        // 25 entries: index it shows it+2, giving "2" through "26".
        val minutes = Array(25) { "${it + 2}" }
        // Zero-padded seconds, e.g. index 5 shows "05". The getSpeed receiver parses these back
        // with toInt.
        val seconds = Array(60) { if (it <= 9) "0$it" else "$it" }
        val view = View.inflate(
            this, R.layout.dialog_speed_piker,
            null
        )
        val minMinutePiker =
            view.findViewById<View>(R.id.min_minute_piker) as NumberPicker
        val minSecondPiker =
            view.findViewById<View>(R.id.min_second_piker) as NumberPicker
        val maxMinutePiker =
            view.findViewById<View>(R.id.max_minute_piker) as NumberPicker
        val maxSecondPiker =
            view.findViewById<View>(R.id.max_second_piker) as NumberPicker
        // Blocks focus on the picker's inner EditText, so values can only be scrolled, not typed.
        minMinutePiker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        minMinutePiker.setOnValueChangedListener { _, _, newVal ->
            mMinMinutePikerSelect = newVal.toString()
        }
        minMinutePiker.displayedValues = minutes
        minMinutePiker.minValue = 0
        minMinutePiker.maxValue = minutes.size - 1
        minMinutePiker.value = minMinuteValue - 2
        minMinutePiker.wrapSelectorWheel = false
        minSecondPiker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        minSecondPiker.setOnValueChangedListener { _, _, newVal ->
            mMinSecondPikerSelect = newVal.toString()
        }
        minSecondPiker.displayedValues = seconds
        minSecondPiker.minValue = 0
        minSecondPiker.maxValue = seconds.size - 1
        minSecondPiker.value = minSecondValue
        minSecondPiker.wrapSelectorWheel = false
        maxMinutePiker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        maxMinutePiker.setOnValueChangedListener { _, _, newVal ->
            mMaxMinutePikerSelect = newVal.toString()
        }
        maxMinutePiker.displayedValues = minutes
        maxMinutePiker.minValue = 0
        maxMinutePiker.maxValue = minutes.size - 1
        maxMinutePiker.value = maxMinuteValue - 2
        maxMinutePiker.wrapSelectorWheel = false
        maxSecondPiker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        maxSecondPiker.setOnValueChangedListener { _, _, newVal ->
            mMaxSecondPikerSelect = newVal.toString()
        }
        maxSecondPiker.displayedValues = seconds
        maxSecondPiker.minValue = 0
        maxSecondPiker.maxValue = seconds.size - 1
        maxSecondPiker.value = maxSecondValue
        maxSecondPiker.wrapSelectorWheel = false
        // Confirm maps the stored indexes back through the arrays. The callback therefore receives
        // display text such as "5" and "30", not indexes.
        AlertDialog.Builder(this)
            .setTitle(titleId).setView(view)
            .setPositiveButton(R.string.confirm) { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
                callBack.getSpeed(
                    minutes[mMinMinutePikerSelect.toInt()], seconds[mMinSecondPikerSelect.toInt()]
                    , minutes[mMaxMinutePikerSelect.toInt()], seconds[mMaxSecondPikerSelect.toInt()]
                )
            }
            .setNegativeButton(R.string.cancel, null).show()
    }

    /**
     * Checks the form in a fixed order and stops at the first failure with a toast, sometimes
     * turning a hint red. Both submit paths send nothing unless it returns true. Sport type and
     * place are checked only for onLine 0 or 2, and the duration text for every mode but 2.
     */
    private fun checkLegal(): Boolean {
        // The cover upload is asynchronous, so submitting right after picking an image fails here
        // until the URL arrives.
        if (avatarUrl.isEmpty()) {
            findViewById<ImageView>(R.id.iv_pohoto).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_pohoto)
                .setBackgroundResource(R.drawable.bg_publish_pk_false)
            ToastUtils.show("请设置活动封面")
            return false
        }
        if (findViewById<TextView>(R.id.run_name).text.toString().isEmpty()) {
            ToastUtils.show("名称不能为空")
            findViewById<TextView>(R.id.run_name).setHintTextColor(resources.getColor(R.color.red_delete))
            return false
        }
        if (onLine == 0 || onLine == 2) {
            if (popDialog.getIds().isNullOrEmpty()) {
                ToastUtils.show("运动类型不能为空")
                return false
            }
        }

        // Applies the same length and whitespace rules as checkAndSetName to whatever run_name
        // shows. That includes a name filled by setData or by DateUtils.smartData.
        if (findViewById<TextView>(R.id.run_name).text.toString().length < 2) {
            ToastUtils.show("请输入至少2个文字！")
            findViewById<TextView>(R.id.run_name).setHintTextColor(resources.getColor(R.color.red_delete))
            return false
        } else if (findViewById<TextView>(R.id.run_name).text.toString().length > 20) {
            ToastUtils.show("输入不能超过20个文字！")
            findViewById<TextView>(R.id.run_name).setHintTextColor(resources.getColor(R.color.red_delete))
            return false
        } else if (findViewById<TextView>(R.id.run_name).text.toString() != findViewById<TextView>(
                R.id.run_name
            ).text.toString().trim()
        ) {
            ToastUtils.show("格式错误，前后不能包含空格")
            findViewById<TextView>(R.id.run_name).setHintTextColor(resources.getColor(R.color.red_delete))
            return false
        }
        if (intro.isEmpty()) {
            ToastUtils.show("活动介绍不能为空")
            findViewById<TextView>(R.id.run_intro).setHintTextColor(resources.getColor(R.color.red_delete))
            return false
        }
        if (findViewById<TextView>(R.id.run_startTime).text.isEmpty()) {
            ToastUtils.show("请设置活动开始时间")
            return false
        }
        if (findViewById<TextView>(R.id.tv_run_TimeLl).text.isEmpty() && onLine != 2) {
            ToastUtils.show("请设置活动进行时长")
            return false
        }
        if (onLine == 0 || onLine == 2) {
            if (findViewById<TextView>(R.id.run_place).text.isEmpty()) {
                findViewById<TextView>(R.id.run_place).setHintTextColor(resources.getColor(R.color.red_delete))
                ToastUtils.show("请设置活动地点")
                return false
            }
        }
        // The lower bound uses EncryptUtils' own length measure and the upper bound the plain
        // character count, so an introduction of exactly 1024 characters passes.
        val strLength = EncryptUtils.getInstance().getStrLength(intro)
        if (strLength < 2 || intro.length > 1024) {
            ToastUtils.show("活动介绍过短，或介绍超过最大字数限制，请重新输入")
            return false
        }
        // Compares total seconds: a fast end of 5:30 (330) against a slow end of 5:00 (300) fails.
        // The check is skipped while the pace switch is off.
        if (findViewById<SwitchCompat>(R.id.run_speed).isChecked && minMinute * 60 + minSecond > maxMinute * 60 + maxSecond) {
            ToastUtils.show("最快配速不能慢于最慢配速")
            return false
       }
        // judgmentDate receives the start millis and the duration in hours (run_minCurrent 90
        // gives 1.5f). A false result blocks submission with the end-time toast.
        if (!datetime.DateUtils.judgmentDate(startTime, run_minCurrent / 60f)) {
            ToastUtils.show("约跑结束时间不能超过23点")
            return false
        }
        return true
    }

    /**
     * Shows one wheel of interval-sized steps and, on confirm, hands the chosen label to callback.
     * With maxNumber 50 and interval 1 it shows 50 labels: index 0 shows minFirstDisplayNumber and
     * index i shows i+1, so the labels run "1" to "50".
     */
    private fun showNumberPicker(
        minFirstDisplayNumber: String,
        minNumber: Int,
        maxNumber: Int,
        interval: Int,
        selectNum: Int,
        titleId: Int,
        unitString: String,
        callback: TeamPKAddActivity.WheelCallback
    ) {
        val number = maxNumber / interval
        val numberDisplayedValues =
            Array(number) { if (it == 0) minFirstDisplayNumber else (it + 1).toString() }
        // Stays empty until the wheel scrolls. Confirming without scrolling therefore returns
        // early and leaves the caller's value unchanged.
        var mNumberPikerSelect = ""
        val view = View.inflate(
            this, R.layout.dialog_numberpiker, null
        )
        val tv = view.findViewById<View>(R.id.label) as TextView
        tv.text = unitString
        val numberPicker =
            view.findViewById<View>(R.id.number_piker) as NumberPicker
        numberPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        numberPicker.setOnValueChangedListener { _, _, newVal -> mNumberPikerSelect = newVal.toString() }
        numberPicker.displayedValues = numberDisplayedValues
        numberPicker.minValue = 0
        numberPicker.maxValue = numberDisplayedValues.size - 1
        // Preselects selectNum/interval. The minimum-distance caller passes run_mindistance-1, so
        // 5 opens at index 4, labelled "5".
        numberPicker.value = selectNum / interval
        numberPicker.wrapSelectorWheel = false
        AlertDialog.Builder(this)
            .setTitle(titleId).setView(view)
            .setPositiveButton(R.string.confirm) { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
                if (mNumberPikerSelect.isEmpty()) {
                    return@setPositiveButton
                }
                callback.getWheel(numberDisplayedValues[mNumberPikerSelect.toInt()])
            }
            .setNegativeButton(R.string.cancel, null).show()
    }

    /**
     * Allowed durations in minutes for showListPicker. run_minCurrent is expected to be one of
     * these so that indexOf finds the preselected row.
     */
    var timeArrays = arrayListOf("30","60","90","120")
    /**
     * Shows timeArrays on one wheel, preselected at run_minCurrent, and passes the chosen entry's
     * text to callback on confirm.
     */
    private fun showListPicker(
        minFirstDisplayNumber: String,
        minNumber: Int,
        maxNumber: Int,
        interval: Int,
        selectNum: Int,
        titleId: Int,
        unitString: String,
        callback: TeamPKAddActivity.WheelCallback
    ) {
        var mNumberPikerSelect = ""
        val view = View.inflate(
            this, R.layout.dialog_numberpiker, null
        )
        val tv = view.findViewById<View>(R.id.label) as TextView
        tv.text = unitString
        val numberPicker =
            view.findViewById<View>(R.id.number_piker) as NumberPicker
        numberPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        numberPicker.setOnValueChangedListener { _, _, newVal ->
            mNumberPikerSelect = newVal.toString()
        }
        numberPicker.displayedValues = timeArrays.toTypedArray()
        numberPicker.minValue = 0
        numberPicker.maxValue = timeArrays.size - 1
        numberPicker.value = timeArrays.indexOf(run_minCurrent.toString())
        numberPicker.wrapSelectorWheel = false
        AlertDialog.Builder(this)
            .setTitle(titleId).setView(view)
            .setPositiveButton(R.string.confirm) { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
                // Reads the wheel's current value directly, so confirming without scrolling
                // returns the preselected duration, e.g. "30".
                callback.getWheel(timeArrays[numberPicker.value])
            }
            .setNegativeButton(R.string.cancel, null).show()
    }

    /**
     * Wires the whole form, and the order matters. setData runs first, so the sport-type popup,
     * the switch states and the mode click below see the loaded run. The "type" extra is applied
     * later still, so it overrides the stored mode.
     */
    private fun initView() {
        // "1" selects create mode; any other value, including an absent extra, selects edit mode.
        val tapy = intent.extras?.getString("str")
        if (tapy == "1") {
            teamId = intent.extras?.getString("str2").toString()
            extraStr3 = intent.extras?.getString("str3").toString()

            // The same random cover is shown at once and encoded as Base64 for upload. avatarUrl
            // is set only when the upload's onNext arrives.
            val int = Random().nextInt(20)
            drawable = resources.getDrawable(mMipmapi[int])

            photoBase64 = ImageUtils.drawableToFileBase64(
                this, mMipmapi[int],
                System.currentTimeMillis().toString()
            )
            findViewById<ImageView>(R.id.run_avatar).setImageDrawable(drawable)
            ApiManager.getInstance().articleImgOss(photoBase64)
                .subscribe(object : ProgressNetSubscriber<String>(context) {
                    override fun onNext(upyunUrl: String?) {
                        avatarUrl = upyunUrl!!
                    }
                })
            // A new run gets a default name from DateUtils.smartData, which the user can replace
            // through showName.
            findViewById<TextView>(R.id.run_name).text = DateUtils.smartData()
        } else {
            setData()
        }

        // Sets beginTime, which onCreate reads afterwards for a new run.
        initTimePicker()

        // A picked and cropped image hides the placeholder and is shown from its file path. It is
        // then uploaded from CropPhotoActivity.encodedImage, and avatarUrl changes only when that
        // upload completes.
        avatarHelper.setAvatarCallback(object : AvatarPicker.AvatarCallback {
            override fun setAvatar(uri: Uri) {
                findViewById<ImageView>(R.id.iv_pohoto).visibility = View.GONE
                GlideUtils.get().displayFromSDCard(
                    this@OnCreatRunActivity, FileUtils2.getInstance().getFilePath(this@OnCreatRunActivity, uri),
                    findViewById<ImageView>(R.id.run_avatar), true
                )
                ApiManager.getInstance().articleImgOss(CropPhotoActivity.encodedImage)
                    .subscribe(object : ProgressNetSubscriber<String>(context) {
                        override fun onNext(upyunUrl: String?) {
                            avatarUrl = upyunUrl!!
                        }
                    })
            }
        })
        findViewById<LinearLayout>(R.id.run_startTimeLl).setOnClickListener(View.OnClickListener {
            timePicker.show(beginTime)
        })
        // Binding happens after setData, so setData sets the panels' visibility itself. From here
        // on, toggling a switch shows or hides its panel.
        bindSwitchVisibility(
            findViewById<SwitchCompat>(R.id.run_speed)
            , findViewById<LinearLayout>(R.id.lv_speed)
        )

        bindSwitchVisibility(
            findViewById<SwitchCompat>(R.id.run_min)
            , findViewById<LinearLayout>(R.id.lv_run_min)
        )
        // Opens the pace picker preset to the current pace. The callback stores the four parts and
        // re-renders tv_speed, padding seconds below 10 with a leading zero.
        findViewById<LinearLayout>(R.id.lv_speed).setOnClickListener {
            showSpeedPicker(
                minMinute,
                minSecond,
                maxMinute,
                maxSecond,
                R.string.pk_restrict_speed,
                object : TeamPKAddActivity.SpeedCallback {
                    override fun getSpeed(
                        mMinMinutePikerSelect: String,
                        mMinSecondPikerSelect: String,
                        mMaxMinutePikerSelect: String,
                        mMaxSecondPikerSelect: String
                    ) {
                        minMinute = mMinMinutePikerSelect.toInt()
                        minSecond = mMinSecondPikerSelect.toInt()
                        maxMinute = mMaxMinutePikerSelect.toInt()
                        maxSecond = mMaxSecondPikerSelect.toInt()
                        findViewById<TextView>(R.id.tv_speed).text = getString(
                            R.string.unit_speed,
                            minMinute.toString(),
                            if (minSecond < 10) "0$minSecond" else minSecond.toString(),
                            maxMinute.toString(),
                            if (maxSecond < 10) "0$maxSecond" else maxSecond.toString()
                        )
                    }
                })
        }

        // The row text is refreshed before the picker opens, then again when a new distance is
        // confirmed.
        findViewById<LinearLayout>(R.id.lv_run_min).setOnClickListener {
            findViewById<TextView>(R.id.tv_run_min).text =
                getString(R.string.run_per, run_mindistance.toString())
            showNumberPicker("1", 1, 50, 1, run_mindistance - 1
                , R.string.run_limit, "公里", object : TeamPKAddActivity.WheelCallback {
                    override fun getWheel(str: String) {
                        run_mindistance = str.toInt()
                        findViewById<TextView>(R.id.tv_run_min).text =
                            getString(R.string.run_per, run_mindistance.toString())
                    }
                })
        }

        // Only timeArrays values can be picked. The chosen minutes are stored and shown with the
        // minutes unit string.
        findViewById<LinearLayout>(R.id.run_TimeLl).setOnClickListener(View.OnClickListener {
                showListPicker("1", 1, 2, 1, run_minCurrent
                    , R.string.run_time, "分钟", object : TeamPKAddActivity.WheelCallback {
                        override fun getWheel(str: String) {
                            run_minCurrent = str.toInt()
                            findViewById<TextView>(R.id.tv_run_TimeLl).text =
                                getString(R.string.unit_time_minutes, run_minCurrent.toString())
                        }
                    })
            }
        )

        // Sets the initial visibility from onLine before any mode click. The default 1 hides
        // place, divider and sport type, while a value loaded by setData may show them.
        if (onLine == 1) {
            findViewById<LinearLayout>(R.id.run_location).visibility = View.GONE
            findViewById<View>(R.id.v_line).visibility = View.GONE
            findViewById<LinearLayout>(R.id.run_type).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.run_location).visibility = View.VISIBLE
            findViewById<View>(R.id.v_line).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.run_type).visibility = View.VISIBLE
        }

        // Request code 1009 must match the branch in onActivityResult that reads the "place"
        // extra.
        findViewById<LinearLayout>(R.id.run_location).setOnClickListener {
            val intent = Intent(this, RunLocationActivity::class.java)
            startActivityForResult(intent, 1009)
        }
        // Ids 1, 3 and 4 equal the 1-based positions of the same titles in setData's typelist. The
        // ids sent as motion_type and the ids read back therefore agree.
        val selectBeans = mutableListOf<SelectBean>(
            SelectBean(false, "户外跑", "1"),
            SelectBean(false, "越野", "3"),
            SelectBean(false, "健走", "4")
        )
        // An edited run's sport types, as setData shows them, stay picked.
        selectBeans.forEach { it.isSelect = it.title in findViewById<TextView>(R.id.tvrun_type).text.split("、") }
        // Each change in the popup rewrites tvrun_type from its selection.
        popDialog = RunTypeSelect(this, selectBeans) {
            findViewById<TextView>(R.id.tvrun_type).text = popDialog.getSelectString()
        }
        findViewById<LinearLayout>(R.id.run_type).setOnClickListener {
            XPopup.Builder(this).asCustom(popDialog).show()
        }


        // tapy chooses the request: create records a click event first, and both paths then
        // validate through checkLegal.
        findViewById<Button>(R.id.submit_oncreat).setOnClickListener {
            if (tapy == "1") {
                DeviceAppUtils.recordClick(
                    this,
                    findViewById<Button>(R.id.submit_oncreat),
                    "TeamAboutAddButtonOK",
                    "提交"
                )
                createRun()
            } else {
                editRun()
            }
        }

        // Each mode image sets onLine, highlights itself, resets the other two and shows only the
        // rows its mode uses. Online shows duration but no place or sport type, and offline shows
        // place, type and duration.
        findViewById<ImageView>(R.id.iv_xianshang).setOnClickListener {
            findViewById<ImageView>(R.id.iv_xianshang).setBackgroundResource(R.mipmap.rundistance)
            findViewById<ImageView>(R.id.iv_xianxia).setBackgroundResource(R.drawable.rundistance_false)
            findViewById<ImageView>(R.id.iv_mian).setBackgroundResource(R.drawable.rundistance_false)
            onLine = 1

            findViewById<LinearLayout>(R.id.run_location).visibility = View.GONE
            findViewById<LinearLayout>(R.id.run_TimeLl).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.run_chixu).visibility = View.GONE
            findViewById<View>(R.id.v_line).visibility = View.GONE
            findViewById<LinearLayout>(R.id.run_type).visibility = View.GONE
            findViewById<TextView>(R.id.tv_run_create_notice).text =getString(R.string.create_notice_online)
        }
        findViewById<ImageView>(R.id.iv_xianxia).setOnClickListener {
            findViewById<ImageView>(R.id.iv_xianxia).setBackgroundResource(R.mipmap.rundistance)
            findViewById<ImageView>(R.id.iv_xianshang).setBackgroundResource(R.drawable.rundistance_false)
            findViewById<ImageView>(R.id.iv_mian).setBackgroundResource(R.drawable.rundistance_false)
            onLine = 0
            findViewById<LinearLayout>(R.id.run_location).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.run_TimeLl).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.run_chixu).visibility = View.GONE
            findViewById<View>(R.id.v_line).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.run_type).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_run_create_notice).text =getString(R.string.create_notice_offline)
        }
        // Face-to-face shows run_chixu instead of the duration row. Submitting then sends a fixed
        // run_time of 600 seconds, and checkLegal skips the duration check.
        findViewById<ImageView>(R.id.iv_mian).setOnClickListener {
            findViewById<ImageView>(R.id.iv_mian).setBackgroundResource(R.mipmap.rundistance)
            findViewById<ImageView>(R.id.iv_xianshang).setBackgroundResource(R.drawable.rundistance_false)
            findViewById<ImageView>(R.id.iv_xianxia).setBackgroundResource(R.drawable.rundistance_false)
            onLine = 2
            findViewById<LinearLayout>(R.id.run_chixu).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.run_TimeLl).visibility = View.GONE
            findViewById<LinearLayout>(R.id.run_location).visibility = View.VISIBLE
            findViewById<View>(R.id.v_line).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.run_type).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_run_create_notice).text =getString(R.string.create_notice_yuepao)
        }

        // An edited run ticks its own mode (setData read it) as a tap would.
        if (tapy != "1") findViewById<ImageView>(arrayOf(R.id.iv_xianxia, R.id.iv_xianshang, R.id.iv_mian)[onLine]).performClick()
        // A "type" of 0, 1 or 2 fixes the mode by clicking its image, hides the chooser and sets
        // the heading. The -1 default leaves the chooser visible.
        val type = intent.getIntExtra("type", -1)
        if (type >= 0) {
            findViewById<LinearLayout>(R.id.layoutChoose).visibility = View.GONE
        }
        when (type) {
            0 -> {
                findViewById<ImageView>(R.id.iv_xianxia).performClick()
                findViewById<TextView>(R.id.tvMingcheng).text = "线下约跑"
            }
            1 -> {
                findViewById<ImageView>(R.id.iv_xianshang).performClick()
                findViewById<TextView>(R.id.tvMingcheng).text = "线上约跑"
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_mian).performClick()
                findViewById<TextView>(R.id.tvMingcheng).text = "面对面约跑"
            }
            else -> {
            }
        }
        // Toggles the settings panel and its arrow icon, keeping settingcofig in step with the
        // panel's visibility.
        findViewById<LinearLayout>(R.id.lv_setting_cofig).setOnClickListener {
            if (settingcofig) {
                //开着的, 这时应该关上
                findViewById<LinearLayout>(R.id.lv_setting).visibility = View.GONE
                settingcofig = false
                findViewById<ImageView>(R.id.iv_visibility).background =
                    resources.getDrawable(R.drawable.oncreat_run_down)
            } else {
                //关着的开开
                findViewById<LinearLayout>(R.id.lv_setting).visibility = View.VISIBLE
                settingcofig = true
                findViewById<ImageView>(R.id.iv_visibility).background =
                    resources.getDrawable(R.drawable.oncreat_run_top)

            }
        }
        // The extra Beijing-time row shows only when DateTimeUtils.isInEasternEightZones is false.
        // In that case its text is what createRun and editRun send as the start.
        if (DateTimeUtils.isInEasternEightZones) {
            findViewById<LinearLayout>(R.id.beijing).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.beijing).visibility = View.VISIBLE
        }
        // The panel always starts expanded, matching settingcofig true and the up-arrow icon.
        findViewById<LinearLayout>(R.id.lv_setting).visibility = View.VISIBLE
        settingcofig = true
        findViewById<ImageView>(R.id.iv_visibility).background =
            resources.getDrawable(R.drawable.oncreat_run_top)

    }

    /**
     * Fills the form from the AboutRunInfoBean JSON in extra "str2" and copies its values into the
     * shared fields. If the extra is absent it returns and leaves every default untouched. Stored
     * numbers are strings: run_time and paces in seconds, min_dist with "0" meaning no limit,
     * motion_type as comma-separated 1-based ids.
     */
    private fun setData() {
        val mAboutRunInfo = intent.extras?.getString("str2") ?: return
        val bean: AboutRunInfoBean = JSON.parseObject(mAboutRunInfo, AboutRunInfoBean::class.java)
        findViewById<ImageView>(R.id.iv_pohoto).visibility = View.GONE
        GlideUtils.get().pkBg(this, bean.run_list.avatar, findViewById<ImageView>(R.id.run_avatar))
        findViewById<ImageView>(R.id.iv_pohoto).visibility = View.GONE
        findViewById<TextView>(R.id.run_name).text = bean.run_list.title
        findViewById<TextView>(R.id.run_intro).text = bean.run_list.introduction
        intro = bean.run_list.introduction
        // Inside the zone the stored start text is shown as is. Elsewhere it is parsed as
        // yyyy-MM-dd HH:mm and re-rendered by stampToDateDefault, while tvBeijngTime shows the
        // stored instant through stampToDate2.
        if (DateTimeUtils.isInEasternEightZones) {
            findViewById<TextView>(R.id.run_startTime).text = bean.run_list.start
        } else {
            findViewById<TextView>(R.id.run_startTime).text = DateTimeUtils.stampToDateDefault(
                        DateTimeUtils.string2Long(
                                bean.run_list.start,
                                "yyyy-MM-dd HH:mm"
                        )
                )
        }

        findViewById<TextView>(R.id.tvBeijngTime).text = DateTimeUtils.stampToDate2(
                TimeUtils.string2Millis(bean.run_list.start, "yyyy-MM-dd HH:mm")
        )
        startTime = datetime.DateUtils.date2TimeStamp(bean.run_list.start)
        // Converts seconds to minutes, e.g. 5400 gives 90; integer division drops any remainder.
        run_minCurrent = bean.run_list.run_time.toInt()/60
        findViewById<TextView>(R.id.tv_run_TimeLl).text =
                run_minCurrent.toString() + "分钟"

        // The pace switch is on only when both bounds differ from "0". The switch listener is not
        // bound yet, so the panel's visibility is set here too.
        if (!bean.run_list.pace_min.equals("0") && !bean.run_list.pace_max.equals("0")) {
            findViewById<SwitchCompat>(R.id.run_speed).isChecked = true
            findViewById<LinearLayout>(R.id.lv_speed).visibility = View.VISIBLE
            // Splits seconds into minutes and zero-padded seconds: 330 gives 5 and "30", and 305
            // gives 5 and "05".
            ifNotNull(bean.run_list.pace_min, bean.run_list.pace_max) { min: String, max: String ->
                findViewById<TextView>(R.id.tv_speed).text = getString(
                    R.string.pk_pace_limit,
                    ((min.toInt()) / 60).toString(),
                    if (min.toInt() % 60 < 10) "0" + (min.toInt() % 60).toString() else (min.toInt() % 60).toString(),
                    (max.toInt() / 60).toString(),
                    if (max.toInt() % 60 < 10) "0" + (max.toInt() % 60).toString() else (max.toInt() % 60).toString()
                )
                minMinute = min.toInt() / 60
                minSecond = min.toInt() % 60
                maxMinute = max.toInt() / 60
                maxSecond = max.toInt() % 60
            }
        } else {
            findViewById<SwitchCompat>(R.id.run_speed).isChecked = false
            findViewById<LinearLayout>(R.id.lv_speed).visibility = View.GONE
        }
        // A min_dist other than "0" turns the distance limit on, and it must parse as an Int.
        if (!bean.run_list.min_dist.equals("0")) {
            findViewById<SwitchCompat>(R.id.run_min).isChecked = true
            findViewById<LinearLayout>(R.id.lv_run_min).visibility = View.VISIBLE
            run_mindistance = bean.run_list.min_dist.toInt()
            findViewById<TextView>(R.id.tv_run_min).text =
                    bean.run_list.min_dist + "公里"
        } else {
            findViewById<SwitchCompat>(R.id.run_min).isChecked = false
            findViewById<LinearLayout>(R.id.lv_run_min).visibility = View.GONE
        }
        findViewById<TextView>(R.id.run_place).text = bean.run_list.site
        val typelist = arrayListOf("户外跑", "室内跑", "越野", "健走")
        var textTemp = ""
            // Maps each id to typelist[id-1] and joins the titles with "、". E.g. "1,3" gives
            // 户外跑、越野 once substringBeforeLast cuts the trailing separator, and initView reads this
            // text back to preselect the popup.
            bean.run_list.motion_type?.let { it1 ->
                it1.split(",").forEach { a ->
                    textTemp += typelist[a.toInt() - 1] + "、"

                }
            }

        findViewById<TextView>(R.id.tvrun_type).text = textTemp.substringBeforeLast("、")
        latitude = bean.run_list.lat.toDouble()
        longitude = bean.run_list.lng.toDouble()
        avatarUrl = bean.run_list.avatar
        GlideUtils.get().pkBg(
            this,
            avatarUrl,
            findViewById<ImageView>(R.id.run_avatar)
        )
        runId = bean.run_list.id.toString()
        teamId = bean.run_list.team_id.toString()
        // initView uses this right after setData returns to choose which mode image to click.
        onLine = bean.run_list.online.toInt()
    }

    /**
     * Validates the form, then sends run.createRun with its values. Disabled limits go out as
     * empty strings, and online mode sends an empty site, 0.0 coordinates and no motion_type.
     */
    fun createRun() {
        if (checkLegal()) {
            val jsonObj = ApiManager.getJsonObj("run.createRun")
            // authAccount is asserted non-null with !!, so calling this without a logged-in
            // account throws.
            jsonObj.put("ksid", EpkApp.get().authAccount!!.ksid)
            jsonObj.put("title", findViewById<TextView>(R.id.run_name).text)
            jsonObj.put("team_id", teamId)
            jsonObj.put("avatar", avatarUrl)
            // Sends the run_startTime text when isInEasternEightZones is true, otherwise the
            // tvBeijngTime text.
            jsonObj.put(
                "start", if (DateTimeUtils.isInEasternEightZones) {
                    findViewById<TextView>(R.id.run_startTime).text.toString()
                } else {
                    findViewById<TextView>(R.id.tvBeijngTime).text.toString()
                }
            )
            // Face-to-face runs always send 600 seconds. Other modes send run_minCurrent in
            // seconds, e.g. 60 minutes gives 3600.
            if (onLine == 2) {
                jsonObj.put("run_time", 600)
            } else {
                jsonObj.put(
                    "run_time",
                    run_minCurrent * 60
                )
            }
            // Pace bounds go out as total seconds, e.g. 15:00 gives "900".
            jsonObj.put(
                "pace_min",
                if (findViewById<SwitchCompat>(R.id.run_speed).isChecked) (minMinute * 60 + minSecond).toString() else ""
            )
            jsonObj.put(
                "pace_max",
                if (findViewById<SwitchCompat>(R.id.run_speed).isChecked) (maxMinute * 60 + maxSecond).toString() else ""
            )
            jsonObj.put(
                "min_dist",
                if (findViewById<SwitchCompat>(R.id.run_min).isChecked) run_mindistance else ""
            )
            if (onLine == 0 || onLine == 2) {
                jsonObj.put("site", findViewById<TextView>(R.id.run_place).text)
                jsonObj.put("lat", latitude)
                jsonObj.put("lng", longitude)
                jsonObj.put("motion_type", popDialog.getIds())
            } else {
                jsonObj.put("site", "")
                jsonObj.put("lat", 0.0)
                jsonObj.put("lng", 0.0)
            }

            jsonObj.put("introduction", intro)
            jsonObj.put("token", EpkApp.get().authAccount!!.token)
            jsonObj.put("online", onLine)

            ApiManager.getInstance().getInfoJson(jsonObj)
                .subscribe(object : ProgressNetSubscriber<JSONObject>(context) {
                    // On success an IdHolder("2") is posted on RxBus before the screen closes.
                    override fun onNext(obj: JSONObject?) {
                        LogUtil.e("发布约跑成功")
                        RxBus.getDefault().post(IdHolder("2"))
                        // This local startTime shadows the field; it is re-parsed from the shown
                        // start text as yyyy-MM-dd HH:mm.
                        val startTime = TimeUtils.string2Millis(
                            findViewById<TextView>(R.id.run_startTime).text.toString(),
                            "yyyy-MM-dd HH:mm"
                        )
                        // 开始时间距现在超过5分钟时申请日历权限
                        if (abs(System.currentTimeMillis() - startTime) > 1000 * 60 * 5) {
                            // abs makes a start more than five minutes in the past count as well.
                            // Both permission callbacks finish the same way, so the user's answer
                            // does not change what happens next.
                            PermissionUtils.permission(
                                Manifest.permission.READ_CALENDAR
                                , Manifest.permission.WRITE_CALENDAR
                            )
                                .callback(object : PermissionUtils.SimpleCallback {
                                    override fun onGranted() {
                                        AppManager.getAppManager().finishActivity()
                                    }

                                    override fun onDenied() {
                                        AppManager.getAppManager().finishActivity()
                                    }
                                })
                                .request()
                        }else{
                            AppManager.getAppManager().finishActivity()
                        }
                    }
                })
        }
    }

    /**
     * Same validation and payload as createRun, plus run_id, sent as run.editRun. Disabled limits
     * go out as "0", the value setData reads back as no limit, and success only finishes the
     * screen.
     */
    fun editRun() {
        if (checkLegal()) {
            val jsonObj = ApiManager.getJsonObj("run.editRun")
            jsonObj.put("ksid", EpkApp.get().authAccount!!.ksid)
            jsonObj.put("run_id", runId)
            jsonObj.put("team_id", teamId)
            jsonObj.put("title", findViewById<TextView>(R.id.run_name).text)
            jsonObj.put("avatar", avatarUrl)
            jsonObj.put(
                "start", if (DateTimeUtils.isInEasternEightZones) {
                    findViewById<TextView>(R.id.run_startTime).text.toString()
                } else {
                    findViewById<TextView>(R.id.tvBeijngTime).text.toString()
                }
            )
            if (onLine == 2) {
                jsonObj.put("run_time", 600)
            } else {
                jsonObj.put("run_time", run_minCurrent * 60)
            }
            jsonObj.put(
                "pace_min",
                if (findViewById<SwitchCompat>(R.id.run_speed).isChecked) (minMinute * 60 + minSecond).toString() else "0"
            )
            jsonObj.put(
                "pace_max",
                if (findViewById<SwitchCompat>(R.id.run_speed).isChecked) (maxMinute * 60 + maxSecond).toString() else "0"
            )
            jsonObj.put(
                "min_dist",
                if (findViewById<SwitchCompat>(R.id.run_min).isChecked) run_mindistance else "0"
            )
            if (onLine == 0 || onLine == 2) {
                jsonObj.put("site", findViewById<TextView>(R.id.run_place).text)
                jsonObj.put("lat", latitude)
                jsonObj.put("lng", longitude)
                jsonObj.put("motion_type", popDialog.getIds())
            } else {
                jsonObj.put("site", "")
                jsonObj.put("lat", 0.0)
                jsonObj.put("lng", 0.0)
            }

            jsonObj.put("introduction", intro)
            jsonObj.put("token", EpkApp.get().authAccount!!.token)
            jsonObj.put("online", onLine)

            ApiManager.getInstance().getInfoJson(jsonObj)
                .subscribe(object : ProgressNetSubscriber<JSONObject>(context) {
                    override fun onNext(obj: JSONObject?) {
                        AppManager.getAppManager().finishActivity()
                    }
                })
        }
    }


    /**
     * Handles only RESULT_OK, so a cancelled result changes nothing. Code 1006 carries the edited
     * introduction in "input", 1009 a RunLatlngBean JSON in "place", and every other code goes to
     * avatarHelper.
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1006 -> {
                    data?.let { intent ->
                        intro = intent.extras?.getString("input").toString()
                        findViewById<TextView>(R.id.run_intro).text = intro
                    }
                }
                1009 -> {
                    data?.let { intent ->
                        runLatlng = JSON.parseObject(
                            intent.extras?.getString("place"),
                            RunLatlngBean::class.java
                        )
                        findViewById<TextView>(R.id.run_place).text = runLatlng?.place
                        // lat and lng are asserted non-null, so a place JSON without them throws
                        // here.
                        latitude = runLatlng?.lat!!
                        longitude = runLatlng?.lng!!
                    }

                }
                else -> {
                    avatarHelper.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.a_run_oncreat
    }

    /**
     * initView must run first: it sets beginTime and, in edit mode, the pace and distance fields
     * that the texts below render.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.title = "发起约跑"
        initView()
        // Only a new run starts at the current time. An edited run keeps the start text that
        // setData wrote.
        if (intent.extras?.getString("str") == "1") {
            findViewById<TextView>(R.id.run_startTime).text = beginTime
            findViewById<TextView>(R.id.tvBeijngTime).text =
                DateTimeUtils.stampToDate2(TimeUtils.string2Millis(beginTime, "yyyy-MM-dd HH:mm"))
        }
        // Renders the pace from the fields, padding seconds below 10. The defaults 3:00 and 15:00
        // pass "3", "00", "15", "00" to unit_speed.
        findViewById<TextView>(R.id.tv_speed).text = getString(
            R.string.unit_speed,
            minMinute.toString(),
            if (minSecond < 10) "0$minSecond" else minSecond.toString(),
            maxMinute.toString(),
            if (maxSecond < 10) "0$maxSecond" else maxSecond.toString()
        )
        findViewById<TextView>(R.id.tv_run_min).text =
            getString(R.string.run_per, run_mindistance.toString())
    }

    /**
     * Opens the cover chooser, anchored to run_root, only when avatarHelper.checkPermission
     * returns true.
     */
    fun showAvatar(v: View) {
        if (avatarHelper.checkPermission()) {
            avatarHelper.showPopup(findViewById<LinearLayout>(R.id.run_root))
        }
    }

    /**
     * Opens the text editor with the current introduction. Request code 1006 routes its result to
     * onActivityResult.
     */
    fun showIntro(v: View) {
        aRouterInstance().build("/team/EditActivity")
            .withTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
            .withString("input", intro)
            .withString("type", EditActivity.TEAM_INTRO)
            .navigation(this, 1006)
    }

    /**
     * Edits the name in a dialog. Both the confirm button and the keyboard's send or Enter key
     * call checkAndSetName, and the dialog stays open while that fails.
     */
    fun showName(v: View) {
        val view = View.inflate(
            this, R.layout.dialog_edit,
            null
        )
        val editText = view.findViewById<EditText>(R.id.edit_view)
        editText.inputType = InputType.TYPE_CLASS_TEXT
        // The length filter stops typing past 20 characters.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
        editText.hint = "请输入活动名称2~20个文字"
        // Declared before the listener so the lambda can dismiss the dialog once it is assigned
        // below.
        var dialog: AlertDialog? = null
        editText.setOnEditorActionListener { _, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEND || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && event.action == KeyEvent.ACTION_DOWN
            ) {
                if (checkAndSetName(editText.text.toString())) {
                    dialog?.dismiss()
                    return@setOnEditorActionListener true
                }
            }
            false
        }
        editText.setText(findViewById<TextView>(R.id.run_name).text.toString())
        dialog = AlertDialog.Builder(this)
            .setTitle(R.string.pk_name).setView(view)
            .setPositiveButton(R.string.confirm, null)
            .setNegativeButton(R.string.cancel, null).show()
        // Replaces the positive button's listener after show(), so invalid input keeps the dialog
        // open. The builder's null listener alone would dismiss it on any click.
        dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener {
            if (checkAndSetName(editText.text.toString())) {
                dialog?.dismiss()
            }
        }
    }


    /**
     * Paints the status bar white.
     */
    override fun updateStatusBar() {
        StatusBarUtils.setColor(this, resources.getColor(R.color.white))
    }

    /**
     * Reacts only to later changes, so callers must set the initial visibility themselves, as
     * setData does.
     */
    private fun bindSwitchVisibility(switchView: SwitchCompat, targetView: View) {
        switchView.setOnCheckedChangeListener { _, isChecked ->
            targetView.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
    }
}
