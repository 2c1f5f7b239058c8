/*
 * Builds a RecordMilePoint from a copy of one row map and never returns null.
 */
package com.fenvavo.epk.pk.result

import com.fenvavo.epk.pk.entity.RecordMilePoint

object RecordMilePointMapper : (Map<String, Any>) -> RecordMilePoint? {

    override fun invoke(it: Map<String, Any>): RecordMilePoint {
        return RecordMilePoint(HashMap(it))
    }

}
