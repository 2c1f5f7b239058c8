/*
 * Screen for editing an existing team whose id arrives as the "team_id" intent extra, with either
 * a personal form (rb_01) or an enterprise form (rb_02). onCreate asks for permissions, subscribes
 * to DismissTeamEvent, starts loadTeamInfo and wires the pickers and buttons; loadTeamInfo fills
 * whichever form matches the server data and only then attaches the switch and radio listeners.
 * The fields province, city, lat, lng, privacy and scaleIndex, and the avatar state in headerImg,
 * photoBase64 and CropPhotoActivity.encodedImage, are written by the server data, by
 * onActivityResult and by the dialogs. submitData reads that state, validates the form and posts a
 * "team.editV3" request whose shape depends on which radio button is checked.
 */
package com.fenvavo.epk.pkact

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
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
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.RunLatlngBean
import com.fenvavo.epk.bean.TeamInfoV3Bean
import com.fenvavo.epk.login.CropPhotoActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.show.RunLocationActivity
import com.fenvavo.epk.team.GroupDismissActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.AvatarPicker
import com.fenvavo.epk.utils.BottomListDialog
import com.fenvavo.epk.utils.FileUtils2
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.DismissTeamEvent
import com.fenvavo.epk.utils.TeamDeletedEvent
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.StatusBarUtils
import com.fenvavo.epk.utils.acp.PermissionRequester
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import ui.TextColorHelper
import io.reactivex.disposables.Disposable
import toast.ToastUtils
import com.fenvavo.epk.utils.acp.PermissionCallback
import com.fenvavo.epk.utils.acp.PermissionRequest
import java.util.Random
import java.util.regex.Pattern

