/*
 * Rebuilds the record list through the activity captured at construction and ignores the activity
 * passed in.
 */
package com.fenvavo.epk.my

class RecyclerSetupAction(private val  activity: RecordActivity) : (RecordActivity) -> Unit {
    override fun invoke(it: RecordActivity) {
        activity.setupRecyclerView()
    }
}
