/*
 * Shows the user's saved runs by month in a list and, once one is picked and confirmed, returns
 * that run's share data to the caller as the activity result. Records are read from the local
 * SQLite tables on a background thread, starting with the current year; load-more adds earlier
 * years. Confirming a pick downloads its detail if it isn't cached, then reads its points and
 * summary and draws the route on the map. The camera-change callback then triggers a screenshot,
 * and the image is uploaded. Runs without a usable track skip the screenshot and finish at once.
 */
package com.fenvavo.epk.show

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.KSOldRecord
import com.fenvavo.epk.bean.Month
import com.fenvavo.epk.bean.MonthTotal1
import com.fenvavo.epk.bean.PixelBean
import com.fenvavo.epk.bean.RecordSummary
import com.fenvavo.epk.bean.Record
import com.fenvavo.epk.bean.ResultDataDb1
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.entity.MileStonePointTable
import com.fenvavo.epk.pk.entity.PointTable
import com.fenvavo.epk.pk.entity.ResultDataDb
import com.fenvavo.epk.pk.entity.ResultLatLng
import com.fenvavo.epk.pk.entity.ResultMileLatLng
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.pk.utils.RouteOverlayManager
import com.fenvavo.epk.pk.utils.RunRecordDao
import com.fenvavo.epk.pk.utils.parseList
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.FileUtils2
import com.fenvavo.epk.utils.ImageUtils2
import com.fenvavo.epk.utils.StatusBarUtils
import kotlinx.android.synthetic.main.a_show_run.*
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.select
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.Calendar

@Route(path = "/show/RunShowListActivity")
class RunShowListActivity : BaseActivity(), AMap.OnMapScreenShotListener, AMap.OnCameraChangeListener {

    private var aMap: AMap? = null
    lateinit var aMapHelper: RouteOverlayManager

    /**
     * Reused on each screenshot: cleared, then refilled with the screen pixel of each point in
     * latLngs.
     */
    private val pixelPoints = ArrayList<Point>()
    private lateinit var recordAdapter: RunShowListAdapter

    var pixelBean: PixelBean? = null
    var selectedRecord: Record? = null
    val latLngs = ArrayList<ResultLatLng>()
    var year = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Calendar.MONTH counts from 0, so one is added to get 1 to 12.
     */
    val month = Calendar.getInstance().get(Calendar.MONTH) + 1
    val records = ArrayList<Record>()
    private val allRecords = ArrayList<Record>()
    var clickType: String = ""
    private var firstLoad = true
    var shareFlag: String = "0"//0:有轨迹；1：无轨迹
    var resultData: ResultDataDb1? = null
    private var privacyRecord = "0"
    private var extraText = ""

