/*
 * Covers a match handler's work on one runner's scores and on the group's pages, under Robolectric
 * with an EpkServer started for each test. setUp signs the handler in through DataCache and builds
 * a team and a one-group match from yesterday to twenty days ahead. It puts the runner 跑友乙 in that
 * group with one 5.2 km run on the start day. Each test reaches its screen through openScores,
 * openSupplementary or openGroup, waits with waitFor for the data the screen loads, and reads rows
 * through row. The app's requests are checked with server.last, while the tests' own requests go
 * through post.
 */
package com.fenvavo.epk.pkact

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.utils.DataCache
import com.lxj.xpopup.impl.ConfirmPopupView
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
import standin.Teams
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A match's handler opens a runner's scores, adds a score by hand and leaves a remark on a
 * counted run; the runner's score page shows both. Opened from the group's page, the runner's
 * page heads with the figures the match's rules give; the group's head splits its base and super
 * scores and opens the daily report from the day after the start.
 */
@RunWith(RobolectricTestRunner::class)
class RunnerScoreTest {

    private lateinit var server: EpkServer
    private lateinit var ksid: String
    /**
     * The runner's ksid; it is passed to the scores screen as str2 and expected as user_id in
     * scores added by hand.
     */
    private lateinit var runner: String
    private lateinit var matchId: String
    /**
     * The match's only group, expected as group_id when a score is added from the form.
     */
    private lateinit var groupId: String
    private val app get() = RuntimeEnvironment.getApplication()
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
        // The handler's account; its token must match the score-token that post sends.
        val account = server.accounts.create("13800000061", "e14fcd72fc01736928c70c08a0328de5")
        account.token = "score-token"
        ksid = account.ksid
        // The screens find the signed-in handler in these cache entries, so their requests carry
        // the server's ksid and token.
        DataCache.set("auth_account", JSON.toJSONString(AuthAccount().also {
            it.ksid = ksid
            it.token = account.token
        }))
        DataCache.set("user_info", KSUserInfo().also {
            it.ks_id = ksid
            it.ksid = ksid
        })
        val teamId = post("team.createEnt", JSONObject().fluentPut("name", "城东跑团")).getString("team_id")
        // Made a team member directly in the server's data before team.addGroupUser places the
        // runner in the group.
        runner = server.accounts.create("13800000062", "x").also {
            it.profile["nickname"] = "跑友乙"
            server.teams.team(teamId)!!.members[it.ksid] = Teams.MEMBER
        }.ksid
        val start = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        val end = Calendar.getInstance().apply { add(Calendar.DATE, 20) }
        // The caps are off here; theGroupsRunnerOpensTheFiguresOfTheMatchsRules turns switch_1,
        // switch_3 and switch_4 on later, in the server's own fields for the match.
        matchId = post("team.createMatch", JSONObject()
            .fluentPut("teamid", teamId).fluentPut("title", "五月团队PK").fluentPut("type", "1").fluentPut("motion_type", "1")
            .fluentPut("start", day.format(start.time)).fluentPut("end", day.format(end.time))
            .fluentPut("switch_1", "0").fluentPut("switch_2", "0")
            .fluentPut("group_data", listOf(mapOf("groupname" to "飞毛腿"))))
            .getString("matchid")
        // Only one group was created, so index 0 is it.
        groupId = server.matches.match(matchId)!!.groups[0].id
        post("team.addGroupUser", JSONObject().fluentPut("matchid", matchId).fluentPut("groupid", groupId)
            .fluentPut("userid", listOf(runner)))
        // The one counted run every test starts with: it is the base 5.2 in the group's head and
        // part of the week's 8.2 in the runner's figures.
        server.records.addRun(runner, JSONObject().fluentPut("date", day.format(start.time) + " 07:00:00")
            .fluentPut("dist", 5.2).fluentPut("time", 1800).fluentPut("pace", 346).fluentPut("type", "1"), null, null)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Same request shape as the app's: service, ksid and token are added to the body in place, and
     * the reply's data.info is returned.
     */
    private fun post(service: String, body: JSONObject): JSONObject {
        body["service"] = service
        body["ksid"] = ksid
        body["token"] = "score-token"
        val connection = URL(System.getProperty(EpkServer.API_URL) + "V0.6/").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toJSONString().toByteArray()) }
        return JSON.parseObject(connection.inputStream.use { String(it.readBytes()) })
            .getJSONObject("data").getJSONObject("info")
    }

    /** The runner's scores as the group screen opens them for a match handler. */
    private fun openScores(): PKRunnerScoreActivity {
        // str is the match, str2 the runner and str3 true. One item means the single counted run
        // has loaded.
        val scores = Robolectric.buildActivity(PKRunnerScoreActivity::class.java,
            Intent(app, PKRunnerScoreActivity::class.java).putExtra("str", matchId).putExtra("str2", runner)
                .putExtra("str3", true)).setup().get()
        waitFor("the runner's scores") { scores.items.size == 1 }
        return scores
    }

    /** A row of the screen's list: the scores page's, or the group page's (0 its head, then its runners). */
    private fun row(screen: Activity, position: Int): View {
        // Lays the list out on a 1080 by 5000 area on every call so Robolectric binds the rows;
        // otherwise findViewHolderForAdapterPosition returns null.
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun openSupplementary(scores: PKRunnerScoreActivity): PKSupplementaryActivity {
        // Runs the toolbar's menu action as a tap would. The test then checks that the recorded
        // intent targets PKSupplementaryActivity and builds that form from it.
        scores.findViewById<Toolbar>(R.id.toolbar1).menu.performIdentifierAction(R.id.chengyuanbufen, 0)
        val next = shadowOf(scores).nextStartedActivity
        assertEquals(PKSupplementaryActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(PKSupplementaryActivity::class.java, next).setup().get()
    }

    @Test
    fun aScoreAddedByHandShowsOnTheRunnersPage() {
        val scores = openScores()
        val form = openSupplementary(scores)
        form.findViewById<EditText>(R.id.et_fill_points).setText("3")
        form.findViewById<EditText>(R.id.et_fill_km).setText("3")
        form.findViewById<EditText>(R.id.et_fill_why).setText("线下团跑")
        form.findViewById<View>(R.id.tv_ok).performClick()

        // The form's request is sent asynchronously, so the test waits for it before reading what
        // was sent.
        waitFor("record.appAddScore") { server.last("record.appAddScore") != null }
        val sent = server.last("record.appAddScore")!!
        assertEquals(matchId, sent.str("match_id"))
        assertEquals(runner, sent.str("user_id"))
        assertEquals(groupId, sent.str("group_id"))
        waitFor("the form to close") { form.isFinishing }
        assertEquals("补分成功", ShadowToast.getTextOfLatestToast())

        // The runner's page reloads: the counted run and the score added by hand.
        waitFor("the added score") { scores.items.size == 2 }
        val added = row(scores, 2)
        assertEquals(app.getString(R.string.runner_score_add), added.findViewById<TextView>(R.id.Id).text.toString())
        assertEquals("3", added.findViewById<TextView>(R.id.score).text.toString())
        assertEquals("线下团跑", added.findViewById<TextView>(R.id.descAdd).text.toString())
        // The server's total for the runner is the run's 5.2 plus the 3 added by hand: 8.2.
        assertEquals(8.2, server.matches.total(server.matches.match(matchId)!!, runner)[0], 0.001)
    }

    @Test
    fun aScoreLeftEmptyIsAskedForAndNothingIsSent() {
        val form = openSupplementary(openScores())
        form.findViewById<EditText>(R.id.et_fill_km).setText("3")
        form.findViewById<View>(R.id.tv_ok).performClick()
        // Runs pending main-thread work so any toast or request the click caused has happened
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("请填写分数", ShadowToast.getTextOfLatestToast())
        assertNull(server.last("record.appAddScore"))
        assertTrue(!form.isFinishing)
    }

    @Test
    fun aCountedRunGetsTheHandlersRemark() {
        val scores = openScores()
        val run = row(scores, 1)
        // The row's Id text is the run's detail id. It is expected again in the status check, in
        // the str7 extra and in record.recordUpdateScore.
        val detailId = run.findViewById<TextView>(R.id.Id).text.toString()
        run.findViewById<View>(R.id.score).performClick()

        // The run's status is checked; the handler confirms the correction.
        fun popup() = ShadowDialog.getLatestDialog()?.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
        waitFor("the confirmation") { popup() is ConfirmPopupView }
        assertEquals(detailId, server.last("match.getScoreRecordStatus")!!.str("detail_id"))
        val confirm = popup() as ConfirmPopupView
        // Confirming starts NewSupplementaryActivity with the run's detail id, rather than
        // PKSupplementaryActivity.
        confirm.tv_confirm.performClick()
        val next = shadowOf(scores).nextStartedActivity
        assertEquals(NewSupplementaryActivity::class.java.name, next.component!!.className)
        assertEquals(detailId, next.getStringExtra("str7"))

        val form = Robolectric.buildActivity(NewSupplementaryActivity::class.java, next).setup().get()
        form.findViewById<EditText>(R.id.et_fill_why).setText("手表断连")
        form.findViewById<View>(R.id.tv_ok).performClick()
        waitFor("record.recordUpdateScore") { server.last("record.recordUpdateScore") != null }
        assertEquals(detailId, server.last("record.recordUpdateScore")!!.str("detail_id"))
        waitFor("the form to close") { form.isFinishing }

        // The scores page reloads after the form closes; items[0] is the run shown in row 1,
        // because row 0 is the header.
        waitFor("the remark") { scores.items[0].remark == "手表断连" }
        assertEquals("手表断连", row(scores, 1).findViewById<TextView>(R.id.desc).text.toString())
    }

    /** The group's page, opened from the match's page. */
    private fun openGroup(): PKGroupDetailActivity {
        val detail = Robolectric.buildActivity(PKActDetailActivity::class.java,
            Intent(app, PKActDetailActivity::class.java).putExtra("str", matchId)).setup().get()
        val groups = detail.findViewById<RecyclerView>(R.id.pk_list)
        // Two items: the match card at 0 and the single group at 1, whose click starts
        // PKGroupDetailActivity.
        waitFor("the match") { groups.adapter!!.itemCount == 2 }
        groups.measure(0, 0)
        groups.layout(0, 0, 1080, 5000)
        groups.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // nextStartedActivity hands over the intent the group row's click recorded.
        val group = Robolectric.buildActivity(PKGroupDetailActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val members = group.findViewById<RecyclerView>(R.id.recyclerView)
        // At least two rows means the head and the runner's row are both there.
        waitFor("the group's runner") { (members.adapter?.itemCount ?: 0) >= 2 }
        return group
    }

    /** The handler makes the group's runner its leader from the row's menu; the row then shows 组长 and offers 取消组长. */
    @Test
    fun aRunnerMadeLeaderIsMarkedAndOffersTheCancel() {
        val group = openGroup()
        // Finds views by their exact text in the runner's row, laying the list out again on each
        // call; the labels contain a line break.
        fun word(text: String) = ArrayList<View>().also { row(group, 1).findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
        (word("设为\n组长").single().parent as View).performClick()
        waitFor("the leader mark") { row(group, 1).findViewById<View>(R.id.sign_leader).visibility == View.VISIBLE }
        // After the change, exactly one 取消\n组长 label is in the row.
        assertEquals(1, word("取消\n组长").size)
    }

    /** A day after the match's start the group's daily report opens; its head splits the scores. */
    @Test
    fun theGroupsHeadOpensItsDailyReportAndSplitsItsScores() {
        // Set on the server's fields for the match before the group page loads them.
        server.matches.match(matchId)!!.fields.fluentPut("switch_3", "1")
        // Two scores added by hand through the server: 4 marked is_super and 2 marked is_buff.
        for ((kind, score) in listOf("is_super" to "4", "is_buff" to "2")) {
            post("record.appAddScore", JSONObject().fluentPut("match_id", matchId).fluentPut("group_id", groupId)
                .fluentPut("user_id", runner).fluentPut("score", score).fluentPut(kind, "1"))
        }
        val group = openGroup()
        // The head's row is read only after headerData arrives; before that, row 0 would show no
        // figures.
        waitFor("the group's head") { group.adapter.headerData != null }
        val head = row(group, 0)
        // The run of the start's day is base; the 约跑 score is in neither.
        assertEquals("基础分 5.2分", head.findViewById<TextView>(R.id.tvJIchu).text.toString())
        assertEquals("超跑分 4分", head.findViewById<TextView>(R.id.super_run_detail).text.toString())
        head.findViewById<View>(R.id.groupReportBtn).performClick()
        // Reading nextStartedActivity consumes the intent the report button recorded.
        assertEquals(PKGroupReportActivity::class.java.name, shadowOf(group).nextStartedActivity.component!!.className)
    }

    @Test
    fun theGroupsRunnerOpensTheFiguresOfTheMatchsRules() {
        // Daily cap 10, weekly cap 30, 2 super runs a week, a group super cap of 50.
        server.matches.match(matchId)!!.fields.fluentPut("switch_1", "1").fluentPut("day_score", "10")
            .fluentPut("switch_4", "1").fluentPut("week_score", "30")
            .fluentPut("switch_3", "1").fluentPut("limit", "2").fluentPut("super_limit", "50")
        // A 3 km run at 00:00:01 today, so it counts for today and for this week, on top of
        // yesterday's 5.2 km run.
        server.records.addRun(runner, JSONObject().fluentPut("date", day.format(Date()) + " 00:00:01")
            .fluentPut("dist", 3).fluentPut("time", 1000).fluentPut("pace", 333).fluentPut("type", "1"), null, null)
        // Adds 4 as a super score and 2 as a 约跑 score, as in the group-head test.
        for ((kind, score) in listOf("is_super" to "4", "is_buff" to "2")) {
            post("record.appAddScore", JSONObject().fluentPut("match_id", matchId).fluentPut("group_id", groupId)
                .fluentPut("user_id", runner).fluentPut("score", score).fluentPut(kind, "1"))
        }

        // The match's page opens the group, whose runner row opens the runner's scores.
        val group = openGroup()
        row(group, 1).findViewById<View>(R.id.toRunnerScore).performClick()
        var next: Intent? = null
        // The intent is kept inside waitFor because nextStartedActivity removes it when read, so a
        // second read would return null.
        waitFor("the runner's page") { shadowOf(group).nextStartedActivity?.let { next = it } != null }
        val scores = Robolectric.buildActivity(PKRunnerScoreActivity::class.java, next).setup().get()
        // summary is set once the runner's figures arrive; the header is read only after that.
        waitFor("the runner's scores") { scores.summary != null }

        // The eight ids are read in order: today's 3 and the daily cap's remaining 10−3=7; the
        // week's 3+5.2=8.2 and the weekly cap's remaining 30−8.2=21.8; 约跑 2; super 4; super runs
        // left 2−1=1; and the group super cap's remaining 50−4=46.
        val header = row(scores, 0)
        fun figure(id: Int) = header.findViewById<TextView>(id).text.toString()
        // Today 3 of the cap's 10; this week 3 + 5.2 of 30; 约跑 2; super 4, one of 2 runs, 4 of the group's 50.
        assertEquals(listOf("3", "7", "8.2", "21.8", "2", "4", "1", "46"),
            listOf(R.id.points_day, R.id.points_week, R.id.points_super, R.id.points_all,
                R.id.points_day2, R.id.points_week2, R.id.points_super2, R.id.points_all2).map(::figure))
    }
}
