/*
 * Opens ActionBannerReportActivity with a Web bean serialised to JSON in the "str" extra. It then
 * checks that the WebView loaded the bean's url and that the screen took its title. Finally it
 * drives the share popup: the link and title handed to the Wechat and QQ platforms are read back
 * through ShareSDK.getLastShareParams.
 */
package com.fenvavo.epk.pkact

import android.content.Intent
import android.os.Looper
import android.view.View
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.Web
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActionBannerReportActivityTest {

    /** A type "4" banner opens its page here as ActionBannerView sends it, and shares that link. */
    @Test
    fun bannerPageLoadsItsLinkAndSharesIt() {
        val web = Web()
        web.title = "春季十公里"
        web.url = "https://act.example/spring?id=7"
        web.goWeb = "JiaMingActivity"
        val intent = Intent().putExtra("str", JSON.toJSONString(web))
        val activity = Robolectric.buildActivity(ActionBannerReportActivity::class.java, intent).setup().get()

        assertEquals(web.url, shadowOf(activity.webView).lastLoadedUrl)
        assertEquals("春季十公里", activity.title)

        // The share item is fired through the shadow's options menu, which opens the popup the
        // later steps click in.
        shadowOf(activity).optionsMenu.performIdentifierAction(R.id.share, 0)
        assertTrue(activity.popupsharedWindow!!.isShowing)
        // The Sina row must show too, although only the Wechat and QQ rows are clicked below.
        assertEquals(View.VISIBLE, activity.popupsharedView!!.findViewById<View>(R.id.rl_share_sina).visibility)

        activity.popupsharedView!!.findViewById<View>(R.id.rl_share_wechat).performClick()
        activity.popupsharedView!!.findViewById<View>(R.id.rl_share_qq).performClick()
        // The main looper is drained so that the share work posted by both clicks has run before
        // the parameters are read back.
        shadowOf(Looper.getMainLooper()).idle()

        val wechat = ShareSDK.getLastShareParams(Wechat.NAME)
        assertEquals(web.url, wechat.url)
        assertEquals(web.title, wechat.title)
        // QQ takes the link as titleUrl.
        assertEquals(web.url, ShareSDK.getLastShareParams(QQ.NAME).titleUrl)
    }
}