    /**
     * For a past year every month is read, from December back to January; for the current year
     * only up to this month. With month 3 that gives the passes "03", "02", "01", each padded to
     * two digits to match the stored date text.
     */
    private fun loadRecords(paramYear: Int) {
        val todayMonth = if (paramYear < year) 12 else month
        records.clear()
        for (i in 0 until todayMonth) {
            val tempList = java.util.ArrayList<Record>()
            val tempMonth = if ((todayMonth - i) < 10) {
                "0" + (todayMonth - i).toString()
            } else {
                (todayMonth - i).toString()
            }
            val monthBean = Month(tempMonth, paramYear, 0.0)
            DatabaseOpenHelper.getInstance().use {
                // The LIKE pattern matches any date containing, for example, "2023-03". The
                // month's distance sum is stored on the shared Month object that every record of
                // that month points to.
                val dbTotalRecord = select(SummaryTable.TABLE_NAME, "sum(dist)").whereArgs("date LIKE '%" + paramYear + "-" + tempMonth + "%'")
                dbTotalRecord.parseOpt(classParser<MonthTotal1>())?.apply {
                    dist?.let { monthBean.run = it }
                }
                // Runs shorter than 0.1 are left out of the list but still count in the month's
                // sum above. Rows come newest first.
                val tResult = select(SummaryTable.TABLE_NAME, SummaryTable.DATE, SummaryTable.DIST, SummaryTable.TIME,
                        SummaryTable.PACE, SummaryTable.TYPE, SummaryTable.ID, SummaryTable.DETAILID, SummaryTable.CACHE, SummaryTable.EXTRA)
                        .whereArgs("dist >= 0.1 and date LIKE '%" + paramYear + "-" + tempMonth + "%' order by date desc")
                        .parseList { RecordSummary(HashMap(it)) }
                if (tResult.isNotEmpty()) {
                    tResult.mapTo(tempList) {
                        Record(it.rid, it.date, it.time, it.pace, it.dist, monthBean, it.type, it.detailid, it.cache, it.extra)
                    }
                }
                for (item in tempList.indices) {
                    val itemValue = tempList[item]
                    records.add(itemValue)
                }
            }
        }
        // Load-more passes each earlier year down to 2018, appended to the records already shown;
        // the 2018 pass ends the load-more state. The first call leaves the adapter to
        // initRecyclerView.
        if (paramYear < year) {
            allRecords.addAll(records)
        }
        if (paramYear == 2018) {
            recordAdapter.data = allRecords
            mRefreshblackLayout.finishLoadmore()
        }
    }

    /**
     * Needs selectedRecord set. It runs four queries by its rid: all track points, the kilometre
     * markers, the points with a non-zero latitude, and the summary row.
     */
    fun accessDb() {
        this.showLoading()
        doAsync {
            DatabaseOpenHelper.getInstance().use {
                val ySelect = select(PointTable.TABLE_NAME, PointTable.LAT, PointTable.LNG, PointTable.STATE,PointTable.PRESP, PointTable.DIST).whereArgs("rid = {rid}", "rid" to selectedRecord!!.rid)
                        .parseList(classParser<ResultLatLng>())
                val dbSelect2 = select(MileStonePointTable.TABLE_NAME, MileStonePointTable.LAT, MileStonePointTable.LNG, MileStonePointTable.KM)
                        .whereArgs("rid = {rid}", "rid" to selectedRecord!!.rid).parseList(classParser<ResultMileLatLng>())
                val query3 = select(PointTable.TABLE_NAME, PointTable.LAT, PointTable.LNG, PointTable.STATE,PointTable.PRESP, PointTable.DIST).whereArgs(" lat != 0.0 and rid = {rid}",
                        "rid" to selectedRecord!!.rid).parseList(classParser<ResultLatLng>())
                val query4 = select(SummaryTable.TABLE_NAME, SummaryTable.DATE, SummaryTable.TIME, SummaryTable.DIST, SummaryTable.SP, SummaryTable.PACE,
                        SummaryTable.STEPS, SummaryTable.STEPF, SummaryTable.ENERGY, SummaryTable.TYPE, SummaryTable.EXTRA,SummaryTable.DETAILID,
                        SummaryTable.CLIMB, SummaryTable.NOWCLIMB, SummaryTable.MOSTCLIMB, SummaryTable.SUBCLIMB, SummaryTable.MAXSP).whereArgs("rid = {rid}", "rid" to selectedRecord!!.rid)
                        .parseOpt(classParser<ResultDataDb>())
                // Only points with a real latitude are kept for the pixel projection done in
                // onMapScreenShot.
                for (item in query3) {
                    latLngs.add(item)
                }
                aMapHelper.loadRouteLine2(ySelect, dbSelect2)
                // A non-null pixelBean is the signal that lets onMapScreenShot go ahead. Until a
                // record has been read here, screenshots are ignored.
                pixelBean = PixelBean()
                resultData = ResultDataDb1(query4!!.date, query4.time, query4.dist, query4.speed, query4.pace,
                        query4.steps, query4.stepf, query4.energy, query4.type, query4.extra, "1")
                if (query4.detailid != null) {
                    // The result is discarded, but a detail id that is not numeric throws here,
                    // before it is copied.
                    query4.detailid!!.toLong()
                    resultData!!.detailid = query4.detailid!!
                }
                // Only these click types can share a real track, and only when at least one point
                // has a non-zero latitude. Every other type always shares without one.
                if (clickType == "1" || clickType == "701" || clickType == "801" || clickType == "901" || clickType == "903") {
                    if (query3.isEmpty()) {
                        shareFlag = "1"
                    }
                } else {
                    shareFlag = "1"
                }
            }
            uiThread {
                // With no track the screenshot step is skipped. The result goes back on the
                // activity's own intent at once. When shareFlag stays "0", finishing is left to
                // the camera-change and screenshot callbacks.
                if (shareFlag == "1") {
                    this@RunShowListActivity.hideLoading()
                    intent.putExtra("path", "https://static.example/share/default_track.png")
                    intent.putExtra("data", selectedRecord?.date)
                    intent.putExtra("dis", selectedRecord?.dis.toString())
                    intent.putExtra("detail_id", selectedRecord?.detailId.toString())
                    intent.putExtra("pixelBean", JSON.toJSONString(pixelBean))
                    intent.putExtra("resultDataDb1", JSON.toJSONString(resultData))
                    setResult(Activity.RESULT_OK, intent)
                    AppManager.getAppManager().finishActivity()
                }
            }
        }
    }

