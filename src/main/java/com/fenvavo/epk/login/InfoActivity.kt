/*
 * Collects a new user's profile (nickname, gender, province and city, avatar) and submits it as a
 * "user.setUserInfo" request signed with the ksid and token parsed from the "guide" cache entry.
 * The four string fields are shared state: the nickname dialog, the gender radio group and the
 * city-picker result write them, and the confirm handler reads them. Avatar selection runs through
 * AvatarPicker, which gets this activity's unhandled results and its onDestroy, while the encoded
 * avatar itself is read from CropPhotoActivity's static fields. On success the cached "guide" data
 * is copied into app-wide user and account state, overlaid with this screen's values, and the user
 * is routed to "/login/InfoNextActivity".
 */
package com.fenvavo.epk.login

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup

import androidx.appcompat.app.AlertDialog

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.AvatarPicker
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.FileUtils2
import com.fenvavo.epk.utils.GlideUtils

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.a_info.*
import kotlinx.android.synthetic.main.a_info.nickname as nickname_value

import toast.ToastUtils

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Registered with ARouter under this path, matching the startRouter style navigation used for the
 * next screen.
 */
@Route(path = "/login/InfoActivity")
class InfoActivity : BaseActivity() {

    /**
     * Holds the localized male or female string, not a code; onCreate sets it to male before any
     * radio change.
     */
    private var gender: String = ""
    /**
     * Set together with city only from the 1001 result; when that result lacks either value, both
     * are reset to empty.
     */
    private var province: String = ""
    private var city: String = ""
    /**
     * Set from the dialog only when it is at least 2 characters, and it can also be prefilled from
     * the "guide" cache in onCreate.
     */
    private var nickname: String = ""
    /**
     * Created at field initialisation with this activity, so it must receive forwarded activity
     * results and onDestroy.
     */
    private val avatarPicker = AvatarPicker(this)


    /**
     * Sets one of three states: empty or under 2 characters disables confirm with the muted style
     * and a toast, otherwise confirm is enabled. Its only caller is the dialog's accept branch,
     * which has already checked length >= 2.
     */
    private fun refreshConfirmButton() {
        when {
            nickname.isEmpty() -> {

                ToastUtils.show(getString(R.string.nickname_hint))
                confirm.setBackgroundResource(R.drawable.round_color6_radius18)
                confirm.setTextColor(resources.getColor(R.color.text_color_3_0x99))
                confirm.isEnabled = false
            }

            nickname.length < 2 -> {
                ToastUtils.show("请输入至少2个文字！")
                confirm.setBackgroundResource(R.drawable.round_color6_radius18)
                confirm.setTextColor(resources.getColor(R.color.text_color_3_0x99))
                confirm.isEnabled = false
            }

            else -> {
                confirm.setBackgroundResource(R.drawable.round_color1_radius18)
                confirm.setTextColor(resources.getColor(R.color.text_color_7))
                confirm.isEnabled = true
            }
        }
    }

    private fun onAvatarClicked(v: View) {
        // The popup is shown only when checkPermission returns true, anchored on the root view.
        if (avatarPicker.checkPermission()) {
            avatarPicker.showPopup(root)
        }
    }

    private fun onNicknameClicked(v: View) = showNicknameDialog()

