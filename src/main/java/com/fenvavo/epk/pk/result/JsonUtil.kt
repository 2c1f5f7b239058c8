package com.fenvavo.epk.pk.result

import com.fenvavo.epk.bean.ResultDataDb1
import com.fenvavo.epk.pk.entity.ResultDataDb

/** A run's result in the form the share and photo screens take (ResultDataDb1) read back for the result screen. */
object JsonUtil {

    /** The same date, time, distance, speed, pace, steps, cadence, energy, type and extra; a detail id of 0 (none yet) becomes null. */
    fun jsonDb1(db1: ResultDataDb1?): ResultDataDb {
        val d = requireNotNull(db1) { "no result row" }
        return ResultDataDb(d.date, d.time, d.dist, d.speed, d.pace, d.steps, d.stepf, d.energy, d.type, d.extra ?: "",
            if (d.detailid != 0L) d.detailid else null)
    }
}