    override fun onMapScreenShot(bitmap: Bitmap?) {

    }

    /**
     * Projects every stored point to screen pixels for the current camera, so the pixel list lines
     * up with the captured image.
     */
    override fun onMapScreenShot(bitmap: Bitmap?, i: Int) {
        if (pixelBean == null) return
        pixelPoints.clear()
        for (item in latLngs) {
            val aMapLatLng = LatLng(item.lat, item.lng)
            val screenPosition = aMap?.projection!!.toScreenLocation(aMapLatLng)!!
            pixelPoints.add(screenPosition)
        }
        pixelBean!!.pixellist = pixelPoints
        val path: String = FileUtils2.onMapScreenShot(bitmap, i)
        // An empty path means the bitmap could not be saved, so another screenshot is requested.
        // This repeats until a save succeeds.
        if (path.isEmpty()) {
            aMap?.getMapScreenShot(this)
        } else {
            val compressedPath = ImageUtils2.compressImage(path)
            // The compressed image is uploaded, and the string that onNext receives is used as the
            // share path.
            ApiManager.getInstance().articleImgOss(compressedPath).subscribe(object : BaseNetSubscriber<String>(this) {
                override fun onNext(s: String) {
                    super.onNext(s)
                    Intent(this@RunShowListActivity, OnCreatShowActivity::class.java).apply {
                        if (shareFlag == "0") {
                            putExtra("path", s)
                        } else {
                            putExtra("path", "https://static.example/share/default_track.png")
                        }
                        putExtra("data", selectedRecord?.date)
                        putExtra("dis", selectedRecord?.dis.toString())
                        putExtra("detail_id", selectedRecord?.detailId.toString())
                        putExtra("pixelBean", JSON.toJSONString(pixelBean))
                        putExtra("resultDataDb1", JSON.toJSONString(resultData))
                        setResult(Activity.RESULT_OK, this)
                        this@RunShowListActivity.hideLoading()
                        AppManager.getAppManager().finishActivity()
                    }
                }
            })
        }
    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {

    }

    /**
     * Fires after each camera move, including the one the route drawing causes. The one-second
     * delay gives the map time to render before the capture. Captures made before a record is
     * loaded return early because pixelBean is null.
     */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        if (privacyRecord == "0") {
            aMapHelper.setBgLineOverLayVisible(true)
        }
        Handler().postDelayed({
            aMap?.getMapScreenShot(this)
        }, 1000L)
    }

