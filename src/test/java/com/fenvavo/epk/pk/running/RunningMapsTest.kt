/*
 * Exercises the group-run live map under Robolectric against an EpkServer started fresh for every
 * test. The helpers build the scene in order: newTeam creates the team as me and adds friend
 * straight into the server's member map, then groupRun creates the face-to-face run, has friend
 * join it, and links one run record per runner through ran. The first test reaches
 * RunningMapsActivity as a user does, from the run's page, and the second opens it directly with a
 * run_id extra. Assertions read the map's adapter data, or bind rows by hand, once the wait sees
 * two entries.
 */
package com.fenvavo.epk.pk.running

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ImSocketManager
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.Utils
import com.fenvavo.epk.R
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.pk.result.RecordTestSupport.call
import com.fenvavo.epk.pk.result.RecordTestSupport.signIn
import com.fenvavo.epk.show.AboutRunInfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.Accounts
import standin.EpkServer
import standin.Teams
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The live map of a face-to-face group run: opened from the run's page, it ranks the runners
 * by the records they ran it with and shows the viewer's own row; a member who did not run it sees
 * the board without one.
 */
@RunWith(RobolectricTestRunner::class)
class RunningMapsTest {

    /**
     * Set anew in every setUp and stopped in tearDown, so no records, teams or runs carry over
     * between tests.
     */
    private lateinit var server: EpkServer
    private lateinit var me: Accounts.Account
    private lateinit var friend: Accounts.Account

    @Before
    fun setUp() {
        // The blankj utilities are given the Robolectric application before anything else starts;
        // ApiManager.init follows EpkServer.start in this setUp as in the other classes.
        Utils.init(RuntimeEnvironment.getApplication())
        server = EpkServer.start()
        ApiManager.init()
        // The token is written onto the server's account record after creation, so requests made
        // as me and friend carry a known token. The two phone numbers differ, which gives two
        // distinct ksids.
        me = server.accounts.create("13800000001", "e14fcd72fc01736928c70c08a0328de5").also { it.token = "me-token" }
        friend = server.accounts.create("13800000002", "e14fcd72fc01736928c70c08a0328de5").also { it.token = "friend-token" }
    }

    @After
    fun tearDown() {
        // ImSocketManager is a process-wide instance from getInstance, so its socket is closed
        // through discountSocket before the server goes away and the next test starts.
        ImSocketManager.getInstance().discountSocket()
        server.stop()
    }

