/*
 * Background body for Anko's doAsync: reads the summary row for rid through DatabaseOpenHelper
 * with ResultQuery. It then hands the possibly null row, rid and saved state to ResultDataBinder
 * on the UI thread.
 */
package com.fenvavo.epk.pk.result

import android.os.Bundle
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class ResultDataLoader(
    private val rid: Long?,
    private val owner:ResultDataFragment,
    private val savedInstanceState: Bundle?
) : (AnkoAsyncContext<ResultDataFragment>) -> Unit {
    override fun invoke(doAsync: AnkoAsyncContext<ResultDataFragment>) {
       val result = DatabaseOpenHelper.getInstance().use( ResultQuery(rid))


            doAsync.uiThread( ResultDataBinder(result, owner, rid,savedInstanceState))




    }
}
