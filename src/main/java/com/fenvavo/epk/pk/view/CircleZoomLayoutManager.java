/*
 * Supplies CustomLayoutManager with a circular arrangement: children 15° apart are placed on a
 * circle of the inherited circleRadius, rotated to their angle, and shrunk and lowered in Z the
 * further they are from 0°.
 */
package com.fenvavo.epk.pk.view;

import android.content.Context;
import android.os.Build;
import android.view.View;

/**
 * 带 缩放效果的环形LayoutManager
 *
 */
public class CircleZoomLayoutManager extends CustomLayoutManager {
    private static int maxAngle = 30;
    private static float spacingAngle = 15;//每两个子View之间的角度间隔
    private int radius;

    public CircleZoomLayoutManager(Context context) {
        super(context);
    }

    public CircleZoomLayoutManager(Context context, boolean isReverseLayout) {
        super(context, isReverseLayout);
    }



    //缩放因子
    private float computeScale(View child, float curRotate) {
        // Beyond ±maxAngle the scale is 0.6. Inside, the rotation r was just set, so used = 30 −
        // r, percent = |r|, and the scale is 0.8 − 0.2·|r|/30: 0.8 at 0°, 0.7 at ±15°, nearing 0.6
        // at ±30°.
        if ((curRotate >= maxAngle) || (curRotate <= -maxAngle)) {
            return 0.6f;
        } else {
            float used = Math.abs(child.getRotation() - maxAngle);
            float wholeLength = maxAngle;
            float percent = Math.abs(used - wholeLength);
            return 0.19999999f / (-maxAngle) * percent + 0.8f;
        }
    }

    @Override
    protected float getIntervalAngle() {
        return spacingAngle;
    }

    @Override
    protected void setUp() {
        // computeX and computeY read radius, which stays 0 until this copies circleRadius.
        radius = circleRadius;
    }

    @Override
    protected float getViewRotation(View child) {
        return child.getRotation();
    }

    @Override
    protected void applyTransform(View child, float currentRotate) {
        // Must come before computeScale, which reads the rotation back from the child.
        child.setRotation(currentRotate);
        float scale = computeScale(child, currentRotate);
        child.setScaleX(scale);
        child.setScaleY(scale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Z equal to the scale draws children nearer 0° above their neighbours; setZ needs API
            // 21.
            child.setZ(scale);
        }
    }

    @Override
    protected float getMaxOffsetAngle() {
        return 90.0f;
    }

    @Override
    protected float getMinOffsetAngle() {
        return -90.0f;
    }

    @Override
    protected float getMaxAngle() {
        return maxAngle;
    }

    @Override
    protected int computeX(float rotate) {
        // x = R·sin(r) and y = R(1 − cos r), a circle whose top is at the origin; R 400 at r 30
        // gives x 200 and y 53 after truncation.
        return (int) (radius * Math.cos(Math.toRadians(90 - rotate)));
    }

    @Override
    protected int computeY(float rotate) {
        return (int) (radius - radius * Math.sin(Math.toRadians(90 - rotate)));
    }
}
