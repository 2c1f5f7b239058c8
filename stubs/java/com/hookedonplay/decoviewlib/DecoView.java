// Stand-in for DecoView (hookedonplay; not served by any registry): a ring chart: each added series is drawn as an arc
// from its minimum to its value, as a share of its maximum, starting at the top.
package com.hookedonplay.decoviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;

import java.util.ArrayList;
import java.util.List;

public class DecoView extends View {
    private final List<SeriesItem> series = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DecoView(Context context) {
        this(context, null);
    }

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Adds a series and returns its index. */
    public int addSeries(SeriesItem item) {
        series.add(item);
        invalidate();
        return series.size() - 1;
    }

    public void disableHardwareAccelerationForDecoView() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        float inset = stroke / 2f + getPaddingLeft();
        RectF oval = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        for (SeriesItem item : series) {
            if (!item.getInitialVisibility() || item.getMaxValue() <= 0) {
                continue;
            }
            paint.setColor(item.getColor());
            float start = item.getMinValue() / item.getMaxValue() * 360f;
            float end = item.getInitialValue() / item.getMaxValue() * 360f;
            canvas.drawArc(oval, start - 90f, end - start, false, paint);
        }
    }
}
