/*
 * Turns a row map into a RecordMilePoint, giving it a new HashMap copy of the entries.
 */
package com.fenvavo.epk.pk.result

import com.fenvavo.epk.pk.entity.RecordMilePoint
import java.util.HashMap

object MilePointMapper : (Map<String, Any?>) -> RecordMilePoint {
    override fun invoke(it: Map<String, Any?>): RecordMilePoint {
        return RecordMilePoint(HashMap(it))
    }
}
