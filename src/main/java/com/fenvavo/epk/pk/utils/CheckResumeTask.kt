/*
 * Looks up the summary of the run that RunningLiveInfo currently holds and hands it to
 * UncommittedRecordHandler on the UI thread, so a leftover run can be dropped or offered for
 * saving.
 */
package com.fenvavo.epk.pk.utils

import android.content.Context
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.pk.entity.UnCheckedRecord
import com.fenvavo.epk.pk.run.newrun.RunningLiveInfo
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select
import org.jetbrains.anko.uiThread

class CheckResumeTask(private val ctx: Context) : (AnkoAsyncContext<RunRecordDao>) -> Unit {
    override fun invoke(asyncContext: AnkoAsyncContext<RunRecordDao>) {
        val result = DatabaseOpenHelper.getInstance().use {
            select(SummaryTable.TABLE_NAME, SummaryTable.DATE, SummaryTable.DIST, SummaryTable.TIME)
                    .whereArgs("rid = {rid}", "rid" to RunningLiveInfo.sIntance.runningInfoBean.rid).parseOpt(classParser<UnCheckedRecord>())
        }
        // Anko's uiThread skips the handler when the async context's weak reference to its
        // receiver has been cleared.
        asyncContext.uiThread(UncommittedRecordHandler(result,ctx))
    }
}
