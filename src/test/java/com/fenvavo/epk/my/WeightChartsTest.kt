package com.fenvavo.epk.my

import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.my.weightpc.BodyDataActivity
import com.fenvavo.epk.my.weightpc.CeliangActivity
import com.fenvavo.epk.my.weightpc.EditWeightActivity
import com.fenvavo.epk.my.weightpc.GuanliActivity
import com.fenvavo.epk.my.weightpc.InputWeightActivity
import com.fenvavo.epk.my.weightpc.views.WeightDayFragment
import com.fenvavo.epk.my.weightpc.views.WeightMonthFragment
import com.fenvavo.epk.my.weightpc.views.WeightWeekFragment
import com.fenvavo.epk.my.weightpc.views.WeightYearFragment
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import com.fenvavo.epk.utils.DataCache
import com.github.mikephil.charting.charts.LineChart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.EpkServer
import yanzhikai.ruler.BooheeRuler
import java.time.Duration
import java.util.Calendar

/** The weight and body fat entered show on the day page, the week/month/year charts, the indicators and the target. */
@RunWith(RobolectricTestRunner::class)
class WeightChartsTest {

    /**
     * Started in `setUp` and stopped in `tearDown`; the saved records and targets live in it only
     * for one test.
     */
    private lateinit var server: EpkServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        RecordTestSupport.enableDebouncedTaps()
        server = EpkServer.start()
        ApiManager.init()
        // A new account, written as the phone's signed-in user through `auth_account` and
        // `user_info`.
        val account = server.accounts.create("13800000063", "e14fcd72fc01736928c70c08a0328de5")
        account.token = "weight-token"
        DataCache.set("auth_account", JSON.toJSONString(AuthAccount().also { it.ksid = account.ksid; it.token = account.token }))
        DataCache.set("user_info", KSUserInfo().also { it.ks_id = account.ksid; it.ksid = account.ksid })
        // 65.5 kg and 20.5 % body fat, set on the two rulers and saved.
        val input = Robolectric.buildActivity(InputWeightActivity::class.java).setup().get()
        // The rulers count in tenths: a scale of 655 saves 65.5 kg and 205 saves 20.5 % body fat.
        input.findViewById<BooheeRuler>(R.id.brTizhong).setCurrentScale(655f)
        input.findViewById<BooheeRuler>(R.id.br_top_head).setCurrentScale(205f)
        input.findViewById<View>(R.id.tvSave).performClick()
        // The input screen finishes after the save, so waiting for that means the save has gone
        // through.
        waitFor("the weight saved") { input.isFinishing }
        // The tests start once the debounce from the save tap has run out.
        idle(1)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Lets the 1 s tap debounce (ClickUtils, global to the app) run out. */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * The y values of the first data set in a page's line chart, one point per day or month; days
     * or months without a weight come out as 0.
     */
    private fun points(page: Fragment) =
        page.requireView().findViewById<LineChart>(R.id.combint).data.getDataSetByIndex(0).values.map { it.y }

    /** The weight screen's day page, once it has loaded the latest record. */
    private fun openDayPage(): WeightDayFragment {
        // The first page of the weight screen's `listFm`; an empty `body_id` means the latest
        // record has not loaded yet.
        val day = Robolectric.buildActivity(GuanliActivity::class.java).setup().get().listFm[0] as WeightDayFragment
        waitFor("the day page") { day.body_id.isNotEmpty() }
        return day
    }

