// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry): a footer drawing three dots while loading more.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class BallPulseFooter extends View implements RefreshFooter {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;
    private boolean loading;

    public BallPulseFooter(Context context) {
        this(context, null);
    }

    public BallPulseFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        setMinimumHeight(Math.round(60 * getResources().getDisplayMetrics().density));
    }

    public BallPulseFooter setSpinnerStyle(SpinnerStyle style) {
        this.spinnerStyle = style;
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    /** colors[0] is the background, colors[1] the dot colour. */
    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            paint.setColor(colors[1]);
        }
        invalidate();
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
        loading = true;
        invalidate();
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        loading = false;
        invalidate();
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loading) {
            return;
        }
        // Three still dots are drawn. Their radius is a twelfth of the shorter side and their
        // centres are three radii apart, while the library's footer animates its dots with a
        // pulse.
        float r = Math.min(getWidth(), getHeight()) / 12f;
        float cy = getHeight() / 2f;
        for (int i = -1; i <= 1; i++) {
            canvas.drawCircle(getWidth() / 2f + i * r * 3, cy, r, paint);
        }
    }
}
