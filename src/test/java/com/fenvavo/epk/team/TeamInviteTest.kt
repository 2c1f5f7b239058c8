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
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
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
import java.io.File

/** J35: a member opens the team's invitation poster; it shows the QR code of the team's join code. */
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

    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(
            RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    @Test
    fun invitationPosterCarriesTheTeamCode() {
        val member = server.accounts.create("13800000351", "e10adc3949ba59abbe56e057f20f883e")
        member.token = "token-351"
        EpkApp.get().updateAccount(AuthAccount().also { it.ksid = member.ksid; it.token = member.token })
        EpkApp.get().saveUserInfo(KSUserInfo().also { it.ks_id = member.ksid; it.nickname = "小李"; it.avatar = "" })
        val team = server.teams.lead(member.ksid, "城东跑团")
        val info = Team().also {
            it.teamid = team.id; it.name = "城东跑团"; it.introduction = "每周六晨跑"
            it.avatar = System.getProperty(EpkServer.API_URL) + "team.jpg"
        }

        // As the team settings' QR row opens it: startRouterWithObj("/team/TeamInviteActivity", team, "1").
        val intent = Intent(RuntimeEnvironment.getApplication(), TeamInviteActivity::class.java)
            .putExtra("str", JSON.toJSONString(info)).putExtra("str1", "1")
        val poster = Robolectric.buildActivity(TeamInviteActivity::class.java, intent).setup().get()
        val button = poster.findViewById<View>(R.id.popup_dialog_prompt_button)
        RecordTestSupport.await { button.visibility == View.VISIBLE }

        assertEquals(team.id, server.last("team.getTeamQrCode")!!.str("team_id"))
        assertEquals("城东跑团", poster.findViewById<TextView>(R.id.tv_team_name).text.toString())
        assertEquals(View.GONE, poster.findViewById<View>(R.id.tv_QR).visibility)
        val code = JSON.parseObject(decode((poster.findViewById<ImageView>(R.id.qr_code).drawable as BitmapDrawable).bitmap))
        assertEquals("1", code.getString("ISEPK"))
        assertEquals("1", code.getString("type"))
        assertEquals(team.id, code.getString("team_id"))
        assertEquals(member.ksid, code.getString("ks_id"))
        assertTrue(File(poster.path).length() > 0)
    }
}
