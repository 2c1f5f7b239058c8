package com.fenvavo.epk.pk.result

import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.fenvavo.epk.pk.entity.MarkPoint
import com.fenvavo.epk.pk.entity.MarkPointTable
import com.fenvavo.epk.pk.entity.PointOld
import com.fenvavo.epk.pk.entity.PointTable
import com.fenvavo.epk.pk.entity.RunRecord
import com.fenvavo.epk.pk.utils.byId
import com.fenvavo.epk.pk.utils.parseList
import convert.RecordConverter
import org.jetbrains.anko.db.select

/**
 * Reads one run for upload: its summary, kilometre points, track points and mark points, each
 * table's rows of rid. Throws when rid has no summary row.
 */
class RunRecordQuery(private val rid: Long) : (SQLiteDatabase) -> RunRecord {
    override fun invoke(db: SQLiteDatabase): RunRecord {
        val summary = SummaryQuery(rid)(db) ?: throw IllegalStateException("no summary for rid $rid")
        val gson = Gson()
        // Track and mark columns are named as the data classes' properties, so a row maps over.
        val points = db.select(PointTable.TABLE_NAME).byId(rid)
            .parseList { gson.fromJson(gson.toJsonTree(it), PointOld::class.java) }
        val marks = db.select(MarkPointTable.TABLE_NAME).byId(rid)
            .parseList { gson.fromJson(gson.toJsonTree(it), MarkPoint::class.java) }
        return RunRecord(
            RecordConverter.converToMileDomain(MilePointQuery(rid)(db)).toMutableList(),
            points.toMutableList(), marks.toMutableList(), RecordConverter.convertToSummaryDomain(summary)
        )
    }
}
