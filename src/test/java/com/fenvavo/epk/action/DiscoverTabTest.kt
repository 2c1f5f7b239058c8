package com.fenvavo.epk.action

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.setting.HotActActivity
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.view.ActionBannerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.DiscoverServices
import standin.EpkServer

/**
 * The Discover tab (tab 0 of the main screen) shows the banners and the hot activities the server
 * serves, a type "5" banner opens its H5 page signed for the user, and 更多 lists the same activities.
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverTabTest {

    /**
     * Started fresh in each signIn and stopped in stop, so no seeded banners or activities carry
     * over.
     */
    private lateinit var server: EpkServer
    private lateinit var discover: DiscoverServices
    private lateinit var ksid: String

    @Before
    fun signIn() {
        server = EpkServer.start()
        ApiManager.init()
        discover = server.discover
        // The account's token is set here and saved into AuthAccount, so the tab's calls are made
        // as this user.
        val account = server.accounts.create("13800000002", "e14fcd72fc01736928c70c08a0328de5")
        account.token = "discover-test"
        ksid = account.ksid
        DataCache.set("auth_account", JSON.toJSONString(AuthAccount().also {
            it.ksid = account.ksid
            it.token = account.token
        }))
        DataCache.set("user_info", KSUserInfo().also {
            it.ks_id = account.ksid
            it.nickname = "跑友"
        })
    }

    @After
    fun stop() = server.stop()

    @Test
    fun showsBannersAndActivitiesAndOpensAnH5Banner() {
        // Two banners: only the first has type "5", so it is the one expected to open the H5
        // screen.
        discover.addBanner("https://img.example/b1.jpg", "https://h5.example/act?id=1", "5", "春季赛")
        discover.addBanner("https://img.example/b2.jpg", "https://h5.example/report", "4", "周报")
        // The last argument is the activity's state. As the assertions show, "0" shows 正在报名中, "2"
        // shows 活动已结束 and "1" shows 正在进行中.
        discover.addActivity("https://img.example/a1.jpg", "https://h5.example/a1", "5", "十公里", "0")
        discover.addActivity("https://img.example/a2.jpg", "https://h5.example/a2", "5", "半马", "2")

        // MainActivity is built without an Intent, and idle then lets its first posted work run.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val fragment = (main.findViewById<ViewPager>(R.id.viewPager).adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(0)
        val root = fragment.requireView()

        // The banner ViewPager is taken as the first child of the R.id.banner group inside
        // ActionBannerView.
        val bannerPager = (root.findViewById<ActionBannerView>(R.id.banner1).findViewById<View>(R.id.banner) as ViewGroup).getChildAt(0) as ViewPager
        val activities = root.findViewById<RecyclerView>(R.id.recycle)
        // Data arrives asynchronously, so this waits until the banner pager and the list both
        // report two items.
        RecordTestSupport.await("the banners and activities") { bannerPager.adapter?.count == 2 && activities.adapter?.itemCount == 2 }
        // Measuring and laying out at 1080 by 4000 makes the RecyclerView bind holders for the
        // rows, which findViewHolderForAdapterPosition needs.
        activities.measure(0, 0)
        activities.layout(0, 0, 1080, 4000)
        assertEquals("正在报名中", activities.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_tapy).text)
        assertEquals("活动已结束", activities.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_tapy).text)

        // The page of the first banner (type "5") opens in the H5 screen with the user's id and token.
        bannerPager.getChildAt(0).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ThousandGroupWebViewActivity::class.java.name, started.component!!.className)
        val web = JSON.parseObject(started.getStringExtra("str"), Web::class.java)
        // The link already has a query, so the user's id and token are expected to follow it after
        // an ampersand.
        assertTrue(web.url, web.url.startsWith("https://h5.example/act?id=1&isApp=$ksid&token="))
        // Repeated calls are folded by distinct and ordered by sorted, so only the presence of the
        // two Discover services is checked.
        assertEquals(listOf("find.getMatchInfo", "find.getScrollImg"),
            server.calls().map { it.service }.filter { it == "find.getScrollImg" || it == "find.getMatchInfo" }.distinct().sorted())

        // 更多 lists the same hot activities, one added since the tab loaded among them.
        discover.addActivity("https://img.example/a3.jpg", "https://h5.example/a3", "5", "夜跑", "1")
        RecordTestSupport.enableDebouncedTaps()
        root.findViewById<View>(R.id.tvGengduo).performClick()
        val more = shadowOf(main).nextStartedActivity
        assertEquals(HotActActivity::class.java.name, more.component!!.className)
        val list = Robolectric.buildActivity(HotActActivity::class.java, more).setup().get().findViewById<RecyclerView>(R.id.recycle)
        RecordTestSupport.await("the 更多 list") { list.adapter!!.itemCount == 3 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        assertEquals(listOf("正在报名中", "活动已结束", "正在进行中"),
            (0..2).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_tapy).text.toString() })
    }

    /**
     * 40 rounds of looper idling with 25 ms sleeps give background loads about a second to post
     * back.
     */
    private fun idle() {
        for (i in 0 until 40) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
    }
}
