/*
 * Collects the details for a new enterprise running team (avatar, team name, company fields,
 * location and introduction), checks them, and posts them as a "team.createEnt" request. onCreate
 * asks for storage permission, which leads to a random preset avatar. It also wires each field
 * either to an input dialog that writes back into the same TextView or to a picker activity.
 * Picker results come back through onActivityResult by request code: 1001 for province and city,
 * 1006 for the introduction, 1009 for a place, and any other code goes to avatarPicker. The
 * province, city and photoBase64 fields are overwritten by these callbacks and read later by
 * submit, which validates everything in screen order before sending anything.
 */
package com.fenvavo.epk.team

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.PermissionUtils
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.RunLatlngBean
import com.fenvavo.epk.login.CropPhotoActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.show.RunLocationActivity
import com.fenvavo.epk.show.TeamInActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.AvatarPicker
import com.fenvavo.epk.utils.BottomListDialog
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.FileUtils2
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.StatusBarUtils
import com.fenvavo.epk.utils.acp.PermissionRequester
import com.fenvavo.epk.utils.showCustom
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import com.luck.picture.lib.permissions.RequstPermissDialog
import toast.ToastUtils
import com.fenvavo.epk.utils.acp.PermissionCallback
import com.fenvavo.epk.utils.acp.PermissionRequest
import com.alibaba.android.arouter.facade.annotation.Route
import java.util.Random
import java.util.regex.Pattern
import ui.TextColorHelper

/**
 * Registered under this ARouter path so other screens can open it by path instead of by class.
 */
@Route(path = "/team/TeamCreateActivity")
class TeamCreateActivity : BaseActivity() {
    //图片
    var photoBase64:String = ""
    /**
     * Preset avatar last chosen by pickRandomAvatar; it stays null until a pick has run, which
     * needs storage permission first.
     */
    var drawable:Drawable?=null
    /**
     * Pool of 15 preset team avatars; pickRandomAvatar draws an index from 0 until size, so
     * entries can be added or removed without touching other code.
     */
    var  mMipmapi= arrayOf(
        R.drawable.team_1,
        R.drawable.team_2,
        R.drawable.team_3,
        R.drawable.team_4,
        R.drawable.team_5,
        R.drawable.team_6,
        R.drawable.team_7,
        R.drawable.team_8,
        R.drawable.team_9,
        R.drawable.team_10,
        R.drawable.team_11,
        R.drawable.team_12,
        R.drawable.team_13,
        R.drawable.team_14,
        R.drawable.team_15
    )
    /**
     * Drives the user-chosen photo flow, created with this activity and the square crop type:
     * showAvatar opens its popup, onActivityResult hands it unclaimed OK results, onCreate sets
     * its avatar callback and onDestroy releases it.
     */
    private val avatarPicker: AvatarPicker = AvatarPicker(this, CropPhotoActivity.typeSquare)

    /**
     * Starts from cached coordinates with a "0.0" fallback and is replaced by the picked place's
     * lat and lng on a 1009 result; both coordinates are kept as strings.
     */
    private var latitude: String = DataCache.getNoClearString("lat", "0.0")
    private var longitude: String = DataCache.getNoClearString("lng", "0.0")
    /**
     * Filled only from the 1009 result; it is null until the user picks a place.
     */
    private var place: RunLatlngBean? = null
    private var pickMode = 1
    /**
     * Starts from cached values with fallbacks, is replaced by the 1001 and 1009 results, and is
     * sent by submit; for the four municipalities onCreate replaces city with the cached district.
     */
    var province: String = DataCache.get("province", "北京")
    var city: String = DataCache.get("city", "朝阳")
    var privacy:String = ""

