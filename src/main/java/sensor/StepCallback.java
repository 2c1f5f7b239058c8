package sensor;

/**
 * <p>
 * callback
 * </p>
 *
 */

public interface StepCallback {

    /**
     * Receives direction and altitude forwarded unchanged from StepCounter.climChange.
     */
    void clicmChange(double direction, double altitude);

    /**
     * @param stepCount sensorManager 监听计步
     */
    void sensorDetector(int stepCount);

    /**
     * @param stepCount  TYPE_STEP_COUNTER ,系统计步
     */
    void sysCount(int stepCount);

    /**
     * @param stepCount  TYPE_STEP_DETECTOR
     */
    void sysDetector(int stepCount);

}