    /**
     * Finds a text view by id and returns its text.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun enteredWeightShowsOnTheDayPageAndTheWeekMonthAndYearCharts() {
        // The body fat from the second ruler is sent as `body_fat_rate`.
        assertEquals("20.5", server.last("health.addWeightInfo")!!.str("body_fat_rate"))
        val screen = Robolectric.buildActivity(GuanliActivity::class.java).setup().get()
        val day = screen.listFm[0] as WeightDayFragment
        val week = screen.listFm[1] as WeightWeekFragment
        val month = screen.listFm[2] as WeightMonthFragment
        val year = screen.listFm[3] as WeightYearFragment
        // Each page loads on its own, so the test waits until all four have data.
        waitFor("the four pages") { day.body_id.isNotEmpty() && week.li.isNotEmpty() && month.li.isNotEmpty() && year.li.isNotEmpty() }

        assertEquals("65.5", text(day.requireView(), R.id.tvWeight))
        assertEquals("标准", text(day.requireView(), R.id.tvState))
        val rows = day.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("BMI", "体脂率"), day.adapter.data.map { it.title })
        // Both indicator rows are laid out, not only held by the adapter.
        assertEquals(2, rows.childCount)

        val today = Calendar.getInstance()
        assertEquals(7, points(week).size)
        // `DAY_OF_WEEK` runs from Sunday = 1 to Saturday = 7, so `(d + 5) % 7` maps Monday (2) to
        // 0 and Sunday (1) to 6. The week chart starts on Monday.
        assertEquals(65.5f, points(week)[(today.get(Calendar.DAY_OF_WEEK) + 5) % 7])
        // The month chart has one point per day of the current month; the 1st is at index 0.
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), points(month).size)
        assertEquals(65.5f, points(month)[today.get(Calendar.DAY_OF_MONTH) - 1])
        assertEquals(12, points(year).size)
        // `Calendar.MONTH` counts from 0, so January is at index 0.
        assertEquals(65.5f, points(year)[today.get(Calendar.MONTH)])
        // The other days and months have no weight.
        assertEquals(listOf(1, 1, 1), listOf(week, month, year).map { page -> points(page).count { it > 0 } })
        // The week page's entry for today also carries the average body fat.
        assertEquals("20.5", week.li[(today.get(Calendar.DAY_OF_WEEK) + 5) % 7].data.avg_fat_rate)
    }

    @Test
    fun bodyFatPanelClosedSavesNoBodyFat() {
        // A second record, 66.0 kg, with the body fat ruler set to 21.0 before its panel is
        // closed.
        val input = Robolectric.buildActivity(InputWeightActivity::class.java).setup().get()
        input.findViewById<BooheeRuler>(R.id.brTizhong).setCurrentScale(660f)
        input.findViewById<BooheeRuler>(R.id.br_top_head).setCurrentScale(210f)
        // The tap collapses the body fat panel and turns its arrow back to 0°.
        input.findViewById<View>(R.id.addZhifang).performClick()
        assertEquals(View.GONE, input.findViewById<View>(R.id.layoutZHIFANG).visibility)
        assertEquals(0f, input.findViewById<View>(R.id.addZhifang).rotation)
        // Waits out the debounce, so the save tap is not dropped.
        idle(1)
        input.findViewById<View>(R.id.tvSave).performClick()
        waitFor("the weight saved") { input.isFinishing }
        // With the panel closed, the saved call has no `body_fat_rate` key at all, even though the
        // ruler was set.
        assertFalse(server.last("health.addWeightInfo")!!.body.containsKey("body_fat_rate"))

        val day = openDayPage()
        assertEquals("66.0", text(day.requireView(), R.id.tvWeight))
        // With no body fat in the latest record, the day page lists only the BMI row.
        assertEquals(listOf("BMI"), day.adapter.data.map { it.title })
        idle(1)
    }

    @Test
    fun targetSetOnTheEditScreenShowsOnTheDayPage() {
        // A `var`, because the day page is opened a second time after the target is saved.
        var day = openDayPage()
        day.requireView().findViewById<View>(R.id.tvBianji).performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(EditWeightActivity::class.java.name, started.component!!.className)
        val edit = Robolectric.buildActivity(EditWeightActivity::class.java, started).setup().get()
        // The weight field shows only the unit until a target is loaded, and none has been stored
        // yet.
        waitFor("the stored target (none yet)") { text(edit.window.decorView, R.id.tvWeight) == "公斤" }
        idle(1)
        // After this tap, the saved call carries `target_type` "1".
        edit.findViewById<View>(R.id.tv1).performClick()
        // 600 on the ruler shows as 60.0 kg.
        edit.findViewById<BooheeRuler>(R.id.brTizhong).setCurrentScale(600f)
        assertEquals("60.0公斤", text(edit.window.decorView, R.id.tvWeight))
        idle(1)
        edit.findViewById<View>(R.id.tvSave).performClick()
        waitFor("the target saved") { edit.isFinishing }
        assertEquals("1", server.last("health.setTargetWeight")!!.str("target_type"))
        // The server holds exactly one target, the 60.0 just saved.
        assertEquals("60.0", server.my.targets.values.single())

        day = openDayPage()
        // 5.5 kg above the target is 11 jin to lose.
        assertEquals("需要减重11.0斤", text(day.requireView(), R.id.tvMubiao))
        // The bar shows the target over the weight: 60 / 65.5 is 91 %.
        assertEquals(91, day.requireView().findViewById<ProgressBar>(R.id.proGress).progress)
        // Waits out the debounce before the test ends.
        idle(1)
    }

    @Test
    fun bodyDataAndMeasurementScreensShowTheRecordsIndicators() {
        val day = openDayPage()
        // Tapping the weight block opens the body data screen with the day page's record id as
        // `bodyID`.
        day.requireView().findViewById<View>(R.id.layoutTizhong).performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(BodyDataActivity::class.java.name, started.component!!.className)
        assertEquals(day.body_id, started.getStringExtra("bodyID"))
        val body = Robolectric.buildActivity(BodyDataActivity::class.java, started).setup().get()
        // The indicator tabs are added after the record loads; `idle()` then lets the pager attach
        // the first page's view.
        waitFor("the indicator tabs") { body.listFm.size == 3 }
        shadowOf(Looper.getMainLooper()).idle()
        val pager = body.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(0, pager.currentItem)
        val weightPage = body.listFm[0].requireView()
        assertEquals("体重标准", text(weightPage, R.id.tvTitle))
        assertEquals("65.5", text(weightPage, R.id.tvWeight))
        // The weight page shows the record's weight and its progress view.
        assertEquals(View.VISIBLE, weightPage.findViewById<View>(R.id.pregressWeight).visibility)

        // The measurement screen (started by nothing in the app) with the same record.
        val measured = Robolectric.buildActivity(CeliangActivity::class.java,
            android.content.Intent(app, CeliangActivity::class.java).putExtra("bodyID", day.body_id)).setup().get()
        // The measurement screen loads the record by the same `bodyID` and lists the same BMI and
        // body fat rows as the day page.
        waitFor("the record") { measured.adapter.data.isNotEmpty() }
        assertEquals("65.5", text(measured.window.decorView, R.id.tvWeight))
        assertEquals("公斤", text(measured.window.decorView, R.id.tvmeasure))
        assertEquals(listOf("BMI", "体脂率"), measured.adapter.data.map { it.title })
        // This block stays hidden for the record.
        assertEquals(View.GONE, measured.findViewById<View>(R.id.layoutrenti).visibility)
    }
}
