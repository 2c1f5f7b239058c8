/*
 * A photo-preview fragment that, on a long press of the image, shows a full-screen share sheet
 * with QQ, WeChat, WeChat Moments, Weibo and save-to-gallery entries. The popup and its slide-up
 * animation are built in onViewCreated, and onShare uses them, so that setup must run first. Share
 * taps go through handleShareClick, which turns the tapped view into a ShareSDK platform name and
 * builds parameters from sharePath, the preview's URL. Saving asks for storage permission, has
 * Glide download the URL to a file, then copies that file into MediaStore under Pictures/epk while
 * a loading dialog is shown.
 */
package com.fenvavo.epk.newchat.ui

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout

import cn.sharesdk.framework.Platform
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.fenvavo.epk.R
import com.fenvavo.epk.WbKeyHolder
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.utils.ShareSDKUtils
import com.fenvavo.epk.viewCustom.dialog.QMUITipDialog
import com.previewlibrary.view.BasePhotoFragment

import toast.ToastUtils

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class CustomFrag : BasePhotoFragment() {
    /**
     * Created by savePick on the first save and reused after that; it is dismissed whether the
     * download succeeds or fails.
     */
    var dialogTip: QMUITipDialog? = null

    /**
     * These four are assigned in showSharePopupMenu; reading any of them before onViewCreated has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var popupView:View
    private lateinit var popupWindow:PopupWindow
    private lateinit var popShare:LinearLayout
    private lateinit var upAnim:TranslateAnimation

    /**
     * 获取图片类型
     */
    fun getImgMimeType(imgFile: File): String? {
        // inJustDecodeBounds reads only the header and allocates no bitmap; outMimeType is a value
        // such as "image/png", or null if the file cannot be decoded.
        val optionsImg = BitmapFactory.Options()
        optionsImg.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imgFile.path, optionsImg)
        return optionsImg.outMimeType
    }

    /**
     * 初始化保存dialog,显示的内容文本
     */
    open fun initDialog(string: String) {
        // savePick calls this only while dialogTip is null, so the text from that first call is
        // kept for every later save.
        dialogTip = QMUITipDialog.Builder(requireContext())
                .setIconType(1)
                .setTipWord(string)
                .create()
    }

    /**
     * Filled from the preview's URL in onViewCreated and sent as the image URL to each share
     * platform.
     */
    var sharePath:String = ""
    private fun onLongClick(v: View?):Boolean{
        onShare()
        // Returning false reports the long press as not consumed.
        return false
    }

    private fun showSharePopupMenu() {
        val inflater = LayoutInflater.from(requireContext())
        popupView = inflater.inflate(R.layout.popupwindow_share, null, true)
        // Both sizes are MATCH_PARENT, so the popup covers the screen; the popup_root handler
        // below dismisses it on taps outside the sheet.
        popupWindow = PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        //设置键盘弹出模式
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popShare = popupView.findViewById(R.id.popup_share)
        val shareMoveDis = DensityUtils.dip2px(requireContext(), 90f).toFloat()
        // The sheet starts 90dp below its place and slides up to offset 0 in 300 ms; fillAfter
        // keeps it at the end position.
        upAnim = TranslateAnimation(0f, 0f, shareMoveDis, 0f)
        upAnim.setFillAfter(true)
        upAnim.duration = 300
        // The save and Weibo entries are made visible here whatever the layout sets.
        popupView.findViewById<View>(R.id.rl_share_save).visibility = View.VISIBLE
        val galleryView = popupView.findViewById<View>(R.id.rl_share_weibo)
        galleryView.visibility = View.VISIBLE
        popupView.findViewById<View>(R.id.rl_share_qq).setOnClickListener { v -> handleShareClick(v) }
        popupView.findViewById<View>(R.id.rl_share_wechat).setOnClickListener { v -> handleShareClick(v) }
        popupView.findViewById<View>(R.id.rl_share_weibo).setOnClickListener { v -> handleShareClick(v) }
        popupView.findViewById<View>(R.id.rl_share_save).setOnClickListener { v ->
            popupWindow.dismiss()
            save()
        }
        popupView.findViewById<View>(R.id.rl_share_wechat_moments).setOnClickListener { v -> handleShareClick(v) }
        popupView.findViewById<View>(R.id.share_cancel).setOnClickListener { v -> popupWindow.dismiss() }
        popupView.findViewById<RelativeLayout>(R.id.popup_root).setOnClickListener {
            popupWindow.dismiss()
        }
    }

    //出现分享界面
    open fun onShare() {
        popupWindow.isFocusable = false
        popupWindow.showAtLocation(requireView(), Gravity.CENTER, 0, 0)
        popShare.startAnimation(upAnim)
    }

    /**
     * 分享参数拼装
     */
    private fun buildShareParams(platformName: String): Platform.ShareParams {
        val shareParams = Platform.ShareParams()
        shareParams.title = ""
        // QQ gets only the image URL; every other platform also gets SHARE_IMAGE as its type, and
        // Weibo additionally gets WbKeyHolder.wbKey as its text.
        if (QQ.NAME == platformName) {
            shareParams.imageUrl = sharePath
        } else {
            shareParams.shareType = Platform.SHARE_IMAGE
            shareParams.setImageUrl(sharePath)
            if (SinaWeibo.NAME == platformName) {
                shareParams.text = WbKeyHolder.wbKey
            }
        }
        return shareParams
    }

    /**
     * 分享点击事件处理
     */
    private fun handleShareClick(v: View) {
        popupWindow.dismiss()
        // Every id other than the QQ, WeChat and Weibo rows, including rl_share_wechat_moments,
        // maps to WechatMoments.
        val platformName = if (v.id == R.id.rl_share_qq) {
            QQ.NAME
        } else if (v.id == R.id.rl_share_wechat) {
            Wechat.NAME
        } else if (v.id == R.id.rl_share_weibo) {
            SinaWeibo.NAME
        } else {
            WechatMoments.NAME
        }
        if (platformName.isEmpty()) {
            return
        }
        val platform = ShareSDKUtils.getSharePlatform(requireContext(), platformName)
        platform.share(buildShareParams(platformName))
    }


    /**
     * 查看相册照片
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showSharePopupMenu()
        imageView.setOnLongClickListener{onLongClick(it)} //长按分享
        // The listener is set before sharePath, but no long press can be handled until this method
        // has returned on the main thread.
        sharePath=getBeanViewInfo().url
    }

    /**
     * 保存
     */
    fun save() {
        // The callback runs later, after the user answers the permission request; the download
        // starts only if access is granted.
        PermissionUtils.permission("STORAGE").callback(object : PermissionUtils.SimpleCallback {
            override fun onGranted() {
                val imageUrl = getBeanViewInfo().url
                savePick(imageUrl)
            }

            override fun onDenied() {
                ToastUtils.show("请先开启存储权限")
            }
        }).request()
    }
    fun saveImageToGallery2(context: Context, file: File){
        val now = System.currentTimeMillis()

        // 保存到系统相册
        val sdf = SimpleDateFormat("yyyyMMdd-HHmmss")
        val timeStr = sdf.format(Date(now))

        LogUtils.e("类型" + getImgMimeType(file))
        val mimeType = getImgMimeType(file);
        // A MIME type of "image/png" gives the format "epk_%s.png"; a null or non-image type falls
        // back to "epk_%s.jpg". The timestamp then fills %s.
        val format =
            if (mimeType != null && mimeType.contains("image/")) "epk_%s." + mimeType.replace("image/", "") else "epk_%s.jpg"
        val fileName = String.format(format, timeStr)

        val values = ContentValues().apply {
            // RELATIVE_PATH exists only from Android Q; on older versions the row is inserted
            // without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + File.separator + "epk"//直接保存到相册下
                )
            }
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            put(MediaStore.MediaColumns.DATE_ADDED, now / 1000)
            put(MediaStore.MediaColumns.DATE_MODIFIED, now / 1000)
            // IS_PENDING 1 hides the row from other apps while it is written; DATE_EXPIRES is now
            // plus 86,400,000 ms, stored in seconds, so an entry that is never finished expires a
            // day later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(
                    MediaStore.MediaColumns.DATE_EXPIRES,
                    (now + 24 * 60 * 60 * 1000) / 1000
                )
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
        }

        val resolver = context.contentResolver
        val external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // If insert returns null, nothing is written and no toast is shown.
        val uri: Uri? = resolver.insert(external, values)

        if (uri != null) {
            try {
                // use closes both the MediaStore stream and the file stream, even when the copy
                // throws.
                resolver.openOutputStream(uri)?.use {
                    FileInputStream(file).use { fileInput ->
                        fileInput.copyTo(it)
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Clearing first means the update changes only IS_PENDING and DATE_EXPIRES,
                    // which publishes the item and removes its expiry.
                    values.clear()
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                    values.putNull(MediaStore.MediaColumns.DATE_EXPIRES)
                    resolver.update(uri, values, null, null)
                }
                ToastUtils.show("保存成功！")

                // 通知图库更新
                requireContext().sendBroadcast(
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
                )
            } catch (e: IOException) {
                // The delete(Uri, Bundle) overload exists only from Android R; on earlier versions
                // the inserted row is not deleted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    resolver.delete(uri, null)
                }
                ToastUtils.show("保存失败！")
            }
        }
    }

    /**
     * 保存网络图片到相册
     */
    fun savePick(url: Any) {
        LogUtils.e("saveUrl::$url")
        if (dialogTip == null) {
            initDialog("保存中..")
        }
        // The dialog is shown before the download starts; each callback below dismisses it.
        dialogTip?.show()

        // Glide.with(this) ties the request to this fragment's lifecycle; asFile gives the
        // downloaded file rather than a decoded image.
        Glide.with(this)
                .asFile()
                .load(url)
                .into(object : SimpleTarget<File>() {
                    override fun onResourceReady(file: File, transition: Transition<in File>?) {
                        // The copy into MediaStore finishes before the dialog is dismissed.
                        saveImageToGallery2(requireContext(),file)
                        dialogTip?.dismiss()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        dialogTip?.dismiss()
                        ToastUtils.show("保存失败！")
                    }
                })
    }
}
