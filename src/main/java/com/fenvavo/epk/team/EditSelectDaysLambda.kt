/*
 * Callback for the chosen days: it stores them on the edit activity as a Gson JSON array string,
 * then calls checkSelectDays.
 */
package com.fenvavo.epk.team

import com.blankj.utilcode.util.GsonUtils

class EditSelectDaysLambda(val activity: TeamPKEditActivity):(List<String>)->Unit{
    override fun invoke(it: List<String>) {
        activity. selectDays = GsonUtils.toJson(it)
        activity.checkSelectDays()
    }
}
