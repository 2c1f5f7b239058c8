/*
 * Tests the match edit screen, reached from the match detail through the toolbar's more menu.
 * setUp creates an account and writes its auth and user info straight into DataCache. It then
 * posts to the local server to create a team and a match with one group, whose sign-up ends in 2
 * days, start is in 5 days and end in 20 days, all counted from today. Each test opens the edit
 * screen through openEdit, changes fields and submits. It then checks either the recorded
 * team.editMatch request and the stored match, or a refusal toast with no request sent.
 */
package com.fenvavo.epk.team

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.pkact.PKActDetailActivity
import com.fenvavo.epk.utils.DataCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** A match's handler opens its edit screen from the match detail and saves a new name. */
@RunWith(RobolectricTestRunner::class)
class TeamPKEditActivityTest {

    private lateinit var server: EpkServer
    private lateinit var ksid: String
    private lateinit var matchId: String
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A fixed locale keeps the formatted digits and field order independent of the device default.
     */
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
        val account = server.accounts.create("13800000041", "e14fcd72fc01736928c70c08a0328de5")
        account.token = "edit-token"
        ksid = account.ksid
        // The two stores are written directly under the keys "auth_account" (as a JSON string) and
        // "user_info" (as an object), without going through EpkApp.
        DataCache.set("auth_account", JSON.toJSONString(AuthAccount().also {
            it.ksid = ksid
            it.token = account.token
        }))
        DataCache.set("user_info", KSUserInfo().also {
            it.ks_id = ksid
            it.ksid = ksid
        })
        val teamId = post("team.createEnt", JSONObject().fluentPut("name", "城东跑团"))
            .getJSONObject("info").getString("team_id")
        // Today plus n calendar days; for example, n = -2 gives the day before yesterday.
        // Calendar.add rolls over months and years.
        fun inDays(n: Int) = day.format(Calendar.getInstance().apply { add(Calendar.DATE, n) }.time)
        // The body carries every field the create form sends, with empty strings for unused
        // options and one group in group_data. The new id is read from info.matchid.
        matchId = post("team.createMatch", JSONObject()
            .fluentPut("teamid", teamId).fluentPut("title", "五月团队PK").fluentPut("introduction", "每天跑五公里")
            .fluentPut("type", "1").fluentPut("grouping_method", "1").fluentPut("motion_type", "1")
            .fluentPut("sign_up_end", inDays(2)).fluentPut("start", inDays(5)).fluentPut("end", inDays(20))
            .fluentPut("switch_1", "0").fluentPut("switch_2", "0").fluentPut("group_user_max", "0")
            .fluentPut("run_buff", "").fluentPut("run_buff_num", "").fluentPut("super_pace", "").fluentPut("pace_interval", "")
            .fluentPut("men_multiple", "").fluentPut("women_multiple", "").fluentPut("score_type", "0")
            .fluentPut("group_data", listOf(mapOf("groupname" to "飞毛腿"))))
            .getJSONObject("info").getString("matchid")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * The service name, ksid and token are added into the passed body itself, which is changed in
     * place. The JSON is posted to V0.6/ under the server base URL, and the response's data object
     * is returned. An HTTP error status makes reading inputStream throw.
     */
    private fun post(service: String, body: JSONObject): JSONObject {
        body["service"] = service
        body["ksid"] = ksid
        body["token"] = "edit-token"
        val connection = URL(System.getProperty(EpkServer.API_URL) + "V0.6/").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toJSONString().toByteArray()) }
        return JSON.parseObject(connection.inputStream.use { String(it.readBytes()) }).getJSONObject("data")
    }

    /** The detail's toolbar "more" → "edit" opens the edit screen with the match. */
    private fun openEdit(): TeamPKEditActivity {
        val detail = Robolectric.buildActivity(PKActDetailActivity::class.java,
            Intent(app, PKActDetailActivity::class.java).putExtra("str", matchId)).setup().get()
        // The detail loads the match after it opens. Once detail.match is set, idling the main
        // looper lets posted work run before the toolbar is used.
        waitFor("the match") { detail.match != null }
        shadowOf(Looper.getMainLooper()).idle()
        detail.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.pkActEdit, 0)
        // The more action shows a popup menu, and the popup's stored listener is called with the
        // edit item as a tap on it would be.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.pkMoreEdit))
        // The detail only records the intent it started. The intent is checked for the edit screen
        // and then used to build it, so the screen gets exactly the extras the detail set.
        val next = shadowOf(detail).nextStartedActivity
        assertEquals(TeamPKEditActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(TeamPKEditActivity::class.java, next).setup().get()
    }

    @Test
    fun editScreenSavesTheNewName() {
        val edit = openEdit()
        assertEquals("五月团队PK", edit.findViewById<TextView>(R.id.name).text.toString())
        // The name row opens the rename dialog; its one input takes the new name.
        edit.findViewById<View>(R.id.name).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.edit_view)!!.setText("六月团队PK")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The dialog changes only the name shown on screen; nothing is sent until submit.
        edit.findViewById<View>(R.id.submit).performClick()

        waitFor("team.editMatch") { server.last("team.editMatch") != null }
        assertEquals(matchId, server.last("team.editMatch")!!.str("matchid"))
        // After a successful save the screen finishes itself, the stored title holds the new name
        // and the success toast shows.
        waitFor("the screen to close") { edit.isFinishing }
        assertEquals("六月团队PK", server.matches.match(matchId)!!.fields.getString("title"))
        assertEquals(app.getString(R.string.pk_edit_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRunningMatchSavesWithItsOwnStartAndEnd() {
        fun inDays(n: Int) = day.format(Calendar.getInstance().apply { add(Calendar.DATE, n) }.time)
        val match = server.matches.match(matchId)!!
        // The match is moved into its running phase: sign-up ended 4 days ago, it started 2 days
        // ago and ends in 10 days. Submitting unchanged must send the match's own start and end.
        match.fields["sign_up_end"] = inDays(-4)
        match.fields["start"] = inDays(-2)
        match.fields["end"] = inDays(10)
        val edit = openEdit()
        edit.findViewById<View>(R.id.submit).performClick()

        waitFor("team.editMatch") { server.last("team.editMatch") != null }
        assertEquals(inDays(-2), server.last("team.editMatch")!!.str("start"))
        assertEquals(inDays(10), server.last("team.editMatch")!!.str("end"))
    }

    @Test
    fun aGroupLimitBelowTheLargestGroupIsRefused() {
        // The one group now has 3 members, this account and two other ids. A limit of 2 is below
        // that, so it is refused.
        server.matches.match(matchId)!!.groups[0].members.addAll(listOf(ksid, "9001", "9002"))
        val edit = openEdit()
        edit.findViewById<SwitchCompat>(R.id.limitnumber).isChecked = true
        edit.findViewById<EditText>(R.id.et_number).setText("2")
        edit.findViewById<View>(R.id.submit).performClick()
        // Idling runs the work queued on the main looper, so the toast has been shown before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("小组内人数上限不能小于3人", ShadowToast.getTextOfLatestToast())
        assertNull(server.last("team.editMatch"))
    }

    @Test
    fun aOneLetterNameAnswersItselfAndSendsNothing() {
        val edit = openEdit()
        // The name is set straight on the text view, bypassing the dialog. One character is below
        // the two-character minimum, so submit only shows a toast and the stored title stays.
        edit.findViewById<TextView>(R.id.name).text = "六"
        edit.findViewById<View>(R.id.submit).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("请输入至少2个文字！", ShadowToast.getTextOfLatestToast())
        assertNull(server.last("team.editMatch"))
        assertEquals("五月团队PK", server.matches.match(matchId)!!.fields.getString("title"))
    }
}
