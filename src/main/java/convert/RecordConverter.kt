/*
 * Maps each row map, key by key, onto the constructor arguments of Summary or MileStonePoint
 * through three private helpers. int and double accept any Number and give 0 or 0.0 when the key
 * is missing or holds something else. string calls toString on whatever is there and passes null
 * on. Some string fields replace null with "" through ?:, while others pass null to the data
 * class.
 */
package convert

import com.fenvavo.epk.pk.entity.MileStonePoint
import com.fenvavo.epk.pk.entity.RecordMilePoint
import com.fenvavo.epk.pk.entity.RecordSummary
import com.fenvavo.epk.pk.entity.Summary

/**
 * Turns the map-backed rows of a stored record into the plain Summary and MileStonePoint data
 * classes. Values are read from the row maps by column name; SQLite hands integers over as Long, so
 * every number is converted, and a missing column gives the data class's default.
 */
object RecordConverter {

    /**
     * Keys are case-sensitive and do not always match the field names: subclimb reads the column
     * "subClimb".
     */
    fun convertToSummaryDomain(record: RecordSummary): Summary {
        val m = record.map
        return Summary(
            avgbpm = m.int("avgbpm"),
            lat = m.double("lat"),
            lng = m.double("lng"),
            date = m.string("date") ?: "",
            tuuid = m.string("tuuid"),
            model = m.string("model"),
            type = m.string("type") ?: "",
            pace = m.int("pace"),
            mode = m.int("mode"),
            ksid = m.string("ksid") ?: "",
            points = m.int("points"),
            time = m.int("time"),
            steps = m.int("steps"),
            stepf = m.int("stepf"),
            energy = m.double("energy"),
            climb = m.double("climb"),
            dist = m.double("dist"),
            ver = m.string("ver") ?: "",
            maxsp = m.double("maxsp"),
            minsp = m.double("minsp"),
            sp = m.double("sp"),
            pos = m.string("pos") ?: "",
            hm = m.int("hm"),
            fm = m.int("fm"),
            gpstime = m.string("gpstime"),
            extra = m.string("extra"),
            appver = m.string("appver"),
            nowClimb = m.double("nowClimb"),
            mostClimb = m.double("mostClimb"),
            subclimb = m.double("subClimb"),
            weaInfo = m.string("weaInfo") ?: "",
            time_pause = m.int("time_pause"),
            endTime = m.string("endTime") ?: "",
            year = m.int("year"),
            month = m.int("month"),
            day = m.int("day")
        )
    }

    /**
     * The result keeps the order and length of the given list, one point per row.
     */
    fun converToMileDomain(miles: List<RecordMilePoint>): List<MileStonePoint> = miles.map {
        val m = it.map
        // rid is the one value read as a Long, so it keeps values beyond the Int range; every
        // other number goes through the helpers.
        MileStonePoint(
            km = m.int("km"),
            lat = m.double("lat"),
            lng = m.double("lng"),
            time = m.int("time"),
            sp = m.double("sp"),
            dur = m.int("dur"),
            steps = m.int("steps"),
            sysSteps = m.int("sysSteps"),
            sensorSteps = m.int("sensorSteps"),
            pacesteps = m.int("pacesteps"),
            stepf = m.int("stepf"),
            avgbpm = m.int("avgbpm"),
            climb = m.double("climb"),
            energy = m.double("energy"),
            rid = (m["rid"] as? Number)?.toLong() ?: 0,
            pace = m.double("pace"),
            maxAlt = m.double("maxAlt"),
            maxAltTime = m.int("maxAltTime"),
            miniAlt = m.double("miniAlt"),
            miniAltTime = m.int("miniAltTime")
        )
    }

    /**
     * toInt truncates, so a Double 3.9 gives 3, and a Long outside the Int range keeps only its
     * low 32 bits. A numeric String such as "12" is not a Number and gives 0.
     */
    private fun Map<String, Any?>.int(key: String): Int = (this[key] as? Number)?.toInt() ?: 0

    /**
     * Both Long and Double values convert, so a Long 5 gives 5.0.
     */
    private fun Map<String, Any?>.double(key: String): Double = (this[key] as? Number)?.toDouble() ?: 0.0

    /**
     * A Long 12 gives "12"; a missing key or a null value gives null.
     */
    private fun Map<String, Any?>.string(key: String): String? = this[key]?.toString()
}
