package com.fenvavo.epk.utils

import android.content.Intent
import android.provider.MediaStore

/**
 * Intents of the avatar picker.
 */
object TimeUtils {

    /** Picks one image from the gallery. */
    @JvmStatic
    fun getGalleryIntent(): Intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
}
