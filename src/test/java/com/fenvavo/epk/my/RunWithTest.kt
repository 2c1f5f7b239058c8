package com.fenvavo.epk.my

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.RunPBbEAN
import com.fenvavo.epk.bean.UpBanUserBean
import com.fenvavo.epk.my.banpao.BansettingActivity
import com.fenvavo.epk.my.banpao.ChooseBanpaoActivity
import com.fenvavo.epk.my.banpao.MyBanpaoActivity
import com.fenvavo.epk.my.banpao.fragment.BanpaoFragment1
import com.fenvavo.epk.my.banpao.fragment.BanpaoFragment2
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.pk.running.BeforOutRunningActivity
import com.fenvavo.epk.pk.running.RunningActivity
import com.fenvavo.epk.pk.result.NewRunResultActivity
import com.fenvavo.epk.pk.run.RunningService
import com.fenvavo.epk.pk.run.RecordManagerImp
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.pk.run.newrun.RunningEngine
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.view.ViewPagerscrollable
import com.lxj.xpopup.impl.ConfirmPopupView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.Accounts
import standin.EpkServer
import java.time.Duration

/**
 * A runner in a team EPK opened run-with for picks the team, then
 * the recommended partner group before a run; the group shows in the pre-run row, the run starts
 * with it, and the run made with it lists under "my run-with"; a run a partner made with the
 * runner lists under the runs the runner took part in; one's own row in the run's comparison
 * carries the run's fastest pace.
 */
@RunWith(RobolectricTestRunner::class)
class RunWithTest {

    private lateinit var server: EpkServer
    private lateinit var me: Accounts.Account
    private lateinit var partner: Accounts.Account
    private lateinit var teamId: String
    /**
     * A getter, so each use asks Robolectric for the application of the test that is running at
     * that moment.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The utilcode library's `GsonUtils`, used later to read back the run-with rows, needs the
        // application set first.
        Utils.init(app)
        // Turned on before any screen is built, so taps on those screens pass through the app's
        // debounce; the tests idle a second between taps that could fall inside it.
        RecordTestSupport.enableDebouncedTaps()
        server = EpkServer.start()
        ApiManager.init()
        // The user's account; its token is copied into `auth_account` below, so the app's calls
        // are made as this account.
        me = server.accounts.create("13800000050", "e14fcd72fc01736928c70c08a0328de5").also { it.token = "me-token" }
        // The partner, whose own calls in `partnerRunsWithMe` go through `RecordTestSupport.call`
        // with this token.
        partner = server.accounts.create("13800000051", "e14fcd72fc01736928c70c08a0328de5").also { it.token = "partner-token" }
        // The nickname that the pre-run row, the run's group and both run-with lists are later
        // checked against.
        partner.profile["nickname"] = "陪跑乙"
        // `DataCache` holds the signed-in account as a JSON string, and the user's info with a
        // weight of 60.
        DataCache.set("auth_account", JSON.toJSONString(AuthAccount().also { it.ksid = me.ksid; it.token = me.token }))
        DataCache.set("user_info", KSUserInfo().also { it.ks_id = me.ksid; it.ksid = me.ksid; it.weight = "60" })
        // The partner's team, run-with opened by EPK for it and by its leader for all members; the
        // partner has a 5.2 km run at 5'00" per km.
        val team = server.teams.lead(partner.ksid, "晨跑团")
        // Adds the user to the team's member map, so the team shows in the user's team list.
        team.members[me.ksid] = "2"
        team.fields["run_with_user_all"] = true
        server.runWith.openTeam(team.id)
        // Kept so the tests can check the `team_list` the app sends and the team the partner's
        // group is made in.
        teamId = team.id
        server.records.addRun(partner.ksid, run("2024-05-01 07:00:00", 5.2, 1560), null, null)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Builds a record's JSON; pace is whole seconds per km, truncated, so 1560 s over 5.2 km gives
     * 300 and 1450 s over 5.0 km gives 290.
     */
    private fun run(date: String, km: Double, seconds: Int) = JSONObject().fluentPut("date", date).fluentPut("dist", km)
        .fluentPut("time", seconds).fluentPut("pace", (seconds / km).toInt()).fluentPut("stepf", 170).fluentPut("type", "1")

