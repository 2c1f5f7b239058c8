/*
 * Lets the user turn a recorded track into a team route and submit it. The track comes from a GPX
 * or KML file path. Without a path, it comes from a run record looked up by detailid, first in the
 * local database and then over the network, and that record is rewritten into a new KML file.
 * Either way the shared TrackAnalyzer readKml ends up holding the coordinates, bounds, distance
 * and climb, and addRoute draws them with start and end markers. Two server lists, each in a
 * single-select Adapter, supply location_id and road_id. Saving either uploads a new route as a
 * multipart form with a map screenshot, or sends an edit of the existing dataBean.
 */
package com.fenvavo.epk.show

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.ItemRouteBean
import com.fenvavo.epk.bean.KSOldRecord
import com.fenvavo.epk.bean.RouteDetailsBean
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.my.SelectTeamActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.newchat.db.RunDataManager
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.pk.utils.MapOverlayManager
import com.fenvavo.epk.pk.utils.RunRecordDao
import com.fenvavo.epk.pk.utils.loadRoute
import com.fenvavo.epk.pk.utils.moveBounds
import com.fenvavo.epk.pk.utils.toWgs84
import com.fenvavo.epk.utils.AssetUtils
import com.fenvavo.epk.utils.RouteChangedEvent
import com.fenvavo.epk.utils.FileUtils2
import com.fenvavo.epk.utils.RxBus

import org.jsoup.Jsoup

