package com.fenvavo.epk

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.action.SplashActivity
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.viewCustom.ViewPagerAdapter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.EpkServer

/**
 * The start command (mvn -B test -Dtest=StartRun; surefire writes what it prints to
 * target/surefire-reports/com.fenvavo.epk.StartRun-output.txt): starts the server stand-in, launches the app
 * from its launcher activity under Robolectric and prints what each screen shows on the way — a
 * first start (consent dialog, then sign-in), then a start with a stored account (the main screen
 * and its five tabs).
 */
@RunWith(RobolectricTestRunner::class)
class StartRun {

    /**
     * Read on each use; it gives the application whose started activities openNext reads.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun run() {
        val server = EpkServer.start()
        // The app read its hosts as it started, before the stand-in ran.
        ApiManager.init()
        try {
            println("== first start")
            val splash = launchSplash()
            // The consent dialog may be absent or hidden, so the tap happens only when it is
            // showing.
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            if (dialog != null && dialog.isShowing) {
                show("consent dialog", dialog.window!!.decorView)
                println("-- tap 同意")
                dialog.findViewById<View>(R.id.dialogLogin_ok).performClick()
            }
            // After consent, this follows the splash to the screen it started, if any.
            openNext(splash)

            println()
            println("== start with a stored account")
            // The second start finds this account in DataCache under auth_account and user_info,
            // so the splash can take the signed-in path.
            val account = server.accounts.create("13800000001", "e14fcd72fc01736928c70c08a0328de5")
            account.token = "start-run"
            DataCache.set("auth_account", JSON.toJSONString(AuthAccount().also {
                it.ksid = account.ksid
                it.token = account.token
            }))
            DataCache.set("user_info", KSUserInfo().also {
                it.ks_id = account.ksid
                it.nickname = "跑友${account.ksid}"
            })
            // JSONObject(true) keeps keys in insertion order.
            val run = JSONObject(true)
            run["date"] = "2024-05-03 07:00:00"
            run["dist"] = 5.02
            run["time"] = 1800
            run["pace"] = 358
            run["type"] = "1"
            // The run is stored server-side before launch, so the main screen can fetch it.
            server.records.addRun(account.ksid, run, null, null)
            val main = openNext(launchSplash())
            val pager = main?.findViewById<ViewPager>(R.id.viewPager)
            val adapter = pager?.adapter as? ViewPagerAdapter
            // Tabs are walked only when the main screen opened and its pager uses
            // ViewPagerAdapter. Otherwise the server calls are printed without them.
            if (main != null && adapter != null) {
                val tabs = listOf(R.id.main_index_action, R.id.main_index_team, R.id.main_index_run, R.id.main_index_new, R.id.main_index_me)
                for (tab in tabs) {
                    main.findViewById<View>(tab).performClick()
                    idle()
                    // Takes the fragment from the adapter for the page the tap selected and prints
                    // its view tree if it has one.
                    val fragment = adapter.getItem(pager.currentItem)
                    println("-- tab ${main.resources.getResourceEntryName(tab)}: page ${pager.currentItem}, ${fragment.javaClass.simpleName}")
                    fragment.view?.let { show(fragment.javaClass.simpleName, it) }
                }
            }
            println("-- server calls: " + server.calls().map { it.service })
        } finally {
            server.stop()
        }
    }

    private fun launchSplash(): SplashActivity {
        val splash = Robolectric.buildActivity(
            SplashActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        ).setup().get()
        show("SplashActivity", splash.window.decorView)
        return splash
    }

    /** Opens the screen the last one started, prints it and returns it (null when none or it fails). */
    private fun openNext(from: Activity): Activity? {
        idle()
        // Robolectric hands back the next queued started intent, or null when the screen started
        // nothing.
        val next = shadowOf(app).nextStartedActivity ?: return null.also { println("-- ${from.javaClass.simpleName} started nothing") }
        println("-- ${from.javaClass.simpleName} starts ${next.component?.className}")
        return try {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            // Building from the started Intent passes its extras to the new activity.
            val activity = Robolectric.buildActivity(type, next).setup().get()
            idle()
            show(type.simpleName, activity.window.decorView)
            activity
        } catch (e: Throwable) {
            println("-- ${next.component?.className} failed to open: $e")
            null
        }
    }

    private fun idle() {
        // 20 rounds of looper idling with 25 ms sleeps give background work about half a second to
        // post back to the main thread.
        for (i in 0 until 20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
    }

    /** Prints the shown texts of a view tree, one per line. */
    private fun show(title: String, root: View) {
        println("[$title]")
        fun walk(view: View, depth: Int) {
            // A view that is not VISIBLE is skipped together with its whole subtree.
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) {
                // Indents two spaces per depth, with the root at depth 1, and flattens line breaks
                // so each text stays on one line.
                println("  ".repeat(depth) + view.text.toString().replace('\n', ' '))
            }
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) walk(view.getChildAt(i), depth + 1)
            }
        }
        walk(root, 1)
    }
}
