/*
 * Loads one team's details from the server, shows them, and lets the user edit them or leave the
 * team. getData fetches the team, and setData stores the result in bean and redraws every view.
 * Edit handlers wired in inilisten change one bean field and call setInfo, which resubmits the
 * whole bean plus the avatar string iss; SetInfoSubscriber redraws after a code 0 reply. The
 * switch methods and setNickName call their own endpoints and change bean only after a code 0
 * reply. onCreate must read team_id before inilisten and getData, because both send it.
 */
package com.fenvavo.epk.team

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.RenzhengEvent
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.bean.TeamInfo2
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.bean.ifNotNull
import com.fenvavo.epk.pk.UglyPopupDialog
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.login.CropPhotoActivity
import com.fenvavo.epk.my.WatchWebViewActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.team.renzheng.QuanyiActivity
import com.fenvavo.epk.team.top.RenzhengInfoActivity
import com.fenvavo.epk.team.top.RenzhengTipActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.AvatarPicker
import com.fenvavo.epk.utils.BottomListDialog
import com.fenvavo.epk.utils.DeleteTeamRequest
import com.fenvavo.epk.utils.MyTeamsChangedEvent
import com.fenvavo.epk.utils.FileUtils2
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.showCustomInput
import com.fenvavo.epk.utils.showCustomInput2
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlinx.android.synthetic.main.activity_paotuan_setting.*
import toast.ToastUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class PaotuanSettingActivity : BaseActivity2() {

    /**
     * Team object read from the launching intent in onCreate; the QR code entry and the quit
     * dialog read it.
     */
    var team: Team? = null
    public var bean: TeamInfo2? = null
    /**
     * Base64 avatar sent as "avatar" by setInfo. A cropped photo overwrites it at any time, while
     * the encoding of the server avatar in setData fills it only while it is still empty, so a
     * picked photo is never replaced.
     */
    var iss: String? = null
    /**
     * Empty until onCreate reads it from the intent; every request on this screen sends it.
     */
    var team_id: String = ""
    private val avatarHelper = AvatarPicker(this, CropPhotoActivity.typeSquare)
    /**
     * Assigned only in inilisten and disposed in onDestroy, so inilisten must have run before the
     * activity is destroyed.
     */
    private lateinit var disposable: Disposable
    /**
     * Last province and city returned by the picker for request 1001; they are passed back to the
     * picker as its starting values.
     */
    var province: String = ""
    var city: String = ""
    /**
     * ent_scale stores an index into this array as a string: picking position 2 saves "2", and
     * setData shows "101—200" for it.
     */
    var listScale = arrayOf("0-50", "51—100", "101—200", "201—300", "301—500", "501—1000", "1001—2000", "2001—3000", "3001—5000", "5001—10000", "10000以上")
    override fun getContentView(): Int = R.layout.activity_paotuan_setting

    /**
     * EventBus subscriber registered in onCreate; it reloads the team from the server so the
     * certification status is redrawn.
     */
    @Subscribe
    public fun addSucc(ev: RenzhengEvent) {
        getData()
    }

    /**
     * Runs when a DeleteTeamRequest arrives on RxBus (registered in inilisten), not from a button
     * on this screen.
     */
    public fun delTeam(teamid: String) {
        ApiManager.getInstance().delTeam(teamid).subscribe(object : BaseNetSubscriber<JSONObject>(this) {
            override fun onNext(`object`: JSONObject?) {
                super.onNext(`object`)
                ToastUtils.show("删除跑团成功")
                RxBus.getDefault().post(MyTeamsChangedEvent())
                // After deletion every screen except MainActivity is closed, and
                // MyTeamsChangedEvent is posted first so listeners can react.
                AppManager.getAppManager().finishAllActivityExcept(MainActivity::class.java)
            }
        })
    }


    /**
     * The fastjson reply is turned back into a string and parsed by Gson into TeamInfo2, then
     * handed to setData, which replaces bean.
     */
    fun getData() {
        val jsonObj = ApiManager.getJsonObj("team.getTeamNewDetail")
        jsonObj.put("team_id", team_id)
        ApiManager.getInstance().getInfoJson(jsonObj).subscribe(object : ProgressNetSubscriber<JSONObject>(this) {
            override fun onNext(`object`: JSONObject?) {
                super.onNext(`object`)
                val info = GsonUtils.fromJson(`object`.toString(), TeamInfo2::class.java)
                setData(info)
            }
        })
    }


    /**
     * Handlers that edit fields write through bean?. and then call setInfo, which returns at once
     * while bean is null, so edits made before getData finishes change only the visible text.
     */
    fun inilisten() {
        //跑团须知

        layoutXuzhi.setOnClickListener {
            val web = Web()
            web.url = "https://www.app.example/team_notice.html"
            web.title = "跑团须知"
            val intent = Intent(this, WatchWebViewActivity::class.java)
            intent.putExtra("str", JSON.toJSONString(web))
            startActivity(intent)
        }

        team_img.setOnClickListener {
            // The popup is anchored to the root layout; without the permission the tap does
            // nothing here.
            val layout = findViewById<LinearLayout>(R.id.layoutroot)
            if (avatarHelper.checkPermission()) {
                avatarHelper.showPopup(layout)
            }
        }

        // Runs after cropping: iss takes the encoded cropped image, the local file is shown at
        // once, and setInfo saves it.
        avatarHelper.setAvatarCallback(object : AvatarPicker.AvatarCallback {
            override fun setAvatar(uri: Uri) {
                iss = CropPhotoActivity.encodedImage
                GlideUtils.get().displayFromSDCard(this@PaotuanSettingActivity, FileUtils2.getInstance().getFilePath(this@PaotuanSettingActivity, uri), team_img, true)
                setInfo()
            }
        })
        //二维码
        layoutEerwei.setOnClickListener { startRouterWithObj("/team/TeamInviteActivity", team!!,"1") }
        layoutquanyi.setOnClickListener {
            val intent = Intent(this, QuanyiActivity::class.java)
            intent.putExtra("team_id", team_id)
            startActivity(intent)
        }
        // Held in a captured variable so the confirm lambda can close it; autoDismiss(false) keeps
        // the dialog open when the text is rejected.
        var nameDialog: BasePopupView? = null
        layoutmingcheng.setOnClickListener {
            nameDialog = XPopup.Builder(this).autoDismiss(false)
                    .asInputConfirm("跑团名称", "", tvMingcheng.text.toString(), "请输入跑团名称",
                            { text ->
                                if (text.length < 2) {
                                    ToastUtils.show("请输入至少2个文字！")
                                    return@asInputConfirm
                                }
                                if (text.length > 20) {
                                    ToastUtils.show("输入不能超过20个文字！")
                                    return@asInputConfirm
                                }
                                tvMingcheng.setText(text)
                                bean?.name = text
                                setInfo()
                                nameDialog?.dismiss()
                            }, null, R.layout.custom_title10)
            nameDialog!!.show()
        }

        layoutlianxiren.setOnClickListener {
            showCustomInput2(this, 10, "企业联系人", "", tvlianxiren.text.toString(), "请输入企业联系人") { text ->
                tvlianxiren.setText(text)
                bean?.ent_linkman = text
                setInfo()

            }.show()
        }
        //跑团简介
        layoutJianjie.setOnClickListener {
            showIntro()
        }

        layoutcity.setOnClickListener {
            // Both location rows open the same picker with request 1001, and its result updates
            // tvCity and tvsuozaidi alike.
            startRouterWithCode("/city/GetProvinceActivity", province, city, this, 1001)
        }
        layoutsuozaidi.setOnClickListener { startRouterWithCode("/city/GetProvinceActivity", province, city, this, 1001) }

        var inputPo: BasePopupView? = null

        layoutpaobi.setOnClickListener {
            inputPo = XPopup.Builder(this).autoDismiss(false)
                    .asInputConfirm("跑团跑币名称", "跑团跑币名称修改后，在跑团奖品兑换页面中显示。", tvPaobi.text.toString(), "请输入跑币名称",
                            { text ->

                                if (text.length < 2 && text.isNotEmpty()) {
                                    ToastUtils.show("请输入至少2个文字！")
                                    return@asInputConfirm
                                }

                                if (text.length > 10) {
                                    ToastUtils.show("输入不能超过10个文字！")
                                    return@asInputConfirm
                                }

                                tvPaobi.setText(text)
                                bean?.currency_name = text
                                setInfo()
                                inputPo?.dismiss()

                            }, null, R.layout.edit_paoti)
            inputPo!!.show()


        }

        var nichengDialog: BasePopupView? = null
        layoutNicheng.setOnClickListener {
            nichengDialog = XPopup.Builder(this).autoDismiss(false)
                    .asInputConfirm("我在跑团内昵称", "昵称修改后，只会在此跑团内pk活动中显示，跑团内成员都可以看见。", tvNicheng.text.toString(), "请输入昵称",
                            { text ->
                                if (text.length < 2 && text.isNotEmpty()) {
                                    ToastUtils.show("请输入至少2个文字！")
                                    return@asInputConfirm
                                }

                                if (text.length > 10) {
                                    ToastUtils.show("输入不能超过10个文字！")
                                    return@asInputConfirm
                                }
                                setNickName(text)
                                nichengDialog?.dismiss()

                            }, null, R.layout.edit_paoti)
            nichengDialog!!.show()


        }
        //企业全称
        qiyeJianjie.setOnClickListener {
            showCustomInput(this, 50, "企业全称", "", tvquancheng.text.toString(), "请输入企业全称") { text ->
                tvquancheng.setText(text)
                bean?.ent_name = text
                setInfo()
            }.show()
        }
        layoutguimo.setOnClickListener {
            // The chosen position, not the label, is stored in bean.ent_scale before saving.
            val bottomAnimDialog = BottomListDialog(this, listScale)
            bottomAnimDialog.setClickListener { position ->
                tvguimo.setText(listScale[position])
                bottomAnimDialog.dismiss()
                bean?.ent_scale = position.toString()
                setInfo()
            }
            bottomAnimDialog.show()
        }
        //消息提醒
        switch_setting2.setOnClickListener { setXiaoxi() }
        //自动同步修场
        switch_setting3.setOnClickListener { setXiuchang() }
        //全员伴跑
        switch_setting_quanyuan.setOnClickListener { setQuanyuan() }
        //伴跑
        switch_setting_banpao.setOnClickListener { switch_setting_banpao.isChecked = !switch_setting_banpao.isChecked; setBanpao() }

        switch_setting_step_frequency2.setOnClickListener {
            // The prompt for the join remark opens only when the switch reads checked. The other
            // branch saves joincheck straight away and leaves remark unchanged.
            if (switch_setting_step_frequency2.isChecked) {
                showCustomInput(this, 20, "加团审核", "", bean?.remark, "请输入加入跑团身份信息") { text ->
                    tvShenhe.text = text
                    // Reads the switch again when the prompt is confirmed, and saves joincheck
                    // together with the new remark.
                    var intyu = if (switch_setting_step_frequency2.isChecked) 1 else 0
                    bean?.joincheck = intyu
                    bean?.remark = text
                    setInfo()
                }.show()
            } else {
                bean?.joincheck = if (switch_setting_step_frequency2.isChecked) 1 else 0
                setInfo()
            }
        }

        guanlipingtai.setOnClickListener {
            val web = Web()
            web.url = "https://www.app.example/custom_platform.html"
            web.title = "团队管理平台"
            val intent = Intent(this, WatchWebViewActivity::class.java)
            intent.putExtra("str", JSON.toJSONString(web))
            startActivity(intent)
        }

        //收到该事件后删除跑团
        disposable = RxBus.getDefault().register(DeleteTeamRequest::class.java, { t ->
            try {
                delTeam(team_id)
            } catch (e: Exception) {

            }
        }, AndroidSchedulers.mainThread())
        //解散跑团
        tvJiesan.setOnClickListener {
            // Nothing happens until bean is loaded. user_role 1 opens the dismiss screen; any
            // other role gets the quit dialog.
            if (bean != null) {
                if (bean!!.user_role == 1) {
                    val intent = Intent(this, GroupDismissActivity::class.java)
                    intent.putExtra("team_id", team_id)
                    startActivity(intent)
                } else {
                    showQuitTeamDialog()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are handled only for RESULT_OK; request codes other than 1001 and 1006 are
        // passed to the avatar picker.
        if (resultCode == android.app.Activity.RESULT_OK) {
            when (requestCode) {
                1001 -> {
                    province = data!!.getStringExtra("province").toString()
                    city = data.getStringExtra("cityName").toString()
                    // Both names must be non-empty; otherwise the views and bean are left as they
                    // were and nothing is saved.
                    if (province.isEmpty() || city.isEmpty()) return
                    tvCity.text = "$province $city"
                    tvsuozaidi.text = "$province $city"
                    bean?.province = province
                    bean?.city = city
                    setInfo()
                }
                1006 -> {
                    if (data != null) {
                        val bundle = data.extras
                        // Introduction text returned by EditActivity, opened by showIntro with
                        // request 1006.
                        val input = bundle?.getString("input").toString()
                        tvJianjie.text = input
                        bean?.introduction = input
                        setInfo()
                    }

                }
                else -> avatarHelper.onActivityResult(requestCode, resultCode, data)

            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar_title.text = "跑团设置"
        // Cast to Team, so the intent must carry a Team extra.
        team = getExtraObj(Team::class.java) as Team
        EventBus.getDefault().register(this)
        // Throws if the intent has no team_id, so this screen cannot open without one.
        team_id = intent.getStringExtra("team_id")!!
        // Listeners and the RxBus subscription are set up before the first load, so they exist
        // before any data arrives.
        inilisten()
        getData()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registrations made in onCreate and inilisten, so neither bus delivers to a
        // finished activity.
        EventBus.getDefault().unregister(this)
        disposable.dispose()
    }

    /**
     * Type 2 is sent while run_with_user is on and type 1 while it is off; e.g. true sends 2, and
     * a code 0 reply flips it to false and unchecks the switch. The server message is shown
     * whatever the code.
     */
    public  fun setBanpao() {
        if (bean == null) return
        val jsonObj = ApiManager.getJsonObj("runWith.setTeamInRunWithButton")
        jsonObj.put("team_id", team_id)
        jsonObj.put("type", if (bean!!.run_with_user) 2 else 1)
        ApiManager.getInstance().getNoData(jsonObj).subscribe(object : ProgressNetSubscriber<JSONObject>(this) {
            override fun onNext(`object`: JSONObject?) {
                super.onNext(`object`)
                if (`object` != null && `object`.getIntValue("code") == 0 && bean != null) {
                    bean!!.run_with_user = !bean!!.run_with_user
                    setData(bean!!)
                }
                ToastUtils.show(`object`?.getString("msg"))
            }
        })
    }


     /**
      * Also called with the same bean after every confirmed change, so it redraws all views and
      * sets the certification row's click handler again each time.
      */
     fun setData(bean: TeamInfo2) {
        this.bean = bean
        // Loads the server avatar only while no local image has been encoded, so a freshly picked
        // photo stays visible.
        if (iss.isNullOrEmpty())
            Glide.with(this).load(bean.avatar).into(team_img)
        //头像转成base64，保存设置时作为avatar提交
        bean.doAsync {
            val encoded = ImageUtils.bitmapToFileBase64(this@PaotuanSettingActivity, Glide.with(this@PaotuanSettingActivity).asBitmap().load(bean.avatar).submit().get(), System.currentTimeMillis().toString())
            uiThread { if (iss.isNullOrEmpty()) iss = encoded }
        }
        tvTeamid.text = "跑团号：" + bean.team_id
        tvMingcheng.text = bean.name
        tvJianjie.text = bean.introduction
        // Province and city are joined without a space here, while a picker result is shown with
        // one.
        tvCity.text = bean.province + bean.city
        switch_setting_step_frequency2.isChecked = bean.joincheck == 1
        tvPaobi.text = bean.currency_name
        tvNicheng.text = bean.team_user_nickname
        //消息提醒
        switch_setting2.isChecked = bean.im_team_push
        //自动同步修场
        switch_setting3.isChecked = bean.article_team_release
        switch_setting_banpao.isChecked = bean.run_with_user
        switch_setting_quanyuan.isChecked = bean.run_with_user_all
        //企业全称
        tvquancheng.text = bean.ent_name
        tvShenhe.text = bean.remark
        // An empty ent_scale shows "0"; otherwise the string is parsed as an index, e.g. "3" shows
        // "201—300".
        tvguimo.text = if (bean.ent_scale.isNullOrEmpty()) "0" else listScale[bean.ent_scale!!.toInt()]
        tvsuozaidi.text = bean.province + bean.city
        //联系人
        tvlianxiren.text = bean.ent_linkman
        //人证认证 3 未认证  0 提交数据 认证中  1 认证成功 2认证失败

        if (bean.ent_cert_status == 3) {
            tvRenzheng.text = "未认证"
        } else if (bean.ent_cert_status == 0) {
            tvRenzheng.text = "认证审核中"
        } else if (bean.ent_cert_status == 1) {
            tvRenzheng.text = "已认证"
        } else if (bean.ent_cert_status == 2) {
            tvRenzheng.text = "认证失败"

        }

        // Status 3 opens the certification tip screen; 0, 1 and 2 open the certification info
        // screen.
        layOUtrRen.setOnClickListener {
            if (bean.ent_cert_status == 3) {
                startActivity(Intent(this, RenzhengTipActivity::class.java).putExtra("team_id", team_id))
            } else if (bean.ent_cert_status == 0) {
                startActivity(Intent(this, RenzhengInfoActivity::class.java).putExtra("team_id", team_id))
            } else if (bean.ent_cert_status == 1) {
                startActivity(Intent(this, RenzhengInfoActivity::class.java).putExtra("team_id", team_id))
            } else if (bean.ent_cert_status == 2) {
                startActivity(Intent(this, RenzhengInfoActivity::class.java).putExtra("team_id", team_id))
            }
        }
        
        // With no level name the period shows as expired; e.g. a level name with end_time set
        // gives the name, "：", a line break, then "有效期截止到：" and the date.
        if (bean.team_level_name.isNullOrEmpty()) {
            tvYOUXIAOQI.text = "体验已过期"
        } else {
            if (bean.end_time.isNullOrEmpty()) {
                tvYOUXIAOQI.text = bean.team_level_name.toString()
            } else {
                tvYOUXIAOQI.text = bean.team_level_name + "：\n" + "有效期截止到：" + bean.end_time
            }
        }

        // Only user_role 1 may change the avatar; any other role has the editable rows disabled
        // and the owner-only rows and arrows hidden. No branch turns them back on.
        if (bean.user_role == 1) {
            team_img.isEnabled = true
            tvCHange.visibility = View.VISIBLE
            tvJiesan.text = "解散跑团"
        } else {
            tvJiesan.text = "退出跑团"
            team_img.isEnabled = false
            tvCHange.visibility = View.GONE
            layoutEerwei.isEnabled = false
            layoutmingcheng.isEnabled = false
            layoutJianjie.isEnabled = false
            layoutcity.isEnabled = false
            qiyeJianjie.isEnabled = false
            layoutguimo.isEnabled = false
            layoutsuozaidi.isEnabled = false
            layoutlianxiren.isEnabled = false
            ivmingcheng.visibility = View.GONE
            layoutShenhe.visibility = View.GONE
            layoutpaobi.visibility = View.GONE
            layoutquanyuan.visibility = View.GONE
            guanlipingtai.visibility = View.GONE
            layOUtrRen.visibility = View.GONE
            layoutquanyi.visibility = View.GONE
            ivJianajie.visibility = View.GONE
            ivad.visibility = View.GONE
            ivquancheng.visibility = View.GONE
            ivguimo.visibility = View.GONE
            ivlianxiren.visibility = View.GONE
            ivsuozaidi.visibility = View.GONE
        }


        // Enterprise teams (is_ent 1) hide the plain city row; all other teams hide the enterprise
        // section.
        if (bean.is_ent == 1) {
            layoutcity.visibility = View.GONE
        } else {
            LAYOUTQIYE.visibility = View.GONE
        }


    }


     /**
      * The payload is built on a background thread and always carries every editable field from
      * bean plus iss, so any single edit resubmits the whole team.
      */
     fun setInfo() {
        if (bean == null) return
        doAsync {
            var jsonObj = ApiManager.getJsonObj("team.editTeamInfo")
            jsonObj.put("team_id", team_id)
            jsonObj.put("team_name", bean!!.name)
            // iss can still be null here if the background encoding of the server avatar has not
            // finished.
            jsonObj.put("avatar", iss)
            jsonObj.put("introduction", bean?.introduction)
            jsonObj.put("province", bean?.province)
            jsonObj.put("city", bean?.city)
            jsonObj.put("lat", bean?.lat)
            jsonObj.put("lng", bean?.lng)
            jsonObj.put("joincheck", bean?.joincheck)
            jsonObj.put("remark", bean?.remark)

            jsonObj.put("ent_name", bean?.ent_name)
            jsonObj.put("ent_scale", bean?.ent_scale)
            jsonObj.put("ent_linkman", bean?.ent_linkman)
            jsonObj.put("show_PB", bean?.show_PB)
            jsonObj.put("currency_name", bean?.currency_name)

            ApiManager.getInstance().getNoData(jsonObj).subscribe(SetInfoSubscriber(this@PaotuanSettingActivity))
        }

    }


    /**
     * Sends the team id under both team_id and teamid, and the current user's id from getKsid.
     * type is 1 when run_with_user_all is off and 0 when it is on. The nickname is written into
     * bean only after a code 0 reply.
     */
    fun setNickName(name: String) {

        if (bean == null) return
        var jsonObj = ApiManager.getJsonObj("team.setAlias")
        jsonObj.put("team_id", team_id)
        jsonObj.put("teamid", team_id)
        jsonObj.put("alias", name)
        jsonObj.put("userid", ApiManager.getInstance().getKsid())
        jsonObj.put("type", if (!bean!!.run_with_user_all) 1 else 0)


        ApiManager.getInstance().getNoData(jsonObj).subscribe(object : ProgressNetSubscriber<JSONObject>(this) {
            override fun onNext(`object`: JSONObject?) {
                super.onNext(`object`)
                if (`object` != null && `object`.getIntValue("code") == 0 && bean != null) {
                    bean!!.team_user_nickname = name
                    setData(bean!!)
                }
                ToastUtils.show(`object`?.getString("msg"))
            }
        })
    }

    //全员伴跑
     fun setQuanyuan() {
        // Same pattern as setBanpao on run_with_user_all: type 2 turns it off, type 1 turns it on,
        // and bean flips only on code 0.
        if (bean == null) return
        val jsonObj = ApiManager.getJsonObj("RunWith.setTeamAllRunWith")
        jsonObj.put("team_id", team_id)
        jsonObj.put("type", if (bean!!.run_with_user_all) 2 else 1)
        ApiManager.getInstance().getNoData(jsonObj).subscribe(object : ProgressNetSubscriber<JSONObject>(this) {
            override fun onNext(`object`: JSONObject?) {
                super.onNext(`object`)
                if (`object` != null && `object`.getIntValue("code") == 0 && bean != null) {
                    bean!!.run_with_user_all = !bean!!.run_with_user_all
                    setData(bean!!)
                }
                ToastUtils.show(`object`?.getString("msg"))
            }
        })

    }

     /**
      * Sends no type; only team_id goes out, and im_team_push is inverted locally after a code 0
      * reply. Unlike the other switch methods, the request is sent even while bean is null.
      */
     fun setXiaoxi() {
        val jsonObj = ApiManager.getJsonObj("team.setTeamImMsgPush")
        jsonObj.put("team_id", team_id)
        ApiManager.getInstance().getNoData(jsonObj).subscribe(object : ProgressNetSubscriber<JSONObject>(this) {
            override fun onNext(`object`: JSONObject?) {
                super.onNext(`object`)
                if (`object` != null && `object`.getIntValue("code") == 0 && bean != null) {
                    bean!!.im_team_push = !bean!!.im_team_push
                    setData(bean!!)
                }
                ToastUtils.show(`object`?.getString("msg"))
            }
        })
    }

     /**
      * Type 2 while article_team_release is on and 1 while it is off; the flag flips only on code
      * 0.
      */
     fun setXiuchang() {
        if (bean == null) return
        val jsonObj = ApiManager.getJsonObj("article.setArticleAutoTeam")
        jsonObj.put("team_id", team_id)
        jsonObj.put("type", if (bean!!.article_team_release) 2 else 1)
        ApiManager.getInstance().getNoData(jsonObj).subscribe(object : ProgressNetSubscriber<JSONObject>(this) {
            override fun onNext(`object`: JSONObject?) {
                super.onNext(`object`)
                if (`object` != null && `object`.getIntValue("code") == 0 && bean != null) {
                    bean!!.article_team_release = !bean!!.article_team_release
                    setData(bean!!)
                }
                ToastUtils.show(`object`?.getString("msg"))
            }
        })
    }


     /**
      * Opens EditActivity prefilled with the current introduction; the edited text comes back as
      * request 1006 in onActivityResult.
      */
     fun showIntro() {
        aRouterInstance().build("/team/EditActivity").withTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom).withString("input", tvJianjie.text.toString())
                .withString("type", EditActivity.PAOTUAN).navigation(this, 1006)
    }

    private fun showQuitTeamDialog() {
        ifNotNull(this, team) { activity, team ->
            UglyPopupDialog.newInstance(activity, "", getString(R.string.team_quit_tip), getString(R.string.team_quit_confirm)).setLayoutRes(R.layout.ugly_dialog_popup_prompt).setNegativeButtonText(getString(R.string.cancel)).setPromptButtonClickedListener {
                // Confirming sends team.logout with the team's teamid; success closes every screen
                // except MainActivity.
                val jsonObj = ApiManager.getJsonObj("team.logout")
                jsonObj.put("teamid", team.teamid)
                ApiManager.getInstance().getDataJson(jsonObj)
                        .subscribe(object : ProgressNetSubscriber<Any>(context) {
                            override fun onNext(o: Any) {
                                AppManager.getAppManager().finishAllActivityExcept(MainActivity::class.java)
                            }

                            override fun handleKsApiException(e: KsApiException?) {
                                if (e != null) {
                                    // Error code "22" shows its own dialog instead of the default
                                    // error handling; any other code is passed to the parent
                                    // handler.
                                    if (e.code == "22") {
                                        UglyPopupDialog.newInstance(activity, "", activity.getString(R.string.team_quit_manage_not_success), activity.getString(R.string.confirm)).setLayoutRes(R.layout.ugly_dialog_popup_prompt).setNegativeButtonText(activity.getString(R.string.cancel)).show()
                                    } else {
                                        super.handleKsApiException(e)
                                    }
                                }
                            }
                        })
            }.show()
        }
    }
}
