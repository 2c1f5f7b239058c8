/*
 * Lists the user's stored runs from the local database, newest month first, lets one be picked,
 * then loads its track and summary and hands them to the photo screen as JSON extras. onCreate
 * loads the current year on a background thread, and the first load-more pull adds each earlier
 * year down to 2018. After a record is picked and camera and storage permission are granted,
 * coordinates either downloads the record first or reads it straight from the tables. accessDb
 * then fills resultLatLngs, resultJson and pixelBean. The photo screen can be opened from accessDb
 * or from the map screenshot callback, and photoLaunched lets only the first of these through.
 */
package com.fenvavo.epk.show

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.KSOldRecord
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Month
import com.fenvavo.epk.bean.MonthTotal1
import com.fenvavo.epk.bean.PixelBean
import com.fenvavo.epk.bean.Record
import com.fenvavo.epk.bean.RecordSummary
import com.fenvavo.epk.bean.ResultDataDb1
import com.fenvavo.epk.camera.PhotogrephActivity1
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.pk.AppLogger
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
import com.fenvavo.epk.utils.StatusBarUtils
import com.fenvavo.epk.utils.acp.PermissionRequester
import java.util.Calendar
import kotlinx.android.synthetic.main.a_show_run1.*
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * 选择需要分享的运动记录
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/show/RunShowListActivity1")
class RunShowListActivity1 : BaseActivity(), AMap.OnMapScreenShotListener, AMap.OnCameraChangeListener {

    private lateinit var recordAdapter: RunShowListAdapter

    override fun getContentView(): Int
        = R.layout.a_show_run1

    override fun updateStatusBar() {
        StatusBarUtils.setColorNoTranslucent(this, resources.getColor(R.color.white))
    }

    override fun getSingleMenuTitle(): String {
        return "跳过"
    }

    /**
     * The skip option opens the photo screen without a picked record, so resultJson may still be
     * empty and there are no track points to project.
     */
    override fun singleOptionMenuSelected() {
        launchPhotoActivity()
    }

    /**
     * The bitmap is not used. This callback only marks the moment to open the photo screen, with
     * the same extras as launchPhotoActivity but with no new permission request.
     */
    override fun onMapScreenShot(bitmap: Bitmap?, i: Int) {
        hideLoading()
        if (photoLaunched) return
        photoLaunched = true
        // Screen positions depend on the camera, so the points are projected again if the earlier
        // projection gave an unusable first point.
        computePixelPoints()
        val intent = Intent(this, PhotogrephActivity1::class.java)
                .putExtra("pixelStr", pixelJson)
                .putExtra("resultStr", resultJson)
                .putExtra("index", "2")
        startActivity(intent)
        AppManager.getAppManager().finishActivity()
    }

    override fun onMapScreenShot(bitmap: Bitmap?) {

    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {

    }

    /**
     * Every finished camera move schedules a screenshot one second later. Its callback opens the
     * photo screen and finishes this one, once record data is loaded and only if it is not open yet.
     */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        Handler().postDelayed({ if (!photoLaunched && resultJson.isNotEmpty()) aMap?.getMapScreenShot(this@RunShowListActivity1) }, 1000)
    }

    /**
     * Set by onMapScreenShot and launchPhotoActivity just before the photo screen starts, so
     * whichever runs first wins and later calls return.
     */
    private var photoLaunched = false

    // 当前加载的年份
    var year: Int = Calendar.getInstance().get(Calendar.YEAR)

    private val userInfo: KSUserInfo = EpkApp.get().userInfo
    /**
     * The record picked in the list. downloadRecord and accessDb dereference it with !!, so they
     * must run only after a click has set it.
     */
    private var selectedRecord: Record? = null
    private var aMap: AMap? = null

    lateinit var aMapHelper: RouteOverlayManager

    var resultData: ResultDataDb1? = null

    /**
     * Created fresh in accessDb. computePixelPoints stores the projected points in it before
     * serializing it to pixelJson.
     */
    var pixelBean: PixelBean? = null

    /**
     * Screen coordinates of resultLatLngs, in the same order. They are kept between calls unless
     * the first point is not strictly positive on both axes.
     */
    private val pixelPoints = mutableListOf<Point>()

