/*
 * On an Anko background thread, runs LoadRouteDataAction on the shared database helper, passing
 * the async context so it can post work back to the UI thread.
 */
package com.fenvavo.epk.pk.result

import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import org.jetbrains.anko.AnkoAsyncContext

internal class LoadRouteAsyncAction(
    private val rid: Long?,
    private val fragment: ResultDataFragment
) : (AnkoAsyncContext<ResultDataFragment>) -> Unit {
    override fun invoke(context: AnkoAsyncContext<ResultDataFragment>) {
        DatabaseOpenHelper.getInstance().use(
                LoadRouteDataAction(rid, fragment, context)
        )
    }
}
