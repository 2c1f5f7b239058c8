/*
 * Turns one summary row map into a RecordSummary and gives it a HashMap copy of the row.
 */
package com.fenvavo.epk.my

import com.fenvavo.epk.pk.entity.RecordSummary

internal object SummaryMapper : Function1<Map<String, Any?>, RecordSummary> {
    override fun invoke(map: Map<String, Any?>): RecordSummary {
        return RecordSummary(HashMap(map))
    }
}
