/*
 * Turns a row map into a RecordSummary, giving it a new HashMap copy of the entries.
 */
package com.fenvavo.epk.pk.result

import com.fenvavo.epk.pk.entity.RecordSummary
import java.util.HashMap

object SummaryMapper : (Map<String, Any?>) -> RecordSummary {
    override fun invoke(it: Map<String, Any?>): RecordSummary {
        return RecordSummary(HashMap(it))
    }
}
