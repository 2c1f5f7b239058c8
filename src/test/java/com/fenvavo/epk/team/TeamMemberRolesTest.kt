/*
 * Exercises the swipe menu on the member list as the team leader. In a paid team, the first menu
 * action on a member followed by confirming the dialog makes that member an admin, and the second
 * action removes another member. In an unpaid team, the first action sends nothing. Roles are read
 * straight from the server's team member map, so the tests wait on that map rather than on the
 * screen. menuOf lays the list out, finds the row by exact nickname and digs out its swipe menu;
 * confirm presses the positive button of the latest AlertDialog.
 */
package com.fenvavo.epk.team

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.yanzhenjie.recyclerview.SwipeMenuView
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
import standin.EpkServer
import standin.Teams

/**
 * The leader makes a member an admin and removes another from the member list's swipe menu;
 * an unpaid team's leader gets no admin set.
 */
@RunWith(RobolectricTestRunner::class)
class TeamMemberRolesTest {

    private lateinit var server: EpkServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
    }

    @After
    fun tearDown() = server.stop()

    private fun account(phone: String, nickname: String) = RecordTestSupport.account(server, phone, nickname)

    private fun menuOf(list: RecyclerView, nickname: String): ViewGroup {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.name).text.toString() == nickname }
        // !! fails the test if the row holds no swipe menu view with children.
        return find(row)!!
    }

    /**
     * A depth-first search that returns the first SwipeMenuView with at least one child. Empty
     * menu views are skipped, so the search moves on to later siblings.
     */
    private fun find(view: View): SwipeMenuView? = when (view) {
        is SwipeMenuView -> if (view.childCount > 0) view else null
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /**
     * The cast throws if the latest dialog is not an AlertDialog, so this must follow an action
     * that shows one.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun leaderSetsAnAdminAndRemovesAMember() {
        val leader = account("13800000311", "团长")
        val li = account("13800000312", "小李")
        val wang = account("13800000313", "小王")
        val team = server.teams.lead(leader.ksid, "城东跑团")
        team.members[li.ksid] = Teams.MEMBER
        team.members[wang.ksid] = Teams.MEMBER
        // The paid flag is set on the server, and the Team extra also carries team_vip true; the
        // test keeps the two in agreement.
        server.setTeamPaid(team.id, true)
        EpkApp.get().updateAccount(AuthAccount().also { it.ksid = leader.ksid; it.token = leader.token })
        EpkApp.get().saveUserInfo(KSUserInfo().also { it.ks_id = leader.ksid; it.ksid = leader.ksid; it.userid = leader.ksid })

        val info = Team().also { it.teamid = team.id; it.name = "城东跑团"; it.type = "4"; it.team_vip = true }
        val screen = Robolectric.buildActivity(TeamMember1Activity::class.java,
            Intent(app, TeamMember1Activity::class.java).putExtra("team", info)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Three rows: the leader plus the two members.
        waitFor("members") { list.adapter!!.itemCount == 3 }

        // Child 0 of the menu is the set-admin action and child 1 the remove action, as the server
        // changes awaited after each show.
        menuOf(list, "小李").getChildAt(0).performClick()
        confirm()
        waitFor("team.setManager") { team.members[li.ksid] == Teams.ADMIN }

        menuOf(list, "小王").getChildAt(1).performClick()
        confirm()
        waitFor("team.delete") { !team.members.containsKey(wang.ksid) }
        // The removed member's row must leave the list, and the admin role given earlier must be
        // untouched.
        waitFor("row removed") { list.adapter!!.itemCount == 2 }
        assertEquals(Teams.ADMIN, team.members[li.ksid])
    }

    @Test
    fun unpaidTeamCannotSetAnAdmin() {
        val leader = account("13800000314", "团长")
        val li = account("13800000315", "小李")
        val team = server.teams.lead(leader.ksid, "城东跑团")
        team.members[li.ksid] = Teams.MEMBER
        EpkApp.get().updateAccount(AuthAccount().also { it.ksid = leader.ksid; it.token = leader.token })
        EpkApp.get().saveUserInfo(KSUserInfo().also { it.ks_id = leader.ksid; it.ksid = leader.ksid; it.userid = leader.ksid })

        val info = Team().also { it.teamid = team.id; it.name = "城东跑团"; it.type = "4"; it.team_vip = false }
        val screen = Robolectric.buildActivity(TeamMember1Activity::class.java,
            Intent(app, TeamMember1Activity::class.java).putExtra("team", info)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("members") { list.adapter!!.itemCount == 2 }
        menuOf(list, "小李").getChildAt(0).performClick()
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
        // With no change to wait for, the test sleeps half a second for any background request,
        // then drains the main looper. Only then does it check that no setManager call was
        // recorded and the role is still MEMBER.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(server.last("team.setManager"))
        assertEquals(Teams.MEMBER, team.members[li.ksid])
    }
}
