package com.fenvavo.epk.utils

import android.content.Context
import android.net.Uri

/**
 * The file behind a picked file's URI.
 */
object FileUtils {

    @JvmStatic
    fun getFileAbsolutePath(context: Context, uri: Uri): String? = ImageUtils.getImageAbsolutePath(context, uri)
}
