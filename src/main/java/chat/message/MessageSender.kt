/*
 * Builds messages for one chat, identified by mChatId, sends them, and stores each sent message in
 * a MessageItemRepository under that id. getConmmonMessage fills a MessageItem with the signed-in
 * user as sender and the chat as recipient. Images go through push, and PushSubscriber then saves
 * the server's reply. Voice takes two requests: upVoiceAndSend uploads the file, and on code 0
 * sendVoice posts the returned path through push2. VoiceUploadCallback then saves JSON built from
 * the request map, not from the reply.
 */
package chat.message

import android.util.Base64

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.bean.UpfileBean
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.newchat.db.MessageItem
import com.fenvavo.epk.newchat.db.MessageItemRepository
import com.fenvavo.epk.newchat.db.SendUserBean
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.HttpRequestBuilder
import toast.ToastUtils
import okhttp3.Call
import java.io.File

/**
 * context shows and hides the loading state during uploads and is handed to PushSubscriber; title
 * and avatar become the recipient's nickname and avatar.
 */
class MessageSender(var context: BaseActivity2, var mChatId: String, var title: String?, var avatar: String?) {
    var dbManager: MessageItemRepository = MessageItemRepository()

    fun getConmmonMessage(text: String): MessageItem {
        val bean = MessageItem()
        bean.sendUserInfo = getMinSendInfo()
        bean.recipientUserInfo = getRecieverInfo()
        bean.message = text
        // toInt() throws NumberFormatException unless both ids are numeric and fit in an Int. A
        // group-run chat's id ("team_team_run") gives its run's id.
        bean.sendId = bean.sendUserInfo.ks_id.toInt()
        bean.recipientId = mChatId.substringAfterLast("_").toInt()
        bean.dateTime = TimeUtils.getNowString()
        bean.millisecond = TimeUtils.getNowMills()
        bean.status = 0
        bean.paramsStr = ""
        bean.chatId = mChatId
        return bean
    }

    /**
     * Copies id, nickname and avatar from the app's userInfo; toLong() throws unless ks_id is
     * numeric.
     */
    fun getMinSendInfo(): SendUserBean {
        val sendInfo = SendUserBean()
        val ksId = EpkApp.get().userInfo.ks_id
        sendInfo.ks_id = ksId.toLong()
        sendInfo.nickname = EpkApp.get().userInfo.nickname
        sendInfo.avatar = EpkApp.get().userInfo.avatar
        return sendInfo
    }

    fun getRecieverInfo(): SendUserBean {
        val sendInfo = SendUserBean()
        // Takes the text after the last "_", so "chat_42" gives 42; an id with no "_" is parsed
        // whole.
        sendInfo.ks_id = mChatId.substringAfterLast("_").toLong()
        sendInfo.nickname = title
        sendInfo.avatar = avatar
        return sendInfo
    }

    /**
     * After the base class handles the reply to push, the reply object itself is stored, with
     * missing user info filled in.
     */
    class PushSubscriber(private val messageItem: MessageItem, private val sender: MessageSender, activity: BaseActivity2) : BaseNetSubscriber<JSONObject>(activity) {
        override fun onError(e: Throwable?) {
            super.onError(e)
            LogUtils.e(e?.message)
        }

        override fun onNext(t: JSONObject) {
            super.onNext(t)
            // getJSONObject gives null for an absent key, so only missing user info is copied from
            // messageItem and any present values are kept.
            if (t.getJSONObject("send_user_info") == null)
                t.put("send_user_info", messageItem.sendUserInfo)
            if (t.getJSONObject("recipient_user_info") == null)
                t.put("recipient_user_info", messageItem.recipientUserInfo)
            sender.dbManager.saveItemMessage(sender.mChatId, t)
        }
    }

    fun push(url: String, map: Map<String, Any>, messageItem: MessageItem) {
        ApiManager.getInstance().pushMessage(url, map).subscribe(PushSubscriber(messageItem, this, context))
    }

    /**
     * Runs when the post from push2 finishes; the reply body is only logged, never parsed.
     */
    class VoiceUploadCallback(private val messageItem: MessageItem, private val map: Map<String, Any>, private val sender: MessageSender) : HttpRequestBuilder.HttpCallback {
        override fun onFailure(call: Call, body: String) {
            LogUtils.e("发送语音文件失败${body}")
        }

