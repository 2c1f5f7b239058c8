/*
 * Opens team screens directly with the extras their callers pass and checks that each shows or
 * hands back that data. One test binds a ShopAdapter row to a single advert and follows the intent
 * its click starts into the mall page. Two build the inherit-groups screen from a JSON group list
 * and a team id: one adds a group, and one confirms a restored setting. texts reads the visible
 * text of one view id from each laid-out row.
 */
package com.fenvavo.epk.team

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.R
import com.fenvavo.epk.action.ShopAdapter
import com.fenvavo.epk.bean.ActionBean
import com.fenvavo.epk.bean.Group
import com.fenvavo.epk.bean.PushTeamInherit
import com.fenvavo.epk.viewCustom.webView.ProgressWebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Team screens that crashed on open or confirm: each opens with its caller's data and shows or returns it. */
@RunWith(RobolectricTestRunner::class)
class TeamScreensTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Rows with no view of that id, or with it not shown, are left out, so the trailing add row
     * adds no name.
     */
    private fun texts(list: RecyclerView, id: Int): List<String> {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id) }
            .filter { it.isShown }.map { it.text.toString() }
    }

    @Test
    fun aShopAdvertOpensTheMallPage() {
        // A plain Activity serves as the adapter's context and records the intent started by the
        // click.
        val home = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val adapter = ShopAdapter(home)
        adapter.setData(listOf(ActionBean().Advert().also { it.name = "跑步袜"; it.avatar = "http://127.0.0.1/mall/socks.jpg"; it.path_uri = "http://127.0.0.1/mall/socks" }))
        // The holder is created with a FrameLayout parent and view type 0, then bound to position
        // 0. Clicking it must start the mall page, which shows the advert name as its title and
        // loads path_uri.
        val row = adapter.onCreateViewHolder(FrameLayout(home), 0)
        adapter.onBindViewHolder(row, 0)
        row.itemView.performClick()

        val mall = Robolectric.buildActivity(ShoppingmallActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals("跑步袜", mall.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("http://127.0.0.1/mall/socks", shadowOf(mall.findViewById<ProgressWebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun theInheritGroupsScreenListsTheGroupsAndAddsOne() {
        val groups = listOf(Group().also { it.name = "一组"; it.sort = "0" }, Group().also { it.name = "二组"; it.sort = "1" })
        // The route /team/TeamInheritActivity with the groups so far ("str") and the team ("id").
        val screen = Robolectric.buildActivity(TeamInheritActivity::class.java, Intent(app, TeamInheritActivity::class.java)
            .putExtra("str", JSON.toJSONString(groups)).putExtra("id", "8001")).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.inherit_recyclerView)
        assertEquals(listOf("一组", "二组"), texts(list, R.id.name))

        // Index 2 is the row after the two groups and holds the add control. Tapping it appends a
        // third entry with the asserted default name.
        list.getChildAt(2).findViewById<View>(R.id.addConstraintLayout).performClick()
        assertEquals(listOf("一组", "二组", "小组2"), texts(list, R.id.name))
    }

    @Test
    fun aRestoredInheritSettingIsConfirmedWithItsGroups() {
        // The restored setting has one flag set, one group id and one group name, passed as JSON
        // under "pushTeamInherit".
        val restored = PushTeamInherit().also { it.map.add(true); it.group_id = mutableListOf("g7"); it.group_name.add("甲组") }
        val screen = Robolectric.buildActivity(TeamInheritActivity::class.java, Intent(app, TeamInheritActivity::class.java)
            .putExtra("str", JSON.toJSONString(listOf(Group().also { it.name = "一组"; it.sort = "0" }))).putExtra("id", "8001")
            .putExtra("pushTeamInherit", JSON.toJSONString(restored))).setup().get()
        // clickMenuItem takes a menu item id; the item with id 1 confirms. The result must be
        // RESULT_OK, with the restored group ids and names in the "inherit" JSON extra.
        shadowOf(screen).clickMenuItem(1)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val inherit = JSON.parseObject(shadowOf(screen).resultIntent.getStringExtra("inherit"), PushTeamInherit::class.java)
        assertEquals(listOf("g7"), inherit.group_id)
        assertEquals(listOf("甲组"), inherit.group_name)
    }
}
