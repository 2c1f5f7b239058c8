/*
 * Sets the detail id on the summary row whose rid matches, taking the id from the first element of
 * split.
 */
package com.fenvavo.epk.my

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.entity.SummaryTable
import org.jetbrains.anko.db.update

class DoErrorUpdate2(
        private val split: List<String>,
        private val rid: Long
) : Function1<SQLiteDatabase, Int?> {

    /**
     * Returns the number of rows Anko's update changed, which is 0 when no row has this rid. split
     * must be non-empty and split[0] must be numeric, or toLong throws; for example, ["57", "x"]
     * stores 57.
     */
    override fun invoke(db: SQLiteDatabase): Int {
        return db
                .update(
                        SummaryTable.TABLE_NAME,
                        SummaryTable.DETAILID to split[0].toLong()
                )
                .whereArgs("rid = {rid}", "rid" to rid)
                .exec()
    }
}