    /**
     * Track points with non-zero latitude for the picked record. accessDb appends to this list and
     * does not clear it.
     */
    val resultLatLngs = mutableListOf<ResultLatLng>()

    /**
     * Calendar.MONTH is zero-based, so adding 1 gives 1..12. loadRecords uses it as the number of
     * months to read for the current year, e.g. 5 in May.
     */
    val month = Calendar.getInstance().get(Calendar.MONTH) + 1

    /**
     * Holds the records of the year most recently passed to loadRecords. It is cleared at the
     * start of each call and is the adapter's first list.
     */
    val records = ArrayList<Record>()
    /**
     * Holds the current year followed by each earlier year in load order. It becomes the adapter's
     * data once 2018 has been loaded.
     */
    private val allRecords = ArrayList<Record>()
    private var selectedType = ""


    private var firstLoad = true
    private var pixelJson = ""
    /**
     * Stays empty until accessDb has run, which onCameraChangeFinish checks before taking a
     * screenshot.
     */
    var resultJson = ""


    /**
     * Runs when the confirm button is tapped. Only after camera and storage permission are granted
     * does it show the loading indicator and start loading the picked record; a denial leaves the
     * screen unchanged.
     */
    private fun checkPermissions1() {
        PermissionRequester.getInstance(this).request(com.fenvavo.epk.utils.acp.PermissionRequest.Builder()
                .setPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE").build(),
                object : com.fenvavo.epk.utils.acp.PermissionCallback {
                    override fun onGranted() {
                        showLoading()
                        coordinates()
                    }

                    override fun onDenied(permissions: List<String>) {

                    }
                })
    }

    /**
     * Once permission is granted, this projects the track to screen points and starts the photo
     * screen with pixelStr, resultStr and index "2".
     */
    fun launchPhotoActivity() {
        PermissionRequester.getInstance(this).request(com.fenvavo.epk.utils.acp.PermissionRequest.Builder()
                .setPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE").build(),
                object : com.fenvavo.epk.utils.acp.PermissionCallback {
                    override fun onGranted() {
                        if (photoLaunched) return
                        photoLaunched = true
                        computePixelPoints()
                        val intent = Intent(this@RunShowListActivity1, PhotogrephActivity1::class.java)
                                .putExtra("pixelStr", pixelJson)
                                .putExtra("resultStr", resultJson)
                                .putExtra("index", "2")
                        startActivity(intent)
                        AppManager.getAppManager().finishActivity()
                    }

                    override fun onDenied(permissions: List<String>) {

                    }
                })
    }

    /**
     * Used when the picked record has no local cache. It fetches the record by rid and detailId
     * (detailId must be non-null), and the local tables are read only from onCompleted.
     */
    private fun downloadRecord() {
        RunRecordDao.instance.downloadRecord(selectedRecord!!.rid, selectedRecord!!.detailId!!, "")
                .subscribe(object : BaseNetSubscriber<KSOldRecord>(this) {
                    override fun onCompleted() {
                        super.onCompleted()
                        AppLogger.e("====拉取数据完成")
                        accessDb()
                    }

                })
    }


    /**
     * Projects each resultLatLngs point through the map's current projection and serializes
     * pixelBean with those points into pixelJson. A first point of (120, 350) keeps the existing
     * list, while (0, 350) or an empty list rebuilds it.
     */
    fun computePixelPoints() {
        if (pixelPoints.size <= 0 || pixelPoints[0].x <= 0 || pixelPoints[0].y <= 0) {
            pixelPoints.clear()
            for (bean in resultLatLngs) {
                AppLogger.logger(bean.state)
                val geoPoint: LatLng = LatLng(bean.lat, bean.lng)
                val point = aMap?.projection!!.toScreenLocation(geoPoint)
                pixelPoints.add(point!!)
            }
            pixelBean?.pixellist = pixelPoints
            pixelJson = JSON.toJSONString(pixelBean)
        }
    }


