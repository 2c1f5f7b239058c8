/*
 * Drives the team search and join screens under Robolectric against an EpkServer started for each
 * test, checking both what the app sends and what it shows. setUp has a leader create a team
 * through a direct call with privacy "1", then signs the app in as a second account, so every
 * request the screens make goes out as that runner. The first test follows one path: typed
 * keyword, search request, list row, confirm dialog, the started join screen and finally the
 * server's member table. The second test sends Enter on a keyword that is too long and reads the
 * toast.
 */
package com.fenvavo.epk.team

import android.content.DialogInterface
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.pk.result.RecordTestSupport.call
import com.fenvavo.epk.show.TeamInActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

/**
 * A runner searches teams by name, sees the private team found and is sent to apply to it
 * (with no join check the runner joins at once);
 * a keyword over 8 characters gets the screen's own answer on Enter.
 */
@RunWith(RobolectricTestRunner::class)
class TeamSearchTest {

    /**
     * Assigned in setUp and stopped in tearDown, so it is only usable inside a test.
     */
    private lateinit var server: EpkServer
    private lateinit var teamId: String
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
        val leader = server.accounts.create("13800000051", "e14fcd72fc01736928c70c08a0328de5").also { it.token = "t51" }
        // The team id comes from info.team_id of the create response; the row's id label and the
        // join intent's "str" extra are later compared against it.
        teamId = call(leader, "team.createEnt", "name" to "西湖跑团", "privacy" to "1").getJSONObject("info").getString("team_id")
        val runner = server.accounts.create("13800000052", "e14fcd72fc01736928c70c08a0328de5").also { it.token = "t52" }
        // Saving the user info and the account with the runner's ksid and token makes the app act
        // as the runner, not as the leader who made the team.
        EpkApp.get().saveUserInfo(KSUserInfo().also { it.ks_id = runner.ksid; it.ksid = runner.ksid })
        EpkApp.get().updateAccount(AuthAccount().also { it.ksid = runner.ksid; it.token = runner.token })
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun foundPrivateTeamLeadsToItsApplication() {
        val screen = Robolectric.buildActivity(TeamSearchActivity::class.java).setup().get()
        // No key is pressed: setting the text alone must lead the screen to send team.search.
        screen.findViewById<EditText>(R.id.edit).setText("西湖")
        val rows = screen.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("team.search") { rows.adapter!!.itemCount == 1 }
        assertEquals("西湖", server.last("team.search")!!.str("keyword"))
        // Measuring and laying out the list makes it bind its rows; before this, getChildAt(0) has
        // no view to return.
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 1920)
        val row = rows.getChildAt(0)
        assertEquals("西湖跑团", row.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("团号： $teamId", row.findViewById<TextView>(R.id.tv_team_id).text.toString())

        row.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs whatever the dialog's click posted to the main looper before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(TeamJoinActivity::class.java.name, next.component!!.className)
        assertEquals(teamId, next.getStringExtra("str"))

        // The team checks no one's joining, so the runner is a member at once and is told so.
        val join = Robolectric.buildActivity(TeamJoinActivity::class.java, next).setup().get()
        waitFor("the team") { join.findViewById<TextView>(R.id.name).text.toString() == "西湖跑团" }
        join.findViewById<View>(R.id.join).performClick()
        // peekNextStartedActivity leaves the intent queued, so the last assertion can still take
        // it with nextStartedActivity.
        waitFor("team.application") { shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(server.teams.team(teamId).members.containsKey(server.accounts.byPhone("13800000052").ksid))
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast())
        assertEquals(TeamInActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun keywordOverEightCharactersIsRefusedOnEnter() {
        val screen = Robolectric.buildActivity(TeamSearchActivity::class.java).setup().get()
        val edit = screen.findViewById<EditText>(R.id.edit)
        // Ten characters, two over the limit of 8 that the toast names; the toast is read at once,
        // so the check runs on the key-up itself with no server call awaited.
        edit.setText("西湖区城东晨跑俱乐部")
        edit.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        assertEquals("搜索关键字不能超过8个", ShadowToast.getTextOfLatestToast())
    }
}
