/*
 * Exercises TeamInActivity, the team home page, against a local EpkServer. setUp creates a leader
 * and that leader's team, so the leader is the only member. signIn stores the user info and
 * account through EpkApp, and it must run before openTeam. openTeam builds the page and waits
 * until the ViewPager has an adapter, because the tabs are set up after loading. The tests cover
 * tab titles and the menu, a non-member's hidden menu, and which creation panel shows on each tab.
 * They also cover the share popup opened from a post, and the custom-activity requests made on
 * opening and on refresh.
 */
package com.fenvavo.epk.show

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.action.AdvertisingDiyFramgent
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.pk.result.RecordTestSupport.call
import com.fenvavo.epk.view.TeamOnCreat
import com.scwang.smartrefresh.layout.SmartRefreshLayout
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

/**
 * A team's home page loads the team (team.newTeamInfo) into its five tabs and title, and its
 * menu shows the team; someone outside the team gets no menu. Each tab shows its own
 * creation panel (a leader's team opens on PK活动 with the PK panel only), and the 秀场 panel's
 * toggle opens and closes it as 发布 does; a tap on the dim closes it.
 */
@RunWith(RobolectricTestRunner::class)
class TeamHomeTest {

    /**
     * Recreated for each test; tearDown stops it.
     */
    private lateinit var server: EpkServer
    private lateinit var leader: Accounts.Account
    private lateinit var teamId: String
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
        // The fixed token "t31" is what signIn hands to the app.
        leader = server.accounts.create("13800000031", "e14fcd72fc01736928c70c08a0328de5").also { it.token = "t31" }
        // Created through call as the leader, so the leader is the team's only member.
        teamId = call(leader, "team.createEnt", "name" to "晨跑团").getJSONObject("info").getString("team_id")
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Both user info and account are saved, since the page reads them on creation; it must
     * therefore run before openTeam.
     */
    private fun signIn(account: Accounts.Account) {
        EpkApp.get().saveUserInfo(KSUserInfo().also { it.ks_id = account.ksid; it.ksid = account.ksid })
        EpkApp.get().updateAccount(AuthAccount().also { it.ksid = account.ksid; it.token = account.token })
    }

