/*
 * Tests the team blackboard against a local EpkServer. setUp signs in a user and makes them lead a
 * new team; each screen gets that team's id as an intent extra. blackboardAdministration opens the
 * team's administration screen, finds the filter list inside its drop-down menu by walking the
 * view tree, and clicks its first row. The first test publishes a post through the editor, then
 * follows it into the admin list and the reader screen. The second checks that a missing title
 * stops the request.
 */
package com.fenvavo.epk.show

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvavo.epk.R
import com.fenvavo.epk.my.ChooseYearAdapter
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.pk.result.RecordTestSupport.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.EpkServer

/**
 * The team blackboard: an admin picks the blackboard list in the team's administration, publishes
 * a post there, finds it in the list, and a reader opens it.
 */
@RunWith(RobolectricTestRunner::class)
class BlackboardTest {

    private lateinit var server: EpkServer
    private lateinit var teamId: String

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
        val admin = RecordTestSupport.signIn(server, "13800000031")
        teamId = server.teams.lead(admin.ksid, "晨跑团").id
    }

    @After
    fun stop() = server.stop()

    /** The administration screen with its filter's only entry (the blackboard) picked. */
    private fun blackboardAdministration(): AdministrationActivity {
        val admin = Robolectric.buildActivity(AdministrationActivity::class.java,
            Intent().putExtra("team_id", teamId)).setup().get()
        // The filter list is found by its adapter type rather than by id, using the depth-first
        // search in find.
        val filter = find(admin.findViewById(R.id.dropDownMenu)) { it is RecyclerView && it.adapter is ChooseYearAdapter } as RecyclerView
        filter.measure(0, 0)
        // The list is laid out so that row 0 has a view holder to click; before layout
        // findViewHolderForAdapterPosition returns null.
        filter.layout(0, 0, 1080, 400)
        filter.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return admin
    }

    @Test
    fun anAdminPublishesAPostThatReadersOpen() {
        val admin = blackboardAdministration()
        admin.findViewById<View>(R.id.tv_oncreat).performClick()
        val started = shadowOf(admin).nextStartedActivity
        assertEquals(OnCreatBlackboardActivity::class.java.name, started.component!!.className)

        // The editor is built from the intent the admin screen started, so it carries the extras
        // the admin screen chose for it.
        val editor = Robolectric.buildActivity(OnCreatBlackboardActivity::class.java, started).setup().get()
        editor.findViewById<EditText>(R.id.ed_title).setText("周六集合")
        editor.findViewById<EditText>(R.id.et_content).setText("早上七点东门集合")
        editor.findViewById<View>(R.id.submit_oncreat).performClick()
        await { editor.isFinishing }
        // The request must name the team created in setUp and carry the title typed in.
        val sent = server.last("article.publishBlack")
        assertEquals(teamId, sent.str("team_id"))
        assertEquals("周六集合", sent.str("title"))

        // The administration list reloads with the new post.
        val list = admin.findViewById<RecyclerView>(R.id.recycle)
        // The admin list reloads once the editor has finished, so the test polls until the new
        // post is its one row.
        await { list.adapter!!.itemCount == 1 }
        assertEquals("周六集合", admin.items[0].title)

        val reader = Robolectric.buildActivity(BlackInfoActivity::class.java,
            Intent().putExtra("str", admin.items[0].id)).setup().get()
        await { reader.findViewById<TextView>(R.id.tv_title).text.toString() == "周六集合" }
        assertEquals("早上七点东门集合", reader.findViewById<TextView>(R.id.tv_context).text.toString())
    }

    @Test
    fun aPostWithoutATitleIsNotSent() {
        val editor = Robolectric.buildActivity(OnCreatBlackboardActivity::class.java, Intent()
            .putExtra("team_id", teamId).putExtra("type", "1")).setup().get()
        editor.findViewById<EditText>(R.id.et_content).setText("早上七点东门集合")
        editor.findViewById<View>(R.id.submit_oncreat).performClick()
        // Runs the main looper's pending tasks, so that work posted by the click has finished
        // before the toast is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast())
        assertNull(server.last("article.publishBlack"))
    }

    /**
     * Depth-first and pre-order: a view is tested before its children, and the first match found
     * is returned. It returns null when nothing in the tree matches.
     */
    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }
}
