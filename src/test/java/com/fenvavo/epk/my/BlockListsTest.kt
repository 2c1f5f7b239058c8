/*
 * Signs in one account through DataCache and puts it in a team led by a second account, other,
 * then drives two screens against EpkServer. The first test goes from BansettingActivity to the
 * block list and blocks other through AddBanBalckActivity. It then filters the list by name and
 * removes other with the row's swipe action, checking the server's requests and its blocked set.
 * The second test opens ChatSettingActivity for a chat with other twice. The first visit turns
 * both switches on; the second sees them read back as on and turns the black switch off. row and
 * find read list contents that appear only after network answers.
 */
package com.fenvavo.epk.my

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.my.banpao.BansettingActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.newchat.ui.ChatSettingActivity
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.utils.DataCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.Accounts
import standin.EpkServer

/** The run-with block list (a team member blocked shows, a removed one goes) and the chat's black and do-not-disturb lists. */
@RunWith(RobolectricTestRunner::class)
class BlockListsTest {

    private lateinit var server: EpkServer
    private lateinit var me: Accounts.Account
    private lateinit var other: Accounts.Account
    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        RecordTestSupport.enableDebouncedTaps()
        server = EpkServer.start()
        ApiManager.init()
        me = server.accounts.create("13800000052", "e14fcd72fc01736928c70c08a0328de5").also { it.token = "me-token" }
        other = server.accounts.create("13800000053", "e14fcd72fc01736928c70c08a0328de5")
        // This nickname is the text the member rows and block rows are checked against.
        other.profile["nickname"] = "跑友丙"
        DataCache.set("auth_account", JSON.toJSONString(AuthAccount().also { it.ksid = me.ksid; it.token = me.token }))
        DataCache.set("user_info", KSUserInfo().also { it.ks_id = me.ksid; it.ksid = me.ksid })
        // Putting me in the members map of other's team is what makes other appear as a member
        // that can be blocked.
        server.teams.lead(other.ksid, "夜跑团").members[me.ksid] = "2"
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun row(list: RecyclerView, position: Int): View {
        // The layout manager has a view for a position only after data arrives and a layout pass
        // runs, so the lookup is waited for.
        waitFor("row $position") { list.layoutManager!!.findViewByPosition(position) != null }
        return list.layoutManager!!.findViewByPosition(position)!!
    }

    /**
     * A depth-first search for the first TextView with exactly this text, returning null if none
     * is found. It is used for texts with no known id, such as the empty hint and 移出.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    @Test
    fun blockedTeamMemberShowsAndRemovedOneGoes() {
        val settings = Robolectric.buildActivity(BansettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.rl_setting_step_frequency2).performClick()
        val listIntent = shadowOf(app).nextStartedActivity
        // The controller is kept, not just the activity, so the list can be paused and resumed
        // later to reload.
        val list = Robolectric.buildActivity(BlackBanActivity::class.java, listIntent).setup()
        val blocked = list.get().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the empty list") { find(blocked, "暂无屏蔽的跑友") != null }

        list.get().findViewById<View>(R.id.tvConfirm).performClick()
        val add = Robolectric.buildActivity(AddBanBalckActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val member = row(add.findViewById(R.id.recyclerView), 0)
        assertEquals("跑友丙", member.findViewById<TextView>(R.id.tv_name).text.toString())
        // Ticks the member; the confirm tap then sends the ticked ids in user_list, which here is
        // just other's ksid.
        member.findViewById<View>(R.id.check).performClick()
        add.findViewById<View>(R.id.tvConfirm).performClick()
        waitFor("the member blocked") { add.isFinishing }
        assertEquals(other.ksid, server.last("runWith.addBlackUser")!!.str("user_list"))

        // The wait below shows that pausing and resuming makes the list fetch again and pick up
        // the newly blocked member.
        list.pause().resume()
        waitFor("the blocked member") { list.get().adapter.data.isNotEmpty() }
        // A name no blocked runner has empties the list; cleared, the member shows again.
        list.get().findViewById<EditText>(R.id.join_msg).setText("无此人")
        waitFor("no match") { list.get().adapter.data.isEmpty() }
        list.get().findViewById<EditText>(R.id.join_msg).setText("")
        waitFor("the blocked member again") { list.get().adapter.data.isNotEmpty() }
        val entry = row(blocked, 0)
        assertEquals("跑友丙", entry.findViewById<TextView>(R.id.join_name).text.toString())
        // Swiped left, the row's "移出" takes the member off the list.
        find(entry, "移出")!!.let { (it.parent as View).performClick() }
        waitFor("the member removed") { list.get().adapter.data.isEmpty() }
        assertEquals(other.ksid, server.last("runWith.removeBlackUser")!!.str("user_id"))
        // The server keeps a blocked set for each blocker, and the removal empties me's set.
        assertTrue(server.my.blocked[me.ksid]!!.isEmpty())
    }

    @Test
    fun chatBlackAndDisturbSwitchesKeepTheirState() {
        fun open() = Robolectric.buildActivity(ChatSettingActivity::class.java,
            Intent(app, ChatSettingActivity::class.java).putExtra("chatId", other.ksid)).setup().get()
        // True once the service has been called more than after times: 0 means at least once and 1
        // at least twice, which tells the second screen's read apart from the first.
        fun answered(service: String, after: Int) = server.calls().count { it.service == service } > after
        // The loading dialogs gone: the screen has the answers (a late "not on the list" would turn a tapped switch off).
        fun loaded() = ShadowDialog.getShownDialogs().none { it.isShowing }

        var screen = open()
        waitFor("the lists read") { answered("user.showBlackList", 0) && answered("user.showDisturbList", 0) && loaded() }
        assertFalse(screen.findViewById<SwitchCompat>(R.id.groupTop).isChecked)
        // performClick on a SwitchCompat toggles it and fires its listener, which sends the
        // request that the wait below sees at the server.
        screen.findViewById<SwitchCompat>(R.id.groupTop).performClick()
        screen.findViewById<SwitchCompat>(R.id.groupNotification).performClick()
        waitFor("both joined") { server.blackLists.black[me.ksid] == setOf(other.ksid) && server.blackLists.disturb[me.ksid] == setOf(other.ksid) }

        // A fresh screen has to rebuild its switch states from the server's lists.
        screen = open()
        waitFor("the lists read again") { answered("user.showBlackList", 1) && answered("user.showDisturbList", 1) }
        waitFor("both shown on") {
            screen.findViewById<SwitchCompat>(R.id.groupTop).isChecked && screen.findViewById<SwitchCompat>(R.id.groupNotification).isChecked && loaded()
        }
        screen.findViewById<SwitchCompat>(R.id.groupTop).performClick()
        // Turning the black switch off leaves the disturb list untouched, as the next line checks.
        waitFor("taken off the black list") { server.blackLists.black[me.ksid]!!.isEmpty() }
        assertEquals(setOf(other.ksid), server.blackLists.disturb[me.ksid])
    }
}
