/*
 * Provides a SurfaceView whose size can be pinned from code. resize stores the size, sets the
 * surface buffer to it and requests a new layout. onMeasure then reports that size whatever the
 * parent offers, but while either stored value is still -1 it measures normally.
 */
package com.fenvavo.epk.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class ResizeAbleSurfaceView extends SurfaceView {

    /**
     * -1 means not pinned, so onMeasure defers to the normal SurfaceView measurement.
     */
    private int fixedWidth = -1;
    private int fixedHeight = -1;

    public ResizeAbleSurfaceView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (-1 != fixedWidth && -1 != fixedHeight) {
            setMeasuredDimension(fixedWidth, fixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void resize(int width, int height) {
        fixedWidth = width;
        fixedHeight = height;
        // Gives the surface buffer the same size as the pinned view. requestLayout then makes
        // onMeasure run again with the stored values.
        getHolder().setFixedSize(width, height);

        requestLayout();
        invalidate();
    }

    public ResizeAbleSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeAbleSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