    private fun onGenderChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            // Gender and the avatar background follow the checked button; an id matching neither
            // leaves both unchanged.
            boy.id -> {
                gender = getString(R.string.male)
                avatar.setBackgroundResource(R.drawable.ei_big_boy_normal)
            }
            girl.id -> {
                gender = getString(R.string.female)
                avatar.setBackgroundResource(R.drawable.ei_big_girl_normal)
            }
        }
    }

    private fun onLocalClicked(v: View) {
        // Passes the current selection to the picker; request code 1001 is the case
        // onActivityResult reads province and city from.
        startRouterWithCode("/city/GetProvinceActivity", province, city, this, 1001)
    }

    private fun onConfirmClicked(v: View) {
        if (nickname.isEmpty()) {
            ToastUtils.show(getString(R.string.nickname_hint))
            return
        }
        // 保存个人信息
        val ret = DataCache.get("guide", "{}")
        val auth =
            JSON.parseObject(ret, AuthAccount::class.java)
        val param = JSONObject()
        param["service"] = "user.setUserInfo"
        param["ksid"] = auth.ksid
        param["token"] = auth.token

        if (nickname.isNotEmpty()) {
            param["nickname"] = nickname
        }
        // Province, city and gender are sent even when empty.
        param["province"] = province
        param["city"] = city
        param["gender"] = gender
        //更换新头像
        val avatar = CropPhotoActivity.encodedImage
        val avatarBitmap = CropPhotoActivity.encodedThumbnail
        // Both avatar fields are sent only when both values are non-null and at least one is
        // non-blank. avatar480 carries encodedImage and avatar carries encodedThumbnail.
        if (avatar != null && avatarBitmap != null) {
            if (avatar.trim().isEmpty()) {
                if (avatarBitmap.trim().isNotEmpty()) {
                    param["avatar480"] = avatar
                    param["avatar"] = avatarBitmap
                }
            } else {
                param["avatar480"] = avatar
                param["avatar"] = avatarBitmap
            }
        }
        ApiManager.getInstance().setGuide(param).subscribe(
            object : ProgressNetSubscriber<Any?>(context) {
                override fun onNext(savedUserInfo: Any?) {
                    try {
                        var userinfo = savedUserInfo
                        // An empty-string response becomes an empty JSONObject, so it serialises
                        // to "{}" and the later lookup of "avatar" gives null instead of failing.
                        if (userinfo != null && userinfo.toString() == "") userinfo = JSONObject()
                        logging.Logger2.i(JSON.toJSONString(userinfo))
                        //保存登录信息
                        val userinfoGuide = DataCache.get("guide", "{}")
                        val ksUserInfo = JSON.parseObject(userinfoGuide, KSUserInfo::class.java)
                        EpkApp.get().saveUserInfo(ksUserInfo)
                        val accountGuide = DataCache.get("guide", "{}")
                        val authAccount = JSON.parseObject(accountGuide, AuthAccount::class.java)
                        EpkApp.get().saveAuthAccount(authAccount)

                        //保存新的用户信息
                        EpkApp.get().getUserInfo().nickname = nickname
                        EpkApp.get().getUserInfo().gender = gender
                        EpkApp.get().getUserInfo().province = province
                        EpkApp.get().getUserInfo().city = city
                        // The response is round-tripped through a JSON string to read its "avatar"
                        // key; any exception in this block ends in the toast and no navigation.
                        val avatarJson = JSON.parseObject(JSON.toJSONString(userinfo))
                        EpkApp.get().getUserInfo().avatar = avatarJson.getString("avatar")
                        //跳转到补充注册信息页
                        startRouter("/login/InfoNextActivity")
                        // The next screen is started before this one is finished through
                        // AppManager.
                        AppManager.getAppManager().finishActivity(InfoActivity::class.java)
                    } catch (e: Exception) {
                        logging.Logger2.i(e.toString())
                        ToastUtils.show("保存失败，请重试")
                    }
                }
            }
        )
    }

    /**
     * 设置昵称
     */
    private fun showNicknameDialog() {
        var mNickname = ""
        val v = View.inflate(this, R.layout.dialog_edit1, null)
        val editText = v.findViewById<EditText>(R.id.edit)
        editText.inputType = 192
        // Limits input to 10 characters, so an accepted nickname is 2 to 10 characters long.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        // Reverts any edit that introduces a disallowed character.
        editText.addTextChangedListener(charSequence(editText))
        editText.hint = getString(R.string.nickname_hint)
        // Starts from the current nickname, so cancelling leaves it unchanged.
        editText.setText(nickname)

        AlertDialog.Builder(this).setTitle(R.string.nickname)
            .setView(v).setPositiveButton(R.string.confirm) { di, which ->
                di.dismiss()
                mNickname = editText.text.toString()
                when {
                    mNickname.isEmpty() -> {
                        ToastUtils.show("请输入昵称")
                        return@setPositiveButton
                    }
                    mNickname.length < 2 -> {
                        ToastUtils.show("请输入至少2个文字！")
                        return@setPositiveButton
                    }
                    else -> {
                        // Field, label and button state are updated together only for an accepted
                        // value.
                        nickname = mNickname
                        nickname_value.text = mNickname
                        refreshConfirmButton()
                    }
                }
            }.setNegativeButton(R.string.cancel, null).show()
    }


    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, including those meant for the avatar picker.
        when (resultCode) {
            RESULT_OK -> when (requestCode) {
                1001 -> {
                    province = data!!.getStringExtra("province").toString()
                    city = data.getStringExtra("cityName").toString()
                    if (province.isNotEmpty() && city.isNotEmpty()) {
                        // For example "Guangdong" and "Shenzhen" show as "Guangdong Shenzhen".
                        tvLocal.text = "$province $city"
                    } else {
                        province = ""
                        city = ""
                        tvLocal.text = "请选择"
                    }
                }
                else -> avatarPicker.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun getContentView(): Int = R.layout.a_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.setting_info)
        gender = getString(R.string.male)
        avatar.setOnClickListener { v -> onAvatarClicked(v) }
        // The chosen image's Uri is turned into a file path and shown as a circle in the avatar
        // view.
        avatarPicker.setAvatarCallback(object : AvatarPicker.AvatarCallback {
            override fun setAvatar(uri: Uri) {
                GlideUtils.get().displayFromSDCardCircle(
                    this@InfoActivity,
                    FileUtils2.getInstance().getFilePath(this@InfoActivity, uri),
                    avatar
                )
            }
        })

        // Reading with an empty default tells whether the entry exists; only then is it parsed and
        // a "nickname" key used to prefill the field and label.
        val ret: String = DataCache.get("guide", "")
        if (ret.isNotEmpty()) {
            val userInfo = JSON.parseObject(DataCache.get("guide", "{}"))
            if (userInfo != null && userInfo.containsKey("nickname")) {
                nickname = userInfo.getString("nickname")
                nickname_value.text = nickname
            }
        }
        item_nickname.setOnClickListener { v -> onNicknameClicked(v) }
        radioGroup.setOnCheckedChangeListener { group, checkedId -> onGenderChanged(group, checkedId) }
        local.setOnClickListener { v -> onLocalClicked(v) }
        confirm.setOnClickListener { v -> onConfirmClicked(v) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the picker release what it holds when the activity goes away.
        avatarPicker.onDestroy()
    }

    /**
     * Back presses are consumed without closing the screen.
     */
    override fun onBackPressed() {
    }

    class charSequence(private val editText: EditText) :
        TextWatcher {
        /**
         * Text as it was before the latest change, used as the restore target.
         */
        internal var beforeString: String = ""

        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
            beforeString = s.toString()
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            // Pure deletions skip the check; otherwise clearing the field would give "", which
            // fails the "+" pattern and would be restored.
            if (count == 0) {
                return
            }

            // 只允许字母、数字和汉字，否则恢复为修改前的内容
            val regex = "^[a-zA-Z0-9\u4E00-\u9FA5]+\$"
            val pattern = Pattern.compile(regex)
            if (!pattern.matcher(s.toString()).matches()) {
                // Typing "!" after "ab" gives "ab!", which fails, so "ab" is restored with the
                // cursor at 2. The restore calls this watcher again with "ab", which matches, so
                // no loop occurs.
                editText.setText(beforeString)
                editText.setSelection(editText.text.toString().length)
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }

}
