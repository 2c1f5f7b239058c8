// Stand-in for MPAndroidChart 3.0.x (not served by any registry): a pie chart: one slice per entry in the data set's
// colours (cycled), with an optional hole; a tap picks the slice under it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends Chart<PieData> {
    private float rotationAngle = 270f;
    private boolean drawHoleEnabled = true;
    private float holeRadius = 50f;
    /**
     * The transparent circle, entry labels and centre text are only stored in this stub and never
     * drawn, unlike MPAndroidChart, which draws them.
     */
    private float transparentCircleRadius = 55f;
    private boolean rotationEnabled = true;
    private boolean drawEntryLabels = true;
    private boolean drawCenterText = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public boolean isDrawHoleEnabled() {
        return drawHoleEnabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHoleEnabled = enabled;
    }

    /** Hole radius in percent of the pie radius. */
    public float getHoleRadius() {
        return holeRadius;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    /**
     * The flag is only stored in this stub, since dragging does not turn the pie, unlike
     * MPAndroidChart, where it does when enabled.
     */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    private float total(PieDataSet set) {
        float total = 0f;
        for (PieEntry e : set.getValues()) {
            total += Math.abs(e.getValue());
        }
        return total;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = mData.getDataSetByIndex(0);
        float total = total(set);
        float radius = Math.min(getWidth(), getHeight()) / 2f - dp(4);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount() && total > 0; i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            if (set.isDrawValuesEnabled()) {
                double mid = Math.toRadians(angle + sweep / 2f);
                textPaint.setColor(set.getValueTextColor());
                textPaint.setTextSize(dp(set.getValueTextSize()));
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(valueText(set, 0, set.getEntryForIndex(i)),
                        cx + (float) Math.cos(mid) * radius * 0.75f, cy + (float) Math.sin(mid) * radius * 0.75f, textPaint);
            }
            angle += sweep;
        }
        if (drawHoleEnabled) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        PieDataSet set = mData.getDataSetByIndex(0);
        float total = total(set);
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        double distance = Math.hypot(dx, dy);
        if (total <= 0 || !set.isHighlightEnabled() || distance > radius
                || (drawHoleEnabled && distance < radius * holeRadius / 100f)) {
            return null;
        }
        float touch = (float) ((Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle + 720) % 360);
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            start += Math.abs(e.getValue()) / total * 360f;
            if (touch <= start) {
                return new Highlight(e.getX(), e.getY(), 0);
            }
        }
        return null;
    }
}
