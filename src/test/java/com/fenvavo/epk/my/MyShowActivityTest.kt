/*
 * Tests MyShowActivity and the notices screen DynamicActivity1 against an EpkServer, signing in
 * through EpkApp's saveUserInfo and saveAuthAccount. Posts are made on the server through call,
 * which sends a request directly as the account, and notices are seeded on the server feed.
 * Screens open with the account's ksid as the "str" extra. Each test waits for the server's answer
 * and lays out the RecyclerView so rows exist. It then acts on a row and checks both the adapter
 * and the request the server logged.
 */
package com.fenvavo.epk.my

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.pk.result.RecordTestSupport.call
import com.fenvavo.epk.show.Adapter.MyNewShowAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.Accounts
import standin.EpkServer
import standin.Feed

/** A user's own posts (MyShowActivity): the list the server keeps for them, liked from the list. */
@RunWith(RobolectricTestRunner::class)
class MyShowActivityTest {

    private lateinit var server: EpkServer
    /**
     * The signed-in account: the owner of the posts and the user the screens are opened for.
     */
    private lateinit var me: Accounts.Account

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
        me = server.accounts.create("13800000071", "e14fcd72fc01736928c70c08a0328de5").also { it.token = "me-token" }
        EpkApp.get().saveUserInfo(KSUserInfo().also {
            it.ks_id = me.ksid
            // The cached nickname is taken from the server profile, so the app's user matches the
            // account.
            it.nickname = me.profile.getString("nickname")
        })
        EpkApp.get().saveAuthAccount(AuthAccount().also {
            it.ksid = me.ksid
            it.token = me.token
        })
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun myPostIsListedAndLikedFromTheList() {
        // The team and the post are made directly on the server, not through the UI; publishing a
        // post needs the team's id.
        val teamId = call(me, "team.createEnt", "name" to "晨跑团").getJSONObject("info").getString("team_id")
        val postId = call(me, "article.publishArticleNew", "team_id" to teamId, "content" to "今天跑了十公里",
            "water_img" to listOf<String>(), "detail_id" to "0", "is_thank" to "0").getJSONObject("info").getString("id")

        // "str" names whose posts to show, here the signed-in user's own.
        val screen = Robolectric.buildActivity(MyShowActivity::class.java, Intent().putExtra("str", me.ksid)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.show_recycle)
        waitFor("my posts") { (list.adapter?.itemCount ?: 0) > 0 }
        val adapter = list.adapter as MyNewShowAdapter
        assertEquals(me.ksid, server.last("article.myShowListV3").str("userid"))
        assertEquals(postId, adapter.data[0].id)
        // Post content is held Base64-encoded in the adapter data and decoded with the adapter's
        // own method before comparing.
        assertEquals("今天跑了十公里", adapter.decodeBase64(adapter.data[0].content))

        // This first pass with unspecified specs only makes the view holders exist; the exact pass
        // below then gives the row a phone's width.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // The row on a phone's width: one post's height, the author, time and 删除 each given room.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // A row shorter than the list means one post does not stretch to the whole screen.
        assertTrue(row.height < list.height)
        for (id in listOf(R.id.name, R.id.time, R.id.tv_delete)) assertTrue(row.findViewById<View>(id).width > 0)
        // The like goes to the server; the wait holds until the server's post lists this user
        // among its likes, after which the adapter count must read "1".
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.good).performClick()
        waitFor("the like") { server.feed.post(postId).likes.contains(me.ksid) }
        assertEquals("1", adapter.data[0].like_count)
    }

    @Test
    fun noPostsShowTheEmptyView() {
        val screen = Robolectric.buildActivity(MyShowActivity::class.java, Intent().putExtra("str", me.ksid)).setup().get()
        // Waiting for the request first makes the empty view a result of the answer, not of the
        // screen's state before loading.
        waitFor("article.myShowListV3") { server.last("article.myShowListV3") != null }
        waitFor("the empty view") { screen.findViewById<View>(R.id.rv_null).visibility == View.VISIBLE }
        assertEquals(0, screen.findViewById<RecyclerView>(R.id.show_recycle).adapter!!.itemCount)
    }

    /** A comment notice, long-pressed on the notices' comment tab and confirmed, is deleted. */
    @Test
    fun aCommentNoticeIsDeletedByALongPress() {
        val friend = server.accounts.create("13800000072", "e14fcd72fc01736928c70c08a0328de5")
        // One comment notice for this user, sent by the friend; tab 1 then reads 评论(1).
        server.feed.notice(me.ksid, Feed.COMMENT, friend.ksid, "跑得真快", "1")
        val notices = Robolectric.buildActivity(DynamicActivity1::class.java, Intent().putExtra("str", me.ksid)).setup().get()
        val tabs = notices.findViewById<TabLayout>(R.id.toolbar_tab)
        waitFor("the notices") { tabs.getTabAt(1)?.text.toString() == "评论(1)" }
        // Moving the pager to page 1 brings up the comment tab's fragment.
        notices.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        // single fails if the fragment manager holds no CommentsFragment or more than one.
        val list = notices.supportFragmentManager.fragments.filterIsInstance<CommentsFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.recycleview)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)

        // The long press opens a confirm dialog; confirming it sends message.delDynamicMsg.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the notice deleted") { server.last("message.delDynamicMsg") != null }
        // The row leaves the adapter as well as the server.
        assertEquals(0, list.adapter!!.itemCount)
    }

    /** Turned (the screen made again from its saved state), the notices' comment tab still lists its notice. */
    @Test
    fun aTurnedNoticesPageStillListsItsNotices() {
        val friend = server.accounts.create("13800000072", "e14fcd72fc01736928c70c08a0328de5")
        server.feed.notice(me.ksid, Feed.COMMENT, friend.ksid, "跑得真快", "1")
        // The controller is kept, not just the activity, so recreate can be called on it.
        val screen = Robolectric.buildActivity(DynamicActivity1::class.java, Intent().putExtra("str", me.ksid)).setup()
        waitFor("the notices") { screen.get().findViewById<TabLayout>(R.id.toolbar_tab).getTabAt(1)?.text.toString() == "评论(1)" }
        // recreate saves the state, destroys the activity and builds a new one from that state;
        // get() then returns the new instance.
        screen.recreate()
        val notices = screen.get()
        waitFor("the notices again") { notices.findViewById<TabLayout>(R.id.toolbar_tab).getTabAt(1)?.text.toString() == "评论(1)" }
        // single also checks that the restored state left no second CommentsFragment beside the
        // new one.
        val list = notices.supportFragmentManager.fragments.filterIsInstance<CommentsFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.recycleview)
        assertEquals(1, list.adapter?.itemCount)
    }
}
