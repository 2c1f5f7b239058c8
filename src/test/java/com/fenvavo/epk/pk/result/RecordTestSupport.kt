package com.fenvavo.epk.pk.result

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.login.CropPhotoActivity
import com.fenvavo.epk.utils.acp.PermissionRequester
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.RecordsManager
import com.fenvavo.epk.newchat.db.DaysDao
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.utils.DataCache
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.Accounts
import standin.EpkServer
import java.io.File
import java.net.URL
import java.net.HttpURLConnection

/** Signs a runner in at the server stand-in the way the sign-in screen leaves the app. */
object RecordTestSupport {

    /** A finger's touch (down, up) at the centre of [word], dispatched to its screen's window. */
    fun touch(screen: Activity, word: View) {
        val at = IntArray(2).also { word.getLocationInWindow(it) }
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            screen.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + word.width / 2f, at[1] + word.height / 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A finger's touch at the centre of the word [text] shown on the screen. */
    fun touch(screen: Activity, text: String) {
        val found = ArrayList<View>()
        screen.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        touch(screen, found.filterIsInstance<TextView>().first { it.text.toString() == text && it.isShown })
    }

    /** A finger on [picture], then a photo picked from the album and cropped, as AvatarPicker and CropPhotoActivity do; the screen gets the crop. */
    fun pickPhoto(screen: Activity, picture: View) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        picture.performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.popup_btn_first).performClick()
        val album = shadowOf(screen).nextStartedActivityForResult
        val photo = File(app.cacheDir, "photo.png").apply {
            outputStream().use { Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, it) }
        }
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val cropping = shadowOf(screen).nextStartedActivityForResult
        // A fresh crop (the field is shared by every screen that crops). The crop screen asks PermissionRequester,
        // whose one instance keeps the first application it is given: this test's, let go after the crop.
        CropPhotoActivity.encodedImage = ""
        newPermissionRequester()
        val crop = Robolectric.buildActivity(CropPhotoActivity::class.java, cropping.intent).setup().get()
        await("the photo") { crop.findViewById<ImageView>(R.id.cropImageView).drawable != null }
        crop.findViewById<View>(R.id.buttonDone).performClick()
        await("the crop") { crop.isFinishing && CropPhotoActivity.encodedImage.isNotEmpty() }
        shadowOf(screen).receiveResult(cropping.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        newPermissionRequester()
    }

    private fun newPermissionRequester() {
        PermissionRequester::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * blankj's global tap debounce is one static flag that a post switches back on 1 s after a tap; a test
     * that ends within that second leaves it off for the tests after it in the same Robolectric sandbox,
     * so a test that taps debounced views switches it back on first.
     */
    fun enableDebouncedTaps() {
        val flag = Class.forName("com.blankj.utilcode.util.ClickUtils\$OnDebouncingClickListener").getDeclaredField("mEnabled")
        flag.isAccessible = true
        flag.setBoolean(null, true)
    }

    fun signIn(server: EpkServer, phone: String): AuthAccount {
        server.accounts.create(phone, "e10adc3949ba59abbe56e057f20f883e")
        val body = JSONObject()
        body["service"] = "user.phoneLogin"
        body["phone"] = phone
        body["pwd"] = "e10adc3949ba59abbe56e057f20f883e"
        body["IMEI"] = "test-device"
        val answer = OkHttpClient().newCall(
            Request.Builder().url(System.getProperty(EpkServer.API_URL) + "V0.6/")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString())).build()
        ).execute().body()!!.string()
        val info = JSON.parseObject(answer).getJSONObject("data").getJSONObject("info")
        if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler { _, e -> System.err.println(e) }
        EpkApp.onCreate(RuntimeEnvironment.getApplication() as Application)
        val account = JSON.parseObject(info.toJSONString(), AuthAccount::class.java)
        EpkApp.get().saveAuthAccount(account)
        EpkApp.get().saveUserInfo(JSON.parseObject(info.toJSONString(), KSUserInfo::class.java))
        // As after a sign-out and a new start: the run database and the record calendar are
        // opened again for the new runner (one test process holds several app starts).
        DatabaseOpenHelper.getInstance().clear()
        RecordsManager.daoManager = DaysDao()
        return account
    }

    /** Leaves the app signed in as an account made at the stand-in, with its profile's name and avatar. */
    fun signIn(account: Accounts.Account) {
        EpkApp.get().saveUserInfo(KSUserInfo().also {
            it.ks_id = account.ksid
            it.nickname = account.profile.getString("nickname")
            it.avatar = account.profile.getString("avatar")
        })
        EpkApp.get().saveAuthAccount(AuthAccount().also {
            it.ksid = account.ksid
            it.token = account.token
        })
    }

    /** An account made at the stand-in with its token and nickname, not yet signed in on the device. */
    fun account(server: EpkServer, phone: String, nickname: String): Accounts.Account =
        server.accounts.create(phone, "e10adc3949ba59abbe56e057f20f883e").also {
            it.token = "token-$phone"
            it.profile.put("nickname", nickname)
        }

    /** Waits until [screen] starts [next] (the screens it started before pass by) and answers that start's intent. */
    fun awaitStarted(screen: Activity, next: Class<out Activity>): Intent {
        var started: Intent? = null
        await(next.simpleName) {
            started = generateSequence { shadowOf(screen).nextStartedActivity }.firstOrNull { it.component?.className == next.name }
            started != null
        }
        return started!!
    }

    /** Runs the main looper until done() holds (network answers come on other threads); every test waits through it. */
    fun await(what: String = "", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** A test's own call to the stand-in, as the given account; answers the envelope's data. */
    fun call(account: Accounts.Account, service: String, vararg fields: Pair<String, Any>): JSONObject {
        val body = JSONObject()
        body["service"] = service
        body["ksid"] = account.ksid
        body["token"] = account.token
        fields.forEach { body[it.first] = it.second }
        val connection = URL(System.getProperty(EpkServer.API_URL) + "V0.6/").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toJSONString().toByteArray()) }
        return JSONObject.parseObject(connection.inputStream.use { String(it.readBytes()) }).getJSONObject("data")
    }
}
