/*
 * Drives the app's team-feed screens under Robolectric against an EpkServer started before each
 * test, then checks both the requests the server recorded (server.last, server.calls) and the feed
 * state it holds (server.feed). setUp makes two accounts and a team created by me, with friend
 * added straight into the server's member map; tearDown disconnects the IM socket and then stops
 * the server. Screens are built with Robolectric.buildActivity from explicit intents. Answers
 * between screens are handed over by pairing nextStartedActivityForResult with receiveResult.
 * Asynchronous work is awaited through waitFor, and the main looper is idled wherever delayed
 * tasks must run.
 */
package com.fenvavo.epk.show

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.chat.ImSocketManager
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.R
import com.fenvavo.epk.my.DynamicActivity1
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.entity.PointTable
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.pk.result.RecordTestSupport.call
import com.fenvavo.epk.pk.result.RecordTestSupport.signIn
import com.fenvavo.epk.setting.SettingActivity
import com.fenvavo.epk.show.Adapter.NewShowAdapter
import com.google.android.material.tabs.TabLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import org.jetbrains.anko.db.insert
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.Accounts
import standin.EpkServer
import standin.Teams
import java.io.File
import java.net.URL
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Base64
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The team feed: a member publishes a post from the team's menu, with a photo from the gallery and
 * a run record of this phone, and it is in the team's feed;
 * another member likes and comments it from its detail; its author finds both in the interaction
 * notices. A post goes to the teams picked for it and is deleted from some of them; the teams a
 * watermark picture is posted to by itself are picked from Settings.
 */
@RunWith(RobolectricTestRunner::class)
class FeedTest {

