/*
 * Detail callback that ignores its subscriber and asks the activity to upload the record with this
 * rid.
 */
package com.fenvavo.epk.my

internal class UploadAfterDetailAction(private val activity: RecordActivity, private val rid: Long) : Function1<MiDongSportDetailSubscriber, Unit> {
    override fun invoke(it: MiDongSportDetailSubscriber) {
        activity.uploadMiDongRecord(rid)
    }
}
