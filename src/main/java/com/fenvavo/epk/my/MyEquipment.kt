/*
 * Shows one device-binding row per linked service, and each row switches between an add icon and a
 * bound label according to a flag. Each refresh*Binding method reads its stored value from
 * PrefsToastUtils, sets its xBound flag and xId field, redraws its row and attaches a click
 * listener. That listener opens the device screen, passing the flag as "str" and the ID as "str2".
 * onCreate draws every row from stored values, onResume asks the server through checkBind and
 * rewrites the stored values for the rows it reports, and onActivityResult applies a returned
 * screen's "authorized" result directly to the flags and views. The flags and ID fields are the
 * state shared by these paths, and the click listeners read them only when a row is tapped.
 */
package com.fenvavo.epk.my

import android.content.Intent
import android.os.Bundle
import android.view.View

import logging.Logger2

import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.utils.StatusBarUtils
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ClickUtils
import com.fenvavo.epk.utils.PrefsToastUtils

import kotlinx.android.synthetic.main.a_fequipment.*

import org.json.JSONObject

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Registered with ARouter under this path, so other code can open the screen by path instead of by
 * class.
 */
@Route(path = "/my/MyEquipment")
class MyEquipment : BaseActivity() {
    /**
     * 华米是否绑定
     */
    private var normezoBound = false

    /**
     * 米动力是否绑定
     */
    private var midongBound = false

    /**
     * Like every xBound field, this holds the state last drawn for its row. It is written by its
     * refresh method or by onActivityResult and read by the row's click listener at tap time.
     */
    private var jimingBound = false

    /**
     * Comes from "access_token_yizhun", which fetchBindStatus writes from the server's "e_zon"
     * entry.
     */
    private var yizhunBound = false

    /**
     * Comes from "access_token_smith", which fetchBindStatus writes from the "ks_fit" entry.
     */
    private var smithBound = false

    /**
     * 华为
     */
    private var huaweiBound = false

    /**
     * Comes from "access_token_honor", which fetchBindStatus writes from the "honor_health" entry.
     */
    private var honorBound = false

    /**
     * Comes from "access_token_gaochi", which fetchBindStatus writes from the "Coros" entry.
     */
    private var gaochiBound = false

    /**
     * Comes from "access_token_xiaomi", which fetchBindStatus writes from the "hm" entry. The
     * normezo row reads the same key.
     */
    private var xiaomiBound = false

    /**
     * Comes from "access_token_vivo", which fetchBindStatus writes from the "Vivo" entry.
     */
    private var vivoBound = false
    /**
     * Each xId field starts empty and is loaded from its "id_" preference only while its row is
     * bound. It is sent to the detail screen as "str2", and only the normezo and midong rows also
     * display it.
     */
    private var normezoId: String = ""

    /**
     * midongId can also be replaced by the "authorized_id" extra of a 1002 result.
     */
    private var midongId: String = ""

    private var yizhunId: String = ""

    private var smithId: String = ""

    private var huaweiId: String = ""

    private var honorId: String = ""

    private var gaochiId: String = ""

    private var xiaomiId: String = ""

    private var vivoId: String = ""

