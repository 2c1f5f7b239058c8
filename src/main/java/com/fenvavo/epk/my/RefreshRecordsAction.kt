/*
 * Reloads the current year's records, rebuilds the list view and stops the refresh spinner. All of
 * this runs on the UI thread, including the database load.
 */
package com.fenvavo.epk.my

import com.fenvavo.epk.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class RefreshRecordsAction(private val activity: RecordActivity) : () -> Unit {
	override fun invoke() {
		activity.runOnUiThread {
			reloadAndRefresh(activity)
		}
	}

	private fun  reloadAndRefresh(activity: RecordActivity){
		activity.loadRecords(activity.year)
		activity.setupRecyclerView()
		activity.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
	}
}
