package com.fenvavo.epk.show

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ImSocketManager
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.my.DynamicActivity1
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.pk.result.RecordTestSupport.call
import com.fenvavo.epk.show.Adapter.NewShowAdapter
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.Accounts
import standin.EpkServer
import standin.Teams

/**
 * The team feed: a member publishes a post from the team's menu and it is in the team's feed;
 * another member likes and comments it from its detail; its author finds both in the interaction
 * notices.
 */
@RunWith(RobolectricTestRunner::class)
class FeedTest {

    private lateinit var server: EpkServer
    private lateinit var me: Accounts.Account
    private lateinit var friend: Accounts.Account
    private lateinit var teamId: String

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
        me = server.accounts.create("13800000001", "e10adc3949ba59abbe56e057f20f883e").also { it.token = "me-token" }
        friend = server.accounts.create("13800000002", "e10adc3949ba59abbe56e057f20f883e").also { it.token = "friend-token" }
        teamId = call(me, "team.createEnt", "name" to "晨跑团").getJSONObject("info").getString("team_id")
        server.teams.team(teamId).members[friend.ksid] = Teams.MEMBER
    }

    @After
    fun tearDown() {
        ImSocketManager.getInstance().discountSocket()
        server.stop()
    }

    private fun signIn(account: Accounts.Account) {
        EpkApp.get().saveUserInfo(KSUserInfo().also {
            it.ks_id = account.ksid
            it.nickname = account.profile.getString("nickname")
        })
        EpkApp.get().saveAuthAccount(AuthAccount().also {
            it.ksid = account.ksid
            it.token = account.token
        })
    }

    @Test
    fun aPublishedPostIsInTheTeamFeed() {
        signIn(me)
        val screen = Robolectric.buildActivity(OnCreatShowActivity::class.java, Intent()
            .putExtra("team_id", teamId).putExtra("team_name", "晨跑团").putExtra("is_thank", "0")).setup().get()
        screen.findViewById<EditText>(R.id.ed_content).setText("今天跑了十公里")
        screen.findViewById<View>(R.id.commit).performClick()
        waitFor("article.publishArticleNew") { server.last("article.publishArticleNew") != null }
        val sent = server.last("article.publishArticleNew")
        assertEquals(teamId, sent.str("team_id"))
        assertEquals("今天跑了十公里", sent.str("content"))
        waitFor("the screen to close") { screen.isFinishing }

        val team = Robolectric.buildActivity(TeamInActivity::class.java, Intent()
            .putExtra("team_id", teamId).putExtra("currentPos", 2)).setup().get()
        waitFor("the feed") { (team.findViewById<RecyclerView>(R.id.show_recycle)?.adapter?.itemCount ?: 0) > 0 }
        val feed = team.findViewById<RecyclerView>(R.id.show_recycle).adapter as NewShowAdapter
        assertEquals(1, feed.data.size)
        assertEquals("今天跑了十公里", feed.decodeBase64(feed.data[0].content))
        assertEquals(me.ksid, feed.data[0].ks_id)
    }

    @Test
    fun aPostIsLikedAndCommentedAndItsAuthorIsNoticed() {
        val postId = call(friend, "article.publishArticleNew", "team_id" to teamId, "content" to "周末约跑",
            "water_img" to listOf<String>(), "detail_id" to "0", "is_thank" to "0").getJSONObject("info").getString("id")
        signIn(me)
        val screen = Robolectric.buildActivity(ShowInfoActivity::class.java, Intent()
            .putExtra("article_id", postId).putExtra("team_id", teamId).putExtra("type", "1")).setup().get()
        waitFor("the post") { screen.findViewById<TextView>(R.id.tv_context).text.toString() == "周末约跑" }

        screen.findViewById<View>(R.id.lv_dianzan_count).performClick()
        waitFor("the like") { server.feed.post(postId).likes.contains(me.ksid) }
        waitFor("the like count") { screen.findViewById<TextView>(R.id.tv_dianzan_count).text.toString() == "1" }

        screen.findViewById<View>(R.id.tv_pinlun_count).performClick()
        screen.findViewById<EditText>(R.id.circleEt).setText("一起跑")
        screen.findViewById<View>(R.id.sendIv).performClick()
        waitFor("the comment") { server.feed.post(postId).comments.size == 1 }
        assertEquals("一起跑", server.feed.post(postId).comments[0].content)
        val comments = screen.findViewById<RecyclerView>(R.id.rv_pinglun)
        waitFor("the comment shown") { comments.adapter?.itemCount == 1 }

        signIn(friend)
        val notices = Robolectric.buildActivity(DynamicActivity1::class.java, Intent()
            .putExtra("str", "\"${friend.ksid}\"")).setup().get()
        val tabs = notices.findViewById<TabLayout>(R.id.toolbar_tab)
        waitFor("the notices") { tabs.getTabAt(0)?.text.toString() == "点赞(1)" }
        assertEquals("评论(1)", tabs.getTabAt(1)?.text.toString())
    }

    @Test
    fun anEmptyCommentIsNotSent() {
        val postId = call(friend, "article.publishArticleNew", "team_id" to teamId, "content" to "周末约跑",
            "water_img" to listOf<String>(), "detail_id" to "0", "is_thank" to "0").getJSONObject("info").getString("id")
        signIn(me)
        val screen = Robolectric.buildActivity(ShowInfoActivity::class.java, Intent()
            .putExtra("article_id", postId).putExtra("team_id", teamId).putExtra("type", "1")).setup().get()
        waitFor("the post") { screen.findViewById<TextView>(R.id.tv_context).text.toString() == "周末约跑" }
        screen.findViewById<View>(R.id.tv_pinlun_count).performClick()
        screen.findViewById<EditText>(R.id.circleEt).setText("   ")
        screen.findViewById<View>(R.id.sendIv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(server.last("article.commentAle") == null)
    }
}