class ManageGroup1Activity : BaseActivity() {
    /**
     * Pool of 15 built-in drawables; setRandomAvatar picks one of them uniformly as the default
     * avatar.
     */
    var mMipmapi = arrayOf(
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
     * 上传的头像base64编码格式
     */
    var photoBase64: String = ""
    /**
     * Holds team_info.privacy as a string, set only when a personal team is loaded; the enterprise
     * submit sends it unchanged, so it is "" after loading an enterprise team.
     */
    var privacy = ""
    /**
     * Comes from the "team_id" extra and is force-unwrapped in onCreate and in the delete
     * listener, so launching without that extra throws.
     */
    private var teamId: String? = null
    /**
     * Server avatar URL; while it is non-empty submitData sends it as "avatar" in preference to
     * any base64 image, and choosing a new photo clears it so the new image is sent instead.
     */
    private var headerImg: String = ""
    /**
     * Assigned by registerDeleteListener during onCreate and disposed in onDestroy, so
     * registerDeleteListener must run before the activity can be destroyed.
     */
    private lateinit var disposable: Disposable
    /**
     * Index into listScale that is sent as "scale"; if neither the server nor the dialog sets it,
     * the default 1 is sent, which is the "51—100" entry.
     */
    private var scaleIndex = 1
    /**
     * 选取的规模名称
     */
    var listScale = arrayOf(
        "0-50",
        "51—100",
        "101—200",
        "201—300",
        "301—500",
        "501—1000",
        "1001—2000",
        "2001—3000",
        "3001—5000",
        "5001—10000",
        "10000以上"
    )
    /**
     * Built at field initialisation with the square crop type; onActivityResult forwards every
     * request code other than 1009 and 1001 to it, and onDestroy releases it.
     */
    private val avatarPicker = AvatarPicker(this, CropPhotoActivity.typeSquare)
    /**
     * Start from the stored "lat"/"lng" values (default "0.00"); the personal-team load and the
     * 1009 location result overwrite them.
     */
    private var lat: String = PrefsToastUtils.getNoClearString("lat", "0.00")
    private var lng: String = PrefsToastUtils.getNoClearString("lng", "0.00")
    private var pageMode = 1
    /**
     * 省份名称
     */
    var province: String =
        PrefsToastUtils.get("province", "北京")
    /**
     * 城市名称
     */
    var city: String = PrefsToastUtils.get("city", "朝阳")

    /**
     * Last random default drawable, shown in the avatar view by setRandomAvatar.
     */
    var drawable: Drawable? = null
    /**
     * Location parsed from the 1009 result; province, city, lat and lng are copied out of it.
     */
    private var runPlace: RunLatlngBean? = null
    /**
     * Builds the default avatar: nextInt(15) gives an index from 0 to 14, the same resource is
     * shown and base64-encoded into photoBase64, which satisfies the avatar check in submitData
     * when there is no server or cropped image.
     */
    private fun setRandomAvatar() {
        val index = Random().nextInt(mMipmapi.size)
        drawable = this.resources.getDrawable(mMipmapi[index])
        // A millisecond timestamp as the file name gives each call its own file name.
        val fileName: String = System.currentTimeMillis().toString()
        photoBase64 =
            ImageUtils.drawableToFileBase64(this, mMipmapi[index], fileName)
        findViewById<CircleImageView>(R.id.avatar).setImageDrawable(drawable)
    }

    /**
     * Asks for storage and both location permissions; only the granted path sets the random
     * avatar, so after a denial photoBase64 stays empty and saving needs a server avatar or a
     * cropped photo.
     */
    private fun requestPermissions() {
        val builder = PermissionRequest.Builder()
        builder.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            .setDeniedMessage("您拒绝权限申请，Epk部分功能将不能正常使用，" + "您可以去设置页面重新授权")
        val request = builder.build()
        PermissionRequester.getInstance(this).request(request, object : PermissionCallback {
            override fun onGranted() {
                setRandomAvatar() // 设置默认图标
            }

            override fun onDenied(deniedPermissions: List<String>) {
            }
        })
    }

    /**
     * On each DismissTeamEvent, delivered on the main thread, deletes the current team; anything
     * thrown while starting delTeam, including a null teamId from !!, is caught and ignored.
     */
    private fun registerDeleteListener() {
        disposable = RxBus.getDefault().register(
            DismissTeamEvent::class.java,
            {
                try {
                    delTeam(teamId!!)
                } catch (e: Exception) {
                }
            },
            AndroidSchedulers.mainThread()
        )
    }

    /**
     * Fetches the team and fills the form: is_ent equal to 1 selects the enterprise form and any
     * other value selects the personal form, after which listeners are attached and the radio
     * group is either opened for changes or locked.
     */
    private fun loadTeamInfo(teamId: String) {
        ApiManager.getInstance().getTeamInfoV3(teamId)
            .subscribe(object : ProgressNetSubscriber<TeamInfoV3Bean>(this) {
                override fun isErrorHandled(throwable: Throwable): Boolean {
                    return super.isErrorHandled(throwable)
                }

                override fun handleKsApiException(e: KsApiException) {
                    super.handleKsApiException(e)
                }

                override fun onNext(t: TeamInfoV3Bean) {
                    super.onNext(t)
                    if (t.is_ent == 1) { // 获取跑团信息， 跑团类型1为个人，2为企业
                        this@ManageGroup1Activity.findViewById<RadioButton>(R.id.rb_01).isChecked = false
                        this@ManageGroup1Activity.findViewById<RadioButton>(R.id.rb_02).isChecked = true
                        this@ManageGroup1Activity.findViewById<LinearLayout>(R.id.ll_companyGroup).visibility = View.VISIBLE
                        this@ManageGroup1Activity.findViewById<LinearLayout>(R.id.ll_no_companyGroup).visibility = View.GONE
                        // In the enterprise branch only province and city come from the server;
                        // lat and lng keep their stored values, and the enterprise submit sends
                        // them as longitude/latitude.
                        province = t.ent_info.province
                        city = t.ent_info.city
                        if (!TextUtils.isEmpty(t.team_info.team_name)) {
                            findViewById<EditText>(R.id.name).setText(t.team_info.team_name)
                            findViewById<EditText>(R.id.name).setSelection(t.team_info.team_name.length)
                        }
                        if (!TextUtils.isEmpty(t.team_info.avatar)) {
                            headerImg = t.team_info.avatar
                            GlideUtils.get().avatar(this@ManageGroup1Activity, t.team_info.avatar, findViewById<CircleImageView>(R.id.avatar))
                        }
                        if (!TextUtils.isEmpty(t.ent_info.ent_name)) {
                            findViewById<EditText>(R.id.et_company_name).setText(t.ent_info.ent_name)
                            findViewById<EditText>(R.id.et_company_name).setSelection(t.ent_info.ent_name.length)
                        }
                        // scale is the server's index into listScale; for example "3" shows
                        // "201—300" and sets scaleIndex to 3, so saving without touching the
                        // dialog sends "3" back.
                        if (!TextUtils.isEmpty(t.ent_info.scale) && Integer.parseInt(t.ent_info.scale) <= listScale.size) {
                            findViewById<TextView>(R.id.tv_company_scale).text = listScale[Integer.parseInt(t.ent_info.scale)]
                            scaleIndex = Integer.parseInt(t.ent_info.scale)
                        }
                        // The location label is always overwritten here, even when the server
                        // province and city are empty.
                        findViewById<TextView>(R.id.tv_company_location).text = t.ent_info.province + " " + t.ent_info.city
                        if (!TextUtils.isEmpty(t.ent_info.linkman)) {
                            findViewById<EditText>(R.id.tv_company_contact).setText(t.ent_info.linkman)
                            findViewById<EditText>(R.id.tv_company_contact).setSelection(t.ent_info.linkman.length)
                        }
                        // joincheck 1 turns the join-check switch on and shows the remark area;
                        // any other value hides it.
                        if (t.ent_info.joincheck == 1) { // 设置switch
                            findViewById<SwitchCompat>(R.id.checkSwitchCompat_ent).isChecked = true
                            findViewById<LinearLayout>(R.id.lv_create_msg).visibility = View.VISIBLE
                            if (!TextUtils.isEmpty(t.ent_info.remark)) {
                                findViewById<EditText>(R.id.join_msg_ent).setText(t.ent_info.remark)
                                findViewById<EditText>(R.id.join_msg_ent).setSelection(t.ent_info.remark.length)
                            }
                        } else {
                            findViewById<SwitchCompat>(R.id.checkSwitchCompat_ent).isChecked = false
                            findViewById<LinearLayout>(R.id.lv_create_msg).visibility = View.GONE
                        }
                    } else {
                        findViewById<RadioButton>(R.id.rb_01).isChecked = true
                        findViewById<RadioButton>(R.id.rb_02).isChecked = false
                        findViewById<LinearLayout>(R.id.ll_companyGroup).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_no_companyGroup).visibility = View.VISIBLE
                        // The personal branch also copies privacy and the coordinates, so a later
                        // save reuses the server values unless the user picks a new location.
                        province = t.team_info.province
                        privacy = t.team_info.privacy.toString()
                        lat = t.team_info.lat
                        lng = t.team_info.lng
                        city = t.team_info.city
                        if (!TextUtils.isEmpty(t.team_info.avatar)) {
                            headerImg = t.team_info.avatar
                            GlideUtils.get().avatar(
                                this@ManageGroup1Activity,
                                t.team_info.avatar,
                                findViewById<CircleImageView>(R.id.avatar)
                            )
                        }
                        if (!TextUtils.isEmpty(t.team_info.team_name)) {
                            findViewById<EditText>(R.id.name).setText(t.team_info.team_name)
                            findViewById<EditText>(R.id.name).setSelection(t.team_info.team_name.length)
                        }
                        if (!TextUtils.isEmpty(t.team_info.introduction)) {
                            findViewById<EditText>(R.id.intro).setText(t.team_info.introduction)
                            findViewById<EditText>(R.id.intro).setSelection(t.team_info.introduction.length)
                        }
                        // privacy 0 turns the recommend switch on and shows the location label;
                        // submitData maps the switch back, on to "0" and off to "1".
                        if (t.team_info.privacy == 0) { // 设置switch
                            findViewById<SwitchCompat>(R.id.recommendSwitchCompat).isChecked = true
                            findViewById<TextView>(R.id.tvLocal).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvLocal).text = t.team_info.province + " " + t.team_info.city
                        } else {
                            findViewById<SwitchCompat>(R.id.recommendSwitchCompat).isChecked = false
                            findViewById<TextView>(R.id.tvLocal).visibility = View.GONE
                        }
                        if (t.team_info.joincheck == 1) { // 设置switch
                            this@ManageGroup1Activity.findViewById<SwitchCompat>(R.id.checkSwitchCompat).isChecked = true
                            this@ManageGroup1Activity.findViewById<LinearLayout>(R.id.lv_msg).visibility = View.VISIBLE
                            if (!TextUtils.isEmpty(t.team_info.remark)) {
                                this@ManageGroup1Activity.findViewById<EditText>(R.id.join_msg).setText(t.team_info.remark)
                                this@ManageGroup1Activity.findViewById<EditText>(R.id.join_msg).setSelection(t.team_info.remark.length)
                            }
                        } else {
                            this@ManageGroup1Activity.findViewById<SwitchCompat>(R.id.checkSwitchCompat).isChecked = false
                            this@ManageGroup1Activity.findViewById<LinearLayout>(R.id.lv_msg).visibility = View.GONE
                        }
                    }
                    // These switch listeners are attached only after the loaded state has been
                    // applied. The isChecked assignments above therefore do not fire them; in
                    // particular, loading a team with privacy 0 does not open the location picker.
                    this@ManageGroup1Activity.findViewById<SwitchCompat>(R.id.checkSwitchCompat_ent).setOnCheckedChangeListener { buttonView, isChecked ->
                        //当按钮的状态发生改变时通知。
                        if (isChecked) {
                            findViewById<LinearLayout>(R.id.lv_create_msg).visibility = View.VISIBLE // 显示需加入者填写信息
                        } else {
                            findViewById<LinearLayout>(R.id.lv_create_msg).visibility = View.GONE // 不需填写信息
                        }
                    }
                    this@ManageGroup1Activity.findViewById<SwitchCompat>(R.id.checkSwitchCompat).setOnCheckedChangeListener { buttonView, isChecked ->
                        //当按钮的状态发生改变时通知。
                        if (isChecked) {
                            this@ManageGroup1Activity.findViewById<LinearLayout>(R.id.lv_msg).visibility =
                                View.VISIBLE // 显示需加入者填写信息
                        } else {
                            this@ManageGroup1Activity.findViewById<LinearLayout>(R.id.lv_msg).visibility = View.GONE // 不需填写信息
                        }
                    }
                    // Turning recommendation on opens RunLocationActivity with request code 1009,
                    // whose result sets province, city, lat and lng; turning it off only hides the
                    // label, and the personal submit then leaves out lat and lng.
                    this@ManageGroup1Activity.findViewById<SwitchCompat>(R.id.recommendSwitchCompat).setOnCheckedChangeListener { buttonView, isChecked ->
                        if (isChecked) {
                            findViewById<TextView>(R.id.tvLocal).visibility = View.VISIBLE // 显示当前地址
                            startActivityForResult(
                                Intent(this@ManageGroup1Activity, RunLocationActivity::class.java),
                                1009
                            )
                        } else {
                            findViewById<TextView>(R.id.tvLocal).visibility = View.GONE // 不显示当前选中城市
                        }
                    }
                    // A personal team may be switched to the enterprise form, because submitData
                    // branches on rb_01; for an enterprise team the group and both buttons are
                    // disabled, so the type cannot be changed back.
                    if (findViewById<RadioButton>(R.id.rb_01).isChecked) {
                        this@ManageGroup1Activity.findViewById<RadioGroup>(R.id.rg_choice_group)
                            .setOnCheckedChangeListener { group, i ->
                                when (i) {
                                    R.id.rb_01 -> {
                                        // Each case sets both buttons and both container
                                        // visibilities explicitly, keeping exactly one form
                                        // visible.
                                        this@ManageGroup1Activity.findViewById<RadioButton>(R.id.rb_01).isChecked = true
                                        findViewById<RadioButton>(R.id.rb_02).isChecked = false
                                        findViewById<LinearLayout>(R.id.ll_companyGroup).visibility = View.GONE
                                        findViewById<LinearLayout>(R.id.ll_no_companyGroup).visibility =
                                            View.VISIBLE
                                    }
                                    R.id.rb_02 -> {
                                        findViewById<RadioButton>(R.id.rb_01).isChecked = false
                                        findViewById<RadioButton>(R.id.rb_02).isChecked = true
                                        findViewById<LinearLayout>(R.id.ll_companyGroup).visibility = View.VISIBLE
                                        findViewById<LinearLayout>(R.id.ll_no_companyGroup).visibility =
                                            View.GONE
                                    }
                                }
                            }
                    } else {
                        this@ManageGroup1Activity.findViewById<RadioGroup>(R.id.rg_choice_group).isEnabled = false
                        findViewById<RadioGroup>(R.id.rg_choice_group).isClickable = false
                        findViewById<RadioButton>(R.id.rb_01).isClickable = false
                        findViewById<RadioButton>(R.id.rb_01).isEnabled = false
                        findViewById<RadioButton>(R.id.rb_02).isClickable = false
                        findViewById<RadioButton>(R.id.rb_02).isEnabled = false
                    }
                }
            })
    }

    /**
     * Sends the delete request; on success it shows a toast, posts TeamDeletedEvent and closes
     * every activity except MainActivity through AppManager.
     */
    fun delTeam(teamid: String) {
        ApiManager.getInstance().delTeam(teamid)
            .subscribe(object : BaseNetSubscriber<JSONObject?>(this) {
                override fun onNext(jsonObject: JSONObject?) {
                    super.onNext(jsonObject)
                    ToastUtils.show("删除跑团成功")
                    RxBus.getDefault().post(TeamDeletedEvent())
                    AppManager.getAppManager().finishAllActivityExcept(MainActivity::class.java)
                }
            })
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1009 -> if (data != null) {
                    val bundle = data.extras
                    val placeStr = bundle?.getString("place")
                    // The picker returns its location as a JSON string in the "place" extra, which
                    // is parsed into RunLatlngBean.
                    runPlace = JSON.parseObject(placeStr, RunLatlngBean::class.java)
                    findViewById<TextView>(R.id.tvLocal).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvLocal).text =
                        runPlace?.province + " " + runPlace?.city
                    // 动态设置省份
                    province = runPlace!!.province
                    // When the province and city names are equal, for example both "X", the city
                    // is taken from adName instead, so the saved city differs from the province.
                    if (province == runPlace!!.city) {
                        city = runPlace!!.adName
                    } else {
                        city = runPlace!!.city
                    }
                    // Coordinates are stored as strings because they are sent as string fields.
                    lat = runPlace?.lat!!.toString()
                    lng = runPlace?.lng!!.toString()
                }
                1001 -> {
                    // The extras "province" and "cityName" replace the fields unconditionally; the
                    // label is updated only when both are non-empty.
                    province = data!!.getStringExtra("province").toString()
                    city = data.getStringExtra("cityName").toString()
                    if (province.isNotEmpty() && city.isNotEmpty()) {
                        findViewById<TextView>(R.id.tv_company_location).text = "$province $city"
                    }
                }
                else -> avatarPicker.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * 物理返回
     */
    override fun onBackPressed() {
        // Leaving needs confirmation: only the positive button calls the inherited onBackPressed,
        // and cancel keeps the user on the screen.
        AlertDialog.Builder(this)
            .setMessage(R.string.team_setting_back)
            .setPositiveButton(R.string.confirm) { dialog, _ ->
                dialog.dismiss()
                super@ManageGroup1Activity.onBackPressed()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * 初始化 View
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // teamId must be set before registerDeleteListener and loadTeamInfo, which both use it.
        teamId = intent.getStringExtra("team_id")
        // Permission handling starts first, so the random default avatar appears only after a
        // grant.
        requestPermissions()
        findViewById<Toolbar>(R.id.toolbar).setBackgroundResource(R.color.translate)
        title = "跑团设置"
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_return_white)
        val titleTv = findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title)
        TextColorHelper.setTextColor(titleTv, context.resources.getColor(R.color.white))
        // 删除跑团
        registerDeleteListener()
        // Loading is asynchronous; the switch and radio listeners exist only after the response
        // has been applied.
        loadTeamInfo(teamId!!)
        // 选择省份
        findViewById<LinearLayout>(R.id.ll_company_location).setOnClickListener {
            // Opens the province picker with the current province and city and request code 1001,
            // whose result onActivityResult writes back into the fields and the label.
            startRouterWithCode(
                "/city/GetProvinceActivity",
                province,
                city,
                this,
                1001
            )
        }
        // 选择公司规模
        findViewById<LinearLayout>(R.id.ll_company_scale).setOnClickListener {
            // Tapping a row stores its position; for example the third row sets scaleIndex to 2
            // and shows "101—200".
            val scaleDialog = BottomListDialog(this, listScale)
            scaleDialog.setClickListener { position ->
                findViewById<TextView>(R.id.tv_company_scale).text = listScale[position]
                scaleIndex = position
                scaleDialog.dismiss()
            }
            scaleDialog.show()
        }

        // 确认
        findViewById<Button>(R.id.btn_manageGroup_ensure).setOnClickListener {
            submitData()
        }

        // 解散
        findViewById<Button>(R.id.btn_manageGroup_cancel).setOnClickListener {
            // This only opens GroupDismissActivity; the deletion in this activity runs only when a
            // DismissTeamEvent arrives on RxBus.
            val intent = Intent(this, GroupDismissActivity::class.java)
            intent.putExtra("team_id", teamId)
            startActivity(intent)
        }
        // When a photo is picked it is shown from its file path and headerImg is cleared, so
        // submitData sends the cropped or base64 image instead of the old server avatar.
        avatarPicker.setAvatarCallback(object : AvatarPicker.AvatarCallback {
            override fun setAvatar(uri: Uri) {
                findViewById<TextView>(R.id.tv_photo).setTextColor(resources.getColor(R.color.D0D0D0))
                GlideUtils.get().displayFromSDCardCircle(this@ManageGroup1Activity, FileUtils2.getInstance().getFilePath(this@ManageGroup1Activity, uri), findViewById<CircleImageView>(R.id.avatar))
                headerImg = ""
            }
        })
        // 北京保存区
        if (province.contains("北京") || province.contains("天津") || province.contains("上海") || province.contains("重庆")) {
            // If the province name contains one of the four listed names, city is replaced with
            // the stored "district" value, or "" if none is stored.
            city = PrefsToastUtils.get("district", "")
        }
    }

    /**
     * Disposing the bus subscription stops further DismissTeamEvent deliveries from calling
     * delTeam for this closed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        avatarPicker.onDestroy()
        disposable.dispose()
    }

    /**
     * 点击头像事件
     */
    fun showAvatar(v: View) {
        // The photo popup opens only when avatarPicker.checkPermission returns true; otherwise the
        // tap does nothing here.
        if (avatarPicker.checkPermission()) {
            avatarPicker.showPopup(findViewById<ConstraintLayout>(R.id.root))
        }
    }

    /**
     * 提交数据
     */
    fun submitData() {
        // An avatar is required: the server avatar, a cropped image or the random default must be present.
        if (android.text.TextUtils.isEmpty(CropPhotoActivity.encodedImage) && photoBase64.isEmpty() && headerImg.isEmpty()) {
            // Marks the photo label red as the error cue for the avatar check.
            findViewById<TextView>(R.id.tv_photo).setTextColor(resources.getColor(R.color.red_delete))
            ToastUtils.show("请设置跑团头像")
            return
        } else {
            findViewById<TextView>(R.id.tv_photo).setTextColor(resources.getColor(R.color.D0D0D0))
        }
        // The name is measured in UTF-16 chars and must be 2 to 20 long: 1 is rejected, 20 is
        // accepted and 21 is rejected.
        if (findViewById<EditText>(R.id.name).text.toString().length < 2) {
            findViewById<EditText>(R.id.name)
                .setHintTextColor(resources.getColor(R.color.red_delete))
            ToastUtils.show("请输入至少2个文字！")
            return
        }
        if (findViewById<EditText>(R.id.name).text.toString().length > 20) {
            findViewById<EditText>(R.id.name)
                .setTextColor(resources.getColor(R.color.red_delete))
            ToastUtils.show("输入不能超过20个文字！")
            return
        }
        // The pattern must match the whole name, so a single space, for example in "Run Club",
        // fails it.
        if (!Pattern.matches(
                "^[a-zA-Z0-9-_\u4E00-\u9FA5]+\$",
                findViewById<EditText>(R.id.name).text.toString()
            )
        ) { // 中英文数字汉字下划线
            findViewById<EditText>(R.id.name)
                .setTextColor(resources.getColor(R.color.red_delete))
            ToastUtils.show("格式错误，只能包含中英文、数字、下划线或减号")
            return
        }
        // The checked radio button decides the payload: rb_01 sends team_type "1" through
        // EntSaveSubscriber, otherwise team_type "2" goes through TeamSaveSubscriber.
        if (findViewById<RadioButton>(R.id.rb_01).isChecked) { //如果是普通的跑团
            // The introduction must be 2 to 1000 chars long.
            if (findViewById<EditText>(R.id.intro).text.toString().length < 2) {
                findViewById<EditText>(R.id.intro)
                    .setHintTextColor(resources.getColor(R.color.red_delete))
                ToastUtils.show("简介过短，请重新输入")
                return
            }
            if (findViewById<EditText>(R.id.intro).text.toString().length > 1000) {
                findViewById<EditText>(R.id.intro)
                    .setTextColor(resources.getColor(R.color.red_delete))
                ToastUtils.show("已达到最大字数限制")
                return
            }
            // With join-check on, the remark must be non-empty and at most 30 chars; with it off
            // the remark is not checked and "" is sent.
            if (findViewById<SwitchCompat>(R.id.checkSwitchCompat).isChecked) {
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.join_msg).text.toString()) ||
                    findViewById<EditText>(R.id.join_msg).text.toString().length > 30
                ) {
                    ToastUtils.show("您的姓名等身份信息不能为空")
                    return
                }
            }
            val jsonObject = ApiManager.getJsonObj("team.editV3")
            jsonObject.put("province", province)
            jsonObject.put("city", city)
            jsonObject.put("team_type", "1")
            jsonObject.put("introduction", findViewById<EditText>(R.id.intro).text.toString())
            jsonObject.put(
                "joincheck",
                if (findViewById<SwitchCompat>(R.id.checkSwitchCompat).isChecked) "1" else "0"
            )
            jsonObject.put(
                "remark",
                if (findViewById<SwitchCompat>(R.id.checkSwitchCompat).isChecked) findViewById<EditText>(
                    R.id.join_msg
                ).text.toString() else ""
            )
            jsonObject.put("name", findViewById<EditText>(R.id.name).text.toString())
            // Avatar precedence is the server URL first, then the cropped image in
            // CropPhotoActivity.encodedImage, then the random default in photoBase64.
            if (headerImg.isNotEmpty()) {
                jsonObject.put("avatar", headerImg)
            } else {
                jsonObject.put(
                    "avatar",
                    if (TextUtils.isEmpty(CropPhotoActivity.encodedImage)) photoBase64 else CropPhotoActivity.encodedImage
                )
            }
            jsonObject.put("team_id", teamId)
            jsonObject.put(
                "privacy",
                if (findViewById<SwitchCompat>(R.id.recommendSwitchCompat).isChecked) "0" else "1"
            )
            // Coordinates are sent only when recommendation is on; otherwise the request carries
            // no lat or lng.
            if (findViewById<SwitchCompat>(R.id.recommendSwitchCompat).isChecked) {
                jsonObject.put("lng", lng)
                jsonObject.put("lat", lat)
            }
            ApiManager.getInstance().getDataJson(jsonObject)
                .subscribe(EntSaveSubscriber(this@ManageGroup1Activity))
        } else {
            val name = findViewById<EditText>(R.id.et_company_name)
            // The enterprise fields are checked in order and the first empty one stops the submit
            // with its own toast.
            if (name.text.isNullOrEmpty()) {
                ToastUtils.show("企业全称不能为空")
                return
            }
            val scale = findViewById<TextView>(R.id.tv_company_scale).text
            if ((scale == null) || scale.isEmpty()) {
                ToastUtils.show("企业规模不能为空")
                return
            }
            val location = findViewById<TextView>(R.id.tv_company_location).text
            // The placeholder text "请选择" counts as no location chosen.
            if ((location == null) || location.isEmpty() || findViewById<TextView>(R.id.tv_company_location).text.toString() == "请选择") {
                ToastUtils.show("请选择企业所在地")
                return
            }
            var contact = findViewById<EditText>(R.id.tv_company_contact).text
            if ((contact == null) || contact.isEmpty()) {
                ToastUtils.show("企业联系人不能为空")
                return
            }
            // The enterprise payload has no introduction, reuses the loaded privacy string and
            // always sends the coordinates under the keys longitude and latitude.
            val jsonObject = ApiManager.getJsonObj("team.editV3")
            jsonObject.put("team_type", "2")
            if (headerImg.isNotEmpty()) {
                jsonObject.put("avatar", headerImg)
            } else {
                jsonObject.put(
                    "avatar",
                    if (TextUtils.isEmpty(CropPhotoActivity.encodedImage)) photoBase64 else CropPhotoActivity.encodedImage
                )
            }
            jsonObject.put(
                "joincheck",
                if (findViewById<SwitchCompat>(R.id.checkSwitchCompat_ent).isChecked) "1" else "0"
            )
            jsonObject.put(
                "remark",
                if (findViewById<SwitchCompat>(R.id.checkSwitchCompat_ent).isChecked) findViewById<EditText>(
                    R.id.join_msg_ent
                ).text.toString() else ""
            )
            jsonObject.put("name", findViewById<EditText>(R.id.name).text.toString())
            jsonObject.put("ent_name", findViewById<EditText>(R.id.et_company_name).text.toString())
            jsonObject.put("team_id", teamId)
            jsonObject.put("privacy", privacy)
            jsonObject.put("province", province)
            jsonObject.put("city", city)
            jsonObject.put("linkman", findViewById<EditText>(R.id.tv_company_contact).text.toString())
            // Sends the index, not the label; for example "501—1000" is sent as "5".
            jsonObject.put("scale", scaleIndex.toString())
            jsonObject.put("longitude", lng)
            jsonObject.put("latitude", lat)
            ApiManager.getInstance().getDataJson(jsonObject)
                .subscribe(TeamSaveSubscriber(this@ManageGroup1Activity))
        }
    }

    /**
     * Colours the status bar with the qinghua colour resource.
     */
    override fun updateStatusBar() {
        StatusBarUtils.setColorNoTranslucent(this, resources.getColor(R.color.qinghua))
    }

    /**
     * Layout resource for this screen, handed to BaseActivity through getContentView.
     */
    override fun getContentView(): Int
        = R.layout.activity_manage_group1
}
