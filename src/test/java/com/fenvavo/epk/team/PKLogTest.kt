/*
 * Opens a PK match's calendar screen as the rules' 活动日历 link does and checks it against a match
 * seeded on the server. The match runs from two days ago to five days ahead, with today as its one
 * scoring day and one hour window, and team.addGroupUser leaves one log entry. The screen's
 * sentence, calendar marks, hours line and log row all follow from those values. day() makes every
 * date relative to today, so the expected text holds whenever the test runs.
 */
package com.fenvavo.epk.team

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.pk.result.RecordTestSupport.call
import com.haibin.calendarview.CalendarView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.EpkServer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** A PK match's calendar (the rules' 活动日历 link): the period so far, its scoring days and hours, its log (who put whom where). */
@RunWith(RobolectricTestRunner::class)
class PKLogTest {

    private lateinit var server: EpkServer

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Formats today plus offset days as yyyy-MM-dd, so day(-2) is two days ago and day(0) today.
     */
    private fun day(offset: Int): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        .format(Calendar.getInstance().apply { add(Calendar.DATE, offset) }.time)

    @Test
    fun pkLogShowsThePeriodSoFarAndTheScoringDaysAndHours() {
        val liu = RecordTestSupport.account(server, "13800000511", "刘一")
        val wang = RecordTestSupport.account(server, "13800000512", "王二")
        EpkApp.get().updateAccount(AuthAccount().also { it.ksid = liu.ksid; it.token = liu.token })
        EpkApp.get().saveUserInfo(KSUserInfo().also { it.ks_id = liu.ksid; it.ksid = liu.ksid })
        val team = server.teams.lead(liu.ksid, "城东跑团")
        val match = server.matches.add(team.id, liu.ksid, "十二月PK赛", day(-2), day(5), "一组", liu.ksid)
        match.fields["switch_8"] = "1"
        match.fields["time_frame"] = "[{\"start\":6,\"end\":8}]"
        match.fields["date_period"] = "[\"${day(0)}\"]"
        // The leader puts a runner into the group (as the group's member page does).
        call(liu, "team.addGroupUser", "matchid" to match.id, "groupid" to match.groups[0].id, "userid" to wang.ksid)
        val info = call(liu, "team.getMatchInfo", "matchid" to match.id).getJSONObject("info")

        // As the rules' 活动日历 link opens it: startRouterWithObj("/team/PKLogActivity", match, match.matchid).
        val log = Robolectric.buildActivity(PKLogActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            PKLogActivity::class.java).putExtra("str", info.toJSONString()).putExtra("str1", match.id)).setup().get()
        val daka = log.findViewById<TextView>(R.id.tvDaka)
        // Waits until the calendar reply has filled the sentence that starts with 今天是.
        waitFor("the calendar") { daka.text.startsWith("今天是") }

        assertEquals(match.id, server.last("team.matchCalendar")!!.str("matchid"))
        // From day(-2) to day(5) is 8 days counting both ends, and today is the third of them,
        // hence 3/8.
        assertEquals("今天是${day(0)}，本期活动已进行3/8天。", daka.text.toString())
        // Formatted in the same yyyy-MM-dd shape as day(), so the marked days compare directly
        // with the seeded date_period.
        assertEquals(listOf(day(0)), log.findViewById<CalendarView>(R.id.calendarView).multiSelectCalendars
            .map { String.format("%d-%02d-%02d", it.year, it.month, it.day) })
        assertEquals(View.VISIBLE, log.findViewById<View>(R.id.layoutShiduan).visibility)
        // The window with start 6 and end 8 is shown as 6:00~8:59, so the end hour counts whole.
        assertEquals("1、积分时段要求1： 6:00~8:59", log.findViewById<TextView>(R.id.tvDaysDes).text.toString().trim())
        // The log lists who put whom into which group.
        val list = log.findViewById<RecyclerView>(R.id.recyclerList)
        waitFor("the log") { server.last("team.matchLog") != null && (list.adapter?.itemCount ?: 0) == 1 }
        // With one log entry the empty text is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, log.findViewById<View>(R.id.emptyText).visibility)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val line = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<LinearLayout>(R.id.detailLayout).getChildAt(0) as TextView
        // The row starts with the time part of the entry's add_time, then says who put whom into
        // which group.
        assertEquals(match.log.getJSONObject(0).getString("add_time").split(" ")[1] + "刘一将王二加入一组", line.text.toString())
    }
}
