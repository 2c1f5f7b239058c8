/*
 * Opens LichengTopActivity with a board type extra and reads the LichengBangFragment tabs it
 * holds. Before each test opens a board, the team's runs, matches, posts and check-ins are put on
 * EpkServer. team builds three accounts, two with data and one member with none, and signs the
 * leader in. board and fragment find a tab by its param1 argument, and rows lays a list out and
 * keeps only rows with a nickname view. count and ranked wait on the adapter's data before any row
 * is read. Each open builds a new screen, so one test can check several boards of the same team.
 */
package com.fenvavo.epk.team.top

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.pk.result.RecordTestSupport.call
import com.fenvavo.epk.team.fragment.LichengBangFragment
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
import standin.EpkServer
import standin.Teams

/**
 * The team's mileage board ranks the members by their runs, all and by sport; on the PK board
 * only a row of the personal score list opens the member's matches; the feed, run-with and check-in
 * boards count the members' posts, likes, invitations and check-ins, and a board with no data shows
 * its empty tip.
 */
@RunWith(RobolectricTestRunner::class)
class LichengTopTest {

    private lateinit var server: EpkServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The nickname given here is the name the boards show.
     */
    private fun account(phone: String, nickname: String) = RecordTestSupport.account(server, phone, nickname)

    /**
     * Every run falls on the same March day, inside the PK match's window of 2026-03-01 to
     * 2026-03-31.
     */
    private fun run(ksid: String, type: String, km: Double) {
        server.records.addRun(ksid, JSONObject().fluentPut("date", "2026-03-10 07:00:00").fluentPut("dist", km)
            .fluentPut("type", type).fluentPut("time", 3600), null, null)
    }

    /** The leader's team of three, the leader signed in; returns the team id. */
    private fun team(): Triple<String, String, String> {
        val liu = account("13800000381", "大刘")
        val li = account("13800000382", "小李")
        // 小王 is a member with no runs or posts, so no board below lists a third row.
        val wang = account("13800000383", "小王")
        val team = server.teams.lead(liu.ksid, "城东跑团")
        team.members[li.ksid] = Teams.MEMBER
        team.members[wang.ksid] = Teams.MEMBER
        EpkApp.get().updateAccount(AuthAccount().also { it.ksid = liu.ksid; it.token = liu.token })
        EpkApp.get().saveUserInfo(KSUserInfo().also { it.ks_id = liu.ksid; it.ksid = liu.ksid })
        // The triple holds the team id, then the leader's ksid, then 小李's ksid, in that order, and
        // the tests destructure it that way.
        return Triple(team.id, liu.ksid, li.ksid)
    }

    /**
     * type picks the board: the tests open "1" for mileage, "2" for PK, "4" for relay, "8" for
     * feed, "10" for run-with and "12" for check-in.
     */
    private fun open(teamId: String, type: String) = Robolectric.buildActivity(LichengTopActivity::class.java,
        Intent(app, LichengTopActivity::class.java).putExtra("teamId", teamId).putExtra("type", type)).setup().get()

    /**
     * Tab index n matches the fragment whose param1 is n + 1, so tab 0 is "1"; single fails if
     * none or several match.
     */
    private fun board(screen: LichengTopActivity, tab: Int): RecyclerView =
        screen.supportFragmentManager.fragments.filterIsInstance<LichengBangFragment>()
            .single { it.requireArguments().getString("param1") == (tab + 1).toString() }
            .requireView().findViewById(R.id.recyclerView)

