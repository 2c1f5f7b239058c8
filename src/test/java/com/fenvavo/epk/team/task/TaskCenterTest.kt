/*
 * Checks the team task center's coin sums, its day detail, its rules and its topic task, with runs
 * and team settings put straight into EpkServer's records. member signs a new account in, adds it
 * to a team led by another ksid, and stores the account's ksid in a field that run then uses, so
 * member must come first in each test. Expected values follow ten coins per whole kilometre, at
 * most 100 a day, with earlier days still counted in the balance.
 */
package com.fenvavo.epk.team.task

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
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
import com.fenvavo.epk.my.Record1Activity
import com.fenvavo.epk.show.TeamInActivity
import com.fenvavo.epk.utils.TopicUtils
import org.robolectric.shadows.ShadowDialog
import standin.EpkServer
import standin.Teams
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A member's daily tasks count the coins earned by the day's runs up to the daily cap; the
 * balance opens the week's detail with the day's runs, the rules link the task's rule.
 */
@RunWith(RobolectricTestRunner::class)
class TaskCenterTest {

    private lateinit var server: EpkServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Both dates are formatted once, when the test instance is built, in the same yyyy-MM-dd
     * pattern the runs and the detail request use.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
    /**
     * 86,400,000 ms is 24 hours before now; yesterday's run counts in the balance but not in
     * today's figures.
     */
    private val yesterday = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(System.currentTimeMillis() - 86_400_000L))

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
    }

    @After
    fun tearDown() = server.stop()

    private fun member(phone: String): String {
        val account = server.accounts.create(phone, "e10adc3949ba59abbe56e057f20f883e")
        account.token = "token-$phone"
        account.profile.put("nickname", "小李")
        EpkApp.get().updateAccount(AuthAccount().also { it.ksid = account.ksid; it.token = account.token })
        EpkApp.get().saveUserInfo(KSUserInfo().also { it.ks_id = account.ksid; it.ksid = account.ksid })
        // "90001" is passed as the leader's ksid, so the signed-in account joins only as a member.
        val team = server.teams.lead("90001", "城东跑团")
        team.members[account.ksid] = Teams.MEMBER
        // The also block stores the ksid as a side effect while the team id is returned.
        return team.id.also { this.ksid = account.ksid }
    }

    /**
     * Empty until member runs; run records under whatever it holds.
     */
    private var ksid = ""

    private fun run(date: String, km: Double) {
        // Each run is type "1" with a time of 1800; only the date and distance change between
        // calls.
        server.records.addRun(ksid, JSONObject().fluentPut("date", date).fluentPut("dist", km)
            .fluentPut("type", "1").fluentPut("time", 1800), null, null)
    }

    private fun rows(list: RecyclerView): List<View> {
        // Measuring and laying out binds the rows, so childCount covers the visible rows rather
        // than zero.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun runsEarnTheDaysCoinsAndTheDetailListsThem() {
        val teamId = member("13800000371")
        run("$yesterday 07:00:00", 5.5)
        run("$today 06:30:00", 3.6)
        run("$today 18:00:00", 8.2)

        val center = Robolectric.buildActivity(TaskCenterActivity::class.java,
            Intent(app, TaskCenterActivity::class.java).putExtra("team_id", teamId)).setup().get()
        val balance = center.findViewById<TextView>(R.id.tvAllPB)
        // Balance 150: yesterday's 5.5 km gives 50 and today's runs give the capped 100; the label
        // ends in ">".
        RecordTestSupport.await { balance.text.toString() == "150>" }
        // 3 km and 8 km at 10 a kilometre: 30 + 70, the second run stopped by the cap of 100.
        assertEquals("100/100", center.findViewById<TextView>(R.id.tvJinrihuode).text.toString())
        // single() also checks that only one task is listed for this team.
        val task = rows(center.findViewById(R.id.recyclerview)).single()
        assertEquals("运动", task.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("100跑币/100跑币", task.findViewById<TextView>(R.id.tvdes3).text.toString())
        assertEquals("已完成", task.findViewById<TextView>(R.id.tvHavefinish).text.toString())
        // Once the cap is reached, the task's button is disabled as well as relabelled.
        assertFalse(task.findViewById<View>(R.id.tvHavefinish).isEnabled)

        balance.performClick()
        val open = shadowOf(center).nextStartedActivity
        assertEquals("跑币", open.getStringExtra("pbName"))
        // The detail screen is built from the exact intent the balance click started, extras
        // included.
        val detail = Robolectric.buildActivity(TaskDayActvity::class.java, open).setup().get()
        val list = detail.findViewById<RecyclerView>(R.id.recyclerview)
        // Two rows, today's runs only: the detail asks for today's date, as checked below, so
        // yesterday's run is left out.
        RecordTestSupport.await { list.adapter!!.itemCount == 2 }
        assertEquals("150", detail.findViewById<TextView>(R.id.tvyue).text.toString())
        assertTrue(detail.findViewById<TextView>(R.id.tvTime).text.startsWith("$today 星期"))
        assertEquals(today, server.last("teamTask.getTeamUserPbRecordList")!!.str("date"))
        // Per-run coins: 3.6 km gives 30, and 8.2 km gives 70 rather than 80 because 30 + 70
        // reaches the cap.
        assertEquals(listOf("30", "70"), rows(list).map { it.findViewById<TextView>(R.id.tvbichi).text.toString() })

        center.findViewById<View>(R.id.layoutGuize).performClick()
        val rules = Robolectric.buildActivity(TaskGuizeActivity::class.java, shadowOf(center).nextStartedActivity).setup().get()
        val ruleList = rules.findViewById<RecyclerView>(R.id.recyclerView)
        RecordTestSupport.await { ruleList.adapter!!.itemCount == 2 }
        // The first rule's text states the same ten per kilometre and daily cap of 100 that the
        // figures above follow.
        assertEquals("运动：每公里有效里程获得10跑币，每日上限100跑币。",
            rows(ruleList)[0].findViewById<TextView>(R.id.tvNamrong).text.toString())
    }

    @Test
    fun aDayUnderTheCapLeavesTheTaskToDo() {
        val teamId = member("13800000372")
        run("$today 06:30:00", 2.5)
        val center = Robolectric.buildActivity(TaskCenterActivity::class.java,
            Intent(app, TaskCenterActivity::class.java).putExtra("team_id", teamId)).setup().get()
        // This local val shadows the today date field inside this test.
        val today = center.findViewById<TextView>(R.id.tvJinrihuode)
        // 2.5 km gives 20: two whole kilometres at ten each, leaving 80 below the cap.
        RecordTestSupport.await { today.text.toString() == "20/100" }
        val task = rows(center.findViewById(R.id.recyclerview)).single()
        assertEquals("去完成", task.findViewById<TextView>(R.id.tvHavefinish).text.toString())
        // Under the cap the button stays enabled.
        assertTrue(task.findViewById<View>(R.id.tvHavefinish).isEnabled)
    }

    @Test
    fun theTeamPageOpensTheTaskCenterAndTheTopicTaskOffersThePlatformsTopics() {
        val teamId = member("13800000373")
        // The team's tasks as its management platform set them: sport and sharing a topic.
        server.teams.team(teamId)!!.task.fluentPut("switch_12", "1").fluentPut("share_run_record", "5")
            .fluentPut("share_topic_day_max", "10")
        // One topic for the share task's dialog to offer.
        server.teamPages.addTopic("城东晨跑", "每天早上一起跑", "晨跑第一天")

        val home = Robolectric.buildActivity(TeamInActivity::class.java,
            Intent(app, TeamInActivity::class.java).putExtra("team_id", teamId)).setup().get()
        val entry = home.findViewById<View>(R.id.layoutFram)
        // The entry only turns visible after the team page has loaded, so the click waits for it.
        RecordTestSupport.await("the task entry") { entry.visibility == View.VISIBLE }
        entry.performClick()
        val center = Robolectric.buildActivity(TaskCenterActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val list = center.findViewById<RecyclerView>(R.id.recyclerview)
        RecordTestSupport.await("the tasks") { list.adapter!!.itemCount == 2 }
        rows(list).single { it.findViewById<TextView>(R.id.tvTitle).text.toString() == "分享活动话题" }
            .findViewById<View>(R.id.tvHavefinish).performClick()
        // getLatestDialog may still return null, hence the safe call; the test waits until a
        // dialog with tvConfirm is showing.
        RecordTestSupport.await("the topics") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvConfirm) != null }

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
        val record = shadowOf(center).nextStartedActivity
        assertEquals(Record1Activity::class.java.name, record.component!!.className)
        assertTrue(record.getBooleanExtra("isShareTopic", false))
        // Confirming stores the chosen topic in TopicUtils.topicItemBean, which the test reads
        // directly.
        assertEquals("城东晨跑", TopicUtils.topicItemBean!!.topic)
    }
}
