package com.fenvavo.epk.pk.device

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.action.Run1Fragment
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.running.RunIndoorFragment
import com.fenvavo.epk.viewCustom.ViewPagerAdapter
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import standin.EpkServer
import android.bluetooth.BluetoothDevice
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.polidea.rxandroidble.RxBleClient
import com.polidea.rxandroidble.RxBleConnection
import com.polidea.rxandroidble.RxBleDevice
import com.polidea.rxandroidble.RxBleScanResult
import com.polidea.rxandroidble.scan.ScanCallbackType
import com.polidea.rxandroidble.scan.ScanFilter
import com.polidea.rxandroidble.scan.ScanResult
import com.polidea.rxandroidble.scan.ScanSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import rx.Observable
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.UUID

/**
 * An indoor run on a ZhongYang BLE treadmill. The scan screen lists the treadmill, a tap
 * connects and reads its model, date and speeds; started at its button, the treadmill's running
 * frames become the run's figures. A frame whose time runs back counts as the treadmill having stopped.
 */
@RunWith(RobolectricTestRunner::class)
class TreadmillTest {

    /**
     * A treadmill (made 2014, so started at its own button) speaking the ZhongYang frames over BLE:
     * it answers the last frame written to it (info, status) as the machine would; once started it
     * reports "start", then runs, its figures growing with every status answer.
     */
    class Treadmill {
        var connected = false
        var started = false
        var seconds = -1
        var startSent = false
        private var reply = byteArrayOf()

        private fun frame(vararg body: Int): ByteArray {
            var cs = 0
            for (b in body.drop(1)) cs = cs xor b
            return (body.toList() + cs + 0x03).map { it.toByte() }.toByteArray()
        }

        private fun answer(w: ByteArray) {
            val cmd = w[1].toInt() and 0xFF
            val sub = w[2].toInt() and 0xFF
            if (cmd == 0x53 && sub == 0x01) startSent = true
            reply = when {
                cmd == 0x50 && sub == 0 -> frame(0x02, 0x50, 0x00, 1, 0x2C, 0x01, 0, 1, 2, 3, 4) // vendor 1, model 300
                cmd == 0x50 && sub == 1 -> frame(0x02, 0x50, 0x01, 14, 6) // made 2014-06
                cmd == 0x50 && sub == 2 -> frame(0x02, 0x50, 0x02, 160, 10) // 16.0 to 1.0 km/h
                cmd == 0x50 -> frame(0x02, 0x50, sub, 12, 0)
                cmd == 0x51 && started && seconds++ < 0 -> frame(0x02, 0x51, 0x02) // "start", then a second an answer
                cmd == 0x51 && started -> { // 8 km/h, 2 %: 2.22 m a second, 0.1 kcal a second, 2.5 steps a second
                    val dist = seconds * 20 / 9
                    val energy = seconds
                    val steps = seconds * 5 / 2
                    frame(0x02, 0x51, 0x03, 80, 2, seconds and 0xFF, seconds shr 8, dist and 0xFF, dist shr 8,
                        energy and 0xFF, energy shr 8, steps and 0xFF, steps shr 8)
                }
                else -> frame(0x02, 0x51, 0x00)
            }
        }

