/*
 * Shows the signed-in user's profile from the app-wide user info object and lets each field be
 * edited. Each row opens an editor: a date picker, a number picker, a text field or a
 * single-choice list. Other rows start another screen with a request code. A new value is sent to
 * the server as a "user.setuseroneinfo" request. Only the subscriber's onNext then writes it into
 * EpkApp's user info, saves it and refreshes the matching TextView. Results from the signature and
 * city screens come back through onActivityResult as codes 1006 and 1001, and any other code goes
 * to the avatar picker, whose callback uploads the cropped image through "user.setUserAvatar".
 * Nickname, avatar and city changes also post UserInfoChangedEvent on RxBus.
 */
package com.fenvavo.epk.setting

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.login.CropPhotoActivity
import com.fenvavo.epk.my.LoginOutActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.utils.AvatarPicker
import com.fenvavo.epk.utils.EncryptUtils
import com.fenvavo.epk.utils.FileUtils2
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.UserInfoChangedEvent

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.regex.Pattern

import toast.ToastUtils

import com.alibaba.android.arouter.facade.annotation.Route

import logging.Logger2

@Route(path = "/setting/SettingInfoActivity")
class SettingInfoActivity : BaseActivity() {
    /**
     * Read once when the activity instance is created. The height and weight dialogs read saved
     * values from it, while the other editors call EpkApp.get().userInfo each time.
     */
    private val userInfo = EpkApp.get().userInfo
    /**
     * Bound to this activity and driven from three places: initView (permission check, popup,
     * result callback), onActivityResult (codes other than 1001 and 1006) and onDestroy.
     */
    private val avatarPicker = AvatarPicker(this)

    override fun getContentView(): Int {
        return R.layout.a_setting_info
    }

