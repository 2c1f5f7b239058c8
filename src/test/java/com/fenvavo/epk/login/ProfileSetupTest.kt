/*
 * Exercises InfoActivity, InfoNextActivity and CropPhotoActivity after a first sign-in.
 * firstSignIn posts user.phoneLogin straight to EpkServer over OkHttp and stores the answer's info
 * under "guide" with no session, the state these screens start from. Both firstSignIn and
 * stopServer clear PermissionRequester's singleton. Helpers drive the nickname and number-picker
 * dialogs and the album-and-crop path, whose Base64 result the crop screen leaves in
 * CropPhotoActivity.encodedImage. Two tests hold the crop's background work or its photo stream on
 * a CountDownLatch, to check when the screen finishes, answers and takes its spinner down.
 */
package com.fenvavo.epk.login

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.acp.PermissionRequester
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import java.io.File
import java.io.InputStream
import java.util.concurrent.CountDownLatch

/** A first sign-in's profile setup: photo, nickname and gender, then height and weight, saved at the server. */
@RunWith(RobolectricTestRunner::class)
class ProfileSetupTest {

    private lateinit var server: EpkServer
    private lateinit var account: Accounts.Account

    /** As the sign-in screen leaves a first sign-in: its answer kept aside under "guide", no session yet. */
    @Before
    fun firstSignIn() {
        server = EpkServer.start()
        ApiManager.init()
        // The password is given already hashed, in the form the app sends.
        account = server.accounts.create("13700137006", "e14fcd72fc01736928c70c08a0328de5")
        val body = JSONObject()
        body["service"] = "user.phoneLogin"
        body["phone"] = "13700137006"
        body["pwd"] = "e14fcd72fc01736928c70c08a0328de5"
        body["IMEI"] = "test-device"
        // The URL is read from the system property named by EpkServer.API_URL, with "V0.6/"
        // appended, and the body goes as JSON.
        val answer = OkHttpClient().newCall(Request.Builder().url(System.getProperty(EpkServer.API_URL) + "V0.6/")
            .post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString())).build()).execute().body()!!.string()
        // Only the answer's data.info object is stored, as a JSON string, under "guide".
        PrefsToastUtils.set("guide", JSON.parseObject(answer).getJSONObject("data").getJSONObject("info").toJSONString())
        newPermissionRequester()
    }

    @After
    fun stopServer() {
        server.stop()
        newPermissionRequester()
    }

    /**
     * PermissionRequester keeps the first application it is given for the process (the crop screen asks
     * it); each test here is a new start, so it starts and leaves without one.
     */
    private fun newPermissionRequester() {
        // The singleton is reached by reflection on its static field "instance", which is set to
        // null.
        PermissionRequester::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun nextScreen(): Intent {
        var next: Intent? = null
        RecordTestSupport.await { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
        return next!!
    }

    private fun pick(item: View, value: Int) {
        item.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val picker = dialog.findViewById<NumberPicker>(R.id.number_piker)!!
        // The shadow's change listener is called directly with the old and new values, which is
        // what the screen reacts to.
        shadowOf(picker).onValueChangeListener.onValueChange(picker, picker.value, value)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs what the positive button posted, so the picked value is shown before the next step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Picks a photo from the album and crops it, as AvatarPicker and CropPhotoActivity do; answers the cropped photo sent. */
    private fun pickPhoto(info: InfoActivity): ByteArray {
        RecordTestSupport.pickPhoto(info, info.findViewById(R.id.avatar))
        // Picking the photo started activities that nextScreen would otherwise return first.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        // The crop's result is read from the static encodedImage and decoded, to compare with the
        // bytes the server serves.
        return Base64.decode(CropPhotoActivity.encodedImage, Base64.DEFAULT)
    }

    @Test
    fun theProfileIsSavedAndTheMainScreenOpens() {
        val info = Robolectric.buildActivity(InfoActivity::class.java).setup().get()
        val photo = pickPhoto(info)
        info.findViewById<View>(R.id.item_nickname).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.edit)!!.setText("晨跑者")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        info.findViewById<View>(R.id.girl).performClick()
        // Confirm saves the profile, with female gender from the girl choice.
        info.findViewById<View>(R.id.confirm).performClick()

        val next = nextScreen()
        assertEquals(InfoNextActivity::class.java.name, next.component!!.className)
        assertEquals("晨跑者", account.profile.getString("nickname"))
        assertEquals(info.getString(R.string.female), account.profile.getString("gender"))
        // Saving sets guide to "1" at the server, marking the setup as done.
        assertEquals("1", account.profile.getString("guide"))
        // The app now holds a session with the token from the first sign-in.
        assertEquals(account.token, EpkApp.get().getAuthAccount()!!.token)
        // The photo is kept and served at the avatar URL the app now holds.
        val avatar = account.profile.getString("avatar")
        assertEquals(avatar, EpkApp.get().getUserInfo().avatar)
        // The photo fetched back from the avatar URL must equal the crop byte for byte.
        assertArrayEquals(photo, OkHttpClient().newCall(Request.Builder().url(avatar).build()).execute().body()!!.bytes())
        assertFalse(ShadowToast.showedToast("存储失败,请重新选择图片"))

        // InfoNextActivity is built from the very intent InfoActivity started, so it gets that
        // intent's extras.
        val more = Robolectric.buildActivity(InfoNextActivity::class.java, next).setup().get()
        pick(more.findViewById(R.id.item_height), 182)
        pick(more.findViewById(R.id.item_weight), 70)
        assertEquals("182", more.findViewById<TextView>(R.id.height).text.toString())
        more.findViewById<View>(R.id.confirm).performClick()

        assertEquals(MainActivity::class.java.name, nextScreen().component!!.className)
        assertEquals("182", account.profile.getString("height"))
        assertEquals("70", account.profile.getString("weight"))
        // The weight is updated in the app's user info as well as at the server.
        assertEquals("70", EpkApp.get().getUserInfo().weight)
    }

    /** The crop screen answers only once the crop's Base64 copy is written: its caller reads it as soon as it finishes. */
    @Test
    fun theCropAnswersOnlyWithItsCopyWritten() {
        val app = RuntimeEnvironment.getApplication()
        // Storage permission is granted up front so no prompt stops the crop screen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val photo = File(app.cacheDir, "photo.png").apply {
            // A blank 300×300 PNG in the cache directory serves as the album photo.
            outputStream().use { Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, it) }
        }
        // Emptied so a copy left by an earlier test cannot pass the final check.
        CropPhotoActivity.encodedImage = ""
        val crop = Robolectric.buildActivity(CropPhotoActivity::class.java, Intent().putExtra("uri", Uri.fromFile(photo))).setup().get()
        // The image loads off the main thread; done is tapped only once the view has a drawable.
        RecordTestSupport.await("the photo") { crop.findViewById<ImageView>(R.id.cropImageView).drawable != null }
        // The encoding thread is slow to start, so the saved file is reported before the copy is made.
        val slow = CountDownLatch(1)
        // A task blocking on the latch is submitted to saveExecutor, holding back the crop's work
        // until countDown.
        crop.saveExecutor.submit { slow.await() }
        crop.findViewById<View>(R.id.buttonDone).performClick()
        val end = System.currentTimeMillis() + 2000
        // For up to 2 s the main looper runs in 20 ms steps; the screen must not finish while the
        // copy is held back.
        while (System.currentTimeMillis() < end && !crop.isFinishing) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val finishedWithoutCopy = crop.isFinishing
        slow.countDown()
        // Once released, the copy is written and the screen finishes, answering RESULT_OK.
        RecordTestSupport.await("the crop") { crop.isFinishing }
        assertFalse(finishedWithoutCopy)
        assertTrue(CropPhotoActivity.encodedImage.isNotEmpty())
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
    }

    /** A tap on 完成 while the photo is still loading gets the crop's failure and no spinner left turning. */
    @Test
    fun aCropBeforeThePhotoLoadsTakesItsSpinnerDown() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The album's photo comes slowly, as from a cloud album: it arrives only once the gate opens.
        val photo = Uri.parse("content://media/external/images/media/7")
        val gate = CountDownLatch(1)
        // The content resolver hands back a stream whose first read blocks on the gate, so the
        // photo cannot load before the tap.
        shadowOf(app.contentResolver).registerInputStream(photo, object : InputStream() {
            override fun read(): Int {
                gate.await()
                return -1
            }
        })
        val crop = Robolectric.buildActivity(CropPhotoActivity::class.java, Intent().putExtra("uri", photo)).setup().get()
        // Done is tapped while no image has loaded yet.
        crop.findViewById<View>(R.id.buttonDone).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Read before the gate opens: the spinner must already be down while the load is still
        // blocked.
        val spinnerLeft = ShadowDialog.getLatestDialog().isShowing
        gate.countDown()
        assertEquals("裁剪失败，请重新设置图片", ShadowToast.getTextOfLatestToast())
        assertFalse(spinnerLeft)
    }

    @Test
    fun aOneCharacterNicknameIsRefusedAndTheKeptOneStays() {
        val info = Robolectric.buildActivity(InfoActivity::class.java).setup().get()
        info.findViewById<View>(R.id.item_nickname).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.edit)!!.setText("跑")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("请输入至少2个文字！", ShadowToast.getTextOfLatestToast())
        // The default nickname, "跑友" followed by the ksid, stays shown, and nothing is sent to
        // user.setUserInfo.
        assertEquals("跑友" + account.ksid, info.findViewById<TextView>(R.id.nickname).text.toString())
        assertNull(server.last("user.setUserInfo"))
    }
}
