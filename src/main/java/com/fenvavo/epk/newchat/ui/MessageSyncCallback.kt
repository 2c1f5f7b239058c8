/*
 * Merges messages fetched from the server for a group chat into local storage, then reloads the
 * chat. The response's data field is parsed into JSON objects, and each one is saved through the
 * activity's repository under the chat id. Afterwards the activity's page resets to 0 and getData
 * reloads the newest page. Parse errors are logged with the raw response, and failed requests are
 * ignored.
 */
package com.fenvavo.epk.newchat.ui

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.fenvavo.epk.newchat.db.MessageItem
import com.fenvavo.epk.utils.HttpRequestBuilder
import okhttp3.Call

class MessageSyncCallback(
    private val chatId: String?,
    private val activity: NewChatActivity
) : HttpRequestBuilder.HttpCallback {
    override fun onSuccessful(call: Call?, response: String?) {
        try {
            val obj = JSON.parseObject(response)
            val jsonArray = JSON.parseArray(obj?.getString("data"), JSONObject::class.java)
            val chatList: MutableList<MessageItem> = ArrayList<MessageItem>()
            for (obj1 in jsonArray) {
                val params = obj1.getString("params")
                val bean = JSON.parseObject(obj1.toString(), MessageItem::class.java)
                bean.paramsStr = params
                bean.chatId = chatId
                chatList.add(bean)
                activity.dbManager.saveItemMessage(chatId, obj1)
            }
            activity.page = 0
            activity.getData()
        } catch (e: Exception) {
            LogUtils.e("类型异常", response)
        }
    }

    override fun onFailure(call: Call?, response: String?) {}
}
