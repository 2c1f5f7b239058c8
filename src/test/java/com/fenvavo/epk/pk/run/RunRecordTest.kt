/*
 * Drives the shared recorder by hand as the running engine would: each step bumps runningInfo's
 * seconds and step counts, adds an AMapLocation, then calls doDBAction to write rows. The
 * assertions read Summary, Point and MileStonePoint back with raw SQL. RecordManagerImp.instance2,
 * RunningLiveInfo.sIntance and the database live for the whole process, so the @Before step resets
 * all of them. Each test calls onStart before feeding fixes and reads the run id only after it.
 */
package com.fenvavo.epk.pk.run

import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.amap.api.location.AMapLocation
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.run.newrun.RunningLiveInfo
import com.fenvavo.epk.pk.utils.CheckResumeTask
import com.fenvavo.epk.pk.utils.RunRecordDao
import org.jetbrains.anko.doAsync
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Recording a run into the user's run database and reading an unfinished run back: what the
 * running engine does with RecordManagerImp while the timer ticks, the step sensors count and the
 * location client hands on GPS fixes.
 */
@RunWith(RobolectricTestRunner::class)
class RunRecordTest {

    /**
     * A getter, so every use reads RecordManagerImp.instance2 as it is at that moment rather than
     * a reference taken when the test class was built.
     */
    private val recorder get() = RecordManagerImp.instance2

    @Before
    fun signedInOutdoorRun() {
        EpkApp.get().saveUserInfo(KSUserInfo().apply { ksid = "u1"; weight = "60" })
        DatabaseOpenHelper.getInstance().clear()
        recorder.clear()
        recorder.runningInfo.type = "1"
        // Status 2 is the state a run has before onStart; the first test checks that onStart moves
        // it to 0.
        RunningLiveInfo.sIntance.setRuningStatus(2)
    }

    /** count fixes 100 m apart going north, 30 s and 80 system / 85 sensor steps each. */
    private fun run(count: Int, from: Int = 0) {
        for (i in from until from + count) {
            recorder.runningInfo.second += 30
            recorder.runningInfo.systemSteps += 80
            recorder.runningInfo.sensorSteps += 85
            recorder.runningInfo.steps = recorder.runningInfo.systemSteps
            recorder.addPoint(AMapLocation("gps").apply {
                // 0.0009 degrees of latitude is about 100.1 m (0.0009 × 111,195 m), so after 12
                // fixes the last point lies about 1100 m from the first.
                latitude = 30.0 + i * 0.0009
                longitude = 114.0
                time = System.currentTimeMillis()
            })
            recorder.doDBAction()
        }
    }

    private fun <T> rows(sql: String, vararg args: String, read: (android.database.Cursor) -> T): List<T> =
        DatabaseOpenHelper.getInstance().use {
            // The sequence ends at the first null, so read must never return null; use closes the
            // cursor once the list is built.
            rawQuery(sql, args).use { c -> generateSequence { if (c.moveToNext()) read(c) else null }.toList() }
        }

    @Test
    fun aFinishedRunLeavesItsSummaryPointAndMilestoneRows() {
        recorder.onStart()
        val rid = RunningLiveInfo.sIntance.getRid()
        assertEquals(0, RunningLiveInfo.sIntance.runningInfoBean.runningStatus)

        run(12)
        recorder.onGenerateMilePointProblem()
        recorder.doDBAction(false, true)

        val (dist, time, steps, extra) = rows("select dist, time, steps, extra from Summary where rid = ?", rid.toString()) {
            listOf(it.getDouble(0), it.getInt(1), it.getInt(2), it.getString(3))
        }.single()
        // Twelve fixes span 11 gaps of about 100.1 m, about 1.10 km, and 12 ticks of 30 s give the
        // 360 s below.
        assertEquals(1.1, dist as Double, 0.01)
        assertEquals(360, time)
        // the largest of the three step counts (the sensor's 12 × 85) is kept
        assertEquals(1020, steps)
        assertEquals("0", JSONObject(extra as String).getString("problem"))

        val points = rows("select dist, steps from Point where rid = ? order by _id", rid.toString()) { it.getDouble(0) to it.getInt(1) }
        assertEquals(12, points.size)
        assertEquals(1100.0, points.last().first, 5.0)
        assertEquals(1020, points.last().second)

        val (km, mileTime) = rows("select km, time from MileStonePoint where rid = ?", rid.toString()) { it.getInt(0) to it.getInt(1) }.single()
        assertEquals(1, km)
        // 1000 m falls between the fixes at 300 s (900.8 m) and 330 s (1000.9 m)
        assertTrue(mileTime in 300..330)
    }

    @Test
    fun anUnfinishedRunGoesOnFromItsRowsWithTheTimeTheAppWasGone() {
        recorder.onStart()
        val rid = RunningLiveInfo.sIntance.getRid()
        run(4)
        // the process dies while running and comes back 20 s later
        RunningLiveInfo.sIntance.runningInfoBean.updateTime = System.currentTimeMillis() - 20_000
        // Emptying the in-memory points makes onStart rebuild them from the run's Point rows, as
        // after a real restart.
        recorder.runningInfo.pointList.clear()
        val summaries = rows("select rid from Summary") { it.getLong(0) }

        recorder.onStart()

        assertEquals(rid, RunningLiveInfo.sIntance.getRid())
        assertEquals(120 + 20, recorder.runningInfo.second)
        assertEquals(20, recorder.runningInfo.runningKilledSecond)
        assertEquals(4, recorder.runningInfo.pointList.size)
        // Four points 100.1 m apart leave three gaps, about 300 m.
        assertEquals(300.0, recorder.meter, 2.0)

        // from = 4 continues at the fifth latitude, so the new row's distance is about 400 m; the
        // unchanged Summary list shows no second run was opened.
        run(1, from = 4)
        val last = rows("select dist from Point where rid = ? order by _id", rid.toString()) { it.getDouble(0) }
        assertEquals(5, last.size)
        assertEquals(400.0, last.last(), 2.0)
        assertEquals(summaries, rows("select rid from Summary") { it.getLong(0) })
    }

    @Test
    fun anIndoorRunUnder100mLeftUnsavedIsOfferedForSaving() {
        recorder.runningInfo.type = "2"
        recorder.onStart()
        val rid = RunningLiveInfo.sIntance.getRid()
        // the indoor engine's placeholder point half a minute in, then the app is gone
        recorder.runningInfo.second += 30
        recorder.addPoint(AMapLocation("gps"))
        recorder.doDBAction()

        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Rethrowing in the error handler lets a failed check fail the test; get() waits for the
        // background task before the looper runs what it posted.
        RunRecordDao.doAsync({ throw it }, CheckResumeTask(screen)).get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(rid), rows("select rid from Summary where rid = ?", rid.toString()) { it.getLong(0) })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("保存", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
    }
}
