package com.fenvavo.epk.pk.result

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.Utils
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.UpBanUserBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.camera.PhotogrephActivity1
import com.fenvavo.epk.my.Record1Activity
import com.fenvavo.epk.pk.entity.RecordMini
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
import org.robolectric.shadows.ShadowDialog
import standin.EpkServer

/**
 * The result screen of a record kept on the server shows its distance and its splits, and
 * reports the record as wrong with the run's log; its share sheet opens the watermark camera.
 */
@RunWith(RobolectricTestRunner::class)
class RunResultScreenTest {

    private lateinit var server: EpkServer

    @Before
    fun setUp() {
        server = EpkServer.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Seeds a run for ksid and returns its detail id. The summary gives 3.05 km in 1020 s at pace
     * 334.
     */
    private fun record(ksid: String): Long {
        val summary = JSONObject()
        summary["date"] = "2026-03-08 06:40:00"
        summary["dist"] = 3.05
        summary["time"] = 1020
        summary["pace"] = 334
        summary["type"] = "1"
        summary["steps"] = 3100
        summary["stepf"] = 168
        val mps = JSONArray()
        // The split times are 320, 345 and 330 s. The fastest, 320, shows as 5'20", and the
        // slowest, 345, shows as 5'45".
        for ((km, dur) in listOf(1 to 320, 2 to 345, 3 to 330)) {
            // The time field is dur*km: 320, 690 and 990. Latitudes step 30.01, 30.02, 30.03 along
            // a fixed longitude.
            mps.add(JSONObject().fluentPut("km", km).fluentPut("dur", dur).fluentPut("time", dur * km).fluentPut("pace", dur)
                .fluentPut("lat", 30.0 + km / 100.0).fluentPut("lng", 120.0))
        }
        // null points: the record carries splits only.
        return server.records.addRun(ksid, summary, mps, null)
    }

    /**
     * Opens the result screen for an own record with an intent carrying a RecordMini under the
     * "recordMini" key.
     */
    private fun resultScreen(detailid: Long) = Robolectric.buildActivity(NewRunResultActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), NewRunResultActivity::class.java)
            .putExtra("recordMini", RecordMini(0, detailid, 0, "1"))).setup().get()

    @Test
    fun downloadedRecordShowsDistanceAndSplits() {
        val account = RecordTestSupport.signIn(server, "13800000002")
        val detailid = record(account.ksid)

        val activity = resultScreen(detailid)
        val splits = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter is set only once the record has arrived from the server.
        RecordTestSupport.await { splits.adapter != null }

        // The distance is shown as given in the summary, two decimals.
        assertEquals("3.05", activity.findViewById<TextView>(R.id.tvDist).text.toString())
        // Three kilometres: one row (a group of up to five) holding the three splits.
        val adapter = splits.adapter as ResultDetailAdapter2
        assertEquals(3, adapter.resultDetailList.size)
        // The splits keep their km order, not sorted by speed.
        assertEquals(listOf(320, 345, 330), adapter.resultDetailList.map { it.dur })
    }

    /** 最快配速 and the pace range: the record's fastest and slowest splits, from the pass over its points (PointAnalysisTask). */
    @Test
    fun recordShowsItsFastestPaceAndItsSplitRows() {
        val account = RecordTestSupport.signIn(server, "13800000016")
        val activity = resultScreen(record(account.ksid))
        val fastest = activity.findViewById<TextView>(R.id.tvFastPace)
        // The fastest pace is filled in after the record's pass over its splits. An empty text
        // means it is not done yet.
        RecordTestSupport.await("最快配速") { fastest.text.isNotEmpty() }

        assertEquals("5'20\"", fastest.text.toString())
        assertEquals("慢  5'45\"", activity.findViewById<TextView>(R.id.tvMinpace).text.toString())
        // miPac holds the fastest split in seconds, 320, the same value shown as 5'20".
        assertEquals(320, activity.miPac)
        val splits = activity.findViewById<RecyclerView>(R.id.recyclerView)
        RecordTestSupport.await("the splits") { splits.adapter != null }
        // A height spec of 0 is UNSPECIFIED, so the list measures to its content at a 1080 px
        // width and then lays out its rows.
        splits.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        splits.layout(0, 0, 1080, splits.measuredHeight)
        assertTrue(splits.childCount > 0)
    }

    @Test
    fun aWrongRecordIsReportedWithTheRunLog() {
        // The report button and its dialog buttons use the shared debounce flag, which an earlier
        // test may have left off.
        RecordTestSupport.enableDebouncedTaps()
        val account = RecordTestSupport.signIn(server, "13800000012")
        val detailid = record(account.ksid)
        val activity = resultScreen(detailid)
        val report = activity.findViewById<TextView>(R.id.tvFankui)
        RecordTestSupport.await { report.isShown }

        report.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_problem).setText("GPS漂移，距离偏长")
        // Confirming sends the typed text as descs, together with the record's detail id.
        dialog.findViewById<View>(R.id.btn_dialog_popup_confirm_problem).performClick()

        RecordTestSupport.await("report") { server.runReports.reports(account.ksid).isNotEmpty() }
        val sent = server.runReports.reports(account.ksid).single()
        assertEquals("GPS漂移，距离偏长", sent.fields.getString("descs"))
        assertEquals(detailid.toString(), sent.fields.getString("detailID"))
        // contact_type is expected as "2" for this report.
        assertEquals("2", sent.fields.getString("contact_type"))
        // The run's log travels with the report and must not be empty.
        assertTrue(sent.log.isNotEmpty())
    }

    /** The watermark camera (its screen crashed on open) from the result's share sheet. */
    @Test
    fun theCameraOpensFromTheResultsShareSheet() {
        RecordTestSupport.enableDebouncedTaps()
        val app = RuntimeEnvironment.getApplication()
        // The camera screen needs camera and storage permissions granted up front.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Initialises blankj Utils, which the share sheet or camera screen is expected to use.
        Utils.init(app)
        val account = RecordTestSupport.signIn(server, "13800000013")
        val activity = resultScreen(record(account.ksid))
        val share = activity.findViewById<View>(R.id.layoutShre)
        RecordTestSupport.await { share.isShown }

        share.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.share_camera).performClick()
        // The share sheet's camera entry starts PhotogrephActivity1 through the application.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PhotogrephActivity1::class.java.name, intent.component!!.className)
        val camera = Robolectric.buildActivity(PhotogrephActivity1::class.java, intent).setup().get()
        assertEquals("拍照", camera.findViewById<TextView>(R.id.btn_name).text.toString())
        // A fresh camera shows its take-photo button and keeps the picture layout hidden until a
        // photo exists.
        assertEquals(View.GONE, camera.findViewById<View>(R.id.layoutPic).visibility)
    }

    /** Another runner's record, as the run-with page opens it: his name shows, share and report are hidden. */
    @Test
    fun anotherRunnersRecordShowsHisName() {
        // A second account, not the signed-in one, owns the record opened here.
        val runner = server.accounts.create("13800000015", "e14fcd72fc01736928c70c08a0328de5")
        runner.profile.put("nickname", "晨跑的老王")
        RecordTestSupport.signIn(server, "13800000014")
        val detailid = record(runner.ksid)
        // This RecordMini also carries the owner's ksid, so the screen treats the record as
        // another runner's.
        val activity = Robolectric.buildActivity(NewRunResultActivity::class.java, Intent(RuntimeEnvironment.getApplication(), NewRunResultActivity::class.java)
            .putExtra("recordMini", RecordMini(0, detailid, -1, "", runner.ksid, "0"))).setup().get()
        val name = activity.findViewById<TextView>(R.id.nickname)
        RecordTestSupport.await("user.info") { name.text.toString() == "晨跑的老王" }
        // The screen asks user.info for the owner's ksid, not the signed-in runner's.
        assertEquals(runner.ksid, server.last("user.info").str("userid"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layoutShre).visibility)
    }

    /** A run-with record reopened from the history list: 伴跑对比 shows one's own row first, with the run's fastest split, then the partner's. */
    @Test
    fun aRunWithRecordReopenedFromHistoryShowsOnesOwnRow() {
        RecordTestSupport.enableDebouncedTaps()
        val me = server.accounts.byKsid(RecordTestSupport.signIn(server, "13800000018").ksid)
        me.profile.put("nickname", "晨跑的我")
        val detailid = record(me.ksid)
        // As the result screen sends it right after the run: the partners only.
        RecordTestSupport.call(me, "runWith.uplaodRunWithRecord", "detail_id" to detailid.toString(), "pb_id" to "1",
            "data" to ApiManager.compressByGzip2(listOf(UpBanUserBean().also {
                it.user_id = "9"; it.nickname = "陪跑乙"; it.time = 1020; it.dist = 3.4; it.avg_pace = "300"; it.min_pace = "300"
            })))
        val history = Robolectric.buildActivity(Record1Activity::class.java).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.recyclerView)
        // Position 1 of the history list must be laid out before it can be tapped, and that is the
        // row opened here.
        RecordTestSupport.await("the history") { list.layoutManager!!.findViewByPosition(1) != null }
        list.layoutManager!!.findViewByPosition(1)!!.performClick()
        // The history screen's started intent opens the result screen, as a tap in the app would.
        val activity = Robolectric.buildActivity(NewRunResultActivity::class.java, shadowOf(history).nextStartedActivity).setup().get()
        RecordTestSupport.await("the run-with tabs") { activity.findViewById<View>(R.id.layoutBaitou).isShown }
        // The tab is touched by its text, so it must be shown on screen.
        RecordTestSupport.touch(activity, "伴跑对比")

        val rows = activity.findViewById<RecyclerView>(R.id.recyclerViewBanpao)
        // Waiting for position 1 makes sure both the own row and the partner row are laid out.
        RecordTestSupport.await("the rows") { rows.layoutManager!!.findViewByPosition(1) != null }
        val own = rows.layoutManager!!.findViewByPosition(0)!!
        assertEquals("晨跑的我", own.findViewById<TextView>(R.id.textName).text.toString())
        // The own row's tv5 shows the record's fastest split, 320 s, as 5'20".
        assertEquals("5'20\"", own.findViewById<TextView>(R.id.tv5).text.toString())
        assertEquals("陪跑乙", rows.layoutManager!!.findViewByPosition(1)!!.findViewById<TextView>(R.id.textName).text.toString())
    }

    /** A run-with record's result hides the floating back and share; the bottom bar keeps 返回 and 分享, and a finger on 返回 closes it. */
    @Test
    fun aRunWithRecordKeepsTheBarsBackAndShare() {
        RecordTestSupport.enableDebouncedTaps()
        val me = server.accounts.byKsid(RecordTestSupport.signIn(server, "13800000017").ksid)
        val detailid = record(me.ksid)
        RecordTestSupport.call(me, "runWith.uplaodRunWithRecord", "detail_id" to detailid.toString(), "pb_id" to "1",
            "data" to ApiManager.compressByGzip2(listOf(UpBanUserBean().also { it.user_id = me.ksid; it.avg_pace = "334"; it.min_pace = "320" })))
        val activity = resultScreen(detailid)
        RecordTestSupport.await("the run-with tabs") { activity.findViewById<View>(R.id.layoutBaitou).isShown }

        // layoutBack is the floating back, which is hidden on a run-with record.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layoutBack).visibility)
        // The second child of each bottom-bar group is its label.
        val back = activity.findViewById<ViewGroup>(R.id.lv_back).getChildAt(1) as TextView
        val share = activity.findViewById<ViewGroup>(R.id.lv_setting).getChildAt(1) as TextView
        assertEquals("返回", back.text.toString())
        assertEquals("分享", share.text.toString())
        // A non-zero width is needed because touch aims at the view's centre, worked out from its
        // position and size.
        assertTrue(back.isShown && back.width > 0 && share.isShown && share.width > 0)
        RecordTestSupport.touch(activity, back)
        // The touch on 返回 finishes the screen, which is polled through the main looper.
        RecordTestSupport.await("the screen closed") { activity.isFinishing }
    }
}
