/*
 * Drives the team settings screen, and the editor and benefits screens it opens, against an
 * EpkServer started for each test. signIn puts an account into EpkApp. open starts the settings
 * with the team id and a JSON Team and waits for the detail reply to fill bean before any row is
 * used. Text edits go through the settings' XPopup input dialog via answerInput, or come back from
 * the editor through receiveResult. Each check reads the server's stored team fields or recorded
 * calls, so it proves what was sent and not only what was shown.
 */
package com.fenvavo.epk.team

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pkact.ManageGroup1Activity
import com.fenvavo.epk.team.renzheng.QuanyiActivity
import com.fenvavo.epk.utils.DeleteTeamRequest
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.lxj.xpopup.impl.InputConfirmPopupView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
 * The team settings send the leader's edits (introduction, alias) to the server; a too-short
 * name gets the dialog's own answer; a member leaves the team; a run-with tap moves the switch only
 * once the server accepts it; a finger on the title bar's 返回 leaves. A paid team's benefits show
 * its service period and member cap.
 */
@RunWith(RobolectricTestRunner::class)
class PaotuanSettingTest {

    private lateinit var server: EpkServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Creates the account and writes it into EpkApp with the token "token-" plus the phone, so the
     * screens' requests come from this account.
     */
    private fun signIn(phone: String): Accounts.Account {
        val account = server.accounts.create(phone, "e14fcd72fc01736928c70c08a0328de5")
        account.token = "token-$phone"
        EpkApp.get().updateAccount(AuthAccount().also { it.ksid = account.ksid; it.token = account.token })
        EpkApp.get().saveUserInfo(KSUserInfo().also { it.ks_id = account.ksid; it.ksid = account.ksid; it.userid = account.ksid })
        return account
    }

    /** Opens the settings as the team menu does, once the details are shown. */
    private fun open(teamId: String): PaotuanSettingActivity {
        val team = Team().also { it.teamid = teamId; it.name = "城东跑团" }
        val screen = Robolectric.buildActivity(PaotuanSettingActivity::class.java,
            Intent(app, PaotuanSettingActivity::class.java).putExtra("team_id", teamId)
                .putExtra("str", JSON.toJSONString(team))).setup().get()
        // bean is filled by the team.getTeamNewDetail reply; rows used before then would have no
        // team details to act on.
        waitFor("team.getTeamNewDetail") { screen.bean != null }
        return screen
    }

    private fun answerInput(text: String) {
        // The XPopup dialog's content view holds the InputConfirmPopupView as its first child.
        val content = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)
        val popup = content.getChildAt(0) as InputConfirmPopupView
        popup.et_input.setText(text)
        popup.tv_confirm.performClick()
        // Runs the main-looper tasks the confirm posted, so the resulting request or toast has
        // started before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun leaderEditsIntroductionAndAlias() {
        val leader = signIn("13800000301")
        val team = server.teams.lead(leader.ksid, "城东跑团")
        val screen = open(team.id)
        assertEquals("城东跑团", screen.findViewById<TextView>(R.id.tvMingcheng).text.toString())

        screen.findViewById<View>(R.id.layoutJianjie).performClick()
        val editor = shadowOf(screen).nextStartedActivityForResult
        // Hands back the introduction exactly as the editor returns it, under the input extra.
        shadowOf(screen).receiveResult(editor.intent, Activity.RESULT_OK, Intent().putExtra("input", "每周六早上环湖十公里"))
        waitFor("team.editTeamInfo") { team.fields.getString("introduction") == "每周六早上环湖十公里" }
        // The name must survive the introduction edit, so the edit does not send an empty or
        // changed name.
        assertEquals("城东跑团", team.fields.getString("name"))

