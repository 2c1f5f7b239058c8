/*
 * Settings screen that shows version info, routes to sub-settings pages, clears the cache, logs
 * out, and keeps two switches in step with outside state. The notification switch is re-read from
 * the system in every onResume with its listener detached, so only a user toggle that differs from
 * isOPEN opens the system notification settings. The auto-publish switch takes its first state
 * from automaticArticleStatus, and only after that reply is a listener attached that calls
 * editArticleStatus. autoShowOpen carries the last known auto-publish state between these two
 * replies and decides whether AutoShowSettingActivity is opened.
 */
package com.fenvavo.epk.setting

import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.alibaba.fastjson.JSON
import com.google.gson.JsonObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.login.SignInActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.show.AutoShowSettingActivity
import com.fenvavo.epk.utils.AppInfoUtils
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.CacheUtils
import com.fenvavo.epk.utils.ClickUtils
import com.fenvavo.epk.utils.DeviceUtils
import com.fenvavo.epk.utils.EncryptUtils
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.StatusBarUtils
import com.fenvavo.epk.view.kf.WebViewKf
import kotlinx.android.synthetic.main.a_setting.*
import org.json.JSONObject
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 设置
 */
@Route(path = "/setting/SettingActivity")
class SettingActivity : BaseActivity(), ClickUtils.ClickAction<View> {
    override fun getContentView(): Int = R.layout.a_setting
    /**
     * Notification state captured in the latest onResume; a new switch value is compared against
     * it so that only a real change acts.
     */
    var isOPEN :Boolean = false
    private var autoShowOpen = false  // 记录开关的初始状态（用于判断是否真正改变）

    /**
     * 检查通知权限状态
     * 如果通知权限开启，返回 true；否则返回 false
     */
    private fun checkPushSwitchStatus(): Boolean {
        val notification = NotificationManagerCompat.from(this)
        val isOpened = notification.areNotificationsEnabled()
        if (isOpened) {
            return true
        } else {
            return false
        }
    }

    /**
     * 获取自动发布开关的状态
     */
    private fun loadAutoShowSwitch() {
        // The reply is read as code plus a data string that is parsed a second time; only code "0"
        // sets the switch from data's boolean open field.
        ApiManager.getInstance().automaticArticleStatus()
                .subscribe(object : BaseNetSubscriber<JsonObject>(this) {
                    override fun onNext(response: JsonObject?) {
                        super.onNext(response)
                        if (response != null) {
                            val responseBean = JSONObject(response.toString())
                            val code = responseBean.getString("code")
                            val data = responseBean.getString("data")
                            if (code == "0") {
                                val dataBean = JSONObject(data.toString())
                                // The listener is attached only after isChecked is set, so this
                                // first assignment does not call syncAutoShowStatus; every later
                                // toggle in either direction does.
                                autoShowOpen = dataBean.getBoolean("open")
                                // 设置开关初始状态
                                auto_push_show.isChecked =autoShowOpen
                                
                                // 设置开关监听器
                                auto_push_show.setOnCheckedChangeListener { _, isChecked ->
                                    syncAutoShowStatus()
                                }
                            }
                        }
                    }
                })
    }

    /**
     * 同步自动发布开关状态
     */
    private fun syncAutoShowStatus() {
        // No switch value is sent; the reply's status decides the outcome. Example: status 1 with
        // autoShowOpen false opens AutoShowSettingActivity and sets it true; status 1 with
        // autoShowOpen already true, or any other status, sets it false.
        ApiManager.getInstance().editArticleStatus()
                .subscribe(object : BaseNetSubscriber<JsonObject>(this) {
                    override fun onNext(response: JsonObject?) {
                        super.onNext(response)
                        if (response != null) {
                            val responseBean = JSONObject(response.toString())
                            val code = responseBean.getString("code")
                            val data = responseBean.getString("data")
                            if (code == "0") {
                                val dataBean = JSONObject(data.toString())
                                val status = dataBean.getInt("status")
                                if (status == 1 && !autoShowOpen) {
                                    // 进入自动发布设置页
                                    val intent = Intent(this@SettingActivity, AutoShowSettingActivity::class.java)
                                    startActivity(intent)
                                    autoShowOpen = true
                                } else {
                                    autoShowOpen = false
                                }
                            }
                        }
                    }
                })
    }

    @Throws(Exception::class)
    fun cache(v: View) {
        var size = CacheUtils.getTotalCacheSize(this)
        // The size is computed once before the dialog opens. setCancelable(false) blocks back and
        // outside taps, so the user must choose a button to close it.
        AlertDialog.Builder(this)
            .setMessage("当前占用$size" + "确定清理吗？")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { d, _ ->
                d.dismiss()
                //清除MP4缓存
                PrefsToastUtils.setNoClearBoolean("mp4",false)
                CacheUtils.clearAllCache(this)
            }.setCancelable(false)
            .show()
    }

