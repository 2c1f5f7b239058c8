/*
 * Runs on the main thread after the import. It records how many new records were stored and
 * requests details for every queued row id. It reloads the year list only when nothing new
 * arrived, then always checks the duplicate list.
 */
package com.fenvavo.epk.my

import com.fenvavo.epk.bean.HuMiSportsBean
import com.fenvavo.epk.pk.AppLogger
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync

/**
 * 华米UiThread
 */
internal class HuMiSportsUiThreadAction(private val activity: RecordActivity, private val beanList: Ref.ObjectRef<ArrayList<HuMiSportsBean>>, private val asyncContext: AnkoAsyncContext<HuMiSportsSubscriber>) : Function1<HuMiSportsSubscriber, Unit> {
    override fun invoke(it: HuMiSportsSubscriber) {
        activity.huaminumber = beanList.element.size

        AppLogger.e("进入华米UiThread" + activity.huaminumber)


        var count = 0
        // count starts at 1, so uploadMix [12, 13] calls getSportDetail(12, 1) and then
        // getSportDetail(13, 2).
        for (rids in activity.uploadMix) {
            count++
            activity.getSportDetail(rids, count)
        }

        // 没有新的华米记录时直接重新加载当年记录
        if (beanList.element.size == 0) {
            asyncContext.doAsync(task = LoadYearRecordsAction(activity))
        }

        activity.checkDiffRecord(activity.duplicatelist)
    }
}
