package com.fenvavo.epk.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Pictures uploaded with a show or report, kept under 1 MB.
 */
object ImageUtils2 {

    private const val MAX_BYTES = 1024 * 1024

    /** Whether the file is over the 1 MB upload limit. */
    @JvmStatic
    fun isMaxLength(path: String?): Boolean = path != null && File(path).length() > MAX_BYTES

    /**
     * The picture as JPEG under 1 MB, in Base64 (line breaks every 76 characters): quality goes
     * down from 90 in steps of 10, then the picture is halved, until it fits.
     */
    @JvmStatic
    fun compressImage(path: String?): String {
        var bitmap = BitmapFactory.decodeFile(path) ?: return ""
        val stream = ByteArrayOutputStream()
        var quality = 90
        while (true) {
            stream.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
            if (stream.size() <= MAX_BYTES || (quality <= 10 && bitmap.width <= 1)) break
            if (quality > 10) {
                quality -= 10
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.width / 2), Math.max(1, bitmap.height / 2), true)
                quality = 90
            }
        }
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
    }
}
