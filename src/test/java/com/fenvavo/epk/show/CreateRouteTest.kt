package com.fenvavo.epk.show

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.Utils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.pk.result.RecordTestSupport.call
import com.fenvavo.epk.run.fragment.RouteFragment
import com.fenvavo.epk.utils.HttpRequestBuilder
import com.lxj.xpopup.impl.ConfirmPopupView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.Accounts
import standin.EpkServer
import java.io.File
import okhttp3.OkHttpClient
import java.time.Duration

/**
 * A team route made from an uploaded run record goes up with the record's track as a KML
 * file, its distance, its climb and descent in metres and the record's detail id, and the team's
 * route tab lists it; a route without a name gets the form's answer.
 */
@RunWith(RobolectricTestRunner::class)
class CreateRouteTest {

    private lateinit var server: EpkServer
    private lateinit var leader: Accounts.Account
    private lateinit var teamId: String
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
        leader = server.accounts.create("13800000071", "e10adc3949ba59abbe56e057f20f883e").also { it.token = "t71" }
        teamId = call(leader, "team.createEnt", "name" to "晨跑团").getJSONObject("info").getString("team_id")
        EpkApp.get().saveUserInfo(KSUserInfo().also { it.ks_id = leader.ksid; it.ksid = leader.ksid })
        EpkApp.get().updateAccount(AuthAccount().also { it.ksid = leader.ksid; it.token = leader.token })
    }

    @After
    fun tearDown() = server.stop()

    /** Opens the route form as the record list does once the runner picks an uploaded record (of [km] from [lat]). */
    private fun openFromRecord(lat: Double = 30.25, km: Double = 3.2): Pair<CreateRouteActivity, Long> {
        val points = JSONArray()
        for (i in 0 until 3) points.add(JSONObject().fluentPut("lat", lat + i * 0.001).fluentPut("lng", 120.15).fluentPut("alt", 10))
        val detailId = server.records.addRun(leader.ksid, JSONObject().fluentPut("date", "2026-03-10 06:00:00")
            .fluentPut("dist", km).fluentPut("time", 1200).fluentPut("pace", 375).fluentPut("type", "1")
            .fluentPut("climb", 10).fluentPut("subClimb", 4), JSONArray(), points)
        val screen = Robolectric.buildActivity(CreateRouteActivity::class.java, Intent(app, CreateRouteActivity::class.java)
            .putExtra("detailid", detailId.toString()).putExtra("team_id", teamId).putExtra("teamName", "晨跑团")).setup().get()
        waitFor("the record's track") { screen.readKml.coordinateList.size == 3 }
        return screen to detailId
    }

    /** Names the record's route on the form and saves it, as the runner does. */
    private fun saveFromRecord(name: String, lat: Double = 30.25, km: Double = 3.2): Pair<CreateRouteActivity, Long> {
        val (screen, detailId) = openFromRecord(lat, km)
        screen.findViewById<EditText>(R.id.etName).setText(name)
        screen.findViewById<View>(R.id.fmSave).performClick()
        waitFor("teamRoute.addRoute") { screen.isFinishing }
        return screen to detailId
    }

    @Test
    fun routeFromARecordIsUploadedToTheTeam() {
        val (screen, detailId) = saveFromRecord("断桥环线")

        val route = server.routes.routes().single()
        assertEquals(teamId, route.teamId)
        assertEquals("断桥环线", route.str("name"))
        assertEquals(detailId.toString(), route.str("details_id"))
        assertEquals("3.20", route.str("dist"))
        // Climb and descent go up in metres, as the route pages read them.
        assertEquals("10.00", route.str("climb"))
        assertEquals("4.00", route.str("descend"))
        assertTrue(String(route.track).contains("<coordinates>"))
        assertTrue(route.picture.isNotEmpty())
        assertTrue(File(screen.filePath!!).exists())

        // The team's route tab lists it once the phone has a fix.
        val (_, tab) = openRouteTab()
        waitFor("the team's routes") { tab.mAdapter.data.isNotEmpty() }
        assertEquals("断桥环线", tab.mAdapter.data.single().name)
    }

    /** The second route form, opened on an uploaded record by its detail id, uploads the record's track too. */
    @Test
    fun routeFromARecordIsUploadedFromTheSecondForm() {
        val points = JSONArray()
        for (i in 0 until 3) points.add(JSONObject().fluentPut("lat", 30.25 + i * 0.001).fluentPut("lng", 120.15).fluentPut("alt", 10))
        val detailId = server.records.addRun(leader.ksid, JSONObject().fluentPut("date", "2026-03-10 06:00:00")
            .fluentPut("dist", 3.2).fluentPut("time", 1200).fluentPut("pace", 375).fluentPut("type", "1")
            .fluentPut("climb", 10).fluentPut("subClimb", 4), JSONArray(), points)
        val screen = Robolectric.buildActivity(CreateRoute2Activity::class.java, Intent(app, CreateRoute2Activity::class.java)
            .putExtra("detailid", detailId.toInt()).putExtra("team_id", teamId).putExtra("teamName", "晨跑团")).setup().get()
        waitFor("the record's route") { !screen.filePath.isNullOrEmpty() }
        screen.findViewById<EditText>(R.id.etName).setText("断桥环线")
        screen.findViewById<View>(R.id.fmSave).performClick()
        waitFor("teamRoute.addRoute") { screen.isFinishing }
        val route = server.routes.routes().single()
        assertEquals("断桥环线", route.str("name"))
        assertEquals("3.20", route.str("dist"))
        assertEquals(3, Regex("120\\.\\d+,30\\.\\d+").findAll(String(route.track)).count())
    }

    /** Opens the team's route tab, and gives the phone a fix at the start of the first route. */
    private fun openRouteTab(): Pair<TeamInActivity, RouteFragment> {
        Utils.init(app)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = app.getSystemService(LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val team = Robolectric.buildActivity(TeamInActivity::class.java, Intent(app, TeamInActivity::class.java)
            .putExtra("team_id", teamId).putExtra("currentPos", 4)).setup().get()
        val pager = team.findViewById<ViewPager>(R.id.viewpager)
        waitFor("the team's tabs") { pager.adapter != null }
        val tab = (pager.adapter as FragmentPagerAdapter).getItem(3) as RouteFragment
        waitFor("the route tab locating") { tab.mlocationClient != null }
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.25; longitude = 120.15 })
        return team to tab
    }

    /** A finger on the filter [word] of the route tab, then on the row [row] of the pop-up it opens; answers the pop-up's rows. */
    private fun pick(team: Activity, word: String, row: String): List<String> {
        RecordTestSupport.touch(team, word)
        val rows = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycleView)
        val words = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvCheck).text.toString() }
        rows.getChildAt(words.indexOf(row)).performClick()
        return words
    }

    /** 附近路线 (the tab's first order) lists the nearest route first, 热门路线 the newest; 长度 offers its bands and lists the picked one's. */
    @Test
    fun routeTabsOrderAndLengthPickTheirRoutes() {
        saveFromRecord("断桥环线")
        saveFromRecord("西溪环线", 30.30, 7.5)
        val (team, tab) = openRouteTab()
        val names = { tab.mAdapter.data.map { it.name } }
        waitFor("附近路线") { names() == listOf("断桥环线", "西溪环线") }
        pick(team, "排序", "热门路线")
        waitFor("热门路线") { names() == listOf("西溪环线", "断桥环线") }
        assertEquals(listOf("全部", "<5km", "5km-10km", "10km-21km", ">21km"), pick(team, "长度", "5km-10km"))
        waitFor("5km-10km") { names() == listOf("西溪环线") }
    }

    /** A finger on the word 更多 opens a route's menu, and its 删除 drops the route from the team's tab. */
    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone tall enough to show the tab's first row
    fun routeDeletedFromItsDetailsLeavesTheTeamsTab() {
        saveFromRecord("断桥环线")
        val (team, tab) = openRouteTab()
        waitFor("the team's routes") { tab.mAdapter.data.isNotEmpty() }
        RecordTestSupport.touch(team, "断桥环线")
        val details = Robolectric.buildActivity(RouteDetailsActivity::class.java, RecordTestSupport.awaitStarted(team, RouteDetailsActivity::class.java)).setup().get()
        waitFor("the route's track") { details.readKml.coordinateList.size == 3 }
        RecordTestSupport.touch(details, "更多")
        val menu = RouteDetailsActivity::class.java.getDeclaredField("popupMenu").also { it.isAccessible = true }.get(details) as PopupMenu
        menu.menu.performIdentifierAction(R.id.f2, 0)
        (ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ConfirmPopupView).tv_confirm.performClick()
        waitFor("teamRoute.delTeamRoute") { ShadowToast.getTextOfLatestToast() == "删除成功" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        waitFor("the team's tab reloading") { details.isFinishing && tab.mAdapter.data.isEmpty() }
    }

    @Test
    fun routeWithoutANameGetsTheFormsAnswer() {
        val (screen, _) = openFromRecord()
        screen.findViewById<View>(R.id.fmSave).performClick()
        waitFor("the map picture") { ShadowToast.getTextOfLatestToast() == "请输入名称" }
        assertTrue(server.routes.routes().isEmpty())
        assertTrue(!screen.isFinishing)
    }

    /** A saved route's details load its track from the host, and their edit item opens the form on it; 保存 sends the picked kinds and the tab shows the new name. */
    @Test
    @Config(qualifiers = "w360dp-h2000dp") // a phone tall enough to show every kind on the form
    fun routeDetailsOpenTheEditFormOnTheirTrack() {
        val (_, tab) = openRouteTab()
        saveFromRecord("断桥环线")
        waitFor("the new route in the tab") { tab.mAdapter.data.map { it.name } == listOf("断桥环线") }
        // As the team's route tab opens its row.
        val details = Robolectric.buildActivity(RouteDetailsActivity::class.java, Intent(app, RouteDetailsActivity::class.java)
            .putExtra("team_id", teamId).putExtra("route_id", server.routes.routes().single().id)
            .putExtra("team", Team().also { it.teamid = teamId; it.name = "晨跑团" }).putExtra("lat", "30.25").putExtra("lng", "120.15")).setup().get()
        waitFor("the route's track") { details.readKml.coordinateList.size == 3 }
        details.findViewById<View>(R.id.iv_more).performClick()
        val menu = RouteDetailsActivity::class.java.getDeclaredField("popupMenu").also { it.isAccessible = true }.get(details) as PopupMenu
        menu.menu.performIdentifierAction(R.id.f1, 0)
        val edit = Robolectric.buildActivity(CreateRouteActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        assertEquals("断桥环线", edit.findViewById<EditText>(R.id.etName).text.toString())
        waitFor("the track in the form") { edit.readKml.coordinateList.size == 3 }
        waitFor("the kinds") { edit.findViewById<RecyclerView>(R.id.routeRv).childCount == 5 && edit.findViewById<RecyclerView>(R.id.lumianRv).childCount == 4 }
        edit.findViewById<EditText>(R.id.etName).setText("西湖环线")
        RecordTestSupport.touch(edit, "城市道路")
        RecordTestSupport.touch(edit, "石板")
        edit.findViewById<View>(R.id.fmSave).performClick()
        waitFor("teamRoute.editTeamRoute") { edit.isFinishing }
        val route = server.routes.routes().single()
        assertEquals(listOf("5", "4"), listOf(route.str("location_id"), route.str("road_id")))
        waitFor("the edited route in the tab") { tab.mAdapter.data.map { it.name } == listOf("西湖环线") }
    }

    /** A track the host failed to send is not kept as the route's file, so the route's next visit loads it. */
    @Test
    fun aTrackTheHostFailedToSendLoadsOnTheNextVisit() {
        saveFromRecord("断桥环线")
        val route = server.routes.routes().single()
        val kept = route.trackName
        route.trackName = "missing-$kept"
        val visit = {
            Robolectric.buildActivity(RouteDetailsActivity::class.java, Intent(app, RouteDetailsActivity::class.java)
                .putExtra("team_id", teamId).putExtra("route_id", route.id)
                .putExtra("team", Team().also { it.teamid = teamId; it.name = "晨跑团" }).putExtra("lat", "30.25").putExtra("lng", "120.15")).setup().get()
        }
        val first = visit()
        val client = HttpRequestBuilder::class.java.getDeclaredField("client").also { it.isAccessible = true }
        waitFor("the failed download") { first.dataBean != null && (client.get(null) as OkHttpClient).dispatcher().runningCallsCount() == 0 }
        route.trackName = kept
        val second = visit()
        waitFor("the route's track") { second.readKml.coordinateList.size == 3 }
    }

    /** 里程牌 hides the distance marks, 地图 shows the map background, and 复位 then asks to hide it first. */
    private fun mapButtonsAnswerTheirWords(screen: Activity) {
        RecordTestSupport.touch(screen, "里程牌")
        assertEquals(R.drawable.hide_km, shadowOf(screen.findViewById<ImageView>(R.id.kmVisible).drawable).createdFromResId)
        RecordTestSupport.touch(screen, "地图")
        assertEquals(R.drawable.hide_map, shadowOf(screen.findViewById<ImageView>(R.id.resultVisible).drawable).createdFromResId)
        RecordTestSupport.touch(screen, "复位")
        assertEquals("请先让地图背景可见", ShadowToast.getTextOfLatestToast())
    }

    /** The words under the map's buttons, on the form and on the details, and the details' 分享 do what their pictures do. */
    @Test
    fun wordsOnTheRouteMapsButtonsDoWhatTheirPicturesDo() {
        val (form, _) = openFromRecord()
        mapButtonsAnswerTheirWords(form)
        form.findViewById<EditText>(R.id.etName).setText("断桥环线")
        form.findViewById<View>(R.id.fmSave).performClick()
        waitFor("teamRoute.addRoute") { form.isFinishing }

        val details = Robolectric.buildActivity(RouteDetailsActivity::class.java, Intent(app, RouteDetailsActivity::class.java)
            .putExtra("team_id", teamId).putExtra("route_id", server.routes.routes().single().id)
            .putExtra("team", Team().also { it.teamid = teamId; it.name = "晨跑团" }).putExtra("lat", "30.25").putExtra("lng", "120.15")).setup().get()
        waitFor("the route's track") { details.readKml.coordinateList.size == 3 }
        mapButtonsAnswerTheirWords(details)
        RecordTestSupport.touch(details, "分享")
        assertTrue(shadowOf(app).latestPopupWindow!!.isShowing)
    }
}
