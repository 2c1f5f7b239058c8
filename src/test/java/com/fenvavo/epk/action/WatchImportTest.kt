package com.fenvavo.epk.action

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.pk.utils.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import standin.EpkServer
import standin.Watches

/**
 * With a MiDong watch account bound, loading the Discover tab pulls the watch's new runs, asks
 * once, downloads each track and uploads it as a record; a second pull uploads nothing again.
 */
@RunWith(RobolectricTestRunner::class)
class WatchImportTest {

    private lateinit var server: EpkServer
    private lateinit var watches: Watches
    private lateinit var ksid: String
    /**
     * One hour in milliseconds.
     */
    private val hour = 3_600_000L
    /**
     * Taken once per test instance, so every start time and the binding time are measured from the
     * same moment.
     */
    private val now = System.currentTimeMillis()

    @Before
    fun setUp() {
        server = EpkServer.start()
        watches = server.watches
        ApiManager.init()
        ksid = RecordTestSupport.signIn(server, "13800000171").ksid
        // The binding is 24 hours old, so a track starting 25 hours back falls before it.
        watches.bind(ksid, "mi_dong", "watch-token", now - 24 * hour)
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * Each upload counts as one record.upload call in the server's log.
     */
    private fun uploads() = server.calls().count { it.service == "record.upload" }

    /** Opens the main screen, whose Discover tab pulls the watch runs, and taps 同步 when asked. */
    private fun openDiscoverAndSync(): AlertDialog? {
        // Clears earlier dialogs so asked sees only this open's dialog.
        ShadowDialog.reset()
        // Pulls are counted before opening, so the wait below needs a new request to the sports
        // list.
        val pulls = watches.requests.count { it.endsWith("/sports") }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        RecordTestSupport.await { watches.requests.count { it.endsWith("/sports") } > pulls }
        val end = System.currentTimeMillis() + 1500
        // Waits up to 1.5 s for a dialog and then gives up, so a null result means nothing was
        // asked.
        RecordTestSupport.await { asked() != null || System.currentTimeMillis() > end }
        val ask = asked()
        ask?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        return ask
    }

    /**
     * The last AlertDialog still showing, or null.
     */
    private fun asked() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }

    @Test
    fun aNewWatchRunIsDownloadedAndUploadedOnce() {
        val start = now - 2 * hour
        // The points string has three semicolon-ended entries, which become the three uploaded
        // points checked below.
        watches.addTrack("watch-token", start, 1800, 5000, "OUTDOOR_RUN", "AMAZFIT_X", "wx4g0bm6c408",
            "3990000000,11640000000;1000,1000;1000,1000;")

        assertNotNull(openDiscoverAndSync())
        RecordTestSupport.await { server.records.runs(ksid).isNotEmpty() }

        val run = server.records.runs(ksid).single().record
        assertEquals(DateTimeUtils.stampToDate(start), run.getJSONObject("summary").getString("date"))
        assertEquals(3, run.getJSONArray("points").size)
        // The duplicate check sends the watch run's start as a formatted date.
        assertEquals(DateTimeUtils.stampToDate(start), server.last("chat.checkDiffRecord").body.getJSONArray("data").getJSONObject(0).getString("start"))

        // The Discover tab loads again: the run is in the local records already, so nothing is asked or sent.
        assertNull(openDiscoverAndSync())
        // Still one upload after the second open: the run is not sent again.
        assertEquals(1, uploads())
        assertEquals(1, server.records.runs(ksid).size)
    }

    @Test
    fun runsBeforeTheBindingOrUnder100MetresAreNotImported() {
        // This track starts 25 hours back, before the binding. The next one covers 50 by the
        // test's name, under the 100 limit.
        watches.addTrack("watch-token", now - 25 * hour, 1800, 5000, "OUTDOOR_RUN", "AMAZFIT_X", "wx4g0bm6c408", "3990000000,11640000000;")
        watches.addTrack("watch-token", now - 2 * hour, 60, 50, "OUTDOOR_RUN", "AMAZFIT_X", "wx4g0bm6c408", "3990000000,11640000000;")

        assertNull(openDiscoverAndSync())
        // Only the sports list is requested, and no track is downloaded.
        assertEquals(listOf("/users/-/sports"), watches.requests)
        assertNull(server.last("chat.checkDiffRecord"))
        assertEquals(0, uploads())
    }

    @Test
    fun aWatchRunTheAccountAlreadyHasIsPointedOut() {
        val start = now - 3 * hour
        // A stored run starting one minute after the watch run, 1700 long against 1800 with a
        // distance of 5.0, overlaps it.
        server.records.addRun(ksid, JSONObject().fluentPut("date", DateTimeUtils.stampToDate(start + 60_000)).fluentPut("time", 1700)
            .fluentPut("dist", 5.0).fluentPut("type", "1"), null, null)
        watches.addTrack("watch-token", start, 1800, 5000, "OUTDOOR_RUN", "AMAZFIT_X", "wx4g0bm6c408", "3990000000,11640000000;")

        openDiscoverAndSync()!!
        // The expected message is the repeat_time string filled with the watch run's start date
        // and "5.00" for the 5000 track.
        val repeat = RuntimeEnvironment.getApplication().getString(R.string.repeat_time, DateTimeUtils.stampToDate(start), "5.00")
        // The message text may change after the dialog first shows, so this waits for the repeat
        // notice.
        RecordTestSupport.await { asked()?.findViewById<TextView>(android.R.id.message)?.text?.toString() == repeat }

        assertEquals(repeat, asked()!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}
