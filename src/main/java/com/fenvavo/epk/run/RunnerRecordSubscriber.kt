/*
 * Stores each KSOldRecord on the activity before calling doUi, so doUi sees the new record; errors
 * go only to the base handling.
 */
package com.fenvavo.epk.run

import com.fenvavo.epk.bean.KSOldRecord
import com.fenvavo.epk.net.ProgressNetSubscriber

internal class RunnerRecordSubscriber(
    private val activity: GuijiActivity
) : ProgressNetSubscriber<KSOldRecord>(activity) {
    override fun onError(e: Throwable?) {
        super.onError(e)
    }

    override fun onNext(t: KSOldRecord) {
        super.onNext(t)
        activity.record = t
        activity.doUi()
    }
}
