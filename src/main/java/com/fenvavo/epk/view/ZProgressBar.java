/*
 * Colours, duration and corner radius come from XML attributes once, in the constructor. Progress
 * is held as a float so an animation can set in-between values. onDraw clamps progress/max to [0,
 * 1], paints the full track, then paints a progress rectangle of that fraction of the width, both
 * with the same corner radius.
 */
package com.fenvavo.epk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenvavo.epk.R;

/**
 * A rounded horizontal bar: progress out of max, drawn over the track; setAnimProgress grows it
 * to the value over zpb_duration.
 */
public class ZProgressBar extends View {

    private int max = 100;
    private float progress;
    /**
     * Milliseconds. It can be overridden by zpb_duration.
     */
    private int duration = 800;
    private float radius;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ZProgressBar(Context context) {
        this(context, null);
    }

    public ZProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZProgressBar, defStyleAttr, 0);
        trackPaint.setColor(a.getColor(R.styleable.ZProgressBar_zpb_backgroundColor, Color.LTGRAY));
        progressPaint.setColor(a.getColor(R.styleable.ZProgressBar_zpb_progressColor, Color.rgb(0x99, 0x66, 0xCC)));
        duration = a.getInt(R.styleable.ZProgressBar_zpb_duration, duration);
        // -1 marks "not set". onDraw then uses half the height, which gives round ends.
        radius = a.getDimension(R.styleable.ZProgressBar_zpb_radius, -1);
        a.recycle();
    }

    public void setMax(int max) {
        // Keeps max at least 1 so progress / max in onDraw never divides by zero.
        this.max = Math.max(1, max);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return Math.round(progress);
    }

    /** Grows the bar from 0 to progress. */
    public void setAnimProgress(int progress) {
        // Every call starts from 0, whatever is currently shown, and creates its own animator.
        ValueAnimator animator = ValueAnimator.ofFloat(0, progress);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            // ofFloat supplies Float values, so the cast holds.
            this.progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = radius >= 0 ? radius : getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, r, r, trackPaint);
        // Progress 30 with max 100 on a 200 px bar fills 60 px. Values above max fill the whole
        // bar, and negative values fill none of it.
        float fraction = Math.max(0, Math.min(1, progress / max));
        rect.set(0, 0, getWidth() * fraction, getHeight());
        canvas.drawRoundRect(rect, r, r, progressPaint);
    }
}
