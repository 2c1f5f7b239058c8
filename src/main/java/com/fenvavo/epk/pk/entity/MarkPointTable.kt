/*
 * Names the MarkPoint table and its columns. Every MarkPoint property has a column constant here,
 * plus the _id key column.
 */
package com.fenvavo.epk.pk.entity

object MarkPointTable {
    val TABLE_NAME = "MarkPoint"

    val ID = "_id"
    val KM = "km"
    val LAT = "lat"
    val LNG = "lng"
    val TIME = "time"
    val SP = "sp"
    val DUR = "dur"
    val STEPS = "steps"
    val STEPF = "stepf"
    val AVGBPM = "avgbpm"
    val CLIMB = "climb"
    val ENERGY = "energy"
    val TYPE = "type"
    val RID = "rid"
    val PACE = "pace"
    /**
     * Unlike the other columns, this one has no matching MarkPoint property.
     */
    val DETAILID = "detailid"
}