    /**
     * Advances the main looper's clock by the given seconds and runs what falls due; with 0 it
     * only runs what is already due.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * `findViewByPosition` returns null until the list has laid out that row, so this polls first
     * and only then returns the row.
     */
    private fun row(list: RecyclerView, position: Int): View {
        waitFor("row $position") { list.layoutManager!!.findViewByPosition(position) != null }
        return list.layoutManager!!.findViewByPosition(position)!!
    }

    /**
     * `T` is reified so that `is` and `filterIsInstance` can test the fragment type; `single()`
     * throws if the manager holds two fragments of that type.
     */
    private inline fun <reified T> page(screen: MyBanpaoActivity): T {
        waitFor("the page") { screen.supportFragmentManager.fragments.any { it is T } }
        return screen.supportFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /**
     * The root view of the newest dialog's content, or null when no dialog has been shown yet.
     */
    private fun popup() = ShadowDialog.getLatestDialog()?.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)

    /** The partner runs with the group of one: me (a test's own calls, as the partner's app makes them). */
    private fun partnerRunsWithMe() {
        // The steps depend on each other in order: the group's `info.id` from
        // `addRunWithGroupInfo` becomes the start's `group_id`, and the start's `info.id` becomes
        // the record's `pb_id`.
        RecordTestSupport.call(me, "runWith.setRunWithTeamInfo", "team_list" to teamId)
        server.records.addRun(me.ksid, run("2024-05-02 07:00:00", 5.0, 1500), null, null)
        val group = RecordTestSupport.call(partner, "runWith.addRunWithGroupInfo", "team_id" to teamId, "group_user" to "${me.ksid}_3")
        val start = RecordTestSupport.call(partner, "runWith.addRunWithPb", "group_id" to group.getJSONObject("info").getString("id"))
        val detail = server.records.addRun(partner.ksid, run("2024-05-03 07:00:00", 5.0, 1450), null, null)
        // The gzipped data holds two rows, and only the second carries the user's ksid.
        RecordTestSupport.call(partner, "runWith.uplaodRunWithRecord", "detail_id" to detail.toString(),
            "pb_id" to start.getJSONObject("info").getString("id"),
            "data" to ApiManager.compressByGzip2(listOf(UpBanUserBean(), UpBanUserBean().also { it.user_id = me.ksid })))
    }

    @Test
    fun chosenGroupShowsInThePreRunRowAndItsRunInMyRunWithList() {
        // Granted before the pre-run screen is built, together with an enabled GPS provider just
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION)
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val prepare = Robolectric.buildActivity(BeforOutRunningActivity::class.java, Intent().putExtra("type", "1")).setup().get()

        // No team picked yet: the row offers to open run-with, which lists the runner's teams.
        prepare.findViewById<View>(R.id.layoutBanpao).performClick()
        waitFor("the offer") { popup() is ConfirmPopupView }
        (popup() as ConfirmPopupView).tv_confirm.performClick()
        // `nextStartedActivity` takes the intent off the queue, so each started screen is read
        // only once.
        val teamsIntent = shadowOf(app).nextStartedActivity
        assertEquals(BanTeamActivity::class.java.name, teamsIntent.component!!.className)
        // Built from the intent the app started, since Robolectric does not launch started
        // activities by itself.
        val teams = Robolectric.buildActivity(BanTeamActivity::class.java, teamsIntent).setup().get()
        val teamRow = row(teams.findViewById(R.id.recyclerView), 0)
        assertEquals("晨跑团", teamRow.findViewById<TextView>(R.id.tvCheck).text.toString())
        teamRow.performClick()
        teams.findViewById<View>(R.id.tvConfirm).performClick()
        waitFor("the team picked") { teams.isFinishing }
        // The team picked on the list screen is the one the app sends as `team_list`.
        assertEquals(teamId, server.last("runWith.setRunWithTeamInfo")!!.str("team_list"))

