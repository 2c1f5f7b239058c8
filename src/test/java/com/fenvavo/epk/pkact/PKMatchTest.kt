/*
 * Drives the team PK screens under Robolectric against a local EpkServer that setUp starts fresh
 * for every test and tearDown stops. setUp creates an account, writes its ksid and token into
 * DataCache as the signed-in user, and creates a team over HTTP, so every activity built
 * afterwards talks to that server as that user. Tests seed matches through post, build activities
 * with Robolectric, click their views, and use waitFor to poll until the server has logged a call
 * or a screen has loaded. They then compare the server's recorded requests and model with the text
 * on screen.
 */
package com.fenvavo.epk.pkact

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.OnCreatPKActivity
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.action.ThousandGroupWebViewActivity
import com.fenvavo.epk.show.TeamInActivity
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.view.TeamOnCreatPk
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.view.MenuItem
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import com.fenvavo.epk.my.QRActivity
import com.fenvavo.epk.pk.run.newrun.RunningLiveInfo
import com.fenvavo.epk.wxapi.WXEntryActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.robolectric.annotation.GraphicsMode
import java.io.File
import android.widget.ListView
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.appcompat.widget.Toolbar
import standin.EpkServer
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * A team leader creates a PK match from the quick form, opens its detail, joins a group,
 * and sees the score a recorded run gives in the personal ranking.
 */
@RunWith(RobolectricTestRunner::class)
class PKMatchTest {

    /**
     * Replaced with a newly started server in each setUp, so matches and accounts from one test
     * are not visible in the next.
     */
    private lateinit var server: EpkServer
    private lateinit var ksid: String
    private lateinit var token: String
    /**
     * Id of the team created in setUp; the quick form, the team home and every seeded match use
     * it.
     */
    private lateinit var teamId: String
    /**
     * A getter that is evaluated on each use, so it always returns the application of the test
     * that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Date-only pattern for the start and end fields of seeded matches and for the date prefix of
     * recorded runs.
     */
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    @Before
    fun setUp() {
        // The server is started before ApiManager.init, so the client is initialised while the
        // server is already running.
        server = EpkServer.start()
        ApiManager.init()
        // The whole test signs in as this account; its token is then set explicitly so post and
        // the app both send the same value.
        val account = server.accounts.create("13800000021", "e14fcd72fc01736928c70c08a0328de5")
        account.token = "pk-token"
        account.profile["nickname"] = "跑友甲"
        ksid = account.ksid
        token = account.token
        // Both cache entries carry the same ksid: the auth entry is stored as a JSON string, the
        // user info as the bean itself.
        DataCache.set("auth_account", JSON.toJSONString(AuthAccount().also {
            it.ksid = ksid
            it.token = token
        }))
        DataCache.set("user_info", KSUserInfo().also {
            it.ks_id = ksid
            it.ksid = ksid
            it.nickname = "跑友甲"
        })
        // The team is created as the signed-in user, and its id is read from data.info.team_id of
        // the reply.
        teamId = post("team.createEnt", JSONObject().fluentPut("name", "城东跑团"))
            .getJSONObject("data").getJSONObject("info").getString("team_id")
    }

    @After
    fun tearDown() {
        // As an @After method this runs even when a test fails, so a server is never left running
        // into the next test.
        server.stop()
    }

