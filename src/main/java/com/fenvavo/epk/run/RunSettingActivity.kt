/*
 * Settings screen for one kind of exercise, chosen by the "choicePos" intent extra. It fits the
 * title and visible rows to that kind, copies stored preferences into switches and labels, and
 * writes switch changes back to preferences. onCreate attaches the listeners, and onResume rereads
 * the target, step frequency and voice prompt interval, so edits made on the screens opened from
 * here show up on return. The metronome switch can also start or stop the running engine's
 * metronome. The companion-run switch changes only after the server accepts a request.
 */
package com.fenvavo.epk.run

import android.content.Intent
import android.os.Bundle
import android.view.View

import voice.VoiceSettings

import com.blankj.utilcode.util.GsonUtils
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.EmailBean
import com.fenvavo.epk.my.BanTeamActivity
import com.fenvavo.epk.my.BlackBanActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.run.newrun.RunningEngine
import com.fenvavo.epk.pk.run.newrun.RunningLiveInfo
import com.fenvavo.epk.setting.SettingStepFreActivity
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.utils.ClickUtils
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.StatusBarUtils
import com.fenvavo.epk.utils.TimeFormatUtils

import kotlinx.android.synthetic.main.a_run_setting.*

import toast.ToastUtils

import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/run/RunSettingActivity")
class RunSettingActivity : BaseActivity(), ClickUtils.ClickAction<View> {

    // 运动类型：0、1、2 跑步；3 健走；4 骑行；5 跳绳
    private var choicePos = 0
    /**
     * Read once when the activity is built and read again in onCreate, where dis switches to the
     * bike key when choicePos is 4.
     */
    var dis = PrefsToastUtils.get("RundistanceTager", 0)
    var bikedis = PrefsToastUtils.get("BikedistanceTager", 0)
    var time = PrefsToastUtils.get("RunTimeTager", 0L)
    private var spSettings = VoiceSettings()

