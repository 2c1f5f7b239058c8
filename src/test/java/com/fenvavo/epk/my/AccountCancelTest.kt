/*
 * Signs a test account in by writing its auth_account and user_info into DataCache before any
 * screen opens, then drives LoginOutActivity and AboutEPKActivity against a fresh EpkServer.
 * tapCancelAndGetDialog waits for the user.getWhetherAdmin check before tapping, because the
 * dialog depends on that answer. A plain account gets a confirmation that deletes it at the server
 * and clears the local sign-in. A club leader gets a notice instead, and no cancel request is
 * sent. The about tests show that the help and new-features rows act only once user.aboutUs has
 * answered.
 */
package com.fenvavo.epk.my

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.login.SignInActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.utils.DataCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import standin.Accounts
import standin.EpkServer

/** Cancelling the account (and the club leader who may not); the about page's help link. */
@RunWith(RobolectricTestRunner::class)
class AccountCancelTest {

    private lateinit var server: EpkServer
    /**
     * This is the server's own record of the account, so tests can compare its ksid and look it up
     * again after cancelling.
     */
    private lateinit var account: Accounts.Account

    @Before
    fun signedIn() {
        server = EpkServer.start()
        ApiManager.init()
        account = server.accounts.create("13700137061", "e14fcd72fc01736928c70c08a0328de5")
        // The token is set on the server's record and copied into the cached AuthAccount below, so
        // the app's sign-in and the server's account carry the same token.
        account.token = "cancel-me"
        DataCache.set("auth_account", JSON.toJSONString(AuthAccount().also {
            it.ksid = account.ksid
            it.token = account.token
        }))
        DataCache.set("user_info", KSUserInfo().also {
            it.ks_id = account.ksid
            it.nickname = "跑友丁"
        })
    }

    @After
    fun stopServer() = server.stop()

    private fun tapCancelAndGetDialog(): android.app.Dialog {
        val screen = Robolectric.buildActivity(LoginOutActivity::class.java).setup().get()
        // Before the admin answer the button has no listener and performClick would do nothing, so
        // the test waits for both the call and the listener.
        waitFor("the admin check") { server.last("user.getWhetherAdmin") != null && screen.findViewById<View>(R.id.bt_zhuxiao).hasOnClickListeners() }
        screen.findViewById<View>(R.id.bt_zhuxiao).performClick()
        // Each test builds a new screen, so the latest dialog is the one this tap opened.
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun cancellingTheAccountDeletesItAndReturnsToSignIn() {
        val confirm = tapCancelAndGetDialog()
        assertEquals("确定要注销账号吗？注销后，账号中所有数据将无法恢复！",
            confirm.findViewById<TextView>(R.id.popup_dialog_message).text.toString())
        confirm.findViewById<View>(R.id.popup_dialog_button_ok).performClick()

        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: android.content.Intent? = null
        // Read inside the wait because nextStartedActivity removes the intent it returns.
        waitFor("the sign-in screen") { next = app.nextStartedActivity; next != null }
        assertEquals(SignInActivity::class.java.name, next!!.component!!.className)
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast())
        // Cancelling removes the account at the server by both ksid and phone, and clears both the
        // in-memory sign-in and the cached one.
        assertNull(server.accounts.byKsid(account.ksid))
        assertNull(server.accounts.byPhone("13700137061"))
        assertNull(EpkApp.get().authAccount)
        assertNull(DataCache.get("auth_account", AuthAccount::class.java, null))
    }

    @Test
    fun aClubLeaderIsToldToHandOverAndKeepsTheAccount() {
        // Making the account a team leader changes the admin answer, so the screen shows the
        // hand-over notice instead of the confirmation.
        server.teams.lead(account.ksid, "西湖跑团")
        val notice = tapCancelAndGetDialog()
        assertEquals("您的账号名下有跑团，无法注销账号，请先移交跑团团长权限。",
            notice.findViewById<TextView>(R.id.popup_dialog_message).text.toString())
        notice.findViewById<View>(R.id.popup_dialog_button_ok).performClick()
        // Idling lets anything the OK tap posted run before the test checks that user.unsubScribe
        // was never called.
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(server.last("user.unsubScribe"))
        assertNotNull(server.accounts.byKsid(account.ksid))
    }

    @Test
    fun aboutPageOpensTheHelpCentreTheServerNames() {
        val about = Robolectric.buildActivity(AboutEPKActivity::class.java).setup().get()
        val help = about.findViewById<View>(R.id.rl_aboutEPK_help)
        assertEquals(View.VISIBLE, help.visibility)

        // The row opens nothing until the about answer has given it its address.
        waitFor("the help centre") { help.performClick(); shadowOf(about).peekNextStartedActivity() != null }
        val next = shadowOf(about).nextStartedActivity
        assertEquals(WatchWebViewActivity::class.java.name, next.component!!.className)
        val web = JSON.parseObject(next.getStringExtra("str"), Web::class.java)
        assertEquals("帮助中心", web.title)
        // The address is the server's base URL from the API_URL system property plus help.html, so
        // it comes from the about answer.
        assertEquals(System.getProperty(EpkServer.API_URL) + "help.html", web.url)

        about.findViewById<View>(R.id.rl_aboutEPK_newxinyi).performClick()
        val policies = Robolectric.buildActivity(NewXieyiActivity::class.java, shadowOf(about).nextStartedActivity).setup().get()
        assertEquals("政策与协议", policies.findViewById<TextView>(R.id.toolbar_title).text.toString())
    }

    @Test
    fun withoutTheAboutAnswerHelpAndNewFeaturesOpenNothing() {
        // The replaced handler makes user.aboutUs fail with code 1 and this message, which the
        // screen shows as a toast.
        server.serve("user.aboutUs") { throw EpkServer.Reject("1", "服务繁忙") }
        val about = Robolectric.buildActivity(AboutEPKActivity::class.java).setup().get()
        waitFor("the about answer") { ShadowToast.getTextOfLatestToast() == "服务繁忙" }

        about.findViewById<View>(R.id.rl_aboutEPK_help).performClick()
        about.findViewById<View>(R.id.rl_aboutEPK_xingongneng).performClick()
        // Both rows need the about answer, so neither starts an activity.
        assertNull(shadowOf(about).nextStartedActivity)
    }
}
