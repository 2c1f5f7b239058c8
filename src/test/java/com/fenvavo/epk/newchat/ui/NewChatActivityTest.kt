/*
 * Runs the chat screens against the local server. Each test creates two accounts, saves "me" into
 * EpkApp as the signed-in user, and waits until the server sees me on the chat socket that saving
 * the account opens. Tests type and send in NewChatActivity, push messages from the friend through
 * server.im or through raw form posts to the chat host, and then read the results from three
 * places: the local MessageItemRepository, the chat's adapter, and the Messages tab of
 * MainActivity. The helpers base64, row and form produce the encoded body the server stores, a
 * laid-out list row, and a direct POST.
 */
package com.fenvavo.epk.newchat.ui

import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.chat.ImSocketManager
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.newchat.db.MessageItemRepository
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.pk.result.RecordTestSupport.call
import com.fenvavo.epk.pk.result.RecordTestSupport.enableDebouncedTaps
import com.fenvavo.epk.show.AboutRunInfoActivity
import com.fenvavo.epk.viewCustom.ViewPagerAdapter
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import q.rorbin.badgeview.QBadgeView
import standin.Accounts
import standin.EpkServer
import standin.Teams
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Chat: a typed message goes to the chat host and the other side's reply comes in over the
 * WebSocket, as typed; a chat one starts is listed in the Messages tab under the other's name,
 * with nothing unread, and reopens under it; a message from another runner is listed in the
 * Messages tab with his name and opens the chat; a group run's chat shows the other runners' voice
 * messages and sends its text to the run's chat, listed to the host; a PK match group's chat keeps
 * its text, which the group's other member gets, and shows his reply when reopened.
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
        // The send button is tapped through blankj's global debounce, which an earlier test may have left off.
        enableDebouncedTaps()
        // The tokens are set on the server's accounts so that the AuthAccount saved below matches
        // what the server checks.
        me = server.accounts.create("13800000001", "e14fcd72fc01736928c70c08a0328de5").also { it.token = "me-token" }
        friend = server.accounts.create("13800000002", "e14fcd72fc01736928c70c08a0328de5").also { it.token = "friend-token" }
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
        // Each test starts only once the server lists me as connected, so a message pushed through
        // server.im has a socket to arrive on.
        waitFor("the socket") { server.im.connected(me.ksid) }
    }

    @After
    fun tearDown() {
        // The socket is closed before the server stops, in the same order setUp uses.
        ImSocketManager.getInstance().discountSocket()
        server.stop()
    }

    /**
     * Kotlin's toByteArray encodes as UTF-8, and NO_WRAP keeps the output on one line, so it
     * compares equal to the message field the server stores.
     */
    private fun base64(text: String) = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)

    /** A 1x1 PNG, Base64 as the app uploads an avatar. */
    private val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII="

    @Test
    fun aMessageGoesOutAndTheReplyComesIn() {
        val screen = Robolectric.buildActivity(NewChatActivity::class.java, Intent()
            .putExtra("chatId", friend.ksid).putExtra("title", "跑友").putExtra("avatar", "").putExtra("type", 1)).setup().get()
        screen.findViewById<EditText>(R.id.et_content).setText("明早一起跑？")
        screen.findViewById<View>(R.id.btn_send).performClick()
        // Sending is asynchronous, so the test waits until the chat host has logged a push/massage
        // request.
        waitFor("push/massage") { server.last("push/massage") != null }
        val sent = server.last("push/massage")
        assertEquals(friend.ksid, sent.str("recipient_id"))
        assertEquals(me.ksid, sent.str("send_id"))
        assertEquals(base64("明早一起跑？"), sent.str("message"))
        // The input box is cleared after a send.
        assertEquals("", screen.findViewById<EditText>(R.id.et_content).text.toString())

        // Type 1 with a Base64 body, the same form the app sends.
        server.im.send(friend.ksid, me.ksid, 1, base64("好的"))
        val repository = MessageItemRepository()
        // The repository then holds two messages for the friend's chat: the sent one at index 0
        // and the reply at index 1, stored decoded rather than in Base64.
        waitFor("the reply stored") { repository.loadPages(0, 20, friend.ksid).size == 2 }
        // sendId is an Int, so the friend's ksid is converted before comparing.
        waitFor("the reply shown") { screen.adapter.data.any { it.sendId == friend.ksid.toInt() } }
        assertEquals(friend.ksid.toInt(), repository.loadPages(0, 20, friend.ksid)[1].sendId)
        assertEquals("好的", repository.loadPages(0, 20, friend.ksid)[1].message)
    }

    @Test
    fun aChatIStartIsListedWithHisNameAndNothingUnread() {
        // The server's profile nickname and the title extra carry the same name, and the Messages
        // tab row must show it.
        friend.profile.put("nickname", "晨跑的老王")
        val screen = Robolectric.buildActivity(NewChatActivity::class.java, Intent()
            .putExtra("chatId", friend.ksid).putExtra("title", "晨跑的老王").putExtra("avatar", "")).setup().get()
        screen.findViewById<EditText>(R.id.et_content).setText("明早一起跑？")
        screen.findViewById<View>(R.id.btn_send).performClick()
        waitFor("the message stored") { MessageItemRepository().loadPages(0, 20, friend.ksid).size == 1 }
        screen.finish()

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // This tap opens the Messages tab; index 3 of the pager adapter is that tab's fragment.
        main.findViewById<View>(R.id.main_index_new).performClick()
        val tab = (main.findViewById<ViewPager>(R.id.viewPager).adapter as ViewPagerAdapter).getItem(3) as MessageListFragment
        waitFor("the chat row") { tab.adapter.itemCount == 1 }
        val chatRow = row(tab.requireView().findViewById(R.id.recycleview), 0)
        assertEquals("晨跑的老王", chatRow.findViewById<TextView>(R.id.tvType).text.toString())
        // The row keeps its badge view as the tag of tvUnNum; a chat with only an outgoing message
        // counts zero unread.
        assertEquals(0, (chatRow.findViewById<View>(R.id.tvUnNum).tag as QBadgeView).badgeNumber)
        // The home counter is filled in asynchronously, so the test waits for any text before
        // checking that it reads "0".
        waitFor("the unread count") { main.findViewById<TextView>(R.id.tv_home_countIcon).text.isNotEmpty() }
        assertEquals("0", main.findViewById<TextView>(R.id.tv_home_countIcon).text.toString())

        chatRow.performClick()
        // The chat is built from the intent that the row click started, so its title is whatever
        // the list passes on.
        val chat = Robolectric.buildActivity(NewChatActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("晨跑的老王", chat.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    private fun row(list: RecyclerView, position: Int): View {
        // A measure spec of 0 is UNSPECIFIED, and the 1080x1920 layout lets the RecyclerView bind
        // view holders; the !! fails if the position was not laid out.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun aMessageFromAnotherRunnerIsListedWithHisNameAndOpensTheChat() {
        friend.profile.put("nickname", "晨跑的老王")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.main_index_new).performClick()
        val tab = (main.findViewById<ViewPager>(R.id.viewPager).adapter as ViewPagerAdapter).getItem(3) as MessageListFragment

        // No chat is open; the incoming message alone must create the Messages tab row.
        server.im.send(friend.ksid, me.ksid, 1, base64("明早一起跑？"))
        waitFor("the chat row") { tab.adapter.itemCount == 1 }
        val chatRow = row(tab.requireView().findViewById(R.id.recycleview), 0)
        assertEquals("晨跑的老王", chatRow.findViewById<TextView>(R.id.tvType).text.toString())
        // The row's preview shows the decoded text, not the Base64 body.
        assertEquals("明早一起跑？", chatRow.findViewById<TextView>(R.id.tvFrom).text.toString())

        chatRow.performClick()
        val chat = Robolectric.buildActivity(NewChatActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("晨跑的老王", chat.findViewById<TextView>(R.id.tv_title).text.toString())
        // A chat opened from the list loads the message already stored for it.
        waitFor("the message") { chat.adapter.itemCount == 1 }
        assertEquals("明早一起跑？", row(chat.findViewById(R.id.rv_chat_list), 0).findViewById<TextView>(R.id.chat_item_content_text).text.toString())
    }

    /** A post to the chat host as the app's HttpRequestBuilder makes it (a url-encoded form). */
    private fun form(path: String, vararg fields: Pair<String, String>): String {
        // FormBody builds a url-encoded body from the pairs in the order given; use closes the
        // response once its body has been read.
        val body = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
        // The chat host's base address comes from the EpkServer.IM_URL system property.
        return OkHttpClient().newCall(Request.Builder().url(System.getProperty(EpkServer.IM_URL) + path).post(body).build()).execute().use { it.body()!!.string() }
    }

    @Test
    fun aGroupRunChatShowsTheOthersVoiceAndSends() {
        // call sends an API request as the given account; the created team's id is read from
        // info.team_id.
        val teamId = call(me, "team.createEnt", "name" to "晨跑团").getJSONObject("info").getString("team_id")
        // The friend joins the team by writing to the server's state directly, with no API call.
        server.teams.team(teamId).members[friend.ksid] = Teams.MEMBER
        // The run starts an hour from now, formatted to the minute.
        val start = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(System.currentTimeMillis() + 3_600_000))
        // The friend creates the run, which makes him its host.
        val runId = call(friend, "run.createRun", "team_id" to teamId, "title" to "周日长距离", "avatar" to "https://static.example/show/1.jpg",
            "start" to start, "run_time" to 1800, "online" to 1, "site" to "", "lat" to 0.0, "lng" to 0.0, "introduction" to "一起跑")
            .getJSONObject("info").getString("id")
        // Joining the run makes me one of its runners.
        call(me, "run.joinRun", "run_id" to runId)
        // The group chat id is the team id twice, then the run id, joined by underscores.
        val groupId = "${teamId}_${teamId}_$runId"
        // Before any chat opens, the friend posts a voice message (type 17) with a four-second
        // duration, so it is the only item when the chat loads.
        form("run/sendRunGroupMsg", "ks_id" to friend.ksid, "type" to "17", "run_id" to groupId, "file" to "https://static.example/run_voice/9.aac", "file_time" to "4")
        // The run's detail loads once the runner's avatar is drawn into the map's own-location mark.
        val avatar = call(me, "user.setUserAvatar", "avatar" to PNG).getString("avatar")
        // The avatar address the server returns is stored in the local user info.
        EpkApp.get().saveUserInfo(EpkApp.get().getUserInfo().also { it.avatar = avatar })

        // "str" carries the run id and "str2" the friend's ksid.
        val run = Robolectric.buildActivity(AboutRunInfoActivity::class.java, Intent().putExtra("str", runId).putExtra("str2", friend.ksid)).setup().get()
        waitFor("the run") { run.findViewById<TextView>(R.id.action_name).text.toString() == "周日长距离" }
        run.findViewById<View>(R.id.tv_title_chat).performClick()
        val chat = Robolectric.buildActivity(NewChatActivity::class.java, shadowOf(run).nextStartedActivity).setup().get()
        // The chat title is the run's title followed by a fixed suffix.
        assertEquals("周日长距离交流群", chat.findViewById<TextView>(R.id.tv_title).text.toString())
        waitFor("the other runner's voice") { chat.adapter.itemCount == 1 }
        val voice = row(chat.findViewById(R.id.rv_chat_list), 0)
        assertEquals(friend.profile.getString("nickname"), voice.findViewById<TextView>(R.id.tvSendName).text.toString())
        // file_time 4 is shown as 4 followed by a double quote.
        assertEquals("4\"", voice.findViewById<TextView>(R.id.tvDuration).text.toString())

        chat.findViewById<EditText>(R.id.et_content).setText("我到起点了")
        chat.findViewById<View>(R.id.btn_send).performClick()
        // The run's chat then holds two messages: the friend's voice message and the new text.
        waitFor("run/sendRunGroupMsg") { server.groupRuns.run(runId)!!.messages.size == 2 }
        assertEquals(groupId, server.last("run/sendRunGroupMsg").str("run_id"))
        assertEquals(base64("我到起点了"), server.last("run/sendRunGroupMsg").str("message"))
        // The host, who started the run, gets it in the run's chat; the app keeps it as read.
        val listed = JSON.parseObject(form("run/getRunGroupUserIncrementMsg", "ks_id" to friend.ksid, "run_id" to groupId)).getJSONArray("data")
        assertEquals(1, listed.size)
        assertEquals(base64("我到起点了"), listed.getJSONObject(0).getString("message"))
        // The local copy is kept decoded, and nothing in this chat counts as unread.
        waitFor("the text kept") { MessageItemRepository().loadPages(0, 20, groupId).any { it.message == "我到起点了" } }
        assertEquals(0L, MessageItemRepository().getUnReadCount(groupId))
    }

    @Test
    fun aPkGroupChatOpensItsSettings() {
        val teamId = call(me, "team.createEnt", "name" to "晨跑团").getJSONObject("info").getString("team_id")
        // The match has one group, whose members are me and the friend.
        val match = server.matches.add(teamId, me.ksid, "春季赛", "2026-03-01", "2026-03-31", "一组", me.ksid, friend.ksid)
        // The chat id the match's group page gives: "<matchid>_<groupId>" (it crashed the settings screen).
        val groupChat = "${match.id}_${match.groups[0].id}"
        val chat = Robolectric.buildActivity(NewChatActivity::class.java, Intent()
            .putExtra("chatId", groupChat).putExtra("title", "一组").putExtra("avatar", "")).setup().get()
        // The more button starts ChatSettingActivity, which is built from the intent it started.
        chat.findViewById<View>(R.id.more).performClick()
        val settings = Robolectric.buildActivity(ChatSettingActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.juBao).visibility)
        // Switching group notification sends user.joinDisturbList with the whole group chat id as
        // user_id.
        settings.findViewById<SwitchCompat>(R.id.groupNotification).performClick()
        waitFor("user.joinDisturbList") { server.last("user.joinDisturbList") != null }
        assertEquals(groupChat, server.last("user.joinDisturbList").str("user_id"))
    }

    @Test
    fun aPkGroupChatKeepsItsTextAndTheGroupGetsIt() {
        val teamId = call(me, "team.createEnt", "name" to "晨跑团").getJSONObject("info").getString("team_id")
        val match = server.matches.add(teamId, me.ksid, "春季赛", "2026-03-01", "2026-03-31", "一组", me.ksid, friend.ksid)
        // The chat as the match's group page opens it: "<matchid>_<groupId>".
        val groupChat = "${match.id}_${match.groups[0].id}"
        // A lambda, so the same intent can be built twice; it returns the controller, which lets
        // the first screen's lifecycle be driven to destroy.
        val open = { Robolectric.buildActivity(NewChatActivity::class.java, Intent()
            .putExtra("chatId", groupChat).putExtra("title", "一组").putExtra("avatar", "")).setup() }
        val opened = open()
        val chat = opened.get()
        chat.findViewById<EditText>(R.id.et_content).setText("今晚七点集合")
        chat.findViewById<View>(R.id.btn_send).performClick()
        waitFor("the text kept") { MessageItemRepository().loadPages(0, 20, groupChat).any { it.message == "今晚七点集合" } }
        // The text goes out through push/massage with the group chat id as recipient.
        assertEquals(groupChat, server.last("push/massage").str("recipient_id"))
        // The group's other member gets it in the group's chat.
        val listed = JSON.parseObject(form("run/getRunGroupUserIncrementMsg", "ks_id" to friend.ksid, "run_id" to groupChat)).getJSONArray("data")
        assertEquals(base64("今晚七点集合"), listed.getJSONObject(0).getString("message"))
        // Closed as the app closes it: a chat left alive would fetch his reply first.
        chat.finish()
        // finish alone does not run the lifecycle callbacks here, so the controller drives pause,
        // stop and destroy.
        opened.pause().stop().destroy()

        // Reopened, the chat shows the text kept and his reply to the group.
        form("push/massage", "send_id" to friend.ksid, "recipient_id" to groupChat, "type" to "1", "message" to base64("收到"))
        val again = open().get()
        // The reopened chat must load both messages, the kept text first and the reply second.
        waitFor("both texts") { again.adapter.itemCount == 2 }
        val list = again.findViewById<RecyclerView>(R.id.rv_chat_list)
        assertEquals("今晚七点集合", row(list, 0).findViewById<TextView>(R.id.chat_item_content_text).text.toString())
        assertEquals("收到", row(list, 1).findViewById<TextView>(R.id.chat_item_content_text).text.toString())
    }
}
