package com.fenvavo.epk.setting

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.pk.result.RecordTestSupport.call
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

/** The Me tab's header, month stats, feed counters and notice badge; blocked users listed and unblocked in the settings. */
@RunWith(RobolectricTestRunner::class)
class MeTabTest {

    private lateinit var server: EpkServer
    private lateinit var account: Accounts.Account

    @Before
    fun signedIn() {
        server = EpkServer.start()
        ApiManager.init()
        // A new account signed in with the stand-in's answer: no place chosen yet.
        RecordTestSupport.signIn(server, "13700137057")
        account = server.accounts.byPhone("13700137057")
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
        // The feed: two posts of the runner, one liked, twice commented on and shared by another runner
        // who praises the runner twice; the runner likes, comments on and praises the other's post once.
        val other = RecordTestSupport.account(server, "13700137059", "跑友丁")
        val mine = call(account, "article.publishArticleNew", "content" to "晨跑").getJSONObject("info").getString("id")
        call(account, "article.publishArticleNew", "content" to "夜跑")
        val theirs = call(other, "article.publishArticleNew", "content" to "长距离").getJSONObject("info").getString("id")
        call(other, "article.likes", "article_id" to mine)
        call(other, "article.commentAle", "article_id" to mine, "content" to "加油")
        call(other, "article.commentAle", "article_id" to mine, "content" to "厉害")
        call(other, "article.addReadAndShare", "article_id" to mine, "handle_type" to "2")
        call(other, "challenge.releasePraise", "user_id" to account.ksid, "content" to "1")
        call(other, "challenge.releasePraise", "user_id" to account.ksid, "content" to "2")
        call(account, "article.likes", "article_id" to theirs)
        call(account, "article.commentAle", "article_id" to theirs, "content" to "一起跑")
        call(account, "challenge.releasePraise", "user_id" to other.ksid, "content" to "3")

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.main_index_me).performClick()
        val me = main.findViewById<TextView>(R.id.tvNum).rootView
        waitFor("the month record") { me.findViewById<TextView>(R.id.tvNum).text.toString() == "1" }

        assertEquals("最近运动5.20公里", me.findViewById<TextView>(R.id.tvDis).text.toString())
        assertEquals("跑友" + account.ksid, me.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(" ", me.findViewById<TextView>(R.id.tvAddress).text.toString())
        assertEquals(account.ksid, server.last("user.getMyInfo").str("ks_id"))
        // 秀场 夸赞 点赞 评论, then 被分享 被夸赞 被点赞 被评论.
        val counters = listOf(R.id.tvXiuchang, R.id.tvKuazan, R.id.dianzan_count, R.id.tv_pinglun_context,
            R.id.tvBeifen, R.id.tvBeikua, R.id.undianzan_count, R.id.tvBeiping)
        waitFor("the counters") { me.findViewById<TextView>(R.id.tvXiuchang).text.toString() == "2" }
        assertEquals(listOf("2", "1", "1", "1", "1", "2", "1", "2"), counters.map { me.findViewById<TextView>(it).text.toString() })
        // The notices of the like and the two comments: the badge on 动态通知.
        waitFor("the notice badge") { me.findViewById<View>(R.id.lv_index_me).visibility == View.VISIBLE }
        assertEquals("3", me.findViewById<TextView>(R.id.tv_index_2).text.toString())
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
