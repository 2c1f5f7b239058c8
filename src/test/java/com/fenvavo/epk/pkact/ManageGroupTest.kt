/*
 * Tests the match's group and member screens against a match built directly on EpkServer. In setUp
 * the handler creates a team and adds three runners to it. The match gets two named groups: the
 * first holds the handler and runner B, the second runner C, and the outsider stays out of the
 * match. The handler's account and profile are written into DataCache so the screens act as it,
 * while post sends the setup requests straight over HTTP. The tests reach the screens as the app
 * does, through PKActDetailActivity's menu and the intents that follow, hand results back with
 * receiveResult, and lay lists out with rows so their view holders exist.
 */
package com.fenvavo.epk.pkact

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.NewMemberPkBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.team.EditActivity
import com.fenvavo.epk.team.TeamPKAddActivity
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.utils.DataCache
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import standin.EpkServer
import standin.Teams
import java.net.HttpURLConnection
import java.net.URL

/**
 * A match's handler manages its groups and members — moves a runner from one group to another
 * and saves, takes a runner out of the match, lists the team's members not yet in the match to add,
 * and names the groups of a new match, which the created match keeps.
 */
@RunWith(RobolectricTestRunner::class)
class ManageGroupTest {

    private lateinit var server: EpkServer
    /**
     * The handler's ksid; the runner fields below also hold ksids, as returned by the runner
     * helper.
     */
    private lateinit var ksid: String
    private lateinit var teamId: String
    private lateinit var matchId: String
    private lateinit var runnerB: String
    private lateinit var runnerC: String
    /**
     * Despite the name this account is a team member; it is only absent from the match.
     */
    private lateinit var outsider: String
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
        val account = server.accounts.create("13800000051", "e14fcd72fc01736928c70c08a0328de5")
        account.token = "group-token"
        // This nickname is what the group row's leader label and the user info below show.
        account.profile["nickname"] = "团长"
        ksid = account.ksid
        // The account goes into DataCache as JSON text under "auth_account", while "user_info" is
        // given the bean itself; together they sign the handler in.
        DataCache.set("auth_account", JSON.toJSONString(AuthAccount().also {
            it.ksid = ksid
            it.token = account.token
        }))
        DataCache.set("user_info", KSUserInfo().also {
            it.ks_id = ksid
            it.ksid = ksid
            it.nickname = "团长"
        })
        teamId = post("team.createEnt", JSONObject().fluentPut("name", "城东跑团")).getString("team_id")
        val team = server.teams.team(teamId)!!
        // Each runner gets the password "x" and is written straight into the team's member map;
        // the helper returns the new ksid.
        fun runner(phone: String, name: String) = server.accounts.create(phone, "x").also {
            it.profile["nickname"] = name
            team.members[it.ksid] = Teams.MEMBER
        }.ksid
        runnerB = runner("13800000052", "跑友乙")
        runnerC = runner("13800000053", "跑友丙")
        outsider = runner("13800000054", "跑友丁")
        // The group_data order fixes groups[0] as 飞毛腿 and groups[1] as 追风队, and every test relies
        // on those positions.
        matchId = post("team.createMatch", JSONObject()
            .fluentPut("teamid", teamId).fluentPut("title", "五月团队PK").fluentPut("type", "1")
            .fluentPut("start", "2026-05-01").fluentPut("end", "2026-05-31")
            .fluentPut("group_data", listOf(mapOf("groupname" to "飞毛腿"), mapOf("groupname" to "追风队"))))
            .getString("matchid")
        val groups = server.matches.match(matchId)!!.groups
        // The first group holds two people, the handler and B, which the manager shows as a size
        // of 2.
        post("team.addGroupUser", JSONObject().fluentPut("matchid", matchId).fluentPut("groupid", groups[0].id)
            .fluentPut("userid", listOf(ksid, runnerB)))
        // Only C is in the second group, so removing C, as two tests do, leaves that group empty.
        post("team.addGroupUser", JSONObject().fluentPut("matchid", matchId).fluentPut("groupid", groups[1].id)
            .fluentPut("userid", listOf(runnerC)))
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** A call to the stand-in as the signed-in handler, for what the test itself sets up; its info. */
    private fun post(service: String, body: JSONObject): JSONObject {
        // The service name and the handler's credentials go into the JSON body itself, replacing
        // any same-named keys and changing the caller's object.
        body["service"] = service
        body["ksid"] = ksid
        body["token"] = "group-token"
        // The server's address is read from the system property named by EpkServer.API_URL, with
        // the version path "V0.6/" appended.
        val connection = URL(System.getProperty(EpkServer.API_URL) + "V0.6/").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toJSONString().toByteArray()) }
        // The whole answer is read as bytes, parsed, and narrowed to data.info, which is what
        // every caller reads its ids from.
        return JSON.parseObject(connection.inputStream.use { String(it.readBytes()) })
            .getJSONObject("data").getJSONObject("info")
    }

    /**
     * The 5000-pixel height makes room for every row here, since findViewHolderForAdapterPosition
     * returns null for positions that were not laid out.
     */
    private fun rows(activity: Activity): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        return list
    }

    /**
     * Idling before the call lets the toolbar's menu be filled by posted work; idling after it
     * runs whatever the action posts.
     */
    private fun menu(activity: Activity, id: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The id of the one action BaseActivity puts in a screen's toolbar. */
    private fun single(activity: Activity): Int {
        // The toolbar menu is filled by posted work, so the looper is idled before item 0 is read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.findViewById<Toolbar>(R.id.toolbar).menu.getItem(0).itemId
    }

    /** The detail's "more" → "groups" opens the group manager with the match and its groups. */
    private fun openManager(): ManageGroupActivity {
        // The match detail takes the match id as "str".
        val detail = Robolectric.buildActivity(PKActDetailActivity::class.java,
            Intent(app, PKActDetailActivity::class.java).putExtra("str", matchId)).setup().get()
        // The edit menu is only used once the match has loaded.
        waitFor("the match") { detail.match != null }
        shadowOf(Looper.getMainLooper()).idle()
        menu(detail, R.id.pkActEdit)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The popup's click listener is called directly with the groups item, rather than by
        // tapping a view.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.pkMoreGroup))
        val next = shadowOf(detail).nextStartedActivity
        // This fails at once if the groups item started any other screen.
        assertEquals(ManageGroupActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(ManageGroupActivity::class.java, next).setup().get()
    }

    /** The detail's "more" → "members" opens the match's member list. */
    private fun openMembers(): ManagePKMemberActivity {
        val detail = Robolectric.buildActivity(PKActDetailActivity::class.java,
            Intent(app, PKActDetailActivity::class.java).putExtra("str", matchId)).setup().get()
        // The detail is opened the same way as in openManager, but here the popup's members item
        // is used.
        waitFor("the match") { detail.match != null }
        menu(detail, R.id.pkActEdit)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.pkMoreMember))
        val members = Robolectric.buildActivity(ManagePKMemberActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        // Three items are the match's members, the handler, B and C; the outsider is not among
        // them.
        waitFor("the members") { members.items.size == 3 }
        // Quit mode: the runners get their check boxes.
        menu(members, R.id.menu_single)
        return members
    }

    /**
     * Finds the laid-out row whose name text matches and checks its box. Setting isChecked fires a
     * checked-change listener but not a click listener, and first throws if no row matches.
     */
    private fun tick(members: ManagePKMemberActivity, name: String) {
        val list = rows(members)
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.name).text.toString() == name }
            .findViewById<CheckBox>(R.id.select).isChecked = true
    }

    /**
     * The latest dialog is cast to the appcompat AlertDialog so its buttons can be clicked.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun aRunnerTakenOutOfTheMatchIsMarkedAsQuit() {
        val members = openMembers()
        tick(members, "跑友丙")
        // finish asks for confirmation first; the positive button sends the exit.
        members.findViewById<View>(R.id.finish).performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The wait ends when the server no longer has C in any group.
        waitFor("team.matchBan") { server.matches.match(matchId)!!.groupOf(runnerC) == null }
        // The ban request names exactly C, and no one else.
        assertEquals(listOf(runnerC), server.last("team.matchBan")!!.body.getJSONArray("userid").toJavaList(String::class.java))
        // The list reloads from the server, and C comes back with status "-1" rather than
        // disappearing.
        waitFor("the reloaded list") { members.items.any { it.ksid == runnerC && it.status == "-1" } }
        val list = rows(members)
        val quit = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.name).text.toString() == "跑友丙" }.findViewById<TextView>(R.id.quitSign)
        assertTrue(quit.isShown)
        assertEquals("已退出", quit.text.toString())
        // After C leaves, the size line is the pk_member_size text built from "3" and "2"; C stays
        // among the three rows, marked as quit.
        assertEquals(app.getString(R.string.pk_member_size, "3", "2"), members.findViewById<TextView>(R.id.pkSize).text.toString())
    }

    @Test
    fun takingOutAllRunnersButOneIsRefused() {
        val members = openMembers()
        // Ticking B and C together would leave the handler as the only runner.
        tick(members, "跑友乙")
        tick(members, "跑友丙")
        members.findViewById<View>(R.id.finish).performClick()

        // The dialog gives the pk_quit_size_tip message instead of asking for confirmation.
        assertEquals(app.getString(R.string.pk_quit_size_tip), dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Clicking its positive button sends nothing: no ban request arrives and the match's
        // banned set stays empty.
        assertNull(server.last("team.matchBan"))
        assertTrue(server.matches.match(matchId)!!.banned.isEmpty())
    }

    @Test
    fun aRunnerMovedToAnotherGroupIsSavedThere() {
        val manager = openManager()
        val groups = rows(manager)
        // Position 0 is the first group, 飞毛腿; its leader label uses the handler's nickname 团长, and
        // its size is 2, the handler and B.
        val first = groups.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("飞毛腿", first.findViewById<TextView>(R.id.name).text.toString())
        assertEquals(app.getString(R.string.group_leader, "团长"), first.findViewById<TextView>(R.id.leader).text.toString())
        assertEquals(app.getString(R.string.human_unit, "2"), first.findViewById<TextView>(R.id.size).text.toString())

        // The group opens its editor; in edit mode runner B is picked and moved.
        first.performClick()
        val editorIntent = shadowOf(manager).nextStartedActivity
        val editorController = Robolectric.buildActivity(ManageGroupCreateActivity::class.java, editorIntent).setup()
        val editor = editorController.get()
        // Edit mode is needed before a member's box can be ticked and moved.
        editor.findViewById<View>(R.id.groupMemberEdit).performClick()
        // Position 2 holds runner B, as the assertion checks.
        val member = rows(editor).findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("跑友乙", member.findViewById<TextView>(R.id.name).text.toString())
        member.findViewById<CheckBox>(R.id.select).isChecked = true
        editor.findViewById<View>(R.id.groupMemberMove).performClick()
        // The move screen is started for a result, with request code 1008.
        val moveRequest = shadowOf(editor).nextStartedActivityForResult
        assertEquals(1008, moveRequest.requestCode)

        // The move screen offers the other group; it is picked and confirmed.
        val moveController = Robolectric.buildActivity(ManageGroupMoveActivity::class.java, moveRequest.intent).setup()
        val move = moveController.get()
        // Position 1 of the move screen's list is the other group, 追风队.
        val target = rows(move).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("追风队", target.findViewById<TextView>(R.id.name).text.toString())
        target.findViewById<CheckBox>(R.id.select).isChecked = true
        // The move screen's single toolbar action confirms the pick and sets RESULT_OK.
        menu(move, single(move))
        assertEquals(Activity.RESULT_OK, shadowOf(move).resultCode)
        moveController.pause().stop().destroy()
        // Screens built from separate controllers do not pass results to one another, so the move
        // screen's result intent is given to the editor by hand.
        shadowOf(editor).receiveResult(moveRequest.intent, Activity.RESULT_OK, shadowOf(move).resultIntent)
        // menu_single ends editing, and the editor finishes.
        menu(editor, R.id.menu_single)
        assertTrue(editor.isFinishing)
        editorController.pause().stop().destroy()

        // Back in the manager the groups show the move; saving sends the grouping and each group.
        val after = rows(manager)
        // The manager's first group now shows a size of 1, as B has left it.
        assertEquals(app.getString(R.string.human_unit, "1"),
            after.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.size).text.toString())
        // Saving sends the grouping and then one team.editGroup per group, which for two groups
        // makes the count of 2 below.
        menu(manager, R.id.menuFinish)
        waitFor("the manager to close") { manager.isFinishing }
        assertEquals(2, server.calls().count { it.service == "team.editGroup" })
        val match = server.matches.match(matchId)!!
        // On the server B is appended after C in the second group, and the handler remains the
        // first group's admin.
        assertEquals(listOf(ksid), match.groups[0].members.toList())
        assertEquals(listOf(runnerC, runnerB), match.groups[1].members.toList())
        assertEquals(setOf(ksid), match.groups[0].admins)
        assertEquals("小组编辑成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aGroupLeftWithoutMembersIsNotSaved() {
        // C is removed from the second group on the server before the manager opens, leaving that
        // group empty.
        post("team.editGroupUser", JSONObject().fluentPut("matchid", matchId)
            .fluentPut("groupid", server.matches.match(matchId)!!.groups[1].id).fluentPut("deluserid", listOf(runnerC)))
        val manager = openManager()
        menu(manager, R.id.menuFinish)

        // Saving is refused on the client with a toast naming group 2, so no grouping request is
        // sent and the manager stays open.
        assertEquals("您的第2小组还未分配成员请重新设置", ShadowToast.getTextOfLatestToast())
        assertNull(server.last("team.matchGrouping"))
        assertTrue(!manager.isFinishing)
    }

    @Test
    fun aGroupWithoutMembersOpensOnItsAddMemberPrompt() {
        post("team.editGroupUser", JSONObject().fluentPut("matchid", matchId)
            .fluentPut("groupid", server.matches.match(matchId)!!.groups[1].id).fluentPut("deluserid", listOf(runnerC)))
        val manager = openManager()
        // Position 1 is the group that was emptied in the step above.
        rows(manager).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val editor = Robolectric.buildActivity(ManageGroupCreateActivity::class.java, shadowOf(manager).nextStartedActivity).setup().get()

        // The header lays the prompt over the empty list below it.
        val header = rows(editor).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("追风队", header.findViewById<TextView>(R.id.groupName).text.toString())
        val add = header.findViewById<View>(R.id.groupAddMember)
        assertTrue(add.isShown)
        add.performClick()
        val request = shadowOf(editor).nextStartedActivityForResult
        // The prompt opens ManageGroupMemberActivity for a result, with request code 1007.
        assertEquals(1007, request.requestCode)
        assertEquals(ManageGroupMemberActivity::class.java.name, request.intent.component!!.className)
    }

    @Test
    fun addingMembersListsTheTeamsRunnersNotInTheMatch() {
        // As the group detail opens it: the match and its team.
        val add = Robolectric.buildActivity(ManageGroupMemberAddActivity::class.java,
            Intent(app, ManageGroupMemberAddActivity::class.java).putExtra("matchid", matchId).putExtra("teamid", teamId))
            .setup().get()
        // The four members listed are all of the team's members, the handler and the three
        // runners.
        waitFor("the team's members") { add.memberList.size == 4 }
        // This switches the list to the team's members who are not in the match, fetched with type
        // "1".
        add.findViewById<View>(R.id.tv_mgm_other).performClick()
        // After the switch only the outsider, 跑友丁, is left in the list.
        waitFor("the members not in the match") { add.memberList.size == 1 }
        assertEquals("1", server.last("team.getTeamMatchMember")!!.str("type"))
        val row = rows(add).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("跑友丁", row.findViewById<TextView>(R.id.name).text.toString())

        // Here the box is clicked rather than set, and the single action then returns the picks
        // under "select".
        row.findViewById<CheckBox>(R.id.select).performClick()
        menu(add, single(add))
        @Suppress("UNCHECKED_CAST")
        val picked = shadowOf(add).resultIntent.getSerializableExtra("select") as ArrayList<NewMemberPkBean.ListBean>
        // The returned list holds the outsider's ksid and no other.
        assertEquals(listOf(outsider), picked.map { it.ks_id })
    }

    /** Types into the edit dialog the screen shows and confirms it. */
    private fun type(text: String) {
        // The latest dialog's edit_view takes the text, and the positive button applies it; the
        // idle that follows lets the change reach the screen.
        dialog().findViewById<EditText>(R.id.edit_view)!!.setText(text)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theGroupNamesTypedInTheDirectedEditorNameTheNewMatchsGroups() {
        // Only the team's id and name are filled in; the form receives the bean as JSON in "str".
        val team = Team()
        team.teamid = teamId
        team.name = "城东跑团"
        val form = Robolectric.buildActivity(TeamPKAddActivity::class.java,
            Intent(app, TeamPKAddActivity::class.java).putExtra("str", JSON.toJSONString(team))).setup().get()
        // Directed grouping must be chosen before the grouping row opens the editor, which is
        // started with request code 1009 and type "2".
        form.findViewById<View>(R.id.directedGrouping).performClick()
        form.findViewById<View>(R.id.editGrouping).performClick()
        val request = shadowOf(form).nextStartedActivityForResult
        assertEquals(1009, request.requestCode)
        assertEquals("2", request.intent.getStringExtra("type"))

        // A new match starts with two groups; the add row gives a third; the first two get typed names.
        val editor = Robolectric.buildActivity(ManageGroupDirectedActivity::class.java, request.intent).setup().get()
        val list = rows(editor)
        // The count of 3 is the two starting groups plus the add row at position 2.
        assertEquals(3, list.adapter!!.itemCount)
        // Tapping the add row creates a third group, which keeps its default name 小组3.
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.addConstraintLayout).performClick()
        fun name(row: Int) = rows(editor).findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(R.id.name)
        // Tapping a group's name opens the edit dialog that type fills in.
        name(0).performClick()
        type("闪电队")
        name(1).performClick()
        type("疾风队")
        assertEquals(listOf("闪电队", "疾风队", "小组3"), (0 until 3).map { name(it).text.toString() })
        // The editor's single toolbar action returns the three groups as its result.
        menu(editor, single(editor))

        // Back on the form the count stands on the 参赛分组 row.
        shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(editor).resultIntent)
        // The grouping row then shows unit_group built from "3", one for each group.
        assertEquals(app.getString(R.string.unit_group, "3"), form.findViewById<TextView>(R.id.editGroupingState).text.toString())

        // The match's name, introduction and cover, then 发起.
        form.findViewById<View>(R.id.name).performClick()
        type("六月团队PK")
        form.findViewById<View>(R.id.intro).performClick()
        val intro = shadowOf(form).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(EditActivity::class.java, intro.intent).setup().get()
        edit.findViewById<EditText>(R.id.edit).setText("六月每周跑三次")
        // clickMenuItem(1) clicks the editor's menu item with id 1, and its result intent is
        // handed back to the form.
        shadowOf(edit).clickMenuItem(1)
        shadowOf(form).receiveResult(intro.intent, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        RecordTestSupport.pickPhoto(form, form.findViewById(R.id.avatar))
        form.findViewById<View>(R.id.submit).performClick()

        // The form finishes once the match has been created.
        waitFor("the match created") { form.isFinishing }
        // single fails unless exactly one match on the server has this title.
        val created = server.matches.all().single { it.fields.getString("title") == "六月团队PK" }
        // The created match keeps the three names in the order they were shown in the editor.
        assertEquals(listOf("闪电队", "疾风队", "小组3"), created.groups.map { it.name })
    }
}
