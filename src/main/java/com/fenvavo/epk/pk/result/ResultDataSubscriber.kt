/*
 * Handles one network result and always ends in showRunDetail. On success it passes the emitted
 * Boolean through, and on error it passes false. ref.element is read when the callback runs, so it
 * reflects the latest value held in the reference.
 */
package com.fenvavo.epk.pk.result

import android.app.Activity
import android.os.Bundle
import com.fenvavo.epk.pk.entity.ResultDataDb
import com.fenvavo.epk.net.BaseNetSubscriber
import kotlin.jvm.internal.Ref

class ResultDataSubscriber(
    private val fragment: ResultDataFragment,
    private val rid: Long?,
    private val db: ResultDataDb,
    private val ref: Ref.ObjectRef<String>,
    private val bundle: Bundle?,
    activity: Activity
) : BaseNetSubscriber<Boolean>(activity) {
    override fun onNext(it: Boolean) {
        super.onNext(it)
        fragment.showRunDetail(rid, db.type, ref.element, fragment.detailId, bundle, fragment.source, it)
    }

    override fun onError(throwable: Throwable) {
        super.onError(throwable)
        fragment.showRunDetail(rid, db.type, ref.element, fragment.detailId, bundle, fragment.source, false)
    }
}
