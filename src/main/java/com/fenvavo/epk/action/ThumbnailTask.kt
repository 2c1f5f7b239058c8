/*
 * Builds a square route thumbnail in the background and shows it in the mapImage view. The
 * bounding box of pixelList sets the canvas origin and size, with each side at least 100. The
 * polylines in pixelBean.pixellist2 are drawn in white, offset by that box's minimum corner. The
 * canvas is then padded to a centred square and PNG-encoded, and Glide loads the bytes on the main
 * thread.
 */
package com.fenvavo.epk.action

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.fenvavo.epk.bean.PixelBean
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.R
import java.io.ByteArrayOutputStream
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class ThumbnailTask(
    private val pixelList: MutableList<MutableList<Point>>,
    private val fragment: ShareFragment,
    private val pixelBean: PixelBean
) : Function1<AnkoAsyncContext<ShareFragment>, Unit> {
    override fun invoke(task: AnkoAsyncContext<ShareFragment>) {
        // An empty pixelList draws nothing, and the image view is left as it is.
        if (pixelList.size > 0) {
            // The first inner list must hold at least one point; these seed the box before the
            // full scan.
            var minX = pixelList[0][0].x
            var minY = pixelList[0][0].y
            var maxX = pixelList[0][0].x
            var maxY = pixelList[0][0].y

            for (list in pixelList) {
                for (point in list) {
                    if (minX > point.x) {
                        minX = point.x
                    }
                    if (minY > point.y) {
                        minY = point.y
                    }
                    if (maxX < point.x) {
                        maxX = point.x
                    }
                    if (maxY < point.y) {
                        maxY = point.y
                    }
                }
            }

            // Width and height are the raw span; a route spanning x 500 to 800 gives 300.
            val canvaswidth = maxX - minX
            AppLogger.e("===canvaswidth===$canvaswidth")
            val canvasheight = maxY - minY
            AppLogger.e("===canvasheight===$canvasheight")

            // Spans under 100 are raised to 100, so a point-like route still gets a usable bitmap.
            var bitmap: Bitmap? = Bitmap.createBitmap(
                if (canvaswidth < 100) 100 else canvaswidth,
                if (canvasheight < 100) 100 else canvasheight,
                Bitmap.Config.ARGB_8888
            )
            if (bitmap != null) {
                var canvas = Canvas(bitmap)
                // Fills the background with the translate colour resource before any lines are
                // drawn.
                canvas.drawColor(fragment.resources.getColor(R.color.translate))
                var paint = Paint();
                paint.isAntiAlias = true;
                paint.strokeWidth = 5f
                paint.color = Color.WHITE
                // Each inner list is drawn as its own polyline, with no line joining one list to
                // the next.
                for (list in pixelBean.pixellist2) {
                    for (i in 0 until list.size) {
                        // The last point has no successor, so a list holding a single point draws
                        // nothing.
                        if (i < list.size - 1) {
                            // Coordinates are shifted by the box minimum; x 520 with minX 500 is
                            // drawn at 20.
                            canvas.drawLine(
                                (list.get(i).x - minX).toFloat(),
                                (list.get(i).y - minY).toFloat(),
                                (list.get(i + 1).x - minX).toFloat(),
                                (list.get(i + 1).y - minY).toFloat(),
                                paint
                            )
                        }
                    }
                }
                canvas.save()
                canvas.restore()
            }
            //将路线放的中间
            //bitmap 转为正方形
            var max = if (bitmap!!.width > bitmap.height) bitmap.width else bitmap.height
            // The longer side sets the square: a 300×100 bitmap becomes 300×300, with the route
            // drawn at y = 100.
            var headbitmap: Bitmap?
            headbitmap = Bitmap.createBitmap(max, max, Bitmap.Config.ARGB_8888)
            var canvas = Canvas(headbitmap)
            canvas.drawBitmap(bitmap, (max - bitmap.width) / 2f, (max - bitmap.height) / 2f, null)
            canvas.save()
            canvas.restore()
            // Encoding to a byte array hands Glide plain data that it can load on the main thread.
            val output = ByteArrayOutputStream()
            headbitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
            val result = output.toByteArray()
            // Glide.with(fragment) ties the load to the fragment's lifecycle, and centerCrop fits
            // the square into the view.
            task.uiThread {
                Glide.with(fragment).load(result)
                    .centerCrop().into(fragment.requireView().findViewById<ImageView>(R.id.mapImage))
            }
        }
    }
}
