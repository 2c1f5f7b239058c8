/*
 * Handles the records response from RecordsManager.loadListData: a full snapshot under "months" or
 * new day entries under "insert" is parsed with Gson and saved through RecordsManager.daoManager,
 * and then the response's timestamp is cached for the next request.
 */
package com.fenvavo.epk

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.AllRecordsBean
import com.fenvavo.epk.bean.DaysBean
import com.fenvavo.epk.utils.DataCache
import rx.Subscriber

internal class AllRecordsSubscriber : Subscriber<JsonObject>() {

    override fun onCompleted() {
    }

    override fun onNext(jsonObject: JsonObject) {
        try {
            // When both keys are present only "months" is saved; with neither key nothing is
            // saved, but the timestamp still is.
            if (jsonObject.has("months")) {
                // 解析所有数据
                val allRecordsBean = GsonUtils.fromJson(jsonObject.toString(), AllRecordsBean::class.java)
                RecordsManager.daoManager.saveAllRecordsBean(allRecordsBean)
            } else if (jsonObject.has("insert")) {
                // 新增数据
                val daysList = GsonUtils.getGson().fromJson<List<DaysBean>>(jsonObject.get("insert").toString(), DaysListTypeToken().type)
                RecordsManager.daoManager.saveDayList(daysList)
            }

            // Saved after the records, so the next request resends the old timestamp if saving
            // the records above throws.
            val timestamp = jsonObject.get("timestamp")?.asString
            if (!timestamp.isNullOrEmpty()) {
                DataCache.set("record3timetamp", timestamp)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }

    }

    override fun onError(throwable: Throwable) {
    }

    /**
     * Keeps the generic List<DaysBean> type for Gson, which a plain class literal would lose to
     * erasure.
     */
    internal class DaysListTypeToken : TypeToken<List<DaysBean>>()

}
