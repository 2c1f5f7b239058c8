package com.fenvavo.epk.pk.music

import java.util.Locale

/** Time texts of the song player. */
object TimeUtils {

    /** A play position in milliseconds as "mm:ss", or "h:mm:ss" from an hour on. */
    @JvmStatic
    fun stringForTime(timeMs: Int): String {
        val totalSeconds = timeMs / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        else String.format(Locale.US, "%02d:%02d", minutes, seconds)
    }
}
