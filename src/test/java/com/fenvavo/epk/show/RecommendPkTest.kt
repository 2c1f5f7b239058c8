/*
 * Exercises the recommended-PK screen and its adapter against a local EpkServer started fresh for
 * each test. The helper post sends raw JSON straight to the server's API, and teamWithMatch builds
 * on it to create an account, a team and one two-group match. The first test signs in as one
 * leader through DataCache, opens RecommendPkActivity and polls until its items load. It then lays
 * out the list, checks the first card and follows its click to the match detail. The second test
 * drives RecommendedAdapter on its own and checks that its empty-list placeholder row starts
 * nothing when tapped.
 */
package com.fenvavo.epk.show

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.OutTeamBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pkact.PKActDetailActivity
import com.fenvavo.epk.utils.DataCache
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
import standin.EpkServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * The Teams tab's recommended PKs list other teams' matches, and a card opens the match; the
 * recommended row's placeholder opens nothing.
 */
@RunWith(RobolectricTestRunner::class)
class RecommendPkTest {

    /**
     * Created in setUp and stopped in tearDown, so post and teamWithMatch, which read its
     * accounts, only work inside a test.
     */
    private lateinit var server: EpkServer
    /**
     * Re-read on each access; it serves as the Intent context and for resolving string resources.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** A call to the stand-in as the given account; its info. */
    private fun post(account: String, service: String, body: JSONObject): JSONObject {
        // The service name, caller id and token travel inside the JSON body, not as headers.
        body["service"] = service
        body["ksid"] = account
        // The token is looked up by ksid, so the account must already exist on the server.
        body["token"] = server.accounts.byKsid(account).token
        // The endpoint is the base URL the system property holds, followed by "V0.6/".
        val connection = URL(System.getProperty(EpkServer.API_URL) + "V0.6/").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        // The body is written and its stream closed before the response stream is opened, which is
        // when the request completes.
        connection.outputStream.use { it.write(body.toJSONString().toByteArray()) }
        // Only data.info is returned; the response's code is not checked here.
        return JSON.parseObject(connection.inputStream.use { String(it.readBytes()) })
            .getJSONObject("data").getJSONObject("info")
    }

    /** A team led by a new account, with one match of the given title: the leader and the match. */
    private fun teamWithMatch(phone: String, team: String, title: String): Pair<String, String> {
        // Each leader gets a token built from its phone, e.g. "13800000081" gives
        // "token-13800000081", so two leaders never share one.
        val leader = server.accounts.create(phone, "x").also { it.token = "token-$phone" }.ksid
        val teamId = post(leader, "team.createEnt", JSONObject().fluentPut("name", team)).getString("team_id")
        // The match has type "3", May dates and two groups; the pair returned is the leader's ksid
        // and the new match id.
        return leader to post(leader, "team.createMatch", JSONObject().fluentPut("teamid", teamId).fluentPut("title", title)
            .fluentPut("type", "3").fluentPut("start", "2026-05-01").fluentPut("end", "2026-05-31")
            .fluentPut("group_data", listOf(mapOf("groupname" to "飞毛腿"), mapOf("groupname" to "追风队"))))
            .getString("matchid")
    }

    @Test
    fun otherTeamsMatchesAreListedAndOpen() {
        // The first team's leader becomes the viewer; its match is the one that must not be
        // recommended.
        val me = server.accounts.byKsid(teamWithMatch("13800000081", "城东跑团", "城东五月PK").first)
        val other = teamWithMatch("13800000082", "城西跑团", "城西五月PK").second
        // Sign-in is written to DataCache before the activity is built, because the list is
        // requested as the screen starts.
        DataCache.set("auth_account", JSON.toJSONString(AuthAccount().also {
            it.ksid = me.ksid
            it.token = me.token
        }))
        DataCache.set("user_info", KSUserInfo().also {
            it.ks_id = me.ksid
            it.ksid = me.ksid
        })

        val screen = Robolectric.buildActivity(RecommendPkActivity::class.java,
            Intent(app, RecommendPkActivity::class.java)).setup().get()
        // Polls for up to 10 seconds, idling the main looper so callbacks posted from network
        // threads get delivered, with a 20 ms pause between checks.
        val until = System.currentTimeMillis() + 10_000
        while (screen.items.isEmpty()) {
            assertTrue("timed out waiting for the list", System.currentTimeMillis() < until)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Only the other team's match appears; the viewer's own team's match is left out.
        assertEquals(listOf(other), screen.items.map { it.matchid })
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Robolectric does not lay views out by itself; a 5000 px tall layout makes position 0
        // have a bound view holder.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        val card = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("城西五月PK", card.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("城西跑团", card.findViewById<TextView>(R.id.teamName).text.toString())
        // The count text is team_pk_size formatted with "2", matching the two groups the match was
        // created with.
        assertEquals(app.getString(R.string.team_pk_size, "2"), card.findViewById<TextView>(R.id.count).text.toString())

        card.findViewById<View>(R.id.cv).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(PKActDetailActivity::class.java.name, next.component!!.className)
        // The detail screen receives the match id under the "str" extra.
        assertEquals(other, next.getStringExtra("str"))
    }

    @Test
    fun thePlaceholderAfterAnItemOpensNothing() {
        // A plain Activity only hosts the adapter, so no screen logic runs.
        val screen = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val list = RecyclerView(screen).also { it.layoutManager = LinearLayoutManager(screen) }
        val adapter = RecommendedAdapter(screen).also { list.adapter = it }
        adapter.setData(listOf(OutTeamBean.RecommendTeamBean().also { it.id = "7"; it.title = "城西五月PK"; it.avatar = "" }), 2)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // After one real item has been laid out, the list is emptied, so position 0 must become
        // the placeholder row rather than the old card.
        adapter.setData(emptyList(), 2)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // Position 0 exists even with no data, so the adapter reports a row for the placeholder.
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("暂无相关PK活动", row.findViewById<TextView>(R.id.tv_content).text.toString())
        row.performClick()
        // A null next activity shows the tap started nothing.
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
