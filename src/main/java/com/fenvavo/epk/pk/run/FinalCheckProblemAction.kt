/*
 * Applies the final step correction for a finished run. It first writes maxSteps into the summary
 * row. Then MileStoneStepsFix and PointStepsFix rewrite each milestone and point row from the step
 * source that maxType selects. Both refs are read only when invoke runs, so callers must fill them
 * before this action runs.
 */
package com.fenvavo.epk.pk.run

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.entity.MileStonePointTable
import com.fenvavo.epk.pk.entity.PointTable
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.pk.run.newrun.RunningLiveInfo
import com.fenvavo.epk.pk.utils.byId
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.update
import kotlin.jvm.internal.Ref

/**
 * 最终数据校正
 */
internal class FinalCheckProblemAction(private val maxSteps: Ref.IntRef, private val maxType: Ref.IntRef) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        // 汇总表的步数写为最大步数
        db.update(SummaryTable.TABLE_NAME, SummaryTable.STEPS to maxSteps.element)
                .whereArgs("rid = {rid}", "rid" to RunningLiveInfo.sIntance.runningInfoBean.rid)
                .exec()

        //1.修正mileStone Point
        db.select(MileStonePointTable.TABLE_NAME)
                .byId(RunningLiveInfo.sIntance.runningInfoBean.rid)
                .exec(MileStoneStepsFix(db, maxType))

        //2.修正 point
        db.select(PointTable.TABLE_NAME,
                PointTable.ID,
                PointTable.SYS_STEPS, PointTable.SEN_STEPS,
                PointTable.PRESYS_STEPS, PointTable.PRESENSOR_STEPS,
                PointTable.PREPACE_STEPS,
                PointTable.PACE_STEPS
        ).whereArgs("rid = {rid}", "rid" to RunningLiveInfo.sIntance.runningInfoBean.rid)
                .exec(PointStepsFix(db, maxType))
    }
}
