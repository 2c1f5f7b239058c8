/*
 * Robolectric tests that drive a push from arrival to tap against a local EpkServer, with a
 * signed-in account written into DataCache before each test. In the first test the Getui
 * PushManager hands over a client id and a transmitted message. The shadow NotificationManager
 * then shows the posted notification, and its content intent is fired as a tap would be. The same
 * payload is expected to open ShowInfoActivity while signed in and MainActivity once signed out.
 */
package com.fenvavo.epk.utils

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.show.ShowInfoActivity
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.GTTransmitMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.EpkServer

/**
 * A push arrives through Getui, shows a notification, and tapping it opens its post; tapped
 * after signing out, it opens the app's main screen.
 */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    private lateinit var server: EpkServer

    @Before
    fun signedIn() {
        server = EpkServer.start()
        ApiManager.init()
        // The second argument is the MD5 of "123456", the form EncryptUtilsTest shows sign-in
        // sending.
        val account = server.accounts.create("13700137056", "e14fcd72fc01736928c70c08a0328de5")
        account.token = "pushed"
        // Both entries are written directly, so each test starts signed in without a sign-in
        // request; user_info carries the same ks id as the account.
        DataCache.set("auth_account", JSON.toJSONString(AuthAccount().also {
            it.ksid = account.ksid
            it.token = account.token
        }))
        DataCache.set("user_info", KSUserInfo().also { it.ks_id = account.ksid })
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun aLikePushOpensThePostWhenTapped() {
        val app = RuntimeEnvironment.getApplication()
        EpkApp.get().pushInit()
        // Runs whatever pushInit posted to the main looper before the client id arrives.
        shadowOf(Looper.getMainLooper()).idle()
        PushManager.getInstance().receiveClientId(app, "cid-56")
        assertEquals("cid-56", DataCache.get("clientid", ""))

        val payload = """{"title":"有人赞了你","content":"跑友赞了你的秀场","message":{"id":"7001","team_id":"3","type":"likes"}}"""
        assertTrue(PushManager.getInstance().receiveMessage(app, GTTransmitMessage(payload.toByteArray())))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() also fails if more or fewer than one notification was posted.
        val shown = shadowOf(manager).allNotifications.single()
        assertEquals("有人赞了你", shadowOf(shown).contentTitle.toString())

        shown.contentIntent.send()
        // The tap leads to a request off the main thread, so this polls for up to 10 s, idling the
        // main looper each round. If message.cancelDynamic never arrives, the asserts below fail.
        val until = System.currentTimeMillis() + 10_000
        while (server.last("message.cancelDynamic") == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(ShowInfoActivity::class.java.name, opened.component!!.className)
        assertEquals("7001", opened.getStringExtra("article_id"))
        // The post id 7001 from the payload's message.id is expected both as the opened screen's
        // article_id and as the msg_id sent to the server.
        assertEquals("7001", server.last("message.cancelDynamic").str("msg_id"))
    }

    @Test
    fun aPushTappedAfterSigningOutOpensTheMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        PushUtils.getPushUtils().addNotification(app, "有人赞了你", "跑友赞了你的秀场",
            """{"title":"有人赞了你","content":"跑友赞了你的秀场","message":{"id":"7001","team_id":"3","type":"likes"}}""")
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val shown = shadowOf(manager).allNotifications.last()
        // Signing out after posting shows that the screen is chosen when the notification is
        // tapped, not when it is built.
        EpkApp.get().accountLogout()

        shown.contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        assertTrue(opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
