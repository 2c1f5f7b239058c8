/*
 * Screen that collects settings for a new team PK match and submits them to the server. onCreate
 * reads the team from the JSON "team" extra, picks a random default avatar, sets the default dates
 * (tomorrow to 28 days ahead) and wires the motion-type toggles. It then calls initView for the
 * click handlers and initTimePicker last, so the lateinit picker exists before any date row can be
 * tapped. One date wheel serves both dates: selectDateType, set by the row that opened it, decides
 * whether startCalendar or endCalendar receives the pick. Submit runs checkLegal, builds a
 * "team.createMatch" JSON body from fixed values, fields and switches, and subscribes
 * CreatePKSubscriber, which finishes the screen on success.
 */
package com.fenvavo.epk.pk

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.TimeUtils
import com.facebook.stetho.common.LogUtil
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Group
import com.fenvavo.epk.bean.NoDoubleClickListener
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.login.CropPhotoActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.AvatarPicker
import com.fenvavo.epk.utils.ClickUtils
import com.fenvavo.epk.utils.FileUtils2
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.StatusBarUtils
import com.fenvavo.epk.utils.StringUtils
import com.fenvavo.epk.utils.wheel.WheelTimePicker
import com.fenvavo.epk.viewCustom.calendar.CalendarViewFragment

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Random

import toast.ToastUtils

import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/pk/OnCreatPKActivity")
class OnCreatPKActivity : BaseActivity() {
    /**
     * Read from the "isQixing" intent extra; when true, motion_type is sent as "5", the
     * motion-type row is hidden, lv_6 is shown, and the flag is forwarded to TeamPKAddActivity.
     */
    var isQixing = false
    /**
     * Assigned only in initTimePicker at the end of onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mTimerPicker: com.fenvavo.epk.utils.wheel.WheelTimePicker
    /**
     * Sent as later_upload; this class never reassigns it, so it goes out as "0".
     */
    var limit_time = 0
    /**
     * Combined with minMinute into pace_min in seconds, e.g. 3 * 60 + 0 = 180; maxSecond with
     * maxMinute gives 20 * 60 + 0 = 1200.
     */
    var minSecond = 0
    var maxSecond = 0

    var drawable: Drawable? = null
    var team: Team? = null

