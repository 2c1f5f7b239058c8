/*
 * Scans QR codes from the live camera or from a gallery image and sends the decoded text down one
 * of three paths. A shared analyzeCallback receives every decode. Strings with the mobile-login
 * prefix go to loginInfo, and strings with the pcAuther_ prefix go to loginInfoPc. Anything else
 * must parse as a JSON object with ISEPK and ks_id, and its ids go to handleScanResult. That
 * method asks the server through scanCheck about team, match and group membership, then opens a
 * join or detail screen, or loads the match first in loadMatchAndOpenGroup for group codes.
 */
package com.fenvavo.epk.my

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Match
import com.fenvavo.epk.bean.QrGoBean
import com.fenvavo.epk.bean.Qrbean
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.PrefsToastUtils
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils
import kotlinx.android.synthetic.main.a_qr.*
import logging.Logger2
import com.alibaba.android.arouter.facade.annotation.Route
import toast.ToastUtils
import java.util.ArrayList

/**
 * 二维码扫描
 *
 */
@Route(path = "/my/QRActivity")
class QRActivity : BaseActivity() {
    /**
     * Request code for the gallery picker, matched again in onActivityResult so that only results
     * from that picker are decoded.
     */
    val REQUEST_IMAGE = 112
    /**
     * Torch state, flipped only by the lamp click listener, which uses it to choose the next
     * on/off call and icon.
     */
    var isOpen = false
    /**
     * Filled only in loadMatchAndOpenGroup, from the match info the server returns.
     */
    var match: Match?=null
    /**
     * One instance serves both the camera fragment (set in onCreate) and gallery decoding
     * (onActivityResult), so both sources follow the same routing.
     */
    internal var analyzeCallback: CodeUtils.AnalyzeCallback = object : CodeUtils.AnalyzeCallback {
        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
            try {
                // The full string, prefix included, is passed on as the device number.
                if(result.startsWith("epk://mobile.login/")){
                    loginInfo(result)
                }else if(result.startsWith("pcAuther_")){
                    // replace removes every occurrence, not only the prefix; for example,
                    // "pcAuther_abc" becomes "abc".
                    val qrcode = result.replace("pcAuther_","");
                    loginInfoPc(qrcode)
                }else{
                    val json = JSON.parseObject(result)
                    // JSON without ISEPK is rejected with a toast. JSON that has ISEPK but no
                    // ks_id matches neither branch and is silently ignored.
                    if (json.get("ISEPK")==null){
                        ToastUtils.show("目前仅支持EPK内部生成二维码")
                    }else if (json.get("ks_id")!=null){
                        DeviceAppUtils.recordClick(applicationContext,(lv_root),"FindScanQRcodeJump","识别二维码后页面跳转")
                        // The same text is parsed a second time, here with Gson, into Qrbean to
                        // get typed fields.
                        val bean = Gson().fromJson<Qrbean>(result, object : TypeToken<Qrbean>() {

                        }.type)
                        val type = bean.type
                        val ksId = bean.ks_id
                        val teamId = bean.team_id
                        val matchId = bean.match_id
                        val groupId = bean.group_id
                        handleScanResult(type, ksId, teamId, matchId, groupId)
                    }
                }
            }catch (e:Exception){
                // Non-JSON text makes parseObject throw, so it lands here and gets the same
                // message as JSON without ISEPK.
                ToastUtils.show("目前仅支持EPK内部生成二维码")
            }
        }