    private fun openTeam(): TeamInActivity {
        val screen = Robolectric.buildActivity(TeamInActivity::class.java,
            Intent(app, TeamInActivity::class.java).putExtra("team_id", teamId)).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.viewpager)
        // The adapter is set only once the page has finished loading; waiting for it guards every
        // later pager access.
        waitFor("the team's tabs") { pager.adapter != null }
        return screen
    }

    @Test
    fun teamPageShowsItsTabsAndMenu() {
        signIn(leader)
        val screen = openTeam()
        val pager = screen.findViewById<ViewPager>(R.id.viewpager)
        // Titles in index order; the tests below rely on index 1 being 秀场, index 3 路线 and index 0
        // PK活动.
        assertEquals(listOf("PK活动", "秀场", "约跑", "路线", "打卡"),
            (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })
        assertEquals("晨跑团", screen.findViewById<TextView>(R.id.tv_title).text.toString())
        // server.last returns the most recent call to that service, proving the page asked for
        // this team.
        assertEquals(teamId, server.last("team.newTeamInfo")!!.str("team_id"))

        screen.findViewById<View>(R.id.more).performClick()
        // The menu is the most recent dialog shown after tapping more.
        val menu = ShadowDialog.getLatestDialog()
        assertEquals("晨跑团", menu.findViewById<TextView>(R.id.teamName).text.toString())
        assertEquals("团号：$teamId", menu.findViewById<TextView>(R.id.tv_team_id).text.toString())
        // One member: the leader alone.
        assertEquals("人数：1", menu.findViewById<TextView>(R.id.tv_team_count).text.toString())
    }

    @Test
    fun someoneOutsideTheTeamGetsNoMenu() {
        // A fresh account that never joined the team, with its own token.
        signIn(server.accounts.create("13800000032", "e14fcd72fc01736928c70c08a0328de5").also { it.token = "t32" })
        val screen = openTeam()
        assertEquals("晨跑团", screen.findViewById<TextView>(R.id.tv_title).text.toString())
        // A non-member still sees the title, but the menu button is gone.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.more).visibility)
    }

    @Test
    fun eachTabShowsItsOwnCreationPanel() {
        signIn(leader)
        // The paid flag and the storage permission are set before openTeam, so the page sees them
        // when it loads.
        server.setTeamPaid(teamId, true)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = openTeam()
        // Idling runs the panel updates posted during setup.
        shadowOf(Looper.getMainLooper()).idle()
        // A leader's team opens on PK活动 with its own panel only.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rv_oncreat_pk).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rv_oncreat_show).visibility)
        val pager = screen.findViewById<ViewPager>(R.id.viewpager)
        // Tab 3 shows the route panel and hides the PK panel.
        pager.currentItem = 3
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.route_run).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rv_oncreat_pk).visibility)

        pager.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        val panel = screen.findViewById<TeamOnCreat>(R.id.rv_oncreat_show)
        val toggle = panel.findViewById<View>(R.id.iv_toggle)
        // isCurrentState false means open: the first click opens the panel and shows the dim, and
        // the second closes it.
        toggle.performClick()
        assertFalse(panel.isCurrentState)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.oncreat_bg).visibility)
        toggle.performClick()
        assertTrue(panel.isCurrentState)
        // The menu icon opens the panel just as the toggle does, and the panel itself stays
        // visible throughout.
        screen.findViewById<View>(R.id.iv_menu).performClick()
        assertFalse(panel.isCurrentState)
        assertEquals(View.VISIBLE, panel.visibility)
        // A tap on the dim closes it.
        screen.findViewById<View>(R.id.oncreat_bg).performClick()
        // Closing through the dim also hides the dim.
        assertTrue(panel.isCurrentState)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.oncreat_bg).visibility)
    }

    /** A post on the 秀场 tab opens the share panel over the team page from its 分享. */
    @Test
    fun aTeamPostOpensTheSharePanel() {
        signIn(leader)
        // The post is published before the page opens, so the 秀场 feed includes it.
        call(leader, "article.publishArticleNew", "team_id" to teamId, "content" to "晨跑十公里")
        val screen = openTeam()
        screen.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        // ll_forward exists only once the post's row is bound, so waiting for it means the feed
        // has loaded.
        waitFor("the team's post") { screen.findViewById<View>(R.id.ll_forward) != null }
        screen.findViewById<View>(R.id.ll_forward).performClick()
        // The share panel is a popup window tracked on the application.
        assertTrue(shadowOf(app).latestPopupWindow.isShowing)
    }

    /** A team's own activities (定制) are asked for by its id, on opening and on a pull to refresh, and stay listed. */
    @Test
    fun theCustomTabKeepsTheTeamsOwnActivities() {
        signIn(leader)
        server.discover.addCustomMatch(teamId, "城市赛", "https://h5.example/city", "https://img.example/city.jpg", "4")
        val screen = openTeam()
        // Index 0 holds the custom-activity fragment; its view is checked at the end.
        val custom = screen.fragmentList[0] as AdvertisingDiyFramgent
        // Re-reads the server's calls each time it runs, so the waits see new requests.
        val asked = { server.calls().filter { it.service == "match.getCustomizationMatch" }.map { it.str("team_id") } }
        // Opening the page makes two requests for the team's custom activities.
        waitFor("the tab's own request") { asked().size == 2 }
        screen.findViewById<ViewPager>(R.id.viewpager).currentItem = 0
        // A pull to refresh adds a third request.
        screen.findViewById<SmartRefreshLayout>(R.id.mRefreshshowLayout).autoRefresh()
        waitFor("the refresh") { asked().size == 3 }
        // The pause and idle let the third response arrive and be delivered before the list is
        // checked.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        // Every request carried this team's id.
        assertEquals(listOf(teamId, teamId, teamId), asked())
        // After the refresh the list still holds exactly the one custom match added above.
        assertEquals(1, custom.requireView().findViewById<RecyclerView>(R.id.rv_team_action).adapter!!.itemCount)
    }
}
