package com.fenvavo.epk.pk.result

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.entity.MileStonePointTable
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.pk.utils.byId
import org.jetbrains.anko.db.SelectQueryBuilder
import org.jetbrains.anko.db.select

/** The summary row of one run. */
fun SQLiteDatabase.selectRecordSummary(rid: Long): SelectQueryBuilder = select(SummaryTable.TABLE_NAME).byId(rid)

/** The kilometre points of one run. */
fun SQLiteDatabase.selectMps(rid: Long): SelectQueryBuilder = select(MileStonePointTable.TABLE_NAME).byId(rid)