    fun changePassWord(v: View) {
        startActivity(Intent(this, ChangePassActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var tag = AppInfoUtils.getChannel()
        //版本
        version.text =
            "VerName:${AppInfoUtils.getHotFixAppVer(this)}   " +
            "VerCode:${EncryptUtils.getInstance().getVerCode(this)}   ${tag}"
        //编译时间
        build_time.text = "BuildTime:2026/02/10 15:32:46"

        ClickUtils.setOnClickListeners(this, iv_return)

        // 加载自动发布开关状态
        loadAutoShowSwitch()
    }

    override fun onResume() {
        super.onResume()
        /**
         * 获取通知权限
         */
        val systemModel = DeviceUtils.getSystemModel()
        // Detaching the listener first keeps the programmatic isChecked update below from opening
        // the settings screen.
        news.setOnCheckedChangeListener(null)
        // Models whose name contains this string are checked through DeviceUtils; all others use
        // NotificationManagerCompat.
        if (systemModel.contains("vivo")) {
            news.isChecked = DeviceUtils.isNotificationEnabled(this)
        } else {
            news.isChecked = checkPushSwitchStatus()
        }
        isOPEN = news.isChecked
        // The switch was just set to the system state, so any differing isChecked comes from the
        // user. The switch is not reset here; it keeps the toggled value until the next onResume
        // reads the system state again.
        news.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isOPEN != isChecked) {
                val systemModel = DeviceUtils.getSystemModel()
                if (systemModel.contains("vivo")) {
                    DeviceUtils.goMainager(this)
                } else {
                /**
                 * 跳转到通知权限设置
                 */
                val mIntent = Intent()
                // Tries the app notification settings screen first; if starting it throws, falls
                // back to the app details screen with a package URI.
                try {
                    mIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    mIntent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                    mIntent.putExtra(Settings.EXTRA_CHANNEL_ID, this.applicationInfo.uid)
                    this.startActivity(mIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    mIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    mIntent.putExtra("package", packageName)
                    mIntent.data = Uri.fromParts("package", packageName, null)
                    this.startActivity(mIntent)
                }


                }
            }
        }
    }

    fun quit(v: View) {
        AlertDialog.Builder(this).setMessage(getString(R.string.quit_tip))
            .setPositiveButton(R.string.confirm) { dialog, _ ->
                dialog.dismiss()
                // Logs out, opens sign-in, then finishes every other activity except
                // SignInActivity, so back cannot return to screens that need the account.
                EpkApp.get().accountLogout()
                startRouter("/login/SignInActivity")
                AppManager.getAppManager().finishAllActivityExcept(SignInActivity::class.java)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * The thumb gets one tint when checked and another otherwise, while the track gets the same
     * tint in both states.
     */
    fun setSwitchColor(v: SwitchCompat) {
        val thumbStates = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf()
        )
        val thumbColors = intArrayOf(
            -0x99CD, -0xE0E0F
        )
        var colorStateList = ColorStateList(thumbStates, thumbColors)
        DrawableCompat.setTintList(v.getThumbDrawable(), colorStateList)

        val trackColors = intArrayOf(
            0x553A8, 0x553A8
        )
        colorStateList = ColorStateList(thumbStates, trackColors)
        DrawableCompat.setTintList(v.getTrackDrawable(), colorStateList)
    }

    /**
     * 第三方绑定信息
     */
    fun settingBind(v: View) {
        startRouter("/setting/SettingBindActivity")
    }

    /**
     * 客服
     */
    fun settingFeedback(v: View) {
        var intent = Intent(this, WebViewKf::class.java)
        var web = Web()
        // Both !! assertions require a signed-in account and loaded user info. ksid goes into the
        // query twice, and the nickname is URL-encoded and joined to ksid with an underscore.
        var account = EpkApp.get().authAccount!!
        var ksid = account.ksid
        var userInfo = EpkApp.get().userInfo!!
        var nickname = userInfo.nickname
        web.url = "https://tb.53kf.com/code/app/YOUR_53KF_APP_ID/1" +
                "?u_cust_id=" + ksid +
                "&u_cust_name=" + Uri.encode(nickname) + "_" + ksid + "" +
                "&u_custom_info="
        web.title = "客服"
        // The Web object is passed to WebViewKf as a fastjson string under the extra key str.
        intent.putExtra("str", JSON.toJSONString(web))
        startActivity(intent)
    }

    /**
     * 个人信息
     */
    fun settingInfo(v: View) {
        startRouter("/setting/SettingInfoActivity")
    }

    /**
     * 隐私与授权
     */
    fun settingPrivacy(v: View) {
        startRouter("/setting/SettingPrivacyActivity")
    }

    /**
     * 语音设置
     */
    fun settingVoice(v: View) {
        startRouter("/setting/SettingVoiceActivity")
    }

    /**
     * 屏蔽设置
     */
    fun shield(v: View) {
        startRouter("/setting/ShieldActivity")
    }

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }

    /**
     * ClickUtils is registered only for iv_return in onCreate, so each click that arrives here
     * closes this screen.
     */
    override fun onClick(view: View?) {
        AppManager.getAppManager().finishActivity()
    }
}