    /**
     * Set again by setUp before every test, so no test sees the accounts, team or requests of
     * another.
     */
    private lateinit var server: EpkServer
    private lateinit var me: Accounts.Account
    private lateinit var friend: Accounts.Account
    private lateinit var teamId: String

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
        // Both accounts get a fixed token on the account object; signIn later picks which one the
        // app acts as.
        me = server.accounts.create("13800000001", "e14fcd72fc01736928c70c08a0328de5").also { it.token = "me-token" }
        friend = server.accounts.create("13800000002", "e14fcd72fc01736928c70c08a0328de5").also { it.token = "friend-token" }
        // The team is created through the API as me, and its id is read from info.team_id of the
        // reply.
        teamId = call(me, "team.createEnt", "name" to "晨跑团").getJSONObject("info").getString("team_id")
        // Friend joins by a direct write to the server's member map as Teams.MEMBER, not by an API
        // call.
        server.teams.team(teamId).members[friend.ksid] = Teams.MEMBER
    }

    @After
    fun tearDown() {
        // The IM socket is disconnected before the server stops.
        ImSocketManager.getInstance().discountSocket()
        server.stop()
    }

    @Test
    fun aPublishedPostIsInTheTeamFeed() {
        signIn(me)
        // setup() takes the post form through create, start and resume, so its views exist and can
        // be filled straight away.
        val screen = Robolectric.buildActivity(OnCreatShowActivity::class.java, Intent()
            .putExtra("team_id", teamId).putExtra("team_name", "晨跑团").putExtra("is_thank", "0")).setup().get()
        screen.findViewById<EditText>(R.id.ed_content).setText("今天跑了十公里")
        // A photo from the gallery.
        screen.findViewById<RecyclerView>(R.id.imageRecycler).getChildAt(0).findViewById<View>(R.id.fiv).performClick()
        // Consumes the recorded start together with its request code; receiveResult below needs it
        // to route the picker's answer back to the form.
        val gallery = shadowOf(screen).nextStartedActivityForResult
        assertEquals(PictureSelectorActivity::class.java.name, gallery.intent.component!!.className)
        // A 40×40 ARGB bitmap compressed to JPEG at quality 90 gives a real file on disk for the
        // form to read and upload.
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "run.jpg").apply {
            outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = photo.path; mimeType = "image/jpeg" })))
        // A run of this phone from the record list, its track drawn on the map.
        DatabaseOpenHelper.getInstance().clear()
        // Digits and colons are literal in a SimpleDateFormat pattern, so this yields today's date
        // at 07:00:00, making the run fall on the current day.
        val date = SimpleDateFormat("yyyy-MM-dd 07:00:00", Locale.CHINA).format(Date())
        DatabaseOpenHelper.getInstance().use {
            // The summary id 1700000000 ties the points below to this run through PointTable.RID;
            // DETAILID 88 is the value later expected as detail_id "88" in the publish request.
            insert(SummaryTable.TABLE_NAME, SummaryTable.ID to 1700000000L, SummaryTable.DATE to date, SummaryTable.DIST to 10.0,
                SummaryTable.TIME to 3000, SummaryTable.PACE to 300, SummaryTable.TYPE to "1", SummaryTable.DETAILID to 88L, SummaryTable.CACHE to 1,
                SummaryTable.SP to 12.0, SummaryTable.STEPS to 9000, SummaryTable.STEPF to 170, SummaryTable.ENERGY to 600.0,
                SummaryTable.EXTRA to "", SummaryTable.CLIMB to 0.0, SummaryTable.NOWCLIMB to 0.0, SummaryTable.MOSTCLIMB to 0.0,
                SummaryTable.SUBCLIMB to 0.0, SummaryTable.MAXSP to 15.0)
            // Three points for the track: latitudes 30.25, 30.251 and 30.252 at a fixed longitude,
            // with distances 0, 100 and 200.
            for (i in 0..2) insert(PointTable.TABLE_NAME, PointTable.RID to 1700000000L, PointTable.LAT to 30.25 + i * 0.001, PointTable.LNG to 120.15,
                PointTable.STATE to 0, PointTable.PRESP to 3.3, PointTable.DIST to i * 100f)
        }
        screen.findViewById<CompoundButton>(R.id.run_input_swich).performClick()
        val recordRequest = shadowOf(screen).nextStartedActivityForResult
        // The record list is built from the very intent the form started, so it gets the same
        // extras.
        val records = Robolectric.buildActivity(RunShowListActivity::class.java, recordRequest.intent).setup().get()
        val rows = records.findViewById<RecyclerView>(R.id.recyclerView)
        // Exactly one row, the run inserted above.
        waitFor("the records") { rows.adapter?.itemCount == 1 }
        rows.getChildAt(0).performClick()
        // Selects the menu item whose id is 1.
        shadowOf(records).clickMenuItem(1)
        waitFor("the record's track") { records.pixelBean != null }
        // Advances the main looper's clock by one second so tasks posted with a delay run before
        // the map picture is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor("the record's map picture") { records.isFinishing }
        // Passes the record list's result code and intent back to the form as the answer to its
        // request.
        shadowOf(screen).receiveResult(recordRequest.intent, shadowOf(records).resultCode, shadowOf(records).resultIntent)
        screen.findViewById<View>(R.id.commit).performClick()
        waitFor("article.publishArticleNew") { server.last("article.publishArticleNew") != null }
        val sent = server.last("article.publishArticleNew")
        assertEquals(teamId, sent.str("team_id"))
        assertEquals("今天跑了十公里", sent.str("content"))
        assertEquals("88", sent.str("detail_id"))
        // Image uploads in the order the server received them.
        val uploads = server.calls().filter { it.service == "article.articleImgOss" }
        // The first upload's base64 bytes must equal the bytes served at the avatar URL of the
        // post; the MIME decoder accepts line-broken base64.
        assertArrayEquals(Base64.getMimeDecoder().decode(uploads[0].str("avatar")), URL(sent.str("avatar")).readBytes())
        // Two uploads in all: the one behind avatar and the gallery photo behind water_img.
        assertEquals(2, uploads.size)
        assertEquals(1, sent.body.getJSONArray("water_img").size)
        // The photo stands at an address the stand-in serves, with the bytes the app sent.
        assertArrayEquals(Base64.getMimeDecoder().decode(uploads[1].str("avatar")), URL(sent.body.getJSONArray("water_img").getString(0)).readBytes())
        waitFor("the screen to close") { screen.isFinishing }

        val team = Robolectric.buildActivity(TeamInActivity::class.java, Intent()
            .putExtra("team_id", teamId).putExtra("currentPos", 2)).setup().get()
        // The recycler or its adapter may still be null before the feed loads, so a missing one
        // counts as zero items.
        waitFor("the feed") { (team.findViewById<RecyclerView>(R.id.show_recycle)?.adapter?.itemCount ?: 0) > 0 }
        val feed = team.findViewById<RecyclerView>(R.id.show_recycle).adapter as NewShowAdapter
        assertEquals(1, feed.data.size)
        // The adapter's data holds the content in a form the test passes through decodeBase64
        // before comparing with the typed text.
        assertEquals("今天跑了十公里", feed.decodeBase64(feed.data[0].content))
        // The post is credited to me, the account signed in when it was published.
        assertEquals(me.ksid, feed.data[0].ks_id)
    }

    /** Two photos picked on the post form stand in the grid, each with its 删除, then the add cell. */
    @Test
    fun twoPickedPhotosStandInTheGrid() {
        signIn(me)
        val screen = Robolectric.buildActivity(OnCreatShowActivity::class.java, Intent()
            .putExtra("team_id", teamId).putExtra("team_name", "晨跑团").putExtra("is_thank", "0")).setup().get()
        val grid = screen.findViewById<RecyclerView>(R.id.imageRecycler)
        // The picker ignores an open within 800 ms (wall clock) of the last one, which an earlier test may have made.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        // The grid's first child opens the picker through its fiv view.
        grid.getChildAt(0).findViewById<View>(R.id.fiv).performClick()
        val gallery = shadowOf(screen).nextStartedActivityForResult
        val photos = (1..2).map { n ->
            val file = File(RuntimeEnvironment.getApplication().cacheDir, "run$n.jpg").apply {
                outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            }
            LocalMedia().apply { path = file.path; mimeType = "image/jpeg" }
        }
        // Both files are answered in a single picker result.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(ArrayList(photos)))
        // RecyclerView creates child views only on a layout pass; measuring with unspecified specs
        // and laying out at 1080×1000 gives room for all three cells.
        grid.measure(0, 0)
        grid.layout(0, 0, 1080, 1000)
        val cells = (0 until grid.childCount).map { grid.getChildAt(it) }
        // Photo cells show their delete control; the trailing add cell keeps it INVISIBLE, so it
        // still takes space.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.INVISIBLE), cells.map { it.findViewById<View>(R.id.ll_del).visibility })
        // Only the add cell shows its add label; the photo cells hide it as GONE.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), cells.map { it.findViewById<View>(R.id.tv_add_pic).visibility })
    }

    @Test
    fun aPostIsLikedAndCommentedAndItsAuthorIsNoticed() {
        // Friend's post is created by a direct API call with no images and detail_id "0", and its
        // id is read from info.id.
        val postId = call(friend, "article.publishArticleNew", "team_id" to teamId, "content" to "周末约跑",
            "water_img" to listOf<String>(), "detail_id" to "0", "is_thank" to "0").getJSONObject("info").getString("id")
        signIn(me)
        val screen = Robolectric.buildActivity(ShowInfoActivity::class.java, Intent()
            .putExtra("article_id", postId).putExtra("team_id", teamId).putExtra("type", "1")).setup().get()
        // The detail has loaded once tv_context shows the post's text.
        waitFor("the post") { screen.findViewById<TextView>(R.id.tv_context).text.toString() == "周末约跑" }

        screen.findViewById<View>(R.id.lv_dianzan_count).performClick()
        // The server must record me among the post's likes before the shown count is checked.
        waitFor("the like") { server.feed.post(postId).likes.contains(me.ksid) }
        waitFor("the like count") { screen.findViewById<TextView>(R.id.tv_dianzan_count).text.toString() == "1" }

        // Tapping the comment count opens the input that circleEt and sendIv belong to.
        screen.findViewById<View>(R.id.tv_pinlun_count).performClick()
        screen.findViewById<EditText>(R.id.circleEt).setText("一起跑")
        screen.findViewById<View>(R.id.sendIv).performClick()
        waitFor("the comment") { server.feed.post(postId).comments.size == 1 }
        // The server stores the comment text exactly as typed.
        assertEquals("一起跑", server.feed.post(postId).comments[0].content)
        val comments = screen.findViewById<RecyclerView>(R.id.rv_pinglun)
        waitFor("the comment shown") { comments.adapter?.itemCount == 1 }

        signIn(friend)
        val notices = Robolectric.buildActivity(DynamicActivity1::class.java, Intent()
            .putExtra("str", "\"${friend.ksid}\"")).setup().get()
        val tabs = notices.findViewById<TabLayout>(R.id.toolbar_tab)
        // Tab 0 counts likes and tab 1 counts comments; each is 1 after the steps above.
        waitFor("the notices") { tabs.getTabAt(0)?.text.toString() == "点赞(1)" }
        assertEquals("评论(1)", tabs.getTabAt(1)?.text.toString())
    }

    @Test
    fun anEmptyCommentIsNotSent() {
        // The same post setup as the like test, so the comment input can be reached.
        val postId = call(friend, "article.publishArticleNew", "team_id" to teamId, "content" to "周末约跑",
            "water_img" to listOf<String>(), "detail_id" to "0", "is_thank" to "0").getJSONObject("info").getString("id")
        signIn(me)
        val screen = Robolectric.buildActivity(ShowInfoActivity::class.java, Intent()
            .putExtra("article_id", postId).putExtra("team_id", teamId).putExtra("type", "1")).setup().get()
        waitFor("the post") { screen.findViewById<TextView>(R.id.tv_context).text.toString() == "周末约跑" }
        screen.findViewById<View>(R.id.tv_pinlun_count).performClick()
        // Three spaces only: text that is blank once whitespace is ignored.
        screen.findViewById<EditText>(R.id.circleEt).setText("   ")
        screen.findViewById<View>(R.id.sendIv).performClick()
        // Runs every pending main-looper task, so a send the tap had queued there would already
        // have been made.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(server.last("article.commentAle") == null)
    }

    /**
     * Fixes the screen at 360×640 dp for the touches on words below.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aFingerOnTheWordsEmojiAndMoreDoesWhatTheirPicturesDo() {
        val postId = call(friend, "article.publishArticleNew", "team_id" to teamId, "content" to "周末约跑",
            "water_img" to listOf<String>(), "detail_id" to "0", "is_thank" to "0").getJSONObject("info").getString("id")
        signIn(me)
        val screen = Robolectric.buildActivity(OnCreatShowActivity::class.java, Intent()
            .putExtra("team_id", teamId).putExtra("team_name", "晨跑团").putExtra("is_thank", "0")).setup().get()
        // Touching the word 表情 must put a fragment in fl_emogi.
        RecordTestSupport.touch(screen, "表情")
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.fl_emogi) != null)

        val detail = Robolectric.buildActivity(ShowInfoActivity::class.java, Intent()
            .putExtra("article_id", postId).putExtra("team_id", teamId).putExtra("type", "1")).setup().get()
        waitFor("the post") { detail.findViewById<TextView>(R.id.tv_context).text.toString() == "周末约跑" }
        RecordTestSupport.touch(detail, "更多")
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // The null check comes first, so the popup's content is only read when a popup exists and
        // shows rl_shanchu.
        assertTrue(menu?.isShowing == true && menu.contentView.findViewById<View>(R.id.rl_shanchu) != null)
    }

    /** 夸赞: a finger on two tags, then on the title bar's 确定, sends them to the member praised. */
    @Test
    fun aFingerOnConfirmSendsTheChosenPraiseTags() {
        signIn(me)
        // As the team's member picker opens it: the member's row, goPath and the team.
        val member = call(me, "team.getmemberlist", "teamid" to teamId, "page" to "1").getJSONObject("info")
            .getJSONArray("list").map { it as JSONObject }.first { it.getString("ks_id") == friend.ksid }
        val screen = Robolectric.buildActivity(MarkerShowActivity::class.java, Intent()
            .putExtra("str", member.toJSONString()).putExtra("goPath", "1").putExtra("str1", teamId)).setup().get()
        // More than one child in the tag layout means the tags have loaded.
        waitFor("the tags") { screen.findViewById<ViewGroup>(R.id.unflowlayout).childCount > 1 }
        RecordTestSupport.touch(screen, "跑得真快")
        RecordTestSupport.touch(screen, "正能量")
        RecordTestSupport.touch(screen, "确定")
        waitFor("challenge.releasePraise") { server.last("challenge.releasePraise") != null }
        assertEquals(friend.ksid, server.last("challenge.releasePraise").str("user_id"))
        // The chosen tags are sent as one comma-joined string in the order they were touched.
        assertEquals("跑得真快,正能量", server.last("challenge.releasePraise").str("content"))
    }

    /** Returns the team picker's answer to the screen that opened it, after taps on rows then OK. */
    private fun pickTeams(screen: Activity, vararg rows: Int) {
        // Consumes the team-picker start that the screen just made.
        val request = shadowOf(screen).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(TeamChoiceActivity::class.java, request.intent).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.recycleview)
        // Waits for exactly two teams, so this helper fits only a user who belongs to two teams.
        waitFor("the teams") { (list.adapter?.itemCount ?: 0) == 2 }
        // Lays out the list so its rows exist as children for the taps below.
        list.measure(0, 0); list.layout(0, 0, 1080, 1000)
        // Each value in rows is a child index; with no values, OK is tapped with no row picked.
        rows.forEach { list.getChildAt(it).performClick() }
        picker.findViewById<View>(R.id.tv_ok).performClick()
        // Hands the picker's result back to the screen that asked for it.
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test
    fun aPostForTwoTeamsIsDeletedFromOneOfThem() {
        // A second team created by me, so the picker lists two teams.
        val second = call(me, "team.createEnt", "name" to "夜跑团").getJSONObject("info").getString("team_id")
        signIn(me)
        val screen = Robolectric.buildActivity(OnCreatShowActivity::class.java, Intent()
            .putExtra("team_id", teamId).putExtra("team_name", "晨跑团").putExtra("is_thank", "0")).setup().get()
        screen.findViewById<EditText>(R.id.ed_content).setText("两个跑团一起跑")
        screen.findViewById<View>(R.id.team_swich).performClick()
        // Row 1 is the second team; the label shows the form's own team first, then the picked
        // one.
        pickTeams(screen, 1)
        assertEquals("晨跑团,夜跑团", screen.findViewById<TextView>(R.id.tv_team_info).text.toString())
        screen.findViewById<View>(R.id.commit).performClick()
        waitFor("the post") { server.feed.posts().isNotEmpty() }
        val post = server.feed.posts().single()
        // The post is filed under both teams, in the order the label shows them.
        assertEquals(listOf(teamId, second), post.teams)

        val detail = Robolectric.buildActivity(ShowInfoActivity::class.java, Intent()
            .putExtra("article_id", post.id).putExtra("team_id", teamId).putExtra("type", "1")).setup().get()
        waitFor("the post") { detail.findViewById<TextView>(R.id.tv_context).text.toString() == "两个跑团一起跑" }
        detail.findViewById<View>(R.id.iv_more).performClick()
        // Taps the delete entry of the more-menu popup, which opens the team picker.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.rl_shanchu).performClick()
        // OK with no row picked; the confirm dialog that follows is then accepted.
        pickTeams(detail)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // post is the server's live record, so the wait sees the deletion when it lands.
        waitFor("the delete") { post.teams.size == 1 }
        assertEquals(listOf(second), post.teams)
        // The delete request names the team the detail was opened with.
        assertEquals(teamId, server.last("article.delShowArticle").str("team_id"))
    }

    /** Settings' auto-post switch opens the team list (no picture to post): the picked team is saved. */
    private fun openAutoPostFromSettings(): AutoShowSettingActivity {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val toggle = settings.findViewById<CompoundButton>(R.id.auto_push_show)
        // Reads the framework's private listener field of the switch by reflection.
        val listener = CompoundButton::class.java.getDeclaredField("mOnCheckedChangeListener").apply { isAccessible = true }
        // Clicking before the settings screen sets its listener would change the switch without
        // starting anything.
        waitFor("the auto-post switch") { listener.get(toggle) != null }
        toggle.performClick()
        // peek leaves the started intent in place for the nextStartedActivity call below, which
        // consumes it.
        waitFor("the auto-post teams") { shadowOf(settings).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(AutoShowSettingActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
    }

    /** Checks the one team on the auto-post screen and saves. */
    private fun pickAutoPostTeam(screen: AutoShowSettingActivity) {
        val list = screen.findViewById<RecyclerView>(R.id.recycle_showSetting)
        // Exactly one team, the one every caller's account belongs to.
        waitFor("the teams") { list.adapter?.itemCount == 1 }
        list.getChildAt(0).findViewById<CheckBox>(R.id.cb_showSetting).performClick()
        screen.findViewById<View>(R.id.iv_showSetting_save).performClick()
        // Saving closes the screen once the choice is stored.
        waitFor("the screen to close") { screen.isFinishing }
    }

    @Test
    fun autoPostTeamsArePickedFromSettings() {
        signIn(me)
        pickAutoPostTeam(openAutoPostFromSettings())
        // With one team picked, team_list is that team's id alone, with no separator.
        assertEquals(teamId, server.last("article.editArticleTeam").str("team_list"))
        assertEquals(teamId, call(me, "article.getPublishTeamlist").getJSONArray("data").getJSONObject(0).getString("team_id"))
        // The stored choice comes back from the server with its checkbox set.
        assertTrue(call(me, "article.getPublishTeamlist").getJSONArray("data").getJSONObject(0).getBooleanValue("checkbox"))
    }

    @Test
    fun aWatermarkPictureIsPostedToThePickedTeam() {
        signIn(me)
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "mark.jpg").apply {
            outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        // The picture's path goes in as str; the lv_show tap starts the auto-post team screen with
        // it.
        val result = Robolectric.buildActivity(WatermarkresultActivity::class.java, Intent().putExtra("str", picture.path)).setup().get()
        result.findViewById<View>(R.id.lv_show).performClick()
        waitFor("the auto-post teams") { shadowOf(result).peekNextStartedActivity() != null }
        val started = shadowOf(result).nextStartedActivity
        // The started screen gets the same picture path under the key path.
        assertEquals(picture.path, started.getStringExtra("path"))
        pickAutoPostTeam(Robolectric.buildActivity(AutoShowSettingActivity::class.java, started).setup().get())
        // single fails unless saving made exactly one post.
        val post = server.feed.posts().single()
        assertEquals(listOf(teamId), post.teams)
        // The post's only image is the water_img value sent in the releaseArticle request.
        assertEquals(listOf(server.last("article.releaseArticle").str("water_img")), post.images)
    }

    @Test
    fun aRunnerInNoTeamIsAskedToPickOne() {
        // A third account that belongs to no team.
        signIn(server.accounts.create("13800000003", "e14fcd72fc01736928c70c08a0328de5").also { it.token = "lone-token" })
        val screen = openAutoPostFromSettings()
        // The team list request must reach the server before its empty answer can be applied.
        waitFor("the team list") { server.last("article.getPublishTeamlist") != null }
        // Idles the main looper so the reply is applied before saving.
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<View>(R.id.iv_showSetting_save).performClick()
        // Saving with nothing checked only shows this toast, and no edit request is sent.
        assertEquals("至少选择一个", ShadowToast.getTextOfLatestToast())
        assertTrue(server.last("article.editArticleTeam") == null)
    }

    /** A pull past the end of the record list lists the runs of the years before this one, down to 2018. */
    @Test
    fun aPullOnTheRecordListListsTheEarlierYears() {
        signIn(me)
        DatabaseOpenHelper.getInstance().clear()
        // The year before the current one, read from the device calendar.
        val lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1
        DatabaseOpenHelper.getInstance().use {
            // One run last year and one in 2018; neither falls in the current year.
            for ((rid, date) in listOf(1700000001L to "$lastYear-05-01 07:00:00", 1700000002L to "2018-05-01 07:00:00")) {
                insert(SummaryTable.TABLE_NAME, SummaryTable.ID to rid, SummaryTable.DATE to date, SummaryTable.DIST to 5.0,
                    SummaryTable.TIME to 1500, SummaryTable.PACE to 300, SummaryTable.TYPE to "1", SummaryTable.DETAILID to rid, SummaryTable.CACHE to 1,
                    SummaryTable.SP to 12.0, SummaryTable.STEPS to 5000, SummaryTable.STEPF to 170, SummaryTable.ENERGY to 300.0,
                    SummaryTable.EXTRA to "", SummaryTable.CLIMB to 0.0, SummaryTable.NOWCLIMB to 0.0, SummaryTable.MOSTCLIMB to 0.0,
                    SummaryTable.SUBCLIMB to 0.0, SummaryTable.MAXSP to 15.0)
            }
        }
        // Built without extras, unlike the record list the post form opens.
        val records = Robolectric.buildActivity(RunShowListActivity::class.java).setup().get()
        val rows = records.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the record list") { rows.adapter != null }
        // The list starts with no rows, since no stored run is from the current year.
        assertEquals(0, rows.adapter!!.itemCount)
        // A finger pulls the list up past its end.
        val list = records.findViewById<View>(R.id.mRefreshblackLayout)
        // The list's position in the window, so the touches land on it.
        val at = IntArray(2).also { list.getLocationInWindow(it) }
        val x = at[0] + list.width / 2f
        // A drag from 80% down the list's height to 20%, through 50%; with the list's top at 100
        // and a height of 1000, the touches fall at 900, 600 and 300.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 0.8f, MotionEvent.ACTION_MOVE to 0.5f, MotionEvent.ACTION_UP to 0.2f)) {
            // Touches go through the decor view, as a finger's would, so parent views see them
            // first.
            records.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, at[1] + list.height * y, 0))
        }
        // Runs the loading that the pull queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        // Both earlier runs are listed, last year's first, then 2018.
        assertEquals(listOf("$lastYear-05-01 07:00:00", "2018-05-01 07:00:00"), (rows.adapter as RunShowListAdapter).data.map { it.date })
    }

    /** A pan of the record list's map before a record is confirmed leaves the list open. */
    @Test
    fun aPanOfTheRecordMapBeforeAPickKeepsTheList() {
        signIn(me)
        DatabaseOpenHelper.getInstance().clear()
        val records = Robolectric.buildActivity(RunShowListActivity::class.java).setup().get()
        // Moves the map's camera to zoom 15 with no record picked.
        records.findViewById<MapView>(R.id.mapView).map.moveCamera(CameraUpdateFactory.zoomTo(15f))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Two seconds of looper time pass without the list closing, unlike the publish test, where
        // it closes after a record is confirmed.
        assertFalse(records.isFinishing)
    }
}