    /**
     * The synthetic a_fequipment import exposes this layout's view IDs as properties such as
     * iv_return and lv_item.
     */
    override fun getContentView(): Int {
        return R.layout.a_fequipment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView touches the synthetic views, so the layout must be in place once super.onCreate
        // returns.
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen comes back, including right after onCreate and after
        // onActivityResult, so server-reported states can overwrite what was just drawn. The reply
        // arrives asynchronously, after the rows are already showing.
        fetchBindStatus()
    }

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }


    private fun initView() {
        // The back arrow only closes the screen.
        ClickUtils.setOnClickListeners(this::closeActivity, iv_return)
        // Draws every row from stored values before any network reply. fetchBindStatus has no
        // entry for the midong and jiming rows, so they change only here and in onActivityResult.
        refreshNormezoBinding()
        refreshMidongBinding()
        refreshJimingBinding()
        refreshYizhunBinding()
        refreshSmithBinding()
        refreshHuaweiBinding()
        refreshHonorBinding()
        refreshGaochiBinding()
        refreshXiaomiBinding()
        refreshVivoBinding()
    }

    /**
     * 获取绑定状态
     */
    private fun fetchBindStatus() {
        // Errors are only logged, so the rows keep whatever initView or an earlier reply drew.
        ApiManager.getInstance().checkBind()
            .subscribe(object : BaseNetSubscriber<JsonObject>(this) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    Logger2.e(e)
                }

                override fun onNext(json: JsonObject) {
                    super.onNext(json)
                    // Converts the Gson tree to org.json through its string form. getJSONObject,
                    // getString and getBoolean throw JSONException for a missing key or a wrong
                    // type, which ends onNext at that entry and skips every entry after it.
                    val obj = JSONObject(json.toString())
                    val authAccount = EpkApp.get().authAccount
                    // With no signed-in account, ksid is null and never equals a ks_id string, so
                    // no stored value or row changes.
                    val ksid: String? = authAccount?.ksid
                    val info: JSONObject = obj.getJSONObject("info")
                    val eZon = info.getJSONObject("e_zon")
                    // An entry applies only when its ks_id matches the current account. For
                    // example, ksid "a1" against ks_id "b2" leaves "access_token_yizhun" and its
                    // row as they were.
                    if (ksid == eZon.getString("ks_id")) {
                        val isBound = eZon.getBoolean("bind")
                        // "1" means bound and "2" means unbound. The refresh methods test for "1"
                        // only, so "2" and an absent value both draw the row as unbound. The write
                        // must come first because the refresh method reads the preference back
                        // instead of taking isBound.
                        PrefsToastUtils.set("access_token_yizhun", if (isBound) "1" else "2")
                        refreshYizhunBinding()
                    }
                    val ksFit = info.getJSONObject("ks_fit")
                    if (ksid == ksFit.getString("ks_id")) {
                        val isBound = ksFit.getBoolean("bind")
                        PrefsToastUtils.set("access_token_smith", if (isBound) "1" else "2")
                        refreshSmithBinding()
                    }
                    val hwHealth = info.getJSONObject("hw_health")
                    if (ksid == hwHealth.getString("ks_id")) {
                        val isBound = hwHealth.getBoolean("bind")
                        PrefsToastUtils.set("access_token_huawei", if (isBound) "1" else "2")
                        refreshHuaweiBinding()
                    }
                    val honorHealth = info.getJSONObject("honor_health")
                    if (ksid == honorHealth.getString("ks_id")) {
                        val isBound = honorHealth.getBoolean("bind")
                        PrefsToastUtils.set("access_token_honor", if (isBound) "1" else "2")
                        refreshHonorBinding()
                    }
                    // Keys are matched case-sensitively, so "Coros" and "Vivo" must keep this
                    // exact capitalisation.
                    val Coros = info.getJSONObject("Coros")
                    if (ksid == Coros.getString("ks_id")) {
                        val isBound = Coros.getBoolean("bind")
                        PrefsToastUtils.set("access_token_gaochi", if (isBound) "1" else "2")
                        refreshGaochiBinding()
                    }
                    val hm = info.getJSONObject("hm")
                    if (ksid == hm.getString("ks_id")) {
                        val isBound = hm.getBoolean("bind")
                        PrefsToastUtils.set("access_token_xiaomi", if (isBound) "1" else "2")
                        refreshXiaomiBinding()
                        refreshNormezoBinding()
                    }
                    val Vivo = info.getJSONObject("Vivo")
                    if (ksid == Vivo.getString("ks_id")) {
                        val isBound = Vivo.getBoolean("bind")
                        PrefsToastUtils.set("access_token_vivo", if (isBound) "1" else "2")
                        refreshVivoBinding()
                    }
                }
            })
    }


    private fun closeActivity(v: View) {
        // The clicked view is unused; closing is left to AppManager.finishActivity().
        AppManager.getAppManager().finishActivity()
    }

    private fun refreshNormezoBinding() {
        // The Normezo row reads access_token_xiaomi, not a key of its own, so it always shows the
        // same bound state as the Xiaomi row. fetchBindStatus refreshes both rows from the "hm"
        // entry.
        normezoBound = if (PrefsToastUtils.get("access_token_xiaomi", "") == "1") true else false
        if (normezoBound) {
            // The bound branch shows the label and the ID line and hides the add icon and tv_tpye.
            // The else branch is the exact inverse, so these four views always switch together.
            tv_binding.visibility = View.VISIBLE
            iv_add.visibility = View.GONE
            lv_bindinged.visibility = View.VISIBLE
            tv_tpye.visibility = View.GONE
            // The ID is reloaded only when bound. When unbound, normezoId keeps whatever value it
            // held before.
            normezoId = PrefsToastUtils.get("id_normezo", "")
            tv_bind_ID.setText("ID:" + normezoId)
        } else {
            tv_binding.visibility = View.GONE
            iv_add.visibility = View.VISIBLE
            lv_bindinged.visibility = View.GONE
            tv_tpye.visibility = View.VISIBLE
        }
        // The listener is reattached on each refresh. The lambda reads normezoBound and normezoId when
        // clicked, so it sends their current values, including any set by onActivityResult.
        lv_item.setOnClickListener {
            val intent = Intent(this@MyEquipment, NormeZoSportsActivity::class.java)
            intent.putExtra("str", normezoBound)
            intent.putExtra("str2", normezoId)
            startActivityForResult(intent, 1008)
        }
    }

    private fun refreshMidongBinding() {
        // Unlike the other rows, any non-empty stored value counts as bound and only the empty
        // default counts as unbound. Nothing in this screen writes this key.
        midongBound = if (PrefsToastUtils.get("access_token_midong", "").equals(""))
            false
        else
            true
        if (midongBound) {
            tv_binding_midong.visibility = View.VISIBLE
            iv_add_midong.visibility = View.GONE
            lv_bindinged_midong.visibility = View.VISIBLE
            tv_tpye_midong.visibility = View.GONE
            midongId = PrefsToastUtils.get("id_midong", "")
            // The midong row and the normezo row are the only ones that show the ID on screen.
            tv_bind_ID_midong.setText("ID:" + midongId)
        } else {
            tv_binding_midong.visibility = View.GONE
            iv_add_midong.visibility = View.VISIBLE
            lv_bindinged_midong.visibility = View.GONE
            tv_tpye_midong.visibility = View.VISIBLE
        }
        lv_item_midong.setOnClickListener {
            val intent = Intent(this@MyEquipment, EquipMentMiDongActivity::class.java)
            intent.putExtra("str", midongBound)
            intent.putExtra("str2", midongId)
            // Each row has its own request code, and onActivityResult uses it to choose which
            // views to update.
            startActivityForResult(intent, 1002)
        }
    }

    private fun refreshJimingBinding() {
        // The key is spelled "access_token_jiaming", and "1" means bound. This row keeps no ID and
        // passes only "str".
        jimingBound = if (PrefsToastUtils.get("access_token_jiaming", "").equals("1"))
            true
        else
            false
        if (jimingBound) {
            iv_add_jiaming.visibility = View.GONE
            tv_binding_jiaming.visibility = View.VISIBLE
        } else {
            iv_add_jiaming.visibility = View.VISIBLE
            tv_binding_jiaming.visibility = View.GONE
        }
        lv_item_jiaming.setOnClickListener {
            val intent = Intent(this@MyEquipment, JiMingEquipment::class.java)
            intent.putExtra("str", jimingBound)
            startActivityForResult(intent, 1003)
        }
    }

    private fun refreshYizhunBinding() {
        yizhunBound = if (PrefsToastUtils.get("access_token_yizhun", "") == "1")
            true
        else
            false
        if (yizhunBound) {
            tv_binding_yizhun.visibility = View.VISIBLE
            iv_add_yizhun.visibility = View.GONE
            // The ID is loaded but not displayed here. It only reaches EquipmentYiZhun as "str2",
            // and it keeps its old value while unbound.
            yizhunId = PrefsToastUtils.get("id_yizhun", "")
        } else {
            tv_binding_yizhun.visibility = View.GONE
            iv_add_yizhun.visibility = View.VISIBLE
        }
        // setOnClickListener replaces the previous listener, so repeated refreshes from
        // fetchBindStatus leave one listener per row instead of stacking launches.
        lv_item_yizhun.setOnClickListener {
            val intent = Intent(this@MyEquipment, EquipmentYiZhun::class.java)
            intent.putExtra("str", yizhunBound)
            intent.putExtra("str2", yizhunId)
            startActivityForResult(intent, 1004)
        }
    }

    private fun refreshSmithBinding() {
        smithBound = if (PrefsToastUtils.get("access_token_smith", "") == "1")
            true
        else
            false
        if (smithBound) {
            tv_binding_smith.visibility = View.VISIBLE
            iv_add_smith.visibility = View.GONE
            // Same as yizhun: the ID goes only to EquipmentSmith, and only while bound.
            smithId = PrefsToastUtils.get("id_smith", "")
        } else {
            tv_binding_smith.visibility = View.GONE
            iv_add_smith.visibility = View.VISIBLE
        }
        lv_item_smith.setOnClickListener {
            val intent = Intent(this@MyEquipment, EquipmentSmith::class.java)
            intent.putExtra("str", smithBound)
            intent.putExtra("str2", smithId)
            startActivityForResult(intent, 1005)
        }
    }

    private fun refreshHuaweiBinding() {
        huaweiBound = if (PrefsToastUtils.get("access_token_huawei", "") == "1")
            true
        else
            false
        if (huaweiBound) {
            tv_binding_huawei.visibility = View.VISIBLE
            iv_add_huawei.visibility = View.GONE
            huaweiId = PrefsToastUtils.get("id_huawei", "")
        } else {
            tv_binding_huawei.visibility = View.GONE
            iv_add_huawei.visibility = View.VISIBLE
        }
        lv_item_huawei.setOnClickListener {
            val intent = Intent(this@MyEquipment, EquipHuaweiActivity::class.java)
            intent.putExtra("str", huaweiBound)
            intent.putExtra("str2", huaweiId)
            // Request code 1006 routes this screen's result to the huawei branch of
            // onActivityResult.
            startActivityForResult(intent, 1006)
        }
    }

    private fun refreshHonorBinding() {
        honorBound = if (PrefsToastUtils.get("access_token_honor", "") == "1") true else false
        if (honorBound) {
            tv_binding_honor.visibility = View.VISIBLE
            iv_add_honor.visibility = View.GONE
            honorId = PrefsToastUtils.get("id_honor", "")
        } else {
            tv_binding_honor.visibility = View.GONE
            iv_add_honor.visibility = View.VISIBLE
        }
        lv_item_honor.setOnClickListener {
            val intent = Intent(this@MyEquipment, EquipHonorActivity::class.java)
            intent.putExtra("str", honorBound)
            intent.putExtra("str2", honorId)
            // Request code 1009 belongs to this row, which is why the honor branch does not sit in
            // numeric order with the others.
            startActivityForResult(intent, 1009)
        }
    }

    private fun refreshGaochiBinding() {
        // Uses the same "1"-only test as every server-backed row, so "2" from fetchBindStatus
        // draws it as unbound.
        gaochiBound = if (PrefsToastUtils.get("access_token_gaochi", "") == "1") true else false
        if (gaochiBound) {
            tv_binding_gaochi.visibility = View.VISIBLE
            iv_add_gaochi.visibility = View.GONE
            gaochiId = PrefsToastUtils.get("id_gaochi", "")
        } else {
            tv_binding_gaochi.visibility = View.GONE
            iv_add_gaochi.visibility = View.VISIBLE
        }
        lv_item_gaochi.setOnClickListener {
            val intent = Intent(this@MyEquipment, GaoChiActivity::class.java)
            intent.putExtra("str", gaochiBound)
            intent.putExtra("str2", gaochiId)
            startActivityForResult(intent, 1007)
        }

    }

    private fun refreshXiaomiBinding() {
        xiaomiBound = if (PrefsToastUtils.get("access_token_xiaomi", "") == "1") true else false
        if (xiaomiBound) {
            tv_binding_xiaomi.visibility = View.VISIBLE
            iv_add_xiaomi.visibility = View.GONE
            // Besides the detail screen, xiaomiId is not shown anywhere on this page.
            xiaomiId = PrefsToastUtils.get("id_xiaomi", "")
        } else {
            tv_binding_xiaomi.visibility = View.GONE
            iv_add_xiaomi.visibility = View.VISIBLE
        }
        lv_item_xiaomi.setOnClickListener {
            val intent = Intent(this@MyEquipment, XiaoMiSportsActivity::class.java)
            intent.putExtra("str", xiaomiBound)
            intent.putExtra("str2", xiaomiId)
            startActivityForResult(intent, 1008)
        }
    }

    private fun refreshVivoBinding() {
        vivoBound = if (PrefsToastUtils.get("access_token_vivo", "") == "1") true else false
        if (vivoBound) {
            tv_binding_vivo.visibility = View.VISIBLE
            iv_add_vivo.visibility = View.GONE
            vivoId = PrefsToastUtils.get("id_vivo", "")
        } else {
            tv_binding_vivo.visibility = View.GONE
            iv_add_vivo.visibility = View.VISIBLE
        }
        lv_item_vivo.setOnClickListener {
            val intent = Intent(this@MyEquipment, EquipVivoActivity::class.java)
            intent.putExtra("str", vivoBound)
            intent.putExtra("str2", vivoId)
            // Request code 1010 routes this screen's result to the vivo branch below.
            startActivityForResult(intent, 1010)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code, such as a cancelled screen, leaves flags and views unchanged. The
        // fetchBindStatus call from the following onResume may still change them.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Both the Normezo and Xiaomi rows start their screens with 1008, so a result from
                // either one updates both rows.
                1008 -> {
                    // The returned screen reports "authorized", which is false when absent. Only
                    // flags and views change here and no preference is written, so stored values
                    // still hold whatever they held before.
                    val boolean = data!!.getBooleanExtra("authorized", false)
                    // Setting the flags matters beyond the views, because the row listeners read
                    // them on the next tap and send them as "str".
                    xiaomiBound = boolean
                    normezoBound = boolean
                    if (boolean) {
                        tv_binding_xiaomi.visibility = View.VISIBLE
                        iv_add_xiaomi.visibility = View.GONE
                    } else {
                        tv_binding_xiaomi.visibility = View.GONE
                        iv_add_xiaomi.visibility = View.VISIBLE
                    }
                    // The Normezo entry follows the same Xiaomi binding result
                    if (xiaomiBound) {
                        tv_binding.visibility = View.VISIBLE
                        iv_add.visibility = View.GONE
                        lv_bindinged.visibility = View.VISIBLE
                        tv_tpye.visibility = View.GONE
                        // This reuses normezoId as last loaded by refreshNormezoBinding; no ID is read
                        // from the result Intent.
                        tv_bind_ID.setText("ID:" + normezoId)
                    } else {
                        tv_binding.visibility = View.GONE
                        iv_add.visibility = View.VISIBLE
                        lv_bindinged.visibility = View.GONE
                        tv_tpye.visibility = View.VISIBLE
                    }
                }
                1003 -> {
                    // The jiming result updates only the flag and the two views that
                    // refreshJimingBinding toggles.
                    val boolean = data!!.getBooleanExtra("authorized", false)
                    jimingBound = boolean
                    if (boolean) {
                        iv_add_jiaming.visibility = View.GONE
                        tv_binding_jiaming.visibility = View.VISIBLE
                    } else {
                        iv_add_jiaming.visibility = View.VISIBLE
                        tv_binding_jiaming.visibility = View.GONE
                    }
                }
                1004 -> {
                    // The branches for 1004 to 1007, 1009 and 1010 toggle just the add icon and
                    // label. Their ID fields keep the values the refresh methods loaded.
                    val boolean = data!!.getBooleanExtra("authorized", false)
                    yizhunBound = boolean
                    if (boolean) {
                        iv_add_yizhun.visibility = View.GONE
                        tv_binding_yizhun.visibility = View.VISIBLE
                    } else {
                        iv_add_yizhun.visibility = View.VISIBLE
                        tv_binding_yizhun.visibility = View.GONE
                    }
                }
                1002 -> {
                    val boolean = data!!.getBooleanExtra("authorized", false)
                    // The 1002 result is the only one carrying an ID. It replaces midongId and is
                    // shown when bound, and the unbound branch hides it along with
                    // lv_bindinged_midong.
                    val boolean_id = data.getStringExtra("authorized_id")
                    midongBound = boolean
                    midongId = boolean_id.toString()
                    if (boolean) {
                        tv_binding_midong.visibility = View.VISIBLE
                        iv_add_midong.visibility = View.GONE
                        lv_bindinged_midong.visibility = View.VISIBLE
                        tv_tpye_midong.visibility = View.GONE
                        tv_bind_ID_midong.setText("ID:" +midongId)
                    } else {
                        tv_binding_midong.visibility = View.GONE
                        iv_add_midong.visibility = View.VISIBLE
                        lv_bindinged_midong.visibility = View.GONE
                        tv_tpye_midong.visibility = View.VISIBLE
                    }
                }
                1005 -> {
                    val boolean = data!!.getBooleanExtra("authorized", false)
                    smithBound = boolean
                    if (boolean) {
                        iv_add_smith.visibility = View.GONE
                        tv_binding_smith.visibility = View.VISIBLE
                    } else {
                        iv_add_smith.visibility = View.VISIBLE
                        tv_binding_smith.visibility = View.GONE
                    }
                }
                1006 -> {
                    // No ID is read back here. A later refreshHuaweiBinding reloads huaweiId from
                    // "id_huawei" if the row is bound.
                    val boolean = data!!.getBooleanExtra("authorized", false)
                    huaweiBound = boolean
                    if (boolean) {
                        iv_add_huawei.visibility = View.GONE
                        tv_binding_huawei.visibility = View.VISIBLE
                    } else {
                        iv_add_huawei.visibility = View.VISIBLE
                        tv_binding_huawei.visibility = View.GONE
                    }
                }
                1009 -> {
                    val boolean = data!!.getBooleanExtra("authorized", false)
                    honorBound = boolean
                    if (boolean) {
                        iv_add_honor.visibility = View.GONE
                        tv_binding_honor.visibility = View.VISIBLE
                    } else {
                        iv_add_honor.visibility = View.VISIBLE
                        tv_binding_honor.visibility = View.GONE
                    }
                }
                1007 -> {
                    val boolean = data!!.getBooleanExtra("authorized", false)
                    gaochiBound = boolean
                    if (boolean) {
                        iv_add_gaochi.visibility = View.GONE
                        tv_binding_gaochi.visibility = View.VISIBLE
                    } else {
                        iv_add_gaochi.visibility = View.VISIBLE
                        tv_binding_gaochi.visibility = View.GONE
                    }
                }
                1010 -> {
                    // Like the other single-row branches, this changes only the vivo flag and its
                    // two views and leaves vivoId as it was.
                    val boolean = data!!.getBooleanExtra("authorized", false)
                    vivoBound = boolean
                    if (boolean) {
                        iv_add_vivo.visibility = View.GONE
                        tv_binding_vivo.visibility = View.VISIBLE
                    } else {
                        iv_add_vivo.visibility = View.VISIBLE
                        tv_binding_vivo.visibility = View.GONE
                    }
                }
            }
        }
    }
}
