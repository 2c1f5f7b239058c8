/*
 * Signs in a new account on the local server through RecordTestSupport before each test. One test
 * checks that the Discover fragment's developer button is not visible to that account. The other
 * clicks the server switch row in DevelopActivity and checks that "1" is written under
 * debug_server_type in the default SharedPreferences.
 */
package com.fenvavo.epk.pk.choose

import android.os.Looper
import android.preference.Preference
import android.preference.PreferenceManager
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.EpkServer

/**
 * The developer panel: its button on the Discover tab stays hidden from an account the developer
 * list does not name; in the panel, the server switch stores the server type the next start reads.
 */
@RunWith(RobolectricTestRunner::class)
class DevelopActivityTest {

    private lateinit var server: EpkServer

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
        RecordTestSupport.signIn(server, "13800000041")
    }

    @After
    fun stop() = server.stop()

    @Test
    fun thePanelButtonStaysHiddenFromAnAccountNotListed() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The looper is idled twenty times so that tasks posted by earlier tasks also run.
        for (i in 0 until 20) shadowOf(Looper.getMainLooper()).idle()
        // Index 0 of the pager is the Discover fragment.
        val discover = (main.findViewById<ViewPager>(R.id.viewPager).adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(0)
        // assertNotEquals accepts either GONE or INVISIBLE.
        assertNotEquals(View.VISIBLE, discover.requireView().findViewById<View>(R.id.debug_action).visibility)
    }

    @Test
    fun theServerSwitchIsStored() {
        val panel = Robolectric.buildActivity(DevelopActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val rows = panel.preferenceScreen.rootAdapter
        // The row is found by its key rather than a fixed index; first throws if no row has that
        // key.
        val position = (0 until rows.count).first { (rows.getItem(it) as Preference).key == "debug_server_switch" }
        // The click on that list position goes to the switch preference even though no row view is
        // passed.
        panel.listView.performItemClick(null, position, 0)
        // The default "0" means that a value that was never stored makes this assertion fail.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(panel).getString("debug_server_type", "0"))
    }
}
