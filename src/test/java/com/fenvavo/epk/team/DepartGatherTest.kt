/*
 * Drives the team's department and gather-point screens under Robolectric against an EpkServer
 * started for each test, checking both what the screens show and which calls the server recorded.
 * Each test signs in an account with leader, seeds teams and departments directly into the server,
 * then builds each next activity from the intent the previous screen started. rows forces a
 * measure and layout pass so RecyclerView children exist. RecordTestSupport.await polls until
 * asynchronous replies reach the views. Because setUp starts a server and tearDown stops it, no
 * accounts, teams or recorded calls carry from one test to the next.
 */
package com.fenvavo.epk.team

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.GroupBean
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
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
import org.robolectric.shadows.ShadowToast
import standin.EpkServer
import standin.Teams

/**
 * From the members screen's department tab the leader opens a department and creates a
 * sub-department in it; a plain member who joined one finds its exit, and no admin rows, on
 * reopening it; a gather point is created; the gather form refuses a name over 20
 * characters or with special characters, and the department form a name it already added.
 */
@RunWith(RobolectricTestRunner::class)
class DepartGatherTest {

    /**
     * Replaced in every setUp, so server.last and the team stores only ever see calls made by the
     * current test.
     */
    private lateinit var server: EpkServer
    /**
     * A getter, so each use reads the Robolectric application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = EpkServer.start()
        // Called after the server is started in every test, so the client setup runs in the same
        // order each time.
        ApiManager.init()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Creates the account, gives it the token "token-" plus the phone, and writes a matching
     * AuthAccount and KSUserInfo into EpkApp, so the app's requests carry this ksid and token.
     * Despite its name it grants no role: leadership comes only from server.teams.lead, and the
     * member test uses it to sign in a plain member.
     */
    private fun leader(phone: String) = server.accounts.create(phone, "e14fcd72fc01736928c70c08a0328de5").also {
        it.token = "token-$phone"
        it.profile.put("nickname", "团长")
        EpkApp.get().updateAccount(AuthAccount().also { a -> a.ksid = it.ksid; a.token = it.token })
        EpkApp.get().saveUserInfo(KSUserInfo().also { u -> u.ks_id = it.ksid; u.ksid = it.ksid; u.userid = it.ksid })
    }

    /**
     * A RecyclerView creates its row views only when laid out. measure(0, 0) passes UNSPECIFIED
     * specs, and the 1080x1920 layout attaches the rows that fit, so only on-screen rows are
     * returned, not every adapter item.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun leaderCreatesASubDepartmentFromTheDepartmentTab() {
        val leader = leader("13800000321")
        val team = server.teams.lead(leader.ksid, "城东跑团")
        // addDept returns the new department's id, kept to check the parent id sent when the
        // sub-department is created.
        val dept = server.teams.groups().addDept(team.id, "0", "研发部", leader.ksid)

        val members = membersOf(team.id)
        // single() fails unless the tab lists exactly the one seeded department.
        val row = departmentRows(members).single()
        assertEquals("研发部", row.findViewById<TextView>(R.id.tv_DepartmentItem_name).text.toString())
        row.performClick()

        // Under Robolectric the click only records the intent; building the detail from that same
        // intent hands it whatever extras the row put in.
        val open = shadowOf(members).nextStartedActivity
        assertEquals(MemberDepartDetailActivity::class.java.name, open.component!!.className)
        val detailScreen = Robolectric.buildActivity(MemberDepartDetailActivity::class.java, open).setup()
        val detail = detailScreen.get()
        val title = detail.findViewById<TextView>(R.id.tv_memberDepartDetail_name)
        // The count reads 1 with only the creating leader, and in the member test 2 after one
        // join, so the department's creator is counted as a member.
        RecordTestSupport.await { title.text.toString() == "研发部(1人)" }

        detail.findViewById<View>(R.id.ll_departmentHeader1_create).performClick()
        val create = shadowOf(detail).nextStartedActivity
        val form = Robolectric.buildActivity(DepartCreateSonActivity::class.java, create).setup().get()
        form.findViewById<EditText>(R.id.et_departmentCreateSon_name).setText("前端组")
        form.findViewById<View>(R.id.btn_departmentCreateSon_add).performClick()
        val added = form.findViewById<RecyclerView>(R.id.recycle_departCreateSon)
        // The form's own list of added names grows once the server accepts the name.
        RecordTestSupport.await { added.adapter!!.itemCount == 1 }
        assertEquals(listOf("前端组"), server.teams.groups().deptTitles(team.id, dept))
        // server.last returns the latest recorded dept.addDept call. Its parentId must be the
        // opened department, which the form can only have learned from the detail screen's intent.
        assertEquals(dept, server.last("dept.addDept")!!.str("parentId"))
        // An accepted add clears the field; formsRefuseBadNames waits for this before typing the
        // same name again.
        assertEquals("", form.findViewById<EditText>(R.id.et_departmentCreateSon_name).text.toString())

        // Back on the department: the sub-department is listed.
        detailScreen.pause().resume()
        // The sub-department appears only if the detail reloads on resume, which the pause and
        // resume above stand for.
        val subs = detail.findViewById<RecyclerView>(R.id.recycle_member_departDetail)
        RecordTestSupport.await { subs.adapter!!.itemCount == 1 }
        assertEquals("前端组", rows(subs).single().findViewById<TextView>(R.id.tv_DepartDetail_name).text.toString())
    }

    /** The team's members screen, opened with the team as the team page opens it. */
    private fun membersOf(teamId: String) = Robolectric.buildActivity(TeamMember1Activity::class.java,
        Intent(app, TeamMember1Activity::class.java).putExtra("team", Team().also { it.teamid = teamId; it.name = "城东跑团"; it.type = "4" })).setup().get()