    /** A call to the stand-in as the signed-in user, for what the test itself sets up. */
    private fun post(service: String, body: JSONObject): JSONObject {
        // The service name and credentials are written into the caller's own body object, which is
        // changed in place.
        body["service"] = service
        body["ksid"] = ksid
        body["token"] = token
        // Every call goes to the V0.6/ path under the URL held in the system property named by
        // EpkServer.API_URL.
        val connection = URL(System.getProperty(EpkServer.API_URL) + "V0.6/").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toJSONString().toByteArray()) }
        // The reply is read whole and parsed as one JSON object; callers walk data.info
        // themselves.
        return JSON.parseObject(connection.inputStream.use { String(it.readBytes()) })
    }

    /**
     * Opens the quick create form for the setUp team, with the Team bean passed as a JSON string
     * under "team", after setup has taken the form through create, start and resume.
     */
    private fun quickForm(): OnCreatPKActivity {
        val team = Team()
        team.teamid = teamId
        team.name = "城东跑团"
        val intent = Intent(app, OnCreatPKActivity::class.java).putExtra("team", JSON.toJSONString(team))
        return Robolectric.buildActivity(OnCreatPKActivity::class.java, intent).setup().get()
    }

    @Test
    fun quickFormCreatesTheMatchWithItsGroups() {
        val form = quickForm()
        // Asks for three groups, which the server should store as 小组1, 小组2 and 小组3.
        form.findViewById<EditText>(R.id.et_number).setText("3")
        form.findViewById<View>(R.id.tv_submit).performClick()

        // The submit click sends its request asynchronously, so the test polls until the server
        // has logged it.
        waitFor("team.createMatch") { server.last("team.createMatch") != null }
        val sent = server.last("team.createMatch")!!
        assertEquals(teamId, sent.str("teamid"))
        // The title sent is whatever the form prefilled in its name field, not text the test
        // typed.
        assertEquals(form.findViewById<TextView>(R.id.name).text.toString(), sent.str("title"))
        assertEquals(3, sent.body.getJSONArray("group_data").size)
        waitFor("the form to close") { form.isFinishing }
        // The first entry of team.getMatchList is taken because this team has no other match.
        val match = server.matches.match(post("team.getMatchList", JSONObject().fluentPut("teamid", teamId))
            .getJSONObject("data").getJSONObject("info").getJSONArray("list").getJSONObject(0).getString("matchid"))!!
        assertEquals(listOf("小组1", "小组2", "小组3"), match.groups.map { it.name })
    }

    @Test
    fun teamHomeCopiesTheLastMatchAndItsCreateButtonOpensTheActivityList() {
        // Seeds one match with one group, so the PK tab of the team home starts with exactly one
        // card.
        post("team.createMatch", JSONObject().fluentPut("teamid", teamId).fluentPut("title", "五月团队PK")
            .fluentPut("group_data", listOf(mapOf("groupname" to "飞毛腿"))))
        server.setTeamPaid(teamId, true)
        val home = Robolectric.buildActivity(TeamInActivity::class.java,
            Intent(app, TeamInActivity::class.java).putExtra("team_id", teamId)).setup().get()
        // The adapter is set only once the tab has loaded, so the test waits for it before reading
        // data.
        waitFor("the PK tab") { home.findViewById<RecyclerView>(R.id.rv_team_action)?.adapter != null }
        val cards = home.findViewById<RecyclerView>(R.id.rv_team_action)
        waitFor("the PK tab's match") { (cards.adapter as BaseQuickAdapter<*, *>).data.size == 1 }

        // The PK panel opens with the team, and its copy button copies the last match into the tab.
        val panel = home.findViewById<TeamOnCreatPk>(R.id.rv_oncreat_pk)
        assertEquals(View.VISIBLE, panel.visibility)
        panel.performClick()
        panel.findViewById<View>(R.id.lv_copy).performClick()
        // The copy counts as done when the server holds a second match.
        waitFor("team.clonePrevMatch") { server.matches.all().size == 2 }
        assertEquals(teamId, server.last("team.clonePrevMatch")!!.str("team_id"))
        // The tab must reload after the copy, which shows as its data growing from one card to
        // two.
        waitFor("the copy in the PK tab") { (cards.adapter as BaseQuickAdapter<*, *>).data.size == 2 }

        // The create-PK button opens the team's activity list.
        home.findViewById<View>(R.id.creatPK).performClick()
        // The create button's target is read from the next intent started by the home screen.
        assertEquals(ThousandGroupWebViewActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun groupDetailsMoreMenuOpensTheMemberManagement() {
        val matchId = post("team.createMatch", JSONObject().fluentPut("teamid", teamId).fluentPut("title", "五月团队PK")
            .fluentPut("group_data", listOf(mapOf("groupname" to "飞毛腿"))))
            .getJSONObject("data").getJSONObject("info").getString("matchid")
        val detail = Robolectric.buildActivity(PKActDetailActivity::class.java,
            Intent(app, PKActDetailActivity::class.java).putExtra("str", matchId)).setup().get()
        val list = detail.findViewById<RecyclerView>(R.id.pk_list)
        // Two rows are expected: the match card at position 0 and the single group at position 1.
        waitFor("the match") { list.adapter!!.itemCount == 2 }
        // RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at a fixed 1080 by 5000 size before findViewHolderForAdapterPosition can return a
        // row.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The intent that the row click started is used to build the group screen.
        val group = Robolectric.buildActivity(PKGroupDetailActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        // Waits until the group header data has arrived from the server.
        waitFor("the group header") { group.adapter.headerData != null }

        // The leader's "more" opens its menu, whose member item opens the member management.
        val more = group.menuGroup.findItem(R.id.menuMore)
        assertTrue(more.isVisible)
        // The toolbar action shows a popup list, read through the application shadow's latest
        // popup, rather than starting an activity.
        group.findViewById<Toolbar>(R.id.toolbar1).menu.performIdentifierAction(R.id.menuMore, 0)
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        val items = popup.contentView as ListView
        assertEquals("管理成员", (items.adapter.getItem(0) as MenuItem).title.toString())
        // performItemClick needs a view, so one is taken from the adapter for row 0.
        items.performItemClick(items.adapter.getView(0, null, items), 0, 0)
        // The management screen is started for a result, so it shows up in
        // nextStartedActivityForResult, not nextStartedActivity.
        val next = shadowOf(group).nextStartedActivityForResult
        assertEquals(ManageGroupMemberAddActivity::class.java.name, next.intent.component!!.className)
        assertEquals(matchId, next.intent.getStringExtra("matchid"))
    }

    @Test
    fun quickFormWithoutAGroupCountAnswersItselfAndSendsNothing() {
        val form = quickForm()
        form.findViewById<EditText>(R.id.et_number).setText("")
        form.findViewById<View>(R.id.tv_submit).performClick()
        // Idling the main looper lets the toast post before its text is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("设置小组数量不能少于1组", ShadowToast.getTextOfLatestToast())
        assertNull(server.last("team.createMatch"))
        // The form stays open, and no request was sent.
        assertTrue(!form.isFinishing)
    }

    /** A start picked on the day after the end date is refused, not sent. */
    @Test
    fun quickFormRefusesAStartPickedTheDayAfterTheEnd() {
        val form = quickForm()
        form.findViewById<EditText>(R.id.et_number).setText("3")
        // One day after the form's endCalendar; cloning it leaves the form's own calendar
        // unchanged.
        val day = (form.endCalendar.clone() as Calendar).apply { add(Calendar.DATE, 1) }
        form.findViewById<View>(R.id.startTimeLl).performClick()
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // Collects every NumberPicker in the dialog's view tree, depth first, in child order.
        fun wheels(v: View): List<NumberPicker> = if (v is NumberPicker) listOf(v)
            else if (v is ViewGroup) (0 until v.childCount).flatMap { wheels(v.getChildAt(it)) } else emptyList()
        // The first three pickers found are taken as year, month and day.
        val (year, month, date) = wheels(dialog.window!!.decorView)
        year.value = day.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0 while the month wheel counts from 1, so June, which
        // Calendar gives as 5, is set as 6.
        month.value = day.get(Calendar.MONTH) + 1
        // NumberPicker clamps a value to its range, so raising the day wheel's maximum to 31 first
        // keeps a day such as 31 from being cut down to a shorter month's end.
        date.maxValue = 31
        date.value = day.get(Calendar.DAY_OF_MONTH)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The picked start is applied on the main looper before submit is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        form.findViewById<View>(R.id.tv_submit).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast())
        assertNull(server.last("team.createMatch"))
    }

    @Test
    fun detailJoinGroupAndRankingShowTheRunsScore() {
        // A start of yesterday and an end 20 days ahead put today, and a run dated on the start
        // day, inside the match.
        val start = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        val end = Calendar.getInstance().apply { add(Calendar.DATE, 20) }
        // The match is seeded with motion_type 1 and switch_1 and switch_2 both set to 0.
        val matchId = post("team.createMatch", JSONObject()
            .fluentPut("teamid", teamId).fluentPut("title", "五月团队PK").fluentPut("motion_type", "1")
            .fluentPut("start", day.format(start.time)).fluentPut("end", day.format(end.time))
            .fluentPut("switch_1", "0").fluentPut("switch_2", "0")
            .fluentPut("group_data", listOf(mapOf("groupname" to "飞毛腿"), mapOf("groupname" to "追风队"))))
            .getJSONObject("data").getJSONObject("info").getString("matchid")

        // The detail: the match card and its groups.
        val detail = Robolectric.buildActivity(PKActDetailActivity::class.java,
            Intent(app, PKActDetailActivity::class.java).putExtra("str", matchId)).setup().get()
        val list = detail.findViewById<RecyclerView>(R.id.pk_list)
        // Three rows are expected: the match card followed by the two groups.
        waitFor("the match") { list.adapter!!.itemCount == 3 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        assertEquals("五月团队PK", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.pkName).text)

        // A group opens its screen, where the user joins it.
        val row = list.findViewHolderForAdapterPosition(2)!!.itemView
        val groupName = row.findViewById<TextView>(R.id.groupName).text.toString()
        row.performClick()
        val next = shadowOf(detail).nextStartedActivity
        assertEquals(PKGroupDetailActivity::class.java.name, next.component!!.className)
        // The started intent must carry "0" under str1.
        assertEquals("0", next.getStringExtra("str1"))
        val groupScreen = Robolectric.buildActivity(PKGroupDetailActivity::class.java, next).setup().get()
        val join = groupScreen.findViewById<TextView>(R.id.button)
        // Both the join button becoming visible and the header loading are awaited before the
        // click.
        waitFor("the join button and the group header") { join.visibility == View.VISIBLE && groupScreen.adapter.headerData != null }
        join.performClick()
        waitFor("team.joinGroup") { server.last("team.joinGroup") != null }
        val match = server.matches.match(matchId)!!
        // The groupid sent must be the server's id for the group whose name the row showed.
        assertEquals(match.groups.first { it.name == groupName }.id, server.last("team.joinGroup")!!.str("groupid"))
        // Membership is read from the server's match model and polled, because the join request is
        // asynchronous.
        waitFor("the membership") { match.groupOf(ksid)?.name == groupName }

        // A run recorded within the match counts 1 point a kilometre in the ranking.
        server.records.addRun(ksid, JSONObject().fluentPut("date", day.format(start.time) + " 07:00:00")
            .fluentPut("dist", 5.2).fluentPut("time", 1800).fluentPut("pace", 346).fluentPut("type", "1"), null, null)
        val ranking = Robolectric.buildActivity(PkPersonalActivity::class.java,
            Intent(app, PkPersonalActivity::class.java).putExtra("str", JSON.toJSONString(detail.match))).setup().get()
        val rankList = ranking.findViewById<RecyclerView>(R.id.recyclerView)
        // Position 1 holds the first runner, so at least two items must be present.
        waitFor("the ranking") { rankList.adapter!!.itemCount >= 2 }
        rankList.measure(0, 0)
        rankList.layout(0, 0, 1080, 5000)
        val first = rankList.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("跑友甲", first.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("5.2", first.findViewById<TextView>(R.id.score).text.toString())
        assertEquals(groupName, first.findViewById<TextView>(R.id.group).text.toString())
    }

    /** A group's QR code, scanned from a picture on a fresh start, opens that group's page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aGroupsCodeOpensItsPage() {
        val matchId = post("team.createMatch", JSONObject().fluentPut("teamid", teamId).fluentPut("title", "五月团队PK")
            .fluentPut("group_data", listOf(mapOf("groupname" to "飞毛腿"), mapOf("groupname" to "追风队"))))
            .getJSONObject("data").getJSONObject("info").getString("matchid")
        // groups[1] is the second group, whose name 追风队 is asserted at the end.
        val group = server.matches.match(matchId)!!.groups[1]
        // The QR payload is built by hand from the user, team, match and group ids.
        val code = """{"ISEPK":"1","ks_id":"$ksid","type":"3","team_id":"$teamId","match_id":"$matchId","group_id":"${group.id}"}"""
        val matrix = QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300)
        val image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        // Copies the BitMatrix into the bitmap pixel by pixel; native graphics mode lets the real
        // Bitmap keep these pixels and compress them to PNG.
        for (x in 0 until 300) for (y in 0 until 300) image.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        val file = File(app.cacheDir, "group-code.png")
        file.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val scan = Robolectric.buildActivity(QRActivity::class.java).setup().get()
        scan.findViewById<View>(R.id.tv_ok).performClick()
        // The scan screen's button starts a picker for a result; the test answers it with the URI
        // of the PNG file.
        val pick = shadowOf(scan).nextStartedActivityForResult
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        var next: Intent? = null
        // The started intent may be recorded on the scan activity or on the application, so both
        // are checked and the first one that has a component is kept.
        waitFor("the group page") {
            (shadowOf(scan).nextStartedActivity ?: shadowOf(app).nextStartedActivity)?.takeIf { it.component != null }?.let { next = it }
            next != null
        }
        assertEquals(PKGroupDetailActivity::class.java.name, next!!.component!!.className)
        val page = Robolectric.buildActivity(PKGroupDetailActivity::class.java, next).setup()
        waitFor("the group header") { page.get().adapter.headerData != null }
        assertEquals("追风队", page.get().adapter.headerData!!.name)
        // The page is taken through pause, stop and destroy before the test ends.
        page.pause().stop().destroy()
    }

    /** A group's WeChat card opens that group's page for a member of its team. */
    @Test
    fun aGroupsWeChatCardOpensItsPage() {
        val matchId = post("team.createMatch", JSONObject().fluentPut("teamid", teamId).fluentPut("title", "五月团队PK")
            .fluentPut("group_data", listOf(mapOf("groupname" to "飞毛腿"), mapOf("groupname" to "追风队"))))
            .getJSONObject("data").getJSONObject("info").getString("matchid")
        val group = server.matches.match(matchId)!!.groups[1]
        // The running status of RunningLiveInfo is set to 3 before the entry activity is built.
        RunningLiveInfo.sIntance.setRuningStatus(3)
        // The entry receives command type 4 and an extInfo query string naming type=group and the
        // team, match and group ids.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, Intent(app, WXEntryActivity::class.java).putExtra("_wxapi_command_type", 4)
            .putExtra("_wxappextendobject_extInfo", "type=group&team_id=$teamId&match_id=$matchId&group_id=${group.id}")).setup().get()
        // RecordTestSupport.awaitStarted waits for the entry to start PKGroupDetailActivity and
        // returns that intent.
        val page = Robolectric.buildActivity(PKGroupDetailActivity::class.java, RecordTestSupport.awaitStarted(entry, PKGroupDetailActivity::class.java)).setup()
        waitFor("the group header") { page.get().adapter.headerData != null }
        assertEquals("追风队", page.get().adapter.headerData!!.name)
        page.pause().stop().destroy()
    }

    /** A scanned group of a match that asks to join (switch_7) can be joined before its page has loaded. */
    @Test
    fun aScannedGroupJoinedBeforeItsPageLoadsIsJoined() {
        val matchId = post("team.createMatch", JSONObject().fluentPut("teamid", teamId).fluentPut("title", "五月团队PK")
            .fluentPut("switch_7", "1")
            .fluentPut("group_data", listOf(mapOf("groupname" to "飞毛腿"), mapOf("groupname" to "追风队"))))
            .getJSONObject("data").getJSONObject("info").getString("matchid")
        val match = server.matches.match(matchId)!!
        val group = match.groups[1]
        // The match info is fetched over HTTP and handed to the page as a JSON string inside the
        // "str" extra.
        val info = post("team.getMatchInfo", JSONObject().fluentPut("matchid", matchId)).getJSONObject("data").getJSONObject("info")
        // The group's own load is held until the runner has confirmed.
        val gate = java.util.concurrent.CountDownLatch(1)
        val groupScore = server.served("team.getGroupScore")
        // The existing handler is kept and wrapped: each call first blocks on the gate, then
        // answers as before.
        server.serve("team.getGroupScore") { gate.await(); groupScore.call(it) }
        try {
            val obj = JSONObject().fluentPut("groupId", group.id).fluentPut("match", info.toJSONString()).fluentPut("groupList", "[]")
            // str3 names QRActivity; for this switch_7 match the page shows a dialog whose ok
            // button sends team.joinGroup.
            Robolectric.buildActivity(PKGroupDetailActivity::class.java, Intent(app, PKGroupDetailActivity::class.java)
                .putExtra("str", obj.toJSONString()).putExtra("str1", "0").putExtra("str2", "0").putExtra("str3", "QRActivity")).setup()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok).performClick()
            waitFor("team.joinGroup") { server.last("team.joinGroup") != null }
            assertEquals(matchId, server.last("team.joinGroup")!!.str("matchid"))
            waitFor("the membership") { match.groupOf(ksid)?.id == group.id }
        } finally {
            // countDown in finally releases any held getGroupScore call even when an assertion
            // fails, so no server thread is left blocked when tearDown stops the server.
            gate.countDown()
        }
    }
}
