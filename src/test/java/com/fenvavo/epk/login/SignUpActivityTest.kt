/*
 * Drives the sign-up screen under Robolectric against an EpkServer started fresh for each test.
 * askForCode types a phone, ticks the agreement and taps the code button. It then feeds the slide
 * check's result back and waits until the server holds an SMS code for that phone. Tests type that
 * code, or a wrong one, into the SMS field and read the outcome from the server's recorded calls
 * and accounts, the started activities, toasts and DataCache. Answers arrive off the main thread,
 * so each step that depends on one is waited for with awaitUntil or settle instead of being
 * asserted at once.
 */
package com.fenvavo.epk.login

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.R
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport.await as awaitUntil
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.EncryptUtils
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowToast
import standin.EpkServer

/** Registering by phone with the SMS code the stand-in sent, from the sign-up screen. */
@RunWith(RobolectricTestRunner::class)
class SignUpActivityTest {

    /**
     * A new server is started before each test and stopped after it, so accounts and recorded
     * calls never carry over between tests.
     */
    private lateinit var server: EpkServer

    @Before
    fun startServer() {
        server = EpkServer.start()
        ApiManager.init()
    }

    @After
    fun stopServer() = server.stop()

    /** Lets an answer already on its way reach the main thread. */
    private fun settle() {
        // Fifteen rounds of idling with 20 ms sleeps give about 300 ms for a background answer to
        // post its callback and for that callback to run; a single idle would miss a callback
        // posted after it returned.
        for (i in 0 until 15) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun open(): SignUpActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SignUpActivity::class.java)
            .putExtra("type", "").putExtra("json", "")
        // setup() takes the activity through create, start and resume, so its views exist and take
        // clicks.
        return Robolectric.buildActivity(SignUpActivity::class.java, intent).setup().get()
    }

    /** Phone typed, agreement ticked, 获取验证码 tapped and the slide check passed (result 2024). */
    private fun askForCode(screen: SignUpActivity, phone: String) {
        screen.findViewById<EditText>(R.id.edit_phone).setText(phone)
        // A click toggles the box, so this ticks it only because the screen opens unticked.
        screen.findViewById<CheckBox>(R.id.cb_sign_up).performClick()
        screen.findViewById<Button>(R.id.btn_sms_timer).performClick()
        // The code button starts VeriActivity for a result instead of asking the server directly,
        // and the assertion fails at once if anything else was started.
        val check = shadowOf(screen).nextStartedActivityForResult
        assertEquals(VeriActivity::class.java.name, check.intent.component!!.className)
        // Result code 2024 with no data is what the screen takes as a passed check. Clearing the
        // queue afterwards means later reads of the next started activity see only what the screen
        // starts after this.
        shadowOf(screen).receiveResult(check.intent, 2024, null)
        shadowOf(screen).clearNextStartedActivities()
        // The code request goes out asynchronously; once the server has stored a code, callers can
        // read it with lastSmsCode right away.
        awaitUntil { server.accounts.lastSmsCode(phone) != null }
    }

    @Test
    fun registeringWithTheSmsCodeCreatesTheAccountAndOpensTheProfileSetup() {
        val screen = open()
        askForCode(screen, "13900139000")
        val code = server.accounts.lastSmsCode("13900139000")
        // The request must carry an sms_key, but its value is not checked.
        assertNotNull(server.last("sms.getSms").str("sms_key"))

        // There is no submit tap: setting the code text is what leads to user.verifyPhone, as the
        // wait below shows.
        screen.findViewById<EditText>(R.id.edit_sms).setText(code)
        awaitUntil { server.last("user.verifyPhone") != null }
        // The verify call is recorded before the screen handles the answer, so settle lets that
        // callback run before the password row is checked.
        settle()
        // An unknown phone gets the password row; the second test expects GONE for a known one.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rl_pwd_regist).visibility)
        screen.findViewById<EditText>(R.id.edit_pwd).setText("run2024")
        // The register button ignores taps in the first three seconds of the screen (wall clock).
        awaitUntil { System.currentTimeMillis() - screen.lastTime >= 3000 }
        screen.findViewById<Button>(R.id.bindPhone).performClick()
        // Captured inside the wait because reading nextStartedActivity removes the intent from the
        // queue, so a second read would return null.
        var next: Intent? = null
        awaitUntil { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }

        val account = server.accounts.byPhone("13900139000")
        assertNotNull(account)
        // The server receives the password as the MD5 digest from EncryptUtils, not as typed.
        assertEquals(EncryptUtils.getInstance().getMD5("run2024"), server.last("user.phoneReg").str("pwd"))
        assertEquals(InfoActivity::class.java.name, next!!.component!!.className)
        // The "guide" entry is parsed as JSON, with "{}" as the fallback, so a missing entry gives
        // a null ksid instead of a parse error.
        assertEquals(account.ksid, JSON.parseObject(DataCache.get("guide", "{}")).getString("ksid"))
    }

    @Test
    fun aRegisteredPhoneGetsRegisterBackAndTheServersAnswer() {
        // The account exists before the screen opens, so verification finds the phone already
        // registered.
        server.accounts.create("13900139002", "e14fcd72fc01736928c70c08a0328de5")
        val screen = open()
        askForCode(screen, "13900139002")
        screen.findViewById<EditText>(R.id.edit_sms).setText(server.accounts.lastSmsCode("13900139002"))
        // No password row for a known phone, and 注册 takes taps again.
        awaitUntil { screen.findViewById<View>(R.id.rl_pwd_regist).visibility == View.GONE }
        val register = screen.findViewById<Button>(R.id.bindPhone)
        assertTrue(register.isClickable)
        awaitUntil { System.currentTimeMillis() - screen.lastTime >= 3000 }
        register.performClick()
        // A known phone still reaches user.phoneReg, and the refusal arrives as the server's
        // message in a toast.
        awaitUntil { ShadowToast.getTextOfLatestToast() == "该手机号已注册" }
        assertEquals("13900139002", server.last("user.phoneReg").str("phone"))
    }

    @Test
    fun theSlidePagePassedClosesItselfAndTheCodeIsAskedFor() {
        val screen = open()
        screen.findViewById<EditText>(R.id.edit_phone).setText("13900139001")
        screen.findViewById<CheckBox>(R.id.cb_sign_up).performClick()
        screen.findViewById<Button>(R.id.btn_sms_timer).performClick()
        val check = shadowOf(screen).nextStartedActivityForResult
        // The slide page is built from the exact intent the sign-up screen started, so it sees the
        // extras the screen sent.
        val veri = Robolectric.buildActivity(VeriActivity::class.java, check.intent).setup().get()
        val web = shadowOf(veri.findViewById<WebView>(R.id.webView))
        assertEquals("file:///android_asset/verificationcode/index.html", web.lastLoadedUrl)
        val page = veri.assets.open("verificationcode/index.html").reader().readText()
        // Robolectric's WebView runs no script, so this checks that the bundled page really calls
        // the bridge method the test invokes by hand below.
        assertTrue(page.contains("window.JSBridge.closeWeb()"))

        // What the page's script calls at the slider's end.
        (web.getJavascriptInterface("JSBridge") as VeriActivity.JsBridge).closeWeb()
        // closeWeb finishes VeriActivity with its result. That result code is forwarded unchanged,
        // so this test does not depend on its value.
        assertTrue(veri.isFinishing)
        shadowOf(screen).receiveResult(check.intent, shadowOf(veri).resultCode, null)
        awaitUntil { server.accounts.lastSmsCode("13900139001") != null }
        assertEquals("13900139001", server.last("sms.getSms").str("phone"))
    }

    @Test
    fun aWrongCodeGetsTheServersAnswerAndNoAccount() {
        val screen = open()
        askForCode(screen, "13900139000")
        // Picks whichever of two fixed strings differs from the code that was sent, so the wrong
        // code can never match by chance.
        val wrong = if (server.accounts.lastSmsCode("13900139000") == "1111") "2222" else "1111"

        screen.findViewById<EditText>(R.id.edit_sms).setText(wrong)
        awaitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertNull(server.accounts.byPhone("13900139000"))
    }
}
