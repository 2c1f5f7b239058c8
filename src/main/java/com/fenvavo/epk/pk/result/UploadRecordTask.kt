/*
 * Runs in the background only when ksOldRecord exists, uploading via checkAndUpBanpao and then
 * saving locally. Both use the detail id as a string, which becomes "null" when absent.
 */
package com.fenvavo.epk.pk.result

import org.jetbrains.anko.AnkoAsyncContext

class UploadRecordTask(private val activity:NewRunResultActivity) : (AnkoAsyncContext<*>)-> Unit {
    override fun invoke(p1: AnkoAsyncContext<*>) {
        activity.ksOldRecord?.run{
            activity.checkAndUpBanpao(activity.recordMini?.deitalid.toString())
            activity.dbManager.saveKOoldRecord(this,activity.recordMini?.deitalid.toString())
        }

    }
}