    /**
     * Base64 of the randomly chosen default avatar, sent as avatar only while path_photo is still
     * empty.
     */
    var photoBase64 = ""
    var team_id = ""
    var team_name = ""
    /**
     * Filled from CropPhotoActivity.encodedImage after a crop and preferred over photoBase64 on
     * submit.
     */
    var path_photo = ""
    /**
     * Used for display, for the date comparison in checkLegal and for the start, end and
     * sign_up_end values; zero-padded yyyy-MM-dd strings sort in the same order as the dates.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")// 日期 yyyy-MM-dd

    private val avatarHelper: AvatarPicker = AvatarPicker(this, CropPhotoActivity.typeSquare)
    /**
     * Sent only while about_run_switch is on, in the order 2, 1, 3: run_buff becomes "1.2,1.1,1.3"
     * and run_buff_num "3,3,3".
     */
    var about_1_count = "3"
    var about_2_count = "3"
    var about_3_count = "3"
    var about_1_times = "1.1"
    var about_2_times = "1.2"
    var about_3_times = "1.3"
    /**
     * onCreate picks a random index into this array; pk_3 appears twice, so it is twice as likely
     * as any other image.
     */
    var mMipmapi = arrayOf(
        R.mipmap.pk_2, R.mipmap.pk_1, R.mipmap.pk_3, R.mipmap.pk_3, R.mipmap.pk_4, R.mipmap.pk_5,
        R.mipmap.pk_6, R.mipmap.pk_7, R.mipmap.pk_8, R.mipmap.pk_9, R.mipmap.pk_10, R.mipmap.pk_11,
        R.mipmap.pk_12, R.mipmap.pk_13, R.mipmap.pk_14, R.mipmap.pk_15, R.mipmap.pk_16, R.mipmap.pk_17,
        R.mipmap.pk_18, R.mipmap.pk_19, R.mipmap.pk_20
    )
    // 选中的运动类型
    var selectMotion_type = mutableListOf(1, 2, 3, 4)
    var selectDateType: Int = 1// 1 开始时间  2 结束时间
    var super_count: Int = 99
    var scoring_super_type: String = "0"
    var dailyCreditLimitCurrent: Int = 10    // 每日计分次数
    var weekCreditLimitCurrent: Int = 40 // 每周计分次数
    var halfHorseRewardCurrent: Int = 10   // 半程奖励次数
    var wholeHorseRewardCurrent: Int = 20 // 总程奖励次数
    var scoringLimitCurrent: Int = 200
    /**
     * Overwritten from et_number in checkLegal, then read by buildGroupData for the number of
     * groups.
     */
    var gruopCount: Int= 1 //分组数
    var minMinute: Int=3//最小分钟
    var maxMinute: Int=20//最大分钟
    var default = "0"
    var groupType: String = CalendarViewFragment.groupTypeTwo
    var startCalendar: Calendar = Calendar.getInstance()// 开始日期（默认从第二天开始）
    var endCalendar: Calendar = Calendar.getInstance()// 结束日期（默认28天后）
    var deadlineCalendar: Calendar = Calendar.getInstance()// 报名截止日期
    private var placeholder: String = ""
    override fun getContentView(): Int {
        return R.layout.a_pk_create
    }
    /**
     * Checks run in order (group count, date order, then span), and the first failure shows a
     * toast and returns false.
     */
    private fun checkLegal(): Boolean {
        // Empty or non-numeric input becomes 0 and is rejected by the next check.
        gruopCount = findViewById<EditText>(R.id.et_number).text.toString().toIntOrNull() ?: 0
        if (gruopCount < 1) {
            ToastUtils.show("设置小组数量不能少于1组")
            return false
        }
        // Compares calendar dates only, so a start later in the day than the end on the same date
        // still passes.
        if ( dateFormat.format(endCalendar.time) < dateFormat.format(startCalendar.time)) {
            ToastUtils.show("开始时间不能晚于结束时间")
            return false
        }
        // Integer division by 86,400,000 ms truncates: the default 27-day span passes, 101 days
        // fails, and 100 days plus 23 hours counts as 100 and still passes.
        if ((endCalendar.getTime().getTime() - startCalendar.getTime().getTime()) / (24 * 60 * 60 * 1000) > 100) {
            ToastUtils.show("活动周期最长不能超过100天")
            return false
        }
        return true
    }