    /** The members screen's department tab, once its one department is listed. */
    private fun departmentRows(members: Activity): List<View> {
        // Page 1 of the pager is the department tab; switching to it lets that page's list load.
        members.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        val departs = members.findViewById<RecyclerView>(R.id.recycle_member_depart)
        // Waits for exactly one item, matching the single department every caller seeds.
        RecordTestSupport.await { departs.adapter!!.itemCount == 1 }
        return rows(departs)
    }

    /** The shown words of a view's tree with the given text. */
    private fun words(v: View, text: String): List<TextView> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { words(v.getChildAt(it), text) }
        else listOfNotNull((v as? TextView)?.takeIf { it.isShown && it.text.toString() == text })

    /** A finger's touch (down, up) at the centre of the screen's word, dispatched to its window. */
    private fun touchWord(screen: Activity, text: String) {
        // Waits until a matching visible word has a nonzero width, that is, until it is laid out;
        // a touch aimed at the centre of an unmeasured view would land at its origin.
        RecordTestSupport.await("the word $text laid out") { words(screen.window.decorView, text).any { it.width > 0 } }
        // single() fails if the word is shown twice, so the touch can't go to the wrong copy.
        RecordTestSupport.touch(screen, words(screen.window.decorView, text).single())
    }

    /** A finger on the word 排序 opens the members' sort menu, and on a department's 说明 its tip, as their pictures do. */
    @Test
    fun aFingerOnTheWordsBesideTheTitleDoesWhatTheirPicturesDo() {
        val leader = leader("13800000325")
        val team = server.teams.lead(leader.ksid, "城东跑团")
        server.teams.groups().addDept(team.id, "0", "研发部", leader.ksid)
        val members = membersOf(team.id)

        // A real touch dispatched through the window, not performClick, so the word only counts if
        // the view under the finger passes the tap on as the picture beside it does.
        touchWord(members, "排序")
        assertTrue(shadowOf(app).latestPopupWindow?.isShowing == true)
        // Dismissed so the sort menu does not stay over the screen while the department tab is
        // used.
        shadowOf(app).latestPopupWindow.dismiss()

        departmentRows(members).single().performClick()
        val detail = Robolectric.buildActivity(MemberDepartDetailActivity::class.java, shadowOf(members).nextStartedActivity).setup().get()
        touchWord(detail, "说明")
        // The 说明 tip is a dialog, so it is read from the latest dialog rather than from a popup
        // window.
        val tip = ShadowDialog.getLatestDialog()
        assertTrue(tip.isShowing)
        // Exactly one visible copy of the tip's text must be inside the dialog's window.
        assertEquals(1, words(tip.window!!.decorView, "若需进行部门或人员调整，请到团队管理平台操作。").size)
    }