        override fun onAnalyzeFailed() {
            ToastUtils.show("扫描失败，请重新扫码！")
        }

    }

    private var captureFragment: CaptureFragment? = null



    override fun getContentView(): Int {
        return R.layout.a_qr
    }

    /**
     * groupFlag and matchFlag are passed through unchanged to the router call with the
     * "QRActivity" source tag. groupList is always sent as an empty list.
     */
    private fun loadMatchAndOpenGroup(matchId: String, groupFlag: String, matchFlag: String, groupId: String) {
        val params = ApiManager.getJsonObj("team.getMatchInfo")
        params["matchid"] = matchId
        ApiManager.getInstance().getInfoJson(params)
                .subscribe(object : ProgressNetSubscriber<JSONObject>(context) {
                    override fun onNext(jsonObject: JSONObject) {
                        super.onNext(jsonObject)
                        // Round-trips the response through a JSON string to bind it to the Match
                        // class.
                        match = JSON.parseObject(JSON.toJSONString(jsonObject), Match::class.java)
                        val obj = JSONObject()
                        obj["groupId"] = groupId
                        obj["match"] = JSON.toJSONString(match)
                        obj["groupList"] = JSON.toJSONString(ArrayList<Any>())
                        startRouterWithObj("/pkact/PKGroupDetailActivity",obj,groupFlag,matchFlag,"QRActivity")
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns null data and is skipped.
        if (requestCode == REQUEST_IMAGE && data != null) {
            // The picked content URI is turned into a file path, and that image is decoded
            // synchronously into the shared callback.
            CodeUtils.analyzeBitmap(ImageUtils.getImageAbsolutePath(this, data.data), analyzeCallback)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        captureFragment = CaptureFragment()
        // Arguments, including the custom camera layout a_camera, are set before the fragment is
        // attached by the transaction below.
        CodeUtils.setFragmentArgs(captureFragment!!, R.layout.a_camera
        )

        // The callback is registered before commit, so decodes from the first camera frames are
        // already routed.
        captureFragment!!.setAnalyzeCallback(analyzeCallback)
        supportFragmentManager.beginTransaction().replace(R.id.fl_my_container, captureFragment!!).commit()
        DeviceAppUtils.recordView("QQScanViewController", ("二维码扫描"))

        tv_ok.setOnClickListener {
            DeviceAppUtils.recordClick(applicationContext,(tv_ok),"FindScanPhotoButton","相册按钮点击")
            val innerIntent = Intent()
            innerIntent.action = Intent.ACTION_PICK
            innerIntent.type = "image/*"
            startActivityForResult(innerIntent, REQUEST_IMAGE)
        }

        lamp.setOnClickListener {
            if (!isOpen) {
                CodeUtils.isLightEnable(true)
                iv_lamp.setBackgroundResource(R.drawable.qrcodelamp)
                isOpen = true
            } else {
                CodeUtils.isLightEnable(false)
                iv_lamp.setBackgroundResource(R.drawable.un_qrcodelamp)
                isOpen = false
            }
        }

        iv_return.setOnClickListener {
            AppManager.getAppManager().finishActivity()
        }
    }

    private fun handleScanResult(type: String, ksId: String, teamId: String, matchId: String, groupId: String) {



        // All four ids come from the scanned Qrbean. The type parameter is not sent and only
        // chooses the branch in onNext.
        ApiManager.getInstance().scanCheck(ksId, teamId, matchId, groupId)
                .subscribe(object : ProgressNetSubscriber<JSONObject>(this@QRActivity) {
                    override fun onNext(jsonObject: JSONObject?) {
                        super.onNext(jsonObject)
                        Logger2.e(jsonObject)
                        if (jsonObject != null) {
                            val type = type
                            var team: Team = Team()
                            var bean= Gson().fromJson<QrGoBean>(jsonObject.toString(), object : TypeToken<QrGoBean>() {

                            }.type)
                            // team keeps its default values when team_info is absent, so the join
                            // routes below then pass that default team id.
                            if (bean.team_info != null) {
                                team.setAvatar(bean.team_info.getAvatar())
                                team.setTeamid(bean.team_info.getId())
                                team.setIntroduction(bean.team_info.getIntroduction())
                                team.setCity(bean.team_info.getCity())
                                team.setProvince(bean.team_info.getProvince())
                                team.setName(bean.team_info.getName())
                                team.setNums(bean.team_info.getUser_num())
                                team.setRemark(bean.team_info.getRemark())
                            }
                            // Types other than "1", "2" and "3" are ignored without feedback.
                            when (type) {
                                "1" -> // 成员
                                    if (bean.isOn_team) {
                                        // A member code for a team the user already belongs to
                                        // stores the scanned teamId under "team_id" and closes the
                                        // scanner.
                                        PrefsToastUtils.set("team_id", teamId)
                                        AppManager.getAppManager().finishActivity()
                                    } else {
                                        // 未加入 跳转到加入团队页面
                                        startRouterWithObj("/team/TeamJoinActivity", team.getTeamid())
                                    }
                                "2" -> // 赛事
                                    if (bean.isOn_team) {
                                        // 已加入 跳转赛事详情
                                        startRouterWithObj("/team/PKActDetailActivity", matchId)
                                    } else {
                                        // 未加入 跳转到加入团队页面
                                        startRouterWithObj("/team/TeamJoinActivity", team.getTeamid())
                                    }
                                "3" -> // 分组
                                    if (bean.isOn_team) {
                                        // 已加入
                                        if (bean.isOn_match){
                                            // Each flag is "1" or "0". For example, a user on the
                                            // team and the match but not in the group gets
                                            // groupFlag "0" and matchFlag "1".
                                            loadMatchAndOpenGroup(matchId,if (bean.isOn_group) "1" else "0","1",groupId)
                                        }else{
                                            loadMatchAndOpenGroup(matchId,if (bean.isOn_group) "1" else "0","0",groupId)
                                        }
                                    } else {
                                        // 未加入 跳转到加入团队页面
                                        startRouterWithObj("/team/TeamJoinActivity", team.getTeamid())
                                    }
                                else -> {}
                            }
                        }

                    }

                    // The empty override means this subscriber takes no action of its own on a
                    // KsApiException.
                    override fun handleKsApiException(e: KsApiException) {}
                    override fun isErrorHandled(e: Throwable): Boolean {
                        return false
                    }
                })
    }

    /**
     * Sends the whole scanned string to login.oppoScanQRCodes. On success it opens
     * WatchLoginActivity with that string. On error it shows the error message. Either way the
     * scanner finishes.
     */
    fun loginInfo(device_number: String){
        val params = ApiManager.getJsonObj("login.oppoScanQRCodes")
        params.put("device_number",device_number)
        ApiManager.getInstance().getMobileInfo(params).subscribe(
                object : BaseNetSubscriber<JSONObject>(this@QRActivity){
                    override fun onError(e: Throwable?) {
                        ToastUtils.show(e?.message);
                        finish()
                    }
                    override fun onNext(jsonObject: JSONObject?) {
                        startActivity(Intent(this@QRActivity, WatchLoginActivity::class.java).putExtra("device_number", device_number))
                        finish()
                    }
                }
        )

    }

    /**
     * Same flow as loginInfo, but it calls login.epkPcCallBack with the key stripped of its prefix
     * and opens QLoginActivity on success.
     */
    fun loginInfoPc(device_number: String){
        val params = ApiManager.getJsonObj("login.epkPcCallBack")
        params.put("key",device_number)
        ApiManager.getInstance().getMobileInfo(params).subscribe(
                object : ProgressNetSubscriber<JSONObject>(this@QRActivity){
                    override fun onError(e: Throwable?) {
                        ToastUtils.show(e?.message);
                        finish()
                    }

                    override fun onNext(jsonObject: JSONObject?) {
                        startActivity(Intent(this@QRActivity, QLoginActivity::class.java).putExtra("device_number", device_number))
                        finish()
                    }
                }
        )

    }

}
