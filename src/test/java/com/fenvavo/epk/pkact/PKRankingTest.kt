/*
 * Drives the match detail, personal ranking and weekly report screens under Robolectric against an
 * EpkServer started for each test. setUp signs the handler in through DataCache, then builds the
 * data with post and the server's own stores: a team, a two-group match from yesterday to twenty
 * days ahead, and one runner with one run in each group. Each test opens PKActDetailActivity, lays
 * its list out with laidOut so its rows exist, and clicks a link on the match card. It then builds
 * the next activity itself from the intent that click recorded.
 */
package com.fenvavo.epk.pkact

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.utils.DataCache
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
import standin.EpkServer
import standin.Teams
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * From a match's detail, its handler (in no group) opens the personal ranking and searches
 * it by name, and opens the weekly report page.
 */
@RunWith(RobolectricTestRunner::class)
class PKRankingTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so no account, team or match carries over
     * between tests.
     */
    private lateinit var server: EpkServer
    private lateinit var ksid: String
    private lateinit var matchId: String
    /**
     * A getter rather than a stored value, so it always reads the application Robolectric set up
     * for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Formats the match's start and end and the run dates; run dates get " 07:00:00" appended to
     * make a full timestamp.
     */
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
        // The handler's account; its token is replaced by rank-token, the same value post sends
        // with every request, so the two must stay equal.
        val account = server.accounts.create("13800000071", "e14fcd72fc01736928c70c08a0328de5")
        account.token = "rank-token"
        ksid = account.ksid
        // The screens under test find the signed-in handler in these two cache entries, so their
        // requests carry the same ksid and token the server issued.
        DataCache.set("auth_account", JSON.toJSONString(AuthAccount().also {
            it.ksid = ksid
            it.token = account.token
        }))
        DataCache.set("user_info", KSUserInfo().also {
            it.ks_id = ksid
            it.ksid = ksid
        })
        // post adds ksid to every request, so ksid must be set above before this first call.
        val teamId = post("team.createEnt", JSONObject().fluentPut("name", "城东跑团")).getString("team_id")
        // Starting yesterday puts the runs dated on the start day inside the match's dates.
        val start = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        val end = Calendar.getInstance().apply { add(Calendar.DATE, 20) }
        matchId = post("team.createMatch", JSONObject()
            .fluentPut("teamid", teamId).fluentPut("title", "五月团队PK").fluentPut("type", "1").fluentPut("motion_type", "1")
            .fluentPut("start", day.format(start.time)).fluentPut("end", day.format(end.time))
            .fluentPut("switch_1", "0").fluentPut("switch_2", "0")
            .fluentPut("group_data", listOf(mapOf("groupname" to "飞毛腿"), mapOf("groupname" to "追风队"))))
            .getString("matchid")
        // Runners are paired with groups by index: 跑友乙 with 5.2 km goes into groups[0], 跑友丙 with
        // 3.0 km into groups[1].
        val groups = server.matches.match(matchId)!!.groups
        listOf(Triple("13800000072", "跑友乙", 5.2), Triple("13800000073", "跑友丙", 3.0)).forEachIndexed { i, (phone, name, km) ->
            val runner = server.accounts.create(phone, "x").also {
                it.profile["nickname"] = name
                // Written straight into the server's team data, so the runner is already a member
                // before team.addGroupUser puts them in a group.
                server.teams.team(teamId)!!.members[it.ksid] = Teams.MEMBER
            }.ksid
            post("team.addGroupUser", JSONObject().fluentPut("matchid", matchId).fluentPut("groupid", groups[i].id)
                .fluentPut("userid", listOf(runner)))
            // The run is stored directly on the server, dated on the start day; it is what gives
            // each runner a score in the ranking.
            server.records.addRun(runner, JSONObject().fluentPut("date", day.format(start.time) + " 07:00:00")
                .fluentPut("dist", km).fluentPut("time", 1800).fluentPut("pace", 346).fluentPut("type", "1"), null, null)
        }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Sends one call to the server's V0.6 endpoint as JSON, adding service, ksid and token to the
     * given body in place, and returns the reply's data.info. HttpURLConnection throws when the
     * body of an error status is read, so a failing call stops the test here.
     */
    private fun post(service: String, body: JSONObject): JSONObject {
        body["service"] = service
        body["ksid"] = ksid
        body["token"] = "rank-token"
        val connection = URL(System.getProperty(EpkServer.API_URL) + "V0.6/").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toJSONString().toByteArray()) }
        return JSON.parseObject(connection.inputStream.use { String(it.readBytes()) })
            .getJSONObject("data").getJSONObject("info")
    }

    /**
     * Robolectric does not lay views out by itself; measuring and laying the list out on a 1080 by
     * 5000 area makes it bind view holders. Without that, findViewHolderForAdapterPosition returns
     * null. It is called again after the data changes so the rows are rebound.
     */
    private fun laidOut(list: RecyclerView): RecyclerView {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        return list
    }

    /** The detail's match card, whose links open the ranking and the weekly report. */
    private fun openDetail(): Pair<PKActDetailActivity, android.view.View> {
        // The match id travels in the str extra, as the screen expects it.
        val detail = Robolectric.buildActivity(PKActDetailActivity::class.java,
            Intent(app, PKActDetailActivity::class.java).putExtra("str", matchId)).setup().get()
        val list = detail.findViewById<RecyclerView>(R.id.pk_list)
        // Waits for three items; position 0 is the match card this helper returns.
        waitFor("the match") { list.adapter!!.itemCount == 3 }
        return detail to laidOut(list).findViewHolderForAdapterPosition(0)!!.itemView
    }

    @Test
    fun theRankingListsTheRunnersAndSearchesByName() {
        val (detail, card) = openDetail()
        card.findViewById<android.view.View>(R.id.pkOtherReport).performClick()
        // The click only records the intent; the test starts PkPersonalActivity from it with
        // buildActivity.
        val next = shadowOf(detail).nextStartedActivity
        assertEquals(PkPersonalActivity::class.java.name, next.component!!.className)
        val ranking = Robolectric.buildActivity(PkPersonalActivity::class.java, next).setup().get()

        // The handler is in no group: only the runners' rows, best first.
        waitFor("the ranking") { ranking.items.size == 2 }
        // Row 0 is the header holding the search field, so the runners sit at positions 1 and 2,
        // with 跑友乙's 5.2 ahead of 跑友丙's 3.0.
        val list = laidOut(ranking.findViewById(R.id.recyclerView))
        fun name(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.name).text.toString()
        assertEquals(listOf("跑友乙", "跑友丙"), listOf(name(1), name(2)))
        assertEquals("5.2", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.score).text.toString())

        // A name typed in the header's search field narrows the list.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<EditText>(R.id.team_search).setText("丙")
        waitFor("the search") { ranking.items.size == 1 }
        // The search goes to the server: the last team.matchScoreRank call carries the typed text
        // as user_name.
        assertEquals("丙", server.last("team.matchScoreRank")!!.str("user_name"))
        // Laid out again so the holder found at position 1 is bound to the filtered data.
        laidOut(list)
        assertEquals("跑友丙", name(1))
        // The only remaining row shows 2, 跑友丙's place behind 跑友乙 in the full ranking, not 1 for
        // its position in the filtered list.
        assertEquals("2", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.Id).text.toString())
    }

    @Test
    fun theWeeklyReportOpensTheMatchsReportPage() {
        val (detail, card) = openDetail()
        card.findViewById<android.view.View>(R.id.pkWeekReport).performClick()
        val next = shadowOf(detail).nextStartedActivity
        assertEquals(PKWeekReportActivity::class.java.name, next.component!!.className)
        val report = Robolectric.buildActivity(PKWeekReportActivity::class.java, next).setup().get()

        // The title comes from the pk_week_report string resource.
        assertEquals(app.getString(R.string.pk_week_report), report.title.toString())
        val url = shadowOf(report.webView).lastLoadedUrl
        // The loaded URL doubles as the failure message, so a mismatch prints what the web view
        // actually loaded.
        assertTrue(url, url.contains("m=weekly&ksid=$ksid&matchid=$matchId"))
    }
}
