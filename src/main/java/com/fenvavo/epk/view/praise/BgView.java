/*
 * Plain View that reports a width and height set from code in place of the size its layout would
 * give it.
 */
package com.fenvavo.epk.view.praise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * View whose measured size can be fixed through setSize.
 */
public class BgView extends View {

    private int width = 0;
    private int height = 0;

    public BgView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // If either stored value is 0, the size from super.onMeasure stands, so setSize(0, 0)
        // returns the view to normal measuring.
        if (width != 0 && height != 0) {
            setMeasuredDimension(width, height);
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // invalidate schedules a redraw; the stored size takes effect on the next measure pass.
        invalidate();
    }

    public BgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
