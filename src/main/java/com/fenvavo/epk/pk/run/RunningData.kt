/*
 * Read-only view of a run's distance, calories, steps, climb, speed, pace and elapsed, paused and
 * killed seconds.
 */
package com.fenvavo.epk.pk.run

interface RunningData {

     fun getMeter(): Double

     fun getCalorie(): Int

     fun getSteps(): Int

     fun getClimb(): Double

     fun getCurrentSpeed(): Double

     fun getCurrentPace(): Int

    val second: Int

    val runningKilledSecond: Int

    val pauseKilledSecond: Int

    val killedSecond: Int

    val pauseSecond: Int


}
