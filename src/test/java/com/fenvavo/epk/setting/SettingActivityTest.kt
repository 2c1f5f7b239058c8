/*
 * Tests logging out, changing the password and the location-permission row, each against a local
 * EpkServer. setUp skips the sign-in screens. It creates an account whose password is stored as an
 * MD5 hash and gives it a known token. It then writes matching auth_account and user_info entries
 * into DataCache, so the screens start as that user. nextScreen polls the application's queue of
 * started activities, because the sign-in screen is launched only after the server has replied.
 */
package com.fenvavo.epk.setting

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Privacy
import com.fenvavo.epk.login.SignInActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport.await as awaitUntil
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.EncryptUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** Settings of a signed-in user: log out, change the password, the location permission. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    private lateinit var server: EpkServer
    private lateinit var account: Accounts.Account

    @Before
    fun signedIn() {
        server = EpkServer.start()
        ApiManager.init()
        // The server stores the MD5 of the password. The change test below likewise expects
        // new_pwd to be sent as the MD5 of the new text.
        account = server.accounts.create("13700137000", EncryptUtils.getInstance().getMD5("run2024"))
        // A fixed token lets the tests tell whether the server ended the session: it is null after
        // a password change and unchanged after a wrong old password.
        account.token = "settings-session"
        // auth_account is cached as a JSON string, while user_info is handed to DataCache.set as
        // the object itself.
        DataCache.set("auth_account", JSON.toJSONString(AuthAccount().also {
            it.ksid = account.ksid
            it.token = account.token
        }))
        DataCache.set("user_info", KSUserInfo().also {
            it.ks_id = account.ksid
            it.nickname = "跑友"
        })
    }

    @After
    fun stopServer() = server.stop()

    private fun nextScreen(): Intent? {
        var next: Intent? = null
        // The lambda writes the outer variable on each poll, and polling stops once an intent has
        // been found. nextStartedActivity removes the intent it returns from the queue.
        awaitUntil { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
        return next
    }

    @Test
    fun loggingOutClearsTheSessionAndReturnsToSignIn() {
        val screen = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // The logout click waits until the request the settings screen sends on opening has
        // reached the server.
        awaitUntil { server.last("article.automaticArticleStatus") != null }
        // Privacy is set after the screen has loaded, so the null check below shows that logging
        // out cleared it, not that it was never set.
        EpkApp.get().privacy = Privacy().also { it.chat = "1" }

        screen.findViewById<View>(R.id.quit).performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val next = nextScreen()

        assertEquals(SignInActivity::class.java.name, next!!.component!!.className)
        // The session must be gone both from EpkApp's memory and from the DataCache entry written
        // in setUp.
        assertNull(EpkApp.get().getAuthAccount())
        assertNull(DataCache.get("auth_account", AuthAccount::class.java, null))
        // The next account to sign in must not be shown this one's privacy switches.
        assertNull(EpkApp.get().privacy)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun changingThePasswordSignsOutAndTheNewOneSignsIn() {
        val screen = Robolectric.buildActivity(ChangePassActivity::class.java).setup().get()
        // On this screen the field with id edit_phone takes the old password.
        screen.findViewById<EditText>(R.id.edit_phone).setText("run2024")
        screen.findViewById<EditText>(R.id.edit_newpass).setText("run2025")
        screen.findViewById<EditText>(R.id.edit_phonepass).setText("run2025")
        screen.findViewById<Button>(R.id.bindPhone).performClick()
        val next = nextScreen()

        assertEquals(SignInActivity::class.java.name, next!!.component!!.className)
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast())
        assertNull(EpkApp.get().getAuthAccount())
        // The server-side token is cleared too, so the old session cannot be reused.
        assertNull(account.token)
        val call = server.last("user.replacePwd")
        assertEquals(EncryptUtils.getInstance().getMD5("run2025"), call.str("new_pwd"))
    }

    @Test
    fun aWrongOldPasswordKeepsTheSession() {
        val screen = Robolectric.buildActivity(ChangePassActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.edit_phone).setText("guess99")
        screen.findViewById<EditText>(R.id.edit_newpass).setText("run2025")
        screen.findViewById<EditText>(R.id.edit_phonepass).setText("run2025")
        screen.findViewById<Button>(R.id.bindPhone).performClick()
        // Any toast means the server's answer has been handled. Only then are the message and the
        // unchanged session checked.
        awaitUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast())
        assertEquals("settings-session", account.token)
        assertEquals(account.ksid, EpkApp.get().getAuthAccount()!!.ksid)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun locationNeverAskedIsOfferedAndAskedForUntilGranted() {
        val controller = Robolectric.buildActivity(PermissionsActivity::class.java).setup()
        val gps = controller.get().findViewById<TextView>(R.id.tv_gps)
        // The label shown while location has never been granted.
        assertEquals("快速设置", gps.text.toString())
        gps.performClick()
        assertTrue(shadowOf(controller.get()).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // No new click is made: pausing and resuming the screen is enough for the label to follow
        // the granted permission.
        controller.pause().resume()
        assertEquals("已开启", gps.text.toString())
    }
}
