package com.fenvavo.epk.pk.running

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.Utils
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.action.Run1Fragment
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.entity.RecordMini
import com.fenvavo.epk.pk.result.NewRunResultActivity
import com.fenvavo.epk.pk.run.RecordManagerImp
import com.fenvavo.epk.pk.run.RunningService
import com.fenvavo.epk.pk.run.SilentMusicPlayer
import com.fenvavo.epk.run.RunSettingActivity
import android.widget.CompoundButton
import com.fenvavo.epk.pk.run.newrun.RunningEngine
import com.fenvavo.epk.pk.run.newrun.RunningLiveInfo
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.viewCustom.ViewPagerAdapter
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
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSensor
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import standin.Accounts
import standin.EpkServer
import java.time.Duration

/**
 * An outdoor run from the Run tab (which shows the weather where the runner is): start, GPS
 * fixes from Android's location service (handed on by the AMap location stand-in) and
 * step-counter events while the run records, pause, end; the run's Summary, Point and
 * MileStonePoint rows and the result screen it opens. And a run left unfinished goes on in the
 * same record when the running screen opens it again. A group run's pre-run screen shows its
 * runners; on a route, once ended, it is uploaded with the route and linked to the group run. An indoor run's distance from its steps.
 * The metronome from the run's start, and 自动暂停.
 */
@RunWith(RobolectricTestRunner::class)
// LocationEngine stamps each fix with System.currentTimeMillis() and checks speeds by it; instrumented, it reads
// Robolectric's clock, so fixes the looper spaces 10 s apart arrive 10 s apart.
@Config(instrumentedPackages = ["com.fenvavo.epk.pk.run.newrun.LocationEngine"])
class RunningActivityTest {

