package com.fenvavo.epk.utils

import com.fenvavo.epk.pk.AppLogger

/**
 * Errors the app catches and goes on after: written to the run log with their stack trace.
 */
object ErrorHandler {

    @JvmStatic
    fun catchError(t: Throwable?) {
        AppLogger.logger("catchError", AppLogger.throwableMsg(t))
    }
}
