/*
 * Parses a GPX or KML track file into map coordinates, total distance, duration, elevation gain
 * and loss, and per-kilometer markers. parseGPX and parseKml read the points with Jsoup and
 * convert each GPS point through the shared converter. Each converted point is added to the
 * bounds, passed with its altitude to checkElE, and kept in coordinateList when both coordinates
 * are positive. parseKml hands folder-style files to dealFolders, which takes distance and time
 * from the file's own totals and skips elevation. All results live in the mutable fields and no
 * method here clears them, so an instance suits one track.
 */
package track

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import java.io.File
import java.text.SimpleDateFormat
import kotlin.math.abs
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.select.Elements

/**
 *@desc: 轨迹点解析
 */
class TrackAnalyzer {
    //添加轨迹点成功标记
    var addSampleSuccess = false
    //第一遍历前一个点
    var preLatLng: LatLng? = null
    /**
     * Highest and lowest altitudes seen so far; their difference is the fallback for gain and loss
     * in checkElE.
     */
    var mostClimb: Double = 0.0
    var lastClimb = 0.0
    /**
     * Altitude of the previous point; it is null only before the first checkElE call, which is how
     * the first point is recognised.
     */
    var preAl: Double? = null
    var dist = 0f//轨迹总路程
    var climb: Double = 0.0//轨迹收益高程
    var subClimb = 0.0//轨迹损失高程
    var runTimeSecond = 0//轨迹用时
    var coordinateList: MutableList<LatLng> = mutableListOf()//轨迹坐标集合
    /**
     * Finished kilometer segments, each holding the point where it closed and its altitude
     * extremes.
     */
    var markerList: MutableList<MileStone> = mutableListOf()
    /**
     * Extended with every converted point, including points left out of coordinateList.
     */
    var boundsBuilder = LatLngBounds.Builder()
    var converter = CoordinateConverter(Utils.getApp()) //坐标转换工具类

    /**
     * The segment still being filled; once it closes it is added to markerList and replaced by a
     * fresh one.
     */
    var moileStoneBean = MileStone()

    /**
     * 1.计算起终点正负高程值及轨迹总长度；
     * 2.计算轨迹正负高程差
     */
    fun checkElE(E: Double, latLng: LatLng) {
        //1.1计算起终点正负高程值;
        if (preAl == null || E > mostClimb) {
            // The first point sets the range, whatever its altitude.
            mostClimb = E
        }
        if (preAl == null || E < lastClimb) {
            lastClimb = E
        }
        // On the first call the previous point is the current one, so the first distance step is
        // 0.
        if (preLatLng == null) {
            preLatLng = latLng
        }
        if (preAl == null) {
            preAl = E
        }
        dist += AMapUtils.calculateLineDistance(preLatLng!!, latLng)
        // A segment closes when the running distance passes 1000 m times the number of markers.
        // With no markers the threshold is 0, so the first marker closes at the first point that
        // moves, with kilometer 0, and the elevation pass skips it. With two markers, 2003 m
        // closes the next one with kilometer 2.
        if (dist > markerList.size * 1000) {
            moileStoneBean.kilometer = (dist / 1000).toInt()
            moileStoneBean.latLng = latLng
            markerList.add(moileStoneBean)
            moileStoneBean = MileStone()
        }
        // An altitude of exactly 0.0 counts as unset, so the segment start comes from the next
        // point with a non-zero altitude.
        if (moileStoneBean.startAltitude == 0.0) {
            moileStoneBean.startAltitude = E
        }
        moileStoneBean.endAltitude = E

        // The recorded index is coordinateList.size before this point is added, which is the index
        // the point gets if it passes the positive-coordinate filter. A stored index of 0 counts
        // as unset and is replaced.
        if (moileStoneBean.maxIndex <= 0 || moileStoneBean.maxAltitude < E) {
            moileStoneBean.maxIndex = coordinateList.size
            moileStoneBean.maxAltitude = E
        }

        if (moileStoneBean.minIndex <= 0 || moileStoneBean.minAltitude > E) {
            moileStoneBean.minIndex = coordinateList.size
            moileStoneBean.minAltitude = E
        }
        //2.1计算轨迹正负高程差
        val ecs = mutableListOf(moileStoneBean.startAltitude)
        // The sequence starts with the open segment's start altitude, then each finished
        // kilometer's low and high in the order they were reached, and ends with the latest
        // altitude. For example, a kilometer with its low of 90 at index 5 and its high of 130 at
        // index 8 adds 90 then 130, which counts as a rise.
        markerList.forEachIndexed { index, mileStone ->
            //被1000整除点，就是标注点，表现在高程数组中
            if (mileStone.kilometer > 0) {
                if (mileStone.maxIndex > mileStone.minIndex) {
                    ecs.add(mileStone.minAltitude)
                    ecs.add(mileStone.maxAltitude)
                } else {
                    ecs.add(mileStone.maxAltitude)
                    ecs.add(mileStone.minAltitude)
                }
            }
        }
        ecs.add(moileStoneBean.endAltitude)
        val diffE = mutableListOf<Double>()
        //高程集合分别差反映到差数组中
        for (index in ecs.indices) {
            val aDouble = ecs[index]
            if (index > 0) {
                val previousValue = ecs[index - 1]
                val df = aDouble - previousValue
                diffE.add(df)
            }
        }
        // Totals are recomputed from the whole sequence on every call.
        climb = 0.0
        subClimb = 0.0
        diffE.forEach {
            if (it >= 0) {
                climb += it
            } else {
                subClimb += it
            }
        }
        // When the summed rise is under 22 m, the altitude range is used instead. For example,
        // rises totalling 10 m on a track between 100 and 115 m give a climb of 15.
        climb = if (climb >= 22) {
            climb
        } else {
            mostClimb - lastClimb
        }
        // Loss is reported as a positive number, with the same fallback to the altitude range.
        subClimb = if (abs(subClimb) >= 22) {
            abs(subClimb)
        } else {
            mostClimb - lastClimb
        }
        // Stored last so the next call measures distance and altitude change from this point.
        preLatLng = latLng
        preAl = E
    }

