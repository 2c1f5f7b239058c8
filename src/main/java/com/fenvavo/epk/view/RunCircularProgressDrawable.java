/*
 * Draws a single round-capped arc inside a square centered in the drawable bounds, and shows
 * progress as the arc's sweep angle. setProgress stores the fraction as degrees through
 * PROGRESS_FACTOR, which is -360 or +360 depending on the asc flag. getProgress reverses that
 * scaling. In indeterminate mode the value is used instead as the start angle of a fixed 90 degree
 * arc.
 */
package com.fenvavo.epk.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

/**
 * 滚动类型的progressbar
 */
@Keep
public class RunCircularProgressDrawable extends Drawable {
    public static final String TAG = "CircularProgressDrawable";
    public static final String PROGRESS_PROPERTY = "progress";
    public static final String CIRCLE_FILL_PROPERTY = "circleScale";
    /**
     * -360 when asc is true and +360 otherwise; it turns a 0-1 fraction into the stored angle.
     */
    public int PROGRESS_FACTOR=-360;
    public int paintStyle=0;

    protected final int ringWidth;
    private final Paint paint;
    protected final RectF arcElements;
    protected int ringStartColor;
    protected int ringEndColor;
    protected float progress;
    protected float circleScale;
    protected int centerColor;
    protected int outlineWidth=1;
    protected boolean indeterminate;
    protected int outlineColor;
    private boolean isCenter=false;

    private final Paint shadePaint;

    public RunCircularProgressDrawable(int ringWidth, int outlineColor, int ringStartColor,int ringEndColor, int centerColor, boolean asc) {
        this.ringWidth = ringWidth;
        this.outlineColor = outlineColor;
        this.ringStartColor = ringStartColor;
        this.ringEndColor = ringEndColor;
        this.centerColor = centerColor;
        this.outlineWidth=1;
        this.progress = 0.f;
        paint = new Paint();
        paint.setAntiAlias(true);
        shadePaint = new Paint();
        shadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        shadePaint.setAntiAlias(true);
        shadePaint.setStyle(Paint.Style.STROKE);
        shadePaint.setStrokeWidth(ringWidth);
        shadePaint.setStrokeCap(Paint.Cap.ROUND);
        shadePaint.setColor(ringStartColor);
        arcElements = new RectF();
        this.circleScale=1f;
        this.indeterminate=false;
        if(!asc){
            PROGRESS_FACTOR=-PROGRESS_FACTOR;
        }

    }

    private void drawBackGround(Canvas canvas) {
        Rect bounds = getBounds();
        int xValue = bounds.height() > bounds.width() ? bounds.width() : bounds.height();
        // Diameter of the circle, which is the shorter side minus an outline on each side. Bounds
        // of 100x80 with outlineWidth 1 give 78, radius 39, left 11, top 1.
        int sweepAngle = xValue - outlineWidth * 2;
        float radius = sweepAngle / 2;
        float left = (bounds.width() - radius * 2) / 2;
        float top = (bounds.height() - radius * 2) / 2;
        // Half the outline width rounded up, so width 1 insets by 1 and the rect in the example
        // becomes (12, 2, 88, 78).
        int xOffset = outlineWidth % 2 == 0 ? outlineWidth / 2 : outlineWidth / 2 + 1;
        arcElements.set(left + xOffset, top + xOffset, left + radius * 2 - xOffset,
                top + radius * 2 - xOffset);

        if(indeterminate){
            // Here progress is the start angle and the sweep is always 90 degrees, so stepping
            // progress makes the arc rotate.
            canvas.drawArc(arcElements, progress, 90, isCenter, shadePaint);
        }else{
            // The arc starts at the top. With asc, a fraction of 0.25 is stored as -90 and drawn
            // as a sweep of +90, which runs clockwise; without asc the same fraction runs
            // counterclockwise.
            canvas.drawArc(arcElements, -90, -progress, isCenter, shadePaint);
        }
    }


    @Override
    public void draw(Canvas canvas) {
        drawBackGround(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        shadePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
    public void setOutlineWidth(int width) {
        outlineWidth = width;
    }

    public void setProgress(float progress) {
        if(indeterminate){
            this.progress = progress;
        }else{
            // The fraction is stored in degrees, e.g. 0.5 becomes -180 with asc and 180 without,
            // and invalidateSelf schedules a redraw.
            this.progress = PROGRESS_FACTOR * progress;
        }
      invalidateSelf();
    }

    public float getProgress(){
        // Divides by the same factor, so a determinate value set as 0.5 reads back as 0.5.
        return indeterminate?progress:progress/PROGRESS_FACTOR;
    }

}
