package com.fenvavo.epk.utils

/**
 * Distance walked from a step count, for indoor runs without GPS.
 */
object StepDistanceUtils {

    /** Stride as a share of body height. */
    private const val STRIDE_PER_HEIGHT = 0.415

    /** Metres for steps at a height in metres: 1000 steps at 1.70 m is 705.5 m. */
    @JvmStatic
    fun stepToDist(steps: Int, height: Double): Double = steps * height * STRIDE_PER_HEIGHT
}
