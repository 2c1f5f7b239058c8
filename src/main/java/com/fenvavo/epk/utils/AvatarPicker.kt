/*
 * Lets the user pick an avatar from the gallery or the camera, crops it, and hands the result to a
 * callback. showPopup offers the album (request 1004) and camera (1003) choices, and the host
 * Activity must forward its results to onActivityResult. That method sends either source to
 * startCrop, which opens CropPhotoActivity with request 1005. The 1005 result's "uri" extra is
 * stored in photoUri and delivered through dispatchAvatar. Every launch casts context to Activity,
 * so the picker must be built with an Activity. The photoFile state is shared between launchCamera
 * and the 1003 result.
 */
package com.fenvavo.epk.utils

import android.Manifest
import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat

import com.fenvavo.epk.R
import com.fenvavo.epk.login.CropPhotoActivity
import com.luck.picture.lib.permissions.RequstPermissDialog

import java.io.File

/**
 *  描述：头像选择封装类
 */
open class AvatarPicker(val context: Context, var type: String = CropPhotoActivity.typeSquare) {

    /**
     * Created in launchCamera and read back when the 1003 result arrives, so the same instance
     * must both launch the camera and receive its result.
     */
    private var photoFile: File? = null
    /**
     * Set only from the crop result's "uri" extra, just before dispatchAvatar delivers it.
     */
    private var photoUri: Uri? = null
    /**
     * When no callback is registered, a finished crop is kept in photoUri but is not delivered.
     */
    private var avatarCallback: AvatarCallback? = null

    /**
     * 内部回调接口
     */
    interface AvatarCallback {
        fun setAvatar(uri: Uri)
    }

    fun setAvatarCallback(avatarCallback: AvatarCallback) {
        this.avatarCallback = avatarCallback
    }

    /**
     * @description：派发头像数据
     */
    private fun dispatchAvatar() {
        // Both values must be present; otherwise nothing is delivered and nothing is reported.
        if (avatarCallback != null && photoUri != null) {
            avatarCallback!!.setAvatar(photoUri!!)
        }
    }

