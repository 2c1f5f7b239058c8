package chat.message

import app.chat.ImSocketManager
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.newchat.db.MessageItemRepository
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.pk.result.RecordTestSupport.call
import com.fenvavo.epk.pk.run.BaseActivity2
import org.junit.After
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.Accounts
import standin.EpkServer
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A concrete BaseActivity2 so Robolectric can build a host activity for MessageSender.
 */
class ChatScreen : BaseActivity2()

/**
 * A group run's voice message, as the running map and a voice-only chat send it through
 * MessageSender: the recorded file goes up to uploadRunGroupFile.php, its address to
 * run/sendRunGroupMsg under the group chat's id ("team_team_run"), and the chat keeps it.
 */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    private lateinit var server: EpkServer
    private lateinit var me: Accounts.Account

    @Before
    fun signIn() {
        server = EpkServer.start()
        ApiManager.init()
        // The token set here is the one saved in AuthAccount below, so the server accepts the
        // app's calls as this account.
        me = server.accounts.create("13800000001", "e14fcd72fc01736928c70c08a0328de5").also { it.token = "chat-token" }
        EpkApp.get().saveUserInfo(KSUserInfo().also {
            it.ks_id = me.ksid
            it.nickname = "me"
        })
        EpkApp.get().saveAuthAccount(AuthAccount().also {
            it.ksid = me.ksid
            it.token = me.token
        })
    }

    @After
    fun signOut() {
        ImSocketManager.getInstance().discountSocket()
        server.stop()
    }

    @Test
    fun aVoiceMessageGoesToTheGroupRunsChat() {
        val teamId = call(me, "team.createEnt", "name" to "晨跑团").getJSONObject("info").getString("team_id")
        // The run starts one hour ahead (3_600_000 ms), formatted to the minute.
        val start = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(System.currentTimeMillis() + 3_600_000))
        val runId = call(me, "run.createRun", "team_id" to teamId, "title" to "周日长距离", "avatar" to "https://static.example/show/1.jpg",
            "start" to start, "run_time" to 1800, "online" to 1, "site" to "", "lat" to 0.0, "lng" to 0.0, "introduction" to "一起跑")
            .getJSONObject("info").getString("id")
        // The chat id is teamId, teamId again and runId joined by underscores: team 7 with run 12
        // gives "7_7_12". The sent run_id must equal it.
        val groupId = "${teamId}_${teamId}_$runId"
        val screen = Robolectric.buildActivity(ChatScreen::class.java).setup().get()
        // The bytes 0 to 63 give the file known content, so the download can be compared byte for
        // byte.
        val voice = File(screen.cacheDir, "voice.aac").apply { writeBytes(ByteArray(64) { it.toByte() }) }

        val sender = MessageSender(screen, groupId, "周日长距离交流群", "")
        // The item is built for the file path, and its type is then set to 17 before sending.
        val item = sender.getConmmonMessage(voice.path).also { it.type = 17 }
        // "5" is passed as the file time and comes back as file_time.
        sender.upVoiceAndSend(voice.path, "5", item)

        // The upload and send run asynchronously, so this polls until the server holds a message
        // for the run.
        waitFor("run/sendRunGroupMsg") { server.groupRuns.run(runId).messages.isNotEmpty() }
        val sent = server.last("run/sendRunGroupMsg")
        assertEquals(groupId, sent.str("run_id"))
        assertEquals(me.ksid, sent.str("ks_id"))
        assertEquals("5", sent.str("file_time"))
        // The message names an address that serves the recorded voice.
        assertArrayEquals(voice.readBytes(), OkHttpClient().newCall(Request.Builder().url(sent.str("file")).build()).execute().body()!!.bytes())
        // The first page of up to 20 items for this chat must hold exactly the one sent message.
        waitFor("the message kept in the chat") { MessageItemRepository().loadPages(0, 20, groupId).size == 1 }
    }
}
