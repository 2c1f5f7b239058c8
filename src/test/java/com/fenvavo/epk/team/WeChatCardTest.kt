package com.fenvavo.epk.team

import android.content.Intent
import android.widget.TextView
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.pk.run.newrun.RunningLiveInfo
import com.fenvavo.epk.pkact.PKGroupDetailActivity
import com.fenvavo.epk.wxapi.WXEntryActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.Accounts
import standin.EpkServer

/** A WeChat card of a PK group opens the group for a member of its team and the team's join page for anyone else. */
@RunWith(RobolectricTestRunner::class)
class WeChatCardTest {

    private lateinit var server: EpkServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
    }

    @After
    fun tearDown() = server.stop()

    private fun account(phone: String) = RecordTestSupport.account(server, phone, "跑友$phone")

    /** Opens the card as WeChat hands it to the app; answers the screen it opened. */
    private fun openCard(who: Accounts.Account, extInfo: String): Intent {
        EpkApp.get().updateAccount(AuthAccount().also { it.ksid = who.ksid; it.token = who.token })
        EpkApp.get().saveUserInfo(KSUserInfo().also { it.ks_id = who.ksid; it.ksid = who.ksid })
        // No run going on (an earlier test's run may be left in the process): only then is a card followed.
        RunningLiveInfo.sIntance.setRuningStatus(3)
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, Intent(app, WXEntryActivity::class.java)
            .putExtra("_wxapi_command_type", 4).putExtra("_wxappextendobject_extInfo", extInfo)).setup().get()
        var opened: Intent? = null
        // With no screen open the card starts MainActivity beneath the one it opens.
        waitFor("the card's screen") {
            generateSequence { shadowOf(entry).nextStartedActivity }.forEach { if (!it.component!!.className.endsWith("MainActivity")) opened = it }
            opened != null
        }
        return opened!!
    }

    @Test
    fun aGroupCardOpensTheGroupForAMemberAndTheJoinPageForOthers() {
        val liu = account("13800000531")
        val team = server.teams.lead(liu.ksid, "城东跑团")
        val match = server.matches.add(team.id, liu.ksid, "十二月PK赛", "2026-12-01", "2026-12-31", "一组", liu.ksid)
        val card = "type=group&team_id=${team.id}&match_id=${match.id}&group_id=${match.groups[0].id}"

        val group = openCard(liu, card)
        assertEquals(PKGroupDetailActivity::class.java.name, group.component!!.className)
        assertEquals(team.id, server.last("team.check")!!.str("teamid"))

        val join = openCard(account("13800000532"), card)
        assertEquals(TeamJoinActivity::class.java.name, join.component!!.className)
        assertEquals(team.id, server.last("team.info")!!.str("teamid"))
        val page = Robolectric.buildActivity(TeamJoinActivity::class.java, join).setup().get()
        val name = page.findViewById<TextView>(R.id.name)
        waitFor("the team") { name.text.isNotEmpty() }
        assertEquals("城东跑团", name.text.toString())
    }
}
