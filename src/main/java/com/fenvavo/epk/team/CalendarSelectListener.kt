package com.fenvavo.epk.team

import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.fenvavo.epk.R

/**
 * Takes the days the calendar popup of the PK edit form reports ("yyyy-MM-dd" each): they become
 * the form's selected days (a JSON list) and their count is shown next to the field.
 */
class CalendarSelectListener(private val activity: TeamPKEditActivity) : (List<String>) -> Unit {

    override fun invoke(days: List<String>) {
        activity.selectDays = GsonUtils.toJson(days)
        activity.findViewById<TextView>(R.id.tvDayNum).text = days.size.toString() + "天"
    }
}