    /**
     * Opens a date dialog on the saved birthday, limited to 1920-01-01 through today, and sends a
     * request only when the confirmed date is non-empty and differs from the saved one.
     */
    @SuppressLint("SimpleDateFormat")
    private fun showBirthDialog() {
        // 生日
        val dialogView = View.inflate(this, R.layout.dialog_datepicker, null)
        val datePicker = dialogView.findViewById<DatePicker>(R.id.dialog_date_datePicker)
        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // Starts as the saved birthday and is overwritten on every picker change, so confirming
        // without touching the picker finds it equal to the saved value and sends nothing.
        var datestr: String?
        try {
            datestr = EpkApp.get().userInfo.birthday
            if (datestr.isEmpty()) {
                // With no saved birthday the picker opens on 1 January 1985; parsing ignores the
                // digit count of MM and dd, so the single-digit month and day are accepted.
                calendar.time = sdf.parse("1985-1-1")
            } else {
                //回显时选中的日期
                calendar.time = sdf.parse(datestr)
            }
        } catch (e: ParseException) {
            // A saved birthday that does not parse as yyyy-MM-dd makes parse throw, and then no
            // dialog is shown at all.
            return
        }

        // The initial year, month and day must be read here, because the same Calendar is reused
        // below for the minimum date.
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        //监听月份变化时, 更新日期
        datePicker.init(year, month, day) { _, year1, monthOfYear, dayOfMonth ->
            val picked = year1.toString() + "-" + (monthOfYear + 1) + "-" + dayOfMonth
            // DatePicker months are 0-based, so one is added before formatting: year 1990,
            // monthOfYear 4, dayOfMonth 7 gives "1990-5-7". That string goes through getDayFormat,
            // and its result is what confirm compares and sends.
            datestr = EncryptUtils.getInstance().getDayFormat(picked)
        }
        try {
            // Reuses the calendar to compute the lower bound; the ParseException from this fixed
            // literal is ignored.
            calendar.time = sdf.parse("1920-01-01")
        } catch (e1: ParseException) {
        }

        //限制日历最小时间
        datePicker.minDate = calendar.timeInMillis
        //限制最大时间，今天
        datePicker.maxDate = System.currentTimeMillis()
        //设置是否可编辑（例如不能点击时弹出的键盘）
        datePicker.descendantFocusability = DatePicker.FOCUS_BLOCK_DESCENDANTS
        //设置日历不需显示
        datePicker.calendarViewShown = false
        AlertDialog.Builder(this)
                .setTitle(R.string.birth)
                .setView(dialogView)
                .setPositiveButton(R.string.confirm) { dialog, _ ->
                    dialog.dismiss()
                    // The dialog is dismissed first, so leaving early here simply closes it
                    // without a request.
                    if (datestr == null || datestr!!.isEmpty()) {
                        return@setPositiveButton
                    }
                    // An unchanged date causes no network call.
                    if (datestr == EpkApp.get().userInfo.birthday) {
                        return@setPositiveButton
                    }
                    // The request carries only the birthday key. Local state changes only in
                    // onNext, so if onNext never runs, the stored birthday and the label keep
                    // their old values.
                    val jsonObject = ApiManager.getJsonObj("user.setuseroneinfo")
                    jsonObject.put("birthday", datestr)
                    val observable = ApiManager.getInstance().setInfo(jsonObject)
                    observable.subscribe(object : ProgressNetSubscriber<JSONObject>(context) {
                        override fun onNext(obj: JSONObject?) {
                            EpkApp.get().userInfo.birthday = datestr
                            EpkApp.get().saveUserInfo(EpkApp.get().userInfo)
                            findViewById<TextView>(R.id.birth).text = datestr
                        }
                    })
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    // 身高
    private fun showHeightDialog() {
        // 身高
        var height = ""
        // Height is picked in whole centimetres from 50 to 210, using the shared number-picker
        // layout with a "cm" label.
        val view = View.inflate(this, R.layout.dialog_numberpiker, null)
        view.findViewById<TextView>(R.id.label).text = "cm"
        val np = view.findViewById<NumberPicker>(R.id.number_piker)
        np.minValue = 50
        np.maxValue = 210
        np.descendantFocusability = DatePicker.FOCUS_BLOCK_DESCENDANTS//设置是否可编辑（例如不能点击时弹出的键盘）
        // The saved height must be a whole-number string for Integer.valueOf; when it is empty the
        // picker starts at 170.
        if (userInfo.height.isNotEmpty())
            np.value = Integer.valueOf(userInfo.height)
        else
            np.value = 170
        // Height stays "" until the wheel actually moves, so confirming the preset value sends
        // nothing (see the check at 151).
        np.setOnValueChangedListener { picker, oldVal, newVal -> height = newVal.toString() }
        AlertDialog.Builder(this)
                .setTitle(R.string.height)
                .setView(view)
                .setPositiveButton(R.string.confirm) { dialog, _ ->
                    dialog.dismiss()
                    if (height.isEmpty()) {
                        return@setPositiveButton
                    }
                    // Unlike weight, height is sent even if the picker is moved back to the saved
                    // value; the stored height and label update only in onNext.
                    val jsonObject = ApiManager.getJsonObj("user.setuseroneinfo")
                    jsonObject.put("height", height)
                    val observable = ApiManager.getInstance().setInfo(jsonObject)
                    observable.subscribe(object : ProgressNetSubscriber<JSONObject>(context) {
                        override fun onNext(obj: JSONObject?) {
                            EpkApp.get().userInfo.height = height
                            EpkApp.get().saveUserInfo(EpkApp.get().userInfo)
                            findViewById<TextView>(R.id.height).text = height
                        }
                    })
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    // 昵称
    private fun showNicknameDialog() {
        var nickname = ""
        // The nickname editor is limited to 10 characters, and a watcher rejects any edit that
        // leaves characters outside the allowed set.
        val view = View.inflate(this, R.layout.dialog_edit1, null)
        val nicknameEdittext = view.findViewById<EditText>(R.id.edit)
        nicknameEdittext.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PHONETIC
        nicknameEdittext.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        nicknameEdittext.addTextChangedListener(object : TextWatcher {
            // Snapshot of the whole text before each change, used to roll back a rejected edit.
            internal var beforeString = ""
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                beforeString = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // count is 0 for pure deletions, so removing characters is always allowed.
                if (count == 0) return
                if (!Pattern.matches("^[a-zA-Z0-9\u4e00-\u9fa5]+\$", s.toString())) {
                    nicknameEdittext.setText(beforeString)
                    nicknameEdittext.setSelection(nicknameEdittext.text.toString().length)
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        nicknameEdittext.hint = getString(R.string.nickname_hint)
        // The current nickname is prefilled, which is why an unchanged submit at 206 just closes
        // the dialog.
        if (userInfo.nickname.isNotEmpty()) {
            nicknameEdittext.setText(userInfo.nickname)
        }
        // The positive button gets a null listener here and a real one at 204 after show(). An
        // AlertDialog closes itself after a builder-supplied click handler, so this keeps it open
        // when validation fails.
        val dlg = AlertDialog.Builder(this)
                .setTitle(R.string.nickname)
                .setView(view)
                .setPositiveButton(R.string.confirm, null)
                .setNegativeButton(R.string.cancel, null)
                .show()
        dlg?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
            nickname = nicknameEdittext.text.toString()
            if (nickname == EpkApp.get().userInfo.nickname) {
                dlg.dismiss()
                return@setOnClickListener
            }
            // Too-short input shows a toast and leaves the dialog open for correction.
            if (nickname.length < 2) {
                ToastUtils.show("请输入至少2个文字！")
                return@setOnClickListener
            }
            if (nickname.length > 10) {
                ToastUtils.show("输入不能超过10个文字！")
                return@setOnClickListener
            }
            // The nickname is sent, and onNext updates memory, the label and storage, then
            // notifies RxBus listeners.
            val jsonObject = ApiManager.getJsonObj("user.setuseroneinfo")
            jsonObject.put("nickname", nickname)
            val observable = ApiManager.getInstance().setInfo(jsonObject)
            observable.subscribe(object : ProgressNetSubscriber<JSONObject>(context) {
                override fun onNext(obj: JSONObject?) {
                    EpkApp.get().userInfo.nickname = nickname
                    findViewById<TextView>(R.id.nickname).text = nickname
                    EpkApp.get().saveUserInfo(EpkApp.get().userInfo)
                    // The UserInfoChangedEvent tells RxBus subscribers that the profile
                    // changed. It is posted only after a successful save.
                    RxBus.getDefault().post(UserInfoChangedEvent())
                }
            })
            // The dialog closes right after subscribing and does not wait for the server reply.
            dlg.dismiss()
        }
    }

    // 性别
    private fun showGenderDialog() {
        // 性别
        val sexs = arrayOf(getString(R.string.male), getString(R.string.female))
        // Holds the displayed gender string, not an index; it starts as the saved value.
        var gender = EpkApp.get().userInfo.gender
        // The initial selection is index 1 only when the saved gender equals the female string;
        // any other value, including empty, preselects male. alwaysCallSingleChoiceCallback makes
        // every tap update gender, and returning true accepts the selection.
        MaterialDialog.Builder(this)
                .title(R.string.sex)
                .theme(Theme.LIGHT)
                .items(*sexs)
                .alwaysCallSingleChoiceCallback()
                .itemsCallbackSingleChoice(if (gender == getString(R.string.female)) 1 else 0) { _, _, _, text ->
                    gender = text.toString()
                    true
                }
                .positiveText(R.string.confirm)
                .onPositive { dialog, _ ->
                    dialog.dismiss()
                    // Confirming the gender already saved sends nothing; otherwise the localized
                    // label text itself is sent and stored.
                    if (gender == EpkApp.get().userInfo.gender) return@onPositive
                    val jsonObject = ApiManager.getJsonObj("user.setuseroneinfo")
                    jsonObject.put("gender", gender)
                    val observable = ApiManager.getInstance().setInfo(jsonObject)
                    observable.subscribe(object : ProgressNetSubscriber<JSONObject>(context) {
                        override fun onNext(obj: JSONObject?) {
                            EpkApp.get().userInfo.gender = gender
                            EpkApp.get().saveUserInfo(EpkApp.get().userInfo)
                            findViewById<TextView>(R.id.gender).text = gender
                        }
                    })
                }
                .negativeText(R.string.cancel)
                .show()
    }

    // 体重
    private fun showWeightDialog() {
        var weight = ""
        val view = View.inflate(this, R.layout.dialog_numberpiker, null)
        view.findViewById<TextView>(R.id.label).text = "kg"
        val np = view.findViewById<NumberPicker>(R.id.number_piker)
        // Weight ranges over 10 to 150 kg and starts at the saved whole-number value, or at 60
        // when none is saved.
        np.minValue = 10
        np.maxValue = 150
        np.descendantFocusability =
            DatePicker.FOCUS_BLOCK_DESCENDANTS//设置是否可编辑（例如不能点击时弹出的键盘）
        if (userInfo.weight.isNotEmpty()) {
            np.value = Integer.valueOf(userInfo.weight)
        } else {
            np.value = 60
        }

        // As with height, weight stays "" until the wheel moves.
        np.setOnValueChangedListener { picker, oldVal, newVal ->

            weight = newVal.toString()

        }


        AlertDialog.Builder(this)
                .setTitle(R.string.weight)
                .setView(view)
                .setPositiveButton(R.string.confirm) { dialog, which ->
                    dialog.dismiss()
                    // Nothing is sent if the wheel was never moved or was returned to the saved
                    // weight.
                    if (weight.isEmpty() || weight == EpkApp.get().userInfo.weight) return@setPositiveButton
                    val jsonObject = ApiManager.getJsonObj("user.setuseroneinfo")
                    jsonObject.put("weight", weight)
                    val observable = ApiManager.getInstance().setInfo(jsonObject)
                    observable.subscribe(object : ProgressNetSubscriber<JSONObject>(context) {
                        override fun onNext(obj: JSONObject?) {
                            EpkApp.get().userInfo.weight = weight
                            EpkApp.get().saveUserInfo(EpkApp.get().userInfo)
                            findViewById<TextView>(R.id.weight).text = weight
                        }
                    })
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    /**
     * Renders the stored profile first, then wires each row to its dialog or target screen; it
     * must run before any click can reach the handlers.
     */
    private fun initView() {
        val title = getString(R.string.setting_info)
        setTitle(title)
        setInfo()

        findViewById<LinearLayout>(R.id.item_avatar).setOnClickListener {
            DeviceAppUtils.recordClick(
                this,
                findViewById<LinearLayout>(R.id.item_avatar), "MyMainHeadPhotoClick", "头像"
            )
            // The popup opens only when checkPermission returns true; otherwise the tap does
            // nothing more here.
            if (avatarPicker.checkPermission())
                avatarPicker.showPopup(findViewById<RelativeLayout>(R.id.root))
        }

        // Called with the picked image's Uri. The local file is shown at once as a circular
        // preview, then the upload runs.
        avatarPicker.setAvatarCallback(object : AvatarPicker.AvatarCallback {
            override fun setAvatar(uri: Uri) {
                DeviceAppUtils.recordClick(
                    this@SettingInfoActivity,
                    findViewById<RelativeLayout>(R.id.root),
                    "MyMainHeadPhotoEdit", "头像"
                )
                // 上传头像
                GlideUtils.get().displayFromSDCardCircle(
                    this@SettingInfoActivity,
                    FileUtils2.getInstance().getFilePath(this@SettingInfoActivity, uri), findViewById(R.id.avatar)
                )
                val jsonObject = ApiManager.getJsonObj("user.setUserAvatar")
                // The upload sends the two encoded images held in CropPhotoActivity's class-level
                // fields, so they must already be filled for this Uri.
                jsonObject.put("avatar480", CropPhotoActivity.encodedImage)
                jsonObject.put("avatar", CropPhotoActivity.encodedThumbnail)
                val observable = ApiManager.getInstance().setAvatar(jsonObject)
                observable.subscribe(object : ProgressNetSubscriber<Any>(context) {
                    override fun onNext(objStr: Any?) {
                        // The untyped response is serialized and re-parsed into a JSONObject to
                        // read its "avatar" key. That server value replaces the local preview, is
                        // saved, and is announced on RxBus.
                        val obj = JSON.parseObject(JSON.toJSONString(objStr))
                        EpkApp.get().userInfo.avatar = obj.getString("avatar")
                        EpkApp.get().saveUserInfo(EpkApp.get().userInfo)
                        GlideUtils.get().avatar(
                            this@SettingInfoActivity,
                            EpkApp.get().userInfo.avatar,
                            findViewById(R.id.avatar)
                        )
                        RxBus.getDefault().post(UserInfoChangedEvent())
                    }
                })
            }
        })
        // 退出登录
        findViewById<Button>(R.id.bt_logout).setOnClickListener {
            // Logout is handled by LoginOutActivity; this screen only starts it.
            startActivity(Intent(this, LoginOutActivity::class.java))
        }

        // nickname
        findViewById<LinearLayout>(R.id.item_nickname).setOnClickListener { showNicknameDialog() }
        // 性别
        findViewById<LinearLayout>(R.id.item_gender).setOnClickListener { showGenderDialog() }
        // sign
        findViewById<LinearLayout>(R.id.item_sign).setOnClickListener {
            // The result comes back in onActivityResult under 1006.
            startRouterWithCode(
                "/login/SignActivity",
                this@SettingInfoActivity,
                1006
            )
        }
        // 身高
        findViewById<LinearLayout>(R.id.item_height).setOnClickListener { showHeightDialog() }
        // 体重
        findViewById<LinearLayout>(R.id.item_weight).setOnClickListener { showWeightDialog() }
        // 生日
        findViewById<LinearLayout>(R.id.item_birth).setOnClickListener { showBirthDialog() }
        // 城市
        findViewById<LinearLayout>(R.id.item_city).setOnClickListener {
            // The current province and city are passed to the picker screen; the chosen values
            // return under request code 1001.
            val province = EpkApp.get().userInfo.province
            val city = EpkApp.get().userInfo.city
            startRouterWithCode(
                "/city/GetProvinceActivity",
                province,
                city,
                this@SettingInfoActivity,
                1001
            )
        }
    }

    /**
     * Fills every label from the shared user info; height, weight and birthday show their stored
     * strings as they are.
     */
    @SuppressLint("SetTextI18n")
    private fun setInfo() {
        // 渲染页面
        val userInfoJson = JSON.toJSONString(EpkApp.get().userInfo)
        Logger2.i(userInfoJson)
        // The ID label is the "ID:" prefix followed by the stored ksid.
        findViewById<TextView>(R.id.ksid).text = "ID:" + EpkApp.get().userInfo.ksid
        GlideUtils.get().avatar(this, EpkApp.get().userInfo.avatar, findViewById(R.id.avatar))
        findViewById<TextView>(R.id.nickname).text = EpkApp.get().userInfo.nickname
        findViewById<TextView>(R.id.gender).text = EpkApp.get().userInfo.gender
        findViewById<TextView>(R.id.tvLocal).text = EpkApp.get().userInfo.province + " " + EpkApp.get().userInfo.city
        findViewById<TextView>(R.id.weight).text = EpkApp.get().userInfo.weight
        findViewById<TextView>(R.id.height).text = EpkApp.get().userInfo.height
        findViewById<TextView>(R.id.birth).text = EpkApp.get().userInfo.birthday
        //看看有没有换行
        findViewById<TextView>(R.id.sign).text = if (EpkApp.get().userInfo.my_slogan.isEmpty()) getString(R.string.setting_no_setting) else EpkApp.get().userInfo.my_slogan
        // lineCount is only known after layout, so the gravity choice is posted. Multi-line text
        // is left-aligned and a single line is right-aligned.
        findViewById<TextView>(R.id.sign).post {
            val lineCount = findViewById<TextView>(R.id.sign).lineCount
            if (lineCount > 1) {
                findViewById<TextView>(R.id.sign).gravity = Gravity.LEFT
            } else {
                findViewById<TextView>(R.id.sign).gravity = Gravity.RIGHT
            }
        }
    }

    /**
     * Only RESULT_OK results are handled; cancelled results, including the avatar picker's, are
     * dropped here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // The signature screen's data intent is not read; the text is reloaded from the
                // shared user info, using the same empty-text placeholder and gravity rule as
                // setInfo.
                1006 -> {
                    findViewById<TextView>(R.id.sign).text = if (EpkApp.get().userInfo.my_slogan.isEmpty()) getString(R.string.setting_no_setting) else EpkApp.get().userInfo.my_slogan
                    findViewById<TextView>(R.id.sign).post {
                        val lineCount = findViewById<TextView>(R.id.sign).lineCount
                        if (lineCount > 1) {
                            findViewById<TextView>(R.id.sign).gravity = Gravity.LEFT
                        } else {
                            findViewById<TextView>(R.id.sign).gravity = Gravity.RIGHT
                        }
                    }
                }
                1001 -> {
                    // Both extras must be present and non-empty before anything is sent; province
                    // and city are saved together and only in onNext.
                    val province = data!!.getStringExtra("province")
                    val cityName = data.getStringExtra("cityName")
                    if (province == null || cityName == null) {
                        return
                    }
                    if (province.isNotEmpty() && cityName.isNotEmpty()) {
                        val jsonObject = ApiManager.getJsonObj("user.setuseroneinfo")
                        jsonObject.put("province", province)
                        jsonObject.put("city", cityName)
                        val observable = ApiManager.getInstance().setInfo(jsonObject)
                        observable.subscribe(object : ProgressNetSubscriber<JSONObject>(context) {
                            override fun onNext(obj: JSONObject?) {
                                EpkApp.get().userInfo.province = province
                                EpkApp.get().userInfo.city = cityName
                                EpkApp.get().saveUserInfo(EpkApp.get().userInfo)
                                RxBus.getDefault().post(UserInfoChangedEvent())
                                findViewById<TextView>(R.id.tvLocal).text = "$province $cityName"
                            }
                        })
                    }
                }

                else -> avatarPicker.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Views are looked up in initView, so it runs after the base class's onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the avatar picker release whatever it holds once the activity is gone.
        avatarPicker.onDestroy()
    }
}
