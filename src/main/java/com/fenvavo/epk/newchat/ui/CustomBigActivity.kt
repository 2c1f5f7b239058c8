/*
 * Full-screen image preview that adds a save button for the image currently shown. A click asks
 * for storage permission, then savePick has Glide fetch the current image's url as a local file.
 * saveImageToGallery2 then copies that file into a new MediaStore image entry. A tip dialog is
 * created once, reused, and stays up from the start of the fetch until the copy returns or the
 * load fails.
 */
package com.fenvavo.epk.newchat.ui

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.format.DateUtils
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.bumptech.glide.Glide
import com.fenvavo.epk.R
import com.fenvavo.epk.viewCustom.dialog.QMUITipDialog
import com.previewlibrary.GPreviewActivity
import com.previewlibrary.view.BasePhotoFragment
import toast.ToastUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class CustomBigActivity : GPreviewActivity() {

    var dialogTip: QMUITipDialog? = null

    /**
     * Decodes only the image header (inJustDecodeBounds), so no bitmap is allocated. Returns null
     * when the file cannot be decoded as an image.
     */
    fun getImgMimeType(imgFile: File): String? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imgFile.path, options)
        return options.outMimeType
    }

    //初始化提示框
    fun initDialog(msg: String) {
        // 创建提示框
        dialogTip = QMUITipDialog.Builder(this).setIconType(1)
            .setTipWord(msg).create()
    }

    override fun setContentLayout(): Int = R.layout.activity_custom_big

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ClickUtils.applyGlobalDebouncing(findViewById<View>(R.id.tvSave)) {
            PermissionUtils.permission("STORAGE")
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        // Uses the fragment at currentIndex, so the image saved is the one on
                        // screen when permission is granted.
                        val beanViewInfo = (fragments[currentIndex] as BasePhotoFragment).beanViewInfo
                        val saveUrl = beanViewInfo.url
                        savePick(saveUrl)
                    }

                    override fun onDenied() {
                        ToastUtils.show("请先开启存储权限")
                    }
                }).request()
        }


    }

    /**
     * Copies the file into a new MediaStore image row. From Android Q on, the row goes to
     * Pictures/epk and is inserted pending with a one-day expiry, then published only after the
     * bytes are written. Below Q those columns are skipped.
     */
    fun saveImageToGallery2(context: Context, file: File) {
        val nowTimeMill = System.currentTimeMillis() //当前时间的毫秒数
        val time = SimpleDateFormat("yyyyMMdd-HHmmss").format(Date(nowTimeMill))
        LogUtils.e("类型" + getImgMimeType(file))
        val imgMimeType = getImgMimeType(file)
        // The extension follows the decoded type: "image/png" gives "epk_%s.png", while a null or
        // non-image type falls back to "epk_%s.jpg". The %s is then filled with the
        // yyyyMMdd-HHmmss time.
        val img: String = if (imgMimeType != null && imgMimeType
                .contains("image/")
        ) {
            "epk_%s." + imgMimeType.replace("image/", "")
        } else {
            "epk_%s.jpg"
        }
        val ImgName = String.format(img, time)
        val values = ContentValues()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) values.put(
            MediaStore.MediaColumns.RELATIVE_PATH,
            Environment.DIRECTORY_PICTURES + File.separator + "epk"
        )

        values.put(MediaStore.MediaColumns.DISPLAY_NAME, ImgName)
        values.put(MediaStore.MediaColumns.MIME_TYPE, imgMimeType)
        // MediaStore dates are in seconds, so the millisecond clock is divided by 1000.
        values.put(MediaStore.MediaColumns.DATE_ADDED, nowTimeMill / 1000)
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, nowTimeMill / 1000)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) values.put(
            MediaStore.MediaColumns.DATE_EXPIRES,
            (nowTimeMill + DateUtils.DAY_IN_MILLIS) / 1000
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) values.put(MediaStore.MediaColumns.IS_PENDING, 1)
        val resolver = context.contentResolver
        // insert can return null, and then every step below is skipped and no toast is shown.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        try {
            // First, write the actual data of the image
            uri?.let {
                resolver.openOutputStream(it)?.use { out ->
                    file.inputStream().use { inputStream ->
                        inputStream.copyTo(out)
                    }
                }

                // Everything went well above, publish it!
                values.clear()
                // Clearing the pending flag and the expiry makes the entry visible and keeps it
                // from lapsing after the day set above.
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                values.putNull(MediaStore.MediaColumns.DATE_EXPIRES)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) resolver.update(it, values, null, null)
                ToastUtils.show("保存成功！")

                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            }
        } catch (e: IOException) {
            // Only IOException is caught. The partly written row is deleted on Android R and later
            // and is left in place on older versions.
            uri?.let { orphanUri ->
                // Don't leave an orphan entry in the MediaStore
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    resolver.delete(orphanUri, null)
                }
            }
            ToastUtils.show("保存失败！")
        }
    }

    /**
     * saveUrl is whatever the preview bean holds and goes to Glide's load as is. asFile makes
     * Glide deliver a local file instead of a decoded image.
     */
    fun savePick(saveUrl: Any) {
        LogUtils.e("saveUrl::$saveUrl")
        if (dialogTip == null) {
            initDialog("保存中..")
        }
        dialogTip?.show()
        Glide.with(this).asFile().load(saveUrl)
             .into(object : SimpleTarget<File>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        dialogTip?.dismiss()
                        ToastUtils.show("保存失败！")
                    }

                    override fun onResourceReady(
                        resource: File,
                        transition: Transition<in File>?
                    ) {
                        // The dialog is dismissed only after the copy returns, so it covers the
                        // whole save.
                        saveImageToGallery2(this@CustomBigActivity, resource)
                        dialogTip?.dismiss()
                    }
                })
    }
}