    override fun getContentView(): Int {
        return R.layout.a_show_run
    }

    override fun updateStatusBar() {
        StatusBarUtils.setColorNoTranslucent(this, resources.getColor(R.color.white))
    }

    /**
     * Used when the record is not cached locally. The local reads in accessDb start only after the
     * download completes.
     */
    private fun downloadDetail() {
        RunRecordDao.downloadRecord(selectedRecord!!.rid, selectedRecord!!.detailId!!, "").subscribe(object : BaseNetSubscriber<KSOldRecord>(this) {
            override fun onCompleted() {
                super.onCompleted()
                this@RunShowListActivity.accessDb()
            }
        })
    }

    /**
     * Must run before any route drawing, because it creates aMapHelper, and it registers this
     * activity for the camera callbacks that start the screenshot flow.
     */
    private fun initMap(bundle: Bundle?) {
        mapView?.onCreate(bundle)
        mapView?.isClickable = true
        mapView?.isFocusable = false
        aMap = mapView?.map
        aMap?.uiSettings?.isMyLocationButtonEnabled = false
        aMap?.uiSettings?.isRotateGesturesEnabled = false
        aMap?.uiSettings?.isScaleControlsEnabled = true
        aMap?.uiSettings?.isTiltGesturesEnabled = false
        aMap?.uiSettings?.isZoomControlsEnabled = false
        aMap?.isMyLocationEnabled = false
        aMap?.uiSettings?.logoPosition = 3
        aMapHelper = RouteOverlayManager(this, aMap)
        aMap?.setOnCameraChangeListener(this)
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        // allRecords starts as a copy of the current-year list, so the earlier years are added
        // after it.
        recordAdapter = RunShowListAdapter(this, records)
        allRecords.addAll(records)
        recyclerView.adapter = recordAdapter
        // loadRecords refills records on each pass, so only allRecords gathers every year. The
        // adapter is switched to it on the 2018 pass.
        mRefreshblackLayout.setOnLoadmoreListener {
            // Load-more fetches the earlier years' records only once. Later pulls just end the
            // loading state.
            if (firstLoad) {
                for (y in year - 1 downTo 2018) loadRecords(y)
                firstLoad = false
            } else {
                mRefreshblackLayout.finishLoadmore()
            }
        }
        recordAdapter.setOnItemClickLitener(object : RunShowListAdapter.OnItemClickListener {
            // A tap only marks the selection and remembers the click type. Nothing is loaded until
            // the confirm menu item is chosen.
            override fun onItemClick(mRecord: Record, i: Int, type: String) {
                recordAdapter.setSelection(i)
                selectedRecord = mRecord
                clickType = type
            }
        })
    }

    override fun getSingleMenuTitle(): String {
        return getString(R.string.confirm)
    }

    override fun singleOptionMenuSelected() {
        coordinates()
    }

    /**
     * A cache value of 0 means the detail is not stored locally and must be downloaded first. If
     * nothing is selected, confirm does nothing.
     */
    fun coordinates() {
        selectedRecord?.let {
            if (it.cache == 0) {
                downloadDetail()
            } else {
                accessDb()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "运动记录"
        initMap(savedInstanceState)
        // The first year is read off the main thread. The adapter is then built on the UI thread
        // from the filled records list.
        doAsync {
            loadRecords(year)
            uiThread { initRecyclerView() }
        }
        // A missing privacy setting counts as "0", which lets the background route overlay be
        // shown.
        if (EpkApp.get().privacy != null) {
            privacyRecord = EpkApp.get().privacy!!.record
        } else {
            privacyRecord = "0"
        }
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    /**
     * The map view is destroyed before the activity's own teardown, following the same lifecycle
     * forwarding as onResume and onPause.
     */
    override fun onDestroy() {
        mapView?.onDestroy()
        super.onDestroy()
    }
}
