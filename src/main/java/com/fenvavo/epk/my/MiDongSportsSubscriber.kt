/*
 * Receives a JSON batch of sports items from an Rx stream and keeps only the items that pass the
 * distance, start-time, type and date checks. Each kept item is stored through
 * MiDongSummaryInsert, and the new record ids are queued for detail fetching and upload. Filtering
 * and database writes run off the UI thread. Detail requests, the fallback fetch and the duplicate
 * check run back on the UI thread. Both completion and error only stop the pull-to-refresh
 * spinner.
 */
package com.fenvavo.epk.my

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.Duplicate
import com.fenvavo.epk.bean.HuMiSportsBean
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.utils.GeoHash
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import rx.Subscriber

/**
 * 小米运动数据
 */
class MiDongSportsSubscriber(private val activity: RecordActivity, private val midongStartTime:String) : Subscriber<JsonObject>() {

    override fun onCompleted() {
        activity.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
        AppLogger.e("=======================onCompleted=====================")
    }

    override fun onError(e: Throwable?) {
        activity.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
        AppLogger.e("=======================onError=====================")

    }

    /**
     * The "items" array is parsed into HuMiSportsBean objects, and a null payload is ignored.
     */
    override fun onNext(json: JsonObject?) {
        AppLogger.e("=======================onNext=====================" + json)

        if (json != null) {
            val gson = Gson()
            val jsonarray = json["items"].toString()

            val listData = gson.fromJson<Any>(jsonarray, MiDongSportsListTypeToken().type) as List<HuMiSportsBean>
            val beanlist = ArrayList<HuMiSportsBean>()
            // filled in by the record saver with the id of the stored record
            val rid = Ref.LongRef()
            val geoHash = GeoHash()
            doAsync {
                for (i in listData.indices) {
                    val bean = listData[i]
                    // An item is kept only if its distance is at least 0.10 and it starts strictly
                    // after midongStartTime, so a distance of 0.09 is dropped; midongStartTime
                    // must be numeric text, or toLong throws.
                    if (bean.distance >= 0.10 && bean.startTime > midongStartTime.toLong()) {
                        val type = bean.type
                        val device = bean.device
                        val hmType = activity.judgeType(type, device)
                        // When judgeType returns "0" for the item's type and device, the item is
                        // skipped.
                        if ("0" == hmType) {
                            continue
                        }
                        val startDate = DateTimeUtils.stampToDate(bean.startTime)
                        // Items for which selectRid returns false on the formatted start date are
                        // also skipped.
                        if (!activity.selectRid(startDate)) {
                            continue
                        }
                        beanlist.add(bean)
                        // The start, end and distance of each kept item are collected for the
                        // checkDiffRecord call at the end.
                        activity.duplicatelist.add(Duplicate(DateTimeUtils.stampToDate(bean.startTime), DateTimeUtils.stampToDate(bean.endTime), bean.distance.toString()))
                    }
                }
                for (k in beanlist.indices) {
                    val bean = beanlist[k]
                    // The insert writes the stored record's id into rid, and that id is read right
                    // after. The same LongRef is reused for every bean, so its value must be read
                    // before the next insert.
                    DatabaseOpenHelper.getInstance().use(MiDongSummaryInsert(rid,bean,activity,geoHash))

                    activity.uploadMiDongMix.add(rid.element)
                    activity.uploadRidList.add(rid.element)
                }
                uiThread {
                    activity.miDongnumber = beanlist.size
                    for ((number, value) in activity.uploadMiDongMix.withIndex()) {
                      // Detail fetches are numbered from 1, in the order of uploadMiDongMix.
                      activity.getMiDongSportDetail(value,number+1)
                    }
                    AppLogger.e("=======================beanlist=====================" + beanlist.size)
                    // When nothing was kept, HuMi sports are fetched if a token is set; otherwise
                    // MiDongReloadAsync runs.
                    if(beanlist.size==0){
                        if (activity.normezo_access_token != "") {
                            activity.getHuMiSports(activity.normezo_time)
                        } else {
                            doAsync(null, MiDongReloadAsync(activity))
                        }
                    }
                    activity.checkDiffRecord(activity.duplicatelist)
                }

            }
        }
    }
}
