/*
 * Drives BindActivity end to end against a fresh EpkServer per test, with ApiManager initialised
 * after the server starts. openAndAskForCode builds the screen as the WeChat code-137 route leaves
 * it, gets and types the SMS code, then waits for the server's phone check and for the screen's
 * three-second tap guard. The two tests differ by whether the phone already has an account. An
 * existing account gets the WeChat identity linked and a session opened on MainActivity. A new one
 * must first be given a password, and no bind request goes out without it.
 */
package com.fenvavo.epk.login

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.utils.EncryptUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.EpkServer

/**
 * A WeChat sign-in answered with code 137 routes to the bind-phone screen with type "bind" and
 * the sign-in request as "json"; there the runner binds the WeChat account to a phone by SMS code.
 */
@RunWith(RobolectricTestRunner::class)
class BindActivityTest {

    private lateinit var server: EpkServer

    @Before
    fun startServer() {
        server = EpkServer.start()
        ApiManager.init()
    }

    @After
    fun stopServer() = server.stop()

    /** Opens the screen as SignInActivity's code-137 route does and asks for an SMS code to phone. */
    private fun openAndAskForCode(phone: String): BindActivity {
        val json = JSONObject().fluentPut("service", "user.weixin").fluentPut("wx_openid", "wx-openid-2")
            .fluentPut("wx_token", "wx-token").fluentPut("wx_nickname", "微信跑友").fluentPut("wx_unionid", "wx-union-2")
        val intent = Intent(RuntimeEnvironment.getApplication(), BindActivity::class.java)
            .putExtra("type", "bind").putExtra("json", json.toJSONString())
        val screen = Robolectric.buildActivity(BindActivity::class.java, intent).setup().get()
        screen.findViewById<CheckBox>(R.id.cb_sign_up).performClick()
        screen.findViewById<EditText>(R.id.edit_phone).setText(phone)
        screen.findViewById<Button>(R.id.btn_sms_timer).performClick()
        // Polls until the server has issued a code for this phone; the code is read back from the
        // server's account records.
        RecordTestSupport.await { server.accounts.lastSmsCode(phone) != null }
        screen.findViewById<EditText>(R.id.edit_sms).setText(server.accounts.lastSmsCode(phone))
        // Typing the code leads to user.verifyPhone. Its answer is what brings up the password row
        // in the no-account test, so it is awaited before bind is tapped.
        RecordTestSupport.await { server.last("user.verifyPhone") != null }
        // The button ignores taps in the first three seconds of the screen (wall clock).
        RecordTestSupport.await { System.currentTimeMillis() - screen.lastTime >= 3000 }
        return screen
    }

    @Test
    fun bindingThePhoneOfAnAccountLinksTheWechatAccountAndSignsIn() {
        // The password is stored as its MD5 hash, the form the app sends it in.
        val account = server.accounts.create("13800138003", EncryptUtils.getInstance().getMD5("run2024"))
        // guide "1" marks the profile as already set up, so signing in goes to MainActivity rather
        // than the profile screens.
        account.profile["guide"] = "1"

        val screen = openAndAskForCode("13800138003")
        // The phone already has an account, so the password row stays hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rl_pwd_regist).visibility)
        screen.findViewById<Button>(R.id.bindPhone).performClick()
        var next: Intent? = null
        // The next screen is started from the application context, so it is read from the
        // application's shadow.
        RecordTestSupport.await { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }

        val call = server.last("user.phoneBindWeixin")
        assertEquals("13800138003", call.str("phone"))
        assertEquals("wx-openid-2", call.str("wx_openid"))
        // The server now maps the WeChat unionid, under its "wx:" key, to the existing account's
        // ksid.
        assertEquals(account.ksid, server.accountSettings.social("wx:wx-union-2").ksid)
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertEquals(account.ksid, EpkApp.get().getAuthAccount()!!.ksid)
    }

    @Test
    fun aPhoneWithNoAccountYetMustBeGivenAPassword() {
        val screen = openAndAskForCode("13800138004")
        RecordTestSupport.await { screen.findViewById<View>(R.id.rl_pwd_regist).visibility == View.VISIBLE }

        screen.findViewById<Button>(R.id.bindPhone).performClick()

        // The password is checked in the app: the toast appears and no user.phoneBindWeixin
        // request reaches the server.
        assertEquals("请输入6-20位密码", ShadowToast.getTextOfLatestToast())
        assertNull(server.last("user.phoneBindWeixin"))
    }
}
