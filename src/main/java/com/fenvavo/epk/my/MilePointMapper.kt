/*
 * Turns one database row, given as a column-to-value map, into a RecordMilePoint.
 */
package com.fenvavo.epk.my

import com.fenvavo.epk.pk.entity.RecordMilePoint

internal object MilePointMapper : Function1<Map<String, Any?>, RecordMilePoint> {
    override fun invoke(map: Map<String, Any?>): RecordMilePoint {
        // Passes a HashMap copy of the row, so the entity does not hold the caller's map.
        return RecordMilePoint(HashMap(map))
    }
}
