/*
 * Turns the device's step, acceleration and pressure sensors into run callbacks for one outside
 * listener. Sensor events go from SensorManager into a SensorEventHandler, which feeds a
 * StepCounter; the counter reports through an inner StepCallback that forwards each call to the
 * StepListener given to the constructor. onStart registers the handler with whichever of four
 * default sensors exist and acquires a partial wake lock. onStop releases both and zeroes the step
 * counts.
 */
package com.fenvavo.epk.pk.run.newrun;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.blankj.utilcode.util.Utils;
import com.fenvavo.epk.pk.AppLogger;
import com.fenvavo.epk.pk.utils.FileCopier;

import sensor.SensorEventHandler;
import sensor.StepCallback;
import sensor.StepCounter;

public class SensorEngine extends RunEngine{
    private final Context context = Utils.getApp();
    private StepCounter stepCounter;
    PowerManager.WakeLock wakeLock;
    /**
     * Forwards each of the four counter callbacks unchanged to the outside listener, and drops
     * them while that listener is null.
     */
    private StepCallback sensorCallback = new StepCallback() {
        @Override
        public void clicmChange(double altitude, double climb) {
            if (listener!=null){
                listener.clicmChange(altitude,climb);
            }
        }

        @Override
        public void sensorDetector(int i) {
            if (listener!=null){
                listener.sensorDetector(i);
            }
        }

        @Override
        public void sysCount(int i) {
            if (listener!=null){
                listener.sysCount(i);
            }
        }

        @Override
        public void sysDetector(int i) {
            if (listener!=null){
                listener.sysDetector(i);
            }
        }
    };
    /**
     * One handler instance is registered for every sensor, so the single unregisterListener call
     * in unRegistor detaches all of them at once.
     */
    private SensorEventHandler sensorEventHandler = new SensorEventHandler();
    private SensorManager sensorManager;
    private Sensor stepCounterSensor;
    private Sensor pressureSensor;
    private Sensor stepDetectorSensor;
    private Sensor accelerometerSensor;
    private StepListener listener;

    /**
     * True only when the device has a default pressure sensor, the only pressure source registered
     * in onStart.
     */
    public boolean hasClimb(){
        return this.pressureSensor!=null;
    }


    /**
     * getDefaultSensor returns null for a sensor type the device lacks, and those nulls are what
     * onStart checks before registering. The chain is wired handler to counter to callback before
     * the listener is stored.
     */
    public SensorEngine(StepListener outListener) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.stepCounterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        this.pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        this.stepDetectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        this.accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        stepCounter = new StepCounter();
        stepCounter.initListener(sensorCallback);
        sensorEventHandler.initListener(stepCounter);
        // The listener is stored last, so any callback that arrives before this point is dropped
        // by the null checks in sensorCallback.
        this.listener = outListener;
    }

    @Override
    public void onStart() {
        // 判断存不存在
        if (accelerometerSensor != null) {
            // 注册
            sensorManager.registerListener(sensorEventHandler,
                    accelerometerSensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
        // Each sensor gets its own rate: the accelerometer at GAME, the fastest of the four, the
        // step counter at UI, and pressure and step detector at NORMAL.
        if (null != stepCounterSensor) {
            sensorManager.registerListener(sensorEventHandler, stepCounterSensor,
                    SensorManager.SENSOR_DELAY_UI);
        }
        if (pressureSensor!=null){
            sensorManager.registerListener(sensorEventHandler, pressureSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (stepDetectorSensor!=null){
            sensorManager.registerListener(sensorEventHandler, stepDetectorSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        // A partial wake lock keeps the CPU running with the screen off, so sensor events keep
        // reaching the handler during a run.
        PowerManager manager = ((PowerManager) Utils.getApp().
                getSystemService(Context.POWER_SERVICE));
        // The partial wake lock has no timeout, so it stays held until unRegistor releases it.
        wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "SensorEngine");
        wakeLock.acquire();
        AppLogger.logger("注册sensor");
    }

    @Override
    public void onStop() {
        unRegistor();
        // The step total and the counter's baseline go back to zero so the next run starts counting fresh.
        stepCounter.setSteps(0);
        FileCopier.INSTANCE.setStartSystemSteps(0);
    }

    public void unRegistor(){
        // The null check lets unRegistor run before onStart has created a wake lock.
        if (wakeLock != null) {
            wakeLock.release();
        }
        sensorManager.unregisterListener(sensorEventHandler);
        AppLogger.logger("解绑sensor");
    }


    /**
     * Mirrors StepCallback method for method, so the engine's owner gets the same four events
     * without depending on the sensor package.
     */
    public interface StepListener{
        void clicmChange(double altitude, double climb);

        void sensorDetector(int i);

        void sysCount(int i);

        void sysDetector(int i);
    }
}