        screen.findViewById<View>(R.id.layoutNicheng).performClick()
        answerInput("东哥")
        waitFor("team.setAlias") { team.aliases[leader.ksid] == "东哥" }
        waitFor("alias shown") { screen.findViewById<TextView>(R.id.tvNicheng).text.toString() == "东哥" }
    }

    @Test
    fun oneCharacterNameGetsTheDialogsAnswer() {
        val leader = signIn("13800000302")
        val team = server.teams.lead(leader.ksid, "城东跑团")
        val screen = open(team.id)
        screen.findViewById<View>(R.id.layoutmingcheng).performClick()
        answerInput("东")
        // The toast shows the one-character name was refused before any request: no
        // team.editTeamInfo call is recorded and the stored name is unchanged.
        assertEquals("请输入至少2个文字！", ShadowToast.getTextOfLatestToast())
        assertNull(server.last("team.editTeamInfo"))
        assertEquals("城东跑团", team.fields.getString("name"))
    }

    /** A company's full name past 10 characters (its row takes 50) goes to the server. */
    @Test
    fun leaderGivesTheCompanysFullName() {
        val leader = signIn("13800000309")
        val team = server.teams.lead(leader.ksid, "城东跑团")
        val screen = open(team.id)
        // qiyeJianjie is the row for the company's full name, whichever name its id suggests.
        screen.findViewById<View>(R.id.qiyeJianjie).performClick()
        answerInput("杭州城东跑步运动俱乐部有限公司")
        waitFor("team.editTeamInfo") { team.fields.getString("ent_name") == "杭州城东跑步运动俱乐部有限公司" }
    }

    @Test
    fun memberLeavesTheTeam() {
        val leader = server.accounts.create("13800000303", "e14fcd72fc01736928c70c08a0328de5")
        val team = server.teams.lead(leader.ksid, "城东跑团")
        val member = signIn("13800000304")
        // Role "2" makes the signed-in account a member but not the leader, so the bottom button
        // reads 退出跑团.
        team.members[member.ksid] = "2"
        val screen = open(team.id)
        val leave = screen.findViewById<TextView>(R.id.tvJiesan)
        assertEquals("退出跑团", leave.text.toString())
        leave.performClick()
        // The leave goes through a confirmation dialog; its OK button sends team.logout.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.popup_dialog_button_ok).performClick()
        waitFor("team.logout") { !team.members.containsKey(member.ksid) }
    }

    @Test
    fun runWithSwitchMovesOnlyWhenTheServerAccepts() {
        val leader = server.accounts.create("13800000305", "e14fcd72fc01736928c70c08a0328de5")
        val team = server.teams.lead(leader.ksid, "城东跑团")
        val member = signIn("13800000306")
        team.members[member.ksid] = "2"
        val screen = open(team.id)
        val switch = screen.findViewById<CompoundButton>(R.id.switch_setting_banpao)
        // Membership is removed only after the screen has loaded as a member's, so the server
        // refuses the switch request.
        team.members.remove(member.ksid)
        switch.performClick()
        waitFor("runWith.setTeamInRunWithButton") { server.last("runWith.setTeamInRunWithButton") != null }
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "您不是该跑团成员" }
        // The refused tap leaves the switch off: its state follows the server's answer and not the
        // tap.
        assertFalse(switch.isChecked)

        team.members[member.ksid] = "2"
        switch.performClick()
        // With membership back, the server stores run_with_user true and only then is the switch
        // on.
        waitFor("accepted") { team.switches[member.ksid]!!.getBooleanValue("run_with_user") && switch.isChecked }
    }

    @Test
    fun turningJoinReviewOffSavesItOff() {
        val leader = signIn("13800000309")
        val team = server.teams.lead(leader.ksid, "城东跑团")
        // Seeds join review as on, which the screen must show as checked.
        team.fields.put("joincheck", "1")
        val screen = open(team.id)
        val review = screen.findViewById<CompoundButton>(R.id.switch_setting_step_frequency2)
        assertTrue(review.isChecked)
        review.performClick()
        waitFor("team.editTeamInfo") { team.fields.getString("joincheck") == "0" }
        assertFalse(review.isChecked)
    }

    @Test
    fun paidTeamsBenefitsShowItsPeriodAndCap() {
        val leader = signIn("13800000307")
        val team = server.teams.lead(leader.ksid, "城东跑团")
        // Marks the team paid with a start date, an end date and a member cap of 200, which the
        // settings and benefits screens read back.
        server.setTeamPaid(team.id, "2026-03-01", "2027-02-28", 200)
        val screen = open(team.id)
        assertEquals("标准版：\n有效期截止到：2027-02-28", screen.findViewById<TextView>(R.id.tvYOUXIAOQI).text.toString())

        screen.findViewById<View>(R.id.layoutquanyi).performClick()
        // Built from the intent the benefits row started, so it gets the same team the settings
        // passed.
        val benefits = Robolectric.buildActivity(QuanyiActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val start = benefits.findViewById<TextView>(R.id.tvStartTime)
        waitFor("team.getTeamVipInfo") { start.text.toString() == "开始时间：2026-03-01" }
        assertEquals("截止时间：2027-02-28", benefits.findViewById<TextView>(R.id.tvEndTime).text.toString())
        assertEquals("跑团最大人数：200", benefits.findViewById<TextView>(R.id.tvUseNum).text.toString())
    }

    /** A settings screen the leader has left asks no deletion of its team when a deletion request goes round. */
    @Test
    fun aLeftSettingsScreenDeletesNothing() {
        // The bus outlives each test: a new one, so only this test's screens listen.
        RxBus::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val leader = signIn("13800000310")
        // Two teams of the same leader: the one whose screen is destroyed and the one whose screen
        // stays open.
        val left = server.teams.lead(leader.ksid, "城东跑团")
        val shown = server.teams.lead(leader.ksid, "城西跑团")
        val team = Team().also { it.teamid = left.id; it.name = "城东跑团" }
        val controller = Robolectric.buildActivity(PaotuanSettingActivity::class.java,
            Intent(app, PaotuanSettingActivity::class.java).putExtra("team_id", left.id)
                .putExtra("str", JSON.toJSONString(team))).setup()
        waitFor("team.getTeamNewDetail") { controller.get().bean != null }
        // Fully destroys the first screen before the second is opened.
        controller.pause().stop().destroy()
        open(shown.id)

        // One request on the bus; only a screen still listening should act on it.
        RxBus.getDefault().post(DeleteTeamRequest())
        waitFor("team.delTeam") { server.teams.team(shown.id) == null }
        // Gives a second deletion request, if any, time to arrive before the calls are counted.
        Thread.sleep(300)
        // Exactly one team.delTeam call, from the open screen; the destroyed screen's team must
        // still exist.
        assertEquals(1, server.calls().count { it.service == "team.delTeam" })
        assertNotNull(server.teams.team(left.id))
    }

    /** The team settings' location switch, saved untouched, keeps the team's privacy as loaded. */
    @Test
    fun anUntouchedSaveKeepsThePrivacy() {
        // Storage and location granted before the screen is built, so the run does not wait on a
        // permission request being answered.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val leader = signIn("13800000311")
        val team = server.teams.lead(leader.ksid, "城东跑团")
        // Fields the screen loads and sends back on saving; privacy "1" is the value that must
        // come back unchanged.
        team.fields.put("introduction", "每周六早上环湖十公里")
        team.fields.put("province", "浙江省")
        team.fields.put("city", "杭州市")
        team.fields.put("privacy", "1")
        val screen = Robolectric.buildActivity(ManageGroup1Activity::class.java,
            Intent(app, ManageGroup1Activity::class.java).putExtra("team_id", team.id)).setup().get()
        // Waits until team.getTeamInfoV3 has filled the form, so the save sends the loaded values.
        waitFor("team.getTeamInfoV3") { screen.findViewById<EditText>(R.id.name).text.toString() == "城东跑团" }
        screen.findViewById<View>(R.id.btn_manageGroup_ensure).performClick()
        waitFor("team.editV3") { server.last("team.editV3") != null }
        // The saved privacy equals the loaded one even though the location switch was never
        // touched.
        assertEquals("1", server.last("team.editV3").body.getString("privacy"))
    }

    @Test
    fun aFingerOnTheTitleBarsWordLeavesTheSettings() {
        val leader = signIn("13800000308")
        val screen = open(server.teams.lead(leader.ksid, "城东跑团").id)
        // Runs pending main-looper work so the title bar is laid out before the touch is aimed at
        // its centre.
        shadowOf(Looper.getMainLooper()).idle()
        RecordTestSupport.touch(screen, screen.findViewById(R.id.toolbar_back))
        assertTrue(screen.isFinishing)
    }
}