    /** A plain member who joined a department finds 退出部门 on reopening it, and none of the admins' rows. */
    @Test
    fun aMemberWhoJoinedADepartmentSeesItsExitAndNoAdminRowsOnReopening() {
        // Created but never signed in: the department's creator, whose presence makes the count 2
        // after the join.
        val boss = server.accounts.create("13800000326", "e14fcd72fc01736928c70c08a0328de5")
        val team = server.teams.lead(boss.ksid, "城东跑团")
        server.teams.groups().addDept(team.id, "0", "研发部", boss.ksid)
        // The helper signs in any new account; this one is a plain member of the team.
        val runner = leader("13800000327")
        // Teams.MEMBER makes the signed-in account an ordinary member of the team, not its leader.
        team.members[runner.ksid] = Teams.MEMBER
        val members = membersOf(team.id)
        departmentRows(members).single().performClick()
        val open = shadowOf(members).nextStartedActivity
        val detail = Robolectric.buildActivity(MemberDepartDetailActivity::class.java, open).setup().get()
        touchWord(detail, "申请加入")
        // Waits for both the recorded dept.joinDept call and the screen's switch to 退出部门, so the
        // reopening below starts after the join is stored.
        RecordTestSupport.await("the join") { server.last("dept.joinDept") != null && words(detail.window.decorView, "退出部门").isNotEmpty() }

        // A fresh activity built from the same intent, so whatever it shows comes from the
        // server's reply and not from the first screen's state.
        val again = Robolectric.buildActivity(MemberDepartDetailActivity::class.java, open).setup().get()
        val title = again.findViewById<TextView>(R.id.tv_memberDepartDetail_name)
        RecordTestSupport.await { title.text.toString() == "研发部(2人)" }
        val root = again.window.decorView
        assertEquals(1, words(root, "退出部门").size)
        // Comparing against an empty list makes a failure print every admin or join word that is
        // shown, not just a count.
        assertEquals(listOf<TextView>(), listOf("申请加入", "修改名称", "创建下级部门", "解散部门", "成员管理").flatMap { words(root, it) })
    }

    @Test
    fun leaderCreatesAGatherPoint() {
        val leader = leader("13800000322")
        val team = server.teams.lead(leader.ksid, "城东跑团")
        // team_id is the only extra the gather form gets here.
        val form = Robolectric.buildActivity(GatherAddActivity::class.java,
            Intent(app, GatherAddActivity::class.java).putExtra("team_id", team.id)).setup().get()
        form.findViewById<EditText>(R.id.et_gatherAdd_name).setText("西门广场")
        form.findViewById<View>(R.id.btn_gatherAdd_add).performClick()
        val added = form.findViewById<RecyclerView>(R.id.recycle_gatherAdd)
        RecordTestSupport.await { added.adapter!!.itemCount == 1 }
        // gatherNames reads the team's gather points from the server, showing the add reached it
        // and was not only listed locally.
        assertEquals(listOf("西门广场"), server.teams.groups().gatherNames(team.id))
        assertEquals("西门广场", rows(added).single().findViewById<TextView>(R.id.tv_addDepartmentItem_name).text.toString())
    }

    @Test
    fun formsRefuseBadNames() {
        val leader = leader("13800000323")
        val team = server.teams.lead(leader.ksid, "城东跑团")
        val gather = Robolectric.buildActivity(GatherAddActivity::class.java,
            Intent(app, GatherAddActivity::class.java).putExtra("team_id", team.id)).setup().get()
        val name = gather.findViewById<EditText>(R.id.et_gatherAdd_name)
        // Twenty-one characters, two runs of 一 to 十 plus one, which is one past the 20-character
        // limit the toast names.
        name.setText("一二三四五六七八九十一二三四五六七八九十一")
        gather.findViewById<View>(R.id.btn_gatherAdd_add).performClick()
        assertEquals("聚跑点名称最大20个文字", ShadowToast.getTextOfLatestToast())
        // Within the length limit but containing #, so only the special-character rule applies.
        name.setText("西门#广场")
        gather.findViewById<View>(R.id.btn_gatherAdd_add).performClick()
        assertEquals("聚跑点名称不能输入特殊字符", ShadowToast.getTextOfLatestToast())
        // Gives any request the two refused clicks might still send time to reach the server
        // before asserting that none came.
        Thread.sleep(300)
        assertNull(server.last("gather.createGather"))

        val dept = server.teams.groups().addDept(team.id, "0", "研发部", leader.ksid)
        // dept_id is the parent the sub-department is created under; the seeded department's id is
        // passed as it.
        val form = Robolectric.buildActivity(DepartCreateSonActivity::class.java,
            Intent(app, DepartCreateSonActivity::class.java).putExtra("team_id", team.id)
                .putExtra("dept_id", dept).putExtra("ent_id", "-1")).setup().get()
        val field = form.findViewById<EditText>(R.id.et_departmentCreateSon_name)
        field.setText("前端组")
        form.findViewById<View>(R.id.btn_departmentCreateSon_add).performClick()
        // Waits for both the server's store and the cleared field, so the second add starts from
        // the form's state after the first name was accepted.
        RecordTestSupport.await { server.teams.groups().deptTitles(team.id, dept).size == 1 }
        RecordTestSupport.await { field.text.isEmpty() }
        field.setText("前端组")
        form.findViewById<View>(R.id.btn_departmentCreateSon_add).performClick()
        // The repeated name is refused with a toast.
        assertEquals("不能添加重复部门", ShadowToast.getTextOfLatestToast())
        // As above, time for a late request to arrive before the server's title list is checked
        // for a second 前端组.
        Thread.sleep(300)
        assertEquals(listOf("前端组"), server.teams.groups().deptTitles(team.id, dept))
    }

