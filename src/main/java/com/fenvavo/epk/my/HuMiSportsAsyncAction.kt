/*
 * Background step of importing downloaded sports records. It filters the parsed beans, stores each
 * accepted one as a cached summary row, queues that row's id for upload, then hands off to
 * HuMiSportsUiThreadAction. beanList and rid are Ref holders shared with the caller and the insert
 * action, so each step sees the same list and the latest id.
 */
package com.fenvavo.epk.my

import com.fenvavo.epk.bean.Duplicate
import com.fenvavo.epk.bean.HuMiSportsBean
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.utils.GeoHash
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class HuMiSportsAsyncAction(private val beans: List<HuMiSportsBean>, private val humiStartTime: String,
                                     private val activity: RecordActivity, private val beanList: Ref.ObjectRef<ArrayList<HuMiSportsBean>>,
                                     private val rid: Ref.LongRef, private val geoHash: GeoHash) : Function1<AnkoAsyncContext<HuMiSportsSubscriber>, Unit> {
    override fun invoke(asyncContext: AnkoAsyncContext<HuMiSportsSubscriber>) {

        for (bean in beans) {
            // A record is kept only if its distance is at least 0.1 and it started after
            // humiStartTime, so a distance of 0.05 is skipped. toLong throws NumberFormatException
            // if humiStartTime isn't numeric.
            if (bean.distance >= 0.1 && bean.startTime > humiStartTime.toLong()) {
                if ("0" != activity.judgeType(bean.type, bean.device)) {
                    // judgeType must not return "0" and selectRid must return true for the
                    // formatted start date. Each accepted bean goes into both beanList and
                    // duplicatelist.
                    if (activity.selectRid(DateTimeUtils.stampToDate(bean.startTime))) {
                        beanList.element.add(bean)
                        activity.duplicatelist.add(Duplicate(DateTimeUtils.stampToDate(bean.startTime), DateTimeUtils.stampToDate(bean.endTime), bean.distance.toString()))
                    }
                }
            }
        }

        // Each insert overwrites rid.element with the new row id, or -1 if SQLite rejects the row.
        // That id has to be read right after use returns, before the next bean overwrites it.
        for (mBean in beanList.element) {
            DatabaseOpenHelper.getInstance()
                    .use(HuMiSportsInsertAction(rid, mBean, activity, geoHash))
            activity.uploadMix.add(rid.element)
            activity.huMiRids.add(rid.element)
        }

        asyncContext.uiThread(HuMiSportsUiThreadAction(activity, beanList, asyncContext))
    }
}
