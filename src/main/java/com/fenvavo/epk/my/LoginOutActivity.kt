/*
 * Account-cancellation screen. On start it asks the server through getWhetherAdmin, and only once
 * that reply arrives does bt_zhuxiao get a click listener. Code "0" shows an information-only
 * dialog, and code "24" shows a confirm dialog whose prompt button calls unsubScribe. A successful
 * unsubScribe logs out locally, routes to sign-in and finishes the other activities.
 */
package com.fenvavo.epk.my

import android.os.Bundle
import com.google.gson.JsonObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.login.SignInActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.pk.UglyPopupDialog
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.AppManager
import kotlinx.android.synthetic.main.activity_login_out.*
import toast.ToastUtils
import org.json.JSONObject

class LoginOutActivity : BaseActivity2() {

    override fun getContentView(): Int {
        return R.layout.activity_login_out
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()
    }
    private fun initView() {
        // Until the checkAdmin reply arrives, tapping bt_zhuxiao does nothing, because its
        // listener is attached inside onNext.
        checkAdmin()
        iv_return.setOnClickListener {
            finish()
        }

    }

    private fun checkAdmin() {
        ApiManager.getInstance().getWhetherAdmin().subscribe(object : BaseNetSubscriber<JsonObject?>(this) {
            override fun onNext(t: JsonObject?) {
                super.onNext(t)
                if (t != null) {
                    // The Gson JsonObject is reparsed as an org.json JSONObject. getString throws
                    // JSONException if "code" is missing.
                    val domains = JSONObject(t.toString())
                    // code is captured once when the listener is set, so later taps reuse this
                    // reply without asking the server again.
                    val code = domains.getString("code")
                    bt_zhuxiao.setOnClickListener {
                        // For any code other than "0" or "24", the click shows nothing.
                        if (code.equals("0")) {
                            UglyPopupDialog.newInstance(
                                this@LoginOutActivity,
                                "",
                                "您的账号名下有跑团，无法注销账号，请先移交跑团团长权限。",
                                "确定"
                            )
                                .setLayoutRes(R.layout.ugly_dialog_popup_loginout)
                                .setNegativeButtonVisible(false)
                                .setNegativeButtonClickedListener {
                                    //cancel取消注销
                                    onCancelPopup()
                                }
                                .show()
                        } else if (code.equals("24")) {
                            // This dialog keeps its negative button visible, unlike the "0"
                            // dialog, so the user can back out before the prompt button triggers
                            // unsubScribe.
                            UglyPopupDialog.newInstance(
                                this@LoginOutActivity,
                                "",
                                "确定要注销账号吗？注销后，账号中所有数据将无法恢复！",
                                "注销账户"
                            )
                                .setLayoutRes(R.layout.ugly_dialog_popup_loginout)
                                .setNegativeButtonClickedListener {
                                    //cancel取消注销
                                    onCancelLogout()
                                }
                                .setPromptButtonClickedListener {
                                    //promptButton注销
                                    onPromptConfirmed()
                                }
                                .show()
                        }
                    }
                }
            }
        });
    }

    //cancel取消注销
    private fun onCancelLogout() {
    }

    //取消
    private fun onCancelPopup() {

    }
    // promptButton注销
    private fun onPromptConfirmed() {
        unsubScribe()
    }

    private fun unsubScribe() {

        // The same parse pattern as checkAdmin applies here, and it also reads "msg", which is
        // shown to the user in both outcomes.
        ApiManager.getInstance().unsubScribe().subscribe(object : BaseNetSubscriber<JsonObject?>(this) {
            override fun onNext(t: JsonObject?) {
                super.onNext(t)
                if (t != null) {
                    val domains = JSONObject(t.toString())
                    val code = domains.getString("code")
                    val msg = domains.getString("msg")
                    if (code.equals("0")){
                        ToastUtils.show(msg)
                        // Local logout runs before the sign-in route starts.
                        // finishAllActivityExcept then receives SignInActivity as the class to
                        // keep.
                        EpkApp.get().accountLogout()
                        startRouter("/login/SignInActivity" )
                        AppManager.getAppManager().finishAllActivityExcept(SignInActivity::class.java)
                    }else{
                        // On a non-zero code the user stays on this screen with the server message
                        // and can tap again.
                        ToastUtils.show(msg)
                    }
                }
            }
        });
    }

}
