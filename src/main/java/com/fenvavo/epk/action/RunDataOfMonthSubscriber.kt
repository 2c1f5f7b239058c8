/*
 * Stores each month's run-data response in the cache under a key built from the month number, then
 * gives the same JSON text to the fragment.
 */
package com.fenvavo.epk.action

import android.app.Activity
import com.google.gson.JsonObject
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.utils.DataCache

class RunDataOfMonthSubscriber(
    private val cache: DataCache,
    private val month: Int,
    private val fragment: ShareFragment,
    activity: Activity
) :
    BaseNetSubscriber<JsonObject>(activity) {//订阅事件
    override fun onNext(json: JsonObject) {
        super.onNext(json)
        // Month 3, for example, is stored under key runDataOfMonth3.
        cache.put("runDataOfMonth${month}", json.toString())
        fragment.setRunData(json.toString())
    }
}
