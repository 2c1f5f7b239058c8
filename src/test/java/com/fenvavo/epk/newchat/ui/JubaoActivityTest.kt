/*
 * Opens JubaoActivity to report user 20055 as a reporter whose AuthAccount and KSUserInfo are
 * written straight into DataCache, with no sign-in call. One test types a reason and submits, then
 * pumps the main looper until the screen finishes and reads the single report the server recorded.
 * Another feeds picker results back through Robolectric's activity-result shadow and checks the
 * picked-image count. The last submits with no text and checks that no report request reached the
 * server.
 */
package com.fenvavo.epk.newchat.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.utils.DataCache
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.Accounts
import standin.EpkServer

/** Reporting a user from the chat settings. */
@RunWith(RobolectricTestRunner::class)
class JubaoActivityTest {

    private lateinit var server: EpkServer
    private lateinit var account: Accounts.Account

    @Before
    fun signedIn() {
        server = EpkServer.start()
        ApiManager.init()
        account = server.accounts.create("13700137055", "e14fcd72fc01736928c70c08a0328de5")
        // The token is set on the server's account before it is cached, so the cached AuthAccount
        // matches what the server checks.
        account.token = "reporter"
        DataCache.set("auth_account", JSON.toJSONString(AuthAccount().also {
            it.ksid = account.ksid
            it.token = account.token
        }))
        DataCache.set("user_info", KSUserInfo().also { it.ks_id = account.ksid })
    }

    @After
    fun stopServer() = server.stop()

    private fun open() = Robolectric.buildActivity(JubaoActivity::class.java,
        Intent().putExtra("userId", "20055")).setup().get()

    @Test
    fun aReportReachesTheServer() {
        val screen = open()
        screen.findViewById<EditText>(R.id.etNeirong).setText("发广告")
        // The counter shows the typed length out of 200; the three characters typed give 3/200.
        assertEquals("3/200", screen.findViewById<TextView>(R.id.tvNeirongsize).text.toString())
        screen.findViewById<TextView>(R.id.btn_departmentRename_sure).performClick()
        // The loop waits up to ten seconds of wall time, idling the main looper so the report
        // response can finish the activity; the assertion after it fails if that never happened.
        val until = System.currentTimeMillis() + 10_000
        while (!screen.isFinishing && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertTrue(screen.isFinishing)
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast())
        // single() fails if the server recorded no report or more than one.
        val report = server.accountSettings.reports.single()
        assertEquals(listOf(account.ksid, "20055", "发广告"), listOf(report.from, report.userId, report.remark))
    }

    @Test
    fun backingOutOfTheGalleryKeepsThePickedImages() {
        val screen = open()
        val grid = screen.findViewById<RecyclerView>(R.id.cricle_recycleview)
        fun openGallery(cell: Int) = run {
            // The picker ignores an open within 800 ms (wall clock) of the last one.
            DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
            // No window lays the grid out, so it is measured and laid out by hand to give it child
            // views to click.
            grid.measure(0, 0)
            grid.layout(0, 0, 1080, 1000)
            grid.getChildAt(cell).findViewById<View>(R.id.fiv).performClick()
            // The shadow captures the picker's intent instead of launching it, and the function
            // returns that intent.
            shadowOf(screen).nextStartedActivityForResult
        }
        // putIntentResult packs the LocalMedia list into a result intent, and receiveResult
        // delivers it to the activity's result handler.
        shadowOf(screen).receiveResult(openGallery(0).intent, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = "/sdcard/a.jpg"; mimeType = "image/jpeg" })))
        assertEquals("1", screen.findViewById<TextView>(R.id.tvpicSize).text.toString())
        // Opened again and left with back.
        shadowOf(screen).receiveResult(openGallery(1).intent, Activity.RESULT_CANCELED, null)
        assertEquals("1", screen.findViewById<TextView>(R.id.tvpicSize).text.toString())
    }

    @Test
    fun anEmptyReportIsNotSent() {
        val screen = open()
        screen.findViewById<TextView>(R.id.btn_departmentRename_sure).performClick()
        assertEquals("请输入举报内容", ShadowToast.getTextOfLatestToast())
        // last returns null when the server logged no call for that service.
        assertNull(server.last("user.addUserInformInfo"))
        assertFalse(screen.isFinishing)
    }
}
