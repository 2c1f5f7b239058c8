package com.fenvavo.epk.pkact

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import androidx.viewpager.widget.ViewPager
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.action.ShareFragment
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.entity.RecordMini
import com.fenvavo.epk.pk.result.NewRunResultActivity
import com.fenvavo.epk.pk.result.RecordTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.fenvavo.epk.bean.ProblemInfo
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.bean.RunInfo
import standin.EpkServer
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/**
 * From a run's result, a long picture is shared as the picture and the track opens the share
 * cards, which show the run and the month; a card is saved to the album (counted in the share
 * statistics) and shared as its picture.
 */
@RunWith(RobolectricTestRunner::class)
class ShareActivityTest {

    private lateinit var server: EpkServer

    @Before
    fun setUp() {
        RecordTestSupport.enableDebouncedTaps()
        server = EpkServer.start()
        ApiManager.init()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun savingTheFastestPaceCardReportsASaveShare() {
        val account = RecordTestSupport.signIn(server, "13800000021")
        // Registered ten days ago; today's run.
        server.accounts.byKsid(account.ksid).profile.put("regdate", (System.currentTimeMillis() / 1000 - 10 * 86400).toString())
        val points = JSONArray()
        for (i in 0 until 3) points.add(JSONObject().fluentPut("lat", 30.25 + i / 1000.0).fluentPut("lng", 120.16).fluentPut("steps", 4))
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        val detailid = server.records.addRun(account.ksid, JSONObject().fluentPut("date", now)
            .fluentPut("dist", 3.05).fluentPut("time", 1020).fluentPut("pace", 334).fluentPut("type", "1"), null, points)
        val app = RuntimeEnvironment.getApplication()
        // The app starts on its main screen, which fetches the runner's settings (the registration day).
        Robolectric.buildActivity(MainActivity::class.java).setup()
        RecordTestSupport.await("the registration day") { PrefsToastUtils.get("problem", ProblemInfo::class.java, ProblemInfo()).reg_date.isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shadowOf(app).clearNextStartedActivities()
        val result = Robolectric.buildActivity(NewRunResultActivity::class.java, Intent(app, NewRunResultActivity::class.java)
            .putExtra("recordMini", RecordMini(0, detailid, 0, "1"))).setup().get()
        val shareButton = result.findViewById<View>(R.id.layoutShre)
        RecordTestSupport.await { shareButton.isShown }

        // A long picture first, shared to WeChat as the picture …
        shareButton.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.share_long).performClick()
        RecordTestSupport.await("long picture") { shadowOf(app).latestPopupWindow?.isShowing == true }
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.rl_share_wechat).performClick()
        assertEquals(Platform.SHARE_IMAGE, ShareSDK.getLastShareParams(Wechat.NAME).shareType)
        // … then the track: the share cards open on this run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shareButton.performClick()
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.share_track) != null }
            .findViewById<View>(R.id.share_track).performClick()
        RecordTestSupport.await("share cards") { shadowOf(app).peekNextStartedActivity()?.component?.className == ShareActivity::class.java.name }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(detailid, (intent.getSerializableExtra("recordMini") as RecordMini).deitalid)
        val activity = Robolectric.buildActivity(ShareActivity::class.java, intent).setup().get()

        // The first card (本次) shows this run, the second (累计) this month's distance.
        val first = activity.listFragment[0] as ShareFragment
        RecordTestSupport.await("this run") { first.view?.findViewById<TextView>(R.id.tvDist1)?.text.toString() == "3.05" }
        assertEquals("00:17:00", first.requireView().findViewById<TextView>(R.id.tvUserT1).text.toString())
        assertEquals("EPK伴我运动 10 天", first.requireView().findViewById<TextView>(R.id.sunday1).text.toString())
        // Each figure stands over its label.
        assertEquals(listOf("公里", "时长", "配速"), listOf(R.id.tvDist1, R.id.tvUserT1, R.id.tvPace1).map {
            ((first.requireView().findViewById<View>(it).parent as ViewGroup).getChildAt(1) as TextView).text.toString() })
        activity.findViewById<ViewPager>(R.id.viewpager1).currentItem = 1
        val month = activity.listFragment[1] as ShareFragment
        RecordTestSupport.await("this month") { month.view?.findViewById<TextView>(R.id.sumDist)?.text.toString() == "3.05" }

        // Swipes to the fourth card (配速) and taps save: the card is saved to the album.
        activity.findViewById<ViewPager>(R.id.viewpager1).currentItem = 3
        val card = activity.listFragment[3] as ShareFragment
        RecordTestSupport.await { card.view != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        card.requireView().findViewById<View>(R.id.fmSave).performClick()

        RecordTestSupport.await("saved") { ShadowToast.getTextOfLatestToast() == "图片已保存相册，请前往相册查看" }
        RecordTestSupport.await { server.last("user.recordShareInfoV2")?.str("share_type") == "7" }
        val share = server.last("user.recordShareInfoV2")!!
        assertEquals("7", share.str("share_type"))
        assertEquals("1", share.str("record_type"))
        assertEquals("1", share.str("position"))

        // … then shares it to WeChat: the saved picture of the card goes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        card.requireView().findViewById<View>(R.id.fmShare).performClick()
        RecordTestSupport.await("the platforms") { shadowOf(app).latestPopupWindow?.isShowing == true && card.sharePath.isNotEmpty() }
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.rl_share_wechat).performClick()
        val picture = ShareSDK.getLastShareParams(Wechat.NAME).imagePath
        assertEquals(card.sharePath, picture)
        assertTrue(File(picture).length() > 0)
    }

    /**
     * An error reply to this month's distance leaves the 累计 card's figure as it was, also when the
     * cards open again and first show the reply kept from the last time.
     */
    @Test
    fun anErrorReplyToTheMonthsDistanceLeavesTheMonthCardAsItWas() {
        RecordTestSupport.signIn(server, "13800000022")
        server.serve("record.getTheSameMonth") { throw EpkServer.Reject("1", "服务繁忙") }
        val app = RuntimeEnvironment.getApplication()
        DataCache.get(app).clear()
        val intent = Intent(app, ShareActivity::class.java).putExtra("recordMini", RecordMini(0, 0, 0, "1"))
            .putExtra("runner", RunInfo.UserBean())
        Robolectric.buildActivity(ShareActivity::class.java, intent).setup()
        RecordTestSupport.await("the month's distance") { DataCache.get(app).getAsString("runDataOfMonth1") != null }
        val month = Robolectric.buildActivity(ShareActivity::class.java, intent).setup().get().listFragment[1] as ShareFragment
        RecordTestSupport.await("the month's distance again") { server.calls().count { it.service == "record.getTheSameMonth" } == 2 }
        assertEquals("", month.requireView().findViewById<TextView>(R.id.sumDist).text.toString())
    }
}
