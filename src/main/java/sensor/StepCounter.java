/*
 * Forwards step and climb events from the StepListener side to one StepCallback registered through
 * initListener; events arriving before registration are dropped. Events tagged
 * Sensor.TYPE_STEP_COUNTER or TYPE_STEP_DETECTOR are passed straight through, truncated to int.
 * Events tagged 1 go through a timing filter built from previousTime, lastTime and realCount,
 * which reports single steps only once a run of ten closely spaced steps has built up. setSteps
 * resets all of this state.
 */
package sensor;

import android.hardware.Sensor;

/**
 * 输出计步
 *
 */

public class StepCounter implements StepListener {
    /**
     * Null until initListener is called; every forwarding call checks it first.
     */
    private StepCallback listener;

    /**
     * 上一次走路的时间
     */
    private long previousTime = 0;
    /**
     * 当前时间
     */
    private long lastTime = 0;

    /**
     * 步数
     */
    private int stepCount = 0;

    /**
     * 连续走路的步数
     */
    private int realCount = 0;


    public StepCounter() {
    }


    @Override
    public void climChange(double direction, double altitude) {
        if (listener != null) {
            listener.clicmChange(direction, altitude);
        }
    }

    @Override
    public void countStep(float stepCount, int stepDetectorCount) {
        // The second argument selects the source; any code other than the two sensor types and 1
        // is ignored.
        if (stepDetectorCount == Sensor.TYPE_STEP_COUNTER) {
            if (this.stepCount == 0)
                this.stepCount = (int) stepCount;
            else
                this.stepCount = (int) stepCount;
             if(listener!=null) listener.sysCount((int)stepCount);
        } else if (stepDetectorCount == Sensor.TYPE_STEP_DETECTOR) {
            if(listener!=null) listener.sysDetector((int)stepCount);
        }else if (stepDetectorCount == 1) {
            // sensorManager 监听
            previousTime = lastTime;
            // After a reset previousTime becomes 0, so the first gap is huge and realCount
            // restarts at 1. With each later step under 10000 ms apart, realCount climbs 2, 3, …
            // 9, and the tenth step reaches the else branch and reports one step. Every further
            // quick step also reports one.
            lastTime = System.currentTimeMillis();
            // 每步间隔不超过 10 秒，连续走满 10 步后才计步
            if ((lastTime - previousTime) <= 10000) {
                if(realCount < 9){
                    realCount += 1;
                }else {
                    realCount += 1;
                    if (listener != null) listener.sensorDetector(1);
                }
            } else {
                // Any gap over 10000 ms drops the run back to one step, so ten quick steps are
                // needed again before reporting resumes.
                realCount = 1;
            }
        }
    }

    /**
     * 注册步数监听
     */
    public void initListener(StepCallback callback) {
        this.listener = callback;
    }

    public void setSteps(int steps) {
        realCount = 0;
        previousTime = 0;
        lastTime = 0;
        stepCount = 0;
    }
}