        override fun onSuccessful(call: Call, body: String) {
            LogUtils.e("发送语音文件${body}")

            val send_user_info = JSONObject()
            send_user_info.put("send_user_info", messageItem.sendUserInfo)
            send_user_info.put("recipient_user_info", messageItem.recipientUserInfo)
            send_user_info.put("params", GsonUtils.toJson(map))
            send_user_info.put("millisecond",System.currentTimeMillis())
            // sendVoice's map has no "message" key, so voice messages always store this fallback.
            send_user_info.put("message", map["message"] ?: "57qm6LeR5raI5oGv")
            send_user_info.put("send_id", EpkApp.get().userInfo.ks_id.toLong())
            send_user_info.put("recipient_id", messageItem.recipientUserInfo.ks_id)
            // The "type" sent: "17" by sendVoice, "1" for a group run's text.
            send_user_info.put("type", map["type"].toString().toInt())


            sender.dbManager.saveItemMessage(sender.mChatId, send_user_info)
        }
    }

    fun push2(url: String, map: Map<String, Any>, messageItem: MessageItem) {
        // A system property, when set, replaces the default base, and url is appended to it
        // unchanged.
        HttpRequestBuilder.builder().url(System.getProperty("epk.im.url", "https://im.fitness.example/") + url)
                .addAllParam(map)
                .post(false)
                .async(VoiceUploadCallback(messageItem, map, this))
    }


    fun sendImge(text: String, messageItem: MessageItem) {
        // The text is Base64-encoded on one line (NO_WRAP), so "abc" is sent as "YWJj"; here
        // recipient_id is the whole mChatId, not its numeric suffix.
        push("push/image",
                mutableMapOf("message" to Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP), "recipient_id" to mChatId, "send_id" to ApiManager.getInstance().ksid,
                        "type" to 13), messageItem)
    }

    fun sendVoice(file: String, file_time: String, messageItem: MessageItem) {
        push2("run/sendRunGroupMsg",
                mutableMapOf("ks_id" to ApiManager.getInstance().ksid, "type" to "17", "run_id" to mChatId, "file" to file, "file_time" to file_time), messageItem)
    }

    fun upVoiceAndSend(filepath: String, time: String, messageItem: MessageItem) {

        // A missing file returns before showLoading, so there is no loading state to hide.
        if (FileUtils.isFileExists(filepath) == false) {
            ToastUtils.show("发送失败")
            return
        }

        val file = File(filepath)
        context.showLoading()

        val map: MutableMap<String, String> = mutableMapOf()
        map["ks_id"] = ApiManager.getInstance().ksid
        map["ksid"] = ApiManager.getInstance().ksid

        map["run_id"] = mChatId

        // Reads the same property as push2 but falls back to a different default host.
        HttpRequestBuilder.builder().url(System.getProperty("epk.im.url", "https://api.fitness.example/") + "uploadRunGroupFile.php")
                .addParam("ks_id", ApiManager.getInstance().ksid)
                .addParam("ksid", ApiManager.getInstance().ksid)
                .addParam("run_id", mChatId)
                .postFile(file)
                .async(object : HttpRequestBuilder.HttpCallback {
                    override fun onFailure(call: Call, body: String?) {
                        // Both callbacks hide the loading state, so it clears whether or not the
                        // upload works.
                        context.hideLoading()
                    }

                    override fun onSuccessful(call: Call, body: String?) {
                        context.hideLoading()
                        try {
                            // A body that can't be parsed, or a null info, ends in the catch and
                            // shows the failure toast; only code 0 goes on to sendVoice.
                            val fromJson = GsonUtils.fromJson(body, UpfileBean::class.java)
                            if (fromJson.code == 0) {
                                LogUtils.e("上传文件成功")
                                sendVoice(fromJson.info.avatar_path, time, messageItem)
                            }
                        } catch (e: Exception) {
                            LogUtils.e(e.message)
                            ToastUtils.show("发送失败")

                        }
                    }
                })
    }

}
