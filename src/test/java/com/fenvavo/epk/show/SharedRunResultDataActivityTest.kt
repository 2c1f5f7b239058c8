package com.fenvavo.epk.show

import android.content.Intent
import android.view.View
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.result.RecordTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.EpkServer

/** J15: a run's screenshot is shared to WeChat as a link to the run's share page. */
@RunWith(RobolectricTestRunner::class)
class SharedRunResultDataActivityTest {

    private lateinit var server: EpkServer

    @Before
    fun setUp() {
        server = EpkServer.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun sharesTheRunToWechatAsItsSharePage() {
        RecordTestSupport.signIn(server, "13800000005")
        // The extras the result screen gives when it sees a screenshot.
        val intent = Intent(RuntimeEnvironment.getApplication(), SharedRunResultDataActivity::class.java)
            .putExtra("sharedPath", "/sdcard/Pictures/Screenshots/Screenshot_1.png")
            .putExtra("result_time", "00:27:30")
            .putExtra("result_pace", "5'30\"")
            .putExtra("result_dist", "5.00")
            .putExtra("result_detailid", "12")
            .putExtra("result_type", "1")
        val activity = Robolectric.buildActivity(SharedRunResultDataActivity::class.java, intent).setup().get()

        activity.findViewById<View>(R.id.gotoshared).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.rl_share_wechat).performClick()

        val params = ShareSDK.getLastShareParams(Wechat.NAME)
        assertEquals("我用EPK跑了5.00公里", params.title)
        assertEquals("http://share.runshare.example/run_share/84", params.url)
    }
}