    /**
     * Handles KML whose folders contain a Track Points folder. Time and distance come from the
     * Folder's ExtendedData, not from the points, and the !! calls throw if either is missing,
     * which parseKml turns into an empty result. Elevation and markers are not computed on this
     * path.
     */
    fun dealFolders(document: Document): String? {

        val time = document.select("Folder > ExtendedData > Data[name=totalTime]").first()?.text()
        val distance = document.select("Folder > ExtendedData > Data[name=totalDistance]").first()?.text()
        val name = document.select("Folder > name").first()?.text()
        runTimeSecond = time!!.toFloat().toInt()
        dist = distance!!.toFloat()
        val select = document.select("Folder > Folder")
        select.forEach { element: Element ->
            val name1 = element.select("name").text()
            if (name1 == "Track Points") {
                val select1 = element.getElementsByTag("coordinates")
                select1.forEach { coordinates ->
                    val split: List<String> = coordinates.text().split(",")
                    val lat = split[1].trim { it <= ' ' }
                        .toDouble()
                    val lng = split[0].trim { it <= ' ' }
                        .toDouble()
                    converter.from(CoordinateConverter.CoordType.GPS)
                    converter.coord(LatLng(lat, lng))
                    val latLng = converter.convert()
                    boundsBuilder.include(latLng)

                    // Points with a non-positive latitude or longitude stay in the bounds but are
                    // not kept in the drawn list.
                    if (latLng.latitude > 0 && latLng.longitude > 0) {
                        coordinateList.add(latLng)
                    }
                }
                addSampleSuccess = true
                // Returns the outer Folder's name, which may be null, after the first Track Points
                // folder; later folders are not read.
                return name
            }
        }
        // Reached only when no folder is named Track Points; the totals read above remain set.
        LogUtils.e("folserTest", time, distance, name)
        return ""
    }

