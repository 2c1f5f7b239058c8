/*
 * Covers run targets under Robolectric. The distance target is chosen on RunTargetActivity, opened
 * from the settings screen, and a custom distance comes back from CustomDisActivity. The jump-rope
 * count target is chosen on SkipTargetActivity, opened from MainActivity's Run tab. Every target
 * is read back from DataCache (RundistanceTager, RunTimeTager, RunSkipTager) and from the labels
 * the screens show. Only the jump-rope test starts EpkServer and signs in. The distance tests rely
 * on the user info saved in setUp.
 */
package com.fenvavo.epk.run

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.Utils
import com.google.android.material.tabs.TabLayout
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.action.Run1Fragment
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.pk.running.BeforOutRunningActivity
import com.fenvavo.epk.pk.running.SkippingFragment
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.viewCustom.ViewPagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.EpkServer

/**
 * A distance target set from the run settings is stored under the key the run reads
 * (RunningEngine, BeforOutRunningActivity: "RundistanceTager", metres) and shown back on the
 * settings screen; a custom distance under 100 m is raised to the 0.1 km minimum. A jump-rope count
 * target is set from the Run tab's sixth sport (跳绳), whose start goes on to the jump-rope run.
 */
@RunWith(RobolectricTestRunner::class)
class RunTargetTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * For the distance tests, this saved user info with ks_id 101 is the only sign-in.
     */
    @Before
    fun signedIn() = EpkApp.get().saveUserInfo(KSUserInfo().also { it.ks_id = "101"; it.ksid = "101" })

    /**
     * Runs pending main-looper work, such as fragment transactions after a screen or tab change.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the target screen as the settings screen's target row does. */
    private fun openTargets(settings: RunSettingActivity): Pair<RunTargetActivity, RundistanceFragment> {
        (settings.findViewById<View>(R.id.tv_tager).parent as View).performClick()
        // The click lands on the parent view of tv_tager and must start RunTargetActivity, which
        // is rebuilt here from that intent.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(RunTargetActivity::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(RunTargetActivity::class.java, started).setup().get()
        idle()
        // rundistanceFragment must exist after setup and idling, or !! fails the test.
        return screen to screen.rundistanceFragment!!
    }

    @Test
    fun tenKilometreTargetIsStoredForTheRunAndShown() {
        val settingsController = Robolectric.buildActivity(RunSettingActivity::class.java,
            Intent(app, RunSettingActivity::class.java).putExtra("choicePos", 0)).setup()
        val settings = settingsController.get()
        // No target is set yet, so the label is hidden.
        assertEquals(View.GONE, settings.findViewById<View>(R.id.tv_tager).visibility)

        val (screen, distance) = openTargets(settings)
        val grid = distance.requireView().findViewById<GridView>(R.id.resultGridView)
        // Six grid items. Position 3 is 10 km and position 5 opens the custom distance screen, as
        // these tests assert.
        assertEquals(6, grid.adapter.count)
        grid.performItemClick(null, 3, 0)
        // runData1 shows the chosen distance in kilometres with two decimals.
        assertEquals("10.00", distance.requireView().findViewById<TextView>(R.id.runData1).text.toString())
        screen.findViewById<View>(R.id.determine).performClick()
        assertEquals(true, screen.isFinishing)

        // 10.00 km is stored as 10000 metres, and the time target stays at 0.
        assertEquals(10000, DataCache.get("RundistanceTager", 0))
        assertEquals(0L, DataCache.get("RunTimeTager", 0L))
        // After a pause and resume, the settings screen shows the new target in kilometres.
        settingsController.pause().resume()
        val label = settings.findViewById<TextView>(R.id.tv_tager)
        assertEquals(View.VISIBLE, label.visibility)
        assertEquals("目标：10.00 公里", label.text.toString())
    }

    @Test
    fun customDistanceUnder100MetresIsRaisedToTheMinimum() {
        // Built without a choicePos extra.
        val settings = Robolectric.buildActivity(RunSettingActivity::class.java).setup().get()
        val (screen, distance) = openTargets(settings)
        val grid = distance.requireView().findViewById<GridView>(R.id.resultGridView)
        grid.performItemClick(null, 5, 0)
        val custom = shadowOf(screen).nextStartedActivityForResult
        assertEquals(CustomDisActivity::class.java.name, custom.intent.component!!.className)
        // CustomDis comes back as 40, under the 100 m floor. The screen shows a toast, the display
        // reads 0.10, and confirming stores 100.
        shadowOf(screen).receiveResult(custom.intent, Activity.RESULT_OK, Intent().putExtra("CustomDis", 40))

        assertEquals("最小有效值为0.1公里", ShadowToast.getTextOfLatestToast())
        assertEquals("0.10", distance.requireView().findViewById<TextView>(R.id.runData1).text.toString())
        screen.findViewById<View>(R.id.determine).performClick()
        assertEquals(100, DataCache.get("RundistanceTager", 0))
    }

    @Test
    fun jumpRopeCountTargetIsSetFromTheRunTabsSixthSport() {
        // Only this test needs the server, so it starts it here and stops it in finally.
        val server = EpkServer.start()
        ApiManager.init()
        RecordTestSupport.signIn(server, "13800000031")
        // Utils is initialised and location permissions are granted before MainActivity is built.
        Utils.init(app)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("str", true)).setup().get()
            val pager = main.findViewById<ViewPager>(R.id.viewPager)
            // The Run tab is the pager's current page when MainActivity opens.
            val runTab = (pager.adapter as ViewPagerAdapter).getItem(pager.currentItem) as Run1Fragment
            val tabs = runTab.requireView().findViewById<TabLayout>(R.id.tabLayout_runFg)
            // Six sports. Selecting tab 5 must move the ViewPager2 to page 5 and create
            // SkippingFragment.
            assertEquals(6, tabs.tabCount)
            tabs.getTabAt(5)!!.select()
            idle()
            val pages = runTab.requireView().findViewById<ViewPager2>(R.id.viewPager_runFg)
            assertEquals(5, pages.currentItem)
            assertTrue(runTab.childFragmentManager.fragments.any { it is SkippingFragment })
            assertEquals("跳绳", runTab.requireView().findViewById<TextView>(R.id.tvRunName2).text.toString())

            runTab.requireView().findViewById<View>(R.id.lv_setting).performClick()
            val started = shadowOf(app).nextStartedActivity
            assertEquals(SkipTargetActivity::class.java.name, started.component!!.className)
            val screen = Robolectric.buildActivity(SkipTargetActivity::class.java, started).setup().get()
            idle()
            val counts = screen.runSkipCountFragment!!.requireView().findViewById<GridView>(R.id.resultGridView)
            // Count grid position 3, once confirmed, stores 500 under RunSkipTager.
            counts.performItemClick(null, 3, 0)
            screen.findViewById<View>(R.id.determine).performClick()
            assertEquals(500, DataCache.get("RunSkipTager", 0))

            // The Run tab's start button must open BeforOutRunningActivity with the type extra
            // "8".
            runTab.requireView().findViewById<View>(R.id.rv_runBtn).performClick()
            idle()
            val run = shadowOf(app).nextStartedActivity
            assertEquals(BeforOutRunningActivity::class.java.name, run.component!!.className)
            assertEquals("8", run.getStringExtra("type"))

            // 清除目标 in the jump-rope page's saved-target dialog drops the count target.
            val skipping = runTab.childFragmentManager.fragments.single { it is SkippingFragment }
            // With a target saved, SkippingFragment's own start button shows a dialog. Its
            // tv_remove resets RunSkipTager to 0.
            skipping.requireView().findViewById<View>(R.id.rv_runBtn).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_remove).performClick()
            assertEquals(0, DataCache.get("RunSkipTager", 0))
        } finally {
            server.stop()
        }
    }
}
