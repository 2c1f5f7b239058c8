/*
 * Holds the table name "Summary" and its column keys as string constants in one object, so code
 * that reads or writes that table spells each key the same way. The values mix lowercase,
 * camelCase and underscored forms, so each key must be matched exactly.
 */
package com.fenvavo.epk.pk.entity

object SummaryTable {

    val TABLE_NAME = "Summary"
    /**
     * The ID key is "rid", not "id".
     */
    val ID = "rid"
    val AVGBPM = "avgbpm"
    val LAT = "lat"
    val LNG = "lng"
    val TUUID = "tuuid"
    val DATE = "date"
    val MODEL = "model"
    val TYPE = "type"
    val PACE = "pace"
    val MODE = "mode"

    val WEAINFO = "weaInfo"
    val KSID = "ksid"
    val POINTS = "points"

    val TIME = "time"
    val STEPS = "steps"
    val STEPF = "stepf"

    val ENERGY = "energy"
    val CLIMB = "climb"
    val NOWCLIMB = "nowClimb"
    val MOSTCLIMB = "mostClimb"
    val SUBCLIMB = "subClimb"
    val LASTCLMB = "lastClimb"

    val DIST = "dist"
    val VER = "ver"
    val APPVER = "appver"
    val MAXSP = "maxsp"
    val MINSP = "minsp"
    val SP = "sp"
    val POS = "pos"
    val HM = "hm"
    val FM = "fm"
    val GPSTIME = "gpstime"
    val EXTRA = "extra"
    val DETAILID = "detailid"
    val CACHE = "cache"
    val TIMEPAUSE = "time_pause"
    val ENDTIME = "endTime"

    val YEAR = "year"
    val MONTH = "month"
    val DAY = "day"

    val STARTALT = "startAlt"
    val ENDALT = "endAlt"
}
