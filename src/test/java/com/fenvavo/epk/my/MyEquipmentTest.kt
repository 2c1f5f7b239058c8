/*
 * Signs an account in with RecordTestSupport and marks platforms bound directly with
 * server.my.bind, the state a finished authorization leaves. It then drives MyEquipment and the
 * screens for each platform. An unbind goes through a title-bar tap and an AlertDialog's positive
 * button. Its outcome is read from the server's bound state, the screen's views, toasts and the
 * access_token_* DataCache entries. Results between screens are handed back by hand with
 * receiveResult. MyEquipment is paused and resumed around that so it shows the server's new state.
 */
package com.fenvavo.epk.my

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.chat.ImSocketManager
import com.fenvavo.epk.R
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.utils.DataCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.EpkServer

/**
 * Sports platforms: My devices shows a platform bound at the server as bound, and unbinding it
 * on the platform's screen ends the binding at the server and on My devices; a bind on the vendor's
 * page, the syncs, and an unbind the server refuses.
 */
@RunWith(RobolectricTestRunner::class)
class MyEquipmentTest {

    private lateinit var server: EpkServer
    private lateinit var ksid: String

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
        ksid = RecordTestSupport.signIn(server, "13800000031").ksid
    }

    @After
    fun tearDown() {
        ImSocketManager.getInstance().discountSocket()
        server.stop()
    }

    /**
     * tv_title_cancel opens a confirm AlertDialog whose positive button starts the unbind;
     * getLatestDialog assumes no other dialog has opened since the tap.
     */
    private fun confirmUnbind(screen: Activity) {
        screen.findViewById<View>(R.id.tv_title_cancel).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun aBoundPlatformIsShownAndUnboundFromItsScreen() {
        // As Huawei's authorization page leaves the account.
        server.my.bind(ksid, "huawei")
        val devices = Robolectric.buildActivity(MyEquipment::class.java).setup()
        val list = devices.get()
        // The bound label appears only after MyEquipment has read the binding from the server.
        RecordTestSupport.await { list.findViewById<View>(R.id.tv_binding_huawei).visibility == View.VISIBLE }
        assertEquals(View.GONE, list.findViewById<View>(R.id.iv_add_huawei).visibility)

        list.findViewById<View>(R.id.lv_item_huawei).performClick()
        val opened = shadowOf(list).nextStartedActivityForResult
        assertEquals(EquipHuaweiActivity::class.java.name, opened.intent.component!!.className)
        val huawei = Robolectric.buildActivity(EquipHuaweiActivity::class.java, opened.intent).setup().get()
        confirmUnbind(huawei)
        // The screen finishes only after the server has accepted the unbind.
        RecordTestSupport.await { huawei.isFinishing }
        assertFalse(server.my.bound(ksid, "huawei"))

        devices.pause()
        // A cancelled result with no data still ends with the row shown as unbound, so the refresh
        // does not depend on the result code.
        shadowOf(list).receiveResult(opened.intent, Activity.RESULT_CANCELED, null)
        devices.resume()
        RecordTestSupport.await { list.findViewById<View>(R.id.iv_add_huawei).visibility == View.VISIBLE }
        assertEquals(View.GONE, list.findViewById<View>(R.id.tv_binding_huawei).visibility)
    }

    @Test
    fun boundPlatformsOpenTheirScreensFromMyDevices() {
        server.my.bind(ksid, "ksfit")
        server.my.bind(ksid, "xiaomi")
        server.my.bind(ksid, "vivo")
        val devices = Robolectric.buildActivity(MyEquipment::class.java).setup().get()
        RecordTestSupport.await { devices.findViewById<View>(R.id.tv_binding_vivo).visibility == View.VISIBLE }
        // Taps a row and builds whatever activity its intent names, so the assertions check which
        // screen each row opens.
        fun open(row: Int): Activity {
            devices.findViewById<View>(row).performClick()
            val intent = shadowOf(devices).nextStartedActivityForResult.intent
            return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
        }

        val vivo = open(R.id.lv_item_vivo)
        assertEquals("数据同步", vivo.findViewById<TextView>(R.id.tv_title_huawei).text.toString())
        assertEquals(View.VISIBLE, vivo.findViewById<View>(R.id.btn_sync_huawei).visibility)
        val zepp = open(R.id.lv_item)
        assertEquals(NormeZoSportsActivity::class.java, zepp.javaClass)
        assertEquals(View.VISIBLE, zepp.findViewById<View>(R.id.btn_sync_xiaomi).visibility)
        assertEquals(View.VISIBLE, zepp.findViewById<View>(R.id.tv_xiaomi_cancel).visibility)
        val treadmill = open(R.id.lv_item_smith)
        assertEquals("解除绑定", treadmill.findViewById<TextView>(R.id.bt_bind).text.toString())
    }

    @Test
    fun bindingOnTheVendorPageMarksThePlatformBoundAndItsDataSyncs() {
        val huawei = Robolectric.buildActivity(EquipHuaweiActivity::class.java,
            Intent().putExtra("str", false).putExtra("str2", "")).setup().get()
        huawei.findViewById<View>(R.id.bt_bind_huawei).performClick()
        val opened = shadowOf(huawei).nextStartedActivityForResult
        // The authorization address carries the signed-in account's ksid.
        assertTrue(opened.intent.getStringExtra("str")!!.contains("HwAuth?ks_id=$ksid"))
        // Huawei's page binds the account at the server and ends at the app's success address.
        server.my.bind(ksid, "huawei")
        val page = Robolectric.buildActivity(JiaMingActivity::class.java, opened.intent).setup().get()
        // Calling the WebViewClient by hand with the success address plays the page's final
        // redirect, and the page then finishes with its result.
        shadowOf(page.webView).webViewClient.shouldOverrideUrlLoading(page.webView, "epk://oauthSuccess")
        assertTrue(page.isFinishing)
        shadowOf(huawei).receiveResult(opened.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        // Once the result arrives, the screen stores "1" under this key; the unbind test below
        // expects "2" under its own key.
        assertEquals("1", DataCache.get("access_token_huawei", ""))

        val sync = huawei.findViewById<TextView>(R.id.btn_sync_huawei)
        assertEquals(View.VISIBLE, sync.visibility)
        sync.performClick()
        // The sync answer arrives asynchronously, and the button text then changes to 已同步.
        RecordTestSupport.await { sync.text.toString() == "已同步" }
    }

    @Test
    fun garminSyncsThroughThePortalAndUnbinds() {
        // As Garmin's authorization page leaves the account.
        server.my.bind(ksid, "jiaming")
        // A "str" extra of true opens the screen as already bound.
        val garmin = Robolectric.buildActivity(JiMingEquipment::class.java, Intent().putExtra("str", true)).setup().get()
        val sync = garmin.findViewById<TextView>(R.id.btn_sync_xiaomi)
        sync.performClick()
        RecordTestSupport.await { sync.text.toString() == "已同步" }

        garmin.findViewById<View>(R.id.bt_bind).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The sync button being hidden is the sign that the unbind has finished.
        RecordTestSupport.await { sync.visibility == View.GONE }
        assertFalse(server.my.bound(ksid, "jiaming"))
        assertEquals("2", DataCache.get("access_token_jiaming", ""))
    }

    /** A finger on the Garmin logo changes nothing: leaving reports the binding the screen opened with. */
    @Test
    fun aTapOnTheGarminLogoLeavesTheBindingAsItIs() {
        val garmin = Robolectric.buildActivity(JiMingEquipment::class.java, Intent().putExtra("str", true)).setup().get()
        garmin.findViewById<View>(R.id.iv_onGetSignature).performClick()
        garmin.findViewById<View>(R.id.iv_return).performClick()
        // The back tap sets the result, and authorized stays true, matching the "str" extra the
        // screen opened with.
        assertTrue(shadowOf(garmin).resultIntent.getBooleanExtra("authorized", false))
    }

    @Test
    fun anUnbindTheServerRefusesKeepsTheScreenBound() {
        // Bound on this phone, but no longer at the server.
        val huawei = Robolectric.buildActivity(EquipHuaweiActivity::class.java,
            Intent().putExtra("str", true).putExtra("str2", "")).setup().get()
        // The server holds no binding for this account, so it refuses user.hwUnAuth.
        confirmUnbind(huawei)
        RecordTestSupport.await { ShadowToast.getTextOfLatestToast() == "解除绑定失败" }
        // Idling after the toast lets any pending finish run before the test checks that the
        // screen stays open and the token stays "1".
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(huawei.isFinishing)
        assertEquals("1", DataCache.get("access_token_huawei", ""))
        assertTrue(server.last("user.hwUnAuth") != null)
    }
}
