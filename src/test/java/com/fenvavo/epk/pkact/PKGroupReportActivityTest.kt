/*
 * Checks that PKGroupReportActivity, given a Web bean as a fastjson string under the "str" extra,
 * loads that bean's url into its WebView and shows its title as the activity title.
 */
package com.fenvavo.epk.pkact

import android.content.Intent
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.bean.Web
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PKGroupReportActivityTest {

    /** A group's daily report opens the page the group screen names, under the match title. */
    @Test
    fun groupReportLoadsThePageUnderTheMatchTitle() {
        val web = Web()
        web.title = "五月团队PK"
        web.url = "http://report.example/index.php?c=App&m=daily&groupid=7001&matchid=5001&share=0"
        // The Web bean goes in as a JSON string under "str", so the activity must parse both url
        // and title from that single extra.
        val intent = Intent().putExtra("str", JSON.toJSONString(web))
        val activity = Robolectric.buildActivity(PKGroupReportActivity::class.java, intent).setup().get()

        // lastLoadedUrl comes from the WebView shadow and equals the exact url string, query
        // included, when the page was loaded as given.
        assertEquals(web.url, shadowOf(activity.webView).lastLoadedUrl)
        assertEquals("五月团队PK", activity.title)
    }
}
