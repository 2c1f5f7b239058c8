/*
 * Receives a downloaded run record: it stores the record on the activity, copies its visible flag
 * onto recordMini, then calls setData and getBanpaoData. Errors go only to the base class.
 */
package com.fenvavo.epk.pk.result

import com.fenvavo.epk.bean.KSOldRecord
import com.fenvavo.epk.net.ProgressNetSubscriber

class RunRecordDownloadSubscriber(private val activity: NewRunResultActivity) :
    ProgressNetSubscriber<KSOldRecord>(activity) {
    override fun onError(e: Throwable?) {
        super.onError(e)
    }

    override fun onNext(t: KSOldRecord) {
        super.onNext(t)
        activity.ksOldRecord = t
        activity.recordMini!!.apply {
            visible = t.visible
        }
        activity.setData()
        activity.getBanpaoData()
    }
}
