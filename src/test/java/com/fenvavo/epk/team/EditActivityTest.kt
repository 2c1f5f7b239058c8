package com.fenvavo.epk.team

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import toast.ToastUtils

@RunWith(RobolectricTestRunner::class)
class EditActivityTest {

    @Before
    fun toasts() = ToastUtils.init(RuntimeEnvironment.getApplication())

    /**
     * The create-team form edits its company introduction here (type CREATETEAM). An
     * introduction under 2 characters gets the form's own answer and stays open; a valid one is
     * handed back as "input".
     */
    @Test
    fun createTeamIntroductionNeedsTwoCharacters() {
        val intent = Intent(RuntimeEnvironment.getApplication(), EditActivity::class.java)
            .putExtra("input", "").putExtra("type", EditActivity.CREATETEAM)
        val screen = Robolectric.buildActivity(EditActivity::class.java, intent).setup().get()
        val edit = screen.findViewById<EditText>(R.id.edit)

        edit.setText("跑")
        shadowOf(screen).clickMenuItem(1)
        assertEquals("请输入至少2个文字！", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)

        edit.setText("城东跑步俱乐部，每周六晨跑")
        shadowOf(screen).clickMenuItem(1)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("城东跑步俱乐部，每周六晨跑", shadowOf(screen).resultIntent.getStringExtra("input"))
    }

    /** A finger on the word 返回 in the title bar leaves the screen, as the bar's back icon does. */
    @Test
    fun theWordBackInTheTitleBarLeaves() {
        val intent = Intent(RuntimeEnvironment.getApplication(), EditActivity::class.java)
            .putExtra("input", "").putExtra("type", EditActivity.CREATETEAM)
        val screen = Robolectric.buildActivity(EditActivity::class.java, intent).setup().get()
        RecordTestSupport.touch(screen, screen.findViewById(R.id.toolbar_back))
        assertTrue(screen.isFinishing)
    }
}
