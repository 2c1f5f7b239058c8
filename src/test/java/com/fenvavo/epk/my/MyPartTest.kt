/*
 * Drives the "my" screens under Robolectric against an in-process EpkServer, with a fresh server
 * and a signed-in account for each test. setUp creates the account on the server, then writes the
 * same ksid and token into DataCache as auth_account (JSON text) and user_info (an object), so the
 * app's requests carry an identity the server has. Each test seeds server state such as profile
 * fields, medals, teams or runs, opens activities, and uses waitFor until the asynchronous answers
 * land. It then checks the views and the last request the server logged under a method name; tests
 * that open MainActivity clear the shared DataCache afterwards.
 */
package com.fenvavo.epk.my

import com.fenvavo.epk.pk.result.RecordTestSupport
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.WeightHistoryItem
import com.fenvavo.epk.bean.BanGroupItem
import com.fenvavo.epk.my.Medal.TimeMedalActivity
import com.fenvavo.epk.my.banpao.BanAddUserActivity
import com.fenvavo.epk.my.banpao.ChooseBanpaoActivity
import com.fenvavo.epk.my.weightpc.HistoryActivity
import com.fenvavo.epk.my.weightpc.InputWeightActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RunResultEndActivity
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
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/** Weight entry and history, medal wall, time wall and new-medal pop-up, a run-with group made with a team partner. */
@RunWith(RobolectricTestRunner::class)
class MyPartTest {

    /**
     * Made anew in setUp and stopped in tearDown, so no seeded data outlives a test.
     */
    private lateinit var server: EpkServer
    /**
     * The server-assigned id of the signed-in account; medals, team membership and stored groups
     * are keyed on it.
     */
    private lateinit var ksid: String

