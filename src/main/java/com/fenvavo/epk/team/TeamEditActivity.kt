/*
 * Edits an existing running team: the Team arrives as JSON in the launching intent, and initView
 * copies it into the views and into the mutable fields mName, mIntro, province, city and privacy.
 * Dialogs and picker screens then change those fields. The OK button validates them with
 * checkLegal and sends them all in one "team.edit" request. A cropped avatar is uploaded in its
 * own "team.edit" request as soon as AvatarPicker returns it. Location results come back through
 * onActivityResult under request codes 1001 (province and city picker) and 1009 (map place), and
 * both the return icon and back press ask for confirmation before leaving.
 */
package com.fenvavo.epk.team

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.RunLatlngBean
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.login.CropPhotoActivity
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.show.RunLocationActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.AvatarPicker
import com.fenvavo.epk.utils.MyTeamsChangedEvent
import com.fenvavo.epk.utils.EncryptUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.RxBus

import kotlinx.android.synthetic.main.a_team_edit.*

import java.util.regex.Pattern

import toast.ToastUtils

import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/team/TeamEditActivity")
class TeamEditActivity : BaseActivity() {
    /**
     * Set to true after a successful save or avatar upload; nothing in this class resets it.
     */
    var hasChange = false
    private var place: RunLatlngBean? = null
    var mIntro = ""
    /**
     * Starts from stored preferences, but initView overwrites province and city with the team's
     * own values, so these defaults only matter before initView runs.
     */
    var province: String = PrefsToastUtils.get<String>("province", "北京")
    var city: String = PrefsToastUtils.get<String>("city", "朝阳")
    /**
     * Assigned only when the intent carries a "str" extra, yet initView reads it unconditionally,
     * so callers must always pass the team JSON.
     */
    lateinit var team: Team
    var mName = ""
    /**
     * Holds "1" or "0" as written by the two selectors; initView highlights the "in" selector only
     * when the value is exactly "1".
     */
    var privacy = "0"
    /**
     * Coordinates are kept as strings and sent as they are; they keep the stored "lat"/"lng"
     * values (or "0.0") until a 1009 result replaces them.
     */
    private var latitude: String = PrefsToastUtils.getNoClearString("lat", "0.0")
    private var longitude: String = PrefsToastUtils.getNoClearString("lng", "0.0")

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.extras != null && intent.extras!!["str"] != null) {
            team = JSON.parseObject(intent.extras?.getString("str"), Team::class.java)
        }

        initView()
    }

    /**
     * Built in a property initializer, so it exists before onCreate and can be wired up in
     * initView; onDestroy releases it.
     */
    private val avatarPicker = AvatarPicker(this)

    @SuppressLint("SetTextI18n")
    private fun initView() {
        iv_return.setOnClickListener {
            AlertDialog.Builder(this)
                .setMessage(R.string.team_edit_back)
                .setPositiveButton(
                    R.string.confirm
                ) { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                    // Calling super skips the overridden onBackPressed, which would otherwise open
                    // this same dialog again instead of leaving.
                    super@TeamEditActivity.onBackPressed()
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
        tv_ok.setOnClickListener {
            // Most failing checks show their own toast, so the click only needs to stop here.
            if (!checkLegal()) {
                return@setOnClickListener
            }
            DeviceAppUtils.recordClick(
                applicationContext,
                root,
                "TeamManagementTeamOK",
                "管理跑团提交按钮"
            )
            // Every editable field is resent, not only the changed ones, and the values come from
            // the mutable fields rather than the views, except remark, which is read from
            // join_msg.
            val params = ApiManager.getJsonObj("team.edit")
            params["province"] = province
            params["city"] = city
            params["introduction"] = mIntro
            params["joincheck"] = if (checkSwitchCompat.isChecked) "1" else "0"
            // Remark is sent empty when joining needs no approval, so a message typed earlier is
            // not stored.
            params["remark"] = if (checkSwitchCompat.isChecked) {
                join_msg.text.toString()
            } else {
                ""
            }
            params["name"] = mName
            params["teamid"] = team.teamid
            params["privacy"] = privacy
            params["longitude"] = longitude
            params["latitude"] = latitude

            ApiManager.getInstance().getDataJson(params)
                .subscribe(object : ProgressNetSubscriber<Any>(getContext()) {
                    override fun onNext(data: Any) {
                        hasChange = true
                        AppManager.getAppManager().finishActivity()
                    }
                })
        }
        lv_select_in.setOnClickListener {
            iv_select_in.setBackgroundResource(R.mipmap.rundistance)
            iv_select_out.setBackgroundResource(R.drawable.rundistance_false)
            // This option also opens the province picker under code 1001; onActivityResult fills
            // province and city from its reply.
            privacy = "1"
            tv_latlng.visibility = View.GONE

            startRouterWithCode(
                "/city/GetProvinceActivity", province, city, this@TeamEditActivity, 1001
            )
        }
        lv_select_out.setOnClickListener {
            iv_select_in.setBackgroundResource(R.drawable.rundistance_false)
            iv_select_out.setBackgroundResource(R.mipmap.rundistance)
            // Opens the map picker under code 1009, whose result sets province, city and the
            // coordinates from the chosen place.
            privacy = "0"
            tvLocal.visibility = View.GONE
            startActivityForResult(
                Intent(this@TeamEditActivity, RunLocationActivity::class.java),
                1009
            )
        }

        avatarPicker.setAvatarCallback(object : AvatarPicker.AvatarCallback {
            override fun setAvatar(uri: Uri) {
                // encodedImage is static on CropPhotoActivity and is filled by the crop step.
                // Empty means no cropped image is ready to upload.
                if (CropPhotoActivity.encodedImage.isNullOrEmpty()) {
                    ToastUtils.show("请设置跑团头像")
                    return
                }
                // Only avatar and teamid are sent, so the upload leaves name, intro and location
                // edits that are still unsaved untouched.
                val params = ApiManager.getJsonObj("team.edit")
                params["avatar"] = CropPhotoActivity.encodedImage
                params["teamid"] = team.teamid
                ApiManager.getInstance()
                    .getDataJson(params)
                    .subscribe(object : ProgressNetSubscriber<Any>(getContext()) {
                        override fun onNext(data: Any) {
                            hasChange = true
                            // The response is turned into a JSON string and parsed again so its
                            // "avatar" field can be read whatever type the subscriber delivers.
                            team.avatar = JSON.parseObject(JSON.toJSONString(data)).getString("avatar")
                            GlideUtils.get().blurTeam(getContext(), team.avatar, teamBg)
                            GlideUtils.get().team(this@TeamEditActivity, team.avatar, avatar)
                            // Clearing the shared image means a later setAvatar shows the toast
                            // until a new crop fills it again.
                            CropPhotoActivity.encodedImage = ""
                            CropPhotoActivity.encodedThumbnail = ""
                        }
                    })
            }
        })

        GlideUtils.get().team(context, team.avatar, avatar)
        GlideUtils.get().blurTeam(context, team.avatar, teamBg)
        // The team's values replace the preference defaults, so checkLegal and the request start
        // from the saved location.
        province = team.province
        city = team.city
        deleteRun.setOnClickListener {
            val intent = Intent(this, GroupDismissActivity::class.java)
            intent.putExtra("team_id", team.teamid)
            startActivity(intent)
        }
        tvLocal.text = "$province $city"
        tv_latlng.text = "$province$city"
        intro.text = team.introduction
        this.mIntro = team.introduction
        name.text = team.name
        this.mName = team.name
        teamId.text = this@TeamEditActivity.getString(R.string.team_id, team.teamid)
        this.privacy = team.privacy
        // A value of "1" highlights "in" and shows tv_latlng; any other value highlights "out" and
        // shows tvLocal.
        if (privacy == "1") {
            iv_select_in.setBackgroundResource(R.mipmap.rundistance)
            iv_select_out.setBackgroundResource(R.drawable.rundistance_false)
            tv_latlng.visibility = View.VISIBLE
        } else {
            iv_select_in.setBackgroundResource(R.drawable.rundistance_false)
            iv_select_out.setBackgroundResource(R.mipmap.rundistance)
            tvLocal.visibility = View.VISIBLE
        }

        join_msg.setText(team.remark)
        // lv_msg is visible only while approval is switched on, and the listener keeps it in step
        // with later toggles.
        checkSwitchCompat.isChecked = team.joincheck == "1"
        lv_msg.visibility = if (checkSwitchCompat.isChecked) View.VISIBLE else View.GONE
        checkSwitchCompat.setOnCheckedChangeListener { _: CompoundButton?, _: Boolean ->
            lv_msg.visibility =
                if (checkSwitchCompat.isChecked) View.VISIBLE else View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        avatarPicker.onDestroy()
    }

    fun showArea(view: View) {
        startRouterWithCode("/city/GetProvinceActivity", province, city, this, 1001)
    }

    fun showName(view: View) {
        // Declared before the dialog is built so the editor-action listener, created earlier, can
        // dismiss it once it exists.
        var alertDialog: AlertDialog? = null
        val dialogView = View.inflate(this, R.layout.dialog_edit, null)
        val nameEditText = dialogView.findViewById<EditText>(R.id.edit_view)
        nameEditText.inputType = InputType.TYPE_CLASS_TEXT
        nameEditText.hint = getString(R.string.team_name_hint)
        nameEditText.setOnEditorActionListener { _: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEND
                || event != null
                && KeyEvent.KEYCODE_ENTER == event.keyCode
                && KeyEvent.ACTION_DOWN == event.action
            ) {
                // Dismissing this way skips the positive button, so mName and name keep their
                // previous values.
                alertDialog?.dismiss()
                return@setOnEditorActionListener true
            }
            false
        }
        // The 20-character cap matches the upper limit that checkLegal enforces on mName.
        nameEditText.filters = arrayOf(InputFilter.LengthFilter(20))
        nameEditText.addTextChangedListener(TeamNameWatcher(nameEditText))
        // The text is filled in after the watcher is attached, so the current name also passes
        // through TeamNameWatcher.
        nameEditText.setText(name.text.toString())
        alertDialog = AlertDialog.Builder(this)
            .setTitle(R.string.team_name)
            .setView(dialogView)
            .setPositiveButton(R.string.confirm) { dialog: DialogInterface, which: Int ->
                mName = nameEditText.text.toString()
                name.text = mName
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    fun showIntro(view: View) {
        val dialogView = View.inflate(this, R.layout.dialog_edit, null)
        val introEditText = dialogView.findViewById<EditText>(R.id.edit_view)
        introEditText.hint = this@TeamEditActivity.getString(R.string.team_intro_hint)
        introEditText.minLines = 2
        //以下属性的作用是使TextView显示多行且文本左对齐（顶部对齐）
        introEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        introEditText.gravity = Gravity.TOP
        introEditText.isSingleLine = false
        introEditText.setHorizontallyScrolling(false)
        introEditText.setText(intro.text.toString())
        AlertDialog.Builder(this)
            .setTitle(R.string.team_introduction)
            .setView(dialogView)
            .setPositiveButton(R.string.confirm) { _: DialogInterface?, which: Int ->
                this.mIntro = introEditText.text.toString()
                intro.text = this.mIntro
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    fun checkLegal(): Boolean {
        // Checks run in order and the first failure wins: an empty province and city return false
        // with no toast, and an intro of "a" (length 1) stops at the short-intro check even when
        // the name is fine.
        return if (province.isEmpty() && city.isEmpty()) {
            false
        } else if (mIntro.isEmpty()) {
            ToastUtils.show("名称不能为空")
            false
        } else if (mIntro.length < 2) {
            // 简介要大于两个字
            ToastUtils.show("简介过短，请重新输入")
            false
        } else if (name.text.toString().length > 20) {
            ToastUtils.show("已达到最大字数限制")
            false
        } else if (mName.isEmpty()) {
            ToastUtils.show("名称不能为空")
            false
        } else if (EncryptUtils.getInstance().getStrLength(mName) < 2) {
            ToastUtils.show("请输入至少2个文字！")
            false
        } else if (mName.length > 20) {
            ToastUtils.show("输入不能超过20个文字！")
            false
        } else if (mName != mName.trim()) {
            ToastUtils.show("格式错误，前后不能包含空格")
            false
        } else if (checkSwitchCompat.isChecked
            && join_msg.text.toString().isEmpty()
        ) {
            ToastUtils.show("申请提示语不能为空，最大字数不得多于30字")
            false
        } else if (checkSwitchCompat.isChecked
            && join_msg.text.toString().length > 30
        ) {
            ToastUtils.show("申请提示语不能为空，最大字数不得多于30字")
            false
        } else if (!Pattern.matches("^[a-zA-Z0-9-_\u4e00-\u9fa5]+$", mName)) {
            // 名字中英文
            ToastUtils.show("格式错误，只能包含中英文、数字、下划线或减号")
            false
        } else {
            true
        }
    }

    fun showAvatar(view: View) {
        // Returns early without permission; the chosen image later comes back through
        // onActivityResult's fallback branch.
        if (!avatarPicker.checkPermission()) {
            return
        }
        avatarPicker.showPopup(root)
    }

    /**
     * Every back press goes through this dialog, and only confirm leaves the screen.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(this)
            .setMessage(R.string.team_edit_back)
            .setPositiveButton(
                R.string.confirm
            ) { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
                super@TeamEditActivity.onBackPressed()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * On success it tells listeners that the team list changed and closes every activity except
     * MainActivity.
     */
    fun delTeam(teamid: String) {
        ApiManager.getInstance().delTeam(teamid)
            .subscribe(object : BaseNetSubscriber<JSONObject?>(this) {
                override fun onNext(jsonObject: JSONObject?) {
                    super.onNext(jsonObject)
                    ToastUtils.show("删除跑团成功")
                    RxBus.getDefault().post(MyTeamsChangedEvent())
                    AppManager.getAppManager().finishAllActivityExcept(MainActivity::class.java)
                }
            })
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, including cancels, are ignored here, including those meant
        // for the avatar picker.
        if (resultCode == RESULT_OK) {
            // Codes 1001 and 1009 are handled here; every other code is passed to avatarPicker.
            when (requestCode) {
                1001 -> {
                    // data是城市选择界面返回的数据，此处根据自己的逻辑进行处理
                    province = data!!.getStringExtra("province").toString()
                    city = data.getStringExtra("cityName").toString()
                    if (province.isNotEmpty() && city.isNotEmpty()) {
                        tvLocal.visibility = View.VISIBLE
                        tvLocal.text = "$province $city"
                    }
                }
                1009 -> if (data != null) {
                    val parseObject = JSON.parseObject(
                        data.extras?.getString("place"),
                        RunLatlngBean::class.java
                    )
                    place = parseObject
                    tv_latlng.text = place?.place
                    province = place!!.province
                    // If the place's province equals its city, adName becomes the city. Otherwise
                    // city takes the place's city value.
                    city = if (province == place!!.city) {
                        place!!.adName
                    } else {
                        place!!.city
                    }
                    tv_latlng.visibility = View.VISIBLE
                    // The numeric coordinates are stored as strings so tv_ok can send them
                    // unchanged.
                    latitude = place?.lat!!.toString()
                    longitude = place?.lng!!.toString()
                }
                else -> avatarPicker.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Layout whose views the synthetic a_team_edit import binds.
     */
    override fun getContentView(): Int {
        return R.layout.a_team_edit
    }
}
