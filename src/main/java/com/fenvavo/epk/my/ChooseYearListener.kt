/*
 * Applies a year picked in the drop-down: it stores the year on the activity, relabels the tab,
 * checks the item and closes the menu, then reloads that year off the UI thread.
 */
package com.fenvavo.epk.my

import com.fenvavo.epk.R
import com.fenvavo.epk.view.DropDownMenu
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ChooseYearListener(private val activity: RecordActivity, private val adapter: ChooseYearAdapter) :
	ChooseYearAdapter.OnItemClickListener {
	override fun onClick(i: Int) {
		activity.yearString = adapter.dataList[i]
		activity.findViewById<DropDownMenu>(R.id.dropDownMenu).setTabText(adapter.dataList[i])
		adapter.setCheckItem(i)
		activity.findViewById<DropDownMenu>(R.id.dropDownMenu).closeMenu()
		//数据加载
		doAsync {
			// yearString must parse as an integer, because toInt throws on any other text.
			activity.loadRecords(activity.yearString.toInt())
			uiThread {
				activity.recordAdapter.notifyYearRecord()
				activity.showStickyMonth(activity.records[0].month, 0)
			}
		}
	}
}
