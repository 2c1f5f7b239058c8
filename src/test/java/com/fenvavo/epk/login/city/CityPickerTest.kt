/*
 * Walks the team form's location row through the two picker screens. The form starts
 * GetProvinceActivity for a result, a tapped province starts GetCityActivity, and each tapped
 * choice finishes its screen with a result. The test hands each result back by hand with
 * receiveResult, because Robolectric does not pass results between activities by itself. The
 * second half presses 重新定位 on a fresh province screen and feeds a GPS fix through the shadow
 * LocationManager. WestLakeGeocoder names that fix, and the screen's result is passed to the form.
 * The province and city counts come from the app's city.json.
 */
package com.fenvavo.epk.login.city

import android.Manifest
import android.app.Activity
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.fenvavo.epk.R
import com.fenvavo.epk.team.TeamCreateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/** The place picker of the team form: the provinces of city.json, a province's cities, the pick back in the form; 重新定位. */
@RunWith(RobolectricTestRunner::class)
class CityPickerTest {

    /** Android's geocoder knowing one place (Robolectric's own answers only the Geocoder a test holds). */
    @Implements(Geocoder::class)
    class WestLakeGeocoder {
        @Implementation
        protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            listOf(Address(Locale.CHINA).apply { adminArea = "浙江省"; locality = "杭州市"; subLocality = "西湖区" })
    }

    private fun tap(list: ListView, text: String) {
        // first throws if no row carries the text, so the test fails at the tap instead of later.
        val row = (0 until list.adapter.count).first { list.adapter.getItem(it) == text }
        // performItemClick needs a row view, so one is built through the adapter; the row index
        // serves as the position, with an id of 0.
        list.performItemClick(list.adapter.getView(row, null, list), row, 0)
    }

    @Test
    @Config(shadows = [CityPickerTest.WestLakeGeocoder::class])
    fun aProvinceListsItsCitiesAndTheTappedCityReachesTheForm() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val form = Robolectric.buildActivity(TeamCreateActivity::class.java).setup().get()
        form.findViewById<LinearLayout>(R.id.ll_company_location).performClick()
        val request = shadowOf(form).nextStartedActivityForResult
        val provinces = Robolectric.buildActivity(GetProvinceActivity::class.java, request.intent).setup().get()
        val provinceList = provinces.findViewById<ListView>(R.id.lv_get_province)
        // The count of 34, with 北京市 first, is what city.json yields; editing that file changes
        // these expectations.
        assertEquals(34, provinceList.adapter.count)
        assertEquals("北京市", provinceList.adapter.getItem(0))

        tap(provinceList, "浙江省")
        val cityRequest = shadowOf(provinces).nextStartedActivityForResult
        val cities = Robolectric.buildActivity(GetCityActivity::class.java, cityRequest.intent).setup().get()
        val cityList = cities.findViewById<ListView>(R.id.lv_get_city)
        // The 11 cities for 浙江省 also come from city.json.
        assertEquals(11, cityList.adapter.count)
        assertEquals("浙江省", cities.findViewById<TextView>(R.id.tv_getCity_province).text.toString())
        tap(cityList, "杭州市")
        assertTrue(cities.isFinishing)

        // The city's result goes to the province screen, which then finishes with its own result
        // carrying the pick on to the form.
        shadowOf(provinces).receiveResult(cityRequest.intent, shadowOf(cities).resultCode, shadowOf(cities).resultIntent)
        assertTrue(provinces.isFinishing)
        shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(provinces).resultIntent)
        // The form joins province and city with one space.
        assertEquals("浙江省 杭州市", form.findViewById<TextView>(R.id.tv_company_location).text.toString())

        // 重新定位 names the place of the phone's fix and hands it to the form.
        Utils.init(app)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val locations = app.getSystemService(LocationManager::class.java)
        // With GPS marked enabled, the screen's location request receives the fix simulated below.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        form.findViewById<LinearLayout>(R.id.ll_company_location).performClick()
        val again = shadowOf(form).nextStartedActivityForResult
        val located = Robolectric.buildActivity(GetProvinceActivity::class.java, again.intent).setup().get()
        located.findViewById<View>(R.id.shuaxin).performClick()
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.259; longitude = 120.151 })
        // Idling lets the location callback and the geocoder's answer reach the views.
        shadowOf(Looper.getMainLooper()).idle()
        // Unlike a list pick, the located place uses a hyphen and drops 市 from the geocoder's 杭州市;
        // the form then shows it with a space.
        assertEquals("浙江省-杭州", located.findViewById<TextView>(R.id.tv_provice).text.toString())
        shadowOf(form).receiveResult(again.intent, Activity.RESULT_OK, shadowOf(located).resultIntent)
        assertEquals("浙江省 杭州", form.findViewById<TextView>(R.id.tv_company_location).text.toString())
    }
}
