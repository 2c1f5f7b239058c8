/*
 * Exercises team creation, joining a team that reviews applicants, and the team settings screen
 * under Robolectric, each test on its own EpkServer. Helpers sign accounts in on the app: signIn
 * creates an account and use only switches to one. fill walks the creation form through its
 * dialogs, a bottom list and two activities-for-result the way a user would. After submit, the
 * tests wait on the server's own team records, then check the recorded request fields and the
 * screens that read the team back. The review test switches the signed-in account three times:
 * leader to create, runner to apply, leader again to approve.
 */
package com.fenvavo.epk.team

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.show.MyTeamListFragment
import com.fenvavo.epk.utils.BottomListDialog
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
import standin.Accounts
import standin.EpkServer

/**
 * A team is created from its form and shows in my teams; a runner applies to join, the
 * leader approves in the team's messages and the new member is listed; the form's own answer to a
 * missing field; the team VIP gate refuses an unpaid team.
 */
@RunWith(RobolectricTestRunner::class)
class TeamsTest {

    private lateinit var server: EpkServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
        // Granted before any screen is built, so the screens find the storage permission already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() = server.stop()

    /** An account on the stand-in, signed in on the app. */
    private fun signIn(phone: String, nickname: String): Accounts.Account {
        // Each phone gets its own token, token-$phone, so two accounts signed in within one test
        // never share one.
        val account = server.accounts.create(phone, "e10adc3949ba59abbe56e057f20f883e")
        account.token = "token-$phone"
        account.profile.put("nickname", nickname)
        // Called only after the nickname is stored, since use reads it back with getString.
        use(account)
        return account
    }

    /**
     * Switches the app to an account already on the server without creating it; the review test
     * uses it to go back to the leader.
     */
    private fun use(account: Accounts.Account) {
        EpkApp.get().updateAccount(AuthAccount().also {
            it.ksid = account.ksid
            it.token = account.token
        })
        EpkApp.get().saveUserInfo(KSUserInfo().also {
            it.ks_id = account.ksid
            it.ksid = account.ksid
            // ks_id, ksid and userid all carry the same ksid, so whichever of them a screen reads
            // names this account.
            it.userid = account.ksid
            it.nickname = account.profile.getString("nickname")
        })
    }

