/*
 * Checks RunSettingActivity under Robolectric, with an EpkServer and a signed-in account set up
 * for each test. It covers three things. The first is a run-with switch that moves only once the
 * server has stored runWith.setRunWithButton. The second is voice prompt intervals chosen through
 * VoicePromptActivity and kept separately for choicePos 0 and 4. The third is a metronome switch
 * that starts SilentMusicPlayer while RunningLiveInfo marks a run as under way.
 * settings(choicePos) builds the screen for one sport, and the server's stored runWith entries are
 * keyed by the account's ksid.
 */
package com.fenvavo.epk.run

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.run.SilentMusicPlayer
import com.fenvavo.epk.pk.run.newrun.RunningLiveInfo
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.utils.DataCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration
import standin.EpkServer

/**
 * The run settings switch run-with on at the server (the switch moves once it accepts), and
 * the voice prompt interval chosen for running is stored and shown, while cycling keeps its own.
 */
@RunWith(RobolectricTestRunner::class)
class RunSettingTest {

    private lateinit var server: EpkServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * ksid of the account made in setUp. The server keys the account's run-with status under it.
     */
    private var ksid = ""

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
        val account = server.accounts.create("13800000021", "e14fcd72fc01736928c70c08a0328de5")
        account.token = "token-21"
        ksid = account.ksid
        EpkApp.get().updateAccount(AuthAccount().also { it.ksid = account.ksid; it.token = account.token })
        EpkApp.get().saveUserInfo(KSUserInfo().also { it.ks_id = account.ksid; it.ksid = account.ksid })
    }

    @After
    fun tearDown() = server.stop()

    /**
     * choicePos picks the sport. These tests use 0 for running and 4 for cycling.
     */
    private fun settings(choicePos: Int) = Robolectric.buildActivity(RunSettingActivity::class.java,
        Intent(app, RunSettingActivity::class.java).putExtra("choicePos", choicePos)).setup()

    @Test
    fun runWithSwitchIsSetOnTheServer() {
        val screen = settings(0).get()
        val switch = screen.findViewById<CompoundButton>(R.id.switch_setting_step_frequency2)
        switch.performClick()
        // The switch should flip only after the server has stored a status, so both conditions are
        // polled together.
        waitFor("runWith.setRunWithButton") { server.my.runWith[ksid] != null && switch.isChecked }
        // The first click sends status 1, and the rlPaotuan row appears.
        assertEquals("1", server.last("runWith.setRunWithButton")!!.str("status"))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rlPaotuan).visibility)

        switch.performClick()
        // A second click stores 0 on the server and hides the row again.
        waitFor("switched off") { server.my.runWith[ksid] == "0" && !switch.isChecked }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rlPaotuan).visibility)
    }

    /** Opens the voice prompt list from the settings screen and taps the row reading `value`. */
    private fun choosePrompt(screen: RunSettingActivity, value: String) {
        screen.findViewById<View>(R.id.rl_setting_voice_hint).performClick()
        // The row's tap starts VoicePromptActivity, which is built here from that intent.
        val started = shadowOf(app).nextStartedActivity
        val prompts = Robolectric.buildActivity(VoicePromptActivity::class.java, started).setup().get()
        val rows = prompts.findViewById<RecyclerView>(R.id.rv_voice_prompt)
        // Laid out so that rows exist to search. first throws if no row reads value.
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 1920)
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_item_prompt).text.toString() == value }
        row.performClick()
        // Tapping a row closes the prompt list.
        assertEquals(true, prompts.isFinishing)
    }

    @Test
    fun voicePromptIntervalIsKeptPerSport() {
        val running = settings(0)
        choosePrompt(running.get(), "500米")
        // The label is read only after a pause and resume of the settings screen.
        running.pause().resume()
        assertEquals("500米", running.get().findViewById<TextView>(R.id.tv_prompt_content).text.toString())

        val cycling = settings(4)
        // Cycling still shows 1000米 after running chose 500米, so the choice is not shared.
        assertEquals("1000米", cycling.get().findViewById<TextView>(R.id.tv_prompt_content).text.toString())
        choosePrompt(cycling.get(), "2000米")
        cycling.pause().resume()
        assertEquals("2000米", cycling.get().findViewById<TextView>(R.id.tv_prompt_content).text.toString())
        // Running's choice is still 500 under voice_prompt_value after cycling's change.
        assertEquals(500, DataCache.get("voice_prompt_value", 0))
    }

    /** The metronome switched on in the settings of a run under way plays its beat. */
    @Test
    fun metronomeSwitchedOnDuringARunPlaysTheBeatAsset() {
        // Every media file reports a duration of 333 ms with a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(333, 0) }
        val run = RunningLiveInfo.sIntance.runningInfoBean
        // runningStatus lives on the shared RunningLiveInfo instance. It is set to 2 here and put
        // to 3 in finally.
        run.runningStatus = 2
        try {
            val screen = settings(0).get()
            screen.findViewById<CompoundButton>(R.id.switch_setting_step_frequency).performClick()
            // The engine starts the beat 1.2 s after the switch.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))
            // The player opens dot180.mp3 once, when a test of this JVM first reaches it.
            assertNotNull("dot180.mp3 opened", shadowOf(SilentMusicPlayer.mediaPlayer).dataSource)
            assertTrue(SilentMusicPlayer.mediaPlayer.isPlaying)
        } finally {
            // Stopping the player and resetting the status in finally keeps this shared state from
            // reaching other tests, even when an assertion fails.
            SilentMusicPlayer.stop()
            run.runningStatus = 3
        }
    }
}
