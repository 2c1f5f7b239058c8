/*
 * Runs the team-notice screens against EpkServer, with the team's creator signed in by storing its
 * user info and account in EpkApp. tapNotices opens TeamInActivity, its more dialog and the
 * notices row. openAdd marks the team paid first, then follows the started intents from the team
 * page to GroupNoticeActivity and on to GroupNoticeAddActivity. It keeps the list's controller in
 * listScreen so that a test can resume the list afterwards. server.last(service) gives the latest
 * request the server received for a service, or null if none came, which lets the tests check both
 * what was sent and what never was.
 */
package com.fenvavo.epk.pkact

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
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
import org.junit.Assert.assertNull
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
 * The leader of a paid team posts a notice from the team menu's notices and sees it listed;
 * a notice under 2 characters gets the form's own answer; an unpaid team's leader gets the VIP tip;
 * a notice that is gone gets the server's answer.
 */
@RunWith(RobolectricTestRunner::class)
class GroupNoticeTest {

    private lateinit var server: EpkServer
    private lateinit var teamId: String
    /**
     * A getter, so each use returns the current Robolectric application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
        val leader = server.accounts.create("13800000041", "e14fcd72fc01736928c70c08a0328de5").also { it.token = "t41" }
        // The leader creates the team over the API and so becomes its leader on the server.
        teamId = call(leader, "team.createEnt", "name" to "晨跑团").getJSONObject("info").getString("team_id")
        // The app's stored user and account are set to the leader directly, so the screens act as
        // the team's creator without a login screen.
        EpkApp.get().saveUserInfo(KSUserInfo().also { it.ks_id = leader.ksid; it.ksid = leader.ksid })
        EpkApp.get().updateAccount(AuthAccount().also { it.ksid = leader.ksid; it.token = leader.token })
    }

    @After
    fun tearDown() = server.stop()

    /** Opens the team page, its menu, and taps the notices row. */
    private fun tapNotices(): TeamInActivity {
        val team = Robolectric.buildActivity(TeamInActivity::class.java,
            Intent(app, TeamInActivity::class.java).putExtra("team_id", teamId)).setup().get()
        // The pager's adapter being set is the sign that the team's data has arrived; the menu is
        // only opened after that.
        waitFor("the team") { team.findViewById<ViewPager>(R.id.viewpager).adapter != null }
        team.findViewById<View>(R.id.more).performClick()
        // The more button shows a dialog, and the notices row is looked up in the latest dialog
        // shown.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_group_notice).performClick()
        return team
    }

    private fun openAdd(): GroupNoticeAddActivity {
        // This must come before tapNotices: for an unpaid team the notices row shows the VIP tip
        // and starts nothing, as unpaidTeamsLeaderGetsTheVipTip checks.
        server.setTeamPaid(teamId, true)
        tapNotices()
        // The list's intent is taken off the application's record of started activities.
        val started = shadowOf(app).nextStartedActivity
        val list = Robolectric.buildActivity(GroupNoticeActivity::class.java, started).setup()
        val add = list.get().findViewById<View>(R.id.iv_groupNotice_add)
        // Both conditions are needed: the list request has reached the server, and the add button
        // has become visible for the leader.
        waitFor("the notice list") { server.last("team.getTeamNoticeList") != null && add.visibility == View.VISIBLE }
        add.performClick()
        // The list's controller is kept before the form is built, so the first test can resume the
        // list after posting.
        listScreen = list
        return Robolectric.buildActivity(GroupNoticeAddActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /**
     * Null until openAdd runs; only leaderPostsANoticeAndSeesItListed reads it.
     */
    private var listScreen: org.robolectric.android.controller.ActivityController<GroupNoticeActivity>? = null

    @Test
    fun leaderPostsANoticeAndSeesItListed() {
        val form = openAdd()
        form.findViewById<EditText>(R.id.ed_noticeAdd_content).setText("周六早上七点西湖集合")
        form.findViewById<View>(R.id.tv_noticeAdd_sure).performClick()
        // The form finishing marks the end of the add request, so the server's record of it can be
        // read next.
        waitFor("team.addTeamNotice") { form.isFinishing }
        assertEquals("周六早上七点西湖集合", server.last("team.addTeamNotice")!!.str("content"))
        // Only the content was entered, so is_top goes out as the form's unpinned default.
        assertEquals("0", server.last("team.addTeamNotice")!!.str("is_top"))

        // Pausing and resuming the list screen is what brings in the notice added while the form
        // was in front; the wait below covers the reload.
        val list = listScreen!!.pause().resume().get()
        val rows = list.findViewById<RecyclerView>(R.id.recycle_groupNotice)
        waitFor("the new notice") { rows.adapter!!.itemCount == 1 }
        // Without measure and layout the RecyclerView creates no child views, and getChildAt(0)
        // would return null.
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 1920)
        assertEquals("周六早上七点西湖集合",
            rows.getChildAt(0).findViewById<TextView>(R.id.tv_itemGroupNotice_content).text.toString())

        // The title bar's word 返回 leaves the notices, as its icon does.
        list.findViewById<TextView>(R.id.toolbar_back).performClick()
        // The text 返回 finishes the list just as the back icon does.
        assertTrue(list.isFinishing)
    }

    @Test
    fun oneCharacterNoticeGetsTheFormsAnswer() {
        val form = openAdd()
        form.findViewById<EditText>(R.id.ed_noticeAdd_content).setText("好")
        form.findViewById<View>(R.id.tv_noticeAdd_sure).performClick()
        // The two-character minimum is enforced on the form: the toast appears, the form stays
        // open and no add request reaches the server.
        assertEquals("请输入至少2个文字！", ShadowToast.getTextOfLatestToast())
        assertTrue(!form.isFinishing)
        assertNull(server.last("team.addTeamNotice"))
    }

    @Test
    fun aNoticeThatIsGoneGetsTheServersAnswer() {
        // Notice id "999" was never created on this server, so the detail screen's request comes
        // back with the server's own message.
        Robolectric.buildActivity(GroupNoticeDetailActivity::class.java, Intent(app, GroupNoticeDetailActivity::class.java)
            .putExtra("team_id", teamId).putExtra("notice_id", "999")).setup()
        waitFor("the answer to team.getTeamNoticeInfo") { ShadowToast.getTextOfLatestToast() == "公告不存在" }
    }

    @Test
    fun unpaidTeamsLeaderGetsTheVipTip() {
        tapNotices()
        // No started activity means the notices list never opened for the unpaid team.
        assertNull(shadowOf(app).nextStartedActivity)
        val tip = ShadowDialog.getLatestDialog()
        assertTrue(tip.isShowing)
        // The tip's title starts with the team's name, 晨跑团, followed by the expiry text.
        assertEquals("晨跑团跑团服务已到期！", tip.findViewById<TextView>(R.id.tvTitls).text.toString())
    }
}