    private lateinit var server: EpkServer
    private lateinit var account: Accounts.Account
    private var service: ServiceController<RunningService>? = null
    private var statusAtServiceStart = -1
    private val app get() = RuntimeEnvironment.getApplication()
    private val locations get() = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val sensors get() = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)

    @Before
    fun signedInRunnerOutdoors() {
        // Each test has a new Application; blankj's Utils would keep handing out the first one's.
        Utils.init(app)
        server = EpkServer.start()
        account = server.accounts.create("13800000009", "e10adc3949ba59abbe56e057f20f883e")
        account.token = "run-token"
        DataCache.set("auth_account", JSON.toJSONString(AuthAccount().also { it.ksid = account.ksid; it.token = account.token }))
        DataCache.set("user_info", KSUserInfo().also { it.ks_id = account.ksid; it.weight = "60" })
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(sensors).addSensor(counter)
        // Robolectric's MediaPlayer plays only sources a test describes: the service's silent keep-alive track
        // and the metronome's beat (asset dot180.mp3, opened by a file descriptor whose key differs each time).
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        DatabaseOpenHelper.getInstance().clear()
        RecordManagerImp.instance2.clear()
        // No run is live (an earlier test may leave one going).
        RunningLiveInfo.sIntance.setRuningStatus(3)
    }

    @After
    fun tearDown() {
        killEngine()
        service?.destroy()
        server.stop()
    }

    private fun killEngine() = RunningEngine.sIntance.run {
        timeEngine?.onStop(); locationEngine?.onStop(); sensorEngine?.onStop()
        isRunning = false
    }

    /** A GPS fix metres north of the start, 5 m accurate. */
    private fun fix(metres: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 30.0 + metres / 111_195.0
        longitude = 114.0
        accuracy = 5f
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos() // a real fix carries it; the shadow spaces updates by it
    }

    private fun idle(seconds: Long = 0) {
        if (seconds > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        shadowOf(Looper.getMainLooper()).idle()
        RunningEngine.sIntance.runingThread.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T> rows(sql: String, vararg args: String, read: (android.database.Cursor) -> T): List<T> =
        DatabaseOpenHelper.getInstance().use {
            rawQuery(sql, args).use { c -> generateSequence { if (c.moveToNext()) read(c) else null }.toList() }
        }

    /** The words the shown run controls (pause, go on, stop) carry on screen, laid out on a phone's width. */
    private fun shownWords(screen: RunningActivity): List<String> {
        screen.window.decorView.run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 2340)
        }
        return listOf(R.id.pauseBtn, R.id.goOnBtn, R.id.stopBtn).flatMap { id ->
            val parent = screen.findViewById<View>(id).parent as android.view.ViewGroup
            (0 until parent.childCount).map { parent.getChildAt(it) }
                .filter { it is android.widget.TextView && it.isShown && it.width > 0 && it.height > 0 }
                .map { (it as android.widget.TextView).text.toString() }
        }
    }

    /**
     * RunningActivity as the start path opens it, and the running service it starts: a new run is
     * at "start" (2) when the service comes up.
     */
    private fun runningScreen(intent: Intent): RunningActivity {
        val screen = Robolectric.buildActivity(RunningActivity::class.java, intent).setup().get()
        assertTrue(shadowOf(app).allStartedServices.any { it.component?.className == RunningService::class.java.name })
        statusAtServiceStart = RunningLiveInfo.sIntance.runningInfoBean.runningStatus
        service = Robolectric.buildService(RunningService::class.java).create()
        idle()
        return screen
    }

    @Test
    fun outdoorRunFromTheRunTabIsRecordedAndOpensItsResult() {
        server.weather.set(39.87, 116.38, "多云", "18", 120)
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("str", true)).setup().get()
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        val runTab = (pager.adapter as ViewPagerAdapter).getItem(pager.currentItem) as Run1Fragment
        // The outdoor page shows the weather and the air quality where the runner is.
        val weather = runTab.requireView().findViewById<android.widget.TextView>(R.id.tvWeh)
        RecordTestSupport.await("weather") { weather.text.toString() == "多云" }
        assertEquals("18℃ ", runTab.requireView().findViewById<android.widget.TextView>(R.id.tv_weather_t).text.toString())
        RecordTestSupport.await("air quality") { runTab.requireView().findViewById<android.widget.TextView>(R.id.tv_iqi_t).text.toString() == "轻度污染" }
        runTab.requireView().findViewById<View>(R.id.rv_runBtn).performClick()
        idle()

        val before = shadowOf(app).nextStartedActivity
        assertEquals(BeforOutRunningActivity::class.java.name, before.component!!.className)
        assertEquals("1", before.getStringExtra("type"))
        val prepare = Robolectric.buildActivity(BeforOutRunningActivity::class.java, before).setup().get()
        // The start stays off until a strong GPS fix arrives.
        shadowOf(locations).simulateLocation(fix(0.0))
        idle(1)
        prepare.findViewById<View>(R.id.rv_runBtn).performClick()
        idle()

        val start = shadowOf(app).nextStartedActivity
        assertEquals(RunningActivity::class.java.name, start.component!!.className)
        assertEquals("1", start.getStringExtra("running_type"))
        val screen = runningScreen(start)
        assertEquals(2, statusAtServiceStart)
        val rid = RunningLiveInfo.sIntance.getRid()
        assertTrue(rid > 0)
        assertEquals(0, RunningLiveInfo.sIntance.runningInfoBean.runningStatus)

        // 14 fixes 90 m and 10 s apart (9 m/s); the first only anchors the speed check, so 13
        // points from 0 to 1080 m. The step counter's first reading is the baseline; 15 steps come
        // with each later fix.
        fun steps(total: Float) = shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(counter, floatArrayOf(total)).build())
        steps(5000f)
        for (i in 0 until 14) {
            idle(10)
            shadowOf(locations).simulateLocation(fix(i * 90.0))
            if (i > 0) steps(5000f + i * 15)
            idle()
        }
        // The screen refreshes its figures on the run's next one-second tick.
        idle(1)
        assertEquals("1.08", screen.findViewById<android.widget.TextView>(R.id.runData1).text.toString())

        assertEquals(listOf("暂停"), shownWords(screen))
        screen.findViewById<View>(R.id.pauseBtn).performClick()
        assertEquals(1, RunningLiveInfo.sIntance.runningInfoBean.runningStatus)
        assertEquals(listOf("继续", "结束"), shownWords(screen))
        screen.findViewById<View>(R.id.stopBtn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        val (dist, time, steps) = rows("select dist, time, steps from Summary where rid = ?", rid.toString()) {
            Triple(it.getDouble(0), it.getInt(1), it.getInt(2))
        }.single()
        assertEquals(1.08, dist, 0.02)
        assertTrue("time $time", time in 138..141)
        assertEquals(13 * 15, steps)
        val points = rows("select dist from Point where rid = ? order by _id", rid.toString()) { it.getDouble(0) }
        assertEquals(13, points.size)
        assertEquals(1080.0, points.last(), 15.0)
        assertEquals(listOf(1), rows("select km from MileStonePoint where rid = ?", rid.toString()) { it.getInt(0) })
        // The run is over: the live state is cleared, and the result screen shows this record.
        assertEquals(3, RunningLiveInfo.sIntance.runningInfoBean.runningStatus)
        assertEquals(0L, RunningLiveInfo.sIntance.getRid())
        val result = shadowOf(app).nextStartedActivity
        assertEquals(NewRunResultActivity::class.java.name, result.component!!.className)
        val record = result.getSerializableExtra("recordMini") as RecordMini
        assertEquals(rid, record.rid)
        assertEquals("1", record.type)
        assertTrue(screen.isFinishing)
    }

    /** An indoor run from the Run tab's indoor page goes as far as its steps at the runner's stride. */
    @Test
    fun indoorRunGoesAsFarAsItsStepsAtTheRunnersStride() {
        ApiManager.init()
        // The runner's one uploaded run: 4.5 km in 5000 steps at 6'40" per km, a stride of 0.90 m.
        server.records.addRun(account.ksid, com.alibaba.fastjson.JSONObject().fluentPut("date", "2026-03-01 07:00:00")
            .fluentPut("dist", 4.5).fluentPut("time", 1800).fluentPut("pace", 400).fluentPut("steps", 5000).fluentPut("type", "1"), null, null)
        RunningEngine.sIntance.userCapacityBean = null
        val screen = runningScreen(Intent(app, RunningActivity::class.java).putExtra("running_type", "2"))
        // This run's answer has the stride (the engine keeps only its latest fetch's answer, so an earlier test's landing late is dropped).
        RecordTestSupport.await("the runner's strides") { RunningEngine.sIntance.userCapacityBean?.info?.isNotEmpty() == true }
        val rid = RunningLiveInfo.sIntance.getRid()
        // 336 steps in two minutes, 28 every 10 s after the counter's first reading.
        fun steps(total: Float) = shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(counter, floatArrayOf(total)).build())
        steps(5000f)
        for (i in 1..12) {
            idle(10)
            steps(5000f + i * 28)
        }
        // The last reading reaches a point at 125 s; the screen shows that point with the next second's tick.
        idle(6)
        assertEquals("0.30", screen.findViewById<android.widget.TextView>(R.id.runData1).text.toString())

        screen.findViewById<View>(R.id.pauseBtn).performClick()
        screen.findViewById<View>(R.id.stopBtn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val (dist, steps) = rows("select dist, steps from Summary where rid = ?", rid.toString()) {
            Pair(it.getDouble(0), it.getInt(1))
        }.single()
        assertEquals(336, steps)
        assertEquals(336 * 0.90 / 1000, dist, 0.001)
        // A second run in the same app's life keeps only its own steps, though the counter read on from 5336.
        service?.destroy()
        runningScreen(Intent(app, RunningActivity::class.java).putExtra("running_type", "2"))
        steps(6000f); idle(10); steps(6028f); idle()
        assertEquals(28, RecordManagerImp.instance2.runningInfo.steps)
    }

    /** On the Run tab's indoor page, the step permission its run button asks for starts the run once granted. */
    @Test
    fun indoorRunStartsOnceTheStepPermissionIsGranted() {
        ApiManager.init()
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("str", true)).setup().get()
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        val runTab = (pager.adapter as ViewPagerAdapter).getItem(pager.currentItem) as Run1Fragment
        runTab.requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager_runFg).currentItem = 1
        idle()

        runTab.onRequestPermissionsResult(1101, arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
                intArrayOf(android.content.pm.PackageManager.PERMISSION_GRANTED))

        val start = RecordTestSupport.awaitStarted(main, RunningActivity::class.java)
        assertEquals("6", start.getStringExtra("running_type"))
    }

    /** The running screen's figure chooser shows the fast speed and the elevations as the screen's slots do. */
    @Test
    fun theFigureChooserShowsTheFastSpeedAndTheElevations() {
        val screen = runningScreen(Intent(app, RunningActivity::class.java).putExtra("running_type", "1"))
        RecordManagerImp.instance2.runningInfo.apply { infoPresp = 12.5; nowClimb = 52.3; mostClimb = 60.0; climb = 8.4; subclimb = 3.2 }
        screen.findViewById<View>(R.id.runData1).performClick()
        val chooser = shadowOf(app).nextStartedActivity
        val shown = (9..13).map { choice ->
            Robolectric.buildActivity(ChooseDataShowDialog::class.java, Intent(chooser).putExtra("defaultShowingArray", intArrayOf(choice, 0, 7)))
                .setup().get().findViewById<android.widget.TextView>(R.id.showingData).text.toString()
        }
        assertEquals(listOf("12.50", "52.3", "60.0", "8.4", "3.2"), shown)
    }

    /**
     * A pager may hint the Run tab's totals page before it has a view; an error reply to the month's
     * totals leaves the total as it was, also when the page shows it from the cache as the app comes back.
     */
    @Test
    fun theTotalsPageStandsAnEarlyHintAndAnErrorReply() {
        ApiManager.init()
        NewRunOutFragment.getInstance(1).setUserVisibleHint(false)
        DataCache.get(app).clear()
        server.serve("record.getTheSameMonth") { throw EpkServer.Reject("1", "服务繁忙") }
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("str", true)).setup()
        RecordTestSupport.await("the month's totals") { DataCache.get(app).getAsString("runDataOfMonth1") != null }
        controller.pause().stop().start().resume()
        idle()
        val pager = controller.get().findViewById<ViewPager>(R.id.viewPager)
        val runTab = (pager.adapter as ViewPagerAdapter).getItem(pager.currentItem) as Run1Fragment
        assertEquals("0.00", runTab.requireView().findViewById<android.widget.TextView>(R.id.tvAllDistance).text.toString())
    }

    /** The metronome switched on in the run settings beats from the run's start. */
    @Test
    fun metronomeSwitchedOnInTheSettingsBeatsFromTheStart() {
        ApiManager.init()
        val settings = Robolectric.buildActivity(RunSettingActivity::class.java,
                Intent(app, RunSettingActivity::class.java).putExtra("choicePos", 0)).setup().get()
        settings.findViewById<CompoundButton>(R.id.switch_setting_step_frequency).performClick()
        try {
            runningScreen(Intent(app, RunningActivity::class.java).putExtra("running_type", "1"))
            // The engine starts the beat 1.2 s after the start.
            idle(2)
            assertTrue(SilentMusicPlayer.mediaPlayer.isPlaying)
        } finally {
            SilentMusicPlayer.stop()
        }
    }

    /** With 自动暂停 switched on in the run settings, an indoor run with no new steps pauses itself, and steps resume it. */
    @Test
    fun autoPauseSwitchedOnInTheSettingsPausesARunWithoutSteps() {
        ApiManager.init()
        Robolectric.buildActivity(RunSettingActivity::class.java, Intent(app, RunSettingActivity::class.java).putExtra("choicePos", 0))
            .setup().get().findViewById<CompoundButton>(R.id.run_swich).performClick()
        val screen = runningScreen(Intent(app, RunningActivity::class.java).putExtra("running_type", "2"))
        // The 5-second tick finds the step total unchanged; the next second's tick shows the pause.
        idle(6)
        assertEquals(listOf("继续", "结束"), shownWords(screen))
        // The fourth step reading while paused resumes the run.
        for (i in 0..3) shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, floatArrayOf(5000f + i * 3)).build())
        idle(1)
        assertEquals(listOf("暂停"), shownWords(screen))
    }

    @Test
    fun anUnfinishedRunGoesOnInTheSameRecord() {
        runningScreen(Intent(app, RunningActivity::class.java).putExtra("running_type", "1"))
        shadowOf(locations).simulateLocation(fix(0.0))
        idle(10)
        shadowOf(locations).simulateLocation(fix(60.0))
        idle(10)
        val rid = RunningLiveInfo.sIntance.getRid()
        // The app is killed while running: engine and service go, the live state and rows stay.
        killEngine()
        service?.destroy()
        RecordManagerImp.instance2.runningInfo.pointList.clear()

        runningScreen(Intent(app, RunningActivity::class.java).putExtra("running_type", "1").putExtra("is_auto_resume", true))

        assertEquals(rid, RunningLiveInfo.sIntance.getRid())
        assertEquals(listOf(rid), rows("select rid from Summary") { it.getLong(0) })
        assertEquals(1, RecordManagerImp.instance2.runningInfo.pointList.size)
        assertEquals(0, RunningLiveInfo.sIntance.runningInfoBean.runningStatus)
    }

    @Test
    fun aGroupRunOnARouteIsUploadedWithItsRouteAndLinkedToTheRun() {
        ApiManager.init()
        val teamId = RecordTestSupport.call(account, "team.createEnt", "name" to "晨跑团").getJSONObject("info").getString("team_id")
        val runId = RecordTestSupport.call(account, "run.createRun", "team_id" to teamId, "title" to "西湖夜跑",
            "start" to java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(java.util.Date()), "run_time" to 3600, "online" to 2)
            .getJSONObject("info").getString("id")
        val friend = server.accounts.create("13800000010", "e10adc3949ba59abbe56e057f20f883e").also { it.token = "friend-token" }
        RecordTestSupport.call(friend, "run.joinRun", "run_id" to runId)
        // The pre-run screen, as the run's page opens it, shows the runners in its team row.
        val prepare = Robolectric.buildActivity(BeforOutRunningActivity::class.java, Intent(app, BeforOutRunningActivity::class.java)
            .putExtra("type", "1").putExtra("run_id", runId)).setup().get()
        RecordTestSupport.await("the runners") { prepare.yuepaoAdapter.data.size == 2 }
        assertTrue(prepare.findViewById<View>(R.id.recyclerView2).isShown)
        assertEquals(listOf(account.ksid, friend.ksid), prepare.yuepaoAdapter.data.map { it.ks_id })
        // As the pre-run screen starts a group run on a chosen route.
        val screen = runningScreen(Intent(app, RunningActivity::class.java).putExtra("running_type", "1")
            .putExtra("run_id", runId).putExtra("route_id", "31"))
        shadowOf(locations).simulateLocation(fix(0.0))
        idle(10)
        shadowOf(locations).simulateLocation(fix(60.0))
        idle(10)
        screen.findViewById<View>(R.id.pauseBtn).performClick()
        screen.findViewById<View>(R.id.stopBtn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        Robolectric.buildActivity(NewRunResultActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        RecordTestSupport.await("group-run link") { server.last("run.uploadRunGroupRecord") != null }
        val record = server.records.runs(account.ksid).single()
        assertEquals("31", record.routeId)
        val link = server.last("run.uploadRunGroupRecord")!!
        assertEquals(runId, link.str("run_id"))
        assertEquals(record.detailid.toString(), link.str("detail_id"))
    }
}