    @Before
    fun setUp() {
        // Turned on before any activity is built, so taps go through the app's debounce.
        RecordTestSupport.enableDebouncedTaps()
        server = EpkServer.start()
        ApiManager.init()
        val account = server.accounts.create("13800000061", "e14fcd72fc01736928c70c08a0328de5")
        account.token = "my-token"
        ksid = account.ksid
        DataCache.set("auth_account", JSON.toJSONString(AuthAccount().also {
            it.ksid = ksid
            it.token = "my-token"
        }))
        DataCache.set("user_info", KSUserInfo().also {
            it.ks_id = ksid
            it.ksid = ksid
            it.nickname = "跑友乙"
        })
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun enteredWeightShowsInTheHistory() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the text is set.
        val input = Robolectric.buildActivity(InputWeightActivity::class.java).setup().get()
        input.findViewById<TextView>(R.id.tvTizhong).text = "65.5"
        input.findViewById<TextView>(R.id.tvSave).performClick()
        // The test waits for the input screen to finish before it reads the request the save sent.
        waitFor("the weight saved") { input.isFinishing }
        // The save button's 1 s tap debounce (ClickUtils, global to the app) runs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The weight reaches the server as the string that was typed, not reformatted.
        assertEquals("65.5", server.last("health.addWeightInfo").str("body_weight"))

        // The height goes on the server profile only now, after the save and before the history
        // opens.
        server.accounts.byKsid(ksid).profile["height"] = "172"
        val history = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.recyclerView)
        // The list fills asynchronously, and its adapter may still be absent, hence the null-safe
        // count.
        waitFor("the history") { (list.adapter?.itemCount ?: 0) > 0 }
        // History items are days, each holding that day's entries; the first entry of the first
        // day is the one just saved.
        val day = history.adapter.data[0] as WeightHistoryItem
        // Worked BMI for the check below: 1.72 × 1.72 = 2.9584, and 65.5 / 2.9584 ≈ 22.14, shown
        // as 22.1.
        assertEquals("65.5", day.list[0].body_weight)
        // BMI at the profile's height, as 身体数据 takes it: 65.5 kg at 1.72 m.
        assertEquals("22.1", day.list[0].bmi)
    }

    @Test
    fun medalWallShowsTheMedalsTheServerGives() {
        // Two medals in one category; the wall must count both and keep them in the order they
        // were given.
        server.my.giveMedal(ksid, "马拉松", "首个全马", "")
        server.my.giveMedal(ksid, "马拉松", "首个半马", "")
        val wall = Robolectric.buildActivity(MyMedal::class.java).setup().get()
        // mapData is keyed by category and stays empty until the medal home answer is parsed.
        waitFor("the medal home") { wall.mapData.isNotEmpty() }
        assertEquals("您已获得2徽章", wall.findViewById<TextView>(R.id.tv_medalcount).text.toString())
        assertEquals(listOf("首个全马", "首个半马"), wall.mapData["马拉松"]!!.normal.map { it.name })

        wall.findViewById<View>(R.id.tvTimeMedal).performClick()
        // The intent the wall started on the click is passed in, so the time wall gets the same
        // extras.
        val timeWall = Robolectric.buildActivity(TimeMedalActivity::class.java, shadowOf(wall).nextStartedActivity).setup().get()
        val months = timeWall.findViewById<RecyclerView>(R.id.recyclerView)
        // Both medals were given in the current month, so they fall into a single month row.
        waitFor("the time wall") { (months.adapter?.itemCount ?: 0) == 1 }
        // RecyclerView creates no view holders until it is measured and laid out; without these
        // calls findViewHolderForAdapterPosition returns null.
        months.measure(0, 0)
        months.layout(0, 0, 1080, 1920)
        val month = months.findViewHolderForAdapterPosition(0)!!.itemView
        // The expected heading is built from the device's current date, so the test holds in any
        // month.
        assertEquals(SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(Date()), month.findViewById<TextView>(R.id.tvTime).text.toString())
        // The event line names the medal given last; only its ending is checked.
        assertTrue(month.findViewById<TextView>(R.id.tvEvent).text.toString().endsWith("获得「首个半马」徽章"))
    }

    @Test
    fun aNewMedalPopsUpOnceWhenTheMainScreenOpens() {
        server.my.giveMedal(ksid, "马拉松", "首个全马", "")
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // awaitStarted waits until MainActivity has started RunResultEndActivity and returns
            // that intent.
            val popup = RecordTestSupport.awaitStarted(main, RunResultEndActivity::class.java)
            val end = Robolectric.buildActivity(RunResultEndActivity::class.java, popup).setup().get()
            assertEquals("首个全马", end.findViewById<TextView>(R.id.action_name).text.toString())
            assertEquals("恭喜获得「首个全马」徽章", end.findViewById<TextView>(R.id.action_introduce).text.toString())
            // Once the pop-up has shown, the runner's fresh-medal entry on the server is empty or
            // gone, so the medal cannot pop up a second time.
            assertTrue(server.my.freshMedals[ksid].isNullOrEmpty())
        } finally {
            // The disk cache is one object for the whole run: leave none of the main screen's answers to later tests.
            DataCache.get(RuntimeEnvironment.getApplication()).clear()
        }
    }

    /** On the middle of three new medals' pages, 下一枚 goes on to the third. */
    @Test
    fun theMiddleOfThreeNewMedalsGoesOnToTheThird() {
        // Three fresh medals give the pop-up's pager three pages.
        for (name in listOf("首个全马", "首个半马", "首个10公里")) server.my.giveMedal(ksid, "马拉松", name, "")
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val end = Robolectric.buildActivity(RunResultEndActivity::class.java, RecordTestSupport.awaitStarted(main, RunResultEndActivity::class.java)).setup().get()
            val pager = end.findViewById<ViewPager>(R.id.v_viewpager)
            // Jumps to the middle page without animation; idle() then runs the queued main-thread
            // work, so that page's fragment has a view.
            pager.setCurrentItem(1, false)
            shadowOf(Looper.getMainLooper()).idle()
            // findViewsWithText matches by text; single keeps the one TextView among the matches
            // and fails on none or several.
            RecordTestSupport.touch(end, ArrayList<View>().also { end.listFragment[1].requireView().findViewsWithText(it, "下一枚", View.FIND_VIEWS_WITH_TEXT) }.single { it is TextView })
            // Index 2 is the third medal's page.
            assertEquals(2, pager.currentItem)
        } finally {
            DataCache.get(RuntimeEnvironment.getApplication()).clear()
        }
    }

    @Test
    fun runWithGroupIsCreatedWithTheChosenPartner() {
        // A team member with a 3 km run at 5'00" per km, in a team EPK opened run-with for and this
        // runner picked.
        val partner = server.accounts.create("13800000062", "e14fcd72fc01736928c70c08a0328de5")
        partner.profile["nickname"] = "陪跑"
        val team = server.teams.lead(partner.ksid, "晨跑团")
        team.members[ksid] = "2"
        // With the flag set, the team opened and the team chosen for this runner, the team's
        // members are offered as partners on the add screen.
        team.fields["run_with_user_all"] = true
        server.runWith.openTeam(team.id)
        server.runWith.chosen[ksid] = mutableSetOf(team.id)
        // This run supplies the 300 s per km average pace that the created group reports for the
        // partner.
        server.records.addRun(partner.ksid, JSONObject().fluentPut("date", "2024-05-01 07:00:00").fluentPut("dist", 3.0)
            .fluentPut("time", 900).fluentPut("pace", 300).fluentPut("type", "1"), null, null)

        val groups = Robolectric.buildActivity(ChooseBanpaoActivity::class.java).setup().get()
        groups.findViewById<View>(R.id.addmenu).performClick()
        // addmenu starts the add screen; its intent is taken from the application's started list.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val screen = Robolectric.buildActivity(BanAddUserActivity::class.java, started).setup().get()
        // Two rows are expected, with the partner at position 1.
        waitFor("the team's partners") { screen.adapter.data.size == 2 }
        assertEquals("晨跑团", screen.findViewById<TextView>(R.id.tvGoupName).text.toString())
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // findViewByPosition stays null until a layout pass has placed the row, so the wait polls
        // for it.
        waitFor("the partner row") { list.layoutManager!!.findViewByPosition(1) != null }
        val row = list.layoutManager!!.findViewByPosition(1)!!
        assertEquals("陪跑", row.findViewById<TextView>(R.id.userName).text.toString())
        row.findViewById<View>(R.id.srcAdd).performClick()
        // srcAdd puts the partner first in the chosen-users adapter.
        assertEquals(partner.ksid, screen.userAdapter.data[0]!!.ks_id)
        screen.findViewById<TextView>(R.id.tvSave).performClick()
        waitFor("the group created") { screen.isFinishing }
        // The group is sent as the partner's ksid joined by an underscore to "1".
        assertEquals("${partner.ksid}_1", server.last("runWith.addRunWithGroupInfo").str("group_user"))
        // The server stores groups per runner: the first group's first member holds the partner's
        // id and pace.
        val member = server.my.groups[ksid]!!.getJSONObject(0).getJSONArray("group_list").getJSONObject(0)
        assertEquals(listOf(partner.ksid, "300"), listOf(member.getString("user_id"), member.getString("avg_pace")))

        // Hands the add screen's result back to the groups screen, which then sets its own result:
        // code 2022 with the created group as a BanGroupItem extra.
        shadowOf(groups).receiveResult(started, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertEquals(2022, shadowOf(groups).resultCode)
        assertEquals("陪跑", (shadowOf(groups).resultIntent.getSerializableExtra("BanGroupItem") as BanGroupItem).group_list[0].nickname)
    }

    /** A name typed in the partner filter narrows the list to the partners of that name. */
    @Test
    fun theNameFilterNarrowsThePartners() {
        // Here the signed-in runner leads the team, so the team holds the leader and two partners.
        val team = server.teams.lead(ksid, "晨跑团")
        team.fields["run_with_user_all"] = true
        server.runWith.openTeam(team.id)
        server.runWith.chosen[ksid] = mutableSetOf(team.id)
        // Each partner gets its own phone number, nickname, membership and a run, at paces of 300
        // and 320 s per km.
        val partners = listOf("陪跑", "晨风").mapIndexed { i, name ->
            server.accounts.create("1380000006${3 + i}", "e14fcd72fc01736928c70c08a0328de5").also {
                it.profile["nickname"] = name
                team.members[it.ksid] = "2"
                server.records.addRun(it.ksid, JSONObject().fluentPut("date", "2024-05-01 07:00:00").fluentPut("dist", 3.0)
                    .fluentPut("time", 900 + 60 * i).fluentPut("pace", 300 + 20 * i).fluentPut("type", "1"), null, null)
            }
        }

        val groups = Robolectric.buildActivity(ChooseBanpaoActivity::class.java).setup().get()
        groups.findViewById<View>(R.id.addmenu).performClick()
        val screen = Robolectric.buildActivity(BanAddUserActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        waitFor("the team's partners") { screen.adapter.data.size == 3 }
        screen.findViewById<EditText>(R.id.join_msg).setText("陪跑")
        // The list is checked only after the server has seen the request carrying the typed
        // nickname, since the unfiltered list was already non-empty.
        waitFor("the partners of that name") { server.last("runWith.getRunWithTeamUser").str("nickname") == "陪跑" && screen.adapter.data.isNotEmpty() }
        // Only the partner with that nickname remains; the other partner and the leader drop out.
        assertEquals(listOf(partners[0].ksid), screen.adapter.data.map { it.ks_id })
    }
}