    /**
     * Fills records with one year of summaries, newest month first. For an earlier year all 12
     * months are read; for the current year only up to the current month, e.g. in March the loop
     * visits 03, 02, 01.
     */
    private fun loadRecords(year: Int) {
        var loopMonth = month
        if (year < this.year) {
            loopMonth = 12
        }
        records.clear()
        for (i in 0 until loopMonth) {
            val recordList = ArrayList<Record>()
            // Pads single-digit months, so 7 becomes 07 and the LIKE pattern searches for 2019-07.
            var bulan = (loopMonth - i).toString()
            if (loopMonth - i < 10) {
                bulan = "0" + bulan
            }
            // Every record of this month shares this Month object, which carries the month's
            // summed distance.
            val month = Month(bulan, year, 0.0)
            DatabaseOpenHelper.getInstance().use {
                val total = select(SummaryTable.TABLE_NAME, "sum(dist)").whereArgs("date LIKE '%$year-$bulan%'")
                        .parseOpt(classParser<MonthTotal1>())
                // The month keeps 0.0 when the sum is null.
                if (total?.dist != null) month.run = total.dist

                // Runs below 0.1 in dist are left out of the list, though the monthly total above
                // still counts them.
                val summaries = select(SummaryTable.TABLE_NAME, *arrayOf(SummaryTable.DATE, SummaryTable.DIST, SummaryTable.TIME, SummaryTable.PACE, SummaryTable.TYPE, SummaryTable.ID, SummaryTable.DETAILID, SummaryTable.CACHE, SummaryTable.EXTRA)).whereArgs("dist >= 0.1 and date LIKE '%$year-$bulan%' order by date desc").parseList { RecordSummary(HashMap(it)) }
                if (summaries.isNotEmpty()) {
                    for (summary in summaries) {
                        recordList.add(Record(summary.rid, summary.date, summary.time, summary.pace, summary.dist, month, summary.type, summary.detailid, summary.cache, summary.extra))
                    }
                }
                for (index in recordList.indices) {
                    records.add(recordList[index])
                }
            }
        }
        // Only earlier years are appended here; initRecyclerView adds the current year to
        // allRecords.
        if (year < this.year) {
            allRecords.addAll(records)
        }
        // 2018 is the last year the load-more loop visits, so this call publishes the whole
        // accumulated list and stops the spinner.
        if (year == 2018) {
            recordAdapter.data = allRecords
            mRefreshblackLayout.finishLoadmore()
        }
    }

