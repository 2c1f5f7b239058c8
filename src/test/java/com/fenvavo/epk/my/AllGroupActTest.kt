package com.fenvavo.epk.my

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvavo.epk.R
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.EpkServer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The "my PK activities" list (opened from the Me tab) shows the matches whose groups I am in, with their phase. */
@RunWith(RobolectricTestRunner::class)
class AllGroupActTest {

    private val server = EpkServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun myRunningMatchIsListedWithItsPhase() {
        ApiManager.init()
        val me = RecordTestSupport.signIn(server, "13700137031")
        val day = { offset: Int -> SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(System.currentTimeMillis() + offset * 86_400_000L)) }
        // As the team's PK form creates it: no "type" is sent, the list answers the phase from the dates.
        val match = server.matches.add(server.teams.lead(me.ksid, "晨跑团").id, me.ksid, "本月PK赛", day(-1), day(30), "一组", me.ksid)

        val screen = Robolectric.buildActivity(AllGroupActActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        RecordTestSupport.await("the match row") { list.childCount == 1 }

        val row = list.getChildAt(0)
        assertEquals("本月PK赛", row.findViewById<TextView>(R.id.activityName).text.toString())
        assertEquals("晨跑团", row.findViewById<TextView>(R.id.teamName).text.toString())
        assertEquals(screen.getString(R.string.pk_type_3), row.findViewById<TextView>(R.id.pkState).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.littleGroupSize).visibility)

        // Out of the match, a refresh ("no data") leaves no row.
        match.banned.add(me.ksid)
        screen.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        RecordTestSupport.await("the refresh") { server.calls().count { it.service == "team.getMyMatchList" } == 2 }
        RecordTestSupport.await("the empty text") { screen.findViewById<View>(R.id.emptyText).visibility == View.VISIBLE }
        assertEquals(0, list.adapter!!.itemCount)
    }
}
