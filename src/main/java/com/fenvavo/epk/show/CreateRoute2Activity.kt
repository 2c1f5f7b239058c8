/*
 * Builds a team route and uploads it, starting from either a GPX/KML file path passed in the
 * intent or a stored run record that is looked up locally or downloaded. initData picks the
 * source. Both paths fill the shared readKml analyzer with coordinates, bounds, kilometre marks,
 * distance and climb, then hand the points to loadRouteOnMap on the UI thread. Two lists fetched
 * from the server let the user pick one location item and one road item. Saving first takes a map
 * screenshot, which sets picPath, and only then runs upData, which sends the route file, the
 * image, the picks and readKml's totals as one multipart form.
 */
package com.fenvavo.epk.show

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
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
import com.fenvavo.epk.utils.FileUtils2

import org.jsoup.Jsoup

import track.MileStone
import track.TrackAnalyzer

import toast.ToastUtils

import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import java.io.File

class CreateRoute2Activity: BaseActivity2() {

    /**
     * Read from the intent; when detailid is 0 the stored record is looked up by localId instead
     * of by detailid.
     */
    var localId: Int = 0
    var detailid: Int = 0
    /**
     * Null or empty means the route comes from a run record; setData later points it at the KML
     * file it writes, so upData always sends the file named here.
     */
    var filePath: String? = ""
    var teamName: String? = ""
    var team_id: String? = ""

    /**
     * Filled by getQujian; its selected id is sent as location_id, and routeAdapter is a separate
     * instance from lumianAdapter so each list keeps its own single selection.
     */
    var routeAdapter = Adapter()
    /**
     * Filled by getLumian; its selected id is sent as road_id.
     */
    var lumianAdapter = Adapter()

    /**
     * Shared accumulator: the parsers, setData, the map drawing and upData all read or add to this
     * one instance, and nothing in this class clears it.
     */
    val readKml = TrackAnalyzer()
    lateinit var mapManager: MapOverlayManager

    /**
     * Set by the screenshot callback in onSaveClick just before upData builds the img part from
     * it.
     */
    var picPath = ""
    var ksOldRecord: KSOldRecord? = null
    var dbManager: RunDataManager = RunDataManager()
    override fun getContentView(): Int {
        return R.layout.activity_create_route
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        // The map view gets every lifecycle call from this class (create, resume, pause, destroy,
        // save state), as AMap's MapView needs, before its map is used below.
        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)

