package com.fenvavo.epk

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.action.SplashActivity
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.newchat.db.DaysDao
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.pk.utils.AccessChecker
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.PreferenceHelper
import com.fenvavo.epk.viewCustom.ViewPagerAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.EpkServer

/**
 * The start from the launcher: the consent dialog on a first start, the sign-in screen after
 * consent, the main screen on its Run tab with the records synced for a stored account, and the
 * developer gate.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private lateinit var server: EpkServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = EpkServer.start()
        // The app read its hosts as it started, before the stand-in ran.
        ApiManager.init()
        // As on a new start: the record calendar on this app's database (one process holds
        // several app starts).
        RecordsManager.daoManager = DaysDao()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun launch(): SplashActivity = Robolectric.buildActivity(
        SplashActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    ).setup().get()

    /** A user who signed in and consented on an earlier start; returns the ksid. */
    private fun storedAccount(): String {
        val account = server.accounts.create("13800000001", "e10adc3949ba59abbe56e057f20f883e")
        account.token = "start-token"
        DataCache.set("auth_account", JSON.toJSONString(AuthAccount().also {
            it.ksid = account.ksid
            it.token = account.token
        }))
        DataCache.set("user_info", KSUserInfo().also {
            it.ks_id = account.ksid
            it.nickname = "跑友"
        })
        PreferenceHelper.setPrefInt(app, "isSureAgreement", 1)
        PreferenceHelper.setPrefInt(app, "versionCode", BuildConfig.VERSION_CODE)
        return account.ksid
    }

    @Test
    fun firstStartAsksConsentThenOpensSignIn() {
        val splash = launch()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        val terms = dialog.findViewById<TextView>(R.id.tvXieyi).text.toString()
        assertTrue(terms, terms.contains("《用户服务协议》") && terms.contains("《隐私政策》"))
        // Nothing leaves the app before consent.
        assertTrue(server.calls().isEmpty())

        dialog.findViewById<View>(R.id.dialogLogin_ok).performClick()

        assertEquals(1, PreferenceHelper.getPrefInt(app, "isSureAgreement", 0))
        val next = shadowOf(app).nextStartedActivity
        assertEquals("com.fenvavo.epk.login.SignInActivity", next.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun declinedConsentClosesAndAsksAgainNextStart() {
        val splash = launch()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.dialogLogin_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertEquals(0, PreferenceHelper.getPrefInt(app, "isSureAgreement", 0))
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun storedAccountReachesMainOnRunTabAndSyncsRecords() {
        val ksid = storedAccount()
        val first = server.records.addRun(ksid, run("2024-05-03 07:00:00"), null, null).toString()

        launch()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("str", false))
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()

        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(2, pager.currentItem)
        assertTrue(main.findViewById<View>(R.id.main_index_run).isSelected)
        val tabs = (pager.adapter as ViewPagerAdapter)
        assertEquals(
            listOf("ActionFramgent", "OutTeam1Fragment", "Run1Fragment", "MessageListFragment", "MyFragment"),
            (0 until tabs.count).map { tabs.getItem(it).javaClass.simpleName })
        main.findViewById<View>(R.id.main_index_me).performClick()
        assertEquals(4, pager.currentItem)
        assertTrue(main.findViewById<View>(R.id.main_index_me).isSelected)

        // The records sync: the first call sends no timestamp and stores every run.
        waitFor("the run in the records table") { DaysDao().abstractDao.loadAll().any { it.detailid == first } }
        assertEquals("", server.last("record.GetAllRecordsV3")!!.str("timestamp"))
        waitFor("the sync timestamp") { DataCache.get("record3timetamp", "") != "" }

        // The next sync sends that timestamp and gets only the run added since.
        val second = server.records.addRun(ksid, run("2024-05-04 07:00:00"), null, null).toString()
        RecordsManager.loadListData(0)
        waitFor("the second run") { DaysDao().abstractDao.loadAll().any { it.detailid == second } }
        assertEquals(listOf(first, second), DaysDao().abstractDao.loadAll().map { it.detailid }.sorted())
        assertTrue(server.last("record.GetAllRecordsV3")!!.str("timestamp")!!.isNotEmpty())
    }

    /** A 5 km outdoor run's summary as the app uploads it. */
    private fun run(date: String) = JSONObject(true).also {
        it["date"] = date
        it["dist"] = 5.02
        it["time"] = 1800
        it["pace"] = 358
        it["type"] = "1"
    }

    @Test
    fun developerGateRefusesUserNotListed() {
        storedAccount()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(activity.resources.getStringArray(R.array.debugs).isEmpty())
        assertFalse(AccessChecker.INSTANCE.isSuper(activity))
    }
}