    private fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // Children without tvNick, such as a load-more footer, are dropped so that indexes match
        // ranked rows.
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.tvNick) != null }
    }

    /** The rows the board holds (its load-more footer not counted). */
    private fun count(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data.size

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun mileageBoardRanksMembersByTheirRuns() {
        val (teamId, liu, li) = team()
        run(liu, "1", 10.0)
        // The all tab adds both of 大刘's runs, 10 + 3 = 13, shown without a decimal, while 小李's
        // 12.5 keeps one.
        run(liu, "4", 3.0)
        run(li, "2", 12.5)

        val screen = open(teamId, "1")
        val all = board(screen, 0)
        RecordTestSupport.await { count(all) == 2 }
        assertEquals(listOf("大刘" to "13", "小李" to "12.5"), rows(all).map { text(it, R.id.tvNick) to text(it, R.id.tvJuli) })
        assertEquals("2", text(rows(all)[1], R.id.tvXUHAO))

        val outdoor = board(screen, 1)
        // Tab 1 (param1 "2") holds only the type "1" run, so 大刘 alone shows 10 and 小李's type "2"
        // run is left out.
        RecordTestSupport.await { count(outdoor) == 1 }
        assertEquals("大刘" to "10", rows(outdoor).single().let { text(it, R.id.tvNick) to text(it, R.id.tvJuli) })
    }

    @Test
    fun onlyAPersonalScoreRowOpensTheMembersMatches() {
        val (teamId, liu, li) = team()
        run(liu, "1", 6.0)
        run(li, "1", 9.0)
        // One match with group 一组 holding both runners; its window covers the run date.
        server.matches.add(teamId, liu, "三月PK赛", "2026-03-01", "2026-03-31", "一组", liu, li)

        val screen = open(teamId, "2")
        val groups = board(screen, 0)
        RecordTestSupport.await { count(groups) == 1 }
        // The group row sums its members: 6 + 9 = 15.
        assertEquals("一组" to "15", rows(groups).single().let { text(it, R.id.tvNick) to text(it, R.id.tvJuli) })
        rows(groups).single().performClick()
        // A click on a group row starts nothing.
        assertNull(shadowOf(screen).nextStartedActivity)

        val people = board(screen, 2)
        RecordTestSupport.await { count(people) == 2 }
        // The personal tab ranks 小李's 9 above 大刘's 6.
        assertEquals(listOf("小李", "大刘"), rows(people).map { text(it, R.id.tvNick) })
        rows(people)[1].performClick()
        val member = shadowOf(screen).nextStartedActivity
        assertEquals(PersionActActivity::class.java.name, member.component!!.className)
        // The member's ksid travels in the ks_id extra.
        assertEquals(liu, member.getStringExtra("ks_id"))

        val matches = Robolectric.buildActivity(PersionActActivity::class.java, member).setup().get()
        val list = matches.findViewById<RecyclerView>(R.id.recyclerView)
        RecordTestSupport.await { count(list) == 1 }
        val row = rows(list).single()
        assertEquals("三月PK赛", text(row, R.id.tvNick))
        // The member's match row shows only his own 6 km, not the group's 15.
        assertEquals("6", text(row, R.id.tvJuli))
    }

    private fun fragment(screen: LichengTopActivity, tab: Int) =
        screen.supportFragmentManager.fragments.filterIsInstance<LichengBangFragment>()
            .single { it.requireArguments().getString("param1") == (tab + 1).toString() }

    /**
     * Waits until the adapter's data holds exactly size rows, then pairs each row's name and
     * value.
     */
    private fun ranked(screen: LichengTopActivity, tab: Int, size: Int): List<Pair<String, String>> {
        val list = board(screen, tab)
        RecordTestSupport.await { count(list) == size }
        return rows(list).map { text(it, R.id.tvNick) to text(it, R.id.tvJuli) }
    }

    @Test
    fun theFeedRunWithAndCheckInBoardsCountTheirEntries() {
        val (teamId, liu, li) = team()
        val liuAccount = server.accounts.byKsid(liu)!!
        val liAccount = server.accounts.byKsid(li)!!
        // Each setup step goes through call as the account that makes it: 大刘 posts, 小李 likes, 小李
        // sets the run-with button and 大刘 invites 小李.
        val post = call(liuAccount, "article.publishArticleNew", "team_id" to teamId, "content" to "晨跑十公里",
            "water_img" to listOf<String>(), "detail_id" to "0", "is_thank" to "0").getJSONObject("info").getString("id")
        call(liAccount, "article.likes", "article_id" to post)
        call(liAccount, "runWith.setTeamInRunWithButton", "team_id" to teamId, "type" to "1")
        call(liuAccount, "team.sendRunWithInviteMsg", "team_id" to teamId, "user_id" to li)
        // createThemeMatch comes after the team is marked paid; its match_id is what the check-ins
        // use.
        server.setTeamPaid(teamId, true)
        val theme = call(liuAccount, "theme.createThemeMatch", "team_id" to teamId, "name" to "断桥晨跑打卡")
            .getJSONObject("info").getString("match_id")
        // Two check-ins of 5.2 and 3.0 on the one theme.
        server.checkins.checkIn(theme, li, "1", 5.2)
        server.checkins.checkIn(theme, liu, "2", 3.0)

        val feed = open(teamId, "8")
        // Feed tabs 0, 2 and 4 each hold one row: 大刘, 小李 and 大刘, each with a count of 1.
        assertEquals(listOf("大刘" to "1"), ranked(feed, 0, 1))
        assertEquals(listOf("小李" to "1"), ranked(feed, 2, 1))
        assertEquals(listOf("大刘" to "1"), ranked(feed, 4, 1))
        val runWith = open(teamId, "10")
        assertEquals(listOf("大刘" to "1"), ranked(runWith, 0, 1))
        assertEquals(listOf("小李" to "1"), ranked(runWith, 1, 1))
        val checkIns = open(teamId, "12")
        // Both check-in tabs list the theme by its name rather than a member: 2 check-ins, and 5.2
        // + 3.0 = 8.2.
        assertEquals(listOf("断桥晨跑打卡" to "2"), ranked(checkIns, 0, 1))
        assertEquals(listOf("断桥晨跑打卡" to "8.2"), ranked(checkIns, 2, 1))

        // Nothing in this test sets up a relay, so the relay board has no data.
        val relay = fragment(open(teamId, "4"), 0).requireView()
        // Waits for the list layout to be hidden before checking that the empty view and its tip
        // show.
        RecordTestSupport.await { relay.findViewById<View>(R.id.mRefreshaboutLayout).visibility == View.GONE }
        assertEquals(View.VISIBLE, relay.findViewById<View>(R.id.layoutEmpty).visibility)
        assertEquals("跑团接力赛活动榜单暂无数据，参与跑团接力赛活动才能查看榜单。", relay.findViewById<TextView>(R.id.emptyTip).text.toString())
    }
}
