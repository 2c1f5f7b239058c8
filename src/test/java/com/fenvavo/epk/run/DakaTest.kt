/*
 * Exercises the team check-in screens under Robolectric against an EpkServer started for each
 * test. setUp creates the leader's account with a fixed token and has it create a team through
 * team.createEnt. It then saves that account in EpkApp, so every screen acts as the team's leader.
 * The helpers chain the usual path. openCheckInTab opens TeamInActivity on pager page 4, tapCreate
 * presses the create button there, createTheme marks the team paid and adds one theme through
 * theme.createThemeMatch, and openThemeDetails taps the listed theme to build DakaDetailsActivity.
 * The tests check the requests the server received through server.last and server.calls, and the
 * rows the screens draw.
 */
package com.fenvavo.epk.run

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.RunLatlngBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.pk.result.RecordTestSupport.account
import com.fenvavo.epk.pk.result.RecordTestSupport.call
import com.fenvavo.epk.show.RunLocationActivity
import com.fenvavo.epk.show.TeamInActivity
import com.fenvavo.epk.utils.IdHolder
import com.fenvavo.epk.utils.RxBus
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import standin.EpkServer

/**
 * The leader of a paid team creates a check-in challenge from the team page's check-in tab
 * (place picked, name typed, the map picture as its cover, its medal named and pictured) and sees it listed there; an unpaid
 * team's leader gets the VIP tip instead of the place picker. The detail's tabs and cards rank the
 * runners by check-ins, distance and earliest check-in, each row showing that figure.
 */
@RunWith(RobolectricTestRunner::class)
class DakaTest {

