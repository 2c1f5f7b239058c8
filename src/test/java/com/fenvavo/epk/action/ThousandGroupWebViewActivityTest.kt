/*
 * Drives the JS bridge of ThousandGroupWebViewActivity by reflection, calling methods by name as
 * page script would. Each case opens the activity on a serialized Web, fetches the object
 * registered as JSBridge from the shadow WebView, and checks the effect: a started activity, an
 * RxBus event plus finishing, or a popup.
 */
package com.fenvavo.epk.action

import android.content.Intent
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.show.TeamInActivity
import com.fenvavo.epk.utils.IdHolder
import com.fenvavo.epk.utils.RxBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The H5 page's JS bridge, called by name as the page calls it, opens the screen it names. */
@RunWith(RobolectricTestRunner::class)
class ThousandGroupWebViewActivityTest {

    /**
     * The Web bean goes in as a JSON string under the str extra, with an empty title.
     */
    private fun open(): ThousandGroupWebViewActivity {
        val web = Web()
        web.title = ""
        web.url = "https://h5.example/act?id=1"
        val intent = Intent().putExtra("str", JSON.toJSONString(web))
        return Robolectric.buildActivity(ThousandGroupWebViewActivity::class.java, intent).setup().get()
    }

    /** window.JSBridge.goToRunList(teamId) opens the team's run list (page 2 of the team screen). */
    @Test
    fun goToRunListOpensTheTeamOnItsRuns() {
        val activity = open()
        // The page loads the given URL unchanged.
        assertEquals("https://h5.example/act?id=1", shadowOf(activity.webView).lastLoadedUrl)
        // The bridge is looked up under the name the page uses, and the lookup fails loudly if it
        // is not registered.
        val bridge = shadowOf(activity.webView).getJavascriptInterface("JSBridge")!!

        bridge.javaClass.getMethod("goToRunList", String::class.java).invoke(bridge, "8001")

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(TeamInActivity::class.java.name, started.component!!.className)
        assertEquals("8001", started.getStringExtra("team_id"))
        // -1 is the default, so a missing currentPos extra fails as a mismatch rather than
        // passing.
        assertEquals(2, started.getIntExtra("currentPos", -1))
    }

    /** window.JSBridge.closeWeb() tells the pages behind to reload and closes this one. */
    @Test
    fun closeWebReloadsThePagesBehindAndCloses() {
        val activity = open()
        val events = ArrayList<Any>()
        // Collects every IdHolder event posted on RxBus while the bridge call runs. It is disposed
        // right after, so later events are not counted.
        val disposable = RxBus.getDefault().register(IdHolder::class.java, io.reactivex.functions.Consumer<Any> { events.add(it) })
        val bridge = shadowOf(activity.webView).getJavascriptInterface("JSBridge")!!

        bridge.javaClass.getMethod("closeWeb").invoke(bridge)

        disposable.dispose()
        // Exactly one reload event is expected.
        assertEquals(1, events.size)
        assertTrue(activity.isFinishing)
    }

    /** window.JSBridge.shareH5(...), which the page calls on the WebView's bridge thread, opens the share panel. */
    @Test
    fun shareH5FromTheBridgeThreadOpensTheSharePanel() {
        val activity = open()
        val bridge = shadowOf(activity.webView).getJavascriptInterface("JSBridge")!!
        val shareH5 = bridge.javaClass.getMethod("shareH5", String::class.java, String::class.java, String::class.java, String::class.java)

        // A separate single-thread executor plays the WebView's bridge thread, and get waits for
        // the call to return.
        val bridgeThread = java.util.concurrent.Executors.newSingleThreadExecutor()
        bridgeThread.submit { shareH5.invoke(bridge, "周末约跑", "https://h5.example/act?id=1", "https://img.example/a.png", "一起跑") }.get()
        bridgeThread.shutdown()
        // Work the bridge posted to the main thread runs only when the main looper is idled.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // The share panel appears as the application's latest popup window.
        assertTrue(shadowOf(activity.application).latestPopupWindow.isShowing)
    }
}