    /** A run of the account, linked to the group run as the app links it after the upload. */
    private fun ran(account: Accounts.Account, runId: String, dist: Double, time: Int, lat: Double) {
        // The record carries a single track point: the given latitude at the fixed longitude
        // 120.16. In the second test that point is what the map centres on for the leader.
        val points = JSONArray()
        points.add(JSONObject().fluentPut("lat", lat).fluentPut("lng", 120.16).fluentPut("steps", 4))
        // addRun stores the record dated now and returns the detail id that the upload call below
        // links to the group run.
        val detailid = server.records.addRun(account.ksid, JSONObject()
            .fluentPut("date", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date()))
            .fluentPut("dist", dist).fluentPut("time", time).fluentPut("type", "1"), null, points)
        // A code of "0" is the success answer; checking it here makes a failed link fail at this
        // step rather than later as a missing row.
        assertEquals("0", call(account, "run.uploadRunGroupRecord", "run_id" to runId, "detail_id" to detailid).getString("code"))
    }

    /** A face-to-face run of the team that me and friend ran, 3.2 and 5.0 km; returns its id. */
    private fun groupRun(teamId: String): String {
        // The run starts now, to the minute, in the yyyy-MM-dd HH:mm form the create call is sent.
        val start = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())
        // me is the run's creator; online 2 marks the face-to-face kind the class covers. The new
        // run's id comes back under info.id.
        val runId = call(me, "run.createRun", "team_id" to teamId, "title" to "西湖夜跑", "avatar" to "https://static.example/show/1.jpg",
            "start" to start, "run_time" to 3600, "online" to 2, "site" to "断桥", "lat" to 30.25, "lng" to 120.16,
            "motion_type" to "1", "introduction" to "一起跑").getJSONObject("info").getString("id")
        // friend's join answer is not checked; the linked record below is what puts friend on the
        // board.
        call(friend, "run.joinRun", "run_id" to runId, "lat" to 30.25, "lng" to 120.16, "version" to "1")
        // Distances 3.2 for me and 5.0 for friend fix the expected order: friend ranks 1 with
        // "5.00" and me ranks 2 with "3.20".
        ran(me, runId, 3.2, 1100, 30.251)
        ran(friend, runId, 5.0, 1500, 30.262)
        return runId
    }

    private fun newTeam(): String {
        // The team belongs to me as its creator.
        val teamId = call(me, "team.createEnt", "name" to "晨跑团").getJSONObject("info").getString("team_id")
        // Writing Teams.MEMBER into the server's member map makes friend a member without any join
        // request, which joinRun in groupRun needs.
        server.teams.team(teamId).members[friend.ksid] = Teams.MEMBER
        return teamId
    }

    @Test
    fun theLiveMapRanksTheRunnersByTheirRecords() {
        // newTeam has to run first, so that friend is already a member when groupRun makes friend
        // join.
        val runId = groupRun(newTeam())
        // The run's page loads once the member's avatar (a new account's is the server's default) is drawn into the map's mark.
        signIn(me)

        // The run's page takes the run id as "str" and the viewer's ksid as "str2".
        val page = Robolectric.buildActivity(AboutRunInfoActivity::class.java, Intent()
            .putExtra("str", runId).putExtra("str2", me.ksid)).setup().get()
        // The title showing the run's title means the page has loaded its data; the map button is
        // only clicked after that.
        RecordTestSupport.await { page.findViewById<TextView>(R.id.action_name).text.toString() == "西湖夜跑" }
        page.findViewById<View>(R.id.tvMianduimian).performClick()
        // The map is built from the intent the page actually started, so the extras the page
        // passes are part of what this test covers.
        val screen = Robolectric.buildActivity(RunningMapsActivity::class.java, shadowOf(page).nextStartedActivity).setup()
        val map = screen.get()

        val list = map.findViewById<RecyclerView>(R.id.recyclerView)
        // Two entries mean both runners' linked records have arrived.
        RecordTestSupport.await { map.adapter.data.size == 2 }
        // Each row as the list binds it.
        fun row(i: Int, id: Int) = map.adapter.createViewHolder(list, map.adapter.getItemViewType(i))
            .also { map.adapter.bindViewHolder(it, i) }.itemView.findViewById<TextView>(id).text.toString()
        // A new account's shown name is 跑友 followed by its ksid, so the names are built from the
        // two ksids.
        assertEquals(listOf("1", "跑友" + friend.ksid, "5.00"), listOf(row(0, R.id.tvRank), row(0, R.id.tvName), row(0, R.id.tvDist)))
        assertEquals(listOf("2", "跑友" + me.ksid, "3.20"), listOf(row(1, R.id.tvRank), row(1, R.id.tvName), row(1, R.id.tvDist)))
        // The viewer's own row sits outside the list and repeats me's place, rank 2.
        val mine = map.findViewById<View>(R.id.layoutMy)
        assertEquals(View.VISIBLE, mine.visibility)
        assertEquals("2", mine.findViewById<TextView>(R.id.tvRank).text.toString())
        // Taking the map through pause, stop and destroy ends its lifecycle before tearDown stops
        // the server.
        screen.pause().stop().destroy()
    }

    @Test
    fun aMemberWhoDidNotRunItSeesTheBoardWithoutAnOwnRow() {
        val teamId = newTeam()
        val runId = groupRun(teamId)
        // A third account who joins the team but has neither joined nor run the group run.
        val watcher = server.accounts.create("13800000003", "e14fcd72fc01736928c70c08a0328de5").also { it.token = "watcher-token" }
        server.teams.team(teamId).members[watcher.ksid] = Teams.MEMBER
        signIn(watcher)
        // Opened directly with the run_id extra, without the run's page in front of it.
        val screen = Robolectric.buildActivity(RunningMapsActivity::class.java, Intent().putExtra("run_id", runId)).setup()
        val map = screen.get()
        RecordTestSupport.await { map.adapter.data.size == 2 }
        // friend's 5.0 beats me's 3.2, so friend's ksid leads the data.
        assertEquals(friend.ksid, map.adapter.data[0].ks_id.toString())
        // With no record of the watcher on the board, the own row is hidden completely rather than
        // shown empty.
        assertEquals(View.GONE, map.findViewById<View>(R.id.layoutMy).visibility)
        // the map centres on the leader's last position
        assertEquals(30.262, map.myLocation!!.latitude, 1e-9)
        screen.pause().stop().destroy()
    }
}
