/*
 * Loads a route's stored points, projects them to screen pixels through the map, and draws them as
 * a polyline on a bitmap cropped to their bounds. The bitmap is then uploaded as a Base64 PNG, and
 * a successful result is broadcast over RxBus. latLngList and pixelList belong to the caller and
 * are only appended to, so any entries already in them are drawn too.
 */
package com.fenvavo.epk.pk.result

import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.entity.PointTable
import com.fenvavo.epk.pk.entity.ResultLatLng
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.utils.BitmapUtils
import com.fenvavo.epk.utils.ImageLocation
import com.fenvavo.epk.utils.RxBus
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select

internal class CreateThumberDbAction(
    private val rid: Long,
    private val latLngList: MutableList<ResultLatLng>,
    private val aMap: AMap?,
    private val pixelList: MutableList<Point>,
    private val fragment: ResultDataFragment,
    private val detailsId: String
) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        db.run {
        // Columns follow ResultLatLng's constructor order, because classParser fills constructor
        // parameters by position.
        this.select(PointTable.TABLE_NAME, PointTable.LAT, PointTable.LNG, PointTable.STATE, PointTable.PRESP, PointTable.DIST)
            .whereArgs("rid = {rid}", "rid" to rid)
            .exec {
                parseList(classParser<ResultLatLng>())
            }.forEach {
                // Rows with either coordinate exactly 0.0 are skipped.
                if (it.lat != 0.0 && it.lng != 0.0) {
                    latLngList.add(it)
                }
            }
        latLngList.forEach {
            // Points with state 1 stay in latLngList but are not drawn. aMap must be non-null or
            // !! throws, and the pixel positions depend on the map's current camera.
            if (it.lat != 0.0 && it.lng != 0.0 && it.state != 1) {
                val latLng = LatLng(it.lat, it.lng)
                val point = aMap!!.projection.toScreenLocation(latLng)!!
                pixelList.add(point)
            }
        }
        AppLogger.e("===canvaswidth===" + pixelList.size)
        if (pixelList.size > 0) {
            //计算pix最大最小x和y
            //纵轴和横轴
            var minX = pixelList[0].x
            var minY = pixelList[0].y
            var maxX = pixelList[0].x
            var maxY = pixelList[0].y
            for (i in 0 until pixelList.size) {
                if (minX > pixelList[i].x) {
                    minX = pixelList[i].x
                }
                if (minY > pixelList[i].y) {
                    minY = pixelList[i].y
                }
                if (maxX < pixelList[i].x) {
                    maxX = pixelList[i].x
                }
                if (maxY < pixelList[i].y) {
                    maxY = pixelList[i].y
                }
            }

            // Because minY ≤ maxY, this stops whenever every point lies at or above the screen's
            // top edge. Nothing is drawn or uploaded, and the final log is skipped.
            if (maxY <= 0 && minY <= 0) {
                return
            }

            var canvaswidth = maxX - minX
            AppLogger.e("===canvaswidth===" + canvaswidth)
            var canvasheight = maxY - minY
            AppLogger.e("===canvasheight===" + canvasheight)

            //canvas 增加尺寸

            canvaswidth = if (canvaswidth < 100) {
                100
            } else {
                canvaswidth + 20
            }
            canvasheight = if (canvasheight < 100) {
                100
            } else {
                canvasheight + 40
            }

            val baseBitmap = Bitmap.createBitmap(canvaswidth, canvasheight, Bitmap.Config.ARGB_8888)
            if (baseBitmap != null) {
                val canvas = Canvas(baseBitmap)
                canvas.drawColor(fragment.resources.getColor(R.color.transparent))
                val paint = Paint()
                paint.isAntiAlias = true
                paint.strokeWidth = 5.0f
                paint.color = Color.parseColor("#9966cc")
                // Joins consecutive points in query order. Subtracting minX and minY moves the
                // bounding box's corner to (0,0). A single point draws nothing, leaving only the
                // background colour.
                for (i in 0 until pixelList.size) {
                    if (i < pixelList.size - 1) {
                        canvas.drawLine(
                            (pixelList[i].x - minX).toFloat(), (pixelList[i].y - minY).toFloat(),
                            (pixelList[i + 1].x - minX).toFloat(),
                            (pixelList[i + 1].y - minY).toFloat(), paint
                        )
                    }
                }
                canvas.save()
                canvas.restore()

//                将bitmap转换为字符串
                val uploadBuffer = BitmapUtils.bitmap2Base64(baseBitmap!!, 100, Bitmap.CompressFormat.PNG)
                //上传图片
                fragment.addSubscription(
                    ApiManager.getInstance().uploadThumber(detailsId, uploadBuffer)
                        .subscribe({ result: String -> postThumberResult(fragment, result) },
                            { e: Throwable -> AppLogger.e("thumber" + e.message) }))

            }
        }
        // Logged both when no points were projected and after an upload has started.
        AppLogger.e("===canvaswidth===" + "没有收到")


        }
    }

    companion object {
        /**
         * Positions come from the fragment's arguments and default to 0 when a key is absent.
         * arguments!! throws if the fragment has no arguments.
         */
        private fun postThumberResult(fragment: ResultDataFragment, result: String) {
            AppLogger.e("thumber" + result)
            RxBus.getDefault().post(
                ImageLocation(
                    fragment.arguments!!.getInt("groupPosition", 0),
                    fragment.arguments!!.getInt("childPosition", 0),
                    result
                )
            ) //发送通知

        }
    }

}
