/*
 * Handles being opened from a link by comparing the link's openid query parameter with the account
 * in the app's bind data. With nothing cached under auth_account it shows a sign-in prompt. With a
 * matching, non-empty account it closes at once, and with a mismatch it shows a notice whose
 * button continues. Each path that continues into the app first starts MainActivity when this is
 * the only activity on the AppManager stack, and a launch without link data takes that same path.
 */
package com.fenvavo.epk.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.DataCache
import kotlinx.android.synthetic.main.a_scheme.*

/**
 * @describe 通过链接打开，校验链接中的 openid 与当前绑定账号
 */
class SchemeActivity : BaseActivity() {

    // Holds the account from the bind data and keeps "-1" when no account is bound.
    private var userAccount: String = "-1"


    override fun getContentView(): Int = R.layout.a_scheme


    private fun onSigninClick(view: View) {
        startRouter("/login/SignInActivity")
        AppManager.getAppManager().finishActivity(this)
    }

    private fun onConfirmClick(view: View) {
        // A stack size of one or less means this screen is alone, so MainActivity is opened before
        // finishing to leave the user on a real screen.
        if (AppManager.getAppManager().getActivityStack().size <= 1) {
            val mainIntent = Intent(this, MainActivity::class.java)
            startActivity(mainIntent)
        }
        AppManager.getAppManager().finishActivity(SchemeActivity::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.setBackgroundResource(R.color.translate)
        if (intent != null && intent.data != null) {
            val dataUri = intent.data
            // The data was null-checked above, but openid can still be null when the parameter is
            // missing, and then it can never equal the non-null userAccount.
            val openid = dataUri!!.getQueryParameter("openid")
            val bindBean = EpkApp.get().bind
            if (bindBean != null && bindBean.userAccount != null) {
                userAccount = bindBean.userAccount!!
            }
            // When nothing is cached under auth_account, the texts and button switch to the
            // sign-in prompt.
            if (DataCache.get("auth_account", AuthAccount::class.java, null) == null) {
                titleScheme.text = getString(R.string.scheme_noepk_title)
                button.text = getString(R.string.scheme_signin)
                desc1.text = getString(R.string.scheme_noepk_1)
                desc2.text = getString(R.string.scheme_noepk_2)
                button.setOnClickListener { onSigninClick(it) }
            } else {
                // For example, openid "abc" with bound account "abc" passes straight through,
                // while a missing or different openid shows the confirm notice.
                if (openid == userAccount && userAccount.isNotEmpty()) {
                    if (AppManager.getAppManager().getActivityStack().size <= 1) {
                        val mainIntent = Intent(this, MainActivity::class.java)
                        startActivity(mainIntent)
                    }
                    AppManager.getAppManager().finishActivity(SchemeActivity::class.java)
                } else {
                    titleScheme.text = getString(R.string.scheme_hasepk_title)
                    button.text = getString(R.string.confirm)
                    desc1.text = getString(R.string.scheme_hasepk_1)
                    desc2.text = getString(R.string.scheme_hasepk_2)
                    button.setOnClickListener { onConfirmClick(it) }
                }
            }
        } else {
            if (AppManager.getAppManager().getActivityStack().size <= 1) {
                val mainIntent = Intent(this, MainActivity::class.java)
                startActivity(mainIntent)
            }
            AppManager.getAppManager().finishActivity(SchemeActivity::class.java)
        }

    }


}
