package com.fenvavo.epk.view

import android.content.Intent
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.bean.Web
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A tapped splash ad (SplashSecondActivity, ad types other than 4/5/6) opens its page under the
 * ad's title.
 */
@RunWith(RobolectricTestRunner::class)
class SplashWebViewActivityTest {

    @Test
    fun tappedAdOpensItsPageUnderItsTitle() {
        val web = Web().also {
            it.title = "春季跑步节"
            it.url = "https://ads.example/spring"
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), SplashWebViewActivity::class.java)
            .putExtra("str", JSON.toJSONString(web))
        val activity = Robolectric.buildActivity(SplashWebViewActivity::class.java, intent).setup().get()

        assertEquals("春季跑步节", activity.title.toString())
        assertEquals("https://ads.example/spring", shadowOf(activity.webView).lastLoadedUrl)
    }
}