    private fun initView() {
        // After a crop, the picked file is shown in the avatar view and the encoded image is kept
        // in path_photo for submission.
        avatarHelper.setAvatarCallback(object : AvatarPicker.AvatarCallback {
            override fun setAvatar(uri: Uri) {
                GlideUtils.get().displayFromSDCard(
                    this@OnCreatPKActivity,
                    FileUtils2.getInstance().getFilePath(this@OnCreatPKActivity, uri),
                    this@OnCreatPKActivity.findViewById<ImageView>(R.id.avatar), true
                )
                path_photo = CropPhotoActivity.encodedImage
            }
        })

        // selectDateType tells the shared picker's listener to write into startCalendar; the wheel
        // opens at the current start value.
        findViewById<LinearLayout>(R.id.startTimeLl).setOnClickListener {
            selectDateType = 1
            mTimerPicker?.apply {
                show(TimeUtils.millis2String(startCalendar.timeInMillis))
            }
        }

        // Same as the start row, but selectDateType 2 routes the pick to endCalendar.
        findViewById<LinearLayout>(R.id.endTimeLl).setOnClickListener {
            selectDateType = 2
            mTimerPicker?.apply {
                show(TimeUtils.millis2String(endCalendar.timeInMillis))
            }
        }
        // NoDoubleClickListener filters repeated taps so one press sends one request, and nothing
        // is sent unless checkLegal passes.
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(object :NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                if (checkLegal()) {
                    DeviceAppUtils.recordClick(
                        applicationContext, findViewById<LinearLayout>(R.id.root),
                        "TeamManagementCreatePKOK", "发起PK提交按钮"
                    )

                    // Many keys below carry constant "0" or "" values; only the listed fields,
                    // switches and counters vary per submission.
                    val jsonObj = ApiManager.getJsonObj("team.createMatch")
                    jsonObj.put("super_pace", "")
                    jsonObj.put("score_type", "0")
                    jsonObj.put("pace_interval","")
                    jsonObj.put("men_multiple", "")
                    jsonObj.put("women_multiple", "")
                    jsonObj.put("limit", super_count)
                    jsonObj.put("type", scoring_super_type)
                    jsonObj.put("teamid", team_id)
                    jsonObj.put("title", findViewById<TextView>(R.id.name).text)
                    jsonObj.put("introduction", "一起来PK")

                    // Cycling (isQixing) sends the single type "5"; otherwise the selected list is
                    // joined by StringUtils.ListToString.
                    if (isQixing){
                        jsonObj.put("motion_type", "5")
                    }else {
                        jsonObj.put("motion_type", StringUtils.ListToString(selectMotion_type))
                    }

                    jsonObj.put("switch_1", "0")
                    jsonObj.put("switch_2", "0")
                    jsonObj.put("switch_3", "0")
                    jsonObj.put("switch_4", "0")
                    jsonObj.put("group_user_max", "0")
                    jsonObj.put("switch_6", "0")
                    jsonObj.put(
                        "autoComputePB",
                        if (findViewById<SwitchCompat>(R.id.switch_count_money).isChecked) "1" else "0"
                    )
                    jsonObj.put(
                        "before_add",
                        if (findViewById<SwitchCompat>(R.id.switch_pk_before).isChecked) "1" else "0"
                    )
                    jsonObj.put(
                        "switch_7",
                        if (findViewById<SwitchCompat>(R.id.switch_pk_after).isChecked) "1" else "0"
                    )
                    // run_buff and run_buff_num both follow about_run_switch, so the pair is
                    // either filled or empty together.
                    jsonObj.put(
                        "run_buff",
                        if (findViewById<SwitchCompat>(R.id.about_run_switch).isChecked)
                            about_2_times + "," + about_1_times + "," + about_3_times else ""
                    )
                    jsonObj.put(
                        "run_buff_num",
                        if (findViewById<SwitchCompat>(R.id.about_run_switch).isChecked)
                            about_2_count + "," + about_1_count + "," + about_3_count else ""
                    )
                    jsonObj.put("later_upload", limit_time.toString())
                    jsonObj.put("week_score", weekCreditLimitCurrent.toString())
                    jsonObj.put("day_score", dailyCreditLimitCurrent.toString())
                    // Pace values are sent as total seconds built from separate minute and second
                    // counters.
                    jsonObj.put("pace_min", (minMinute * 60 + minSecond).toString())
                    jsonObj.put("pace_max", (maxMinute * 60 + maxSecond).toString())
                    jsonObj.put("hm_score", halfHorseRewardCurrent.toString())
                    jsonObj.put("fm_score", wholeHorseRewardCurrent.toString())
                    jsonObj.put("super_limit", scoringLimitCurrent.toString())
                    jsonObj.put("avatar", if (path_photo == "") photoBase64 else path_photo)

                    jsonObj.put("grouping_method", groupType)//分组方式
                    jsonObj.put("start", dateFormat.format(startCalendar.time))
                    jsonObj.put("end", dateFormat.format(endCalendar.time))

                    // 报名截止为开始日期的前一天
                    var mCalendarA = Calendar.getInstance()
                    mCalendarA.setTime(dateFormat.parse(dateFormat.format(startCalendar.time)))
                    LogUtil.e(dateFormat.format(mCalendarA.time))
                    mCalendarA.add(Calendar.DATE, -1)
                    jsonObj.put("sign_up_end", dateFormat.format(mCalendarA.time))

                    // buildGroupData returns a non-null array, so group_data is always put, e.g.
                    // gruopCount 3 gives groups "1", "2" and "3" named 小组1 to 小组3.
                    buildGroupData()?.let {//分组数据
                        jsonObj.put("group_data", it)
                    }
                    // CreatePKSubscriber gets this screen both as the activity to finish and as
                    // the context for its progress display.
                    ApiManager.getInstance().getInfoJson(jsonObj)
                        .subscribe(CreatePKSubscriber(this@OnCreatPKActivity, this@OnCreatPKActivity))
                }
            }

        })


        //前往PK
        findViewById<TextView>(R.id.tv_go_pk).setOnClickListener {
            // team must be non-null here; it is set in onCreate, and the cycling variant adds the
            // "isQixing" extra.
            if (isQixing) {
                startRouterWithObj("/team/TeamPKAddActivity",team!!,"isQixing")
            } else {
                startRouterWithObj("/team/TeamPKAddActivity",team!!)
            }
        }

    }
    /**
     * Rejects empty names, then more than 20 or fewer than 2 characters, then leading or trailing
     * whitespace, e.g. " ab" passes the length checks and fails only on the trim check; a valid
     * name is written into the name view.
     */
    private fun validateName(mName: String): Boolean {
        if (mName.isEmpty()) {
            ToastUtils.show("名称不能为空")
            return false
        }

        if (mName.isNotEmpty() && mName.length > 20) {
            ToastUtils.show("输入不能超过20个文字！")
            return false
        }

        if (mName.isNotEmpty() && mName.length < 2) {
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

    /**
     * The wheel spans today 00:00 to 2099-12-31 23:59 and shows dates without exact times; the
     * picked millis replace the chosen calendar's value, and the label shows it as yyyy-MM-dd.
     */
    private fun initTimePicker() {
        mTimerPicker =
            com.fenvavo.epk.utils.wheel.WheelTimePicker(
                this,
                WheelTimePicker.OnTimeSelectedListener { time ->
                    if (selectDateType == 1) {
                        startCalendar.timeInMillis = time
                        findViewById<TextView>(R.id.startTime).text =
                            getString(
                                R.string.pk_start_time,
                                TimeUtils.millis2String(time, "yyyy-MM-dd")
                            )
                    } else if (selectDateType == 2) {
                        endCalendar.timeInMillis = time
                        findViewById<TextView>(R.id.endTime).text =
                            getString(
                                R.string.pk_end_time,
                                TimeUtils.millis2String(time, "yyyy-MM-dd")
                            )
                    }
                }, TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00",
                "2099-12-31 23:59"
            )
        mTimerPicker.setCancelable(true)
        mTimerPicker.setDataName("")
        mTimerPicker.setCanShowPreciseTime(false)
        mTimerPicker.setScrollLoop(true)
        mTimerPicker.setCanShowAnim(true)
    }
    /**
     * 编辑分组数据
     */
    private fun buildGroupData(): Array<Group> {
        var groupList = mutableListOf<Group>()
        // The range 1..gruopCount is empty for 0, but on the submit path checkLegal has already
        // ensured at least one group.
        for (i in 1..gruopCount) {
            var group = Group()
            group.groupid = i.toString()
            group.groupname = "小组" + i
            group.sort = i.toString()
            groupList.add(group)
        }

        return groupList.toTypedArray()
    }

    /**
     * Repaints the ivs1..ivs5 backgrounds from selectMotion_type, and marks the all-types icon
     * ivs0 selected once at least four types are chosen.
     */
    fun notifymotion() {

        for (i in 0 until 6) {
            if (i > 0) {
                // Views are looked up by resource name, so layout ids must follow the "ivs" +
                // number pattern.
                val lv = findViewById<ImageView>(ResourceUtils.getIdByName("ivs" + i))
                if (selectMotion_type.contains(i)) {
                    lv.setBackgroundResource(R.drawable.add_pk_type_select)
                } else {
                    lv.setBackgroundResource(R.drawable.add_pk_type_unselect)
                }
            }
        }
        if (selectMotion_type.size >= 4){
            findViewById<ImageView>(R.id.ivs0).setBackgroundResource(R.drawable.add_pk_type_select)
        }else{
            findViewById<ImageView>(R.id.ivs0).setBackgroundResource(R.drawable.add_pk_type_unselect)
        }
    }

    /**
     * Results are forwarded to the avatar picker only on RESULT_OK, so a cancelled pick or crop
     * leaves the current avatar unchanged.
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            avatarHelper.onActivityResult(requestCode, resultCode, data)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ClickUtils.setOnClickListeners(
            View.OnClickListener { AppManager.getAppManager().finishActivity() },
            findViewById<LinearLayout>(R.id.iv_return)
        )
        isQixing = intent.getBooleanExtra("isQixing", false)
        // A missing or unparsable "team" extra leaves team null, and the following !! then throws.
        team = JSON.parseObject(intent.getStringExtra("team"), Team::class.java)
        team_id = team!!.teamid
        team_name = team!!.name
        initView()
        // 随机选一张默认头像
        var mipmapId = Random().nextInt(mMipmapi.size)
        drawable = resources.getDrawable(mMipmapi[mipmapId])
        val timeStamp = System.currentTimeMillis().toString()
        // The default avatar is encoded now so the screen can submit without the user choosing a
        // photo.
        photoBase64 = ImageUtils.drawableToFileBase64(this@OnCreatPKActivity, mMipmapi[mipmapId], timeStamp)
        findViewById<ImageView>(R.id.avatar).setImageDrawable(drawable)
        findViewById<TextView>(R.id.name).text = DateTimeUtils.getYearcurrent()

        // Defaults are tomorrow and 28 days from today, a 27-day span that passes checkLegal.
        startCalendar.add(Calendar.DATE, 1)
        endCalendar.add(Calendar.DATE, 28)
        findViewById<TextView>(R.id.startTime).text =
            getString(R.string.pk_start_time, dateFormat.format(startCalendar.time))
        findViewById<TextView>(R.id.endTime).text =
            getString(R.string.pk_end_time, dateFormat.format(endCalendar.time))

        // Example: with {1,2,3,4}, tapping lv_2 gives {1,3,4}, tapping lv_0 then refills 1 to 4,
        // and tapping lv_0 again clears the list; every tap ends with notifymotion.
        for (i in 0 until 5) {
            findViewById<View>(ResourceUtils.getIdByName("lv_" + i)).setOnClickListener {
                if (i > 0) {
                    if (selectMotion_type.contains(i)) {
                        selectMotion_type.remove(i)
                    } else {
                        selectMotion_type.add(i)
                    }
                } else {
                    if (selectMotion_type.size >= 4 ) {
                        selectMotion_type.clear()
                    } else {
                        selectMotion_type.clear()
                        for (j in 0 until 5) {
                            if (j > 0) {
                                selectMotion_type.add(j)
                            }
                        }
                    }
                }

                notifymotion()
            }
        }

        // Cycling mode swaps the motion-type selector for the lv_6 row and hides the Yuepao
        // section and its divider.
        if (isQixing) {
            findViewById<RelativeLayout>(R.id.lv_6).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lv_type).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.layoutYuepao).visibility = View.GONE
            findViewById<View>(R.id.layoutYuepaoline).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.lv_6).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lv_type).visibility = View.VISIBLE
        }
        // Runs last; the picker is only used inside the date-row click handlers wired earlier in
        // initView.
        initTimePicker()
    }


    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }


    /**
     * The avatar popup opens, anchored on the root layout, only when checkPermission returns true.
     */
    fun showAvatar(v: View) {
        if (avatarHelper.checkPermission()) {
            avatarHelper.showPopup(findViewById<LinearLayout>(R.id.root))
        }
    }

    /**
     * Focus moves to the root layout before the dialog opens; the edit field is prefilled with the
     * current name and limited to 20 characters by its filter.
     */
    fun showName(v: View) {
        findViewById<LinearLayout>(R.id.root).isFocusable = true
        findViewById<LinearLayout>(R.id.root).isFocusableInTouchMode = true
        findViewById<LinearLayout>(R.id.root).requestFocus()
        //把焦点给父布局
        var dialog: AlertDialog? = null
        val view = View.inflate(this, R.layout.dialog_edit, null)
        val inputet = view.findViewById<EditText>(R.id.edit_view)

        inputet.inputType = InputType.TYPE_CLASS_TEXT
        inputet.setHint(getString(R.string.pk_name_hint))
        inputet.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
        inputet.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && event.action == KeyEvent.ACTION_DOWN) {
                // An invalid name keeps the dialog open, and the listener returns false so the
                // keyboard handles the event as usual.
                if (validateName(inputet.text.toString())) {
                    dialog?.dismiss()
                    return@setOnEditorActionListener true
                }
            }
            false
        }
        inputet.setText(findViewById<TextView>(R.id.name).text.toString())
        dialog = AlertDialog.Builder(this)
            .setTitle(R.string.pk_name)
            .setView(view)
            .setPositiveButton(
                R.string.confirm
            ) { dialog, which ->
                if (validateName(inputet.text.toString())) {
                    dialog.dismiss()
                }
            }
            .setNegativeButton(
                R.string.cancel
                , null
            ).show()
    }
}