    /**
     * Reads only the first trkseg. Any exception returns an empty name and leaves in place
     * whatever fields were already updated.
     */
    fun parseGPX(pathName: String): String {
        try {
            var E = 0.0
            val doc = Jsoup.parse(File(pathName), "utf-8")
            val trksegs = doc.getElementsByTag("trkseg")
            val trkpts = trksegs[0].getElementsByTag("trkpt")
            trkpts.forEach {
                val e = it.getElementsByTag("ele").text()
                // A point with no ele element reuses the previous altitude, or 0.0 before any
                // altitude has been read.
                E = if (e.isEmpty()) E else e.toDouble()
                val map = it.attributes()
                val lat = map["lat"]
                val lng = map["lon"]

                // The source type is set before each point, and the converted map coordinate is
                // then read back.
                converter.from(CoordinateConverter.CoordType.GPS)
                converter.coord(LatLng(lat.trim { it <= ' ' }.toDouble(), lng.trim { it <= ' ' }.toDouble()))
                val latLng = converter.convert()
                boundsBuilder.include(latLng)
                // checkElE runs before the point is added, so the indices it records match this
                // point's future position.
                checkElE(E, latLng)

                if (latLng.latitude > 0 && latLng.longitude > 0) {
                    coordinateList.add(latLng)
                }
            }

            try {
                // Duration is the gap between the first and last point's time; if either is
                // missing or cannot be parsed, runTimeSecond keeps its previous value.
                val beginTime = trkpts[0].getElementsByTag("time").text()
                val endTime = trkpts[trkpts.size - 1].getElementsByTag("time").text()
                // No zone is parsed, so both times are read in the device zone and shift
                // equally. Trailing text after the seconds, such as fractions or Z, is ignored.
                val sdfgpx = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                // The millisecond gap is narrowed to Int before dividing by 1000.
                val runtime = ((sdfgpx.parse(endTime).time - sdfgpx.parse(beginTime).time).toInt()) / 1000
                runTimeSecond = runtime
            } catch (e: Exception) {
            }
            addSampleSuccess = true
            return doc.getElementsByTag("name")[0].text()
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * 0.获得轨迹名称，0专门标记集合加到路程点中，直观计算最大/小爬高
     * 1.计算起终点正负高程值;
     * 2.计算轨迹总长度;
     * 3.计算轨迹正负高程差；
     */
    @Throws(Exception::class)
    fun parseKml(pathName: String): String? {
        // Picks one source of points: a folder with Track Points goes to dealFolders; otherwise
        // the first LineString's coordinates are used, else the first gx:Track's gx:coord points,
        // else every coordinates element.
        try {
            val document = Jsoup.parse(File(pathName), "utf-8")
            //0.1 Folder > Folder 中有 Track Points 时按文件夹格式解析
            val mktracks = document.getElementsByTag("LineString")
            val select = document.select("Folder > Folder > name")
            select?.forEach {
                if (it.text() == "Track Points") {
                    return dealFolders(document)
                }
            }
            //LineString格式：坐标在coordinates标签中;
            val coordinates: Elements = Elements()
            //2轨迹路线坐标
            if (mktracks == null || mktracks.isEmpty()) {
                //没有LineString标签时，得到gx:Track标签点集合
                val gxtracks = document.getElementsByTag("gx:Track")
                if (gxtracks == null || gxtracks.isEmpty()) {
                    //都没有时直接取所有coordinates标签
                    coordinates.addAll(document.getElementsByTag("coordinates"))
                } else {
                    //2.2如果有gx:Track标签
                    val gxcoords = gxtracks[0].getElementsByTag("gx:coord")
                    gxcoords.forEach {
                        val latlngEle = it.text()
                        val tempLine = latlngEle.split(" ")
                        val pointEle = Element("coordinates")
                        // gx:coord holds space-separated longitude, latitude and altitude,
                        // rewritten here as comma-joined text ending in a space, the same shape as
                        // LineString coordinates. A gx:coord with fewer than three values throws
                        // and ends the parse with an empty name.
                        pointEle.appendText(tempLine[0] + "," + tempLine[1] + "," + tempLine[2] + " ")
                        coordinates.add(pointEle)
                    }
                }
            } else {
                //2.1 如果在LineString中有坐标点;
                coordinates.addAll(mktracks[0].getElementsByTag("coordinates"))
            }
            //0.3 时间点
            try {
                // Only the first TimeSpan's begin and end are used, and any failure leaves
                // runTimeSecond unchanged.
                val begintime = document.getElementsByTag("TimeSpan")[0]
                    .getElementsByTag("begin").text()

                val endtime = document.getElementsByTag("TimeSpan")[0]
                    .getElementsByTag("end").text()
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                val runtime = ((sdf.parse(endtime).time - sdf.parse(begintime).time).toInt()) / 1000
                runTimeSecond = runtime
            } catch (e: Exception) {
            }
            //1.2计算轨迹正负高程值及起终点;
            //2坐标统一按 经度,纬度,高程 处理
            val crrdTxt = coordinates.text().split(" ".toRegex()).dropLastWhile { it.isEmpty() }
            // Element texts are joined with spaces and split on single spaces, with only trailing
            // empty pieces dropped, so each piece is read as one lng,lat[,alt] point.
            crrdTxt.forEach { point ->
                val split = point.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val lat = split[1].trim { it <= ' ' }
                    .toDouble()
                val lng = split[0].trim { it <= ' ' }
                    .toDouble()

                converter.from(CoordinateConverter.CoordType.GPS)
                converter.coord(LatLng(lat, lng))
                val latLng = converter.convert()
                boundsBuilder.include(latLng)
                // A point without altitude is taken at 0 m, the format's default.
                val altidute = split.getOrNull(2)?.toDouble() ?: 0.0
                checkElE(altidute, latLng)

                if (latLng.latitude > 0 && latLng.longitude > 0) {
                    coordinateList.add(latLng)
                }
            }
            addSampleSuccess = true

            // Returns the first name element in the file; errors are printed and produce an empty
            // name.
            return document.getElementsByTag("name")[0].text()
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

    }
}
