package com.fenvavo.epk.setting

import android.app.Activity
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.login.SignActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.Accounts
import standin.EpkServer

/** J58: the Me tab's profile screen: nickname and slogan saved at the server and shown. */
@RunWith(RobolectricTestRunner::class)
class ProfileEditTest {

    private lateinit var server: EpkServer
    private lateinit var account: Accounts.Account

    @Before
    fun signedIn() {
        server = EpkServer.start()
        ApiManager.init()
        account = server.accounts.byKsid(RecordTestSupport.signIn(server, "13700137058").ksid)
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun aNewNicknameAndSloganAreSavedAndShown() {
        val screen = Robolectric.buildActivity(SettingInfoActivity::class.java).setup().get()
        screen.findViewById<android.view.View>(R.id.item_nickname).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.edit)!!.setText("晨跑者")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        RecordTestSupport.await { screen.findViewById<TextView>(R.id.nickname).text.toString() == "晨跑者" }
        assertEquals("晨跑者", account.profile.getString("nickname"))
        assertEquals("晨跑者", EpkApp.get().userInfo.nickname)

        screen.findViewById<android.view.View>(R.id.item_sign).performClick()
        val opened = shadowOf(screen).nextStartedActivityForResult
        assertEquals(SignActivity::class.java.name, opened.intent.component!!.className)
        val sign = Robolectric.buildActivity(SignActivity::class.java, opened.intent).setup().get()
        sign.findViewById<EditText>(R.id.edit).setText("每天五公里")
        shadowOf(sign).clickMenuItem(1)
        RecordTestSupport.await { sign.isFinishing }
        assertEquals("每天五公里", account.profile.getString("my_slogan"))
        assertEquals(Activity.RESULT_OK, shadowOf(sign).resultCode)

        shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK, null)
        assertEquals("每天五公里", screen.findViewById<TextView>(R.id.sign).text.toString())
    }

    @Test
    fun aOneCharacterSloganIsRefusedBeforeAnyRequest() {
        val sign = Robolectric.buildActivity(SignActivity::class.java).setup().get()
        sign.findViewById<EditText>(R.id.edit).setText(" 跑 ")
        shadowOf(sign).clickMenuItem(1)

        assertEquals("请输入至少2个文字！", ShadowToast.getTextOfLatestToast())
        assertNull(server.last("user.setuseroneinfo"))
        assertFalse(sign.isFinishing)
    }
}
