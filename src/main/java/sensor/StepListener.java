package sensor;

/**
 * <p>
 * 步数监听
 * </p>
 */

public interface StepListener {
    /**
     * @param direction 方向
     * @param altitude  海拔
     */
    void climChange(double direction, double altitude);

    /**
     * @param stepDetectorCount  sensorManager步数监听 =1 || system步数监听=18 ||countSteps = 19
     * @param stepCount          步数
     */
    void countStep(float stepCount,int stepDetectorCount);

}
