/*
 * Tests Record1Activity, the run history, against runs on an EpkServer and, in one case, a run
 * kept only in the local database. The list mixes month headers and run rows, newest first. texts
 * lays the list out tall enough for every row and reads each row's month or run name. Tests delete
 * a run by long-pressing its row and confirming the dialog, or set the month's target from its
 * header, then check the rows and the requests the server logged.
 */
package com.fenvavo.epk.my

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.pk.result.RecordTestSupport
import org.jetbrains.anko.db.insert
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.EpkServer

/** The history list shows the runs the server keeps, month by month; a delete removes one. */
@RunWith(RobolectricTestRunner::class)
class Record1ActivityTest {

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
     * Builds a run at a fixed 330 s per km; time is dist × 330 cut to whole seconds, so 8.0 km
     * gives 2640 s.
     */
    private fun run(date: String, dist: Double) = JSONObject()
        .fluentPut("date", date).fluentPut("dist", dist).fluentPut("time", (dist * 330).toInt())
        .fluentPut("pace", 330).fluentPut("type", "1")

    private fun texts(list: RecyclerView): List<String> {
        // A 20000 px height lets every row get a view holder, so no lookup below returns null.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 20000)
        return (0 until list.adapter!!.itemCount).map { position ->
            val view = list.findViewHolderForAdapterPosition(position)!!.itemView
            // Header rows have the month view and run rows don't, so the Elvis falls back to the
            // run's name view, which shows its date.
            view.findViewById<TextView>(R.id.tv_stickyGroup_month)?.text?.toString()
                ?: view.findViewById<TextView>(R.id.name).text.toString()
        }
    }

    @Test
    fun listShowsRunsByMonthAndDeleteRemovesOne() {
        val account = RecordTestSupport.signIn(server, "13800000003")
        server.records.addRun(account.ksid, run("2026-02-20 07:00:00", 5.0), null, null)
        server.records.addRun(account.ksid, run("2026-03-02 07:00:00", 8.0), null, null)
        val gone = server.records.addRun(account.ksid, run("2026-03-09 07:00:00", 10.0), null, null)

        val activity = Robolectric.buildActivity(Record1Activity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Five items: two month headers and three runs.
        RecordTestSupport.await { list.adapter!!.itemCount == 5 }

        assertEquals(listOf("3月", "2026-03-09 07:00:00", "2026-03-02 07:00:00", "2月", "2026-02-20 07:00:00"), texts(list))
        // Total distance 5 + 8 + 10 = 23, shown with two decimals.
        assertEquals("23.00", activity.findViewById<TextView>(R.id.tv_recordTop_all_distance).text.toString())

        // Position 1 is the newest run, the 10 km one added last, so its detail id is what the
        // delete sends.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        RecordTestSupport.await { list.adapter!!.itemCount == 4 }

        assertEquals(listOf("3月", "2026-03-02 07:00:00", "2月", "2026-02-20 07:00:00"), texts(list))
        assertEquals(gone.toString(), server.last("record.delete").str("detailid"))
        // The server keeps the other two runs.
        assertEquals(2, server.records.runs(account.ksid).size)
    }

    @Test
    fun aRunNotUploadedYetIsDeletedFromTheList() {
        val account = RecordTestSupport.signIn(server, "13800000005")
        // One run is on the server and one only in the local table, so the list has to merge both.
        server.records.addRun(account.ksid, run("2026-03-02 07:00:00", 8.0), null, null)
        // A run of this phone that never reached the server: it has no detail id.
        DatabaseOpenHelper.getInstance().use {
            // The row has no detail id, yet the list orders it by date and puts it first.
            insert(SummaryTable.TABLE_NAME, SummaryTable.ID to 1700000005L, SummaryTable.DATE to "2026-03-09 07:00:00",
                SummaryTable.DIST to 10.0, SummaryTable.TIME to 3300, SummaryTable.PACE to 330, SummaryTable.TYPE to "1")
        }

        val activity = Robolectric.buildActivity(Record1Activity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Three items: one month header and two runs.
        RecordTestSupport.await { list.adapter!!.itemCount == 3 }
        assertEquals(listOf("3月", "2026-03-09 07:00:00", "2026-03-02 07:00:00"), texts(list))

        // Deleting this row removes it from the list even though it has no detail id.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        RecordTestSupport.await { list.adapter!!.itemCount == 2 }

        assertEquals(listOf("3月", "2026-03-02 07:00:00"), texts(list))
    }

    @Test
    fun targetOfTheCurrentMonthIsSetFromItsHeader() {
        val account = RecordTestSupport.signIn(server, "13800000007")
        // The run is dated now, so it falls in the current month, whose header offers the target.
        val now = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(java.util.Date())
        server.records.addRun(account.ksid, run(now, 6.0), null, null)

        val activity = Robolectric.buildActivity(Record1Activity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        RecordTestSupport.await { list.adapter!!.itemCount == 2 }
        // Laid out once so the header's view holder exists for the click.
        texts(list)
        val header = list.findViewHolderForAdapterPosition(0)!!.itemView
        header.findViewById<android.view.View>(R.id.imageView).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<android.widget.EditText>(R.id.edit_view)!!.setText("50")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        RecordTestSupport.await { server.last("record.settarget") != null }
        // texts lays the list out again on each try, so a rebound header still has a view holder
        // to read.
        RecordTestSupport.await {
            texts(list)
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.target).text.contains("50")
        }

        assertEquals("50", server.last("record.settarget").str("target"))
    }
}
