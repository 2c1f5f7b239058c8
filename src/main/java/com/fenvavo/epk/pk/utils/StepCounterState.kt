package com.fenvavo.epk.pk.utils

/**
 * The phone's step counter as seen by the running run: its reading when the run started (-1 until
 * the first reading) and the steps counted before the counter was reset by a reboot (-1 for none).
 */
object StepCounterState {

    @JvmStatic
    var startSystemSteps: Int = -1

    @JvmStatic
    var rebootPresteps: Int = -1
        private set

    /** Keeps the run's steps so far when the phone's counter restarted below its start reading. */
    @JvmStatic
    fun setRebootPreSteps(steps: Int) {
        rebootPresteps = steps
    }
}
