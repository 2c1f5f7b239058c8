package com.fenvavo.epk.pk.result

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.entity.RecordMini
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.EpkServer

/** J14: the result screen of a record kept on the server shows its distance and its splits. */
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

    @Test
    fun downloadedRecordShowsDistanceAndSplits() {
        val account = RecordTestSupport.signIn(server, "13800000002")
        val summary = JSONObject()
        summary["date"] = "2026-03-08 06:40:00"
        summary["dist"] = 3.05
        summary["time"] = 1020
        summary["pace"] = 334
        summary["type"] = "1"
        summary["steps"] = 3100
        summary["stepf"] = 168
        val mps = JSONArray()
        for ((km, dur) in listOf(1 to 320, 2 to 345, 3 to 330)) {
            mps.add(JSONObject().fluentPut("km", km).fluentPut("dur", dur).fluentPut("time", dur * km)
                .fluentPut("lat", 30.0 + km / 100.0).fluentPut("lng", 120.0))
        }
        val detailid = server.records.addRun(account.ksid, summary, mps, null)

        val intent = Intent(RuntimeEnvironment.getApplication(), NewRunResultActivity::class.java)
            .putExtra("recordMini", RecordMini(0, detailid, 0, "1"))
        val activity = Robolectric.buildActivity(NewRunResultActivity::class.java, intent).setup().get()
        val splits = activity.findViewById<RecyclerView>(R.id.recyclerView)
        RecordTestSupport.await { splits.adapter != null }

        assertEquals("3.05", activity.findViewById<TextView>(R.id.tvDist).text.toString())
        // Three kilometres: one row (a group of up to five) holding the three splits.
        val adapter = splits.adapter as ResultDetailAdapter2
        assertEquals(3, adapter.resultDetailList.size)
        assertEquals(listOf(320, 345, 330), adapter.resultDetailList.map { it.dur })
    }
}
