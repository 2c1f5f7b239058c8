/*
 * Shows four privacy switches that are backed by the Privacy object cached on EpkApp, and sends
 * each change to the server. onCreate reuses the cached object. If there is none, it fetches one
 * through user.getPrivacy, stores it and then sets the switches. Each switch listener calls one
 * toggle method. That method sends user.setPrivacy with all four flags and writes the changed flag
 * into the cache only when the request reaches onNext.
 */
package com.fenvavo.epk.setting

import android.os.Bundle
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Privacy
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Registered with ARouter under this path, so other screens can open it by the path string.
 */
@Route(path = "/setting/SettingPrivacyActivity")
class SettingPrivacyActivity : BaseActivity() {
    override fun getContentView(): Int = R.layout.a_setting_privacy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.setting_privacy))
        // The fetch runs only when nothing is cached; a Privacy object already on EpkApp is reused
        // without a network call.
        if (EpkApp.get().privacy == null) {
            ApiManager.getInstance().getPrivacy(ApiManager.getJsonObj("user.getPrivacy"))
                        .subscribe(object : ProgressNetSubscriber<Privacy?>(context) {
                            override fun onNext(privacy: Privacy?) {
                                super.onNext(privacy)
                                // A null response leaves the cache empty and the switches
                                // unchanged, so the listeners below keep ignoring changes.
                                if (privacy != null) {
                                    EpkApp.get().privacy = privacy
                                    bindSwitches()
                                }
                            }
                        })
        } else bindSwitches()
        val activity = this
        // While privacy is still null, each listener drops the change, because the toggle methods
        // read the other three flags from the cache with !!.
        findViewById<SwitchCompat>(R.id.creditCompat).setOnCheckedChangeListener { buttonView, isChecked -> if (EpkApp.get().privacy != null) toggleRecord(activity, buttonView, isChecked) }
        findViewById<SwitchCompat>(R.id.speedCompat).setOnCheckedChangeListener { buttonView, isChecked -> if (EpkApp.get().privacy != null) toggleBest(activity, buttonView, isChecked) }
        findViewById<SwitchCompat>(R.id.superRunCompat).setOnCheckedChangeListener { buttonView, isChecked -> if (EpkApp.get().privacy != null) toggleBadge(activity, buttonView, isChecked) }
        findViewById<SwitchCompat>(R.id.privacyChat).setOnCheckedChangeListener { buttonView, isChecked -> if (EpkApp.get().privacy != null) toggleChat(activity, buttonView, isChecked) }
    }

    private fun bindSwitches() {
        // Flags are strings, and only the exact value "1" turns a switch on; any other value shows
        // it off.
        findViewById<SwitchCompat>(R.id.creditCompat).isChecked = EpkApp.get().privacy!!.record == "1"
        findViewById<SwitchCompat>(R.id.speedCompat).isChecked = EpkApp.get().privacy!!.best == "1"
        findViewById<SwitchCompat>(R.id.superRunCompat).isChecked = EpkApp.get().privacy!!.badge == "1"
        findViewById<SwitchCompat>(R.id.privacyChat).isChecked = EpkApp.get().privacy!!.chat == "1"
    }

    /**
     * Builds the full request from the cached flags plus the new chat value. For example, a cache
     * of record=1, best=0, badge=1, chat=0 with chat switched on sends 1, 0, 1, 1.
     */
    private fun toggleChat(activity: SettingPrivacyActivity, buttonView: CompoundButton, isChecked: Boolean) {
        val param = ApiManager.getJsonObj("user.setPrivacy")
        param["record"] = EpkApp.get().privacy!!.record
        param["best"] = EpkApp.get().privacy!!.best
        param["badge"] = EpkApp.get().privacy!!.badge
        param["chat"] = if (isChecked) "1" else "0"
        ApiManager.getInstance().setPrivacy(param)
                .subscribe(object : BaseNetSubscriber<JSONObject?>(activity.context) {
                    override fun onNext(jsonObject: JSONObject?) {
                        super.onNext(jsonObject)
                        // The cache is written only inside onNext, so a request that does not
                        // succeed leaves the cached chat flag as it was.
                        EpkApp.get().privacy!!.chat = if (isChecked) "1" else "0"
                        // Writes the same object back through EpkApp's privacy property after the
                        // field change.
                        EpkApp.get().privacy = EpkApp.get().privacy!!
                    }
                })
    }

    /**
     * Same pattern as toggleChat: badge comes from the switch, and record, best and chat come from
     * the cache.
     */
    private fun toggleBadge(activity: SettingPrivacyActivity, buttonView: CompoundButton, isChecked: Boolean) {
        val param = ApiManager.getJsonObj("user.setPrivacy")
        param["record"] = EpkApp.get().privacy!!.record
        param["best"] = EpkApp.get().privacy!!.best
        param["badge"] = if (isChecked) "1" else "0"
        param["chat"] = EpkApp.get().privacy!!.chat
        ApiManager.getInstance().setPrivacy(param)
                .subscribe(object : BaseNetSubscriber<JSONObject?>(activity.context) {
                    override fun onNext(jsonObject: JSONObject?) {
                        super.onNext(jsonObject)
                        // Updated only after the server call reaches onNext, like the other
                        // toggles.
                        EpkApp.get().privacy!!.badge = if (isChecked) "1" else "0"
                        EpkApp.get().privacy = EpkApp.get().privacy!!
                    }
                })
    }

    /**
     * Same pattern as toggleChat: best comes from the switch, and the other three flags come from
     * the cache.
     */
    private fun toggleBest(activity: SettingPrivacyActivity, buttonView: CompoundButton, isChecked: Boolean) {
        val param = ApiManager.getJsonObj("user.setPrivacy")
        param["record"] = EpkApp.get().privacy!!.record
        param["best"] = if (isChecked) "1" else "0"
        param["badge"] = EpkApp.get().privacy!!.badge
        param["chat"] = EpkApp.get().privacy!!.chat
        ApiManager.getInstance().setPrivacy(param)
                .subscribe(object : BaseNetSubscriber<JSONObject?>(activity.context) {
                    override fun onNext(jsonObject: JSONObject?) {
                        super.onNext(jsonObject)
                        EpkApp.get().privacy!!.best = if (isChecked) "1" else "0"
                        EpkApp.get().privacy = EpkApp.get().privacy!!
                    }
                })
    }

    /**
     * Same pattern as toggleChat: record comes from the switch, and best, badge and chat come from
     * the cache.
     */
    private fun toggleRecord(activity: SettingPrivacyActivity, buttonView: CompoundButton?, isChecked: Boolean) {
        val param = ApiManager.getJsonObj("user.setPrivacy")
        param["record"] = if (isChecked) "1" else "0"
        param["best"] = EpkApp.get().privacy!!.best
        param["badge"] = EpkApp.get().privacy!!.badge
        param["chat"] = EpkApp.get().privacy!!.chat
        ApiManager.getInstance().setPrivacy(param)
                .subscribe(object : BaseNetSubscriber<JSONObject?>(activity.context) {
                    override fun onNext(jsonObject: JSONObject?) {
                        super.onNext(jsonObject)
                        // The cached record flag changes only here, after the request succeeds.
                        EpkApp.get().privacy!!.record = if (isChecked) "1" else "0"
                        EpkApp.get().privacy = EpkApp.get().privacy!!
                    }
                })
    }
}
