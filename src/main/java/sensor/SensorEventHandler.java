/*
 * One handler serves several sensors, and every event is dropped until initListener sets a
 * StepListener. Step counter and step detector values go on unchanged with their sensor type.
 * Pressure in hPa is turned into altitude against standard sea-level pressure. Accelerometer
 * samples pass through detectStep, whose peak and valley state carries over from one event to the
 * next.
 */
package sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 传感器事件分发：系统计步(19)、步伐检测(18)原样转给 StepListener；加速度按波峰检出一步，
 * 以 1 转出；气压换算成海拔，连同气压值转出。
 */
public class SensorEventHandler implements SensorEventListener {
    /**
     * 波峰与波谷之差至少这么大(m/s²)才算一步
     */
    private static final float MIN_PEAK_DIFF = 2.0f;
    /**
     * 两步之间至少相隔的毫秒数
     */
    private static final long MIN_STEP_INTERVAL = 250;

    private StepListener listener;

    /**
     * NaN makes both comparisons in detectStep false, so the first sample only seeds lastValue.
     */
    private float lastValue = Float.NaN;
    private float valley = 0;
    private boolean rising = false;
    private long lastStepTime = 0;

    public SensorEventHandler() {
    }

    /**
     * 注册步数监听
     */
    public void initListener(StepListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener == null) {
            return;
        }
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_STEP_COUNTER || type == Sensor.TYPE_STEP_DETECTOR) {
            listener.countStep(event.values[0], type);
        } else if (type == Sensor.TYPE_PRESSURE) {
            float pressure = event.values[0];
            listener.climChange(SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, pressure), pressure);
        } else if (type == Sensor.TYPE_ACCELEROMETER) {
            // event.timestamp is in nanoseconds; dividing by 1,000,000 gives the milliseconds that
            // MIN_STEP_INTERVAL is measured in.
            detectStep(event.values[0], event.values[1], event.values[2], event.timestamp / 1000000);
        }
    }

    /**
     * 合加速度由升转降处为波峰；波峰高出前一个波谷 MIN_PEAK_DIFF 以上，且距上一步不少于
     * MIN_STEP_INTERVAL 毫秒，记一步。
     */
    private void detectStep(float x, float y, float z, long timeMillis) {
        float value = (float) Math.sqrt(x * x + y * y + z * z);
        if (value > lastValue) {
            if (!rising) {
                // The sample before a rise begins is the valley, e.g. samples 9.8, 9.0, 9.4 make
                // 9.0 the valley.
                valley = lastValue;
            }
            rising = true;
        } else if (value < lastValue) {
            // lastValue here is the peak: with valley 9.0, samples 11.5 then 11.2 give a
            // difference of 2.5, enough for a step if 250 ms have passed.
            if (rising && lastValue - valley >= MIN_PEAK_DIFF
                    && timeMillis - lastStepTime >= MIN_STEP_INTERVAL) {
                lastStepTime = timeMillis;
                // Reported as one step with type 1, the value of Sensor.TYPE_ACCELEROMETER, so the
                // listener can tell it apart from counter and detector events.
                listener.countStep(1, 1);
            }
            rising = false;
        }
        lastValue = value;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
