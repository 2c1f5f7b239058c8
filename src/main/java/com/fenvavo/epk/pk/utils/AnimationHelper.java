/*
 * Builds Android animations: a static method starts an endlessly repeating linear float animation
 * that reports to the caller's listener, and an instance method plays a scale-from-centre
 * animation on a view, reached through a lazily created shared instance.
 */
package com.fenvavo.epk.pk.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * 动画工具类
 */
public class AnimationHelper {


    private static AnimationHelper instance;

    /**
     * 单例创建
     */
    public static AnimationHelper getInstance() {
        if (instance == null) {
            instance = new AnimationHelper();
        }
        return instance;
    }

    /**
     * 获得无限循环的线性动画并启动
     */
    public static ValueAnimator getValueAnimator(int fromVal, int toVal, ValueAnimator.AnimatorUpdateListener listener) {
        // Values run from fromVal to toVal over 2000 ms and jump back to fromVal on each repeat;
        // the animator is already running when returned, so the caller must cancel it to stop
        // updates.
        ValueAnimator valueAnim = ValueAnimator.ofFloat(fromVal, toVal);
        valueAnim.setDuration(2000);
        valueAnim.setInterpolator(new LinearInterpolator());
        valueAnim.addUpdateListener(listener);
        valueAnim.setRepeatCount(ValueAnimator.INFINITE);
        valueAnim.setRepeatMode(ValueAnimator.RESTART);
        valueAnim.start();
        return valueAnim;
    }

    /**
     * view动画 从中心放大
     */
    public void scaleViewAnimator(View view, int duration, int repeatcount) {
        // Both axes scale from 0 to 1 about the view's own midpoint (0.5, 0.5); fill-after keeps
        // the view at full size once the last repeat ends.
        ScaleAnimation centerScale = new ScaleAnimation(0, 1, 0,
                1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        centerScale.setDuration(duration);
        centerScale.setRepeatCount(repeatcount);
        centerScale.setFillAfter(true);
        view.startAnimation(centerScale);
    }
}
