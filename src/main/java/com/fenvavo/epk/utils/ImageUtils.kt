package com.fenvavo.epk.utils

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Base64
import java.io.File
import java.io.FileOutputStream
import java.net.URL

/**
 * Saving bitmaps as JPEG files (the gallery, the share image, the splash images), Base64 for
 * uploads, and small bitmap conversions.
 */
object ImageUtils {

    /** Path of the file saveImageToGallery wrote last. */
    private var photoFile: String? = null

    private fun picturesDir(context: Context): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(context.filesDir, "Pictures")
        dir.mkdirs()
        return dir
    }

    private fun appDir(context: Context, folder: String): File {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, folder)
        dir.mkdirs()
        return dir
    }

    private fun writeJpeg(bitmap: Bitmap, file: File): String {
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file.absolutePath
    }

    /** Saves the bitmap as fileName.jpg among the app's pictures and tells the media scanner; returns its path. */
    @JvmStatic
    fun saveBmp2Gallery(context: Context, bitmap: Bitmap, fileName: String): String {
        val path = writeJpeg(bitmap, File(picturesDir(context), "$fileName.jpg"))
        refrshAlbumByMediaScannerConnection(context, path)
        return path
    }

    /** Saves the bitmap as fileName.jpg in the app's folder dir; getPhotoFile() then gives its path. */
    @JvmStatic
    fun saveImageToGallery(context: Context, bitmap: Bitmap, fileName: String, dir: String) {
        photoFile = writeJpeg(bitmap, File(appDir(context, dir), "$fileName.jpg"))
    }

    @JvmStatic
    fun getPhotoFile(): String? = photoFile

    /** Deletes the app's folder dir and what it holds. */
    @JvmStatic
    fun deleteFile(context: Context, dir: String) {
        File(context.getExternalFilesDir(null) ?: context.filesDir, dir).deleteRecursively()
    }

    @JvmStatic
    fun fileIsExists(path: String?): Boolean = path != null && File(path).exists()

    /** Saves the bitmap under a time-stamped name in the app's cache; returns its path. */
    @JvmStatic
    fun saveBitamp(bitmap: Bitmap): String {
        val dir = File(System.getProperty("java.io.tmpdir"), "share")
        dir.mkdirs()
        return writeJpeg(bitmap, File(dir, "${System.currentTimeMillis()}.jpg"))
    }

    /** A drawable resource drawn to a bitmap, saved as name.jpg, as Base64. */
    @JvmStatic
    fun drawableToFileBase64(context: Context, drawableId: Int, name: String): String {
        val drawable = context.resources.getDrawable(drawableId, null)
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 200
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 200
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        return bitmapToFileBase64(context, bitmap, name)
    }

    /** The bitmap saved as name.jpg in the app's cache, that file as Base64. */
    @JvmStatic
    fun bitmapToFileBase64(context: Context, bitmap: Bitmap, name: String): String {
        val path = writeJpeg(bitmap, File(context.cacheDir, "$name.jpg"))
        return fileToBase64(path)
    }

    /** The file's bytes as Base64 (no line breaks); "" when it can't be read. */
    @JvmStatic
    fun fileToBase64(path: String?): String {
        if (path == null) return ""
        val file = File(path)
        return if (file.exists()) Base64.encodeToString(file.readBytes(), Base64.NO_WRAP) else ""
    }

    @JvmStatic
    fun bytesToBitmap(bytes: ByteArray?): Bitmap? =
        if (bytes == null || bytes.isEmpty()) null else BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

    /** A Base64 image (what follows "base64," in a data URL) saved to the gallery; returns the bitmap. */
    @JvmStatic
    fun stringtoBitmap(context: Context, base64: String): Bitmap? {
        val bitmap = bytesToBitmap(Base64.decode(base64, Base64.DEFAULT)) ?: return null
        saveBmp2Gallery(context, bitmap, System.currentTimeMillis().toString())
        return bitmap
    }

    /** A Base64 image saved as a file for sharing; returns its path, null when it is no image. */
    @JvmStatic
    fun stringtoFile(context: Context, base64: String): String? {
        val bitmap = bytesToBitmap(Base64.decode(base64, Base64.DEFAULT)) ?: return null
        return writeJpeg(bitmap, File(context.cacheDir, "${System.currentTimeMillis()}.jpg"))
    }

    /** Downloads the image at url on a worker thread and saves it to the gallery. */
    @JvmStatic
    fun url2bitmap(context: Context, url: String) {
        Thread {
            try {
                val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                if (bitmap != null) saveBmp2Gallery(context, bitmap, System.currentTimeMillis().toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }

    /** The bitmap cut to a circle whose diameter is its shorter side. */
    @JvmStatic
    fun toRoundBitmap(bitmap: Bitmap): Bitmap {
        val size = Math.min(bitmap.width, bitmap.height)
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        val left = (bitmap.width - size) / 2
        val top = (bitmap.height - size) / 2
        canvas.drawBitmap(bitmap, Rect(left, top, left + size, top + size), Rect(0, 0, size, size), paint)
        return output
    }

    /** The bitmap scaled to newWidth, keeping its aspect ratio. */
    @JvmStatic
    fun zoomImage(bitmap: Bitmap, newWidth: Int): Bitmap {
        val height = (bitmap.height.toLong() * newWidth / bitmap.width).toInt()
        return Bitmap.createScaledBitmap(bitmap, newWidth, Math.max(height, 1), true)
    }

    /** The file path behind a picked image's content or file URI, null when it has none. */
    @JvmStatic
    fun getImageAbsolutePath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if ("file".equals(uri.scheme, ignoreCase = true)) return uri.path
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            when (uri.authority) {
                "com.android.externalstorage.documents" -> {
                    val split = docId.split(":")
                    return Environment.getExternalStorageDirectory().toString() + "/" + split.getOrElse(1) { "" }
                }
                "com.android.providers.downloads.documents" -> {
                    val id = docId.toLongOrNull() ?: return null
                    return dataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id), null, null)
                }
                "com.android.providers.media.documents" -> {
                    val split = docId.split(":")
                    return dataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", arrayOf(split.getOrElse(1) { "" }))
                }
            }
        }
        return if ("content".equals(uri.scheme, ignoreCase = true)) dataColumn(context, uri, null, null) else null
    }

    private fun dataColumn(context: Context, uri: Uri, selection: String?, args: Array<String>?): String? {
        val cursor = context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), selection, args, null) ?: return null
        cursor.use {
            return if (it.moveToFirst()) it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) else null
        }
    }

    /** Tells the gallery a new picture exists, by the media-scan broadcast. */
    @JvmStatic
    fun refreshAlbumByReceiver(context: Context, path: String) {
        @Suppress("DEPRECATION")
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(path))))
    }

    /** Tells the gallery a new picture exists, through the media scanner. */
    @JvmStatic
    fun refrshAlbumByMediaScannerConnection(context: Context, path: String) {
        MediaScannerConnection.scanFile(context, arrayOf(path), arrayOf("image/jpeg"), null)
    }
}

/** The bitmap cut to a circle, as ImageUtils.toRoundBitmap. */
fun Bitmap.toRoundBitmap(): Bitmap = ImageUtils.toRoundBitmap(this)
