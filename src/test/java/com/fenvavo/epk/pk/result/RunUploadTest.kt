package com.fenvavo.epk.pk.result

import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.entity.MileStonePointTable
import com.fenvavo.epk.pk.entity.PointTable
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fenvavo.epk.R
import com.fenvavo.epk.RecordsManager
import com.fenvavo.epk.my.Record1Activity
import androidx.appcompat.app.AlertDialog
import com.fenvavo.epk.pk.entity.RecordMini
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.pk.utils.RunRecordDao
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.select
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.EpkServer
import java.io.File
import java.time.Duration

/**
 * The result screen of a finished run uploads it from the per-user database, the run keeps
 * the detail id the server gives and gets its thumbnail.
 */
@RunWith(RobolectricTestRunner::class)
class RunUploadTest {

    private lateinit var server: EpkServer

    @Before
    fun setUp() {
        server = EpkServer.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun detailIdOf(rid: Long): Long = DatabaseOpenHelper.getInstance().use {
        select(SummaryTable.TABLE_NAME, SummaryTable.DETAILID).whereArgs("rid = {rid}", "rid" to rid)
            .exec { if (moveToFirst() && !isNull(0)) getLong(0) else 0L }
    }

    @Test
    fun finishedRunUploadsAndKeepsItsDetailId() {
        val account = RecordTestSupport.signIn(server, "13800000001")
        val rid = 1700000000L
        DatabaseOpenHelper.getInstance().use {
            insert(SummaryTable.TABLE_NAME, SummaryTable.ID to rid, SummaryTable.DATE to "2026-03-05 07:30:00",
                SummaryTable.DIST to 5.21, SummaryTable.TIME to 1650, SummaryTable.PACE to 317, SummaryTable.TYPE to "1",
                SummaryTable.STEPS to 5200, SummaryTable.STEPF to 172, SummaryTable.KSID to account.ksid)
            insert(PointTable.TABLE_NAME, PointTable.RID to rid, PointTable.LAT to 30.1, PointTable.LNG to 120.2,
                PointTable.TIME to 3, PointTable.STEPS to 9)
            insert(MileStonePointTable.TABLE_NAME, MileStonePointTable.ID to 1, MileStonePointTable.RID to rid,
                MileStonePointTable.KM to 1, MileStonePointTable.TIME to 320, MileStonePointTable.DUR to 320)
        }
        // The result screen a finished run opens: the run is on this phone (cache 1), not uploaded.
        val intent = Intent(RuntimeEnvironment.getApplication(), NewRunResultActivity::class.java)
            .putExtra("recordMini", RecordMini(rid, null, 1, "1"))
        Robolectric.buildActivity(NewRunResultActivity::class.java, intent).setup()
        RecordTestSupport.await { server.records.runs(account.ksid).isNotEmpty() && detailIdOf(rid) != 0L }

        val run = server.records.runs(account.ksid).single()
        assertEquals(5.21, run.summary().getDoubleValue("dist"), 0.001)
        assertEquals(1, run.record.getJSONArray("points").size)
        assertEquals(1, run.record.getJSONArray("mps").getJSONObject(0).getIntValue("km"))
        assertEquals(run.detailid, detailIdOf(rid))
        // The upload's subscriber goes on: the run's thumbnail picture (drawn once the map is laid
        // out, a retry 500 ms later at first), then the tip on the last runs.
        val thumbnails = File(RuntimeEnvironment.getApplication().filesDir, "thumber")
        RecordTestSupport.await("thumbnail") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            thumbnails.listFiles()?.any { it.length() > 0 } == true
        }
        RecordTestSupport.await("tip") {
            ShadowDialog.getShownDialogs().any { (it as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text == "你最近1次运动共5.21公里，平均配速5'17\"" }
        }
        // The thumbnail goes to the server and onto the run's row of the record list, and the
        // record list shows it. The row holds its path here, or the server's address when the
        // list refresh that follows the upload answers after the path was put on the row.
        RecordTestSupport.await("server") { run.thumbnail.endsWith("/thumbnail/${run.detailid}.png") }
        assertEquals(run.detailid.toString(), server.last("record.uploadThumbnail").str("record_id"))
        RecordTestSupport.await("row") { RecordsManager.daoManager.getDays("2026", "03", 0).single().image in setOf(thumbnails.listFiles()!!.single().path, run.thumbnail) }
        val list = Robolectric.buildActivity(Record1Activity::class.java).setup().get().findViewById<RecyclerView>(R.id.recyclerView)
        RecordTestSupport.await("list") {
            list.measure(0, 0)
            list.layout(0, 0, 1080, 4000)
            list.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<ImageView>(R.id.thumbnail)?.drawable != null
        }
    }

    /** A run that earns two medals opens their pop-up; a finger on 下一枚 on its first page shows the second. */
    @Test
    fun aRunsTwoMedalsPopUpAndTheFirstPagesNextShowsTheSecond() {
        val account = RecordTestSupport.signIn(server, "13800000008")
        server.my.giveMedal(account.ksid, "马拉松", "首个全马", "")
        server.my.giveMedal(account.ksid, "马拉松", "首个半马", "")
        val rid = 1700000200L
        DatabaseOpenHelper.getInstance().use {
            insert(SummaryTable.TABLE_NAME, SummaryTable.ID to rid, SummaryTable.DATE to "2026-03-06 07:30:00",
                SummaryTable.DIST to 5.0, SummaryTable.TIME to 1600, SummaryTable.PACE to 320, SummaryTable.TYPE to "1",
                SummaryTable.KSID to account.ksid)
        }
        val app = RuntimeEnvironment.getApplication()
        val result = Robolectric.buildActivity(NewRunResultActivity::class.java, Intent(app, NewRunResultActivity::class.java)
            .putExtra("recordMini", RecordMini(rid, null, 1, "1"))).setup().get()
        val popup = RecordTestSupport.awaitStarted(result, RunResultEndActivity::class.java)
        val end = Robolectric.buildActivity(RunResultEndActivity::class.java, popup).setup().get()
        val first = end.listFragment[0].requireView()
        val next = ArrayList<View>().also { first.findViewsWithText(it, "下一枚", View.FIND_VIEWS_WITH_TEXT) }.single { it is TextView }
        RecordTestSupport.touch(end, next)

        assertEquals(1, end.findViewById<ViewPager>(R.id.v_viewpager).currentItem)
        val second = end.listFragment[1].requireView()
        assertEquals("首个半马", second.findViewById<TextView>(R.id.action_name).text.toString())
        assertEquals(View.VISIBLE, second.findViewById<View>(R.id.medol_left).visibility)
    }

    /** Code 17 ("detailid_timestamp"): the server has the run already; the run takes that id. */
    @Test
    fun runTheServerAlreadyHasTakesItsDetailId() {
        val account = RecordTestSupport.signIn(server, "13800000006")
        val rid = 1700000100L
        DatabaseOpenHelper.getInstance().use {
            insert(SummaryTable.TABLE_NAME, SummaryTable.ID to rid, SummaryTable.DATE to "2026-03-07 07:30:00",
                SummaryTable.DIST to 4.0, SummaryTable.TIME to 1400, SummaryTable.PACE to 350, SummaryTable.TYPE to "1")
        }
        val kept = server.records.addRun(account.ksid, com.alibaba.fastjson.JSONObject()
            .fluentPut("date", "2026-03-07 07:30:00").fluentPut("dist", 4.0).fluentPut("type", "1"), null, null)

        var failed = false
        RunRecordDao.uploadRecord(rid)!!.subscribe({}, { failed = true })
        RecordTestSupport.await { failed }

        assertEquals(kept, detailIdOf(rid))
        assertEquals(1, server.records.runs(account.ksid).size)
    }
}
