package com.fenvavo.epk.my

import androidx.recyclerview.widget.RecyclerView
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.Month
import com.fenvavo.epk.bean.Record
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.viewCustom.StickyHeader.StickyAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.EpkServer
import standin.Watches
import java.util.TimeZone

/** With a MiDong watch bound, the records screen's refresh pulls the watch's new run, uploads it once and lists it. */
@RunWith(RobolectricTestRunner::class)
class RecordWatchPullTest {

    private lateinit var server: EpkServer
    private lateinit var watches: Watches
    private val hour = 3_600_000L
    private val now = System.currentTimeMillis()
    private val zone = TimeZone.getDefault()

    @Before
    fun setUp() {
        // The screen reads a watch run's start back from its stored date in the phone's zone, which the app writes in China time.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"))
        server = EpkServer.start()
        watches = server.watches
    }

    @After
    fun stop() {
        server.stop()
        TimeZone.setDefault(zone)
    }

    @Test
    fun refreshUploadsANewWatchRunOnceAndListsIt() {
        val ksid = RecordTestSupport.signIn(server, "13800000172").ksid
        // As the Discover tab stores a MiDong binding (token type + token, bind time in ms).
        DataCache.set("access_token_midong", "Bearer watch-token")
        DataCache.set("time_midong", (now - 24 * hour).toString())
        val start = now - 2 * hour
        watches.addTrack("watch-token", start, 1800, 5000, "OUTDOOR_RUN", "AMAZFIT_X", "wx4g0bm6c408",
            "3990000000,11640000000;1000,1000;")

        // onCreate's autoRefresh calls the refresh listener, as a pull on the list does.
        val activity = Robolectric.buildActivity(RecordActivity::class.java).setup().get()
        RecordTestSupport.await("the upload") { server.records.runs(ksid).isNotEmpty() }
        assertEquals(DateTimeUtils.stampToDate(start), server.records.runs(ksid).single().summary().getString("date"))

        // The next pull brings the uploaded run into the list; the watch run is now known and is not sent again.
        val layout = activity.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        RecordTestSupport.await("a second refresh") { layout.autoRefresh() }
        RecordTestSupport.await("the list") { (list.adapter as StickyAdapter).getData().any { it.date == DateTimeUtils.stampToDate(start) } }
        assertEquals(2, watches.requests.count { it.endsWith("/sports") })
        assertEquals(1, server.calls().count { it.service == "record.upload" })
    }

    /** A Honor watch's outdoor run (1101) and treadmill run (1102) are listed under the records screen's outdoor and treadmill filters. */
    @Test
    fun honorWatchRunsAreListedUnderTheirFilter() {
        val month = Month("05", 2024)
        val outdoor = Record(1, "2024-05-03 07:00:00", 1800, 300, 5.0, month, "1101", 11L, 0)
        val treadmill = Record(2, "2024-05-02 07:00:00", 1800, 300, 5.0, month, "1102", 12L, 0)
        val adapter = StickyAdapter(RuntimeEnvironment.getApplication(), listOf(outdoor, treadmill))
        adapter.notifyDataChanged(1)
        assertEquals(listOf(outdoor), adapter.getData())
        adapter.notifyDataChanged(2)
        assertEquals(listOf(treadmill), adapter.getData())
    }
}
