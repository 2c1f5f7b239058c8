/*
 * Robolectric tests that build SensorEvents by hand and pass them to SensorEventHandler, which
 * forwards them to a StepCounter. The counter's StepCallback appends one string per callback to
 * `reported`, and each test compares that list. Accelerometer strides, system step counter and
 * detector events, and pressure readings each reach a different callback. Event timestamps come
 * from `millis`, which only grows.
 */
package sensor

import android.hardware.Sensor
import android.hardware.SensorManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class StepCounterTest {
    private val reported = mutableListOf<String>()
    /**
     * Field initializers run in order, so the counter and its callback exist before the handler is
     * given it at 362.
     */
    private val counter = StepCounter().apply {
        initListener(object : StepCallback {
            override fun clicmChange(direction: Double, altitude: Double) {
                reported.add("climb %.0f %.0f".format(direction, altitude))
            }

            override fun sensorDetector(stepCount: Int) {
                reported.add("sensor $stepCount")
            }

            override fun sysCount(stepCount: Int) {
                reported.add("count $stepCount")
            }

            override fun sysDetector(stepCount: Int) {
                reported.add("detector $stepCount")
            }
        })
    }
    private val handler = SensorEventHandler().apply { initListener(counter) }
    private var millis = 1000L

    /**
     * millis * 1_000_000 turns milliseconds into the nanoseconds SensorEvent.timestamp uses.
     */
    private fun event(type: Int, vararg values: Float) {
        handler.onSensorChanged(
            SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type))
                .setValues(values).setTimestamp(millis * 1_000_000).build()
        )
    }

    /** One stride: the acceleration rises to a peak and falls again. */
    private fun walk(steps: Int) {
        // Each stride sends y = 9.8, 13 and 9, 100, 100 and 300 ms apart, so one stride takes 500
        // ms and 12 strides take 6 s.
        repeat(steps) {
            event(Sensor.TYPE_ACCELEROMETER, 0f, 9.8f, 0f); millis += 100
            event(Sensor.TYPE_ACCELEROMETER, 0f, 13f, 0f); millis += 100
            event(Sensor.TYPE_ACCELEROMETER, 0f, 9f, 0f); millis += 300
        }
    }

    @Test
    fun walkedStepsCountFromTheTenthStepOfAStreak() {
        walk(12)
        // Twelve strides give three reports of one step, for strides 10, 11 and 12; strides 1 to 9
        // report nothing.
        assertEquals(listOf("sensor 1", "sensor 1", "sensor 1"), reported)
    }

    @Test
    fun setStepsStartsANewStreak() {
        walk(9)
        // Resetting between two 9-stride runs keeps either run from reaching a tenth stride, so
        // nothing is reported.
        counter.setSteps(0)
        walk(9)
        assertEquals(emptyList<String>(), reported)
    }

    @Test
    fun systemCounterAndDetectorPassThrough() {
        event(Sensor.TYPE_STEP_COUNTER, 5040f)
        event(Sensor.TYPE_STEP_DETECTOR, 1f)
        assertEquals(listOf("count 5040", "detector 1"), reported)
    }

    @Test
    fun pressureGivesAltitudeAndPressure() {
        event(Sensor.TYPE_PRESSURE, SensorManager.PRESSURE_STANDARD_ATMOSPHERE)
        event(Sensor.TYPE_PRESSURE, 1000f)
        // The first value is 0 at standard pressure and 111 at 1000. The second is the pressure
        // itself, 1013.25 and 1000, both rounded by %.0f.
        assertEquals(listOf("climb 0 1013", "climb 111 1000"), reported)
    }
}
