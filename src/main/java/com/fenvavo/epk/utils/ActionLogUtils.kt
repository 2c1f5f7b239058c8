package com.fenvavo.epk.utils

import com.fenvavo.epk.pk.AppLogger

/**
 * Taps on promoted content, written to the app log: type 1 splash ad, 2 pop-up, 3 discover
 * banner, 4 team ad, 5 team banner; id is the item's.
 */
object ActionLogUtils {

    @JvmStatic
    fun addData(type: Int, id: String?) {
        AppLogger.logger("ActionLog", "type=$type id=$id")
    }
}
