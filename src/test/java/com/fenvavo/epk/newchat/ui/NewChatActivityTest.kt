package com.fenvavo.epk.newchat.ui

import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.EditText
import app.chat.ImSocketManager
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.newchat.db.MessageItemRepository
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.Accounts
import standin.EpkServer

/**
 * 1:1 chat from its screen: a typed message goes to the chat host and shows in the list; the
 * other side's reply comes in over the WebSocket into the list and the MESSAGE_ITEM table.
 */
@RunWith(RobolectricTestRunner::class)
class NewChatActivityTest {

    private lateinit var server: EpkServer
    private lateinit var me: Accounts.Account
    private lateinit var friend: Accounts.Account

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
        me = server.accounts.create("13800000001", "e10adc3949ba59abbe56e057f20f883e").also { it.token = "me-token" }
        friend = server.accounts.create("13800000002", "e10adc3949ba59abbe56e057f20f883e").also { it.token = "friend-token" }
        EpkApp.get().saveUserInfo(KSUserInfo().also {
            it.ks_id = me.ksid
            it.nickname = "me"
        })
        // A socket an earlier test's sign-in left open is closed first; saving the account opens this runner's.
        ImSocketManager.getInstance().discountSocket()
        EpkApp.get().saveAuthAccount(AuthAccount().also {
            it.ksid = me.ksid
            it.token = me.token
        })
        waitFor("the socket") { server.im.connected(me.ksid) }
    }

    @After
    fun tearDown() {
        ImSocketManager.getInstance().discountSocket()
        server.stop()
    }

    private fun base64(text: String) = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)

    @Test
    fun aMessageGoesOutAndTheReplyComesIn() {
        val screen = Robolectric.buildActivity(NewChatActivity::class.java, Intent()
            .putExtra("chatId", friend.ksid).putExtra("title", "跑友").putExtra("avatar", "").putExtra("type", 1)).setup().get()
        screen.findViewById<EditText>(R.id.et_content).setText("明早一起跑？")
        screen.findViewById<View>(R.id.btn_send).performClick()
        waitFor("push/massage") { server.last("push/massage") != null }
        val sent = server.last("push/massage")
        assertEquals(friend.ksid, sent.str("recipient_id"))
        assertEquals(me.ksid, sent.str("send_id"))
        assertEquals(base64("明早一起跑？"), sent.str("message"))
        assertEquals("", screen.findViewById<EditText>(R.id.et_content).text.toString())

        server.im.send(friend.ksid, me.ksid, 1, base64("好的"))
        val repository = MessageItemRepository()
        waitFor("the reply stored") { repository.loadPages(0, 20, friend.ksid).size == 2 }
        waitFor("the reply shown") { screen.adapter.data.any { it.sendId == friend.ksid.toInt() } }
        assertEquals(friend.ksid.toInt(), repository.loadPages(0, 20, friend.ksid)[1].sendId)
    }
}
