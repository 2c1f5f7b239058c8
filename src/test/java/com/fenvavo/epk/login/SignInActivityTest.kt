/*
 * Drives SignInActivity against a fresh EpkServer per test. signIn types the phone and password,
 * ticks the agreement and taps login; nextScreen polls for the next started activity. An account
 * already set up reaches MainActivity with its session cached. A first sign-in goes to
 * InfoActivity with its answer kept under "guide". Other cases cover a wrong password, an empty
 * phone refused in the app, and a sign-in from a new device sent to the SMS screen. WeChat and QQ
 * accounts are set on ShareSDK and cleared in finally blocks, so they cannot leak into later
 * tests.
 */
package com.fenvavo.epk.login

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport.await as awaitUntil
import com.fenvavo.epk.utils.DataCache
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.EpkServer
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat

/** Signing in by phone and password from the sign-in screen, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInActivityTest {

    private lateinit var server: EpkServer

    @Before
    fun startServer() {
        server = EpkServer.start()
        ApiManager.init()
    }

    @After
    fun stopServer() = server.stop()

    private fun md5(text: String) = EncryptUtils.getInstance().getMD5(text)

    /** Runs the main looper until done() holds (the stand-in answers on OkHttp's threads), up to 10 s. */
    private fun nextScreen(): Intent? {
        var next: Intent? = null
        awaitUntil { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
        return next
    }

    /** Types phone and password, ticks the agreement and taps 登录, as the user does. */
    private fun signIn(phone: String, password: String): SignInActivity {
        val screen = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.edit_phone).setText(phone)
        screen.findViewById<EditText>(R.id.edit_pwd).setText(password)
        screen.findViewById<CheckBox>(R.id.cb_sign_ip).performClick()
        screen.findViewById<Button>(R.id.login).performClick()
        return screen
    }

    @Test
    fun phoneAndPasswordSignInStoresTheAccountAndOpensTheMainScreen() {
        val account = server.accounts.create("13800138000", md5("run2024"))
        // guide "1" marks the profile as set up, which sends this sign-in to MainActivity rather
        // than to InfoActivity as in the next test.
        account.profile["guide"] = "1"

        signIn("13800138000", "run2024")
        val next = nextScreen()

        val call = server.last("user.phoneLogin")
        assertEquals("13800138000", call.str("phone"))
        assertEquals(md5("run2024"), call.str("pwd"))
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // The session is saved in DataCache under auth_account and is also held by EpkApp.
        val stored = DataCache.get("auth_account", com.fenvavo.epk.bean.AuthAccount::class.java, null)
        assertEquals(account.ksid, stored.ksid)
        assertEquals(account.token, stored.token)
        assertEquals(account.ksid, EpkApp.get().getAuthAccount()!!.ksid)
    }

    @Test
    fun aFirstSignInOpensTheProfileSetupWithTheAccountKeptAside() {
        val account = server.accounts.create("13800138001", md5("run2024"))

        signIn("13800138001", "run2024")
        val next = nextScreen()

        assertEquals(InfoActivity::class.java.name, next!!.component!!.className)
        // Without guide, the answer, token included, is kept under "guide" and no auth_account is
        // written.
        assertEquals(account.token, JSON.parseObject(DataCache.get("guide", "{}")).getString("token"))
        assertNull(DataCache.get("auth_account", com.fenvavo.epk.bean.AuthAccount::class.java, null))
    }

    @Test
    fun aWrongPasswordGetsTheServersAnswerAndNothingIsStored() {
        server.accounts.create("13800138000", md5("run2024"))

        signIn("13800138000", "run2025")
        // The refusal arrives from another thread, so the toast is awaited.
        awaitUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
        assertNull(EpkApp.get().getAuthAccount())
        // No screen was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun anEmptyPhoneIsRefusedBeforeAnyRequest() {
        signIn("", "run2024")
        // The phone is checked in the app, so idling the looper is enough, and the server never
        // sees user.phoneLogin.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        assertNull(server.last("user.phoneLogin"))
    }

    @Test
    fun aSignInFromAnotherPhoneIsSentToTheSmsSignIn() {
        val account = server.accounts.create("13800138000", md5("run2024"))
        // A device different from this one makes the server treat the sign-in as coming from a new
        // phone.
        account.device = "the-phone-used-before"

        signIn("13800138000", "run2024")
        // The new-device dialog appears once the server answers; its confirm leads to the SMS
        // sign-in.
        awaitUntil { newDeviceConfirm() != null }
        newDeviceConfirm()!!.performClick()
        val next = nextScreen()

        assertEquals(PhoneLoginByActivity::class.java.name, next!!.component!!.className)
        // The phone is passed on as the "phone" extra, and still no session is held.
        assertEquals("13800138000", next.getStringExtra("phone"))
        assertNull(EpkApp.get().getAuthAccount())
        val sms = Robolectric.buildActivity(PhoneLoginByActivity::class.java, next).setup().get()
        // The SMS screen, opened from that intent, shows its SMS-verification title.
        assertEquals("短信验证", sms.findViewById<TextView>(R.id.toolbar_title).text.toString())
    }

    /** The confirm button of the new-device popup (LoginDeviceDialog), once shown. */
    private fun newDeviceConfirm(): View? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(R.id.tvConfirm)

    /**
     * Signing in with WeChat sends the platform account; one that no phone is bound to yet gets
     * code 137 (the app then routes to binding a phone) and no session is stored.
     */
    @Test
    fun aWechatSignInSendsThePlatformAccountAndANewOneGetsNoSession() {
        // Sets the account the WeChat platform hands back; its userID is sent as wx_openid.
        ShareSDK.setAccount(Wechat.NAME, mapOf("userID" to "wx-openid-1", "token" to "wx-token", "nickname" to "微信跑友", "unionid" to "wx-union-1"))
        try {
            val screen = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
            screen.findViewById<CheckBox>(R.id.cb_sign_ip).performClick()
            screen.findViewById<Button>(R.id.wechat).performClick()
            // Waits for the request itself to reach the server.
            awaitUntil { server.last("user.weixin") != null }

            val call = server.last("user.weixin")
            assertEquals("wx-openid-1", call.str("wx_openid"))
            assertEquals("wx-union-1", call.str("wx_unionid"))
            assertEquals("微信跑友", call.str("wx_nickname"))
            // An account with no phone bound gets no session.
            assertNull(EpkApp.get().getAuthAccount())
        } finally {
            // Cleared in finally, so a failed assertion still leaves later tests without a WeChat
            // account.
            ShareSDK.setAccount(Wechat.NAME, null)
        }
    }

    /** A QQ sign-in asks QQ for the unionid of the token QQ gave, and sends it with the openid. */
    @Test
    fun aQqSignInSendsTheUnionidQqGivesForItsToken() {
        // server.qq.signIn supplies the account QQ returns, with a token the server's QQ side
        // knows.
        ShareSDK.setAccount(QQ.NAME, server.qq.signIn("qq-openid-3", "QQ跑友"))
        try {
            val screen = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
            screen.findViewById<CheckBox>(R.id.cb_sign_ip).performClick()
            screen.findViewById<Button>(R.id.qq).performClick()
            awaitUntil { server.last("user.qq") != null }

            val call = server.last("user.qq")
            assertEquals("qq-openid-3", call.str("qq_openid"))
            // The unionid must be the one the server's QQ side maps to this openid, which the app
            // gets by asking with the token.
            assertEquals(server.qq.unionid("qq-openid-3"), call.str("qq_unionid"))
            assertEquals("QQ跑友", call.str("qq_nickname"))
        } finally {
            ShareSDK.setAccount(QQ.NAME, null)
        }
    }
}
