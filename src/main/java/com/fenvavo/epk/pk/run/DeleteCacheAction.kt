/*
 * Deletes the current run's records when the run is too short. It reads only the DIST column of
 * the summary row for the run id held by RunningLiveInfo. If that row exists and is short enough,
 * it removes every row with that rid from the summary, point, milestone and mark tables.
 */
package com.fenvavo.epk.pk.run

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.entity.MarkPointTable
import com.fenvavo.epk.pk.entity.MileStonePointTable
import com.fenvavo.epk.pk.entity.PointTable
import com.fenvavo.epk.pk.entity.SummaryDist
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.pk.run.newrun.RunningLiveInfo
import com.fenvavo.epk.pk.utils.byId
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select

/**
 * 用于小于某个距离的删除记录
 */
internal object DeleteCacheAction : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        // When no summary row matches the rid, parseOpt gives null and nothing is deleted.
        db.select(SummaryTable.TABLE_NAME, SummaryTable.DIST)
                .byId(RunningLiveInfo.sIntance.runningInfoBean.rid)
                .parseOpt(classParser<SummaryDist>())?.apply {
            // The run is deleted when dist is below 0.1. For example, a dist of 0.05 gives 50 and
            // deletes the run, while a dist of 0.1 gives exactly 100 and keeps it.
            if (dist * 1000 < 100) {
                db.delete(SummaryTable.TABLE_NAME, "rid = ?", arrayOf(RunningLiveInfo.sIntance.runningInfoBean.rid.toString()))
                db.delete(PointTable.TABLE_NAME, "rid = ?", arrayOf(RunningLiveInfo.sIntance.runningInfoBean.rid.toString()))
                db.delete(MileStonePointTable.TABLE_NAME, "rid = ?", arrayOf(RunningLiveInfo.sIntance.runningInfoBean.rid.toString()))
                db.delete(MarkPointTable.TABLE_NAME, "rid = ?", arrayOf(RunningLiveInfo.sIntance.runningInfoBean.rid.toString()))
            }
        }
    }
}