    /**
     * The MapView gets its onCreate before the map is fetched, and the lifecycle methods below
     * forward resume, pause and destroy to it. The activity listens for camera changes so that a
     * finished move can trigger the screenshot.
     */
    private fun initMap(savedInstanceState: Bundle?) {
        mapView.onCreate(savedInstanceState)
        mapView.isClickable = true
        mapView.isFocusable = false
        aMap = mapView.getMap()
        if (aMap != null) {
            //设置默认定位按钮是否显示
            aMap?.uiSettings?.isMyLocationButtonEnabled = false
            aMap?.uiSettings?.isRotateGesturesEnabled = false
            aMap?.uiSettings?.isScaleControlsEnabled = true
            aMap?.uiSettings?.isTiltGesturesEnabled = false

            aMap?.uiSettings?.isZoomControlsEnabled = false

            aMap?.setMyLocationEnabled(false)// 隐藏定位蓝点并不进行定位
            aMap?.uiSettings?.setLogoPosition(3)
            aMapHelper = RouteOverlayManager(this, aMap)
            //设置地图状态的监听接口(地图状态改变)
            aMap?.setOnCameraChangeListener(this)

        }
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recordAdapter = RunShowListAdapter(this, records)
        // Seeds allRecords with the current year, so earlier years loaded later follow it.
        allRecords.addAll(records)
        recyclerView.adapter = recordAdapter

        //上拉加载
        mRefreshblackLayout.setOnLoadmoreListener {
            // The earlier years load only on the first pull. Later pulls just stop the spinner.
            if (firstLoad) {
                for (y in year - 1 downTo 2018) loadRecords(y)
                firstLoad = false
            } else {
                mRefreshblackLayout.finishLoadmore()
            }
        }


        recordAdapter.setOnItemClickLitener(object : RunShowListAdapter.OnItemClickListener {
            override fun onItemClick(mRecord: Record, i: Int, type: String) {
                // A click only highlights the row, remembers the record and shows the confirm
                // button; nothing is loaded yet.
                recordAdapter.setSelection(i)
                selectedRecord = mRecord
                selectedType = type
                tv_queding.visibility = View.VISIBLE

            }
        })

        tv_queding.setOnClickListener { checkPermissions1() }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "运动记录"

        initMap(savedInstanceState)
        // The current year is read off the main thread, and the list is built only afterwards, so
        // records already holds it.
        doAsync {
            loadRecords(year)
            uiThread {
                initRecyclerView()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        mapView.onDestroy()
        super.onDestroy()
    }

    /**
     * Reads the picked record's track points, milestone points and summary row by rid, then builds
     * the data the photo screen needs. The summary row must exist, since it is dereferenced with
     * !!.
     */
    fun accessDb() {
        doAsync {

            DatabaseOpenHelper.getInstance().use {
                // 连接数据库
                // 跑步点
                val resultLatLngs = select(PointTable.TABLE_NAME, PointTable.LAT, PointTable.LNG, PointTable.STATE, PointTable.PRESP, PointTable.DIST)
                        .whereArgs("rid = {rid}", "rid" to selectedRecord!!.rid)
                        .parseList(classParser<ResultLatLng>())

                // 里程点
                val resultLatLngs1 = select(MileStonePointTable.TABLE_NAME, MileStonePointTable.LAT, MileStonePointTable.LNG, MileStonePointTable.KM)
                        .whereArgs("rid = {rid}", "rid" to selectedRecord!!.rid)
                        .parseList(classParser<ResultMileLatLng>())

                // Filters out points with zero latitude. Only these filtered points are projected
                // to the screen.
                val resultLatLngs2 = select(PointTable.TABLE_NAME, PointTable.LAT, PointTable.LNG, PointTable.STATE, PointTable.PRESP, PointTable.DIST)
                        .whereArgs(" lat != 0.0 and rid = {rid}", "rid" to selectedRecord!!.rid)
                        .parseList(classParser<ResultLatLng>())

                // 读取数据简表
                val globalHash = select(SummaryTable.TABLE_NAME, SummaryTable.DATE, SummaryTable.TIME, SummaryTable.DIST, SummaryTable.SP, SummaryTable.PACE, SummaryTable.STEPS, SummaryTable.STEPF, SummaryTable.ENERGY, SummaryTable.TYPE, SummaryTable.EXTRA, SummaryTable.DETAILID,
                        SummaryTable.CLIMB, SummaryTable.NOWCLIMB, SummaryTable.MOSTCLIMB, SummaryTable.SUBCLIMB, SummaryTable.MAXSP)
                        .whereArgs("rid = {rid}", "rid" to selectedRecord!!.rid).parseOpt(classParser<ResultDataDb>())

                for (bean in resultLatLngs2) {
                    this@RunShowListActivity1.resultLatLngs.add(bean)
                }
                // The overlay gets the unfiltered local list, which shadows the field of the same
                // name, plus the milestone points.
                aMapHelper.loadRouteLine2(resultLatLngs, resultLatLngs1)
                pixelBean = PixelBean()
                resultData = ResultDataDb1(globalHash!!.date, globalHash.time, globalHash.dist, globalHash.speed, globalHash.pace, globalHash.steps, globalHash.stepf, globalHash.energy, globalHash.type, globalHash.extra, "2")
                // A null detailid in the table is not copied into resultData.
                if (globalHash.detailid != null) {
                    resultData!!.detailid = globalHash.detailid
                }
                resultJson = JSON.toJSONString(resultData)
                // The points are projected here already. If the first point lands at x or y <= 0,
                // the launch path projects them again.
                computePixelPoints()


                // The photo screen opens here only when the record has usable points; otherwise
                // the screenshot path can still open it once a camera move finishes.
                uiThread {
                    hideLoading()
                    if (resultLatLngs2.isNotEmpty()) {
                        launchPhotoActivity()
                    }
                }
            }
        }


    }

    /**
     * Does nothing if no record is picked. Otherwise the record's cache flag decides between
     * downloading first and reading the tables directly.
     */
    fun coordinates() {
        val record = selectedRecord
        if (record != null) {
            if (record.cache == 0) {
                // 本地没有缓存时先从服务器拉取
                downloadRecord()
            } else {
                accessDb()
            }
        }
    }
}
