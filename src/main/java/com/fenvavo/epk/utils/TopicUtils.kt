/*
 * A singleton that loads the topic list from the server, caches it in topicList and lets the user
 * pick a topic in a TopicCenterDialog. The pick is delivered to topicResult. getTopic calls
 * "user.getTopicListInfo", parses the "info" array, preloads every image into Glide and then opens
 * the pick dialog. showTaskDialog reuses whatever topicList already holds without fetching, so
 * getTopic must have filled it first. topicResult has to be set before either dialog call, or no
 * dialog appears.
 */
package com.fenvavo.epk.utils

import android.content.Context
import com.blankj.utilcode.util.CloneUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.fenvavo.epk.bean.TopicItemBean
import com.fenvavo.epk.dialog.TopicCenterDialog
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.lxj.xpopup.XPopup

object TopicUtils {
    /**
     * Receives the chosen topic, or null on a network error, on a non-zero code, or when the
     * dialog returns no topic.
     */
    var topicResult: TopicResultCallback? = null
    var topicItemBean: TopicItemBean?= null
    var isTaskShare:Boolean = false

    /**
     * A mutable lookup from the integer keys 1 to 8 to Chinese display labels.
     */
    var topicNameList: MutableMap<Int, String> = mutableMapOf(
        1 to "分享助手", 2 to "百团", 3 to "个赛",
        4 to "微博活动", 5 to "虎年跑", 6 to "月份挑战赛"
        ,7 to "2.0定制活动"
        ,8 to "平台设置"
    )

    var topicList = mutableListOf<TopicItemBean>()
    fun getTopic(context: Context) {
        val jsonParam = ApiManager.getJsonObj("user.getTopicListInfo")
        ApiManager.getInstance().getInfoList(jsonParam)
            .subscribe(object : ProgressNetSubscriber<JsonObject?>(context) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Errors produce the same null result that an empty choice produces, so
                    // callers cannot tell the two apart.
                    topicResult?.onResult(null)
                }

                override fun onNext(t: JsonObject?) {
                    super.onNext(t)
                    if (t!!["code"].asInt==0){
                        LogUtils.e("话题$t")
                        val list: MutableList<TopicItemBean> = GsonUtils.fromJson(t.getAsJsonArray("info").toString(),GsonUtils.getListType(
                            TopicItemBean::class.java)
                        )
                        // Each item's img URLs and its logo are preloaded through the application
                        // context, so the preload is not tied to the lifecycle of the caller's
                        // context.
                        list.forEach {
                            it.img?.forEach { s ->
                                Glide.with(Utils.getApp())
                                    .load(s)
                                    .preload()
                            }
                            Glide.with(Utils.getApp())
                                .load(it.logo)
                                .preload()
                        }
                        // Clearing and refilling keeps the same list instance, and dialogs receive
                        // that instance by reference.
                        topicList.clear()
                        topicList.addAll(list)
                        // The dialog opens only after a successful load, and showPickDialog itself
                        // does nothing while topicResult is null.
                        showPickDialog(context)
                    }else{
                        topicResult?.onResult(null)
                    }
                }
            })
    }

    fun showPickDialog(context: Context) {
        topicResult?.let {
            XPopup.Builder(context)
                .asCustom(
                    TopicCenterDialog(
                        context,
                        topicList,
                        {
                            if (it != null) {
                                // A deep clone is passed so that the caller's changes cannot alter
                                // the cached entries in topicList.
                                topicResult?.onResult(CloneUtils.deepClone(it, TopicItemBean::class.java))
                            } else {
                                topicResult?.onResult(it)
                            }

                        }, ))
                    .show()

        }
    }
    /**
     * It shows the same picker as showPickDialog, adds the explanatory tip and does not refresh
     * topicList.
     */
    fun showTaskDialog(context: Context) {
        topicResult?.let {
            XPopup.Builder(context)
                .asCustom(
                    TopicCenterDialog(
                        context,
                        topicList,
                        {
                            if (it != null) {
                                topicResult?.onResult(CloneUtils.deepClone(it, TopicItemBean::class.java))
                            } else {
                                topicResult?.onResult(it)
                            }
                        }).apply {
                        tip ="*注，若选择话题词，会自动复制话题文案，在分享运动记录时使用系统准备好的话题词文案；若选择”不选择话题词”，不复制话题文案"
                    }).show()
        }
    }


}