    @Test
    fun theInheritedGroupingPicksADepartmentTheOtherGroupsLeft() {
        val leader = leader("13800000324")
        val team = server.teams.lead(leader.ksid, "城东跑团")
        val rd = server.teams.groups().addDept(team.id, "0", "研发部", leader.ksid)
        val ops = server.teams.groups().addDept(team.id, "0", "运营部", leader.ksid)
        // The PK form's inherited grouping, its first group already holding 运营部.
        val first = GroupBean().also { it.groupname = "一组"; it.dept_list = listOf("运营部"); it.dept_map = listOf(mapOf("id" to ops, "key" to "运营部")) }
        val edit = Robolectric.buildActivity(NewEditGroupActivity::class.java, Intent(app, NewEditGroupActivity::class.java)
            .putExtra("teamId", team.id).putExtra("groupData", JSON.toJSONString(listOf(first)))).setup().get()
        // Row 1 corresponds to edit.groups[1], checked at the end: a group after the one passed
        // in.
        rows(edit.findViewById(R.id.recyclerView))[1].findViewById<View>(R.id.tv_group).performClick()

        // nextStartedActivityForResult keeps the request intent, which receiveResult needs to
        // route the picker's answer back.
        val pick = shadowOf(edit).nextStartedActivityForResult
        val tree = Robolectric.buildActivity(GruopTreeListActivity::class.java, pick.intent).setup().get()
        assertEquals("部门", tree.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val list = tree.findViewById<RecyclerView>(R.id.groupRv)
        RecordTestSupport.await { list.adapter!!.itemCount > 0 }
        // single() proves 运营部, already held by the first group, is left out, leaving 研发部 as the
        // one choice.
        val row = rows(list).single()
        assertEquals("研发部", row.findViewById<TextView>(R.id.id_treenode_label).text.toString())
        row.findViewById<CheckBox>(R.id.check).performClick()
        // The options menu's first item confirms the pick; its effect is read from the result
        // intent below.
        tree.onOptionsItemSelected(shadowOf(tree).optionsMenu.getItem(0))

        // Delivers the tree's result to the editor as the system would on RESULT_OK.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(tree).resultIntent)
        assertEquals("研发部", rows(edit.findViewById(R.id.recyclerView))[1].findViewById<TextView>(R.id.tv_group).text.toString())
        // The picked row's id must be 研发部's, not just its name, since the group keeps the id in
        // dept_map.
        assertEquals(rd, edit.groups[1].dept_map.single()["id"])
    }

    /** Back on a department's member management (as from its add or remove screen), a finger on a row before the reload answers opens nothing, and the reload lists the member again. */
    @Test
    fun aRowTouchedBeforeTheReloadAnswersOpensNothing() {
        val leader = leader("13800000328")
        val team = server.teams.lead(leader.ksid, "城东跑团")
        val runner = server.accounts.create("13800000329", "e14fcd72fc01736928c70c08a0328de5")
        team.members[runner.ksid] = Teams.MEMBER
        // addDept's last argument here is the runner's ksid; the manage list is then expected to
        // hold one row.
        val dept = server.teams.groups().addDept(team.id, "0", "研发部", runner.ksid)
        val manage = Robolectric.buildActivity(DepartManageActivity::class.java,
            Intent(app, DepartManageActivity::class.java).putExtra("team_id", team.id)
                .putExtra("dept_id", dept).putExtra("ent_id", "-1").putExtra("dept_name", "研发部")).setup()
        val list = manage.get().findViewById<RecyclerView>(R.id.recycle_departManage)
        RecordTestSupport.await { list.adapter!!.itemCount == 1 }
        // A row view from the load before the resume, clicked below while the reload is still
        // pending.
        val row = rows(list).single()

        // Pausing and resuming stands for returning from the add or remove screen, which starts a
        // reload of the list.
        manage.pause().resume()
        row.performClick()
        // The touch before the reload answers must start no activity.
        assertNull(shadowOf(manage.get()).nextStartedActivity)
        // After the reload answers, the list again holds the one member.
        RecordTestSupport.await { list.adapter!!.itemCount == 1 }
    }
}
