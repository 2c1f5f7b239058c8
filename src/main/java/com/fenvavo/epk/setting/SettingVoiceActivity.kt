/*
 * Shows five voice-prompt switches and keeps them in step with a VoiceSettings object. onCreate
 * creates one VoiceSettings instance and sets each switch from its matching property before any
 * listener is attached. It then attaches listeners that write each new switch state back to that
 * same instance.
 */
package com.fenvavo.epk.setting

import android.os.Bundle
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import voice.VoiceSettings
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/setting/SettingVoiceActivity")
class SettingVoiceActivity : BaseActivity() {
    override fun getContentView(): Int = R.layout.a_setting_voice

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(getString(R.string.setting_voice))

        // A single instance is shared by every listener below, so all toggles act on the same
        // object.
        val voiceSwitch = VoiceSettings()
        // States are loaded before the listeners are attached, so setting them here does not call
        // the toggle methods.
        findViewById<SwitchCompat>(R.id.voiceOut).isChecked = voiceSwitch.spOutRun
        findViewById<SwitchCompat>(R.id.voiceIn).isChecked = voiceSwitch.spInRun
        findViewById<SwitchCompat>(R.id.voiceTotalTime).isChecked = voiceSwitch.spTotalTime
        findViewById<SwitchCompat>(R.id.voiceNearestPace).isChecked = voiceSwitch.spNearestPace
        findViewById<SwitchCompat>(R.id.voicePace).isChecked = voiceSwitch.spPace

        // Each switch maps to one property: voiceOut to spOutRun, voiceIn to spInRun, and
        // voiceTotalTime, voiceNearestPace and voicePace to the properties with the same suffix.
        findViewById<SwitchCompat>(R.id.voiceOut).setOnCheckedChangeListener { buttonView, isChecked -> toggleOutRun(voiceSwitch, buttonView, isChecked) }
        findViewById<SwitchCompat>(R.id.voiceIn).setOnCheckedChangeListener { buttonView, isChecked -> toggleInRun(voiceSwitch, buttonView, isChecked) }
        findViewById<SwitchCompat>(R.id.voiceTotalTime).setOnCheckedChangeListener { buttonView, isChecked -> toggleTotalTime(voiceSwitch, buttonView, isChecked) }
        findViewById<SwitchCompat>(R.id.voiceNearestPace).setOnCheckedChangeListener { buttonView, isChecked -> toggleNearestPace(voiceSwitch, buttonView, isChecked) }
        findViewById<SwitchCompat>(R.id.voicePace).setOnCheckedChangeListener { buttonView, isChecked -> togglePace(voiceSwitch, buttonView, isChecked) }
    }

    /**
     * Each toggle method only assigns isChecked to one VoiceSettings property and does no other
     * work.
     */
    private fun togglePace(voiceSwitch: VoiceSettings, buttonView: CompoundButton, isChecked: Boolean) {
        voiceSwitch.spPace = isChecked
    }

    private fun toggleNearestPace(voiceSwitch: VoiceSettings, buttonView: CompoundButton, isChecked: Boolean) {
        voiceSwitch.spNearestPace = isChecked
    }

    private fun toggleTotalTime(voiceSwitch: VoiceSettings, buttonView: CompoundButton, isChecked: Boolean) {
        voiceSwitch.spTotalTime = isChecked
    }

    private fun toggleInRun(voiceSwitch: VoiceSettings, buttonView: CompoundButton?, isChecked: Boolean) {
        voiceSwitch.spInRun = isChecked
    }

    private fun toggleOutRun(voiceSwitch: VoiceSettings, buttonView: CompoundButton?, isChecked: Boolean) {
        voiceSwitch.spOutRun = isChecked
    }
}