    /**
     * These labels are shown in the scale picker; the picked label's index is submitted as "scale".
     */
    var listScale: Array<String> = arrayOf("0-50", "51—100", "101—200", "201—300", "301—500", "501—1000", "1001—2000", "2001—3000", "3001—5000", "5001—10000", "10000以上")
    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, it picks a random avatar at once; otherwise it
     * shows an explanatory dialog whose button starts the system request, and the pick runs only
     * in onGranted. On denial nothing happens, so photoBase64 is not filled and submit then needs
     * a photo from avatarPicker.
     */
    private fun checkStoragePermission() {
        if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showCustom(RequstPermissDialog(this, "开启存储权限", "为了存储拍摄的照片或视频或更换头像设置，需要获取存储权限来访问你的相册", "开启权限") {
                PermissionRequester.getInstance(this)
                        .request(
                                PermissionRequest.Builder()
                                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .setDeniedMessage("您拒绝权限申请，Epk部分功能将不能正常使用，您可以去设置页面重新授权")
                                        .build(), object : PermissionCallback {
                                    override fun onGranted() {
                                        pickRandomAvatar()
                                    }

                                    override fun onDenied(permissions: MutableList<String>) {
                                    }
                                })
            })
        } else {
            pickRandomAvatar()
        }
    }
    //检测团名是否有效
    private fun validateName(mName: String): Boolean {
        if (mName.isEmpty()) {
            ToastUtils.show("名称不能为空")
            return false
        }
        if (mName.length < 2) {
            ToastUtils.show("请输入至少2个文字！")
            return false
        }
        if (mName.length > 20) {
            ToastUtils.show("输入不能超过20个文字！")
            return false
        }
        if (mName != mName.trim()) {
            ToastUtils.show("格式错误，前后不能包含空格")
            return false
        }
        // matches() requires the whole string to consist of one or more characters from the class,
        // which includes ASCII letters, digits and the CJK ideographs U+4E00 to U+9FA5; each
        // ideograph counts as one char in the length checks above.
        if (!Pattern.matches("^[a-zA-Z0-9-_\u4e00-\u9fa5]+\$", mName)) {
            ToastUtils.show("格式错误，只能包含中英文、数字、下划线或减号")
            return false
        }
        return true
    }

    // 开关打开时显示对应的视图，关闭时隐藏
    private fun SwitchCompat.bindVisibilityToSwitch(controlView: View) {
        setOnCheckedChangeListener { _, isChecked ->
            controlView.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
    }

    /**
     * Shows one random preset in the avatar view and, from the same resource id, fills photoBase64
     * through ImageUtils with the current millis passed as a string. Each permission grant runs it
     * again, so the preset can change.
     */
    private fun pickRandomAvatar() {
        val index = Random().nextInt(mMipmapi.size)
        drawable = resources.getDrawable(mMipmapi[index])
        val time =  System.currentTimeMillis().toString()
        photoBase64 =  ImageUtils.drawableToFileBase64(this,mMipmapi[index],time)
        findViewById<CircleImageView>(R.id.avatar).setImageDrawable(drawable)
    }
    /**
     * Opens the photo popup anchored to the root layout only when avatarPicker reports permission;
     * otherwise this method does nothing further.
     */
    fun showAvatar(v: View) {
        if (avatarPicker.checkPermission())
            avatarPicker.showPopup(findViewById<ConstraintLayout>(R.id.root))
    }
    /**
     * On each touch-down, clears the focused EditText's focus when the touch falls outside it;
     * super is always called, so the touch still reaches its target.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (isShouldHideInput(currentFocus, ev)) {
                editText?.clearFocus()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Last focused EditText seen by isShouldHideInput, kept so dispatchTouchEvent can clear its
     * focus.
     */
    var editText: EditText? = null
    /**
     * Returns true only when v is an EditText and the touch lies outside its on-window rectangle;
     * any other focus, including null, returns false.
     */
    fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            editText = v
            val leftTop = intArrayOf(0, 0)

            //获取输入框当前的location位置。
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            // Example: a field at left 100, top 400, size 500x80 spans x 100 to 600 and y 400 to
            // 480; a tap at (300, 450) gives false and one at (300, 500) gives true.
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        return false
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every non-OK result is dropped here, including results meant for avatarPicker, so it
        // only ever receives OK results.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            //选择省市
            1001 -> {
                // Both values are stored even when empty, but the label changes only when both are
                // non-empty; an empty pair keeps the old label while still changing what submit
                // sends.
                data!!.let {
                    province = it.getStringExtra("province").toString()
                    city = it.getStringExtra("cityName").toString()
                    if (province.isNotEmpty() && city.isNotEmpty()) {
                        findViewById<TextView>(R.id.tv_company_location).text = "$province $city"
                    }
                }
            }
            //选择简介

            1006 -> {
                data?.let {
                    // The returned "input" extra becomes the introduction text, which submit
                    // requires to be non-empty and sends as "introduction".
                    findViewById<TextView>(R.id.introInfo).text = it.extras?.getString("input").toString()
                }
            }

            1009 -> {
                data?.let {
                    // The "place" extra carries JSON that fastjson maps by field name onto
                    // RunLatlngBean.
                    place = JSON.parseObject(it.extras?.getString("place"), RunLatlngBean::class.java)
                    findViewById<TextView>(R.id.tvLocal).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvLocal).text = place?.province + " " + place?.city
                    // When the picked place has the same province and city, adName is used as
                    // city. Otherwise the place's city is used. latitude and longitude are
                    // then replaced with the picked coordinates.
                    province = place!!.province
                    if (place!!.province == place!!.city) {
                        city = place!!.adName
                    } else {
                        city = place!!.city
                    }
                    // The !! on lat and lng throws if the picked place has no coordinates; the
                    // values are stored in their string form.
                    latitude = place?.lat!!.toString()
                    longitude = place?.lng!!.toString()

                }

            }

            else -> {
                // Any other request code goes to avatarPicker, so new pickers on this screen must
                // not reuse 1001, 1006 or 1009.
                avatarPicker.onActivityResult(requestCode, resultCode, data)

            }

        }

    }




    override fun getContentView(): Int {
        return R.layout.a_team_create
    }


    /**
     * Uses the solid qinghua colour for the status bar, matching the transparent toolbar set in
     * onCreate.
     */
    override fun updateStatusBar() {
        StatusBarUtils.setColorNoTranslucent(this, resources.getColor(R.color.qinghua))
    }


    /**
     * Leaving needs confirmation: super.onBackPressed runs only inside the positive button, so
     * cancelling keeps the partly filled form.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(this)
                .setMessage(R.string.team_create_back)
                .setPositiveButton(R.string.confirm) { dialog, which ->
                    dialog.dismiss()
                    super.onBackPressed()
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // pickRandomAvatar, which runs right away when permission is already granted, looks up
        // R.id.avatar, so this call must come after super.onCreate.
        checkStoragePermission()

        findViewById<Toolbar>(R.id.toolbar).setBackgroundResource(R.color.translate)
        title = getString(R.string.team_create)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_return_white)
        TextColorHelper.setTextColor(findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title), context.resources.getColor(R.color.white))

       // lv_command is visible only while checkSwitchCommand is on.
       findViewById<SwitchCompat>(R.id.checkSwitchCommand).bindVisibilityToSwitch(findViewById<LinearLayout>(R.id.lv_command))


        // Each time the switch turns on, the place picker opens and its result returns as 1009;
        // turning it off does not clear place, tvLocal or the coordinates.
        findViewById<SwitchCompat>(R.id.recommendSwitchCompat).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                startActivityForResult(Intent(this, RunLocationActivity::class.java), 1009)
            }
        }

        findViewById<LinearLayout>(R.id.ll_company_location).setOnClickListener {
            // Passes the current province and city to the picker; the choice returns as request
            // 1001.
            startRouterWithCode("/city/GetProvinceActivity", province,city,this, 1001)
        }
        //选择企业规模
        findViewById<LinearLayout>(R.id.ll_company_scale).setOnClickListener {
            // The picked index maps into listScale; that label's index is later sent as "scale".
            val dialog = BottomListDialog(this, listScale)
            // Only the label text is kept; submit gets the index back with indexOf, so the labels
            // must stay unique and the label in the view must match one exactly.
            dialog.setClickListener {
                findViewById<TextView>(R.id.tv_company_scale).text = listScale[it]
                dialog.dismiss()
            }
            dialog.show()
        }

        // Runs with the URI of the photo chosen through avatarPicker: it resets the photo hint
        // from error red and shows the image. submit reads the photo's base64 from
        // CropPhotoActivity.encodedImage, not from this URI.
        avatarPicker.setAvatarCallback(object : AvatarPicker.AvatarCallback {
            override fun setAvatar(uri: Uri) {
                findViewById<TextView>(R.id.tv_photo).setTextColor(resources.getColor(R.color.D0D0D0))
                GlideUtils.get().displayFromSDCardCircle(this@TeamCreateActivity, FileUtils2.getInstance().getFilePath(this@TeamCreateActivity, uri), findViewById<CircleImageView>(R.id.avatar))
            }
        })
        // For these four municipalities, city is replaced by the cached district, so province and
        // city do not repeat the same name.
        if (province.contains("北京") || province.contains("天津") || province.contains("上海") || province.contains("重庆")) {
            val district = DataCache.get("district", "")
            city = district
        }


        // Keeps rb_01 and rb_02 exclusive. rb_01 shows ll_no_companyGroup and rb_02 shows
        // ll_companyGroup, and in each case the other layout is hidden.
        findViewById<RadioGroup>(R.id.rg_choice_group).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_01 -> {
                    findViewById<RadioButton>(R.id.rb_01).isChecked = true
                    findViewById<RadioButton>(R.id.rb_02).isChecked = false
                    findViewById<LinearLayout>(R.id.ll_companyGroup).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_no_companyGroup).visibility = View.VISIBLE
                }

                R.id.rb_02 -> {
                    findViewById<RadioButton>(R.id.rb_01).isChecked = false
                    findViewById<RadioButton>(R.id.rb_02).isChecked = true
                    findViewById<LinearLayout>(R.id.ll_companyGroup).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_no_companyGroup).visibility = View.GONE

                }


            }
        }



        // Each text field is edited in a dialog, not inline. The dialog writes into the same
        // TextView that submit reads later.
        findViewById<TextView>(R.id.name).setOnClickListener {
            showName()
        }
        findViewById<TextView>(R.id.et_company_name).setOnClickListener {
            showCompany(findViewById<TextView>(R.id.et_company_name))
        }
        findViewById<TextView>(R.id.tv_company_contact).setOnClickListener {
            showContact(findViewById<TextView>(R.id.tv_company_contact))
        }
        findViewById<TextView>(R.id.join_msg).setOnClickListener {
            showJoinMSG(findViewById<TextView>(R.id.join_msg))
        }


        findViewById<TextView>(R.id.introInfo).setOnClickListener {

            // Opens the shared editor with the current introduction and the CREATETEAM type; the
            // edited text returns as request 1006.
            aRouterInstance().build("/team/EditActivity")
                    .withTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
                    .withString("input", findViewById<TextView>(R.id.introInfo).text.toString())
                    .withString("type", EditActivity.CREATETEAM)
                    .navigation(this, 1006)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released after super.onDestroy, so the picker is cleaned up on every exit path of this
        // screen.
        avatarPicker.onDestroy()
    }



    /**
     * 企业/组织名称
     */
    fun showCompany(textView: TextView) {
        // Declared before the editor listener because the lambda is built before show() creates
        // the dialog; the listener reaches it through this variable once assigned.
        var dialog: AlertDialog? = null
        val inputServer = View.inflate(this, R.layout.dialog_edit, null)
        val ed = inputServer.findViewById<EditText>(R.id.edit_view)
        ed.inputType = InputType.TYPE_CLASS_TEXT
        ed.hint = "请输入企业/组织名称"
        // Typing stops at 50 characters, which matches the company name limit checked in submit.
        ed.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
        // Enter or Send on the keyboard applies the same checks as the confirm button: true
        // consumes the key and closes the dialog, false keeps it open after the toast.
        ed.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND || null != event && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_DOWN == event.action) {
                val mName = ed.text.toString()
                if (mName.length < 2) {
                    ToastUtils.show("请输入至少2个文字！")
                    return@setOnEditorActionListener false
                }
                if (mName.length > 50) {
                    ToastUtils.show("输入不能超过50个文字！")
                    return@setOnEditorActionListener false
                }
                textView.text = mName
                dialog?.dismiss()
                return@setOnEditorActionListener true
            }
            false
        }
        // Prefilled with the current text so reopening edits the existing value instead of
        // starting empty.
        ed.setText(textView.text.toString())
        // The positive button gets a null listener here and its real one after show(); a builder
        // listener would always close the dialog, while the one set below closes it only on valid
        // input.
        dialog = AlertDialog.Builder(this)
                .setTitle("请输入企业/组织名称")
                .setView(inputServer)
                .setPositiveButton(R.string.confirm, null)
                .setNegativeButton(R.string.cancel, null)
                .show()
        dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
            val mName = ed.text.toString()
            if (mName.length < 2) {
                ToastUtils.show("请输入至少2个文字！")
                return@setOnClickListener
            }
            if (mName.length > 50) {
                ToastUtils.show("输入不能超过20个文字！")
                return@setOnClickListener
            }
            textView.text = mName
            dialog.dismiss()
        }


    }

    /**
     * 联系人
     */
    fun showContact(textView: TextView) {

        // Same dialog pattern as showCompany for the contact name, with typing capped at 20
        // characters, the same cap submit checks.
        var dialog: AlertDialog? = null
        val inputServer = View.inflate(this, R.layout.dialog_edit, null)
        val ed = inputServer.findViewById<EditText>(R.id.edit_view)
        ed.inputType = InputType.TYPE_CLASS_TEXT
        ed.hint = "请输入企业联系人"
        ed.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
        ed.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND || null != event && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_DOWN == event.action) {
                val mName = ed.text.toString()
                if (mName.length < 2) {
                    ToastUtils.show("请输入至少2个文字！")
                    return@setOnEditorActionListener false
                }
                if (mName.length > 50) {
                    ToastUtils.show("输入不能超过20个文字！")
                    return@setOnEditorActionListener false
                }
                textView.text = mName
                dialog?.dismiss()
                return@setOnEditorActionListener true
            }
            false
        }
        ed.setText(textView.text.toString())
        dialog = AlertDialog.Builder(this)
                .setTitle("请输入企业联系人")
                .setView(inputServer)
                .setPositiveButton(R.string.confirm, null)
                .setNegativeButton(R.string.cancel, null)
                .show()
        dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
            val mName = ed.text.toString()
            if (mName.length < 2) {
                ToastUtils.show("请输入至少2个文字！")
                return@setOnClickListener
            }
            if (mName.length > 50) {
                ToastUtils.show("输入不能超过20个文字！")
                return@setOnClickListener
            }
            textView.text = mName
            dialog.dismiss()
        }

    }

    /**
     * 团队简介
     */
    fun showIntro(v: View) {
        // Written only inside the positive button. Empty input closes with no change, a single
        // character shows a toast, and two or more replace R.id.intro's text.
        var introString = ""
        val inputServer = View.inflate(this, R.layout.dialog_edit, null)
        val ed = inputServer.findViewById<EditText>(R.id.edit_view)
        ed.hint = getString(R.string.team_intro_hint)
        ed.minLines = 2
        ed.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        ed.gravity = Gravity.TOP or Gravity.TOP
        ed.isSingleLine = false
        ed.setHorizontallyScrolling(false)
        ed.setText(findViewById<EditText>(R.id.intro).text.toString())
        AlertDialog.Builder(this)
                .setTitle(R.string.team_introduction)
                .setView(inputServer)
                .setPositiveButton(R.string.confirm) { dialog, which ->
                    dialog.dismiss()
                    introString = ed.text.toString()
                    if (introString.length == 0) return@setPositiveButton
                    if (introString.length < 2) {
                        ToastUtils.show("简介过短，请重新输入")
                    } else {
                        findViewById<EditText>(R.id.intro).setText(introString)
                    }
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    /**
     * 申请加入跑团提示信息
     */
    fun showJoinMSG(textView: TextView) {

        // Same dialog pattern as showCompany for the join message, with typing capped at 20
        // characters, the same cap submit checks.
        var dialog: AlertDialog? = null
        val inputServer = View.inflate(this, R.layout.dialog_edit, null)
        val ed = inputServer.findViewById<EditText>(R.id.edit_view)
        ed.inputType = InputType.TYPE_CLASS_TEXT
        ed.hint = "请设置申请加入跑团提示信息"
        ed.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
        ed.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND || null != event && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_DOWN == event.action) {
                val mName = ed.text.toString()
                if (mName.length < 2) {
                    ToastUtils.show("请输入至少2个文字！")
                    return@setOnEditorActionListener false
                }
                if (mName.length > 50) {
                    ToastUtils.show("输入不能超过20个文字！")
                    return@setOnEditorActionListener false
                }
                textView.text = mName
                dialog?.dismiss()
                return@setOnEditorActionListener true
            }
            false
        }
        ed.setText(textView.text.toString())
        dialog = AlertDialog.Builder(this)
                .setTitle("请设置申请加入跑团提示信息")
                .setView(inputServer)
                .setPositiveButton(R.string.confirm, null)
                .setNegativeButton(R.string.cancel, null)
                .show()
        dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
            val mName = ed.text.toString()
            if (mName.length < 2) {
                ToastUtils.show("请输入至少2个文字！")
                return@setOnClickListener
            }
            if (mName.length > 50) {
                ToastUtils.show("输入不能超过20个文字！")
                return@setOnClickListener
            }
            textView.text = mName
            dialog.dismiss()
        }

    }


    /**
     * 修改团名
     */
    fun showName() {
        // Both the keyboard path and the confirm button go through validateName, so the name
        // always meets its trim and character rules before reaching R.id.name.
        var dialog: AlertDialog? = null
        val inputServer = View.inflate(this, R.layout.dialog_edit, null)
        val ed = inputServer.findViewById<EditText>(R.id.edit_view)
        ed.inputType = InputType.TYPE_CLASS_TEXT
        ed.hint = "请输入跑团名称"
        ed.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
        ed.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND || null != event && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_DOWN == event.action) {
                if (validateName(ed.text.toString())) {
                    dialog?.dismiss()
                    findViewById<TextView>(R.id.name).text = ed.text.toString()
                    return@setOnEditorActionListener true
                } else {
                    return@setOnEditorActionListener false
                }

            }
            false
        }
        ed.setText(findViewById<TextView>(R.id.name).text.toString())
        dialog = AlertDialog.Builder(this)
                .setTitle("请输入跑团名称")
                .setView(inputServer)
                .setPositiveButton(R.string.confirm, null)
                .setNegativeButton(R.string.cancel, null)
                .show()
        // The dialog stays open after a failed validateName, whose toast explains the failure.
        dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
            if (validateName(ed.text.toString())) {
                findViewById<TextView>(R.id.name).text = ed.text.toString()
                dialog.dismiss()
            }
        }
    }

    /**
     * Checks run in screen order and stop at the first failure with a toast: avatar, name, company
     * name, scale, location, contact, join message (only when the switch is on), then
     * introduction. The request is built and sent only after all of them pass.
     */
    fun submit(v: View) {
        // An avatar is required from one of two sources: the cropped photo in
        // CropPhotoActivity.encodedImage, or the preset in photoBase64. The request fails only
        // when both are empty, and the "avatar" field below prefers the cropped photo.
        if (CropPhotoActivity.encodedImage.isNullOrEmpty()) {
            if (photoBase64.isEmpty()){
                findViewById<TextView>(R.id.tv_photo).setTextColor(resources.getColor(R.color.red_delete))
                ToastUtils.show("请设置跑团头像")
                return
                }

        }

        // Resets the avatar hint to its normal colour once an avatar exists, undoing the red from
        // an earlier failed attempt.
        findViewById<TextView>(R.id.tv_photo).setTextColor(resources.getColor(R.color.D0D0D0))

        //跑团名称
        if (findViewById<TextView>(R.id.name).text.toString().isEmpty()) {
            findViewById<TextView>(R.id.name).setHintTextColor(getResources().getColor(R.color.red_delete))
            findViewById<TextView>(R.id.name).setHintTextColor(resources.getColor(R.color.red_delete))
            ToastUtils.show("名称不能为空")
            return
        }
        if (findViewById<TextView>(R.id.name).text.toString().length < 2) {
            findViewById<TextView>(R.id.name).setHintTextColor(getResources().getColor(R.color.red_delete))
            ToastUtils.show("请输入至少2个文字！")
            return
        }
        if (findViewById<TextView>(R.id.name).text.toString().length > 20) {
            findViewById<TextView>(R.id.name).setTextColor(getResources().getColor(R.color.red_delete))
            ToastUtils.show("输入不能超过20个汉字！")
            return
        }
        if (!Pattern.matches("^[a-zA-Z0-9-_\u4e00-\u9fa5]+\$", findViewById<TextView>(R.id.name).text.toString())) {
            findViewById<TextView>(R.id.name).setTextColor(getResources().getColor(R.color.red_delete))
            ToastUtils.show("格式错误，只能包含中英文、数字、下划线或减号")
            return
        }
        //企业全称
        if (findViewById<TextView>(R.id.et_company_name).text.isNullOrEmpty()) {
            ToastUtils.show("企业全称不能为空")
            return
        }
        if (findViewById<TextView>(R.id.et_company_name).text.length > 50) {
            ToastUtils.show("输入不能超过50个文字")
            return
        }
        //企业规模
        if (findViewById<TextView>(R.id.tv_company_scale).text.isNullOrEmpty()) {
            ToastUtils.show("企业规模不能为空")
            return
        }
        //企业所在地
        if (findViewById<TextView>(R.id.tv_company_location).text.isNullOrEmpty() || findViewById<TextView>(R.id.tv_company_location).text.toString() == "请选择") {
            ToastUtils.show("请选择企业所在地")
            return
        }
        //企业联系人
        if (findViewById<TextView>(R.id.tv_company_contact).text.isNullOrEmpty()) {
            ToastUtils.show("企业联系人不能为空")
            return
        }
        if (findViewById<TextView>(R.id.tv_company_contact).text.length > 20) {
            ToastUtils.show("企业联系人已达到最大字数限制")
            return
        }

        // join_msg is checked only while the switch is on, but its text is sent as "remark" either
        // way.
        if (findViewById<SwitchCompat>(R.id.checkSwitchCompat).isChecked) {
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.join_msg).text.toString())) {
                ToastUtils.show("您的姓名等身份信息不能为空")
                return
            }
            if (findViewById<TextView>(R.id.join_msg).text.toString().length > 20) {
                ToastUtils.show("您的姓名等身份信息已达到最大字数限制")
                return
            }
        }
        var instructions: String = findViewById<TextView>(R.id.introInfo).text.toString()
        if (instructions.isEmpty()) {
            ToastUtils.show("企业介绍不能为空")
            return
        }
        // Every value is put as a string. scale is the index of the chosen label: "101—200" gives
        // "2", and a label not in listScale gives "-1". joincheck is always "1".
        val postData = ApiManager.getJsonObj("team.createEnt").apply {
            put("name", findViewById<TextView>(R.id.name).text.toString())
            put("ent_name", findViewById<TextView>(R.id.et_company_name).text.toString())
            put("scale", listScale.indexOf(findViewById<TextView>(R.id.tv_company_scale).text.toString()).toString())
            put("province", province)
            put("city", city)
            put("privacy", privacy)
            put("linkman", findViewById<TextView>(R.id.tv_company_contact).text.toString())
            put("desc", findViewById<EditText>(R.id.intro).text.toString())
            put("joincheck", "1")
            put("remark", findViewById<TextView>(R.id.join_msg).text.toString())
            put("introduction", findViewById<TextView>(R.id.introInfo).text.toString())
            // The photo chosen through avatarPicker takes priority over the random preset when
            // both exist.
            put("avatar",if (TextUtils.isEmpty(CropPhotoActivity.encodedImage))photoBase64 else CropPhotoActivity.encodedImage)
        }
        ApiManager.getInstance().createGroup(postData).subscribe(object : ProgressNetSubscriber<JSONObject>(context) {
            // Posts a PrefsToastUtils event on RxBus, opens TeamInActivity with the returned
            // team_id, then asks AppManager to finish all activities except MainActivity.
            // Exceptions thrown in these steps are caught and ignored, with no message to the
            // user.
            override fun onNext(data: JSONObject) {
                try {
                    RxBus.getDefault().post(PrefsToastUtils())
                    val team_id = data.getString("team_id")
                    startActivity(Intent(this@TeamCreateActivity, TeamInActivity::class.java)
                            .putExtra("team_id", team_id))
                    AppManager.getAppManager().finishAllActivityExcept(MainActivity::class.java)
                } catch (ex: Exception) {
                    //ignore
                }
            }
        })
    }


}
