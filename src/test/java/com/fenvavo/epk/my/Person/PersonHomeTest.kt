/*
 * Opens PersonHomeActivity for a runner other than the signed-in one and checks the nickname,
 * total distance and run count it shows. It then checks that the screen asks for that runner's
 * posts and shows the empty view when there are none.
 */
package com.fenvavo.epk.my.Person

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.EpkServer

/** Another runner's home page shows their profile, their run totals and their (empty) post list. */
@RunWith(RobolectricTestRunner::class)
class PersonHomeTest {

    private lateinit var server: EpkServer

    @Before
    fun startServer() {
        server = EpkServer.start()
        ApiManager.init()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun anotherRunnersProfileAndTotalsAreShown() {
        val runner = server.accounts.create("13700137019", "e14fcd72fc01736928c70c08a0328de5")
        runner.profile.put("nickname", "夜跑侠")
        // Two runs: 5.5 + 4.5 = 10 km, shown with two decimals as 10.00, and a count of 2.
        server.records.addRun(runner.ksid, JSONObject().fluentPut("date", "2024-05-01 07:00:00").fluentPut("dist", 5.5), null, null)
        server.records.addRun(runner.ksid, JSONObject().fluentPut("date", "2024-05-03 07:00:00").fluentPut("dist", 4.5), null, null)
        // The viewer signs in as a second account, so the page belongs to someone else.
        RecordTestSupport.signIn(server, "13700137020")

        val screen = Robolectric.buildActivity(PersonHomeActivity::class.java, Intent()
            .putExtra("str", runner.ksid).putExtra("str2", "1")).setup().get()
        // The name stays empty until the profile answer arrives.
        RecordTestSupport.await { screen.findViewById<TextView>(R.id.tvName).text.isNotEmpty() }

        assertEquals("夜跑侠", screen.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("10.00", screen.findViewById<TextView>(R.id.tvall_dist).text.toString())
        assertEquals("2", screen.findViewById<TextView>(R.id.tvall_number).text.toString())
        // Posts load by a separate request, so that request is awaited on its own.
        RecordTestSupport.await { server.last("article.myShowListV3") != null }
        assertEquals(runner.ksid, server.last("article.myShowListV3").str("userid"))
        RecordTestSupport.await { screen.findViewById<View>(R.id.rv_null).visibility == View.VISIBLE }
    }
}
