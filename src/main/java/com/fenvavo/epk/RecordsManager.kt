/*
 * Fetches a user's records incrementally: loadListData sends the last cached timestamp, which is
 * empty before any save, and AllRecordsSubscriber stores the reply through daoManager and updates
 * that timestamp.
 */
package com.fenvavo.epk

import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.newchat.db.DaysDao
import com.fenvavo.epk.utils.DataCache
import rx.schedulers.Schedulers

object RecordsManager {

    var daoManager: DaysDao = DaysDao()

    /** The one manager, under the name RunRecordDao reads. */
    val instance: RecordsManager get() = this

    fun loadListData(userId: Int) {
        val timestamp = DataCache.get("record3timetamp", "")
        ApiManager.getInstance().getAllUsersRecords(userId.toString(), timestamp)
            .observeOn(Schedulers.io())
            .subscribe(AllRecordsSubscriber())
    }

}
