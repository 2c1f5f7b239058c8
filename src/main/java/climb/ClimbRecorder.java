package climb;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.fenvavo.epk.pk.run.RecordManager;

/**
 * Altitude from the barometer while a run records. From construction until stop() every pressure
 * reading is turned into an altitude (standard atmosphere) and handed to the listener with the
 * pressure in hPa. A device without a pressure sensor reports nothing, and hasClimb() is false.
 */
public class ClimbRecorder implements SensorEventListener {

    public interface ClimbRecorderListener {
        /**
         * @param height altitude in metres
         * @param mpa    air pressure in hPa
         */
        void clicmChange(double height, double mpa);
    }

    private final RecordManager recordManager;
    private final ClimbRecorderListener listener;
    private final SensorManager sensorManager;
    private final Sensor pressureSensor;

    public ClimbRecorder(Context context, RecordManager recordManager, ClimbRecorderListener listener) {
        this.recordManager = recordManager;
        this.listener = listener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        pressureSensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        if (pressureSensor != null) {
            sensorManager.registerListener(this, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public boolean hasClimb() {
        return pressureSensor != null;
    }

    public void stop() {
        if (pressureSensor != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float pressure = event.values[0];
        float height = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, pressure);
        if (recordManager.debugLogger()) {
            Log.d("ClimbRecorder", "pressure " + pressure + " hPa, altitude " + height + " m");
        }
        listener.clicmChange(height, pressure);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
