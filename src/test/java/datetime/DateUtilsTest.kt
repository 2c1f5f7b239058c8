package datetime

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The group-run form's rule: a run must end by 23:00 of the day it starts. */
class DateUtilsTest {

    private val start = DateUtils.date2TimeStamp("2024-05-01 21:30")

    @Test
    fun runEndingByElevenPassesLaterFails() {
        assertTrue(DateUtils.judgmentDate(start, 1.5f))
        assertFalse(DateUtils.judgmentDate(start, 1.75f))
    }

    @Test
    fun pickerTextsRoundTrip() {
        assertEquals("2024-05-01 21:30", DateUtils.long2Str(start, true))
        assertEquals("2024-05-01", DateUtils.long2Str(start, false))
    }
}
