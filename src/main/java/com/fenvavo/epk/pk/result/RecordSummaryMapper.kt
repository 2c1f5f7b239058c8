/*
 * Builds a RecordSummary from a copy of one row map and never returns null.
 */
package com.fenvavo.epk.pk.result

import com.fenvavo.epk.pk.entity.RecordSummary

object RecordSummaryMapper : (Map<String, Any>) -> RecordSummary? {

    override fun invoke(it: Map<String, Any>): RecordSummary {
        return RecordSummary(HashMap(it))
    }

}