        val connection = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RxBleConnection::class.java)) { proxy, m, args ->
            when (m.name) {
                "writeCharacteristic" -> { answer(args[1] as ByteArray); Observable.just(args[1]) }
                "readCharacteristic" -> Observable.just(reply)
                "setupIndication" -> Observable.never<Observable<ByteArray>>()
                "equals" -> proxy === args[0]
                "hashCode" -> System.identityHashCode(proxy)
                else -> throw UnsupportedOperationException(m.name)
            }
        } as RxBleConnection

        val device = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RxBleDevice::class.java)) { proxy, m, args ->
            when (m.name) {
                "getName" -> "ZYBLE-T1"
                "getMacAddress" -> "00:11:22:33:44:55"
                "getConnectionState" -> if (connected) RxBleConnection.RxBleConnectionState.CONNECTED
                    else RxBleConnection.RxBleConnectionState.DISCONNECTED
                "establishConnection" -> Observable.fromCallable { connected = true; connection }
                "observeConnectionStateChanges" -> Observable.never<RxBleConnection.RxBleConnectionState>()
                "equals" -> proxy === args[0]
                "hashCode" -> System.identityHashCode(proxy)
                "toString" -> "treadmill"
                else -> throw UnsupportedOperationException(m.name)
            }
        } as RxBleDevice
    }

    /** Bluetooth on, location allowed: a scan finds the treadmill. */
    class Client(private val treadmill: Treadmill) : RxBleClient() {
        override fun getState() = State.READY
        override fun scanBleDevices(settings: ScanSettings, vararg filters: ScanFilter): Observable<ScanResult> =
            Observable.just(ScanResult(treadmill.device, -50, 0L, ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES, null))
        override fun scanBleDevices(vararg uuids: UUID): Observable<RxBleScanResult> = Observable.never()
        override fun getBleDevice(mac: String): RxBleDevice = treadmill.device
        override fun getBondedDevices(): Set<RxBleDevice> = emptySet()
        override fun observeStateChanges(): Observable<State> = Observable.never()
    }

    private val treadmill = Treadmill()

    @Before
    fun setUp() {
        val field = EpkApp::class.java.getDeclaredField("rxBleClient")
        field.isAccessible = true
        field.set(EpkApp.get(), Client(treadmill))
    }

    @After
    fun tearDown() {
        // The app keeps its one treadmill for the process; the next test starts with none.
        DeviceManager.getInstance(null)?.triggerDisconnect()
        val instance = DeviceManager::class.java.getDeclaredField("instance")
        instance.isAccessible = true
        instance.set(null, null)
    }

    /** Lets the poll loop's 200 ms steps pass until done() holds. */
    private fun pollUntil(done: () -> Boolean) = RecordTestSupport.await {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        done()
    }

    @Test
    fun aConnectedTreadmillsFramesBecomeTheRunsFigures() {
        val scan = Robolectric.buildActivity(ScanActivity::class.java).setup().get()
        val list = scan.findViewById<RecyclerView>(R.id.recyclerList)
        RecordTestSupport.await { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("ZYBLE-T1", row.findViewById<TextView>(R.id.item_name).text.toString())
        row.findViewById<TextView>(R.id.item_join).performClick()

        pollUntil { scan.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        assertEquals("获取跑步机信息成功", ShadowToast.getTextOfLatestToast())
        val machine = DeviceManager.getInstance(null)
        val figures = machine.parser.ksDevice
        assertEquals("ZYBLE-T1", machine.name)
        assertEquals(300, figures.model)
        assertEquals(16.0, figures.maxSpeed, 0.001)

        treadmill.started = true // the runner presses start on the treadmill
        pollUntil { figures.totalTime >= 9 }
        val t = figures.totalTime
        assertEquals(KsDevice.Status.STATUS_RUNNING, figures.status)
        assertEquals(8.0, figures.speed, 0.001)
        assertEquals(2, figures.incline)
        assertEquals(t * 20 / 9 * 0.001, figures.totalDist, 0.0001)
        assertEquals(t * 0.1, figures.totalEnergy, 0.0001)
        assertEquals(t * 5 / 2, figures.totalSteps)
    }

    /**
     * Connected, the treadmill is what the Run tab's indoor start starts: the indoor page's own button
     * tells the runner to start at the treadmill (made 2014), the tab's button sends it the start; no
     * phone run opens.
     */
    @Test
    fun theRunTabsIndoorStartGoesToTheConnectedTreadmill() {
        val server = EpkServer.start()
        try {
            ApiManager.init()
            RecordTestSupport.signIn(server, "13800000042")
            setUp() // the sign-in starts the app anew, without the treadmill's client
            val scan = Robolectric.buildActivity(ScanActivity::class.java).setup().get()
            val list = scan.findViewById<RecyclerView>(R.id.recyclerList)
            RecordTestSupport.await { list.findViewHolderForAdapterPosition(0) != null }
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.item_join).performClick()
            pollUntil { DeviceManager.getInstance(null)?.parser?.ksDevice?.status == KsDevice.Status.STATUS_NORMAL }
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
            val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("str", true)).setup().get()
            val pager = main.findViewById<ViewPager>(R.id.viewPager)
            val runTab = (pager.adapter as ViewPagerAdapter).getItem(pager.currentItem) as Run1Fragment
            runTab.requireView().findViewById<ViewPager2>(R.id.viewPager_runFg).currentItem = 1
            shadowOf(Looper.getMainLooper()).idle()
            while (shadowOf(app).nextStartedActivity != null) Unit

            runTab.childFragmentManager.fragments.filterIsInstance<RunIndoorFragment>().single()
                .requireView().findViewById<View>(R.id.rv_runBtn).performClick()
            val tip = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(app.getString(R.string.tip_treadmill_start_bybutton), tip.findViewById<TextView>(android.R.id.message)!!.text.toString())
            tip.dismiss()
            runTab.requireView().findViewById<View>(R.id.rv_runBtn).performClick()
            pollUntil { treadmill.startSent || shadowOf(app).peekNextStartedActivity() != null }
            assertTrue(treadmill.startSent)
            assertNull(shadowOf(app).peekNextStartedActivity())
        } finally {
            server.stop()
        }
    }

    @Test
    fun aFrameWhoseTimeRunsBackStopsTheRun() {
        val parser = ZhongYangParser()
        parser.setOnlyParseStatus(false)
        val running = { seconds: Int -> byteArrayOf(0x02, 0x51, 0x03, 80, 2, seconds.toByte(), 0, 100, 0, 10, 0, 50, 0, 0x00, 0x03) }
        parser.parseBytes(running(60))
        assertEquals(KsDevice.Status.STATUS_RUNNING, parser.ksDevice.status)
        assertEquals(60, parser.ksDevice.totalTime)
        parser.parseBytes(running(40))
        assertEquals(KsDevice.Status.STATUS_STOP, parser.ksDevice.status)
        assertEquals(60, parser.ksDevice.totalTime)
    }

    @Test
    fun afterTheTreadmillStopsTheNextStartsAnswerIsReadAtOnce() {
        val parser = ZhongYangParser()
        val status = { s: Int -> byteArrayOf(0x02, 0x51, s.toByte(), (0x51 xor s).toByte(), 0x03) }
        parser.parseBytes(status(0x02))
        assertEquals(KsDevice.Status.STATUS_START, parser.ksDevice.status)
        // while it runs, every fourth answer is read: the stop shows at the fourth
        repeat(4) { parser.parseBytes(status(0x04)) }
        assertEquals(KsDevice.Status.STATUS_STOP, parser.ksDevice.status)
        // started again from the app: the treadmill's answer to the start is read at once
        parser.parseBytes(byteArrayOf(0x02, 0x53, 0x01, 0x52, 0x03))
        assertEquals(KsDevice.Status.CTRL_START, parser.ksDevice.status)
    }
}
