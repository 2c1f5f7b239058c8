package com.fenvavo.epk.utils

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import java.io.File

/**
 * Saves a recorded video among the app's movies and tells the media scanner.
 */
object SaveUtils {

    /** Copies the video at path under a time-stamped name; returns the copy's path. */
    @JvmStatic
    fun saveVideoToAlbum(context: Context, path: String): String {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: File(context.filesDir, "Movies")
        dir.mkdirs()
        val target = File(dir, "${System.currentTimeMillis()}.mp4")
        File(path).copyTo(target, overwrite = true)
        MediaScannerConnection.scanFile(context, arrayOf(target.absolutePath), arrayOf("video/mp4"), null)
        return target.absolutePath
    }
}
