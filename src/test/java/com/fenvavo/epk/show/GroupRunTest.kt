package com.fenvavo.epk.show

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.chat.ImSocketManager
import com.fenvavo.epk.R
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.pk.result.RecordTestSupport.call
import com.fenvavo.epk.pk.result.RecordTestSupport.signIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.Accounts
import standin.EpkServer
import standin.Teams
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Group runs: a member starts an online group run from the team's menu; another member opens it
 * and joins; the starter may not leave it.
 */
@RunWith(RobolectricTestRunner::class)
class GroupRunTest {

    private lateinit var server: EpkServer
    private lateinit var me: Accounts.Account
    private lateinit var friend: Accounts.Account
    private lateinit var teamId: String

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
        me = server.accounts.create("13800000001", "e10adc3949ba59abbe56e057f20f883e").also { it.token = "me-token" }
        friend = server.accounts.create("13800000002", "e10adc3949ba59abbe56e057f20f883e").also { it.token = "friend-token" }
        teamId = call(me, "team.createEnt", "name" to "晨跑团").getJSONObject("info").getString("team_id")
        server.teams.team(teamId).members[friend.ksid] = Teams.MEMBER
    }

    @After
    fun tearDown() {
        ImSocketManager.getInstance().discountSocket()
        server.stop()
    }


    private fun confirmLatestDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aMemberStartsAnOnlineGroupRun() {
        signIn(me)
        val screen = Robolectric.buildActivity(OnCreatRunActivity::class.java, Intent()
            .putExtra("str", "1").putExtra("str2", teamId).putExtra("str3", "晨跑团").putExtra("type", 1)).setup().get()
        // the random cover goes up at once; its url is kept when the upload's loading closes
        waitFor("the cover") { server.last("article.articleImgOss") != null &&
            ShadowDialog.getShownDialogs().any { it is ProgressDialog } && ShadowDialog.getShownDialogs().none { it.isShowing } }

        screen.findViewById<View>(R.id.run_name).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<EditText>(R.id.edit_view)!!.setText("周六晨跑")
        confirmLatestDialog()

        screen.findViewById<View>(R.id.run_intro).performClick()
        val edit = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(edit.intent, Activity.RESULT_OK, Intent().putExtra("input", "五公里轻松跑"))

        // The duration the submit requires is a row the online form shows.
        assertTrue(screen.findViewById<View>(R.id.run_TimeLl).isShown)
        screen.findViewById<View>(R.id.run_TimeLl).performClick()
        confirmLatestDialog()

        screen.findViewById<View>(R.id.submit_oncreat).performClick()
        waitFor("run.createRun") { server.groupRuns.runs().isNotEmpty() }
        val run = server.groupRuns.runs()[0]
        assertEquals("周六晨跑", run.str("title"))
        assertEquals(teamId, run.str("team_id"))
        assertEquals("五公里轻松跑", run.str("introduction"))
        assertEquals("1", run.str("online"))
        // The random cover stands at an address the stand-in serves, with the bytes the app sent.
        assertArrayEquals(Base64.getMimeDecoder().decode(server.last("article.articleImgOss").str("avatar")), URL(run.str("avatar")).readBytes())
        assertEquals(me.ksid, run.ksid)
    }

    private fun startRun(by: Accounts.Account, title: String): String {
        val start = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(System.currentTimeMillis() + 3_600_000))
        return call(by, "run.createRun", "team_id" to teamId, "title" to title, "avatar" to "https://static.example/show/1.jpg",
            "start" to start, "run_time" to 1800, "online" to 1, "site" to "", "lat" to 0.0, "lng" to 0.0,
            "introduction" to "一起跑").getJSONObject("info").getString("id")
    }

    /** My offline run 西湖夜跑 at [start], without limits, opened on its page as its starter; returns its id and page. */
    private fun openMyOfflineRun(start: String): Pair<String, AboutRunInfoActivity> {
        val runId = call(me, "run.createRun", "team_id" to teamId, "title" to "西湖夜跑", "avatar" to "https://static.example/show/1.jpg",
            "start" to start, "run_time" to 1800, "online" to 0, "site" to "断桥", "lat" to 30.25, "lng" to 120.15, "motion_type" to "1",
            "pace_min" to "", "pace_max" to "", "min_dist" to "", "introduction" to "一起跑").getJSONObject("info").getString("id")
        signIn(me)
        val page = Robolectric.buildActivity(AboutRunInfoActivity::class.java, Intent().putExtra("str", runId).putExtra("str2", me.ksid)).setup().get()
        waitFor("the run") { page.runInfo != null }
        return runId to page
    }

    @Test
    fun aMemberJoinsAGroupRun() {
        val runId = startRun(friend, "周日长距离")
        // The detail loads once the member's avatar (a new account's is the server's default) is drawn into the map's mark.
        signIn(me)
        val screen = Robolectric.buildActivity(AboutRunInfoActivity::class.java, Intent()
            .putExtra("str", runId).putExtra("str2", friend.ksid)).setup().get()
        waitFor("the run") { screen.findViewById<TextView>(R.id.action_name).text.toString() == "周日长距离" }
        assertEquals("报名", screen.findViewById<TextView>(R.id.tv_shenqing).text.toString())

        screen.findViewById<View>(R.id.tv_baoming).performClick()
        waitFor("run.joinRun") { server.groupRuns.run(runId).runners.containsKey(me.ksid) }
        waitFor("the joined state") { screen.findViewById<TextView>(R.id.tv_shenqing).text.toString() == "退出" }
        assertEquals(runId, server.last("run.joinRun").str("run_id"))
    }

    /** A run its starter deleted: the page gets no details, and a finger on 分享 only says so. */
    @Test
    fun sharingADeletedRunSaysSo() {
        val runId = startRun(friend, "周日长距离")
        call(friend, "run.deleteRun", "run_id" to runId)
        signIn(me)
        val page = Robolectric.buildActivity(AboutRunInfoActivity::class.java, Intent()
            .putExtra("str", runId).putExtra("str2", friend.ksid)).setup().get()
        waitFor("the refused details") { ShadowToast.getTextOfLatestToast() == "约跑不存在" }
        page.findViewById<View>(R.id.tv_shared).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("无效的约跑或本次约跑已被发布者删除！", ShadowToast.getTextOfLatestToast())
    }

    /** On a phone outside UTC+8 the team's run list shows the run's times in the phone's zone. */
    @Test
    fun theTeamsRunListShowsItsTimesOutsideUtc8() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            call(friend, "run.createRun", "team_id" to teamId, "title" to "周日长距离", "avatar" to "https://static.example/show/1.jpg",
                "start" to "2031-01-05 07:00", "run_time" to 1800, "online" to 1, "site" to "", "lat" to 0.0, "lng" to 0.0, "introduction" to "一起跑")
            signIn(me)
            val team = Robolectric.buildActivity(TeamInActivity::class.java, Intent().putExtra("team_id", teamId)).setup().get()
            val pager = team.findViewById<ViewPager>(R.id.viewpager)
            waitFor("the team's tabs") { pager.adapter != null }
            pager.currentItem = 2
            val list = team.findViewById<RecyclerView>(R.id.about_recycle)
            waitFor("the run list") { (list.adapter?.itemCount ?: 0) == 1 }
            list.measure(0, 0)
            list.layout(0, 0, 1080, 1920)
            // 07:00~07:30 in Beijing is 23:00~23:30 of the day before in UTC.
            assertEquals("时段：2031-01-04 23:00~23:30", list.getChildAt(0).findViewById<TextView>(R.id.tv_time).text.toString())
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun theStarterCannotLeaveTheRun() {
        val runId = startRun(me, "周日长距离")
        val answer = call(me, "run.exitRun", "run_id" to runId)
        assertFalse("0" == answer.getString("code"))
        assertTrue(server.groupRuns.run(runId).runners.containsKey(me.ksid))
    }

    /** The starter's page of a run started without limits opens its map (at its start time) and its editor (limits off). */
    @Test
    fun theRunPageOpensItsMapAndItsEditor() {
        // Tomorrow at 07:00: the editor refuses a run that ends after 23:00, as one starting in an hour would after 21:30.
        val start = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(System.currentTimeMillis() + 86_400_000)) + " 07:00"
        val (runId, page) = openMyOfflineRun(start)

        page.onMapClick(null)
        val map = Robolectric.buildActivity(AboutRunMapActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        assertEquals(30.25, map.marklatLng!!.latitude, 1e-9)
        val shown = page.findViewById<TextView>(R.id.action_time).text.toString()
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm").parse(shown)!!.time, map.time)

        page.onClick(View(page).also { it.id = R.id.rl_bianji })
        val editor = Robolectric.buildActivity(OnCreatRunActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        assertEquals("西湖夜跑", editor.findViewById<TextView>(R.id.run_name).text.toString())
        // The offline run's editor is in its mode: its notice, and its place and sport-type rows.
        assertEquals(editor.getString(R.string.create_notice_offline), editor.findViewById<TextView>(R.id.tv_run_create_notice).text.toString())
        assertTrue(editor.findViewById<View>(R.id.run_location).isShown)
        assertTrue(editor.findViewById<View>(R.id.run_type).isShown)
        assertEquals("断桥", editor.findViewById<TextView>(R.id.run_place).text.toString())
        assertFalse(editor.findViewById<SwitchCompat>(R.id.run_speed).isChecked)
        assertFalse(editor.findViewById<SwitchCompat>(R.id.run_min).isChecked)
        // Saved as it stands, the run keeps its sport type and its new name.
        editor.findViewById<TextView>(R.id.run_name).text = "西湖晨跑"
        editor.findViewById<View>(R.id.submit_oncreat).performClick()
        waitFor("the edit") { server.groupRuns.run(runId).str("title") == "西湖晨跑" }
        assertEquals("1", server.last("run.editRun").str("motion_type"))
    }

    /** A run edited without touching its start keeps its start (the editor shows and sends the run's own). */
    @Test
    fun anEditedRunKeepsItsStart() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        try {
            val start = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(System.currentTimeMillis() + 86_400_000)) + " 07:00"
            val (runId, page) = openMyOfflineRun(start)
            page.onClick(View(page).also { it.id = R.id.rl_bianji })
            val editor = Robolectric.buildActivity(OnCreatRunActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
            // The detail gives the start with its seconds.
            assertEquals(start, editor.findViewById<TextView>(R.id.run_startTime).text.toString().take(16))
            editor.findViewById<TextView>(R.id.run_name).text = "西湖晨跑"
            editor.findViewById<View>(R.id.submit_oncreat).performClick()
            waitFor("the edit") { server.groupRuns.run(runId).str("title") == "西湖晨跑" }
            assertEquals(start, server.last("run.editRun").str("start").take(16))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
