package com.fenvavo.epk.pkact

import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.fenvavo.epk.R
import com.fenvavo.epk.action.ShareFragment
import com.fenvavo.epk.bean.RunInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.entity.RecordMini
import com.fenvavo.epk.pk.result.RecordTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.EpkServer

/** J15: a run's share card saved from the share screen is counted in the share statistics. */
@RunWith(RobolectricTestRunner::class)
class ShareActivityTest {

    private lateinit var server: EpkServer

    @Before
    fun setUp() {
        RecordTestSupport.enableDebouncedTaps()
        server = EpkServer.start()
        ApiManager.init()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun savingTheFastestPaceCardReportsASaveShare() {
        val account = RecordTestSupport.signIn(server, "13800000021")
        val runner = RunInfo.UserBean()
        runner.ks_id = account.ksid
        runner.nickname = "跑者"
        runner.avatar = ""
        // The extras the result screen gives: the run (no detail id yet) and its runner.
        val intent = Intent(RuntimeEnvironment.getApplication(), ShareActivity::class.java)
            .putExtra("recordMini", RecordMini(7L, null, 0, "1"))
            .putExtra("runner", runner)
        val activity = Robolectric.buildActivity(ShareActivity::class.java, intent).setup().get()

        // Swipes to the fourth card (配速) and taps save.
        activity.findViewById<ViewPager>(R.id.viewpager1).currentItem = 3
        val card = activity.listFragment[3] as ShareFragment
        RecordTestSupport.await { card.view != null }
        card.requireView().findViewById<View>(R.id.fmSave).performClick()

        RecordTestSupport.await { server.last("user.recordShareInfoV2") != null }
        val share = server.last("user.recordShareInfoV2")!!
        assertEquals("7", share.str("share_type"))
        assertEquals("1", share.str("record_type"))
        assertEquals("1", share.str("position"))
    }
}
