/*
 * Renders a thumbnail of a run route in the background and uploads it. The route arrives as a list
 * of point lists. invoke finds their bounding box, draws each list as connected segments on a
 * bitmap shifted to that box, pads the result to a centred square, encodes it as PNG base64 and
 * sends it with the record's detail id. A successful upload posts an ImageLocation on the RxBus,
 * carrying the returned url and the group and child positions from the activity's intent.
 */
package com.fenvavo.epk.pk.result

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import com.fenvavo.epk.R
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.utils.BitmapUtils
import com.fenvavo.epk.utils.ImageLocation
import com.fenvavo.epk.utils.RxBus
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext

class CreateThumberTask(
    private val newPieList: Ref.ObjectRef<List<List<Point>>>,
    private val activity: NewRunResultActivity
) : (AnkoAsyncContext<NewRunResultActivity>) -> Unit {
    override fun invoke(doAsync: AnkoAsyncContext<NewRunResultActivity>) {
        // All the work runs inside this use block, so each return@use below ends the task early
        // without uploading.
        DatabaseOpenHelper.Companion.getInstance().use {
            // The minimum and maximum both start at the first point, so the outer list and its
            // first inner list must be non-empty, or this throws.
            var canvasx = newPieList.element[0][0].x
            var canvasy = newPieList.element[0][0].y
            var canvassx = newPieList.element[0][0].x
            var canvassy = newPieList.element[0][0].y
            for (newTemp in newPieList.element) {
                for (i in newTemp.indices) {
                    if (canvasx > newTemp[i].x) {
                        canvasx = newTemp[i].x
                    }
                    if (canvasy > newTemp[i].y) {
                        canvasy = newTemp[i].y
                    }
                    if (canvassx < newTemp[i].x) {
                        canvassx = newTemp[i].x
                    }
                    if (canvassy < newTemp[i].y) {
                        canvassy = newTemp[i].y
                    }
                }
            }
            // These are the box extents; for example, x running from 20 to 80 gives a width of 60,
            // which the bitmap below widens to 100.
            val canvaswidth = canvassx - canvasx
            AppLogger.e("===canvaswidth===" + canvaswidth)
            val canvasheight = canvassy - canvasy
            AppLogger.e("===canvasheight===" + canvasheight)

            //此bitmap为能看清线型轮廓的真正跑步路线截取图

            var bitmapa =
                Bitmap.createBitmap(
                    if (canvaswidth < 100) 100 else canvaswidth,
                    if (canvasheight < 100) 100 else canvasheight,
                    Bitmap.Config.ARGB_8888
                )

            bitmapa?.apply {

                var canvas = Canvas(bitmapa)
                canvas.drawColor(activity.resources.getColor(R.color.translate))
                val paint = Paint()
                paint.isAntiAlias = true //画笔边缘抗锯齿
                paint.strokeWidth = 5f//画笔的大小
                paint.color = activity.resources.getColor(R.color.colorPrimary)//设置画笔的颜色

                // Segments join consecutive points within one list only, so separate lists are
                // never connected, and a list holding a single point draws nothing.
                for (item in newPieList.element) {
                    for (i in item.indices) {
                        if (i < item.size - 1) {
                            // Subtracting the box minimum moves the leftmost and topmost points
                            // onto the bitmap's 0 edge.
                            canvas.drawLine(
                                (item[i].x - canvasx).toFloat(),
                                (item[i].y - canvasy).toFloat(),
                                (item[i + 1].x - canvasx).toFloat(),
                                (item[i + 1].y - canvasy).toFloat(),
                                paint
                            );
                        }
                    }
                }
                canvas.save()
                canvas.restore()

                //根据长边设置方画布，将图片绘制在正中
                val squareWidth = if (bitmapa.width > bitmapa.height) bitmapa.width else bitmapa.height
                // The square takes the longer side, so a 100 by 300 bitmap becomes a 300 square
                // with the route drawn at left 100 and top 0.
                var finalBitmap = Bitmap.createBitmap(squareWidth, squareWidth, Bitmap.Config.ARGB_8888)
                finalBitmap?.let {
                    var finalCanvas = Canvas(it)
                    val leftPoint = (squareWidth - bitmapa.width) / 2f
                    val topPoint = (squareWidth - bitmapa.height) / 2f
                    finalCanvas.drawBitmap(bitmapa, leftPoint, topPoint, null)
                    finalCanvas.save()
                    finalCanvas.restore()
                    var base64 = BitmapUtils.bitmap2Base64(finalBitmap, 100, Bitmap.CompressFormat.PNG)
                    if (base64.isNullOrEmpty()) {
                        AppLogger.e("createThumber: base64 is empty")
                        return@use
                    }
                    // Either a null detail id or the text null stops the task before any upload.
                    val detailId = activity.recordMini?.deitalid?.toString()
                    if (detailId.isNullOrEmpty() || detailId == "null") {
                        AppLogger.e("createThumber: detailId is null or empty")
                        return@use
                    }
                    ApiManager.getInstance().uploadThumber(
                        detailId,
                        base64
                    ).subscribe(
                        { url ->
                            AppLogger.e("thumber upload success: $url")
                            // Missing intent extras default to position 0.
                            RxBus.getDefault().post(
                                ImageLocation(
                                    activity.intent?.getIntExtra("groupPosition", 0) ?: 0,
                                    activity.intent?.getIntExtra("childPosition", 0) ?: 0,
                                    url
                                )
                            )
                        },
                        { throwable ->
                            AppLogger.e("thumber upload error: ${throwable.message}")
                            // Upload failures are only logged, and no retry is made.
                            throwable.printStackTrace()
                        }
                    )
                }
            }

        }
    }
}
