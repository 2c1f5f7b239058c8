package chat.message

import android.util.Base64
import app.chat.ImSocketManager
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.newchat.db.MessageItemRepository
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.pk.run.BaseActivity2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.EpkServer

class ChatScreen : BaseActivity2()

/**
 * 1:1 chat over the chat host's stand-in: a text sent through MessageSender reaches the host and
 * is kept locally; the other side's reply comes in over the WebSocket into MESSAGE_ITEM.
 */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    private lateinit var server: EpkServer
    private lateinit var me: String
    private lateinit var friend: String

    @Before
    fun signIn() {
        server = EpkServer.start()
        ApiManager.init()
        val mine = server.accounts.create("13800000001", "e10adc3949ba59abbe56e057f20f883e")
        mine.token = "chat-token"
        me = mine.ksid
        friend = server.accounts.create("13800000002", "e10adc3949ba59abbe56e057f20f883e").ksid
        val account = AuthAccount()
        account.ksid = me
        account.token = mine.token
        val info = KSUserInfo()
        info.ks_id = me
        info.nickname = "me"
        EpkApp.get().saveUserInfo(info)
        // Saving the account opens the chat socket (ImSocketManager.initWebSocket).
        EpkApp.get().saveAuthAccount(account)
        waitFor { server.im.connected(me) }
    }

    @After
    fun signOut() {
        ImSocketManager.getInstance().discountSocket()
        server.stop()
    }

    @Test
    fun textGoesOutAndTheReplyComesInOverTheSocket() {
        val screen = Robolectric.buildActivity(ChatScreen::class.java).setup().get()
        val sender = MessageSender(screen, friend, "friend", "")
        val item = sender.getConmmonMessage("hi")
        item.type = 1
        sender.push("push/massage", mutableMapOf("message" to Base64.encodeToString("hi".toByteArray(), Base64.NO_WRAP),
                "recipient_id" to friend, "send_id" to me, "type" to 1), item)
        val repository = MessageItemRepository()
        waitFor { repository.loadPages(0, 20, friend).size == 1 }

        val sent = server.last("push/massage")
        assertEquals(friend, sent.str("recipient_id"))
        assertEquals("aGk=", sent.str("message"))

        server.im.send(friend, me, 1, Base64.encodeToString("hello".toByteArray(), Base64.NO_WRAP))
        waitFor { repository.loadPages(0, 20, friend).size == 2 }

        val chat = repository.loadPages(0, 20, friend)
        assertEquals(2, chat.size)
        assertEquals(me.toInt(), chat[0].sendId)
        assertEquals(friend.toInt(), chat[1].sendId)
    }
}
