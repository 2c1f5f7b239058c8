/*
 * Scans the records' extra JSON for a reported problem in the background. The first record whose
 * problem field is non-empty and not "0" sets problemFound. That record also makes the problem
 * banner and its divider visible on the UI thread.
 */
package com.fenvavo.epk.my

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.google.gson.Gson
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.Record
import com.fenvavo.epk.pk.entity.SummaryExtra
import org.jetbrains.anko.AnkoAsyncContext

/**
 * 检查异常运动记录
 */
class SummaryExtraChecker(private val recordList: ArrayList<Record>,private val activity: RecordActivity) :
	(AnkoAsyncContext<RecordActivity>) -> Unit {
	override fun invoke(asyncContext: AnkoAsyncContext<RecordActivity>) {
		val count = recordList.size
		for (i in 0 until count) {
			// Once problemFound is true, even from an earlier run, the remaining records are
			// skipped without parsing.
			if (!activity.problemFound && !TextUtils.isEmpty(recordList[i].extra)) {
				val gson = Gson()
				val extra: SummaryExtra = gson.fromJson(
					recordList[i].extra as String,
					SummaryExtraToken().type
				)
				if (!TextUtils.isEmpty(extra.problem) && extra.problem != "0") {
					activity.problemFound = true
					activity.runOnUiThread {
						activity.findViewById<LinearLayout>(R.id.proBlemLayout).visibility = View.VISIBLE
						activity.findViewById<View>(R.id.line3).visibility = View.VISIBLE
					}
				}
			}
		}
	}
}
