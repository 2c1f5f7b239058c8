/*
 * Puts three records on an EpkServer and checks what RecordBestActivity derives from them: total
 * distance, days, longest run, best pace and the fastest 5 km and 3 km. It also checks the type
 * "4" record's distance and climb, and a cycling line showing no record. Only the first run
 * carries per-kilometre split times, and those feed the fixed-distance bests.
 */
package com.fenvavo.epk.my

import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.result.RecordTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.EpkServer

/** The personal bests screen shows the totals and bests of the runner's records. */
@RunWith(RobolectricTestRunner::class)
class RecordBestActivityTest {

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
    fun bestsComeFromTheRunnersRecords() {
        val account = RecordTestSupport.signIn(server, "13800000004")
        // Cumulative seconds at each kilometre mark; 1480 s at km 5 is the 5 km best.
        val mps = JSONArray()
        for ((km, time) in listOf(1 to 290, 2 to 590, 3 to 890, 4 to 1190, 5 to 1480)) {
            mps.add(JSONObject().fluentPut("km", km).fluentPut("time", time))
        }
        server.records.addRun(account.ksid, JSONObject().fluentPut("date", "2026-03-01 07:00:00").fluentPut("dist", 5.6)
            .fluentPut("time", 1660).fluentPut("pace", 296).fluentPut("type", "1").fluentPut("steps", 5600), mps, null)
        server.records.addRun(account.ksid, JSONObject().fluentPut("date", "2026-03-04 07:00:00").fluentPut("dist", 3.2)
            .fluentPut("time", 1056).fluentPut("pace", 330).fluentPut("type", "1").fluentPut("steps", 3300), null, null)
        server.records.addRun(account.ksid, JSONObject().fluentPut("date", "2026-03-06 18:00:00").fluentPut("dist", 8.4)
            .fluentPut("time", 5400).fluentPut("pace", 643).fluentPut("type", "4").fluentPut("climb", 120.0), null, null)

        val activity = Robolectric.buildActivity(RecordBestActivity::class.java).setup().get()
        val total = activity.findViewById<TextView>(R.id.tvLicheng)
        RecordTestSupport.await { total.text.isNotEmpty() }

        // 5.6 + 3.2 + 8.4 = 17.2 km, counting all three records whatever their type.
        assertEquals("17.20公里", total.text.toString())
        // Three different dates give three days.
        assertEquals("3天", activity.findViewById<TextView>(R.id.tvTianshu).text.toString())
        assertEquals("5.60公里", activity.findViewById<TextView>(R.id.paobulong).text.toString())
        // The best pace is the first run's 296 s per km, which is 4 min 56 s; the 330 and 643 are
        // slower.
        assertEquals("4'56\"", activity.findViewById<TextView>(R.id.tvrun_pace).text.toString())
        // 5 km: the fifth kilometre point of the first run; 3 km: the faster of 890 s and 3 x 330 s.
        assertEquals("00:24:40", activity.findViewById<TextView>(R.id.tv5km).text.toString())
        // 1480 s is 24 min 40 s and 890 s is 14 min 50 s, each shown as hh:mm:ss.
        assertEquals("00:14:50", activity.findViewById<TextView>(R.id.tv3km).text.toString())
        // This value and the climb below come from the type "4" record: 8.4 km and 120 m.
        assertEquals("8.40公里", activity.findViewById<TextView>(R.id.bushulong).text.toString())
        assertEquals("120米", activity.findViewById<TextView>(R.id.bushumao).text.toString())
        // No ride: the value is hidden and the date line says so.
        assertEquals(View.GONE, activity.findViewById<TextView>(R.id.tvcycling_dist).visibility)
        assertEquals("暂无记录", activity.findViewById<TextView>(R.id.tvcycling_date).text.toString())
    }
}