        prepare.findViewById<View>(R.id.layoutBanpao).performClick()
        // `peek` leaves the intent queued while polling; the next line then takes it off.
        waitFor("the group picker") { shadowOf(app).peekNextStartedActivity() != null }
        val chooseIntent = shadowOf(app).nextStartedActivity
        assertEquals(ChooseBanpaoActivity::class.java.name, chooseIntent.component!!.className)
        val choose = Robolectric.buildActivity(ChooseBanpaoActivity::class.java, chooseIntent).setup().get()
        // The recommended groups arrive from the server after the screen is built, so the rows are
        // only read once the adapter holds data.
        waitFor("the recommended group") { choose.adapter.data.isNotEmpty() }
        val recommended = row(choose.findViewById(R.id.recyclerView), 0)
        assertEquals("推荐组合", recommended.findViewById<TextView>(R.id.zuName).text.toString())
        recommended.findViewById<View>(R.id.ivSelect).performClick()
        choose.findViewById<View>(R.id.tvTimeMedal).performClick()
        waitFor("the group saved") { choose.isFinishing }
        // The recommended group is made of the partner, with the `_3` suffix the app sends.
        assertEquals("${partner.ksid}_3", server.last("runWith.addRunWithGroupInfo")!!.str("group_user"))
        // Robolectric does not deliver the picker's result to the pre-run screen, so the result
        // code and intent are handed over here.
        shadowOf(prepare).receiveResult(chooseIntent, shadowOf(choose).resultCode, shadowOf(choose).resultIntent)

        assertEquals(View.VISIBLE, prepare.findViewById<View>(R.id.layoutBanlist).visibility)
        assertEquals(View.GONE, prepare.findViewById<View>(R.id.layoutBanpao).visibility)
        // With one partner picked, the count text reads one person, and the row that offers
        // run-with is hidden in favour of the group list.
        assertEquals("(已选定1人)", prepare.findViewById<TextView>(R.id.tvBanNun).text.toString())
        assertEquals(listOf("陪跑乙"), prepare.adapter.data.map { it.nickname })