    /**
     * @description：启动相机
     */
    private fun launchCamera() {
        // 调用系统相机
        val intentCamera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // 将拍照结果保存至photoFile中
        photoFile = FileUtils2.getInstance().createFile(FileUtils2.getInstance().photoFileName)
        intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // 判断Android的版本是否是android 7.0或以上
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Below API 24 the camera gets a plain file Uri pointing at photoFile.
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile))
            (context as Activity).startActivityForResult(intentCamera, 1003)
        } else {
            // From API 24 on, a MediaStore row is inserted whose DATA column holds photoFile's
            // path, and the returned content Uri is passed as the camera's output.
            val contentValues = ContentValues(1)
            contentValues.put(MediaStore.Images.Media.DATA, photoFile!!.absolutePath)
            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            (context as Activity).startActivityForResult(intentCamera, 1003)
        }
    }

    /**
     * @description：检查存储权限
     */
    fun checkPermission(): Boolean {
        // Returns true at once when storage permission is held. Otherwise it shows a dialog whose
        // button requests WRITE_EXTERNAL_STORAGE with code 2 and returns false, so the caller must
        // try again after the permission result.
        if (PermissionUtils2.hasStoragePermission(context)) {
            return true
        } else {
            if (!PermissionUtils2.hasStoragePermission(context)) {
                DialogHelper.showCustom(
                    RequstPermissDialog(
                        context, "开启存储权限",
                        "为了存储拍摄的照片或视频或更换头像设置，需要获取存储权限来访问你的相册",
                        "开启权限"
                    ) { ActivityCompat.requestPermissions(context as Activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 2) }
                )
            }
        }
        return false
    }


    /**
     * Results other than RESULT_OK, such as a cancelled pick, are ignored. Codes 1004 (gallery)
     * and 1003 (camera) both lead to cropping, and 1005 carries the cropped image back.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // 相册
                1004 -> startCrop(data!!.data)
                // 摄像头
                1003 -> startCrop(Uri.fromFile(photoFile))
                // 裁切结果
                1005 -> {
                    // For 1005, data must be non-null. The crop screen's extras hold the result
                    // under "uri", and it must be a Uri.
                    val bundle = data!!.extras
                    if (bundle != null) {
                        photoUri = bundle["uri"] as Uri
                        dispatchAvatar()
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * @description：页面销毁操作
     */
    fun onDestroy() {
        // Resets two static fields on CropPhotoActivity, so they are cleared for every user of
        // that class.
        CropPhotoActivity.encodedImage = ""
        CropPhotoActivity.encodedThumbnail = ""
    }

    /**
     * @description：启动裁切界面
     */
    private fun startCrop(srcUri: Uri?) {
        val intent = Intent(context, CropPhotoActivity::class.java)
        intent.putExtra("uri", srcUri)
        // The crop shape comes from type, which defaults to CropPhotoActivity.typeSquare.
        intent.putExtra("type", type)
        (context as Activity).startActivityForResult(intent, 1005)
    }

    /**
     * @description：选择器
     */
    fun showPopup(parentView: View, hasTake: Boolean = false) {

        val inflater = LayoutInflater.from(context)
        val contentView = inflater.inflate(R.layout.popupwindow, null, true)

        val popupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
        )

        // The option panel slides up from 196dp below its final place over 300 ms. fillAfter keeps
        // it at the end position.
        val lnContent: LinearLayout = contentView.findViewById(R.id.popup_select)
        // 显示动画
        val animation = TranslateAnimation(
            0f, 0f, EncryptUtils.instance!!.dip2px(context, 196f)
                .toFloat(), 0f
        )
        animation.fillAfter = true
        animation.duration = 300

        // 相册
        val btnAlbum = contentView.findViewById(R.id.popup_btn_first) as Button
        btnAlbum.text = context.getString(R.string.album)
        btnAlbum.setOnClickListener { v ->
            popupWindow.dismiss()
            (context as Activity).startActivityForResult(TimeUtils.getGalleryIntent(), 1004)
        }

        // 相机
        val btnCamera = contentView.findViewById(R.id.popup_btn_second) as Button
        // The camera button is shown only when hasTake is true. Otherwise its visibility is left
        // as the layout defines it.
        if (hasTake) btnCamera.visibility = View.VISIBLE
        btnCamera.text = context.getString(R.string.camera)
        btnCamera.setOnClickListener { v ->
            popupWindow.dismiss()
            // Camera permission is checked first and storage second. Each missing one gets its own
            // dialog, with request codes 3 and 2. launchCamera runs only when both are already
            // held, and a later grant does not relaunch it.
            if (PermissionUtils2.hasCameraPermission(context)) {
                if (PermissionUtils2.hasStoragePermission(context)) {
                    launchCamera()
                } else {
                    DialogHelper.showCustom(
                        RequstPermissDialog(
                            context, "开启存储权限",
                            "为了存储拍摄的照片或视频或更换头像设置，需要获取存储权限来访问你的相册",
                            "开启权限"
                        ) { ActivityCompat.requestPermissions(context as Activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 2) }
                    )
                }
            } else {
                DialogHelper.showCustom(
                    RequstPermissDialog(
                        context, "开启相机权限",
                        "使用拍摄照片、录制视频或扫描二维码等功能，需要获取相机权限",
                        "开启权限"
                    ) { ActivityCompat.requestPermissions(context as Activity, arrayOf(Manifest.permission.CAMERA), 3) }
                )
            }
        }

        // 取消
        val btnCancel = contentView.findViewById(R.id.popup_cancel) as Button
        btnCancel.setOnClickListener { v -> popupWindow.dismiss() }

        // 外部
        val lnRoot = contentView.findViewById(R.id.popup_root) as RelativeLayout
        // The root fills the popup, so a tap outside the option panel dismisses it.
        lnRoot.setOnClickListener { v -> popupWindow.dismiss() }

        popupWindow.isFocusable = false
        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0)

        lnContent.startAnimation(animation)
    }

}
