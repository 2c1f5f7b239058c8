package com.fenvavo.epk.pk.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class FormatUtilsTest {

    /** Record pages show pace as m'ss" (hours folded into minutes, capped at 99'59") and time as hh:mm:ss. */
    @Test
    fun paceAndDurationFormats() {
        assertEquals("5'25\"", 325.0.paceFormatByTime())
        assertEquals("62'05\"", FormatUtils.paceFormatByTime(3725.0))
        assertEquals("99'59\"", FormatUtils.paceFormatByTime(7200.0))
        assertEquals("0'0\"", FormatUtils.paceFormatByTime(0.0))
        assertEquals("01:02:05", 3725.paceFormatByTime2())
    }
}
