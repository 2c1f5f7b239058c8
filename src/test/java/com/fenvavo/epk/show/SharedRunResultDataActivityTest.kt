/*
 * Checks that a screenshot taken on a run's result screen leads to sharing that run to WeChat. The
 * test adds a 5 km run record, opens NewRunResultActivity and waits for its distance to show. It
 * then registers the Screenshots provider under the media store authority and sends a change
 * notice on the external images URI. That should make the app start SharedRunResultDataActivity
 * with the screenshot's path. Tapping share and then the WeChat row should leave ShareSDK's last
 * parameters with the run's title and share-page URL.
 */
package com.fenvavo.epk.show

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.entity.RecordMini
import com.fenvavo.epk.pk.result.NewRunResultActivity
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

/** A screenshot of a run's result is shared to WeChat as a link to the run's share page. */
@RunWith(RobolectricTestRunner::class)
class SharedRunResultDataActivityTest {

    /**
     * Started fresh for each test and stopped after it.
     */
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
        val account = RecordTestSupport.signIn(server, "13800000005")
        // The figures agree with each other: 5.0 km at a pace of 330 s per km is 1650 s. The
        // returned detail id is used as a number below.
        val detailid = server.records.addRun(account.ksid, JSONObject().fluentPut("date", "2026-03-08 06:40:00")
            .fluentPut("dist", 5.0).fluentPut("time", 1650).fluentPut("pace", 330).fluentPut("type", "1"), null, null)
        val app = RuntimeEnvironment.getApplication()
        val result = Robolectric.buildActivity(NewRunResultActivity::class.java, Intent(app, NewRunResultActivity::class.java)
            .putExtra("recordMini", RecordMini(0, detailid, 0, "1"))).setup().get()
        // Waiting for "5.00" means the record has loaded before the screenshot arrives.
        RecordTestSupport.await { result.findViewById<TextView>(R.id.tvDist).text.toString() == "5.00" }

        // The runner takes a screenshot of the result: the media store gets a new screenshot.
        Robolectric.buildContentProvider(Screenshots::class.java).create(MediaStore.AUTHORITY)
        // The provider must be registered first, so the observer's query gets the one screenshot
        // row.
        app.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
        shadowOf(Looper.getMainLooper()).idle()
        // The share screen is started from the application context, so it is read from the
        // application's shadow.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SharedRunResultDataActivity::class.java.name, intent.component!!.className)
        // The path is the very row that Screenshots returns.
        assertEquals("/sdcard/Pictures/Screenshots/Screenshot_1.png", intent.getStringExtra("sharedPath"))
        val activity = Robolectric.buildActivity(SharedRunResultDataActivity::class.java, intent).setup().get()

        activity.findViewById<View>(R.id.gotoshared).performClick()
        // The share choices appear in a popup window tracked on the application.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.rl_share_wechat).performClick()

        val params = ShareSDK.getLastShareParams(Wechat.NAME)
        assertEquals("我用EPK跑了5.00公里", params.title)
        // The URL ends in seven times the detail id; for example, detail id 3 gives a URL ending
        // in /21.
        assertEquals("http://share.runshare.example/run_share/" + detailid * 7, params.url)
    }
}

/** The media store as the screenshot watcher reads it: one screenshot, just taken. */
class Screenshots : ContentProvider() {
    /**
     * Every argument is ignored. The single row carries the path and a DATE_ADDED of the current
     * time in seconds, so it reads as just taken.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
        MatrixCursor(arrayOf(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED))
            .apply { addRow(arrayOf<Any>("/sdcard/Pictures/Screenshots/Screenshot_1.png", System.currentTimeMillis() / 1000)) }

    /**
     * onCreate reports success so the provider can be used; all write operations do nothing and
     * report no rows.
     */
    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
