/*
 * Checks three behaviours of BaseActivity through two empty subclasses run under Robolectric.
 * Created screens join AppManager's stack and can be pruned down to one class. getExtraObj parses
 * the JSON held under the "str" extra. startRouterWithObj resolves a route path to its activity
 * and passes on extras and a request code. AppManager is a process-wide singleton, so its stack is
 * emptied before each test.
 */
package com.fenvavo.epk.base

import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.utils.AppManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.fenvavo.epk.pkact.ManageGroupDirectedActivity

/**
 * Empty subclasses give BaseActivity concrete, distinct classes, so finishAllActivityExcept can
 * tell the screens apart by class.
 */
class HomeScreen : BaseActivity()
class OtherScreen : BaseActivity()

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    /**
     * AppManager keeps its stack between tests in the same process; without exitApp a screen left
     * by an earlier test would still be listed and break the listOf(home) check.
     */
    @Before
    fun emptyStack() = AppManager.getAppManager().exitApp()

    /** Screens join AppManager's stack; signing out (401) closes all but the one kept. */
    @Test
    fun finishAllExceptKeepsOnlyThatScreen() {
        val home = Robolectric.buildActivity(HomeScreen::class.java).setup().get()
        val other = Robolectric.buildActivity(OtherScreen::class.java).setup().get()
        // The screen set up last is the stack's current one, so the stack follows creation order.
        assertEquals(other, AppManager.getAppManager().currentActivity())

        AppManager.getAppManager().finishAllActivityExcept(HomeScreen::class.java)

        assertTrue(other.isFinishing)
        assertFalse(home.isFinishing)
        // finishAllActivityExcept both finishes the other screens and removes them from the stack,
        // leaving only home.
        assertEquals(listOf(home), AppManager.getAppManager().getActivityStack().toList())
    }

    /** A route's object travels as JSON under "str" and is read back by getExtraObj. */
    @Test
    fun routeObjectIsReadBackFromStrExtra() {
        val intent = Intent().putExtra("str", "{\"teamid\":\"42\",\"name\":\"Runners\"}")
        val screen = Robolectric.buildActivity(OtherScreen::class.java, intent).setup().get()
        // The "str" extra is parsed into the requested class; fastjson reads teamid back as the
        // string "42".
        assertEquals("42", screen.getExtraObj(JSONObject::class.java).getString("teamid"))

        val bare = Robolectric.buildActivity(OtherScreen::class.java).setup().get()
        // Without a "str" extra the result is null, and no exception is thrown.
        assertNull(bare.getExtraObj(JSONObject::class.java))
    }

    /** A declared route opens its screen with the extras and request code the caller gives (route tables of this build). */
    @Test
    fun declaredRouteOpensItsScreenWithExtrasForResult() {
        val home = Robolectric.buildActivity(HomeScreen::class.java).setup().get()
        // Arguments in order: route path, the object's JSON ("[]"), type "1", the starting
        // activity and request code 1009.
        home.startRouterWithObj("/pkact/ManageGroupDirectedActivity", "[]", "1", home, 1009)

        // Robolectric records started activities instead of launching them; this entry pairs the
        // intent with its request code.
        val started = shadowOf(home).nextStartedActivityForResult
        assertEquals(ManageGroupDirectedActivity::class.java.name, started.intent.component!!.className)
        assertEquals("[]", started.intent.getStringExtra("str"))
        assertEquals("1", started.intent.getStringExtra("type"))
        assertEquals(1009, started.requestCode)
    }
}
