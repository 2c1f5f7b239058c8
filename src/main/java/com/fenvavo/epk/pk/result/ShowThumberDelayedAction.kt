/*
 * When the fragment's record has a positive deitalid, shows loading and, after 1200 ms on the UI
 * thread, asks the fragment to create the thumbnail for rid under that id.
 */
package com.fenvavo.epk.pk.result

import com.blankj.utilcode.util.ThreadUtils
import com.fenvavo.epk.pk.entity.RecordMini

internal class ShowThumberDelayedAction(
    private val fragment: ResultDataFragment,
    private val rid: Long?
) : (ResultDataFragment) -> Unit {
    override fun invoke(it: ResultDataFragment) {
        val record = fragment.recordMini
        if (record.deitalid != null && record.deitalid!! > 0L) {
            fragment.showLoading()
            ThreadUtils.runOnUiThreadDelayed({
                createThumberDelayed(fragment, rid, record)
            }, 1200)
        }
    }

    companion object {
        private fun createThumberDelayed(fragment: ResultDataFragment, rid: Long?, record: RecordMini) {
            // rid!! throws if rid is null.
            fragment.createThumber(fragment.aMap, rid!!, record.deitalid.toString())
        }
    }
}