        // A strong GPS fix lets the run start; it starts with the group.
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.0; longitude = 114.0; accuracy = 5f; time = System.currentTimeMillis()
            elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
        })
        // Lets the location fix be handled before the run button is tapped.
        idle(1)
        prepare.findViewById<View>(R.id.rv_runBtn).performClick()
        waitFor("the run started") { shadowOf(app).peekNextStartedActivity() != null }
        val running = shadowOf(app).nextStartedActivity
        assertEquals(RunningActivity::class.java.name, running.component!!.className)
        val start = running.getSerializableExtra("banpanBean") as RunPBbEAN
        // The group the server saved for the user is the one the start and its `group_id` must
        // refer to.
        val group = server.my.groups[me.ksid]!!.getJSONObject(0)
        assertEquals(group.getString("id"), server.last("runWith.addRunWithPb")!!.str("group_id"))
        // The start's id, carried to the running screen in `banpanBean`, keys the server's record
        // of the start and its group.
        assertEquals(group.getString("id"), server.runWith.starts[start.id]!!.getJSONObject("group").getString("id"))
        assertEquals("陪跑乙", start.banGroupItem.group_list[0].nickname)

        // The run, a minute long, ended: its result screen uploads it and its run-with record with the
        // start's id, and it lists under "my run-with" with its partner.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        // Both local stores are emptied so that the one-minute run is the only one the result
        // screen can find.
        DatabaseOpenHelper.getInstance().clear()
        RecordManagerImp.instance2.clear()
        val screen = Robolectric.buildActivity(RunningActivity::class.java, running).setup().get()
        val service = Robolectric.buildService(RunningService::class.java).create()
        // Waiting on an empty task works as a barrier for the work already queued on the engine's
        // thread before and after the 60 s advance.
        RunningEngine.sIntance.runingThread.submit {}.get()
        // The minute of the run passes on the looper's clock.
        idle(60)
        RunningEngine.sIntance.runingThread.submit {}.get()
        screen.findViewById<View>(R.id.pauseBtn).performClick()
        screen.findViewById<View>(R.id.stopBtn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Destroys the running service before the result screen is built.
        service.destroy()
        val result = Robolectric.buildActivity(NewRunResultActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Sent by whichever ends second, the read-back of the run or its upload.
        waitFor("the run-with record") { server.records.runs(me.ksid).singleOrNull()?.pbId == start.id }
        // One's own row, first in the run-with record the comparison reads on the phone, carries 最快配速.
        waitFor("最快配速") { result.miPac > 0 }
        waitFor("the run-with rows") { result.dbManager.getBanInfoWithRid(result.recordMini!!.rid) != null }
        // Reads the run-with rows stored for the run's `rid` and takes the first row, the user's
        // own.
        val own = GsonUtils.fromJson<List<UpBanUserBean>>(result.dbManager.getBanInfoWithRid(result.recordMini!!.rid)!!.listJson,
            GsonUtils.getListType(UpBanUserBean::class.java))[0]
        assertEquals(me.ksid, own.user_id)
        // The fastest pace shown on the result screen is the row's `min_pace` formatted the same
        // way.
        assertEquals(result.findViewById<TextView>(R.id.tvFastPace).text.toString(), FormatUtils.paceFormatByTime(own.min_pace.toDouble()))
        // The server's `detailid` for the uploaded run is what both the run-with upload and the
        // "my run-with" list have to carry.
        val detail = server.records.runs(me.ksid).single().detailid
        waitFor("the run-with upload") { server.last("runWith.uplaodRunWithRecord") != null }
        assertEquals(detail.toString(), server.last("runWith.uplaodRunWithRecord")!!.str("detail_id"))
        val mine = Robolectric.buildActivity(MyBanpaoActivity::class.java).setup().get()
        val list = page<BanpaoFragment1>(mine)
        waitFor("my run-with list") { list.adapter.data.isNotEmpty() }
        assertEquals(detail.toString(), list.adapter.data.single().detail_id)
        assertEquals(listOf("陪跑乙"), list.adapter.data.single().user_list.map { it.nickname })
        // The extra second gives a late, second upload a chance to happen, so the count below
        // shows the record was sent only once.
        idle(1)
        assertEquals(1, server.calls().count { it.service == "runWith.uplaodRunWithRecord" })
    }

    @Test
    fun runWithScreensShowTheTeamAndTheRunsMadeWithMe() {
        // Server state only: the partner's group, start and record with the user in them already
        // exist before the screen opens.
        partnerRunsWithMe()
        val mine = Robolectric.buildActivity(MyBanpaoActivity::class.java).setup().get()
        // The second page of the pager lists the runs others made with the user.
        mine.findViewById<ViewPagerscrollable>(R.id.viewpager).currentItem = 1
        val joined = page<BanpaoFragment2>(mine)
        waitFor("the runs made with me") { joined.adapter.data.isNotEmpty() }
        assertEquals("陪跑乙", joined.adapter.data.single().nickname)
        // The head counts the one run and its 5.0 km, shown with two decimals.
        assertEquals("1", joined.headView.findViewById<TextView>(R.id.tv_recordTop_all_number).text.toString())
        assertEquals("5.00", joined.headView.findViewById<TextView>(R.id.tv_recordTop_all_distance).text.toString())

        mine.findViewById<View>(R.id.ivSetting).performClick()
        val settingsIntent = shadowOf(app).nextStartedActivity
        assertEquals(BansettingActivity::class.java.name, settingsIntent.component!!.className)
        val settings = Robolectric.buildActivity(BansettingActivity::class.java, settingsIntent).setup().get()
        waitFor("the run-with settings") { settings.findViewById<TextView>(R.id.tvPaotuan).text.isNotEmpty() }
        assertEquals("晨跑团", settings.findViewById<TextView>(R.id.tvPaotuan).text.toString())
        // No one counted in this row of the settings.
        assertEquals("0人", settings.findViewById<TextView>(R.id.tvpingbi).text.toString())
    }

    @Test
    fun afterTheScreenIsRecreatedSwitchingTabsReloadsTheShownPage() {
        partnerRunsWithMe()
        // As a rotation does: the pager shows the fragments the manager restores.
        val mine = Robolectric.buildActivity(MyBanpaoActivity::class.java).setup().recreate().get()
        mine.findViewById<ViewPagerscrollable>(R.id.viewpager).currentItem = 1
        // `page` calls `single()`, so it fails if the recreated screen holds both a restored and a
        // new `BanpaoFragment2`.
        val joined = page<BanpaoFragment2>(mine)
        waitFor("the runs made with me") { joined.adapter.data.isNotEmpty() }
        assertEquals("陪跑乙", joined.adapter.data.single().nickname)
    }
}
