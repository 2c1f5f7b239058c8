/*
 * Drives a second watch-binding screen on the activity_hua_mi_sports layout, with separate
 * controls for binding (bt_bind_xiaomi), unbinding (tv_xiaomi_cancel) and manual sync
 * (btn_sync_xiaomi). Binding reuses JiaMingActivity for a result under request code 1008.
 * Unbinding and syncing call ApiManager and read a JSON reply in which a "code" of "0" means
 * success. Outcomes are mirrored into isBound and the preference key "access_token_xiaomi" ("1"
 * bound, "2" unbound), and a successful unbind closes the screen at once.
 */
package com.fenvavo.epk.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alibaba.fastjson.JSON
import com.google.gson.JsonObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.StatusBarUtils
import toast.ToastUtils
import org.json.JSONObject

/**
 * Screen for binding, unbinding and manually syncing a Normezo watch account. The bound state comes
 * in as the boolean extra "str" and goes back to the caller as the Boolean extra "authorized".
 */
class NormeZoSportsActivity : BaseActivity() {

    /**
     * Decides which of the three controls are shown and whether the bind button reacts. Every exit
     * this class triggers (return row, back key, successful unbind) hands the flag back to the
     * caller.
     */
    private var isBound = false

    override fun getContentView(): Int {
        return R.layout.activity_hua_mi_sports
    }

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = intent.extras
        //授权状态
        isBound = bundle!!.getBoolean("str",false)
        if (isBound){
            findViewById<Button>(R.id.btn_sync_xiaomi).visibility = View.VISIBLE
            // While bound, the bind button is hidden but keeps its space (INVISIBLE). Unbinding is
            // offered only through tv_xiaomi_cancel.
            findViewById<Button>(R.id.bt_bind_xiaomi).visibility = View.INVISIBLE
            findViewById<Button>(R.id.bt_bind_xiaomi).text = "解除绑定"
            findViewById<TextView>(R.id.tv_xiaomi_cancel).visibility = View.VISIBLE
        }else{
            findViewById<Button>(R.id.btn_sync_xiaomi).visibility = View.GONE
            findViewById<Button>(R.id.bt_bind_xiaomi).visibility = View.VISIBLE
            findViewById<Button>(R.id.bt_bind_xiaomi).text = "绑定"
            findViewById<TextView>(R.id.tv_xiaomi_cancel).visibility = View.INVISIBLE
        }
        initView()
        initData()
    }

    private fun initView() {

        // The dialog cannot be dismissed by the back key or an outside touch, and unbind runs only
        // on the positive button.
        findViewById<TextView>(R.id.tv_xiaomi_cancel).setOnClickListener {
            AlertDialog.Builder(this)
                .setMessage("解除成功后跑表的数据将不能再次同步到EPK，已同步成功的数据不受影响，确定解除当前绑定华米手表账号？ ")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { dialog, _ ->
                    // 取消绑定
                    unbind()
                    dialog.dismiss()
                }.setCancelable(false)
                .show()
        }

        //绑定
        findViewById<Button>(R.id.bt_bind_xiaomi).setOnClickListener {
            // Ignored while bound, since unbinding has its own control. The authorization URL
            // carries the user's ks_id as user_id.
            if (!isBound){
                val web = Web()
                web.url = "https://www.sports-portal.example/HmAuth?user_id=${EpkApp.get().getUserInfo().getKs_id()}"
                web.title = "华米手表授权"
                web.goWeb = "normezo"

                val intent = Intent(this, JiaMingActivity::class.java)
                intent.putExtra("str", JSON.toJSONString(web))
                startActivityForResult(intent,1008)

            }
        }

        findViewById<ImageView>(R.id.iv_onGetSignature_xiaomi).setOnClickListener {
        }

        
        findViewById<LinearLayout>(R.id.iv_return).setOnClickListener {
            setResult(RESULT_OK, Intent().putExtra("authorized", isBound))
            AppManager.getAppManager().finishActivity()
        }

        findViewById<Button>(R.id.btn_sync_xiaomi).setOnClickListener {
            syncSports()
        }
        
        
    }


    private fun initData() {

    }

    /**
     * 同步数据
     */
    private fun syncSports() {
        // The Gson JsonObject reply is re-parsed into an org.json JSONObject through its string
        // form. "code" is compared as text, and getString turns a numeric 0 into "0", so either
        // form matches. On success the button is shown pressed and made unclickable; any other
        // code toasts the server's msg. A null reply is ignored, and getString throws if code or
        // msg is absent.
        ApiManager.getInstance().syncXiaoMiSports()
            .subscribe(object : BaseNetSubscriber<JsonObject?>(this){
                override fun onNext(t: JsonObject?) {
                    super.onNext(t)
                    if (t != null){
                        val json = JSONObject(t.toString())
                        val code = json.getString("code")
                        if (code == "0"){
                            ToastUtils.show("同步数据成功")
                            findViewById<Button>(R.id.btn_sync_xiaomi).text = "已同步"
                            findViewById<Button>(R.id.btn_sync_xiaomi).isPressed = true
                            findViewById<Button>(R.id.btn_sync_xiaomi).isClickable = false
                        }else{
                            ToastUtils.show(json.getString("msg"))
                        }
                    }
                }

            })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Same reply contract as the other screen: the String extra "authorized" must equal
            // "1" to count as bound, and a null data Intent makes the !! throw.
            isBound = data!!.getStringExtra("authorized") == "1"
            if (isBound) {
                ToastUtils.show("绑定成功")
                PrefsToastUtils.set("access_token_xiaomi","1")
                findViewById<Button>(R.id.bt_bind_xiaomi).text = "解除绑定"
                // Here the bound state hides the bind button with GONE, unlike the INVISIBLE used
                // in onCreate.
                findViewById<Button>(R.id.bt_bind_xiaomi).visibility = View.GONE
                findViewById<Button>(R.id.btn_sync_xiaomi).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_xiaomi_cancel).visibility = View.VISIBLE
            } else {
                ToastUtils.show("绑定失败，请重新绑定")
                PrefsToastUtils.set("access_token_xiaomi","2")
                findViewById<Button>(R.id.bt_bind_xiaomi).text = "绑定"
                findViewById<Button>(R.id.bt_bind_xiaomi).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_sync_xiaomi).visibility = View.GONE
                // After a failed bind the cancel text becomes GONE, while onCreate uses INVISIBLE
                // for the same state, so the surrounding layout can differ between the two.
                findViewById<TextView>(R.id.tv_xiaomi_cancel).visibility = View.GONE
            }
        }

    }

    override fun onBackPressed() {
        setResult(RESULT_OK, Intent().putExtra("authorized", isBound))
        AppManager.getAppManager().finishActivity()
    }


    /**
     * A "code" of "0" clears the flag, stores "2", reports authorized=false and finishes at once,
     * so the caller sees the change without another tap. Any other code keeps the bound UI and
     * stores "1". Neither branch touches the visibility of tv_xiaomi_cancel.
     */
    private fun unbind() {
        ApiManager.getInstance().unbindXiaoMi()
            .subscribe(object : BaseNetSubscriber<JsonObject>(this@NormeZoSportsActivity) {
                override fun onNext(obj: JsonObject?) {
                    super.onNext(obj)
                    if (obj != null) {
                        //result--0解除绑定成功,result--其他解除绑定失败,
                        val json = JSONObject(obj.toString())
                        val mSuccess = json.getString("code")
                        if (mSuccess == "0") {
                            ToastUtils.show("解除绑定成功")
                            PrefsToastUtils.set("access_token_xiaomi","2")
                            findViewById<Button>(R.id.bt_bind_xiaomi).text = "绑定"
                            findViewById<Button>(R.id.bt_bind_xiaomi).visibility = View.VISIBLE
                            findViewById<Button>(R.id.btn_sync_xiaomi).visibility = View.GONE
                            isBound = false
                            setResult(RESULT_OK, Intent().putExtra("authorized", isBound))
                            finish()
                        } else {
                            ToastUtils.show("解除绑定失败")
                            PrefsToastUtils.set("access_token_xiaomi","1")
                            findViewById<Button>(R.id.bt_bind_xiaomi).text = "解除绑定"
                            findViewById<Button>(R.id.bt_bind_xiaomi).visibility = View.GONE
                            findViewById<Button>(R.id.btn_sync_xiaomi).visibility = View.VISIBLE
                            isBound = true
                        }
                    }
                }

            })
    }
}