import track.MileStone
import track.TrackAnalyzer

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import toast.ToastUtils

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class CreateRouteActivity : BaseActivity2() {

    /**
     * Record id taken from the intent; downloadRunnerRecord uses it to find the record, and upData
     * sends it as details_id when it is non-empty.
     */
    var detailid: String? = ""
    /**
     * Track file path from the intent; when null or empty, setData generates a KML file and stores
     * its path here, and upData uploads whatever file this names.
     */
    var filePath: String? = ""
    /**
     * When non-null the screen edits an existing route: its name fills the name field, its
     * location_name and road_name preselect list items, and the save button calls editData instead
     * of uploading.
     */
    var dataBean: RouteDetailsBean? = null
    var ksOldRecord: KSOldRecord? = null
    /**
     * Filled from the intent and replaced by the team picker in onActivityResult; upData refuses
     * to run while team_id is null or empty.
     */
    var teamName: String? = ""
    var team_id: String? = ""
    /**
     * Assigned in onCreate right after the map view is created, before any click listener or
     * addRoute can use it.
     */
    lateinit var mapManager: MapOverlayManager
    /**
     * Two separate instances so the location list and the road list each keep their own single
     * selection.
     */
    var routeAdapter = Adapter()
    var lumianAdapter = Adapter()
    override fun getContentView(): Int = R.layout.activity_create_route
    /**
     * Shared track state: jieXi or setData fill it on a background thread, then addRoute, the
     * reset button and upData read its coordinates, bounds, distance and climb.
     */
    val readKml = TrackAnalyzer()
    /**
     * Set by the screenshot callback just before upData runs, which attaches this file as the img
     * part.
     */
    var picPath : String = ""
    var dbManager = RunDataManager()
    /**
     * Only a result code of 1901 carrying a Team under "teamData" is used; it replaces the team
     * name and id and updates the label, and any other result leaves them unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1901) {
            var item = data?.getSerializableExtra("teamData") as? Team
            if (item != null) {
                teamName = item.name
                team_id = item.teamid
                findViewById<TextView>(R.id.tvTeamName).text = teamName

            }
        }
    }

    /**
     * The map view receives onCreate before its map is handed to MapOverlayManager, and both
     * adapters are attached before getQujian and getLumian fill them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)

        detailid = intent.getStringExtra("detailid")
        filePath = intent.getStringExtra("filePath")
        teamName = intent.getStringExtra("teamName")
        team_id = intent.getStringExtra("team_id")
        dataBean = intent.getSerializableExtra("dataBean") as? RouteDetailsBean

        findViewById<EditText>(R.id.etName).setText(dataBean?.name)

        mapManager = MapOverlayManager(this, findViewById<MapView>(R.id.mapView).map)
        // The team picker row is shown only when no team id arrived with the intent.
        findViewById<LinearLayout>(R.id.layoutPaotuan).visibility =
            if (team_id.isNullOrEmpty()) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvTeamName).text = teamName
        findViewById<RecyclerView>(R.id.routeRv).adapter = routeAdapter
        findViewById<RecyclerView>(R.id.lumianRv).adapter = lumianAdapter
        getQujian()
        getLumian()

        // Starts loading the track, from the file or from the run record depending on filePath.
        initData()

        findViewById<FrameLayout>(R.id.fmShare).setOnClickListener {
            finish()
        }

        findViewById<FrameLayout>(R.id.fmSave).setOnClickListener {
            // A new route needs a screenshot of the map first; upData is started from the
            // screenshot callback, so picPath is always set before the form is built.
            if (dataBean == null) {
                //截屏
                findViewById<MapView>(R.id.mapView).map.getMapScreenShot(object :
                    AMap.OnMapScreenShotListener {
                    // The AMap callback with a status passes the bitmap to FileUtils2, which
                    // returns the saved image path.
                    override fun onMapScreenShot(headbitmap: Bitmap, status: Int) {
                        picPath = FileUtils2.onMapScreenShot(headbitmap, status)
                        upData()
                    }

                    override fun onMapScreenShot(bitmap: Bitmap) {

                    }

                })
            } else {
                //编辑接口
                editData()
            }
        }
        // Local flags captured by the click lambdas: mileposts start visible and the background
        // line overlay starts hidden.
        var isKmVisible = true
        var isResultVisible = false
        findViewById<ImageView>(R.id.kmVisible).setOnClickListener {
            isKmVisible = !isKmVisible
            mapManager.setMileStoneVisible(isKmVisible)
            if (isKmVisible) {
                findViewById<ImageView>(R.id.kmVisible).setImageResource(R.drawable.show_km)
            } else {
                findViewById<ImageView>(R.id.kmVisible).setImageResource(R.drawable.hide_km)
            }
        }
        // Each tap flips the flag, swaps the icon and shows or hides the background line overlay
        // to match.
        findViewById<ImageView>(R.id.resultVisible).setOnClickListener {
            isResultVisible = !isResultVisible
            if (isResultVisible) {
                findViewById<ImageView>(R.id.resultVisible).setImageResource(R.drawable.hide_map)

            } else {
                findViewById<ImageView>(R.id.resultVisible).setImageResource(R.drawable.show_map)
            }
            mapManager.setBgLineOverLayVisible(isResultVisible)
        }
        findViewById<ImageView>(R.id.resultReset).setOnClickListener {
            // Re-fits the camera to readKml's bounds only while the background overlay is hidden;
            // otherwise it shows a toast and leaves the camera alone.
            if (!isResultVisible) {
                findViewById<MapView>(R.id.mapView).moveBounds(readKml.boundsBuilder)
            } else {
                ToastUtils.show("请先让地图背景可见")
            }
        }
        findViewById<MapView>(R.id.mapView).map.uiSettings.isZoomControlsEnabled = false

        findViewById<LinearLayout>(R.id.layoutPaotuan).setOnClickListener {
            // The reply is recognised in onActivityResult by result code 1901, not by this request
            // code.
            startActivityForResult(Intent(this, SelectTeamActivity::class.java), 2005)
        }
    }

    /**
     * Looks the record up in the local database off the main thread, then back on the UI thread
     * hides the loading view. A hit is stored and drawn through setData. A miss downloads the
     * record through RunRecordDao, with detailid parsed as a Long, and then stores and draws it
     * the same way.
     */
    fun downloadRunnerRecord() {
        showLoading()
        doAsync {
            val ksOldRecord = dbManager.getKOoldRecord(detailid.toString())
            uiThread {
                hideLoading()
                if (ksOldRecord != null) {
                    this@CreateRouteActivity.ksOldRecord = ksOldRecord
                    setData()
                } else {
                    val recordDao = RunRecordDao.instance
                    recordDao.downloadRecord(0L, detailid!!.toLong(), "").subscribe(object :
                        ProgressNetSubscriber<KSOldRecord>(this@CreateRouteActivity) {
                        override fun onError(e: Throwable?) {
                            super.onError(e)
                        }

                        override fun onNext(record: KSOldRecord) {
                            super.onNext(record)
                            this@CreateRouteActivity.ksOldRecord = record
                            setData()
                        }
                    })
                }
            }
        }
    }

    /**
     * An empty or null file path means the track must come from the run record; otherwise the file
     * is parsed.
     */
    fun initData() {
        if (filePath.isNullOrEmpty()) {
            downloadRunnerRecord()
        } else {
            jieXi()
        }
    }

    /**
     * Parses the track file off the main thread, choosing parseGPX for a ".gpx" suffix and
     * parseKml for any other name. The name read from the file fills the name field only for new
     * routes. When readKml.addSampleSuccess is set, addRoute draws the coordinates and hides the
     * loading view; otherwise a toast is shown and loading is hidden after 200 ms.
     */
    fun jieXi() {

        // The loading view appears 200 ms after parsing starts.
        findViewById<MapView>(R.id.mapView).postDelayed({
            showLoading()
        }, 200)

        doAsync {
            if (filePath!!.endsWith(".gpx")) {
                val name: String = readKml.parseGPX(filePath!!)

                uiThread {
                    if (dataBean == null) {
                        findViewById<EditText>(R.id.etName).setText(name)
                    }
                }
                if (readKml.addSampleSuccess) {
                    addRoute(readKml.coordinateList)
                } else {
                    uiThread {
                        val toast = Toast.makeText(this@CreateRouteActivity, "解析出错", Toast.LENGTH_SHORT)
                        toast.show()
                        findViewById<MapView>(R.id.mapView).postDelayed({
                            hideLoading()
                        }, 200)
                    }
                }
            } else {
                val name: String = readKml.parseKml(filePath!!)!!
                uiThread {
                    if (dataBean == null) {
                        findViewById<EditText>(R.id.etName).setText(name)
                    }
                }
                if (readKml.addSampleSuccess) {
                    addRoute(readKml.coordinateList)
                } else {
                    uiThread {
                        val toast = Toast.makeText(this@CreateRouteActivity, "解析出错", Toast.LENGTH_SHORT)
                        toast.show()
                        findViewById<MapView>(R.id.mapView).postDelayed({
                            hideLoading()
                        }, 200)
                    }
                }
            }
            // Logs the climb and descent the parser computed.
            LogUtils.e("海拔", readKml.climb, "下跌", readKml.subClimb)
        }

    }

    /**
     * Fetches the location list; only when the reply's code is 0 is the info array turned into
     * ItemRouteBean items and handed to routeAdapter. In edit mode the items whose name equals
     * dataBean.location_name are selected. If none match, nothing is selected, getSelectId returns
     * -1 and location_id is sent empty.
     */
    fun getQujian() {
        val jsonObj = ApiManager.getJsonObj("teamRoute.getTeamRouteLocationList")

        ApiManager.getInstance().getNoData(jsonObj)
            .subscribe(object : ProgressNetSubscriber<JSONObject>(this) {
                override fun onNext(jsonObject: JSONObject) {
                    super.onNext(jsonObject)
                    val code = jsonObject.getInteger("code")
                    if (code != null && code== 0) {
                        val teamList = GsonUtils.fromJson<List<ItemRouteBean>>(
                            jsonObject.getJSONArray("info").toJSONString(),
                            GsonUtils.getListType(
                                ItemRouteBean::class.java
                            )
                        )
                        // a saved location name decides the selection; only without one the first item is preselected
                        var flag: Boolean = false
                        if (dataBean != null && !dataBean?.location_name.isNullOrEmpty()) {
                            for (i in teamList) {
                                if (i.name == dataBean?.location_name) {
                                    i.isSelect = true
                                }
                            }
                            flag = true
                        }
                        if (!flag) {
                            if (teamList.size > 0) {
                                teamList[0].isSelect = true
                            }
                        }
                        routeAdapter.setList(teamList)
                    }
                }
            })
    }


    /**
     * Same flow as getQujian for the road list: dataBean.road_name picks the selected items,
     * otherwise the first item is preselected, and the result goes to lumianAdapter.
     */
    fun getLumian() {
        val jsonObj = ApiManager.getJsonObj("teamRoute.getTeamRouteRoadList")

        ApiManager.getInstance().getNoData(jsonObj)
            .subscribe(object : ProgressNetSubscriber<JSONObject>(this) {
                override fun onNext(jsonObject: JSONObject) {
                    super.onNext(jsonObject)
                    val code = jsonObject.getInteger("code")
                    if (code!=null&&code== 0) {
                        val teamList = GsonUtils.fromJson<List<ItemRouteBean>>(
                            jsonObject.getJSONArray("info").toJSONString(),
                            GsonUtils.getListType(
                                ItemRouteBean::class.java
                            )
                        )
                        // a saved road name decides the selection; only without one the first item is preselected
                        var flag: Boolean = false
                        if (dataBean != null && !dataBean?.road_name.isNullOrEmpty()) {
                            for (i in teamList) {
                                if (i.name == dataBean?.road_name) {
                                    i.isSelect = true
                                }
                            }
                            flag = true
                        }
                        if (!flag) {
                            if (teamList.size > 0) {
                                teamList[0].isSelect = true
                            }
                        }
                        lumianAdapter.setList(teamList)
                    }
                }
            })
    }

    /**
     * List adapter in which a tap clears every item's isSelect and then sets it on the tapped
     * item, so after any tap exactly one item is selected. Rows show the name, introduce text and
     * a check icon that follows isSelect.
     */
    class Adapter :
        BaseQuickAdapter<ItemRouteBean, BaseViewHolder>(R.layout.item_route_ad, null) {
        init {
            setOnItemClickListener { adapter, view, position ->
                for (i in data) {
                    i.isSelect = false
                }
                getItem(position).isSelect = true
                // The whole list is redrawn because the previously selected row can be anywhere.
                notifyDataSetChanged()
            }
        }

        /**
         * Returns the id of the first selected item, or -1 for an empty list or no selection;
         * callers turn -1 into an empty string.
         */
        fun getSelectId(): Int {
            for (bean in data) {
                if (bean.isSelect) return bean.id
            }
            return -1
        }

        override fun convert(helper: BaseViewHolder, item: ItemRouteBean) {
            helper
                .setText(R.id.tvTitle, item.name)
                .setText(R.id.tvDesc, item.introduce)
                .setImageResource(
                    R.id.check,
                    if (item.isSelect) R.drawable.ic_check_mark else R.drawable.ic_check_mark_gray
                )
        }

    }

    /**
     * Sends the edited name, team_id, dataBean's id and both selections as a JSON request. Only a
     * reply with code 0 shows the server's msg, posts RouteChangedEvent and closes the screen; any
     * other code leaves the screen open.
     */
    fun editData() {
        val etName = findViewById<EditText>(R.id.etName).text.toString()
        if (etName.isEmpty()) {
            ToastUtils.show("请输入名称")
            return
        }
        var qujian = ""
        // For example, a selected item with id 7 gives "7"; with no selection the field stays "".
        if (routeAdapter.getSelectId() >= 0) {
            qujian = routeAdapter.getSelectId().toString()
        }
        var lumian = ""
        if (lumianAdapter.getSelectId() >= 0) {
            lumian = lumianAdapter.getSelectId().toString()
        }
        val jsonObj = ApiManager.getJsonObj("teamRoute.editTeamRoute")

        jsonObj.put("team_id", team_id)
        jsonObj.put("route_id", dataBean?.id)
        jsonObj.put("name", etName)
        jsonObj.put("location_id", qujian)
        jsonObj.put("road_id", lumian)
        ApiManager.getInstance().getDataJsonData(jsonObj)
            .subscribe(object : ProgressNetSubscriber<JsonObject>(this) {
                override fun onNext(jsonObject: JsonObject) {
                    super.onNext(jsonObject)
                    if (jsonObject.get("code").asInt == 0) {

                        ToastUtils.show(jsonObject.get("msg").asString)
                        RxBus.getDefault().post(RouteChangedEvent())
                        finish()

                    }
                }
            })
    }

    /**
     * Builds a KML file from ksOldRecord off the main thread and loads it into readKml. A template
     * epk.kml is copied from assets once to kmlDir/epkTem.kml and parsed. Each valid point is
     * appended to its first coordinates element. The result is written to a new file, then
     * milestones and summary figures are set and the route is drawn.
     */
    fun setData() {
        findViewById<MapView>(R.id.mapView).post {
            showLoading()
        }
        doAsync {
            val latLngs = ArrayList<LatLng>()
            val points = ArrayList<MileStone>()

            val savePathTem = FileUtils2.kmlDir + "/epkTem.kml"
            if (!FileUtils.isFileExists(savePathTem)) {
                AssetUtils.copyFileFromAssets(this@CreateRouteActivity, "epk.kml", FileUtils2.kmlDir, "epkTem.kml")
            }
            // Jsoup's HTML parser places the KML elements inside a generated body element, which
            // is why the body tags are stripped from dataStr below.
            val document = Jsoup.parse(File(savePathTem), "utf-8")

            // Points are appended only to the parsed in-memory document, so the template file on
            // disk keeps its original content.
            val coordinates = document.getElementsByTag("coordinates").get(0)

            ksOldRecord?.points?.let {
                for (point in it) {
                    // Points with a latitude or longitude of zero or below are skipped, and those
                    // kept go into latLngs and the bounds unconverted. Only the copy written to
                    // the file is converted to WGS84, appended as longitude,latitude,altitude
                    // followed by a space.
                    if (point.lat <= 0 || point.lng <= 0) continue
                    var latLng = LatLng(point.lat, point.lng)
                    latLngs.add(latLng)
                    this@CreateRouteActivity.readKml.boundsBuilder.include(latLng)
                    latLng = latLng.toWgs84()
                    if (latLng.longitude <= 0 || latLng.latitude <= 0) continue
                    coordinates.appendText("${latLng.longitude},${latLng.latitude},${point.alt}" + " ")
                }
            }
            var dataStr = document.body().toString()
            dataStr = dataStr.replace("<body>", "").replace("</body>", "")
            // The file name is the current time in milliseconds, so each call writes a new file;
            // filePath already points to it before the write is attempted.
            val kmlPath = FileUtils2.kmlDir + "/" + System.currentTimeMillis() + ".kml"
            filePath = kmlPath
            FileUtils.createOrExistsFile(kmlPath)
            val file = File(kmlPath)

            try {
                // Seeking to the file's length appends; for the freshly created empty file that
                // means writing from the start. Mode "rwd" writes content synchronously to
                // storage.
                val raf = RandomAccessFile(file, "rwd")
                raf.seek(file.length());
                raf.write(dataStr.toByteArray());
                raf.close();
                filePath = file.absolutePath
                LogUtils.e("写入成功")
            } catch (e: IOException) {
                e.printStackTrace();
            }

            // Each entry in mps becomes a MileStone with its km value and the point's coordinates,
            // without WGS84 conversion.
            ksOldRecord?.mps?.let {
                for (point in it) {
                    val mileStone = MileStone()
                    mileStone.km = point.km
                    val latLng = LatLng(point.lat, point.lng)
                    mileStone.latLng = latLng
                    points.add(mileStone)
                }
            }


            // The summary distance is multiplied by 1000, so 5.2 becomes 5200, matching
            // readKml.dist as upData divides it again. Climb, descent and time are copied
            // unchanged.
            readKml.dist = ksOldRecord!!.summary.dist.toFloat() * 1000
            readKml.climb = ksOldRecord!!.summary.climb
            readKml.subClimb = ksOldRecord!!.summary.subClimb
            readKml.runTimeSecond = ksOldRecord!!.summary.time
            // The coordinate list holds the unconverted map points, which addRoute draws and
            // upData uses for lat and lng.
            readKml.coordinateList = latLngs
            readKml.markerList = points
            addRoute(readKml.coordinateList)

        }
    }

    /**
     * Requires a team id and a non-empty name, then posts a multipart form through upRoute. The
     * form carries the team, ks_id, token, the name, both selection ids, the first point's lat and
     * lng, distance and climb figures, an optional details_id, the track file, the screenshot and
     * the service name. Any reply reaching onNext shows a toast, posts RouteChangedEvent and
     * closes the screen.
     */
    fun upData() {
        if (team_id.isNullOrEmpty()) {
            ToastUtils.show("请选择跑团")
            return
        }
        val etName = findViewById<EditText>(R.id.etName).text.toString()
        if (etName.isEmpty()) {
            ToastUtils.show("请输入名称")
            return
        }
        var qujian = ""
        if (routeAdapter.getSelectId() >= 0) {
            qujian = routeAdapter.getSelectId().toString()
        }
        var lumian = ""
        if (lumianAdapter.getSelectId() >= 0) {
            lumian = lumianAdapter.getSelectId().toString()
        }
        // The screenshot saved by the screen-shot callback, sent as the img part with type
        // image/jpeg.
        val file = File(picPath)
        val builder = MultipartBody.Builder()

        builder.setType(MultipartBody.FORM)
            .addPart(ApiManager.parseHeaders("team_id"), RequestBody.create(null, "${this.team_id}"))
            .addPart(
                ApiManager.parseHeaders("ks_id"),
                RequestBody.create(null, ApiManager.getInstance().ksid)
            )
            .addPart(ApiManager.parseHeaders("name"), RequestBody.create(null, "$etName"))
            .addPart(ApiManager.parseHeaders("location_id"), RequestBody.create(null, "$qujian"))
            .addPart(ApiManager.parseHeaders("road_id"), RequestBody.create(null, "$lumian"))
            .addPart(
                ApiManager.parseHeaders("token"),
                RequestBody.create(null, ApiManager.getInstance().token)
            )
        // The start coordinates are sent only when the track has at least one point.
        if(readKml.coordinateList.size>0){
            builder.addPart(ApiManager.parseHeaders("lat"), RequestBody.create(null, "${readKml.coordinateList.get(0).latitude}"))
                .addPart(ApiManager.parseHeaders("lng"), RequestBody.create(null, "${readKml.coordinateList.get(0).longitude}"))
        }
        // dist is divided by 1000 (5200 m gives 5.2); subClimb and climb go in metres, as the route pages read them.
        builder.addPart(ApiManager.parseHeaders("dist"), RequestBody.create(null, FormatUtils.numberFormat(readKml.dist/1000,2)))
            .addPart(ApiManager.parseHeaders("descend"), RequestBody.create(null, FormatUtils.numberFormat(readKml.subClimb,2)))
            .addPart(ApiManager.parseHeaders("climb"), RequestBody.create(null, FormatUtils.numberFormat(readKml.climb,2)))
        // details_id is added only when a record id came with the intent.
        if (!detailid.isNullOrEmpty()){
            builder.addPart(ApiManager.parseHeaders("details_id"), RequestBody.create(null, detailid))
        }
        // The track file named by filePath, either the picked file or the KML built by setData, is
        // sent with ApiManager.zipMediaType.
        val file1 = File(filePath!!)
        builder.addPart(
            ApiManager.parseHeaders("file", file1.name),
            RequestBody.create(ApiManager.zipMediaType, file1)
        )
        builder.addPart(
            ApiManager.parseHeaders("img", file.name),
            RequestBody.create(MediaType.parse("image/jpeg"), file)
        )
        // The service name travels as a form field here, whereas the other requests get theirs
        // from ApiManager.getJsonObj.
        builder.addPart(
            ApiManager.parseHeaders("service"),
            RequestBody.create(null, "teamRoute.addRoute")
        )
        ApiManager.getInstance().upRoute(builder)
            .subscribe(object : ProgressNetSubscriber<JsonObject>(this) {
                override fun onCompleted() {
                    super.onCompleted()
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)

                }

                override fun onNext(jsonObject: JsonObject?) {
                    super.onNext(jsonObject)
                    ToastUtils.show("上传成功")
                    RxBus.getDefault().post(RouteChangedEvent())
                    finish()
                }
            });
    }

    /**
     * Can be called from background threads, so all map work is moved to the UI thread. The line
     * is drawn with readKml's bounds, and the start and end markers are taken from
     * readKml.coordinateList, which every caller passes in as list. The loading view is hidden 200
     * ms later.
     */
    fun addRoute(list: MutableList<LatLng>) {
        runOnUiThread {
            findViewById<MapView>(R.id.mapView).loadRoute(list, readKml.boundsBuilder)
            if (readKml.coordinateList.size > 0) {
                mapManager.setStartPoint2(readKml.coordinateList[0])
                mapManager.setEndPoint2(readKml.coordinateList.last(), true)
            }
            findViewById<MapView>(R.id.mapView).postDelayed({
                hideLoading()
            }, 200)
        }
    }

    /**
     * The map view's lifecycle methods are forwarded from the matching activity callbacks, as the
     * AMap MapView requires.
     */
    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The map view saves its own state into the same bundle the activity saves into.
        findViewById<MapView>(R.id.mapView).onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mapView).onDestroy()
    }

}
