// Stand-in for ViewPagerIndicator (zhpan; not served by any registry): a row of dots, the current
// page's dot filled.
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageSize;
    private int current;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        invalidate();
    }

    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        for (int i = 0; i < pageSize; i++) {
            // Colours are fixed and dot size follows the view's height here; the library sets both
            // through setters.
            paint.setColor(i == current ? 0xFF9966CC : 0xFFCCCCCC);
            canvas.drawCircle(r + i * r * 3, r, r, paint);
        }
    }
}
