/*
 * Checks that the hot-activity list screen asks the local EpkServer for scroll images of type 5
 * and shows one row per listed activity, each with a status label picked from that activity's
 * data. The server is started and a user signed in before the test, and the server is stopped
 * after it.
 */
package com.fenvavo.epk.setting

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvavo.epk.R
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.EpkServer

/** The Discover tab's "more" list of hot activities (find.getScrollImg type 5, the Discover tab's list). */
@RunWith(RobolectricTestRunner::class)
class HotActActivityTest {

    private lateinit var server: EpkServer

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
        RecordTestSupport.signIn(server, "13800000091")
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun theHotActivitiesTheServerListsAreShownWithTheirState() {
        // The two activities differ in their last argument ("0" and "2"), and that is what gives
        // the first row 正在报名中 and the second 活动已结束 below.
        server.discover.addActivity("", "https://www.runapp.example/a/1", "4", "西湖半马", "0")
        server.discover.addActivity("", "https://www.runapp.example/a/2", "4", "元旦跑", "2")

        val screen = Robolectric.buildActivity(HotActActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycle)
        // The list fills only after the server answers, so the test polls until both rows are in
        // the adapter.
        waitFor("the hot activities") { list.adapter?.itemCount == 2 }
        assertEquals("5", server.last("find.getScrollImg").str("type"))
        // Under Robolectric a RecyclerView has no child views until it is measured and laid out.
        // Without these two calls, findViewHolderForAdapterPosition returns null and the `!!`
        // below throws.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        assertEquals("正在报名中", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_tapy).text.toString())
        assertEquals("活动已结束", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_tapy).text.toString())
    }
}
