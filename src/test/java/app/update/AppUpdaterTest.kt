/*
 * A stub app-market content provider answers AppUpdater's update query, and the tests check how
 * AppUpdater reports that answer. Each test installs the market package and registers the provider
 * under its authority before any check. The offered version sits in a companion field read on each
 * call, so a test sets it first. check() blocks on a latch until the asynchronous callback
 * delivers the parsed AppResponseInfo.
 */
package app.update

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The app market's answer to queryAppUpdateInfo: the version it offers for this app. */
class MarketProvider : ContentProvider() {
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle = Bundle().apply {
        putInt("resultCode", 0)
        // versionCode is sent as a string built from offered, and forced is "Y", which the first
        // test expects to become isForce true.
        putString("resultData", """{"pkgName":"com.fenvavo.epk","versionCode":"$offered","forced":"Y","apkSize":1024}""")
    }

    override fun onCreate() = true
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

    companion object {
        var offered = "2"
    }
}

@RunWith(RobolectricTestRunner::class)
class AppUpdaterTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun marketInstalled() {
        // The market package must be installed, as the tests rely on AppUpdater finding it before
        // it queries the provider.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.hihonor.appmarket" })
        Robolectric.setupContentProvider(MarketProvider::class.java, "com.hihonor.appmarket.sdkprovider")
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
    }

    private fun check(): AppResponseInfo {
        val latch = CountDownLatch(1)
        var info: AppResponseInfo? = null
        AppUpdater.checkUpdateFromAppMarket(app) { info = it; latch.countDown() }
        // The wait gives up after five seconds; if the callback has not run by then, info is still
        // null and the !! below throws.
        latch.await(5, TimeUnit.SECONDS)
        return info!!
    }

    @Test
    fun marketVersionNewerThanInstalledIsReported() {
        MarketProvider.offered = "2"
        val info = check()
        assertEquals(0, info.resultCode)
        assertEquals("2", info.versionCode)
        assertEquals(true, info.isForce)
    }

    @Test
    fun marketVersionNotNewerEndsWithNoNewVersion() {
        // Offering "1" is the case the test name calls not newer than the installed version.
        MarketProvider.offered = "1"
        val info = check()
        var end = 0
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppUpdater.handleUpdateWithAppMarket(activity, false, info, object : UpdateListenerAdapter() {
            override fun onInteractionEnd(retcode: Int) {
                end = retcode
            }
        })
        // With that answer, handleUpdateWithAppMarket is expected to end the interaction with
        // return code 3006.
        assertEquals(3006, end)
    }
}
