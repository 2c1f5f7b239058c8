package com.fenvavo.epk.my.calendar

import com.fenvavo.epk.pk.result.RecordTestSupport
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.utils.DataCache
import com.haibin.calendarview.CalendarView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.DiscoverServices
import standin.EpkServer
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/** The sports calendar saves a day's target and shows it on that day. */
@RunWith(RobolectricTestRunner::class)
class SportsCalendarTest {

    /**
     * Started before each test and stopped after it, so targets and runs never carry over between
     * tests.
     */
    private lateinit var server: EpkServer
    private lateinit var discover: DiscoverServices
    private lateinit var ksid: String
    /**
     * Today's date in the default time zone, in the same `yyyy-MM-dd` form the target screen gets
     * as `date` and the server keys targets by.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    @Before
    fun signIn() {
        RecordTestSupport.enableDebouncedTaps()
        server = EpkServer.start()
        ApiManager.init()
        discover = server.discover
        val account = server.accounts.create("13800000003", "e14fcd72fc01736928c70c08a0328de5")
        account.token = "calendar-test"
        ksid = account.ksid
        DataCache.set("auth_account", JSON.toJSONString(AuthAccount().also {
            it.ksid = account.ksid
            it.token = account.token
        }))
        // Only `ks_id` is set in the stored user info.
        DataCache.set("user_info", KSUserInfo().also { it.ks_id = account.ksid })
    }

    @After
    fun stop() = server.stop()

    @Test
    fun savesATargetAndShowsItOnItsDay() {
        val calendar = Robolectric.buildActivity(EPKCActivity::class.java, Intent().putExtra("type", 0)).setup().get()
        // Forty rounds of running the looper and sleeping 25 ms, about one second, give background
        // work time to post its results to the main thread.
        idle()
        // Opened without a tap, the screen shows today's day data.
        RecordTestSupport.await("today's data") { calendar.findViewById<TextView>(R.id.tvMubiao).text.startsWith("今日累计运动") }
        tap(calendar.findViewById(R.id.tvSHEZHI))
        val toTarget = shadowOf(calendar).nextStartedActivity
        assertEquals(SportTipActivity::class.java.name, toTarget.component!!.className)
        assertEquals(today, toTarget.getStringExtra("date"))

        // Takes the first distance of the wheel (1 km) and saves without a reminder.
        val tip = Robolectric.buildActivity(SportTipActivity::class.java, toTarget).setup().get()
        tap(tip.findViewById(R.id.distLayout))
        // Confirms the option wheel with its current choice, the first distance.
        tip.pvCustomOptions!!.returnData()
        assertEquals("1", tip.findViewById<TextView>(R.id.tvDist).text.toString())
        tap(tip.findViewById(R.id.btn_departmentRename_sure))
        // Both the screen finishing and the target showing up on the server are needed before the
        // target is checked.
        RecordTestSupport.await("the target saved") { tip.isFinishing && discover.target(ksid, today)?.dist != null }
        assertEquals("1", discover.target(ksid, today).dist)

        // Back on the calendar, tapping the day shows its target.
        discover.addRun(ksid, today, 3.0, 1200, 210, 4000)
        tapToday(calendar.findViewById(R.id.calendarView))
        RecordTestSupport.await("the day's target") { calendar.findViewById<TextView>(R.id.tvMubiao).text.toString() == "目标里程1公里，今日累计运动3.00公里" }
        assertEquals("修改目标", calendar.findViewById<TextView>(R.id.tvSHEZHI).text.toString())
        assertEquals("目标达成率：300% 目标达成天数：1天", calendar.findViewById<TextView>(R.id.tvMubiao2).text.toString())
        // `distinct()` keeps the order of first appearance, so this shows that the calendar loaded
        // before the target was created.
        assertEquals(listOf("calendar.home", "calendar.CreateTarget"),
            server.calls().map { it.service }.filter { it == "calendar.CreateTarget" || it == "calendar.home" }.distinct())
    }

    /** A saved target repeated daily opens with its own reminder time, and saving sends that time back. */
    @Test
    fun aDailyTargetKeepsItsReminderTime() {
        // Stored directly, with type "2" and a reminder at 06:30, so the screens only ever read a
        // saved target.
        RecordTestSupport.call(server.accounts.byKsid(ksid), "calendar.CreateTarget", "dist" to "5", "date" to today,
            "remind_type" to "1", "type" to "2", "hour_minute" to "06:30")
        val calendar = Robolectric.buildActivity(EPKCActivity::class.java, Intent().putExtra("type", 0)).setup().get()
        RecordTestSupport.await("today's target") { calendar.findViewById<TextView>(R.id.tvSHEZHI).text.toString() == "修改目标" }
        tap(calendar.findViewById(R.id.tvSHEZHI))
        val tip = Robolectric.buildActivity(SportTipActivity::class.java, shadowOf(calendar).nextStartedActivity).setup().get()
        // The reminder switch turns on once the saved target has loaded, and only then is the time
        // read.
        RecordTestSupport.await("the saved target") { tip.findViewById<SwitchCompat>(R.id.switch2View).isChecked }
        assertEquals("06:30", tip.findViewById<TextView>(R.id.tiptime).text.toString())
        tap(tip.findViewById(R.id.btn_departmentRename_sure))
        RecordTestSupport.await("the target saved") { server.last("calendar.editTarget") != null }
        assertEquals("06:30", server.last("calendar.editTarget").str("hour_minute"))
    }

    /** Taps today's cell of the month view (6 rows of 7 days from the Sunday before the 1st). */
    private fun tapToday(view: CalendarView) {
        // The month view is measured and laid out at 700 × 600, so each of the 7 columns and 6
        // rows is 100 px.
        val month = view.getChildAt(0)
        month.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        month.layout(0, 0, 700, 600)
        val now = java.util.Calendar.getInstance()
        val first = now.clone() as java.util.Calendar
        first.set(java.util.Calendar.DAY_OF_MONTH, 1)
        // The offset of the 1st from Sunday plus the day minus one. For example, a 1st on
        // Wednesday (4) gives offset 3, and the 10th then has index 12: column 5, row 1.
        val index = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY + now.get(java.util.Calendar.DAY_OF_MONTH) - 1
        // The centre of that cell, for index 12 at (550, 150).
        val x = (index % 7) * 100f + 50f
        val y = (index / 7) * 100f + 50f
        // A down and an up at the same point make the view treat it as a tap on that cell.
        month.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        month.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0))
    }

    /** A user's tap, then the app's 1 s tap debounce (ClickUtils, global to the app) runs out. */
    private fun tap(view: View) {
        view.performClick()
        // One second passes on the looper's clock, so the next tap is not swallowed by the
        // debounce.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Real sleeps, not looper time, so work on other threads can finish between rounds.
     */
    private fun idle() {
        for (i in 0 until 40) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
    }
}
