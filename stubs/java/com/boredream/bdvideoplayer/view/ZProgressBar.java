// Stand-in for BDVideoPlayer (boredream; not served by any registry): a thin bar filled to the
// progress (0 to 100), or to the share of max that setAnimProgress gives.
package com.boredream.bdvideoplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ZProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private int max = 100;

    public ZProgressBar(Context context) {
        this(context, null);
    }

    public ZProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The value a full bar stands for in setAnimProgress. */
    public void setMax(int max) {
        this.max = max;
    }

    /** Fills the bar to value out of max (the library animates it there). */
    public void setAnimProgress(int value) {
        setProgress(max <= 0 ? 0 : Math.round(value * 100f / max));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0x33FFFFFF);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(0xFF9966CC);
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
