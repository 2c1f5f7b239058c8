package com.fenvavo.epk.setting

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.utils.DataCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.Accounts
import standin.EpkServer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** J57 the Me tab's header and month stats; J55 blocked users listed and unblocked in the settings. */
@RunWith(RobolectricTestRunner::class)
class MeTabTest {

    private lateinit var server: EpkServer
    private lateinit var account: Accounts.Account

    @Before
    fun signedIn() {
        server = EpkServer.start()
        ApiManager.init()
        account = server.accounts.create("13700137057", "e10adc3949ba59abbe56e057f20f883e")
        account.token = "me-tab"
        DataCache.set("auth_account", JSON.toJSONString(AuthAccount().also {
            it.ksid = account.ksid
            it.token = account.token
        }))
        DataCache.set("user_info", KSUserInfo().also {
            it.ks_id = account.ksid
            it.ksid = account.ksid
            it.nickname = "跑友丙"
            it.province = "浙江"
            it.city = "杭州"
        })
    }

    @After
    fun stopServer() {
        server.stop()
        // The disk cache is one object for the whole run: leave none of the main screen's answers to later tests.
        DataCache.get(RuntimeEnvironment.getApplication()).clear()
    }

    @Test
    fun meTabShowsTheProfileAndThisMonthsRuns() {
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        server.records.addRun(account.ksid, JSONObject().fluentPut("date", now).fluentPut("dist", 5.2), null, null)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.main_index_me).performClick()
        val me = main.findViewById<TextView>(R.id.tvNum).rootView
        waitFor("the month record") { me.findViewById<TextView>(R.id.tvNum).text.toString() == "1" }

        assertEquals("最近运动5.20公里", me.findViewById<TextView>(R.id.tvDis).text.toString())
        assertEquals("跑友丙", me.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("浙江 杭州", me.findViewById<TextView>(R.id.tvAddress).text.toString())
        assertEquals(account.ksid, server.last("user.getMyInfo").str("ks_id"))
    }

    @Test
    fun aBlockedUserIsListedAndUnblocked() {
        val other = server.accounts.create("13700137058", "e10adc3949ba59abbe56e057f20f883e")
        other.profile.put("nickname", "吵闹的人")
        server.accountSettings.filtered(account.ksid).add(other.ksid)

        val screen = Robolectric.buildActivity(ShieldActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.shield_recycle)
        waitFor("the blocked list") { (list.adapter?.itemCount ?: 0) == 1 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("吵闹的人", row.findViewById<TextView>(R.id.shield_name).text.toString())

        row.findViewById<View>(R.id.shield_cancle).performClick()
        waitFor("the row removed") { list.adapter!!.itemCount == 0 }
        assertEquals(other.ksid, server.last("article.filterUser").str("user_id"))
        assertTrue(server.accountSettings.filtered(account.ksid).isEmpty())
    }
}
