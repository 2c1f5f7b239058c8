/*
 * Builds a QR code image holding a team invitation and hands it to QRActivity as a gallery pick.
 * It then checks that the app sends find.scanCheck for the code's owner and opens TeamJoinActivity
 * for that team. Native graphics mode makes Bitmap pixels and PNG compression real, so the saved
 * file holds a decodable code.
 */
package com.fenvavo.epk.my

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.team.TeamJoinActivity
import com.fenvavo.epk.utils.DataCache
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.EpkServer
import java.io.File

/** A team's invitation code picked from the gallery opens the team's join page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QRScanTest {

    private lateinit var server: EpkServer

    @Before
    fun signedIn() {
        server = EpkServer.start()
        ApiManager.init()
        val account = server.accounts.create("13700137007", "e14fcd72fc01736928c70c08a0328de5")
        account.token = "scanner"
        DataCache.set("auth_account", JSON.toJSONString(AuthAccount().also {
            it.ksid = account.ksid
            it.token = account.token
        }))
        // Here user_info needs only the ksid.
        DataCache.set("user_info", KSUserInfo().also { it.ks_id = account.ksid })
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun aTeamCodeOpensItsJoinPage() {
        // The team is led by ksid "20007", the same id the code carries in ks_id.
        val team = server.teams.lead("20007", "湖滨跑团")
        // The payload is JSON; team_id is the team just made, and the match and group ids are
        // empty.
        val code = """{"ISEPK":"1","ks_id":"20007","type":"1","team_id":"${team.id}","match_id":"","group_id":""}"""
        val matrix = QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300)
        val image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        // BitMatrix is indexed [x, y]; set bits become black pixels on a white field.
        for (x in 0 until 300) for (y in 0 until 300) image.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "team-code.png")
        // Written as PNG into the app's cache dir, so a file Uri can point at it.
        file.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val scan = Robolectric.buildActivity(QRActivity::class.java).setup().get()
        scan.findViewById<View>(R.id.tv_ok).performClick()
        // tv_ok starts a pick for a result; the test plays the gallery by answering with the
        // file's Uri.
        val pick = shadowOf(scan).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))

        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: Intent? = null
        // Scans the started intents until the join page's.
        RecordTestSupport.await("the join page") {
            // Drains the activity's started intents first, then the application's, until a
            // TeamJoinActivity intent turns up; the sequence ends when both return null, and the
            // wait then tries again.
            next = generateSequence { shadowOf(scan).nextStartedActivity ?: app.nextStartedActivity }
                .firstOrNull { it.component?.className == TeamJoinActivity::class.java.name }
            next != null
        }
        assertEquals(TeamJoinActivity::class.java.name, next!!.component!!.className)
        // The join page receives the team id in "str".
        assertEquals(team.id, next!!.getStringExtra("str"))
        // The scan check sends the code's ks_id as user_id.
        assertEquals("20007", server.last("find.scanCheck").str("user_id"))
    }
}
