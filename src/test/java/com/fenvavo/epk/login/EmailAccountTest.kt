/*
 * Covers the e-mail account flow against a fresh EpkServer per test. Registration on
 * SignUpActivity leads on to EmailSignInActivity, whose sign-in is tried with the right and a
 * wrong password. The reset screen is tried with an unknown and a known address, and
 * SchemeActivity is opened by a link while no session exists. nextScreen advances the main looper
 * in 600 ms steps until a started activity is recorded. registerEmail registers an address, then
 * clears the started-activity queue and the toasts so later assertions see only what follows.
 */
package com.fenvavo.epk.login

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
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
import org.robolectric.shadows.ShadowToast
import standin.EpkServer
import java.time.Duration

/** Register, sign in and reset by e-mail; a link opened from outside while signed out. */
@RunWith(RobolectricTestRunner::class)
class EmailAccountTest {

    private lateinit var server: EpkServer

    @Before
    fun startServer() {
        server = EpkServer.start()
        ApiManager.init()
    }

    @After
    fun stopServer() = server.stop()

    private fun nextScreen(): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: Intent? = null
        waitFor("the next screen") {
            // Moving the looper's clock forward lets delayed posts from the screen run; a
            // navigation posted with a delay would otherwise never show up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            next = app.nextStartedActivity
            next != null
        }
        return next!!
    }

    @Test
    fun registeredByEmailTheUserSignsInWithIt() {
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java,
            Intent().putExtra("type", "").putExtra("json", "")).setup().get()
        signUp.findViewById<EditText>(R.id.edit_email).setText("runner@mail.example")
        signUp.findViewById<EditText>(R.id.edit_pwd2).setText("run2024")
        signUp.findViewById<CheckBox>(R.id.cb_sign_up).isChecked = true
        signUp.findViewById<TextView>(R.id.bindemail).performClick()
        // Registration goes straight to the e-mail sign-in screen.
        assertEquals(EmailSignInActivity::class.java.name, nextScreen().component!!.className)
        val account = server.accounts.byEmail("runner@mail.example")!!

        val signIn = Robolectric.buildActivity(EmailSignInActivity::class.java).setup().get()
        // The sign-in screen opens with the just-registered address already filled in.
        assertEquals("runner@mail.example", signIn.findViewById<EditText>(R.id.edit_phone).text.toString())
        signIn.findViewById<EditText>(R.id.edit_pwd).setText("run2024")
        signIn.findViewById<CheckBox>(R.id.cb_sign_ip).isChecked = true
        signIn.findViewById<TextView>(R.id.login).performClick()

        // A new account goes on to its first-login profile.
        assertEquals(InfoActivity::class.java.name, nextScreen().component!!.className)
        // The password travels as its MD5 hash under "pwd", not as typed.
        assertEquals(EncryptUtils.getInstance().getMD5("run2024"), server.last("user.emailLogin").str("pwd"))
        // Signing in gave the server-side account a token.
        assertTrue(account.token != null)
    }

    @Test
    fun aWrongPasswordDoesNotSignIn() {
        registerEmail("walker@mail.example")
        val account = server.accounts.byEmail("walker@mail.example")!!
        val signIn = Robolectric.buildActivity(EmailSignInActivity::class.java).setup().get()
        signIn.findViewById<EditText>(R.id.edit_phone).setText("walker@mail.example")
        signIn.findViewById<EditText>(R.id.edit_pwd).setText("guess99")
        signIn.findViewById<CheckBox>(R.id.cb_sign_ip).isChecked = true
        signIn.findViewById<TextView>(R.id.login).performClick()
        // The answer comes back on another thread, so the toast is awaited before its text is
        // checked.
        waitFor("the answer") { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
        assertNull(EpkApp.get().getAuthAccount())
        assertFalse(signIn.isFinishing)
        // Nothing was stored in the app, the screen stays open and the server issued no token.
        assertNull(account.token)
    }

    @Test
    fun resetSendsTheMailAndAnUnknownAddressIsTold() {
        registerEmail("jogger@mail.example")
        val reset = Robolectric.buildActivity(EmailRestPassActivity::class.java, Intent().putExtra("type", 1)).setup().get()
        reset.findViewById<EditText>(R.id.edit_phone).setText("nobody@mail.example")
        reset.findViewById<TextView>(R.id.bindPhone).performClick()
        waitFor("the answer") { ShadowToast.getTextOfLatestToast() != null }
        // The server's refusal of an unregistered address is shown and the screen stays open for
        // another try.
        assertEquals("该邮箱未注册", ShadowToast.getTextOfLatestToast())
        assertFalse(reset.isFinishing)

        reset.findViewById<EditText>(R.id.edit_phone).setText("jogger@mail.example")
        reset.findViewById<TextView>(R.id.bindPhone).performClick()
        // The screen finishes only after a delay, so the looper's clock is moved forward inside
        // the wait.
        waitFor("the reset mail") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); reset.isFinishing }
        assertEquals("重置密码邮件已发送", ShadowToast.getTextOfLatestToast())
        // The server keeps the last mail per address; a reset mail begins with "reset ".
        assertTrue(server.accounts.lastMail("jogger@mail.example")!!.startsWith("reset "))
    }

    @Test
    fun aLinkOpenedWhileSignedOutOffersSignIn() {
        // A view intent on the epk scheme, as when a link is opened from another app.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("epk://open?openid=u-1"))
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, link).setup().get()
        // With no session, the screen shows its not-signed-in title.
        assertEquals(scheme.getString(R.string.scheme_noepk_title), scheme.findViewById<TextView>(R.id.titleScheme).text.toString())

        scheme.findViewById<TextView>(R.id.button).performClick()
        assertEquals(SignInActivity::class.java.name, nextScreen().component!!.className)
        // The scheme screen closes once it hands off to sign-in.
        assertTrue(scheme.isFinishing)
    }

    /** An e-mail account as user.emailReg leaves it (password run2024). */
    private fun registerEmail(email: String) {
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java,
            Intent().putExtra("type", "").putExtra("json", "")).setup().get()
        signUp.findViewById<EditText>(R.id.edit_email).setText(email)
        signUp.findViewById<EditText>(R.id.edit_pwd2).setText("run2024")
        signUp.findViewById<CheckBox>(R.id.cb_sign_up).isChecked = true
        signUp.findViewById<TextView>(R.id.bindemail).performClick()
        // Both the server account and the toast are awaited, so the registration's answer is fully
        // handled before its effects are cleared.
        waitFor("the registration's answer") { server.accounts.byEmail(email) != null && ShadowToast.getTextOfLatestToast() != null }
        // Clearing the queue and the toasts keeps this registration's navigation and toast out of
        // the caller's checks.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        ShadowToast.reset()
    }
}
