// Stand-in for MPAndroidChart 3.0.x (not served by any registry): what line and bar charts share: the x axis, the two
// y axes, the data area between them and tap picking by nearest x.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected boolean drawGridBackground = true;
    protected boolean drawBorders;
    /**
     * Drag, scale and per-drag highlight flags are only stored in this stub, since no drag or
     * pinch gesture is handled, unlike MPAndroidChart, which pans and zooms the chart on touch.
     */
    protected boolean dragEnabled = true;
    protected boolean scaleEnabled = true;
    protected boolean highlightPerDragEnabled = true;
    protected boolean autoScaleMinMaxEnabled;
    protected final RectF content = new RectF();
    protected float xMin, xMax, yMin, yMax;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return highlightPerDragEnabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScaleMinMaxEnabled = enabled;
    }

    /** Extra room at both x ends, in x units (bars need half a bar). */
    protected float xPadding() {
        return 0f;
    }

    protected void computeRanges() {
        xMin = xAxis.hasCustomMin() ? xAxis.getAxisMinimum() : mData.getXMin() - xPadding();
        xMax = xAxis.hasCustomMax() ? xAxis.getAxisMaximum() : mData.getXMax() + xPadding();
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        // Only the left axis sets the y range in this stub, so data sets tied to the right axis
        // share it, unlike MPAndroidChart, which gives each axis its own range.
        YAxis y = axisLeft;
        float dataMin = Math.min(0f, mData.getYMin());
        float dataMax = mData.getYMax();
        yMin = y.hasCustomMin() ? y.getAxisMinimum() : dataMin;
        float range = Math.abs(dataMax - yMin);
        if (range == 0f) {
            range = 1f;
        }
        yMax = y.hasCustomMax() ? y.getAxisMaximum() : dataMax + range * y.getSpaceTop() / 100f;
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
    }

    protected float px(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    protected float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        computeRanges();
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        boolean xTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float labelRoom = dp(xAxis.getTextSize()) + dp(xAxis.getYOffset());
        content.set(axisLabelsShown(axisLeft) ? dp(36) : dp(8),
                xLabels && xTop ? labelRoom + dp(4) : dp(8),
                getWidth() - (axisLabelsShown(axisRight) ? dp(36) : dp(8)),
                getHeight() - (xLabels && !xTop ? labelRoom + dp(4) : dp(8)));
        viewPortHandler.getContentRect().set(content);
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, content.left, Paint.Align.RIGHT, -dp(4));
        drawYAxis(canvas, axisRight, content.right, Paint.Align.LEFT, dp(4));
        drawXAxis(canvas, xLabels, xTop);
        drawData(canvas);
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(1f);
            canvas.drawRect(content, paint);
        }
    }

    private static boolean axisLabelsShown(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    /** The label positions: forced ones spread evenly, else steps of at least the granularity. */
    protected float[] labelValues(AxisBase axis, float min, float max) {
        int count = axis.getLabelCount();
        if (axis.isForceLabelsEnabled()) {
            float[] out = new float[count];
            for (int i = 0; i < count; i++) {
                out[i] = min + i * (max - min) / (count - 1);
            }
            return out;
        }
        float step = (max - min) / count;
        float g = axis.getGranularity();
        if (g > 0 && step < g) {
            step = g;
        } else if (g > 0) {
            step = (float) Math.ceil(step / g) * g;
        }
        float first = (float) Math.ceil(min / step) * step;
        int n = Math.max(0, (int) Math.floor((max - first) / step) + 1);
        float[] out = new float[n];
        for (int i = 0; i < n; i++) {
            out[i] = first + i * step;
        }
        return out;
    }

    private void drawXAxis(Canvas canvas, boolean labels, boolean top) {
        if (!xAxis.isEnabled()) {
            return;
        }
        float lineY = top ? content.top : content.bottom;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        float[] values = labelValues(xAxis, xMin, xMax);
        for (float v : values) {
            float x = px(v);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (labels) {
                textPaint.setColor(xAxis.getTextColor());
                textPaint.setTextSize(dp(xAxis.getTextSize()));
                textPaint.setTextAlign(Paint.Align.CENTER);
                float y = top ? content.top - dp(4) : content.bottom + dp(xAxis.getTextSize()) + dp(2);
                canvas.drawText(xAxis.getFormattedLabel(v), x, y, textPaint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(content.left, lineY, content.right, lineY, paint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float lineX, Paint.Align align, float textDx) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        float[] values = labelValues(axis, yMin, yMax);
        for (int i = 0; i < values.length; i++) {
            float y = py(values[i]);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            boolean last = i == values.length - 1;
            if (axis.isDrawLabelsEnabled() && (!last || axis.isDrawTopYLabelEntryEnabled())) {
                textPaint.setColor(axis.getTextColor());
                textPaint.setTextSize(dp(axis.getTextSize()));
                textPaint.setTextAlign(align);
                canvas.drawText(axis.getFormattedLabel(values[i]), lineX + textDx, y, textPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(axis.getAxisLineColor());
            canvas.drawLine(lineX, content.top, lineX, content.bottom, paint);
        }
    }

    protected abstract void drawData(Canvas canvas);

    /**
     * A tap picks the entry nearest in x alone, whatever its y, within the set distance.
     */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        float best = dp(maxHighlightDistance);
        Highlight picked = null;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            DataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (Entry e : set.getValues()) {
                float d = Math.abs(px(e.getX()) - x);
                if (d <= best) {
                    best = d;
                    picked = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return picked;
    }
}
