/*
 * Finishes an image send once the upload returns: the reply string is logged, then passed with the
 * already shown message item to the activity's sender.
 */
package com.fenvavo.epk.newchat.ui

import android.app.Activity
import com.blankj.utilcode.util.LogUtils
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.newchat.db.MessageItem

class ImageUploadSubscriber(
    private val activity: NewChatActivity,
    private val imageItem: MessageItem,
    context: Activity
) : ProgressNetSubscriber<String>(context) {
    override fun onNext(t: String?) {
        LogUtils.e("tupian==$t")
        activity.sendUtils.sendImge(t!!, imageItem)
    }
}
