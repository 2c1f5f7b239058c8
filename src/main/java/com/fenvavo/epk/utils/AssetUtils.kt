package com.fenvavo.epk.utils

import android.content.Context
import java.io.File
import java.io.FileOutputStream

/**
 * Copies a file the app ships in its assets out to storage.
 */
object AssetUtils {

    /** Writes asset assetName to dir/fileName; false when the asset can't be read. */
    @JvmStatic
    fun copyFileFromAssets(context: Context, assetName: String, dir: String, fileName: String): Boolean = try {
        File(dir).mkdirs()
        context.assets.open(assetName).use { input ->
            FileOutputStream(File(dir, fileName)).use { input.copyTo(it) }
        }
        true
    } catch (e: java.io.IOException) {
        false
    }
}
