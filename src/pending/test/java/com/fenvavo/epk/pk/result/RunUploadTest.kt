package com.fenvavo.epk.pk.result

import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.entity.MileStonePointTable
import com.fenvavo.epk.pk.entity.PointTable
import com.fenvavo.epk.pk.entity.RecordResponse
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
import rx.Subscriber
import standin.EpkServer

/** J13: a finished run in the per-user database uploads and gets its detail id. */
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
        var response: RecordResponse? = null
        RunRecordDao.uploadRecord(rid)!!.subscribe(object : Subscriber<RecordResponse?>() {
            override fun onCompleted() {}
            override fun onError(e: Throwable) { throw AssertionError(e) }
            override fun onNext(t: RecordResponse?) { response = t }
        })
        RecordTestSupport.await { response != null }

        val run = server.records.runs(account.ksid).single()
        assertEquals(run.detailid.toString(), response!!.detailid)
        assertEquals(5.21, run.summary().getDoubleValue("dist"), 0.001)
        assertEquals(1, run.record.getJSONArray("points").size)
        assertEquals(1, run.record.getJSONArray("mps").getJSONObject(0).getIntValue("km"))
        val detailid = DatabaseOpenHelper.getInstance().use {
            select(SummaryTable.TABLE_NAME, SummaryTable.DETAILID).whereArgs("rid = {rid}", "rid" to rid)
                .exec { moveToFirst(); getLong(0) }
        }
        assertEquals(run.detailid, detailid)
    }
}