        localId = intent.getIntExtra("localId", 0);
        detailid = intent.getIntExtra("detailid", 0);
        filePath = intent.getStringExtra("filePath");
        teamName = intent.getStringExtra("teamName");
        team_id = intent.getStringExtra("team_id");
        mapManager = MapOverlayManager(this, findViewById<MapView>(R.id.mapView).map)
        findViewById<TextView>(R.id.tvTeamName).text = teamName;
        findViewById<RecyclerView>(R.id.routeRv).adapter = routeAdapter;
        findViewById<RecyclerView>(R.id.lumianRv).adapter = lumianAdapter;
        // The two list requests and the route loading in initData run independently, so the lists
        // may still be empty when a route appears.
        getQujian()
        getLumian()
        initData()
        findViewById<FrameLayout>(R.id.fmShare).setOnClickListener {
            this.onShareClick(it)
        }
        findViewById<FrameLayout>(R.id.fmSave).setOnClickListener {
            this.onSaveClick(it)
        }
        // Kept as one-element arrays that the click lambdas below flip; kilometre marks start
        // visible and the background flag starts false.
        var kmVisibility = booleanArrayOf(true)
        var resultVisibility = booleanArrayOf(false)
        findViewById<ImageView>(R.id.kmVisible).setOnClickListener {
            kmVisibility[0] = !kmVisibility[0]
            mapManager.setMileStoneVisible(kmVisibility[0])
            if(kmVisibility[0]){
                findViewById<ImageView>(R.id.kmVisible).setImageResource(R.drawable.show_km);
            }else{
                findViewById<ImageView>(R.id.kmVisible).setImageResource(R.drawable.hide_km);
            }

        }
        findViewById<ImageView>(R.id.resultVisible).setOnClickListener {
            resultVisibility[0] = !resultVisibility[0]
            // The icon follows the flag inversely: false shows show_map, true shows hide_map.
            if(!resultVisibility[0]){
                findViewById<ImageView>(R.id.resultVisible).setImageResource(R.drawable.show_map);
            }else{
                findViewById<ImageView>(R.id.resultVisible).setImageResource(R.drawable.hide_map);
            }
            mapManager.setBgLineOverLayVisible(resultVisibility[0])
        }
        findViewById<ImageView>(R.id.resultReset).setOnClickListener {
            // Refitting the camera to the route bounds happens only while the background flag is
            // false; otherwise a toast asks the user to change it first.
            if(!resultVisibility[0]){
                findViewById<MapView>(R.id.mapView).moveBounds(readKml.boundsBuilder)
            }else{
                ToastUtils.show("请先让地图背景可见")
            }
        }
        findViewById<MapView>(R.id.mapView).map.uiSettings.isZoomControlsEnabled = false
    }

    private fun onShareClick(view: View) {
        // The share button only closes the screen.
        finish()
    }

    // Takes a screenshot of the map and uploads the route with it
    private fun onSaveClick(view: View) {
        // The screenshot arrives asynchronously, so upData runs only from the two-argument
        // callback; the one-argument overload does nothing and would not save.
        findViewById<MapView>(R.id.mapView).map.getMapScreenShot(object : AMap.OnMapScreenShotListener {
            override fun onMapScreenShot(headbitmap: Bitmap, status: Int) {
                picPath = FileUtils2.onMapScreenShot(headbitmap, status)
                upData()
            }

            override fun onMapScreenShot(bitmap: Bitmap) {
            }
        })

    }

    fun addRoute(list: MutableList<LatLng>){
        // Callers run inside doAsync, so drawing is posted to the UI thread here.
        runOnUiThread{
            loadRouteOnMap(list)
        }
    }

    /**
     * Draws the line and fits it to boundsBuilder, adds a marker for each milestone above 0 km,
     * and marks start and end only when there is at least one coordinate; loading is hidden 200 ms
     * later.
     */
    private fun loadRouteOnMap(list: MutableList<LatLng>) {
        findViewById<MapView>(R.id.mapView).loadRoute(list, readKml.boundsBuilder)
        for(mileStone in readKml.markerList){
            if(mileStone.km > 0)mapManager.addOneMileOverLay(mileStone.position, mileStone.km)
        }
        if(readKml.coordinateList.size > 0){
            mapManager.setStartPoint2(readKml.coordinateList[0])
            mapManager.setEndPoint2(readKml.coordinateList.last(),true)
        }
        findViewById<MapView>(R.id.mapView).postDelayed(Runnable {
            hideLoadingLater()
        },200)
    }

    private fun hideLoadingLater() {
        hideLoading();
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mapView).onDestroy()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mapView).onSaveInstanceState(outState)
    }


    // Loads the record from the local database, falling back to a download
    fun downloadRunnerRecord(){
        showLoading()
        doAsync {
            // For example, detailid 0 and localId 17 query getKOoldRecordWithRid("17"); detailid
            // 42 queries getKOoldRecord("42").
            var ksOldRecord = if(detailid == 0){
                dbManager.getKOoldRecordWithRid(localId.toString())
            } else{
                dbManager.getKOoldRecord(detailid.toString())
            }
            uiThread {
                // Loading is hidden before any download starts; the download reports through
                // ProgressNetSubscriber and, on success, stores the record and continues into
                // setData just as a local hit does.
                hideLoading()
                if (ksOldRecord != null) {
                    this@CreateRoute2Activity.ksOldRecord = ksOldRecord
                    setData()
                } else {
                    // The third argument is passed as an empty string.
                    RunRecordDao.downloadRecord(localId.toLong(), detailid.toLong(), "")
                        .subscribe(object : ProgressNetSubscriber<KSOldRecord>(this@CreateRoute2Activity) {
                            override fun onNext(t: KSOldRecord) {
                                super.onNext(t)
                                this@CreateRoute2Activity.ksOldRecord = t
                                setData()
                            }

                            override fun onError(t: Throwable?) {
                                // Errors go only to the base subscriber; setData is not called, so
                                // no route is drawn.
                                super.onError(t)
                            }

                        })
                }
            }
        }
    }

    fun getLumian(){
        // Requests the road list; only a response whose code is 0 fills lumianAdapter, and a
        // missing or other code leaves the list as it was.
        val json = ApiManager.getJsonObj("teamRoute.getTeamRouteRoadList");
        ApiManager.getInstance()
            .getNoData(json)
            .subscribe(object : ProgressNetSubscriber<JSONObject>(this) {
                override fun onNext(t: JSONObject) {
                    super.onNext(t)
                    val code = t.getInteger("code")
                    if (code != null) {
                        if (code == 0) {
                            // The fastjson "info" array is turned back into JSON text so Gson can
                            // map it onto ItemRouteBean objects.
                            val list = GsonUtils.fromJson<List<ItemRouteBean>>(
                                t.getJSONArray("info").toJSONString(), GsonUtils.getListType(
                                    ItemRouteBean::class.java
                                )
                            );
                            lumianAdapter.setList(list)

                        }
                    }
                }
            })
    }

    fun getQujian(){
        // Same request shape as getLumian, but for the location list that fills routeAdapter.
        val json = ApiManager.getJsonObj("teamRoute.getTeamRouteLocationList");
        ApiManager.getInstance()
            .getNoData(json)
            .subscribe(object : ProgressNetSubscriber<JSONObject>(this) {
                override fun onNext(t: JSONObject) {
                    super.onNext(t)
                    val code = t.getInteger("code")
                    if (code != null) {
                        if (code == 0) {
                            val list = GsonUtils.fromJson<List<ItemRouteBean>>(
                                t.getJSONArray("info").toJSONString(), GsonUtils.getListType(
                                    ItemRouteBean::class.java
                                )
                            );
                            routeAdapter.setList(list)

                        }
                    }
                }
            })
    }

    // Single-choice list of route items
    class Adapter() : BaseQuickAdapter<ItemRouteBean, BaseViewHolder>(R.layout.item_route_ad) {
        init {
            // Every tap on an item makes it the single selection.
            setOnItemClickListener { adapter, view, position ->
                onItemselected(adapter, view, position);
            }
        }

        private fun onItemselected(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // All flags are cleared before the tapped item is set, so at most one item is
            // selected, and the whole list redraws to update every check mark.
            data.forEach {
                it.isSelect = false;
            };
            getItem(position).isSelect = true;
            notifyDataSetChanged()
        }

        // Id of the selected item, or -1 when nothing is selected
        fun getSelectId(): Int{
            // Returns the id of the first flagged item; since taps leave at most one flag, that is
            // the tapped item.
            data.forEach {
                if(it.isSelect){
                    return it.id
                }
            }
            return -1
        }

        override fun convert(holder: BaseViewHolder, item: ItemRouteBean) {
            // The check icon switches between the marked and grey drawables by isSelect.
            holder.setText(R.id.tvName, item.name)
                .setText(R.id.tvDesc, item.introduce)
                .setImageResource(R.id.check, if(item.isSelect) R.drawable.ic_check_mark else R.drawable.ic_check_mark_gray);
        }

    }
    /**
     * Writes the record's track into a KML copy of the epk.kml template, which upData sends as the
     * route file, and takes the record's points, kilometre marks and totals for the map and upload.
     */
    fun setData(){
        // Hidden by loadRouteOnMap once the route is drawn, so no save is tapped before the file
        // stands.
        showLoading()
        // Runs off the UI thread; ksOldRecord must already be set, as both callers in
        // downloadRunnerRecord ensure before calling.
        doAsync {
            val savePathTem = FileUtils2.kmlDir + "/epkTem.kml"
            // The template is copied from assets only the first time and then reused; it is only
            // read here, never rewritten.
            if (!FileUtils.isFileExists(savePathTem)) {
                AssetUtils.copyFileFromAssets(this@CreateRoute2Activity, "epk.kml", FileUtils2.kmlDir, "epkTem.kml")
            }
            val document = Jsoup.parse(File(savePathTem), "utf-8")
            // The track goes into the first coordinates element; any others are left untouched.
            val coordinates = document.getElementsByTag("coordinates")[0]
            for (point in ksOldRecord!!.points) {
                // Points without a position stay out of the track, as a parsed file's do.
                if (point.lat <= 0 || point.lng <= 0) continue
                val latLng = LatLng(point.lat, point.lng)
                readKml.coordinateList.add(latLng)
                readKml.boundsBuilder.include(latLng)
                // The file holds "longitude,latitude,altitude " in WGS-84, as a GPS track does.
                val wgs84 = latLng.toWgs84()
                coordinates.appendText("${wgs84.longitude},${wgs84.latitude},${point.alt} ")
            }
            // Each save writes a new file named by the current milliseconds, such as
            // "<millis>.kml" in kmlDir.
            val kmlPath = FileUtils2.kmlDir + "/" + System.currentTimeMillis() + ".kml"
            // Jsoup's HTML parser places the KML elements inside the body, so the body's inner
            // HTML is what gets written.
            File(kmlPath).writeText(document.body().html())
            // Each kilometre mark from the record becomes a MileStone that loadRouteOnMap can
            // place on the map.
            for (mp in ksOldRecord!!.mps) {
                readKml.markerList.add(MileStone().also { it.km = mp.km; it.latLng = LatLng(mp.lat, mp.lng) })
            }
            // The summary's distance is in km; readKml.dist is in metres, as parsing gives it.
            readKml.dist = ksOldRecord!!.summary.dist.toFloat() * 1000
            readKml.climb = ksOldRecord!!.summary.climb
            readKml.subClimb = ksOldRecord!!.summary.subClimb
            filePath = kmlPath
            // Hands the points to the UI thread; loadRouteOnMap ends the loading started above.
            addRoute(readKml.coordinateList)
        }
    }

    // Parses the GPX or KML file in the background and shows the route
    fun jieXi() {
        // The spinner is shown 200 ms later while parsing starts at once.
        findViewById<MapView>(R.id.mapView).postDelayed(Runnable {
            showLoadingLater()
        },200)
        doAsync {
            // The suffix test is case-sensitive, so anything not ending in lower-case ".gpx" is
            // parsed as KML.
            if (filePath!!.endsWith(".gpx")) {
                // The returned name pre-fills the name field, which upData requires to be
                // non-empty.
                var gpxName = readKml.parseGPX(filePath!!)
                uiThread {
                    findViewById<EditText>(R.id.etName).setText(gpxName)
                }
                // On failure a toast is shown and the spinner is hidden after a delay, and no
                // route is drawn.
                if (readKml.addSampleSuccess) {
                    addRoute(readKml.coordinateList);
                } else {
                    uiThread {
                        Toast.makeText(this@CreateRoute2Activity, "解析出错", Toast.LENGTH_SHORT).show()
                        findViewById<MapView>(R.id.mapView).postDelayed(Runnable {
                            hideLoadingLater()
                        },200)
                    }
                }
            } else {
                var kmlName = readKml.parseKml(filePath!!)
                uiThread {
                    findViewById<EditText>(R.id.etName).setText(kmlName)
                }
                if (readKml.addSampleSuccess) {
                    addRoute(readKml.coordinateList);
                } else {
                    uiThread {
                        Toast.makeText(this@CreateRoute2Activity, "解析出错", Toast.LENGTH_SHORT).show()
                        findViewById<MapView>(R.id.mapView).postDelayed(Runnable {
                            hideLoadingLater()
                        },200)
                    }
                }
            }
            // Logs the climb and descent totals the parser produced.
            LogUtils.e("海拔", readKml.climb, "下跌", readKml.subClimb)
        }

    }

    private fun showLoadingLater() {
        showLoading();
    }

    fun initData(){
        // A file path means parsing it; no path means loading the run record by its ids.
        if(filePath.isNullOrEmpty()){
            downloadRunnerRecord()
        }else{
            jieXi()
        }
    }

    fun upData(){
        val name = findViewById<EditText>(R.id.etName).text.toString()
        // The name is the only required field; the upload stops here with a toast when it is
        // empty.
        if(name.isEmpty()){
            ToastUtils.show("请输入名称")
            return;
        }
        var imgId = "";
        // A -1 from getSelectId, meaning no pick, is sent as an empty location_id; road_id below
        // follows the same rule.
        imgId = if(routeAdapter.getSelectId() < 0) "" else routeAdapter.getSelectId().toString()
        val roadId = if(lumianAdapter.getSelectId() < 0) "" else lumianAdapter.getSelectId().toString()
        // Both files are built from stored paths: filePath from the intent or setData, picPath
        // from the screenshot.
        val file = File(filePath)
        val img = File(picPath)
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM);

        builder.addPart(
            ApiManager.parseHeaders("team_id"),
            RequestBody.create(null, team_id));
        builder.addPart(
            ApiManager.parseHeaders("ks_id"),
            RequestBody.create(null, ApiManager.getInstance().ksid));
        builder.addPart(
            ApiManager.parseHeaders("name"),
            RequestBody.create(null, name));
        builder.addPart(
            ApiManager.parseHeaders("location_id"),
            RequestBody.create(null, imgId));
        builder.addPart(
            ApiManager.parseHeaders("road_id"),
            RequestBody.create(null, roadId));
        builder.addPart(
            ApiManager.parseHeaders("token"),
            RequestBody.create(null, ApiManager.getInstance().token));
        // readKml.dist is in metres, so dividing by 1000 sends kilometres with two decimals.
        builder.addPart(
            ApiManager.parseHeaders("dist"),
            RequestBody.create(null, FormatUtils.numberFormat(readKml.dist / 1000, 2)));
        builder.addPart(
            ApiManager.parseHeaders("descend"),
            RequestBody.create(null, readKml.subClimb.toString()));
        builder.addPart(
            ApiManager.parseHeaders("climb"),
            RequestBody.create(null, readKml.climb.toString()));
        // The route file and the screenshot are both sent with ApiManager.zipMediaType under their
        // own file names.
        builder.addPart(
            ApiManager.parseHeaders("file", file.name),
            RequestBody.create(ApiManager.zipMediaType, file)
        );
        builder.addPart(
            ApiManager.parseHeaders("img", img.name),
            RequestBody.create(ApiManager.zipMediaType, img)
        );
        // The service field names the server action for this form.
        builder.addPart(
            ApiManager.parseHeaders("service"),
            RequestBody.create(null, "teamRoute.addRoute"));


        // Only a successful response shows a toast and closes the screen; errors go to the base
        // subscriber and the screen stays open for another try.
        ApiManager.getInstance()
            .upRoute(builder)
            .subscribe(object : ProgressNetSubscriber<JsonObject?>(this@CreateRoute2Activity) {
                override fun onCompleted() {
                    super.onCompleted()

                }

                override fun onError(t: Throwable?) {
                    super.onError(t)
                }

                override fun onNext(t: JsonObject?) {
                    super.onNext(t)
                    ToastUtils.show("上传成功");
                    this@CreateRoute2Activity.finish();
                }
            })
    }
}
