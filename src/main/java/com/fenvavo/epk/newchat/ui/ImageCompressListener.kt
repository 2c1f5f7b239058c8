/*
 * Receives the result of compressing a picked or captured chat image and starts sending it. On
 * success it adds a local image message to the activity's list and scrolls to it. It then uploads
 * the file as Base64 and passes the reply to ImageUploadSubscriber, which finishes the send. A
 * failure only shows the error's message as a toast.
 */
package com.fenvavo.epk.newchat.ui

import androidx.recyclerview.widget.RecyclerView
import com.fenvavo.epk.R
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.utils.ImageUtils
import java.io.File
import toast.ToastUtils
import top.zibin.luban.OnCompressListener

class ImageCompressListener(
    private val path: String,
    private val activity: NewChatActivity
) : OnCompressListener {
    override fun onError(e: Throwable) {
        ToastUtils.show(e.message)
    }

    override fun onSuccess(file: File?) {
        // A null file falls back to the uncompressed original path, so the send still goes ahead.
        val imgurl = file?.absolutePath ?: path
        val imageItem = activity.sendUtils.getConmmonMessage(imgurl)
        imageItem.type = 13
        activity.adapter.addData(imageItem)
        activity.findViewById<RecyclerView>(R.id.rv_chat_list).smoothScrollToPosition(activity.adapter.data.size - 1)

        ApiManager.getInstance().imImgOss(ImageUtils.fileToBase64(imgurl))
            .subscribe(
                ImageUploadSubscriber(
                    activity,
                    imageItem,
                    activity
                )
            )
    }

    override fun onStart() {}
}
