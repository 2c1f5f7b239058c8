package com.fenvavo.epk.pk.result

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import androidx.core.content.ContextCompat
import com.fenvavo.epk.R
import java.io.File
import java.io.FileOutputStream

/**
 * Draws a run's route, given as segments of screen points, into a square PNG with a transparent
 * background and the route centred, and saves it for the record list.
 */
object CreateThumberUtils {

    /**
     * Returns the PNG's path, or "" when there is no point to draw. strokeDp is the line width.
     */
    fun createThumber(context: Context, segments: List<List<Point>>, strokeDp: Int): String {
        val points = segments.flatten()
        if (points.isEmpty()) return ""
        val minX = points.minOf { it.x }
        val minY = points.minOf { it.y }
        val width = (points.maxOf { it.x } - minX).coerceAtLeast(100)
        val height = (points.maxOf { it.y } - minY).coerceAtLeast(100)
        val side = maxOf(width, height)
        val left = (side - width) / 2f - minX
        val top = (side - height) / 2f - minY

        val bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.TRANSPARENT)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.strokeWidth = strokeDp * context.resources.displayMetrics.density
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = ContextCompat.getColor(context, R.color.colorPrimary)
        for (segment in segments) {
            for (i in 0 until segment.size - 1) {
                canvas.drawLine(segment[i].x + left, segment[i].y + top, segment[i + 1].x + left, segment[i + 1].y + top, paint)
            }
        }

        val dir = File(context.filesDir, "thumber")
        dir.mkdirs()
        val file = File(dir, "thumber_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        bitmap.recycle()
        return file.path
    }
}
