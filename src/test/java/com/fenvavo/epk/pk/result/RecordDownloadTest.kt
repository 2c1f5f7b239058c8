package com.fenvavo.epk.pk.result

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.bean.KSOldRecord
import com.fenvavo.epk.newchat.db.RunDataManager
import com.fenvavo.epk.pk.utils.RunRecordDao
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.EpkServer

/** A record downloaded by its detail id (record.getRecordDetail) is kept in epk.db and read back. */
@RunWith(RobolectricTestRunner::class)
class RecordDownloadTest {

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
    fun downloadedRecordIsKeptUnderItsDetailId() {
        val account = RecordTestSupport.signIn(server, "13800000008")
        val mps = JSONArray()
        mps.add(JSONObject().fluentPut("km", 1).fluentPut("dur", 310).fluentPut("time", 310))
        mps.add(JSONObject().fluentPut("km", 2).fluentPut("dur", 305).fluentPut("time", 615))
        val points = JSONArray()
        points.add(JSONObject().fluentPut("lat", 30.2).fluentPut("lng", 120.1).fluentPut("steps", 4))
        // addRun returns the detail id under which the record can be downloaded and is later
        // looked up.
        val detailid = server.records.addRun(account.ksid, JSONObject().fluentPut("date", "2026-03-10 06:00:00")
            .fluentPut("dist", 2.1).fluentPut("time", 650).fluentPut("pace", 309).fluentPut("type", "1"), mps, points)

        var record: KSOldRecord? = null
        // The download answers asynchronously. An error fails the test, and success only sets
        // record, which the await then polls.
        RunRecordDao.downloadRecord(0, detailid, "").subscribe({ record = it }, { throw AssertionError(it) })
        RecordTestSupport.await { record != null }

        // Looked up by the id as a string. The !! fails the test if nothing was kept.
        val kept = RunDataManager().getKOoldRecord(detailid.toString())!!
        assertEquals("2026-03-10 06:00:00", kept.summary.date)
        assertEquals(2.1, kept.summary.dist, 0.001)
        // Both splits survive, in km order 1 then 2.
        assertEquals(listOf(1, 2), kept.mps.map { it.km })
        assertEquals(1, kept.points.size)
    }
}
