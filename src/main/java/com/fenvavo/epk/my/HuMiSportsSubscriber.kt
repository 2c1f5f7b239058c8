/*
 * Receives the response of the sports-data request. Every callback ends the pull-to-refresh, and a
 * non-null response is parsed and passed to a background import. The activity and the start-time
 * cutoff are forwarded unchanged to HuMiSportsAsyncAction.
 */
package com.fenvavo.epk.my

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.HuMiSportsBean
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.utils.GeoHash
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.doAsync
import rx.Subscriber

/**
 * 接收请求华米数据的回调
 */
class HuMiSportsSubscriber(private val activity: RecordActivity, private val startTime: String) : Subscriber<JsonObject>() {
    override fun onCompleted() {
        activity.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
        AppLogger.e("----------------2-------------------开始下拉华米数据")
    }

    /**
     * An error only ends the refresh and is neither logged nor retried.
     */
    override fun onError(e: Throwable) {
        activity.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
    }

    override fun onNext(jsonObject: JsonObject?) {
        activity.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()


        AppLogger.e("访问华米拿到数据" + jsonObject)


        if (jsonObject != null) {
            val gson = Gson()
            // The items array is turned back into text and parsed with the TypeToken, because a
            // generic List type can't be given as a plain class.
            val o = gson.fromJson<List<HuMiSportsBean>>(jsonObject.get("items").toString(), HuMiSportsBeanListTypeToken().getType())

            // Fresh holders are made for each response: the background action fills beanList and
            // rid, and the UI action later reads the same beanList.
            val beanList = Ref.ObjectRef<ArrayList<HuMiSportsBean>>()
            beanList.element = ArrayList()
            val geoHash = GeoHash()
            val rid = Ref.LongRef()

            // doAsync is called on this subscriber, so the subscriber is the receiver that
            // uiThread later passes to the UI action.
            doAsync(task = HuMiSportsAsyncAction(o, startTime, activity, beanList, rid, geoHash))
        }


    }
}
