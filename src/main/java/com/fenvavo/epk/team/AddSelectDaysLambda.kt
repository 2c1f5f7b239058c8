/*
 * Callback for the chosen days: it stores them on the add activity as a Gson JSON array string,
 * then calls checkSelectDays.
 */
package com.fenvavo.epk.team

import com.blankj.utilcode.util.GsonUtils

class AddSelectDaysLambda(val activity: TeamPKAddActivity): (List<String>) -> Unit{
    override fun invoke(it: List<String>) {
        activity. selectDays = GsonUtils.toJson(it)
        activity.checkSelectDays()
    }
}
