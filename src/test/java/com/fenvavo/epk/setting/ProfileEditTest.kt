/*
 * Drives the profile editing screens under Robolectric against a local EpkServer. The nickname is
 * set through a dialog, the slogan through a screen opened for a result, and the avatar is picked
 * from the album, cropped and uploaded. Each change is checked in the server's account profile, in
 * EpkApp's user info and on screen. Each test starts the server and signs in an account first.
 * Afterwards the server is stopped and PermissionRequester's static instance is cleared by
 * reflection. The second test checks that a too-short slogan is refused on the phone, with no
 * request sent.
 */
package com.fenvavo.epk.setting

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.login.CropPhotoActivity
import com.fenvavo.epk.login.SignActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.utils.acp.PermissionRequester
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
import java.io.File
import java.io.FileOutputStream

/** The Me tab's profile screen: nickname, slogan and avatar saved at the server and shown, the Me tab told. */
@RunWith(RobolectricTestRunner::class)
class ProfileEditTest {

    private lateinit var server: EpkServer
    private lateinit var account: Accounts.Account
    /**
     * A getter, so every use reads the application of the test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signedIn() {
        server = EpkServer.start()
        ApiManager.init()
        // The account is looked up on the server by the signed-in ksid, so the assertions read the
        // same profile that the screens change.
        account = server.accounts.byKsid(RecordTestSupport.signIn(server, "13700137058").ksid)
    }

    @After
    fun stopServer() {
        server.stop()
        // The crop screen's permission request made PermissionRequester's one instance for the process, bound
        // to this test's application: the next test makes its own.
        PermissionRequester::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun aNewNicknameAndSloganAreSavedAndShown() {
        // The crop screen keeps its last photo in static fields, which an earlier test in this process may have filled.
        CropPhotoActivity.encodedImage = ""
        CropPhotoActivity.encodedThumbnail = ""
        // From the Me tab's header.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.main_index_me).performClick()
        // Drops the intents queued while MainActivity started. After this, nextStartedActivity
        // returns the one the header click launches.
        shadowOf(app).clearNextStartedActivities()
        main.findViewById<View>(R.id.rv_head).performClick()
        // The profile screen is built from the intent the header click started, so it gets
        // whatever extras MainActivity put there.
        val screen = Robolectric.buildActivity(SettingInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // 生日 for a runner who skipped it at first login: the date picker opens at its starting date.
        screen.findViewById<View>(R.id.item_birth).performClick()
        ShadowDialog.getLatestDialog().apply { assertEquals(1985, findViewById<DatePicker>(R.id.dialog_date_datePicker).year) }.cancel()
        screen.findViewById<View>(R.id.item_nickname).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.edit)!!.setText("晨跑者")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The label changes only after the server has answered, so the test polls. The name must
        // then appear in three places: the server profile, EpkApp's cached user info and the Me
        // tab of the MainActivity that is still open.
        RecordTestSupport.await { screen.findViewById<TextView>(R.id.nickname).text.toString() == "晨跑者" }
        assertEquals("晨跑者", account.profile.getString("nickname"))
        assertEquals("晨跑者", EpkApp.get().userInfo.nickname)
        RecordTestSupport.await("the Me tab's name") { main.findViewById<TextView>(R.id.tvName).text.toString() == "晨跑者" }

        screen.findViewById<android.view.View>(R.id.item_sign).performClick()
        // The slogan screen is started for a result, so its intent is taken from the profile
        // screen's for-result queue. The same intent is later used to deliver the result.
        val opened = shadowOf(screen).nextStartedActivityForResult
        assertEquals(SignActivity::class.java.name, opened.intent.component!!.className)
        val sign = Robolectric.buildActivity(SignActivity::class.java, opened.intent).setup().get()
        sign.findViewById<EditText>(R.id.edit).setText("每天五公里")
        shadowOf(sign).clickMenuItem(1)
        // The test waits for the slogan screen to finish before it checks the server profile and
        // the RESULT_OK result code.
        RecordTestSupport.await { sign.isFinishing }
        assertEquals("每天五公里", account.profile.getString("my_slogan"))
        assertEquals(Activity.RESULT_OK, shadowOf(sign).resultCode)

        // Robolectric does not pass results between activities by itself, so the result is handed
        // to the profile screen by hand. The data is null, yet the label must show the new slogan,
        // so the screen does not take the text from the result intent.
        shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK, null)
        assertEquals("每天五公里", screen.findViewById<TextView>(R.id.sign).text.toString())

        // A new avatar: picked from the album, cropped, uploaded; the app keeps the URL the server serves it at.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        screen.findViewById<View>(R.id.item_avatar).performClick()
        // The first button of the pop-up that the avatar row opens starts the album picker for a
        // result.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.popup_btn_first).performClick()
        val album = shadowOf(screen).nextStartedActivityForResult
        val photo = File(app.cacheDir, "photo.png")
        // A 300 by 300 solid blue PNG in the cache directory is the photo the album returns, as a
        // file Uri.
        FileOutputStream(photo).use { Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val cropping = shadowOf(screen).nextStartedActivityForResult
        val crop = Robolectric.buildActivity(CropPhotoActivity::class.java, cropping.intent).setup().get()
        // Done is pressed only once the crop view has a drawable, that is, once the photo has been
        // decoded.
        RecordTestSupport.await("the photo") { crop.findViewById<ImageView>(R.id.cropImageView).drawable != null }
        crop.findViewById<View>(R.id.buttonDone).performClick()
        // encodedThumbnail is static and was emptied at the start of this test, so a non-empty
        // value here can only come from this crop.
        RecordTestSupport.await("the crop") { crop.isFinishing && CropPhotoActivity.encodedThumbnail.isNotEmpty() }
        // The crop screen's own result code and intent are passed on to the profile screen, which
        // then uploads the avatar.
        shadowOf(screen).receiveResult(cropping.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        RecordTestSupport.await("the avatar kept") {
            // The upload is done only when the server profile holds an avatar URL containing
            // "avatar/" plus this ksid, and EpkApp's user info holds the same URL.
            account.profile.getString("avatar").contains("avatar/" + account.ksid) && EpkApp.get().userInfo.avatar == account.profile.getString("avatar")
        }
        assertTrue(server.last("user.setUserAvatar")!!.str("avatar480").isNotEmpty())
    }

    @Test
    fun aOneCharacterSloganIsRefusedBeforeAnyRequest() {
        val sign = Robolectric.buildActivity(SignActivity::class.java).setup().get()
        // With its spaces the text is three characters long, yet it is refused as shorter than
        // two, so the spaces are not counted.
        sign.findViewById<EditText>(R.id.edit).setText(" 跑 ")
        shadowOf(sign).clickMenuItem(1)

        assertEquals("请输入至少2个文字！", ShadowToast.getTextOfLatestToast())
        // The refusal happens before any network call: no setuseroneinfo request reaches the
        // server, and the screen stays open.
        assertNull(server.last("user.setuseroneinfo"))
        assertFalse(sign.isFinishing)
    }
}
