/*
 * Sums the distance for one year and month into month1.run. It then loads the records with a
 * distance of at least 0.1, newest first, into recordList, appends them to activity.allRecords and
 * returns that list.
 */
package com.fenvavo.epk.my

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.bean.Month
import com.fenvavo.epk.bean.MonthTotal1
import com.fenvavo.epk.bean.Record
import com.fenvavo.epk.bean.RecordSummary
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.pk.utils.parseList
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.select

/**
 * 添加月份统计和记录列表
 */
class MonthRecordsLoader(private val year: Int, private val month: String, private val month1: Month,private val recordList: ArrayList<Record>,private val activity: RecordActivity) :
	(SQLiteDatabase) -> ArrayList<Record> {
	override fun invoke(db: SQLiteDatabase): ArrayList<Record> {
		val n1 = db.select(SummaryTable.TABLE_NAME, "sum(dist)")
				.whereArgs("date LIKE '%${year}-${month}%'")
		val monthTotal1 = n1.parseOpt(classParser<MonthTotal1>())

		// When no rows match, the sum is null and run keeps its old value.
		if (monthTotal1?.dist != null) {
			month1.run = monthTotal1.dist
		}
		val query = db.select(
				SummaryTable.TABLE_NAME,
				SummaryTable.DATE,
				SummaryTable.DIST,
				SummaryTable.TIME,
				SummaryTable.PACE,
				SummaryTable.TYPE,
				SummaryTable.ID,
				SummaryTable.DETAILID,
				SummaryTable.CACHE,
				SummaryTable.EXTRA
		).whereArgs("dist >= 0.1 and date LIKE '%${year}-${month}%' order by date desc")
		val parseList = query.parseList { RecordSummary(HashMap(it)) }
		if (parseList.isNotEmpty()) {
			for (item in parseList) {
				recordList.add(
					Record(
						item.rid, item.date, item.time, item.pace, item.dist, month1,
						item.type, item.detailid, item.cache, item.extra
					)
				)
			}
		} else {
			// An empty month still gets one placeholder record with rid -1 that carries month1.
			recordList.add(
				Record(
					-1,
					"",
					-1,
					-1,
					0.0,
					month1,
					"0",
					null,
					-1
				)
			)
		}
		// Every entry of recordList is appended, including any entries it held before this call.
		val list1 = activity.allRecords
		for (i in recordList.indices) {
			list1.add(recordList[i])
		}
		return list1
	}
}
