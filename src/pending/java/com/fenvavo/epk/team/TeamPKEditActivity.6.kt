package com.fenvavo.epk.team

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.TimeUtils
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Group
import com.fenvavo.epk.bean.Match
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.AvatarPicker
import com.fenvavo.epk.utils.EmptyPlaceholderFive
import com.fenvavo.epk.utils.FileUtils2
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.wheel.WheelTimePicker
import java.io.ByteArrayOutputStream
import java.util.Calendar
import java.util.Date
import kotlin.jvm.internal.Ref.ObjectRef
import toast.ToastUtils
import com.alibaba.android.arouter.facade.annotation.Route
import logging.Logger2

@Route(path = "/team/TeamPKEditActivity")
class TeamPKEditActivity : BaseActivity() {
    var avatarPicker: AvatarPicker? = null
    var avatarUri: Uri? = null
    private lateinit var match: Match
    var extraTime: Int = 0
    internal var groupListJson: String? = null

    var calendar: Calendar = Calendar.getInstance()
    var numberList: List<Int>? = null
    var selectDateType = 0

    var scoringType: String? = null
    var about1Times: String? = null
    var about2Times: String? = null
    var about3Times: String? = null
    var sexMenTimes: String? = null
    var sexWomenTimes: String? = null
    var pace1Times: String? = null
    var pace2Times: String? = null
    var pace3Times: String? = null
    lateinit var mTimerPicker: WheelTimePicker
    var maxSecondPikerSelect = ""

    // Receives the time chosen in the time picker
    private var selectTimeTv: TextView? = null


    // Sends one edit request per group; finishes once the answered count reaches the number of groups
    private fun submitGroups(list: ArrayList<Group>) {
        // Names, slogans and avatars come from groupListJson; entries in list are matched to them
        // only by groupid.
        val groups = JSON.parseArray(groupListJson, Group::class.java)
        Logger2.i(JSON.toJSONString(groups))
        // The counter restarts at zero so that each submit counts only its own responses.
        extraTime = 0
        // Each group gets its own request; the requests are not chained and their responses can
        // arrive in any order.
        for (i in 0 until list.size) {
            val jsonObj = ApiManager.getJsonObj("team.editGroup")
            jsonObj.put("groupid", list[i].groupid)
            val indexList: MutableList<Int> = ArrayList()
            for (k in groups.indices) {
                if (groups[k].groupid == list[i].groupid) {
                    indexList.add(k)
                }
            }
            // If several entries share a groupid, each match overwrites the fields, so the last
            // one wins. With no match, only groupid is sent.
            val iterator = indexList.iterator()
            while (iterator.hasNext()) {
                val index = iterator.next()
                jsonObj.put("groupname", groups[index].name)
                jsonObj.put("slogan", groups[index].slogan)
                if (groups[index].avatar != null && groups[index].avatar.isNotEmpty()) {
                    // A value containing "http" is sent as is. Anything else is taken as a local
                    // file path and sent as the image's bytes.
                    if (groups[index].avatar.contains("http")) {
                        jsonObj.put("avatar", groups[index].avatar)
                    } else {
                        val bitmap = BitmapFactory.decodeFile(groups[index].avatar)
                        if (bitmap != null) {
                            val outputStream = ByteArrayOutputStream()
                            // JPEG at quality 100. Base64.DEFAULT also breaks the text into lines
                            // every 76 characters.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                            val objects = outputStream.toByteArray()
                            val base64 = Base64.encodeToString(objects, Base64.DEFAULT)
                            jsonObj.put("avatar", base64)
                            try {
                                outputStream.close()
                                // The bitmap is recycled only after its bytes have been copied
                                // into the stream.
                                bitmap.recycle()
                            } catch (e: Exception) {
                                Logger2.e(e)
                            }
                        } else {
                            // If the file cannot be decoded, the path itself is sent unchanged.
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
                    // Only successful responses are counted. The screen closes once the count
                    // equals the number of groups in groupListJson. A failed request is never
                    // counted, so the screen then stays open.
                    extraTime++
                    if (extraTime == groups.size) {
                        val emptyPlaceholder = EmptyPlaceholderFive()
                        RxBus.getDefault().post(emptyPlaceholder)
                        ToastUtils.show(getString(R.string.pk_edit_success))
                        AppManager.getAppManager().finishActivity()
                    }
                }

                // Hides the loading indicator. Returning false does not report the error as
                // handled here.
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

    private fun initView() {
        // avatarPicker must already be set when initView runs.
        avatarPicker!!.setAvatarCallback(object : AvatarPicker.AvatarCallback {
            // avatarUri keeps the chosen image. The preview is loaded from that image's file path.
            override fun setAvatar(uri: Uri) {
                avatarUri = uri
                GlideUtils.get().displayFromSDCard(this@TeamPKEditActivity, FileUtils2.getInstance().getFilePath(this@TeamPKEditActivity, uri),
                        findViewById(R.id.avatar), true)
            }
        })
        // Type "1" enables both time rows and types "2" and "3" disable them. Any other value
        // leaves them in their current state.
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
        // The type switch is checked before its toggle is bound.
        findViewById<SwitchCompat>(R.id.sw_type).isChecked = true
        bindVisibilityToggle(findViewById(R.id.sw_type), findViewById(R.id.lv_type))
        setupClickListeners()
        updateGroupingUi()
        // These visibilities are set after the toggles are bound, so for motion type "5" they
        // override what the switches would show.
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
    var superCount = 0

    private fun onTimePicked(activity: TeamPKEditActivity, it: Date, view: View) {
        // 24-hour format, so 9:05 pm shows as "21:05". Nothing happens while selectTimeTv is null.
        activity.selectTimeTv?.text = TimeUtils.date2String(it, "HH:mm")
    }

    private fun onSpeedDialogConfirmed(callBack: SpeedCallback, speedInteger: Int, speedDecimalPikerSelect: Int, arrayMinute: Array<String>, maxMinutePikerSelect: ObjectRef<String>, arraySecond: Array<String>, maxSecondPikerSelect: ObjectRef<String>, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // Both refs hold picker positions as decimal strings. They must parse to valid indexes
        // into their arrays.
        callBack.getSpeed(speedInteger.toString(), speedDecimalPikerSelect.toString(), arrayMinute[maxMinutePikerSelect.element.toInt()], arraySecond[maxSecondPikerSelect.element.toInt()])
    }

    private fun logAndSelectSecond(maxSecondPikerSelect: ObjectRef<String>, picker: NumberPicker, oldVal: Int, newVal: Int) {
        AppLogger.e("==================" + oldVal);
        // The new position is stored as text; onSpeedDialogConfirmed turns it back into an index.
        maxSecondPikerSelect.element = newVal.toString()
    }

    interface SpeedCallback {
        fun getSpeed(speedInteger: String, speedDecimalPikerSelect: String, maxMinutePikerSelect: String, maxSecondPikerSelect: String)
    }

    // Accepts the name on IME action 4 or on an Enter key press (keyCode 66, ACTION_DOWN)
    private fun onNameEditorAction(activity: TeamPKEditActivity, input: EditText, build: ObjectRef<*>, v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the event. A name that fails validation returns false, so the
        // dialog stays open.
        return if (actionId == 4 || event != null && event.keyCode == 66 && event.action == 0) {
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

    private fun validateName(mName: String): Boolean {
        // The checks run in order and only the first failure is shown. Length counts UTF-16 chars,
        // so 2 to 20 passes. "  ab" has length 4 but fails the trim check.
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
                // The name view changes only on success.
                findViewById<TextView>(R.id.name).text = mName
                true
            }
        }
    }



}