    /** Types into the latest input dialog and confirms it, as the form's pickers ask. */
    private fun answerDialog(text: String) {
        // Takes whichever dialog opened last and casts it; if a different dialog type opened last,
        // the cast throws and the test fails there.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.edit_view)!!.setText(text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the positive button's handling finish on the main looper before the form's next
        // field is touched.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun createForm(): TeamCreateActivity =
        Robolectric.buildActivity(TeamCreateActivity::class.java).setup().get()

    /** Fills the enterprise form as a user does; name may be left empty. */
    private fun fill(form: TeamCreateActivity, name: String) {
        // An empty name skips the name dialog, leaving the form's name unset for
        // emptyNameGetsTheFormsAnswer.
        if (name.isNotEmpty()) {
            form.findViewById<TextView>(R.id.name).performClick()
            answerDialog(name)
        }
        form.findViewById<RadioButton>(R.id.rb_02).performClick()
        form.findViewById<TextView>(R.id.et_company_name).performClick()
        answerDialog("城东科技有限公司")
        form.findViewById<LinearLayout>(R.id.ll_company_scale).performClick()
        // The scale picker is a BottomListDialog, not an AlertDialog, so answerDialog cannot serve
        // it.
        val scale = ShadowDialog.getLatestDialog() as BottomListDialog
        val list = scale.findViewById<ListView>(R.id.ll_bottomAnimDialog)
        // Clicks position 1 with a view taken from the list's own adapter; the settings test
        // expects this choice to be sent as scale "1" and shown as "51—100".
        list.performItemClick(list.adapter.getView(1, null, list), 1, 0)
        form.findViewById<LinearLayout>(R.id.ll_company_location).performClick()
        // The location row starts an activity for result; rather than running that picker, the
        // test takes its request and hands back RESULT_OK with the province and cityName extras.
        val cityRequest = shadowOf(form).nextStartedActivityForResult
        shadowOf(form).receiveResult(cityRequest.intent, Activity.RESULT_OK,
            Intent().putExtra("province", "浙江").putExtra("cityName", "杭州"))
        form.findViewById<TextView>(R.id.tv_company_contact).performClick()
        answerDialog("王经理")
        form.findViewById<TextView>(R.id.introInfo).performClick()
        // The introduction comes back the same way, in the "input" extra, and reaches the server
        // as the introduction field.
        val introRequest = shadowOf(form).nextStartedActivityForResult
        shadowOf(form).receiveResult(introRequest.intent, Activity.RESULT_OK,
            Intent().putExtra("input", "每周六早上一起跑十公里"))
    }

    @Test
    fun createdTeamShowsInMyTeams() {
        val leader = signIn("13800000001", "团长")
        val form = createForm()
        fill(form, "城东跑团")
        form.findViewById<Button>(R.id.submit).performClick()
        // Waits on the server holding a team led by this ksid, not on any screen change after
        // submit.
        waitFor("team.createEnt") { server.teams.teamsOf(leader.ksid).isNotEmpty() }

        val sent = server.last("team.createEnt")!!
        assertEquals("城东跑团", sent.str("name"))
        assertEquals("城东科技有限公司", sent.str("ent_name"))
        assertEquals("王经理", sent.str("linkman"))
        assertEquals("每周六早上一起跑十公里", sent.str("introduction"))
        // No avatar is picked while filling the form, yet the request must carry a non-empty one.
        assertTrue(sent.str("avatar").isNotEmpty())

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow adds the fragment synchronously, so its recyclerView exists when it is looked
        // up.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MyTeamListFragment()).commitNow()
        val rows = host.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("my teams") { rows.adapter!!.itemCount == 1 }
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 1920)
        assertEquals("城东跑团", rows.getChildAt(0).findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun createdTeamsSettingsShowItsEnterpriseAndCertification() {
        val leader = signIn("13800000005", "团长")
        val form = createForm()
        fill(form, "滨江跑团")
        form.findViewById<Button>(R.id.submit).performClick()
        waitFor("team.createEnt") { server.teams.teamsOf(leader.ksid).isNotEmpty() }
        assertEquals("1", server.last("team.createEnt")!!.str("scale"))
        val teamId = server.teams.teamsOf(leader.ksid)[0].id

        // The settings, as the team menu opens them, show the scale, contact and certification.
        val team = Team().also { it.teamid = teamId; it.name = "滨江跑团" }
        val settings = Robolectric.buildActivity(PaotuanSettingActivity::class.java,
            Intent(app, PaotuanSettingActivity::class.java).putExtra("team_id", teamId)
                .putExtra("str", com.alibaba.fastjson.JSON.toJSONString(team))).setup().get()
        // A non-empty certification label is the sign that the details have loaded; the other
        // labels are read only after that.
        waitFor("the team's details") { settings.findViewById<TextView>(R.id.tvRenzheng).text.isNotEmpty() }
        assertEquals("51—100", settings.findViewById<TextView>(R.id.tvguimo).text.toString())
        assertEquals("王经理", settings.findViewById<TextView>(R.id.tvlianxiren).text.toString())
        assertEquals("未认证", settings.findViewById<TextView>(R.id.tvRenzheng).text.toString())
        // No call in this test marks the team paid, and its validity label shows the expired text.
        assertEquals("体验已过期", settings.findViewById<TextView>(R.id.tvYOUXIAOQI).text.toString())
        settings.findViewById<LinearLayout>(R.id.layOUtrRen).performClick()
        assertEquals(com.fenvavo.epk.team.top.RenzhengTipActivity::class.java.name,
            shadowOf(settings).nextStartedActivity.component!!.className)
    }

    @Test
    fun emptyNameGetsTheFormsAnswer() {
        signIn("13800000002", "团长")
        val form = createForm()
        fill(form, "")
        form.findViewById<Button>(R.id.submit).performClick()
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast())
        // No createEnt request was recorded: the empty name is refused on the device before
        // anything is sent.
        assertNull(server.last("team.createEnt"))
    }

    @Test
    fun applicationApprovedByTheLeaderListsTheNewMember() {
        val leader = signIn("13800000003", "团长")
        val form = createForm()
        fill(form, "西湖跑团")
        // Turns the join check on, so further down the runner's application waits for the leader
        // instead of joining at once.
        form.findViewById<SwitchCompat>(R.id.checkSwitchCompat).performClick()
        form.findViewById<TextView>(R.id.join_msg).performClick()
        answerDialog("请写明姓名和部门")
        form.findViewById<Button>(R.id.submit).performClick()
        waitFor("team") { server.teams.teamsOf(leader.ksid).isNotEmpty() }
        val teamId = server.teams.teamsOf(leader.ksid)[0].id

        // Signing in the runner replaces the leader as the app's account.
        val runner = signIn("13800000004", "小李")
        // The team id goes in the "str" extra, the same one the search screen fills.
        val join = Robolectric.buildActivity(TeamJoinActivity::class.java,
            Intent(app, TeamJoinActivity::class.java).putExtra("str", teamId)).setup().get()
        waitFor("team info") { join.findViewById<TextView>(R.id.name).text.toString() == "西湖跑团" }
        join.findViewById<EditText>(R.id.join_msg).setText("我是小李，市场部")
        join.findViewById<Button>(R.id.join).performClick()
        waitFor("application") { server.last("team.application") != null }
        // The message typed on the join screen reaches the server as mark.
        assertEquals("我是小李，市场部", server.last("team.application")!!.str("mark"))
        // The join screen answers that the leader is reviewing the application.
        val button = join.findViewById<Button>(R.id.join)
        waitFor("the answer") { button.text.toString() == app.getString(R.string.team_add_states_wait) }
        assertEquals("团长正在审核中", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Until the leader agrees, the runner is not among the team's members.
        assertTrue(!server.teams.team(teamId).members.containsKey(runner.ksid))

        // Back to the leader, whose team messages hold the request.
        use(leader)
        val news = Robolectric.buildActivity(TeamNewsActivity::class.java,
            Intent(app, TeamNewsActivity::class.java).putExtra("team_id", teamId)).setup().get()
        val rows = news.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("join request") { rows.adapter!!.itemCount == 1 }
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 1920)
        rows.getChildAt(0).findViewById<TextView>(R.id.btnAgree).performClick()
        // Waits on the server, since the agree click itself gives nothing on screen to assert on.
        waitFor("approval") { server.teams.team(teamId).members.containsKey(runner.ksid) }

        // The members screen takes a Team bean under "team"; type is set to "4" as it stands.
        val team = Team().also { it.teamid = teamId; it.name = "西湖跑团"; it.type = "4" }
        val members = Robolectric.buildActivity(TeamMember1Activity::class.java,
            Intent(app, TeamMember1Activity::class.java).putExtra("team", team)).setup().get()
        val list = members.findViewById<RecyclerView>(R.id.recyclerView)
        // Two rows: the leader and the approved runner.
        waitFor("members") { list.adapter!!.itemCount == 2 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() }
        assertTrue(names.contains("小李"))
    }
}