    override fun getContentView(): Int {
        return R.layout.a_run_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives 0, so the screen falls back to the running title and rows.
        choicePos = intent.getIntExtra("choicePos", 0)
        if (choicePos == 0 || choicePos == 1 || choicePos == 2) {
            tv_runSetting_title.text = "跑步设置"
        } else if (choicePos == 3) {
            tv_runSetting_title.text = "健走设置"
        } else if (choicePos == 4) {
            tv_runSetting_title.text = "骑行设置"
        } else if (choicePos == 5) {
            tv_runSetting_title.text = "跳绳设置"
        }
        // Cycling hides the privacy, step frequency and beat rows, which other kinds show.
        if (choicePos == 4) {
            rl_runSetting_privacy.visibility = View.GONE
            tv_runSetting_typePermission.text = "运动权限"
            tv_runSetting_custom.text = "自定义设置"
            rl_setting_step_frequency.visibility = View.GONE
            rl_runSetting_beat1.visibility = View.GONE
        } else {
            tv_runSetting_typePermission.text = "运动权限"
            tv_runSetting_custom.text = "自定义设置"
            rl_setting_step_frequency.visibility = View.VISIBLE
            rl_runSetting_beat1.visibility = View.VISIBLE
        }

        // This runs before the listener is attached below, so restoring the state does not flip
        // spOutRun.
        creditCompat.isChecked = spSettings.spOutRun
        if (creditCompat.isChecked) {
            rl_setting_voice_hint.visibility = View.VISIBLE
        } else {
            rl_setting_voice_hint.visibility = View.GONE
        }

        switch_setting_step_frequency.isChecked = PrefsToastUtils.get("Metronome", false)
        // This overrides the visibility set above: the frequency row shows only when the stored
        // "Metronome" flag is true and the kind is not cycling.
        if (switch_setting_step_frequency.isChecked && choicePos != 4) {
            rl_setting_step_frequency.visibility = View.VISIBLE
        } else {
            rl_setting_step_frequency.visibility = View.GONE
        }
        // The flag is stored per user under ks_id and copied into the shared "automatic" key, and
        // the listener writes both, so the two keys stay equal for the current user.
        var automatic = PrefsToastUtils.getNoClearBoolean(EpkApp.get().userInfo.ks_id, false)
        PrefsToastUtils.setNoClearBoolean("automatic", automatic)
        run_swich.isChecked = automatic
        run_swich.setOnCheckedChangeListener { v, boolean ->
            PrefsToastUtils.setNoClearBoolean("automatic", boolean)
            PrefsToastUtils.setNoClearBoolean(EpkApp.get().userInfo.ks_id, boolean)
        }
        iv_runSetting_return.setOnClickListener {
            finish()
        }
        dis = PrefsToastUtils.get("RundistanceTager", 0)
        time = PrefsToastUtils.get("RunTimeTager", 0L)
        if (choicePos == 4) {
            dis = PrefsToastUtils.get("BikedistanceTager", 0)
        }
        if (time != 0L) {
            val timeText = TimeFormatUtils.cal(time.toInt())
            tv_tager.text = "目标：$timeText"
        }
        // This runs after the time branch, so when both targets are stored in onCreate the
        // distance text wins. A value of 21097 metres becomes the string "21.097" before
        // formatting.
        if (dis != 0) {
            val str = when (dis) {
                21097 -> {
                    FormatUtils.numberFormat1((dis / 1000.0).toString(), 2)
                }
                42195 -> {
                    FormatUtils.numberFormat1((dis / 1000.0).toString(), 2)
                }
                else -> {
                    FormatUtils.numberFormat1((dis / 1000.0).toString(), 2)
                }
            }
            tv_tager.text = "目标：$str 公里"
        }

        // 180 is used when no frequency has been saved.
        val stepFrequency = PrefsToastUtils.get("stepFrequency", 180)
        tv_setting_step_frequency.text = stepFrequency.toString()
        switch_setting_step_frequency.setOnCheckedChangeListener { buttonView, isChecked ->
            AppLogger.e("被回调")
            PrefsToastUtils.set("Metronome", isChecked)

            // The engine's metronome starts or stops at once only when the running status is 0 or
            // 2; for other statuses only the preference changes.
            if (RunningLiveInfo.sIntance.runningInfoBean.runningStatus == 2 ||
                    RunningLiveInfo.sIntance.runningInfoBean.runningStatus == 0) {
                if (isChecked) {
                    RunningEngine.sIntance.jiepai()
                } else {
                    RunningEngine.sIntance.stopPlayJiepai()
                }
            }
            if (isChecked) {
                rl_setting_step_frequency.visibility = View.VISIBLE
            } else {
                rl_setting_step_frequency.visibility = View.GONE
            }
        }
        creditCompat.setOnCheckedChangeListener { buttonView, isChecked ->
            spSettings.spOutRun = !spSettings.spOutRun
            if (isChecked) {
                rl_setting_voice_hint.visibility = View.VISIBLE
            } else {
                rl_setting_voice_hint.visibility = View.GONE
            }
        }
        rl_setting_step_frequency.setOnClickListener {
            openActivity(SettingStepFreActivity::class.java)
        }
        initPeipao()
    }

    override fun onResume() {
        super.onResume()
        var want_distance = PrefsToastUtils.get("RundistanceTager", 0)
        if (choicePos == 4) {
            want_distance = PrefsToastUtils.get("BikedistanceTager", 0)
        }
        val want_time = PrefsToastUtils.get("RunTimeTager", 0L)

        val stepFrequency = PrefsToastUtils.get("stepFrequency", 180)
        // A label that differs from the stored value means the frequency was changed on
        // SettingStepFreActivity. The first resume after onCreate finds them equal, so the
        // metronome is not restarted then.
        if (stepFrequency.toString() != tv_setting_step_frequency.text.toString()) {
            if (RunningLiveInfo.sIntance.runningInfoBean.runningStatus == 2 ||
                    RunningLiveInfo.sIntance.runningInfoBean.runningStatus == 0) {
                RunningEngine.sIntance.jiepai()
            }
        }
        tv_setting_step_frequency.text = stepFrequency.toString()

        tv_tager.visibility = View.VISIBLE
        // The order here differs from onCreate: a stored time wins over a distance, and with
        // neither the label is hidden.
        if (want_time != 0L) {
            val time = TimeFormatUtils.cal(want_time.toInt())
            tv_tager.text = "目标：$time"
        } else if (want_distance != 0) {
            // 21097, 42195 and 210975 are formatted with 3 decimals and any other distance with 2.
            // For example, 21097 passes "21.097" with 3, while 5000 passes "5.0" with 2.
            val str = when (want_distance) {
                21097 -> {
                    FormatUtils.numberFormat1((want_distance / 1000.0).toString(), 3)
                }
                42195 -> {
                    FormatUtils.numberFormat1((want_distance / 1000.0).toString(), 3)
                }
                210975 -> {
                    FormatUtils.numberFormat1((want_distance / 1000.0).toString(), 3)
                }
                else -> {
                    FormatUtils.numberFormat1((want_distance / 1000.0).toString(), 2)
                }
            }
            tv_tager.text = "目标：$str 公里"
        } else {
            tv_tager.visibility = View.GONE
        }
        if (choicePos == 4) {
            // Cycling keeps its own prompt key. Both kinds default to 1000, and -1 leaves the
            // label as it is.
            val promptValue = PrefsToastUtils.get("voice_prompt_value_bike", 1000)
            if (promptValue != -1) {
                tv_prompt_content.text = promptValue.toString() + "米"
            }
        } else {
            val promptValue = PrefsToastUtils.get("voice_prompt_value", 1000)
            if (promptValue != -1) {
                tv_prompt_content.text = promptValue.toString() + "米"
            }
        }
    }

