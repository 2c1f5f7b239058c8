/*
 * Registers shadow step-counter and step-detector sensors with Robolectric's SensorManager, then
 * starts a SensorEngine whose listener records what it receives. Readings are sent through the
 * shadow, and the test checks which of them reach sysCount and sysDetector. Readings sent before
 * onStop arrive in order as whole numbers; the one sent after it does not.
 */
package com.fenvavo.epk.pk.run.newrun

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/** The run's step sensors: what Android's sensor service reports reaches the engine's step listener while recording. */
@RunWith(RobolectricTestRunner::class)
class SensorEngineTest {

    @Test
    fun stepCounterAndDetectorReachTheListenerUntilStopped() {
        val sensors = RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)
        val detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR)
        shadowOf(sensors).addSensor(counter)
        shadowOf(sensors).addSensor(detector)
        val counts = mutableListOf<Int>()
        val detected = mutableListOf<Int>()
        val engine = SensorEngine(object : SensorEngine.StepListener {
            override fun clicmChange(altitude: Double, climb: Double) {}
            override fun sensorDetector(i: Int) {}
            override fun sysCount(i: Int) { counts.add(i) }
            override fun sysDetector(i: Int) { detected.add(i) }
        })
        fun send(sensor: Sensor, value: Float) =
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, floatArrayOf(value)).build())

        engine.onStart()
        send(counter, 5040f)
        send(detector, 1f)
        send(counter, 5052f)
        engine.onStop()
        // This 5060 reading comes after onStop, and the assertions expect it to be missing from
        // counts.
        send(counter, 5060f)

        // The counter values pass through as the raw totals, not as differences from the first
        // reading.
        assertEquals(listOf(5040, 5052), counts)
        assertEquals(listOf(1), detected)
    }
}
