/*
 * Column-name strings for the MileStonePoint table, shared so every query spells the columns
 * identically.
 */
package com.fenvavo.epk.pk.entity

object MileStonePointTable {
    val TABLE_NAME = "MileStonePoint"
    /**
     * "_id" is the primary-key column name that Android cursor adapters expect.
     */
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
    val RID = "rid"
    val PACE = "pace"
    val MAXALT = "maxAlt"
    val MAXALTTIME = "maxAltTime"
    val MINIALT="miniAlt"
    val MINIALTTIME="miniAltTime"
    /**
     * Unlike the other column names, this one has no matching MileStonePoint property.
     */
    val DETAILID = "detailid"
    val SYSSTEPS = "sysSteps"
    val SENSORSTEPS = "sensorSteps"
    val PACE_STEPS = "pacesteps"
}
