/*
 * Drives a run-with invitation from start to finish against a local EpkServer. A team is seeded
 * with a leader and one member, and the member's run-with switch is turned on by a direct service
 * call. The member screen is then opened as the leader to send the invite, and the team news
 * screen as the member to accept it. signIn swaps the app's signed-in identity between the two
 * halves, so each screen acts as whichever account was set last. Requests are checked through the
 * parameters the server recorded for a service, read with server.last.
 */
package com.fenvavo.epk.team

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.pk.result.RecordTestSupport.call
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import standin.Accounts
import standin.EpkServer
import standin.Teams

/** A member invites another whose run-with switch is on from the member list; the invitee agrees in the team messages. */
@RunWith(RobolectricTestRunner::class)
class RunWithInviteTest {

    private lateinit var server: EpkServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // A new server per test keeps teams, accounts and recorded calls from one test out of the
        // next; tearDown stops it.
        server = EpkServer.start()
        ApiManager.init()
    }

    @After
    fun tearDown() = server.stop()

    private fun account(phone: String, nickname: String) = RecordTestSupport.account(server, phone, nickname)

    /**
     * Both the auth account and the user info are written, with the ksid repeated in each id field
     * of the user info, so the switch of user is complete whichever store a screen reads.
     */
    private fun signIn(account: Accounts.Account) {
        EpkApp.get().updateAccount(AuthAccount().also { it.ksid = account.ksid; it.token = account.token })
        EpkApp.get().saveUserInfo(KSUserInfo().also { it.ks_id = account.ksid; it.ksid = account.ksid; it.userid = account.ksid })
    }

    /**
     * The list is measured and laid out into a 1080×1920 box so the RecyclerView creates its child
     * rows. Only rows that fit that box are returned, which covers the two rows used here.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Matches by "contains", not equality. first throws NoSuchElementException when no laid-out
     * row matches, which fails the test.
     */
    private fun row(list: RecyclerView, id: Int, text: String) =
        rows(list).first { it.findViewById<TextView>(id).text.toString().contains(text) }

    @Test
    fun anInvitedMemberAgreesInTheTeamMessages() {
        val liu = account("13800000521", "大刘")
        val li = account("13800000522", "小李")
        val team = server.teams.lead(liu.ksid, "城东跑团")
        team.members[li.ksid] = Teams.MEMBER
        // Sent as the invitee, with type "1", before the leader signs in. The test then expects
        // the invite button on this member's row but not on the leader's.
        call(li, "runWith.setTeamInRunWithButton", "team_id" to team.id, "type" to "1")
        signIn(liu)

        // As the team menu's 成员 row opens it.
        val info = Team().also { it.teamid = team.id; it.name = "城东跑团"; it.type = "4" }
        val members = Robolectric.buildActivity(TeamMember1Activity::class.java,
            Intent(app, TeamMember1Activity::class.java).putExtra("team", info)).setup().get()
        val list = members.findViewById<RecyclerView>(R.id.recyclerView)
        // The list fills from the server after the screen opens, so the test waits for both rows:
        // the leader and the one member.
        waitFor("members") { list.adapter!!.itemCount == 2 }
        assertEquals(View.GONE, row(list, R.id.name, "大刘").findViewById<View>(R.id.typeYaoqing).visibility)
        row(list, R.id.name, "小李").findViewById<View>(R.id.typeYaoqing).performClick()
        // The toast is the sign that the send request has returned. The recorded user_id must then
        // be the invitee's ksid.
        waitFor("team.sendRunWithInviteMsg") { ShadowToast.getTextOfLatestToast() == "邀请已发送" }
        assertEquals(li.ksid, server.last("team.sendRunWithInviteMsg")!!.str("user_id"))

        signIn(li)
        // As the team menu's 消息 row opens it.
        val news = Robolectric.buildActivity(TeamNewsActivity::class.java,
            Intent(app, TeamNewsActivity::class.java).putExtra("team_id", team.id)).setup().get()
        val messages = news.findViewById<RecyclerView>(R.id.recyclerView)
        // Exactly one message is expected: the invitation that was just sent.
        waitFor("the invitation") { messages.adapter!!.itemCount == 1 }
        val invite = row(messages, R.id.title, "伴跑邀请")
        assertEquals("大刘邀请你一起伴跑", invite.findViewById<TextView>(R.id.content).text.toString())
        invite.findViewById<View>(R.id.btnAgree).performClick()
        // The row is looked up again on every check because the adapter may rebind it after
        // agreeing. The agree choice reaches team.handleTeamRunWithMsg as type "1".
        waitFor("agreed") { row(messages, R.id.title, "伴跑邀请").findViewById<TextView>(R.id.result).text.toString() == "已同意" }
        assertEquals("1", server.last("team.handleTeamRunWithMsg")!!.str("type"))
    }
}