    /**
     * 权限设置
     */
    fun permissions(v: View) {
        startRouter("/setting/PermissionsActivity")
    }

    /**
     * 隐私
     */
    fun privacy(v: View) {
        startRouter("/setting/SettingPrivacyActivity")
    }

    /**
     * 自定义设置->语音提示
     */
    fun prompt(v: View) {
        val intent = Intent(this, VoicePromptActivity::class.java)
        // choicePos goes on as "type", so the prompt screen gets the same exercise kind.
        intent.putExtra("type", choicePos)
        startActivity(intent)
    }

    fun target(v: View) {
        // The target screen depends on the kind. Whatever target it stores is shown by onResume
        // when this screen comes back.
        if (choicePos == 4) {
            startRouter("/run/BikeTargetActivity")
        } else {
            startRouter("/run/RunTargetActivity")
        }
    }

    override fun onClick(v: View) {
    }

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }

    fun initPeipao() {

        switch_setting_step_frequency2.setOnClickListener {
            AppLogger.e("it.checked" + switch_setting_step_frequency2.isChecked)
            // The tap has toggled the switch: it is put back, and changes only through changebanpao
            // once the server accepts the request.
            switch_setting_step_frequency2.isChecked = !switch_setting_step_frequency2.isChecked
            // After the revert, the negated state is the one the user tapped toward. An off switch
            // that is tapped is put back to off and sends status 1.
            changebanpao(!switch_setting_step_frequency2.isChecked)
        }
        // A CompoundButton toggles before its click listener runs, so a tap calls this twice, once
        // for the toggle and once for the revert. The rows end as they were until the server
        // answers.
        switch_setting_step_frequency2.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                rlPaotuan.visibility = View.VISIBLE
                rl_setting_step_frequency2.visibility = View.VISIBLE
            } else {
                rlPaotuan.visibility = View.GONE
                rl_setting_step_frequency2.visibility = View.GONE
            }
        }
        rlPaotuan.setOnClickListener {
            startActivity(Intent(this, BanTeamActivity::class.java))
        }

        rl_setting_step_frequency2.setOnClickListener {
            startActivity(Intent(this, BlackBanActivity::class.java))
        }
        // The switch starts unchecked each time the screen is created, and only an accepted
        // changebanpao turns it on.
        switch_setting_step_frequency2.isChecked = false

    }

    fun changebanpao(e : Boolean) {
        // The "status" field carries the requested state: 1 for on, 0 for off.
        val jsonObj = ApiManager.getJsonObj("runWith.setRunWithButton")
        jsonObj.put("status", if (e) 1 else 0)
        ApiManager.instance.getDataJson(jsonObj)
                .subscribe(object : ProgressNetSubscriber<Any?>(this@RunSettingActivity) {
                    override fun onNext(json: Any?) {
                        super.onNext(json)
                        // The untyped response is turned to JSON and parsed again as EmailBean, so
                        // that code and msg can be read.
                        var bean = GsonUtils.fromJson(GsonUtils.toJson(json), EmailBean::class.java)
                        // The server message is shown whether or not the request succeeded.
                        ToastUtils.show(bean.msg)
                        // Only code 0 applies the requested state. Setting isChecked here also
                        // fires the change listener, which shows or hides the two companion-run
                        // rows.
                        if (bean.code == 0)
                            switch_setting_step_frequency2.isChecked = e
                    }
                })

    }
}
