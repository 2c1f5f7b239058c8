/*
 * Checks the invitation poster screen. The screen takes a team or group as JSON in the "str" extra
 * and a kind in "str1", asks the server for a QR code and renders it. Each test signs a user in,
 * builds the screen and waits until its prompt button is visible as the sign that loading has
 * ended. decode turns the displayed QR bitmap back into the JSON it carries, so the payload fields
 * can be asserted. Native graphics mode gives bitmaps real pixels, which ZXing decoding and PNG
 * encoding both need.
 */
package com.fenvavo.epk.team

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.TeamInviteBean
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.pk.result.RecordTestSupport.call
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import standin.EpkServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL
import java.util.Base64

/** A member opens the team's invitation poster; it shows the QR code of the team's join code. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TeamInviteTest {

    private lateinit var server: EpkServer

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Copies the ARGB pixels row by row (stride equals width) into one array and wraps them as a
     * luminance source. HybridBinarizer turns that into black and white, and MultiFormatReader
     * finds any supported barcode. If none is found, it throws NotFoundException and the test
     * fails.
     */
    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(
            RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    @Test
    fun invitationPosterCarriesTheTeamCode() {
        // The token is set by hand, then the same ksid and token go into the app's stores so the
        // screen's requests carry this member's identity.
        val member = server.accounts.create("13800000351", "e14fcd72fc01736928c70c08a0328de5")
        member.token = "token-351"
        EpkApp.get().updateAccount(AuthAccount().also { it.ksid = member.ksid; it.token = member.token })
        EpkApp.get().saveUserInfo(KSUserInfo().also { it.ks_id = member.ksid; it.nickname = "小李"; it.avatar = "" })
        val team = server.teams.lead(member.ksid, "城东跑团")
        val info = Team().also {
            it.teamid = team.id; it.name = "城东跑团"; it.introduction = "每周六晨跑"
            // The avatar URL is built on the local server's base URL, read from the system
            // property named by EpkServer.API_URL, so image loading goes to the test server.
            it.avatar = System.getProperty(EpkServer.API_URL) + "team.jpg"
        }

        // As the team settings' QR row opens it: startRouterWithObj("/team/TeamInviteActivity", team, "1").
        val intent = Intent(RuntimeEnvironment.getApplication(), TeamInviteActivity::class.java)
            .putExtra("str", JSON.toJSONString(info)).putExtra("str1", "1")
        val poster = Robolectric.buildActivity(TeamInviteActivity::class.java, intent).setup().get()
        val button = poster.findViewById<View>(R.id.popup_dialog_prompt_button)
        RecordTestSupport.await { button.visibility == View.VISIBLE }

        // The QR request must name this team; tv_QR is expected to be hidden once the poster has
        // loaded.
        assertEquals(team.id, server.last("team.getTeamQrCode")!!.str("team_id"))
        assertEquals("城东跑团", poster.findViewById<TextView>(R.id.tv_team_name).text.toString())
        assertEquals(View.GONE, poster.findViewById<View>(R.id.tv_QR).visibility)
        // The code is JSON carrying ISEPK "1", type "1" for a team, the team_id and the ks_id of
        // the signed-in member. A scan therefore identifies both the team and the member who
        // shared it.
        val code = JSON.parseObject(decode((poster.findViewById<ImageView>(R.id.qr_code).drawable as BitmapDrawable).bitmap))
        assertEquals("1", code.getString("ISEPK"))
        assertEquals("1", code.getString("type"))
        assertEquals(team.id, code.getString("team_id"))
        assertEquals(member.ksid, code.getString("ks_id"))
        // File.length() returns 0 for a missing file, so a positive length shows that the screen
        // wrote a non-empty poster file at its path.
        assertTrue(File(poster.path).length() > 0)
    }

    /**
     * Same launch as the first test, with any object serialized as "str" and the kind in "str1";
     * it returns once the prompt button is visible.
     */
    private fun poster(extra: Any, type: String): TeamInviteActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), TeamInviteActivity::class.java)
            .putExtra("str", JSON.toJSONString(extra)).putExtra("str1", type)
        val poster = Robolectric.buildActivity(TeamInviteActivity::class.java, intent).setup().get()
        val button = poster.findViewById<View>(R.id.popup_dialog_prompt_button)
        RecordTestSupport.await { button.visibility == View.VISIBLE }
        return poster
    }

    @Test
    fun aTeamAvatarSentAsAnImageIsServedAndItsPosterOpens() {
        val leader = server.accounts.create("13800000352", "e14fcd72fc01736928c70c08a0328de5").also { it.token = "token-352" }
        EpkApp.get().updateAccount(AuthAccount().also { it.ksid = leader.ksid; it.token = leader.token })
        EpkApp.get().saveUserInfo(KSUserInfo().also { it.ks_id = leader.ksid; it.nickname = "大刘"; it.avatar = "" })
        // An 8×8 blank bitmap compressed to PNG makes a small valid image. Its bytes are later
        // compared one for one with what the server serves back.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // As the create form sends its cropped picture: Base64 in "avatar".
        val teamId = call(leader, "team.createEnt", "name" to "西湖跑团", "avatar" to Base64.getEncoder().encodeToString(png))
            .getJSONObject("info").getString("team_id")
        // newTeamInfo nests an info object inside info. The inner one is re-parsed into Team so it
        // can be passed to the poster the way a screen passes it.
        val team = JSON.parseObject(call(leader, "team.newTeamInfo", "team_id" to teamId)
            .getJSONObject("info").getJSONObject("info").toJSONString(), Team::class.java)
        // The uploaded Base64 must be decoded and served at the returned avatar URL byte for byte.
        assertTrue(png.contentEquals(URL(team.avatar).readBytes()))

        val poster = poster(team, "1")
        assertEquals("西湖跑团", poster.findViewById<TextView>(R.id.tv_team_name).text.toString())
        // tv_name shows the signed-in user's nickname from the saved user info, not anything from
        // the team.
        assertEquals("大刘", poster.findViewById<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun aTeamWithoutAnAvatarOpensItsPoster() {
        val member = server.accounts.create("13800000354", "e14fcd72fc01736928c70c08a0328de5").also { it.token = "token-354" }
        EpkApp.get().updateAccount(AuthAccount().also { it.ksid = member.ksid; it.token = member.token })
        EpkApp.get().saveUserInfo(KSUserInfo().also { it.ks_id = member.ksid; it.nickname = "小李"; it.avatar = "" })
        val team = server.teams.lead(member.ksid, "城东跑团")
        // With an empty avatar string the poster must still finish loading and show the team name.
        val info = Team().also { it.teamid = team.id; it.name = "城东跑团"; it.avatar = "" }

        val poster = poster(info, "1")
        assertEquals("城东跑团", poster.findViewById<TextView>(R.id.tv_team_name).text.toString())
    }

    @Test
    fun aGroupPosterCarriesTheGroupCode() {
        val member = server.accounts.create("13800000353", "e14fcd72fc01736928c70c08a0328de5").also { it.token = "token-353" }
        EpkApp.get().updateAccount(AuthAccount().also { it.ksid = member.ksid; it.token = member.token })
        EpkApp.get().saveUserInfo(KSUserInfo().also { it.ks_id = member.ksid; it.nickname = "小李"; it.avatar = "" })
        val team = server.teams.lead(member.ksid, "城东跑团")
        // A match is added for the team; the bean takes the id of its first group and the match
        // id.
        val match = server.matches.add(team.id, member.ksid, "十二月PK赛", "2026-12-01", "2026-12-31", "一组", member.ksid)
        // As the group page's invite opens it: startRouterWithObj("/team/TeamInviteActivity", bean, "3").
        val bean = TeamInviteBean().also {
            // The bean's dates use dots, while the asserted date line uses the dash-separated
            // dates the match was created with. That line is therefore expected to follow the
            // server's match, not the bean.
            it.groupId = match.groups[0].id; it.title = "一组"; it.start = "2026.12.01"; it.end = "2026.12.31"
            it.type = "1"; it.avatar = ""; it.team_id = team.id; it.match_id = match.id
        }

        val poster = poster(bean, "3")
        assertEquals("一组", poster.findViewById<TextView>(R.id.tv_team_name1).text.toString())
        assertEquals("活动日期：2026-12-01 至 2026-12-31", poster.findViewById<TextView>(R.id.tv_team_slogan2).text.toString())
        // For kind "3" the screen asks match.getMatchQrCode with code_type "2". The QR payload
        // carries type "3", match_id and group_id.
        assertEquals("2", server.last("match.getMatchQrCode")!!.str("code_type"))
        val code = JSON.parseObject(decode((poster.findViewById<ImageView>(R.id.qr_code).drawable as BitmapDrawable).bitmap))
        assertEquals("3", code.getString("type"))
        assertEquals(match.id, code.getString("match_id"))
        assertEquals(match.groups[0].id, code.getString("group_id"))
    }
}