    private lateinit var server: EpkServer
    /**
     * Team id returned by team.createEnt. It is sent as the team page's team_id extra and in every
     * theme request.
     */
    private lateinit var teamId: String
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
        // The token is set on the server's account object, which is the object later passed to
        // call for every request made as the leader.
        val leader = server.accounts.create("13800000061", "e14fcd72fc01736928c70c08a0328de5").also { it.token = "t61" }
        // The team is created through a server request, and its id is read from info.team_id in
        // the reply.
        teamId = call(leader, "team.createEnt", "name" to "晨跑团").getJSONObject("info").getString("team_id")
        // Both the user info and the account are saved in EpkApp, so the app's own requests carry
        // the leader's ksid and token.
        EpkApp.get().saveUserInfo(KSUserInfo().also { it.ks_id = leader.ksid; it.ksid = leader.ksid })
        EpkApp.get().updateAccount(AuthAccount().also { it.ksid = leader.ksid; it.token = leader.token })
    }

    @After
    fun tearDown() = server.stop()

    /** Opens the team page on its check-in tab. */
    private fun openCheckInTab(): TeamInActivity {
        val team = Robolectric.buildActivity(TeamInActivity::class.java,
            Intent(app, TeamInActivity::class.java).putExtra("team_id", teamId)).setup().get()
        val pager = team.findViewById<ViewPager>(R.id.viewpager)
        // The adapter appears asynchronously, so the test waits for it before choosing a page.
        waitFor("the team") { pager.adapter != null }
        // Page 4 is the check-in tab. getItem(4) elsewhere in this class uses the same index, so
        // both must follow the pager's page order.
        pager.currentItem = 4
        // Idling runs the page change and the work the newly shown fragment queues.
        shadowOf(Looper.getMainLooper()).idle()
        return team
    }

    /** The leader's check-in theme 断桥晨跑打卡 (March 2026) on the team, made paid; returns its match id. */
    private fun createTheme(): String {
        // The team is marked paid first. The leader's account is then looked up by phone number to
        // make the call.
        server.setTeamPaid(teamId, true)
        val leader = server.accounts.byPhone("13800000061")
        // These parameters go straight to the server, and lat and lng match the place used in the
        // creation test. The returned match_id is the theme that later check-ins are recorded
        // against.
        return call(leader, "theme.createThemeMatch", "team_id" to teamId, "name" to "断桥晨跑打卡", "lat" to "30.259", "lng" to "120.151",
            "start_time" to "2026-03-01", "end_time" to "2026-03-31", "dist" to "1", "pace_min" to "300", "pace_max" to "480")
            .getJSONObject("info").getString("match_id")
    }

    /** Opens the check-in tab and taps its one theme; returns the theme's detail page. */
    private fun openThemeDetails(): ActivityController<DakaDetailsActivity> {
        val pager = openCheckInTab().findViewById<ViewPager>(R.id.viewpager)
        // Expects exactly one listed theme. The list is laid out by hand so that getChildAt(0)
        // exists and can be clicked.
        val checkIns = (pager.adapter as FragmentPagerAdapter).getItem(4).requireView().findViewById<RecyclerView>(R.id.rv_team_action)
        waitFor("the check-in") { checkIns.adapter!!.itemCount == 1 }
        checkIns.measure(0, 0)
        checkIns.layout(0, 0, 1080, 1920)
        checkIns.getChildAt(0).performClick()
        // Returns the controller, not the activity, so a test can also pause, stop and destroy the
        // page.
        return Robolectric.buildActivity(DakaDetailsActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    /** Opens the team page on its check-in tab and taps the create button. */
    private fun tapCreate(): TeamInActivity {
        val team = openCheckInTab()
        val create = team.findViewById<View>(R.id.daka_run)
        // The create button must be visible to the leader before it is pressed.
        assertEquals(View.VISIBLE, create.visibility)
        create.performClick()
        return team
    }

    @Test
    fun leaderCreatesACheckInAndSeesItListed() {
        // The team is paid before the tab opens, which is the case where create goes to the place
        // picker.
        server.setTeamPaid(teamId, true)
        val team = tapCreate()
        // The place picker is started for a result. The test answers it with the place serialised
        // by fastjson under the place extra.
        val pick = shadowOf(team).nextStartedActivityForResult
        assertEquals(RunLocationActivity::class.java.name, pick.intent.component!!.className)
        val place = RunLatlngBean("断桥", 30.259, 120.151, "杭州市", "浙江省", "西湖区", "浙江省杭州市西湖区北山街断桥")
        shadowOf(team).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("place", JSON.toJSONString(place)))

        // The answer starts CreateCarActvity, whose address row must show the place's full
        // address.
        val form = Robolectric.buildActivity(CreateCarActvity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("浙江省杭州市西湖区北山街断桥", form.findViewById<TextView>(R.id.tv_detailsAd).text.toString())
        form.findViewById<View>(R.id.tv_team_name2).performClick()
        // The name row opens an AlertDialog, and the text in edit_view is taken when the positive
        // button is pressed.
        val nameDialog = ShadowDialog.getLatestDialog() as AlertDialog
        nameDialog.findViewById<EditText>(R.id.edit_view)!!.setText("断桥晨跑打卡")
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A paid team's check-in has its medal: a name, and a picture picked from the album and cropped.
        form.findViewById<View>(R.id.action_time_daxue).performClick()
        val medalDialog = ShadowDialog.getLatestDialog() as AlertDialog
        medalDialog.findViewById<EditText>(R.id.edit_view)!!.setText("断桥勋章")
        medalDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        RecordTestSupport.pickPhoto(form, form.findViewById(R.id.laoutimg1))
        form.findViewById<View>(R.id.start_run).performClick()
        // The form finishes only after its request has gone out, so finishing is the signal to
        // read the server.
        waitFor("theme.createThemeMatch") { form.isFinishing }

        val sent = server.last("theme.createThemeMatch")!!
        assertEquals("断桥晨跑打卡", sent.str("name"))
        assertEquals(teamId, sent.str("team_id"))
        assertEquals("30.259", sent.str("lat"))
        // The start is tomorrow's date, alone, as the form shows it.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(form.startCalendar.time), sent.str("start_time"))
        // The cover picture (avatar) and medal_img are only checked for being non-empty, not for
        // their content.
        assertTrue(sent.str("avatar").isNotEmpty())
        assertEquals("断桥勋章", sent.str("medal_title"))
        assertTrue(sent.str("medal_img").isNotEmpty())

        // The same page-4 fragment is expected to reload and list the new theme without reopening
        // the team page.
        val tab = (team.findViewById<ViewPager>(R.id.viewpager).adapter as FragmentPagerAdapter).getItem(4)
        val rows = tab.requireView().findViewById<RecyclerView>(R.id.rv_team_action)
        waitFor("the new check-in") { rows.adapter!!.itemCount == 1 }
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 1920)
        assertEquals("断桥晨跑打卡", rows.getChildAt(0).findViewById<TextView>(R.id.tv_item_team_action).text.toString())

        // The detail's 更多 lists the leader's actions; 打卡规则 opens the rules.
        rows.getChildAt(0).performClick()
        val details = Robolectric.buildActivity(DakaDetailsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        details.findViewById<View>(R.id.iv_more).performClick()
        val list = shadowOf(app).latestPopupWindow.contentView as ListView
        // The leader's menu has four entries in this order. Positions 0 and 1 are clicked below,
        // so the order matters.
        assertEquals(listOf("打卡规则", "编辑", "删除", "立即开始"), (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })
        list.performItemClick(null, 0, 0)
        assertEquals(GuizeDakaActivity::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)
        // 编辑 opens the form under its own title.
        waitFor("the detail") { details.bean != null }
        details.findViewById<View>(R.id.iv_more).performClick()
        (shadowOf(app).latestPopupWindow.contentView as ListView).performItemClick(null, 1, 1)
        val edit = Robolectric.buildActivity(CreateCarActvity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        assertEquals("编辑打卡活动", edit.findViewById<TextView>(R.id.toolbar_title).text.toString())
        // Renamed once the form holds the stored pictures, 发布 sends the edit.
        waitFor("the stored pictures") { edit.base64p1.isNotEmpty() && edit.base64p2.isNotEmpty() }
        edit.findViewById<View>(R.id.tv_team_name2).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).also { it.findViewById<EditText>(R.id.edit_view)!!.setText("断桥夜跑打卡") }
            .getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        edit.findViewById<View>(R.id.start_run).performClick()
        // Passes only once an edit call carrying the new name reaches the server.
        waitFor("theme.editThemeMatch") { server.last("theme.editThemeMatch")?.str("name") == "断桥夜跑打卡" }
    }

    @Test
    fun unpaidTeamsLeaderGetsTheVipTip() {
        val team = tapCreate()
        // No place picker is started. Instead the tip dialog shows, with the team's name in its
        // title.
        assertNull(shadowOf(team).nextStartedActivityForResult)
        val tip = ShadowDialog.getLatestDialog()
        assertTrue(tip.isShowing)
        assertEquals("晨跑团跑团服务已到期！", tip.findViewById<TextView>(R.id.tvTitls).text.toString())
    }

    @Test
    fun detailTabsRankRunnersByCountDistanceAndEarliestCheckIn() {
        val theme = createTheme()
        // The j-th check-in of a runner replaces 07: with 0 followed by 7+j and a colon. For
        // example, a 07:00:00 time at j = 2 becomes 09:00:00.
        val times = mapOf("小刘" to "2026-03-03 07:00:00", "小李" to "2026-03-02 07:00:00", "小王" to "2026-03-01 07:00:00")
        // Kilometres per check-in. The counts are 3, 1 and 2, the totals are 6, 10 and 2, and the
        // first times run in the reverse of the map's order. Each ranking therefore orders the
        // three runners differently.
        val runs = mapOf("小刘" to listOf(2.0, 2.0, 2.0), "小李" to listOf(10.0), "小王" to listOf(1.0, 1.0))
        // One account is made per runner, numbered by its index in the map. The third argument to
        // checkIn is the check-in's index j as a string.
        runs.keys.forEachIndexed { i, name ->
            val runner = account(server, "1380000007$i", name)
            runs[name]!!.forEachIndexed { j, km ->
                server.checkins.checkIn(theme, runner.ksid, "$j", km).put("add_time", times[name]!!.replace("07:", "0${7 + j}:"))
            }
        }

        val details = openThemeDetails().get()
        val tabs = details.findViewById<TabLayout>(R.id.toolbar_tab)
        val list = details.findViewById<RecyclerView>(R.id.run_recycle)
        // Lays the list out and reads only rows that have a cishu view. Each row becomes the name,
        // a space, the figure and, if the unit view is visible, its unit, for example a name
        // followed by 6.00km.
        fun shown(): List<String> {
            list.measure(0, 0)
            list.layout(0, 0, 1080, 1920)
            return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.cishu) != null }.map { row ->
                val unit = row.findViewById<TextView>(R.id.gonglitv)
                row.findViewById<TextView>(R.id.userName).text.toString() + " " + row.findViewById<TextView>(R.id.cishu).text +
                    (if (unit.visibility == View.VISIBLE) unit.text else "")
            }
        }
        // Tab titles in index order, each paired with the rows its ranking should show.
        val expected = listOf(
            "打卡次数" to listOf("小刘 3次", "小王 2次", "小李 1次"),
            "打卡里程" to listOf("小李 10.00km", "小刘 6.00km", "小王 2.00km"),
            "最早打卡" to listOf("小王 2026-03-01 07:00:00", "小李 2026-03-02 07:00:00", "小刘 2026-03-03 07:00:00"))
        // The three cards, each a clickable layout with its title view, given in the same order as
        // the tabs.
        val cards = listOf(R.id.ll1 to R.id.tv1, R.id.ll2 to R.id.tv2, R.id.ll3 to R.id.tv3)
        expected.forEachIndexed { i, (title, rows) ->
            assertEquals(title, tabs.getTabAt(i)!!.text.toString())
            // A click reloads the list, so the rows are polled rather than read at once.
            tabs.getTabAt(i)!!.view.performClick()
            waitFor(title) { shown() == rows }
        }
        // The cards are clicked in the order 0, 2, 1. The tab loop leaves ranking 2 on screen, so
        // every card click switches to a different ranking.
        listOf(0, 2, 1).forEach { i ->
            assertEquals(expected[i].first, details.findViewById<TextView>(cards[i].second).text.toString())
            details.findViewById<View>(cards[i].first).performClick()
            waitFor("${expected[i].first} card") { shown() == expected[i].second }
        }
    }

    /** A search that no runner's name matches leaves the detail's list empty. */
    @Test
    fun aSearchMatchingNoRunnerEmptiesTheList() {
        val theme = createTheme()
        // A single runner with one 2 km check-in.
        server.checkins.checkIn(theme, account(server, "13800000070", "小刘").ksid, "0", 2.0)

        val details = openThemeDetails().get()
        val list = details.findViewById<RecyclerView>(R.id.run_recycle)
        fun shown(): List<String> {
            list.measure(0, 0)
            list.layout(0, 0, 1080, 1920)
            // mapNotNull drops any child that has no userName view.
            return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.userName)?.text?.toString() }
        }
        waitFor("the runner") { shown() == listOf("小刘") }
        // Typing in etSearch sends getThemeMatchUserList with the text as nickname. The test waits
        // for that request, then for the list to empty.
        details.findViewById<EditText>(R.id.etSearch).setText("小赵")
        waitFor("theme.getThemeMatchUserList for 小赵") { server.last("theme.getThemeMatchUserList")?.str("nickname") == "小赵" }
        waitFor("the empty list") { shown().isEmpty() }
    }

    /** A detail page the runner has left asks no more for its theme when a reload goes round the bus. */
    @Test
    fun aLeftDetailPageAsksNothingOnAReload() {
        // The bus outlives each test: a new one, so only this test's screens listen.
        RxBus::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The returned match id is not needed, because the theme is reached through the tab.
        createTheme()
        val left = openThemeDetails()
        waitFor("the left page's details") { left.get().bean != null }
        // The first page runs to the end of its lifecycle before the second one opens.
        left.pause().stop().destroy()
        val shown = openThemeDetails().get()
        waitFor("the shown page's details") { shown.bean != null }
        // Counts every theme.getThemeMatchDetail call the server has logged so far.
        fun asked() = server.calls().count { it.service == "theme.getThemeMatchDetail" }
        val before = asked()

        // A test treating an IdHolder on the bus as a reload signal. Its id value is not compared
        // here.
        RxBus.getDefault().post(IdHolder("0"))
        waitFor("the reload") { asked() > before }
        // The sleep leaves room for a late request from the destroyed page. Exactly one more call
        // means only the shown page reloaded.
        Thread.sleep(300)
        assertEquals(before + 1, asked())
    }
}
