/*
 * Adds a debounced save button to a gallery preview screen that copies the image currently shown
 * into the shared Pictures/epk collection. Saving first asks for storage permission, then takes
 * the url of the current BasePhotoFragment, has Glide resolve it to a local file, and inserts that
 * file into MediaStore under a timestamped name whose extension comes from the decoded MIME type.
 * A tip dialog is created on the first save, shown during the download and dismissed on either
 * outcome. On Android Q and above the entry is inserted as pending with an expiry, then published
 * by clearing both fields after the copy.
 */
package com.fenvavo.epk.newchat.ui

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.bumptech.glide.Glide
import com.fenvavo.epk.R
import com.fenvavo.epk.viewCustom.dialog.QMUITipDialog
import com.previewlibrary.GPreviewActivity
import com.previewlibrary.view.BasePhotoFragment
import kotlinx.android.synthetic.main.activity_custom_big.*
import toast.ToastUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date

class ShowCustomBigActivity : GPreviewActivity() {
    override fun setContentLayout(): Int {
        return R.layout.activity_custom_big
    }

    var dialogTip: QMUITipDialog? = null

    /**
     * 查看大图时点击保存
     */
    private fun onSaveClick(view: View) {
        PermissionUtils.permission("STORAGE")
            .callback(object: PermissionUtils.SimpleCallback{
                override fun onGranted() {
                    // fragments and currentIndex come from GPreviewActivity; the cast throws if
                    // the current page is not a BasePhotoFragment.
                    val baseFragment = fragments[currentIndex] as BasePhotoFragment
                    val saveUrl: Any = baseFragment.beanViewInfo.url
                    savePick(saveUrl)
                }

                override fun onDenied() {
                    ToastUtils.show("请先开启存储权限")
                }
            }).request()
    }

    /**
     * 获取图片类型
     */
    fun getImgMimeType(imgFile: File): String? {
        val options = BitmapFactory.Options()
        // Only the header is decoded, so no pixels are allocated; outMimeType stays null when the
        // file cannot be read as an image.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imgFile.path, options)
        return options.outMimeType
    }

    fun initDialog(string: String) {
        dialogTip =
            QMUITipDialog.Builder(this)
                .setIconType(1)
                .setTipWord(string)
                .create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rapid repeated taps are dropped, so one save is not started several times.
        ClickUtils.applyGlobalDebouncing(tvSave) {
            onSaveClick(it)
        }
    }

    fun saveImageToGallery2(
        context: Context,
        file: File
    ) {

        //生成文件名
        val currentTimeMillis = System.currentTimeMillis()
        val nowDate = SimpleDateFormat("yyyyMMdd-HHmmss").format(Date(currentTimeMillis))
        LogUtils.e("类型" + getImgMimeType(file))
        val imgMimeType = getImgMimeType(file)
        // Example: MIME "image/png" turns the pattern into "epk_%s.png"; a null or non-image type
        // keeps ".jpg".
        var format = "epk_%s.jpg"
        if (imgMimeType != null && imgMimeType.contains("image/")) {
            format = "epk_%s." + imgMimeType.replace("image/", "")
        }
        val filename = String.format(format, nowDate)

        // On Q and above the values also get a relative path, a pending flag and an expiry
        // 86400000 ms (24 h) ahead; MediaStore times are in seconds, hence the division by 1000.
        val values = ContentValues()
        //设置文件存放到系统相册下的epk文件夹下
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) values.put(
            MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "epk"
        )
        //设置文件显示名称
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
        values.put(MediaStore.MediaColumns.MIME_TYPE, imgMimeType)
        //设置文件被添加到相册的时间
        values.put(MediaStore.MediaColumns.DATE_ADDED, currentTimeMillis / 1000)
        //设置文件最后一次被修改的时间
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, currentTimeMillis / 1000)
        //设置文件在24小时后过期（自动删除）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) values.put(MediaStore.MediaColumns.DATE_EXPIRES, (currentTimeMillis + 86400000) / 1000)
        //设置文件处于写入等待状态
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) values.put(MediaStore.MediaColumns.IS_PENDING, 1)

        //插入系统相册并获取uri
        val resolver: ContentResolver = context.contentResolver
        val internalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // insert returns null when the row cannot be created; then nothing is written and no toast
        // appears.
        val uri = resolver.insert(internalUri, values)

        if (uri != null) {
            var outputStream: OutputStream?
            //写入图片文件到系统相册
            try {
                outputStream = resolver.openOutputStream(uri)
                if (outputStream != null) {
                    // use closes both streams even when copyTo throws, so a failed copy still
                    // releases the output.
                    outputStream.use { out ->
                        FileInputStream(file).use { inputStream ->
                            inputStream.copyTo(out)
                        }
                    }
                }
                //写入成功则更新文件状态为可被其他应用查看
                values.clear()
                //修改文件处于可其他应用访问状态
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                //取消文件24小时后自动过期
                values.putNull(MediaStore.MediaColumns.DATE_EXPIRES)
                //使系统可以立即更新uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) resolver.update(uri, values, null, null)
                // Reached once the copy returns; on Q and above the update before it has cleared
                // the pending flag and the expiry.
                ToastUtils.show("保存成功！")
                val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                scanIntent.data = uri
                sendBroadcast(scanIntent)
            } catch (e: IOException) {
                //写入失败则删除无效uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Only an IOException lands here; below R the inserted entry is not deleted.
                    resolver.delete(uri, null)
                }
                ToastUtils.show("保存失败！")
            }
        }
    }


    /**
     * Typed as Any so whatever beanViewInfo.url holds is passed straight to Glide's load.
     */
    fun savePick(url: Any) {
        LogUtils.e("saveUrl::$url")
        // The dialog is built once and reused, so its text is fixed by the first save.
        if (dialogTip == null) {
            initDialog("保存中..")
        }
        dialogTip?.show()
        // Glide is bound to this activity's lifecycle and delivers the callbacks below on the main
        // thread, so the gallery copy also runs there.
        Glide.with(this)
            .asFile()
            .load(url)
            .into(object : SimpleTarget<File>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    dialogTip?.dismiss()
                    ToastUtils.show("保存失败！")
                }

                override fun onResourceReady(result: File, transition: Transition<in File>?) {
                    saveImageToGallery2(this@ShowCustomBigActivity, result)
                    // Dismissed after saveImageToGallery2 returns, whether it succeeded or not.
                    dialogTip?.dismiss()
                }
            })
    }

}
